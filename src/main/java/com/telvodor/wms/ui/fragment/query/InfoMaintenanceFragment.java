/*
 * Runs an information-maintenance screen with three modes kept in type: a function chooser, a
 * goods-info editor and a stock-info editor, each switched in by the presenter through a
 * show...Page call. User actions, such as barcode searches, text edits, image taps and submit, go
 * to the presenter, several as numeric codes. The presenter reads the edited fields back through
 * submitGoodInfo or submitStockInfo. The goods detail rows to show are picked by a digit-encoded
 * integer that showGoodsinfoDetails decodes, and getFragmentClassName maps image codes to the
 * screens the chooser can open.
 */
package com.telvodor.wms.ui.fragment.query;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IInfoMaintenancePresenter;
import com.telvodor.wms.aninterface.view.IInfoMaintenanceView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.EditTextNoBackGround;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_info_maintenance)
public class InfoMaintenanceFragment extends BaseFragment<IInfoMaintenancePresenter> implements
        IInfoMaintenanceView {
    /**
     * Set only by the three show...Page methods, and read by the position barcode search listener
     * and the submit button.
     */
    private int type = 0;//0:功能选择，1:货品信息维护,2:库存信息维护

    @ViewById(R.id.et_goodBarcode)
    EditText etGoodBarcode;
    @ViewById(R.id.ll_goodBarcode)
    LinearLayout llGoodBarcode;
    @ViewById(R.id.et_positionBarcode)
    EditText etPositionBarcode;
    @ViewById(R.id.ll_positionBarcode)
    LinearLayout llPositionBarcode;
    @ViewById(R.id.ll_selectFunction)
    LinearLayout llSelectFunction;
    @ViewById(R.id.btn_submit)
    Button btnSubmit;
    @ViewById(R.id.layout_good_info)
    View layoutGoodInfo;
    @ViewById(R.id.ll_goodInfo)
    LinearLayout llGoodInfo;
    @ViewById(R.id.ll_stockInfo)
    LinearLayout llStockInfo;
    @ViewById(R.id.tv_good_barcode_title)
    TextView tvBarcodeTitle;
    @ViewById(R.id.tv_good_no_title)
    TextView tvGoodNoTitle;
    @ViewById(R.id.tv_good_barcode)
    TextView tvBarcode;
    @ViewById(R.id.tv_good_no)
    TextView tvGoodNo;
    @ViewById(R.id.tv_spec_no)
    TextView tvSpecNo;
    @ViewById(R.id.tv_spec_no_title)
    TextView tvSpecNoTitle;
    @ViewById(R.id.tv_good_name_title)
    TextView tvGoodNameTitle;
    @ViewById(R.id.tv_good_name)
    TextView tvGoodName;
    @ViewById(R.id.tv_good_spec_name_title)
    TextView tvSpecNameTitle;
    @ViewById(R.id.tv_good_spec_name)
    TextView tvSpecName;
    @ViewById(R.id.tv_good_base_unit_title)
    TextView tvBaseUnitTitle;
    @ViewById(R.id.tv_good_base_unit)
    TextView tvBaseUnit;
    @ViewById(R.id.tv_short_name_title)
    TextView tvShortNameTitle;
    @ViewById(R.id.tv_short_name)
    TextView tvShortName;

    @ViewById(R.id.et_baseUnit)
    EditTextNoBackGround etBaseUnit;
    @ViewById(R.id.et_unitRatio)
    EditTextNoBackGround etUnItRatio;
    @ViewById(R.id.et_auxUnit)
    EditTextNoBackGround etAuxUnit;
    @ViewById(R.id.et_auxUnitRatio)
    EditTextNoBackGround etAuxUnitRatio;
    @ViewById(R.id.et_weight)
    EditTextNoBackGround etWeight;
    @ViewById(R.id.et_volume)
    EditTextNoBackGround etVolume;
    @ViewById(R.id.et_pick_score)
    EditTextNoBackGround etPickScore;
    @ViewById(R.id.et_pack_score)
    EditTextNoBackGround etPackScore;
    @ViewById(R.id.et_examine_score)
    EditTextNoBackGround etExamineScore;
    @ViewById(R.id.et_stock_in_score)
    EditTextNoBackGround etStockInScore;
    @ViewById(R.id.et_putaway_score)
    EditTextNoBackGround etPutWaySore;

    @ViewById(R.id.et_maxStock)
    EditTextNoBackGround etMaxStock;
    @ViewById(R.id.et_alarmStock)
    EditTextNoBackGround etAlarmStock;

    @ViewById(R.id.ll_goodImage)
    LinearLayout llGoodImage;
    @ViewById(R.id.ll_stockImage)
    LinearLayout llStockImage;
    @ViewById(R.id.ll_printImage)
    LinearLayout llPrintImage;
    @ViewById(R.id.ll_barcodeImage)
    LinearLayout llBarcodeImage;
    @ViewById(R.id.ll_batchImage)
    LinearLayout llBatchImage;

    @AfterViews
    void afterViews() {
        setActionBarTitle("信息维护");
        mPresenter.init();
        // Acts only on the keyboard's search action, which it consumes by returning true; any
        // other action returns false so the system handles it.
        etGoodBarcode.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) etGoodBarcode.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the window token of whichever view holds focus at
                // that moment.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
                mPresenter.onScanBarcode(etGoodBarcode.getText().toString());
                return true;
            }
            return handled;
        });
        etPositionBarcode.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) etPositionBarcode.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
                // A position barcode search is forwarded only in goods-info mode; in the other
                // modes the keyboard still closes and the action is consumed, but nothing is
                // queried.
                if (type == 1) {
                    mPresenter.onScanBarcode(etPositionBarcode.getText().toString());
                }
                return true;
            }
            return handled;
        });
    }

    @Click(R.id.btn_submit)
    void btnSubmitClick() {
        // In goods-info mode submit gets two empty strings; in chooser or stock mode it gets alarm
        // stock first and maximum stock second, the same order submitStockInfo uses.
        if (type == 1) {
            mPresenter.submit("", "");
        } else {
            mPresenter.submit(etAlarmStock.getText().toString(), etMaxStock.getText().toString());
        }
    }

    @Click(R.id.iv_good_image)
    void ivGoodImageClick() {
        // The image taps send confirm codes 2, 3, 5, 6 and 7 for goods, stock, print, barcode and
        // batch; these differ from the codes 5 to 9 that setVisable uses for the same entries.
        mPresenter.onConfirmClick(2);
    }

    @Click(R.id.iv_stock_image)
    void ivStockImageClick() {
        mPresenter.onConfirmClick(3);
    }

    @Click(R.id.iv_printImage)
    void ivPrintClick() {
        mPresenter.onConfirmClick(5);
    }

    @Click(R.id.iv_barcodeImage)
    void ivBarcodeMaintenanceClick() {
        mPresenter.onConfirmClick(6);
    }

    @Click(R.id.iv_batchImage)
    void llBatchImageClick(){mPresenter.onConfirmClick(7);}

    @AfterTextChange(R.id.et_goodBarcode)
    void goodBarcodeChange() {
        // Runs after every edit, not only on search, so the presenter sees each in-between text,
        // including an empty one.
        mPresenter.goodBarcodeChange(etGoodBarcode.getText().toString());
    }

    @AfterTextChange(R.id.et_positionBarcode)
    void positionChange() {
        mPresenter.positionChange(etPositionBarcode.getText().toString());
    }

    /**
     * 选择商品
     */
    @Override
    public void popGoodsSelectDialog(List<Goods> goodsList) {

        // The ArrayAdapter labels each row with Goods.toString, and a tap sends code 1 with the
        // row's index in goodsList.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setTitle("货品选择")
                .setAdapter(new ArrayAdapter<Goods>(getActivity(), android.R.layout.simple_list_item_1, goodsList), (DialogInterface dialogInterface, int which) -> mPresenter.onItemClick(1, which))
                .create();
        currentDialog.show();
    }

    @Override
    public void showSelectFunctionPage() {
        // With type back at 0, position barcode searches are not forwarded and the submit handler
        // would take its alarm-and-max-stock branch.
        type = 0;
        llSelectFunction.setVisibility(View.VISIBLE);//功能选择页面
        llGoodBarcode.setVisibility(View.GONE);//是否显示货品编码条码
        llPositionBarcode.setVisibility(View.GONE);//是否显示货位编码条码
        llGoodInfo.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
        llStockInfo.setVisibility(View.GONE);
        layoutGoodInfo.setVisibility(View.GONE);//信息排版
    }

    @Override
    public void showGoodInfoPage(Goods goods, int mSelectVisible, boolean mGoodsInt) {
        type = 1;
        layoutGoodInfo.setVisibility(View.VISIBLE);
        llSelectFunction.setVisibility(View.GONE);
        llGoodBarcode.setVisibility(View.VISIBLE);

        // A null goods still runs the row decoding but hides every selected row, and the editable
        // fields below are cleared to empty strings.
        if (goods != null) {
            showGoodsinfoDetails(goods, mSelectVisible, true);
        } else {
            showGoodsinfoDetails(goods, mSelectVisible, false);
        }


        llGoodInfo.setVisibility(View.VISIBLE);

        etBaseUnit.setText(goods == null ? "" : goods.base_unit);
        // Ratios are cut to whole numbers by the int cast, so a unit_ratio of 2.7 shows as 2 and
        // goes back as "2" if the field is left unchanged.
        if (mGoodsInt) {
            etUnItRatio.setText(goods == null ? "" : "" + (int) goods.unit_ratio);
        } else {
            etUnItRatio.setText(goods == null ? "" : "" + (int) goods.unit_ratio);
        }
        etAuxUnit.setText(goods == null ? "" : goods.aux_unit);
        etAuxUnitRatio.setText(goods == null ? "" : "" + (int) goods.aux_unit_ratio);

        // Weight, volume and the scores are not cast, so they show in their plain numeric string
        // form.
        etWeight.setText(goods == null ? "" : "" + goods.weight);
        etVolume.setText(goods == null ? "" : "" + goods.volume);
        etPickScore.setText(goods == null ? "" : "" + goods.pick_score);
        etPackScore.setText(goods == null ? "" : "" + goods.pack_score);
        etExamineScore.setText(goods == null ? "" : "" + goods.examine_score);
        etStockInScore.setText(goods == null ? "" : "" + goods.stock_in_score);
        etPutWaySore.setText(goods == null ? "" : "" + goods.putaway_score);

        btnSubmit.setVisibility(View.VISIBLE);
    }

    /**
     * Decodes mSelectVisible one decimal digit at a time, lowest first, each digit choosing one
     * title and value row to show or hide as visable says. For 142 the loop handles 2 (goods
     * name), then 4 (goods no), then 1 (spec no), and stops when the value reaches 0. Digits 0, 8
     * and 9 fall to the default goods-name row, so 120 handles the name twice and then the spec
     * no. A value of 0 changes no row, and rows named by no digit keep their earlier state.
     */
    private void showGoodsinfoDetails(Goods goods, int mSelectVisible, boolean visable) {
        if (goods == null) {
            // A null goods is swapped for an empty one so the field reads below have an object to
            // read from.
            goods = new Goods();
        }
        ShowGoodInfoUnitls.setNotNull(goods);

        while (mSelectVisible != 0) {
            switch (mSelectVisible % 10) {
                case 1://规格编码
                    tvSpecNoTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvSpecNo.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvSpecNo.setText(goods.spec_no);
                    break;
                case 2://货品名称
                    tvGoodNameTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvGoodName.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvGoodName.setText(goods.goods_name);
                    break;
                case 3://货品简称
                    tvShortNameTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvShortName.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvShortName.setText(goods.short_name);
                    break;
                case 4://货品编码
                    tvGoodNoTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvGoodNo.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvGoodNo.setText(goods.goods_no);
                    break;
                case 5://规格名称
                    tvSpecNameTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvSpecName.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvSpecName.setText(goods.spec_name);
                    break;
                case 6://商品基本单位
                    tvBaseUnitTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvBaseUnit.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvBaseUnit.setText(goods.base_unit);
                    break;
                case 7://商品条码
                    tvBarcodeTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvBarcode.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvBarcode.setText(goods.barcode);
                    break;
                default:
                    tvGoodNameTitle.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvGoodName.setVisibility(visable ? View.VISIBLE : View.GONE);
                    tvGoodName.setText(goods.goods_name);
                    break;
            }
            mSelectVisible=(mSelectVisible / 10);
        }
    }

    @Override
    public void showStockInfoPage(Goods goods, int mSelectVisible) {
        type = 2;
        layoutGoodInfo.setVisibility(View.VISIBLE);
        llSelectFunction.setVisibility(View.GONE);

        llGoodBarcode.setVisibility(View.VISIBLE);
        llPositionBarcode.setVisibility(View.VISIBLE);

        if (goods != null) {
            showGoodsinfoDetails(goods, mSelectVisible, true);
        } else {
            showGoodsinfoDetails(goods, mSelectVisible, false);
        }

        // Stock mode hides the goods-info edit block and shows both barcode inputs, while the
        // detail rows above still come from the same digit decoding.
        llGoodInfo.setVisibility(View.GONE);
        llStockInfo.setVisibility(View.VISIBLE);

        // Max and alarm stock are cut to whole numbers by the int cast.
        etMaxStock.setText(goods == null ? "" : "" + (int) goods.max_stock);
        etAlarmStock.setText(goods == null ? "" : "" + (int) goods.alarm_stock);

        btnSubmit.setVisibility(View.VISIBLE);
    }

    @Override
    public void submitGoodInfo() {
        // Passes the eleven field texts unparsed and in this fixed order; empty fields go through
        // as empty strings.
        mPresenter.submitGoodInfo(etBaseUnit.getText().toString(), etUnItRatio.getText().toString(), etAuxUnit
                .getText().toString(), etAuxUnitRatio.getText().toString(), etWeight.getText().toString(), etVolume
                .getText().toString(), etPickScore.getText().toString(), etPackScore.getText().toString(),
                etExamineScore.getText().toString(), etStockInScore.getText().toString(), etPutWaySore.getText().toString());
    }

    @Override
    public void submitStockInfo() {
        mPresenter.submitStockInfo(etAlarmStock.getText().toString(), etMaxStock.getText().toString());
    }

    @Override
    public void setText(int whichET, String goodsBarcode) {
        // Code 3 fills the goods barcode and code 4 the position barcode, and any other code is
        // ignored. Setting the text also fires the matching after-text-change handler, so the
        // presenter is told of the change.
        switch (whichET) {
            case 3:
                etGoodBarcode.setText(goodsBarcode);
                break;
            case 4:
                etPositionBarcode.setText(goodsBarcode);
                break;
            default:
        }
    }

    @Override
    public void setVisable(int mWhichImage, boolean visable) {
        // Codes 5 to 9 show or hide the goods, stock, print, barcode and batch entries in turn;
        // any other code does nothing.
        switch (mWhichImage) {
            case 5:
                llGoodImage.setVisibility(visable ? View.VISIBLE : View.GONE);
                break;
            case 6:
                llStockImage.setVisibility(visable ? View.VISIBLE : View.GONE);
                break;
            case 7:
                llPrintImage.setVisibility(visable ? View.VISIBLE : View.GONE);
                break;
            case 8:
                llBarcodeImage.setVisibility(visable ? View.VISIBLE : View.GONE);
                break;
            case 9:
                llBatchImage.setVisibility(visable ? View.VISIBLE:View.GONE);
                break;
            default:
        }

    }

    @Override
    public String getFragmentClassName(int whichImage) {
        // Codes 5, 6 and 7 return the names of the goods-print, barcode-maintenance and
        // batch-maintenance screens in their underscore-suffixed AndroidAnnotations form. Any
        // other code returns null, so a caller must check before opening a screen.
        String gofragment = null;
        switch (whichImage) {
            case 5:
                gofragment = GoodsPrintFragment_.class.getName();
                break;
            case 6:
                gofragment = BarcodeMaintenanceFragment_.class.getName();
                break;
            case 7:
                gofragment = GoodBatchMaintenanceFragment_.class.getName();
                break;
            default:
        }
        return gofragment;
    }


}
