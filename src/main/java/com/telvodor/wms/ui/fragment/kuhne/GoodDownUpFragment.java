/*
 * Runs the off-shelve screen that has a group spinner, position and goods inputs, a goods ListView
 * and several dialogs backed by a ShortagePresenter. User actions reach the presenter mostly as
 * numeric codes passed to showItem, onRangeChanged and onTabSelected, and dialog results come back
 * through showSwap* and setSwap* calls. Several fields are shared across callbacks. positionNames
 * feeds each ShortageDialog. The dialog and alertDialog fields let onMessage hold back messages
 * while those dialogs are open. isCancelable decides whether closing the position dialog without a
 * pick reaches the presenter. The list adapter is built once, and later calls only swap its items.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.AdjustView;
import com.telvodor.wms.base.Constant;
import com.telvodor.wms.presenter.SwapView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.adapter.GoodsAdjustAdapter2;
import com.telvodor.wms.dialog.ShortageDialog;
import com.telvodor.wms.dialog.ZoneDialog;
import com.telvodor.wms.dialog.MessageDialog;
import com.telvodor.wms.dialog.UnfinishedTaskDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import app.putaway.ShortagePresenter;

import java.util.List;

/**
 * 下架.
 */
@EFragment(Constant.KUHNE_REPLACE_UP_DOWN)
@OptionsMenu(R.menu.menu_down_shelve)
public class GoodDownUpFragment extends BaseFragment<SwapView> implements AdjustView {

    @ViewById(R.id.fragment_adjust_goods_spinnerGroup)
    Spinner spinnerGroup;
    @ViewById(R.id.fragment_good_adjust_layoutType)
    LinearLayout layoutGroup;
    @ViewById(R.id.fragment_adjust_goods_textViewPosition)
    TextView tvPosition;
    @ViewById(R.id.fragment_adjust_goods_editTextPosition)
    EditText etPosition;
    @ViewById(R.id.fragment_adjust_goods_textViewGoods)
    TextView tvGoods;
    @ViewById(R.id.fragment_adjust_goods_editTextGoods)
    EditText etGoods;
    @ViewById(R.id.fragment_adjust_goods_listViewGoods)
    ListView lvGoodsInfo;
    @ViewById(R.id.fragment_adjust_goods_textViewCategoryCount)
    TextView tvCategoryCount;
    @ViewById(R.id.fragment_adjust_goods_textViewQuantityCount)
    TextView tvQuantityCount;
    @ViewById(R.id.fragment_good_adjust_layoutSubmit)
    LinearLayout layoutSubmit;
    @ViewById(R.id.fragment_adjust_goods_buttonTask)
    TextView tvSubmit;
    @ViewById(R.id.fragment_good_adjust_buttonNext)
    TextView tvNext;
    @ViewById(R.id.fragment_adjust_goods_textViewGroup)
    TextView tvGroup;

    /**
     * Names passed to each new ShortageDialog; taken from the tags on the first showGoodsList call
     * and replaced by any setPositionNames call.
     */
    List<String> positionNames;
    GoodsAdjustAdapter2 adapter;
    /**
     * Holds the latest ShortageDialog or UnfinishedTaskDialog; onMessage checks whether it is
     * showing.
     */
    Dialog dialog;
    /**
     * Holds the latest confirm dialog from showConfirmDialog, which onMessage also checks.
     */
    AppCompatDialog alertDialog;
    /**
     * When false, a position-dialog result other than a pick is ignored instead of calling
     * onTabSelected(4).
     */
    boolean isCancelable = true;

    @AfterViews
    void initViews() {
        setActionBarTitle(translateText("货品下架"));
        setTextValue(tvGroup, translateWithColon("分组"));
        setTextValue(tvPosition, translateWithColon("货位"));
        setEditHint(etPosition, translate("待扫入"));
        setTextValue(tvGoods ,translateWithColon("货品"));
        setEditHint(etGoods, translate("待扫入"));
        setTextValue(tvCategoryCount, translateWithColon("货品种类")+"0");
        setTextValue(tvQuantityCount, translateWithColon("货品数量")+"0");
        setTextValue(tvNext, translateText("下一个"));
        setTextValue(tvSubmit, translateText("提交"));
        // Runs after every label is set, handing the arguments bundle, which may be null, to the
        // presenter.
        presenter.onSaveState(getArguments());
    }

    @Override
    public SwapView createPresenter() {
        return new ShortagePresenter(this);
    }

    @Override
    public void setInputText(int index, String text) {
        switch (index) {
            case 0:
                setTextValue(etPosition, text);
                break;
            case 1:
                setTextValue(etGoods, text);
                break;
            default:
                break;
        }
    }

