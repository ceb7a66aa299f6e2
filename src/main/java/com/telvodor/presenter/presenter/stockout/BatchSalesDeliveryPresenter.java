/*
 * Checks the boxes of one logistics order before outbound delivery. The first scan, taken while
 * logisticsNo is empty, is looked up as a logistics number and loads that order's packing lists.
 * Each later scan marks one matching box as checked. When every box is checked, the collected
 * stockout ids are submitted and the screen resets. Reset, exit and resubmit all go through
 * confirm dialogs, whose ids onConfirmClick maps back to actions.
 */
package com.telvodor.presenter.presenter.stockout;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IBatchSalesDeliveryPresenter;
import com.telvodor.wms.aninterface.view.IBatchSalesDeliveryView;
import com.telvodor.wms.base.bean.PackageBean;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class BatchSalesDeliveryPresenter extends BasePresenter<IBatchSalesDeliveryView> implements IBatchSalesDeliveryPresenter {

    /**
     * Acts as the mode switch for onScanBarcode: it stays empty until a lookup returns packages,
     * and initData empties it again.
     */
    private String logisticsNo;//物流单号
    private int examineNum = 0;//已校验量
    //是否已发货
    private int mIsConsign = 0;
    //订单类型（销售出库/JIT出库） 0：为销售出库，1为JIT出库
    private int mOrderTypeIndex = 0;
    //物流单装箱单集合
    private List<PackageBean> mPackageList = new ArrayList<>();
    //订单类型
    private List<String> mOrderTypeList = new ArrayList<>();

    /**
     * Filled from every package of the loaded order; the set drops repeats, so each stockout id is
     * sent once on submit.
     */
    private HashSet<String> mStockoutIdSet = new HashSet<>();

    public BatchSalesDeliveryPresenter(IBatchSalesDeliveryView view) {
        super(view);
    }

    @Override
    public void init() {
        mOrderTypeList.clear();
        mOrderTypeList.add("销售出库单");
        mOrderTypeList.add("JIT出库单");
        // The order type chosen last time is restored from cache key "Lge"; the index is sent as
        // the string "0" or "1" to both API calls.
        mOrderTypeIndex = mCache.getInt("Lge", 0);
        mView.initSpinnerValue(mOrderTypeList, mOrderTypeIndex);
        mView.initListViewValue(mPackageList);
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case TV_RESET:
                mView.popConfirmDialog(0, "是否重置重新扫描物流单");
                break;
            case BTN_SEARCH:
                if (TextUtils.empty(data)) {
                    mView.toast("单号不能为空");
                } else {
                    onScanBarcode(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        // Selection id 3 is the order-type spinner; the choice is saved to the cache so init can
        // restore it next time.
        if (3 == which) {
            mOrderTypeIndex = position;
            mCache.putInt("Lge", position);
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            // Dialog ids: 0 is the reset raised from TV_RESET, 1 is the exit raised by backhome, 2
            // is the resubmit offered after a failed submit.
            case 0:
                initData();
                break;
            case 1:
                mView.endSelf();
                break;
            case 2:
                logisticsExamine();
                break;

            default:
                break;
        }
    }

    /**
     * Returns to the scan-logistics-number state; mIsConsign and mOrderTypeIndex are left
     * unchanged.
     */
    private void initData() {
        mView.showLoadingView();
        mPackageList.clear();//装箱单集合
        logisticsNo = "";
        examineNum = 0;
        mView.reFreshListView();
        mView.setRemindVisable(true);
        mView.hideLoadingView();
        mView.hideLogisticsName();
        mStockoutIdSet.clear();
    }

    @Override
    public void onScanBarcode(String barcode) {
        if (TextUtils.empty(logisticsNo)) {
            searchLogisticsNoInfo(barcode);
        } else {
            // A barcode matches a box by its custom box mark or its packing number, ignoring case;
            // only the first match is used.
            PackageBean packageBean = StreamSupport.stream(mPackageList)
                    .filter(goods -> barcode.equalsIgnoreCase(goods.pack_custom_no) ||
                            barcode.equalsIgnoreCase(goods.pack_no)
                    ).findFirst().orElse(null);
            if (packageBean == null) {
                mView.toast("箱唛号或装箱单号不在当前物流单内");
            } else {
                if (packageBean.check_finshed) {
                    mView.toast("此箱已扫过");
                } else {
                    packageBean.check_finshed = true;
                    examineNum++;
                    mView.setText(1, "已校验量:" + examineNum);
                    // 已校验的移到末尾，首项也已校验即全部校验完成
                    mPackageList.remove(packageBean);
                    mPackageList.add(packageBean);
                    mView.reFreshListView();
                    if (mPackageList.get(0).check_finshed) {
                        logisticsExamine();
                    }
                }
            }
        }
    }

    /**
     * 物流单校验
     */
    private void logisticsExamine() {
        mView.showLoadingView(false);
        // Each entry is a one-key map, so the payload becomes a JSON array of {"stockout_id": ...}
        // objects.
        List<Map> mapList = new ArrayList<>();
        for (String stockoutId : mStockoutIdSet) {
            Map<String, String> map = new HashMap<>(4);
            map.put("stockout_id", stockoutId);
            mapList.add(map);
        }
        mApi.stockout_pack_order_end(mWarehouse.getwarehouseId(), mOwner.getownerId(), "" + mOrderTypeIndex, toJson(mapList))
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.setSubmitVisible(true);
                    mView.playSound(1);
                    mView.toast(error.message);
                    mView.popConfirmDialog(2, "是否再次提交?");
                })
                .done(result -> {
                    mView.hideLoadingView();
                    mView.setSubmitVisible(false);
                    // Operation "118" is recorded through DCDBHelper before the reset.
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("118");
                    mView.playSound(0);
                    initData();
                });
    }

    /**
     * 校验物流单号
     *
     * @param code
     */
    private void searchLogisticsNoInfo(String code) {
        mView.showLoadingView(false);
        mApi.stockout_pack_order_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), code, "" + mOrderTypeIndex)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // logisticsNo stays empty here, so the next scan is again treated as a
                    // logistics number.
                    if (result == null || result.size() == 0) {
                        mView.toast("没有装箱单");
                    } else {
                        // The shipped flag comes from the first package only and is applied to all
                        // packages of the order.
                        mIsConsign = result.get(0).is_consign;
                        for (PackageBean pack : result) {
                            mStockoutIdSet.add(pack.stockout_id);
                            // For an order already shipped, every box starts as checked, so each
                            // scan reports it as already scanned and no submit follows.
                            pack.check_finshed = mIsConsign != 0;
                        }
                        mPackageList.addAll(result);
                        mView.setText(0, "校验总量:" + mPackageList.size());
                        if (mIsConsign == 0) {
                            mView.setText(1, "已校验量:" + examineNum);
                        } else {
                            mView.setText(1, "已校验量:" + mPackageList.size());
                            mView.toast("该订单已发货");
                        }
                        logisticsNo = code;
                        mView.setRemindVisable(false);
                        mView.reFreshListView();
                        mView.showLogisticsName(result);
                    }
                });
    }

    @Override
    public void backhome() {
        // An empty list means no order is loaded, so the screen closes without asking.
        if (mPackageList.size() == 0) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(1, "是否退出");
        }
    }
}
