package sticker;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/** Keeps one sticker of the container selected at a time, and lets a back press deselect it. */
public class StickerManager {
    /** The sticker selected last through a listener of createSelectionListener (weak: it may be gone). */
    private static WeakReference<StickerView> selected = new WeakReference<>(null);

    /** A selection listener that deselects every other StickerView of the container and remembers the selected one. */
    public static StickerView.OnSelectedListener createSelectionListener(FrameLayout container) {
        return view -> {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof StickerView && child != view) {
                    ((StickerView) child).setViewSelected(false);
                }
            }
            selected = new WeakReference<>(view);
        };
    }

    /** Deselects the selected sticker if it is still selected and attached; true when it did. */
    public boolean hasSelection() {
        StickerView view = selected.get();
        if (view == null || !view.isSelected() || !view.isAttachedToWindow()) {
            return false;
        }
        view.setViewSelected(false);
        return true;
    }

    /** Gives every StickerView of the container the selection listener again (after recreation). */
    public void restore(FragmentActivity activity, FrameLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).setTextAndStickerSelectedListner(createSelectionListener(container));
            }
        }
    }
}
