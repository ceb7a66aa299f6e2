/*
 * A picking-order screen run by ElectronPickingOrderPresenter. initViews hands the fragment
 * arguments to the presenter and focuses the input. The presenter then pushes the goods list
 * (showGoodsList builds the adapter), row updates (refreshItem), button visibility, dialogs and
 * sub-screens. User actions go back as integer codes: the three bottom buttons send showItem 0, 2
 * and 3, and the menu sends onTabSelected 6 or 8 and showItem 7 or 9. Sub-screens open through
 * goFragment, which resolves codes in getFragmentClassName. While the remark dialog is open,
 * scanned text counts as the remark.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.GoodsScanView;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.presenter.PackView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.adapter.PickDetailAdapter2;
import com.telvodor.wms.dialog.LocationCheckDialog;
import com.telvodor.wms.dialog.MessageDialog;

import app.picking2.ElectronPickingOrderPresenter;

import java.lang.reflect.Field;
import java.util.List;

public class ElectronPickingOrderFragment extends BaseFragment<PackView> implements GoodsScanView {

    EditText etInput;
    RecyclerView rvOrders;
    Button btnFirst;
    Button btnSecond;
    Button btnThird;
    TextView tvLabel;

    private PickDetailAdapter2 adapter;
    /**
     * Held so the positive button built in showPopDialog can dismiss this dialog. Each call to
     * showPopDialog replaces it.
     */
    private AlertDialog messageDialog;
    /**
     * Set by showRemarkDialog. onMessage checks it to decide whether incoming text is a remark.
     */
    private AppCompatDialog remarkDialog;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.action_surescan).setTitle(translate("确认扫描"));
        optionsMenu.findItem(R.id.action_reset).setTitle(translate("添加备注"));
        optionsMenu.findItem(R.id.action_delaypick).setTitle(translate("切换货区"));
        optionsMenu.findItem(R.id.action_change_num).setTitle(translate("延迟拣货"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item passes its own debounce key and returns true, so the event is consumed even
        // when a repeat tap is dropped. Ids not listed here go to the base class.
        int id = item.getItemId();
        if (id == R.id.action_change_num) {
            if (ClickDebouncer.isRepeatClick("ElectronPickingOrderFragment_onOptionsItemSelected_action_change_num")) {
                return true;
            }
            presenter.showItem(9, "");
            return true;
        }
        if (id == R.id.action_delaypick) {
            if (ClickDebouncer.isRepeatClick("ElectronPickingOrderFragment_onOptionsItemSelected_action_delaypick")) {
                return true;
            }
            presenter.onTabSelected(8);
            return true;
        }
        if (id == R.id.action_reset) {
            if (ClickDebouncer.isRepeatClick("ElectronPickingOrderFragment_onOptionsItemSelected_action_reset")) {
                return true;
            }
            presenter.showItem(7, "");
            return true;
        }
        if (id == R.id.action_surescan) {
            if (ClickDebouncer.isRepeatClick("ElectronPickingOrderFragment_onOptionsItemSelected_action_surescan")) {
                return true;
            }
            presenter.onTabSelected(6);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void onFirstClick() {
        if (ClickDebouncer.isRepeatClick("ElectronPickingOrderFragment_submitClick")) {
            return;
        }
        // Code 0 is the same call that confirming the end dialog in showConfirmCancelDialog makes.
        presenter.showItem(0, "");
    }

    void onSecondClick() {
        if (ClickDebouncer.isRepeatClick("ElectronPickingOrderFragment_signClick")) {
            return;
        }
        presenter.showItem(2, "");
    }

    void onThirdClick() {
        if (ClickDebouncer.isRepeatClick("ElectronPickingOrderFragment_printClick")) {
            return;
        }
        presenter.showItem(3, "");
    }


    @Override
    public PackView createPresenter() {
        return new ElectronPickingOrderPresenter(this);
    }

    void initViews() {
        setActionBarTitle(translate("电子分拣单"));
        setTextValue(btnSecond, translate("跳过"));
        setTextValue(btnThird, translate("打印"));
        setTextValue(btnFirst, translate("结束"));
        // The presenter gets the arguments before the input is focused and before it pushes any
        // data back.
        presenter.onSaveState(getArguments());
        requestFocusSafely(etInput);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showGoodsList(List<com.telvodor.wms.base.bean.Goods> goodsList, List<String> labelList, String orderNo
            , boolean showRemain, boolean showBacthDate, boolean showQuantityInput, boolean showImage) {
        setTextValue(tvLabel, translate("分拣单号") + orderNo);
        // Each call builds a new adapter that replaces the previous one. refreshItem later works
        // on whichever adapter is current.
        adapter = new PickDetailAdapter2(goodsList, getActivityContext());
        adapter.setTags(labelList);
        adapter.setShowRemainStock(showRemain);
        adapter.setShowBatch(showBacthDate);
        adapter.setDecimalMode(showQuantityInput);
        adapter.setShowImage(showImage);
        setControlledRecyclerScroll(adapter, this.rvOrders, true);
    }

    @Override
    public void refreshItem(int position) {
        // The row position is passed to setTotalCount, the list is redrawn, and then the list
        // scrolls so that row is visible.
        if (adapter != null) {
            adapter.setTotalCount(position);
        }
        notifyRecyclerAdapter(adapter);
        scrollRecyclerToPosition(this.rvOrders, position);
    }

    @Override
    public void showConfirmCancelDialog(int button, String message) {
        // Codes 3 and 0 get a two-button MessageDialog at 80% of screen width (1080 px gives 864).
        // Its second label reads print for code 3 and end for code 0. Any other code goes to the
        // base popConfirmDialog.
        if (button == 3 || button == 0) {
            MessageDialog dialog = new MessageDialog(getActivity(), (int) (0.8 * screenWidth));
            dialog.build("", message, translate("取消"), translate(button == 3 ? "打印" : "结束"));
            dialog.setCancelListener(() -> {
                if (ClickDebouncer.isRepeatClick("ElectronPickingOrderFragment_popConfirmDialog_setOnClickReview")) {
                    return;
                }
                // Print goes back through onTabSelected(3). End calls showItem(0), the same call
                // as onSubmitClick.
                if (button == 3) {
                    presenter.onTabSelected(button);
                } else {
                    presenter.showItem(0, "");
                }
            });
            dialog.show();
        } else {
            popConfirmDialog(button, message);
        }
    }

    @Override
    public void onMessage(String text) {
        // While the remark dialog is showing, the text goes to showPackError as the remark and the
        // dialog is dismissed. Otherwise the base class handles it as usual.
        if (null != remarkDialog && remarkDialog.isShowing()) {
            presenter.showPackError(text);
            remarkDialog.dismiss();
            return;
        } else {
            super.onMessage(text);
        }
    }

    @Override
    public void showRemarkDialog(String originalRemark) {
        // This local variable shadows the field. It is stored in the field before show(), so
        // onMessage can already see the open dialog.
        LocationCheckDialog remarkDialog = new LocationCheckDialog(getActivityContext(), screenWidth);
        remarkDialog.setGoodsInfo(translate("之前备注"));
        remarkDialog.build(translate("添加备注"), "", originalRemark, translate("备注"), true, InputType.TYPE_CLASS_TEXT);

        // Typed remarks take the same showPackError path as scanned ones. This listener does not
        // dismiss the dialog itself.
        remarkDialog.setInputListener(text -> {
            if (ClickDebouncer.isRepeatClick("ElectronPickingOrderFragment_popAddRemarkDialog_setOnClickConfirm")) {
                return;
            }
            presenter.showPackError(text);
        });

        this.remarkDialog = remarkDialog;
        remarkDialog.show();
    }

    @Override
    public void setViewVisible(int button, boolean visiable) {
        switch (button) {
            case 0:
                setVisibilityValue(btnFirst, visiable ? View.VISIBLE : View.GONE);
                break;
            case 2:
                setVisibilityValue(btnSecond, visiable ? View.VISIBLE : View.GONE);
                break;
            case 3:
                setVisibilityValue(btnThird, visiable ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void showPopDialog(String message) {
        // The dialog cannot be cancelled, so only the positive button, through the messageDialog
        // field, closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(message);
        builder.setPositiveButton(translate("确定"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("ElectronPickingOrderFragment_popDialogShowSkip_setPositiveButton")) {
                return;
            }
            messageDialog.dismiss();
        });
        builder.setCancelable(false);
        messageDialog = builder.create();
        messageDialog.show();
        // After show(), reflection reads AlertDialog's private field c and then that object's
        // mMessageView, and turns the message text red. Only a missing or inaccessible field is
        // caught; it is logged and the message keeps its default colour.
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("c");
            mAlert.setAccessible(true);
            Object mAlertCotroller_mAlert = mAlert.get(messageDialog);
            Field mMessage = mAlertCotroller_mAlert.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertCotroller_mAlert);
            setTextColorValue(mMessageView, Color.RED);
        } catch (IllegalAccessException e) {
            JournalLogger.log(e.toString());
        } catch (NoSuchFieldException e) {
            JournalLogger.log(e.toString());
        }
    }

    @Override
    public void showErrorInfo(String errorMessage, boolean isShow) {
        // The dialog is stored in the base currentDialog field. Its positive button closes it and
        // passes isShow back through showPackResult with a null second argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setTitle(translate("错误信息详情"));
        builder.setMessage(errorMessage);
        builder.setPositiveButton(translate("确定"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("ElectronPickingOrderFragment_popShowErrorInfo_setPositiveButton")) {
                return;
            }
            dialog.dismiss();
            presenter.showPackResult(isShow, null);

        });
        builder.setCancelable(false);
        currentDialog = builder.create();
        currentDialog.show();
        // Same reflection step as in showPopDialog, applied to currentDialog.
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("c");
            mAlert.setAccessible(true);
            Object mAlertCotroller_mAlert = mAlert.get(currentDialog);
            Field mMessage = mAlertCotroller_mAlert.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertCotroller_mAlert);
            setTextColorValue(mMessageView, Color.RED);
        } catch (IllegalAccessException e) {
            JournalLogger.log(e.toString());
        } catch (NoSuchFieldException e) {
            JournalLogger.log(e.toString());
        }
    }

    /** A failed submit the picker confirms: the code goes back to the presenter as a tab. */
    @Override
    public void showErrorDialog(int errorCode, String msg, boolean isMsg) {
        popConfirmDialog(errorCode, msg);
    }

    @Override
    public void finishPage() {
        endSelf();
    }

    /** The presenter's page codes open the sub-screens that getFragmentClassName names. */
    @Override
    public void openPage(int codeType, Bundle bundle) {
        goFragment(codeType, bundle);
    }

    /** The print page, with the list and the printers the presenter chose. */
    @Override
    public void showPrintDialog(int type, Bundle bundle) {
        goFragment(type, bundle);
    }

    @Override
    public String getFragmentClassName(int type) {
        // Code 1 opens the scan-confirm screen, 3 the batch-print screen and 0 the collect-area
        // screen. Any other code returns null.
        switch (type) {
            case 1:
                return ScanConfirmOrderFragment_.class.getName();
            case 3:
                return BatchPrintFragment_.class.getName();
            case 0:
                return CollectAreaConfirmFragment_.class.getName();
        }
        return null;
    }
}
