/*
 * Runs the picking registration screen: the operator queries by package number or order number,
 * and the presenter reports back through setMessage, an error dialog, field text and checkbox
 * visibility. Clicks reach the presenter as codes 0, 1 and 4, checkbox changes as codes 2 and 3,
 * and each edit of the package field is forwarded as it happens. Barcode scans are dropped while
 * the error dialog is open, so the operator must acknowledge an error before the next scan is
 * handled.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.content.DialogInterface;
import android.graphics.Color;
import androidx.appcompat.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPickingRegisterPresenter;
import com.telvodor.wms.aninterface.view.IPickingRegisterView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.lang.reflect.Field;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_picking_register)
public class PickingRegisterFragment extends BaseFragment<IPickingRegisterPresenter> implements IPickingRegisterView {

    @ViewById(R.id.packager_no)
    EditText packagerNO;
    @ViewById(R.id.order_no)
    EditText orderNo;
    @ViewById(R.id.message)
    TextView Message;
    @ViewById(R.id.cover_register)
    CheckBox mCoverReg;
    @ViewById(R.id.cb_registerStockout)
    CheckBox mCbRegStockout;
    @ViewById(R.id.reset)
    TextView reset;

    @AfterViews
    void afterViews() {
        setActionBarTitle("拣货登记");
        // Lets the message TextView scroll its own content when a long result exceeds its height;
        // setMessage resets the scroll position each time.
        Message.setMovementMethod(ScrollingMovementMethod.getInstance());
        mPresenter.init();
    }

    @Click(R.id.package_query)
    void packageClick() {
        // Sends whatever the field holds, including an empty string, and leaves any checking to
        // the presenter.
        mPresenter.onClick(0, packagerNO.getText().toString());
    }

    @Click(R.id.order_query)
    void orderClick() {
        mPresenter.onClick(1, orderNo.getText().toString());
    }

    @Click(R.id.reset)
    void resetClick() {
        mPresenter.onClick(4, "");
    }

    @CheckedChange(R.id.cover_register)
    void chechChange(boolean check) {
        mPresenter.setCheck(2, check);
    }

    @CheckedChange(R.id.cb_registerStockout)
    void cbRegisterStockoutCheckChange(boolean check) {
        mPresenter.setCheck(3, check);
    }

    @AfterTextChange(R.id.packager_no)
    void packagerNoTextChange() {
        mPresenter.packNoChange(packagerNO.getText().toString());
    }


    @Override
    public void setMessage(String message, boolean isSuccess) {
        Message.setText(message);
        // Blue marks success and red anything else; scrollTo(0,0) puts a new message at its top
        // instead of at the previous message's scroll offset.
        Message.setTextColor(isSuccess?Color.parseColor("#0000ff"):Color.parseColor("#ff0000"));
        Message.scrollTo(0,0);
    }


    /**
     * Kept so receivedBarcode can tell whether an error dialog is on screen; the reference stays
     * set after the dialog closes, so isShowing makes the decision.
     */
    AlertDialog showerrorDialog = null ;

    @Override
    public void showErrorMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
        builder.setTitle("错误信息提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Back and outside touches do not close the dialog, so only the confirm button does.
        builder.setCancelable(false);
        showerrorDialog = builder.create();
        showerrorDialog.show();
        // Reflection reads AlertDialog's private mAlert controller and then its mMessageView
        // TextView to colour the message red; this runs after show() so the message view already
        // exists. If either field is missing, the exception is printed and the message keeps its
        // default colour.
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(showerrorDialog);
            //获得message域
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            //获得dialog的message的TextView
            TextView tvMessage = (TextView) mMessage.get(mAlertController);
            tvMessage.setTextColor(Color.RED);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVisable(boolean regOverWrite, boolean registerStockout) {
        mCoverReg.setVisibility(regOverWrite ? View.VISIBLE : View.GONE);
        mCbRegStockout.setVisibility(registerStockout ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setText(int widgetId, String text) {
        switch (widgetId) {
            case 0:
                packagerNO.setText(text);
                // The text is set before focus is requested, so the next input goes to that field;
                // setting the package field also triggers packagerNoTextChange.
                packagerNO.requestFocus();
                break;
            case 1:
                orderNo.setText(text);
                orderNo.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void receivedBarcode(String barcode) {
        // A scan goes to the base handling only if no error dialog was ever created or the last
        // one is no longer showing.
        if (showerrorDialog==null || !showerrorDialog.isShowing()){
            super.receivedBarcode(barcode);
        }
    }
}
