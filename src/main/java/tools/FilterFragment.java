package tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

import options.ImageOptions;

/**
 * Holds the photo, its perspective options and its overlay, and makes the preview the editor
 * draws: the photo, then the options, then the overlay stretched over it at its opacity. The
 * preview has the photo's size and goes to the listener synchronously. Not a Fragment.
 */
public class FilterFragment {
    /** Receives each new preview. */
    public interface FilterListener {
        void onFilterChanged(Bitmap bitmap);

        void onFilterApplied(Bitmap bitmap);
    }

    /** Kept as set by the editor (true); the preview is always made at the photo's size. */
    public boolean previewMode;
    /** The adjustment last picked in ImageEffects (-1 none), kept for the editor. */
    public int mode = -1;
    private Bitmap bitmap;
    private Context host;
    private FilterListener listener;
    private Bitmap overlay;
    private int overlayOpacity = 100;
    private ImageOptions options;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    /** The context whose assets hold the overlays. */
    public void setHost(Context host) {
        this.host = host;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /** Turns the overlay on with the image at assetPath, or off. */
    public void setOverlay(boolean on, String assetPath) {
        overlay = null;
        if (!on) return;
        try (InputStream in = host.getAssets().open(assetPath)) {
            overlay = BitmapFactory.decodeStream(in);
        } catch (IOException ignored) {
            // a missing overlay leaves the photo bare
        }
    }

    public void applyOverlay() {
        listener.onFilterApplied(makePreview());
    }

    /** Sets the overlay's opacity (0..100) and remakes the preview. */
    public void setOverlayOpacity(int opacity) {
        overlayOpacity = opacity;
        update();
    }

    public void applyImageOptions(ImageOptions options) {
        this.options = options;
    }

    public void updatePreview(int mode, ImageOptions options) {
        this.mode = mode;
        this.options = options;
        update();
    }

    /** Remakes the preview from the current photo. */
    public void update() {
        listener.onFilterChanged(makePreview());
    }

    private Bitmap makePreview() {
        Bitmap preview = ImageEffects.applyOptions(bitmap, options);
        if (overlay != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAlpha(overlayOpacity * 255 / 100);
            new Canvas(preview).drawBitmap(overlay, null, new Rect(0, 0, preview.getWidth(), preview.getHeight()), paint);
        }
        return preview;
    }
}
