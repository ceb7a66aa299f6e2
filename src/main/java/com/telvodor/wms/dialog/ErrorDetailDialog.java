/*
 * Shows a modal dialog with a translated title, a scrollable error message and one confirm button.
 * A caller gets a Builder from newBuilder, sets the message, width and dismiss listener, calls
 * build() and then display(). The views are wired in onCreate, which Android runs on the first
 * show. Confirm runs the optional callback and then dismiss(), which closes the window 200 ms
 * later, and the dismiss listener fires after that.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.base.utils.LanguageTranslator;

public class ErrorDetailDialog extends AppCompatDialog {
    private final OnConfirmListener callback;
    private final int width;
    private final String message;
    private final DialogInterface.OnDismissListener dismissListener;

    public ErrorDetailDialog(Context context, OnConfirmListener callback, int width, String message, OnDismissListener dismissListener) {
        super(context);
        this.callback = callback;
        this.width = width;
        this.message = message;
        this.dismissListener = dismissListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Looks the key up in the shared LanguageTranslator. It is static, so it can be called without
     * a dialog instance.
     */
    public static String localize(String key){
        return LanguageTranslator.getInstance().translate(key);
    }

    /**
     * Runs after setContentView in onCreate because each findViewById here returns null until the
     * layout is set.
     */
    private void initView() {
        TextView title = findViewById(R.id.dialog_title);
        title.setText(localize("错误信息详情"));
        TextView confirmButton = findViewById(R.id.fatal_dialog_confirm);
        TextView messageView = findViewById(R.id.fatal_dialog_message);
        confirmButton.setText(localize("确定"));
        confirmButton.setOnClickListener(view -> {
            if(callback != null)
                callback.onConfirm();
            dismiss();
        });

        // The listener runs only when the delayed super.dismiss() actually closes the window, not
        // when dismiss() is first called.
        setOnDismissListener(dismissListener);

        messageView.setText(message);
        // Lets a long message scroll inside the TextView instead of being cut off.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window is 90% of the given width, rounded down, so a width of 1080 gives 972 px. An
        // unset Builder width of 0 gives 0.
        layoutParams.width = (int)Math.floor(width * 0.9);
        Window window = getWindow();
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside touches do not close the dialog, so confirm is the only way
        // out.
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        //Dialog消失
        Handler handler = new Handler();
        // Handler() binds to the calling thread's Looper, so dismiss() must be called on a thread
        // that has one, normally the main thread. The window stays up for 200 ms before it closes.
        handler.postDelayed(() -> {
            super.dismiss();
        }, 200);
    }

    /**
     * Shows the dialog and returns it, so a caller can build, show and keep a reference in one
     * chain.
     */
    public ErrorDetailDialog display(){
        show();
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fatal_error_dialog);
        initView();
    }

    public static class Builder{
        private String message;//弹框消息
        private Context context;
        private DialogInterface.OnDismissListener dismissListener;
        private int width;
        private OnConfirmListener callback;

        /**
         * Fields that were never set keep their defaults: null message, null listener and width 0.
         * The builder has no setter for callback, so callback is always null here.
         */
        public ErrorDetailDialog build(){
            return new ErrorDetailDialog(context, callback, width, message, dismissListener);
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener){
            this.dismissListener = listener;
            return this;
        }

        public Builder setWidth(int width){
            this.width = width;
            return this;
        }

        /**
         * Private, so instances come only from newBuilder.
         */
        private Builder(Context context){
            this.context = context;
        }
    }

    public interface OnConfirmListener{
        void onConfirm();
    }
}
