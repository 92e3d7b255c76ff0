/*
 * Checks how the editor starts from a picked photo: the red/blue photo must appear on the canvas
 * with its halves in place, and an image path that cannot be decoded must show the loading error
 * and close the editor.
 */
package com.example.heartcrownphotoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.makeup3d.camera.photo.editor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditorStartTest extends EditorTestBase {
    @Test
    public void pickedPhotoIsDrawnOnTheCanvas() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        Bitmap shown = drawCanvas(activity);
        RectF rect = activity.canvasView.displayRect;
        activity.canvasView.updateImageRects();
        // A quarter of the display rectangle's width in from its left and right edges falls inside
        // the red left half and the blue right half of the shown photo.
        assertEquals(Color.RED, shown.getPixel((int) (rect.left + rect.width() / 4), (int) rect.centerY()));
        assertEquals(Color.BLUE, shown.getPixel((int) (rect.right - rect.width() / 4), (int) rect.centerY()));
    }

    @Test
    public void undecodablePathShowsTheErrorAndFinishes() throws Exception {
        // temp.newFile creates an empty file, which cannot decode as an image; putExtra replaces
        // any selectedImagePath the intent already carries.
        Intent intent = pickInMain(photo()).putExtra("selectedImagePath", temp.newFile("broken.png").getPath());
        FrameEditorActivity activity = start(intent).get();
        assertEquals(activity.getString(R.string.save_image_lib_loading_error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
