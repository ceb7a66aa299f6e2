/*
 * A screen for moving goods onto a pallet code. Once views are bound, afterViews labels the two
 * input rows, makes the goods field read-only and calls mPresenter.init. From then on the
 * presenter drives the screen through the view interface: initGoodValue fills the detail rows,
 * setText fills the two fields, initListValue and refreshList manage the list,
 * popUnSnGoodInfoDialog opens an entry dialog, and toask shows messages. User actions go back to
 * the presenter as codes: onClick 0 for submit, 3 for reset, onItemClick 2 for a row delete, and
 * saveDialogInfo for dialog entries. initListValue must run before refreshList, because it creates
 * the adapter that refreshList uses.
 */
package com.telvodor.wms.ui.fragment.query;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.ISalverMoveInPresenter;
import com.telvodor.wms.aninterface.view.ISalverMoveInView;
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
public class SalverMoveInFragment extends BaseFragment<ISalverMoveInPresenter> implements ISalverMoveInView, SalverCreateDialog.onClickSubmit {

    /**
     * Created only in initListValue. If refreshList is called before it, this is null and a
     * NullPointerException is thrown.
     */
    private SalverCreateAdapter mSCAdapter;

    @ViewById(R.id.tv_firstText)
    TextView tvFirstText;
    @ViewById(R.id.tv_secondText)
    TextView tvSecondText;
    @ViewById(R.id.et_barcode)
    EditText etSalverBarcode;
    /**
     * Bound to the et_remark view of the shared create layout. This screen uses it as the goods
     * field, not as a remark.
     */
    @ViewById(R.id.et_remark)
    EditText etGoodsBarcode;
    @ViewById(R.id.lv_listView)
    ListView lvSnBoxListView;


    /**
     * Fourteen views come in title/value pairs, one pair per goods attribute. A pair is always
     * shown or hidden together.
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
        setActionBarTitle("托盘码移入");
        tvFirstText.setText("托盘码");
        tvSecondText.setText("货品");
        etSalverBarcode.setHint("托盘码");
        etGoodsBarcode.setHint("货品");

        // goods field is display-only
        etGoodsBarcode.setCursorVisible(false);
        etGoodsBarcode.setFocusable(false);
        etGoodsBarcode.setFocusableInTouchMode(false);

        // Called last, so any callbacks the presenter makes during init find the labels, hints and
        // read-only state already set.
        mPresenter.init();
    }

    @Click(R.id.btn_submit)
    void btnSubmitClick() {
        // Passes a null argument; the meaning of code 0 is defined by the presenter.
        mPresenter.onClick(0, null);
    }

    @Click(R.id.btn_reset)
    void btnResetClick() {
        mPresenter.onClick(3, "");
    }

    @Override
    public void initGoodValue(Goods good, int showwhich) {
        // Only a null good hides rows. A non-null call only turns rows on, so rows from an earlier
        // good stay visible until a null call clears them.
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
            // A non-null good with showwhich 0 changes nothing, because the digit loop never runs.
            showGoodsinfoDetails(good, showwhich);
        }
    }

    /**
     * Reads showWhich one decimal digit at a time, lowest digit first. For example, 247 shows
     * barcode (7), then goods number (4), then goods name (2). Digits 0, 8 and 9 fall to the
     * default and show the goods name, so 102 shows spec number and goods name. A negative value
     * yields negative digits, which also hit the default.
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
            // Integer division drops the digit just handled, so the loop ends once every digit is
            // used. For 247 the values go 247, 24, 2, 0.
            showWhich = showWhich / 10;
        }
    }

    @Override
    public void setText(int which, String message) {
        switch (which) {
            case 0:
                etSalverBarcode.setText(message);
                break;
            case 1:
                etGoodsBarcode.setText(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void initListValue(List<Goods> list, int type, boolean showBatch, boolean showExpireData) {
        // Each call builds a new adapter and replaces the one on the ListView, so earlier adapter
        // settings do not carry over.
        mSCAdapter = new SalverCreateAdapter(list);
        mSCAdapter.setType(type);
        mSCAdapter.setShowBatch(showBatch);
        mSCAdapter.setShowExpireDate(showExpireData);
        // A delete tap on a row reports code 2 and that row's position to the presenter.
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
        // Kept in currentDialog. The dialog's submit comes back to this fragment through
        // clickSubmit.
        currentDialog = new SalverCreateDialog(getSelf(), screenWidth)
                .setDate(goods, showwhich)
                .setShowExpireDate(showExpireDate)
                .setShowBatch(showBatch)
                .setmOnClickSubmit(this);
        currentDialog.show();
    }

    @Override
    public void clickSubmit(Goods goods, String num, String batchNo, String expireDate, String eatchNum) {
        // The fifth dialog value, eatchNum, is not passed on. Goods, quantity, batch and expiry go
        // to the presenter.
        mPresenter.saveDialogInfo(goods, num, batchNo, expireDate);
    }

    @Override
    public void toask(String message) {
        // Forwards to BaseFragment's toast.
        toast(message);
    }
}
