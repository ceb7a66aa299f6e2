/*
 * Runs a handheld picking screen for one outbound order. Scanning a logistics number loads the
 * order, checks its warehouse and owner against cached or fetched lists, and fills mGoodsList with
 * pending lines sorted by pick_seq, followed by lines already picked. Later barcode or box scans
 * raise each line's pd_num. When a line reaches its num, updateCurrentGood records its down
 * quantity in mapList, may send it at once, and moves the line to the end, so the first entry is
 * always the current item. When the first entry is also finished, submission sends the recorded
 * quantities and then the order status, and clears all state for the next order.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.telvodor.presenter.presenter.base.BasePickingPresenter;
import com.telvodor.wms.aninterface.presenter.IPickingOneOrderPresenter;
import com.telvodor.wms.aninterface.view.IPickingOneOrderView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickingOneOrder;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;
import com.telvodor.wms.network.net.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class PickingOneOrderPresenter extends BasePickingPresenter<IPickingOneOrderView> implements IPickingOneOrderPresenter {

    /**
     * Scanned logistics number of the loaded order. While it is empty, the next scan is looked up
     * as a logistics number rather than as a goods barcode; it is set only in goOnSelect and
     * cleared after a successful status update.
     */
    private String logisticsNo;
    private PickingOneOrder pickingOneOrder;
    /**
     * Read from the cached "Lam" flag once settings arrive; decides whether view section 0 is
     * visible when an order is loaded.
     */
    private boolean skip = false;
    private Handler mHandler;
    /**
     * Line being picked, kept as the first entry of mGoodsList by searchOrderGoods and
     * refreshFirstGoods. It stays null until goOnSelect loads an order.
     */
    private Goods mCurrentGoods;
    /**
     * Order lines with unfinished ones first and finished ones (check_finshed 1) after; several
     * lines may share a spec_id at different positions.
     */
    private List<Goods> mGoodsList;
    /**
     * Lines skipped through dialog 0, each a copy holding only spec_id, position_id and num;
     * serialized and sent with the final status update.
     */
    private List<Goods> errList;
    /**
     * One down-quantity entry per line recorded by updateCurrentGood, sent again in full by the
     * submit path so entries that were never sent on their own still reach the server.
     */
    private List<Map> mapList;

    public PickingOneOrderPresenter(IPickingOneOrderView view) {
        super(view);
        // Handler on the main looper, so onCreateOptionsItem, posted from the settings callback,
        // runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mGoodsList = new ArrayList<>();
        errList = new ArrayList<>();
        mapList = new ArrayList<>();
        // The settings request starts at construction; until it returns, the scan and zone flags
        // keep their base-class values.
        getStemSetting();
    }

    @Override
    public void onClick(int which, String data) {
        // Each menu id either shows a toast or opens a confirmation dialog whose id (7 confirm, 0
        // skip, 1 submit) comes back through onConfirmClick.
        switch (which) {
            case MENU_SURE_SCAN:
                if (TextUtils.empty(logisticsNo)) {
                    mView.toast("请扫描物流单号");
                    return;
                }

                // logisticsNo and mCurrentGoods are set together in goOnSelect, so passing the
                // check above means a current line exists.
                if (mCurrentGoods.check_finshed == 1) {
                    mView.toast("订单已完成不能确认扫描");
                } else {
                    // Remark "1" marks a line skipped through dialog 0; such a line can no longer
                    // be confirmed or recounted.
                    if ("1".equals(mCurrentGoods.remark)) {
                        mView.toast("不能确认扫描");
                        return;
                    }

                    // With whole-case management on and repeated box codes off, lines in zone_type
                    // 3 may only be picked by scanning a box code, so manual confirmation is
                    // refused.
                    if (mBoxAllowRepeat == false && mWholeCaseScan == true && mCurrentGoods.zone_type == 3) {
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                    } else {
                        mView.popConfirmDialog(7, "是否确认扫描当前货品");
                    }
                }

                break;
            case SKIP:
                if ("1".equals(mCurrentGoods.remark)) {
                    mView.toast("此货品已标记");
                } else {
                    if (mCurrentGoods.check_finshed == 1) {
                        mView.toast("订单已完成");
                    } else {
                        mView.popConfirmDialog(0, "是否跳过当前货品");
                    }
                }

                break;
            case SUBMIT:
                // Submission needs every line finished. Skipped lines qualify too, because the
                // skip path ends in showNextGood, which marks the line finished.
                for (Goods goods : mGoodsList) {
                    if (goods.check_finshed != 1) {
                        mView.toast("还有货品没拣,请继续拣完");
                        return;
                    }
                }


                mView.popConfirmDialog(1, "是否提交，完成拣货？");


                break;
            default:
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        // Ids 7, 0, 1, 5 and 2 are the dialogs opened in this class; 8 and 9 repeat the
        // MENU_SURE_SCAN checks before changing the count or switching area.
        switch (which) {
            case 7:
                // Confirming sets the picked count to the full quantity. The toast truncates it to
                // int, for example num 3.0 shows "3" plus the base unit, or "3个".
                mCurrentGoods.pd_num = mCurrentGoods.num;
                int pdnum = (int) mCurrentGoods.pd_num;
                mView.toast(baseUnit ? pdnum + mCurrentGoods.getbaseunit() : pdnum + "个");

                updateCurrentGood(mCurrentGoods, true);
                break;
            case 0:
                // The skip record copies only three fields, so later changes to the current line
                // do not reach it. updateCurrentGood then still records any quantity picked before
                // the skip and finishes the line.
                Goods tmp_good = new Goods();
                tmp_good.spec_id = mCurrentGoods.spec_id;
                tmp_good.position_id = mCurrentGoods.position_id;
                tmp_good.num = mCurrentGoods.num;
                mCurrentGoods.remark = "1";
                errList.add(tmp_good);
                updateCurrentGood(mCurrentGoods, true);
                break;
            case 1:

                mView.showLoadingView(false);
                //反算商品下架数量
                List<Map> list = new ArrayList<>();
                // Copying mapList lets the submit request carry every recorded quantity while
                // leaving the shared list untouched.
                list.addAll(mapList);


                // When the current line is unfinished, each other unfinished, unskipped line is
                // added with its full num as the down quantity and the order's owner_id.
                if (mCurrentGoods.check_finshed != 1) {
                    for (int i = 0; i < mGoodsList.size(); i++) {
                        if (mGoodsList.get(i).check_finshed != 1 && !"1".equals(mGoodsList.get(i).remark)) {
                            Map<String, Object> tmp = new HashMap<>(4);
                            tmp.put("num", mGoodsList.get(i).num);
                            tmp.put("spec_id", mGoodsList.get(i).spec_id);
                            tmp.put("position_no", mGoodsList.get(i).position_no);
                            tmp.put("owner_id", pickingOneOrder.getownerId());
                            list.add(tmp);
                        }
                    }
                }


                // The skip list is serialized before the request, so the status update sends
                // errList as it was at submit time even though the callbacks run later.
                final String tmpErrList = JSON.toJSONString(errList);
                mApi.stockout_update_down_num(pickingOneOrder.getWarehouseId(), pickingOneOrder.getownerId(), pickingOneOrder.stockout_no, "1", "0", toJson(list))
                        .fail(error -> {
                            // Code 13 is reported and opens dialog 5, whose confirmation closes
                            // the screen. Code 3 is reported but the order status is still
                            // updated, keeping loading visible. Any other code stops with a toast.
                            if (error.code == 13) {
                                mView.hideLoadingView();
                                log("updateDownNum", error.message);
                                pushErrorInfo(error);
                                mView.popConfirmDialog(5, error.message, false);

                            } else if (error.code == 3) {
                                pushErrorInfo(error);
                                stockPickOneUpdateStatus(tmpErrList);
                            } else {
                                mView.hideLoadingView();

                                mView.toast(error.message);
                            }
                        })
                        .done(result -> {
                            // Only after the down quantities are accepted does the order move on
                            // to its status update.
                            stockPickOneUpdateStatus(tmpErrList);
                        });


                break;
            case 8:
                if (TextUtils.empty(logisticsNo)) {
                    mView.toast("请扫描物流单号");
                    return;
                }

                // Changing the count needs the same conditions as manual confirmation: a loaded
                // order and an unfinished, unskipped line outside box-only handling.
                if (mCurrentGoods.check_finshed == 1) {
                    mView.toast("订单已完成不能修改已拣数量");
                } else {
                    if ("1".equals(mCurrentGoods.remark)) {
                        mView.toast("不能修改已拣数量");
                        return;
                    }

                    if (mBoxAllowRepeat == false && mWholeCaseScan == true && mCurrentGoods.zone_type == 3) {
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                    } else {
                        mView.popChangeNum(mCurrentGoods.pd_num);
                    }
                }
                break;
            case 9:
                if (TextUtils.empty(logisticsNo)) {
                    mView.toast("请扫描物流单号");
                    return;
                }

                if (mCurrentGoods.check_finshed == 1) {
                    mView.toast("不能修改已拣数量");
                } else {

                    if ("1".equals(mCurrentGoods.remark)) {
                        mView.toast("不能修改已拣数量");
                        return;
                    }
                    // Switching area needs a loaded order and an unfinished, unskipped current
                    // line.
                    goodSwitchArea();
                }
                break;
            // Dialog 5 (server code 13) and dialog 2 (exit) both close the screen.
            case 5:
                mView.endSelf();

                break;
            case 2:

                mView.endSelf();

                break;
        }

    }

    /**
     * Asks the server for other positions holding the current spec and inserts them as new lines.
     * The request carries, per position_id, the summed num of this spec's lines plus the remaining
     * quantity. Each returned row is merged by position_no into a copy of the current line, and
     * the whole list is reordered around the current line.
     */
    private void goodSwitchArea() {
        mView.showLoadingView(false);
        // 汇总当前货品各货位的数量
        List<Map> list = new ArrayList<>();
        for (int index = 0; index < mGoodsList.size(); index++) {
            Goods item = mGoodsList.get(index);
            // Only lines of the current spec are totalled; the first line at a position_id creates
            // the entry and later ones add to it.
            if (item.spec_id.equals(mCurrentGoods.spec_id)) {
                Map<String, Object> map = new HashMap<>();
                map.put("num", item.num);
                map.put("position_id", item.position_id);
                map.put("stockout_id", pickingOneOrder.stockout_id);

                Map tmpMap = StreamSupport.stream(list).filter(map1 -> map1.get("position_id").equals(item.position_id)).findFirst().orElse(null);
                if (tmpMap == null) {
                    list.add(map);
                } else {
                    // A summed entry may hold an Integer or a double, so both are read as double.
                    // For example, rows of num 2 and 3 at the same position_id become one entry
                    // with num 5.
                    double num = (tmpMap.get("num") instanceof Integer) ? ((Integer) tmpMap.get("num")).doubleValue() : (double) tmpMap.get("num");
                    tmpMap.put("num", num + item.num);
                }
            }
        }

        // Remaining quantity, for example num 10 and pd_num 4 give 6, sent as "6.0" because a
        // double joined to "" keeps its decimal. The last argument is "2" for zone_type 3 and "3"
        // for any other zone.
        double num = mCurrentGoods.num - mCurrentGoods.pd_num;

        mApi.stock_pick_skip_tip(mWarehouse.getwarehouseId(), mOwner.getownerId(), mCurrentGoods.spec_id, mCurrentGoods.position_no, num + "", mCurrentGoods.num + "", toJson(list), mCurrentGoods.zone_type == 3 ? "2" : "3").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
        }).done(result -> {
            mView.hideLoadingView();
            List<Goods> itemlist = new ArrayList<>();
            for (ConnectPosition connectPosition : result) {
                // Rows sharing a position_no become one new line, for example rows of 2 and 3 give
                // one line with num 5; other fields come from a copy of the current line.
                Goods item = StreamSupport.stream(itemlist).filter(goods -> goods.position_no.equals(connectPosition.position_no)).findFirst().orElse(null);
                if (item == null) {
                    item = mCurrentGoods.copy();
                    item.num = connectPosition.num;
                    item.zone_type = connectPosition.zone_type;
                    item.position_no = connectPosition.position_no;
                    item.position_id = connectPosition.position_id;
                    item.pick_seq = connectPosition.pick_seq;
                    item.stock_num = connectPosition.stock_num;
                    itemlist.add(item);
                } else {
                    item.num += connectPosition.num;
                }
            }

            List<Goods> allGoodList = new ArrayList<>();
            allGoodList.addAll(mGoodsList);
            allGoodList.addAll(itemlist);
            // pick_seq is compared with compareTo, so every line, old or new, needs a non-null
            // pick_seq here.
            Collections.sort(allGoodList, (lsh, rsh) -> lsh.pick_seq.compareTo(rsh.pick_seq));

            mGoodsList.clear();
            itemlist.clear();

            // Walks forward from the current line, sending unfinished lines to mGoodsList and
            // finished ones to itemlist, then walks backwards over earlier lines. For example
            // sorted [A done, B, C current, D done, E] becomes [C, E, B, A, D].
            int index = allGoodList.indexOf(mCurrentGoods);

            for (int i = index; i < allGoodList.size(); i++) {
                Goods goods = allGoodList.get(i);
                if (goods.check_finshed == 1) {
                    itemlist.add(goods);
                } else {
                    mGoodsList.add(goods);
                }
            }
            for (int i = index - 1; i >= 0; i--) {
                Goods goods = allGoodList.get(i);
                if (goods.check_finshed == 1) {
                    itemlist.add(0, goods);
                } else {
                    mGoodsList.add(goods);
                }
            }

            mGoodsList.addAll(itemlist);

            mView.refresh();
            // The current line is then finished with its present pd_num, leaving the rest of its
            // quantity to the added lines.
            updateCurrentGood(mCurrentGoods, true);

        });
    }


    /**
     * Last step of submission: sends the order status with the skip list. On success it logs
     * operation "102" locally, clears the lists and logisticsNo so the next scan loads a new
     * order, and resets the view to the empty list.
     */
    private void stockPickOneUpdateStatus(String tmpErr) {
        mApi.stock_pick_one_update_status(pickingOneOrder.getWarehouseId(), pickingOneOrder.getownerId(), logisticsNo, "0", tmpErr)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("102");
                    errList.clear();
                    mGoodsList.clear();
                    mapList.clear();
                    logisticsNo = null;
                    mView.initVlaue(mGoodsList, mShowWhich, mCache.getBoolean("Lde", true));
                    mView.showVisable(2, false);
                    mView.showVisable(0, false);
                    mView.showVisable(1, true);

                });
    }

    private void getStemSetting() {
        mView.showLoadingView();

        // Requests the "sales_pick,quick_up" settings. Each known key sets one flag through
        // shouldDo; unknown keys are ignored, and keys missing from the result keep their previous
        // values.
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "sales_pick,quick_up")
                .fail(error -> {
                    mView.toast(error.message);
                    mView.hideLoadingView();
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null || result.size() == 0) {
                        mView.toast("获取系统配置失败");
                        return;
                    }

                    for (SysSetting sysSetting : result) {
                        switch (sysSetting.key) {
                            case "pda_pick_scan_goods_once":
                                scanOnce = sysSetting.shouldDo();
                                break;
                            case "pda_pick_point_goods_base_unit":
                                baseUnit = sysSetting.shouldDo();
                                break;
                            case "pda_pick_skip_not_scan_barcode":
                                noBarcode = sysSetting.shouldDo();
                                break;
                            case "pda_stock_zone_whole_case_management":
                                mWholeCaseScan = sysSetting.shouldDo();
                                break;
                            case "boxcode_allow_repeat":
                                mBoxAllowRepeat = sysSetting.shouldDo();
                                break;
                            case "pda_sales_allow_change_zone_type":
                                mSwitchCargoArea = sysSetting.shouldDo();
                                break;
                        }
                    }
                    // Menu visibility depends on noBarcode and mSwitchCargoArea, so the menu is
                    // rebuilt on the UI thread once they are set.
                    mHandler.post(this::onCreateOptionsItem);
                    skip = mCache.getBoolean("Lam", false);
                });
    }

    @Override
    public void onScanBarcode(String barcode) {
        // Empty scans are ignored outright.
        if (TextUtils.empty(barcode)) {
            return;
        }
        if (TextUtils.empty(logisticsNo)) {
            searchLogisticsNo(barcode);
        } else {
            // Finished lines are kept at the end, so a finished first line means the whole order
            // is picked and goods scans are no longer taken.
            if (mGoodsList.get(0).check_finshed == 0) {
                searchOrderGoodsByBarcode(barcode);
            }
        }
    }

    private void searchOrderGoodsByBarcode(String barcode) {
        // Barcodes match case-insensitively, and lines with no barcode never match.
        List<Goods> sutireList = StreamSupport.stream(mGoodsList)
                .filter(goods -> !TextUtils.empty(goods.barcode) && goods.barcode.equalsIgnoreCase(barcode)).collect(Collectors.toList());

        if (sutireList == null || sutireList.size() == 0) {
            // With no matching line, the barcode goes to the base-class lookup scanBarcodeInfo
            // along with the order's owner.
            scanBarcodeInfo(pickingOneOrder.getownerId(), barcode);
            return;
        }
        // Picks the first matching line with quantity left. The 0.00001 tolerance treats num 2.0
        // with pd_num 1.999999 as done.
        Goods suit = StreamSupport.stream(sutireList).filter(goods -> goods.num - goods.pd_num > 0.00001f).findFirst().orElse(null);
        if (suit == null) {
            mView.toast("此货品已拣完!");
            return;

        }
        if (mWholeCaseScan && !mBoxAllowRepeat && suit.zone_type == 3) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            return;
        }
        // A plain goods barcode adds one unit.
        searchOrderGoods(suit, 1);
    }

    @Override
    public void afterScanBarcodeManage(Goods good, int codeType, String barcode) {
        // Matches by spec_id and takes only the first line, even if several positions share the
        // spec.
        Goods gg = StreamSupport.stream(mGoodsList)
                .filter(goods -> goods.spec_id.equals(good.spec_id)).findFirst().orElse(null);
        if (gg == null) {
            mView.toast("请扫描订单内货品");
        } else {
            // Result 0 stops, 3 refreshes the shown count of the current line, 2 only makes the
            // matched line current, and any other value adds good.goods_num units through
            // searchOrderGoods.
            int result = manageBoxCode(good, gg);
            if (result == 0) {
                return;
            } else if (result == 3) {
                mView.refreshNum(((int) mCurrentGoods.pd_num) + "");
                mView.refresh();
            } else if (result == 2) {
                mCurrentGoods = gg;
            } else {
                searchOrderGoods(gg, good.goods_num);
            }
        }
    }

    @Override
    public void afterScanMoreGoodsBoxBarcodeManage(List<Goods> result, String barcode) {
        if (mBoxAllowRepeat == false) {
            // Box codes are compared in lower case, so "AB1" and "ab1" count as the same box.
            Box box = mRecordBoxMap.get(barcode.toLowerCase());
            if (box != null) {
                mView.toast("箱码不允许重复扫描");
                return;
            }

        }

        // Every item in the box is checked before any count changes, so one failure leaves all
        // lines untouched. For example a line with num 5 and pd_num 3 rejects a box holding 3 of
        // it.
        for (Goods goods : result) {
            Goods item = StreamSupport.stream(mGoodsList).filter(goods1 -> goods1.spec_no.equals(goods.spec_no)).findFirst().orElse(null);
            if (item == null) {
                mView.toast(goods.goods_name + "不在当前货品列表");
                return;
            }
            if (mWholeCaseScan && !mBoxAllowRepeat && item.zone_type == 3) {
                mView.toast("开启备货区整箱管理，不支持扫描多货品箱码");
                return;
            }

            if (item.pd_num + goods.goods_num > item.num) {
                mView.toast(goods.goods_name + "货品数量过多");
                return;
            }
        }

        if (mBoxAllowRepeat == false) {
            // The box is recorded with the first item's goods_num for both of its counts.
            mRecordBoxMap.put(barcode.toLowerCase(), new Box(result.get(0).goods_num, result.get(0).goods_num));
        }

        for (Goods good : result) {
            // Lines are found here by spec_id, while the checks above matched by spec_no; each
            // matched line then goes through searchOrderGoods.
            Goods gg = StreamSupport.stream(mGoodsList).filter(goods -> goods.spec_id.equals(good.spec_id)).findFirst().orElse(null);
            searchOrderGoods(gg, good.goods_num);
        }
    }

    @Override
    public void disposeBoxcodeInfo(Goods good, String num) {
        // Passing false shows loading and moves on only after the server accepts the quantity,
        // offering a retry dialog on failure.
        updateCurrentGood(mCurrentGoods, false);
    }

    private void searchOrderGoods(Goods good, double num) {
        // Finished lines reject further scans.
        if (good.check_finshed == 1) {
            mView.toast("此货品已拣完");
        } else {
            mCurrentGoods = good;
            // The scanned line moves to the front, so it becomes the first entry and the current
            // item.
            int index = mGoodsList.indexOf(mCurrentGoods);
            if (index != 0) {
                mGoodsList.remove(mCurrentGoods);
                mGoodsList.add(0, mCurrentGoods);
                mView.refresh();
            }


            // With scanOnce, a single scan sets the count to the full quantity, whatever num the
            // scan carried.
            if (scanOnce) {
                mCurrentGoods.pd_num = mCurrentGoods.num;
                int pdnum = (int) mCurrentGoods.pd_num;
                mView.toast(baseUnit ? pdnum + mCurrentGoods.getbaseunit() : pdnum + "个");
            } else {
                // Counts accumulate without passing num: with num 5 and pd_num 3, one more unit
                // gives 4, but a box of 3 would give 6 and is refused.
                if ((mCurrentGoods.pd_num + num) <= mCurrentGoods.num) {
                    mCurrentGoods.pd_num += num;
                    mView.refreshNum(((int) mCurrentGoods.pd_num) + "");
                } else {
                    mView.toast("数量过多");
                    return;
                }
            }

            // The line is recorded only when the count equals num exactly, as compared in double.
            if (mCurrentGoods.pd_num == mCurrentGoods.num) {
                //提交该商品下架数量
                updateCurrentGood(mCurrentGoods, true);
            }
        }
    }


    /**
     * Marks the current line finished and moves it to the end. After refreshFirstGoods the current
     * item is the new first line, so if that is finished too, every line is done and submission
     * (id 1) starts without a dialog.
     */
    private void showNextGood() {
        mCurrentGoods.check_finshed = 1;
        refreshFirstGoods(mCurrentGoods);
        if (mCurrentGoods.check_finshed == 1) {
            mView.refresh();
            mView.toast("拣货完成");
            onConfirmClick(1);
        }

        mView.refresh();

    }

    private void searchLogisticsNo(String barcode) {
        // Loading stays visible across the warehouse and owner checks and is hidden by whichever
        // step ends the chain.
        mView.showLoadingView();
        mApi.stock_pick_one(mWarehouse.getwarehouseId(), mOwner.getownerId(), barcode, "0")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    if (result == null) {
                        mView.hideLoadingView();
                        mView.toast("返回数据为空");
                    } else {
                        checkWarehouse(barcode, result);
                    }
                });

    }

    private void checkWarehouse(String logisticsNo, PickingOneOrder pickListOrder) {
        List<Warehouse> warehouseList = mCache.getWarehouses();
        // Fills the order's warehouse number and name from the cached list, fetching the list from
        // the server only when the order's warehouse_id is not cached.
        Warehouse ware = StreamSupport.stream(warehouseList).filter(warehouse -> warehouse.warehouse_id == pickListOrder.warehouse_id).findFirst().orElse(null);
        if (ware == null) {
            mApi.load_warehouse()
                    .fail(error -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                    })
                    .done(result -> {
                        if (result == null || result.size() == 0) {
                            mView.hideLoadingView();
                            mView.toast("没有仓库权限，请去客户端设置");
                            return;
                        }
                        Warehouse house = StreamSupport.stream(result).filter(warehouse -> warehouse.warehouse_id == pickListOrder.warehouse_id)
                                .findFirst().orElse(null);
                        if (house == null) {
                            mView.hideLoadingView();
                            mView.toast("没有对应的仓库权限，请去客户端设置");
                        } else {
                            pickListOrder.setOrderWarehouseNo(house.warehouse_no);
                            pickListOrder.setOrderWarehouseName(house.name);
                            checkOwner(logisticsNo, pickListOrder);
                        }

                    });
        } else {
            pickListOrder.setOrderWarehouseNo(ware.warehouse_no);
            pickListOrder.setOrderWarehouseName(ware.name);
            checkOwner(logisticsNo, pickListOrder);
        }
    }

    private void checkOwner(String logisticsNo, PickingOneOrder pickListOrder) {
        List<Owner> ownerList = mCache.getOwners();
        // Fills the owner number the same way, from the cached owners first and the server list
        // otherwise.
        Owner locakOwner = StreamSupport.stream(ownerList).filter(owner -> owner.owner_id == pickListOrder.owner_id).findFirst().orElse(null);
        if (locakOwner == null) {
            mApi.goods_owner_query()
                    .fail(error -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                    })
                    .done(result -> {
                        if (result == null || result.size() == 0) {
                            mView.hideLoadingView();
                            mView.toast("没有货主权限，请去客户端设置");
                            return;
                        }
                        Owner netOwner = StreamSupport.stream(result).filter(owner -> owner.owner_id == pickListOrder.owner_id).
                                findFirst().orElse(null);
                        if (netOwner == null) {
                            mView.hideLoadingView();
                            mView.toast("没有对应的货主权限，请去客户端设置");
                        } else {
                            pickListOrder.setOrderOwnerNo(netOwner.owner_no);
                            afterCheckOwner(logisticsNo, pickListOrder);
                        }

                    });
        } else {
            pickListOrder.setOrderOwnerNo(locakOwner.owner_no);
            afterCheckOwner(logisticsNo, pickListOrder);
        }
    }

    private void afterCheckOwner(String logisticsNo, PickingOneOrder pickListOrder) {
        mView.hideLoadingView();
        // The order counts as already picked only if every line has pick_status 1; an empty
        // goods_list also counts as picked.
        boolean isFinish = true;

        for (Goods goods : pickListOrder.goods_list) {
            if (goods.pick_status != 1) {
                isFinish = false;
                break;
            }
        }

        if (isFinish) {
            mView.popConntinueDialog(pickListOrder, logisticsNo, pickListOrder.goods_list, "该订单已拣货，是否继续？");
        } else {
            goOnSelect(pickListOrder, logisticsNo, pickListOrder.goods_list);
        }
    }

    @Override
    public void onCreateOptionsItem() {

        mWarehouse = mCache.getCurrentWarehouse();


        // Eight visibility flags; the title joins the cached "Lb" value with the current warehouse
        // name.
        boolean[] shows = {true, false, true, false, false, noBarcode, mSwitchCargoArea, true};

        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }

    @Override
    public void backhome() {
        // With no lines loaded the screen closes at once; otherwise exit waits for dialog 2.
        if (mGoodsList.size() == 0) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(2, "是否要退出？");
        }
    }

    /**
     * Records the current line's down quantity and finishes it. isSync true sends the request and
     * moves on at once. false shows loading and moves on only after success.
     */
    private void updateCurrentGood(Goods goods, boolean isSync) {
        // Nothing picked means nothing to record, so the line is just finished.
        if (goods.pd_num == 0) {
            showNextGood();
            return;
        }
        //反算商品下架数量
        Map<String, Object> map = new HashMap<>(8);
        map.put("spec_id", goods.spec_id);
        map.put("position_no", goods.position_no);
        map.put("num", goods.pd_num);
        map.put("owner_id", pickingOneOrder.getownerId());

        String md5;

        // A line keeps its unique_hash in md5logo, so sending its quantity again carries the same
        // hash; the hash is made only the first time.
        if (TextUtils.empty(goods.md5logo)) {
            md5 = getMd5Logo("stockout_update_down_num");
        } else {
            md5 = goods.md5logo;
        }

        map.put("unique_hash", md5);
        List<Map> tmpList = new ArrayList<>();
        if (goods.box_list != null && goods.box_list.size() != 0) {
            for (Box box : goods.box_list) {
                Map<String, Object> tmpMap = new HashMap<>(4);
                tmpMap.put("boxcode", box.boxcode);
                tmpMap.put("box_num", box.scan_num);
                tmpList.add(tmpMap);
            }

        }

        map.put("boxcode_array", tmpList);

        // mapList gains an entry only on the line's first recording.
        if (TextUtils.empty(goods.md5logo)) {
            goods.md5logo = md5;
            mapList.add(map);
        }

        List<Map> list = new ArrayList<>();

        // The quantity is sent now only if another unfinished line follows. For the last pending
        // line, showNextGood starts submission instead, and that request carries this entry
        // through mapList.
        if (mGoodsList.size() > 1 && mGoodsList.get(1).check_finshed != 1) {
            list.add(map);
        } else {
            showNextGood();
            return;
        }

        if (!isSync) {
            mView.showLoadingView(false);
        }
        mApi.stockout_update_down_num(pickingOneOrder.getWarehouseId(), pickingOneOrder.getownerId(), pickingOneOrder.stockout_no, "1", "0", toJson(list))
                .fail(error -> {
                    // Code 13 is reported and opens the closing dialog 5. With isSync true, other
                    // failures only report code 3 and show nothing, since the screen has already
                    // moved on.
                    if (error.code == 13) {
                        log("updateDownNum", error.message);
                        pushErrorInfo(error);
                        mView.popConfirmDialog(5, error.message, false);
                    } else {
                        if (error.code == 3) {
                            pushErrorInfo(error);
                        }
                        if (!isSync) {
                            mView.hideLoadingView();
                            mView.repeatLastTimeDialog("提交失败,请点击重试，继续提交");
                        }

                    }
                })
                .done(result -> {
                    if (!isSync) {
                        mView.hideLoadingView();
                        showNextGood();
                    }
                });

        // In sync mode the next line is shown without waiting for the request above.
        if (isSync) {
            showNextGood();
        }

    }

    private void refreshFirstGoods(Goods goods) {
        // Moves the line to the end and makes the new first line current.
        mGoodsList.remove(goods);
        mGoodsList.add(goods);
        mCurrentGoods = mGoodsList.get(0);
    }

    private void pushErrorInfo(Response result) {
        String sid = mCache.getString("La", "wms");
        String user = mCache.getString("Lb", "user");
        // The report uses the cached "La" and "Lb" values, the stockout number and the server
        // message.
        mApi.pushErrorInfo("2", "2", mView.getAppVersion(), sid, user, "PickingOneOrderPresenter\n" + "picklist_no:" + pickingOneOrder.stockout_no + "\n" + result.message, "");
    }

    @Override
    public void goOnSelect(PickingOneOrder result, String barcode, List<Goods> goodsList) {
        // Lines with pick_status 1 become finished with pd_num equal to num and go after the
        // pending lines; both groups are sorted by pick_seq. New lines are appended to mGoodsList,
        // which stockPickOneUpdateStatus clears after a submission.
        List<Goods> finishList = new ArrayList<>();
        StreamSupport.stream(result.goods_list).forEach(goods -> {
            if (goods.pick_status == 1) {
                goods.check_finshed = 1;
                goods.pd_num = goods.num;
                finishList.add(goods);
            } else {
                mGoodsList.add(goods);
            }
        });
        if (mGoodsList.size() != 0) {
            Collections.sort(mGoodsList, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
        }
        if (finishList.size() != 0) {
            Collections.sort(finishList, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
            mGoodsList.addAll(finishList);
        }

        // With no lines, only a toast is shown and no order state is set.
        if (mGoodsList.size() == 0) {
            mView.toast("数据为空！");
        } else {
            this.pickingOneOrder = result;
            // Seven visibility flags here, against eight in onCreateOptionsItem; the title shows
            // the order's warehouse name.
            boolean[] shows = {true, false, true, false, false, noBarcode, mSwitchCargoArea};

            mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + pickingOneOrder.getOrderWarehouseName() + ")");
            this.logisticsNo = barcode;
            // The current line is always the first entry, which is the first pending line when any
            // exist.
            mCurrentGoods = mGoodsList.get(0);
            mView.initVlaue(mGoodsList, mShowWhich, mCache.getBoolean("Lde", true));
            mView.refresh();
            mView.showVisable(2, true);
            mView.showVisable(0, skip);
            mView.showVisable(1, false);
        }
    }

    @Override
    public void changeNum(String value) {
        double num;
        try {
            // Any text that does not parse as a double is refused with a toast.
            num = Double.parseDouble(value);
        } catch (Exception e) {
            mView.toast("数据格式不正确");
            return;
        }
        // Sets the count outright rather than adding to it: with num 5, entering 5 finishes the
        // line, and entering 6 is refused.
        if (num > mCurrentGoods.num) {
            mView.toast("数量过多");
        } else {

            mCurrentGoods.pd_num = num;

            mView.refresh();
            if (mCurrentGoods.pd_num == mCurrentGoods.num) {
                //提交该商品下架数量
                updateCurrentGood(mCurrentGoods, true);
            }
        }
    }

}
