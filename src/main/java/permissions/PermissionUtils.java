package permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Runtime permission checks. */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /** Whether the app holds the permission. */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
