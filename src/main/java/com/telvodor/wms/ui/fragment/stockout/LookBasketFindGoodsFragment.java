/*
 * Shows pick orders in a grid driven by PickTaskPresenter. The presenter supplies orders through
 * showOrders and asks for the two dialogs. Grid taps, the finish button and dialog answers go back
 * as onRangeChanged(2, index), showItem(0), onTabSelected(0) or showPickResponse(null). Page codes
 * 1 and 2 open the detail and collect-area confirmation screens through goFragment. Both dialogs
 * are non-cancelable and recolour their message after they are shown.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvodor.wms.aninterface.view.PickOrderListView;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.presenter.PickView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.adapter.PickOrderAdapter;

import app.picking2.PickTaskPresenter;

import java.lang.reflect.Field;
import java.util.List;

public class LookBasketFindGoodsFragment extends BaseFragment<PickView> implements PickOrderListView {

    TextView clearView;
    GridView goodsGridView;

    PickOrderAdapter orderAdapter;

    @Override
    public String getFragmentClassName(int key) {
        switch (key) {
            case 1:
                return LookBasketFindGoodsDetailFragment_.class.getName();
            case 2:
                return CollectAreaConfirmFragment_.class.getName();
        }
        // Keys other than 1 and 2 return null.
        return null;
    }

    /** The presenter's page codes open the screens that getFragmentClassName names. */
    @Override
    public void openPage(int codeType, Bundle bundle) {
        goFragment(codeType, bundle);
    }

    public void onClearClick() {
        if (ClickDebouncer.isRepeatClick("LookBasketFindGoodsFragment_finishClick")) {
            return;
        }
        presenter.showItem(0, "");
    }

    public void onGoodsClick(int index) {
        // The index is part of the debounce key, so taps on different cells are not treated as
        // repeats.
        if (ClickDebouncer.isRepeatClick("LookBasketFindGoodsFragment_gridViewClick" + index)) {
            return;
        }
        presenter.onRangeChanged(2, index);
    }

    @Override
    public void showCancelledOrderDialog(String orderNo) {
        // The dialog cannot be cancelled, so the submit button, which sends tab 0, is the only way
        // out.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setTitle(translate("\u63d0\u793a"));
        builder.setMessage(orderNo);
        builder.setPositiveButton(translate("\u63d0\u4ea4"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("LookBasketFindGoodsFragment_popShowCancelledOrderDialog_setPositiveButton")) {
                return;
            }
            presenter.onTabSelected(0);
        });
        builder.setCancelable(false);
        currentDialog = builder.create();
        currentDialog.show();
        // Colour the dialog's message text red through its internal controller
        try {
            // The fields are looked up by name through reflection, after show. If either one is
            // missing or not accessible, the exception is logged and the message keeps its default
            // colour.
            Field field = AlertDialog.class.getDeclaredField("c");
            field.setAccessible(true);
            Object mAlert = field.get(currentDialog);
            Field mMessage = mAlert.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlert);
            setTextColorValue(mMessageView, 0xFFFF0000);
        } catch (IllegalAccessException e) {
            JournalLogger.log(e.toString());
        } catch (NoSuchFieldException e) {
            JournalLogger.log(e.toString());
        }
    }

    @Override
    public void showErrorDialog(String errorInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setTitle(translate("\u9519\u8bef\u4fe1\u606f\u8be6\u60c5"));
        builder.setMessage(errorInfo);
        // The button closes the dialog itself before passing a null response to the presenter.
        builder.setPositiveButton(translate("\u786e\u5b9a"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("BaseFragment_popShowErrorInfo_setPositiveButton")) {
                return;
            }
            dialog.dismiss();
            presenter.showPickResponse(null);
        });
        builder.setCancelable(false);
        currentDialog = builder.create();
        currentDialog.show();
        // Colour the dialog's message text red through its internal controller
        try {
            // This uses the same reflective lookup as the cancelled-order dialog, with the same
            // logging when it fails.
            Field field = AlertDialog.class.getDeclaredField("c");
            field.setAccessible(true);
            Object mAlert = field.get(currentDialog);
            Field mMessage = mAlert.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlert);
            setTextColorValue(mMessageView, 0xFFFF0000);
        } catch (IllegalAccessException e) {
            JournalLogger.log(e.toString());
        } catch (NoSuchFieldException e) {
            JournalLogger.log(e.toString());
        }
    }

    @Override
    public void showOrders(List<PickListOrder> orderList) {
        // Each call attaches a new adapter built from orderList.
        orderAdapter = new PickOrderAdapter(orderList);
        setGridAdapter(goodsGridView, orderAdapter);
    }

    void initViews() {
        setActionBarTitle(translate("\u4ee5\u5751\u627e\u8d27"));
        setTextValue(clearView, translate("\u5206\u8d27\u5b8c\u6210"));
        // The arguments reach the presenter only after the labels are set.
        presenter.onSaveState(getArguments());
    }

    @Override
    public PickView createPresenter() {
        return new PickTaskPresenter(this);
    }
}
