/*
 * Exercises FrameEditorActivity's stickers with real touch events sent to the window's decor view,
 * so hit testing runs through the actual view tree. Helpers build solid-colour bitmap stickers,
 * map points in a sticker's own coordinates through its matrix to window positions, and drag
 * across seekbars by fractions of their width. editedSticker puts a sticker into edit mode with
 * two taps, the starting point for the tool tests: opacity, blur, motion blur, focal zoom, skew,
 * eraser and hair colour. The back test checks the order: an open tool closes first, then the
 * stickers are dropped.
 */
package com.example.heartcrownphotoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.makeup3d.camera.photo.editor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import sticker.OverlayPattern;
import sticker.StickerView;

/** Stickers: adding, selecting, edit mode, duplicating, the edit tools and back. */
public class StickersTest extends EditorTestBase {
    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Every sticker is a 60 by 40 bitmap, so its centre is (30, 20) and its far corner (60, 40);
     * the returned view is whatever activity.currentSticker holds right after adding.
     */
    private StickerView addBitmapSticker(FrameEditorActivity activity, int color) {
        OverlayPattern pattern = new OverlayPattern();
        pattern.setType(3);
        pattern.setBitmap(solid(60, 40, color));
        activity.addSticker(pattern, 0);
        idle();
        return activity.currentSticker;
    }

    private static void event(View view, int action, long down, float x, float y) {
        // The down time is shared by all events of one gesture so views treat them as one touch;
        // metaState is 0.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
    }

    /** A tap at the sticker's centre, through the window. */
    private void tap(FrameEditorActivity activity, StickerView sticker) {
        // The sticker-local centre is mapped through the sticker's current matrix and the result
        // is used directly as window coordinates.
        float[] centre = {30, 20};
        sticker.matrix.mapPoints(centre);
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        event(window, MotionEvent.ACTION_DOWN, down, centre[0], centre[1]);
        event(window, MotionEvent.ACTION_UP, down, centre[0], centre[1]);
        // Idles 100 ms after the up so tap handlers posted with a delay have run before the caller
        // checks state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void stickersComeFromTheShopAFileOrABitmapAndAFailedOneAddsNothing() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        activity.findViewById(R.id.button_pip_sticker).performClick();
        idle();
        RecyclerView grid = activity.findViewById(R.id.shop_grid);
        // Shop item 1 adds an asset sticker 96 pixels wide; item 0 opens the gallery instead, as
        // the gallery test shows.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(1, activity.stickerContainer.getChildCount());
        assertEquals(96, ((StickerView) activity.stickerContainer.getChildAt(0)).originalBitmap.getWidth());

        File file = temp.newFile("sticker.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(30, 30, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OverlayPattern fromFile = new OverlayPattern();
        // Type 2 loads the sticker from path, so the green 30 by 30 PNG written above must come
        // back pixel for pixel.
        fromFile.setType(2);
        fromFile.path = file.getPath();
        activity.addSticker(fromFile, 0);
        assertEquals(Color.GREEN, ((StickerView) activity.stickerContainer.getChildAt(1)).originalBitmap.getPixel(5, 5));
        addBitmapSticker(activity, Color.YELLOW);
        assertEquals(3, activity.stickerContainer.getChildCount());

        activity = startWithPhoto();
        // A missing asset shows the loading-error toast and adds nothing.
        activity.addSticker(new OverlayPattern(-1, "stickers/missing.png"), 0);
        assertEquals(activity.getString(R.string.sticker_loading_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.stickerContainer.getChildCount());
    }

    @Test
    public void oneStickerIsSelectedAtATimeAndEditModeSwapsThePanels() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        StickerView first = addBitmapSticker(activity, Color.YELLOW);
        StickerView second = addBitmapSticker(activity, Color.GREEN);
        // Moving the second sticker 100 pixels down, more than the 40-pixel height, keeps the two
        // from overlapping so each tap hits only one.
        second.matrix.postTranslate(0, 100);
        tap(activity, first);
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
        tap(activity, second);
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());

        // Tapping the sticker that is already selected enters edit mode: the edit container and
        // second bottom bar show and the tool scroller hides.
        tap(activity, second);
        assertEquals(second, FrameEditorActivity.getSelectedSticker(activity));
        assertEquals(View.VISIBLE, activity.stickerEditContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.bottomBar2.getVisibility());
        assertEquals(View.GONE, activity.toolScroller.getVisibility());
        // After a 400 ms pause, two more taps leave edit mode and clear the selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        tap(activity, second);
        tap(activity, second);
        assertNull(FrameEditorActivity.getSelectedSticker(activity));
        assertEquals(View.GONE, activity.stickerEditContainer.getVisibility());
        assertEquals(View.GONE, activity.bottomBar2.getVisibility());
        assertEquals(View.VISIBLE, activity.toolScroller.getVisibility());
        // Back in normal mode the layout button shows the flipper on child 2.
        activity.findViewById(R.id.button_pip_layout).performClick();
        assertEquals(View.VISIBLE, activity.viewFlipper.getVisibility());
        assertEquals(2, activity.viewFlipper.getDisplayedChild());
    }

