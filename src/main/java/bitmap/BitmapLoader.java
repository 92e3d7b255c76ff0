package bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import utils.ImageUtils;

/** Loads sticker bitmaps from assets or files; maxSize -1 keeps the full size, failures give null. */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    /** Decodes an asset, scaled down to maxSize if it is larger; null when missing or not an image. */
    public static Bitmap decodeAsset(Context context, String assetPath, int maxSize) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return ImageUtils.resizeBitmap(BitmapFactory.decodeStream(in), maxSize);
        } catch (IOException e) {
            return null;
        }
    }

    /** Decodes an image file, scaled down to maxSize if it is larger; null when missing or not an image. */
    public static Bitmap decodeFile(String path, int maxSize) {
        return ImageUtils.decodeSampled(path, maxSize);
    }
}
