/*
 * Shows chosen fields of one goods record and collects a quantity, batch number, expiry date and
 * per-pallet quantity, then hands them to a callback the caller supplies. Callers build the dialog
 * and chain setters: setDate fills the goods fields and builds the batch and date popup lists from
 * comma-separated strings, and the setShow and setMaxCapacity methods switch rows on or off and
 * decide which checks apply. The submit button runs its checks in a fixed order and stops at the
 * first failure, reporting it through toask and setError. Only when every check passes does it
 * call clickSubmit, hide the keyboard and dismiss.
 */
package com.telvodor.wms.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.appcompat.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SalverCreateDialog extends AppCompatDialog {
    private Context mContext;
    public View itemGoodInfoView;
    // 商品信息 - 商品信息标题
    private TextView tvSpecNoTitle;
    private TextView tvGoodNameTitle;
    private TextView tvShortNameTitle;
    private TextView tvGoodNoTitle;
    private TextView tvSpecNameTitle;
    private TextView tvBaseUnitTitle;
    private TextView tvBarcodeTitle;
    // 商品信息 - 商品信息内容
    private TextView tvSpecNo;
    private TextView tvGoodName;
    private TextView tvShortName;
    private TextView tvGoodNo;
    private TextView tvSpecName;
    private TextView tvBaseUnit;
    private TextView tvBarcode;
    private TextView tvMaxCapacity;// 托容量文字
    private TextView tvNumTitle;

    private EditText etGoodNum;
    private EditText etBatchNo;
    private EditText etExpireDate;
    private EditText etEachNum;
    private Button btnCancle;
    private Button btnSubmit;

    private LinearLayout llMaxCapacity;
    private LinearLayout llBatchNo;
    private LinearLayout llExpireDate;
    private LinearLayout llEachNum;

    private ListPopupWindow lpwBatchWindow;
    private List<String> mBatchNoList;

    private ListPopupWindow lpwExpireDateWindow;
    private List<String> mExpireDateList;

    private Goods mCurGood;

    /**
     * These defaults mean batch and expiry date are required and the per-pallet quantity is not
     * checked until the matching setter is called.
     */
    private boolean mShowBatch = true;
    private boolean mShowExpireDate = true;
    /**
     * Zero means no per-pallet capacity limit is enforced at submit.
     */
    private double mMaxCapacity = 0;
    private boolean mShowEachNum = false;

    private onClickSubmit mOnClickSubmit;
    private LinearLayout llGoodsInfo;

    /**
     * creenWidth is written into the window's layout params as the dialog width.
     */
    @SuppressLint("ClickableViewAccessibility")
    public SalverCreateDialog(Context context, int creenWidth) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_salver_create, null);
        itemGoodInfoView = view.findViewById(R.id.layout_good_info);

        tvSpecNoTitle = view.findViewById(R.id.tv_spec_no_title);
        tvGoodNameTitle = view.findViewById(R.id.tv_good_name_title);
        tvShortNameTitle = view.findViewById(R.id.tv_short_name_title);
        tvGoodNoTitle = view.findViewById(R.id.tv_good_no_title);
        tvSpecNameTitle = view.findViewById(R.id.tv_good_spec_name_title);
        tvBaseUnitTitle = view.findViewById(R.id.tv_good_base_unit_title);
        tvBarcodeTitle = view.findViewById(R.id.tv_good_barcode_title);
        // 商品信息 - 商品信息内容
        tvSpecNo = view.findViewById(R.id.tv_spec_no);
        tvGoodName = view.findViewById(R.id.tv_good_name);
        tvShortName = view.findViewById(R.id.tv_short_name);
        tvGoodNo = view.findViewById(R.id.tv_good_no);
        tvSpecName = view.findViewById(R.id.tv_good_spec_name);
        tvBaseUnit = view.findViewById(R.id.tv_good_base_unit);
        tvBarcode = view.findViewById(R.id.tv_good_barcode);
        tvMaxCapacity = view.findViewById(R.id.tv_maxCapacity);
        tvNumTitle = view.findViewById(R.id.tv_numTitle);
        etGoodNum = view.findViewById(R.id.et_goodNum);
        etBatchNo = view.findViewById(R.id.et_batchNo);
        etExpireDate = view.findViewById(R.id.et_expireDate);
        etEachNum = view.findViewById(R.id.et_eachNum);
        btnCancle = view.findViewById(R.id.btn_cancel);
        btnSubmit = view.findViewById(R.id.btn_submits);
        llMaxCapacity = view.findViewById(R.id.ll_maxCapacity);
        llBatchNo = view.findViewById(R.id.ll_batchNo);
        llExpireDate = view.findViewById(R.id.ll_expireDate);
        llEachNum = view.findViewById(R.id.ll_eachNum);
        setContentView(view);
        // Back presses and outside touches do not close the dialog, so only the submit and cancel
        // buttons dismiss it.
        setCancelable(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = creenWidth;
        getWindow().setAttributes(params);
        mBatchNoList = new ArrayList<>();
        mExpireDateList = new ArrayList<>();

        // On finger lift, a tap within the right drawable's width plus 50 px of slack from the
        // right edge opens the date list. Any other tap opens the date picker. With a width of 600
        // and a 48 px icon the threshold is 502, so a tap at x=520 opens the list. Returning true
        // consumes the lift, so the field does not handle it as a normal tap.
        etExpireDate.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= (etExpireDate.getWidth() - etExpireDate.getCompoundDrawables()[2].getBounds().width() - 50)) {
                    // The popup is null until setDate has built it, so before that a tap on the
                    // icon does nothing.
                    if (lpwExpireDateWindow != null) {
                        lpwExpireDateWindow.show();
                    }
                } else {
                    // The picker is seeded with this placeholder when the field is empty, and
                    // submit rejects this exact text further down.
                    String date = "0000-00-00";
                    if (!TextUtils.empty(etExpireDate.getText().toString())) {
                        date = etExpireDate.getText().toString();
                    }
                    changeDateDialog(date);
                }
                return true;
            }

            return false;
        });
        // Only a lift inside the icon area is consumed here, and every other touch returns false
        // so the field still takes focus and typing.
        etBatchNo.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP
                    && event.getX() >= (etBatchNo.getWidth() - etBatchNo.getCompoundDrawables()[2].getBounds().width() - 50)) {
                if (lpwBatchWindow != null) {
                    lpwBatchWindow.show();
                }
                return true;
            }

            return false;
        });

        // The checks run in this order: empty batch, empty quantity, leading dot in quantity,
        // empty date, zero quantity, the per-pallet checks, the placeholder date, then capacity.
        // Each failure leaves the dialog open.
        btnSubmit.setOnClickListener(v -> {
            if (mShowBatch && TextUtils.empty(etBatchNo.getText().toString())) {
                if (mOnClickSubmit != null) {
                    mOnClickSubmit.toask("批次不能为空");
                }
                etBatchNo.setError("批次不能为空");
                return;
            }//批次判空
            // The quantity is checked whatever the show flags are set to.
            if (TextUtils.empty(etGoodNum.getText().toString())) {
                if (mOnClickSubmit != null) {
                    mOnClickSubmit.toask("数量不能为空");
                }
                etGoodNum.setError("数量不能为空");
                return;
            }//数量判空
            // Text such as ".5" is rejected here.
            if (etGoodNum.getText().toString().startsWith(".")) {
                if (mOnClickSubmit != null) {
                    mOnClickSubmit.toask("输入有误");
                }
                etGoodNum.setError("输入有误");
                return;
            }
            if (mShowExpireDate && TextUtils.empty(etExpireDate.getText().toString())) {
                if (mOnClickSubmit != null) {
                    mOnClickSubmit.toask("日期不能为空");
                }
                etExpireDate.setError("日期不能为空");
                return;
            }//日期判空
            // Any text that parses to zero is caught here, such as "0", "0.0" or "00".
            if (isZero(etGoodNum.getText().toString())) {
                if (mOnClickSubmit != null) {
                    mOnClickSubmit.toask("数量不能为零");
                }
                etGoodNum.setError("数量不能为零");
                return;
            }//数量为零的情况
            if (mShowEachNum) {
                //每托数量判空
                if (isZero(etEachNum.getText().toString()) || TextUtils.empty(etEachNum.getText().toString())) {
                    if (mOnClickSubmit != null) {
                        mOnClickSubmit.toask("数量不能为零");
                    }
                    etEachNum.setError("数量不能为零");
                    return;
                }//每托数量为零的情况
                if (etEachNum.getText().toString().startsWith(".")) {
                    if (mOnClickSubmit != null) {
                        mOnClickSubmit.toask("输入有误");
                    }
                    etEachNum.setError("输入有误");
                    return;
                }
            }

            // This catches the placeholder left by opening the picker on an empty field without
            // picking a date.
            if (mShowExpireDate && "0000-00-00".equals(etExpireDate.getText().toString())) {
                if (mOnClickSubmit != null) {
                    mOnClickSubmit.toask("请填入有效的日期");
                }
                etExpireDate.setError("请填入有效的日期");
                return;
            }
            // A capacity of 0 turns this limit off. Parsing comes after the empty, zero and
            // leading-dot checks on etEachNum. For example, with capacity 50, an entry of 60 is
            // rejected.
            if (mMaxCapacity != 0 && mShowEachNum) {
                // By this point the text is non-empty, non-zero and does not start with a dot. The
                // float is compared against the double capacity.
                float num = Float.parseFloat(etEachNum.getText().toString());
                if (num > mMaxCapacity) {
                    if (mOnClickSubmit != null) {
                        mOnClickSubmit.toask("每托数量不能大于托盘容量");
                    }
                    etEachNum.setError("每托数量不能大于托盘容量");
                    return;
                }
            }
            //回调接口，并消失dialog
            if (mOnClickSubmit != null) {
                // Every value is passed as raw text, including etEachNum when its row is hidden,
                // so the receiver must parse them itself.
                mOnClickSubmit.clickSubmit(mCurGood, etGoodNum.getText().toString(),
                        etBatchNo.getText().toString(), etExpireDate.getText().toString(), etEachNum.getText().toString());
            }

            // The keyboard is hidden for both fields before dismiss, so it does not stay open over
            // the screen underneath.
            InputMethodManager imm = (InputMethodManager) etGoodNum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etGoodNum.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            InputMethodManager imm1 = (InputMethodManager) etBatchNo.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm1.hideSoftInputFromWindow(etBatchNo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


            dismiss();
        });
        // Cancel closes the dialog without calling the callback.
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) etGoodNum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etGoodNum.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                InputMethodManager imm1 = (InputMethodManager) etBatchNo.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(etBatchNo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                dismiss();
            }
        });

    }

    public SalverCreateDialog setNumTitle(String name) {
        // A colon is added after the given label, so "Qty" shows as "Qty:".
        tvNumTitle.setText(name + ":");
        return this;
    }

    public SalverCreateDialog setmOnClickSubmit(onClickSubmit mOnClickSubmit) {
        this.mOnClickSubmit = mOnClickSubmit;
        return this;
    }

    /**
     * This stores the goods record and shows its fields, then appends batch numbers and dates to
     * the popup lists and rebuilds both popups. Empty pieces are skipped, so a batch_no of
     * "B1,,B2" gives two entries. Each call appends to the lists, so entries from an earlier call
     * stay.
     */
    public SalverCreateDialog setDate(Goods goods, int showwhich) {
        mCurGood = goods;
        showGoodsinfoDetails(goods, showwhich);
        //填充批次选择列表
        if (!TextUtils.empty(mCurGood.batch_no)) {
            List<String> list = Arrays.asList(mCurGood.batch_no.split(","));
            for (String batch : list) {
                if (!TextUtils.empty(batch)) {
                    mBatchNoList.add(batch);
                }
            }
        }

        //填充过期日期选择列表
        if (!TextUtils.empty(mCurGood.expire_date)) {
            List<String> list = Arrays.asList(mCurGood.expire_date.split(","));
            for (String date : list) {
                if (!TextUtils.empty(date)) {
                    // Dates longer than ten characters are cut to their first ten, which keeps the
                    // "yyyy-MM-dd" part of a value that has a time part.
                    if (date.length() > 10) {
                        date = date.substring(0, 10);
                    }
                    mExpireDateList.add(date);
                }
            }
        }
        initBatchNoList();
        initExpireDateList();
        return this;
    }

    /**
     * showWhich is read as decimal digits from the lowest up, and each digit 1 to 7 shows one
     * title and value pair. A 0 inside the number, or an 8 or 9, shows the goods name. For example
     * 127 shows barcode, goods name and spec number, while 0 shows nothing. Rows are only ever
     * made visible here, never hidden.
     */
    private void showGoodsinfoDetails(Goods good, int showWhich) {
        ShowGoodInfoUnitls.setNotNull(good);
        while (showWhich != 0) {
            int i = showWhich % 10;
            switch (i) {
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

    /**
     * 是否显示批次
     */
    public SalverCreateDialog setShowBatch(boolean showBatch) {
        // Hiding the batch row also drops the empty-batch check at submit.
        mShowBatch = showBatch;
        llBatchNo.setVisibility(mShowBatch ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 是否显示有效期
     */
    public SalverCreateDialog setShowExpireDate(boolean showExpireDate) {
        // Hiding the date row also drops both the empty-date check and the placeholder-date check
        // at submit.
        mShowExpireDate = showExpireDate;
        llExpireDate.setVisibility(mShowExpireDate ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 是否显示每托数量
     */
    public SalverCreateDialog setShowEachNum(boolean showEachNum) {
        // Turning this on adds the per-pallet empty, zero and leading-dot checks, plus the
        // capacity check when a capacity is set.
        mShowEachNum = showEachNum;
        llEachNum.setVisibility(mShowEachNum ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Does nothing and just returns this.
     */
    public SalverCreateDialog init() {
        return this;
    }

    @SuppressLint("SetTextI18n")
    public SalverCreateDialog setMaxCapacity(double maxCapacity) {
        mMaxCapacity = maxCapacity;
        llMaxCapacity.setVisibility(View.VISIBLE);
        tvMaxCapacity.setText("" + FloatToInt.FtoI(mMaxCapacity));
        return this;
    }

    /**
     * 初始化批次选择列表
     */
    private void initBatchNoList() {
        // The adapter wraps mBatchNoList itself, so it shows whatever setDate put in that list.
        // Picking an item writes it into the batch field and closes the popup.
        lpwBatchWindow = new ListPopupWindow(mContext);//显示窗口
        lpwBatchWindow.setAdapter(new ArrayAdapter<>(mContext, R.layout.spinner_normal, R.id.spinner_title, mBatchNoList));
        lpwBatchWindow.setAnchorView(etBatchNo);//设置窗口在哪个View下面进行显示
        lpwBatchWindow.setModal(true);
        lpwBatchWindow.setOnItemClickListener((parent, view, position, id) -> {
            etBatchNo.setText(mBatchNoList.get(position));
            lpwBatchWindow.dismiss();
        });
    }

    /**
     * 初始化日期选择列表
     */
    private void initExpireDateList() {
        // This works the same way as the batch popup, but for mExpireDateList and the expiry-date
        // field.
        lpwExpireDateWindow = new ListPopupWindow(mContext);//显示窗口
        lpwExpireDateWindow.setAdapter(new ArrayAdapter<>(mContext, R.layout.spinner_normal, R.id.spinner_title, mExpireDateList));
        lpwExpireDateWindow.setAnchorView(etExpireDate);//设置窗口在哪个View下面进行显示
        lpwExpireDateWindow.setModal(true);
        lpwExpireDateWindow.setOnItemClickListener((parent, view, position, id) -> {
            etExpireDate.setText(mExpireDateList.get(position));
            lpwExpireDateWindow.dismiss();
        });
    }

    private void changeDateDialog(String timeDate) {
        DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(mContext, timeDate);
        dateTimePicKDialog.dateTimePicKDialog();
        dateTimePicKDialog.setOnDateListener(date -> {
            // The picker's text is turned into dash form, so "YYYY年MM月DD日" becomes "YYYY-MM-DD"
            // before it is written to the field.
            date = date.replaceAll("[年|月]", "-").replaceAll("[日]", "");
            etExpireDate.setText(date);
        });
    }

    /**
     * Returns true only for text that parses to zero, such as "0", "0.0" or "-0". Empty or
     * non-numeric text returns false instead of throwing.
     */
    private static boolean isZero(String text) {
        try {
            return Double.parseDouble(text) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * toask receives the message of each failed check, and clickSubmit is called only after every
     * active check passes.
     */
    public interface onClickSubmit {

        void clickSubmit(Goods good, String goodsNum, String batchNo, String expireDate, String eachNum);

        void toask(String message);

    }
}
