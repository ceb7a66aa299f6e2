/*
 * Runs the goods-shelving screen: it passes the launch arguments to the presenter, forwards
 * position-barcode changes, row taps, quantity edits and submit clicks, and shows the goods list
 * and two info fields that the presenter provides.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IShelveGoodsPresenter;
import com.telvodor.wms.aninterface.view.IShelveGoodsView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.adapter.ShelveGoodsAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_shelve_goods)
public class ShelveGoodsFragment extends BaseFragment<IShelveGoodsPresenter>
        implements IShelveGoodsView {

    @ViewById(R.id.position_barcode)
    EditText position;
    @ViewById(R.id.goods_barcode)
    EditText barcode;

    @ViewById(R.id.field1)
    TextView field1;
    @ViewById(R.id.field2)
    TextView field2;

    @ViewById(R.id.submit)
    TextView mSubmit;

    @ViewById(R.id.rv_list)
    RecyclerView rvGoodList;
    ShelveGoodsAdapter mAdapter;

    @AfterViews
    void afterView() {
        setActionBarTitle("货品上架");
        // Views are injected by this point, so presenter callbacks such as initVlaue can use them.
        mPresenter.initWithValue(getArguments());
    }

    @Click(R.id.submit)
    void subClick() {
        // Submit uses action code 1.
        mPresenter.onClick(1, "");
    }

    @TextChange(R.id.position_barcode)
    void textChange() {
       // TextChange fires on every change, including text written by setText(0, ...).
       mPresenter.positionChange(position.getText().toString());
    }

    @Override
    public void initVlaue(List<Goods> goodsList, int show) {
        mAdapter = new ShelveGoodsAdapter(goodsList, getSelf());
        mAdapter.setmShowInfo(show);
        mAdapter.setOnItemClickListener((position, id)-> {
            // A row tap sends code 0 with the adapter position; the id is dropped.
            mPresenter.onItemClick(0, position);
        });
        mAdapter.setOnItemNumChangeListener((position, num, id)-> {
            mPresenter.numChange(num);
        });
        setRecyclerAdapterWithDivider(mAdapter, rvGoodList);
    }

    @Override
    public void showFiled(String info, String show1) {
        field1.setText(info);
        field2.setText(show1);
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setText(int which, String msg) {
        // Code 0 writes the position field and code 1 the goods barcode field; any other code is
        // ignored.
        switch (which) {
            case 0: position.setText(msg); break;
            case 1: barcode.setText(msg); break;
        }
    }

    @Override
    public void endSelf() {
        // Finishes the host activity, so the whole screen closes, not just this fragment.
        getActivity().finish();
    }

}
