/*
 * Drives a batch goods-check screen for one pick list. A scanned or typed number loads the list,
 * and items that need no check start out complete and are moved to the end. Each later scan, row
 * click, quantity from the barcode lookup, or checkbox adds to an item's counted quantity. Once
 * every item is complete, the whole list is submitted, first asking for a weight if the
 * "pda_multi_examine_multi_weight" setting is on. A successful submit clears the screen, while
 * per-order errors are kept and cause the next scan to reload a pick list.
 */
package com.telvodor.presenter.presenter.stockout;

import android.view.View;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IBatchExaminePresenter;
import com.telvodor.wms.aninterface.view.IBatchExamineView;
import com.telvodor.wms.base.bean.Employee;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.StockoutOrder;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class BatchExaminePresenter extends BasePresenter<IBatchExamineView> implements IBatchExaminePresenter {
    /**
     * Set only by getSetting; it stays false if the setting key is absent. It decides whether
     * completing the list opens the weight dialog or submits at once.
     */
    private boolean isWeight = false;
    private PickListOrder pickListOrder;
    /**
     * Backs the list view shown to the user, so the view is refreshed after each in-place change.
     * Partly counted items are moved to the front and completed items to the end.
     */
    private List<Goods> mGoodsList = new ArrayList<>();
    private List<Goods> tmpGoodsList = new ArrayList<>();
    /**
     * A non-empty value means the last submit reported order errors; onScanBarcode then treats the
     * next barcode as a new pick list number.
     */
    private String exmaineErrorMessage;
    private Employee mEmployee;

    public BatchExaminePresenter(IBatchExamineView view) {
        super(view);
    }

    @Override
    public void init() {

        // The list is handed to the view once, so later changes must mutate mGoodsList in place
        // rather than replace it.
        mView.initListViewValue(mGoodsList, mShowWhich, mCache.getBoolean("Lff", false));
        getSetting();
    }

    /**
     * A failed query or an empty result clears both the packager field and mEmployee. batchExamine
     * then sends an empty employee id.
     */
    private void searchPackager(String packagerNumber) {
        mView.showLoadingView(false);
        mApi.employee_query(packagerNumber, "")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.playSound(1);
                    mView.setText(3, "");
                    mEmployee = null;
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result.isEmpty()) {
                        mView.playSound(1);
                        mView.setText(3, "");
                        mEmployee = null;
                        return;
                    }
                    mEmployee = result.get(0);
                    mView.toastsound(result.get(0).shortname + "登记成功");
                    mView.setText(3, mEmployee.employee_no);
                });
    }

    /**
     * 根据warehouseId, ownerId 和 type 查看多单验货是否需要称重
     */
    public void getSetting() {
        mView.showLoadingView(false);
        // Any failure or empty setting list closes the screen. Without the setting the screen
        // cannot know whether a weight is required.
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "sales_pick")
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null || result.size() == 0) {
                        mView.toast("获取系统配置失败");
                        mView.endSelf();
                        return;
                    }

                    // Keys are compared case-insensitively, and only the first match is used.
                    for (SysSetting sysSetting : result) {
                        if (sysSetting.key.equalsIgnoreCase("pda_multi_examine_multi_weight")) {
                            isWeight = sysSetting.shouldDo();
                            break;
                        }
                    }
                })
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                });
    }

    /**
     * Resets the screen after a successful submit so the next pick list can be loaded: the goods,
     * the order, the error text, the title field and the counters are cleared, and view item 1 is
     * hidden.
     */
    private void initDate() {
        mGoodsList.clear();
        pickListOrder = null;
        exmaineErrorMessage = "";
        mView.reFeshListView();
        mView.setText(2, "");
        mView.setVisable(1, View.GONE);
        mView.showNum("订单总数：" + 0, "错误单数：" + 0);
    }


    @Override
    public void onClick(int which, String string) {
        switch (which) {
            case TV_SEARCH_CLICK:
                if (TextUtils.empty(string)) {
                    mView.toast("请输入分拣单号");
                    return;
                }
                searchOrderInfo(string);
                break;
            case TV_MESSAGE_CLICK:
                if (TextUtils.empty(exmaineErrorMessage)) {
                    mView.toast("没有错误信息");
                } else {
                    mView.popShowErrorDialoig(exmaineErrorMessage);
                }
                break;
            case TV_PACKAGER:
                if (TextUtils.empty(string)) {
                    mEmployee = null;
                    mView.toast("请输入打包员");
                    return;
                }
                searchPackager(string);
                break;
        }
    }

    @Override
    public void onItemClick(int whitch, int position) {
        switch (whitch) {
            case 1:
                checkGoods(tmpGoodsList.get(position), 1);
                break;
        }
    }

    /**
     * Submits the whole pick list with the packager id (or an empty string) and the weight (an
     * empty string when weighing is off). An empty result counts as full success; otherwise each
     * returned StockoutOrder is one failed order whose error text is collected.
     */
    private void batchExamine(String weight) {
        mView.showLoadingView(false);
        mApi.stockout_sales_multi_examine(mWarehouse.getwarehouseId(),
                mOwner.getownerId(), pickListOrder.picklist_no,
                mEmployee == null ? "" : mEmployee.employee_id + "", weight)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    if (result == null || result.size() == 0) {
                        // Records operation "119" only on full success, before the screen is
                        // reset.
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("119");
                        mView.playSound(0);
                        initDate();
                        mView.hideLoadingView();
                    } else {
                        mView.playSound(1);
                        String errorMeaasge = "";
                        for (StockoutOrder stockoutOrder : result) {
                            errorMeaasge = errorMeaasge + stockoutOrder.error + "\n";
                        }
                        mView.showNum("订单总数：" + pickListOrder.orders_num, "错误单数：" + result.size());
                        exmaineErrorMessage = "";
                        if (!TextUtils.empty(errorMeaasge)) {
                            // The joined errors are kept in exmaineErrorMessage so that
                            // TV_MESSAGE_CLICK can show them again later. Keeping them also makes
                            // the next scan reload a pick list.
                            exmaineErrorMessage = exmaineErrorMessage + "验货错误信息：\n" + errorMeaasge;
                        }
                        mView.popShowErrorDialoig(exmaineErrorMessage);
                        mView.hideLoadingView();
                    }
                });
    }

    /**
     * Loads a pick list and prepares its goods. Counters are zeroed; items marked
     * is_not_need_examine get pd_num equal to num and are marked complete. Any item with
     * is_sn_enable aborts the load before the previous order's state is replaced.
     */
    private void searchOrderInfo(String orderNo) {
        mView.showLoadingView(false);
        mApi.stockout_sales_multi_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), orderNo)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null) {
                        mView.toast("没获取到分拣单信息");
                        return;
                    }

                    int num = 0;
                    List<Goods> tmp = new ArrayList<>();
                    for (Goods goods : result.goods_detail) {
                        goods.ishave = 0;
                        goods.check_finshed = 0;
                        goods.pd_num = 0;
                        if (goods.is_not_need_examine == 1) {
                            goods.pd_num = goods.num;
                            goods.check_finshed = 1;
                            tmp.add(goods);
                            num++;
                        }

                        if (goods.is_sn_enable == 1) {
                            //强SN货品不支持此方式验货
                            mView.toast("强SN货品不能用此功能验货");
                            return;
                        }
                    }

                    // The order is stored before the all-complete check below because batchExamine
                    // reads pickListOrder.picklist_no.
                    pickListOrder = result;
                    exmaineErrorMessage = "";
                    mGoodsList.clear();
                    mGoodsList.addAll(pickListOrder.goods_detail);
                    // If every item was pre-completed (for example 3 of 3), nothing remains to
                    // scan, so the list is submitted or weighed at once.
                    if (num == mGoodsList.size()) {
                        mView.toast("订单中货品不需要验货，直接提交");

                        if (isWeight) {
                            mView.popWeightDialog();
                        } else {
                            batchExamine("");
                        }
                    }
                    // Moving each pre-completed item to the end keeps the items still to be
                    // scanned at the top of the list.
                    for (Goods goods1 : tmp) {
                        mGoodsList.remove(goods1);
                        mGoodsList.add(goods1);
                    }
                    mView.reFeshListView();
                    mView.setText(2, orderNo);
                    mView.setVisable(1, View.VISIBLE);
                    mView.showNum("订单总数：" + result.orders_num, "错误单数：0");
                });
    }

    @Override
    public void receiveWeight(String weight) {
        try {
            float w = Float.parseFloat(weight);
            if (w > 0) {
                batchExamine(weight);
            } else {
                mView.toast("重量不能为0");
                mView.popWeightDialog();
            }
        } catch (Exception e) {
            mView.toast("输入重量不合法");
            mView.popWeightDialog();
        }
    }



    @Override
    public void onScanBarcode(String barcode) {
        if (pickListOrder == null || !TextUtils.empty(exmaineErrorMessage)) {
            //单据为空或者错误信息不为空
            //重新加载单据
            searchOrderInfo(barcode);
        } else {
            Goods mGoods = searchLocalList(barcode);
            if (mGoods == null) {
                //未找到
                scanBarcodeInfo(mOwner.getownerId(), barcode);
            } else {
                checkGoods(mGoods, 1);
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int type, String barcode) {
        // The quantity added is the goods_num carried by the looked-up goods, not 1.
        checkGoods(goods, goods.goods_num);
    }


    /**
     * 验货，先校验出是否在list中
     */
    private void checkGoods(Goods mgoods, double num) {
        if (mgoods.is_not_need_examine == 1) {
            mView.toast("此货品不需要验货");
            return;
        }

        Goods mGoods = null;
        int realnum = 0;
        for (Goods goods : mGoodsList) {
            if (goods.spec_no.equals(mgoods.spec_no)) {
                // The loop keeps going after a match so that realnum counts completed items across
                // the whole list.
                if (goods.check_finshed == 1 || goods.pd_num + num > goods.num) {
                    mView.toast("货品数量过多");
                    return;
                }
                mGoods = goods;
            }
            if (goods.check_finshed == 1) {
                realnum++;
            }
        }

        if (mGoods != null) {
            mGoods.pd_num += num;
            // Exact equality decides completion. The check above already keeps pd_num from passing
            // num.
            if (mGoods.pd_num == mGoods.num) {
                mGoods.ishave = 0;
                mGoods.check_finshed = 1;
                realnum++;
                mGoodsList.remove(mGoods);
                mGoodsList.add(mGoods);
            } else {
                mGoods.ishave = 1;
                mGoodsList.remove(mGoods);
                mGoodsList.add(0, mGoods);
            }
            mView.reFeshListView();
            if (realnum == mGoodsList.size()) {
                if (isWeight) {
                    mView.popWeightDialog();
                } else {
                    batchExamine("");
                }

            }
        } else {
            mView.toast("货品错误，请扫描列表内的货品");
        }
    }

    private Goods searchLocalList(String barcode) {
        // Items with an empty barcode are skipped, and the first case-insensitive match wins.
        return StreamSupport.stream(mGoodsList)
                .filter(goods -> !TextUtils.empty(goods.barcode) && barcode.equalsIgnoreCase(goods.barcode))
                .findFirst()
                .orElse(null);
    }

    @Override
    public void checkChange(int position, boolean isChecked) {
        if (isChecked) {
            int realnum = 0;
            Goods goods = mGoodsList.get(position);
            if (goods.num != goods.pd_num) {
                goods.pd_num = goods.num;
                goods.check_finshed = 1;
                goods.ishave = 0;
                for (Goods goods1 : mGoodsList) {
                    if (goods1.check_finshed == 1) {
                        realnum++;
                    }
                }
                mGoodsList.remove(goods);
                mGoodsList.add(goods);
                mView.reFeshListView();
                if (realnum == mGoodsList.size()) {
                    if (isWeight) {
                        mView.popWeightDialog();
                    } else {
                        batchExamine("");
                    }
                }
            }
        }
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }
}
