package panel;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/** The editor's loading feedback: a progress dialog while an image loads, a toast when it fails. */
public class EditorPanel {
    private final Context context;
    private ProgressDialog progressDialog;

    public EditorPanel(Context context) {
        this.context = context;
    }

    public void showLoading() {
        dismiss();
        progressDialog = ProgressDialog.show(context, null, "Loading ...", true, false);
    }

    public void hideLoading() {
        dismiss();
    }

    /** Tells the user the image could not be loaded. */
    public void showError() {
        Toast.makeText(context, "Could not load the image", Toast.LENGTH_LONG).show();
    }

    /** Closes the progress dialog if one is shown. */
    public void dismiss() {
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
    }
}
