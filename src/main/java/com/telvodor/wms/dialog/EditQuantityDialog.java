/*
 * Shows a modal prompt for editing a picked count and hands the typed text back through callbacks.
 * The caller constructs it with a window width, attaches listeners, then calls build with the
 * starting count. build inflates the layout, fills the translated captions, pre-fills and selects
 * the count, and applies the width. Pressing confirm with an empty field sends a translated
 * message to the error listener and leaves the dialog open; otherwise the text goes to the confirm
 * listener and the dialog closes.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.StringUtil;

public class EditQuantityDialog extends AppCompatDialog {
    private ConfirmListener confirmListener;
    private ErrorListener errorListener;

    private int dialogWidth = 0;

    public EditQuantityDialog(Context context,int width){
        super(context);
        this.dialogWidth = width;
    }

    public EditQuantityDialog build(String count){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_quantity, null);
        EditText inputField = view.findViewById(R.id.edit_quantity_input_field);
        TextView confirmButton = view.findViewById(R.id.edit_quantity_confirm_button);
        TextView textView01 = view.findViewById(R.id.image_preview_remark_view);
        TextView label1 = view.findViewById(R.id.edit_quantity_label1);
        textView01.setText(LanguageTranslator.getInstance().translate("修改已拣数量"));
        label1.setText(LanguageTranslator.getInstance().translate("已拣")+"：");
        confirmButton.setText(LanguageTranslator.getInstance().translate("确定"));
        // Both listeners are read when the button is pressed, not when build runs, so they can be
        // attached before or after build.
        confirmButton.setOnClickListener(v ->{
            if(StringUtil.isEmpty(inputField.getText().toString())){
                if(this.errorListener != null){
                    this.errorListener.onError(LanguageTranslator.getInstance().translate("不能为空"));
                }
            } else {
                if(this.confirmListener != null){
                    this.confirmListener.onConfirm(inputField.getText().toString());
                }
                dismiss();
            }
        });

        inputField.setText(count);
        inputField.requestFocus();
        // Selecting the pre-filled count lets the first keystroke replace it instead of appending
        // to it.
        inputField.selectAll();

        setContentView(view);
        // With cancelling off, back and outside touches don't close the dialog, so only a confirm
        // with a non-empty field does.
        setCancelable(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;
        getWindow().setAttributes(params);
        return this;
    }

    public EditQuantityDialog setConfirmListener(ConfirmListener confirmListener){
        this.confirmListener = confirmListener;
        return this;
    }

    public EditQuantityDialog setErrorListener(ErrorListener errorListener){
        this.errorListener = errorListener;
        return this;
    }

    public interface ConfirmListener {
        void onConfirm(String count);
    }

    public interface ErrorListener {
        void onError(String str);
    }
}
