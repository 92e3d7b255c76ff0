/*
 * Drives FrameEditorActivity through real start intents and touches. The tests check how start
 * extras choose the shown panel and frame, how the photo is turned, replaced and clipped, and how
 * canvas gestures and the blender bars behave. Each test starts the editor fresh through
 * pickInMain, adding its extras to the intent MainActivity builds. Helpers lay lists out at fixed
 * sizes before clicking items, build multi-pointer MotionEvents for gestures, and map frame pixels
 * to canvas pixels through bitmapMatrix, so pixel checks hit known points of the red/blue photo.
 */
package com.example.heartcrownphotoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.makeup3d.camera.photo.editor.R;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import sticker.OverlayPattern;

import sticker.StickerView;

/** The photo, its start options, patterns and frames, the layout tools, the canvas and the blender. */
public class PhotoAndCanvasTest extends EditorTestBase {
    /** OpenTab 1, 2 and 3 open their tools: see ToolFragmentsTest. */
    @Test
    public void openTabFiveOpensNoPanel() throws Exception {
        // OpenTab 5 opens no tool, so the flipper stays on child 8, the state with no panel open.
        FrameEditorActivity activity = start(pickInMain(photo()).putExtra("OpenTab", 5)).get();
        assertEquals(8, activity.viewFlipper.getDisplayedChild());
    }

    @Test
    public void frameTypeAndStickerExtrasPickThePanel() throws Exception {
        Bitmap sticker = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // This first activity is used to reach openFileOutput's private files dir; temp.png is
        // written there before the next start, which must then show a StickerView.
        FrameEditorActivity activity = start(pickInMain(photo())).get();
        try (FileOutputStream out = activity.openFileOutput("temp.png", 0)) {
            sticker.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = start(pickInMain(photo()).putExtra("selectedFrameType", 0).putExtra("selectedFrameRes", R.drawable.ic_delete)).get();
        assertEquals(0, activity.frameIndex);
        assertNotNull(activity.foregroundBitmap);
        assertTrue(activity.stickerContainer.getChildAt(0) instanceof StickerView);
        assertEquals(1, activity.viewFlipper.getDisplayedChild());

        activity = start(pickInMain(photo()).putExtra("selectedFrameType", -2)).get();
        assertEquals(8, activity.viewFlipper.getDisplayedChild());
        assertEquals(activity.getString(R.string.transparent_photo), activity.frameTransparentText.getText().toString());

        activity = start(pickInMain(photo()).putExtra("selectedFrameType", 2)).get();
        assertEquals(1, activity.viewFlipper.getDisplayedChild());
        // With no frame extra, frameIndex is -1, yet panel 1 still opens, as it does for type 2.
        activity = start(pickInMain(photo())).get();
        assertEquals(-1, activity.frameIndex);
        assertEquals(1, activity.viewFlipper.getDisplayedChild());

        activity = start(pickInMain(photo()).putExtra("selectedSticker", "_default_overlay").putExtra("selectedStickerPos", 1)).get();
        assertEquals(0, activity.viewFlipper.getDisplayedChild());
        assertEquals(1, activity.overlayAdapter.getSelectedPosition());
        // A sticker name other than the default overlay opens panel 3 instead of the overlay panel
        // 0.
        activity = start(pickInMain(photo()).putExtra("selectedSticker", "hearts")).get();
        assertEquals(3, activity.viewFlipper.getDisplayedChild());
    }

    @Test
    public void orientationTurnsThePhoto() throws Exception {
        FrameEditorActivity activity = start(pickInMain(photo()).putExtra("orientationImage", 90)).get();
        // A 90 degree turn swaps the 200x100 size; the red left half moves to the top, so (50, 10)
        // is red.
        assertEquals(100, activity.originalBitmap2.getWidth());
        assertEquals(200, activity.originalBitmap2.getHeight());
        assertEquals(Color.RED, activity.originalBitmap2.getPixel(50, 10));
    }

    private void clickItem(FrameEditorActivity activity, int position) {
        clickItem(activity.toolRecycler, position);
    }

    private void clickItem(androidx.recyclerview.widget.RecyclerView list, int position) {
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        // Lays the list out at 1000x200 so its view holders exist before the click; idle then runs
        // whatever the click posts.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, exactly),
                android.view.View.MeasureSpec.makeMeasureSpec(200, exactly));
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void cutFolderOpensItsImagesAndAPickedOneBecomesThePhoto() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        // Robolectric lists "cut" with the paths of the files in its folders, where a device lists
        // the folders themselves: the list is shown again as it is on a device.
        activity.cutAssetNames = new String[] {"crowns", "hearts"};
        FrameEditorActivity.accessShowPatterns(activity, new ArrayList<>(Arrays.asList(
                new OverlayPattern(-1, "cut/crowns/crown_gold.png"), new OverlayPattern(-1, "cut/hearts/heart_pink.png"))), true);
        // Clicking position 1 opens a folder whose images fill brushPanel; the next click on the
        // tool list picks an image, which becomes the photo.
        clickItem(activity, 1);
        assertEquals(2, activity.brushPanel.getItemCount());
        clickItem(activity, 0);
        // The picked asset replaces originalBitmap2 at its own size, and its corner colour is also
        // what the canvas draws just inside the display rectangle's corner.
        assertEquals(96, activity.originalBitmap2.getWidth());
        assertEquals(Color.rgb(0xFF, 0xB3, 0x00), activity.originalBitmap2.getPixel(0, 0));
        // Recomputes displayRect for the new photo before the canvas pixel is read.
        activity.canvasView.updateImageRects();
        assertEquals(Color.rgb(0xFF, 0xB3, 0x00), drawCanvas(activity).getPixel((int) activity.canvasView.displayRect.left + 2,
                (int) activity.canvasView.displayRect.top + 2));
        // A cut image sets the frame label to the transparent-photo text.
        assertEquals(activity.getString(R.string.transparent_photo), activity.frameTransparentText.getText().toString());
    }

