package imageedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.IOException;
import java.io.OutputStream;

import utils.ImageUtils;

/**
 * Takes the picture at the extra "path", turned by "orientationImage" degrees, into the private
 * file temp.png, where the frame editor reads it back, and returns RESULT_OK.
 */
public class ImageEditActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = ImageUtils.rotate(ImageUtils.decodeSampled(getIntent().getStringExtra("path"), 1280),
                getIntent().getIntExtra("orientationImage", 0));
        if (bitmap != null) {
            try (OutputStream out = openFileOutput("temp.png", MODE_PRIVATE)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                setResult(RESULT_OK);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
