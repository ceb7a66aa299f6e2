/*
 * Drives a packer registration screen in three steps: identify a packer through employee_query,
 * look up an order with owner_warehouse_by_order, then register it with
 * stockout_employee_register, either at once or after a package barcode is scanned, depending on a
 * per warehouse-owner setting. The fields name and orderNo record how far the flow has reached, so
 * onScanBarcode and onClick send each input to the next missing step. Settings fetched by
 * getSetting are cached in settingMap under a "warehouseId-ownerId" key, so later orders for the
 * same pair skip the request. Each registration attempt clears orderNo, and each success
 * increments the on-screen num counter.
 */
package com.telvodor.presenter.presenter.stockout;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IPackageRegisterPresenter;
import com.telvodor.wms.aninterface.view.IPackageRegisterView;
import com.telvodor.wms.base.bean.Employee;
import com.telvodor.wms.base.bean.PackageError;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PackageRegisterPresenter extends BasePresenter<IPackageRegisterView> implements IPackageRegisterPresenter {

    /**
     * Packer returned by searchPackager; null until a lookup succeeds and reset by initViews. Its
     * employee_id is sent with every registration.
     */
    private Employee name;
    /**
     * Text last reported through packNoChange; onScanBarcode treats an empty value the same as
     * having no packer.
     */
    private String mEmployee;
    /**
     * Order found by searchOrderInfo that is waiting to be registered; cleared after every
     * registration attempt, whether it succeeds or fails.
     */
    private String orderNo;
    /**
     * Sent as "1" or "0" in the registration request; only setCheck with which 2 changes it.
     */
    private boolean check = false;
    /**
     * Successful registrations since the presenter was created or since the last ALLNUM_BUTTON
     * reset.
     */
    private int num = 0;
    /**
     * Whether the current warehouse-owner pair needs a package barcode before an order is
     * registered.
     */
    private boolean scanPackage = false;
    /**
     * Cache of the scan-package setting, keyed "warehouseId-ownerId"; a missing key means it has
     * not been fetched yet.
     */
    private Map<String,Boolean> settingMap = new HashMap<>();

    public PackageRegisterPresenter(IPackageRegisterView view) {
        super(view);
    }

    @Override
    public void init() {
        boolean visCover = mCache.getBoolean("Lbl", false);
        boolean visReset = mCache.getBoolean("Lbn", false);
        boolean visAllnum = mCache.getBoolean("Lbo", false);
        mView.setVisable(6, visReset);
        mView.setVisable(7, visAllnum);
        mView.setVisable(3, visCover);
        mView.showLoadingView(false);
        // Type 1 makes getSetting look up the packer stored under the cached key once the settings
        // arrive.
        getSetting(mWarehouse.getwarehouseId(),mOwner.getownerId(),1);
    }

    /**
     * Type 1 follows settings with a packer lookup; any other type continues the order that
     * searchOrderInfo stored in orderNo. On failure only a toast is shown and neither follow-up
     * runs.
     */
    private void getSetting(String warehouseId,String ownerId,int type){
        mApi.sys_setting_get(warehouseId,ownerId,"package_register")
                .fail( error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
            mView.hideLoadingView();
            if (result != null && result.size() != 0) {
                for (SysSetting sysSetting : result){
                    if ("packager_register_scan_pack".equals(sysSetting.key)){
                        // Example: warehouse "W1" and owner "O2" give "W1-O2", the same key
                        // searchOrderInfo builds.
                        String hashCode = warehouseId + "-" + ownerId;
                        scanPackage = sysSetting.shouldDo();
                        settingMap.put(hashCode,scanPackage);
                    }
                }
            }
            // If the result has no matching key, scanPackage keeps its previous value and nothing
            // is cached, so the next order for that pair fetches the settings again.
            if (type == 1){
                searchPackager(mCache.getString("Lbp",""));
            }else{
                if (!scanPackage){
                    registerPackager(orderNo,"");
                }else{
                    mView.setMessage("请扫描包装条码",false);
                    mView.setText(10,"");
                }

            }
        });
    }

    @Override
    public void onClick(int which, String message) {
        switch (which) {
            case PACKGER_QUERY: // 登记打包员
                if (TextUtils.empty(message)) {
                    mView.playSound(1);
                    mView.setMessage("请扫描或输入打包员", false);
                } else {
                    searchPackager(message);
                }
                break;
            case ORDER_QUERY: // 登记订单号
                if (name == null) {
                    mView.playSound(1);
                    mView.setMessage("请扫描或输入打包员", false);
                } else {
                    if (TextUtils.empty(message)){
                        mView.playSound(1);
                        mView.setMessage("请扫描或输入单号", false);
                        break;
                    }
                    searchOrderInfo(message);
                }
                break;
            case RESET_BUTTON:
                // Clears only the packer and the text fields; orderNo and num keep their values.
                initViews();
                break;
            case ALLNUM_BUTTON:
                num = 0;
                mView.setText(4,"已完成0单");
                break;
            case PACKAGE_QUERY:
                if (name == null) {
                    mView.playSound(1);
                    mView.setMessage("请扫描或输入打包员", false);
                } else {
                    // The checks run in the order packer, pending order, barcode, and only the
                    // first missing item is reported.
                    if (TextUtils.empty(orderNo)) {
                        mView.playSound(1);
                        mView.setMessage("请扫描或输入单号", false);
                        break;
                    }
                    if (TextUtils.empty(message)){
                        mView.playSound(1);
                        mView.setMessage("请扫描或输入包装条码", false);
                        break;
                    }
                    registerPackager(orderNo, message);
                }
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 6:
                mView.endSelf();
        }
    }

    private void initViews() {
        name = null;
        mView.setText(1, "");
        mView.setText(0,"");
        mView.setText(10,"");
        mView.setMessage("", true);
    }

    /*
   登记包装号
    */
    private void registerPackager(String orderNo, String packageNo) {
        mView.showLoadingView(false);
        // Callers reach this only after name is set. The empty string turns the numeric
        // employee_id into a String.
        mApi.stockout_employee_register("" + name.employee_id, orderNo, "0", check ? "1" : "0", packageNo, "0")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.playSound(1);
                    mView.setMessage(error.message, false);
                    // Clearing the pending order means the next scan starts a new order lookup
                    // rather than another package barcode.
                    this.orderNo = "";
                    mView.setText(1, "");
                    mView.setText(10,"");
                }).done(result -> {
            mView.hideLoadingView();
            this.orderNo = "";
            mView.setText(1, "");
            mView.setText(10,"");
            // A non-empty result lists problem orders; a null or empty result is treated as
            // success.
            if (result!= null && result.size() != 0){
                mView.playSound(1);
                ArrayList<Integer> statusList = new ArrayList<>();
                String tosatMessage = "";
                String error = "";
                for (PackageError packageError : result){
                    // Status 5 adds the cancelled phrase and 95 the shipped phrase, each at most
                    // once however many orders carry it.
                    if (packageError.status == 5 || packageError.status == 95){
                        if (!statusList.contains(packageError.status)){
                            statusList.add(packageError.status);
                            tosatMessage = tosatMessage + (packageError.status == 5 ? "订单已取消," : "订单已发货,");
                        }
                    }
                    if (!TextUtils.empty(packageError.message)){
                        error = error + packageError.message + "\n";
                    }
                }
                // Fallback text when none of the returned entries had a message.
                if (TextUtils.empty(error)){
                    error = "订单不存在";
                }
                // The success count is read from the first entry only.
                mView.setMessage("成功登记订单个数:" + result.get(0).count + "  \n错误订单:" + error + "\n请拦截下来，避免多发",false);
                mView.showErrorMessageDialog("错误订单:" + error + "\n请拦截下来，避免多发");
                if (!TextUtils.empty(tosatMessage)){
                    // Drops the trailing comma left after the last phrase.
                    mView.toast(tosatMessage.substring(0,tosatMessage.length() - 1));
                }
                return;
            }
            DCDBHelper.getInstants(mView.getAppContext()).addOp("112");
            mView.playSound(0);
            // orderNo here is the parameter, so the number still shows even though the field was
            // cleared above.
            mView.setMessage("成功登记:" + orderNo, true);
            num++;
            mView.setText(4,"已完成" + num + "单");
        });
    }

    /*
    根据打包员输入的编号查询打包员的信息
     */
    private void searchPackager(String message) {
        mApi.employee_query(message, "").fail(error -> {
            mView.hideLoadingView();
            mView.playSound(1);
            mView.setMessage(error.message, false);
            mView.setText(0, "");
        }).done(result -> {
            mView.hideLoadingView();
            if (result == null || result.size() == 0) {
                mView.playSound(1);
                mView.setMessage("打包员不存在", false);
                mView.setText(0, "");
                return;
            }
            mView.setMessage("", true);
            // When several employees match, the first one is used.
            name = result.get(0);
            mView.toastsound(result.get(0).shortname + "登记成功");
            mView.setText(0, name.employee_no);
            mView.setText(1,"");
        });
    }

    @Override
    public void onScanBarcode(String scanBarcode) {
        // Until both the packer text and a looked-up packer exist, any barcode is treated as a
        // packer code.
        if (TextUtils.empty(mEmployee) || name == null) {//如果编号为空,或者名字为空
            if (TextUtils.empty(scanBarcode)) {
                mView.playSound(1);
                mView.setMessage("请扫描或输入打包员", false);
            } else {
                mView.setText(0, scanBarcode);
                searchPackager(scanBarcode);//先搜索打包员
            }
        } else {
            // With a packer set, an empty orderNo means the barcode is an order number; otherwise
            // it is the package barcode for the pending order.
            if (TextUtils.empty(orderNo)){
                //打包员已经登记,则登记订单
                if (TextUtils.empty(scanBarcode)) {
                    mView.playSound(1);
                    mView.setMessage("请扫描或输入单号", false);
                } else {
                    searchOrderInfo(scanBarcode);
                }
            }else{
                if (TextUtils.empty(scanBarcode)) {
                    mView.playSound(1);
                    mView.setMessage("请扫描或输入包装条码", false);
                } else {
                    registerPackager(orderNo, scanBarcode);
                }
            }
        }
    }

    /**
     * 搜索单据信息
     */
    private void searchOrderInfo(String searchCode) {
        mView.showLoadingView(false);
        mApi.owner_warehouse_by_order(searchCode, "1").fail(error -> {
            mView.hideLoadingView();
            mView.setMessage(error.message, false);
            mView.playSound(1);
        }).done(result -> {
            if (result == null || result.size() == 0){
                mView.hideLoadingView();
                mView.toast("订单不存在");
                return;
            }
            // Stored before the settings check so that the getSetting type 2 path can register
            // this order.
            orderNo = searchCode;
            mView.setText(1, searchCode);
            String hashcode = result.get(0).getWarehouseId() + "-" + result.get(0).getownerId();
            Boolean bool = settingMap.get(hashcode);
            // Not cached yet: getSetting fetches the settings and finishes the step, and the
            // loading view stays up until its callback hides it.
            if (bool == null){
                getSetting(result.get(0).getWarehouseId(), result.get(0).getownerId(), 2);
            }else{
                mView.hideLoadingView();
                scanPackage = bool;
                if (!scanPackage){
                    registerPackager(searchCode,"");
                }else{
                    mView.setMessage("请扫描包装条码",false);
                    mView.setText(10,"");
                }
            }
        });
    }

    @Override
    public void setCheck(int which, boolean isChecked) {
        switch (which) {
            case 2:
                check = isChecked;
                break;
        }
    }

    @Override
    public void packNoChange(String message) {
        // Only this callback updates mEmployee, which onScanBarcode checks.
        mEmployee = message;
    }

    @Override
    public void backhome() {
        // onConfirmClick handles confirm id 6 by closing the screen.
        mView.popConfirmDialog(6, "是否退出打包登记");
    }
}
