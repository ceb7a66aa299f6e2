/*
 * Acts as the view for a StockoutPresenter. The presenter calls the GoodsCheckView2 methods to set
 * labels, show or hide parts of the screen, fill the goods list, and open popups and dialogs. User
 * actions go back through presenter methods, each tagged with a small integer code.
 * FastStockoutNewFragment_ binds the view fields and then calls initViews, which starts the
 * presenter. snInputPopup and snDetailPopup are kept so onMessage can route scanned text to
 * whichever is showing. currentDialog records the last confirm or quantity dialog. The options
 * menu toggles an edit mode that swaps the bottom buttons for delete and copy.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.GoodsCheckView2;
import com.telvodor.wms.presenter.ReturnView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.adapter.GoodsStockAdapter2;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.dialog.InputDialog2;
import com.telvodor.wms.dialog.EditQuantityDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.MultipleSelectItem;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;
import com.telvodor.wms.ui.widget.popup.BatchInfoPopup;
import com.telvodor.wms.ui.widget.popup.BusinessSelectPopup;
import com.telvodor.wms.ui.widget.popup.GoodsListPopup;
import com.telvodor.wms.ui.widget.popup.PickSnBoxPopup;
import com.telvodor.wms.ui.widget.popup.SnBoxPopup;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.base.utils.StringUtil;

import app.picking2.StockoutPresenter;

import java.util.ArrayList;
import java.util.List;

public class FastStockoutNewFragment extends BaseFragment<ReturnView> implements GoodsCheckView2 {

    /**
     * Bound by FastStockoutNewFragment_; like the other view fields it is null before its
     * onViewChanged and again after onDestroyView.
     */
    MultipleSelectItem<SelectListItem, Business> multiSelectItem;

    SingleSelectSearchPopItem<Owner> ownerSelectItem;

    TextView tvLocation;

    TextView tvGoods;

    EditText etGoodsCode;

    EditText etLocationCode;

    View contentView;

    LinearLayout layoutScanType;

    RecyclerView recyclerView;

    TextView btnDelete;

    TextView btnCopy;

    TextView tvCategory;

    TextView tvNote;

    TextView tvGoodsTotal;

    TextView tvNoteValue;

    TextView btnNext;

    TextView btnFinish;
    LinearLayout layoutBottomLeft;
    LinearLayout layoutBottomRight;

    /**
     * Replaced on every showGoodsList call; onOptionsItemSelected and setSelectAll call it
     * directly, so showGoodsList must have run before either.
     */
    GoodsStockAdapter2 goodsAdapter;
    /**
     * Set by showSnInputPopup; onMessage and dismissSnInputPopup check it before use.
     */
    PickSnBoxPopup snInputPopup;
    InputDialog2 remarkDialog;
    /**
     * Set by showSnDetailPopup; onMessage feeds it scans only while the SN input popup is not
     * showing.
     */
    SnBoxPopup snDetailPopup;
    BusinessSelectPopup selectPopup;

    /**
     * Default labels and hints are written before presenter.onStart2. Any label the presenter
     * writes during or after start, for example through setFieldText ids 6 and 7, is therefore not
     * overwritten by these defaults.
     */
    void initViews() {
        setActionBarTitle(translate("快速出库"));
        setTextValue(tvLocation, translateText("货位"));
        setTextViewHint(etGoodsCode, translate("待扫入"));
        setTextValue(tvGoods, translateText("货品"));
        setTextViewHint(etLocationCode, translate("待扫入"));
        setTextValue(tvCategory, translate("货品种类"));
        setTextValue(tvGoodsTotal, translate("货品总数"));
        setTextValue(btnNext, translateText("下一个"));
        setTextValue(btnFinish, translateText("完成"));
        setTextValue(btnCopy, translateText("复制"));
        setTextValue(btnDelete, translateText("删除"));
        presenter.onStart2();
    }

    @Override
    public void setNoteTexts(String noteText, String noteValue) {
        setTextValue(tvNote, noteText);
        setTextValue(tvNoteValue, noteValue);
    }

    @Override
    public void setViewVisible(int id, boolean visible) {
        // Only ids 4 and 5 change anything, and any other id leaves the screen as it is; GONE
        // rather than INVISIBLE makes a hidden part give up its space.
        if (id == 4) {
            setVisibilityValue(ownerSelectItem, visible ? View.VISIBLE : View.GONE);
        }
        if (id == 5) {
            setVisibilityValue(layoutScanType, visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setContentEnabled(int id, boolean enable) {
        // Only id 4 is handled; ownerSelectItem is called directly, so the view must be bound.
        if (id == 4) {
            ownerSelectItem.setContentEnable(enable);
        }
    }

    @Override
    public void setFieldText(int id, String value) {
        // Ids 4, 5 and unknown ids have no case and are ignored. Cases 0 and 1 target the two scan
        // inputs, whose watchers call onGoodsCodeChanged and onLocationCodeChanged when their text
        // changes.
        switch (id) {
            case 0:
                setTextValue(etGoodsCode, value);
                break;
            case 1:
                setTextValue(etLocationCode, value);
                break;
            case 2:
                setTextValue(btnNext, value);
                break;
            case 3:
                multiSelectItem.setValue(value);
                break;
            case 6:
                setTextValue(tvLocation, value);
                break;
            case 7:
                setTextValue(tvGoods, value);
                break;
        }
    }

    @Override
    public void showRemarkDialog(String title) {
        // A new dialog is built on each call and kept in remarkDialog; the confirmed text goes to
        // presenter.showItem with code 8.
        remarkDialog = new InputDialog2(getActivityContext(), screenWidth);
        remarkDialog.setup(translateText("备注填写"), title, 1);
        remarkDialog.setListener((String text) -> {
            // Each handler passes its own key to ClickDebouncer.isRepeatClick; a true result drops
            // the event without calling the presenter.
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_popRemarkDialog_setOnClickConfirm"))
                return;
            presenter.showItem(8, text);
        });
        remarkDialog.show();
    }

    @Override
    public void showBatchPopup(List<Goods> list, boolean addBatch, boolean forceNum, boolean hasGift) {
        final BatchInfoPopup batchInfoPopup = new BatchInfoPopup();
        batchInfoPopup.setTitle(translateText("批次有效期选择"));
        // The height is 80% of screenHeight, cut to an int: 1280 gives 1024, and 1366 gives 1092
        // (from 1092.8).
        batchInfoPopup.setHeight(Double.valueOf(screenHeight * 0.8).intValue());
        batchInfoPopup.setShowDecimal(hasGift);
        batchInfoPopup.setGoodsList(list);
        batchInfoPopup.setShowBatch(forceNum);
        batchInfoPopup.setShowDate(addBatch);
        batchInfoPopup.setGoodsClickListener((goods) -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_popSelectDataBatchDialog_setItemClickListener"))
                return;
            // The chosen batch goes back to the presenter with a quantity of 0.
            presenter.setReturnQuantity(goods, 0);
        });
        batchInfoPopup.show(getActivity(), multiSelectItem);
    }

    @Override
    public void showStockDetailPopup(List<Goods> list, boolean showDate, boolean showBatch, int position, boolean showDecimal) {
        List<String> areas = new ArrayList<>();
        areas.add(translateText("全部"));
        areas.add(translateText("备货区"));
        areas.add(translateText("拣货区"));
        areas.add(translateText("暂存区"));
        GoodsListPopup goodsListPopup = new GoodsListPopup();
        goodsListPopup.setTitle(translateText("库存详情"));
        goodsListPopup.setHeight(Double.valueOf(screenHeight * 0.8).intValue());
        goodsListPopup.setUseDecimal(showDecimal);
        goodsListPopup.setAllGoods(list);
        goodsListPopup.setZoneNames(areas);
        goodsListPopup.setShowExpireDate(showDate);
        goodsListPopup.setShowBatch(showBatch);
        // position is captured from this call, so the picked goods are returned together with the
        // row the popup was opened for.
        goodsListPopup.setListener(goods -> presenter.setReturnGoods(goods, position));
        goodsListPopup.show(getActivity(), multiSelectItem);
    }

    @Override
    public void showDeleteConfirmDialog(int i, String message) {
        // If the dialog last stored in currentDialog is still showing, the request is dropped.
        // That dialog may come from here, from showSwitchPositionDialog or from showBoxSelection.
        if (currentDialog != null && currentDialog.isShowing())
            return;
        ConfirmDialog.Builder infoBuilder = ConfirmDialog.builder(getActivity());
        infoBuilder.setTitle(message);
        infoBuilder.setCancelable(true);
        infoBuilder.setWidth(screenWidth);
        infoBuilder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_popGoodsDeleteConfirmDialog_setPositiveButton"))
                return;
            // i is the index the presenter passed in, sent back unchanged on confirm.
            presenter.setReturnIndex(i);
        });
        ConfirmDialog dialog = infoBuilder.build();
        dialog.display();
        currentDialog = dialog;
    }

    @Override
    public void dismissSnInputPopup() {
        // Does nothing unless the SN popup exists and is showing.
        if (snInputPopup != null && snInputPopup.isShowing())
            snInputPopup.complete();
    }

    @Override
    public ReturnView createPresenter() {
        // The presenter receives this fragment as its view.
        return new StockoutPresenter(this);
    }

    @Override
    public void loadData() {
        multiSelectItem.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_album) {
            // Returns true even when debounced, so a repeated tap does not fall through to
            // super.onOptionsItemSelected.
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_onOptionsItemSelected_action_edit"))
                return true;
            MenuItem menuEdit = item;
            // Flips the adapter's selectable flag and the bottom button layout together; the menu
            // title switches to the label matching the new state.
            if (goodsAdapter.isSelectable()) {
                menuEdit.setTitle(translateText("编辑"));
                goodsAdapter.setSelectable(false);
                setEditMode(false);
            } else {
                menuEdit.setTitle(translateText("完成"));
                goodsAdapter.setSelectable(true);
                setEditMode(true);
            }
            // Redraws the list so the rows pick up the new selectable flag.
            notifyRecyclerAdapter(goodsAdapter);
            return true;
        } else if (item.getItemId() == R.id.action_reset) {
            // Not consumed here: after onTabSelected(15) control also reaches
            // super.onOptionsItemSelected.
            presenter.onTabSelected(15);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Relies on super.onCreateOptionsMenu having filled optionsMenu with the action_album,
        // actionNext and action_reset items.
        MenuItem menuItem = optionsMenu.findItem(R.id.action_album);
        menuItem.setVisible(true);
        // The condensed title is capped at 10 characters plus "...": a 12-character title shows
        // its first 10 and then "...", while a 10-character one stays whole. name must be
        // non-null here.
        optionsMenu.findItem(R.id.actionNext).setTitleCondensed(name.substring(0, name.length() > 10 ? 10 : name.length())
                + (name.length() > 10 ? "..." : ""));
        optionsMenu.findItem(R.id.action_reset).setTitle(translateText("SN码详情"));
    }

    void onFinishClick() {
        if (ClickDebouncer.isRepeatClick("FastStockoutFragment_finshClick"))
            return;
        // Finish sends code 1 and next sends code 0 to the same presenter.showItem, both with
        // empty text.
        presenter.showItem(1, "");
    }

    void onNextClick() {
        if (ClickDebouncer.isRepeatClick("FastStockoutFragment_subClick"))
            return;
        presenter.showItem(0, "");
    }

    @Override
    public void onMessage(String msg) {
        // The SN input popup takes priority over the SN detail popup, and only when neither is
        // showing does the base class get the message. Empty messages are dropped while a popup is
        // showing instead of reaching super.onMessage.
        if (snInputPopup != null && snInputPopup.isShowing()) {
            if (StringUtil.isEmpty(msg)) {
                return;
            }
            snInputPopup.onBoxScanned(msg);
            return;
        } else if (snDetailPopup != null && snDetailPopup.isShowing()) {
            if (StringUtil.isEmpty(msg)) {
                return;
            }
            snDetailPopup.setSnAndSearch(msg);
            return;
        }
        super.onMessage(msg);
    }

    void onCopyClick() {
        // Copy and delete pass no key to ClickDebouncer, so every tap reaches the presenter.
        presenter.cancelReturn();
    }

    void onDeleteClick() {
        presenter.finishReturn();
    }

    void onScanTypeClick() {
        if (ClickDebouncer.isRepeatClick("FastStockoutFragment_imScanTypeClick"))
            return;
        // Sends code 14; the layout is bound and wired by FastStockoutNewFragment_.
        presenter.onTabSelected(14);
    }

    @Override
    public void showSnInputPopup(Goods goods, String snCode) {
        // A new popup is made on each call; keeping it in snInputPopup lets onMessage hand scanned
        // boxes to onBoxScanned.
        PickSnBoxPopup pickSnBoxPopup = new PickSnBoxPopup();
        pickSnBoxPopup.setGoods(goods);
        pickSnBoxPopup.setPopupHeight(Double.valueOf(screenHeight * 0.8).intValue());
        pickSnBoxPopup.setErrorListener((msg) -> {
            toast(msg);
        });
        pickSnBoxPopup.setTitle(translateText("请扫描SN"));
        pickSnBoxPopup.setChangeListener((bs) -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_showOnlySnCodeDialog_setOnItemDownButton"))
                return;
            // goods and snCode are captured from this call and sent back together with the boxes.
            presenter.showReturnBoxes(bs, goods, snCode);
        });
        snInputPopup = pickSnBoxPopup;
        pickSnBoxPopup.show(getActivity(), ownerSelectItem);
    }

    @Override
    public void showSnDetailPopup(Goods goods, List<Box> boxes, List<String> boxSnLocationCodes) {
        SnBoxPopup snBoxPopup = new SnBoxPopup();
        snBoxPopup.setGoods(goods);
        snBoxPopup.setTitle(translateText("SN码详情"));
        snBoxPopup.setBoxes(boxes);
        snBoxPopup.setMessages(boxSnLocationCodes);
        snBoxPopup.setYOffset(Double.valueOf(screenHeight * 0.8).intValue());
        snBoxPopup.setMessageListener((msg) -> {
            toast(msg);
        });
        // Redraws the goods list when the detail popup closes.
        snBoxPopup.setDismissListener(() -> {
            notifyRecyclerAdapter(goodsAdapter);
        });
        snDetailPopup = snBoxPopup;
        snBoxPopup.show(getActivity(), ownerSelectItem);
    }

    @Override
    public void showSwitchPositionDialog(String tip, String oldCode, Goods goods) {
        // The cancel listener re-adds the item with the old code and scrolls to the top. The
        // confirm listener only clears the goods code input through setFieldText(0, ""). The
        // dialog is then stored in currentDialog.
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(tip);
        builder.setConfirmText(translateText("取消"));
        builder.setCancelText(translateText("确定"));
        builder.setWidth(screenWidth);
        builder.setCancelListener(() -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_popSwitchPosition_setOnClickReview"))
                return;
            presenter.addReturnItem(oldCode, goods);
            scrollToTop();
        });
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_popSwitchPosition_setOnClickConfirm"))
                return;
            setFieldText(0, "");
        });
        ConfirmDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }

    @Override
    public void showGoodsList(List<Goods> goodsList, List<String> tags, boolean showBatch, boolean showBatchSelect, boolean showNum) {
        // A fresh adapter on each call; listeners and flags set on the previous adapter go with
        // it.
        goodsAdapter = new GoodsStockAdapter2(goodsList, getActivityContext());
        goodsAdapter.setShowExpire(showBatch);
        goodsAdapter.setShowBatch(showBatchSelect);
        goodsAdapter.setNumericInput(showNum);
        goodsAdapter.setBatchListener((position) -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_initValue_setmFirstCliclListener"))
                return;
            presenter.clearReturn();
        });
        // The one-argument and two-argument setCheckListener calls take different lambda shapes;
        // each forwards the row position with its own code, 16 or 7.
        goodsAdapter.setCheckListener((position) -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_initValue_setRadioClickListener"))
                return;
            presenter.onRangeChanged(16, position);
        });
        goodsAdapter.setTags(tags);
        goodsAdapter.setCheckListener((position, extra) -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_initValue_setItemlongClickListner"))
                return;
            presenter.onRangeChanged(7, position);
        });
        goodsAdapter.setSelectListener((position, extra) -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_initValue_setItemClickListner"))
                return;
            presenter.onRangeChanged(3, position);
        });
        // Not debounced: every code change from a row is forwarded as it happens.
        goodsAdapter.setTextListener((position, code, max) -> {
            presenter.showReturnCode(code);
        });
        goodsAdapter.setDetailListener((position) -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_initValue_setStockDetailListener"))
                return;
            presenter.onRangeChanged(12, position);
        });
        // The new adapter is attached to recyclerView only after all its listeners and flags are
        // set.
        setControlledRecycler(goodsAdapter, recyclerView);
    }

    @Override
    public void setSelectAll(boolean isSelect) {
        // Needs a prior showGoodsList, since goodsAdapter is used directly.
        goodsAdapter.setShowNumbers(isSelect);
        notifyRecyclerAdapter(goodsAdapter);
    }

    /** A box that would pass the order's quantity: the part of it taken goes to showGoodsDetail. */
    @Override
    public void showBoxSelection(Goods goods, List<String> labels, String boxNum, boolean partOnly) {
        EditQuantityDialog dialog = new EditQuantityDialog(getActivityContext(), screenWidth);
        dialog.setErrorListener(this::toast);
        dialog.setConfirmListener(num -> presenter.showGoodsDetail(goods, num));
        dialog.build(boxNum);
        // Stored so that showDeleteConfirmDialog refuses to open while this quantity dialog is
        // showing.
        currentDialog = dialog;
        dialog.show();
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    @Override
    public void scrollToTop() {
        smoothScrollRecycler(recyclerView, 0);
    }

    private void setEditMode(boolean isEdit) {
        // Entering edit mode shows delete and copy and hides the bottom group; leaving it does the
        // reverse.
        btnDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        btnCopy.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        btnBottomRightHidden(isEdit);
    }

    private void btnBottomRightHidden(boolean isHidden) {
        // true hides finish, next and both bottom layouts; false shows all four.
        btnFinish.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        btnNext.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        layoutBottomLeft.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        layoutBottomRight.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    void onLocationCodeChanged() {
        // Codes 2 and 1 tell the presenter which input changed; the text is read when the watcher
        // fires.
        presenter.showReturnItemCount(2, getEditTextString(etLocationCode));
    }

    void onGoodsCodeChanged() {
        presenter.showReturnItemCount(1, getEditTextString(etGoodsCode));
    }

    @Override
    public void showMultiSelectPopup(List<SelectListItem> list, String itemSelect, List<Business> mSelectList, String value, int choiceMode) {
        // A new popup is made on each call and handed to multiSelectItem along with the items, the
        // value and the callbacks. bindActivity runs last, after everything is set.
        selectPopup = new BusinessSelectPopup();
        selectPopup.setMode(choiceMode);
        selectPopup.setHeight(Double.valueOf(screenHeight * 0.8).intValue());
        multiSelectItem.setTitle(itemSelect);
        multiSelectItem.setItems(list);
        multiSelectItem.setValue(value);
        multiSelectItem.setPopupLayout(Double.valueOf(screenHeight * 0.8).intValue());
        multiSelectItem.setPopupItems(mSelectList);
        multiSelectItem.setPopup(selectPopup);
        multiSelectItem.setPopupHint(translateText("请选择"));
        multiSelectItem.setPopupTitle(translate("请输入"));
        multiSelectItem.setItemSelectListener((position) -> {
            // Item selection sends code 9, popup selection code 10 and a click on the item code
            // 11.
            presenter.onRangeChanged(9, position);
        });
        multiSelectItem.setPopupSelectListener((position) -> {
            presenter.onRangeChanged(10, position);
        });
        multiSelectItem.setClickListener(() -> {
            presenter.onTabSelected(11);
        });
        multiSelectItem.bindActivity(getActivity());
    }

    @Override
    public void setOwnerList(List<Owner> list, int index) {
        // Clamps index to the last entry: an index of 5 with 3 owners picks entry 2. An empty list
        // gives -1 and so an empty name, as does an index of -1.
        int min = Math.min(index, list.size() - 1);
        final String strOwner = (min == -1) ? "" : list.get(min).short_name;
        ownerSelectItem.setValue(strOwner);
        ownerSelectItem.setItems(list);
        ownerSelectItem.setTitle(translateText("原货主"));
        ownerSelectItem.setPopupTitle(translate("搜索原货主"));
        ownerSelectItem.setPopupHint(translateText("选择原货主"));
        // The selected position goes back with code 13.
        ownerSelectItem.setSelectListener(position -> {
            presenter.onRangeChanged(13, position);
        });
        ownerSelectItem.bindActivity(getActivity());
    }
}
