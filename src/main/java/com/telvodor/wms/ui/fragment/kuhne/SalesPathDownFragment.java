/*
 * Drives a scan-and-submit screen backed by a ReplenishPresenter4. Button taps, scans and dialog
 * choices go to the presenter as numeric codes, and the presenter calls back through the view
 * methods to fill the inputs, the goods list, the summary texts and the group spinner. The
 * goods-selection and unfinished-task pop-ups are kept in popupDialog and silence onMessage while
 * showing, while the confirmation dialogs go into the inherited currentDialog. positionNames is
 * shared between setPositionNames, the first updateGoodsList call and the goods-selection dialog.
 * initViews sets every label and hint and only then calls presenter.onStart2().
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.PositionGroupSelectView;
import com.telvodor.wms.presenter.TallyView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.adapter.GoodsAdjustAdapter;
import com.telvodor.wms.dialog.GoodsSelectDialog;
import com.telvodor.wms.dialog.ZoneDialog;
import com.telvodor.wms.dialog.MessageDialog;
import com.telvodor.wms.dialog.UnfinishedTaskDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.putaway.ReplenishPresenter4;

import java.util.List;

public class SalesPathDownFragment extends BaseFragment<TallyView> implements PositionGroupSelectView {

    Spinner groupSpinner;
    EditText primaryInput;
    /**
     * Holds the most recent goods-selection or unfinished-task pop-up; onMessage reads it, and the
     * confirmation dialogs never write it.
     */
    Dialog popupDialog;
    TextView statusText;
    TextView submitButton;
    TextView nextButton;
    ListView goodsList;
    EditText secondaryInput;
    TextView goodsKindsText;
    TextView goodsQuantityText;
    TextView groupLabel;
    TextView positionLabel;
    TextView goodsLabel;
    /**
     * Created by the first updateGoodsList call and reused after that; refreshList notifies it, so
     * it is still null before that first call.
     */
    GoodsAdjustAdapter salesAdapter;
    /**
     * Tags shared with the goods-selection dialog, written by setPositionNames and by the first
     * updateGoodsList; whichever of the two ran last decides the list.
     */
    List<String> positionNames;

    @Override
    public void showGoodsSelectDialog(List<Goods> goods) {
        // Built with the current positionNames and stored in popupDialog, so onMessage stays quiet
        // while this pop-up is open.
        popupDialog = new GoodsSelectDialog(getActivityContext(), goods, positionNames, screenWidth);
        ((GoodsSelectDialog) popupDialog).setSelectListener((integer, o) -> {
            // A callback type of 1 carries the chosen value, which must be an Integer or the cast
            // throws ClassCastException; it goes to the presenter under code 3. Any other type
            // sends onTabSelected(8) and ignores the value.
            if (integer == 1)
                presenter.onRangeChanged(3, (Integer) o);
            else
                presenter.onTabSelected(8);
        });
        popupDialog.show();
    }

    @Override
    public String getFragmentClassName(int position) {
        // The same class name is returned for every position; the argument is not read.
        return SalesPathUpFragment_.class.getName();
    }

    void nextButton() {
        // A repeat under this key returns before the presenter is reached, so a quick double tap
        // calls showItem only once.
        if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_nextClick"))
            return;

        presenter.showItem(1, "");
    }

    void groupSpinner(boolean selected, int position) {
        // The selected flag is ignored; only the position is forwarded, under code 5.
        presenter.onRangeChanged(5, position);
    }

    void submitButton() {
        if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_subClick"))
            return;

        presenter.showItem(0, "");
    }

    void primaryInput() {
        // Passes the primary input's text to the presenter as it stands, with no trimming or empty
        // check here.
        presenter.showTallyError(getEditTextString(primaryInput));
    }

    @Override
    public void setItemText(int tag, String content) {
        // Tag 0 fills the primary input and tag 1 the secondary one; any other tag is ignored
        // without error.
        switch (tag) {
            case 0:
                setTextValue(primaryInput, content);
                break;
            case 1:
                setTextValue(secondaryInput, content);
                break;
        }
    }

    @Override
    public void onMessage(String content) {
        // While a pop-up kept in popupDialog is showing, the message is dropped, not queued for
        // later. Dialogs held only in currentDialog, and the stock-detail dialog, do not silence
        // messages.
        if (popupDialog != null && popupDialog.isShowing()) {
            return;
        }
        super.onMessage(content);
    }


    @Override
    public void showSpinnerConfirm(int position, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(translateText("确定"), (dialog, which) -> {
            // Confirm reports true for this position, but a debounced repeat returns without
            // reporting anything.
            if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_popSpinnerFresh"))
                return;
            presenter.setTallyState(true, position);
        });

        builder.setNegativeButton(translateText("取消"), (dialog, which) -> {
            // The cancel button and a cancel by back key or outside tap both report false, so
            // every way out except a debounced confirm gives the presenter an answer.
            presenter.setTallyState(false, position);
        });

        builder.setOnCancelListener(dialog -> presenter.setTallyState(false, position));

        // Clearing the field on dismiss stops currentDialog from pointing at a closed dialog.
        builder.setOnDismissListener(dialog -> currentDialog = null);

        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public void refreshList() {
        notifyAdapter(salesAdapter);
    }

    @Override
    public void setGoodsSummary(String kinds, String quantity) {
        setTextValue(goodsKindsText, kinds);
        setTextValue(goodsQuantityText, quantity);
    }

    @Override
    public void showDeleteConfirm(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(translate("确定删除该记录"));
        builder.setPositiveButton(translateText("确定"), (dialog, which) -> {
            // Confirm sends the record id to setTallyCount; the cancel button only calls
            // hideLoading2.
            if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_popDeleteTask"))
                return;
            presenter.setTallyCount(id);
        });

        builder.setNegativeButton(translateText("取消"), (dialog, which) -> {
            hideLoading2();
        });

        // Not cancelable, so the back key and outside taps do nothing; the dialog closes only
        // through its two buttons.
        builder.setCancelable(false);

        builder.setOnDismissListener(dialog -> currentDialog = null);

        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public void showUnfinishedTasks(List<Task> tasks) {
        popupDialog = new UnfinishedTaskDialog(getActivityContext(), tasks, screenWidth);
        ((UnfinishedTaskDialog) popupDialog).setListener((type, id) -> {
            // Type 4 maps to code 6, types 2 and 3 both map to code 7, and any other type is
            // ignored; the id is passed on unchanged.
            if (type == 4) {
                presenter.onRangeChanged(6, id);
            } else if (type == 3 || type == 2) {
                presenter.onRangeChanged(7, id);
            }
        });
        popupDialog.show();
    }

    @Override
    public void showStockDetail(List<Goods> goodsList) {
        // This dialog is local and kept in neither popupDialog nor currentDialog, so messages
        // still appear while it is open.
        ZoneDialog.ZoneDialogBuilder builder = ZoneDialog.builder(getActivityContext());

        builder.setZoneName(translateText("库存详情"));
        builder.setWidth(screenWidth);
        builder.setHeight(screenHeight);
        builder.setSortByPickSeq(false);
        builder.addGoods(goodsList);
        builder.setHideZoneFilter(true);
        // Picking a goods row hands that Goods to the presenter; this handler has no debounce,
        // unlike the other dialog buttons here.
        builder.setListener(goods -> {
            presenter.showTallyGoods(goods);
        });

        ZoneDialog zoneDialog = builder.build();
        zoneDialog.showDialog();
    }

    @Override
    public void setPositionGroups(List<PositionGroup> positionGroups, int nowIndex) {
        setSpinnerItemsDefault(groupSpinner, positionGroups, nowIndex);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Requires the menu built by the base class to contain action_putaway_upshelf; otherwise
        // findItem returns null and setTitle throws NullPointerException.
        menu.findItem(R.id.action_putaway_upshelf).setTitle(translateText("其它货位"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only this item is handled here, sending code 9 and returning true; every other item goes
        // to the base class, and its result is returned.
        if (item.getItemId() == R.id.action_putaway_upshelf) {
            presenter.showItem(9, "");
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void showSubmitDialog(int id, String message, boolean isListDown, boolean isFinishTasks) {
        MessageDialog dialog = new MessageDialog(getActivity(), screenWidth);
        dialog.setCancelableOption(true);

        // Labels depend on both flags. With isFinishTasks, the confirm button carries the usual
        // cancel key and its click does nothing. The cancel label is the list-down key when
        // isListDown, empty when only isFinishTasks is set, and the usual cancel key otherwise.
        // Example: isListDown true and isFinishTasks false gives a confirm that sends (id, "1")
        // and a cancel that sends (id, "2"); both false gives a cancel that calls nothing.
        String confirmButtonText = isFinishTasks ? translateText("取消") : translateText("确定");
        String cancelButtonText;

        if (isListDown) {
            cancelButtonText = translateText("结束下架");
        } else if (isFinishTasks) {
            cancelButtonText = "";
        } else {
            cancelButtonText = translateText("取消");
        }
        dialog.build("", message, confirmButtonText, cancelButtonText);
        dialog.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_popDialogSubmit_setOnClickConfirm"))
                return;
            if (isFinishTasks)
                return;
            presenter.showTallyItem(id, "1");
        });

        dialog.setCancelListener(() -> {
            if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_popDialogSubmit_setOnClickReview"))
                return;
            // Cancel reaches the presenter only when isListDown, passing "2".
            if (isListDown)
                presenter.showTallyItem(id, "2");
        });

        currentDialog = dialog;
        dialog.show();
    }

    @Override
    public void showConfirmDialog(int which, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        // Confirm passes which back through onTabSelected; the cancel button has no listener and
        // only closes the dialog.
        builder.setPositiveButton(translateText("确定"), (dialog, button) -> presenter.onTabSelected(which));
        builder.setNegativeButton(translateText("取消"), null);
        builder.setOnDismissListener(dialog -> currentDialog = null);
        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void openPage(int type, Bundle bundle) {
        goFragment(type, bundle);
    }

    @Override
    public void setPositionNames(List<String> nameList) {
        // Only positionNames changes here; the tags already given to salesAdapter are not updated.
        positionNames = nameList;
    }

    void initViews() {
        // The summary texts start as label plus "0" until the presenter sends values through
        // setGoodsSummary; onStart2 is called only after every label and hint is set.
        setActionBarTitle(translateText("补货下架"));
        setTextValue(groupLabel, translateWithColon("分组"));
        setTextValue(positionLabel, translateWithColon("货位"));
        setTextValue(goodsLabel, translateWithColon("货品"));
        setEditHint(primaryInput, translate("待扫入"));
        setEditHint(secondaryInput, translate("待扫入"));
        setTextValue(goodsKindsText, translateWithColon("货品种类") + "0");
        setTextValue(goodsQuantityText, translateWithColon("货品数量") + "0");
        setTextValue(nextButton, translateText("下一个"));
        setTextValue(submitButton, translateText("提交"));
        presenter.onStart2();
    }

    @Override
    public TallyView createPresenter() {
        // The presenter is given this fragment as its view, so its callbacks land on the methods
        // above.
        return new ReplenishPresenter4(this);
    }

    @Override
    public void updateGoodsList(List<Goods> list, List<String> nameList) {
        // The first call creates the adapter, stores nameList in positionNames, sends edited rows
        // to showTallyCode by their string only, and attaches the adapter. Later calls only swap
        // the items, so nameList is ignored then and positionNames is left as it was.
        if (salesAdapter == null) {
            positionNames = nameList;
            salesAdapter = new GoodsAdjustAdapter(list);
            salesAdapter.setTags(nameList);
            salesAdapter.setChangeListener((i, s1) -> presenter.showTallyCode(s1));
            setListViewAdapter(goodsList, salesAdapter);
        } else {
            salesAdapter.setItems(list);
        }
    }
}
