/*
 * Runs the stock-out inspection screen: a goods list with a checkbox on each row and optional
 * number editing, some text fields and buttons that can be shown or hidden, and a bottom total.
 * The fragment holds no business state. After the views are bound it hides four widgets and calls
 * mPresenter.init(). The presenter then drives the screen through setVisable, setText, initValue,
 * setTotalNum and refreshList, and button clicks and adapter callbacks go back to it as numeric
 * codes. A scanned barcode goes to the serial-number dialog while that dialog is showing, and
 * otherwise to the base fragment.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IStockoutExaminePresenter;
import com.telvodor.wms.aninterface.view.IStockoutExamineView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.adapter.StockoutExamineAdapter;
import com.telvodor.wms.ui.dialog.ShowScanSnDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.fragment.stockin.PhotoGraphUpFragment_;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_stockout_examine)
public class StockoutExamineFragment extends BaseFragment<IStockoutExaminePresenter> implements IStockoutExamineView {
    @ViewById(R.id.list_view)
    ListView listView;
    @ViewById(R.id.field1)
    TextView field1;
    @ViewById(R.id.field2)
    TextView field2;
    @ViewById(R.id.filed1)
    TextView emptyView;
    @ViewById(R.id.reset)
    TextView reset;
    @ViewById(R.id.sign_error)
    TextView signError;
    @ViewById(R.id.bottom_total)
    RelativeLayout rlBottomTotal;
    @ViewById(R.id.tv_total_num)
    TextView tvTotalNum;

    private StockoutExamineAdapter mAdapter;
    private ShowScanSnDialog mSnDialog;

    @AfterViews
    void afterViews() {
        setActionBarTitle("出库验货");
        // Codes 2, 3, 0 and 1 start hidden, and codes 4 and 5 keep their layout default; this runs
        // before init() so the presenter can show any of them again.
        setVisable(2, false);
        setVisable(3, false);
        setVisable(0, false);
        setVisable(1, false);
        mPresenter.init();
    }

    @Click(R.id.reset)
    void resetClick() {
        // Sends code 2 with an empty payload; the presenter decides what the code means.
        mPresenter.onClick(2, "");
    }

    @Click(R.id.reset_all)
    void totalReset() {
        // Unlike the other two buttons, reset_all goes through onConfirmClick, with code 7.
        mPresenter.onConfirmClick(7);
    }

    @Click(R.id.sign_error)
    void signClick() {
        mPresenter.onClick(3, "");
    }

    @Override
    public void setVisable(int which, boolean vis) {
        // Maps each code to one widget: 2 field1, 3 field2, 0 reset, 4 emptyView (id filed1), 1
        // signError, 5 the bottom total bar. Any other code does nothing. Hiding uses GONE, so the
        // widget also gives up its layout space.
        switch (which) {
            case 2:
                field1.setVisibility(vis ? View.VISIBLE : View.GONE);
                break;
            case 3:
                field2.setVisibility(vis ? View.VISIBLE : View.GONE);
                break;
            case 0:
                reset.setVisibility(vis ? View.VISIBLE : View.GONE);
                break;
            case 4:
                emptyView.setVisibility(vis ? View.VISIBLE : View.GONE);
                break;
            case 1:
                signError.setVisibility(vis ? View.VISIBLE : View.GONE);
                break;
            case 5:
                rlBottomTotal.setVisibility(vis ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setText(int which, String message) {
        // Only codes 2 and 3 take text, so a message sent with any other code is silently dropped.
        switch (which) {
            case 2:
                field1.setText(message);
                break;
            case 3:
                field2.setText(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void initValue(List<Goods> goodsList, int showWhich, boolean changenum, boolean exchangeCheck) {
        // Each call builds a new adapter over the given list and registers its listeners again,
        // replacing the previous adapter.
        mAdapter = new StockoutExamineAdapter(goodsList);
        mAdapter.setExchageCheck(exchangeCheck);
        mAdapter.setFunType(0);
        mAdapter.setShowWhich(showWhich);
        mAdapter.setChangeNum(changenum);
        // The edit listener is set only when changenum is true; it drops the row position, so the
        // presenter gets only the new value.
        if (changenum) {
            mAdapter.setNumberEditListener((position, value) -> mPresenter.numChage(value));
        }
        mAdapter.setCheckBoxListener((position, check) -> mPresenter.checkChange(position, check));
        listView.setAdapter(mAdapter);
    }

    @Override
    public void popScanSnDialog(Goods goods, int showWhich,HashMap<String,Box> list) {
        // Keeps the dialog in mSnDialog so receivedBarcode can send scans to it; the dialog gets
        // both the goods' box_list and the separate box map.
        mSnDialog = new ShowScanSnDialog(getSelf(), screenWidth, showWhich, goods.box_list, goods,list);
        // A refresh request from the dialog reaches the presenter as confirm code 8.
        mSnDialog.setOnRefreshListView(() -> mPresenter.onConfirmClick(8));
        mSnDialog.setToastError(msg -> toast(msg));
        mSnDialog.show();
    }

    @Override
    public void refreshList() {
        // Needs initValue to have run first, since that is where mAdapter is created.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTotalNum(String num) {
        tvTotalNum.setText(num);
    }

    @Override
    public String getFragmentClassName(int fieldCode) {
        // Field code 6 opens the photo upload fragment; every other code uses the base mapping.
        switch (fieldCode) {
            case 6:
                return PhotoGraphUpFragment_.class.getName();
            default:
                return super.getFragmentClassName(fieldCode);
        }
    }

    @Override
    public void receivedBarcode(String code) {
        // While the dialog is showing, an empty code is ignored and never reaches the base
        // handler.
        if (mSnDialog != null && mSnDialog.isShowing()) {
            if (!TextUtils.empty(code)) {
                mSnDialog.onScanBarcode(code);
            }
        } else {
            super.receivedBarcode(code);
        }
    }
}
