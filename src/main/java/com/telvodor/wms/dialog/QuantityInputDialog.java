/*
 * Prompts for a quantity in a dialog that also shows up to nine label/value rows describing a
 * Goods item. The constructor only stores the screen width. show inflates the layout, wires the
 * buttons, sets the content view, sizes the window to 80% of that width and returns the dialog,
 * but it never puts the window on screen itself. Mode 0 accepts whole numbers and shows only the
 * policy name; any other mode accepts decimals and fills rows from a field-name list through
 * GoodsDisplayUtils. On confirm, empty input goes to the ErrorListener; otherwise the raw text
 * goes to the ConfirmListener and the dialog is dismissed. Dismissal hides the keyboard at once
 * and closes the window 200 ms later.
 */
package com.telvodor.wms.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.R;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class QuantityInputDialog extends AppCompatDialog {
    private TextView label0;
    private TextView value0;
    private TextView label1;
    private TextView value1;
    private TextView label2;
    private TextView value2;
    private TextView label3;
    private TextView value3;
    private TextView label4;
    private TextView value4;
    private TextView label5;
    private TextView value5;
    private TextView label6;
    private TextView value6;
    private TextView label7;
    private TextView value7;
    private TextView label8;
    private TextView value8;
    private TextView spareView;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;
    private EditText inputField;
    private ConfirmListener confirmListener;
    private ErrorListener errorListener;
    /**
     * Width in pixels; show uses it to size the window to 80%.
     */
    public int screenWidth;
    /**
     * 0 selects whole-number input with the policy-name row; any other value selects decimal input
     * with the configurable rows.
     */
    private int inputMode = 0;

    public QuantityInputDialog(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
    }

    public static String localize(String cnStr) {
        return LanguageTranslator.getInstance().translate(cnStr);
    }

    public static String localizeUnit(String cnStr) {
        return LanguageTranslator.getInstance().translate(cnStr);
    }

    /**
     * Translates the text and appends a full-width colon, the label format used for every row.
     */
    public static String localizeLabel(String cnStr) {
        return localize(cnStr) + "：";
    }

    @SuppressLint("SetTextI18n")
    private void fillRows(List<String> list, Goods goods) {
        for (int i = 0; i < list.size(); i++) {
            switch (i) {
                case 0:
                    label0.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    value0.setText(GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    label0.setVisibility(View.VISIBLE);
                    value0.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    label1.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    value1.setText(GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    label1.setVisibility(View.VISIBLE);
                    value1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    label2.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    value2.setText(GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    label2.setVisibility(View.VISIBLE);
                    value2.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    label3.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    value3.setText(GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    label3.setVisibility(View.VISIBLE);
                    value3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    label4.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    value4.setText(GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    label4.setVisibility(View.VISIBLE);
                    value4.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    label5.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    value5.setText(GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    label5.setVisibility(View.VISIBLE);
                    value5.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    label6.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    value6.setText(GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    label6.setVisibility(View.VISIBLE);
                    value6.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    label7.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    value7.setText(GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    label7.setVisibility(View.VISIBLE);
                    value7.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    label8.setText(GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    value8.setText(GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    label8.setVisibility(View.VISIBLE);
                    value8.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        // new Handler() binds to the calling thread's looper, so dismiss must be called from a
        // thread with a looper, such as the UI thread. The real dismissal waits 200 ms while the
        // keyboard is hidden right away.
        new Handler().postDelayed(() -> {
            super.dismiss();
        }, 200);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // inputField is assigned only in show, so show must have run before dismiss is called.
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    public QuantityInputDialog show(String defaultValue, int mode, List<String> list, Goods goods) {
        inputMode = mode;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_simple_quantity_input,
                null);
        label4 = view.findViewById(R.id.label4);
        // Rows 0, 5 and 7 use the one_, two_ and three_ ids of the layout; the other rows use
        // labelN and valueN ids.
        label0 = view.findViewById(R.id.one_label_txt);
        label1 = view.findViewById(R.id.label1);
        label5 = view.findViewById(R.id.two_label_txt);
        label2 = view.findViewById(R.id.label2);
        label3 = view.findViewById(R.id.label3);
        label7 = view.findViewById(R.id.three_label_txt);
        label6 = view.findViewById(R.id.label6);
        label8 = view.findViewById(R.id.label8);
        value4 = view.findViewById(R.id.value4);
        value0 = view.findViewById(R.id.one_value_txt);
        value1 = view.findViewById(R.id.value1);
        value5 = view.findViewById(R.id.two_value_txt);
        value2 = view.findViewById(R.id.value2);
        value3 = view.findViewById(R.id.value3);
        value7 = view.findViewById(R.id.three_value_txt);
        value6 = view.findViewById(R.id.value6);
        spareView = view.findViewById(R.id.spare_view);
        value8 = view.findViewById(R.id.value8);
        cancelButton = view.findViewById(R.id.cancel_button);
        confirmButton = view.findViewById(R.id.confirm_button);
        titleView = view.findViewById(R.id.title);
        inputField = view.findViewById(R.id.input_num_view);
        inputField.setText(defaultValue);
        inputField.setHint(localizeUnit("待输入数量"));
        confirmButton.setText(localize("确定"));
        cancelButton.setText(localize("取消"));
        // Mode 0 reads goods.policy_name, so goods must be non-null. The other mode passes list to
        // fillRows, so list must be non-null there.
        if (inputMode == 0) {
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
            label0.setText(localizeLabel("策略名称"));
            value0.setText(goods.policy_name);
            label0.setVisibility(View.VISIBLE);
            value0.setVisibility(View.VISIBLE);
        } else {
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            fillRows(list, goods);
        }
        confirmButton.setOnClickListener(v -> {
            // Empty input leaves the dialog open and only reports the error message.
            if (StringUtil.isEmpty(inputField.getText().toString())) {
                errorListener.onError(localizeUnit("数量不能为空"));
                return;
            }
            if (confirmListener != null) {
                confirmListener.onConfirm(inputField.getText().toString());
            }
            // Dismissal comes after onConfirm, so the listener gets the value before the keyboard
            // and window close.
            dismiss();
        });
        cancelButton.setOnClickListener(v -> {
            dismiss();
        });
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a screenWidth of 1080 gives floor(864.0) = 864 pixels.
        params.width = (int) Math.floor(screenWidth * 0.8);
        Window window = getWindow();
        window.setAttributes(params);
        // A transparent window background lets the layout's own background decide how the dialog's
        // edges look.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public QuantityInputDialog setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public QuantityInputDialog setErrorListener(ErrorListener confirmListener) {
        this.errorListener = confirmListener;
        return this;
    }

    public interface ErrorListener {
        void onError(String msg);
    }

    public interface ConfirmListener {
        void onConfirm(String value);
    }
}
