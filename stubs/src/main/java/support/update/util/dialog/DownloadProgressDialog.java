/*
 * Replacement for support.update's DownloadProgressDialog (not served): one progress dialog
 * (0..100) shown while an update downloads.
 */
package support.update.util.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public final class DownloadProgressDialog {
    private static ProgressDialog dialog;

    public static void show(Context context, String title, boolean cancelable) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(title);
        dialog.setMax(100);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void setProgress(int progress) {
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
