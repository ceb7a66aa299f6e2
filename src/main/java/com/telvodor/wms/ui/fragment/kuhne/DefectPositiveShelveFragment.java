/*
 * Runs the shelving step for one goods item. It shows the item's number, quantity and totals, plus
 * a selectable list of positions. The presenter pushes values through showGoodInfo, setText,
 * setEnable and setVisable. Edits to the quantity and position fields, list taps and the reset and
 * submit buttons are passed back to it. The goods selection dialog is kept in allMsg, and while it
 * is open barcode scans are refused with a toast.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IDefectPositvieShelvePresenter;
import com.telvodor.wms.aninterface.view.IDefectPositiveShelvesView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.adapter.DefectPositiveShelveAdapter;
import com.telvodor.wms.ui.dialog.DefectPositiveShelveSelectDataGoodsDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_defect_positive_shelves)
public class DefectPositiveShelveFragment extends BaseFragment<IDefectPositvieShelvePresenter> implements IDefectPositiveShelvesView {
    @ViewById(R.id.good_no)
    EditText goodNo;

    @ViewById(R.id.field1)
    TextView allNum;

    @ViewById(R.id.field2)
    TextView adjustNum;

    @ViewById(R.id.good_num)
    EditText goodNum;

    @ViewById(R.id.position_no)
    EditText positionNo;

    @ViewById(R.id.exp_data)
    TextView expData;

    @ViewById(R.id.exp_line)
    LinearLayout expLine;

    @ViewById(R.id.ll_batch)
    LinearLayout llBatch;

    @ViewById(R.id.tv_batch)
    TextView tvBatch;

    @ViewById(R.id.reset)
    TextView resetButton;

    @ViewById(R.id.submit)
    TextView subButton;

    @ViewById(R.id.position_list)
    ListView positionList;

    DefectPositiveShelveAdapter mAdapter;
    Dialog allMsg;

    @AfterViews
    void afterViews() {
        setActionBarTitle("正品上架");
        // All three inputs start disabled. Only setEnable codes 1 and 3 can turn the position and
        // quantity fields back on, and the goods number stays read-only.
        goodNo.setEnabled(false);
        positionNo.setEnabled(false);
        goodNum.setEnabled(false);
        mPresenter.initWithData(getArguments());
    }

    @Click(R.id.submit)
    void subClick() {
        mPresenter.Submit();
    }

    @Click(R.id.reset)
    void reClick() {
        mPresenter.Reset();
    }

    @AfterTextChange(R.id.good_num)
    void numTextChange() {
        // This also fires on text set in code by showGoodInfo and setText, so the presenter sees
        // those values as well.
        mPresenter.changeNum(goodNum.getText().toString());
    }

    @AfterTextChange(R.id.position_no)
    void posTextChange() {
        mPresenter.onClick(0, positionNo.getText().toString());
    }

    @ItemClick(R.id.position_list)
    void itemClick(int pos) {
        // The highlight is updated before the presenter hears of the tap (as code 3), so the
        // presenter's reaction works from a list that already shows the new selection.
        mAdapter.changeSelected(pos);
        mPresenter.onItemClick(3, pos);
    }

    @Override
    public void showGoodInfo(String goodNo, String goodNum, List<Goods> posList, String allNum, String adjustNum) {
        this.goodNo.setText(goodNo);
        // A non-empty quantity is parsed as a float and cut toward zero: "3.0" shows as 3, "2.9"
        // as 2 and "-1.5" as -1. Text that is not a number throws NumberFormatException.
        if (TextUtils.empty(goodNum)) {
            this.goodNum.setText(goodNum);
        } else {
            float fnum = Float.parseFloat(goodNum);
            int inum = (int) fnum;
            this.goodNum.setText(inum + "");
        }
        if (mAdapter == null) {
            mAdapter = new DefectPositiveShelveAdapter(posList);
            positionList.setAdapter(mAdapter);
        } else {
            // This is a reference comparison. A different list object clears the selection (-1),
            // while the same list keeps its selection and is only rebound.
            if (posList != mAdapter.getData())
                mAdapter.changeSelected(-1);
            mAdapter.setData(posList);
        }
        this.allNum.setText(allNum);
        this.adjustNum.setText(adjustNum);
    }

    @Override
    public void setText(int which, String message) {
        switch (which) {
            case 0:
                // A null value clears the field. Otherwise the value is cut to an integer, then
                // focused and fully selected so the next typed digits replace it.
                if (message == null) {
                    goodNum.setText(message);
                } else {
                    float fnum = Float.parseFloat(message);
                    int inum = (int) fnum;
                    goodNum.setText(inum + "");
                    goodNum.requestFocus();
                    goodNum.selectAll();
                }
                break;
            case 1:
                positionNo.setText(message);
                // After a position is filled, focus moves to the quantity field with its text
                // selected, ready for entry.
                goodNum.requestFocus();
                goodNum.selectAll();
                break;
            case 5:
                expData.setText(message);
                break;
            case 6:
                tvBatch.setText(message);
                break;
        }
    }

    @Override
    public void setEnable(int which, boolean visable) {
        // Only code 1 (position) and code 3 (quantity) are handled.
        switch (which) {
            case 1:
                positionNo.setEnabled(visable);
                break;
            case 3:
                goodNum.setEnabled(visable);
                break;
        }
    }

    @Override
    public void setVisable(int which, boolean visable) {
        switch (which) {
            case 4:
                // GONE also removes the row's space from the layout, unlike INVISIBLE.
                expLine.setVisibility(visable ? View.VISIBLE : View.GONE);

                break;
            case 6:
                llBatch.setVisibility(visable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void popSelectGood(List<Goods> list, int showwhich) {
        // The current display width in pixels is passed to size the dialog.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        allMsg = new DefectPositiveShelveSelectDataGoodsDialog(getSelf(), list, showwhich, screenWidth);
        ((DefectPositiveShelveSelectDataGoodsDialog) allMsg).setOnChangedListener((event, data) -> {
            // Only event 1 is handled. Its data must be an Integer, which is sent as code 6.
            if (event == 1) {
                mPresenter.onItemClick(6, (Integer) data);
            }
        });
        allMsg.show();
    }

    @Override
    public void receivedBarcode(String barcode) {
        if (allMsg == null || !allMsg.isShowing()) {
            super.receivedBarcode(barcode);
        } else {
            toast("有弹窗正在显示,不能扫描");
        }
    }

    @Override
    public void endSelf() {
        getActivity().finish();
    }
}
