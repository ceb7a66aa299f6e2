/*
 * Drives the sales-picking setup screen: scanning of pick area, trolley and pick list number,
 * position-group and workbench-group spinners, a set of order-type radio buttons and
 * picking-option checkboxes. It is a passive view for PickTaskPresenter2: user events are
 * forwarded to the presenter as integer codes (setShipState for options, onRangeChanged for
 * spinner and dialog choices), and the presenter calls back through the PickTaskView2 methods,
 * also keyed by integer tags, to show, hide, check, fill or label widgets. The chosen order type
 * is kept as the radio's displayed text and is mapped back to its untranslated key by
 * normalizeOrderType before it reaches the presenter. The codes sent to the presenter and the tags
 * it sends back are separate numbering schemes, so the same widget often has different numbers in
 * each direction.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.PickTaskView2;
import com.telvodor.wms.presenter.ShipView;
import com.telvodor.wms.base.bean.ExamineWork;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickTask;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.dialog.MessageDialog;
import com.telvodor.wms.dialog.PickTaskListDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.picking2.PickTaskPresenter2;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.fragment_pick_order)
public class SaleOutOrderFragment extends BaseFragment<ShipView> implements PickTaskView2 {

    @ViewById(R.id.layout_search_bar)
    LinearLayout layoutSearchBar;
    @ViewById(R.id.text_pickarea)
    TextView textPickArea;
    @ViewById(R.id.layout_scan_root)
    LinearLayout layoutScanRoot;
    @ViewById(R.id.layout_sort_row)
    LinearLayout layoutSortRow;
    @ViewById(R.id.label_pickarea)
    TextView labelPickArea;
    @ViewById(R.id.label_trolley)
    TextView labelTrolley;
    @ViewById(R.id.label_picklist_no)
    TextView labelPickOrderNo;
    @ViewById(R.id.label_position_group)
    TextView labelGoodsLocation;
    @ViewById(R.id.label_workgroup)
    TextView labelWorkbenchGroup;
    @ViewById(R.id.label_onegoods_pick_mode)
    TextView labelOneOrderMultiGoods;
    @ViewById(R.id.label_multigoods_pick_mode)
    TextView labelSameGoodsMode;
    @ViewById(R.id.checkbox_electron_picklist)
    CheckBox checkboxElectronic;
    @ViewById(R.id.checkbox_first_pick)
    CheckBox pickThenSplitBox;
    @ViewById(R.id.label_picklist_type)
    TextView labelPickOrderType;
    @ViewById(R.id.label_sort_mode)
    TextView labelSortMode;
    @ViewById(R.id.checkbox_regular)
    CheckBox checkboxSort;
    // select workbench group
    @ViewById(R.id.spinner_work_examine)
    Spinner examineWorkSpinner;
    @ViewById(R.id.button_begin_pick)
    Button buttonStartPick;
    @ViewById(R.id.radio_multi_goods)
    RadioButton radioMultiGoods;
    @ViewById(R.id.radio_second_sort)
    RadioButton radioSecondSort;
    @ViewById(R.id.et_input_picklist_no)
    EditText inputPickListNo;
    @ViewById(R.id.et_input_scan_code)
    EditText inputScanCode;
    @ViewById(R.id.spinner_position_group)
    Spinner positionGroupSpinner;
    @ViewById(R.id.linear_sort_options)
    LinearLayout layoutSortOptions;
    @ViewById(R.id.linear_pick_type)
    LinearLayout layoutPickType;
    @ViewById(R.id.radio_single_goods)
    RadioButton radioSingleGoods;
    @ViewById(R.id.radio_pool_pick)
    RadioButton radioPoolPick;
    @ViewById(R.id.radio_random_pick)
    RadioButton radioRandomPick;
    @ViewById(R.id.radio_same_goods_pick)
    RadioButton radioSameGoodsPick;
    @ViewById(R.id.checkbox_pick_split_together)
    CheckBox pickAndSplitCheckbox;
    @ViewById(R.id.checkbox_first_pick_alt)
    CheckBox checkboxPickFirstAlt;
    @ViewById(R.id.checkbox_pick_one_by_one)
    CheckBox checkboxPerItem;
    /**
     * Starts true, so the first onStart leaves the inputs alone. getFragmentClassName sets it to
     * false when a picking mode is resolved, and the next onStart then clears the scan and
     * pick-list inputs and sets it back to true.
     */
    boolean fromSubFragment = true;
    /**
     * Backs PickListOrderAdapter and the popup's item click; it stays null until
     * showPickListOrders assigns it.
     */
    private List<PickListOrder> pickListOrders;
    /**
     * Rebuilt on every showPickListOrders call; the touch listener in initViews checks for null
     * before showing it.
     */
    private ListPopupWindow pickListPopup;
    /**
     * Set by setPopupEnabled; when false, taps on the pick-list field's right-hand drawable fall
     * through to normal editing instead of opening the popup.
     */
    private boolean queryEnabled = true;
    /**
     * Displayed text of the checked order-type radio, captured from its label. It stays empty
     * until a radio is checked, which onConfirmClick treats as no type chosen.
     */
    private String selectedOrderType = "";

    /**
     * Maps a displayed, translated order-type label back to its untranslated key by comparing it
     * with translateText of each of the six known keys in turn. If the UI shows label X for a key,
     * X returns that key. Text matching none of them is returned unchanged, so a label set by
     * updateVisibility that is not one of these translations reaches the presenter as-is.
     */
    private String normalizeOrderType(String rawOrderType) {
        if (rawOrderType.equals(translateText("一单多货"))) {
            return "一单多货";
        } else if (rawOrderType.equals(translateText("一单一货"))) {
            return "一单一货";
        } else if (rawOrderType.equals(translateText("相同货品"))) {
            return "相同货品";
        } else if (rawOrderType.equals(translateText("随机获取"))) {
            return "随机获取";
        } else if (rawOrderType.equals(translateText("二次分拣"))) {
            return "二次分拣";
        } else if (rawOrderType.equals(translateText("订单池获取"))) {
            return "订单池获取";
        }
        return rawOrderType;
    }

    @Override
    public ShipView createPresenter() {
        // The presenter receives this fragment as its view, which is how the PickTaskView2
        // callbacks below get invoked.
        return new PickTaskPresenter2(this);
    }

    @Override
    public void showExamineWorks(int selectedIndex, List<ExamineWork> items) {
        // The presenter chooses the initially selected index; it is passed straight to the
        // base-class spinner helper.
        setSpinnerItemsDefault(examineWorkSpinner, items, selectedIndex);
    }

    @Override
    public String getFragmentClassName(int checkCode) {
        // Marks that the user is leaving for a picking mode, so onStart clears the inputs when
        // this screen comes back.
        fromSubFragment = false;
        // Modes not yet in the build are named by their class name, as FragmentMapUtils does.
        switch (checkCode) {
            // Codes 3 and 24 both resolve to SalesPickFragment_; any code without a case, such as
            // 8 or 9, yields null.
            case 2:
                return ElectronPickingOrderFragment_.class.getName();
            case 3:
                return SalesPickFragment_.class.getName();
            case 4:
                return FirstPickFragment_.class.getName();
            case 5:
                return SaleOutOrderRandomFragment_.class.getName();
            case 6:
                return SameGoodsFragment_.class.getName();
            case 7:
                return OneGoodsOrderFragment_.class.getName();
            case 24:
                return SalesPickFragment_.class.getName();
            case 10:
                return SortGoodsFragment_.class.getName();
            case 12:
                return SecondSortOfSalesFragment_.class.getName();
            case 17:
                return SalesPicklistStatisticsFragment_.class.getName();
            default:
                return null;
        }
    }

    /** The presenter's page codes open the picking modes that getFragmentClassName names. */
    @Override
    public void openPage(int codeType, Bundle bundle) {
        // goFragment comes from BaseFragment and receives the presenter's code and bundle
        // unchanged.
        goFragment(codeType, bundle);
    }

    @Override
    public void showPickConfirmDialog(String message, int checkCode, final PickList pickList) {
        // The dialog's third argument is the label of the cancel-side button and the fourth is the
        // label of the confirm-side button.
        MessageDialog confirmDialog = new MessageDialog(getActivity(), screenWidth);
        confirmDialog.build("", message, translateText("取消"),
                translateText("确定")
        );
        // Only the cancel listener is attached here. It passes the original checkCode and pickList
        // to presenter.showShipList, and the debouncer drops a second quick tap so the request is
        // not sent twice.
        confirmDialog.setCancelListener(() -> {
            if (ClickDebouncer.isRepeatClick("SaleOutOrderFragment_popSwitchDevice_setOnClickReview"))
                return;
            presenter.showShipList(checkCode, pickList);
        });
        // Kept in the base-class currentDialog field alongside the other dialogs this fragment
        // opens.
        currentDialog = confirmDialog;
        confirmDialog.show();
    }

    @Override
    public void showPickListOrders(List<PickListOrder> pickListOrders) {
        // The adapter reads this field on each getCount and getView call, so the popup always
        // shows the list from the latest call.
        this.pickListOrders = pickListOrders;

        // A new modal popup anchored under the pick-list input replaces any earlier one; initViews
        // shows it on a drawable tap.
        pickListPopup = new ListPopupWindow(getActivityContext());
        pickListPopup.setAdapter(new PickListOrderAdapter());
        pickListPopup.setAnchorView(inputPickListNo);
        pickListPopup.setModal(true);
        pickListPopup.setOnItemClickListener((parent, view, position, id) -> {
            if (ClickDebouncer.isRepeatClick("SaleOutOrderFragment_initPickListOrderSpinner_setOnItemClickListener"))
                return;
            // If the input view is already gone, the popup is only dismissed and nothing is
            // written.
            if (isNullView(inputPickListNo)) {
                pickListPopup.dismiss();
                return;
            }
            // Choosing a row copies that order's picklist_no into the input. It does not submit
            // it; submitPickListNo runs on the keyboard action.
            setTextValue(inputPickListNo, this.pickListOrders.get(position).picklist_no);
            pickListPopup.dismiss();
        });
    }

    @EditorAction(R.id.et_input_picklist_no)
    void submitPickListNo() {
        // Guarded because the editor action can fire while no presenter is attached; the raw input
        // text goes to showShipNote.
        if (presenter != null) {
            presenter.showShipNote(getEditTextString(inputPickListNo));
        }
    }

    @Override
    public void showSameGoodsModelDialog(final int tag, String title, String positiveButton, String negativeButton, final PickList pickList, final Bundle arguments, final int fragmentClass) {
        // Skipped while the fragment has no activity. The tag decides which button leads to which
        // code: with tag 1, the cancel-side button sends 24 (SalesPickFragment_ in
        // getFragmentClassName) and the confirm-side button sends 6 (SameGoodsFragment_). Any
        // other tag swaps them. Note that positiveButton labels the cancel side and negativeButton
        // labels the confirm side.
        if (getActivity() != null) {
            JournalLogger.logWithTag("popSameGoodsModelSelectDialog: ", title);
            ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
            builder.setTitle(title);
            builder.setCancelable(true);
            builder.setShowCancel(true);
            builder.setCancelText(positiveButton);
            builder.setConfirmText(negativeButton);
            // Clears currentDialog however the dialog closes, including a cancel by back press,
            // since it is cancelable.
            builder.setDismissListener(dialog -> currentDialog = null);
            builder.setWidth(screenWidth);
            builder.setCancelListener(() -> {
                if (ClickDebouncer.isRepeatClick("BaseFragment_NewPopConfirmDialog_setCancelButton"))
                    return;
                presenter.restoreShipList(tag == 1 ? 24 : 6, pickList, arguments, fragmentClass);
            });
            builder.setConfirmListener(() -> {
                if (ClickDebouncer.isRepeatClick("BaseFragment_NewPopConfirmDialog_setPositiveButton"))
                    return;
                presenter.restoreShipList(tag == 1 ? 6 : 24, pickList, arguments, fragmentClass);
            });

            ConfirmDialog confirmDialog = builder.build();
            confirmDialog.display();
            currentDialog = confirmDialog;
        }
    }

    @CheckedChange(R.id.checkbox_first_pick)
    void onOptionThreeToggled(boolean isChecked) {
        presenter.setShipState(3, isChecked);
        if (isChecked) {
            setChecked2(checkboxElectronic, false);
            setChecked2(pickAndSplitCheckbox, false);
        }
    }

    @CheckedChange(R.id.checkbox_pick_split_together)
    void onOptionOneToggled(boolean isChecked) {
        // Option code 1. This box, the first-pick box and the electronic box uncheck one another
        // when checked; setOptionChecked and updateVisibility use tag 3 for it.
        presenter.setShipState(1, isChecked);
        if (isChecked) {
            setChecked2(pickThenSplitBox, false);
            setChecked2(checkboxElectronic, false);
        }
    }

    @Override
    public void setInputText(int type, String text) {
        switch (type) {
            case 0:
                setTextValue(inputScanCode, text);
                break;
            case 1:
                setTextValue(inputPickListNo, text);
                break;
            case 15:
                setTextValue(textPickArea, text);
                break;
            default:
                break;
        }
    }

    @ItemSelect(R.id.spinner_position_group)
    void onSelectedItemChanged(boolean selected, int position) {
        if (selected) {
            presenter.onRangeChanged(8, position);
        }
    }

    /**
     * Each of the six order-type handlers follows the same steps: it records the radio's displayed
     * label, reports the normalized key to showShipError, unchecks the other five radios by hand,
     * and then sends the key to showShipTip and showShipPath. Every handler must list all five
     * other radios, or two types could stay checked at once.
     */
    @CheckedChange(R.id.radio_single_goods)
    void onSingleGoodsChecked(boolean isChecked) {
        if (isChecked) {
            selectedOrderType = getTextViewString(radioSingleGoods);
            presenter.showShipError(normalizeOrderType(selectedOrderType));
            setChecked2(radioMultiGoods, false);
            setChecked2(radioRandomPick, false);
            setChecked2(radioSecondSort, false);
            setChecked2(radioPoolPick, false);
            setChecked2(radioSameGoodsPick, false);
            presenter.showShipTip(normalizeOrderType(selectedOrderType));
            presenter.showShipPath(normalizeOrderType(selectedOrderType));
        }
    }

    @CheckedChange(R.id.radio_second_sort)
    void onSecondSortChecked(boolean isChecked) {
        if (isChecked) {
            // Same steps as onSingleGoodsChecked, for the second-sort radio.
            selectedOrderType = getTextViewString(radioSecondSort);
            presenter.showShipError(normalizeOrderType(selectedOrderType));
            setChecked2(radioMultiGoods, false);
            setChecked2(radioRandomPick, false);
            setChecked2(radioSingleGoods, false);
            setChecked2(radioPoolPick, false);
            setChecked2(radioSameGoodsPick, false);
            presenter.showShipTip(normalizeOrderType(selectedOrderType));
            presenter.showShipPath(normalizeOrderType(selectedOrderType));
        }
    }

    @CheckedChange(R.id.radio_multi_goods)
    void onMultiGoodsChecked(boolean isChecked) {
        if (isChecked) {
            // Same steps as onSingleGoodsChecked, for the multi-goods radio.
            selectedOrderType = getTextViewString(radioMultiGoods);
            presenter.showShipError(normalizeOrderType(selectedOrderType));
            setChecked2(radioSingleGoods, false);
            setChecked2(radioRandomPick, false);
            setChecked2(radioSecondSort, false);
            setChecked2(radioPoolPick, false);
            setChecked2(radioSameGoodsPick, false);
            presenter.showShipTip(normalizeOrderType(selectedOrderType));
            presenter.showShipPath(normalizeOrderType(selectedOrderType));
        }
    }

    @CheckedChange(R.id.radio_pool_pick)
    void onPoolPickChecked(boolean isChecked) {
        if (isChecked) {
            // Same steps as onSingleGoodsChecked, for the pool-pick radio.
            selectedOrderType = getTextViewString(radioPoolPick);
            presenter.showShipError(normalizeOrderType(selectedOrderType));
            setChecked2(radioMultiGoods, false);
            setChecked2(radioRandomPick, false);
            setChecked2(radioSecondSort, false);
            setChecked2(radioSingleGoods, false);
            setChecked2(radioSameGoodsPick, false);
            presenter.showShipTip(normalizeOrderType(selectedOrderType));
            presenter.showShipPath(normalizeOrderType(selectedOrderType));
        }
    }

    @Override
    public void showPositionGroups(List<PositionGroup> items, int selectedIndex) {
        setSpinnerItemsDefault(positionGroupSpinner, items, selectedIndex);
    }

    @CheckedChange(R.id.radio_random_pick)
    void onRandomPickChecked(boolean isChecked) {
        if (isChecked) {
            // Same steps as onSingleGoodsChecked, for the random-pick radio.
            selectedOrderType = getTextViewString(radioRandomPick);
            presenter.showShipError(normalizeOrderType(selectedOrderType));
            setChecked2(radioMultiGoods, false);
            setChecked2(radioSecondSort, false);
            setChecked2(radioSingleGoods, false);
            setChecked2(radioPoolPick, false);
            setChecked2(radioSameGoodsPick, false);

            presenter.showShipTip(normalizeOrderType(selectedOrderType));
            presenter.showShipPath(normalizeOrderType(selectedOrderType));
        }
    }

    @ItemSelect(R.id.spinner_order_order)
    void onSortTypeChanged(boolean selected, int position) {
        // The sort-order spinner's selection goes to the presenter as range code 9.
        if (selected)
            presenter.onRangeChanged(9, position);
    }

    @CheckedChange(R.id.radio_same_goods_pick)
    void onSameGoodsPickChecked(boolean isChecked) {
        if (isChecked) {
            // Same steps as onSingleGoodsChecked, for the same-goods radio.
            selectedOrderType = getTextViewString(radioSameGoodsPick);
            presenter.showShipError(normalizeOrderType(selectedOrderType));
            setChecked2(radioMultiGoods, false);
            setChecked2(radioRandomPick, false);
            setChecked2(radioSingleGoods, false);
            setChecked2(radioSecondSort, false);
            setChecked2(radioPoolPick, false);
            presenter.showShipTip(normalizeOrderType(selectedOrderType));
            presenter.showShipPath(normalizeOrderType(selectedOrderType));
        }
    }

    @Override
    public String getOrderType() {
        // Gives the presenter the untranslated key, not the on-screen label.
        return normalizeOrderType(selectedOrderType);
    }

    @Override
    public void setInputEnabled(boolean enable) {
        // Only the pick-list input is toggled; the scan input is unaffected.
        setEnabledState(inputPickListNo, enable);
    }


    @Override
    public void showDeleteTaskDialog(final int index) {
        // The positive button asks the presenter to act on the given task index through
        // setShipCount, and the negative button only calls hideLoading2. Because the dialog is not
        // cancelable, back or outside taps cannot close it, so one of the two buttons must be
        // used.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(translate("确定删除该记录"));

        // 设置Positive按钮资源
        builder.setPositiveButton(translateText("确定"),
                (dialog, which) -> {
                    if (ClickDebouncer.isRepeatClick("SaleOutOrderFragment_popDeleteTask_setPositiveButton"))
                        return;
                    presenter.setShipCount(index);
                });

        // 设置Negative按钮资源
        builder.setNegativeButton(translateText("取消"),
                (dialog, which) -> {
                    if (ClickDebouncer.isRepeatClick("SaleOutOrderFragment_popDeleteTask_setNegativeButton"))
                        return;
                    hideLoading2();
                });
        builder.setCancelable(false);
        builder.setOnDismissListener(dialog -> currentDialog = null);

        AlertDialog updateDialog = builder.create();
        currentDialog = updateDialog;
        updateDialog.show();
    }

    @Override
    public void setOptionChecked(int tag, boolean isChecked) {
        switch (tag) {
            case 2:
                setChecked2(checkboxElectronic, isChecked);
                break;
            case 12:
                setChecked2(radioPoolPick, isChecked);
                break;
            case 3:
                setChecked2(pickAndSplitCheckbox, isChecked);
                break;
            case 4:
                setChecked2(pickThenSplitBox, isChecked);
                break;
            case 5:
                setChecked2(radioSingleGoods, isChecked);
                break;
            case 6:
                setChecked2(radioSecondSort, isChecked);
                break;
            case 7:
                setChecked2(radioRandomPick, isChecked);
                break;
            case 8:
                setChecked2(radioMultiGoods, isChecked);
                break;
            case 9:
                setChecked2(checkboxSort, isChecked);
                break;
            case 22:
                setChecked2(checkboxPickFirstAlt, isChecked);
                break;
            case 23:
                setChecked2(checkboxPerItem, isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void showUnfinishedSalesDialog(List<PickTask> tasks) {
        PickTaskListDialog dialog = new PickTaskListDialog(getActivityContext(), tasks, screenWidth);
        dialog.setActionListener((response, position) -> {
            if (ClickDebouncer.isRepeatClick("SaleOutOrderFragment_popUnFinishSales_setOnChangedListener"))
                return;
            if (response == 4)
                presenter.onRangeChanged(6, position);
            else if (response == 3 || response == 2)
                presenter.onRangeChanged(7, position);
        });
        dialog.show();
    }

    @Override
    public void setPopupEnabled(boolean enabled) {
        // Only the flag is stored; an open popup is not closed.
        queryEnabled = enabled;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItem = optionsMenu.findItem(R.id.action_reset);
        menuItem.setTitle(translateText("货主待拣分拣单"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends tab code 10 to the presenter. The item counts as handled even when the debouncer
        // drops the tap, so it never reaches the superclass.
        if (item.getItemId() == R.id.action_reset) {
            // 货主待拣分拣单
            if (ClickDebouncer.isRepeatClick("SaleOutOrderFragment_onOptionsItemSelected_action_reset"))
                return true;
            presenter.onTabSelected(10);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only after getFragmentClassName has cleared the flag, so scanned values are wiped
        // once after returning from a picking mode.
        if (!fromSubFragment) {
            setInputText(0, "");
            setInputText(1, "");
            fromSubFragment = true;
        }
    }

    @AfterViews
    @SuppressLint("ClickableViewAccessibility")
    void initViews() {
        // Labels are set from translated keys first. presenter.onStart2 runs after that, so
        // presenter callbacks that change visibility or labels can override these defaults.
        setActionBarTitle(translateText("销售拣货"));

        setTextValue(labelPickArea, translateWithColon("拣货区域"));
        setTextViewHint(textPickArea, translate("请扫描拣货区域"));

        setTextValue(labelTrolley, translateWithColon("小车编号"));
        setEditHint(inputScanCode, translate("待扫入"));

        // 分拣单号
        setTextValue(labelPickOrderNo, translateWithColon("分拣单号"));
        setEditHint(inputPickListNo, translate("待扫入"));

        // 货位分组
        setTextValue(labelGoodsLocation, translateWithColon("货位分组"));
        // 工作台分组
        setTextValue(labelWorkbenchGroup, translateWithColon("工作台分组"));

        // 一单多货拣货模式
        setTextValue(labelOneOrderMultiGoods, translateWithColon("一单多货拣货模式"));
        // 相同货品拣货模式
        setTextValue(labelSameGoodsMode, translateWithColon("相同货品拣货模式"));

        // <editor-fold defaultstate="collapsed" desc="模式选择">
        // 边拣边分
        setTextValue(pickAndSplitCheckbox, translateText("边拣边分"));

        // 电子分拣单
        setTextValue(checkboxElectronic, translateText("电子分拣单"));
        setTextValue(pickThenSplitBox, translateText("先拣后分"));

        setTextValue(labelPickOrderType, translateText("分拣单类型"));
        setTextValue(labelSortMode, translateText("排序方式"));

        setTextValue(checkboxSort, translateText("正序"));
        // 开始拣货
        setTextValue(buttonStartPick, translateText("开始拣货"));
        //</editor-fold>

        setTextValue(checkboxPickFirstAlt, translateText("先拣后分"));
        setTextValue(checkboxPerItem, translateText("逐筐拣货"));

        presenter.onStart2();

        // a tap on the right-hand drawable opens the pick list popup
        inputPickListNo.setOnTouchListener((v, event) -> {
            // Only ACTION_UP is examined; returning false for the other events lets the EditText
            // keep normal focus and cursor handling.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }

            if (!queryEnabled) {
                return false;
            }

            // A hit means x falls within the right drawable's width plus a 50-pixel margin from
            // the right edge. For example, with a width of 600 and a drawable 48 wide, any x of
            // 502 or more counts. The event is consumed even when no popup exists yet.
            if (event.getX() >= (inputPickListNo.getWidth() - inputPickListNo
                    .getCompoundDrawables()[2].getBounds().width() - 50)) {
                if (pickListPopup != null) {
                    pickListPopup.show();
                }
                return true;
            }
            return false;
        });
    }

    @CheckedChange(R.id.checkbox_regular)
    void onAutoSplitChecked(boolean isChecked) {
        // The sort checkbox sends option code 0; setOptionChecked addresses it as tag 9 and
        // updateVisibility as tag 13.
        presenter.setShipState(0, isChecked);
    }

    @Override
    public void updateVisibility(int tag, boolean isVisible, String resourceId) {
        // For the six order-type radios (tags 5, 6, 7, 8, 12 and 18), resourceId also becomes the
        // radio's label. That label is what the check handlers store in selectedOrderType, so
        // normalizeOrderType only recognizes it when it equals a translation of one of its keys.
        // Tag 13 toggles the sort label and checkbox together, and unknown tags are ignored.
        switch (tag) {
            case 0:
                setVisibilityValue(layoutScanRoot, isVisible ? View.VISIBLE : View.GONE);
                break;
            case 2:
                setVisibilityValue(checkboxElectronic, isVisible ? View.VISIBLE : View.GONE);
                break;
            case 8:
                setVisibilityValue(radioMultiGoods, isVisible ? View.VISIBLE : View.GONE);
                setTextValue(radioMultiGoods, resourceId);
                break;
            case 20:
                setVisibilityValue(labelOneOrderMultiGoods, isVisible ? View.VISIBLE : View.GONE);
                break;
            case 12:
                setVisibilityValue(radioPoolPick, isVisible ? View.VISIBLE : View.GONE);
                setTextValue(radioPoolPick, resourceId);
                break;
            case 23:
                setVisibilityValue(checkboxPerItem, isVisible ? View.VISIBLE : View.GONE);
                break;
            case 4:
                setVisibilityValue(pickThenSplitBox, isVisible ? View.VISIBLE : View.GONE);
                break;
            case 11:
                setVisibilityValue(layoutSortOptions, isVisible ? View.VISIBLE : View.GONE);
                break;
            case 7:
                setVisibilityValue(radioRandomPick, isVisible ? View.VISIBLE : View.GONE);
                setTextValue(radioRandomPick, resourceId);
                break;
            case 14:
                setVisibilityValue(layoutSortRow, isVisible ? View.VISIBLE : View.GONE);
                break;
            case 5:
                setVisibilityValue(radioSingleGoods, isVisible ? View.VISIBLE : View.GONE);
                setTextValue(radioSingleGoods, resourceId);
                break;
            case 3:
                setVisibilityValue(pickAndSplitCheckbox, isVisible ? View.VISIBLE : View.GONE);
                break;
            case 6:
                setVisibilityValue(radioSecondSort, isVisible ? View.VISIBLE : View.GONE);
                setTextValue(radioSecondSort, resourceId);
                break;
            case 19:
                setVisibilityValue(layoutPickType, isVisible ? View.VISIBLE : View.GONE);
                break;
            case 13:
                setVisibilityValue(labelSortMode, isVisible ? View.VISIBLE : View.GONE);
                setVisibilityValue(checkboxSort, isVisible ? View.VISIBLE : View.GONE);
                break;
            case 16:
                setVisibilityValue(layoutSearchBar, isVisible ? View.VISIBLE : View.GONE);
                break;
            case 18:
                setVisibilityValue(radioSameGoodsPick, isVisible ? View.VISIBLE : View.GONE);
                setTextValue(radioSameGoodsPick, resourceId);
                break;
            case 21:
                setVisibilityValue(labelSameGoodsMode, isVisible ? View.VISIBLE : View.GONE);
                break;
            case 22:
                setVisibilityValue(checkboxPickFirstAlt, isVisible ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @Click(R.id.button_begin_pick)
    void onConfirmClick() {
        // Debounced first, so a double tap neither shows the toast twice nor starts picking twice.
        if (ClickDebouncer.isRepeatClick("SaleOutOrderFragment_btnClick")) {
            return;
        }

        if (StringUtil.isEmpty(selectedOrderType)) {
            toast(translate("请选择拣货类型"));
            return;
        }

        // Passes the normalized key, matching getOrderType.
        presenter.showShipCode(normalizeOrderType(selectedOrderType));
    }

    @EditorAction(R.id.et_input_scan_code)
    void submitScanCode() {
        // The trolley scan text goes to showShipStatus; the same null guard as submitPickListNo
        // applies.
        if (presenter != null) {
            presenter.showShipStatus(getEditTextString(inputScanCode));
        }
    }

    @CheckedChange(R.id.checkbox_first_pick_alt)
    void onOptionElevenToggled(boolean isChecked) {
        // Option code 11. This box and the per-item box uncheck each other when checked, forming a
        // separate exclusive pair from the three split-mode boxes.
        presenter.setShipState(11, isChecked);
        if (isChecked) {
            setChecked2(checkboxPerItem, false);
        }
    }

    @CheckedChange(R.id.checkbox_pick_one_by_one)
    void onOptionTwelveToggled(boolean isChecked) {
        // Option code 12, the other half of the exclusive pair with the alternate first-pick box.
        presenter.setShipState(12, isChecked);
        if (isChecked) {
            setChecked2(checkboxPickFirstAlt, false);
        }
    }

    @CheckedChange(R.id.checkbox_electron_picklist)
    void onOptionTwoToggled(boolean isChecked) {
        // Option code 2; checking it clears both split-mode boxes.
        presenter.setShipState(2, isChecked);
        if (isChecked) {
            setChecked2(pickThenSplitBox, false);
            setChecked2(pickAndSplitCheckbox, false);
        }
    }

    /**
     * Created only by showPickListOrders, after pickListOrders is set. Item ids are simply the row
     * positions.
     */
    public class PickListOrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pickListOrders.size();
        }

        @Override
        public Object getItem(int position) {
            return pickListOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are recycled: a new row is inflated only when there is no convertView, and its
            // TextView is cached in the tag so later rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout
                        .single_textview, null);
                holder = new Holder();
                holder.textView = convertView.findViewById(R.id.text_view);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Each row shows three labelled lines: pick list number, logistics company and print
            // remark, each taken from the order at that position.
            setTextValue(holder.textView,
                    translateWithColon("单号") + pickListOrders.get(position).picklist_no +
                            "\n" + translateWithColon("物流公司") + pickListOrders.get(position).logistics_name +
                            "\n" + translateWithColon("备注") + pickListOrders.get(position).print_remark);
            return convertView;
        }

        public class Holder {
            public TextView textView;
        }
    }
}
