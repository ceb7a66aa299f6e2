/*
 * Runs the packing stock-in screen: it lists goods, takes position and quantity edits, and prints
 * barcode labels. User actions go to the presenter as numeric onClick and onItemClick codes, and
 * the presenter calls back to fill the list, spinners and text. Two printing modes are supported,
 * chosen from a flag the presenter stores: one shows a host spinner, the other a connection status
 * and template rows driven through a BluetoothManager. The presenter must call initManager before
 * anything touches manager, since connect, print status, the mode toggle and onDestroy all
 * dereference it.
 */
package com.telvodor.wms.ui.fragment.stockin;

import androidx.appcompat.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.pda.print.bluetooh.BluetoothManager;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPackingStockinPresenter;
import com.telvodor.wms.aninterface.view.IPackingStockinView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Host;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.adapter.PackingStockinAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.BluetoothPrintUtils;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_packing_stockin)
public class PackingStockinFragment extends BaseFragment<IPackingStockinPresenter> implements IPackingStockinView, BluetoothManager.BluetoothCallback {

    PackingStockinAdapter mAdapter;

    @ViewById(R.id.goods_barcode)
    EditText goodsBarcode;
    @ViewById(R.id.field1)
    TextView field1;
    @ViewById(R.id.field2)
    TextView field2;
    @ViewById(R.id.list_view)
    ListView listView;
    @ViewById(R.id.ll_position)
    LinearLayout llPosition;
    @ViewById(R.id.print_spinner)
    Spinner ipSpinner;
    @ViewById(R.id.tv_printBarcode)
    TextView tvPrintBarcode;
    @ViewById(R.id.connect)
    TextView connect;
    @ViewById(R.id.hear_paner)
    LinearLayout llPrinter;
    @ViewById(R.id.test)
    LinearLayout llConnectState;
    @ViewById(R.id.line3)
    LinearLayout llPrintTemplet;
    @ViewById(R.id.et_position)
    EditText etPosition;
    @ViewById(R.id.template_type)
    Spinner templateType;
    @ViewById(R.id.sp_select_type)
    Spinner spSelectType;

    /**
     * Mirrors the presenter's stored flag at startup and decides the option title shown by
     * onCreateOptionsMenu.
     */
    private boolean mCacheBlueTooth;
    /**
     * Starts as the negation of the stored flag and is flipped after each toggle, so it always
     * holds the value the next toggle will apply; getState therefore reports the opposite of the
     * mode in use.
     */
    private boolean mIsBlueTooth;

    private BluetoothManager manager;

    /**
     * Last device address reported through callback code 7.
     */
    String mac = "";

    @AfterViews
    void afterViews() {
        setActionBarTitle("装箱入库");
        mCacheBlueTooth = mPresenter.getIsBluetooth();
        mIsBlueTooth = !mCacheBlueTooth;
        // A stored flag of true calls initLAN and shows the host panel; false calls initBlueTooth
        // and shows the connection and template rows.
        setUiVisibility(mCacheBlueTooth);
        if (mCacheBlueTooth) {
            mPresenter.initLAN();
        } else {

            mPresenter.initBlueTooth();
        }
        // Common initialisation runs after the mode-specific setup.
        mPresenter.init();
    }

    @Click(R.id.connect)
    void connectClick() {
        manager.showSearchDeviceDialog(getActivity());
    }

    @Click(R.id.submit)
    void subClick() {
        // The presenter tells actions apart by code: 2 submits, 7 resets, 9 updates and 11 prints
        // the barcode.
        mPresenter.onClick(2, "");
    }

    @ItemClick(R.id.list_view)
    void itemClick(int position) {
        mPresenter.onItemClick(0, position);
    }

    @Click(R.id.tv_printBarcode)
    void tvPrintClick() {
        mPresenter.onClick(11, "");
    }

    @Click(R.id.reset)
    void resetClick() {
        mPresenter.onClick(7, "");
    }

    /**
     * A Spinner reports its selection once it is laid out, so setting an adapter and selection in
     * initSpinner also sends code 8 without user input; codes 10 and 12 behave the same for the
     * other spinners.
     */
    @ItemSelect(R.id.template_type)
    void itemSelect(boolean selected, int position) {
        mPresenter.onItemClick(8, position);
    }
    @ItemSelect(R.id.sp_select_type)
    void spSelectTypeItemSelect(boolean selected, int position) {
        mPresenter.onItemClick(12, position);
    }

    @ItemSelect(R.id.print_spinner)
    void itemPortSelect(boolean selected, int position) {
        mPresenter.onItemClick(10, position);
    }

    @AfterTextChange(R.id.et_position)
    void afterChange() {
        if (etPosition != null) {
            mPresenter.positionChange(etPosition.getText().toString());
        }
    }

    @Click(R.id.update)
    void updateClick() {
        mPresenter.onClick(9, "");
    }

    @Override
    public void initManager(int type) {
        // This fragment is the callback, so connection status and device addresses arrive in
        // onCallback.
        manager = new BluetoothManager(this, type);
    }

