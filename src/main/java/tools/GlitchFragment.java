package tools;

import android.graphics.Bitmap;
import fragments.BaseEffectFragment;
import java.util.Random;

/** Glitch tool: red and blue channels pulled apart and horizontal slices shifted, by the bar's strength. */
public class GlitchFragment extends BaseEffectFragment {
    public void setToolListener(MotionFragment.MotionListener listener) {
        callback = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        setSource(bitmap);
    }

    /** Slices come from a fixed seed, so the preview and the result match and only move with the strength. */
    @Override
    protected Bitmap applyEffect(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        int offset = bar.getProgress() * w / 2000;
        Random random = new Random(7);
        for (int y = 0; y < h; ) {
            int end = Math.min(h, y + 1 + random.nextInt(Math.max(1, h / 12)));
            int shift = random.nextInt(3) == 0 ? (random.nextInt(2 * offset + 1) - offset) * 3 : 0;
            for (; y < end; y++) {
                for (int x = 0; x < w; x++) {
                    int sx = x - shift;
                    int c = in[y * w + clamp(sx, w)];
                    out[y * w + x] = (c & 0xFF00FF00) | (in[y * w + clamp(sx + offset, w)] & 0xFF0000)
                            | (in[y * w + clamp(sx - offset, w)] & 0xFF);
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int clamp(int x, int w) {
        return x < 0 ? 0 : Math.min(x, w - 1);
    }
}
