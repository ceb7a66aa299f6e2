/*
 * Shows a counting prompt with a title, a content line, a count and an input field, and reports
 * the typed text back when confirmed. build takes every display value at once, including the
 * EditText input type. It also reads the goods info, cancelable and single-button fields, which
 * must already hold their values. Each button notifies its listener if one is present, hides the
 * soft keyboard and then dismisses. In single-button mode, one confirm button replaces the
 * confirm/cancel pair and behaves exactly like the paired confirm.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.StringUtil;

public class LocationCheckDialog extends AppCompatDialog {
    private TextView goodsInfoView;
    private TextView label1;
    private TextView countView;
    private EditText inputView;
    private Button cancelButton;
    private Button confirmButton;
    private Button singleConfirmButton;
    private TextView titleView;
    /**
     * Stored by setGoodsInfo, which must be called before build. When non-empty it replaces the
     * translated caption in the goods info view; when empty or null the caption stays.
     */
    private String goodsInfo;
    private LinearLayout tipLayout;
    private InputListener inputListener;
    private CancelListener cancelListener;
    /**
     * Passed to setCancelable by build. At its default true, back and outside touches close the
     * dialog without calling either listener.
     */
    private boolean cancelable = true;
    /**
     * When true, build hides the two-button pair and shows the single confirm button. At its
     * default false the buttons keep the visibility the layout gives them.
     */
    private boolean singleButtonMode = false;

    public int dialogWidth;

    public LocationCheckDialog(Context context, int width) {
        super(context);
        this.dialogWidth = width;
    }

    public String translate(String label) {
        return LanguageTranslator.getInstance().translate(label);
    }

    public String translateLabel(String label) {
        return LanguageTranslator.getInstance().translate(label) + "：";
    }

    public LocationCheckDialog build(String title, String inputText, String content, String count, Boolean showTip, int inputType) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_location_check, null);
        this.titleView = dialogView.findViewById(R.id.location_check_title_view);
        this.label1 = dialogView.findViewById(R.id.location_check_label1);
        this.countView = dialogView.findViewById(R.id.location_check_count_view);
        this.inputView = dialogView.findViewById(R.id.location_check_input_view);
        this.cancelButton = dialogView.findViewById(R.id.location_check_cancel_button);
        this.confirmButton = dialogView.findViewById(R.id.location_check_confirm_button);
        this.singleConfirmButton = dialogView.findViewById(R.id.location_check_single_confirm_button);
        this.goodsInfoView = dialogView.findViewById(R.id.image_preview_remark_view);
        this.tipLayout = dialogView.findViewById(R.id.location_check_tip_layout);
        // These translated texts act as defaults only: title and count overwrite titleView and
        // countView a few lines below, and goodsInfo overwrites goodsInfoView when it is
        // non-empty.
        this.titleView.setText(translate("货位清点"));
        this.goodsInfoView.setText(translateLabel("货品信息"));
        this.countView.setText(translateLabel("清点数量"));
        this.confirmButton.setText(translate("确定"));
        this.cancelButton.setText(translate("取消"));
        this.singleConfirmButton.setText(translate("确定"));
        if (!StringUtil.isEmpty(goodsInfo)) {
            this.goodsInfoView.setText(goodsInfo);
        }

        // showTip is a boxed Boolean, so passing null throws when it is unboxed; true leaves the
        // tip layout as inflated.
        if (!showTip) {
            this.tipLayout.setVisibility(View.GONE);
        }
        // An empty or null title hides the title row.
        this.titleView.setVisibility(StringUtil.isEmpty(title) ? View.GONE : View.VISIBLE);
        this.titleView.setText(title);
        this.label1.setText(content);
        this.countView.setText(count);
        // Takes android.text.InputType flags, for example a numeric class so that a number
        // keyboard comes up.
        this.inputView.setInputType(inputType);
        this.inputView.setText(inputText);

        // The keyboard is hidden before dismiss, while the input view is still attached to the
        // dialog window whose token is used.
        this.confirmButton.setOnClickListener(v -> {
            if (this.inputListener != null) {
                this.inputListener.onInput(this.inputView.getText().toString());
            }
            ((InputMethodManager) inputView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(inputView.getWindowToken(), 2);
            dismiss();
        });

        this.cancelButton.setOnClickListener(v -> {
            if (this.cancelListener != null) {
                this.cancelListener.onCancel();
            }
            ((InputMethodManager) inputView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(inputView.getWindowToken(), 2);
            dismiss();
        });

        // Runs the same steps as the paired confirm, so the listener sees identical input in
        // either mode.
        this.singleConfirmButton.setOnClickListener(v -> {
            if (this.inputListener != null) {
                this.inputListener.onInput(this.inputView.getText().toString());
            }
            ((InputMethodManager) inputView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(inputView.getWindowToken(), 2);
            dismiss();
        });

        this.setCancelable(this.cancelable);
        if (this.singleButtonMode) {
            this.confirmButton.setVisibility(View.GONE);
            this.cancelButton.setVisibility(View.GONE);
            this.singleConfirmButton.setVisibility(View.VISIBLE);
        }
        setContentView(dialogView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;
        getWindow().setAttributes(params);
        return this;
    }

    public LocationCheckDialog setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
        return this;
    }

    public LocationCheckDialog setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
        return this;
    }

    public interface InputListener {
        void onInput(String input);
    }

    public interface CancelListener {
        void onCancel();
    }
}
