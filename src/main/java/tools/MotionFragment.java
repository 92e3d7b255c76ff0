package tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import fragments.BaseEffectFragment;

/** Motion blur tool: the photo smeared along a distance (first bar) and an angle (second bar, 0..360 degrees). */
public class MotionFragment extends BaseEffectFragment {
    /** Receives the result, or the cancel. */
    public interface MotionListener extends Callback {
    }

    public MotionFragment() {
        secondBar = true;
    }

    public static MotionFragment newInstance() {
        return new MotionFragment();
    }

    public void setToolListener(MotionListener listener) {
        callback = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        setSource(bitmap);
    }

    /** The average of the photo and up to 24 copies shifted evenly along the smear (up to a fifth of its size). */
    @Override
    protected Bitmap applyEffect(Bitmap source) {
        float distance = bar.getProgress() * Math.min(source.getWidth(), source.getHeight()) / 500f;
        double angle = Math.toRadians(bar2.getProgress() * 3.6);
        int copies = Math.min(24, (int) distance);
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i <= copies; i++) {
            float shift = i == 0 ? 0 : distance * ((i - 0.5f) / copies - 0.5f);
            paint.setAlpha(255 / (i + 1));
            canvas.drawBitmap(source, shift * (float) Math.cos(angle), shift * (float) Math.sin(angle), paint);
        }
        return out;
    }
}
