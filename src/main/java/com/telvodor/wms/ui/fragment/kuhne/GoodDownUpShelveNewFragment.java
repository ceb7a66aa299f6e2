/*
 * Shows a put-away adjustment screen with two scan inputs, a goods list, header texts and count
 * labels, driven by a PutawayPresenter through the ReviewView type. The presenter calls the
 * GoodsInputView2 methods to fill the list, the fields and the header, to ask for confirmation and
 * to toast messages. Scan edits, the submit button, the header menu item and the dialog's positive
 * button call back into the presenter. The swap flag from showGoods decides which input gets
 * fields 0 and 1 and which presenter method handles an edit to firstInput.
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
import com.telvodor.wms.aninterface.view.GoodsInputView2;
import com.telvodor.wms.presenter.ReviewView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.adapter.PutawayAdjustAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.putaway.PutawayPresenter;

import java.util.List;

public class GoodDownUpShelveNewFragment extends BaseFragment<ReviewView> implements GoodsInputView2 {
    RecyclerView goodsList;
    TextView headerTitle;
    TextView headerSubtitle;
    TextView locationLabel;
    EditText firstInput;
    TextView goodsLabel;
    EditText secondInput;
    TextView totalCountLabel;
    TextView shippedCountLabel;
    TextView submitButton;

    /**
     * Set only by showGoods. When true, fields 0 and 1 are written to the opposite inputs, and
     * edits are routed to the other presenter calls.
     */
    private boolean swapped = false;

    PutawayAdjustAdapter goodsAdapter;

    /**
     * Each call builds a fresh PutawayAdjustAdapter, which refreshList then notifies. A row's text
     * event reports the row id as range 0 before handing its value to showReviewCode.
     */
    @Override
    public void showGoods(List<Goods> list, List<String> tag, boolean swapChange) {
        swapped = swapChange;
        goodsAdapter = new PutawayAdjustAdapter(list, getActivityContext());
        goodsAdapter.setTags(tag);
        goodsAdapter.setTextListener((id, value, extra) -> {
            presenter.onRangeChanged(0, id);
            presenter.showReviewCode(value);
        });
        setControlledRecycler(goodsAdapter, goodsList);
    }

    /**
     * Example: with swapped false, fieldId 1 writes secondInput; with swapped true, it writes
     * firstInput. Codes 2 and 3 set the location and goods labels, and unknown codes are ignored.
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
     * The adapter is notified first. The list scrolls to position 0 only when an adapter exists
     * and its goods count is non-zero.
     */
    @Override
    public void refreshList() {
        notifyRecyclerAdapter(goodsAdapter);
        if (goodsAdapter != null && goodsAdapter.getGoodsCount() != 0) {
            smoothScrollRecycler(goodsList, 0);
        }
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
     * The header item always maps to tab code 5 and returns true; other items fall through to the
     * base class.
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
     * The location and goods labels get plain translated text, and the two count labels get text
     * with a colon. restoreReview runs last and receives the fragment arguments, which may be
     * null.
     */
    void initViews() {
        setActionBarTitle(translateText("货品上架"));

        setEditHint(firstInput, translate("待扫入"));
        setEditHint(secondInput, translate("待扫入"));

        setTextValue(totalCountLabel, translateWithColon("总上架量"));
        setTextValue(shippedCountLabel, translateWithColon("已上架量"));
        setTextValue(submitButton, translateText("提交"));

        setTextValue(locationLabel, translateText("货位"));
        setTextValue(goodsLabel, translateText("货品"));

        presenter.restoreReview(getArguments());
    }

    /** Asks which; 确定 hands it to the presenter's onTabSelected. */
    @Override
    public void showSomethingInfo(int which, String message) {
        // The open dialog is tracked in currentDialog and reset to null when it is dismissed by
        // either button.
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

    @Override
    public ReviewView createPresenter() {
        return new PutawayPresenter(this);
    }

    /**
     * Only a swapped screen reports secondInput edits, through showReviewError; unswapped edits to
     * that field are dropped.
     */
    void onSecondInputChanged() {
        if (swapped) {
            presenter.showReviewError(getEditTextString(secondInput));
        }
    }

    /**
     * firstInput feeds showReviewError when unswapped and showReviewTitle when swapped.
     */
    void onFirstInputChanged() {
        if (!swapped) {
            presenter.showReviewError(getEditTextString(firstInput));
        } else {
            presenter.showReviewTitle(getEditTextString(firstInput));
        }
    }

    /**
     * Repeat taps caught by ClickDebouncer under this key are dropped. Otherwise the presenter
     * gets showItem with code 1 and an empty value.
     */
    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("GoodDownUpShelveNewFragment_subClick")) {
            return;
        }
        presenter.showItem(1, "");
    }
}
