/*
 * Tests three ImageUtils helpers on files that write saves into a TemporaryFolder at quality 90,
 * returning the path.
 */
package utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String write(Bitmap bitmap, Bitmap.CompressFormat format, String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void decodeSampledFitsTheLongerSideAndKeepsTheAspect() throws Exception {
        String path = write(Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG, "a.png");
        Bitmap decoded = ImageUtils.decodeSampled(path, 200);
        assertEquals(200, decoded.getWidth());
        // Fitting 900x300 to a longer side of 200 gives a height of 300 × 200 / 900 = 66.7,
        // expected as 67.
        assertEquals(67, decoded.getHeight());
    }

    @Test
    public void rotateByNinetyMovesAPixelClockwise() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        Bitmap rotated = ImageUtils.rotate(bitmap, 90);
        // Rotating 3x2 by 90 degrees gives 2x3. Clockwise, the top-left pixel moves to the top of
        // the last column, x = 1.
        assertEquals(2, rotated.getWidth());
        assertEquals(3, rotated.getHeight());
        assertEquals(Color.RED, rotated.getPixel(1, 0));
    }

    @Test
    public void readRotationReadsTheExifOrientation() throws Exception {
        String path = write(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG, "a.jpg");
        ExifInterface exif = new ExifInterface(path);
        // The orientation tag is written into the JPEG and saved, so readRotation must turn
        // ROTATE_270 into 270 degrees.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        assertEquals(270, ImageUtils.readRotation(path));
    }
}
