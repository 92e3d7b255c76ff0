/*
 * Lets the user skew a sticker's source by dragging its four corners, shown over the editor where
 * the sticker sits. start holds the unskewed corners and corners the dragged ones, both in source
 * pixels as x,y pairs running clockwise from top-left. skew maps one set onto the other. Drawing
 * and touches pass through sticker.matrix, and getSourceBitmap renders the final result.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The sticker skew tool, over the editor: shows the source where the sticker is, with four corner
 * handles that the user drags; the source is mapped onto the dragged corners (Matrix.setPolyToPoly).
 */
public class StickerSkewHandler extends View {
    private final StickerView sticker;
    private final Bitmap source;
    private final float[] start, corners;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private int dragged = -1;

    public StickerSkewHandler(Context context, StickerView sticker, Bitmap source) {
        super(context);
        this.sticker = sticker;
        this.source = source;
        float w = source.getWidth(), h = source.getHeight();
        start = new float[] {0, 0, w, 0, w, h, 0, h};
        corners = start.clone();
        // 12 dp, so 36 px at density 3; a touch counts within twice this.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        handlePaint.setColor(Color.WHITE);
        handlePaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    /**
     * The skewed source, in a bitmap centred on the source's centre (so the sticker keeps its
     * place when it takes this bitmap) and large enough for the dragged corners.
     */
    public Bitmap getSourceBitmap() {
        // The half-sizes start at 1, so the output stays at least 2 by 2 even when every corner
        // sits on the centre.
        float cx = source.getWidth() / 2f, cy = source.getHeight() / 2f, halfW = 1, halfH = 1;
        for (int i = 0; i < 8; i += 2) {
            halfW = Math.max(halfW, Math.abs(corners[i] - cx));
            halfH = Math.max(halfH, Math.abs(corners[i + 1] - cy));
        }
        // For a 100 by 100 source with top-left dragged to (-20, 0), halfW is 70, giving a 140 by
        // 100 bitmap.
        Bitmap out = Bitmap.createBitmap((int) Math.ceil(2 * halfW), (int) Math.ceil(2 * halfH),
                Bitmap.Config.ARGB_8888);
        Matrix m = skew();
        // Moves the source centre to the output centre; in the example, x = -20 + 70 - 50 = 0.
        m.postTranslate(out.getWidth() / 2f - cx, out.getHeight() / 2f - cy);
        new Canvas(out).drawBitmap(source, m, bitmapPaint);
        return out;
    }

    /** Puts the corners back. */
    public void reset() {
        System.arraycopy(start, 0, corners, 0, 8);
        invalidate();
    }

    private Matrix skew() {
        Matrix m = new Matrix();
        m.setPolyToPoly(start, 0, corners, 0, 4);
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Matrix m = skew();
        // The skew is applied first, in source pixels, and then the sticker's placement on screen.
        m.postConcat(sticker.matrix);
        canvas.drawBitmap(source, m, bitmapPaint);
        float[] p = corners.clone();
        sticker.matrix.mapPoints(p);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(p[i], p[i + 1], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[] p = corners.clone();
            sticker.matrix.mapPoints(p);
            dragged = -1;
            for (int i = 0; i < 8; i += 2) {
                // There is no break, so where handles overlap, the last one in reach is dragged.
                if (Math.hypot(e.getX() - p[i], e.getY() - p[i + 1]) <= 2 * handleRadius) {
                    dragged = i;
                }
            }
            // A miss returns false, so this view receives no further events of that gesture.
            return dragged >= 0;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && dragged >= 0) {
            Matrix inverse = new Matrix();
            sticker.matrix.invert(inverse);
            float[] p = {e.getX(), e.getY()};
            // The finger is mapped back into source pixels, because corners are stored there.
            inverse.mapPoints(p);
            corners[dragged] = p[0];
            corners[dragged + 1] = p[1];
            invalidate();
        }
        return true;
    }
}
