package com.example.heartcrownphotoeditor.main.collageFunction.textsticker;

import android.graphics.Matrix;

/** The model of a text sticker: its text, colour, size in px and its matrix on screen. */
public class TextData {
    public String text;
    public int color;
    public float textSize;
    /** Maps the text (drawn at the origin) to the screen; null until the text is placed. */
    public Matrix matrix;

    public TextData(String text, int color, float textSize) {
        this.text = text;
        this.color = color;
        this.textSize = textSize;
    }

    /** Whether the text has no placement yet (no matrix, or the identity). */
    public boolean isMatrixEmpty() {
        return matrix == null || matrix.isIdentity();
    }

    public Matrix getMatrix() {
        return matrix;
    }
}
