/*
 * Builds a quantity-entry dialog in builder style. setGoodTitle, setIsCancel and setsVisibleOneBtn
 * only store fields, and init reads them, so they must be called before init. The listeners are
 * read when a button is clicked, so they may be set before or after init. Submit and confirm pass
 * the field's current text to OnSubmitClickListener, and cancel calls OnCancleClickListener. Each
 * button then hides the soft keyboard and dismisses.
 */
package com.telvodor.wms.ui.dialog;

import android.content.Context;
import androidx.appcompat.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.utils.TextUtils;

public class ArrivalInventoryDialog extends AppCompatDialog {
    private OnSubmitClickListener mSubmitListener;
    /**
     * Defaults to cancelable. Only a setIsCancel(false) call made before init changes this.
     */
    private boolean mIsCancel = true;
    private String goodTitle;
    private OnCancleClickListener mCancleListener;
    private TextView mDialogTitle;
    private Button mCancel;
    private Button mSubmits;
    private EditText mEtNum;
    private TextView mTextInfo;
    /**
     * When false, the submit/cancel pair is shown. When true, init swaps the pair for the single
     * confirm button.
     */
    private boolean mIsVisibleOneBtn = false;
    private Button mTvConfirm;
    private TextView mGoodTitle;
    private LinearLayout llGoodsInfo;
    private TextView mGoodsInfo;

    /**
     * init uses this directly as the window width.
     */
    public int screenWidth;

    public ArrivalInventoryDialog(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
    }

    public ArrivalInventoryDialog setGoodTitle(String goodTitle) {
        this.goodTitle = goodTitle;
        return this;
    }

    public ArrivalInventoryDialog setIsCancel(boolean isCancel) {
        this.mIsCancel = isCancel;
        return this;
    }

    public ArrivalInventoryDialog setsVisibleOneBtn(boolean isVisibleOneBtn) {
        this.mIsVisibleOneBtn = isVisibleOneBtn;
        return this;
    }

    /**
     * showGoodsInfo is a boxed Boolean, so passing null throws a NullPointerException when it is
     * unboxed below. inputType goes straight to EditText.setInputType. The method returns this so
     * show() can be chained.
     */
    public ArrivalInventoryDialog init(String title, String goodsNum, String goodsName, String textInfo, Boolean showGoodsInfo, int inputType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_arrival_inventory, null);
        mDialogTitle = view.findViewById(R.id.dialog_title);
        mGoodsInfo = view.findViewById(R.id.goods_name);
        mTextInfo = view.findViewById(R.id.text_info);
        mEtNum = view.findViewById(R.id.et_num);
        mCancel = view.findViewById(R.id.cancel);
        mSubmits = view.findViewById(R.id.submits);
        this.mTvConfirm = view.findViewById(R.id.tv_confirm);
        mGoodTitle = view.findViewById(R.id.tv_title);
        llGoodsInfo = view.findViewById(R.id.ll_goods_info);
        // goodTitle replaces the layout's text only when it is non-empty; otherwise the layout's
        // default title stays.
        if (!TextUtils.empty(goodTitle)) {
            mGoodTitle.setText(goodTitle);
        }
        if (!showGoodsInfo) {
            llGoodsInfo.setVisibility(View.GONE);
        }
        // An empty title hides the title view completely, rather than showing a blank line.
        mDialogTitle.setVisibility(TextUtils.empty(title) ? View.GONE : View.VISIBLE);
        mDialogTitle.setText(title);
        mGoodsInfo.setText(goodsName);
        mTextInfo.setText(textInfo);
        mEtNum.setInputType(inputType);
        mEtNum.setText(String.valueOf(goodsNum));
        // The listener receives the text exactly as typed, with no trimming or validation. The
        // keyboard is hidden next, and the dialog is dismissed last.
        mSubmits.setOnClickListener(v -> {
            if (mSubmitListener != null) {
                mSubmitListener.onSubmit(mEtNum.getText().toString());
            }
            // The window token comes from the edit text and is used before dismiss, while the
            // window is still attached.
            InputMethodManager imm = (InputMethodManager) mEtNum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtNum.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            dismiss();
        });
        mCancel.setOnClickListener(v -> {
            if (mCancleListener != null) {
                mCancleListener.onCancle();
            }
            InputMethodManager imm = (InputMethodManager) mEtNum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtNum.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            dismiss();
        });
        // This behaves the same as submit. The two differ only in which layout mode makes them
        // visible.
        mTvConfirm.setOnClickListener(v -> {
            if (mSubmitListener != null) {
                mSubmitListener.onSubmit(mEtNum.getText().toString());
            }
            InputMethodManager imm = (InputMethodManager) mEtNum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtNum.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            dismiss();
        });

        // The flag is applied only here, so calling setIsCancel after init has no effect on the
        // dialog.
        setCancelable(mIsCancel);

        if(mIsVisibleOneBtn){
            mSubmits.setVisibility(View.GONE);
            mCancel.setVisibility(View.GONE);
            this.mTvConfirm.setVisibility(View.VISIBLE);
        }
        setContentView(view);
        // 屏幕自适应宽度
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width is applied after setContentView, once the window holds the inflated view.
        layoutParams.width = screenWidth;
        getWindow().setAttributes(layoutParams);
        return this;
    }

    public ArrivalInventoryDialog setOnClickConfirm(OnSubmitClickListener listener) {
        this.mSubmitListener = listener;
        return this;
    }

    public ArrivalInventoryDialog setOnClickCancle(OnCancleClickListener listener) {
        this.mCancleListener = listener;
        return this;
    }

    /**
     * Only usable after init, because mEtNum is assigned there.
     */
    public void setEtitTextContent(String num) {
        mEtNum.setText(num);
    }

    public interface OnSubmitClickListener {
        public void onSubmit(String num);
    }

    public interface OnCancleClickListener {
        public void onCancle();
    }

}
