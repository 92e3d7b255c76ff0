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

    private StickerView addBitmapSticker(FrameEditorActivity activity, int color) {
        OverlayPattern pattern = new OverlayPattern();
        pattern.setType(3);
        pattern.setBitmap(solid(60, 40, color));
        activity.addSticker(pattern, 0);
        idle();
        return activity.currentSticker;
    }

    private static void event(View view, int action, long down, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
    }

    /** A tap at the sticker's centre, through the window. */
    private void tap(FrameEditorActivity activity, StickerView sticker) {
        float[] centre = {30, 20};
        sticker.matrix.mapPoints(centre);
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        event(window, MotionEvent.ACTION_DOWN, down, centre[0], centre[1]);
        event(window, MotionEvent.ACTION_UP, down, centre[0], centre[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void stickersComeFromTheShopAFileOrABitmapAndAFailedOneAddsNothing() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        activity.findViewById(R.id.button_pip_sticker).performClick();
        idle();
        RecyclerView grid = activity.findViewById(R.id.shop_grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(1, activity.stickerContainer.getChildCount());
        assertEquals(96, ((StickerView) activity.stickerContainer.getChildAt(0)).originalBitmap.getWidth());

        File file = temp.newFile("sticker.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(30, 30, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OverlayPattern fromFile = new OverlayPattern();
        fromFile.setType(2);
        fromFile.path = file.getPath();
        activity.addSticker(fromFile, 0);
        assertEquals(Color.GREEN, ((StickerView) activity.stickerContainer.getChildAt(1)).originalBitmap.getPixel(5, 5));
        addBitmapSticker(activity, Color.YELLOW);
        assertEquals(3, activity.stickerContainer.getChildCount());

        activity = startWithPhoto();
        activity.addSticker(new OverlayPattern(-1, "stickers/missing.png"), 0);
        assertEquals(activity.getString(R.string.sticker_loading_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.stickerContainer.getChildCount());
    }

    @Test
    public void oneStickerIsSelectedAtATimeAndEditModeSwapsThePanels() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        StickerView first = addBitmapSticker(activity, Color.YELLOW);
        StickerView second = addBitmapSticker(activity, Color.GREEN);
        second.matrix.postTranslate(0, 100);
        tap(activity, first);
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
        tap(activity, second);
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());

        tap(activity, second);
        assertEquals(second, FrameEditorActivity.getSelectedSticker(activity));
        assertEquals(View.VISIBLE, activity.stickerEditContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.bottomBar2.getVisibility());
        assertEquals(View.GONE, activity.toolScroller.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        tap(activity, second);
        tap(activity, second);
        assertNull(FrameEditorActivity.getSelectedSticker(activity));
        assertEquals(View.GONE, activity.stickerEditContainer.getVisibility());
        assertEquals(View.GONE, activity.bottomBar2.getVisibility());
    }

    @Test
    public void longPressDuplicatesTheSticker100PxToTheRight() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        StickerView sticker = addBitmapSticker(activity, Color.YELLOW);
        float[] centre = {30, 20};
        sticker.matrix.mapPoints(centre);
        long down = SystemClock.uptimeMillis();
        event(activity.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, down, centre[0], centre[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        event(activity.getWindow().getDecorView(), MotionEvent.ACTION_UP, down, centre[0], centre[1]);
        assertEquals(2, activity.stickerContainer.getChildCount());
        StickerView copy = (StickerView) activity.stickerContainer.getChildAt(1);
        float[] original = new float[9];
        float[] copied = new float[9];
        sticker.matrix.getValues(original);
        copy.matrix.getValues(copied);
        assertEquals(original[Matrix.MTRANS_X] + 100, copied[Matrix.MTRANS_X], 0.01f);
        assertTrue(copy.originalBitmap.sameAs(sticker.bitmap));
        assertNotSame(sticker.bitmap, copy.originalBitmap);
        copy.setBitmapAlpha(10);
        assertEquals(255, sticker.getBitmapAlpha());
    }
}
