/*
 * Drives the filter and overlay panels through real clicks and seek bar drags, then checks the
 * preview bitmap, the GPUImage shadows and the filter parameters. Background filter runs are
 * awaited by polling: item and waitPreviewOtherThan sleep 10 ms and drain the main looper, for up
 * to 200 rounds, until a view holder exists or the preview bitmap changes. strength reads a
 * filter's uniforms by reflection, so it depends on EffectParameter keeping a private field with
 * that name.
 */
package com.example.heartcrownphotoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.makeup3d.camera.photo.editor.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.Map;

import common.ColorTable;
import effect.EffectParameter;
import effects.TintFilter;
import gpufilter.BitmapFilter;
import processing.ImageProcessor;
import stubs.gpuimage.ShadowGPUImage;

/** Cartoon filters (panel 7), the sticker colour filter and the overlays (panel 0). */
public class FiltersAndOverlaysTest extends EditorTestBase {

    /** Item n of a list, once loaded and laid out. */
    private View item(FrameEditorActivity a, int list, int n) throws Exception {
        RecyclerView rv = a.findViewById(list);
        // Each round lets background work post its results and forces a measure and layout,
        // because the list creates view holders only for positions it has laid out; if the holder
        // never appears, the final lookup throws NullPointerException.
        for (int i = 0; i < 200 && rv.findViewHolderForAdapterPosition(n) == null; i++) {
            Thread.sleep(10);
            idle();
            rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 2000, 200);
        }
        return rv.findViewHolderForAdapterPosition(n).itemView;
    }

    /** Drags the bar from its middle to x (beyond an end: to that end) with real touches. */
    private void drag(SeekBar bar, int x) {
        // Touch x maps to progress only after layout; a width of 500 puts the middle, where the
        // press starts, at x = 250.
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 500, 50);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 25, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 25, 0));
        // The UP ends the drag, which is the point at which these tests expect the filter or the
        // opacity to be applied.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 25, 0));
    }

    private void waitPreviewOtherThan(FrameEditorActivity a, Bitmap old) throws Exception {
        // Compares by reference, so a new bitmap object counts as a change even if its pixels are
        // the same.
        for (int i = 0; i < 200 && a.previewBitmap == old; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotSame(old, a.previewBitmap);
    }

    private float strength(Object filter) throws Exception {
        Field field = EffectParameter.class.getDeclaredField("uniforms");
        field.setAccessible(true);
        // The uniforms map holds float arrays by name; the scalar strength is at index 0.
        return ((float[]) ((Map<?, ?>) field.get(filter)).get("strength"))[0];
    }

    @Test
    public void cartoonItemFiltersAtAThirdDragEndRerunsItemZeroRestores() throws Exception {
        FrameEditorActivity a = startWithPhoto();
        a.findViewById(R.id.button_pip_cartoon).performClick();
        Bitmap preview = a.previewBitmap;
        item(a, R.id.recyclerView_cartoon, 1).performClick(); // Tint: max 80, a third = 26, level 2
        SeekBar bar = a.findViewById(R.id.cartoon_filter_transparent);
        assertEquals(80, bar.getMax());
        assertEquals(26, bar.getProgress());
        waitPreviewOtherThan(a, preview);
        ShadowGPUImage gpu = Shadow.extract(a.gpuImage);
        assertTrue(gpu.filter instanceof TintFilter);
        // Strength is the level divided by ten: level 2 gives 0.2, and the later level 8 gives
        // 0.8.
        assertEquals(0.2f, strength(gpu.filter), 1e-6);
        assertEquals(Color.RED, a.previewBitmap.getPixel(10, 10));
        ImageProcessor<?, ?, ?> first = a.filterHelper;
        preview = a.previewBitmap;
        drag(bar, 600); // to the end: 80, level 8
        // By the time the drag ends, a new filter run has started and the earlier processor must
        // already be cancelled.
        assertTrue(first.isCancelled());
        waitPreviewOtherThan(a, preview);
        assertEquals(0.8f, strength(gpu.filter), 1e-6);
        item(a, R.id.recyclerView_cartoon, 0).performClick();
        // Item 0 applies no filter: the preview becomes the unfiltered photo object itself, not a
        // copy.
        assertSame(a.originalBitmap2, a.previewBitmap);
    }

    @Test
    public void colourFilterBlendsTableColourThenLiftsBrightness() throws Exception {
        FrameEditorActivity a = startWithPhoto();
        Bitmap grey = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 100, 100));
        // Colour index 0 returns the input bitmap itself, unchanged.
        assertSame(grey, a.applyColorFilter(grey, 0));
        Bitmap out = a.applyColorFilter(grey, 3);
        ShadowGPUImage gpu = Shadow.extract(a.gpuImage2);
        assertSame(grey, gpu.image);
        // Index 3 reads ColorTable entry 2, so table entries sit one below the colour index, with
        // 0 meaning no colour.
        assertEquals(ColorTable.colors[2], ((BitmapFilter) gpu.filter).getBitmap().getPixel(0, 0));
        assertEquals(Color.rgb(150, 150, 150), out.getPixel(0, 0));
    }

    @Test
    public void overlayPickAppliesOnceAndOpacityAppliesOnDragEnd() throws Exception {
        FrameEditorActivity a = startWithPhoto();
        a.findViewById(R.id.button_frame_overlay).performClick();
        // Child 0 of the flipper is the overlay panel.
        assertEquals(0, ((ViewFlipper) a.findViewById(R.id.pip_view_flipper)).getDisplayedChild());
        Bitmap bare = a.previewBitmap;
        item(a, R.id.rcv_frame_overlay_list, 0).performClick();
        assertNotSame(bare, a.previewBitmap);
        Bitmap applied = a.previewBitmap;
        // the overlays' centres are half-opaque: magenta (1), sky blue (2), amber (3), over the blue half
        assertEquals(32, Color.green(applied.getPixel(100, 50)), 8);
        item(a, R.id.rcv_frame_overlay_list, 0).performClick();
        idle();
        // Picking the item that is already selected changes nothing: the preview stays the same
        // object.
        assertSame(applied, a.previewBitmap);
        // Dragging past the left end sets the opacity to 0, so the pixel over the blue half is
        // pure blue again.
        drag(a.findViewById(R.id.skb_frame_overlay_transparent), -100);
        assertEquals(Color.BLUE, a.previewBitmap.getPixel(100, 50));
    }

    @Test
    public void overlayLiesOverTheAdjustedPhoto() throws Exception {
        FrameEditorActivity a = startWithPhoto();
        a.findViewById(R.id.button_pip_adj).performClick();
        idle();
        View adjust = a.getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT").getView();
        // Picks an adjustment, raises its bar to 200 and applies it, so originalBitmap2 holds the
        // adjusted photo before an overlay is chosen.
        adjust.findViewById(R.id.image_effects_vertical).performClick();
        ((SeekBar) adjust.findViewById(R.id.image_effects_seek)).setProgress(200);
        adjust.findViewById(R.id.image_effects_apply).performClick();
        idle();
        a.findViewById(R.id.button_frame_overlay).performClick();
        item(a, R.id.rcv_frame_overlay_list, 0).performClick();
        drag(a.findViewById(R.id.skb_frame_overlay_transparent), -100);
        // at opacity 0 the canvas shows the adjusted photo itself
        assertTrue(a.previewBitmap.sameAs(a.originalBitmap2));
    }

    @Test
    public void defaultOverlayExtraPreselectsIt() throws Exception {
        // The extras preselect overlay 2 at start, so it is already applied to the preview without
        // any click.
        FrameEditorActivity a = start(pickInMain(photo()).putExtra("selectedSticker", "_default_overlay")
                .putExtra("selectedStickerPos", 2)).get();
        assertEquals(0, ((ViewFlipper) a.findViewById(R.id.pip_view_flipper)).getDisplayedChild());
        assertEquals(2, a.overlayAdapter.getSelectedPosition());
        assertEquals(96, Color.green(a.previewBitmap.getPixel(100, 50)), 8);
    }
}
