/*
 * Shows the box-combining screen: main and auxiliary box barcodes and quantities, plus a block of
 * goods details whose rows are picked by the digit-coded showWhich. The presenter writes barcodes
 * and the auxiliary quantity through setText and the goods through initGoodsInfo. The submit and
 * reset buttons reach it as events 0 and 2. A null goods hides the detail rows that showWhich
 * selects and clears all four box fields.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.ICombineBoxPresenter;
import com.telvodor.wms.aninterface.view.ICombineBoxView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_combine_box)
public class CombineBoxFragment extends BaseFragment<ICombineBoxPresenter> implements ICombineBoxView {

    @ViewById(R.id.tv_mainBarcode)
    TextView mTVMainBarcode;
    @ViewById(R.id.tv_mainBoxNum)
    TextView mTvMainBoxNum;
    @ViewById(R.id.tv_auxiliaryBarcode)
    TextView mTvAuxiliaryBarcode;
    @ViewById(R.id.tv_auxiliaryBoxNum)
    TextView mTvAuxiliaryBoxNum;

	// 基本信息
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
        setActionBarTitle("合箱");
    }
    @Click(R.id.tv_submit)
    void btnSubmitClick(){
        mPresenter.onClick(0, "");
    }

    @Click(R.id.tv_reset)
    void tvResetClick(){
        mPresenter.onClick(2, "");
    }

	@Override
    public void setText(int type, String text) {
        switch (type) {
            case 0:
                // Type 0 is the main barcode, 1 the auxiliary barcode, 2 the auxiliary quantity;
                // any other type is ignored. The main quantity is set only by initGoodsInfo.
                mTVMainBarcode.setText(text);
                break;
            case 1:
                mTvAuxiliaryBarcode.setText(text);
                break;
            case 2:
                mTvAuxiliaryBoxNum.setText(text);
                break;
        }
    }

	@SuppressLint("SetTextI18n")
    @Override
    public void initGoodsInfo(Goods good, int showWhich) {
        // With visable false the selected detail rows are hidden, and all four box fields are
        // emptied.
        if (good == null) {
            showGoodsinfoDetails(good, showWhich, false);
            mTvMainBoxNum.setText("");
	    mTVMainBarcode.setText("");
            mTvAuxiliaryBarcode.setText("");
            mTvAuxiliaryBoxNum.setText("");
        } else {
            showGoodsinfoDetails(good, showWhich, true);
            // goods_num is passed through FloatToInt.FtoI and joined to "" to make the displayed
            // text.
            mTvMainBoxNum.setText("" + FloatToInt.FtoI(good.goods_num));
        }
    }

    private void showGoodsinfoDetails(Goods good, int showWhich, boolean visable) {
        // An empty Goods replaces null, so the field reads below never run against a null object.
        if (good == null) {
            good = new Goods();
        }

        ShowGoodInfoUnitls.setNotNull(good);

        // Each decimal digit of showWhich picks one row, read from the lowest digit up. For
        // example, 312 gives digits 2, 1, 3: goods name, spec number, then short name. If
        // showWhich is 0 the loop does not run, and rows whose digit is absent keep their current
        // visibility.
        int temp = showWhich;
        while (temp != 0) {
            switch (temp % 10) {
                case 1:
                    tvSpecNoTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvSpecNo.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvSpecNo.setText(good.spec_no);
                    break;
                case 2:
                    tvGoodNameTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvGoodName.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvGoodName.setText(good.goods_name);
                    break;
                case 3:
                    tvShortNameTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvShortName.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvShortName.setText(good.short_name);
                    break;
                case 4:
                    tvGoodNoTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvGoodNo.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvGoodNo.setText(good.goods_no);
                    break;
                case 5:
                    tvSpecNameTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvSpecName.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvSpecName.setText(good.spec_name);
                    break;
                case 6:
                    tvBaseUnitTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvBaseUnit.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvBaseUnit.setText(good.base_unit);
                    break;
                case 7:
                    tvBarcodeTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvBarcode.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvBarcode.setText(good.barcode);
                    break;
                // Digits 0, 8 and 9 fall here and act like 2. A 0 inside the number, as in 102,
                // also lands here. A negative showWhich yields negative digits, which all land
                // here too.
                default:
                    tvGoodNameTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvGoodName.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvGoodName.setText(good.goods_name);
                    break;
            }
            // Integer division drops the digit just handled; the loop ends when no digits remain.
            temp = temp / 10;
        }
    }
}
