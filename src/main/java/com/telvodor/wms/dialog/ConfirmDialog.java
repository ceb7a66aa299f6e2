/*
 * A confirmation dialog assembled through a Builder. The Builder collects options, and build()
 * copies them into the private constructor. onCreate then inflates the layout and initViews
 * applies the stored values and wires both buttons. Each button dismisses the dialog first and
 * then calls its listener if one was set. Button captions default to translated text when the
 * Builder is created.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.base.utils.LanguageTranslator;

@SuppressWarnings("unused")
public class ConfirmDialog extends AppCompatDialog {

    private final ConfirmListener confirmListener;
    private final CancelListener cancelListener;
    private final OnDismissListener dismissListener;
    private int width;
    private String title = "";
    private boolean showCancel;
    private boolean cancelable;
    private String confirmText = "";
    private String cancelText = "";
    private Drawable confirmBackground;
    private Drawable cancelBackground;

    /**
     * The only way to create the dialog, because both the Builder constructor and the dialog
     * constructor are private.
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private void initViews() {
        TextView buttonConfirm = findViewById(R.id.confirm_button);
        TextView buttonCancel = findViewById(R.id.cancel_button);
        TextView titleText = findViewById(R.id.dialog_title);
        LinearLayout rootView = findViewById(R.id.button_layout);
        LinearLayout dailogFooter=findViewById(R.id.dialog_footer);
        // Only the button row is used: the footer is always hidden, and the cancel button appears
        // only when showCancel is true.
        buttonCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        dailogFooter.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
        titleText.setText(title);
        buttonCancel.setText(cancelText);
        buttonConfirm.setText(confirmText);
        // When a background is null, the button keeps the one from the layout.
        if (confirmBackground != null) {
            buttonConfirm.setBackground(confirmBackground);
        }
        if (cancelBackground != null) {
            buttonCancel.setBackground(cancelBackground);
        }

        buttonConfirm.setOnClickListener(view -> {
            // dismiss() comes before the listener, so the dialog is already closing whatever the
            // listener does; with a null listener the click only closes it.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });

        buttonCancel.setOnClickListener(view -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });

        android.view.WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window takes 80% of the width given to the Builder, rounded down. For example, 1080
        // gives 864 pixels and 1000 gives 800.
        attributes.width = (int) Math.floor(0.8 * width);
        Window dialogWindow = getWindow();
        dialogWindow.setAttributes(attributes);
        // A transparent window background means only what the layout itself draws is visible
        // around the content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Decides whether the back key can close the dialog; the Builder default is true.
        setCancelable(cancelable);
        // Set here so that the dismiss listener also fires for dismissals caused by the two
        // buttons.
        setOnDismissListener(dismissListener);
    }

    /**
     * Shows the dialog and returns it, so builder(...).build().display() works in one chain.
     */
    public ConfirmDialog display() {
        show();
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        // Has to follow setContentView, because initViews looks up views that exist only once the
        // layout is inflated.
        initViews();
    }

    /**
     * Defaults when a setter is not called: cancelable and showCancel are true, the title is
     * empty, and the width is 0.
     */
    public static class Builder {
        private ConfirmListener confirmListener;
        private CancelListener cancelListener;
        private OnDismissListener dismissListener;
        private int width;
        private String title = "";
        private boolean cancelable = true;
        private Drawable confirmBackground;
        private Drawable cancelBackground;
        private String confirmText;
        private String cancelText;
        private boolean showCancel = true;
        private Context context;

        private Builder(Context context) {
            this.context = context;
            // Default captions are translated when the Builder is created; texts passed to
            // setConfirmText or setCancelText are used exactly as given.
            confirmText = LanguageTranslator.getInstance().translate("确定");
            cancelText = LanguageTranslator.getInstance().translate("取消");
        }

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

        public Builder setTitle(String text) {
            this.title = text;
            return this;
        }

        public Builder setConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setShowCancel(boolean flag) {
            this.showCancel = flag;
            return this;
        }

        public Builder setDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        /**
         * Creates the dialog but does not show it; call display() or show() afterwards.
         */
        public ConfirmDialog build() {
            return new ConfirmDialog(context, confirmListener, cancelListener, dismissListener, width,
                    title, cancelable, showCancel, confirmText, cancelText, confirmBackground, cancelBackground);
        }
    }

    private ConfirmDialog(Context context, ConfirmListener confirmListener, CancelListener cancelListener,
                          OnDismissListener listener, int width, String title, boolean cancelable, boolean showCancel,
                          String confireText, String cancelText, Drawable confirmBackground, Drawable cancelBackground) {
        super(context);
        this.confirmListener = confirmListener;
        this.width = width;
        this.title = title;
        this.showCancel = showCancel;
        this.cancelable = cancelable;
        this.cancelListener = cancelListener;
        this.dismissListener = listener;
        this.confirmText = confireText;
        this.cancelText = cancelText;
        this.confirmBackground = confirmBackground;
        this.cancelBackground = cancelBackground;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }
}
