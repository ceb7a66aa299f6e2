/*
 * Runs the arrival-count screen. It collects form input and list, spinner and popup choices, and
 * passes each one to mPresenter as a numeric code, a position or raw text. The presenter then
 * calls back through the IArrivalInventoryView methods here (initGoodsListValue, initSpinnerValue,
 * setText, setVisible, setEnable and others) to fill and toggle the views. A BluetoothManager
 * created in initManager reports device events to onCallback and supplies the printer that
 * printBarcodeSet uses. The tag on tvNewTask holds a Boolean for whether the new-task form is
 * expanded. afterViews seeds that tag and tvNewTaskClick and btnSubmitClick unbox it, and connect,
 * print, restore and onDestroy use manager, so afterViews and initManager must run first.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.pda.print.bluetooh.BluetoothManager;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IArrivalInventoryPresenter;
import com.telvodor.wms.aninterface.view.IArrivalInventoryView;
import com.telvodor.wms.base.bean.ArrivalBean;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.log.Logger;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.adapter.ArrivalInventoryAdapter;
import com.telvodor.wms.ui.adapter.FilterAdapter;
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

@EFragment(R.layout.fragment_arrival_inventory)
public class ArrivalInventoryFragment extends BaseFragment<IArrivalInventoryPresenter>
    implements BluetoothManager.BluetoothCallback, IArrivalInventoryView {

  /**
   * Built on the first initGoodsListValue call only. reFreshGoodsList and the edit menu use it, so
   * they depend on that call having happened.
   */
  private ArrivalInventoryAdapter mAdapter;
  /**
   * Dropdown built by initSpinnerValue. tvSpinnerClick does nothing while it is null.
   */
  private PopupWindow typeSelectPopup;
  /**
   * Set by initManager with this fragment as its callback. Every later use expects it to be
   * non-null.
   */
  private BluetoothManager manager;

  @ViewById(R.id.tv_spinner)
  TextView tvSpinner;

  @ViewById(R.id.tv_newTask)
  TextView tvNewTask;

  @ViewById(R.id.ll_taskShow)
  LinearLayout llTaskShow;

  @ViewById(R.id.ll_newtaskLayout)
  LinearLayout llNewTaskLayout;

  @ViewById(R.id.et_logisticsConmpany)
  EditText etLogisticsCompany;

  @ViewById(R.id.et_logisticsNo)
  EditText etLogisticsNo;

  @ViewById(R.id.et_provider)
  EditText etProvider;

  @ViewById(R.id.et_phoneNo)
  EditText etPhoneNo;

  @ViewById(R.id.et_sendpeoplename)
  EditText etSendPeopleName;

  @ViewById(R.id.et_remark)
  EditText etRemark;

  @ViewById(R.id.rl_scanGoodsLayout)
  RelativeLayout rlScanGoodsLayout;

  @ViewById(R.id.et_goods_barcode)
  EditText etGoodsBarcode;

  @ViewById(R.id.lv_goodslist)
  ListView lvGoodsList;

  @ViewById(R.id.tv_goodscount)
  TextView tvGoodsCount;

  @ViewById(R.id.tv_goodsnum)
  TextView tvGoodsNum;

  @ViewById(R.id.sp_warehouse)
  Spinner spWarehouse;

  @ViewById(R.id.tv_connect)
  TextView tvConnect;

  @ViewById(R.id.template_type)
    Spinner templateType;

  @ViewById(R.id.et_printNum)
    EditText etPrintNum;

    @ViewById(R.id.et_netName)
    EditText etNetName;

    @ViewById(R.id.et_number)
    EditText etNumber;

    @ViewById(R.id.sp_order_type)
    Spinner spOrderType;

    @ViewById(R.id.actv_search)
    AutoCompleteTextView actvSearch;

  @Override
  public String getFragmentClassName(int fragmentNum) {
    // Slot 4 maps to the photo fragment's class, and every other slot falls back to the base class
    // mapping.
    if (fragmentNum == 4) {
      return PhotoGraphUpFragment_.class.getName();
    }
    return super.getFragmentClassName(fragmentNum);
  }

  @AfterViews
  void afterViews() {
    setActionBarTitle("到货清点");
    // The presenter starts loading only after every view is bound, so its callbacks into this view
    // can touch the views safely.
    mPresenter.init();

    // The tag must hold a Boolean before tvNewTaskClick or btnSubmitClick casts and unboxes it.
    // false means the form counts as collapsed.
    tvNewTask.setTag(false);
  }

  @AfterTextChange(R.id.et_printNum)
  void printNumTextChange() {
    // Fires after every edit, including one that clears the field, so the presenter can receive an
    // empty string.
    mPresenter.printNumChange(etPrintNum.getText().toString());
  }

  @Click(R.id.tv_spinner)
  void tvSpinnerClick() {
    // Skips when the popup has not been built yet or is already open, so repeated taps don't
    // reopen it.
    if (typeSelectPopup != null && !typeSelectPopup.isShowing()) {
      typeSelectPopup.showAsDropDown(tvSpinner, 0, 10);
    }
  }

  @Click(R.id.tv_newTask)
  void tvNewTaskClick() {
    // Flips the stored flag: false becomes true and true becomes false.
    final boolean visible = (boolean) tvNewTask.getTag() ? false : true;
    tvNewTask.setTag(visible);
    Logger.log("newTask");
    // Visibility and the arrow icon both follow the new flag. true shows the form with the up
    // arrow, and false hides it with the down arrow.
    llNewTaskLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    tvNewTask.setCompoundDrawablesWithIntrinsicBounds(null, null,
        getResources().getDrawable(visible ? R.mipmap.arrow_up_float : R.mipmap.arrow_down_float),
        null);
  }

  @Click(R.id.btn_submit)
  void btnSubmitClick() {
    Logger.log("submit");
    // Sends every form text in a fixed order, followed by the expansion flag. An empty field goes
    // through as an empty string.
    mPresenter.createOrder(etLogisticsCompany.getText().toString(),
        etLogisticsNo.getText().toString(),
        etProvider.getText().toString(),
        etPhoneNo.getText().toString(),
        etSendPeopleName.getText().toString(),
        etNumber.getText().toString(),
        etRemark.getText().toString(),
        etNetName.getText().toString(),
        (boolean) tvNewTask.getTag());
  }

  @Click(R.id.tv_submit)
  void tvSubmitClick() {
    // Taps only pass a numeric code for the presenter to interpret. The text argument is empty for
    // these buttons.
    mPresenter.onClick(1, "");
  }

  @Click(R.id.tv_finsh)
  void tvFinshClick() {
    mPresenter.onClick(4, "");
  }

  @Click(R.id.tv_print)
  void tvGoPrint() {
    mPresenter.onClick(9, "");
  }

  @Click(R.id.tv_connect)
  void connectClick() {
    manager.showSearchDeviceDialog(getActivity());
  }

  @Click(R.id.iv_show_list)
  void ivShowListClick() {
      actvSearch.showDropDown();
  }

  @ItemClick(R.id.lv_goodslist)
  void lvGoodsListItemClick(int position) {
    // List rows use the same code scheme and add the tapped row's position.
    mPresenter.onItemClick(2, position);
  }

  @ItemSelect(R.id.template_type)
  void itemSelect(boolean select, int position) {
    // When nothing is selected the listener passes position -1, and that value is forwarded
    // unchanged. The select flag is not used.
    mPresenter.onItemClick(10, position);
  }

  @ItemSelect(R.id.sp_warehouse)
  void spWarehouseItemSelect(boolean select, int position) {
    mPresenter.onItemClick(8, position);
  }

  @ItemSelect(R.id.sp_order_type)
  void spOrderTypeItemSelect(boolean select, int position) {
    mPresenter.onItemClick(11, position);
    // The search box is cleared on every order-type selection, after the presenter has been told
    // the new index.
    actvSearch.setText("");
  }

  @Override
  public void initManager(int tag) {
    // The tag is handed straight to BluetoothManager, and this fragment receives its callbacks.
    manager = new BluetoothManager(this, tag);
  }

  @Override
  public void initGoodsListValue(List<Goods> list, int showWhich) {
    // Only the first call builds the adapter and attaches it. A list passed in a later call is not
    // shown, and neither is a later showWhich.
    if (mAdapter == null) {
      mAdapter = new ArrivalInventoryAdapter(list);
      mAdapter.setShowWhich(showWhich);
      mAdapter.setEditAction("删除");
      // A quantity edit reaches the presenter as the new text only, and the row position is
      // dropped. The row button sends code 6 with its position.
      mAdapter.setNumberEditListener((position, s) -> {
        mPresenter.numChange(s);
      });
      mAdapter.setButtonListener((position, v) -> {
        mPresenter.onItemClick(6, position);
      });
      lvGoodsList.setAdapter(mAdapter);
    }
  }

  @Override
  public void initSpinnerValue(List<ArrivalBean> list) {
    // Shows the first entry as the current choice, so the list must hold at least one item.
    tvSpinner.setText(list.get(0).toString());
      ListView typeLv = new ListView(getActivity());
      ArrayAdapter testDataAdapter = new ArrayAdapter<ArrivalBean>(getActivity(),
          R.layout.popwindow_background, R.id.content, list);
      typeLv.setAdapter(testDataAdapter);

      // Picking a row updates the label, tells the presenter the index with code 3, then closes
      // the popup.
      typeLv.setOnItemClickListener((parent, view, position, id) -> {
        final String name = list.get(position).toString();
        tvSpinner.setText(name);
        mPresenter.onItemClick(3, position);
        typeSelectPopup.dismiss();
      });

      // The popup takes the label's width at the moment it is built and sizes its height to its
      // rows. true makes it focusable.
      typeSelectPopup = new PopupWindow(typeLv, tvSpinner.getWidth(),
          ViewGroup.LayoutParams.WRAP_CONTENT, true);

      // A colour resource serves as the popup's background drawable.
      Drawable dw = ContextCompat.getDrawable(getActivity(), R.color.gray);

      typeSelectPopup.setBackgroundDrawable(dw);

      // 设置弹出窗体可获取焦点，点击外部可关闭
      typeSelectPopup.setFocusable(true);
      typeSelectPopup.setOutsideTouchable(true);

      typeSelectPopup.setOnDismissListener(() -> {
        typeSelectPopup.dismiss();
      });
  }

  @Override
  public void initOrderTypeSpinner(List<String> list, int index) {
      // The index passed in becomes the spinner's initial selection.
      spOrderType
              .setAdapter(new ArrayAdapter<String>(getSelf(), R.layout.spinnercenter,
                      R.id.spinner_title, list));
      spOrderType.setSelection(index);
  }

    @Override
    public void initOrderListAutoTextView(List<Business> list) {
        // Fills the search box's suggestion dropdown from the business list. ivShowListClick opens
        // it on demand.
        FilterAdapter adapter = new FilterAdapter(getSelf());
        adapter.transforData(list);
        actvSearch.setAdapter(adapter);
    }

  @Override
  public void initWareHouseSpinnerValue(List<Warehouse> warehouses, int position) {
    spWarehouse
        .setAdapter(new ArrayAdapter<Warehouse>(getActivity(), R.layout.spinnercenter,
            R.id.spinner_title, warehouses));
    spWarehouse.setSelection(position);
  }

  @Override
  public void initSpinner(List<PrintSelect> objList, int number) {
    templateType.setAdapter(new ArrayAdapter<PrintSelect>(getActivity(), R.layout.spinnercenter,
        R.id.spinner_title, objList));
    templateType.setSelection(number);
  }

  @Override
  public void reFreshGoodsList() {
    mAdapter.notifyDataSetChanged();
  }

  /** 选择开启拍照操作 */
  @Override
  public void popDialogIsTakePicture() {
    // The dialog is kept in currentDialog while it is open. Each button hands a confirm code (7 or
    // 5) to the presenter, and dismissing the dialog clears the field.
    currentDialog = new AlertDialog.Builder(getActivity())
        .setMessage("是否前去拍照")
        .setPositiveButton("拍照", (dialog, which) -> mPresenter.onConfirmClick(7))
        .setNegativeButton("退出", (dialog, which) -> mPresenter.onConfirmClick(5))
        .setOnDismissListener(dialog -> currentDialog = null)
        .create();
    currentDialog.show();
  }

  @Override
  public void setText(int which, String value) {
    // The code picks which view gets the text. Codes 4, 6, 7, 8 and any other value change
    // nothing. Case 9 is the last case, so it needs no break.
    switch (which) {
      case 1:
        tvGoodsCount.setText(value);
        break;
      case 2:
        tvGoodsNum.setText(value);
        break;
      case 3:
        etGoodsBarcode.setText(value);
        break;
      case 5:
        etLogisticsNo.setText(value);
        break;
        case 9:
            actvSearch.setText(value);
    }
  }

    @Override
    public String getActvSearchText() {
        return actvSearch.getText().toString();
    }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    optionsMenu.findItem(R.id.action_edit).setVisible(true);
    // Shortens the owner name for the condensed title. A 14-character name shows its first 10
    // characters plus "...", while a name of 10 or fewer characters shows unchanged.
    optionsMenu.findItem(R.id.action_owner).setTitleCondensed(
        name.substring(0, name.length() > 10 ? 10 : name.length()) + (name.length() > 10 ? "..." : "")
    );
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_edit) {
      // The edit item toggles the adapter's edit mode and its own title, then redraws the rows so
      // they reflect the new mode.
      if (mAdapter.isEditMode()) {
        item.setTitle("编辑");
        mAdapter.setEditMode(false);
      } else {
        item.setTitle("完成");
        mAdapter.setEditMode(true);
      }
      mAdapter.notifyDataSetChanged();
    } else {
      // Other items go to the base class, but the method returns true for every item whatever the
      // base class does.
      super.onOptionsItemSelected(item);
    }
    return true;
  }

  @Override
  public void setVisible(int which, boolean show) {
    // Only code 0 is handled. The task panel and the scan panel are shown in turn, never both at
    // once.
    if (which == 0) {
      llTaskShow.setVisibility(show ? View.VISIBLE : View.GONE);
      rlScanGoodsLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void setEnable(int which, boolean able) {
    // Only code 9 is handled, and it enables or disables the search box.
    if (9 == which) {
      actvSearch.setEnabled(able);
    }
  }

  @Override
  public void restoreBluetoothDevice(String mac) {
    // Binds only when a non-empty saved address is supplied.
    if (!TextUtils.empty(mac)) {
      manager.bindDevice(mac);
    }
  }

  @Override public void onCallback(int callback, String value) {
    // Callback 7 carries device info for the presenter to save. Any other callback is shown as
    // status text, which is skipped once onDestroyView has nulled tvConnect.
    if (callback == 7) {
      mPresenter.saveCurrentDeviceInfo(value);
    } else {
      if (tvConnect != null) {
        tvConnect.setText(value);
      }
    }
  }

  @Override public boolean printstatus() {
    return manager.isConnect();
  }

  @Override
  public void printBarcodeSet(PrintMode printMode, PrintBean printBean, int printNum) {
    if (printstatus()) {
      // Prints on a background thread so the loop does not block the UI. Each copy rebuilds the
      // page from the same bean and mode. A printNum of 0 or less prints nothing but still hides
      // the loading view.
      new Thread(() -> {
        for (int i = 0; i < printNum; i++) {
          BluetoothPrintUtils.getInstance()
              .setPrint(manager.getPrinter())
              .calculateHeight(printBean, printMode)
              .pageSetUp(printMode.getWidth(), printMode.getHeight())
              .setPrintInfo(printBean, printMode)
              .startPrint();
        }
        hideLoadingView();
      }).start();
    } else {
      // Nothing prints without a connection. The user is told, loading stops and the device search
      // dialog opens.
      toast("请连接打印机");
      hideLoadingView();
      manager.showSearchDeviceDialog(getActivity());
    }
  }

  @Override
  public void onDestroy() {
    // Closes the Bluetooth manager before the base class teardown runs.
    manager.close();
    super.onDestroy();
  }
}
