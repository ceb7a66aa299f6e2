/*
 * One-order picking screen that lists goods through a PickDetailAdapter in a ListView and is
 * driven by a PickingPresenter2. Buttons, position edits and menu items reach the presenter as
 * numeric codes, and every incoming message is forwarded without filtering. The presenter responds
 * through setViewVisibility, updateTextByType and showExistingNo, and through the error, quantity
 * and continue dialogs. Each dialog hands its result straight back to a presenter call.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.graphics.Color;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.PickingView;
import com.telvodor.wms.presenter.PickOrderListView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickingOneOrder;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.adapter.PickDetailAdapter;
import com.telvodor.wms.dialog.EditQuantityDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.picking2.PickingPresenter2;

import java.lang.reflect.Field;
import java.util.List;

public class PickingOneOrderFragment extends BaseFragment<PickOrderListView> implements PickingView {

    TextView orderNoText;
    ListView goodsListView;
    TextView skipButton;

    TextView submitButton;
    LinearLayout inputLayout;
    LinearLayout positionLayout;
    EditText snInput;
    EditText positionInput;
    TextView positionLabel;

    TextView goodsLabel;
    /**
     * Created and bound by the first showGoodsList call; refreshSn and refreshList act on this
     * instance.
     */
    PickDetailAdapter goodsAdapter;

    void onSkipClick() {
        // Sends code 0 with an empty payload; a press that ClickDebouncer flags as a repeat is
        // dropped.
        if (ClickDebouncer.isRepeatClick("PickingOneOrderFragment_skipCLick")) return;
        presenter.showItem(0, "");
    }

    void onSubmitClick() {
        // Sends code 1 with an empty payload, debounced under its own key.
        if (ClickDebouncer.isRepeatClick("PickingOneOrderFragment_subClick")) return;
        presenter.showItem(1, "");
    }

    void onPositionChanged() {
        // Position edits are debounced like clicks, so a change flagged as a repeat is not sent;
        // the presenter sees the field text only as of accepted changes.
        if (ClickDebouncer.isRepeatClick("PickingOneOrderFragment_positionChange")) return;
        String position = getEditTextString(positionInput);
        presenter.showOrderListTip(position);
    }

    @Override
    public void updateTextByType(int type, String data) {
        // Code 3 fills the position field and code 4 the SN field; other codes are ignored.
        switch (type){
            case 3:
                setTextValue(positionInput, data);
                break;
            case 4:
                setTextValue(snInput, data);
                break;
        }
    }

    @Override
    public void showErrorDialog(String errorInfo) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivityContext());
        dialog.setTitle(translate("错误信息详情"));
        dialog.setMessage(errorInfo);
        // Unless the press is debounced, OK closes the dialog and asks the presenter to refresh
        // the order list; a debounced press leaves the dialog open. Because the dialog is not
        // cancelable, back or an outside tap cannot close it.
        dialog.setPositiveButton(translate("确定"), (dialogInterface, which) -> {
            if (ClickDebouncer.isRepeatClick("BaseFragment_popShowErrorInfo_setPositiveButton")) return;
            dialogInterface.dismiss();
            presenter.refreshOrderList();
        });
        dialog.setCancelable(false);
        currentDialog = dialog.create();
        currentDialog.show();

        // Colors the dialog's message text red through the internal alert controller
        try {
            // Reads AlertDialog's private field "c", then that object's mMessageView. If either
            // field is missing or access fails, the exception is logged and the message keeps its
            // default color.
            Field mAlert = AlertDialog.class.getDeclaredField("c");
            mAlert.setAccessible(true);
            Object mController = mAlert.get(currentDialog);
            Field mMessage = mController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mController);
            setTextColorValue(mMessageView, Color.RED);
        } catch (IllegalAccessException e) {
            JournalLogger.log(e.toString());
        } catch (NoSuchFieldException e) {
            JournalLogger.log(e.toString());
        }
    }

    @Override
    public void refreshSn(String snNo) {
        // Depends on goodsAdapter having been created by showGoodsList.
        goodsAdapter.updateQuantityText(snNo);
    }

    @Override
    public void showGoodsList(List<Goods> goodsList, List<String> status, boolean isShowStock, boolean isShowExtraFields) {
        // The adapter is created and bound only once. Every call, including the first, then pushes
        // the items, stock flag, tags and extra-field flag into it.
        if (goodsAdapter == null){
            goodsAdapter = new PickDetailAdapter(goodsList);
            setListViewAdapter(goodsListView, goodsAdapter);
        }
        goodsAdapter.setItems(goodsList);
        goodsAdapter.setShowStock(isShowStock);
        goodsAdapter.setTags(status);
        goodsAdapter.setShowExtraFields(isShowExtraFields);
    }

    /** A scanned or dispatched code goes to the presenter's input handler. */
    @Override
    public void onMessage(String message) {
        presenter.showToast(message);
    }

    @Override
    public void showExistingNo(String logisticsNo) {
        // Replaces the scan prompt that initViews put in the same view.
        setTextValue(orderNoText, logisticsNo);
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void refreshList() {
        // Tells the shared adapter that its data changed.
        notifyAdapter(goodsAdapter);
    }


    @Override
    public void showChangeNumDialog(double goods_count) {
        // The field starts with goods_count formatted as an integer. A confirmed number goes to
        // showOrderListError unless debounced, and input errors are toasted.
        EditQuantityDialog dialog = new EditQuantityDialog(getActivityContext(), screenWidth);
        dialog.setErrorListener(message -> toast(message));
        dialog.setConfirmListener(num -> {
            if (ClickDebouncer.isRepeatClick("PickingOneOrderFragment_popChangeNum_setOnConfirmListener")){
                return;
            }
            presenter.showOrderListError(num);
        });
        dialog.build(NumberFormatUtil.formatInteger(goods_count));
        currentDialog = dialog;
        dialog.show();
    }

    @Override
    public void setViewVisibility(int type, boolean show) {
        // Codes 0 to 4 map to the skip button, order number, submit button, position row and input
        // row; other codes are ignored.
        switch (type){
            case 0:
                setVisibilityValue(skipButton, show? View.VISIBLE : View.GONE);
                break;
            case 1:
                setVisibilityValue(orderNoText, show? View.VISIBLE : View.GONE);
                break;
            case 2:
                setVisibilityValue(submitButton, show? View.VISIBLE : View.GONE);
                break;
            case 3:
                setVisibilityValue(positionLayout, show? View.VISIBLE : View.GONE);
                break;
            case 4:
                setVisibilityValue(inputLayout, show? View.VISIBLE : View.GONE);
                break;
        }
    }

    void initViews(){
        setActionBarTitle(translate("一单一拣"));
        setTextValue(orderNoText, translate("请扫描物流单号"));
        setTextValue(positionLabel, translate("货位"));
        setTextViewHint(positionInput, translate("待扫入"));
        setTextValue(goodsLabel, translate("货品"));
        setTextViewHint(snInput, translate("待扫入"));
        setTextValue(skipButton, translate("跳过"));
        setTextValue(submitButton, translate("提交"));
    }

    @Override
    public void showContinueDialog(PickingOneOrder one, String deliveryName, List<Goods> goodsList, String title) {
        // Yes passes the order, delivery name and goods to showOrderDetail unless debounced. No
        // has no listener, so it only closes the dialog, and every dismissal clears currentDialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivityContext());
        dialog.setMessage(title);
        dialog.setPositiveButton(translate("是"), (dialogInterface, which) -> {
            if (ClickDebouncer.isRepeatClick("PickingOneOrderFragment_popContinueDialog_setPositiveButton")){
                return;
            }
            presenter.showOrderDetail(one, deliveryName, goodsList);
        });

        dialog.setNegativeButton(translate("否"), null);

        dialog.setOnDismissListener(dialogInterface -> currentDialog = null);

        currentDialog = dialog.create();
        currentDialog.show();

    }

    @Override
    public PickOrderListView createPresenter() {
        return new PickingPresenter2(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the surescan and delaypick items are retitled; change_num keeps its existing title.
        optionsMenu.findItem(R.id.action_surescan).setTitle(translate("确认扫描"));
        optionsMenu.findItem(R.id.action_delaypick).setTitle(translate("切换货区"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // surescan sends item 7, change_num sends tab 8 and delaypick sends tab 9; each returns
        // true even when debounced, so a repeat tap never reaches super.
        switch (item.getItemId()) {
            case R.id.action_surescan: // action_surescan
                if (ClickDebouncer.isRepeatClick("PickingOneOrderFragment_onOptionsItemSelected_action_surescan")){
                    return true;
                }
                presenter.showItem(7, "");
                return true;
            case R.id.action_change_num: // action_change_num
                if (ClickDebouncer.isRepeatClick("PickingOneOrderFragment_onOptionsItemSelected_action_change_num")) {
                    return true;
                }
                presenter.onTabSelected(8);
                return true;
            case R.id.action_delaypick: // action_delaypick
                if (ClickDebouncer.isRepeatClick("PickingOneOrderFragment_onOptionsItemSelected_action_delaypick")) {
                    return true;
                }
                presenter.onTabSelected(9);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
