package common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Shows the app's confirmation dialogs. */
public final class DialogUtils {
    private DialogUtils() {
    }

    /**
     * Shows a message dialog whose positive button runs onPositive. A null title shows none;
     * showCancel adds a Cancel button that only closes the dialog.
     */
    public static AlertDialog showDialog(Context context, String title, String message, String positiveText,
                                         boolean cancelable, boolean showCancel, DialogInterface.OnClickListener onPositive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, onPositive)
                .setCancelable(cancelable);
        if (title != null) builder.setTitle(title);
        if (showCancel) builder.setNegativeButton(android.R.string.cancel, null);
        return builder.show();
    }
}
