/*
 * A screen for removing goods from a pallet code, built on the same layout and flow as the move-in
 * screen. afterViews labels the pallet and goods rows, makes the goods field read-only and calls
 * mPresenter.init. The presenter then fills detail rows, fields, the list and an entry dialog
 * through the view interface methods. Submit, reset, row delete and dialog entries go back to it
 * as onClick 0 and 3, onItemClick 2, and saveDialogInfo. The adapter is created in initListValue,
 * and refreshList relies on that having happened first.
 */
package com.telvodor.wms.ui.fragment.query;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.ISalverRemovePresenter;
import com.telvodor.wms.aninterface.view.ISalverRemoveView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.adapter.SalverCreateAdapter;
import com.telvodor.wms.ui.dialog.SalverCreateDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_salver_create)
public class SalverRemoveFragment extends BaseFragment<ISalverRemovePresenter> implements ISalverRemoveView, SalverCreateDialog.onClickSubmit {

    /**
     * Null until initListValue runs. refreshList throws a NullPointerException if called earlier.
     */
    private SalverCreateAdapter mSCAdapter;

    @ViewById(R.id.tv_firstText)
    TextView tvFirstText;
    @ViewById(R.id.tv_secondText)
    TextView tvSecondText;
    @ViewById(R.id.et_barcode)
    EditText etBarcode;
    /**
     * The layout's remark field, used here as the read-only goods field.
     */
    @ViewById(R.id.et_remark)
    EditText etRemark;
    @ViewById(R.id.lv_listView)
    ListView lvSnBoxListView;

    /**
     * Seven title/value pairs, one per goods attribute. A pair is always shown or hidden together.
     */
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


    @AfterViews
    void afterViews() {
        setActionBarTitle("托盘码移出");
        tvFirstText.setText("托盘码");
        etBarcode.setHint("托盘码");
        tvSecondText.setText("货品");
        etRemark.setHint("货品");

        // goods field is display-only
        etRemark.setCursorVisible(false);
        etRemark.setFocusable(false);
        etRemark.setFocusableInTouchMode(false);


        // Called after the views are configured, so callbacks the presenter makes during init land
        // on prepared fields.
        mPresenter.init();
    }

    @Click(R.id.btn_submit)
    void btnSubmitClick() {
        // Passes an empty string as the argument, where SalverMoveInFragment passes null.
        mPresenter.onClick(0, "");
    }

    @Click(R.id.btn_reset)
    void btnResetClick() {
        mPresenter.onClick(3, "");
    }

    @Override
    public void initGoodValue(Goods good, int showwhich) {
        // Only a null good hides the detail rows. A non-null call only makes rows visible, so
        // earlier rows stay on until a null call.
        if (null == good) {
            tvSpecNoTitle.setVisibility(View.GONE);
            tvSpecNo.setVisibility(View.GONE);
            tvGoodNameTitle.setVisibility(View.GONE);
            tvGoodName.setVisibility(View.GONE);
            tvShortNameTitle.setVisibility(View.GONE);
            tvShortName.setVisibility(View.GONE);
            tvGoodNoTitle.setVisibility(View.GONE);
            tvGoodNo.setVisibility(View.GONE);
            tvSpecNameTitle.setVisibility(View.GONE);
            tvSpecName.setVisibility(View.GONE);
            tvBaseUnitTitle.setVisibility(View.GONE);
            tvBaseUnit.setVisibility(View.GONE);
            tvBarcodeTitle.setVisibility(View.GONE);
            tvBarcode.setVisibility(View.GONE);
            tvGoodNameTitle.setVisibility(View.GONE);
            tvGoodName.setVisibility(View.GONE);
        } else {
            // With showwhich 0 nothing changes, since the digit loop does not run.
            showGoodsinfoDetails(good, showwhich);
        }
    }

    /**
     * Walks showWhich from its lowest decimal digit up, showing one pair per digit. For example,
     * 35 shows spec name (5), then short name (3). Digits 0, 8 and 9, and negative digits from a
     * negative value, show the goods name.
     */
    private void showGoodsinfoDetails(Goods good, int showWhich) {
        while (showWhich != 0) {
            switch (showWhich % 10) {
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
            // Drops the digit just handled. For 35 the loop sees 35, 3, then stops at 0.
            showWhich = showWhich / 10;
        }
    }

    @Override
    public void setText(int which, String message) {
        switch (which) {
            case 0:
                etRemark.setText(message);
                break;
            case 1:
                etBarcode.setText(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void initListValue(List<Goods> list, int type, boolean showBatch, boolean showExpireData) {
        // A fresh adapter is built on every call and replaces the ListView's previous one.
        mSCAdapter = new SalverCreateAdapter(list);
        mSCAdapter.setType(type);
        mSCAdapter.setShowBatch(showBatch);
        mSCAdapter.setShowExpireDate(showExpireData);
        // A delete tap on a row sends code 2 and that row's position to the presenter.
        mSCAdapter.setmDelectListener(position -> {
            mPresenter.onItemClick(2, position);
        });
        lvSnBoxListView.setAdapter(mSCAdapter);
    }

    @Override
    public void refreshList() {
        mSCAdapter.notifyDataSetChanged();
    }

    @Override
    public void popUnSnGoodInfoDialog(Goods goods, int showwhich, boolean showBatch, boolean showExpireDate) {
        // The dialog is kept in currentDialog and reports back through clickSubmit.
        currentDialog = new SalverCreateDialog(getSelf(), screenWidth)
                .setDate(goods, showwhich)
                .setShowBatch(showBatch)
                .setShowExpireDate(showExpireDate)
                .setmOnClickSubmit(this);
        currentDialog.show();
    }

    @Override
    public void clickSubmit(Goods goods, String num, String batchNo, String expireDate, String eatchNum) {
        // Only quantity, batch and expiry reach the presenter. The goods object and eatchNum are
        // not passed on, unlike SalverMoveInFragment, which also passes goods.
        mPresenter.saveDialogInfo(num, batchNo, expireDate);
    }

    @Override
    public void toask(String message) {
        // Forwards to BaseFragment's toast.
        toast(message);
    }
}
