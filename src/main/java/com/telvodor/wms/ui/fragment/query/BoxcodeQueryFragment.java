/*
 * Runs a box query screen whose position field and barcode field each start a query through the
 * presenter, with a boolean telling which field the text came from. The search-type spinner
 * reports its selection to the presenter, which fills the spinner and the result list through the
 * view methods. refreshRecycleView works only after initRecycleView has built the adapter. Scanned
 * barcodes land in the focused field and trigger the same query.
 */
package com.telvodor.wms.ui.fragment.query;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IBoxcodeQueryPresenter;
import com.telvodor.wms.aninterface.view.IBoxcodeQueryView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.adapter.BoxcodeQueryAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_boxcode_query)
public class BoxcodeQueryFragment extends BaseFragment<IBoxcodeQueryPresenter> implements IBoxcodeQueryView {

    @ViewById(R.id.et_query)
    EditText etPosition;
    @ViewById(R.id.et_barcode)
    EditText etBarcode;
    @ViewById(R.id.sp_searchType)
    Spinner spSearchType;
    @ViewById(R.id.rv_listview)
    RecyclerView recyclerView;

    private BoxcodeQueryAdapter mAdapter;

    @AfterViews
    void afterViews(){
        setActionBarTitle("货箱查询");
        mPresenter.init();
    }

    @Click(R.id.tv_query)
    void positionQueryClick(){
        // The null check skips a tap that arrives before the view is bound; true marks a position
        // query, and the keyboard is hidden afterwards.
        if (etPosition != null){
            mPresenter.queryBarcode(etPosition.getText().toString(), true);
            hideKeyboard();
        }
    }

    @Click(R.id.tv_barcode_query)
    void barcodeQueryClick(){
        if (etBarcode != null){
            mPresenter.queryBarcode(etBarcode.getText().toString(), false);
            hideKeyboard();
        }
    }

    @ItemSelect(R.id.sp_searchType)
    void searchTypeItemSelect(boolean selected, int position){
        // The selected flag is not checked, so every callback forwards its position with code 0.
        mPresenter.onItemClick(0,position);
    }

    @Override
    public void initSearchTypeSpinner(List<String> list, int which) {
        spSearchType.setAdapter(new ArrayAdapter<>(getSelf(),R.layout.spinnercenter, R.id.spinner_title, list));
        spSearchType.setSelection(which);
    }

    @Override
    public void initRecycleView(List<Goods> list, int showWhich, boolean scanBoxcode) {
        // Builds a fresh adapter on each call, replacing any earlier one; mAdapter stays null
        // until this runs, and refreshRecycleView depends on it.
        mAdapter = new BoxcodeQueryAdapter(list, getSelf());
        mAdapter.setmScanBoxcode(scanBoxcode);
        mAdapter.setmShowInfo(showWhich);
        setRecyclerAdapterWithDivider(mAdapter, recyclerView);
    }

    @Override
    public void refreshRecycleView(boolean scanBoxcode) {
        mAdapter.setmScanBoxcode(scanBoxcode);
        // Rebinds every row from the list given to initRecycleView, after the scan mode is
        // updated.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setText(int which, String message) {
        // Setting text here starts no query; codes other than 2 and 3 are ignored.
        switch (which){
            case 2:
                etPosition.setText(message);
                break;
            case 3:
                etBarcode.setText(message);
                break;
        }
    }

    @Override
    public void receivedBarcode(String barcode) {
        // Scans are dropped while a dialog or the loading indicator is up, so no query starts
        // behind them.
        boolean disscan = (currentDialog != null && currentDialog.isShowing())||getmLoadingIsShowing();
        if(disscan){
            toast("有弹窗正在显示，不能扫描");
            return;
        }
        boolean isPosition = true;
        // The barcode field is used only when it has focus; otherwise, for example with no field
        // focused, the scan fills etPosition and queryBarcode(barcode, true) runs.
        if(etBarcode.isFocused()){
            isPosition = false;
            etBarcode.setText(barcode);
        }else{
            etPosition.setText(barcode);
        }
        mPresenter.queryBarcode(barcode, isPosition);
        hideKeyboard();
    }
}
