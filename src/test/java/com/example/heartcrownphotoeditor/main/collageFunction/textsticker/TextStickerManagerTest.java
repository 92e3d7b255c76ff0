package com.example.heartcrownphotoeditor.main.collageFunction.textsticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.makeup3d.camera.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import a4.TextData;

@RunWith(RobolectricTestRunner.class)
public class TextStickerManagerTest {
    @Test
    public void restoreStateAddsBackTheSavedTextsAndMatrices() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        FrameLayout editorHost = new FrameLayout(activity);
        editorHost.setId(android.R.id.custom);
        root.addView(container);
        root.addView(editorHost);
        activity.setContentView(root);
        TextStickerManager controller = new TextStickerManager();
        controller.attach(activity, container, android.R.id.custom);
        ((EditText) activity.findViewById(R.id.text_sticker_input)).setText("Hello");
        controller.attach(activity, container, android.R.id.custom);
        ((TextStickerView) container.getChildAt(1)).matrix.setTranslate(30, 40);

        Bundle state = new Bundle();
        controller.saveState(state, container, null);
        FrameLayout restored = new FrameLayout(activity);
        new TextStickerManager().restoreState(activity, state, restored, android.R.id.custom, null);

        assertEquals(2, restored.getChildCount());
        for (int i = 0; i < 2; i++) {
            TextData saved = ((TextStickerView) container.getChildAt(i)).getTextData();
            TextData copy = ((TextStickerView) restored.getChildAt(i)).getTextData();
            assertEquals(saved.text, copy.text);
            assertArrayEquals(values(saved.getMatrix()), values(copy.getMatrix()), 0);
        }
        assertEquals("Hello", ((TextStickerView) restored.getChildAt(0)).getTextData().text);
        assertEquals(30f, values(((TextStickerView) restored.getChildAt(1)).getTextData().getMatrix())[2], 0);
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }
}
