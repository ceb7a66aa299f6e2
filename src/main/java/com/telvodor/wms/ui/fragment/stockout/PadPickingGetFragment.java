/*
 * Runs the tablet picking screen as a passive view. It forwards each user action to the presenter
 * as a numeric code, and the presenter pushes data back through the interface methods. afterViews
 * refuses to start on a screen whose diagonal is under six inches; otherwise it asks the presenter
 * to init, which is expected to fill the two spinners, show or hide the cart row and open the
 * dialogs. Selections in the position-type spinner, the pick-order spinner and the
 * unfinished-sales dialog all go into onItemClick with different first arguments, so those codes
 * must match what the presenter expects.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPadPickingGetPresenter;
import com.telvodor.wms.aninterface.view.IPadPickingGetView;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.ui.dialog.UnfinshSalesDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.zxing.ScanActivity;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_pad_picking_get)
public class PadPickingGetFragment extends BaseFragment<IPadPickingGetPresenter> implements IPadPickingGetView {

    @ViewById(R.id.position_type)
    Spinner posType;

    @ViewById(R.id.ll_car)
    LinearLayout mLlCar;

    @ViewById(R.id.et_pick_car)
    EditText pickCar;

    @ViewById(R.id.sp_pickOrder)
    Spinner spPickOrder;

    @AfterViews
    void afterViews() {
        setActionBarTitle("平板拣货");

        // The size check runs first so the presenter is never initialised on a small screen; after
        // the toast, endSelf is called instead.
        if (!isPad(getActivity())) {
            toast("当前设备不是平板");
            endSelf();
        } else {
            mPresenter.init();
        }
    }


    public static boolean isPad(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // 屏幕宽度
        float screenWidth = Float.valueOf(display.getWidth());
        // 屏幕高度
        float screenHeight = Float.valueOf(display.getHeight());
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // The diagonal is measured in physical inches: each axis is its pixel count divided by its
        // dpi. For example, 720x1280 px at 320 dpi gives 2.25 and 4.0 inches, so sqrt(5.06 + 16)
        // is about 4.59 and the result is false. 1200x1920 px at 240 dpi gives 5 and 8 inches,
        // about 9.43, so the result is true.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        // 6英寸及以上则为Pad
        if (screenInches >= 6.0) {
            return true;
        }
        return false;
    }


    @Override
    public void initvalue(List<PositionGroup> list, int index) {
        // ArrayAdapter fills spinner_title with each item's toString, so PositionGroup's toString
        // decides what the operator reads.
        posType.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_pad_pick_item, R.id.spinner_title, list));
        posType.setSelection(index);
    }

    @Override
    public void initSpinnerPickOrderValue(List<PickListOrder> list, int index) {
        spPickOrder.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_pad_pick_item, R.id.spinner_title, list));
        spPickOrder.setSelection(index);
    }

    @Override
    public void setLineCarVisable(boolean visable) {
        mLlCar.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    @ItemSelect(R.id.position_type)
    void postypeSelect(boolean choose, int posion) {
        // Only a real selection reaches the presenter, as code 2; a nothing-selected event is
        // dropped.
        if (choose) {
            mPresenter.onItemClick(2, posion);
        }
    }

    @Click(R.id.btn_confirm)
    void btnClick() {
        mPresenter.onClick(3,"");
    }

    @AfterTextChange(R.id.et_pick_car)
    void catTextChange(){
        // The text watcher can fire while the presenter or the EditText field is null, and in that
        // case the change is not forwarded.
        if(mPresenter!=null&&pickCar!=null){
            mPresenter.catTextChage(pickCar.getText().toString());
        }
    }

    @ItemSelect(R.id.sp_pickOrder)
    void spPickOrderItemSelect(boolean select,int position){
        // Unlike the position-type spinner, this ignores the select flag, so every event goes on
        // as code 4, including a nothing-selected one with whatever position it carries.
        mPresenter.onItemClick(4,position);
    }



    @Override
    public void startScanActivity() {
        // The orientation extra defaults to 1 and becomes 0 only for landscape, so portrait and
        // undefined orientations both send 1; the result returns under request code 10001.
        int orientation = 1;
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 0;
        }
        // getActivity is null once the fragment is detached, and then no scan screen is opened.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            intent.putExtra("request", orientation);
            intent.putExtra("roat", true);
            startActivityForResult(intent, 10001);
        }
    }

    @Override
    public void setText(int widgetId, String text) {
        // Only widget id 0, the cart EditText, is handled; setting its text also triggers
        // catTextChange, which forwards the value to the presenter.
        switch (widgetId) {
            case 0:
                pickCar.setText(text);
                break;
            default:
                break;
        }
    }


    @Override
    public void popUnfinshSales(List<Task> taskBeanList) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // The dialog is given the current pixel width and kept in allMsg. Its listener turns which
        // 4 into code 0 and which 2 or 3 into code 1, ignores any other value, and passes locatn
        // on as the position.
        allMsg = new UnfinshSalesDialog(getSelf(), taskBeanList, screenWidth);
        ((UnfinshSalesDialog) allMsg).setOnChangedListener((which, locatn) -> {
            if (which == 4) {

                mPresenter.onItemClick(0, locatn);

            } else if (which == 3 || which == 2) {

                mPresenter.onItemClick(1, locatn);

            }
        });
        allMsg.show();
    }


    @Override
    public void popDeleteTask(int position) {
        // The dialog cannot be cancelled, so only its buttons close it: confirm asks the presenter
        // to delete the item at position, and cancel calls endSelf. Either way, dismissal clears
        // currentDialog.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage("确定删除该拣货记录？")
                .setPositiveButton("确定", (dialog, which) -> mPresenter.delGoodsItemAt(position))
                .setNegativeButton("取消", (dialog, which) -> endSelf())
                .setCancelable(false)
                .setOnDismissListener(dialog -> currentDialog = null)
                .create();
        currentDialog.show();
    }


    @Override
    public String getFragmentClassName(int flag) {
        // Only flag 2 maps to a fragment, PadPickingFragment_; every other flag returns null.
        switch (flag) {
            case 2:
                return PadPickingFragment_.class.getName();
            default:
                break;
        }
        return null;
    }
    /**
     * Holds the most recent unfinished-sales dialog; each popUnfinshSales call replaces it.
     */
    Dialog allMsg;

}
