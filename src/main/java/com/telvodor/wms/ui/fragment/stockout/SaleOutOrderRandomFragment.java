/*
 * Shows one pick list and relays scans and choices to PickListPresenter, which drives the page
 * through the PickListView2 callbacks. The presenter fills the page with bindPickList, toggles the
 * cart row and the scan text, and raises confirmation dialogs. It moves to another picking page
 * through openPage, whose action ids getFragmentClassName turns into fragment classes. initViews
 * labels the page and hands the fragment arguments to the presenter, and the scan field's hooks
 * forward to showSplitTip and resetSplit.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.aninterface.view.PickListView2;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.presenter.SplitView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.dialog.MessageDialog;

import app.picking2.PickListPresenter;

public class SaleOutOrderRandomFragment extends BaseFragment<SplitView> implements PickListView2 {
    EditText scanInput;

    // picklist info
    TextView pickListNoView;
    TextView pickTypeView;

    TextView orderNumView;
    TextView goodsTypeCountView;
    TextView goodsCountView;
    TextView printRemarkView;
    LinearLayout cartLayout;
    TextView cartLabelView;

    // labels
    TextView sortNoLabelView;
    TextView sortTypeLabelView;
    TextView orderTotalLabelView;
    TextView goodsKindLabelView;
    TextView goodsTotalLabelView;
    TextView printRemarkLabelView;
    Button startPickButton;

    @Override
    public String getFragmentClassName(int actionId) {
        // Ids 3 and 8 both open SalesPickFragment_; any id not listed, such as 1, returns null.
        switch (actionId) {
            case 2:
                return ElectronPickingOrderFragment_.class.getName();

            case 3:
            case 8:
                return SalesPickFragment_.class.getName();

            case 4:
                return FirstPickFragment_.class.getName();

            case 5:
                return SameGoodsFragment_.class.getName();

            case 6:
                return OneGoodsOrderFragment_.class.getName();

            case 7:
                return SecondSortOfSalesFragment_.class.getName();
        }

        return null;
    }

    @Override
    public void showConfirmDialog(String warning, final int sureid, final PickList picklist) {
        String cancel = translateText("取消");
        String confirm = translateText("确定");
        String text = warning;
        MessageDialog dialog = new MessageDialog(getActivity(), screenWidth);
        dialog.build("", text, cancel, confirm);
        // Only the listener registered through setCancelListener does any work: it drops repeat
        // taps under its debounce key and otherwise asks the presenter to show the split list for
        // sureid and picklist.
        dialog.setCancelListener(() -> {
            if (ClickDebouncer.isRepeatClick("SaleOutOrderRandomFragment_popSwitchDevice_setOnClickReview")) {
                return;
            }
            presenter.showSplitList(sureid, picklist);
        });
        currentDialog = dialog;
        dialog.show();
    }

    @Override
    public void setInputText(int count, String msg) {
        // Only index 0, the scan field, is handled; any other count is ignored.
        switch (count) {
            case 0:
                setTextValue(scanInput, msg);
                break;
        }
    }

    @Override
    public void setCartVisible(int count, boolean visible) {
        // Only index 0 maps to the cart row; a visible value of false uses GONE, so the row takes
        // no space.
        switch (count) {
            case 0:
                setVisibilityValue(cartLayout, visible ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindPickList(PickList pick_list) {
        setTextValue(pickListNoView, pick_list.picklist_no);

        String type = "";
        // pick_type values 1 to 4 each pick a translated label; any other value leaves the type
        // text empty.
        switch (pick_list.pick_type) {
            case 1:
                type = translateText("相同货品");
                break;
            case 2:
                type = translateText("一单一货");
                break;
            case 3:
                type = translateText("一单多货");
                break;
            case 4:
                type = translateText("二次分拣");
                break;
        }
        setTextValue(pickTypeView, type);

        setTextValue(orderNumView, String.valueOf(pick_list.order_num));
        setTextValue(goodsTypeCountView, NumberFormatUtil.formatInteger(pick_list.goods_type_count));
        setTextValue(goodsCountView, NumberFormatUtil.formatInteger(pick_list.goods_count));

        setTextValue(printRemarkView, pick_list.print_remark);

        // A list that already has a cart fills the scan field with its cart number and disables
        // the field. With an empty cart_no the field is left as it was, and nothing here enables
        // it again.
        if (!StringUtil.isEmpty(pick_list.cart_no)) {
            setTextValue(scanInput, pick_list.cart_no);
            setEnabledState(scanInput, false);
        }
    }

    void initViews() {
        setActionBarTitle(translateText("随机获取"));

        setTextValue(cartLabelView, translateWithColon("小车"));
        setEditHint(scanInput, translate("待扫入"));

        setTextValue(sortNoLabelView, translateWithColon("分拣单号"));
        setTextValue(sortTypeLabelView, translateWithColon("分拣单类型"));
        setTextValue(orderTotalLabelView, translateWithColon("订单总数"));
        setTextValue(goodsKindLabelView, translateWithColon("货品种类"));
        setTextValue(goodsTotalLabelView, translateWithColon("货品总数"));
        setTextValue(printRemarkLabelView, translateWithColon("打印备注"));
        setTextValue(startPickButton, translateText("开始拣货"));

        // Runs after the labels are set and passes the fragment's arguments to the presenter.
        presenter.onSaveState(getArguments());
    }


    /**
     * Sends the current scan text to showSplitTip.
     */
    void setupScanInput() {
        presenter.showSplitTip(getEditTextString(scanInput));
    }

    /** The presenter's page codes open the picking modes that getFragmentClassName names. */
    @Override
    public void openPage(int codeType, Bundle bundle) {
        goFragment(codeType, bundle);
    }

    @Override
    public SplitView createPresenter() {
        // The presenter gets this fragment as its view, which is how the callbacks above are
        // reached.
        return new PickListPresenter(SaleOutOrderRandomFragment.this);
    }

    void onScanInputChanged() {
        presenter.resetSplit();
    }
}
