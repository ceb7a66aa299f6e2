/*
 * Screen for creating salver labels: the user scans goods, enters a remark, picks a print template
 * and prints one label per code on a Bluetooth printer. Widget events become numeric codes for the
 * presenter: action 0 submits, 2 prints and 5 resets, item code 3 chooses a template and item code
 * 4 deletes a row. The presenter answers through the view methods, which fill the fields, the list
 * and the entry dialog. initManager must run before any Bluetooth use, because connectClick,
 * restoreBluetoothDevice, printstatus, printBarcodeSet and onDestroy all call the manager it
 * creates.
 */
package com.telvodor.wms.ui.fragment.query;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.pda.print.bluetooh.BluetoothManager;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.ISalverCreatePresenter;
import com.telvodor.wms.aninterface.view.ISalverCreateView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.adapter.SalverCreateAdapter;
import com.telvodor.wms.ui.dialog.SalverCreateDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.BluetoothPrintUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_salver_create)
public class SalverCreateFragment extends BaseFragment<ISalverCreatePresenter> implements ISalverCreateView
        , BluetoothManager.BluetoothCallback, SalverCreateDialog.onClickSubmit {


    @ViewById(R.id.ll_connect)
    LinearLayout llConnect;
    @ViewById(R.id.ll_modeType)
    LinearLayout llModeType;
    @ViewById(R.id.tv_connect)
    TextView tvConnect;
    @ViewById(R.id.template_type)
    Spinner templateType;
    @ViewById(R.id.et_barcode)
    EditText etBarcode;
    @ViewById(R.id.et_remark)
    EditText etRemark;
    @ViewById(R.id.lv_listView)
    ListView lvSnBoxListView;
    @ViewById(R.id.tv_message)
    TextView tvMessage;
    @ViewById(R.id.btn_print)
    Button btnPrint;
    @ViewById(R.id.ll_eachNum)
    LinearLayout llEachNum;
    @ViewById(R.id.tv_each_num)
    TextView tvEachNum;
    @ViewById(R.id.ll_show)
    LinearLayout llShow;
    @ViewById(R.id.tv_field1)
    TextView tvField1;
    @ViewById(R.id.tv_field2)
    TextView tvField2;
    @ViewById(R.id.tv_spec_no_title)
    TextView tvSpecNoTitle;
    @ViewById(R.id.tv_spec_no)
    TextView tvSpecNo;
    @ViewById(R.id.tv_good_name_title)
    TextView tvGoodNameTitle;
    @ViewById(R.id.tv_good_name)
    TextView tvGoodName;
    @ViewById(R.id.tv_short_name_title)
    TextView tvShortNameTitle;
    @ViewById(R.id.tv_short_name)
    TextView tvShortName;
    @ViewById(R.id.tv_good_no_title)
    TextView tvGoodNoTitle;
    @ViewById(R.id.tv_good_no)
    TextView tvGoodNo;
    @ViewById(R.id.tv_good_spec_name_title)
    TextView tvSpecNameTitle;
    @ViewById(R.id.tv_good_spec_name)
    TextView tvSpecName;
    @ViewById(R.id.tv_good_base_unit_title)
    TextView tvBaseUnitTitle;
    @ViewById(R.id.tv_good_base_unit)
    TextView tvBaseUnit;
    @ViewById(R.id.tv_good_barcode_title)
    TextView tvBarcodeTitle;
    @ViewById(R.id.tv_good_barcode)
    TextView tvBarcode;

    /**
     * Created only in initManager; every Bluetooth call in this class goes through it.
     */
    private BluetoothManager manager;
    /**
     * Set by initListValue; refreshList relies on it being set first.
     */
    private SalverCreateAdapter mSCAdapter;


    @AfterViews
    void afterViews() {
        setActionBarTitle("托盘码创建");
        // The connection row, the template row and the print button are shown unconditionally on
        // this screen before the presenter starts.
        llConnect.setVisibility(View.VISIBLE);
        llModeType.setVisibility(View.VISIBLE);
        btnPrint.setVisibility(View.VISIBLE);
        mPresenter.init();
    }

    @Override
    public void initManager(int type) {
        manager = new BluetoothManager(this, type);
    }

    @ItemSelect(R.id.template_type)
    void itemSelect(boolean select, int possion) {
        // The select flag is not passed on, so a nothing-selected event reaches the presenter as
        // item code 3 with position -1.
        mPresenter.onItemClick(3, possion);
    }

    @Click(R.id.tv_connect)
    void connectClick() {
        manager.showSearchDeviceDialog(getActivity());
    }

    @Click(R.id.btn_submit)
    void btnSubmitClick() {
        // Submit sends the remark text with action code 0; print and reset send codes 2 and 5 with
        // empty text.
        mPresenter.onClick(0, etRemark.getText().toString());
    }

    @Click(R.id.btn_print)
    void btnPrintClick() {
        mPresenter.onClick(2, "");
    }

    @Click(R.id.btn_reset)
    void btnResetClick() {
        mPresenter.onClick(5, "");
    }


    @Override
    public void initSpinner(List<PrintSelect> selects, int which) {
        // The plain ArrayAdapter shows each PrintSelect through its toString in spinner_title.
        // Selecting `which` can fire the item-select handler, which reports code 3 back to the
        // presenter.
        templateType.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinnercenter, R.id.spinner_title, selects));
        templateType.setSelection(which);
    }

    @Override
    public void initGoodValue(Goods good, int showwhich) {
        // A null good hides every title and value pair.
        if (good == null) {
            tvSpecNoTitle.setVisibility(View.GONE);
            tvSpecNo.setVisibility(View.GONE);
            tvGoodNameTitle.setVisibility(View.GONE);
            tvGoodName.setVisibility(View.GONE);
            tvShortNameTitle.setVisibility(View.GONE);
            tvShortName.setVisibility(View.GONE);
            tvGoodNoTitle.setVisibility(View.GONE);
            tvGoodNo.setVisibility(View.GONE);
            tvSpecNameTitle.setVisibility(View.GONE);
            tvSpecName.setVisibility(View.GONE);
            tvBaseUnitTitle.setVisibility(View.GONE);
            tvBaseUnit.setVisibility(View.GONE);
            tvBarcodeTitle.setVisibility(View.GONE);
            tvBarcode.setVisibility(View.GONE);
            tvGoodNameTitle.setVisibility(View.GONE);
            tvGoodName.setVisibility(View.GONE);
        } else {
            // A non-null good only turns pairs on; a pair hidden earlier stays hidden unless its
            // digit appears in showwhich.
            showGoodsinfoDetails(good, showwhich);
        }
    }

    /**
     * Reads showwhich one decimal digit at a time, from the lowest: 1 spec no, 2 goods name, 3
     * short name, 4 goods no, 5 spec name, 6 base unit, 7 barcode, and any other digit goods name.
     * For example, 142 shows goods name (2), then goods no (4), then spec no (1). A zero inside
     * the number, as in 102, also maps to goods name. A showwhich of 0 shows nothing, because the
     * loop never runs.
     */
    private void showGoodsinfoDetails(Goods good, int showwhich) {
        while (showwhich != 0) {
            switch (showwhich % 10) {
                case 1:
                    tvSpecNoTitle.setVisibility(View.VISIBLE);
                    tvSpecNo.setVisibility(View.VISIBLE);
                    tvSpecNo.setText(good.spec_no);
                    break;
                case 2:
                    tvGoodNameTitle.setVisibility(View.VISIBLE);
                    tvGoodName.setVisibility(View.VISIBLE);
                    tvGoodName.setText(good.goods_name);
                    break;
                case 3:
                    tvShortNameTitle.setVisibility(View.VISIBLE);
                    tvShortName.setVisibility(View.VISIBLE);
                    tvShortName.setText(good.short_name);
                    break;
                case 4:
                    tvGoodNoTitle.setVisibility(View.VISIBLE);
                    tvGoodNo.setVisibility(View.VISIBLE);
                    tvGoodNo.setText(good.goods_no);
                    break;
                case 5:
                    tvSpecNameTitle.setVisibility(View.VISIBLE);
                    tvSpecName.setVisibility(View.VISIBLE);
                    tvSpecName.setText(good.spec_name);
                    break;
                case 6:
                    tvBaseUnitTitle.setVisibility(View.VISIBLE);
                    tvBaseUnit.setVisibility(View.VISIBLE);
                    tvBaseUnit.setText(good.base_unit);
                    break;
                case 7:
                    tvBarcodeTitle.setVisibility(View.VISIBLE);
                    tvBarcode.setVisibility(View.VISIBLE);
                    tvBarcode.setText(good.barcode);
                    break;
                default:
                    tvGoodNameTitle.setVisibility(View.VISIBLE);
                    tvGoodName.setVisibility(View.VISIBLE);
                    tvGoodName.setText(good.goods_name);
                    break;
            }
            showwhich /= 10;
        }

    }

    @Override
    public void setText(int which, String message) {
        // Codes: 0 barcode, 1 remark, 2 message, 3 per-salver count, 4 and 5 the two display
        // fields; any other code is ignored.
        switch (which) {
            case 0:
                etBarcode.setText(message);
                break;
            case 1:
                etRemark.setText(message);
                break;
            case 2:
                tvMessage.setText(message);
                break;
            case 3:
                // The count row is hidden when the message is empty. The text is still set, so the
                // hidden view is emptied as well.
                llEachNum.setVisibility(TextUtils.empty(message) ? View.GONE : View.VISIBLE);
                tvEachNum.setText(message);
                break;
            case 4:
                // Code 4 text decides whether llShow is shown; code 5 sets its text without
                // touching visibility.
                llShow.setVisibility(TextUtils.empty(message) ? View.GONE : View.VISIBLE);
                tvField1.setText(message);
                break;
            case 5:
                tvField2.setText(message);
                break;
        }
    }

    @Override
    public void initListValue(List<Goods> goods, int whichGoods, boolean showBatch, boolean showEachNum) {
        // Each call builds a fresh adapter over the presenter's list. Delete taps return to the
        // presenter as item code 4 with the row position.
        mSCAdapter = new SalverCreateAdapter(goods);
        mSCAdapter.setType(whichGoods);
        mSCAdapter.setShowBatch(showBatch);
        mSCAdapter.setShowExpireDate(showEachNum);
        mSCAdapter.setmDelectListener(position -> mPresenter.onItemClick(4, position));
        lvSnBoxListView.setAdapter(mSCAdapter);
    }

    @Override
    public void refreshList() {
        mSCAdapter.notifyDataSetChanged();
    }

    @Override
    public void popUnSnGoodInfoDialog(Goods good, int showWhich, boolean showBatch, boolean showTime, boolean showEachNum) {
        // The dialog's submit reaches clickSubmit below through setmOnClickSubmit(this). The
        // quantity cap comes from good.salver_capacity.
        currentDialog = new SalverCreateDialog(getSelf(), screenWidth).setDate(good, showWhich)//显示商品详情
                .setNumTitle("货品总量")
                .setShowBatch(showBatch)
                .setShowExpireDate(showTime)
                .setMaxCapacity(good.salver_capacity)
                .setShowEachNum(showEachNum)
                .setmOnClickSubmit(this);
        currentDialog.show();
    }

    @Override
    public void restoreBluetoothDevice(String mac) {
        // An empty saved address skips binding, and the user then has to connect through the
        // search dialog.
        if (!TextUtils.empty(mac)) {
            manager.bindDevice(mac);
        }
    }


    @Override
    public void onCallback(int status, String msg) {
        if (status == 7) {//状态为7时返回的是打印机的地址，保存这个设备信息
            mac = msg;
            // The address is stored in mac and also passed to the presenter to be saved.
            mPresenter.saveCurrentDeviceInfo(msg);
        } else {
            tvConnect.setText(msg);   //展示蓝牙连接状态
        }
    }

    @Override
    public boolean printstatus() {
        //判断打印机是否连接
        return manager.isConnect();
    }

    String mac = "";

    @Override
    public void printBarcodeSet(final Goods good, final PrintMode mode, final List<String> code, final String operator) {
        // Nothing prints while the printer is disconnected: the loading view is closed and the
        // device search dialog opens so the user can connect and try again.
        if (!printstatus()) {
            toast("请连接打印机");        //打印机未连接
            hideLoadingView();
            manager.showSearchDeviceDialog(getActivity());    //显示蓝牙设备搜索对话框
        } else {
            // Printing runs on a new background thread, so the label loop does not block the UI
            // thread.
            new Thread(() -> {
                List<Goods> goodsList;
                double remainder;//最后拖盘的数量 (如果为0则说明总量能整除每板数量)

                // Splits good.num into salvers of each_salver_num each. With num 25 and 10 per
                // salver, count is 2 and remainder is 5. With num 20, the remainder is 0, so it
                // becomes 10 and the last label carries a full load. When each_salver_num is 0,
                // the whole total goes to the last label.
                if (good.each_salver_num != 0) {
                    double len = good.num / good.each_salver_num;
                    int count = (int)len;
                    remainder = good.num - good.each_salver_num * count;//最后一板的数量
                    if (remainder == 0) {//即最后一板的数量=每板数量
                        remainder = good.each_salver_num;
                    }
                } else {
                    remainder = good.num;
                }

                // The list holds the same good object, so the loop below overwrites good.num. The
                // remainder therefore has to be worked out first, as it is above.
                goodsList = new ArrayList<>();
                goodsList.add(good);

                for (int index = 0; index < code.size(); index++) {
                    // The timestamp is taken separately for each label.
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = sDateFormat.format(new Date());
                    // Every code except the last gets each_salver_num, and the last code gets the
                    // remainder. With three codes and the 25/10 example, the labels read 10, 10
                    // and 5.
                    goodsList.get(0).num = FloatToInt.FtoI((index == code.size() - 1) ? remainder : good.each_salver_num);
                    // The bean takes type 2, the time, the operator, this label's code, the
                    // one-item goods list and the quantity just set.
                    PrintBean bean = new PrintBean(2, date, operator, code.get(index), goodsList, (int) goodsList.get(0).num);

                    BluetoothPrintUtils.getInstance().setPrint(manager.getPrinter())
                            //行高设置和内容处理
                            .calculateHeight(bean, mode)
                            //页面初始化
                            .pageSetUp(mode.getWidth(), mode.getHeight())
                            //打印内容设置
                            .setPrintInfo(bean, mode)
                            //开始打印
                            .startPrint();
                }
                //关闭加载提示
                hideLoadingView();
                // Runs only after every code has been sent to the printer.
                mPresenter.clearPrintData();
            }).start();
        }
    }

    @Override
    public void onDestroy() {
        // The manager is closed before the base teardown; it must already exist from initManager.
        manager.close();
        super.onDestroy();
    }

    @Override
    public void clickSubmit(Goods good, String saver, String batch, String date, String number) {
        // Passes the fields entered in the dialog to the presenter unchanged.
        mPresenter.saveDialogInfo(good, saver,batch,date,number);
    }

    @Override
    public void toask(String message) {
        toast(message);
    }

}
