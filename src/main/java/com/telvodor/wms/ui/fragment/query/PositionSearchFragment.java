/*
 * Screen that looks up goods by barcode, spec name, goods name or goods number and lists where
 * they are stored. Each of the four fields passes its full text to the presenter after every edit,
 * and the search button asks the presenter to search. The presenter drives the screen back through
 * initValue, refreshList, setText and the two dialog methods. initValue must run before
 * refreshList, because it creates the adapter that refreshList notifies.
 */
package com.telvodor.wms.ui.fragment.query;

import androidx.appcompat.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPositionSearchPresenter;
import com.telvodor.wms.aninterface.view.IPositionSearchView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.ui.adapter.PositionSearchAdapter;
import com.telvodor.wms.ui.adapter.PositionSearchDialogAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_position_search)
public class PositionSearchFragment extends BaseFragment<IPositionSearchPresenter> implements IPositionSearchView {

    /**
     * Null until initValue creates it, so refreshList must not be called before initValue.
     */
    PositionSearchAdapter mAdapter;

    @ViewById(R.id.et_goodBarcode)
    EditText etGoodBarcode;
    @ViewById(R.id.ev_spec_name)
    EditText etSpecName;
    @ViewById(R.id.ev_goods_name)
    EditText etGoodsName;
    @ViewById(R.id.good_no)
    EditText etGoodNo;
    @ViewById(R.id.list_view)
    ListView mListView;


    @AfterViews
    void afterView() {
        setActionBarTitle("货位查询");
        // The presenter is started only after the views are bound, so any callback it makes can
        // already reach the fields.
        mPresenter.init();
    }

    @Override
    public void setText(int which, String message) {
        // Only code 0, the barcode field, is handled; any other code is ignored.
        switch (which) {
            case 0:
                etGoodBarcode.setText(message);
                break;
        }
    }

    @AfterTextChange(R.id.et_goodBarcode)
    void bacodeTextChange() {
        // Android text watchers run after every change, including text set through setText, so the
        // presenter also sees barcodes it filled in itself.
        mPresenter.bacodeTextChange(etGoodBarcode.getText().toString());
    }

    @AfterTextChange(R.id.ev_spec_name)
    void specNameTextChange() {
        mPresenter.specNameTextChange(etSpecName.getText().toString());
    }

    @AfterTextChange(R.id.ev_goods_name)
    void goodNameTextChange() {
        mPresenter.goodNameTextChange(etGoodsName.getText().toString());
    }

    @AfterTextChange(R.id.good_no)
    void goodNoTextChange() {
        mPresenter.goodNoTextChange(etGoodNo.getText().toString());
    }

    @Click(R.id.goods_name_search)
    void goodsNameSearch() {
        mPresenter.searchGoodsNo();
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void popShowPositionInfoDialog(List<Goods> goods) {
        // Each call builds a new dialog and replaces currentDialog. Its rows come from the goods
        // list passed in.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setTitle("货位详情")
                .setAdapter(new PositionSearchDialogAdapter(goods), null)
                .setOnDismissListener(d->currentDialog = null)
                .create();
        currentDialog.show();


    }

    @Override
    public void hideAlerDialog() {
        // The dismiss listener sets currentDialog back to null, so this does nothing once the
        // dialog has closed; the isShowing check also skips a dialog that was built but not shown.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    @Override
    public void initValue(List<Goods> mGoodsList, SysSetting prop1, SysSetting prop2,
                          SysSetting prop3, SysSetting prop4, SysSetting prop5, SysSetting prop6) {
        // Each call replaces any earlier adapter. It is bound to the list the presenter passes in,
        // so later changes to that list appear after refreshList.
        mAdapter = new PositionSearchAdapter(mGoodsList);
        mAdapter.setPropSetting( getActivity(), prop1, prop2, prop3, prop4, prop5, prop6);
        mAdapter.setItemClickListener(position -> {
            // Row taps go to the presenter as item code 3 with the row position.
            mPresenter.onItemClick(3, position);
        });

        mListView.setAdapter(mAdapter);
    }
}
