/*
 * Fragment view for PositionCheckPresenter2, built like the multiple-owner screen: clicks,
 * list-adapter events and dialog choices become numeric codes for the presenter, and
 * BatchGoodsView callbacks render the presenter's requests. It adds visibility switches in
 * updateMenuState and a CheckGoodsAdapter whose text fields map to three presenter calls. Its
 * confirm dialog in showConfirmCancelDialog is an AlertDialog. It also makes a round trip to a
 * second screen: openPageForResult starts a container activity, and onActivityResult feeds the
 * returned extras back to the presenter. confirmDialog and batchPopup hold back onMessage while
 * they are showing, and each showCheckGoodsList call replaces goodsAdapter.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.BatchGoodsView;
import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.adapter.CheckGoodsAdapter;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.dialog.InputDialog2;
import com.telvodor.wms.presenter.AllocateView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.popup.DateSelectDialog;
import com.telvodor.wms.ui.widget.popup.FilterPopup;
import com.telvodor.wms.utils.ClickDebouncer;

import app.putaway.PositionCheckPresenter2;

import java.util.List;

public class PositionInventoryNewFragment extends BaseFragment<AllocateView> implements BatchGoodsView {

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
     * updateMenuState id 0 shows and hides this together with checkView.
     */
    LinearLayout listLayout;

    View checkView;

    /**
     * Kept after dismiss so onMessage can test isShowing; showDeleteConfirm and
     * showConfirmCancelDialog both set it.
     */
    Dialog confirmDialog;
    /**
     * Null until showCheckGoodsList runs; the edit toggle in onOptionsItemSelected expects it to
     * be set.
     */
    CheckGoodsAdapter goodsAdapter;
    FilterPopup batchPopup;

    /**
     * Writes translated labels, hints and button texts, then passes the fragment arguments to
     * presenter.onSaveState. The view fields must be bound before this runs.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.menu_remark).setTitle(translateText("添加备注"));
    }

    @Override
    public void setSummary(String type, String sku, String checkedQty, String owner) {
        setTextValue(typeText, type);
        setTextValue(skuText, sku);
        setTextValue(checkedQtyText, checkedQty);
        setTextValue(ownerText, owner);
    }

    /**
     * Ignores fragmentIndex and always names PositionInventoryAbnormalGoodsFragment_, so every
     * openPageForResult call opens that screen.
     */
    @Override
    public String getFragmentClassName(int fragmentIndex) {
        return PositionInventoryAbnormalGoodsFragment_.class.getName();
    }

    /**
     * Debounced per key. Finish asks for step 8 and submit for step 2, both with empty text.
     */
    void onFinishClick() {
        if (ClickDebouncer.isRepeatClick("PositionInventoryFragment_finishClick"))
            return;

        presenter.showItem(8, "");
    }

    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("PositionInventoryFragment_subClick"))
            return;

        presenter.showItem(2, "");
    }

    /**
     * Passes the whole scan text to presenter.showAllocateError.
     */
    void onScanClick() {
        presenter.showAllocateError(getEditTextString(scanEdit));
    }

    /**
     * The popup height is 80% of screenHeight, e.g. 1280 px gives 1024. Typed text goes through
     * unchanged, while a tapped row sends its showName, each with the caller's entryType.
     */
    @Override
    public void showBatchDialog(List<BatchResponse> items, int entryType) {
        FilterPopup popup = new FilterPopup<>();
        popup.setTitle(translateText("请选择批次"));
        popup.setHint(translate("请输入"));
        popup.setItems(items);
        popup.setHeight((int) (0.8 * screenHeight));
        popup.setConfirmAsIcon(false);
        popup.setTextListener(goodsCode -> presenter.showAllocateItem(goodsCode, entryType));
        popup.setItemListener(position -> presenter.showAllocateItem(items.get(position).showName, entryType));
        batchPopup = popup;
        popup.show(getActivity(), scanEdit);
    }

    /**
     * Debounced under its own key, then reports code 12.
     */
    void onAbnormalCheck() {
        if (ClickDebouncer.isRepeatClick("PositionInventoryFragment_tvAbnormalPdClick"))
            return;

        presenter.onTabSelected(12);
    }

    /**
     * Copy and delete go straight to the presenter, without debounce or confirmation here.
     */
    void onCopyClick() {
        presenter.refreshAllocate();
    }

    void onDeleteClick() {
        presenter.submitAllocate();
    }

    /**
     * Ids 0, 1 and 2 write the scan field, the quantity field and the submit text; other ids do
     * nothing.
     */
    @Override
    public void setFieldText(int tabIndex, String msg) {
        switch (tabIndex) {
            case 0:
                setTextValue(scanEdit, msg);
                break;
            case 1:
                setTextValue(quantityEdit, msg);
                break;
            case 2:
                setTextValue(submitButton, msg);
                break;
        }
    }

    /**
     * Drops messages silently while a confirm dialog shows and answers with a toast while the
     * batch popup shows; otherwise the base class takes them.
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
     * Redraws the list and, outside select mode, scrolls to the top when there is at least one
     * item; select mode keeps the current position.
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

        if (goodsAdapter != null && goodsAdapter.items != null && goodsAdapter.items.size() != 0) {
            scrollRecyclerToPosition(goodsList, 0);
        }
    }

    /**
     * false maps to GONE, so a hidden view frees its space; for example, updateMenuState(3, false)
     * removes finishButton from the layout. Id 0 covers listLayout and checkView together, 5 the
     * abnormal button and 4 the menu_mode item, and other ids are ignored.
     */
    @Override
    public void updateMenuState(int id, boolean enabled) {
        switch (id) {
            case 0:
                setVisibilityValue(listLayout, enabled ? View.VISIBLE : View.GONE);
                setVisibilityValue(checkView, enabled ? View.VISIBLE : View.GONE);
                break;
            case 3:
                setVisibilityValue(finishButton, enabled ? View.VISIBLE : View.GONE);
                break;
            case 4:
                // Needs optionsMenu, so id 4 only works after onCreateOptionsMenu has run.
                MenuItem menuItem = optionsMenu.findItem(R.id.menu_mode);
                menuItem.setVisible(enabled);
                break;
            case 5:
                setVisibilityValue(abnormalButton, enabled ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Clears focus, then sends the remark item as code 13 or flips select mode for the mode item.
     * Anything else goes to the base class.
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
            // Each tap switches the adapter's mode, relabels the item with the opposite title and
            // swaps the layouts, so a second tap restores the first state.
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
     * Edit mode shows editLayout and hides viewLayout and footerLayout; the other mode reverses
     * all three.
     */
    private void setEditMode(boolean isEdit) {
        editLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        viewLayout.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        footerLayout.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a fresh adapter and passes the flags on in order: showRemark to setShowReserve,
     * showStock to setShowStockRow, enableStock to setUseBatch, enableDelete to setUseExpire,
     * tabIndex to setMode, flag to setBoxMode and enableDelete2 to setMultiSelect.
     */
    @Override
    public void showCheckGoodsList(List<Goods> goodsList, List<String> tags, boolean showRemark, boolean showStock, boolean enableStock, boolean enableDelete, int tabIndex, boolean flag, boolean enableDelete2) {
        CheckGoodsAdapter adapter = new CheckGoodsAdapter(goodsList, getActivityContext());
        adapter.setShowReserve(showRemark);
        adapter.setShowStockRow(showStock);
        adapter.setUseBatch(enableStock);
        adapter.setUseExpire(enableDelete);
        adapter.setMode(tabIndex);
        adapter.setBoxMode(flag);
        // Text field ids pair up: 0 and 1 go to showAllocateCode, 2 and 4 to showAllocateTip, and
        // 3 and 5 to showAllocateStatus. Any other id is dropped.
        adapter.setTextListener((id, text) -> {
            switch (id) {
                case 0:
                case 1:
                    presenter.showAllocateCode(text);
                    break;
                case 2:
                case 4:
                    presenter.showAllocateTip(text);
                    break;
                case 3:
                case 5:
                    presenter.showAllocateStatus(text);
                    break;
            }
        });
        // Batch actions 0 and 1 become codes 16 and 17; every other action becomes 15.
        adapter.setBatchListener((action, position) -> {
            if (action == 0) {
                presenter.onRangeChanged(16, position);
            } else if (action == 1) {
                presenter.onRangeChanged(17, position);
            } else {
                presenter.onRangeChanged(15, position);
            }
        });
        // A row selection reports code 19 here, where the multiple-owner screen reports 18.
        adapter.setSelectListener(position -> presenter.onRangeChanged(19, position));

        goodsAdapter = adapter;

        goodsAdapter.setMultiSelect(enableDelete2);
        goodsAdapter.setTags(tags);

        // The two-argument listeners send the filter code with code 0 for select and 14 for check;
        // packageName is not passed on.
        goodsAdapter.setSelectListener((filterCode, packageName) -> presenter.onRangeChanged(0, filterCode));
        goodsAdapter.setCheckListener((filterCode, packageName) -> presenter.onRangeChanged(14, filterCode));

        setControlledRecyclerScroll(goodsAdapter, this.goodsList, true);
    }

    /**
     * Confirms a removal titled with projectCode. Confirm sends position to
     * presenter.setAllocateCount, and cancel only closes.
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

            presenter.setAllocateCount(position);
        });

        ConfirmDialog dialog = builder.build();
        dialog.display();

        currentDialog = dialog;
        confirmDialog = dialog;
    }

    /**
     * Pre-fills the current remark and returns the entered value as showItem code 13.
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
     * dateType 0 selects the production date for title and initial value; other values use the
     * expiry date. The pick goes to presenter.updateAllocate with the same dateType.
     */
    @Override
    public void showDatePicker(Goods goods, int dateType) {
        DateSelectDialog dialog = new DateSelectDialog(getActivityContext(),
                translateText(dateType == 0 ? "生产日期" : "有效日期"),
                date -> {
                    if (ClickDebouncer.isRepeatClick("IncomingOrderDownFragment_popChangeDate_setOnDateListener")) {
                        return;
                    }
                    presenter.updateAllocate(date, goods, dateType);
                });
        dialog.setDate(dateType == 0 ? goods.production_date : goods.expire_date);
        dialog.show();
    }

    /**
     * Codes 2 and 8 get an AlertDialog here; any other code falls back to the base class's
     * showSomethingInfo.
     */
    @Override
    public void showConfirmCancelDialog(final int tabIndex, String msg) {
        switch (tabIndex) {
            case 2:
            case 8:
                break;
            default:
                super.showSomethingInfo(tabIndex, msg);
                return;
        }
        final Context context = getActivity();
        if (context == null) {
            return;
        }

        // The message is logged before the dialog is built.
        JournalLogger.logWithTag("popConfirmDialog: ", msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        // Confirm is debounced and reports tabIndex. Cancel reports 18 without debounce, where the
        // multiple-owner screen's cancel reports 17.
        builder.setPositiveButton(translateText("确定"), (di, which) -> {
            if (ClickDebouncer.isRepeatClick("BaseFragment_popConfirmDialog_setPositiveButton"))
                return;
            presenter.onTabSelected(tabIndex);
        });
        builder.setNegativeButton(translateText("取消"), (di, which) -> presenter.onTabSelected(18));
        builder.setOnDismissListener(di -> currentDialog = null);
        // currentDialog is set before show so the dismiss listener can clear it; confirmDialog
        // keeps the reference for onMessage.
        currentDialog = builder.create();
        confirmDialog = currentDialog;
        currentDialog.show();
    }

    /**
     * Pairs this fragment with PositionCheckPresenter2, which receives the fragment as its view.
     */
    @Override
    public AllocateView createPresenter() {
        return new PositionCheckPresenter2(this);
    }

    @Override
    public void setTitle3(String title) {
        setActionBarTitle(title);
    }

    /**
     * Closes the screen through the base class's endSelf.
     */
    @Override
    public void finishPage() {
        endSelf();
    }

    /**
     * codeType is both the request code and the argument to getFragmentClassName. The container
     * activity is addressed by class-name string, the fragment name goes in as both fragment and
     * tag, and the bundle goes in as data. For example, openPageForResult(5, b) opens the
     * abnormal-goods fragment with request code 5, which onActivityResult matches.
     */
    @Override
    public void openPageForResult(int codeType, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(requireContext(), "com.telvodor.wms.ui.activity.FragmentContainerActivity_");
        intent.putExtra("fragment", getFragmentClassName(codeType));
        intent.putExtra("tag", getFragmentClassName(codeType));
        intent.putExtra("data", bundle);
        startActivityForResult(intent, codeType);
    }

    /**
     * Restores presenter state from the result extras only for request code 5 with RESULT_OK and a
     * non-null Intent. super is called in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {
            presenter.onRestoreState(data.getExtras());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
