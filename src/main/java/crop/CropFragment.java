package crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import fragments.BaseEffectFragment;

/** Crop tool: a rectangle inset from the photo's edges by the bar; Apply gives its bounds in photo pixels. */
public class CropFragment extends BaseEffectFragment {
    /** Receives the crop bounds, or the cancel. */
    public interface CropListener {
        void onCancel();

        void onCrop(int left, int top, int right, int bottom);
    }

    private CropListener listener;

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        setSource(bitmap);
    }

    /** The crop rectangle: each side inset by up to a quarter of the photo's size. */
    private Rect cropRect(Bitmap bitmap) {
        int dx = bitmap.getWidth() * bar.getProgress() / 400;
        int dy = bitmap.getHeight() * bar.getProgress() / 400;
        return new Rect(dx, dy, bitmap.getWidth() - dx, bitmap.getHeight() - dy);
    }

    /** The photo dimmed outside the crop rectangle, with the rectangle outlined. */
    @Override
    protected Bitmap applyEffect(Bitmap source) {
        Bitmap out = copy(source);
        Canvas canvas = new Canvas(out);
        Rect rect = cropRect(source);
        canvas.save();
        canvas.clipOutRect(rect);
        canvas.drawColor(0x99000000);
        canvas.restore();
        Paint frame = new Paint();
        frame.setStyle(Paint.Style.STROKE);
        frame.setColor(Color.WHITE);
        frame.setStrokeWidth(Math.max(2, source.getWidth() / 200f));
        canvas.drawRect(rect, frame);
        return out;
    }

    @Override
    protected void apply() {
        Rect rect = cropRect(source);
        listener.onCrop(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void onBack() {
        listener.onCancel();
    }
}
