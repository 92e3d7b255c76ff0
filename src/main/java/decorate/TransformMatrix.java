package decorate;

import android.graphics.Matrix;

/**
 * The matrix of a decorate view (a sticker or a text sticker) on screen. Built from an element's
 * placement on the photo, then combined with the photo's own transform.
 */
public class TransformMatrix extends Matrix {
    public TransformMatrix(Matrix placement) {
        super(placement);
    }
}
