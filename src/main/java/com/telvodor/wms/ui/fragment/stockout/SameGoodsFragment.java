/*
 * Same-goods screen that shows a pick list's goods together with the current location and barcode,
 * and lets the user skip, finish, print or open menu actions. Screen state is driven by
 * SameGoodsPresenter: setupViews hands it the fragment arguments, and it calls back through
 * showGoods, setLocation, setInputText, setButtonVisible and the dialog methods. User actions go
 * back to the presenter as numeric codes through showItem or onTabSelected, each guarded by
 * ClickDebouncer under its own key. The remark dialog is kept in a field so that onMessage can
 * route messages to the presenter while that dialog is open.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.GoodsEditView;
import com.telvodor.wms.presenter.ReceiveView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.adapter.GoodsAdapter;
import com.telvodor.wms.dialog.LocationCheckDialog;
import com.telvodor.wms.dialog.MessageDialog;
import com.telvodor.wms.dialog.EditQuantityDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.picking2.SameGoodsPresenter;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.lang.reflect.Field;
import java.util.List;

@EFragment(R.layout.fragment_same_goods)
public class SameGoodsFragment extends BaseFragment<ReceiveView> implements GoodsEditView {
    @ViewById(R.id.same_goods_order_no)
    TextView orderNoText;
    @ViewById(R.id.same_goods_finish)
    Button finishButton;
    @ViewById(R.id.same_goods_location_label)
    TextView locationLabel;
    @ViewById(R.id.same_goods_location_layout)
    LinearLayout locationLayout;
    @ViewById(R.id.same_goods_barcode_label)
    TextView barcodeLabel;
    @ViewById(R.id.same_goods_barcode_layout)
    LinearLayout barcodeLayout;
    @ViewById(R.id.same_goods_location_input)
    EditText locationInput;
    @ViewById(R.id.same_goods_barcode_input)
    EditText barcodeInput;
    /**
     * Filled with the location passed to setLocation.
     */
    @ViewById(R.id.same_goods_total)
    TextView locationText;
    /**
     * Filled with the barcode passed to setLocation.
     */
    @ViewById(R.id.same_goods_picked)
    TextView barcodeText;
    @ViewById(R.id.same_goods_list)
    RecyclerView goodsList;
    @ViewById(R.id.same_goods_skip)
    Button skipButton;
    @ViewById(R.id.same_goods_print)
    Button printButton;
    @ViewById(R.id.same_goods_picked_label)
    TextView pickedCountText;
    @ViewById(R.id.same_goods_total_label)
    TextView totalCountText;

    /**
     * Rebuilt on each showGoods call; refreshList notifies whichever adapter showGoods created
     * last.
     */
    private GoodsAdapter goodsAdapter;
    /**
     * Assigned only by showRemarkDialog; onMessage checks whether it is still showing.
     */
    private AppCompatDialog dialog;

    @AfterViews
    void setupViews() {
        setActionBarTitle(translate("相同货品"));
        setTextValue(locationLabel, translate("当前货位"));
        setTextValue(barcodeLabel, translate("货品条码"));
        setTextViewHint(locationInput, translate("请扫描货品货位"));
        setTextViewHint(barcodeInput, translate("请扫描货品条码"));
        setTextValue(pickedCountText, translate("已拣数量"));
        setTextValue(totalCountText, translate("货品总数"));
        setTextValue(skipButton, translate("跳过"));
        setTextValue(printButton, translate("打印"));
        setTextValue(finishButton, translate("完成"));
        // Labels and hints are set first, then the fragment arguments go to the presenter, which
        // drives the rest of the screen.
        presenter.onSaveState(getArguments());
    }

    @Override
    public ReceiveView createPresenter() {
        return new SameGoodsPresenter(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showGoods(List<Goods> goods, List<String> unSignedGoodsIds, String orderNo, boolean showStock, boolean autoSign, boolean showStrictMode) {
        // orderNo is appended directly after the translated label, with no separator.
        setTextValue(orderNoText, translate("分拣单号") + orderNo);

        // Each call builds a new adapter; showStock, autoSign and showStrictMode switch on stock,
        // batch and image display respectively, and the unsigned ids go to setTags.
        goodsAdapter = new GoodsAdapter(goods, getActivityContext());
        goodsAdapter.setShowStock(showStock);
        goodsAdapter.setTags(unSignedGoodsIds);
        goodsAdapter.setShowBatch(autoSign);
        goodsAdapter.setShowImage(showStrictMode);
        setControlledRecyclerScroll(goodsAdapter, goodsList, true);
    }

    @Override
    public void setLocation(String location, String barcode) {
        setTextValue(locationText, location);
        setTextValue(barcodeText, barcode);
    }

    @Click(R.id.same_goods_skip)
    void onSignClick() {
        if (ClickDebouncer.isRepeatClick("SameGoodsFragment_singClick")) {
            return;
        }
        // Skip sends code 1 to showItem; finish sends 0 and print sends 5, each with an empty
        // string.
        presenter.showItem(1, "");
    }

    @Click(R.id.same_goods_finish)
    void onSubClick() {
        if (ClickDebouncer.isRepeatClick("SameGoodsFragment_subClick")) {
            return;
        }
        presenter.showItem(0, "");
    }

    @Click(R.id.same_goods_print)
    void onPrintClick() {
        if (ClickDebouncer.isRepeatClick("SameGoodsFragment_printClick")) {
            return;
        }
        presenter.showItem(5, "");
    }

    @Override
    public String getFragmentClassName(int action) {
        if (action == 5) {
            // Only action 5 maps to a fragment, the batch print screen; every other code gets
            // null.
            return BatchPrintFragment_.class.getName();
        }
        return null;
    }

    @Override
    public void refreshList() {
        notifyRecyclerAdapter(goodsAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Titles are set on existing menu items by id, so the menu must contain all four ids:
        // findItem returns null for a missing id and setTitle would then throw.
        optionsMenu.findItem(R.id.action_usage).setTitle(translate("确认扫描"));
        optionsMenu.findItem(R.id.action_surescan).setTitle(translate("添加备注"));
        optionsMenu.findItem(R.id.action_reset).setTitle(translate("切换货区"));
        optionsMenu.findItem(R.id.action_delaypick).setTitle(translate("延迟拣货"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Codes 9, 10 and 13 go through showItem, while 11 and 12 go through onTabSelected; a
            // debounced repeat still returns true, so the click counts as handled.
            case R.id.action_usage:
                if (ClickDebouncer.isRepeatClick("SameGoodsFragment_onOptionsItemSelected_action_usage")) {
                    return true;
                }
                presenter.showItem(9, "");
                return true;
            case R.id.action_surescan:
                if (ClickDebouncer.isRepeatClick("SameGoodsFragment_onOptionsItemSelected_action_surescan")) {
                    return true;
                }
                presenter.showItem(10, "");
                return true;
            case R.id.action_reset:
                if (ClickDebouncer.isRepeatClick("SameGoodsFragment_onOptionsItemSelected_action_reset")) {
                    return true;
                }
                presenter.onTabSelected(11);
                return true;
            case R.id.action_change_num:
                if (ClickDebouncer.isRepeatClick("SameGoodsFragment_onOptionsItemSelected_action_change_num")) {
                    return true;
                }
                presenter.onTabSelected(12);
                return true;
            case R.id.action_delaypick:
                if (ClickDebouncer.isRepeatClick("SameGoodsFragment_onOptionsItemSelected_action_delaypick")) {
                    return true;
                }
                presenter.showItem(13, "");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @AfterTextChange(R.id.same_goods_location_input)
    void onLocationChanged() {
        // Every edit to the location input sends its full current text to the presenter.
        String tip = getEditTextString(locationInput);
        presenter.showReceiveTip(tip);
    }

    @Override
    public void onMessage(String msg) {
        // While the remark dialog is open, the message goes to showReceiveError and the dialog is
        // closed; otherwise it falls through to the base display.
        if (dialog == null || !dialog.isShowing()) {
            super.onMessage(msg);
        } else {
            presenter.showReceiveError(msg);
            dialog.dismiss();
        }
    }

    @Override
    public void showErrorDialog(String msg, int quantity) {
        // The dialog is not cancelable, so the quantity reaches setReceiveCount only through the
        // confirm button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setTitle(translate("错误信息详情"));
        builder.setMessage(msg);
        builder.setPositiveButton(translate("确定"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("BaseFragment_popShowErrorInfo_setPositiveButton")) {
                return;
            }
            // dialog here is the lambda parameter, the alert itself, not the remark dialog field.
            dialog.dismiss();
            presenter.setReceiveCount(quantity);
        });
        builder.setCancelable(false);
        // Stored in the inherited currentDialog before it is shown.
        currentDialog = builder.create();
        currentDialog.show();

        // Reflection reaches the message view in order to color it red; if a field is missing or
        // inaccessible, the exception is logged and the dialog stays shown with default colors.
        Field field = null;
        try {
            field = AlertDialog.class.getDeclaredField("c");
            field.setAccessible(true);
            // 获得mAlert对象
            Object mAlert = field.get(currentDialog);
            //获得mAlert的message对象
            field = mAlert.getClass().getDeclaredField("mMessageView");
            field.setAccessible(true);
            // 修改Message的颜色
            setTextColorValue((TextView) field.get(mAlert), Color.RED);
        } catch (IllegalAccessException e) {
            JournalLogger.log(e.toString());
        } catch (NoSuchFieldException e) {
            JournalLogger.log(e.toString());
        }
    }

    @Override
    public void showConfirmCancelDialog(int action, String msg) {
        // Codes 0 and 5 use a MessageDialog 80% of screenWidth wide, for example (int)(0.8 * 1080)
        // = 864 px; every other code goes to popConfirmDialog.
        if (action == 0 || action == 5) {
            double width = screenWidth;
            int dialogWidth = (int) (0.8 * width);
            MessageDialog dialog = new MessageDialog(getActivityContext(), dialogWidth);
            // The second button reads print for code 5 and end for code 0.
            dialog.build("", msg, translate("取消"), translate(action == 5 ? "打印" : "结束"));
            dialog.setConfirmListener(() -> {

            });
            dialog.setCancelListener(() -> {
                if (ClickDebouncer.isRepeatClick("SameGoodsFragment_popConfirmDialog_setOnClickReview")) {
                    return;
                }
                // Code 5 goes to onTabSelected(5); code 0 goes to showItem(0), the same call the
                // finish button makes.
                if (action == 5) {
                    presenter.onTabSelected(action);
                } else {
                    presenter.showItem(0, "");
                }
            });
            dialog.show();
        } else {
            popConfirmDialog(action, msg);
        }
    }

    @Override
    public void showRemarkDialog(String remark) {
        // This dialog uses the full screenWidth and is stored in the dialog field so that
        // onMessage can tell it is open.
        LocationCheckDialog dialog = new LocationCheckDialog(getActivityContext(), screenWidth);
        dialog.setGoodsInfo(translate("之前备注"));
        dialog.build(translate("添加备注"), "", remark, translate("备注"), true, 1);
        dialog.setInputListener(input -> {
            if (ClickDebouncer.isRepeatClick("SameGoodsFragment_popAddRemarkDialog_setOnClickConfirm")) {
                return;
            }
            // The entered remark goes to showReceiveError, the same method onMessage uses while
            // this dialog is open.
            presenter.showReceiveError(input);
        });
        this.dialog = dialog;
        dialog.show();
    }

    @Override
    public void setInputText(int inputMode, String txt) {
        switch (inputMode) {
            case 1:
                // Focus moves to the field before its text is set; input modes other than 1 and 2 are
                // ignored.
                requestFocusSafely(locationInput);
                setTextValue(locationInput, txt);
                break;
            case 2:
                requestFocusSafely(barcodeInput);
                setTextValue(barcodeInput, txt);
                break;
            default:
                break;
        }
    }

    @Override
    public void setButtonVisible(int type, boolean visible) {
        // Types 1 to 5 select the location layout, barcode layout, finish, skip and print; hidden
        // views use GONE, so they take no space, and other types are ignored.
        switch (type) {
            case 1:
                setVisibilityValue(locationLayout, visible ? View.VISIBLE : View.GONE);
                break;
            case 2:
                setVisibilityValue(barcodeLayout, visible ? View.VISIBLE : View.GONE);
                break;
            case 3:
                setVisibilityValue(finishButton, visible ? View.VISIBLE : View.GONE);
                break;
            case 4:
                setVisibilityValue(skipButton, visible ? View.VISIBLE : View.GONE);
                break;
            case 5:
                setVisibilityValue(printButton, visible ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showReviewDialog(double price) {
        // Assigned to currentDialog rather than the dialog field, so onMessage does not treat it
        // as the remark dialog.
        EditQuantityDialog dialog = new EditQuantityDialog(getActivityContext(), screenWidth);
        // Errors reported by the dialog are shown as toasts.
        dialog.setErrorListener(this::toast);
        dialog.setConfirmListener(code -> {
            if (ClickDebouncer.isRepeatClick("SameGoodsFragment_popAddRemarkDialog_setOnClickConfirm")) {
                return;
            }
            presenter.showReceiveCode(code);
        });
        // The price is passed to build after formatting with NumberFormatUtil.formatInteger.
        dialog.build(NumberFormatUtil.formatInteger(price));
        currentDialog = dialog;
        dialog.show();
    }
}
