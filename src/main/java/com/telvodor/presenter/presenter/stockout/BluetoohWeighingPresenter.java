/*
 * Runs a stock-out weighing screen. A scanned logistics number is looked up as a stock-out order
 * and checked against warehouse and owner permissions and the order's state. The order is then
 * weighed and the weight is sent to the server. Weights come from manual entry or from a Bluetooth
 * scale, whose ElectronicScales reader calls readWeight and has view updates posted through the
 * main-looper handler. Range and package settings are cached in map for each warehouse-owner pair,
 * while scanOnce, repeat and the examine flags keep whatever the last settings fetch set. After
 * each rejected or completed submission, refreshView clears the per-order scan state so the next
 * scan starts a new order.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.presenter.until.ElectronicScales;
import com.telvodor.wms.aninterface.function.Scale;
import com.telvodor.wms.aninterface.presenter.IBluetoohWeighingPresenter;
import com.telvodor.wms.aninterface.view.IBlutetoohWeighingView;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Scales;
import com.telvodor.wms.base.bean.StockoutOrder;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.bean.WeightSetting;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class BluetoohWeighingPresenter extends BasePresenter<IBlutetoohWeighingView> implements IBluetoohWeighingPresenter, ElectronicScales.ReadListener {
    private StockoutOrder stockoutOrder;
    private String logsiticsNo;
    private String packgeBarcode;
    /**
     * Counts submissions the server accepted; refreshView shows it as the completed-order count.
     */
    private int count = 0;
    /**
     * Setting flag: when false, the logistics number must be scanned a second time to confirm
     * before submitting. When true, submission follows the package scan or the timed auto-submit
     * in readWeight.
     */
    private boolean scanOnce = false;
    /**
     * Delay in seconds, measured from the firsttime stamp set in showInfo, before readWeight
     * submits by itself in scan-once mode.
     */
    private double time = 0;
    private boolean scanPackage = false;
    private boolean isOverLow = false;
    private boolean repeat = false;
    private boolean exameine = false;
    private boolean examBefWeight = false;
    /**
     * Loaded from the "Lau" cache flag in initValue; when false, a successful submission toasts
     * the weight instead of giving the configured success feedback.
     */
    private boolean isSucess = true;
    private double over = 0;
    private double low = 0.0;
    /**
     * Success feedback mode from settings: 2 toasts the logistics name, 0 plays sound 0, and any
     * other value plays sound 4.
     */
    private int mSoundSucees = 0;
    private double nowWeight = 0;
    private double lastWeight = 0;
    /**
     * Raw text of the manual weight field; it is parsed only when the scale is not connected, so a
     * bad value surfaces as a parse error at submit time.
     */
    private String manualNum = "0";
    private String specId = "";
    /**
     * Latest scale reading after readWeight divides the raw value by 1000.
     */
    private double readWeight = 0.0;
    /**
     * Start time in milliseconds of the scan-once auto-submit delay; 0 means no auto-submit is
     * pending. Every manual submit path sets it to 0 first so a pending timer cannot submit the
     * same order again.
     */
    private long firsttime = 0;
    /**
     * True only until the first init, which fetches settings before connecting the scale; later
     * inits only reconnect.
     */
    private boolean first = true;
    /**
     * Bound to the main looper because readWeight is a scale callback, and view updates and submit
     * must run on the UI thread.
     */
    Handler handler;

    /**
     * Passed to getSystem to choose what follows: INIT_VALUE continues with initValue and closes
     * the screen on failure, while SETTING_CHANGE continues with showInfo and only clears the
     * logistics number on failure.
     */
    private static final int INIT_VALUE = 0;
    private static final int SETTING_CHANGE = 1;

    /**
     * Keyed as warehouseId + "-" + ownerId, e.g. warehouse 3 and owner 7 give "3-7".
     */
    private Map<String, WeightSetting> map = new HashMap<>();
    /**
     * The warehouse-owner pair whose settings are currently applied; it starts from the base
     * presenter's current warehouse and owner and is switched in afterCheckOwner.
     */
    private int mWarehouseId = mWarehouse.warehouse_id;
    private int mOwnerId = mOwner.owner_id;

    public BluetoohWeighingPresenter(IBlutetoohWeighingView iBlutetoohWeighingView) {
        super(iBlutetoohWeighingView);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void init() {
        if (first) {
            first = false;
            getSystem(INIT_VALUE);
        } else {
            initValue();
        }
    }

    @Override
    public void onClick(int i, String s) {
        switch (i) {
            case SUBMIT:
                if (TextUtils.empty(manualNum)) {
                    mView.toast("重量不能为空");
                } else if (TextUtils.empty(logsiticsNo)) {
                    mView.toast("请扫描物流单号");
                } else if (scanPackage && TextUtils.empty(packgeBarcode)) {
                    mView.toast("请扫描包装条码");
                } else {
                    try {
                        firsttime = 0;
                        if (!mView.getIsConnnect()) {
                            double dou = Double.parseDouble(manualNum);
                            nowWeight = dou;
                            submit();
                        } else {
                            nowWeight = readWeight;
                            submit();
                        }
                    } catch (Exception e) {
                        mView.toast("重量输入错误");
                        mView.setText(6, "0");
                    }
                }
                break;
            case SETTING:
                mView.goFragment(8, new Bundle());
                break;
            // Clears scan state through refreshView, then blanks the text fields showing the
            // order; fields 4 and 7 are rewritten by refreshView itself.
            case REST:
                refreshView();
                mView.setText(0, "");
                mView.setText(1, "");
                mView.setText(2, "");
                mView.setText(3, "");
                mView.setText(5, "");
                break;
        }
    }

    @Override
    public void nowWeightChange(String s) {
        manualNum = s;
    }

    @Override
    public void saveBlutoohMac(String address) {
        // initValue reads this MAC back to restore the scale connection.
        mCache.putString("Las", address);
    }

    @Override
    public void onScanBarcode(String code) {
        if (!TextUtils.empty(code)) {
            if (TextUtils.empty(logsiticsNo)) {
                logsiticsNo = code;
                mView.setText(0, logsiticsNo);
                searchLogsitic();
            } else if (scanPackage && TextUtils.empty(packgeBarcode)) {
                packgeBarcode = code;
                searchPackage();
            } else if (!scanOnce) {
                if (code.equals(logsiticsNo)) {
                    try {
                        nowWeight = mView.getIsConnnect() ? readWeight : Double.parseDouble(manualNum);
                        firsttime = 0;
                        submit();
                    } catch (Exception e) {
                        mView.toast("重量输入错误");
                        mView.setText(6, "0");
                    }
                } else {
                    mView.toast("两次物流单号不一致");
                }
            } else if (scanOnce) {
                firsttime = 0;
                logsiticsNo = code;
                searchLogsitic();
            }
        }
    }

    /**
     * Looks up the barcode under the order's owner and accepts it only when exactly one item comes
     * back with goods_type 3. Otherwise packgeBarcode is cleared so the next scan is again read as
     * a package. In scan-once mode, an accepted package submits straight away with the current
     * weight.
     */
    private void searchPackage() {
        mView.showLoadingView(false);
        mApi.goods_info_query(stockoutOrder.getownerId(), packgeBarcode, "", "0").fail((error) -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            packgeBarcode = "";
        }).done((result) -> {
            mView.hideLoadingView();
            if (result == null || result.size() == 0 || result.size() > 1) {
                mView.toast("返回数据有误");
                packgeBarcode = "";
            } else {
                if (result.get(0).goods_type != 3) {
                    packgeBarcode = "";
                    mView.toast("此货品不是包装物");
                } else {
                    // specId is sent with the weight in submit and cleared by refreshView.
                    specId = result.get(0).spec_id;
                    mView.setText(2, packgeBarcode);
                    if (scanOnce) {
                        try {
                            firsttime = 0;
                            if (!mView.getIsConnnect()) {
                                double dou = Double.parseDouble(manualNum);
                                nowWeight = dou;
                                submit();
                            } else {
                                nowWeight = readWeight;
                                submit();
                            }
                        } catch (Exception e) {
                            mView.toast("重量输入错误");
                            mView.setText(6, "0");
                            packgeBarcode = "";
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts the lookup chain stockout_order_get, then checkWarehouse, then checkOwner, then
     * afterCheckOwner. The loading view stays up until one step ends the chain. Each failure
     * clears logsiticsNo so the next scan is treated as a new logistics number.
     */
    private void searchLogsitic() {
        firsttime = 0;
        mView.showLoadingView(false);
        mApi.stockout_order_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), logsiticsNo,
                "1").fail((error) -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            logsiticsNo = "";
        }).done((stockoutOrder) -> {
            if (stockoutOrder == null) {
                mView.toast("返回数据为空");
                logsiticsNo = "";
                mView.hideLoadingView();
            } else {
                checkWarehouse(stockoutOrder);
            }
        });
    }

    /**
     * Resolves the order's warehouse from the cache, falling back to a server reload when it is
     * not cached. It copies the warehouse number and name onto the order, which submit and
     * showInfo need later.
     */
    private void checkWarehouse(StockoutOrder stockoutOrder) {
        List<Warehouse> warehouseList = mCache.getWarehouses();
        Warehouse ware = StreamSupport.stream(warehouseList).filter(value -> value.warehouse_id == stockoutOrder.warehouse_id).findFirst().orElse(null);
        if (null == ware) {
            mApi.load_warehouse().fail((error) -> {
                mView.hideLoadingView();
                logsiticsNo = "";
                mView.toast(error.message);
            }).done((warehouses) -> {
                if (warehouses == null || warehouses.size() == 0) {
                    mView.hideLoadingView();
                    logsiticsNo = "";
                    mView.toast("没有仓库权限，请去客户端设置");
                } else {
                    Warehouse house = StreamSupport.stream(warehouses).filter(value -> value.warehouse_id == stockoutOrder.warehouse_id).findFirst().orElse(null);
                    if (null == house) {
                        mView.hideLoadingView();
                        logsiticsNo = "";
                        mView.toast("没有对应的仓库权限，请去客户端设置");
                    } else {
                        stockoutOrder.setOrderWarehouseNo(house.warehouse_no);
                        stockoutOrder.setOrderWarehouseName(house.name);
                        checkOwner(stockoutOrder);
                    }

                }
            });
        } else {
            stockoutOrder.setOrderWarehouseNo(ware.warehouse_no);
            stockoutOrder.setOrderWarehouseName(ware.name);
            checkOwner(stockoutOrder);
        }
    }

    /**
     * Same pattern as checkWarehouse for the owner, filling the owner number that submit sends.
     */
    private void checkOwner(StockoutOrder stockoutOrder) {
        List<Owner> ownerList = mCache.getOwners();
        Owner locakOwner = StreamSupport.stream(ownerList).filter(owner -> owner.owner_id == stockoutOrder.owner_id).findFirst().orElse(null);
        if (null == locakOwner) {
            mApi.goods_owner_query().fail((error) -> {
                mView.hideLoadingView();
                logsiticsNo = "";
                mView.toast(error.message);
            }).done((owners) -> {
                if (owners == null || owners.size() == 0) {
                    mView.hideLoadingView();
                    logsiticsNo = "";
                    mView.toast("没有货主权限，请去客户端设置");
                } else {
                    Owner netOwner = StreamSupport.stream(owners).filter(owner -> owner.owner_id == stockoutOrder.owner_id).findFirst().orElse(null);
                    if (null == netOwner) {
                        mView.hideLoadingView();
                        logsiticsNo = "";
                        mView.toast("没有对应的货主权限，请去客户端设置");
                    } else {
                        stockoutOrder.setOrderOwnerNo(netOwner.owner_no);
                        afterCheckOwner(stockoutOrder);
                    }
                }
            });
        } else {
            stockoutOrder.setOrderOwnerNo(locakOwner.owner_no);
            afterCheckOwner(stockoutOrder);
        }
    }

    /**
     * Rejects the order in this order: more than one trade, frozen, status 5, already weighed, and
     * examine required. For example, consign_status 3 has 3 & 2 = 2, so it is rejected as weighed
     * when repeat is off and pack_id is "0". Its 3 & 1 = 1 passes the examine check.
     */
    private void afterCheckOwner(StockoutOrder stockoutOrder) {
        this.stockoutOrder = stockoutOrder;
        if (this.stockoutOrder.trade_num > 1) {
            mView.toast("一个物流单号包含两条或以上订单记录 请扫描订单编号");
            logsiticsNo = "";
            mView.hideLoadingView();
        } else if (this.stockoutOrder.freeze_reason > 0) {
            mView.toast("订单已经冻结");
            logsiticsNo = "";
            mView.hideLoadingView();
        } else if (this.stockoutOrder.status == 5) {
            mView.toast("订单已取消");
            logsiticsNo = "";
            mView.hideLoadingView();
        } else if ((this.stockoutOrder.consign_status & 2) > 0 && !repeat && "0".equals(this.stockoutOrder.pack_id)) {
            mView.toast("订单已经称重");
            logsiticsNo = "";
            mView.hideLoadingView();
        } else if (examBefWeight && exameine && (this.stockoutOrder.consign_status & 1) == 0) {
            mView.toast("订单需要先验货");
            logsiticsNo = "";
            mView.hideLoadingView();
        } else if (mWarehouseId == stockoutOrder.warehouse_id && mOwnerId == stockoutOrder.owner_id
                && map.containsKey(mWarehouseId + "-" + mOwnerId)) {
            mView.hideLoadingView();
            showInfo();

        } else {
            // Weight settings are cached per warehouse/owner pair
            mOwnerId = stockoutOrder.owner_id;
            mWarehouseId = stockoutOrder.warehouse_id;
            String hashCode = mWarehouseId + "-" + mOwnerId;
            WeightSetting weightSetting = map.get(hashCode);
            // When the pair has no cached settings, getSystem fetches them for the new pair,
            // applies them and calls showInfo.
            if (weightSetting == null) {
                getSystem(SETTING_CHANGE);
            } else {
                mView.hideLoadingView();
                scanPackage = weightSetting.scanPackage;
                isOverLow = weightSetting.isOverLow;
                low = weightSetting.low;
                over = weightSetting.over;
                showInfo();
            }
        }
    }

    /**
     * Shows the order's logistics name and expected weight and clears the package and cost fields.
     * In scan-once mode without package scanning, it starts the auto-submit delay that readWeight
     * checks.
     */
    private void showInfo() {
        boolean[] shows = new boolean[]{true, false, true, false, false, false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + this.stockoutOrder.getOrderWarehouseName() + ")");
        if (scanOnce && !scanPackage) {
            firsttime = System.currentTimeMillis();
        }
        mView.setText(1, stockoutOrder.logistics_name);
        mView.setText(5, "" + stockoutOrder.calc_weight);
        mView.setText(2, "");
        mView.setText(3, "");
    }

    /**
     * Expects stockoutOrder to hold the looked-up order. With the range check on, for example,
     * calc_weight 1.5, over 0.2 and low 0.1 reject 1.8 (difference 0.3) and accept 1.45 (shortfall
     * 0.05). A difference exactly equal to a limit passes.
     */
    private void submit() {
        if (nowWeight < 0) {
            mView.toast("重量不能为负数");
            mView.playSound(1);
            refreshView();
        } else {
            if (isOverLow) {
                double value = nowWeight - stockoutOrder.calc_weight;
                if (value >= 0) {
                    if (value > over) {
                        mView.toast("重量超出上限");
                        mView.playSound(1);
                        refreshView();
                        return;
                    }
                } else {
                    value *= -1;
                    if (value > low) {
                        mView.toast("重量低于下限");
                        mView.playSound(1);
                        refreshView();
                        return;
                    }
                }
            }
            // Sends the order's warehouse and owner numbers, the package spec (empty when no
            // package was scanned) and the weight as a string.
            mView.showLoadingView(false);
            mApi.stockout_order_weight(stockoutOrder.getOrderWarehouseNO(), stockoutOrder.getOrderOwnerNO(),
                    stockoutOrder.stockout_id, specId, stockoutOrder.pack_id, nowWeight + "")
                    .fail((error) -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                        mView.playSound(1);
                        refreshView();
                    }).done((result) -> {
                mView.hideLoadingView();
                // Records the operation locally through DCDBHelper with code "107".
                DCDBHelper.getInstants(mView.getAppContext()).addOp("107");
                if (isSucess) {
                    if (mSoundSucees == 2) {
                        mView.toast(stockoutOrder.logistics_name);
                    } else {
                        mView.playSound(mSoundSucees == 0 ? 0 : 4);
                    }
                } else {
                    mView.toast(nowWeight + "");
                }
                // lastWeight is what refreshView shows in field 4 after this order's state is
                // cleared.
                lastWeight = nowWeight;
                mView.setText(3, result.post_cost);
                count++;

                refreshView();
            });
        }
    }

    /**
     * Clears per-order scan state but keeps stockoutOrder and firsttime. manualNum is reset only
     * while the scale is connected, so a typed weight carries over to the next order when working
     * without the scale.
     */
    private void refreshView() {
        specId = "";
        logsiticsNo = "";
        packgeBarcode = "";
        nowWeight = 0;
        if (mView.getIsConnnect()) {
            manualNum = "0";
        }
        mView.setText(4, lastWeight + "");
        mView.setText(7, "完成单数:" + count);
    }

    /**
     * Fetches the "weight" settings for the current mWarehouseId/mOwnerId pair. Scan, repeat,
     * examine and sound settings go straight into fields, while range and package settings go into
     * a new WeightSetting that is cached and applied. A key missing from the result leaves its
     * field at the previous value, or the WeightSetting default.
     */
    private void getSystem(final int type) {
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouseId + "", mOwnerId + "", "weight").fail((error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            if (type == INIT_VALUE) {
                mView.endSelf();
            } else {
                logsiticsNo = "";
            }
        })).done((result -> {
            mView.hideLoadingView();
            WeightSetting weightSetting = new WeightSetting();
            for (SysSetting sys : result) {
                switch (sys.key) {
                    case "stockout_scan_once_weight":
                        scanOnce = sys.shouldDo();
                        break;
                    case "stockout_scan_once_weight_time":
                        time = Double.parseDouble(sys.getValue());
                        break;
                    case "stockout_weight_repeat":
                        repeat = sys.shouldDo();
                        break;
                    case "stockout_examine_goods":
                        exameine = sys.shouldDo();
                        break;
                    case "stockout_examine_before_weight":
                        examBefWeight = sys.shouldDo();
                        break;
                    case "stockout_weight_success_voice":
                        mSoundSucees = Integer.parseInt(sys.value);
                        break;
                    case "stockout_alarm_weight_exceed_range":
                        weightSetting.isOverLow = sys.shouldDo();
                        break;
                    case "stockout_weight_low":
                        weightSetting.low = Double.parseDouble(sys.getValue());
                        break;
                    case "stockout_weight_over":
                        weightSetting.over = Double.parseDouble(sys.getValue());
                        break;
                    case "stockout_weight_package_barcode":
                        weightSetting.scanPackage = sys.shouldDo();
                        break;
                }
            }
            // Must use the same key format as afterCheckOwner so later orders for this pair find
            // the entry.
            String hashCode = mWarehouseId + "-" + mOwnerId;
            map.put(hashCode, weightSetting);
            scanPackage = weightSetting.scanPackage;
            isOverLow = weightSetting.isOverLow;
            low = weightSetting.low;
            over = weightSetting.over;
            if (type == SETTING_CHANGE) {
                showInfo();
            } else {
                initValue();
            }
        }));
    }

    /**
     * Loads the scale configuration cached under "Lat". If none exists, a default is built and
     * saved there so the settings screen can preselect it. The default pattern captures a sign and
     * a number followed by "kg" and CRLF. The scale's reader reports back through readWeight.
     */
    public void initValue() {
        isSucess = mCache.getBoolean("Lau", true);

        String scalesJson = mCache.getString("Lat", "");
        Scales scales;
        if (TextUtils.empty(scalesJson)) {
            scales = new Scales();
            scales.type = 10;
            scales.name = "坤宏";
            scales.capture_id = 2;
            scales.sign_id = 1;
            scales.pattern = "([\\+\\-])\\s*([\\d\\.]+)\\s*kg\\r\\n";
            scales.negative_val = "-";
            scales.ratio = 1000d;
            scales.reversed = 0;
            mCache.putString("Lat", toJson(scales));
        } else {
            scales = toObject(scalesJson, Scales.class);
        }
        Scale electronicScales = new ElectronicScales(scales);
        ((ElectronicScales) electronicScales).setReadListener(this);
        String mac = mCache.getString("Las", "");
        // While already connected, an empty MAC is passed instead of the stored one and the status
        // field shows the connection as established.
        if (mView.getIsConnnect()) {
            mac = "";
            mView.setText(9, "连接成功");
        }
        mView.restoreBluetoothDevice(electronicScales, mac);
    }

    @Override
    public void readWeight(double weight) {
        if (weight == 0) {
            readWeight = 0;
        } else {
            readWeight = weight / 1000.0;
        }
        // In scan-once mode, submit automatically once the configured delay has passed
        if (scanOnce && !scanPackage && firsttime != 0) {
            if ((System.currentTimeMillis() - firsttime) >= time * 1000) {
                nowWeight = readWeight;
                firsttime = 0;
                handler.post(() -> {
                    submit();
                });
            }
        }
        handler.post(() -> {
            mView.setText(6, readWeight + "");
        });
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }

}