    @Override
    public void initValue(List<Goods> list, int showwhich) {
        mAdapter = new PackingStockinAdapter(list);
        // Any row's quantity edit sends only the new value; the row position is dropped.
        mAdapter.setNumberEditListener(((position, value) -> mPresenter.numChange(value)));
        mAdapter.setShowWhich(showwhich);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void initPrintValue(List<PickListOrder> list, List<Host> hostList, int select) {
        ipSpinner.setAdapter(new ArrayAdapter<Host>(getActivity(), R.layout.spinnercenter, R.id.spinner_title, hostList));
        ipSpinner.setSelection(select);
    }

    @Override
    public void initSpinner(List<PrintSelect> list, int select) {
        templateType.setAdapter(new ArrayAdapter<PrintSelect>(getActivity(), R.layout.spinnercenter, R.id.spinner_title, list));
        templateType.setSelection(select);
    }

    @Override
    public void initSelectTypeSpinner(List<String> typeList, int index) {
        spSelectType.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinnercenter, R.id.spinner_title, typeList));
        spSelectType.setSelection(index);
    }

    @Override
    public void refreshList() {
        // Relies on initValue having created mAdapter.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void restoreBluetoothDevice(String buletoothDeviceAddr) {
        // A null or empty address skips rebinding; otherwise the saved device is bound again.
        if (!TextUtils.empty(buletoothDeviceAddr)) {
            manager.bindDevice(buletoothDeviceAddr);
        }
    }

    @Override
    public void showField(String field01, String field02) {
        field1.setText(field01);
        field2.setText(field02);
    }

    @Override
    public void onCallback(int code, String msg) {
        // code 7 carries the connected printer's address
        if (code == 7) {
            // The address is saved through the presenter so restoreBluetoothDevice can rebind it
            // later; any other code is treated as status text.
            mac = msg;
            mPresenter.saveCurrentDeviceInfo(msg);
        } else {
            if (connect != null)
                connect.setText(msg);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // optionsMenu and name come from BaseFragment; the edit item's title follows the stored
        // flag, the same title mapping the toggle uses.
        optionsMenu.findItem(R.id.action_edit).setVisible(true);
        optionsMenu.findItem(R.id.action_edit).setTitle(mCacheBlueTooth ? "蓝牙" : "局域网");
        // Names longer than 10 characters are cut to 10 plus "...", e.g. a 14-character name shows
        // its first 10 and the ellipsis, while shorter names stay whole.
        optionsMenu.findItem(R.id.action_owner).setTitleCondensed(name.substring(0, name.length() > 10 ? 10 : name.length()) + (name.length() > 10 ? "..." : ""));
    }

    @Override
    public boolean getState() {
        return mIsBlueTooth;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            // The current printer connection is closed before the other mode is initialised.
            manager.close();
            if (mIsBlueTooth) {
                mPresenter.initLAN();
            } else {
                mPresenter.initBlueTooth();
            }
            // Title, layout and saved flag all use the value from before the flip, so they
            // describe the mode just switched to.
            item.setTitle(mIsBlueTooth ? "蓝牙" : "局域网");
            setUiVisibility(mIsBlueTooth);
            mPresenter.setIsBlueTooth(mIsBlueTooth);
            mIsBlueTooth = !mIsBlueTooth;
            // Needs mAdapter from initValue.
            mAdapter.notifyDataSetChanged();
        } else {
            super.onOptionsItemSelected(item);
        }
        // Every item is reported as handled, including those passed to the base class.
        return true;
    }

    public void setUiVisibility(boolean isBluetooth) {
        // Exactly one group is visible: true shows the host panel and hides the connection and
        // template rows, false does the reverse.
        llPrinter.setVisibility(isBluetooth ? View.VISIBLE : View.GONE);
        llConnectState.setVisibility(isBluetooth ? View.GONE : View.VISIBLE);
        llPrintTemplet.setVisibility(isBluetooth ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setVisable(int which, boolean isShow) {
        // Only code 2 is handled here; other codes are ignored.
        if (which == 2) {
            llPosition.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean printstatus() {
        return manager.isConnect();
    }

    @Override
    public void setText(int which, String text) {
        // Code 0 sets the goods barcode, 1 the barcode to print and 2 the position; others are
        // ignored.
        switch (which) {
            case 0:
                goodsBarcode.setText(text);
                break;
            case 1:
                tvPrintBarcode.setText(text);
                break;
            case 2:
                etPosition.setText(text);
                break;
        }
    }

    @Override
    public void printBarcodeSet(PrintMode printMode, PrintBean printBean) {
        // Without a connected printer the user is prompted and the search dialog opens, and this
        // request prints nothing.
        if (!printstatus()) {
            toast("请连接打印机");
            manager.showSearchDeviceDialog(getActivity());
        } else {
            showLoadingView(false);
            // The builder chain runs on the calling thread, so the loading view stays up until
            // startPrint returns.
            BluetoothPrintUtils.getInstance().setPrint(manager.getPrinter())
                    .calculateHeight(printBean, printMode)
                    .pageSetUp(printMode.getWidth(), printMode.getHeight())
                    .setPrintInfo(printBean, printMode)
                    .startPrint();
            hideLoadingView();
        }

    }

    @Override
    public void popReminderInfo(String msg) {
        // "继续" only closes the dialog, while "否" reports confirm code 2. Any dismissal clears
        // currentDialog.
        currentDialog = new AlertDialog.Builder(getActivity()).setMessage(msg)
                .setCancelable(false).setPositiveButton("继续", null)
                .setNegativeButton("否", ((dialog, which) -> mPresenter.onConfirmClick(2)))
                .setOnDismissListener(dialog -> currentDialog = null).create();
        // The dialog must be built before show, and it clears currentDialog itself when dismissed.
        currentDialog.show();
    }

    @Override
    public void onDestroy() {
        // The printer connection is released before the base teardown.
        manager.close();
        super.onDestroy();
    }
}
