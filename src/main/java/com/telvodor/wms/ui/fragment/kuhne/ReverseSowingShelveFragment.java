/*
 * Drives the shelving step that follows reverse sowing: it hands the launch arguments to the
 * presenter, forwards edits to the position barcode, row quantity changes and submit clicks, and
 * shows the goods list and info fields that the presenter supplies. When the presenter asks, it
 * shows a two-choice dialog about switching position.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IReverseSowingShelvePresenter;
import com.telvodor.wms.aninterface.view.IReverseSowingShelveView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.ui.adapter.ReverseSowingShelveAdapter;
import com.telvodor.wms.ui.dialog.SubmitDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_reverse_sowing_shelve)
public class ReverseSowingShelveFragment extends BaseFragment<IReverseSowingShelvePresenter>
        implements IReverseSowingShelveView {

    @ViewById(R.id.position_barcode)
    EditText postionBarcode;
    @ViewById(R.id.goods_barcode)
    EditText goodsBarcode;
    @ViewById(R.id.field1)
    TextView field1;
    @ViewById(R.id.field2)
    TextView field2;
    @ViewById(R.id.rv_listview)
    RecyclerView rvListView;

    ReverseSowingShelveAdapter mAdapter;

    @AfterViews
    void afterViews() {
        setActionBarTitle("播种上架");
        // The argument bundle goes to the presenter unchanged; it is null if the fragment was
        // started without arguments.
        mPresenter.initWithData(getArguments());
    }

    @Click(R.id.submit)
    void subClick() {
        mPresenter.onClick(0, "");
    }

    @AfterTextChange(R.id.position_barcode)
    void afterTextChange() {
        // Also fires when setText(3, "") clears the field, so the presenter then receives an empty
        // string.
        mPresenter.postionChange(postionBarcode.getText().toString());

    }

    @Override
    public void initValue(List<Goods> goodsList, int show) {
        mAdapter = new ReverseSowingShelveAdapter(goodsList, getSelf());
        mAdapter.setmShowInfo(show);
        // Only the new quantity reaches the presenter; position and id are dropped.
        mAdapter.setOnItemNumChangeListener((position, num, id) -> mPresenter.numChange(num));

        setRecyclerAdapterWithDivider(mAdapter, rvListView);
    }

    @Override
    public void showField(String info, String show1) {
        field1.setText(info);
        field2.setText(show1);
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void endSelf() {
        getActivity().finish();
    }

    @Override
    public void setText(int which, String msg) {
        // Code 1 targets the goods field and code 3 the position field; other codes change
        // nothing.
        switch (which) {
            case 1:
                goodsBarcode.setText(msg);
                break;
            case 3:
                postionBarcode.setText(msg);
                break;
        }
    }

    @Override
    public void popSwitchDialog(String msg, Position p) {
        // The review callback passes p to clearAdjustNum, while the confirm callback clears the
        // position field, which sends "" through afterTextChange.
        currentDialog = new SubmitDialog(getActivity(), screenWidth)
                .init("", msg, "取消", "确定")
                .setOnClickReview(() -> {
                    mPresenter.clearAdjustNum(p);
                })
                .setOnClickConfirm(() -> {
                    setText(3, "");
                });
        currentDialog.show();
    }

}
