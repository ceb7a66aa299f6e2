/*
 * Drives the incoming-stock order screen. It hands the fragment arguments to the presenter, which
 * then fills this view through initValue, setText, showFiled and the pop* dialog methods. Button
 * taps, list taps, long presses, quantity edits, menu items and dialog choices all go back to the
 * presenter as integer action codes, so those codes must stay in step with the presenter.
 * currentDialog comes from the base class and holds the latest dialog; several dialogs set it back
 * to null when dismissed. Scanned barcodes go to the serial-number dialog while it is showing, and
 * to the base class otherwise.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.content.DialogInterface;
import android.graphics.Color;
import androidx.appcompat.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IIncomingOrderDownPresenter;
import com.telvodor.wms.aninterface.view.IIncomingOrderDownView;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.dao.bean.DaoBox;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.adapter.IncomingOrderDownAdapter;
import com.telvodor.wms.ui.dialog.DateTimePickDialog;
import com.telvodor.wms.ui.dialog.ShowScanDaoSnDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.lang.reflect.Field;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 来货开单
 */
@EFragment(R.layout.fragment_incoming_order_down)
public class IncomingOrderDownFragment extends BaseFragment<IIncomingOrderDownPresenter> implements IIncomingOrderDownView {

    @ViewById(R.id.goods_barcode)
    EditText barcode;

    @ViewById(R.id.list_view)
    ListView listView;

    @ViewById(R.id.field1)
    TextView field1;
    @ViewById(R.id.field2)
    TextView field2;
    @ViewById(R.id.empty_view)
    TextView emptyView;

    @ViewById(R.id.zancun)
    TextView zanCun;
    @ViewById(R.id.stock)
    TextView stcokButton;
    @ViewById(R.id.pick)
    TextView pickButton;

    /**
     * Set only in initValue. setShowUnitRadio, refreshList and the edit menu item all use it, so
     * initValue must run before any of them.
     */
    private IncomingOrderDownAdapter mAdapter;
    /**
     * Keeps the most recent serial-number dialog so that receivedBarcode can send scans to it
     * while it is on screen.
     */
    private ShowScanDaoSnDialog mSnDialog;

    /**
     * Runs after the view fields are bound, because the _ subclass calls it at the end of
     * onViewChanged.
     */
    @AfterViews
    void afterView() {
        setActionBarTitle("入库开单");
        mPresenter.initWithData(getArguments());
    }

    @Click(R.id.zancun)
    void zancunClick() {
        // The three buttons send codes 0 (zancun), 2 (stock) and 1 (pick), so the codes do not
        // follow the button order in the layout.
        mPresenter.onClick(0, "");
    }

    @Click(R.id.stock)
    void stockClick() {
        mPresenter.onClick(2, "");
    }

    @Click(R.id.pick)
    void pickClick() {
        mPresenter.onClick(1, "");
    }

    @Override
    public void showFiled(String left, String right) {
        field1.setText(left);
        field2.setText(right);
    }

    @Override
    public void setText(int which, String message) {
        // Only code 0 is handled; any other value is ignored. Focus is requested before the text
        // is set, so the scan field becomes the active input.
        switch (which) {
            case 0:
                barcode.requestFocus();
                barcode.setText(message);
                break;
        }
    }

    @Override
    public void initValue(List<DaoGoods> list, int showWhich, boolean ismanage) {
        // Each call builds a new adapter with fresh listeners and replaces whatever the list
        // showed before.
        mAdapter = new IncomingOrderDownAdapter(list);
        mAdapter.setWhichShow(showWhich);
        mAdapter.setIsmanage(ismanage);
        mAdapter.setItemClickListner(position -> mPresenter.onItemClick(3, position));//商品列表点击事件
        // Long-press and the copy button both send code 10, so the presenter gets the same event
        // from either one.
        mAdapter.setItemlongClickListner(position -> mPresenter.onItemClick(10, position));//商品列表的长按事件
        // This callback passes the adapter's type value rather than a row position, still under
        // onItemClick.
        mAdapter.setmFirstCliclListener(type -> mPresenter.onItemClick(11, type));
        // Only the edited value reaches the presenter; the row position is dropped.
        mAdapter.setNumberEditListener((position, value) -> mPresenter.numChange(value));
        mAdapter.setDeleteListener((position, button) -> mPresenter.onItemClick(4, position));
        mAdapter.setCopyListener((position, button) -> mPresenter.onItemClick(10, position));
        listView.setAdapter(mAdapter);
    }

