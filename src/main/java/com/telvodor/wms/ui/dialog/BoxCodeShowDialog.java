/*
 * Shows one box-code record in a dialog that back and outside touches cannot close: the chosen
 * goods fields, the box code, its quantity and an already-picked count. The picked count appears
 * either as plain text or as an editable field. Callers chain setScreenWidth, setShowwhich and
 * setCanEdit before init, because init reads those fields while it builds the view.
 * setShowCancleBtn only works after init, since the cancel row is looked up there. Listeners are
 * read at click time, so they may be set before or after init, and showGoodInfo turns the
 * showWhich digits into visible title and value pairs.
 */
package com.telvodor.wms.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.appcompat.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

public class BoxCodeShowDialog extends AppCompatDialog {

    private int screenWidth;
    private TextView tvBarcode;
    private LinearLayout llCancle;
    /**
     * Digit code for the goods fields shown, read lowest digit first by showGoodInfo; the default
     * 2 shows only the goods name.
     */
    private int showWhich = 2;
    /**
     * When true the picked count is shown in an EditText the user can change; otherwise it is
     * read-only text.
     */
    private boolean canEdit = false;
    private OnSubmitClickListener mSubmitListener;
    private OnCancleClickListener mCancleListener;
    private TextView tvSpecNoTitle;
    private TextView tvGoodNameTitle;
    private TextView tvShortNameTitle;
    private TextView tvGoodNoTitle;
    private TextView tvSpecNameTitle;
    private TextView tvBaseUnitTitle;
    private TextView tvBarcodeTitle;
    private TextView tvSpecNo;
    private TextView tvGoodName;
    private TextView tvShortName;
    private TextView tvGoodNo;
    private TextView tvSpecName;
    private TextView tvBaseUnit;

    public BoxCodeShowDialog(Context context) {
        super(context);
    }