    @Override
    public void showGoodsList(List<Goods> goods, List<String> tags, int type, boolean isEditable) {
        // Only the first call builds the adapter and applies tags, type and edit mode; later calls
        // pass only the new goods to setItems, so a changed type, tag list or edit flag is not
        // applied.
        if (adapter == null) {
            positionNames = tags;
            adapter = new GoodsAdjustAdapter2(goods, getActivityContext(), type);
            adapter.setTags(tags);
            adapter.setEditMode(isEditable);
            // isTip true sends the quantity to showSwapTip; false sends it to showSwapCode.
            adapter.setOnQuantityChangedListener((index, quantity, isTip) -> {
                if (isTip) {
                    presenter.showSwapTip(quantity);
                } else {
                    presenter.showSwapCode(quantity);
                }
            });
            setListViewAdapter(lvGoodsInfo, adapter);
        } else {
            adapter.setItems(goods);
        }
    }

    @Override
    public void showPositionDialog(int type, List<Goods> goods) {
        // Built fresh on each call with the positionNames current at that moment.
        dialog = new ShortageDialog(getActivityContext(), goods, positionNames, screenWidth);
        ((ShortageDialog) dialog).setListener((index, data) -> {
            // Listener index 1 carries an Integer row position, forwarded with the requested type
            // to setSwapRange; the cast fails for any other data type. Any other index calls
            // onTabSelected(4), but only while isCancelable is true.
            if (index == 1) {
                Integer position = (Integer) data;
                presenter.setSwapRange(type, position);
            } else {
                if (isCancelable) {
                    presenter.onTabSelected(4);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void refreshList() {
        notifyAdapter(adapter);
    }

    @Override
    public void setViewVisible(int index, boolean visible) {
        switch (index) {
            // Only index 2 is handled, showing the submit layout on true; other indexes are
            // ignored.
            case 2:
                setVisibilityValue(layoutSubmit, visible?View.VISIBLE:View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCountTexts(String categoryCount, String quantityCount) {
        setTextValue(tvCategoryCount, categoryCount);
        setTextValue(tvQuantityCount, quantityCount);
    }

    @Override
    public void setGroupSpinner(List<PositionGroup> groups, int index) {
        setSpinnerItemsDefault(spinnerGroup, groups, index);
    }

    @Override
    public void setGroupVisibility(int visibility) {
        setVisibilityValue(layoutGroup, visibility);
    }

    @Override
    public void showConfirmDialog(String title, List<Goods> goods, AdjustResponse data, int type, String code, Goods goods2) {
        MessageDialog dialog = new MessageDialog(getActivityContext(), screenWidth);
        // The cancel listener proceeds with showSwapAdjust using the passed goods, data, type,
        // code and goods2, while the confirm listener sends onTabSelected(9).
        dialog.build("", title, translateText("取消"), translateText("确定"));
        dialog.setCancelListener(() -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpFragment_popSwitchDevice_setOnClickReview")) {
                return;
            }
            presenter.showSwapAdjust(goods, data, type, code, goods2);
        });
        dialog.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpFragment_popSwitchDevice_setOnClickConfirm")) {
                return;
            }
            presenter.onTabSelected(9);
        });
        // Stored so onMessage can hold back messages while this dialog is showing.
        alertDialog = dialog;
        alertDialog.show();
    }

    @Override
    public void showSubmitDialog(int index, String title, boolean isFinish, boolean cancelAble) {
        MessageDialog messageDialog = new MessageDialog(getActivityContext(), screenWidth);
        messageDialog.setCancelableOption(true);
        // Button labels follow the flags. isFinish true gives a right button labelled 结束下架.
        // cancelAble false with isFinish false gives left 确定 and right 取消.
        String btnLeftText = cancelAble?translateText("取消"):translateText("确定");
        String btnRightText = isFinish?translateText("结束下架"):(cancelAble?"":translateText("取消"));
        messageDialog.build("", title, btnLeftText, btnRightText);
        messageDialog.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpFragment_popDialogSubmit_setOnClickConfirm")) {
                return;
            }
            // With cancelAble true, confirm does nothing; otherwise it sends showSwapItem(index,
            // "1"). Cancel sends "2" only when isFinish is true.
            if (cancelAble) {
                return;
            } else {
                presenter.showSwapItem(index, "1");
            }
        });
        messageDialog.setCancelListener(() -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpFragment_popDialogSubmit_setOnClickReview")) {
                return;
            }
            if (isFinish) {
                // 结束下架
                presenter.showSwapItem(index, "2");
            }
        });
        // Kept in the inherited currentDialog field.
        currentDialog = messageDialog;
        currentDialog.show();
    }

    @Override
    public void showDeleteConfirm(int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(translate("确定删除该记录"));
        builder.setPositiveButton(translateText("确定"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpFragment_popDeleteTask_setPositiveButton")) {
                return;
            }
            presenter.setSwapCount(action);
        });
        // The negative button only calls hideLoading2. setCancelable(false) forces a button
        // choice, and the dismiss listener clears currentDialog.
        builder.setNegativeButton(translateText("取消"), (dialog, which) -> hideLoading2());
        builder.setCancelable(false);
        builder.setOnDismissListener((dialog) -> currentDialog = null);
        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public void showTaskDialog(List<Task> tasks) {
        dialog = new UnfinishedTaskDialog(getActivityContext(), tasks, screenWidth);
        ((UnfinishedTaskDialog) dialog).setListener((type, data) -> {
            // Dialog types 3 and 2 both map to onRangeChanged(7, data), type 4 maps to code 6, and
            // any other type is ignored.
            if (type == 4) {
                presenter.onRangeChanged(6, data);
            } else if (type == 3) {
                presenter.onRangeChanged(7, data);
            } else if (type == 2) {
                presenter.onRangeChanged(7, data);
            }
        });
        dialog.show();
    }

    @Override
    public void showStockDetail(List<Goods> goods) {
        ZoneDialog.ZoneDialogBuilder zoneDialogBuilder = ZoneDialog.builder(getActivityContext());
        zoneDialogBuilder.setZoneName(translateText("库存详情"));
        zoneDialogBuilder.setWidth(screenWidth);
        zoneDialogBuilder.setHeight(screenHeight);
        zoneDialogBuilder.addGoods(goods);
        // Pick-sequence sorting is turned off for this stock list, and a debounced tap on an item
        // sends it to showSwapGoods.
        zoneDialogBuilder.setSortByPickSeq(false);
        zoneDialogBuilder.setHideZoneFilter(true);
        zoneDialogBuilder.setListener(item -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpFragment_popSelectPositionDialog")) {
                return;
            }
            presenter.showSwapGoods(item);
        });
        zoneDialogBuilder.build().showDialog();
    }

    @Override
    public void setPositionNames(List<String> names) {
        positionNames = names;
    }

    @Override
    public String getFragmentClassName(int type) {
        // Ignores type and always returns the generated GoodDownUpShelveFragment_ class name.
        return GoodDownUpShelveFragment_.class.getName();
    }

    @Override
    public void showConfirm(int which, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(message);
        // The positive button passes the caller's which code straight to onTabSelected; the
        // negative button has no listener and only closes the dialog.
        builder.setPositiveButton(translateText("确定"), (dialog, button) -> presenter.onTabSelected(which));
        builder.setNegativeButton(translateText("取消"), null);
        builder.setOnDismissListener((dialog) -> currentDialog = null);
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
    public void setDialogCancelable(boolean isCancelAble) {
        this.isCancelable = isCancelAble;
    }

    @Override
    public void showRefreshDialog(int index, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(text);
        builder.setPositiveButton(translateText("确定"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpFragment_popSpinnerRefresh")) {
                return;
            }
            // Positive reports true, while both the negative button and a back-cancel report
            // false; a debounced positive tap reports nothing.
            presenter.setSwapState(true, index);
        });
        builder.setNegativeButton(translateText("取消"), (dialog, which) -> presenter.setSwapState(false, index));
        builder.setOnCancelListener((dialog) -> presenter.setSwapState(false, index));
        builder.setOnDismissListener((dialog) -> currentDialog = null);
        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Retitles both menu items after the super call, using the menu argument.
        menu.findItem(R.id.action_reset_task)
                .setTitle(translateText("标记异常"));
        menu.findItem(R.id.action_other_position)
                .setTitle(translateText("其它货位"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The reset-task item sends showItem(8) and the other-position item sends showItem(10);
        // both return true to consume the event.
        if (item.getItemId() == R.id.action_reset_task) {
            presenter.showItem(8, "");

            return true;
        }
        if (item.getItemId() == R.id.action_other_position) {
            presenter.showItem(10, "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMessage(String message) {
        // While either tracked dialog is showing, the message is dropped and not passed to the
        // base handler.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        super.onMessage(message);
    }

    @Click(R.id.fragment_good_adjust_buttonNext)
    void onNextClick() {
        if (ClickDebouncer.isRepeatClick("GoodDownUpFragment_nextClick")) {
            return;
        }
        // Next sends showItem(1) and submit sends showItem(0), both with empty text and both
        // debounced.
        presenter.showItem(1, "");
    }

    @ItemSelect(R.id.fragment_adjust_goods_spinnerGroup)
    void onSpinnerSelected(boolean isSelected, int selectItemPosition) {
        // The isSelected flag is ignored; the selected spinner index goes to onRangeChanged with
        // code 5.
        presenter.onRangeChanged(5, selectItemPosition);
    }

    @Click(R.id.fragment_adjust_goods_buttonTask)
    void onSubClick() {
        if (ClickDebouncer.isRepeatClick("GoodDownUpFragment_subClick")) {
            return;
        }
        presenter.showItem(0, "");
    }

    @AfterTextChange(R.id.fragment_adjust_goods_editTextPosition)
    void onPositionConfirm() {
        // Fires after every edit of the position field, including one that empties it, and
        // forwards the current text to showSwapError.
        presenter.showSwapError(getEditTextString(etPosition));
    }
}
