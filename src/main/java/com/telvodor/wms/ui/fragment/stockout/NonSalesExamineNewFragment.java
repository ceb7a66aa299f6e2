/*
 * Inspection screen for a stock-out order. It shows the order's goods in a GoodsCheckAdapter3 list
 * and forwards button presses and scans to a StockOutExaminePresenter as numeric codes. It then
 * applies the texts, visibility switches, popups and dialogs that the presenter sends back.
 * initViews labels the views and only then starts the presenter through onStart2. Scans are
 * dropped while a dialog or the loading indicator is showing, go into the SN popup while it is
 * open, and otherwise go to the base class. The SN popup and the pick-error dialog report back
 * only through presenter calls, so the presenter drives every state change.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.GoodsBoxView;
import com.telvodor.wms.presenter.TransferView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.adapter.GoodsCheckAdapter3;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.popup.SnScanPopup3;
import com.telvodor.wms.utils.ClickDebouncer;

import app.picking2.StockOutExaminePresenter;

import java.util.HashMap;
import java.util.List;

/**
 * 非销售验货
 */
public class NonSalesExamineNewFragment extends BaseFragment<TransferView> implements GoodsBoxView {

    LinearLayout topLayout;
    EditText inputEdit;
    LinearLayout bottomLayout;
    RecyclerView goodsRecycler;
    LinearLayout footerLayout;
    TextView resultText;
    TextView statusText;
    TextView orderNoText;
    TextView confirmButton;
    TextView totalCountText;
    TextView checkedCountText;
    TextView resetButton;
    TextView pickErrorButton;
    /**
     * Created by the first showGoodsList call and reused after that; refresh notifies this same
     * instance.
     */
    GoodsCheckAdapter3 goodsAdapter;
    /**
     * The most recently built SN popup; onMessage checks whether it is showing to decide where a
     * scan goes.
     */
    SnScanPopup3 scanSnPopup;
    
    
    /**
     * Sends code 5 with the current input text; a press that ClickDebouncer flags as a repeat is
     * dropped.
     */
    void onSubmitClick(){
        if (ClickDebouncer.isRepeatClick("NonSalesExamineNewFragment_subClick")) return;
        presenter.showItem(5, getEditTextString(inputEdit));
    }

    /**
     * Sends code 3 with an empty payload, debounced under its own key.
     */
    void onSignClick(){
        if (ClickDebouncer.isRepeatClick("NonSalesExamineNewFragment_signClick")) return;
        presenter.showItem(3, "");
    }

    /**
     * Sends code 2 with an empty payload, debounced under its own key.
     */
    void onResetClick(){
        if (ClickDebouncer.isRepeatClick("NonSalesExamineNewFragment_resetClick")) return;
        presenter.showItem(2, "");
    }

    @Override
    public void updateTextByType(int type, String data) {
        // Code 2 writes the result line, code 3 the status line and code 5 the input field; any
        // other code is ignored.
        switch (type){
            case 2:
                setTextValue(resultText, data);
                break;
            case 3:
                setTextValue(statusText, data);
                break;
            case 5:
                setTextValue(inputEdit, data);
                break;
        }
    }


    @Override
    public void refresh() {
        notifyRecyclerAdapter(goodsAdapter);
    }

