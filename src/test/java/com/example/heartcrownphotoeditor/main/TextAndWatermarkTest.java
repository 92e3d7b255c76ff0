/*
 * Robolectric tests of the frame editor's text sticker and watermark, driven by touches sent to
 * the window's decor view through drag. The first test adds a text sticker, drags it, moves it
 * with the photo transform, closes the text input with back, and checks that text and position
 * survive recreation. The second test checks when a watermark tap opens its panel, then walks the
 * watermark list and the colour reset. It then saves the image and checks that a tall photo keeps
 * the watermark inside the photo. values unpacks a Matrix so that translations can be compared by
 * index.
 */
package com.example.heartcrownphotoeditor.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerView;
import com.makeup3d.camera.photo.editor.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import watermark.WatermarkAdapter;

public class TextAndWatermarkTest extends EditorTestBase {
    @Test
    public void textStickerIsEditedMovedAnchoredClosedByBackAndKeptOnRecreate() throws Exception {
        ActivityController<FrameEditorActivity> controller = start(pickInMain(photo()));
        FrameEditorActivity activity = controller.get();
        activity.findViewById(R.id.button_pip_text).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.text_sticker_input)).setText("Hi");
        // The sticker is read as the first child of stickerContainer, so the text button must have
        // added it there.
        TextStickerView sticker = (TextStickerView) activity.stickerContainer.getChildAt(0);
        // Android matrix values are row-major: index 2 is the x translation and index 5 the y
        // translation.
        float[] at = values(sticker.matrix);
        // The touch starts 5 px inside the sticker's translated origin so it lands on the sticker,
        // then moves 30 right and 20 down.
        drag(activity, at[2] + 5, at[5] + 5, 30, 20);
        float[] moved = values(sticker.matrix);
        // Only x is checked: an origin at 100 must end at 130.
        assertEquals(at[2] + 30, moved[2], 0.01);
        // Delta 0 requires the drag to write exactly the same matrix into the sticker's data,
        // which is what recreation restores from.
        assertArrayEquals(moved, values(sticker.data.getMatrix()), 0);
        // the sticker follows the transform it is given
        Matrix photoMoved = new Matrix(activity.getTransformMatrix());
        // The copy keeps postTranslate from changing the activity's own transform matrix.
        photoMoved.postTranslate(50, 0);
        activity.applyMatrixToStickers(photoMoved);
        // A 50 px shift of the photo transform adds 50 to the sticker's x translation, for example
        // 130 becomes 180.
        assertEquals(moved[2] + 50, values(sticker.matrix)[2], 0.01);
        // Reapplying the unshifted transform returns the sticker to moved, the position expected
        // after recreation.
        activity.applyMatrixToStickers(activity.getTransformMatrix());

        // Back must close only the text input, not finish the editor.
        activity.onBackPressed();
        assertNull(activity.findViewById(R.id.text_sticker_input));
        assertFalse(activity.isFinishing());

        // After recreate the controller holds a new activity, so the sticker is read through
        // controller.get() and not through activity.
        controller.recreate();
        idle();
        TextStickerView shown = (TextStickerView) controller.get().stickerContainer.getChildAt(0);
        assertEquals("Hi", shown.getTextData().text);
        assertArrayEquals(moved, values(shown.matrix), 0);
    }

    @Test
    public void watermarkPanelListAndSavedImage() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        // The offsets place the tap on the drawn watermark text.
        float x = activity.blurOverlay.getWaterMarkPositionX() + 5, y = activity.blurOverlay.getWaterMarkPositionY() - 3;
        int panel = activity.viewFlipper.getDisplayedChild();
        activity.addTextWatermarkView.setVisibility(View.VISIBLE);
        drag(activity, x, y, 0, 0);
        // While addTextWatermarkView is visible, the tap must leave the flipper on the same child.
        assertEquals(panel, activity.viewFlipper.getDisplayedChild());
        activity.addTextWatermarkView.setVisibility(View.GONE);
        drag(activity, x, y, 0, 0);
        // Once that view is gone, the same tap switches the flipper to child 6, which holds the
        // watermark list used below.
        assertEquals(6, activity.viewFlipper.getDisplayedChild());

        RecyclerView list = activity.findViewById(R.id.recyclerView_Watermark);
        WatermarkAdapter adapter = (WatermarkAdapter) list.getAdapter();
        assertEquals(0, adapter.getSelectedPosition());
        list.getChildAt(1).performClick();
        assertEquals("With Love", activity.blurOverlay.getWaterMarkText());
        idle();
        list.getChildAt(2).performClick();
        assertEquals(2, adapter.getSelectedPosition());
        assertEquals("Best Day", activity.blurOverlay.getWaterMarkText());
        // A colour is set first so the None button has something to reset: both the list label and
        // the overlay paint must return to white.
        adapter.setColor(Color.RED);
        activity.findViewById(R.id.imvNone).performClick();
        idle();
        assertEquals(Color.WHITE, ((TextView) list.getChildAt(0).findViewById(R.id.pattern_label)).getCurrentTextColor());
        assertEquals(Color.WHITE, activity.blurOverlay.getWaterMarkTextPaint().getColor());

        activity.findViewById(R.id.button_save_pip_image).performClick();
        Intent shown = null;
        // Saving finishes asynchronously, so this polls up to 200 times at 10 ms (about 2 s) for a
        // started activity. If none starts, shown stays null and the next line throws.
        for (int i = 0; i < 200 && shown == null; i++) {
            Thread.sleep(10);
            idle();
            shown = shadowOf(activity).getNextStartedActivity();
        }
        // The KEY_CHOOSE extra carries the path of the saved file.
        Bitmap saved = BitmapFactory.decodeFile(shown.getStringExtra("KEY_CHOOSE"));
        int light = 0;
        // Pixels in the bottom-right quarter with green above 150 are counted; more than 50 is
        // taken as the white watermark having been drawn into the file.
        for (int px = saved.getWidth() / 2; px < saved.getWidth(); px++) {
            for (int py = saved.getHeight() / 2; py < saved.getHeight(); py++) {
                light += Color.green(saved.getPixel(px, py)) > 150 ? 1 : 0;
            }
        }
        assertTrue(light > 50);

        // On a tall photo, drawn narrower than the view, the watermark lies inside the photo.
        java.io.File tall = temp.newFile("tall.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(tall)) {
            // A 100x300 photo is three times taller than wide.
            Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = start(pickInMain(tall)).get();
        // The display rectangle is recomputed before it is read.
        activity.canvasView.updateImageRects();
        android.graphics.RectF photo = activity.canvasView.displayRect;
        float left = activity.blurOverlay.getWaterMarkPositionX();
        // measureText gives the text's width, so left plus width is the watermark's right edge.
        float width = activity.blurOverlay.getWaterMarkTextPaint().measureText(activity.blurOverlay.getWaterMarkText());
        assertTrue(photo.width() < activity.viewWidth / 2f);
        assertTrue(left > photo.left && left + width < photo.right);
        assertTrue(activity.blurOverlay.getWaterMarkPositionY() < photo.bottom);
    }

    /** Touches the window at (x, y), moves by (dx, dy) and lifts. */
    private void drag(FrameEditorActivity activity, float x, float y, float dx, float dy) {
        // Dispatching to the decor view lets normal hit testing pick the view under (x, y).
        View root = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // All three events share t as down time and event time, with meta state 0.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }
}
