/*
 * Lets the user correct the batch number, production date and expiry date of stock at a location.
 * Each user action and text edit goes to the presenter, and the presenter calls back through the
 * view methods to fill goods details, the batch list, field texts and pick dialogs. Location and
 * quantity edits are forwarded on every change, including changes made by setText. A picked date
 * goes to the presenter together with the other date field. The confirm button sends the expiry
 * date, batch, production date and remark exactly as they are shown.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.annotation.SuppressLint;
import android.app.Dialog;
import androidx.appcompat.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IBatchExpireDateCorrectPresenter;
import com.telvodor.wms.aninterface.view.IBatchExpireDateCorrectView;
import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.dialog.DateTimePickDialog;
import com.telvodor.wms.ui.dialog.SelectDataGoodsDialog;
import com.telvodor.wms.ui.dialog.SelectGoodDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/************************************
 * 库内-批次/有效期纠错
 ************************************/
@EFragment(R.layout.fragment_batch_expire_date_correct)
public class BatchExpireDateCorrectFragment extends BaseFragment<IBatchExpireDateCorrectPresenter> implements IBatchExpireDateCorrectView {

    @ViewById(R.id.et_goodsBarcode)
    EditText etGoodsBarcode;
    @ViewById(R.id.et_positionNo)
    EditText etPositionNo;
    @ViewById(R.id.tv_defect)
    TextView tvDefect;
    @ViewById(R.id.tv_correctStock)
    TextView tvCorrectStock;
    @ViewById(R.id.et_correctNum)
    EditText etCorrectNum;
    @ViewById(R.id.tv_expireDate)
    TextView tvExpirDate;
    @ViewById(R.id.tv_productionDate)
    TextView tvProductionDate;
    @ViewById(R.id.ll_goodInfo)
    LinearLayout llGoodInfo;
    @ViewById(R.id.rl_bottomLine)
    RelativeLayout rlBottomLine;
    @ViewById(R.id.et_batch)
    EditText etBatch;
    @ViewById(R.id.et_remark)
    EditText etRemark;
    @ViewById(R.id.ll_goodBarcode)
    LinearLayout llGoodBarcode;
    @ViewById(R.id.tv_spec_no_title)
    TextView tvSpecNoTitle;
    @ViewById(R.id.tv_spec_no)
    TextView tvSpecNo;
    @ViewById(R.id.tv_good_name_title)
    TextView tvGoodNameTitle;
    @ViewById(R.id.tv_good_name)
    TextView tvGoodName;
    @ViewById(R.id.tv_short_name_title)
    TextView tvShortNameTitle;
    @ViewById(R.id.tv_short_name)
    TextView tvShortName;
    @ViewById(R.id.tv_good_no_title)
    TextView tvGoodNoTitle;
    @ViewById(R.id.tv_good_no)
    TextView tvGoodNo;
    @ViewById(R.id.tv_good_spec_name_title)
    TextView tvSpecNameTitle;
    @ViewById(R.id.tv_good_spec_name)
    TextView tvSpecName;
    @ViewById(R.id.tv_good_base_unit_title)
    TextView tvBaseUnitTitle;
    @ViewById(R.id.tv_good_base_unit)
    TextView tvBaseUnit;
    @ViewById(R.id.tv_good_barcode_title)
    TextView tvBarcodeTitle;
    @ViewById(R.id.tv_good_barcode)
    TextView tvBarcode;

    /**
     * Stays null until the presenter calls initSpinnerValue, so a tap on the batch icon before
     * then does nothing.
     */
    ListPopupWindow listPopupWindow;
    /**
     * Kept so that receivedBarcode can tell whether the goods-with-date dialog is on screen.
     */
    Dialog allMsg;

