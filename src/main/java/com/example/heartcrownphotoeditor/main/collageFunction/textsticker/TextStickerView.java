package com.example.heartcrownphotoeditor.main.collageFunction.textsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A text sticker: a view over the editor that draws its TextData under its matrix. The TextData
 * shares that matrix, so both always agree. A drag on the text moves it, a tap selects it (border
 * shown, other text stickers deselected); touches outside the text pass to the views below.
 */
public class TextStickerView extends DecorateView {
    private final TextData textData;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY, lastX, lastY;

    public TextStickerView(Context context, TextData data) {
        super(context);
        textData = data;
        if (data.matrix != null) {
            matrix.set(data.matrix);
        }
        data.matrix = matrix;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public TextData getTextData() {
        return textData;
    }

    /** A text without a placement is centred once the view has its size. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (textData.isMatrixEmpty()) {
            StaticLayout layout = TextDrawer.layout(textData, w);
            matrix.setTranslate((w - layout.getWidth()) / 2f, (h - layout.getHeight()) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        StaticLayout layout = TextDrawer.layout(textData, getWidth());
        canvas.save();
        canvas.concat(matrix);
        layout.draw(canvas);
        if (isSelected()) {
            canvas.drawRect(0, 0, layout.getWidth(), layout.getHeight(), borderPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!hits(event.getX(), event.getY())) {
                    return false;
                }
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop) {
                    select();
                }
                notifyTouchUp();
                return true;
            case MotionEvent.ACTION_CANCEL:
                notifyTouchUp();
                return true;
            default:
                return true;
        }
    }

    /** Whether the screen point lies on the text. */
    private boolean hits(float x, float y) {
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(point);
        StaticLayout layout = TextDrawer.layout(textData, getWidth());
        return point[0] >= 0 && point[1] >= 0 && point[0] <= layout.getWidth() && point[1] <= layout.getHeight();
    }

    /** Selects this text sticker and deselects the others in the container. */
    private void select() {
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextStickerView) {
                child.setSelected(child == this);
            }
        }
    }
}
