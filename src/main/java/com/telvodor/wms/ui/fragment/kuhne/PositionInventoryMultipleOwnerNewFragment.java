/*
 * Fragment view for a PositionCheckPresenter. It turns button clicks, scan-field edits,
 * list-adapter events and dialog choices into numeric codes for the presenter, and it shows
 * whatever the presenter asks for through the BatchView callbacks: summary texts, the goods list,
 * the batch popup, the date picker, and the confirm and remark dialogs. createPresenter creates
 * the presenter, and the presenter receives the fragment arguments at the end of initViews. Every
 * dialog it opens is kept in currentDialog, while confirm dialogs also go into confirmDialog and
 * the batch popup into batchPopup, so onMessage can hold back incoming messages while they are
 * visible. showGoodsList replaces goodsAdapter on each call, and refreshList and the edit-mode
 * menu toggle both use it.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.app.Dialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.BatchView;
import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.adapter.StocktakeAdapter;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.dialog.GoodsPhotoDialog;
import com.telvodor.wms.dialog.InputDialog2;
import com.telvodor.wms.presenter.ReplenishView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.popup.DateSelectDialog;
import com.telvodor.wms.ui.widget.popup.FilterPopup;
import com.telvodor.wms.utils.ClickDebouncer;

import app.putaway.PositionCheckPresenter;

import java.util.List;

public class PositionInventoryMultipleOwnerNewFragment extends BaseFragment<ReplenishView> implements BatchView {

    TextView locationLabel;

    EditText scanEdit;

    TextView goodsLabel;

    EditText quantityEdit;

    RecyclerView goodsList;

    TextView typeText;

    TextView skuText;

    TextView checkedQtyText;

    TextView ownerText;

    TextView submitButton;

    TextView finishButton;

    TextView abnormalButton;

    LinearLayout editLayout;

    LinearLayout viewLayout;

    LinearLayout footerLayout;

    TextView deleteButton;

    TextView copyButton;

    /**
     * Holds the last confirm dialog opened by showSomethingInfo or showDeleteConfirm. Unlike
     * currentDialog it is not cleared on dismiss, so onMessage tests isShowing on it rather than
     * null alone.
     */
    Dialog confirmDialog;
    /**
     * Stays null until showGoodsList runs. refreshList checks for that, but the edit toggle in
     * onOptionsItemSelected expects it to be set.
     */
    StocktakeAdapter goodsAdapter;
    /**
     * Holds the popup from showBatchDialog. While it is visible, onMessage answers with a toast
     * instead of passing the message on.
     */
    FilterPopup batchPopup;

    /**
     * Fills labels, hints and button texts with translated strings, then hands the fragment
     * arguments to the presenter. The view fields must be bound first, so the subclass calls this
     * at the end of onViewChanged.
     */
    void initViews() {
        setActionBarTitle(translateText("货位盘点"));
        setTextValue(locationLabel, translateText("货位"));
        setEditHint(scanEdit, translate("待扫入"));
        setTextValue(goodsLabel, translateText("货品"));
        setEditHint(quantityEdit, translate("待扫入"));
        setTextValue(typeText, translateWithColon("种类"));
        setTextValue(checkedQtyText, translateWithColon("已盘量"));
        setTextValue(deleteButton, translateText("删除"));
        setTextValue(copyButton, translateText("复制"));
        setTextValue(finishButton, translateText("完成"));
        setTextValue(abnormalButton, translateText("异常盘点"));
        setTextValue(submitButton, translateText("提交"));
        presenter.onSaveState(getArguments());
    }

    /**
     * Relies on the super call having set optionsMenu before the remark item is looked up and
     * retitled.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.menu_remark).setTitle(translateText("添加备注"));
    }

    /**
     * Overwrites the type and checked-quantity texts that initViews labelled with colons, and sets
     * the sku and owner texts, all with presenter-supplied strings.
     */
    @Override
    public void setSummary(String type, String sku, String checkedQty, String owner) {
        setTextValue(typeText, type);
        setTextValue(skuText, sku);
        setTextValue(checkedQtyText, checkedQty);
        setTextValue(ownerText, owner);
    }

    /**
     * Only codes 2 and 8 get a local confirm dialog; these are the same codes that onSubmitClick
     * and finishClick pass to presenter.showItem. Every other code goes to the base class's
     * handling.
     */
    @Override
    public void showSomethingInfo(int tabIndex, String msg) {
        switch (tabIndex) {
            case 2:
            case 8:
                break;
            default:
                super.showSomethingInfo(tabIndex, msg);
                return;
        }
        final Context context = getActivity();
        // Skips the dialog when the fragment has no activity, since the builder needs a Context.
        if (context == null) {
            return;
        }

        final ConfirmDialog.Builder builder = ConfirmDialog.builder(context);
        builder.setTitle(msg);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        // Clearing on dismiss means currentDialog only refers to a dialog that is still open.
        builder.setDismissListener(di -> currentDialog = null);
        builder.setWidth(screenWidth);
        // Cancel always reports code 17 whatever tabIndex was, while confirm reports tabIndex
        // itself. For example, a confirm after finishClick reports 8.
        builder.setCancelListener(() -> presenter.onTabSelected(17));
        builder.setConfirmListener(() -> {
            // A repeat tap caught by the debouncer key is dropped, so one confirm reaches the
            // presenter once.
            if (ClickDebouncer.isRepeatClick("BaseFragment_popNewConfirmDialog_setPositiveButton")) {
                return;
            }
            presenter.onTabSelected(tabIndex);
        });

        ConfirmDialog dialog = builder.build();
        dialog.display();

        // Both references point at the same dialog; only currentDialog is reset by the dismiss
        // listener.
        currentDialog = dialog;
        confirmDialog = dialog;
    }

    /**
     * Shows the candidate goods in a selectable photo dialog. A tap sends the whole list, the
     * tapped index and forceCode back to presenter.showReplenishList.
     */
    @Override
    public void showGoodsSelectDialog(List<Goods> goodsList, String forceCode, List<String> tags) {
        GoodsPhotoDialog dialog = new GoodsPhotoDialog(getActivityContext(), screenWidth);
        dialog.bindData(goodsList, tags);
        dialog.setSelectable(true);
        dialog.setListener(position -> {
            if (ClickDebouncer.isRepeatClick("BaseFragment_popGoodsSelectDialog_setmOnItemClick")) {
                return;
            }
            presenter.showReplenishList(goodsList, position, forceCode);
        });
        currentDialog = dialog;
        dialog.show();
    }

    /**
     * Type 0 picks the production date for both the title and the initial value; any other type
     * uses the expiry date. The chosen date goes to presenter.updateReplenish with the same type.
     */
    @Override
    public void showDatePicker(Goods goods, int type) {
        DateSelectDialog dialog = new DateSelectDialog(getActivityContext(),
                translateText(type == 0 ? "生产日期" : "有效日期"),
                date -> {
                    if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_popChangeDate_setOnDateListener")) {
                        return;
                    }
                    presenter.updateReplenish(date, goods, type);
                });
        dialog.setDate(type == 0 ? goods.production_date : goods.expire_date);
        dialog.show();
    }

    /**
     * Each click is debounced under its own key. It opens no dialog itself; it only asks the
     * presenter for step 8 with empty text.
     */
    void finishClick() {
        if (ClickDebouncer.isRepeatClick("PositionInventoryFragment_finishClick"))
            return;

        presenter.showItem(8, "");
    }

    /**
     * Debounced under its own key, then asks the presenter for step 2 with empty text.
     */
    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("PositionInventoryFragment_subClick"))
            return;

        presenter.showItem(2, "");
    }

    /**
     * Sends the whole current scan text, not just the change, to the presenter. The subclass calls
     * it after every text change.
     */
    void onInputChanged() {
        presenter.showReplenishError(getEditTextString(scanEdit));
    }

    /**
     * The popup takes 80% of screenHeight, so 1920 px gives (int) 1536.0 = 1536. Typed text is
     * passed as-is, while a tapped row passes that item's showName, and both carry entryType
     * through unchanged.
     */
    @Override
    public void showBatchDialog(List<BatchResponse> items, int entryType) {
        FilterPopup popup = new FilterPopup<>();
        popup.setTitle(translateText("请选择批次"));
        popup.setHint(translate("请输入"));
        popup.setItems(items);
        popup.setHeight((int) (0.8 * screenHeight));
        popup.setConfirmAsIcon(false);
        popup.setTextListener(goodsCode -> presenter.showReplenishTip(goodsCode, entryType));
        popup.setItemListener(position -> presenter.showReplenishTip(items.get(position).showName, entryType));
        batchPopup = popup;
        popup.show(getActivity(), scanEdit);
    }

    /**
     * Debounced under its own key, then reports code 12 to the presenter.
     */
    void onAbnormalCheck() {
        if (ClickDebouncer.isRepeatClick("PositionInventoryFragment_tvAbnormalPdClick"))
            return;

        presenter.onTabSelected(12);
    }

    /**
     * Copy and delete are not debounced and pass straight to the presenter with no confirmation
     * here.
     */
    void onCopyClick() {
        presenter.refreshReplenish();
    }

    void onDeleteClick() {
        presenter.submitReplenish();
    }

    /**
     * Maps ids 0, 1 and 2 to the scan field, the quantity field and the submit button text; any
     * other id is ignored.
     */
    @Override
    public void setFieldText(int fieldId, String value) {
        switch (fieldId) {
            case 0:
                setTextValue(scanEdit, value);
                break;
            case 1:
                setTextValue(quantityEdit, value);
                break;
            case 2:
                setTextValue(submitButton, value);
                break;
        }
    }

    /**
     * Incoming messages are dropped silently while a confirm dialog is up and refused with a toast
     * while the batch popup is up. Otherwise the base class handles them.
     */
    @Override
    public void onMessage(String message) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        if (batchPopup != null && batchPopup.isShowing()) {
            toast(translate("有弹窗正在显示，不能扫描"));
            return;
        }

        super.onMessage(message);
    }

    /**
     * Redraws the list, then scrolls to the top only outside select mode and only when there is at
     * least one item. In select mode the scroll position is kept.
     */
    @Override
    public void refreshList() {
        if (goodsAdapter == null) {
            return;
        }

        notifyRecyclerAdapter(goodsAdapter);

        if (goodsAdapter.isSelectMode()) {
            return;
        }

        if (goodsAdapter != null && goodsAdapter.items != null && !goodsAdapter.items.isEmpty()) {
            scrollRecyclerToPosition(goodsList, 0);
        }
    }

    /**
     * Focus is cleared first. The remark item reports code 13, the mode item toggles select mode,
     * and any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }

        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_remark) {
            presenter.onTabSelected(13);
            return true;
        }

        if (itemId == R.id.menu_mode) {
            // Each tap flips the adapter's select mode, gives the item the opposite label and
            // swaps the layouts, so the next tap undoes this one.
            if (goodsAdapter.isSelectMode()) {
                menuItem.setTitle(translateText("编辑"));
                goodsAdapter.setSelectMode(false);
                setEditMode(false);
            } else {
                menuItem.setTitle(translateText("完成"));
                goodsAdapter.setSelectMode(true);
                setEditMode(true);
            }

            notifyRecyclerAdapter(goodsAdapter);
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Edit mode shows editLayout and hides viewLayout and footerLayout; leaving it does the
     * reverse. The three views must be bound.
     */
    private void setEditMode(boolean isEdit) {
        editLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        viewLayout.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        footerLayout.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a fresh StocktakeAdapter on each call and replaces goodsAdapter. Batch action 0
     * becomes code 16, 1 becomes 17 and anything else 15, and a row selection becomes 18. The
     * two-argument select and check listeners send the filter code with codes 0 and 14.
     */
    @Override
    public void showGoodsList(List<Goods> goodsList, List<String> tags, boolean showRemark, int tabIndex, boolean enableDelete) {
        StocktakeAdapter adapter = new StocktakeAdapter(goodsList, getActivityContext());
        adapter.setCheckMode(tabIndex);
        adapter.setShowStock(showRemark);
        // Only the new value is passed on; the row's field id is discarded.
        adapter.setTextChangedListener((fieldId, value) -> presenter.showReplenishCode(value));
        adapter.setBatchActionListener((action, position) -> {
            if (action == 0) {
                presenter.onRangeChanged(16, position);
            } else if (action == 1) {
                presenter.onRangeChanged(17, position);
            } else {
                presenter.onRangeChanged(15, position);
            }
        });
        adapter.setSelectListener(position -> presenter.onRangeChanged(18, position));

        goodsAdapter = adapter;

        goodsAdapter.setMultiSelect(enableDelete);
        goodsAdapter.setTags(tags);

        goodsAdapter.setSelectListener((filterCode, packageName) -> presenter.onRangeChanged(0, filterCode));
        goodsAdapter.setCheckListener((filterCode, packageName) -> presenter.onRangeChanged(14, filterCode));

        setControlledRecyclerScroll(goodsAdapter, this.goodsList, true);
    }

    /**
     * Asks before removing an entry, titled with projectCode. Confirm sends position to
     * presenter.setReplenishCount, and cancel just closes with no presenter call.
     */
    @Override
    public void showDeleteConfirm(int position, String projectCode) {
        final ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(projectCode);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setDismissListener(di -> currentDialog = null);
        builder.setWidth(screenWidth);
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("PositionInventoryFragment_popDeleteGoods"))
                return;

            presenter.setReplenishCount(position);
        });

        ConfirmDialog dialog = builder.build();
        dialog.display();

        currentDialog = dialog;
        confirmDialog = dialog;
    }

    /**
     * Pre-fills the current remark. The entered value returns as showItem code 13, the same number
     * the remark menu item sends to onTabSelected.
     */
    @Override
    public void showRemarkDialog(String remark) {
        InputDialog2 dialog = new InputDialog2(getActivityContext(), screenWidth);
        dialog.setup(translateText("备注填写"), remark, 1);
        dialog.setListener(value -> {
            if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_popBatchDialog_setOnClickConfirm"))
                return;

            presenter.showItem(13, value);
        });
        currentDialog = dialog;
        dialog.show();
    }

    /**
     * Pairs this fragment with PositionCheckPresenter, which receives the fragment itself as its
     * view.
     */
    @Override
    public ReplenishView createPresenter() {
        return new PositionCheckPresenter(this);
    }

    /**
     * Presenter messages appear as toasts, and setTitle2 routes titles to the action bar.
     */
    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void setTitle2(String title) {
        setActionBarTitle(title);
    }
}
