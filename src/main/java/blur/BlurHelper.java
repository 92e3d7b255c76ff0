package blur;

import android.content.Context;
import android.graphics.Bitmap;

/** A real blur on the CPU: three box-blur passes, which come close to a Gaussian blur. */
public final class BlurHelper {
    private BlurHelper() {
    }

    /**
     * Returns a new bitmap of params.width x params.height holding the source blurred by
     * params.radius pixels. A radius of 0 or less gives an unblurred copy.
     */
    public static Bitmap blur(Context context, Bitmap source, BlurParams params) {
        Bitmap result = Bitmap.createScaledBitmap(source, params.width, params.height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        if (params.radius <= 0) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, params.radius, true);
            boxBlur(buffer, pixels, width, height, params.radius, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** One box-blur pass along rows (horizontal) or columns, from source into target. */
    private static void boxBlur(int[] source, int[] target, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = source[index(line, clamp(i, length), width, horizontal)];
                a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
            }
            int size = 2 * radius + 1;
            for (int i = 0; i < length; i++) {
                target[index(line, i, width, horizontal)] =
                        (int) (a / size) << 24 | (int) (r / size) << 16 | (int) (g / size) << 8 | (int) (b / size);
                int out = source[index(line, clamp(i - radius, length), width, horizontal)];
                int in = source[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : Math.min(i, length - 1);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
