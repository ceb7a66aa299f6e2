/*
 * Shows a titled message dialog with one confirm button whose click is reported through
 * dialogClickListener. The dialog is kept in a static field, so each call first dismisses any
 * dialog still showing from an earlier call.
 */
package com.telvodor.wms.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

public class DialogUtils {
    /**
     * Static, so every DialogUtils instance shares this one reference.
     */
    private   static AlertDialog mAlertDialog;

    public void showerrordialog(Context context, String message, boolean cancelable, String title,dialogClickListener mlistener) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        // Built on the caller's context; a non-activity context needs a system alert type to be shown
        // at all.
        mAlertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("确定", (dialog, which) -> {
                    // mlistener must be non-null because it is called on the click, and it runs
                    // before the dialog closes.
                    mlistener.positiveClick();
                    mAlertDialog.dismiss();
                })
                .create();
        if (!(context instanceof Activity)) {
            mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        mAlertDialog.show();
    }


    public interface dialogClickListener {
        void positiveClick();
    }
}
