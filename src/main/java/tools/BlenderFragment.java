/*
 * Makes a picture-in-picture: applyEffect blurs the whole source by a quarter of the bar's
 * progress, then draws a white frame and the sharp source scaled into the middle 70% of each side.
 */
package tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import fragments.BaseEffectFragment;

/** PIP tool: the photo blurred by the bar as background, with a smaller sharp copy framed in the centre. */
public class BlenderFragment extends BaseEffectFragment {
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        setSource(bitmap);
    }

    @Override
    protected Bitmap applyEffect(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap out = blur(source, bar.getProgress() / 4);
        Canvas canvas = new Canvas(out);
        RectF inner = new RectF(w * 0.15f, h * 0.15f, w * 0.85f, h * 0.85f);
        RectF border = new RectF(inner);
        // The frame extends past the inner rect by a hundredth of the width (at least 1 pixel) on
        // every side; for example, w = 800 gives an 8-pixel border.
        border.inset(-Math.max(1, w / 100f), -Math.max(1, w / 100f));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(border, paint);
        canvas.drawBitmap(source, null, inner, paint);
        return out;
    }
}
