/*
 * Screen controller that reads an order number or packager code from text fields and hands it to
 * the presenter with a numeric action code. The presenter then drives the screen back through the
 * view methods here: it fills the goods list, the totals, field text and bottom bar visibility,
 * and asks for error, goods choice and weight dialogs. Presenter work starts from afterViews, so
 * every view call assumes the layout is already bound. While an error dialog is open, barcode
 * handling is blocked until the operator dismisses it.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.graphics.Color;
import androidx.appcompat.app.AlertDialog;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IBatchExaminePresenter;
import com.telvodor.wms.aninterface.view.IBatchExamineView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.adapter.BatchExamineAdapter;
import com.telvodor.wms.ui.dialog.ArrivalInventoryDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.lang.reflect.Field;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_batch_examine)
public class BatchExamineFragment extends BaseFragment<IBatchExaminePresenter> implements IBatchExamineView {
    @ViewById(R.id.et_orderNo)
    EditText etOrderNo;
    @ViewById(R.id.tv_search)
    TextView tvSearch;
    @ViewById(R.id.lv_goodslist)
    ListView lvGoodsList;
    BatchExamineAdapter mAdapter;
    @ViewById(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @ViewById(R.id.tv_totalNum)
    TextView tvTotalNum;
    @ViewById(R.id.tv_errorNum)
    TextView tvErrorNum;
    @ViewById(R.id.et_packager)
    EditText etPackager;
    AlertDialog showerrorDialog;

    @AfterViews
    void afterViews() {
        setActionBarTitle("批量验货");
        mPresenter.init();
    }

    @Click(R.id.tv_search)
    void tv_searchClick() {
        // Both are checked because the view fields are cleared when the view is destroyed, so a
        // click arriving then is dropped instead of read.
        if (null != mPresenter && null != etOrderNo) {
            // Action code 0 carries the typed order number; what each code means is decided by the
            // presenter.
            mPresenter.onClick(0, etOrderNo.getText().toString());
        }
    }

    @Click(R.id.tv_packager_query)
    void tvPackagerQueryClick() {
        if (null != mPresenter && null != etPackager) {
            // Code 5 carries the packager text.
            mPresenter.onClick(5, etPackager.getText().toString());
        }
    }

    @Click(R.id.tv_errorMessage)
    void tv_messageClick() {
        // Code 2 needs no text, so an empty string is passed.
        mPresenter.onClick(2, "");
    }

    @Override
    public void setText(int which, String message) {
        // Only code 2 (order number field) and code 3 (packager field) are handled; any other code
        // is silently ignored.
        switch (which) {
            case 2:
                etOrderNo.setText(message);
                break;
            case 3:
                etPackager.setText(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void setVisable(int which, int visable) {
        // Only code 1 is handled: it applies the given visibility constant, for example View.GONE,
        // to the bottom bar.
        switch (which) {
            case 1:
                rlBottom.setVisibility(visable);
                break;
            default:
                break;
        }
    }

    @Override
    public void initListViewValue(List<Goods> list, int showWhich, boolean isCheck) {
        // A fresh adapter replaces any earlier one, so the previous list's checkbox listener no
        // longer receives events.
        mAdapter = new BatchExamineAdapter(list);
        mAdapter.setShowWhich(showWhich);
        mAdapter.setExchage_check(isCheck);
        // Checkbox toggles are forwarded with the row position, so the presenter holds the checked
        // state.
        mAdapter.setCheckBoxListener((position, check) -> mPresenter.checkChange(position, check));
        lvGoodsList.setAdapter(mAdapter);
    }

    @Override
    public void reFeshListView() {
        // mAdapter is set only in initListViewValue, so this must come after it; it only redraws
        // and relies on the list passed there having been changed in place.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void popShowErrorDialoig(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
        builder.setTitle("错误信息提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", (dialog, which) -> dialog.cancel());
        // With cancel disabled, back presses and outside taps do not close the dialog and only the
        // OK button does, which receivedBarcode below depends on.
        builder.setCancelable(false);
        showerrorDialog = builder.create();
        showerrorDialog.show();

        // 设置提示信息字体颜色为红色
        try {
            // The colour change goes through the dialog's private controller fields, so it runs
            // after show(), once the content views exist; if a field cannot be found or read, the
            // exception is printed and the message keeps its default colour.
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(showerrorDialog);
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setTextColor(Color.RED);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receivedBarcode(String barcode) {
        // Scans are ignored while the error dialog is open, so the operator must acknowledge the
        // error before the next barcode reaches the base handling.
        if (null == showerrorDialog || !showerrorDialog.isShowing()) {
            super.receivedBarcode(barcode);
        }
    }

    @Override
    public void showNum(String totalNum, String errorNum) {
        tvTotalNum.setText(totalNum);
        tvErrorNum.setText(errorNum);
    }

    @Override
    public void popGoodsSelectDialog(List<Goods> goodsList) {

        // Each row shows a Goods through its toString(); tapping row n sends n to the presenter
        // under code 1, and the list dialog closes on selection.
        currentDialog = new AlertDialog.Builder(getActivity()).
                setTitle("货品选择").
                setAdapter(new ArrayAdapter<Goods>(getActivity(),
                        android.R.layout.simple_list_item_1, goodsList), (dialog, which) -> {
                    mPresenter.onItemClick(1, which);
                }).create();
        currentDialog.show();
    }

    @Override
    public void popWeightDialog() {
        // Input is limited to decimal numbers, and the confirmed value is passed to receiveWeight.
        currentDialog = new ArrivalInventoryDialog(getSelf(), screenWidth).setIsCancel(false)
                .setsVisibleOneBtn(true)
                .init("批量称重", "", "", "重量:", false, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .setOnClickConfirm(value -> mPresenter.receiveWeight(value));

        currentDialog.show();
    }
}
