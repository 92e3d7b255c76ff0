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
    @Test
    public void openTabStartsItsTool() throws Exception {
        String[] tags = {null, "motion_fragment", "pip_fragment", "blur_fragment"};
        for (int tab = 1; tab <= 3; tab++) {
            FrameEditorActivity activity = start(pickInMain(photo()).putExtra("OpenTab", tab)).get();
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag(tags[tab]).isVisible());
        }
        FrameEditorActivity activity = start(pickInMain(photo()).putExtra("OpenTab", 5)).get();
        assertEquals(8, activity.viewFlipper.getDisplayedChild());
    }

    @Test
    public void frameTypeAndStickerExtrasPickThePanel() throws Exception {
        Bitmap sticker = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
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
        activity = start(pickInMain(photo())).get();
        assertEquals(-1, activity.frameIndex);
        assertEquals(1, activity.viewFlipper.getDisplayedChild());

        activity = start(pickInMain(photo()).putExtra("selectedSticker", "_default_overlay").putExtra("selectedStickerPos", 1)).get();
        assertEquals(0, activity.viewFlipper.getDisplayedChild());
        assertEquals(1, activity.overlayAdapter.getSelectedPosition());
        activity = start(pickInMain(photo()).putExtra("selectedSticker", "hearts")).get();
        assertEquals(3, activity.viewFlipper.getDisplayedChild());
    }

    @Test
    public void orientationTurnsThePhoto() throws Exception {
        FrameEditorActivity activity = start(pickInMain(photo()).putExtra("orientationImage", 90)).get();
        assertEquals(100, activity.originalBitmap2.getWidth());
        assertEquals(200, activity.originalBitmap2.getHeight());
        assertEquals(Color.RED, activity.originalBitmap2.getPixel(50, 10));
    }

    private void clickItem(FrameEditorActivity activity, int position) {
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        activity.toolRecycler.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, exactly),
                android.view.View.MeasureSpec.makeMeasureSpec(200, exactly));
        activity.toolRecycler.layout(0, 0, 1000, 200);
        activity.toolRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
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
        clickItem(activity, 1);
        assertEquals(2, activity.brushPanel.getItemCount());
        clickItem(activity, 0);
        assertEquals(96, activity.originalBitmap2.getWidth());
        assertEquals(Color.rgb(0xFF, 0xB3, 0x00), activity.originalBitmap2.getPixel(0, 0));
        activity.canvasView.updateImageRects();
        assertEquals(Color.rgb(0xFF, 0xB3, 0x00), drawCanvas(activity).getPixel((int) activity.canvasView.displayRect.left + 2,
                (int) activity.canvasView.displayRect.top + 2));
        assertEquals(activity.getString(R.string.transparent_photo), activity.frameTransparentText.getText().toString());
    }

    @Test
    public void galleryEntryOfTheCutListReplacesThePhoto() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        clickItem(activity, 0);
        Intent pick = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap green = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        java.io.File file = temp.newFile("green.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.Shadows.shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(file)));
        idle();
        assertEquals(30, activity.originalBitmap2.getWidth());
        assertEquals(Color.GREEN, activity.originalBitmap2.getPixel(5, 5));
    }
}
