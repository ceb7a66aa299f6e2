/*
 * Shows an error message in a dialog that the back key cannot close, with the message scrollable
 * inside its text view. The confirm button dismisses the dialog and then calls ClickSureListener,
 * which may be set any time before the tap.
 */
package com.telvodor.wms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvodor.wms.R;

public class ShowErrorDialog extends Dialog {

    private ClickSureListener clickSureListener;

    public void setClickSureListener(ClickSureListener clickSureListener) {
        this.clickSureListener = clickSureListener;
    }

    private Context mContext;
    private String message;

    /**
     * message is stored before init, since init writes it into the text view; the width is applied
     * to the window afterwards.
     */
    public ShowErrorDialog(@NonNull Context context, String message, int width) {
        super(context);
        this.message = message;
        mContext = context;

        init();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        getWindow().setAttributes(layoutParams);
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_error, null);

        TextView tvMessage = view.findViewById(R.id.tv_errorMessage);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(view);

        setCancelable(false);

        tvMessage.setText(message);
        // Lets the text view scroll its message when the text is longer than fits.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvSure.setOnClickListener(v -> {
            // Dismiss runs first; without a listener, the tap only closes the dialog.
            dismiss();
            if (clickSureListener != null)
                ShowErrorDialog.this.clickSureListener.click();
        });
    }

    public interface ClickSureListener {
        void click();
    }
}