    @Test
    public void galleryEntryOfTheCutListReplacesThePhoto() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        // Position 0 of the tool list starts a gallery pick for result; the test answers it with a
        // 2000x1600 green PNG.
        clickItem(activity, 0);
        Intent pick = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap green = Bitmap.createBitmap(2000, 1600, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        java.io.File file = temp.newFile("green.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.Shadows.shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(file)));
        idle();
        // held to MAX_SIZE (1280) like the start photo
        assertEquals(1280, activity.originalBitmap2.getWidth());
        // The aspect ratio is kept: 1600 * 1280 / 2000 = 1024.
        assertEquals(1024, activity.originalBitmap2.getHeight());
        assertEquals(Color.GREEN, activity.originalBitmap2.getPixel(5, 5));
        // an overlay picked afterwards lies over the picked photo
        activity.findViewById(R.id.button_frame_overlay).performClick();
        clickItem(activity.findViewById(R.id.rcv_frame_overlay_list), 0);
        // The overlay result takes the size of the current photo, 1280 wide, not the 200 of the
        // start photo.
        assertEquals(1280, activity.previewBitmap.getWidth());
        assertEquals(Color.GREEN, activity.previewBitmap.getPixel(5, 5));
    }

    /** Where the foreground's pixel (x, y) of the frame is on the canvas. */
    private static int[] onCanvas(FrameEditorActivity activity, float x, float y) {
        float[] point = {x, y};
        // mapPoints turns frame-space coordinates into canvas coordinates; the cast then truncates
        // them to whole pixels.
        activity.bitmapMatrix.mapPoints(point);
        return new int[] {(int) point[0], (int) point[1]};
    }

    private FrameEditorActivity startInFrame() throws Exception {
        // Starts in frame 0; the frame tests pass that foreground bitmap's coordinates to
        // onCanvas.
        return start(pickInMain(photo()).putExtra("selectedFrameType", 0).putExtra("selectedFrameRes", R.drawable.ic_delete)).get();
    }

    @Test
    public void frameClipsThePhotoToItsMaskUnderTheForeground() throws Exception {
        FrameEditorActivity activity = startInFrame();
        Bitmap shown = drawCanvas(activity);
        int[] corner = onCanvas(activity, 2, 2);
        int[] otherCorner = onCanvas(activity, 29, 2);
        int[] centre = onCanvas(activity, 16, 16);
        // Corners (2, 2) and (29, 2) fall inside the mask and show the photo's red and blue
        // halves, the centre shows the foreground's own pixel, and (2, 33) lies outside the mask,
        // where nothing is drawn (alpha 0).
        assertEquals(Color.RED, shown.getPixel(corner[0], corner[1]));
        assertEquals(Color.BLUE, shown.getPixel(otherCorner[0], otherCorner[1]));
        assertEquals(activity.foregroundBitmap.getPixel(16, 16), shown.getPixel(centre[0], centre[1]));
        int[] outside = onCanvas(activity, 2, 33);
        assertEquals(0, Color.alpha(shown.getPixel(outside[0], outside[1])));
    }

    @Test
    public void layoutToolsTurnAndMirrorThePhotoAndTheEditedSticker() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        activity.findViewById(R.id.button_pip_layout).performClick();
        // The layout button opens panel 2.
        assertEquals(2, activity.viewFlipper.getDisplayedChild());
        // The sticker is put in edit mode so the layout tools reach it too: its skew starts at 0
        // and becomes positive once the photo is turned.
        StickerView sticker = editedSticker(activity);
        float[] before = new float[9];
        sticker.matrix.getValues(before);
        activity.findViewById(R.id.button_straighten_rotate_right).performClick();
        // Rotate right turns the 200x100 photo into 100x200 with the red half at the top.
        assertEquals(100, activity.originalBitmap2.getWidth());
        assertEquals(Color.RED, activity.originalBitmap2.getPixel(50, 10));
        float[] after = new float[9];
        sticker.matrix.getValues(after);
        assertEquals(0f, before[android.graphics.Matrix.MSKEW_X], 0f);
        assertEquals(1f, Math.signum(after[android.graphics.Matrix.MSKEW_X]), 0f);
        activity.findViewById(R.id.button_straighten_rotate_left).performClick();
        // Rotate left undoes the turn: red is back on the left, now checked at (10, 50).
        assertEquals(Color.RED, activity.originalBitmap2.getPixel(10, 50));
        activity.findViewById(R.id.button_straighten_flip_horizontal).performClick();
        // A horizontal flip then brings the blue half to the left.
        assertEquals(Color.BLUE, activity.originalBitmap2.getPixel(10, 50));
        activity.originalBitmap2.setPixel(0, 0, Color.GREEN);
        activity.findViewById(R.id.button_straighten_flip_vertical).performClick();
        // The pixel marked at the top-left corner ends up at the bottom-left, (0, 99), after a
        // vertical flip of the 100-high photo.
        assertEquals(Color.GREEN, activity.originalBitmap2.getPixel(0, 99));
        activity.findViewById(R.id.nocrop_center).performClick();
        activity.canvasView.updateImageRects();
        // Centring puts the display rectangle's centre at the middle of the view width, within one
        // pixel.
        assertEquals(activity.viewWidth / 2f, activity.canvasView.displayRect.centerX(), 1f);
    }

