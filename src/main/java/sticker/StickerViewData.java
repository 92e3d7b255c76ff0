package sticker;

import android.graphics.Matrix;

/** Where a sticker's saved bitmap goes: drawn at (left, top) under matrix, it lands where the sticker is on screen. */
public class StickerViewData {
    public Matrix matrix = new Matrix();
    public float left, top;

    public Matrix getMatrix() {
        return matrix;
    }
}
