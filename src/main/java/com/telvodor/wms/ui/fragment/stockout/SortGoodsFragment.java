/*
 * Shows the goods list of one sorting task and forwards each user action to a PickPresenter, which
 * calls back through the HostInfoView methods to fill the list, fields, counts and dialogs. Button
 * clicks and menu items become fixed numeric codes for presenter.showItem, and dialog buttons
 * become codes for onTabSelected. Each of these is guarded by ClickDebouncer, while scan-field
 * edits go unguarded to onInputChanged. Page codes coming back from the presenter reach goFragment
 * through openPage or showPrintDialog, and getFragmentClassName maps codes 0, 3 and 4 to screen
 * classes. The subclass SortGoodsFragment_ binds the views and then calls initViews, which hands
 * the fragment arguments to the presenter last.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.HostInfoView;
import com.telvodor.wms.presenter.HostView;
import com.telvodor.wms.base.bean.HostInfo;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.adapter.PickBoxAdapter;
import com.telvodor.wms.dialog.LampDeviceDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.picking2.PickPresenter;

import java.lang.reflect.Field;
import java.util.List;

public class SortGoodsFragment extends BaseFragment<HostView> implements HostInfoView {
    /**
     * These view fields start out null here. SortGoodsFragment_ assigns them in onViewChanged and
     * clears them in onDestroyView, so a callback outside that window sees null views.
     */
    TextView goodsLabel;
    EditText scanInput;
    TextView goodsCountView;
    TextView pickedCountView;
    TextView selectShelfButton;
    TextView linkDeviceButton;

    RecyclerView goodsList;
    TextView finishButton;
    TextView printButton;


    LinearLayout confirmLayout;
    EditText subInput;
    TextView subNumberLabel;
    LinearLayout shelfLayout;

    /**
     * Replaced on every showGoods call. setConfirmVisible and refreshView notify whichever adapter
     * is current, and before the first showGoods it is still null.
     */
    private PickBoxAdapter goodsAdapter;
    /**
     * Holds only the dialog from showErrorDialog2, whose Cancel handler cancels it. The other
     * dialogs here use the inherited currentDialog.
     */
    private AlertDialog dialog;

    @Override
    public HostView createPresenter() {
        // The presenter receives this fragment as its view, so its callbacks arrive at the
        // overrides below.
        return new PickPresenter(this);
    }

    @Override
    public void showGoods(List<Object> taskList, List<String> viewStateList,boolean bShelf) {
        // A fresh adapter is built on each call instead of updating the old one, and viewStateList
        // is attached to it as tags alongside taskList.
        goodsAdapter = new PickBoxAdapter(taskList, getActivityContext());
        goodsAdapter.setTags(viewStateList);
        // When bShelf is false the shelf row is set to GONE, which also frees its layout space.
        setVisibilityValue(shelfLayout, bShelf?View.VISIBLE:View.GONE);
        setupLinearRecycler(goodsAdapter, goodsList, false);
    }

    @Override
    public void setConfirmVisible(boolean isVisible) {
        // Only true changes visibility, so false leaves the confirm row as it was. The list is
        // refreshed in both cases.
        if (isVisible) {
            setVisibilityValue(confirmLayout, View.VISIBLE);
        }
        notifyRecyclerAdapter(goodsAdapter);
    }

    void onSelectClick() {
        // Each click handler returns early when ClickDebouncer reports a repeat under that
        // handler's own key. Otherwise it sends one fixed code to presenter.showItem with an empty
        // argument.
        if (ClickDebouncer.isRepeatClick("SortGoodsFragment_selectClick"))
            return;

        presenter.showItem(7, "");
    }

    void onLightLinkClick() {
        if (ClickDebouncer.isRepeatClick("SortGoodsFragment_lightLinkButtonClick"))
            return;

        presenter.showItem(10, "");
    }

    void onSubClick() {
        if (ClickDebouncer.isRepeatClick("SortGoodsFragment_subClick"))
            return;

        presenter.showItem(1, "");
    }

    void onPrintClick() {
        if (ClickDebouncer.isRepeatClick("printClick_printClick"))
            return;

        presenter.showItem(4, "");
    }

    @Override
    public String getFragmentClassName(int position) {
        // Any code other than 4, 3 and 0 falls through to the base class mapping.
        switch (position) {
            case 4:
                return BatchPrintFragment_.class.getName();
            case 3:
                return CollectAreaConfirmFragment_.class.getName();
            case 0:
                return SortGoodsDetailFragment_.class.getName();
        }
        return super.getFragmentClassName(position);
    }

    void onScanInputChanged() {
        // Runs on every change to the scan field, including text written by updateField(1, ...),
        // so the presenter sees programmatic writes as well as scans.
        presenter.onInputChanged(getEditTextString(scanInput));
    }

    @Override
    public void showErrorDialog2(String errorInfo) {
        // The dialog cannot be cancelled. Its positive button sends tab code 1, and its negative
        // button sends 11 and then cancels the dialog held in the field.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setTitle(translateText("错误信息详情"));
        builder.setMessage(errorInfo);
        builder.setPositiveButton(translateText("提交"), (dialog2, which) -> {
            if (ClickDebouncer.isRepeatClick("printClick_popShowErrorDialog_setPositiveButton"))
                return;

            presenter.onTabSelected(1);
        });
        builder.setNegativeButton(translateText("取消"), (dialog1, which) ->
        {
            if (ClickDebouncer.isRepeatClick("printClick_popShowErrorDialog_setNegativeButton"))
                return;

            presenter.onTabSelected(11);
            // This uses the field rather than the lambda's argument. A later showErrorDialog2 call
            // overwrites the field.
            dialog.cancel();
        });
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
        // Color the message text red through the dialog's internal message view
        try {
            // Reads AlertDialog's private field named c, then that object's mMessageView. Only
            // NoSuchFieldException and IllegalAccessException are caught: both are logged, and the
            // message keeps its default color.
            Field mAlert = AlertDialog.class.getDeclaredField("c");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);

            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            setTextColorValue(mMessageView, Color.RED);
        } catch (IllegalAccessException e) {
            JournalLogger.log(e.toString());
        } catch (NoSuchFieldException e) {
            JournalLogger.log(e.toString());
        }
    }


    @Override
    public void updateField(int fieldId, String text) {
        // Field ids 1, 2, 4 and 5 are handled, and any other id is ignored without effect.
        switch (fieldId) {
            case 1:
                // Focus moves to the scan field before its text is set. Setting the text fires the
                // watcher bound in SortGoodsFragment_, which calls presenter.onInputChanged with
                // the new text.
                requestFocusSafely(scanInput);
                setTextValue(scanInput, text);
                break;
            case 2:
                setTextValue(subInput, text);
                break;
            case 4:
                setTextValue(selectShelfButton, text);
                break;
            case 5:
                setTextValue(linkDeviceButton, text);
                break;
        }

    }

    @Override
    public void scrollToPosition(int pos) {
        smoothScrollRecycler(goodsList, pos);
    }

    void initViews() {
        // Called from SortGoodsFragment_.onViewChanged once every view is bound. Both counts start
        // as their label followed by 0 until setCounts replaces them.
        setActionBarTitle(translateText("播种"));
        setTextValue(selectShelfButton, translateText("点击选择货架"));
        setTextValue(linkDeviceButton, translateText("链接设备"));
        setTextValue(goodsLabel, translateWithColon("货品"));
        setEditHint(scanInput, translate("待扫入"));
        setTextValue(subNumberLabel, translateWithColon("筐号"));
        setTextValue(goodsCountView, translateWithColon("货品数量") + "0");
        setTextValue(pickedCountView, translateWithColon("已分数量") + "0");
        setTextValue(printButton, translateText("打印"));
        setTextValue(finishButton, translateText("分货完成"));
        // The arguments go to the presenter only after every label is set, so any callback it
        // triggers from here finds the views ready.
        presenter.onSaveState(getArguments());
    }

    @Override
    public void showCancelledDialog(String extInfo) {
        // Has a single positive button that sends tab code 1, and it cannot be cancelled. Unlike
        // the list dialogs, it sets currentDialog without a dismiss listener, so currentDialog
        // still refers to it after it closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setTitle(translateText("提示"));
        builder.setMessage(extInfo);
        builder.setPositiveButton(translateText("提交"), (dialog1, which) -> {
            if (ClickDebouncer.isRepeatClick("printClick_popShowCancelledOrderDialog_setPositiveButton"))
                return;

            presenter.onTabSelected(1);
        });
        builder.setCancelable(false);
        currentDialog = builder.create();
        currentDialog.show();
        // Color the message text red through the dialog's internal message view
        try {
            // Uses the same reflective lookup of c and mMessageView as showErrorDialog2, applied
            // to currentDialog.
            Field mAlert = AlertDialog.class.getDeclaredField("c");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(currentDialog);

            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            setTextColorValue(mMessageView, Color.RED);
        } catch (IllegalAccessException e) {
            JournalLogger.log(e.toString());
        } catch (NoSuchFieldException e) {
            JournalLogger.log(e.toString());
        }
    }

    @Override
    public void showErrorInfo(String errorInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setTitle(translateText("错误信息详情"));
        builder.setMessage(errorInfo);
        builder.setPositiveButton(translateText("确定"), (dialog1, which) -> {
            if (ClickDebouncer.isRepeatClick("BaseFragment_popShowErrorInfo_setPositiveButton"))
                return;

            // The dialog is dismissed first, then the presenter is told with a null response.
            dialog1.dismiss();
            presenter.showHostResponse(null);
        });
        builder.setCancelable(false);
        currentDialog = builder.create();
        currentDialog.show();
        // Color the message text red through the dialog's internal message view
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("c");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(currentDialog);

            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            setTextColorValue(mMessageView, Color.RED);
        } catch (IllegalAccessException e) {
            JournalLogger.log(e.toString());
        } catch (NoSuchFieldException e) {
            JournalLogger.log(e.toString());
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Only the print button is affected, and GONE removes it from the layout.
        setVisibilityValue(printButton, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showHostSelectDialog() {
        // The anonymous subclass passes the host chosen in LampDeviceDialog to
        // presenter.showHostInfo. The null second argument is passed on unchanged.
        currentDialog = new LampDeviceDialog(getActivityContext(), null) {
            @Override
            public void saveHost(HostInfo hostInfo) {
                presenter.showHostInfo(hostInfo);
            }
        };
        currentDialog.show();
    }

    @Override
    public void showSelectLightDialog(List<HostInfo> hostList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setTitle(translateText("货架选择"));
        // ArrayAdapter shows each HostInfo through its toString. The click passes the row index,
        // not the HostInfo, so the presenter must resolve it against the same list; for example,
        // tapping the third row calls setHostPort(2).
        builder.setAdapter(new ArrayAdapter<>(getActivityContext(), android.R.layout.simple_list_item_1, hostList), (dialog1, which) -> {
            if (ClickDebouncer.isRepeatClick("showSelectLightDialog_selectLight"))
                return;

            presenter.setHostPort(which);
        });
        // This keeps currentDialog non-null only while this dialog is open, unless another dialog
        // has since replaced it.
        builder.setOnDismissListener(dialog1 -> currentDialog = null);
        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public void showPrintOrSubmitDialog(String res) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(res);

        // The two buttons send tab codes 4 and 6. This dialog stays cancelable, so closing it with
        // back or an outside tap sends no code.
        builder.setPositiveButton(translateText("打印"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("printClick_popPrintOrSubmitDialog_setPositiveButton"))
                return;

            presenter.onTabSelected(4);
        });


        builder.setNegativeButton(translateText("分拣完成"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("printClick_popPrintOrSubmitDialog_setNegativeButton"))
                return;

            presenter.onTabSelected(6);
        });

        builder.setOnDismissListener(dialog -> currentDialog = null);
        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // super must run first because the base class fills optionsMenu. findItem returns null for
        // an id missing from that menu, and the chained setTitle would then fail.
        optionsMenu.findItem(R.id.action_surescan)
                .setTitle(translateText("分货详情"))
                .setVisible(true);

        // Only the first item is forced visible. The reset and usage items keep whatever
        // visibility the menu already gave them.
        optionsMenu.findItem(R.id.action_reset)
                .setTitle(translateText("确认当前货品播种"));

        optionsMenu.findItem(R.id.action_usage)
                .setTitle(translateText("配置分拣墙"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Each handled item returns true even when the debouncer swallows the click, so a repeat
        // is consumed rather than passed to super.
        if (item.getItemId() == R.id.action_surescan) {
            if (ClickDebouncer.isRepeatClick("printClick_onOptionsItemSelected_action_surescan"))
                return true;

            presenter.showItem(3, "");
            return true;
        } else if (item.getItemId() == R.id.action_reset) {
            if (ClickDebouncer.isRepeatClick("printClick_onOptionsItemSelected_action_reset"))
                return true;

            presenter.showItem(9, "");
            return true;
        }else if(item.getItemId() == R.id.action_usage)
        {
            if (ClickDebouncer.isRepeatClick("printClick_onOptionsItemSelected_action_usage"))
                return true;

            presenter.showItem(8, "");
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void refreshView() {
        notifyRecyclerAdapter(goodsAdapter);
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
    public void setCounts(String goodsCount, String pickedCount) {
        // Both strings replace the whole text, so they must carry their own labels. The prefixes
        // set in initViews are not kept.
        setTextValue(goodsCountView, goodsCount);
        setTextValue(pickedCountView, pickedCount);
    }
}
