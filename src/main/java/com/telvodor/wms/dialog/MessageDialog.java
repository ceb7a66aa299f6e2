/*
 * Shows up to two messages and up to two buttons, hiding each view whose text is empty.
 * build(firstB, secondS, firstBS, secondBS) puts firstB in secondText and secondS in firstText;
 * firstBS labels the confirm button and secondBS labels the cancel button. Each button calls its
 * listener if one is set and then always dismisses. setCancelableOption must come before build,
 * which copies the flag into setCancelable; the flag defaults to false.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import com.telvodor.wms.R;

public class MessageDialog extends AppCompatDialog {
    TextView firstText;
    TextView secondText;
    Button secondButton;
    Button firstButton;

    public int dialogWidth;
    private boolean cancelableFlag = false;

    /**
     * These listeners can be set through the public fields or the setters; either way they are
     * read when a button is clicked.
     */
    public ConfirmListener confirmListener;
    public CancelListener cancelListener;

    public MessageDialog(Context context, int width) {
        super(context);
        this.dialogWidth = width;
    }

    public MessageDialog build(String firstB, String secondS, String firstBS, String secondBS) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_message, null);
        this.firstText = dialogView.findViewById(R.id.message_first_text);
        this.secondText = dialogView.findViewById(R.id.message_second_text);
        this.secondButton = dialogView.findViewById(R.id.message_second_button);
        this.firstButton = dialogView.findViewById(R.id.message_first_button);

        // TextUtils.isEmpty treats both null and "" as empty. For example, build("", "Saved",
        // "OK", "") shows only firstText reading Saved and firstButton labelled OK.
        this.firstText.setVisibility(TextUtils.isEmpty(secondS) ? View.GONE : View.VISIBLE);
        this.secondText.setVisibility(TextUtils.isEmpty(firstB) ? View.GONE : View.VISIBLE);
        this.firstButton.setVisibility(TextUtils.isEmpty(firstBS) ? View.GONE : View.VISIBLE);
        this.secondButton.setVisibility(TextUtils.isEmpty(secondBS) ? View.GONE : View.VISIBLE);
        this.firstText.setText(secondS);
        this.secondText.setText(firstB);
        this.firstButton.setText(firstBS);
        this.secondButton.setText(secondBS);

        this.firstButton.setOnClickListener(v -> {
            if (this.confirmListener != null) {
                this.confirmListener.onConfirm();
            }
            dismiss();
        });

        this.secondButton.setOnClickListener(v -> {
            if (this.cancelListener != null) {
                this.cancelListener.onCancel();
            }
            dismiss();
        });

        // With the default false, back and outside touches do nothing, and only a button closes
        // the dialog.
        this.setCancelable(this.cancelableFlag);

        setContentView(dialogView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;
        getWindow().setAttributes(params);
        return this;
    }

    public MessageDialog setCancelableOption(boolean option) {
        this.cancelableFlag = option;
        return this;
    }

    public MessageDialog setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public MessageDialog setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
