/*
 * Drives a stock reorganization screen in which the operator scans a position and then goods, box
 * or pallet barcodes found there. Scanned goods build up in mGoodsList, each capped at stock_num
 * minus reserve_num, and boxList counts box codes already used. Settings fetched at init decide
 * whether box codes may repeat, whether rows filled by box scans may only grow by scanning, and
 * whether zone_type 3 needs whole-case scans. NEXT submits the current position with isFinsish
 * "0", keeps the returned adjust_id and clears the list for the next position. SUBMIT, once
 * confirmed, submits with "1" and opens the next fragment.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IReorganizeStockPresenter;
import com.telvodor.wms.aninterface.view.IReorganizeStockView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * 理库
 */

public class ReorganizeStockPresenter extends BasePresenter<IReorganizeStockView> implements IReorganizeStockPresenter {
    /* 是否可以重复扫描箱码 */
    private boolean scanMoreBox = true;
    /**
     * When true, isNotChangeNum blocks typed quantities on rows that have a box_list; getSetting
     * also forces it on whenever whole-case mode stays on.
     */
    private boolean mScanBoxOnlyAddNum = false;
    /**
     * Whole-case management: single items and multi-goods box codes are refused in zone_type 3,
     * and boxes must sit on the row's own position.
     */
    private boolean mWholeCaseScan = false;

    /**
     * "0" means no adjust order exists yet; after a NEXT submit it holds the server's adjust_id,
     * and every later submit sends it back.
     */
    private String mAdjustId = "0";
    /* 当前显示列表内容 */
    private List<Goods> mGoodsList = new ArrayList<Goods>();
    /* 判断当前列表中箱码重复采取map */
    private Map<String, Integer> boxList = new HashMap<String, Integer>();

	/* 当前位置 */
    private String mCurrentPosition;

    public ReorganizeStockPresenter(IReorganizeStockView view) {
        super(view);
    }

    @Override
    public void init() {

        mView.initAdapter(mShowWhich, mGoodsList);// 初始化列表的adapter
        mView.refreshSummaryView("货品种类:" + mGoodsList.size(), "货品数量:" + 0);
        // The settings arrive asynchronously, so until done runs, scans use the defaults: repeats
        // allowed and the other two modes off.
        getSetting();
    }

    /**
     * 获取系统设置
     */
    private void getSetting() {
        mView.showLoadingView(false);
        // Only three keys of the "quick_up" group are read; any other key falls to default and is
        // ignored.
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "quick_up")
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done((result) -> {
                    mView.hideLoadingView();
                    for (SysSetting sysSetting : result) {
                        switch (sysSetting.key) {
                            case "boxcode_allow_repeat":
                                scanMoreBox = sysSetting.shouldDo();
                                break;
                            case "pda_quick_up_scan_add_num":
                                mScanBoxOnlyAddNum = sysSetting.shouldDo();
                                break;
                            case "pda_stock_zone_whole_case_management":
                                mWholeCaseScan = sysSetting.shouldDo();
                                break;
                            default:
                                break;
                        }
                    }

                    // Repeatable box codes and whole-case mode cannot both be on; with both set,
                    // whole-case is dropped and mScanBoxOnlyAddNum keeps its own value.
                    if (scanMoreBox && mWholeCaseScan) {
                        mWholeCaseScan = false;
                    }

                    // Whole-case mode implies scan-only increments, so its rows can never be
                    // edited by typing.
                    if (mWholeCaseScan) {
                        mScanBoxOnlyAddNum = true;
                    }
                });
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT: {//完成

                // An empty list may still be finished once an order exists, so earlier positions
                // can be closed with nothing at the current one.
                if (mGoodsList.size() == 0 && "0".equals(mAdjustId)) {
                    mView.toast("请添加货品");
                    break;
                }
                // 设置调整数量和原货位，并找出数量为0的货品
                List<Goods> validGoodsList = StreamSupport.stream(mGoodsList).filter((Goods goods) -> {
                    goods.adjust_num = goods.num;
                    goods.from_position_no = goods.position_no;
                    return goods.num == 0;
                }).collect(Collectors.toList());
                // Zero-quantity rows block the finish only while no order exists; after a NEXT
                // they pass on to the confirm dialog.
                if (validGoodsList != null && validGoodsList.size() != 0 && "0".equals(mAdjustId)) {
                    mView.toast("请添加货品数量!");
                    break;
                }
                // Dialog id 2 comes back through onConfirmClick, which submits with "1".
                mView.popConfirmDialog(2, "是否提交货品");

            }
            break;
            case NEXT:
                // Unlike SUBMIT, NEXT always needs a non-empty list with no zero rows, and it
                // submits with "0" without a dialog.
                if (mGoodsList.size() == 0) {
                    mView.toast("请添加货品");
                    break;
                }

