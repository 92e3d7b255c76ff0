package com.example.heartcrownphotoeditor.main.collageFunction.textsticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.makeup3d.camera.photo.editor.R;

import java.util.ArrayList;

/**
 * Adds text stickers to the sticker container and edits their text in a small editor (an EditText
 * and a Done button) placed in the activity's text editor container. It also handles the back
 * press for them and saves and restores them across the activity's recreation.
 */
public class TextStickerManager {
    private static final String DEFAULT_KEY = "text_stickers";
    private FrameLayout container;
    /** The open editor and the sticker it edits; null when closed. */
    private View editor;
    private TextStickerView editing;

    /** Adds a centred text sticker with a default text and opens the editor for it. */
    public void attach(FragmentActivity activity, FrameLayout container, int editorContainerId) {
        this.container = container;
        closeEditor(activity);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, activity.getResources().getDisplayMetrics());
        editing = add(activity, container, new TextData("Text", Color.WHITE, size));
        ViewGroup host = activity.findViewById(editorContainerId);
        editor = LayoutInflater.from(activity).inflate(R.layout.text_sticker_editor, host, false);
        EditText input = editor.findViewById(R.id.text_sticker_input);
        input.setText(editing.getTextData().text);
        input.selectAll();
        TextStickerView sticker = editing;
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sticker.getTextData().text = s.toString();
                sticker.invalidate();
            }
        });
        editor.findViewById(R.id.text_sticker_done).setOnClickListener(v -> closeEditor(activity));
        host.addView(editor);
        input.requestFocus();
        inputMethods(activity).showSoftInput(input, 0);
    }

    /** Closes the open editor and returns true, else returns false. */
    public boolean handleBack(FragmentActivity activity) {
        return closeEditor(activity);
    }

    /** Deselects the selected text sticker and returns true, else returns false. */
    public boolean consumeBack(FragmentActivity activity) {
        boolean found = false;
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextStickerView && child.isSelected()) {
                child.setSelected(false);
                found = true;
            }
        }
        return found;
    }

    public static boolean hasTextIn(FrameLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextStickerView) {
                return true;
            }
        }
        return false;
    }

    /** Binds the controller to the container of the recreated activity. */
    public void restore(FragmentActivity activity, FrameLayout container, int editorContainerId) {
        this.container = container;
    }

    /** Saves the text, colour, size and matrix of every text sticker of the container. */
    public void saveState(Bundle out, FrameLayout container, String key) {
        ArrayList<Bundle> list = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextStickerView) {
                TextData data = ((TextStickerView) container.getChildAt(i)).getTextData();
                float[] values = new float[9];
                data.getMatrix().getValues(values);
                Bundle item = new Bundle();
                item.putString("text", data.text);
                item.putInt("color", data.color);
                item.putFloat("size", data.textSize);
                item.putFloatArray("matrix", values);
                list.add(item);
            }
        }
        out.putParcelableArrayList(key == null ? DEFAULT_KEY : key, list);
    }

    /** Adds the text stickers saved by saveState back to the container. */
    public void restoreState(FragmentActivity activity, Bundle in, FrameLayout container, int editorContainerId, String key) {
        this.container = container;
        ArrayList<Bundle> list = in.getParcelableArrayList(key == null ? DEFAULT_KEY : key);
        if (list == null) {
            return;
        }
        for (Bundle item : list) {
            TextData data = new TextData(item.getString("text"), item.getInt("color"), item.getFloat("size"));
            data.matrix = new Matrix();
            data.matrix.setValues(item.getFloatArray("matrix"));
            add(activity, container, data);
        }
    }

    private static TextStickerView add(Context context, FrameLayout container, TextData data) {
        TextStickerView view = new TextStickerView(context, data);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Closes the editor, dropping its sticker if the text was emptied; false if none was open. */
    private boolean closeEditor(Context context) {
        if (editor == null) {
            return false;
        }
        inputMethods(context).hideSoftInputFromWindow(editor.getWindowToken(), 0);
        ((ViewGroup) editor.getParent()).removeView(editor);
        if (editing.getTextData().text.trim().isEmpty()) {
            container.removeView(editing);
        }
        editor = null;
        editing = null;
        return true;
    }

    private static InputMethodManager inputMethods(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
