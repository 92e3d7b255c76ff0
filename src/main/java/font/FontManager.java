package font;

import android.graphics.Typeface;

/** Holds the app's text typeface, a medium-weight system sans-serif. */
public final class FontManager {
    private static FontManager instance;

    public final Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    private FontManager() {
    }

    public static FontManager getInstance() {
        if (instance == null) instance = new FontManager();
        return instance;
    }
}
