/*
 * Shows a message with a single confirm button in a dialog of the given width that back and
 * outside touches cannot close. init builds the view, and the listener may be set before or after
 * it, since the listener is read at click time.
 */
package com.telvodor.wms.ui.dialog;

import android.content.Context;
import androidx.appcompat.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telvodor.wms.R;

public class RepeatDialog extends AppCompatDialog {

    private OnConfirmClickListener onConfirmClickListener;

    public RepeatDialog(Context context) {
        super(context);
    }

    public RepeatDialog init(String message, int screentWith) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_repeat, null);

        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        TextView tvMessage = view.findViewById(R.id.tv_message);

        // Confirm always dismisses, with or without a listener, so it is the user's way out of a
        // dialog that back and outside touches cannot close.
        btnConfirm.setOnClickListener(v -> {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onClick();
            }
            dismiss();
        });

        tvMessage.setText(message);
        setCancelable(false);
        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = screentWith;
        getWindow().setAttributes(params);

        return this;
    }


    public RepeatDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    public interface OnConfirmClickListener {
        void onClick();
    }
}
