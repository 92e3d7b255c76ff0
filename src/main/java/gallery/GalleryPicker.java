package gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the result of a gallery pick and copies the picked image into the app's cache dir, so the
 * editor can decode it by path ({@link #filePath}) whatever app provided it.
 */
public class GalleryPicker {
    /** Receives the steps of {@link #handleResult}; every method is optional. */
    public interface GalleryListener {
        default void onReady() {
        }

        default void onCancel() {
        }

        default void onFailed() {
        }

        default void onImagePicked() {
        }

        default void onLoadingStarted() {
        }

        default void onLoadingFinished() {
        }
    }

    /** The path of the copied image, set once a pick succeeded. */
    public String filePath;
    private final Activity activity;
    private GalleryListener listener = new GalleryListener() {
    };

    public GalleryPicker(Activity activity) {
        this.activity = activity;
    }

    public void setListener(GalleryListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the picked image synchronously: onLoadingStarted, then onReady and onImagePicked, or
     * onFailed, then onLoadingFinished. No data or Uri (nothing picked) calls onCancel only.
     */
    public void handleResult(Intent data, int requestCode) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.onCancel();
            return;
        }
        listener.onLoadingStarted();
        boolean copied;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            File file = File.createTempFile("picked" + requestCode + "_", ".img", activity.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            filePath = file.getAbsolutePath();
            copied = true;
        } catch (IOException | RuntimeException e) {
            copied = false;
        }
        if (copied) {
            listener.onReady();
            listener.onImagePicked();
        } else {
            listener.onFailed();
        }
        listener.onLoadingFinished();
    }
}
