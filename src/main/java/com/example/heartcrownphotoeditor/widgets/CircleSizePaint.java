package com.example.heartcrownphotoeditor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** The eraser brush preview: a circle of the brush size, its edge as soft as the hardness says; drawn only when shown. */
public class CircleSizePaint extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean show;
    private int size, hardness = 100;

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(0xFF808080);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    /** Brush diameter in pixels. */
    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    /** 0..100: 100 is a hard edge. */
    public void setHardness(int hardness) {
        this.hardness = hardness;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = size / 2f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (!show || radius <= 0) {
            return;
        }
        fill.setShader(new RadialGradient(cx, cy, radius, new int[] {Color.WHITE, Color.WHITE, Color.TRANSPARENT},
                new float[] {0, Math.min(hardness, 99) / 100f, 1}, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, radius, fill);
        canvas.drawCircle(cx, cy, radius, outline);
    }
}