    @Override
    public void setShowUnitRadio(boolean showUnitRatio) {
        mAdapter.setUnitRadio(showUnitRatio);
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // optionsMenu and name belong to the base class, which must have set them up by the time
        // super.onCreateOptionsMenu returns.
        optionsMenu.findItem(R.id.action_edit).setVisible(true);
        optionsMenu.findItem(R.id.action_reset).setTitle("复制预期数量");
        // Shortens the owner name to 10 characters plus "...". A 13-character name shows its first
        // 10 characters followed by "..."; a name of 10 characters or fewer is shown whole.
        optionsMenu.findItem(R.id.action_owner).setTitleCondensed(name.substring(0, name.length() > 10 ? 10 : name.length()) + (name.length() > 10 ? "..." : ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;
        // Toggles the adapter's edit mode. The item reads "完成" while editing and "编辑" otherwise,
        // and the list is redrawn each time.
        if (item.getItemId() == R.id.action_edit) {
            if (mAdapter.isEditMode()) {
                item.setTitle("编辑");
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
            } else {
                item.setTitle("完成");
                mAdapter.setEditMode(true);
                mAdapter.notifyDataSetChanged();
            }
            handle = true;
        } else if (item.getItemId() == R.id.action_reset) {
            // The reset item, renamed to copy expected quantities, sends confirm code 13 to the
            // presenter.
            mPresenter.onConfirmClick(13);
            handle = true;
        } else {
            handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }

    @Override
    public void popPositionSelectDialog(List<Position> goodsList) {
        // ArrayAdapter shows each Position through its toString. Choosing row i sends code 8 with
        // i. No dismiss listener is set here, so currentDialog still points at this dialog after
        // it closes.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setTitle("暂存区货位选择")
                .setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, goodsList), (dialog, which) -> {
                    mPresenter.onItemClick(8, which);
                }).create();
        currentDialog.show();
    }

    @Override
    public void popChangeDate(DaoGoods goods, int type) { //type ==0:生产;1有效
        // Type 0 opens the picker on production_date and any other type on expire_date. The picked
        // date comes back to the presenter together with the goods and the type.
        DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(getActivity(), type == 0 ? goods.production_date : goods.expire_date);
        dateTimePicKDialog.dateTimePicKDialog();
        dateTimePicKDialog.setOnDateListener(date -> {
            mPresenter.changeDate(date, goods, type);
        });
    }

    @Override
    public void popGoodsDeleteConfirmDialog(int goodsIndex, String message) {
        // The dialog opens only when no dialog is showing, so repeated delete taps do not stack
        // dialogs. The dismiss listener clears currentDialog again.
        if (currentDialog == null || (!currentDialog.isShowing())) {
            currentDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton("确定", (dialog, which) -> {
                        mPresenter.deleteGood(goodsIndex);
                    })
                    .setNegativeButton("取消", null)
                    .setOnDismissListener(d -> currentDialog = null)
                    .create();
            currentDialog.show();
        }
    }

    @Override
    public void popDateContinueDialog(String date, DaoGoods good, int type, int day, String message) {
        // Confirming passes date, good, type and day to confirmChangeDate. "还原" only closes the
        // dialog and makes no presenter call.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> mPresenter.confirmChangeDate(date, good, type, day))
                .setNegativeButton("还原", null)
                .setOnDismissListener(d -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void popDateContinueDialog(String message) {
        // The single-button variant only shows the message and calls nothing when closed.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("还原", null)
                .setOnDismissListener(d -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void popScanSnDialog(DaoGoods good, int mShowWhich, List<DaoBox> list) {
        // The refresh callback sends confirm code 12 to the presenter, and errors raised in the
        // dialog are shown through toast.
        mSnDialog = new ShowScanDaoSnDialog(getSelf(), screenWidth, mShowWhich, list, good);
        mSnDialog.setOnRefreshListView(() -> mPresenter.onConfirmClick(12));
        mSnDialog.setToastError(this::toast);
        mSnDialog.show();
    }

    @Override
    public void showErrorDialog(String message) {
        // The dialog cannot be closed with the back key, so the OK button, which dismisses
        // currentDialog, is the only way to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
        builder.setTitle("错误信息提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                currentDialog.dismiss();
            }
        });
        builder.setCancelable(false);//屏蔽返回键
        currentDialog = builder.create();
        currentDialog.show();
        try {
            // This runs after show() so the message view already exists. It reads AlertDialog's
            // private mAlert and then its mMessageView to turn the message red. If either field is
            // missing, the exception is printed and the dialog keeps its default colour.
            Field field = AlertDialog.class.getDeclaredField("mAlert");
            field.setAccessible(true);
            //获得mAlert变量的值
            Object alertController = field.get(currentDialog);
            field = alertController.getClass().getDeclaredField("mMessageView");
            field.setAccessible(true);
            //修改mMessageView的文字颜色
            ((TextView) field.get(alertController)).setTextColor(Color.RED);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receivedBarcode(String barcode) {
        // Empty barcodes are dropped before any routing happens.
        if (!TextUtils.empty(barcode)) {
            if (mSnDialog != null && mSnDialog.isShowing()) {
                mSnDialog.onScanBarcode(barcode);
            } else {
                super.receivedBarcode(barcode);
            }
        }
    }

    @Override
    public void endSelf() {
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public String getFragmentClassName(int which) {
        // Only codes 1 and 2 map to a screen; any other code returns null.
        String back = null;
        switch (which) {
            case 1:
                back = IncomingShelvesFragment_.class.getName();
                break;
            case 2:
                back = PhotoGraphUpFragment_.class.getName();
                break;
        }
        return back;
    }
}