    @Override
    public void setVisibilityByType(int type, boolean show) {
        // Code 4 switches between two layouts. show=true displays the top and bottom layouts and
        // hides the list and footer, and show=false does the reverse. Other codes do nothing.
        if (type == 4){
            setVisibilityValue(topLayout, show? View.VISIBLE : View.GONE);
            setVisibilityValue(bottomLayout, show? View.VISIBLE : View.GONE);

            setVisibilityValue(goodsRecycler, show? View.GONE : View.VISIBLE);
            setVisibilityValue(footerLayout, show? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showGoodsList(List<Goods> goodsList, List<String> status,
                              boolean isDamaged, boolean isInMode, boolean isSNMode) {
        // The adapter is built only on the first call. Later calls only notify it through refresh,
        // so the list, tags and mode flags passed then are not applied.
        if (goodsAdapter == null) {
            goodsAdapter = new GoodsCheckAdapter3(goodsList, getActivityContext());
            goodsAdapter.setActionEnabled(isInMode);
            goodsAdapter.setAdjustEnabled(isDamaged);
            goodsAdapter.setSnMode(isSNMode);
            
            goodsAdapter.setTags(status);

            // The text listener is attached only in damaged mode; it forwards only the SN and
            // ignores the position and damage values.
            if (isDamaged) {
                goodsAdapter.setTextListener((position, sn, damage) -> {
                    presenter.showTransferCode(sn);
                });
            }
            
            // A tapped row's position goes to setTransferCount unless the tap is flagged as a
            // repeat.
            goodsAdapter.setItemListener(position -> {
                if (ClickDebouncer.isRepeatClick("NonSalesExamineNewFragment_initValue_setCheckBoxListener")){return;}
                presenter.setTransferCount(position);
            });
            
            setControlledRecyclerScroll(goodsAdapter, goodsRecycler, true);
        } 
        else {
            refresh();
        }
    }
    
    /**
     * Every label is set before onStart2 is called, so the presenter starts on a fully labelled
     * screen.
     */
    void initViews(){
        setActionBarTitle(translate("非销售验货"));
        setTextValue(orderNoText, translate("出库单号"));
        setTextViewHint(inputEdit, translate("待扫入或点击输入"));
        setTextValue(confirmButton, translate("确定"));
        setTextValue(totalCountText, translate("验货总量"));
        setTextValue(checkedCountText, translate("已验数量"));
        setTextValue(resetButton, translate("重置"));
        setTextValue(pickErrorButton, translate("拣货出错"));
        presenter.onStart2();
    }

    // region 打开sn扫描界面
    @Override
    public void showScanSnPopup(Goods goods, List<String> snList, HashMap<String, Box> boxMap,
                                boolean lengthCheckEnabled, double minLength, double maxLength,
                                boolean normalizeCaseEnabled, int prefixLength, String prefix,
                                int startIndex, int endIndex,
                                String taskNo, String taskId,
                                boolean networkCheck, boolean splitByCustomRuleEnabled, List<String> mSplitSNTokens) {
        // A new popup is built on every call and replaces the field, so onMessage always routes to
        // the latest one. Its box list comes from goods.box_list, while the box map comes from the
        // caller.
        scanSnPopup = new SnScanPopup3();
        scanSnPopup.setGoods(goods);
        scanSnPopup.setScannedBoxes(goods.box_list);
        scanSnPopup.setBoxMap(boxMap);

        scanSnPopup.setTaskNo(taskNo);
        scanSnPopup.setTaskId(taskId);
        scanSnPopup.setFragment(NonSalesExamineNewFragment.this);
        scanSnPopup.setNetworkCheck(networkCheck);

        scanSnPopup.setInitialSnList(snList);
        scanSnPopup.setTitle(translate("请扫描SN"));
        scanSnPopup.setLengthCheckEnabled(lengthCheckEnabled);

        scanSnPopup.setLengthCheckEnabled(lengthCheckEnabled);
        scanSnPopup.setNormalizeCase(normalizeCaseEnabled);
        scanSnPopup.setPrefixLength(prefixLength);
        scanSnPopup.setPrefix(prefix);
        scanSnPopup.setStartIndex(startIndex);
        scanSnPopup.setEndIndex(endIndex);

        scanSnPopup.setMinLength(minLength);
        scanSnPopup.setMaxLength(maxLength);

        scanSnPopup.setSplitByRule(splitByCustomRuleEnabled);
        scanSnPopup.setSplitTokens(mSplitSNTokens);
        // Gravity is 80% of the screen height, truncated to an int; for example, 1920 px gives
        // 1536.
        int mGravity = (int) (0.8 * screenHeight);
        scanSnPopup.setGravity(mGravity);
        // When the popup is dismissed, and the dismissal is not debounced, the presenter gets tab
        // code 7 first and then the same goods for showTransferGoods.
        scanSnPopup.setDismissListener(() -> {
            if (!ClickDebouncer.isRepeatClick("NonSalesExamineNewFragment_popScanSnDialog_setOnRefreshListView")){
                presenter.onTabSelected(7);
                presenter.showTransferGoods(goods);
            }
        });
        // Errors reported by the popup are shown as toasts.
        scanSnPopup.setErrorListener(message -> toast(message));
        // The popup is anchored to the goods list.
        scanSnPopup.show(getActivity(), goodsRecycler);
    }

    // endregion

    @Override
    public TransferView createPresenter() {
        return new StockOutExaminePresenter(this);
    }

    @Override
    public void onMessage(String message) {
        // A scan that arrives while currentDialog or the loading indicator is showing is
        // discarded, not queued.
        if ((currentDialog != null && currentDialog.isShowing()) || getmLoadingIsShowing()){
            return;
        }
        // While the popup is open, non-empty scans are fed to it and empty ones are dropped;
        // neither reaches super.onMessage.
        if (scanSnPopup != null && scanSnPopup.isShowing()){
            if (!StringUtil.isEmpty(message)){
                scanSnPopup.onScan(message);
            }
        }
        else {
            super.onMessage(message);
        }
    }

    @Override
    public void showPickErrorDialog(int goodsOrderId, List<Goods> skuList) {
        // The dialog opens only when there is a context and no other dialog is showing, so a
        // second request made while one is open is ignored.
        if (getActivityContext() != null &&
                (currentDialog == null || !currentDialog.isShowing())) {
            JournalLogger.logWithTag("popConfirmDialog: ", "是否要标记拣货出错");
            ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivityContext());
            builder.setTitle(translate("是否要标记拣货出错"));
            builder.setCancelable(true);
            builder.setShowCancel(true);
            // Clearing currentDialog on dismiss lets the next request pass the check above.
            builder.setDismissListener(dialogInterface -> currentDialog = null);
            builder.setWidth(screenWidth);
            // Confirming passes the order id and SKU list to showTransferList, unless the press is
            // flagged as a repeat.
            builder.setConfirmListener(() -> {
                if (ClickDebouncer.isRepeatClick("NonSalesExamineNewFragment__showPickErrorDialog_setPositiveButton")) return;
                presenter.showTransferList(goodsOrderId, skuList);
            });
            ConfirmDialog confirmDialog = builder.build();
            confirmDialog.display();
            // Stored after display, so onMessage drops scans for as long as this dialog stays
            // open.
            currentDialog = confirmDialog;
        }
    }
}