    @Test
    public void longPressDuplicatesTheSticker100PxToTheRight() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        StickerView sticker = addBitmapSticker(activity, Color.YELLOW);
        float[] centre = {30, 20};
        sticker.matrix.mapPoints(centre);
        long down = SystemClock.uptimeMillis();
        event(activity.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, down, centre[0], centre[1]);
        // Holding the touch down 1000 ms before lifting is a long press, which duplicates the
        // sticker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        event(activity.getWindow().getDecorView(), MotionEvent.ACTION_UP, down, centre[0], centre[1]);
        assertEquals(2, activity.stickerContainer.getChildCount());
        StickerView copy = (StickerView) activity.stickerContainer.getChildAt(1);
        float[] original = new float[9];
        float[] copied = new float[9];
        sticker.matrix.getValues(original);
        copy.matrix.getValues(copied);
        // The copy is shifted by exactly +100 on translate-x, has the same pixels in a separate
        // bitmap, and changing its alpha leaves the original at 255.
        assertEquals(original[Matrix.MTRANS_X] + 100, copied[Matrix.MTRANS_X], 0.01f);
        assertTrue(copy.originalBitmap.sameAs(sticker.bitmap));
        assertNotSame(sticker.bitmap, copy.originalBitmap);
        copy.setBitmapAlpha(10);
        assertEquals(255, sticker.getBitmapAlpha());
    }

    /** A sticker in edit mode: added, then tapped twice. */
    private StickerView editedSticker(FrameEditorActivity activity) {
        // The first tap selects the sticker and the second, on the selected sticker, enters edit
        // mode.
        StickerView sticker = addBitmapSticker(activity, Color.YELLOW);
        tap(activity, sticker);
        tap(activity, sticker);
        idle();
        return sticker;
    }

    /** Drags across a view of the window from one fraction of its width to another; lifts when up is set. */
    private void drag(FrameEditorActivity activity, View view, float from, float to, boolean up) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        // Touches run along the view's vertical middle, with x at the given fractions of its
        // width, in window coordinates.
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        event(window, MotionEvent.ACTION_DOWN, down, at[0] + view.getWidth() * from, y);
        event(window, MotionEvent.ACTION_MOVE, down, at[0] + view.getWidth() * to, y);
        if (up) {
            event(window, MotionEvent.ACTION_UP, down, at[0] + view.getWidth() * to, y);
        }
        idle();
    }

    private void click(FrameEditorActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void opacityAndBlurFollowTheDragMotionAndFocalApplyWhenItEnds() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        StickerView sticker = editedSticker(activity);
        click(activity, R.id.btn_sticker_transparent);
        assertEquals(View.VISIBLE, activity.blendPanel.getVisibility());
        assertEquals(255, activity.opacitySeekBar.getProgress());
        // Dragging from 95% to 50% without lifting already sets the sticker's alpha, which must
        // equal the bar and fall below 200 of 255.
        drag(activity, activity.opacitySeekBar, 0.95f, 0.5f, false);
        assertEquals(activity.opacitySeekBar.getProgress(), sticker.getBitmapAlpha());
        assertTrue(sticker.getBitmapAlpha() < 200);
        click(activity, R.id.btn_transparent_sticker_done);

        click(activity, R.id.btn_sticker_blur);
        drag(activity, activity.blurSeekBar, 0.02f, 0.8f, false);
        assertTrue(sticker.getBlurSticker() > 0);
        click(activity, R.id.btn_blur_sticker_done);

        click(activity, R.id.btn_sticker_motion_blur);
        drag(activity, activity.motionDistanceSeekBar, 0.02f, 0.6f, false);
        // Motion blur does not follow the move: distance stays 0 until the lift, then equals the
        // bar.
        assertEquals(0f, sticker.getMotionBlurDistance(), 0f);
        drag(activity, activity.motionDistanceSeekBar, 0.6f, 0.6f, true);
        assertEquals(activity.motionDistanceSeekBar.getProgress(), sticker.getMotionBlurDistance(), 0f);
        click(activity, R.id.btn_motion_blur_sticker_done);

        click(activity, R.id.btn_sticker_focal_zoom);
        // Focal zoom is likewise applied on the lift, and it changes the saved sticker bitmap even
        // at pixel (1, 1).
        drag(activity, activity.focalHorizontalSeekBar, 0.02f, 0.7f, true);
        assertEquals(activity.focalHorizontalSeekBar.getProgress(), sticker.getFocalZoomHorizontal());
        assertTrue(sticker.getFocalZoomHorizontal() > 0);
        assertTrue(sticker.getSavedStickerBitmap().getPixel(1, 1) != Color.YELLOW);
    }

    /** Drags the skew handle at corner by (40, 30), through the window. */
    private void dragCorner(FrameEditorActivity activity, float[] corner) {
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        event(window, MotionEvent.ACTION_DOWN, down, corner[0], corner[1]);
        event(window, MotionEvent.ACTION_MOVE, down, corner[0] + 40, corner[1] + 30);
        event(window, MotionEvent.ACTION_UP, down, corner[0] + 40, corner[1] + 30);
    }

    @Test
    public void skewAppliesAndResets() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        StickerView sticker = editedSticker(activity);
        click(activity, R.id.btn_sticker_skew);
        // Opening skew hides the sticker at alpha 0 while pipStickerView edits its own source
        // bitmap.
        assertEquals(0, sticker.getBitmapAlpha());
        // The bottom-right corner (60, 40) is mapped to the window and dragged by (40, 30).
        float[] corner = {60, 40};
        sticker.matrix.mapPoints(corner);
        dragCorner(activity, corner);
        Bitmap skewed = activity.pipStickerView.getSourceBitmap();
        // Reset puts the 60-pixel-wide source back; the same drag is then repeated, so applying
        // must give the same width as the first drag.
        click(activity, R.id.resetSkew);
        assertEquals(60, activity.pipStickerView.getSourceBitmap().getWidth());
        dragCorner(activity, corner);
        click(activity, R.id.apply_skew);
        assertEquals(skewed.getWidth(), sticker.bitmap.getWidth());
        assertTrue(sticker.bitmap.getWidth() > 60);
        // Applying copies the skewed, wider bitmap into the sticker, restores alpha 255 and clears
        // pipStickerView.
        assertEquals(255, sticker.getBitmapAlpha());
        assertNull(activity.pipStickerView);
    }

    @Test
    public void eraserErasesUndoesKeepsItsSizeAndDoneKeepsTheErasedBitmap() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        StickerView sticker = editedSticker(activity);
        click(activity, R.id.btn_sticker_eraser);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View undo = activity.findViewById(R.id.btn_eraser_undo);
        // Undo stays disabled until the first stroke.
        assertFalse(undo.isEnabled());
        drag(activity, activity.sizeSeekBar, 0.5f, 0.9f, true);
        // The brush size is stored under "sizeEraserSticker", read here with 50 as its default.
        assertEquals(activity.sizeSeekBar.getProgress(), prefs.PrefsUtils.getInt(activity, "sizeEraserSticker", 50));
        // A tap at the sticker's centre erases a stroke there: the pixel at (30, 20) drops below
        // half alpha and undo becomes available.
        tap(activity, sticker);
        assertTrue(undo.isEnabled());
        assertTrue(Color.alpha(activity.eraserView.getSourceBitmap().getPixel(30, 20)) < 128);
        click(activity, R.id.btn_eraser_undo);
        assertTrue(activity.findViewById(R.id.btn_eraser_redo).isEnabled());
        click(activity, R.id.btn_eraser_redo);
        // After undo and redo, done commits the erased bitmap and clears eraserView; the corner
        // pixel stays yellow, so erasing stays around the stroke.
        click(activity, R.id.btn_eraser_sticker_done);
        assertNull(activity.eraserView);
        assertTrue(Color.alpha(sticker.bitmap.getPixel(30, 20)) < 128);
        assertEquals(Color.YELLOW, sticker.bitmap.getPixel(1, 1));
        assertEquals(255, sticker.getBitmapAlpha());
    }

    @Test
    public void hairColourRecoloursTheOriginalBitmap() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        StickerView sticker = editedSticker(activity);
        click(activity, R.id.btn_frame_hair_color);
        assertEquals(View.VISIBLE, activity.hairColorLayout.getVisibility());
        RecyclerView colours = activity.findViewById(R.id.rcv_frame_hair_color);
        // Colour item 2 sets the sticker's colour index to 2 and recolours into a new bitmap,
        // leaving originalBitmap yellow.
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, sticker.getColorStickerIndex());
        assertNotSame(sticker.originalBitmap, sticker.bitmap);
        assertEquals(Color.YELLOW, sticker.originalBitmap.getPixel(5, 5));
        assertTrue(sticker.bitmap.getPixel(5, 5) != Color.YELLOW);
    }

    @Test
    public void galleryPictureBecomesAStickerThroughTheImageEditor() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        activity.findViewById(R.id.button_pip_sticker).performClick();
        idle();
        ((RecyclerView) activity.findViewById(R.id.shop_grid)).findViewHolderForAdapterPosition(0).itemView.performClick();
        android.content.Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = temp.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(50, 30, Color.MAGENTA).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning a file URI makes the activity start ImageEditActivity with request code 10.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(file)));
        org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(imageedit.ImageEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(10, edit.requestCode);
        // Setting up the editor with that intent already sets RESULT_OK; passing it back with null
        // data adds the 50 by 30 magenta picture as a sticker.
        imageedit.ImageEditActivity editor = org.robolectric.Robolectric.buildActivity(imageedit.ImageEditActivity.class, edit.intent).setup().get();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(edit.intent, android.app.Activity.RESULT_OK, null);
        idle();
        StickerView sticker = (StickerView) activity.stickerContainer.getChildAt(0);
        assertEquals(50, sticker.originalBitmap.getWidth());
        assertEquals(Color.MAGENTA, sticker.originalBitmap.getPixel(5, 5));
    }

    @Test
    public void backClosesTheOpenStickerToolFirstThenDropsTheStickers() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        StickerView sticker = editedSticker(activity);
        click(activity, R.id.btn_sticker_eraser);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Back first closes the eraser, then the skew tool, restoring the sticker's alpha to 255.
        activity.onBackPressed();
        assertNull(activity.eraserView);
        click(activity, R.id.btn_sticker_skew);
        activity.onBackPressed();
        assertNull(activity.pipStickerView);
        assertEquals(255, sticker.getBitmapAlpha());
        int[] buttons = {R.id.btn_frame_hair_color, R.id.btn_sticker_transparent, R.id.btn_sticker_blur};
        View[] panels = {activity.hairColorLayout, activity.blendPanel, activity.blurLayout};
        // Each of the hair colour, opacity and blur panels opens on its button and is hidden by
        // one back press.
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            assertEquals(View.VISIBLE, panels[i].getVisibility());
            activity.onBackPressed();
            assertEquals(View.GONE, panels[i].getVisibility());
        }
        assertEquals(1, activity.stickerContainer.getChildCount());
        // With no tool open, back drops the sticker and leaves eraser mode without finishing the
        // activity.
        activity.onBackPressed();
        idle();
        assertEquals(0, activity.stickerContainer.getChildCount());
        assertFalse(activity.eraserMode);
        assertFalse(activity.isFinishing());
    }
}
