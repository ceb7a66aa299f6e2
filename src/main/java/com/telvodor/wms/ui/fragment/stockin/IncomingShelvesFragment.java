/*
 * Drives the screen for shelving received goods. It shows the scanned item, its candidate
 * positions and its quantities, and keeps none of the business logic itself. Clicks, text edits
 * and list taps go to the presenter as numeric action codes. The presenter pushes results back
 * through showGoodInfo, setText, setVisable, popSelectGood and showErrorDialog. The barcode,
 * position and quantity fields start disabled, and only setVisable codes 1 and 3 enable position
 * and quantity. Scans are held back while a goods-selection dialog is open.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IIncomingShelvesPresenter;
import com.telvodor.wms.aninterface.view.IIncomingShelvesView;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.adapter.IncomingShelveAdapter;
import com.telvodor.wms.ui.dialog.SelectDataGoodsDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.BarcodeObserver;

import java.lang.reflect.Field;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_incoming_shelves)
public class IncomingShelvesFragment extends BaseFragment<IIncomingShelvesPresenter> implements IIncomingShelvesView, BarcodeObserver {

    /**
     * Holds the latest goods-selection dialog, so receivedBarcode can tell whether one is still on
     * screen.
     */
    Dialog allMsg;

    @ViewById(R.id.field1)
    TextView allNum;
    @ViewById(R.id.field2)
    TextView adjustNum;

    @ViewById(R.id.good_no)
    EditText goodNo;
    @ViewById(R.id.position_no)
    EditText positionNo;
    @ViewById(R.id.good_num)
    EditText goodNum;
    @ViewById(R.id.exp_data)
    TextView expData;
    @ViewById(R.id.pro_data)
    TextView proData;
    @ViewById(R.id.exp_line)
    LinearLayout expLine;
    @ViewById(R.id.pro_line)
    LinearLayout proLine;
    @ViewById(R.id.position_list)
    ListView positionList;

    @ViewById(R.id.reset)
    TextView resetButton;
    @ViewById(R.id.submit)
    TextView subButton;

    IncomingShelveAdapter incomingAdapter;

    @AfterViews
    void afterViews() {
        setActionBarTitle("入库上架");
        goodNo.setEnabled(false);
        positionNo.setEnabled(false);
        goodNum.setEnabled(false);
        // Runs after view injection, so the presenter's first callbacks into showGoodInfo or
        // setText find every view already bound.
        mPresenter.initWithData(getArguments());
    }

    @Click(R.id.submit)
    void subClick() {
        mPresenter.Submit();
    }

    @Click(R.id.reset)
    void reClick() {
        mPresenter.Reset();
    }

    @AfterTextChange(R.id.good_num)
    void numTextChange() {
        // An after-text-change handler also fires on programmatic setText, so quantities written
        // by showGoodInfo or setText reach changeNum too, not just typed ones.
        mPresenter.changeNum(goodNum.getText().toString());
    }

    @AfterTextChange(R.id.position_no)
    void posTextChange() {
        // Code 0 marks a position edit; it also fires when setText case 1 fills the field from the
        // presenter.
        mPresenter.onClick(0,positionNo.getText().toString());
    }

    @ItemClick(R.id.position_list)
    void itemClick(int position) {
        // The adapter's highlight is moved before the presenter is told of the tap; code 3
        // identifies this list.
        incomingAdapter.changeSelected(position);
        mPresenter.onItemClick(3, position);
    }

    @Override
    public void showGoodInfo(String barcode, String adjust, List<DaoGoods> posList, String allNum,String oldadjust) {
        goodNo.setText(barcode);
        // An empty quantity is shown as is; otherwise it is parsed as a float and truncated toward
        // zero, e.g. "12.7" shows "12" and "-3.5" shows "-3", while non-numeric text throws
        // NumberFormatException.
        if(TextUtils.empty(adjust)) {
            goodNum.setText(adjust);
        }else {
            float fnum = Float.parseFloat(adjust);
            int inum = (int) fnum;
            goodNum.setText("" + inum);
        }

        // The adapter is built on the first call only; later calls reuse it and swap its data.
        if (incomingAdapter == null) {
            incomingAdapter = new IncomingShelveAdapter(posList);
            positionList.setAdapter(incomingAdapter);
        } else {
            // This is a reference comparison: a different list instance clears the selection with
            // -1, while passing the same instance keeps the current highlight.
            if (posList != incomingAdapter.getData()) {
                incomingAdapter.changeSelected(-1);
            }
            incomingAdapter.setData(posList);
        }
        // The parameter allNum shadows the field, hence the explicit this.
        this.allNum.setText(allNum);
        adjustNum.setText(oldadjust);
    }

    @Override
    public void setText(int which, String message) {
        switch (which) {
            case 0:
                // A null message is written straight through; any other value is truncated like in
                // showGoodInfo, then focused and fully selected so the next entry replaces it.
                if(null==message){
                    goodNum.setText(message);
                }else{
                    float fnum = Float.parseFloat(message);
                    int inum = (int) fnum;
                    goodNum.setText("" + inum);
                    goodNum.requestFocus();
                    goodNum.selectAll();
                }
                break;
            case 1:
                positionNo.setText(message);
                // Once a position is filled, focus jumps to the quantity with its text selected
                // for overwriting.
                goodNum.requestFocus();
                goodNum.selectAll();
                break;
            case 4:
                proData.setText(message);
                break;
            case 5:
                expData.setText(message);
                break;
        }
    }

    @Override
    public void setVisable(int which, boolean visalbe) {
        // Codes 1 and 3 toggle whether a field is editable, while codes 4 and 5 hide or show whole
        // date rows; any other code is ignored.
        switch (which) {
            case 1:
                positionNo.setEnabled(visalbe);
                break;
            case 3:
                goodNum.setEnabled(visalbe);
                break;
            case 4:
                proLine.setVisibility(visalbe ? View.VISIBLE : View.GONE);
                break;
            case 5:
                expLine.setVisibility(visalbe ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void popSelectGood(List<DaoGoods> list, int showwhich, double num,String barcode) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        allMsg = new SelectDataGoodsDialog(getSelf(), list, showwhich, screenWidth, 1);
        ((SelectDataGoodsDialog) allMsg).setOnChangedListener((which, data) -> {
            // Only event 1 is forwarded, with the selected index plus the barcode and quantity
            // captured from this popSelectGood call.
            if (which == 1) {
                mPresenter.afterSelectGoods((Integer) data, barcode, num);
            }
        });
        allMsg.show();
    }

    @Override
    public void showErrorDialog(String msg) {
        // The dialog is not cancelable, so only the button closes it, and that button dismisses it
        // through currentDialog, which must hold this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
        builder.setTitle("错误信息提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentDialog.dismiss();
            }
        });
        builder.setCancelable(false);
        currentDialog = builder.create();
        currentDialog.show();
        // Reflection reads AlertDialog's private controller to recolour the message red; it runs
        // after show(), when the message view has been set up, and a missing field is only logged,
        // leaving the default colour.
        try{
            Field field = AlertDialog.class.getDeclaredField("mAlert");
            field.setAccessible(true);
            //获得mAlert变量的值
            Object alertController = field.get(currentDialog);
            field = alertController.getClass().getDeclaredField("mMessageView");
            field.setAccessible(true);

            //修改mMessageView的文字颜色
            ((TextView)field.get(alertController)).setTextColor(Color.RED);
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void endSelf() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void receivedBarcode(String barcode) {
        // A scan reaches the base handling only when no selection dialog was ever created or the
        // last one is closed.
        if(allMsg==null||!allMsg.isShowing()) {
            super.receivedBarcode(barcode);
        }
    }

    @Override
    public String getFragmentClassName(int which) {
        String name;
        switch (which) {
            // Code 6 resolves to the generated PhotoGraphUpFragment_ class; every other code falls
            // back to the base mapping.
            case 6:
                name = PhotoGraphUpFragment_.class.getName();
                break;
            default:
                name = super.getFragmentClassName(which);
                break;
        }

        return name;
    }
}
