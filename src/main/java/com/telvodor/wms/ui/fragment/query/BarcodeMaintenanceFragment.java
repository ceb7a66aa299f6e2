/*
 * Drives a barcode maintenance screen as a passive view. User actions such as search text, radio
 * choice, taps, a long click and a menu item are sent to the presenter as numeric codes or raw
 * text. The presenter answers through the view interface methods to tick radios, show or hide
 * panels, fill goods details, set text fields and open a goods picker. Ticking a radio from
 * setCheck fires the matching checked-change handler, so the presenter hears the code type back
 * without an extra call.
 */
package com.telvodor.wms.ui.fragment.query;

import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IBarcodeMaintenancePresenter;
import com.telvodor.wms.aninterface.view.IBarcodeMaintenanceView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.dialog.BarcodeMaintenanceDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_barcode_maintenance)
public class BarcodeMaintenanceFragment extends BaseFragment<IBarcodeMaintenancePresenter> implements IBarcodeMaintenanceView{

    @ViewById(R.id.sv_goods_info)
    ScrollView svGoodsInfo;
    @ViewById(R.id.et_search)
    EditText etSearch;
    @ViewById(R.id.tv_goods_name)
    TextView tvGoodsName;
    @ViewById(R.id.tv_spec_no)
    TextView tvSpecNo;
    @ViewById(R.id.tv_short_name)
    TextView tvShortName;
    @ViewById(R.id.tv_goods_no)
    TextView tvGoodsNo;
    @ViewById(R.id.tv_spec_name)
    TextView tvSpecName;
    @ViewById(R.id.tv_base_unit)
    TextView tvBaseUnit;
    @ViewById(R.id.et_newBarcode)
    EditText etNewBarcode;
    @ViewById(R.id.rb_spec_no)
    RadioButton rbSpecNo;
    @ViewById(R.id.rb_goods_name)
    RadioButton rbGoodsName;
    @ViewById(R.id.rb_goods_no)
    RadioButton rbGoodsNo;
    @ViewById(R.id.tv_next)
    TextView tvNext;
    @ViewById(R.id.rl_button)
    RelativeLayout rlButton;

    @AfterViews
    void afterViews(){
        setActionBarTitle("条码维护");
        mPresenter.init();
    }

    /**
     * Fires after every edit, including the programmatic one in setText case 1, so the presenter's
     * search string follows the field on each keystroke.
     */
    @AfterTextChange(R.id.et_search)
    public void getSearchString(){
        mPresenter.setSearchString(etSearch.getText().toString());
    }

    @CheckedChange(R.id.rb_goods_name)
    public void goodsNameChecked(boolean isChecked){
        // Unchecking passes false and is ignored, so only the button that becomes checked sends
        // its code type, here 4.
        if(isChecked){
            mPresenter.putCodeType(4);
        }
    }

    @CheckedChange(R.id.rb_goods_no)
    public void goodsNoChecked(boolean isChecked){
        if(isChecked){
            mPresenter.putCodeType(5);
        }
    }

    @CheckedChange(R.id.rb_spec_no)
    public void specNoChecked(boolean isChecked){
        if(isChecked){
            mPresenter.putCodeType(3);
        }
    }

    /**
     * A long click on the goods info block and the menu item in onOptionsItemSelected both send
     * action 6, so they behave the same.
     */
    @LongClick(R.id.ll_good_info)
    public void svGoodInfoLongClick(){
        mPresenter.onClick(6, "");
    }

    @Click(R.id.tv_search)
    public void search(){
        // Reads the field at tap time and passes that text, separately from the value last sent
        // through setSearchString.
        mPresenter.searchGoods(etSearch.getText().toString());
    }

    @Click(R.id.tv_reset)
    public void tvReset(){
        mPresenter.onClick(1, "");
    }

    @Click(R.id.tv_next)
    public void tvNextClick(){
        mPresenter.onClick(2, "");
    }

    @Click(R.id.tv_finish)
    public void finish(){
        // The new barcode is sent as typed, with no check here, even when it is empty.
        mPresenter.finish(etNewBarcode.getText().toString());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // super runs first so the menu already holds action_reset when findItem looks it up; only
        // its title is changed here.
        menu.findItem(R.id.action_reset).setTitle("全部列表");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_reset) {
            mPresenter.onClick(6, "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setCheck(int which) {
        // These codes differ from the code types the handlers send: setCheck(6) ticks rbSpecNo,
        // whose handler then calls putCodeType(3). Other values change nothing, and ticking a
        // button that is already checked fires no handler.
        switch (which){

            case 6:
                rbSpecNo.setChecked(true);
                break;
            case 7:
                rbGoodsNo.setChecked(true);
                break;
            case 8:
                rbGoodsName.setChecked(true);
                break;
        }
    }

    @Override
    public void setVisable(int which, boolean visable) {
        // Any other code is ignored. GONE also frees the view's layout space, unlike INVISIBLE;
        // for example setVisable(3, false) collapses the next button.
        switch (which){
            case 5:
                svGoodsInfo.setVisibility(visable?View.VISIBLE: View.GONE);
                break;
            case 2:
                etNewBarcode.setVisibility(visable?View.VISIBLE: View.GONE);
                break;
            case 4:
                rlButton.setVisibility(visable?View.VISIBLE: View.GONE);
                break;
            case 3:
                tvNext.setVisibility(visable?View.VISIBLE: View.GONE);
                break;
        }
    }

    @Override
    public void popSelectGoods(ArrayList<Goods> list) {
        // The dialog is sized from the screen width in pixels and kept in currentDialog, the
        // shared field that other code checks to tell whether a dialog is open.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        currentDialog = new BarcodeMaintenanceDialog(getSelf(),list
                , 2, screenWidth);
        ((BarcodeMaintenanceDialog)currentDialog).setOnChangedListener((which, data) -> {
            // Only event 1 is forwarded; its data is taken as the picked index and passed to the
            // presenter with code 0.
            if(which == 1){
                mPresenter.onItemClick(0, (int)data);
            }
        });
        currentDialog.show();
    }

    @Override
    public void setGoodsInfo(Goods goods) {
        // Shows the info panel (5), the new barcode field (2) and the button row (4) before
        // filling the text; the next button (3) is left as it was.
        setVisable(5, true);
        setVisable(2, true);
        setVisable(4, true);
        tvGoodsName.setText(goods.goods_name);
        tvShortName.setText(goods.short_name);
        tvGoodsNo.setText(goods.goods_no);
        tvSpecName.setText(goods.spec_name);
        tvSpecNo.setText(goods.spec_no);
        tvBaseUnit.setText(goods.base_unit);
    }

    @Override
    public void setText(int which, String message) {
        switch (which){
            case 1:
                etSearch.setText(message);
                // Focus moves to the new barcode field only when TextUtils.empty reports the
                // message as not empty, so clearing the search leaves focus where it is.
                if(!TextUtils.empty(message)){
                    etNewBarcode.requestFocus();
                }
                break;
            case 2:
                // Always takes focus, even for an empty message, so the next entry goes into this
                // field.
                etNewBarcode.setText(message);
                etNewBarcode.requestFocus();
                break;
        }
    }
}