    /**
     * Must be called before init; init copies this value into the window's layout width, and a
     * later call does not resize the window.
     */
    public BoxCodeShowDialog setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        return this;
    }

    public BoxCodeShowDialog setShowwhich(int showwhich) {
        this.showWhich = showwhich;
        return this;
    }

    public BoxCodeShowDialog setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        return this;
    }

    @SuppressLint("SetTextI18n")
    public BoxCodeShowDialog init(Goods good, String havePickNum) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_boxcode_show, null);

        tvSpecNoTitle = view.findViewById(R.id.tv_spec_no_title);
        tvGoodNameTitle = view.findViewById(R.id.tv_good_name_title);
        tvShortNameTitle = view.findViewById(R.id.tv_short_name_title);
        tvGoodNoTitle = view.findViewById(R.id.tv_good_no_title);
        tvSpecNameTitle = view.findViewById(R.id.tv_good_spec_name_title);
        tvBaseUnitTitle = view.findViewById(R.id.tv_good_base_unit_title);
        tvBarcodeTitle = view.findViewById(R.id.tv_good_barcode_title);

        tvSpecNo = view.findViewById(R.id.tv_spec_no);
        tvGoodName = view.findViewById(R.id.tv_good_name);
        tvShortName = view.findViewById(R.id.tv_short_name);
        tvGoodNo = view.findViewById(R.id.tv_good_no);
        tvSpecName = view.findViewById(R.id.tv_good_spec_name);
        tvBaseUnit = view.findViewById(R.id.tv_good_base_unit);
        tvBarcode = view.findViewById(R.id.tv_good_barcode);

        tvBarcode = view.findViewById(R.id.tv_good_barcode);
        TextView tvBoxCode = view.findViewById(R.id.tv_boxcode);
        TextView tvBoxcodeNum = view.findViewById(R.id.tv_boxcode_num);
        TextView tvHavePickedNum = view.findViewById(R.id.tv_havepick_num);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        Button btnCancle = view.findViewById(R.id.btn_cancel);
        EditText etHavePickNum = view.findViewById(R.id.et_havepick_num);
        llCancle = view.findViewById(R.id.ll_cancle);


        // Runs before the setText calls below and consumes showWhich, leaving it 0.
        showGoodInfo(good);
        tvBoxCode.setText(good.boxcode);
        tvBoxcodeNum.setText(FloatToInt.FtoI(good.goods_num) + "");
        tvHavePickedNum.setText(havePickNum);
        etHavePickNum.setText(havePickNum);
        // Both views get havePickNum and only one is visible, so the EditText always holds a value
        // to submit, even when editing is off.
        tvHavePickedNum.setVisibility(canEdit ? View.GONE : View.VISIBLE);
        etHavePickNum.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        // Submits the EditText text, which is the unchanged havePickNum when canEdit is false. The
        // dialog dismisses only when a listener is set; with none, the click leaves the
        // non-cancelable dialog open.
        btnConfirm.setOnClickListener(v -> {
            if (mSubmitListener != null) {
                mSubmitListener.onSubmit(etHavePickNum.getText().toString());
                dismiss();
            }
        });
        btnCancle.setOnClickListener(v -> {
            if (mCancleListener != null) {
                mCancleListener.onCancle();
                dismiss();
            }
        });
        setCancelable(false);
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = screenWidth;
        getWindow().setAttributes(params);
        return this;
    }

    /**
     * Throws NullPointerException if called before init, because llCancle is only assigned there.
     */
    public BoxCodeShowDialog setShowCancleBtn() {
        llCancle.setVisibility(View.VISIBLE);
        return this;
    }

    public BoxCodeShowDialog setOnClickConfirm(OnSubmitClickListener listener) {
        this.mSubmitListener = listener;
        return this;
    }

    public BoxCodeShowDialog setOnClickCancle(OnCancleClickListener listener) {
        this.mCancleListener = listener;
        return this;
    }

    /**
     * Walks showWhich one decimal digit at a time from the lowest: 1 spec no, 2 goods name, 3
     * short name, 4 goods no, 5 spec name, 6 base unit, 7 barcode. The digits 0, 8 and 9, and
     * every digit of a negative value, fall to the default and show the goods name. Example: 471
     * shows spec no (1), then barcode (7), then goods no (4). The loop divides showWhich down to
     * 0, so a second call changes nothing. Fields not picked keep the visibility the layout gives
     * them.
     */
    public void showGoodInfo(Goods good) {
        ShowGoodInfoUnitls.setNotNull(good);

        while (showWhich != 0) {
            switch (showWhich % 10) {
                case 1:
                    tvSpecNoTitle.setVisibility(View.VISIBLE);
                    tvSpecNo.setVisibility(View.VISIBLE);
                    tvSpecNo.setText(good.spec_no);
                    break;
                case 2:
                    tvGoodNameTitle.setVisibility(View.VISIBLE);
                    tvGoodName.setVisibility(View.VISIBLE);
                    tvGoodName.setText(good.goods_name);
                    break;
                case 3:
                    tvShortNameTitle.setVisibility(View.VISIBLE);
                    tvShortName.setVisibility(View.VISIBLE);
                    tvShortName.setText(good.short_name);
                    break;
                case 4:
                    tvGoodNoTitle.setVisibility(View.VISIBLE);
                    tvGoodNo.setVisibility(View.VISIBLE);
                    tvGoodNo.setText(good.goods_no);
                    break;
                case 5:
                    tvSpecNameTitle.setVisibility(View.VISIBLE);
                    tvSpecName.setVisibility(View.VISIBLE);
                    tvSpecName.setText(good.spec_name);
                    break;
                case 6:
                    tvBaseUnitTitle.setVisibility(View.VISIBLE);
                    tvBaseUnit.setVisibility(View.VISIBLE);
                    tvBaseUnit.setText(good.base_unit);
                    break;
                case 7:
                    tvBarcodeTitle.setVisibility(View.VISIBLE);
                    tvBarcode.setVisibility(View.VISIBLE);
                    tvBarcode.setText(good.barcode);
                    break;
                default:
                    tvGoodNameTitle.setVisibility(View.VISIBLE);
                    tvGoodName.setVisibility(View.VISIBLE);
                    tvGoodName.setText(good.goods_name);
                    break;
            }
            showWhich = showWhich / 10;
        }
    }

    public interface OnSubmitClickListener {
        void onSubmit(String num);
    }

    public interface OnCancleClickListener {
        void onCancle();
    }
}
