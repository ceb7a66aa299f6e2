/*
 * Shows a put-away screen with two scan inputs, a goods list and a header, all driven by a
 * PutawayPresenter2 through the MergeView type. The presenter pushes data in through the
 * GoodsQueryView callbacks. showGoods builds the list and records the swap flag, showFieldText and
 * showHeader fill text, and refreshList redraws the list. User actions flow back out: edits in the
 * two inputs, the submit label, the header menu item and the confirm dialog each call a presenter
 * method. The swap flag is set only by showGoods, and it decides which input gets fields 0 and 1
 * and which presenter call an edit makes.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.GoodsQueryView;
import com.telvodor.wms.presenter.MergeView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.adapter.PutawayAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.putaway.PutawayPresenter2;

import java.util.List;

public class GoodDownUpShelveFragment extends BaseFragment<MergeView> implements GoodsQueryView {
    RecyclerView goodsList;
    TextView headerTitle;
    TextView headerSubtitle;
    TextView locationLabel;
    EditText firstInput;
    TextView goodsLabel;
    EditText secondInput;
    TextView submitLabel;

    /**
     * False until showGoods says otherwise. When false, field 0 goes to firstInput and field 1 to
     * secondInput; when true, both mappings and both edit handlers are reversed.
     */
    private boolean swapped = false;

    PutawayAdapter goodsAdapter;

    /**
     * Builds a new adapter on each call instead of updating the old one, so a later refreshList
     * notifies the newest adapter. A text event on a row first reports the row id as range 0 and
     * then passes the row's value to showMergeCode, in that order.
     */
    @Override
    public void showGoods(List<Goods> list, List<String> tag, boolean swapChange) {
        swapped = swapChange;
        goodsAdapter = new PutawayAdapter(list, getActivityContext());
        goodsAdapter.setTags(tag);
        goodsAdapter.setTextListener((id, value, extra) -> {
            presenter.onRangeChanged(0, id);
            presenter.showMergeCode(value);
        });
        setRecyclerAdapterWithDivider(goodsAdapter, goodsList);
    }

    /**
     * Field codes 0 and 1 are the two scan inputs, routed by swapped. For example, with swapped
     * true, fieldId 0 writes secondInput. Codes 2 and 3 are the location and goods labels, and any
     * other code changes nothing.
     */
    @Override
    public void showFieldText(int fieldId, String value) {
        switch (fieldId) {
            case 0:
                if (!swapped) {
                    setTextValue(firstInput, value);
                } else {
                    setTextValue(secondInput, value);
                }

                break;
            case 1:
                if (!swapped) {
                    setTextValue(secondInput, value);
                } else {
                    setTextValue(firstInput, value);
                }
                break;
            case 2:
                setTextValue(locationLabel, value);
                break;
            case 3:
                setTextValue(goodsLabel, value);
                break;
            default:
                break;
        }
    }

    /**
     * Scrolls to the top only when the adapter exists and holds goods. An empty list, or one not
     * yet built, is only notified.
     */
    @Override
    public void refreshList() {
        notifyRecyclerAdapter(goodsAdapter);
        if (goodsAdapter != null && goodsAdapter.getGoodsCount() != 0) {
            smoothScrollRecycler(goodsList, 0);
        }
    }

    /**
     * The dialog is held in currentDialog until its dismiss listener clears it. The positive
     * button forwards which to onTabSelected, and the negative button only closes the dialog.
     */
    @Override
    public void showConfirmDialog(int which, String message) {
        currentDialog = new AlertDialog.Builder(getActivityContext())
                .setMessage(message)
                .setPositiveButton(translateText("确定"), (dialog, button) -> presenter.onTabSelected(which))
                .setNegativeButton(translateText("取消"), null)
                .setOnDismissListener(dialog -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void showHeader(String leftText, String rightText) {
        setTextValue(headerTitle, leftText);
        setTextValue(headerSubtitle, rightText);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.menu_header);
        item.setTitle(translateText("确认货品"));
    }

    /**
     * The header item sends tab code 5 to the presenter and consumes the event; every other item
     * goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_header) {
            presenter.onTabSelected(5);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Labels and hints are set first, then restoreMerge gets the fragment arguments, which are
     * null if none were ever set.
     */
    void initViews() {
        setActionBarTitle(translateText("货品上架"));
        setTextValue(locationLabel, translateWithColon("货位"));
        setEditHint(firstInput, translate("待扫入"));

        setTextValue(goodsLabel, translateWithColon("货品"));
        setEditHint(secondInput, translate("待扫入"));

        setTextValue(submitLabel, translateText("提交"));

        presenter.restoreMerge(getArguments());
    }

    @Override
    public MergeView createPresenter() {
        return new PutawayPresenter2(this);
    }

    /**
     * Reacts only while swapped. In the unswapped mapping, edits to secondInput send nothing to
     * the presenter.
     */
    void onSecondInputChanged() {
        if (swapped) {
            presenter.showMergeError(getEditTextString(secondInput));
        }
    }

    /**
     * Unswapped, the firstInput text goes to showMergeError; swapped, it goes to showMergeTitle
     * instead.
     */
    void onFirstInputChanged() {
        if (!swapped) {
            presenter.showMergeError(getEditTextString(firstInput));
        } else {
            presenter.showMergeTitle(getEditTextString(firstInput));
        }
    }

    /**
     * The key string groups clicks for ClickDebouncer, so a rapid repeat tap returns without
     * reaching the presenter. Otherwise action 1 is sent with an empty value.
     */
    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("GoodDownUpShelveFragment_subClick")) {
            return;
        }
        presenter.onButtonClick(1, "");
    }
}
