package decorate;

import android.graphics.Matrix;

/**
 * The model of a decorate view: its matrix on screen and its placement on the photo. The view
 * keeps the matrix current; applyMatrix anchors the element to the photo's transform, so that the
 * element follows the photo when the photo is moved or scaled.
 */
public class DecorateElement {
    /** The view's matrix when it was last anchored; null until the first anchoring. */
    public TransformMatrix matrix;
    /** The view's matrix relative to the photo: screen matrix = photo transform x placement. */
    public Matrix placement;
    /** The view's current matrix on screen, kept up to date by the view. */
    public final Matrix current = new Matrix();

    public TransformMatrix getMatrix() {
        return matrix;
    }

    /** The placement on the photo, from which a new TransformMatrix is built. */
    public Matrix getRect() {
        return placement;
    }

    /** Anchors the element: its current matrix is stored relative to the photo transform. */
    public void applyMatrix(Matrix photoTransform) {
        Matrix inverse = new Matrix();
        if (!photoTransform.invert(inverse)) {
            return;
        }
        matrix = new TransformMatrix(current);
        placement = new Matrix(current);
        placement.postConcat(inverse);
    }
}
