/*
 * Asks for one line of text: setup inflates the layout and wires the buttons, setListener
 * registers the callback, and applyInput lets other code append text or submit a value directly.
 * The confirm button passes the field's current text to the listener, while submitting through
 * applyInput passes the given text instead. Because inputField is assigned only in setup, setup
 * has to run before show, dismiss or applyInput.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.base.utils.LanguageTranslator;

public class InputDialog2 extends AppCompatDialog {
    /**
     * Base for the dialog width, which setup sets to 80% of this value.
     */
    public int screenWidth;
    private EditText inputField;
    private TextView titleView, cancelButton, confirmButton;

    private OnInputListener listener;

    public InputDialog2(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
    }
    public static String translateButton(String input) {
        LanguageTranslator translator = LanguageTranslator.getInstance();
        return translator.translate(input);
    }

    public static String translateHint(String input) {
        LanguageTranslator translator = LanguageTranslator.getInstance();
        return translator.translate(input);
    }

    @Override
    public void dismiss() {
        // The soft keyboard is hidden right away using the input field's window token, and the
        // dialog itself closes 200 ms later; new Handler() binds to the calling thread's looper,
        // so dismiss must be called on a thread that has one, such as the UI thread.
        new Handler().postDelayed(() -> {
            super.dismiss();
        }, 200);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    /**
     * Each call inflates a fresh view and replaces the content; title and value are shown as
     * given, and only the hint and button texts go through the translator.
     */
    public InputDialog2 setup(String title, String value, int type) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input, null);
        titleView = view.findViewById(R.id.title);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        confirmButton = (TextView) view.findViewById(R.id.confirm);
        inputField = view.findViewById(R.id.input);

        titleView.setText(title);
        inputField.setText(value);
        inputField.setHint(translateHint("待输入"));
        confirmButton.setText(translateButton("确定"));
        cancelButton.setText(translateButton("取消"));
        // The listener receives the field text before dismiss runs; the dialog is dismissed even
        // when no listener is set.
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(inputField.getText().toString());
            }
            dismiss();
        });
        cancelButton.setOnClickListener(v -> this.dismiss());

        // 设置自定义样式
        setContentView(view);
        android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Example: a screen width of 1080 gives 864.0, and 1081 gives 864.8, which floors to 864.
        layoutParams.width = (int) Math.floor(screenWidth * 0.8);
        Window window = this.getWindow();
        window.setAttributes(layoutParams);
        // A fully transparent ColorDrawable removes the window's default background, so only the
        // inflated layout is visible.
        window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
        return this;
    }

    /**
     * Mode 0 appends and moves the cursor to the end, for example "AB" plus "C" gives "ABC" with
     * the cursor at 3; mode 1 submits; any other mode does nothing.
     */
    public void applyInput(String text, int mode) {
        switch (mode) {
            case 0: // 追加
                String finalText = inputField.getText().toString() + text;
                inputField.setText(finalText);
                inputField.setSelection(finalText.length());
                break;
            case 1: // 确定
                // With a listener the given text, not the field content, is reported and the
                // dialog closes; without one the text only replaces the field content and the
                // dialog stays open.
                if (listener != null) {
                    listener.onConfirm(text);
                    this.dismiss();
                } else {
                    inputField.setText(text);
                }
                break;
        }
    }

    public InputDialog2 setListener(OnInputListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnInputListener {
        void onConfirm(String data);
    }
}
