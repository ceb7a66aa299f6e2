/*
 * A dialog with one text field for entering a barcode, built through a Builder that holds two
 * listeners and a width. onCreate inflates the layout, and initViews translates the captions,
 * focuses the field and wires the buttons. Confirm passes the field text to its listener and then
 * dismisses. The overridden dismiss hides the soft keyboard at once and delays the real dismissal
 * by 200 ms.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.base.utils.LanguageTranslator;

@SuppressWarnings("unused")
public class InputDialog extends AppCompatDialog {
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;
    private EditText inputField;

    private int width;

    public static class Builder {
        private ConfirmListener confirmListener;
        private CancelListener cancelListener;
        private int width;
        private Context context;

        public Builder setConfirmListener(ConfirmListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelListener(CancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setWidth(int i) {
            this.width = i;
            return this;
        }

        private Builder(Context context) {
            this.context = context;
        }

        public InputDialog build() {
            return new InputDialog(context, confirmListener, cancelListener, width);
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private void initViews() {
        TextView buttonConfirm = findViewById(R.id.confirm_button);
        TextView buttonCancel = findViewById(R.id.cancel_button);
        LinearLayout rootView = findViewById(R.id.root_layout);

        inputField = findViewById(R.id.base_value_input);
        // Focusing the field means typed or scanned input goes straight into it.
        inputField.requestFocus();

        inputField.setHint(localize("请输入"));
        buttonConfirm.setText(localize("确定"));
        buttonCancel.setText(localize("取消"));
        TextView textView=findViewById(R.id.title);
        textView.setText(localize("请输入条形码"));

        // Both the listener call and the dismissal sit inside the null check, so with no confirm
        // listener the button leaves the dialog open.
        buttonConfirm.setOnClickListener(view -> {
            if (confirmListener != null) {
                confirmListener.onConfirm(inputField.getText().toString());
                InputDialog.this.dismiss();
            }
        });

        buttonCancel.setOnClickListener(view -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            InputDialog.this.dismiss();
        });

        // A tap on the root layout reports a cancel but does not dismiss the dialog.
        rootView.setOnClickListener(view -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The same sizing as ConfirmDialog: 80% of the given width, rounded down, so 720 becomes
        // 576 pixels.
        attributes.width = (int) Math.floor(0.8 * width);
        Window dialogWindow = getWindow();
        dialogWindow.setAttributes(attributes);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void dismiss() {
        // The real dismissal is posted 200 ms later on the current thread's looper, and meanwhile
        // the keyboard is hidden using the field's window token. This reads inputField, which
        // initViews assigns, so onCreate must already have run.
        new Handler().postDelayed(InputDialog.super::dismiss, 200);
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    public String localize(String target) {
        return LanguageTranslator.getInstance().translate(target);
    }

    /**
     * Needs the dialog to have been created, since inputField is assigned in onCreate. The cursor
     * is placed after the last character: "ABC" puts the selection at 3.
     */
    public void setInputText(String base) {
        inputField.setText(base);
        inputField.setSelection(base.length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates dialog_confirm, the same layout resource ConfirmDialog uses, but looks up the
        // ids root_layout, base_value_input and title inside it.
        setContentView(R.layout.dialog_confirm);
        initViews();
    }

    public InputDialog display() {
        show();
        return this;
    }

    private InputDialog(Context context, ConfirmListener confirmListener, CancelListener cancelListener, int width) {
        super(context);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.width = width;
    }

    public interface ConfirmListener {
        void onConfirm(String text);
    }

    public interface CancelListener {
        void onCancel();
    }
}
