/*
 * Runs the pre-packed stock count screen against a StocktakePresenter2. setupViews labels the
 * widgets and passes the fragment arguments to the presenter, which answers through the
 * GoodsBatchView callbacks to fill the detail texts, goods list, inputs and dialogs. User actions
 * go back as presenter calls: finish and submit as showItem 1 and 2, delete as refreshCollect, a
 * location edit as showCollectError, list taps and selections as onRangeChanged codes 0 and 3, and
 * a confirmed quantity as showCollectItems.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.GoodsBatchView;
import com.telvodor.wms.presenter.CollectView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.adapter.StockCheckAdapter;
import com.telvodor.wms.dialog.QuantityInputDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.putaway.StocktakePresenter2;

import java.util.List;

public class PrePackageInventoryFragment extends BaseFragment<CollectView> implements GoodsBatchView {

    EditText locationInput;
    EditText goodsInput;

    TextView categoryText;
    TextView specText;
    TextView countedText;
    TextView quantityText;

    TextView submitButton;
    TextView finishButton;

    TextView deleteButton;
    TextView copyButton;

    TextView locationLabel;
    TextView goodsLabel;

    RecyclerView goodsList;

    /**
     * Null until showGoodsList runs; refreshGoodsList returns early while it is null.
     */
    StockCheckAdapter goodsAdapter;

    LinearLayout bottomBarLayout;
    LinearLayout actionLayout;
    LinearLayout footerLayout;
    LinearLayout emptyLayout;
    View emptyView;

    void setupViews(){
        setActionBarTitle(translateText("预打包盘点"));

        setTextValue(locationLabel,translateText("货位"));
        setEditHint(locationInput,translate("待扫入"));
        setTextValue(goodsLabel,translateText("货品"));
        setEditHint(goodsInput,translate("待扫入"));
        setTextValue(categoryText,translateWithColon("种类"));
        setTextValue(countedText,translateWithColon("已盘量"));
        setTextValue(deleteButton,translateText("删除"));
        setTextValue(copyButton,translateText("复制"));
        setTextValue(finishButton,translateText("完成"));
        setTextValue(submitButton,translateText("提交"));
        // Labels and hints are set first; the fragment arguments then go to the presenter.
        presenter.onSaveState(getArguments());
    }

    void onFinishClick() {
        // Finish and submit each debounce under their own key.
        if(ClickDebouncer.isRepeatClick("PrePackageInventoryFragment_finishClick")){
            return;
        }
        presenter.showItem(1,"");
    }

    void onSubmitClick() {
        if(ClickDebouncer.isRepeatClick("PrePackageInventoryFragment_subClick")){
            return;
        }
        presenter.showItem(2,"");
    }

    void deleteItem() {
        // Unlike finish and submit, this action is not debounced.
        presenter.refreshCollect();
    }

    @Override
    public CollectView createPresenter() {
        return new StocktakePresenter2(this);
    }


    @Override
    public void showItemDetails(String type, String sku, String checkedQty, String ownerName) {
        setTextValue(categoryText,type);
        setTextValue(specText,sku);
        setTextValue(countedText,checkedQty);
        setTextValue(quantityText,ownerName);
    }

    @Override
    public void refreshGoodsList() {
        if(null==goodsAdapter){
            return;
        }
        notifyRecyclerAdapter(goodsAdapter);
        // With keep-position set the list is redrawn but not scrolled; otherwise a non-empty list
        // returns to its first row.
        if(goodsAdapter.isKeepPosition()){
            return;
        }

        if(null!= goodsAdapter&&null!= goodsAdapter.items && goodsAdapter.items.size()!=0){
            scrollRecyclerToPosition(goodsList,0);
        }
    }

    @Override
    public void showGoodsList(List<Goods> goodsList, List<String> errorTags, boolean showReserved, boolean showStockInfo, boolean showQuantity) {
        // Each call builds a fresh adapter with the error tags and display flags; row taps report
        // code 0, and selection changes report code 3 without the checked flag.
        goodsAdapter = new StockCheckAdapter(goodsList,getActivityContext());
        goodsAdapter.setTags(errorTags);
        goodsAdapter.setReserveMode(showReserved);
        goodsAdapter.setShowStockInfo(showStockInfo);
        goodsAdapter.setMultiSelect(showQuantity);
        goodsAdapter.setListener(index -> presenter.onRangeChanged(0,index));
        goodsAdapter.setSelectListener((index, checked) -> presenter.onRangeChanged(3,index));

        // The goodsList parameter shadows the field, so this.goodsList names the RecyclerView.
        setControlledRecyclerScroll(goodsAdapter,this.goodsList,true);
    }

    @Override
    public void showQuantityDialog(Goods goods, int index, List<String> lotNumbers, List<Goods> matchedGoods) {
        QuantityInputDialog dialog = new QuantityInputDialog(getActivityContext(), screenWidth);
        // The dialog opens prefilled with "1".
        dialog.show("1",index,lotNumbers,goods);
        dialog.setErrorListener(this::showToast);
        // index1 is the value the dialog confirms; it goes to showCollectItems with matchedGoods
        // and the row index, and a repeated confirm inside the debounce window is ignored.
        dialog.setConfirmListener(index1 -> {
            if (ClickDebouncer.isRepeatClick("PrePackageInventory_showNumDialog_setOnClickConfirm")) {
                return;
            }
            presenter.showCollectItems(matchedGoods, index1, index);
        });

        currentDialog = dialog;
        dialog.show();
    }

    @Override
    public void setInputText(int inputType, String value) {
        // 0 fills the goods input and 1 the location input; any other value is ignored. Writing
        // the location input fires the subclass's text watcher, so setInputText(1, ...) calls back
        // into presenter.showCollectError.
        switch (inputType){
            case 0:
                setTextValue(goodsInput,value);
                break;
            case 1:
                setTextValue(locationInput,value);
                break;
        }
    }

    /** Asks which; 确定 hands it to the presenter's onTabSelected. */
    @Override
    public void showSomethingInfo(int which, String message) {
        // The dismiss listener clears currentDialog, so the field holds only a dialog that is
        // still open.
        currentDialog = new AlertDialog.Builder(getActivityContext())
                .setMessage(message)
                .setPositiveButton(translateText("确定"), (dialog, button) -> presenter.onTabSelected(which))
                .setNegativeButton(translateText("取消"), null)
                .setOnDismissListener(dialog -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    void onLocationScanned(){
        // Runs on every change to the location field, so the text sent can be partial or empty.
        presenter.showCollectError(getEditTextString(locationInput));
    }
}
