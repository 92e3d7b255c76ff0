package overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.makeup3d.camera.photo.editor.R;

import watermark.WatermarkAdapter;

/**
 * The watermark layer over the editor: draws the watermark list's selected entry, in the list's
 * colour, at the bottom-right of the photo's area (the bitmap's aspect at viewWidth, from the
 * offsets). A tap on the watermark runs onTap; other touches pass through to the views below. The
 * activity draws the same text into the saved image with the getters.
 */
public class BlurOverlay extends View {
    private final RectF area;
    private final boolean hasContent;
    private final Runnable onTap;
    private String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Where a tap hits the watermark: its text bounds with a margin. */
    private final RectF bounds = new RectF();
    private float x, y;
    private boolean hidden;

    public BlurOverlay(Context context, Bitmap bitmap, float offsetX, float offsetY, int viewWidth,
                       boolean hasContent, Runnable onTap) {
        super(context);
        area = new RectF(offsetX, offsetY, offsetX + viewWidth,
                offsetY + viewWidth * (float) bitmap.getHeight() / bitmap.getWidth());
        this.hasContent = hasContent;
        this.onTap = onTap;
        paint.setShadowLayer(2, 1, 1, 0x99000000);
        refresh();
    }

    public boolean hasContent() {
        return hasContent;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Takes the text and colour from the activity's watermark list (recyclerView_Watermark), places
     * the watermark at the bottom-right of the area, sized to it, and redraws.
     */
    public void refresh() {
        RecyclerView list = ((Activity) getContext()).findViewById(R.id.recyclerView_Watermark);
        WatermarkAdapter watermarks = (WatermarkAdapter) list.getAdapter();
        text = watermarks.getItem(watermarks.getSelectedPosition()).style;
        paint.setColor(watermarks.getColor());
        paint.setTextSize(area.width() / 24);
        float margin = paint.getTextSize() / 2;
        float width = paint.measureText(text);
        x = area.right - margin - width;
        y = area.bottom - margin - paint.descent();
        bounds.set(x - margin, y + paint.ascent() - margin, x + width + margin, y + paint.descent() + margin);
        invalidate();
    }

    public String getWaterMarkText() {
        return text;
    }

    public float getWaterMarkPositionX() {
        return x;
    }

    public float getWaterMarkPositionY() {
        return y;
    }

    public Paint getWaterMarkTextPaint() {
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hidden) {
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hidden || !bounds.contains(event.getX(), event.getY())) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onTap.run();
        }
        return true;
    }
}
