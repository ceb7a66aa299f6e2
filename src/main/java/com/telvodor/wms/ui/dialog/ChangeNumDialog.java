/*
 * Asks the user for a new number in a dialog that back and outside touches cannot close, prefilled
 * with the current value. Callers set the listener and the error toast, then call init, which
 * builds the view and sizes the window to the width passed to the constructor. Submitting hands
 * the text on as a string without checking that it is numeric.
 */
package com.telvodor.wms.ui.dialog;

import android.content.Context;
import androidx.appcompat.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.utils.TextUtils;

public class ChangeNumDialog extends AppCompatDialog {

    private OnConfirmListener mOnConfirmListener;
    private int mScreenWidth = 0;
    private Context mContext;
    private ToastError toastError;

    public ChangeNumDialog(Context context, int screenWidth) {
        super(context);
        mContext = context;
        mScreenWidth = screenWidth;
    }

    public ChangeNumDialog setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
        return this;
    }

    public ChangeNumDialog setToastError(ToastError toastError) {
        this.toastError = toastError;
        return this;
    }

    public ChangeNumDialog init(String num) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_num, null); //获取布局
        EditText editText = view.findViewById(R.id.et_picked_num);
        TextView tvSubmit = view.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(v -> {
            // Non-empty text goes to the listener, and the dialog closes even when no listener is
            // set. Empty text keeps the dialog open and is only reported through toastError when
            // one is set.
            if (!TextUtils.empty(editText.getText().toString())) {
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm(editText.getText().toString());
                }
                dismiss();
            } else {
                if (toastError != null) {
                    toastError.toast("不能为空");
                }
            }
        });
        editText.setText(num);
        // Focus plus select-all lets the first keystroke replace the prefilled number.
        editText.requestFocus();
        editText.selectAll();
        setContentView(view);
        setCancelable(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = mScreenWidth;
        getWindow().setAttributes(params);
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(String num);
    }

    public interface ToastError {
        void toast(String text);
    }
}
