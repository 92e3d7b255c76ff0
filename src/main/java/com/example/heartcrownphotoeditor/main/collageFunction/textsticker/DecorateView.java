package com.example.heartcrownphotoeditor.main.collageFunction.textsticker;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;

import decorate.DecorateElement;
import decorate.TransformMatrix;

/**
 * A view placed over the photo in the sticker container: a sticker or a text sticker. It draws
 * its content under its matrix and reports the end of each touch, so that the editor can anchor
 * it to the photo.
 */
public abstract class DecorateView extends View {
    /** Called when a touch on the view ends, with the view's element. */
    public interface OnTouchUpListener {
        void onDecorateViewTouchUp(DecorateElement element);
    }

    public final DecorateElement data = new DecorateElement();
    /** The matrix that maps the view's content to the screen. */
    public final Matrix matrix = new Matrix();
    public OnTouchUpListener touchUpListener;

    public DecorateView(Context context) {
        super(context);
    }

    public DecorateElement getData() {
        data.current.set(matrix);
        return data;
    }

    public void setMatrix(TransformMatrix transformMatrix) {
        matrix.set(transformMatrix);
        data.current.set(matrix);
        invalidate();
    }

    public void setOnDecorateViewTouchUp(OnTouchUpListener listener) {
        touchUpListener = listener;
    }

    /** Subclasses call this when a touch on them ends (ACTION_UP). */
    protected void notifyTouchUp() {
        if (touchUpListener != null) {
            touchUpListener.onDecorateViewTouchUp(getData());
        }
    }
}
