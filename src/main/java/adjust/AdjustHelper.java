package adjust;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import fragments.BaseEffectFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Dispersion tool: square particles of the photo's right part scattered right by the bar's strength. */
public class AdjustHelper extends BaseEffectFragment {
    /** Receives the dispersed photo, or the cancel. */
    public interface AdjustListener extends Callback {
    }

    public void setListener(AdjustListener listener) {
        callback = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        setSource(bitmap);
    }

    /**
     * Each cell right of 40% of the width leaves its place (left transparent) with a chance growing to
     * the right edge and with the strength, and lands further right and up or down. A fixed seed keeps
     * the preview and the result equal.
     */
    @Override
    protected Bitmap applyEffect(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int cell = Math.max(2, w / 80);
        int start = w * 2 / 5;
        float strength = bar.getProgress() / 100f;
        Random random = new Random(11);
        List<Rect[]> moves = new ArrayList<>();
        for (int y = 0; y < h; y += cell) {
            for (int x = start; x < w; x += cell) {
                float t = strength * (x - start) / (w - start);
                float chance = random.nextFloat();
                int dx = (int) (random.nextFloat() * t * w / 3);
                int dy = (int) ((random.nextFloat() - 0.5f) * t * h / 6);
                if (chance < t) {
                    Rect from = new Rect(x, y, x + cell, y + cell);
                    Rect to = new Rect(from);
                    to.offset(dx, dy);
                    moves.add(new Rect[] {from, to});
                }
            }
        }
        Bitmap out = copy(source);
        Canvas canvas = new Canvas(out);
        Paint clear = new Paint();
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        for (Rect[] move : moves) {
            canvas.drawRect(move[0], clear);
        }
        for (Rect[] move : moves) {
            canvas.drawBitmap(source, move[0], move[1], null);
        }
        return out;
    }
}