    /** Adds a sticker and puts it in edit mode, as a double tap does. */
    private StickerView editedSticker(FrameEditorActivity activity) {
        OverlayPattern pattern = new OverlayPattern();
        pattern.setType(3);
        pattern.setBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        activity.addSticker(pattern, 0);
        idle();
        StickerView sticker = (StickerView) activity.stickerContainer.getChildAt(0);
        activity.frameListener.onEditModeEntered(sticker);
        return sticker;
    }

    private static void touch(android.view.View view, int action, float... xy) {
        // Builds one event that carries every pointer, given as x,y pairs, with pointer ids 0, 1,
        // … in order; down time is 0, precision is 1, and there is no meta state, source or flags.
        int count = xy.length / 2;
        android.view.MotionEvent.PointerProperties[] properties = new android.view.MotionEvent.PointerProperties[count];
        android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new android.view.MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new android.view.MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        android.view.MotionEvent event = android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, count,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Sending the event to the view it is given, the decor view in these tests, lets it travel
        // the whole view tree as a real touch would.
        view.dispatchTouchEvent(event);
    }

    @Test
    public void canvasDragsFromInsideTheMaskPinchesAndTurnsWithGuides() throws Exception {
        FrameEditorActivity activity = startInFrame();
        android.view.View window = activity.getWindow().getDecorView();
        int[] inside = onCanvas(activity, 3, 3);
        float[] before = new float[9];
        activity.imageMatrix.getValues(before);
        // A drag of (20, 10) that starts inside the mask must move the photo matrix by 20 px in x.
        touch(window, android.view.MotionEvent.ACTION_DOWN, inside[0], inside[1]);
        touch(window, android.view.MotionEvent.ACTION_MOVE, inside[0] + 20, inside[1] + 10);
        touch(window, android.view.MotionEvent.ACTION_UP, inside[0] + 20, inside[1] + 10);
        float[] moved = new float[9];
        activity.imageMatrix.getValues(moved);
        assertEquals(before[android.graphics.Matrix.MTRANS_X] + 20, moved[android.graphics.Matrix.MTRANS_X], 0.5f);
        int[] outside = onCanvas(activity, 3, 33);
        // A drag that starts outside the mask must leave the matrix unchanged.
        touch(window, android.view.MotionEvent.ACTION_DOWN, outside[0], outside[1]);
        touch(window, android.view.MotionEvent.ACTION_MOVE, outside[0] + 20, outside[1]);
        float[] still = new float[9];
        activity.imageMatrix.getValues(still);
        assertEquals(moved[android.graphics.Matrix.MTRANS_X], still[android.graphics.Matrix.MTRANS_X], 0.5f);
        touch(window, android.view.MotionEvent.ACTION_UP, outside[0] + 20, outside[1]);

        // The second pointer's down: index 1 is shifted into the action's pointer-index bits.
        int pointerDown = android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The pinch starts once the fingers' span changed by more than the slop (200 to 240); the
        // next move scales by the span's ratio (240 to 360).
        touch(window, android.view.MotionEvent.ACTION_DOWN, 100, 200);
        touch(window, pointerDown, 100, 200, 300, 200);
        touch(window, android.view.MotionEvent.ACTION_MOVE, 80, 200, 320, 200);
        touch(window, android.view.MotionEvent.ACTION_MOVE, 20, 200, 380, 200);
        float[] scaled = new float[9];
        activity.imageMatrix.getValues(scaled);
        // The span grows from 240 to 360, a factor of 1.5, applied to the scale of the moved
        // matrix.
        assertEquals(1.5f * moved[android.graphics.Matrix.MSCALE_X], scaled[android.graphics.Matrix.MSCALE_X], 0.01f);
        // A 6 px tilt across the 360 px span is enough to show the alignment guides.
        touch(window, android.view.MotionEvent.ACTION_MOVE, 20, 203, 380, 197);
        assertTrue(activity.canvasView.guidesVisible);
        // Fingers at (20, 20) and (380, 380) lie on a 45 degree line, so the photo ends up turned
        // by about 45 degrees in one direction or the other.
        touch(window, android.view.MotionEvent.ACTION_MOVE, 20, 20, 380, 380);
        assertEquals(45f, Math.abs(activity.canvasView.getRotationAngle(activity.imageMatrix)), 1f);
    }

