/*
 * Displays one goods record with its box code, box quantity and picked count, and lets the user
 * confirm or cancel, optionally after editing the count. The configuration setters for edit mode,
 * width and field keys only store values, so they must be called before build, which reads them.
 * build looks up the views and fills the captions. It then calls bindGoods to fill the
 * configurable label/value rows from the key list, and shows the count either as fixed text or in
 * an input field depending on edit mode. Confirm reports the input field's text and cancel reports
 * a bare callback, each through its own listener.
 */
package com.telvodor.wms.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailDialog extends AppCompatDialog {
    /**
     * label1..label9 and value1..value9 form nine row slots that bindGoods fills by list position:
     * label1/value1 is slot 0 and label9/value9 is slot 8.
     */
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private TextView label5;
    private TextView label6;
    private TextView label7;
    private TextView label8;
    private TextView label9;
    private TextView value5;
    private TextView value1;
    private TextView value2;
    private TextView value6;
    private TextView value3;
    private TextView value4;
    private TextView value8;
    private TextView value7;
    private TextView value9;

    private LinearLayout detailsLayout;

    /**
     * Read only by build: false shows the count as plain text, true shows it in an editable field
     * pre-filled with the same value.
     */
    private boolean editMode = false;
    private InputListener inputListener;
    private CancelListener cancelListener;
    /**
     * Starts at 0 and is written into the window's layout width by build, so setDialogWidth has to
     * come before build to take effect.
     */
    private int dialogWidth;

    /**
     * The ordered keys to display. Each key's index picks the row slot, and the key itself is what
     * GoodsDisplayUtils turns into a caption and a value.
     */
    private List<String> fieldKeys;

    public GoodsDetailDialog(Context context) {
        super(context);
        //默认展示的字段
        fieldKeys = new ArrayList<>();
        // Until setFieldKeys replaces the list, exactly one key is shown, in slot 0.
        fieldKeys.add("2");
    }

    public String translate(String str) {
        return LanguageTranslator.getInstance().translate(str);
    }

    public String translateLabel(String str) {
        return LanguageTranslator.getInstance().translate(str) + "：";
    }

    @SuppressLint("SetTextI18n")
    public GoodsDetailDialog build(Goods goods, String count) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_goods_detail, null);
        // The layout ids are not in slot order: slot 0 (label1) is under stocktake_base_text2 and
        // slot 4 (label5) is under stocktake_base_text1. Moving a row in the layout therefore
        // means changing these lookups.
        this.label5 = view.findViewById(R.id.stocktake_base_text1);
        this.label1 = view.findViewById(R.id.stocktake_base_text2);
        this.label2 = view.findViewById(R.id.stocktake_base_text3);
        this.label6 = view.findViewById(R.id.stocktake_base_text4);
        this.label3 = view.findViewById(R.id.stocktake_base_text5);
        this.label4 = view.findViewById(R.id.stocktake_base_text6);
        this.label8 = view.findViewById(R.id.stocktake_base_text7);
        this.label7 = view.findViewById(R.id.stocktake_base_text8);
        this.label9 = view.findViewById(R.id.stocktake_base_text9);

        this.value5 = view.findViewById(R.id.stocktake_base_text10);
        this.value1 = view.findViewById(R.id.stocktake_base_text11);
        this.value2 = view.findViewById(R.id.stocktake_base_text12);
        this.value6 = view.findViewById(R.id.stocktake_base_text13);
        this.value3 = view.findViewById(R.id.stocktake_base_text14);
        this.value4 = view.findViewById(R.id.stocktake_base_text15);
        this.value8 = view.findViewById(R.id.stocktake_base_text16);
        this.value7 = view.findViewById(R.id.stocktake_base_text17);
        this.value9 = view.findViewById(R.id.stocktake_base_text18);

        TextView boxCodeView = view.findViewById(R.id.goods_detail_box_code_view);
        TextView quantityView = view.findViewById(R.id.goods_detail_quantity_view);
        TextView labelView = view.findViewById(R.id.goods_detail_label_view);
        Button confirmButton = view.findViewById(R.id.goods_detail_confirm_button);
        Button cancelButton = view.findViewById(R.id.goods_detail_cancel_button);
        cancelButton.setText(translate("取消"));
        confirmButton.setText(translate("确定"));
        EditText inputField = view.findViewById(R.id.goods_detail_input_field);
        this.detailsLayout = view.findViewById(R.id.goods_detail_details_layout);
        TextView label2View = view.findViewById(R.id.goods_detail_label2_view);
        label2View.setText(translateLabel("箱码"));
        TextView label4View = view.findViewById(R.id.goods_detail_label4_view);
        label4View.setText(translateLabel("箱规数量"));
        TextView labelLabelView = view.findViewById(R.id.goods_detail_label_label_view);
        labelLabelView.setText(translateLabel("已拣数量"));
        // Must run after the row views above are looked up, because bindGoods writes straight into
        // those fields.
        bindGoods(goods);
        boxCodeView.setText(goods.boxcode);
        quantityView.setText(NumberFormatUtil.formatInteger(goods.goods_num));
        labelView.setText(count);
        inputField.setText(count);
        // Both views receive the same count. In read-only mode the hidden input field still holds
        // it, so confirm reports the unchanged count unless edit mode let the user change it.
        labelView.setVisibility(this.editMode ? View.GONE : View.VISIBLE);
        inputField.setVisibility(this.editMode ? View.VISIBLE : View.GONE);

        // The field text is read when the button is pressed, so edits typed in edit mode are
        // included.
        confirmButton.setOnClickListener(v -> {
            if (this.inputListener != null) {
                this.inputListener.onInput(inputField.getText().toString());
                dismiss();
            }
        });

        cancelButton.setOnClickListener(v -> {
            if (this.cancelListener != null) {
                this.cancelListener.onCancel();
                dismiss();
            }
        });

        // With cancelling off, back and outside touches are ignored and the two buttons are the
        // way to close the dialog.
        setCancelable(false);
        setContentView(view);
        // The width stored at build time is applied here; calling setDialogWidth after build does
        // not change this window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;
        getWindow().setAttributes(params);
        return this;
    }

    public GoodsDetailDialog setEditMode(boolean editMode) {
        this.editMode = editMode;
        return this;
    }

    public GoodsDetailDialog setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
        return this;
    }

    public GoodsDetailDialog setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }


    public GoodsDetailDialog setDialogWidth(int width) {
        this.dialogWidth = width;
        return this;
    }

    //需要展示的字段
    public GoodsDetailDialog setFieldKeys(List<String> fieldKeys) {
        // The list is stored by reference as given, so later changes the caller makes to it are
        // seen by the next bindGoods call.
        this.fieldKeys = fieldKeys;
        return this;
    }

    /**
     * Precondition: build has already looked up the row views, since this writes into them
     * directly. The method walks fieldKeys by index, and index i fills slot i with
     * getFieldLabel(key) as caption and getFieldValue(key, goods) as text, then makes both
     * visible. For example, a three-key list fills label1/value1 through label3/value3 and leaves
     * slots 3 to 8 untouched. Rows are only ever made visible, never hidden, so a second call with
     * a shorter list leaves the earlier extra rows showing.
     */
    @SuppressLint("SetTextI18n")
    public void bindGoods(Goods goods) {
        GoodsDisplayUtils.normalizeGoods(goods);
        for (int i = 0; i < fieldKeys.size(); i++) {
            switch (i) {
                case 0:
                    label1.setText(GoodsDisplayUtils.getFieldLabel(fieldKeys.get(i)));
                    value1.setText(GoodsDisplayUtils.getFieldValue(fieldKeys.get(i), goods));
                    label1.setVisibility(View.VISIBLE);
                    value1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    label2.setText(GoodsDisplayUtils.getFieldLabel(fieldKeys.get(i)));
                    value2.setText(GoodsDisplayUtils.getFieldValue(fieldKeys.get(i), goods));
                    label2.setVisibility(View.VISIBLE);
                    value2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    label3.setText(GoodsDisplayUtils.getFieldLabel(fieldKeys.get(i)));
                    value3.setText(GoodsDisplayUtils.getFieldValue(fieldKeys.get(i), goods));
                    label3.setVisibility(View.VISIBLE);
                    value3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    label4.setText(GoodsDisplayUtils.getFieldLabel(fieldKeys.get(i)));
                    value4.setText(GoodsDisplayUtils.getFieldValue(fieldKeys.get(i), goods));
                    label4.setVisibility(View.VISIBLE);
                    value4.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    label5.setText(GoodsDisplayUtils.getFieldLabel(fieldKeys.get(i)));
                    value5.setText(GoodsDisplayUtils.getFieldValue(fieldKeys.get(i), goods));
                    label5.setVisibility(View.VISIBLE);
                    value5.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    label6.setText(GoodsDisplayUtils.getFieldLabel(fieldKeys.get(i)));
                    value6.setText(GoodsDisplayUtils.getFieldValue(fieldKeys.get(i), goods));
                    label6.setVisibility(View.VISIBLE);
                    value6.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    label7.setText(GoodsDisplayUtils.getFieldLabel(fieldKeys.get(i)));
                    value7.setText(GoodsDisplayUtils.getFieldValue(fieldKeys.get(i), goods));
                    label7.setVisibility(View.VISIBLE);
                    value7.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    label8.setText(GoodsDisplayUtils.getFieldLabel(fieldKeys.get(i)));
                    value8.setText(GoodsDisplayUtils.getFieldValue(fieldKeys.get(i), goods));
                    label8.setVisibility(View.VISIBLE);
                    value8.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    label9.setText(GoodsDisplayUtils.getFieldLabel(fieldKeys.get(i)));
                    value9.setText(GoodsDisplayUtils.getFieldValue(fieldKeys.get(i), goods));
                    label9.setVisibility(View.VISIBLE);
                    value9.setVisibility(View.VISIBLE);
                    break;
                // With ten or more keys, indexes from 9 upward land here and are dropped without
                // error.
                default:
                    break;
            }
        }
    }

    /**
     * Receives the input field's text as it stands when confirm is pressed, whether or not the
     * field was visible.
     */
    public interface InputListener {
        void onInput(String input);
    }

    public interface CancelListener {
        void onCancel();
    }

}
