package utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/** Bitmap, file and widget helpers shared by the editor. */
public final class ImageUtils {
    /** The app's accent colour for seek bars. */
    private static final int ACCENT = 0xFFE91E63;
    /** Blur radius in px per seek bar step: 0..100 maps to 0..25. */
    private static final float BLUR_STEP = 0.25f;

    private ImageUtils() {
    }

    /** Seek bar progress 0..100 to a blur radius 0..25 px. */
    public static float toBlurRadius(int progress) {
        return progress * BLUR_STEP;
    }

    /** The inverse of {@link #toBlurRadius}, rounded. */
    public static int blurToProgress(int radius) {
        return Math.round(radius / BLUR_STEP);
    }

    /** Deletes the files in the cache dir (picked gallery copies and the like). */
    public static void clearCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files == null) return;
        for (File file : files) file.delete();
    }

    /** The EXIF orientation of an image file in degrees: 0, 90, 180 or 270. */
    public static int readRotation(String path) throws IOException {
        if (path == null) throw new IOException("No image path");
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Scales the bitmap down so that its longer side is at most maxSize, keeping the aspect. A
     * bitmap that fits, a null bitmap and a maxSize of 0 or less (no limit) are returned as is.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null || maxSize <= 0) return bitmap;
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) return bitmap;
        float scale = (float) maxSize / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** A copy turned clockwise by degrees; 0 gives the same bitmap. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes an image file with the largest power-of-two inSampleSize that keeps its longer side
     * at least maxSize (so no detail is lost), then scales it down exactly to fit maxSize. maxSize
     * 0 or less decodes at full size. Null when the file is missing or not an image.
     */
    public static Bitmap decodeSampled(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (maxSize > 0 && longer / (sample * 2) >= maxSize) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return resizeBitmap(BitmapFactory.decodeFile(path, options), maxSize);
    }

    /** Gives a seek bar the app's look: accent-tinted progress and thumb. */
    public static void styleSeekBar(Context context, SeekBar seekBar) {
        ColorStateList accent = ColorStateList.valueOf(ACCENT);
        seekBar.setProgressTintList(accent);
        seekBar.setThumbTintList(accent);
    }

    /** The longer side of a saved image: maxDimension, or the screen's longer side if larger. */
    public static int getTargetSize(Context context, int maxDimension) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(maxDimension, Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    /** A Uri other apps can read for the file: a FileProvider content Uri, or a file Uri if asked. */
    public static Uri getShareUri(Context context, File file, boolean fileUri) {
        return fileUri ? Uri.fromFile(file)
                : FileProvider.getUriForFile(context, "com.makeup3d.camera.photo.editor.provider", file);
    }
}