    @Test
    public void blenderBarsSetThePaintsAlphaWhenTheDragEnds() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        activity.findViewById(R.id.button_pip_blender).performClick();
        idle();
        android.widget.SeekBar foreground = activity.findViewById(R.id.skb_pip_foreground);
        int[] at = new int[2];
        foreground.getLocationInWindow(at);
        android.view.View window = activity.getWindow().getDecorView();
        float y = at[1] + foreground.getHeight() / 2f;
        // The press starts near the right end of the bar and moves to its middle; during the move
        // the paint's alpha stays 255, and only the UP copies the bar's progress to it and to
        // getMaskAlpha.
        touch(window, android.view.MotionEvent.ACTION_DOWN, at[0] + foreground.getWidth() - 2, y);
        touch(window, android.view.MotionEvent.ACTION_MOVE, at[0] + foreground.getWidth() / 2f, y);
        assertEquals(255, activity.canvasView.bitmapPaint.getAlpha());
        touch(window, android.view.MotionEvent.ACTION_UP, at[0] + foreground.getWidth() / 2f, y);
        assertEquals(foreground.getProgress(), activity.canvasView.bitmapPaint.getAlpha());
        assertTrue(foreground.getProgress() < 200);
        assertEquals(foreground.getProgress(), FrameEditorActivity.getMaskAlpha(activity));

        // The Blur bar blurs the photo more at a higher value, and 0 makes it sharp again.
        android.widget.SeekBar blur = activity.findViewById(R.id.pip_blur_seek_bar);
        blur.getLocationInWindow(at);
        // The track width excludes padding, so 0.1, 0.5 and 0 map to those fractions of the bar.
        float width = blur.getWidth() - blur.getPaddingLeft() - blur.getPaddingRight();
        int[] blues = new int[3];
        float[] values = {0.1f, 0.5f, 0f};
        for (int i = 0; i < 3; i++) {
            float x = at[0] + blur.getPaddingLeft() + values[i] * width;
            y = at[1] + blur.getHeight() / 2f;
            // A single press and release sets the blur; the sampled pixel is on the red side, so
            // more blur pulls in more blue from across the edge.
            touch(window, android.view.MotionEvent.ACTION_DOWN, x, y);
            touch(window, android.view.MotionEvent.ACTION_UP, x, y);
            // 5 px left of the red/blue edge
            blues[i] = Color.blue(activity.previewBitmap.getPixel(95, 50));
        }
        assertEquals(0, blur.getProgress());
        assertTrue(blues[0] > 0);
        assertTrue(blues[1] > blues[0]);
        // Ending at 0 leaves no blue at all near the edge, so the photo is sharp again.
        assertEquals(0, blues[2]);
    }

    @Test
    public void footerButtonOpensItsPanelAndAgainClosesIt() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        android.widget.Button layout = activity.findViewById(R.id.button_pip_layout);
        layout.performClick();
        assertEquals(2, activity.viewFlipper.getDisplayedChild());
        // The open tool's button shows ic_tool_selected as its top drawable; a second click
        // returns the flipper to child 8, the no-panel state, and the icon to ic_tool.
        assertEquals(R.drawable.ic_tool_selected,
                org.robolectric.Shadows.shadowOf(layout.getCompoundDrawables()[1]).getCreatedFromResId());
        layout.performClick();
        assertEquals(8, activity.viewFlipper.getDisplayedChild());
        assertEquals(R.drawable.ic_tool, org.robolectric.Shadows.shadowOf(layout.getCompoundDrawables()[1]).getCreatedFromResId());
    }
}
