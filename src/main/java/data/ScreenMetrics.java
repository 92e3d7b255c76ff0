package data;

import android.content.res.Resources;

/** Screen-derived sizes of the editor's panels. */
public final class ScreenMetrics {
    /** The sticker shop panel height: 40% of the screen height. */
    public static int getPanelHeight() {
        return (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.4f);
    }
}