    @SuppressLint("ClickableViewAccessibility")
    @AfterViews
    void afterViews() {
        setActionBarTitle("货品纠错");
        mPresenter.init();

        // Tapping the right-hand drawable of the batch field opens the batch list
        etBatch.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= etBatch.getWidth()
                        - etBatch.getCompoundDrawables()[2].getBounds().width() - 30) {
                    if (listPopupWindow != null) {
                        listPopupWindow.show();
                    }

                    // Returning true consumes the touch, so a tap on the icon does not also move
                    // the cursor or focus into the field; any other touch returns false and edits
                    // normally.
                    return true;
                }
            }
            return false;
        });
    }


    @Click(R.id.tv_productionDate)
    void tvProductiondateclick() {
        // Type 1 marks the production date; changeExpireDateDialog relies on this to pick which
        // other field goes with it.
        changeExpireDateDialog(tvProductionDate.getText().toString(), 1);
    }

    @Click(R.id.tv_expireDate)
    void tvExpiredateclick() {
        changeExpireDateDialog(tvExpirDate.getText().toString(), 2);
    }

    @Click(R.id.tv_sure)
    void tvSureClick() {
        // The arguments go in the order expire date, batch, production date, remark, taken as raw
        // field text with no checks here.
        mPresenter.currectSubmit(tvExpirDate.getText().toString(), etBatch.getText().toString(), tvProductionDate.getText().toString(),
                etRemark.getText().toString());
    }

    @Click(R.id.tv_reset)
    void tvResetClick() {
        mPresenter.initValue();
    }

    @AfterTextChange(R.id.et_correctNum)
    void etCorrectnumnumtextchange() {
        // This also fires when the presenter or initValueData sets the text, so setting the count
        // to "1" calls numChange("1").
        mPresenter.numChange(etCorrectNum.getText().toString());
    }

    @AfterTextChange(R.id.et_positionNo)
    void etPositionnotextchange() {
        mPresenter.positionChange(etPositionNo.getText().toString());
    }

    @Override
    public void initSpinnerValue(List<BatchResponse> responses) {
        // A new popup replaces any earlier one on each call; the list captured here is the one
        // indexed by the item listener.
        listPopupWindow = new ListPopupWindow(getSelf());
        // ArrayAdapter shows each BatchResponse through its toString, while a selection writes
        // batch_no.
        listPopupWindow.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, responses));
        listPopupWindow.setAnchorView(etBatch);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            etBatch.setText(responses.get(position).batch_no);
            listPopupWindow.dismiss();
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initValueData(Goods good, int showWhich) {
        llGoodInfo.setVisibility(View.VISIBLE);
        rlBottomLine.setVisibility(View.VISIBLE);

        // Detail rows are shown before the fields below are filled; the setText on etCorrectNum
        // then triggers numChange with the value 1.
        showGoodsinfoDetails(good, showWhich);

        tvCorrectStock.setText("" + FloatToInt.FtoI(good.stock_num));
        etCorrectNum.setText("1");
        etBatch.setText(good.batch_no);
        tvExpirDate.setText(good.expire_date);
        tvProductionDate.setText(good.production_date);
        // A defect value of 0 selects the first label, and any other value selects the second.
        tvDefect.setText(good.defect == 0 ? "正品" : "残品");
    }

    // Each decimal digit of showWhich selects one goods field to show
    private void showGoodsinfoDetails(Goods good, int showWhich) {
        int i = showWhich;
        while (i != 0) {
            switch (i % 10) {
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
            // Integer division drops the digit just handled; the loop ends once no digits remain.
            i = i / 10;
        }
    }

    @Override
    public void hideWidget() {
        llGoodInfo.setVisibility(View.GONE);
        rlBottomLine.setVisibility(View.GONE);
    }

    public void changeExpireDateDialog(String expiredate, int type) {
        DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
                getActivity(), expiredate);
        dateTimePicKDialog.dateTimePicKDialog();
        // The listener runs after the user confirms a date, not when the dialog opens.
        dateTimePicKDialog.setOnDateListener(date -> {
            // Turns a date in the form YYYY年MM月DD日 into YYYY-MM-DD.
            String dateString = date.replaceAll("[年|月]", "-").replaceAll("[日]", "");
            // The presenter gets the picked date plus the other date field's current text: type 1
            // (production) sends the expiry date, and type 2 (expiry) sends the production date.
            mPresenter.changeDate(dateString,
                    type == 1 ? tvExpirDate.getText().toString() : tvProductionDate.getText().toString(),
                    type);
        });
    }

    @Override
    public void setVisable(int which, boolean visable) {
        // Only code 6, the goods barcode row, is handled; other codes are ignored.
        switch (which) {
            case 6:
                llGoodBarcode.setVisibility(visable ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }


    @Override
    public void setText(int which, String message) {
        // Codes 0 expiry date, 1 count, 3 location, 4 barcode, 5 production date; code 2 and any
        // other code do nothing.
        switch (which) {
            case 0:
                tvExpirDate.setText(message);
                break;
            case 1:
                etCorrectNum.setText(message);
                break;
            case 3:
                if (TextUtils.empty(message)) {
                    // An empty location first clears the barcode, then setting the location text
                    // fires positionChange.
                    etGoodsBarcode.setText("");
                }
                etPositionNo.setText(message);
                break;
            case 4:
                etGoodsBarcode.setText(message);
                break;
            case 5:
                tvProductionDate.setText(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void selectGoodsDateDialog(List<Goods> data, int showwhich) {
        allMsg = new SelectDataGoodsDialog(getSelf(), data, showwhich, screenWidth);
        ((SelectDataGoodsDialog) allMsg).setOnChangedListener((which, data1) -> {
            // Only event 1 is forwarded; its payload is cast to Integer and sent as item code 4.
            if (which == 1) {
                mPresenter.onItemClick(4, (Integer) data1);
            }
        });
        allMsg.show();
    }

    @Override
    public void selectGoodsDialog(List<Goods> goodsList, int showwhcih) {
        // Stored in the base class's currentDialog; a row tap is sent as item code 7 with its
        // position.
        currentDialog = new SelectGoodDialog(getSelf(), screenWidth)
                .setAdapter(goodsList, showwhcih)
                .setmOnItemClick((position) -> mPresenter.onItemClick(7, position));
        currentDialog.show();
    }

    @Override
    public void popChangeDateDialog(String message, String productionDate, String expirDate) {
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Confirming applies both proposed dates together; the negative button leaves
                    // the fields as they were.
                    tvProductionDate.setText(productionDate);
                    tvExpirDate.setText(expirDate);
                })
                .setNegativeButton("还原", null)
                .setOnDismissListener(d -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void receivedBarcode(String barcode) {
        // Scans are dropped while the goods-with-date dialog is showing; otherwise the base class
        // handles them.
        if (allMsg == null || !allMsg.isShowing()) {
            super.receivedBarcode(barcode);
        }
    }
}
