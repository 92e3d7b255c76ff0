/*
 * Robolectric tests of EraserView on a 40x40 solid red sticker. Each stroke goes down at x 5,
 * moves to 35 and lifts, all on one row. With size 8 and hardness 100, the erased row becomes
 * fully transparent and a row 20 px away stays opaque. The listener appends each undo and redo
 * state change to calls, and the tests compare that list exactly, order included.
 */
package sticker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EraserViewTest {
    private final List<String> calls = new ArrayList<>();
    private EraserView eraser;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // The same bitmap is passed for three of the bitmap arguments.
        StickerView sticker = new StickerView(context, source, null, source, source, "", null);
        sticker.setMatix(new Matrix());
        eraser = new EraserView(context, sticker);
        eraser.setSizeEraser(8);
        eraser.setHardnessEraser(100);
        eraser.setUndoRedoStageChangeListener(new EraserView.EraserListener() {
            public void onUndoEnabled() { calls.add("undo on"); }
            public void onUndoDisabled() { calls.add("undo off"); }
            public void onRedoEnabled() { calls.add("redo on"); }
            public void onRedoDisabled() { calls.add("redo off"); }
        });
    }

    private void stroke(float y) {
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 35, y, 0));
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 35, y, 0));
    }

    private int alphaAt(int x, int y) {
        return Color.alpha(eraser.getSourceBitmap().getPixel(x, y));
    }

    @Test
    public void strokeErasesAlongItsPathOnly() {
        stroke(10);
        assertEquals(0, alphaAt(20, 10));
        assertEquals(255, alphaAt(20, 30));
        // One stroke must enable undo and disable redo, in that order.
        assertEquals(List.of("undo on", "redo off"), calls);
    }

    @Test
    public void undoAndRedoRestoreTheStates() {
        stroke(10);
        stroke(30);
        calls.clear();
        // With strokes at rows 10 and 30, the first undo removes row 30 only.
        eraser.undo();
        assertEquals(0, alphaAt(20, 10));
        assertEquals(255, alphaAt(20, 30));
        assertEquals(List.of("undo on", "redo on"), calls);
        // The second undo leaves no strokes, so undo turns off while redo stays on.
        eraser.undo();
        assertEquals(255, alphaAt(20, 10));
        assertEquals(List.of("undo on", "redo on", "undo off", "redo on"), calls);
        calls.clear();
        // Redo reapplies only the row 10 stroke, leaving row 30 opaque.
        eraser.redo();
        assertEquals(0, alphaAt(20, 10));
        assertEquals(255, alphaAt(20, 30));
        assertEquals(List.of("undo on", "redo on"), calls);
    }

    @Test
    public void newStrokeDropsRedoAndFinishDropsHistory() {
        stroke(10);
        eraser.undo();
        calls.clear();
        stroke(30);
        // A stroke after an undo disables redo.
        assertEquals(List.of("undo on", "redo off"), calls);
        calls.clear();
        // finishEdit disables both undo and redo.
        eraser.finishEdit();
        assertEquals(List.of("undo off", "redo off"), calls);
    }

    @Test
    public void restoreModePaintsTheOriginalBack() {
        stroke(10);
        // This test uses mode 3 as restore: stroking the erased row brings back the original
        // opaque red.
        eraser.setMode(3);
        stroke(10);
        assertEquals(255, alphaAt(20, 10));
        assertEquals(Color.RED, eraser.getSourceBitmap().getPixel(20, 10));
    }
}
