/*
 * Tests the editor's tool fragments, each found in the fragment manager by its tag. The helpers
 * stack: tab starts the editor on an OpenTab, and open clicks a button and looks up the tag.
 * preview reads an ImageView's bitmap. openChecked runs the shared open, back and cancel checks
 * and returns a freshly opened fragment, and apply presses Apply and compares originalBitmap2 and
 * the drawn canvas with the preview. runTool chains openChecked and apply. Crop, brushes and
 * adjust use the pieces separately because their result or view ids differ.
 */
package com.example.heartcrownphotoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.makeup3d.camera.photo.editor.R;

import org.junit.Test;

/** Each tool fragment run from the editor: open, show the photo, cancel, back, apply to the canvas. */
public class ToolFragmentsTest extends EditorTestBase {
    private FrameEditorActivity tab(int openTab) throws Exception {
        // The tab tests pair OpenTab 1 with motion, 2 with pip and 3 with blur, each already
        // visible on start.
        return start(pickInMain(photo()).putExtra("OpenTab", openTab)).get();
    }

    private Fragment open(FrameEditorActivity a, int button, String tag) {
        a.findViewById(button).performClick();
        idle();
        // Gives null when no fragment carries the tag, which the back and cancel checks rely on.
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private Bitmap preview(Fragment f, int id) {
        // The cast needs the ImageView to hold a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) f.getView().findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Opens the tool twice (one fragment, showing the photo), closes it by back and by Cancel (photo
     * and canvas unchanged) and returns it opened again.
     */
    private Fragment openChecked(FrameEditorActivity a, int button, String tag) {
        // The photo object and the drawn canvas are captured before opening so that Cancel can be
        // checked against them.
        Bitmap photo = a.originalBitmap2;
        Bitmap shown = drawCanvas(a);
        Fragment f = open(a, button, tag);
        // A second click must return the same instance, not add another fragment.
        assertSame(f, open(a, button, tag));
        assertTrue(f.isVisible());
        // 200 is the photo width that the crop numbers below start from.
        assertEquals(200, preview(f, R.id.effect_tool_preview).getWidth());
        a.onBackPressed();
        idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag(tag));
        open(a, button, tag).getView().findViewById(R.id.effect_tool_cancel).performClick();
        idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag(tag));
        // assertSame requires Cancel to leave the very same bitmap object, not just equal pixels.
        assertSame(photo, a.originalBitmap2);
        // sameAs compares dimensions and pixels.
        assertTrue(drawCanvas(a).sameAs(shown));
        return open(a, button, tag);
    }

    private void runTool(FrameEditorActivity a, int button, String tag) {
        apply(a, openChecked(a, button, tag), tag);
    }

    /** For a tool whose preview is its result: Apply closes it and the canvas takes that result. */
    private void apply(FrameEditorActivity a, Fragment f, String tag) {
        // The preview is taken before Apply, because the fragment's view is gone afterwards.
        Bitmap result = preview(f, R.id.effect_tool_preview);
        Bitmap shown = drawCanvas(a);
        f.getView().findViewById(R.id.effect_tool_apply).performClick();
        idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag(tag));
        assertTrue(result.sameAs(a.originalBitmap2));
        // The canvas must change, so a tool whose result equals the input would fail here.
        assertFalse(drawCanvas(a).sameAs(shown));
    }

    @Test
    public void cropPutsTheCroppedRectangleOnTheCanvas() throws Exception {
        FrameEditorActivity a = startWithPhoto();
        // Apply is pressed without moving the bar, so its starting value 50 sets the crop.
        openChecked(a, R.id.button_pip_crop, "crop_fragment").getView().findViewById(R.id.effect_tool_apply).performClick();
        idle();
        // the bar at 50 insets each side by an eighth: (25, 12) to (175, 88)
        assertEquals(150, a.originalBitmap2.getWidth());
        assertEquals(76, a.originalBitmap2.getHeight());
        // Cropped x 74 and 75 are source x 99 and 100, so the source must change from red to blue
        // at x 100.
        assertEquals(Color.RED, a.originalBitmap2.getPixel(74, 38));
        assertEquals(Color.BLUE, a.originalBitmap2.getPixel(75, 38));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("crop_fragment"));
        // The working preview must take the cropped pixels too.
        assertTrue(a.previewBitmap.sameAs(a.originalBitmap2));
    }

    @Test
    public void blurOpensFromTabThree() throws Exception {
        FrameEditorActivity a = tab(3);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("blur_fragment").isVisible());
        // The tool opened at start must still pass every openChecked step.
        runTool(a, R.id.button_pip_blur, "blur_fragment");
    }

    @Test
    public void motionOpensFromTabOne() throws Exception {
        FrameEditorActivity a = tab(1);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("motion_fragment").isVisible());
        runTool(a, R.id.button_pip_motion, "motion_fragment");
    }

    @Test
    public void pipOpensFromTabTwo() throws Exception {
        FrameEditorActivity a = tab(2);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("pip_fragment").isVisible());
        runTool(a, R.id.button_pip_pip, "pip_fragment");
    }

    @Test
    public void glitch() throws Exception {
        runTool(startWithPhoto(), R.id.button_pip_glitch, "glitch_fragment");
    }

    @Test
    public void effectBlur() throws Exception {
        runTool(startWithPhoto(), R.id.button_pip_effect_blur, "effect_blur_fragment");
    }

    @Test
    public void dispersion() throws Exception {
        runTool(startWithPhoto(), R.id.button_pip_dispersion, "dispersion_fragment");
    }

    @Test
    public void brushesPaintAStrokeOnThePhoto() throws Exception {
        FrameEditorActivity a = startWithPhoto();
        Fragment f = openChecked(a, R.id.button_pip_brushes, "brushes_fragment");
        View p = f.getView().findViewById(R.id.effect_tool_preview);
        float x = p.getWidth() / 2f, y = p.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // y += 5 runs before each event, so the three events sit 5, 10 and 15 px below the
            // centre.
            p.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y += 5, 0));
        }
        // The stroke must cover bitmap pixel (100, 50) in the opaque brush colour.
        assertEquals(0xFFFF4081, preview(f, R.id.effect_tool_preview).getPixel(100, 50));
        apply(a, f, "brushes_fragment");
    }

    @Test
    public void adjustShowsThePhotoStoresTheModeAndAppliesToTheCanvas() throws Exception {
        FrameEditorActivity a = startWithPhoto();
        // FULL_FRAGMENT is looked up before the click because it exists hidden from start; the
        // adjust button only shows it.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
        Bitmap shown = drawCanvas(a);
        a.findViewById(R.id.button_pip_adj).performClick();
        idle();
        assertTrue(f.isVisible());
        assertTrue(preview(f, R.id.image_effects_preview).sameAs(a.originalBitmap2));
        f.getView().findViewById(R.id.image_effects_vertical).performClick();
        // The vertical button records mode 1 in pendingIndex.
        assertEquals(1, a.pendingIndex);
        ((SeekBar) f.getView().findViewById(R.id.image_effects_seek)).setProgress(200);
        Bitmap result = preview(f, R.id.image_effects_preview);
        f.getView().findViewById(R.id.image_effects_apply).performClick();
        idle();
        // Apply hides this fragment rather than removing it, unlike the tag-based tools.
        assertFalse(f.isVisible());
        assertTrue(result.sameAs(a.originalBitmap2));
        assertFalse(drawCanvas(a).sameAs(shown));
        a.findViewById(R.id.button_pip_adj).performClick();
        idle();
        // Back must hide the reopened panel as well.
        a.onBackPressed();
        idle();
        assertFalse(f.isVisible());
    }

    @Test
    public void effectButtonsReachTheEffectFragmentOnlyWhileItIsVisible() throws Exception {
        FrameEditorActivity a = startWithPhoto();
        View horizontal = a.getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT").getView()
                .findViewById(R.id.image_effects_horizontal);
        horizontal.performClick();
        // A click on a hidden fragment must leave pendingIndex at -1.
        assertEquals(-1, a.pendingIndex);
        a.findViewById(R.id.button_pip_adj).performClick();
        idle();
        horizontal.performClick();
        assertEquals(0, a.pendingIndex);
    }
}
