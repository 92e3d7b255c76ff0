/*
 * Paints finger strokes in one fixed colour over a copy of the photo. The preview's touch listener
 * records each path in photo pixels, and applyEffect redraws every stroke onto a fresh copy on
 * each refresh. setBitmap clears the strokes.
 */
package tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import fragments.BaseEffectFragment;
import java.util.ArrayList;
import java.util.List;

/** Brushes tool: finger strokes painted on the photo; the bar sets the size of the next stroke. */
public class BrushesFragment extends BaseEffectFragment {
    /** Receives the painted photo, or the cancel. */
    public interface BrushesListener extends Callback {
    }

    /**
     * strokes and widths are parallel lists: widths.get(i) is the width of strokes.get(i), and
     * both grow together on ACTION_DOWN.
     */
    private final List<Path> strokes = new ArrayList<>();
    private final List<Float> widths = new ArrayList<>();

    public static BrushesFragment newInstance() {
        return new BrushesFragment();
    }

    public void setListener(BrushesListener listener) {
        callback = listener;
    }

    /** A new photo starts with no strokes. */
    public void setBitmap(Bitmap bitmap) {
        strokes.clear();
        widths.clear();
        setSource(bitmap);
    }

    /** Strokes are kept in photo pixels, mapped back from the preview's image matrix. */
    @Override
    public void onViewCreated(View view, Bundle state) {
        preview.setOnTouchListener((v, event) -> {
            Matrix toPhoto = new Matrix();
            // Removing the padding and inverting the image matrix maps the touch into source
            // pixels, so strokes stay put however the preview scales the photo.
            preview.getImageMatrix().invert(toPhoto);
            float[] point = {event.getX() - preview.getPaddingLeft(), event.getY() - preview.getPaddingTop()};
            toPhoto.mapPoints(point);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                Path stroke = new Path();
                stroke.moveTo(point[0], point[1]);
                strokes.add(stroke);
                // A bar progress of 50 on a photo whose shorter side is 1000 pixels gives 2 + 50 *
                // 1000 / 500 = 102 pixels.
                widths.add(2 + bar.getProgress() * Math.min(source.getWidth(), source.getHeight()) / 500f);
            }
            // Every event, the down included, extends the latest stroke, so a single tap leaves a
            // round dot.
            strokes.get(strokes.size() - 1).lineTo(point[0], point[1]);
            refresh();
            return true;
        });
    }

    @Override
    protected Bitmap applyEffect(Bitmap source) {
        Bitmap out = copy(source);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFF4081);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (int i = 0; i < strokes.size(); i++) {
            paint.setStrokeWidth(widths.get(i));
            canvas.drawPath(strokes.get(i), paint);
        }
        return out;
    }
}