                List<Goods> tmpGoodList = StreamSupport.stream(mGoodsList).filter((Goods goods) -> {
                    goods.adjust_num = goods.num;
                    goods.from_position_no = goods.position_no;
                    return goods.num == 0;
                }).collect(Collectors.toList());
                if (tmpGoodList != null && tmpGoodList.size() != 0) {
                    mView.toast("请添加货品数量!");
                    break;
                }
                onConfirmClick(3);
                break;
            default:
                break;
        }
    }

    private void searchgoodsinfo(String barcode) {
        // A row already in the list at this position is incremented by 1; otherwise
        // scanBarcodePositionInfo is queried with warehouse, owner, current position and barcode.
        Goods good = searchLocal(barcode);
        if (good == null) {
            scanBarcodePositionInfo(mWarehouse.getwarehouseId(), mOwner.getownerId(), mCurrentPosition, barcode);
        } else {
            // 整箱管理，备货区不能扫描单个商品
            if (mWholeCaseScan && good.zone_type == 3) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
            } else {
                checkGoods(good, 1, "");
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // In whole-case mode, a box whose box_position_id is not "0" must match the goods'
        // position_id.
        if (codeType == 1 || codeType == 3) {// 扫描到箱码或者托盘码
            // 整箱管理，箱码必须在当前货位上
            if (mWholeCaseScan && !"0".equals(goods.box_position_id) && !goods.box_position_id.equals(goods.position_id)) {
                mView.toast("箱码不在当前货位上，不能下架");
                return;
            }

            // boxList is only checked for presence here; repeats are refused only when scanMoreBox
            // is false.
            Integer num = boxList.get(barcode);
            if (!scanMoreBox && num != null) {
                String s = codeType == 1 ? "箱码" : "托盘码";
                mView.toast("此" + s + "已扫描，不能再扫描");
            } else {
                // A box or pallet adds its whole goods_num as the quantity.
                checkGoods(goods, goods.goods_num, barcode);
            }
        } else {// 扫描到的是商品

            // 整箱管理，备货区不能扫描单个商品
            if (mWholeCaseScan && goods.zone_type == 3) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
            } else {
                // The scanned barcode is passed on only for codeType 5, so the box record gets it;
                // other item scans pass an empty code.
                checkGoods(goods, goods.goods_num, codeType != 5 ? "" : barcode);
            }
        }
    }

    @Override
    public void afterScanMoreGoodsBoxBarcodeManage(List<Goods> result, String barcode) {
        // 多货品箱码，开启整箱管理，备货区货位不能扫描多货品箱码
        if (mWholeCaseScan && result.get(0).zone_type == 3) {
            mView.toast("开启备货区整箱管理，备货区货位不能扫描多货品箱码");
        } else {
            Integer num = boxList.get(barcode);
            if (!scanMoreBox && num != null) {
                mView.toast("此箱码已扫描，不能再扫描");
            } else {
                checkGoods(result, barcode);
            }
        }
    }

    /**
     * 核对扫描到的货品的信息，用于管理的校验
     */
    private void checkGoods(Goods good, double num, String barcode) {
        // index stays -1 when no row matches. A match at index 0 only refreshes the list, and a
        // match further down is moved to the top.
        int index = -1;
        double count = 0;
        Goods suit = null;
        for (int i = 0; i < mGoodsList.size(); i++) {
            Goods gg = mGoodsList.get(i);
            if (gg.spec_no.equals(good.spec_no) && gg.position_no.equals(mCurrentPosition)) {
                // Cap check, for example stock_num 10, reserve_num 3, num 6: scanning 1 gives 7
                // and passes, while scanning 2 gives 8 > 7, is refused and leaves the list
                // unchanged.
                if (gg.num + num <= gg.stock_num - gg.reserve_num) {
                    suit = gg;
                    suit.num += num;
                    index = i;
                } else {
                    mView.toast("不能多于可用量");
                    return;
                }
            }
            // count is summed after the increment, so with [A:2, B:3] and B scanned +1 at the
            // current position, B becomes 4 and count is 6.
            count += gg.num;
        }

        // The first row defines the list's position; goods from another position are refused.
        if (mGoodsList.size() != 0 && !mGoodsList.get(0).position_no.equals(mCurrentPosition)) {
            mView.toast("请扫描当前列表内的货位");
            return;
        }

        if (index > 0) {
            mGoodsList.remove(suit);
            mGoodsList.add(0, suit);
            mView.showGoodsList(mGoodsList);
        } else {
            if (suit == null) {
                // A new row is the scanned Goods object itself, with num set to the scanned amount
                // and inserted at the top.
                if (num <= good.stock_num - good.reserve_num) {
                    suit = good;
                    good.num = num;
                    mGoodsList.add(0, good);
                    count += num;
                    mView.showGoodsList(mGoodsList);
                } else {
                    mView.toast("不能多于可用量");
                    return;
                }
            } else {
                mView.refreshList();
            }
        }

        // suit is non-null on every path that reaches this point, so the box record is always tied
        // to the row that now holds the quantity.
        scanBoxBarcode(good.scan_type, barcode, suit, boxList, num, "", suit.position_no);
        // 计算统计信息
        int icount = (int) count;
        mView.refreshSummaryView("货品种类:" + mGoodsList.size(), "货品数量:" + icount);
    }

    /**
     * 多货品箱码的信息，用于管理的校验
     */
    private void checkGoods(List<Goods> list, String barcode) {
        //预校验
        for (int i = 0; i < list.size(); i++) {
            // In the first pass every item is checked against its available quantity before any is
            // added, so a box with one item over its limit adds nothing.
            Goods good = list.get(i);
            Goods suit = null;
            for (Goods gg : mGoodsList) {
                if (!gg.spec_no.equals(good.spec_no) || !gg.position_no.equals(mCurrentPosition)) {
                    continue;
                }
                // Only the first matching row is tested, because of the break below.
                if (gg.num + good.goods_num <= gg.stock_num - gg.reserve_num) {
                    suit = gg;
                } else {
                    //不能多于可用量
                    mView.toast(gg.goods_name + "不能多于可用量");
                    return;
                }
                break;
            }

            if (suit == null) {
                if (good.goods_num > good.stock_num - good.reserve_num) {
                    mView.toast(good.goods_name + "不能多于可用量");
                    return;
                }
            }
        }

        for (Goods item : list) {
            // The second pass adds each item through the single-goods checkGoods with the same box
            // code, which also refreshes the summary each time.
            checkGoods(item, item.goods_num, barcode);
        }
    }

    /**
     * 计算统计信息
     */
    private void calculateSummaryInfo() {
        // Recomputes kinds and total from scratch, for use after typed edits and deletions, where
        // no running count exists.
        int size = mGoodsList.size();
        double count = 0;
        for (int i = 0; i < size; i++) {
            Goods item = mGoodsList.get(i);
            count += item.num;
        }
        int Icount = (int) count;
        mView.refreshSummaryView("货品种类:" + mGoodsList.size(), "货品数量:" + Icount);
    }

    @Override
    public void onPositionChanged(String position) {
        mCurrentPosition = position;

        // An empty position also clears the goods field, and the next scan is then taken as a
        // position by onScanBarcode.
        if (TextUtils.empty(mCurrentPosition)) {
            mView.setText(2, "");
        }
    }

    @Override
    public void onGoodsNumChanged(int position, String num) {
        Goods goods = mGoodsList.get(position);

        if (TextUtils.empty(num)) {
            // Clearing the field sets the quantity to 0 unless the row is locked.
            if (!isNotChangeNum(goods)) {
                goods.num = 0;
                calculateSummaryInfo();
            }
        } else {
            try {
                double vv = Double.parseDouble(num);
                // An unchanged value does nothing. With stock_num 10 and reserve_num 3, typing "8"
                // is refused and refreshList restores the shown value.
                if (vv != goods.num && !isNotChangeNum(goods)) {
                    if (goods.stock_num - goods.reserve_num < vv) {
                        mView.toast("不能多于可用量!");
                        mView.refreshList();
                    } else {
                        goods.num = vv;
                        calculateSummaryInfo();
                    }
                }
            } catch (Exception e) {
                // Non-numeric input raises NumberFormatException from parseDouble and lands here.
                mView.toast("输入有误");
                mView.refreshList();
            }
        }
    }

    /**
     * 是否不能修改数量
     */
    private boolean isNotChangeNum(Goods goods) {
        // Returning true also shows a toast and refreshes the list, so callers only need to skip
        // the edit.
        if (mScanBoxOnlyAddNum && goods.box_list != null) {
            mView.toast("扫描箱码或托盘码后只能扫描增加数量");
            mView.refreshList();
            return true;
        }

        if (mWholeCaseScan && goods.zone_type == 3) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            mView.refreshList();
            return true;
        }
        return false;
    }

    /**
     * 点击提交按钮的处理
     *
     * @param isFinsish 1：提交并完成操作   0：提交操作
     */
    private void onClickSubmitBt(String isFinsish) {
        mView.showLoadingView(false);

        List<Map> mapList = new ArrayList<>();
        List<Map> tmpBoxList = new ArrayList<>();
        HashSet<String> moreBoxSet = new HashSet<>();

        for (Goods good : mGoodsList) {
            // Each row becomes one adjust entry whose adjust_num is its current num.
            Map<String, Object> map = new HashMap<String, Object>(16);
            map.put("spec_id", good.spec_id);
            map.put("from_position_no", good.position_no);
            map.put("defect", good.defect);
            map.put("adjust_num", good.num);
            mapList.add(map);

            if (good.box_list != null) {
                for (Box box : good.box_list) {
                    // scan_type 为 4 的同一箱码只提交一次，scan_type 为 5 的不提交
                    if ((box.scan_type == 4 && !moreBoxSet.add(box.boxcode)) || box.scan_type == 5) {
                        continue;
                    }

                    Map<String, Object> boxMap = new HashMap<>(4);
                    boxMap.put("spec_id", good.spec_id);
                    boxMap.put("boxcode", box.boxcode);
                    boxMap.put("from_position_no", box.from_position_no);
                    boxMap.put("scan_type", box.scan_type);
                    boxMap.put("scan_num", box.scan_num);
                    tmpBoxList.add(boxMap);
                }
            }
        }

        // Apart from the two JSON lists, mAdjustId and isFinsish, every argument is a fixed
        // literal.
        mApi.position_adjust_create(mOwner.getownerId(), mWarehouse.getwarehouseId(), "理库", "", "remark", toJson(mapList),
                "0", toJson(tmpBoxList), "0", "", mAdjustId, isFinsish)
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done((AdjustResponse result) -> {
                    mView.hideLoadingView();
                    // A null result leaves the list and order state untouched.
                    if (result == null) {
                        mView.toast("返回数据为空");
                        return;
                    }
                    // Partial submit: keeps the order id, clears the list, the position and both
                    // text fields, and resets the summary to zero.
                    if ("0".equals(isFinsish)) {
                        mAdjustId = result.adjust_id;
                        mGoodsList.clear();
                        mCurrentPosition = "";
                        mView.setText(2, "");
                        mView.setText(1, "");
                        mView.refreshList();
                        calculateSummaryInfo();
                        mView.toast("请去下一货位");
                    } else {
                        // Final submit records operation "148", then passes the response and the
                        // three setting flags to fragment 0.
                        DCDBHelper dbHelper = DCDBHelper.getInstants(mView.getAppContext());
                        dbHelper.addOp("148");
                        mView.toast("请去上架！");
                        Bundle data = new Bundle();
                        data.putParcelable("order", result);
                        data.putString("adjust_type", "理库");
                        data.putString("adjust_type", "理库");
                        data.putBoolean("mScanBoxOnlyAddNum", mScanBoxOnlyAddNum);
                        data.putBoolean("scanMoreBox", scanMoreBox);
                        data.putBoolean("mWholeCaseScan", mWholeCaseScan);
                        mView.goFragment(0, data);
                    }
                });
    }

    @Override
    public void onClikItem(int whick, int position) {
        // This only asks for confirmation; the row is removed later in delGoodsItemAt.
        if (whick == 4) { // 删除
            mView.popGoodsDeleteConfirmDialog(position, "你确定删除" + mGoodsList.get(position).goods_name + "?");
        }
    }

    @Override
    public void onConfirmClick(int which) {
        // 1 exits, 2 is the final submit from SUBMIT's dialog, and 3 is the partial submit from
        // NEXT.
        switch (which) {
            case 1:
                mView.endSelf();
                break;

            case 2:
                this.onClickSubmitBt("1");
                break;
            case 3:
                this.onClickSubmitBt("0");
                break;
            default:
                break;
        }
    }

    @Override
    public void onGoodsItemClick(int position, boolean isLongClick) {
        // Tapping a row moves it to the top, the same order that checkGoods keeps for the last
        // scanned row.
        if (position == 0) {
            return;
        }

        Goods good = mGoodsList.remove(position);
        mGoodsList.add(0, good);
        mView.showGoodsList(mGoodsList);
    }

    @Override
    public void delGoodsItemAt(int position) {
        // For each box with scan_type 4, the same code is also taken out of other rows (first
        // match per row), and an emptied box_list becomes null, which unlocks typed edits in
        // isNotChangeNum.
        Goods goods = mGoodsList.remove(position);
        if (goods.box_list != null) {
            for (Box box : goods.box_list) {
                // scan_type 为 4 的箱码，其他货品中的同一箱码一并删除
                if (box.scan_type == 4) {
                    for (Goods item : mGoodsList) {
                        if (item.box_list == null) {
                            continue;
                        }
                        Box tmpBox = StreamSupport.stream(item.box_list).filter(box1 -> box1.boxcode.equals(box.boxcode)).findFirst().orElse(null);
                        if (tmpBox != null) {
                            item.box_list.remove(tmpBox);
                            if (item.box_list.size() == 0) {
                                item.box_list = null;
                            }
                        }
                    }
                }

                // 箱码记录的数量减去本箱扫描数量后不大于0时移除箱码记录
                Integer num = boxList.get(box.boxcode);
                if (num != null) {
                    // scan_num is truncated to int. For a count of 5, scan_num 2.0 leaves 3, while
                    // 5.0 reaches 0 and the code can be scanned again.
                    num -= Double.valueOf(box.scan_num).intValue();
                    if (num <= 0) {
                        boxList.remove(box.boxcode);
                    } else {
                        boxList.put(box.boxcode, num);
                    }
                }
            }
        }

        mView.showGoodsList(mGoodsList);
        calculateSummaryInfo();
    }

    @Override
    public void backhome() {
        // The screen closes directly only when nothing is pending; otherwise dialog 1 asks first
        // and ends it on confirm.
        if (mGoodsList.size() == 0 && "0".equals(mAdjustId)) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(1, "当前还有货品，是否退出？");
        }
    }

    private Goods searchLocal(String barcode) {
        // Matches the barcode ignoring case, skips rows with an empty barcode, considers only the
        // current position and takes the first hit.
        Goods good = StreamSupport.stream(mGoodsList)
                .filter(goods -> (!TextUtils.empty(goods.barcode) &&
                        barcode.equalsIgnoreCase(goods.barcode)) &&
                        goods.position_no.equals(mCurrentPosition))
                .findFirst()
                .orElse(null);
        return good;
    }

    @Override
    public void onScanBarcode(String barcode) {
        // With no position set, the scan is taken as the position, and while the list has rows it
        // must equal their position. Once a position is set, scans are goods barcodes.
        if (TextUtils.empty(mCurrentPosition)) {
            if (mGoodsList.size() != 0 && !mGoodsList.get(0).position_no.equals(barcode)) {
                mView.toast("请扫描当前列表内的货位");
            } else {
                mCurrentPosition = barcode;
                mView.setText(1, barcode); // 显示扫描到的货位
            }
        } else { // 有货位状态下，直接扫描货品
            mView.setText(2, barcode);
            searchgoodsinfo(barcode);
        }
    }
}
