/*
 * Tests FilterFragment without attaching it to an activity: bitmap, host and listener are set by
 * hand, and both callbacks store their bitmap in preview. update() must first give the unchanged
 * photo with red at (1, 1). updatePreview with verticalValue 100 must keep the width at 40 while
 * pixel (1, 1) turns white.
 */
package tools;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import options.ImageOptions;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {
    private final FilterFragment holder = new FilterFragment();
    private Bitmap preview;

    /** A white 40x40 photo with a red 10x10 square in its top-left corner. */
    @Before
    public void setUp() {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(0, 0, 10, 10, red);
        holder.setBitmap(photo);
        holder.setHost(RuntimeEnvironment.getApplication());
        holder.setListener(new FilterFragment.FilterListener() {
            @Override
            public void onFilterChanged(Bitmap bitmap) {
                preview = bitmap;
            }

            @Override
            public void onFilterApplied(Bitmap bitmap) {
                preview = bitmap;
            }
        });
    }

    @Test
    public void optionsChangePreview() {
        holder.update();
        assertEquals(Color.RED, preview.getPixel(1, 1));
        ImageOptions options = new ImageOptions();
        options.verticalValue = 100;
        holder.updatePreview(0, options);
        assertEquals(40, preview.getWidth());
        assertEquals(Color.WHITE, preview.getPixel(1, 1));
    }
}
