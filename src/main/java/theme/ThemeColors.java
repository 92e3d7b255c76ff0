package theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** The app bar look handed to the editor: icon tint, header colour and title. */
public class ThemeColors {
    private final int foregroundColor;
    private final int headerColor;
    private final CharSequence titleText;

    public ThemeColors(int foregroundColor, int headerColor, CharSequence titleText) {
        this.foregroundColor = foregroundColor;
        this.headerColor = headerColor;
        this.titleText = titleText;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    /** A new drawable of the header colour (one per view that uses it). */
    public Drawable getHeaderBackground() {
        return new ColorDrawable(headerColor);
    }

    public CharSequence getTitleText() {
        return titleText;
    }
}
