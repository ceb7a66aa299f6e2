/*
 * Shows a message with a single translated retry button in a non-cancelable dialog; show sets the
 * text, applies the caller's width and returns the dialog, and pressing retry runs the
 * RetryListener, if one is set, before dismissing.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.network.R;

public class RetryDialog extends AppCompatDialog {
    private RetryListener listener;

    public RetryDialog(Context context) {
        super(context);
    }

    /**
     * title becomes the hint text, and dialogWidth is the window width applied through the layout
     * params.
     */
    public RetryDialog show(String title, int dialogWidth) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_retry, null);
        Button retryButton = view.findViewById(R.id.retry_button);
        TextView titleView = view.findViewById(R.id.text_hint);
        retryButton.setText(LanguageTranslator.getInstance().translate("重试"));
        // The listener runs before dismiss, so a retry can start while the dialog is still
        // showing.
        retryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry();
            }
            dismiss();
        });
        titleView.setText(title);
        // With cancel disabled, the retry button is the only way the user can close the dialog.
        setCancelable(false);
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;
        getWindow().setAttributes(params);
        return this;
    }

    public RetryDialog setRetryListener(RetryListener listener) {
        this.listener = listener;
        return this;
    }

    public interface RetryListener {
        void onRetry();
    }
}
