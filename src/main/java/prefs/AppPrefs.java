package prefs;

import android.content.Context;

/** App-level flags kept in {@link PrefsUtils}. */
public final class AppPrefs {
    private static final String KEY_FIRST_RUN = "firstRun";

    private AppPrefs() {
    }

    /** True on the first call ever (the editor then demonstrates its scrolling footer); records the run. */
    public static boolean isFirstRun(Context context) {
        boolean first = PrefsUtils.getInt(context, KEY_FIRST_RUN, 1) == 1;
        if (first) PrefsUtils.putInt(context, KEY_FIRST_RUN, 0);
        return first;
    }
}
