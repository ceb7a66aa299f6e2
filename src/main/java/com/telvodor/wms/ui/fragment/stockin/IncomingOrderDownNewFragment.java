/*
 * Drives the stock-in order screen: it shows the order header and a goods list and forwards user
 * actions to a StockInPresenter, mostly as numeric codes. The presenter calls back through the
 * DaoGoodsView2 methods to build the list, open dialogs and popups, and navigate. initViews sets
 * the labels and then passes the fragment arguments to the presenter through onSaveState. Open
 * dialogs are kept in fields so that onMessage can route scanner input to whichever one is
 * showing, and most callbacks first consult ClickDebouncer with a fixed key so repeated taps are
 * dropped.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.DaoGoodsView2;
import com.telvodor.wms.presenter.InvoiceView;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.dao.bean.DaoBox;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.adapter.GoodsCheckAdapter2;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.dialog.ErrorDetailDialog;
import com.telvodor.wms.dialog.InputDialog2;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.popup.SearchableSelectPopup;
import com.telvodor.wms.ui.widget.popup.SnScanPopup2;
import com.telvodor.wms.ui.widget.popup.GoodsPositionPopup;
import com.telvodor.wms.ui.widget.popup.DateSelectDialog;
import com.telvodor.wms.utils.ClickDebouncer;

import app.order.presenter.StockInPresenter;

import java.util.ArrayList;
import java.util.List;

public class IncomingOrderDownNewFragment extends BaseFragment<InvoiceView> implements DaoGoodsView2 {
    /**
     * Last SN scan popup shown. onMessage forwards scans to it while it is showing.
     */
    private SnScanPopup2 scanSnDialog;
    TextView docNumberText;
    TextView docDateText;
    LinearLayout editPanel;
    LinearLayout footerPanel;
    private GoodsCheckAdapter2 goodsAdapter;
    /**
     * Last batch input dialog shown. While it is showing it takes priority over the other popups
     * for scanner input in onMessage.
     */
    private InputDialog2 batchInputDialog;
    /**
     * Last location selection popup shown. It receives scanned text as a search only when neither
     * the batch dialog nor the SN popup is showing.
     */
    private SearchableSelectPopup positionDialog;
    TextView containerText;
    TextView warehouseNoText;
    TextView goodsLabel;
    TextView categoryLabel;
    TextView totalQuantityLabel;
    TextView deleteButton;
    TextView copyButton;
    TextView stockAreaButton;
    TextView prepareAreaButton;
    TextView pickAreaButton;
    EditText scanInput;
    RecyclerView goodsList;
    LinearLayout viewPanel;

    /**
     * Edit mode shows only the edit panel. View mode hides it and shows the view and footer
     * panels. The edit menu item is what calls this.
     */
    private void showEditPanel(boolean edit) {
        editPanel.setVisibility(edit ? View.VISIBLE : View.GONE);
        viewPanel.setVisibility(edit ? View.GONE : View.VISIBLE);
        footerPanel.setVisibility(edit ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showStockInfoPopup(List<Goods> stockInfoList, boolean showPlus, boolean showAll, boolean page) {
        List<String> typeNameList = new ArrayList<>();
        typeNameList.add(translateText("全部"));
        typeNameList.add(translateText("备货区"));
        typeNameList.add(translateText("拣货区"));
        typeNameList.add(translateText("暂存区"));

        GoodsPositionPopup dialog = new GoodsPositionPopup();
        dialog.setTitle(translateText("库存详情"));
        dialog.setPopupHeight((int) (screenHeight * 0.8));
        dialog.setDecimalMode(showPlus);
        dialog.setGoods(stockInfoList);
        dialog.setZoneNames(typeNameList);
        dialog.setExpandBatch(page);
        dialog.setShowBatchInfo(showAll);
        dialog.show(getActivity(), goodsLabel);

    }

    @Override
    public String getFragmentClassName(int type) {
        switch (type) {
            case 1:
                return IncomingShelvesNewFragment_.class.getName();
            case 2:
                return PhotoGraphUpNewFragment_.class.getName();
            case 4:
                return IncomingOrderInfoFragment_.class.getName();
            case 5:
                return PurchaseDetailsFragment_.class.getName();
            case 6:
                return IncomingOrderGoodsInfoPrintFragment_.class.getName();
            case 15:
                return ScanBoxCodeRecordNewFragment_.class.getName();
        }
        return null;
    }

    @Override
    public void showPositionSelect(List<SelectListItem> container_list) {
        SearchableSelectPopup dialog = new SearchableSelectPopup<>();
        dialog.setItems(container_list);
        dialog.setHint(translate("请扫描货位"));
        dialog.setHeight((int) (screenHeight * 0.8));
        dialog.setTitle(translateText("暂存区货位选择"));
        dialog.setNotFoundListener(this::toast);
        // Choosing a location reports code 8 with the chosen index to the presenter. A second
        // selection within the debounce window is dropped.
        dialog.setItemSelectListener(position -> {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_popPositionSelectDialog")) {
                return;
            }
            presenter.onRangeChanged(8, position);
        });
        // Kept so that scanner input arriving while the popup is open becomes its search text.
        this.positionDialog = dialog;
        dialog.show(getActivity(), scanInput);
    }

    void initViews() {
        setActionBarTitle(translateText("入库开单"));
        setTextValue(warehouseNoText, translateText("仓储单号"));
        setTextValue(goodsLabel, translateText("货品"));
        setTextValue(categoryLabel, translate("货品种类"));
        setTextValue(totalQuantityLabel, translate("货品总数"));
        setEditHint(scanInput, translate("待扫入"));
        setTextValue(deleteButton, translateText("删除"));
        setTextValue(copyButton, translateText("复制"));
        setTextValue(stockAreaButton, translateText("暂存区"));
        setTextValue(prepareAreaButton, translateText("备货区"));
        setTextValue(pickAreaButton, translateText("拣货区"));
        // The fragment arguments are passed to the presenter only after every label and hint has
        // been set.
        presenter.onSaveState(getArguments());
    }

    @Override
    public StockInPresenter createPresenter() {
        return new StockInPresenter(this);
    }

    @Override
    public void showScanResult(int type, String result) {
        //扫完码
        if (type == 0) {
            requestFocusSafely(scanInput);
            setTextValue(scanInput, result);
        } else if (type == 3) {
            setTextValue(containerText, result);
        }
    }

    @Override
    public void showMessageDialog(String message) {
        ErrorDetailDialog.Builder builder = ErrorDetailDialog.newBuilder(getActivity());
        builder.setMessage(message);
        // currentDialog tracks the dialog on screen and is cleared when this one is dismissed.
        // showDeleteConfirmDialog checks it before opening another.
        builder.setDismissListener(dialog -> currentDialog = null);
        builder.setWidth(screenWidth);
        ErrorDetailDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }

    @Override
    public void showDateContinueDialog(String text, DaoGoods goods, int type, int pos, String message) {
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(message);
        builder.setCancelable(true);
        builder.setWidth(screenWidth);
        builder.setConfirmText(translateText("确定"));
        builder.setCancelText(translateText("还原"));
        // Confirming replays the original text, goods, type and position into
        // presenter.showInvoiceItem. Cancelling only dismisses the dialog.
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_popDateContinueDialog_setPositiveButton")) {
                return;
            }
            presenter.showInvoiceItem(text, goods, type, pos);
        });
        builder.setDismissListener(di -> currentDialog = null);
        ConfirmDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }

    @Override
    public void showRestoreDialog(String title) {
        // The dialog cannot be cancelled and has no confirm listener, so its only effect is to
        // close, which clears currentDialog.
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setWidth(screenWidth);
        builder.setConfirmText(translateText("还原"));
        builder.setDismissListener(dialogInterface -> currentDialog = null);
        ConfirmDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }


    @Override
    public void onMessage(String result) {
        // Empty results are discarded. Otherwise the first showing popup in the order batch input,
        // SN scan, location select receives the text, and only when none is showing does the base
        // class handle it.
        if (StringUtil.isEmpty(result)) {
            return;
        }

        if (null != batchInputDialog && batchInputDialog.isShowing()) {
            batchInputDialog.applyInput(result, 1);
            return;
        }
        if (null != scanSnDialog && scanSnDialog.isShowing()) {
            scanSnDialog.submitScan(result);
            return;
        }
        if (null != positionDialog && positionDialog.isShowing()) {
            positionDialog.search(result);
            return;
        }
        super.onMessage(result);
    }

    @Override
    public void showBatchInputDialog(String batchNum) {
        InputDialog2 dialog = new InputDialog2(
                getActivityContext(), screenWidth);
        // The dialog is set up with mode 1, the same mode onMessage passes to applyInput when a
        // scan fills this dialog.
        dialog.setup(translateText("批次填写"), batchNum, 1);

        // The confirmed batch text goes to presenter.showInvoiceStatus, debounced like the other
        // confirm actions.
        dialog.setListener(text -> {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_popBatchDialog_setOnClickConfirm")) {
                return;
            }
            presenter.showInvoiceStatus(text);
        });
        batchInputDialog = dialog;
        batchInputDialog.show();
    }

    @Override
    public void showDateDialog(DaoGoods item, int type) {
        // Type 0 edits the production date and any other type edits the expiry date. The dialog
        // starts from the goods' current value for that same field.
        String title = type == 0 ? translateText("生产日期") : translateText("有效日期");
        DateSelectDialog dialog = new DateSelectDialog(
                getActivityContext(), title, date -> {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_popChangeDate_setOnDateListener")) {
                return;
            }
            presenter.showInvoiceLine(date, item, type);
        });
        dialog.setDate(type == 0 ? item.production_date : item.expire_date);
        dialog.show();
    }

    @Override
    public void refreshGoodsList() {
        // After a refresh the adapter is notified and the list scrolls back to the first row.
        notifyRecyclerAdapter(goodsAdapter);
        scrollRecyclerToPosition(goodsList, 0);
    }

    @Override
    public void setOrderInfo(String code, String invoiceDate) {
        setTextValue(docNumberText, code);
        setTextValue(docDateText, invoiceDate);
    }

    @Override
    public void setSelectMode(boolean enabled) {
        goodsAdapter.setShowBoxSpec(enabled);
    }

    @Override
    public void showDeleteConfirmDialog(final int pos, String title) {
        // Does nothing if another tracked dialog is still showing, so repeated delete requests do
        // not stack. No dismiss listener is set here, so after this dialog closes currentDialog
        // still refers to it, but isShowing() is then false and the check passes.
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setWidth(screenWidth);
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_popGoodsDeleteConfirmDialog_setPositiveButton")) {
                return;
            }
            // On confirm the row position captured when the dialog was built is passed to
            // presenter.setInvoiceCount.
            presenter.setInvoiceCount(pos);
        });
        ConfirmDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }

    @Override
    public void initGoodsList(List<DaoGoods> list, List<String> tags, boolean dateType, boolean begNumType, boolean showCheck, boolean py, boolean isDecimalMode) {
        // A fresh adapter is built on each call and replaces goodsAdapter. Row events become
        // presenter codes: batch tap 11, single-argument check 17, item tap 19, select 3 and
        // two-argument check 10.
        GoodsCheckAdapter2 adapter2 = new GoodsCheckAdapter2(list, getActivityContext());
        adapter2.setExpireDateEnabled(dateType);
        adapter2.setBatchEnabled(begNumType);
        adapter2.setDecimalMode(isDecimalMode);
        adapter2.setPickMode(showCheck);
        adapter2.setBatchListener(position -> {
            // The key includes the row position, so taps on different rows are debounced
            // separately.
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_initValue_setFirstClickListener" + position)) {
                return;
            }
            presenter.onRangeChanged(11, position);
        });
        // Quantity edits are not debounced. Types 0 and 1 go to showInvoiceCode, 2 and 4 to
        // showInvoiceError, 3 and 5 to showInvoiceTip, and any other type is ignored.
        adapter2.setQuantityListener(((type, quantity) -> {
            switch (type) {
                case 0:
                case 1:
                    presenter.showInvoiceCode(quantity);
                    break;
                case 2:
                case 4:
                    presenter.showInvoiceError(quantity);
                    break;
                case 3:
                case 5:
                    presenter.showInvoiceTip(quantity);
                    break;
            }
        }));
        adapter2.setCheckListener(position -> {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_initValue_setRadioClickListener")) {
                return;
            }
            presenter.onRangeChanged(17, position);
        });

        adapter2.setItemClickListener(position -> {
            if (ClickDebouncer.isRepeatClick("FastInStorageFragment_initValue_setStockDetailListener")) {
                return;
            }
            presenter.onRangeChanged(19, position);
        });

        goodsAdapter = adapter2;
        goodsAdapter.setTags(tags);
        goodsAdapter.setSelectListener((position, subPosition) -> {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_initValue_setItemClickListener")) {
                return;
            }
            presenter.onRangeChanged(3, position);
        });
        goodsAdapter.setCheckListener(((position, subPosition) -> {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_initValue_setItemLongClickListener")) {
                return;
            }
            presenter.onRangeChanged(10, position);
        }));

        // The adapter is attached to the recycler only after its listeners and tags are set, so
        // the first bound rows already report events.
        setupControlledRecycler(goodsAdapter, goodsList, 10, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The items come from the base class's options menu. This screen makes the edit item
        // visible and retitles five others.
        MenuItem menuItem3 = optionsMenu.findItem(R.id.action_edit);
        menuItem3.setVisible(true);
        optionsMenu.findItem(R.id.action_reset).setTitle(translateText("复制预期数量"));
        optionsMenu.findItem(R.id.action_surescan).setTitle(translateText("扫描箱码记录"));
        optionsMenu.findItem(R.id.action_usage).setTitle(translateText("入库信息录入"));
        optionsMenu.findItem(R.id.action_delaypick).setTitle(translateText("单据详情"));
        optionsMenu.findItem(R.id.action_change_num).setTitle(translateText("条码打印"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            // Toggles checking mode. If the adapter is checking, checks are turned off and the
            // view panels return. Otherwise checks are enabled and the edit panel is shown. The
            // title set is the label for the next toggle, and the adapter is redrawn in both
            // cases.
            if (goodsAdapter.isChecking()) {
                if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_onOptionsItemSelected_编辑")) {
                    return true;
                }
                item.setTitle(translateText("编辑"));
                goodsAdapter.setCheckable(false);
                showEditPanel(false);
            } else {
                if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_onOptionsItemSelected_完成")) {
                    return true;
                }
                item.setTitle(translateText("完成"));
                goodsAdapter.setCheckable(true);
                showEditPanel(true);
            }
            notifyRecyclerAdapter(goodsAdapter);
            return true;
        } else if (item.getItemId() == R.id.action_reset) {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_onOptionsItemSelected_action_reset")) {
                return true;
            }
            presenter.onTabSelected(13);
            return true;
        } else if (item.getItemId() == R.id.action_surescan) {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_onOptionsItemSelected_action_surescan")) {
                return true;
            }
            presenter.onTabSelected(15);
            return true;
        } else if (item.getItemId() == R.id.action_usage) {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_onOptionsItemSelected_action_usage")) {
                return true;
            }
            presenter.onTabSelected(16);
            return true;
        } else if (item.getItemId() == R.id.action_delaypick) {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_onOptionsItemSelected_action_delaypick")) {
                return true;
            }
            // The details and print branches do not return here, so after the presenter call the
            // item also reaches super.onOptionsItemSelected.
            presenter.onTabSelected(18);
        }
        if (item.getItemId() == R.id.action_change_num) {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_onOptionsItemSelected_action_change_num")) {
                return true;
            }
            presenter.onTabSelected(20);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showScanSnPopup(DaoGoods goods, List<String> snList, List<DaoBox> boxList, List<String> scannedSnList,
            boolean snCheckEnabled, Owner owner, boolean ownerEnabled, String positionNo, Business business,
            double expectNum, double scanNum, boolean businessEnabled, double minNum, double maxNum,
            boolean boxEnabled, Warehouse warehouse, boolean decimalMode, boolean batchEnabled, int scanType,
            String batchNo, int limitType, int limitValue) {
        SnScanPopup2 popup = new SnScanPopup2();
        popup.setGoods(goods);
        popup.setFragment(this);
        popup.setTitle(translateText("请扫描SN"));
        popup.setErrorListener(this::toast);
        popup.setSnPrefixes(scannedSnList);
        popup.setBoxes(boxList);
        // Each popup setter is fed the corresponding callback argument as shown, and the popup
        // itself decides how these values are used.
        popup.setMaxNum(scanNum);
        popup.setWarehouse(warehouse);
        popup.setSingleMode(boxEnabled);
        popup.setBusiness(business);
        popup.setCheckLength(businessEnabled);
        popup.setMinLength(minNum);
        popup.setMaxLength(maxNum);
        popup.setOrderType(positionNo);
        popup.setRestrictQty(ownerEnabled);
        popup.setCheckDuplicate(decimalMode);
        popup.setScale(expectNum);
        popup.setAdjustNum(snCheckEnabled);
        popup.setSnEnabled(batchEnabled);
        popup.setSnMode(scanType);
        popup.setSnPrefix(batchNo);
        popup.setSnStart(limitType);
        popup.setSnLength(limitValue);
        // The popup offset is 80% of screen height, the same ratio used for the other popups here.
        popup.setYOffset((int) (screenHeight * 0.8));
        popup.setOwner(owner);
        // A change in the popup reports tab code 12 and is debounced. Dismissing the popup always
        // refreshes the invoice without debouncing.
        popup.setOnChangeListener(() -> {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_popScanSnDialog_setOnRefreshListView")) {
                return;
            }
            presenter.onTabSelected(12);
        });
        popup.setOnDismissListener(() -> presenter.refreshInvoice());
        popup.setLabels(snList);
        // Kept so onMessage can route scans into the open popup before the location popup or the
        // base class sees them.
        scanSnDialog = popup;
        popup.show(getActivity(), scanInput);
    }

    /**
     * The three area buttons send codes 0, 1 and 2 to presenter.showItem, each with an empty
     * string and its own debounce key.
     */
    void onStashClick() {
        if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_zancunClick")) {
            return;
        }
        presenter.showItem(0, "");
    }

    void onPickClick() {
        if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_pickClick")) {
            return;
        }
        presenter.showItem(1, "");
    }

    void onStockClick() {
        if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_stockClick")) {
            return;
        }
        presenter.showItem(2, "");
    }

    /**
     * Not debounced; it delegates straight to the presenter, as onRetryRequested does below.
     */
    void onRefreshRequested() {
        presenter.cancelInvoice();
    }

    void onRetryRequested() {
        presenter.finishInvoice();
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        // The three area buttons are always enabled or disabled together.
        stockAreaButton.setEnabled(enabled);
        prepareAreaButton.setEnabled(enabled);
        pickAreaButton.setEnabled(enabled);
    }

    @Override
    public void setBackEnabled(boolean enabled) {
        // The up arrow is toggled only when the host is an AppCompatActivity with a support action
        // bar. Otherwise the call does nothing.
        if (getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    @Override
    public void showSomethingInfo(int code, String message) {
        // Both result callbacks go through popConfirmDialog with the code and text, so the two
        // look alike to the user.
        popConfirmDialog(code, message);
    }

    @Override
    public void showResultDialog(int code, String detail, boolean isFinish) {
        popConfirmDialog(code, detail);
    }

    @Override
    public void showErrorLog(String msg, String errorLog) {
        // Only msg is shown, in the same error dialog that the warning and alert variants below
        // use.
        showMessageDialog(msg);
    }

    @Override
    public void showWarning(String message) {
        showMessageDialog(message);
    }

    @Override
    public void showAlert(String message) {
        showMessageDialog(message);
    }

    /**
     * 入库信息录入 (4) is opened for a result: it hands the edited logistics back, and the presenter
     * puts them on the order (onRestoreState).
     */
    @Override
    public void openPage(int codeType, Bundle bundle) {
        // Every code except 4 navigates through goFragment. Code 4 starts
        // FragmentContainerActivity_ for a result with request code 4, naming the target fragment
        // as both fragment and tag and passing the bundle under data.
        if (codeType != 4) {
            goFragment(codeType, bundle);
            return;
        }
        startActivityForResult(new Intent().setClassName(requireContext(), "com.telvodor.wms.ui.activity.FragmentContainerActivity_")
                .putExtra("fragment", getFragmentClassName(codeType)).putExtra("tag", getFragmentClassName(codeType)).putExtra("data", bundle), codeType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 4 that carries data is forwarded, and its extras go
        // to presenter.onRestoreState. The base class still receives every result.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
            presenter.onRestoreState(data.getExtras());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishPage() {
        // Closing is delegated to the base class through endSelf.
        endSelf();
    }
}
