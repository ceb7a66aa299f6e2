/*
 * Runs the shelving step for returned goods. The presenter is initialized from the fragment
 * arguments, fills a RecyclerView of goods through initVlaue, and then drives the two barcode
 * fields and the header through the view callbacks. Position edits, row clicks, quantity changes
 * and submit are all forwarded to the presenter. endSelf closes the whole hosting activity.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IGoodsBackShelvePresenter;
import com.telvodor.wms.aninterface.view.IGoodsBackShelveView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.adapter.ShelveGoodsAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 *放回上架
 *
 */
@EFragment(R.layout.fragment_goods_back_shelve)
public class GoodsBackShelveFragment extends BaseFragment<IGoodsBackShelvePresenter> implements IGoodsBackShelveView {

    @ViewById(R.id.field1)
    TextView field1;
    @ViewById(R.id.field2)
    TextView field2;
    @ViewById(R.id.position_barcode)
    EditText position;
    @ViewById(R.id.goods_barcode)
    EditText barcode;
    @ViewById(R.id.rv_listview)
    RecyclerView rvGoodList;
    @ViewById(R.id.submit)
    TextView mSubmit;
    ShelveGoodsAdapter mAdapter;

    @AfterViews
    void afterView() {
        setActionBarTitle("货品上架");
        // The presenter receives the fragment's arguments Bundle as its starting data, so it must
        // be called after the views are bound.
        mPresenter.initWithValue(getArguments());
    }

    @Click(R.id.submit)
    void subClick() {
        mPresenter.onClick(1, "");
    }

    @TextChange({R.id.position_barcode})
    void textChange() {
        mPresenter.positionChange(position.getText().toString());
    }

    @Override
    public void initVlaue(List<Goods> goodsList, int mShowWhich) {
        mAdapter = new ShelveGoodsAdapter(goodsList, getSelf());
        mAdapter.setmShowInfo(mShowWhich);
        mAdapter.setOnItemClickListener((int position, int type)-> mPresenter.onItemClick(0, position));
        mAdapter.setOnItemNumChangeListener((position, num, type) -> {
            mPresenter.numChange(num);
        });
        setRecyclerAdapterWithDivider(mAdapter, rvGoodList);
    }

    @Override
    public void showFiled(String left, String right) {
        field1.setText(left);
        field2.setText(right);
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setText(int which, String info) {
        switch (which) {
            case 0:
                position.setText(info);
                break;
            case 1:
                barcode.setText(info);
                break;
        }
    }

    @Override
    public void endSelf() {
        getActivity().finish();
    }


}
