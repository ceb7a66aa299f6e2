/*
 * Drives a put-away screen for one adjustment order. It loads the order's goods, merges rows that
 * share a spec_no, and counts how much of each row's remaining num has been scanned or typed in as
 * adjust_num. A position barcode must be scanned first; after that each goods scan goes through
 * searchLocal or the remote lookup and ends in checkGood, which raises adjust_num, moves the row
 * to the top and queues fully counted rows in adjustGoodsList for an automatic subGoods call.
 * subGoods posts goods and box JSON to position_adjust_goods_update and, on success, subtracts the
 * posted quantities from num. While mOldMd5 is non-empty a submission is pending, and scanning,
 * reordering and editing are refused until it is resubmitted.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IReorganizeShelvePresenter;
import com.telvodor.wms.aninterface.view.IReorganizeShelveView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Keeps all screen state in fields that every view callback and API result handler reads and
 * writes, so values carry over from one scan to the next.
 */
public class ReorganizeShelvePresenter extends BasePresenter<IReorganizeShelveView> implements IReorganizeShelvePresenter {

    private AdjustResponse mOrderDetail;                            // 订单详情
    /**
     * Running sum of adjust_num over mGoodsList; each place that changes a row's adjust_num
     * applies the same difference here, and this total is the second figure passed to showFiled.
     */
    private double adjustNum = 0;                                    // 调整数量
    /**
     * Sum of num over the merged rows, set once in initValue and not reduced after successful
     * submissions.
     */
    private double allNum = 0;                                       // 总数量
    private String mPosition = "";                                  // 移入位置
    private boolean scanMoreBox = true;                             // 是否可以重复扫描多货品盒码、托盘码
    /**
     * Non-empty while a submission is in flight or kept after a failure; subGoods creates it once
     * and reuses it for retries.
     */
    private String mOldMd5 = "";                                    // 提交失败的调整单MD5
    private boolean mScanBoxOnlyAddNum = false;                       // 扫描一次箱码/托盘码后是否可以修改数量
    private boolean mIsScanMoreBox = false;                         // 扫描多货品箱码
    private boolean mWholeCaseScan = false;                         // 是否启动整箱扫描
    /**
     * Only assigned in whole-case mode; null means the scanned position has not been confirmed by
     * queryPositionInfo, which blocks counting in that mode.
     */
    private Position mCurrentPositionInfo = null;                   // 当前位置信息

    private ArrayList<Goods> mGoodsList = new ArrayList<>();        // 货品列表
    /**
     * Rows whose adjust_num has reached num, waiting to be posted by subGoods; cleared only after
     * a successful submission.
     */
    private List<Goods> adjustGoodsList = new ArrayList<>();        // 已调整的货品列表
    /**
     * Keyed by scanned box or pallet barcode; here it is only read for the repeat-scan check and
     * handed on to scanBoxBarcode.
     */
    private Map<String, Integer> boxList = new HashMap<>();

    public ReorganizeShelvePresenter(IReorganizeShelveView mView) {
        super(mView);
    }

    @Override
    public void initValue(Bundle bu) {
        mOrderDetail = bu.getParcelable("order");
        scanMoreBox = bu.getBoolean("scanMoreBox");
        mScanBoxOnlyAddNum = bu.getBoolean("mScanBoxOnlyAddNum");
        mWholeCaseScan = bu.getBoolean("mWholeCaseScan");
        // mGoodsList refers to the order's details list itself, so the clear and addAll below
        // replace that list's contents too.
        mGoodsList = mOrderDetail.details;

        List<Goods> tmpGoodsList = new ArrayList<>();
        // Merges rows by spec_no. The first row with a spec_no is kept with adjust_num reset;
        // later rows add their num and append their from_position_no after a slash. Rows A num 2
        // at P1 and A num 3 at P2 become one row A num 5 with from_position_no "P1/P2", and the
        // later row's other fields, such as batch_no, are dropped.
        for (int i = 0, size = mGoodsList.size(); i < size; i++) {
            Goods good = mGoodsList.get(i);
            Goods existGoods = StreamSupport.stream(tmpGoodsList).filter(g -> g.spec_no.equals(good.spec_no)).findFirst().orElse(null);
            if (existGoods == null) {
                good.adjust_num = 0;
                tmpGoodsList.add(good);
            } else {
                existGoods.num += good.num;
                existGoods.from_position_no += ("/" + good.from_position_no);
            }
        }

        mGoodsList.clear();
        mGoodsList.addAll(tmpGoodsList);
        tmpGoodsList.clear();
        StreamSupport.stream(mGoodsList).forEach(goods -> {
            // position_no takes the possibly joined source position; checkGood requires it to be
            // non-empty before queuing a row.
            goods.position_no = goods.from_position_no;
            allNum += goods.num;
        });

        mView.init(mGoodsList, mShowWhich);
        mView.showFiled("货品数量:" + FloatToInt.FtoI(allNum), "已上架量:0");
    }


    @Override
    public void onClick(int which, String data) {
        // With no position nothing is sent. With a pending failed submission it retries at once
        // without asking, using adjustGoodsList if it has rows, otherwise every row with a nonzero
        // adjust_num via onConfirmClick and submit. Otherwise it asks for confirmation with dialog
        // id 0.
        if (which == 0) {
            if (TextUtils.empty(mPosition)) {
                mView.toast("请扫描货位");
            } else if (!TextUtils.empty(mOldMd5)) {
                if (adjustGoodsList.size() != 0)
                    subGoods(adjustGoodsList);
                else
                    onConfirmClick(0);
            } else
                mView.popConfirmDialog(0, "是否提交");

        }
    }


    @Override
    public void onItemClick(int which, int position) {

        // Tapping an unfinished row moves it to index 0, which makes it the row that numChange
        // edits.
        if (which == 1) {
            if (!TextUtils.empty(mOldMd5)) {
                mView.toast("有提交失败的货品，请点击提交");
            } else if (mGoodsList.get(position).check_finshed != 1) {
                Goods good = mGoodsList.remove(position);
                mGoodsList.add(0, good);
                mView.refreshList();
            }
        }
    }


    @Override
    public void onConfirmClick(int which) {

        // Dialog id 0 comes from onClick and submits; id 3 comes from backhome and closes the
        // screen.
        switch (which) {
            case 0:
                submit();
                break;
            case 3:
                mView.endSelf();
                break;
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        if (!TextUtils.empty(mOldMd5)) {
            mView.toast("有提交失败的货品，请点击提交");
        } else if (TextUtils.empty(mPosition)) {
            mPosition = barcode;
            mView.setText(1, mPosition);
            if (mWholeCaseScan) {
                queryPositionInfo(barcode);
            }
        } else {
            mView.setText(2, barcode);
            // A local barcode match counts one unit; an unmatched code goes to scanBarcodeInfo
            // with the owner id.
            Goods good = searchLocal(barcode);
            if (good == null) {
                scanBarcodeInfo(mOwner.getownerId(), barcode);
            } else if (mWholeCaseScan && mCurrentPositionInfo == null) {
                mView.setText(1, "");
                mView.toast("请重新扫描货位");
            } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
            } else {
                checkGood(good, 1, "");
            }
        }

    }

    private void queryPositionInfo(String positionNo) {
        mView.showLoadingView(false);
        mApi.position_query(mWarehouse.getwarehouseId(), "", positionNo)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.setText(1, "");
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result != null && result.size() != 0) {
                        // Handles moving from a position whose zone_type is not 3 to one whose
                        // zone_type is 3. If any counted row's adjust_num differs from the sum of
                        // box_num in its box_list, the switch dialog is shown with the new
                        // position and mCurrentPositionInfo stays unchanged. For example,
                        // adjust_num 5 with boxes of 3 and 2 passes, while a single box of 3
                        // triggers the dialog.
                        if (mCurrentPositionInfo != null
                                && result.get(0).zone_type == 3
                                && mCurrentPositionInfo.zone_type != 3) {
                            Goods good = StreamSupport.stream(mGoodsList).filter(goods -> goods.adjust_num != 0).findFirst().orElse(null);
                            if (good != null) {
                                for (Goods item : mGoodsList) {
                                    if (item.adjust_num != 0) {
                                        double num = 0;
                                        if (item.box_list != null) {
                                            for (Box box : item.box_list) {
                                                num += box.box_num;
                                            }
                                        }
                                        if (num != item.adjust_num) {
                                            mView.popSwitchDialog("非备货区货位切换成备货区货位,需要清空货品数量，是否切换", result.get(0));
                                            return;
                                        }
                                    }
                                }
                                mCurrentPositionInfo = result.get(0);
                            } else {
                                mCurrentPositionInfo = result.get(0);
                            }
                        } else {
                            mCurrentPositionInfo = result.get(0);
                        }
                    } else {
                        // An empty result means the position was not found for the current
                        // warehouse, so the position field text is cleared.
                        mView.toast("货位不在当前仓库");
                        mView.setText(1, "");
                    }
                });
    }

    @Override
    public void clearAdjustNum(Position position) {
        // Adopts the given position and removes every nonzero adjust_num from adjustNum, along
        // with the rows' box lists, so counting restarts from zero.
        mCurrentPositionInfo = position;
        for (Goods goods : mGoodsList) {
            if (goods.adjust_num != 0) {
                adjustNum -= goods.adjust_num;
                goods.adjust_num = 0;
                if (goods.box_list != null) {
                    goods.box_list.clear();
                }
            }
        }
        mView.refreshList();
        mView.showFiled("货品数量:" + FloatToInt.FtoI(allNum), "已上架量:" + FloatToInt.FtoI(adjustNum));
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // Code types 1 and 3, which the toast labels box and pallet codes, skip the whole-case
        // position checks. When scanMoreBox is false, a barcode already present in boxList is
        // rejected.
        if (codeType == 1 || codeType == 3) {
            Integer num = boxList.get(barcode);
            if (!scanMoreBox && (num != null)) {
                String s = codeType == 1 ? "箱码" : "托盘码";
                mView.toast("此" + s + "已扫描，不能再扫描");
            } else {
                checkGood(goods, goods.goods_num, barcode);
            }
        } else {
            if (mWholeCaseScan && mCurrentPositionInfo == null) {
                mView.setText(1, "");
                mView.toast("请重新扫描货位");
            } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
            } else {
                // Other code types face the same whole-case checks as a local scan; the barcode is
                // passed on only for type 5, otherwise an empty string.
                checkGood(goods, goods.goods_num, codeType != 5 ? "" : barcode);
            }
        }
    }

    @Override
    public void afterScanMoreGoodsBoxBarcodeManage(List<Goods> result, String barcode) {
        // Same position checks as single scans, except that multi-goods boxes are refused outright
        // on a zone_type 3 position in whole-case mode.
        if (mWholeCaseScan && mCurrentPositionInfo == null) {
            mView.setText(1, "");
            mView.toast("请重新扫描货位");
        } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
            mView.toast("开启备货区整箱管理，备货区货位不能扫描多货品箱码");
        } else {
            Integer num = boxList.get(barcode);
            if (!scanMoreBox && (num != null)) {
                mView.toast("此箱码已扫描，不能再扫描");
            } else {
                checkMoreGoosBox(result, barcode);
            }
        }
    }

    /**
     * 检查货品是否需要上架
     */
    private void checkGood(Goods goods, double num, String barcode) {
        // Finds the order row by spec_no. The whole scanned quantity is rejected if it would push
        // adjust_num past num: with num 10 and adjust_num 8, a box of 2 is accepted but a box of 3
        // is not.
        int size = mGoodsList.size();
        Goods suit = null;
        int index = -1;
        for (int i = 0; i < size; i++) {
            Goods item = mGoodsList.get(i);
            if (item.spec_no.equals(goods.spec_no)) {
                suit = item;
                suit.scanned = true;
                index = i;
                if (suit.adjust_num + num <= suit.num) {
                    suit.adjust_num += num;
                    adjustNum += num;
                } else {
                    if (suit.num == 0) {
                        mView.toast("此货品已上架完");
                    } else {
                        mView.toast("上架数量大于数量");
                    }
                    // Rejection returns before the totals line is updated, so nothing is counted.
                    mView.refreshList();
                    return;
                }
            }
        }

        if (suit != null) {
            scanBoxBarcode(goods.scan_type, barcode, suit, boxList, num, "", "");
            // A row is queued for posting only when fully counted and it has a position_no;
            // otherwise it moves to the top so the user sees it and numChange edits it.
            if (suit.adjust_num == suit.num && !TextUtils.empty(suit.position_no)) {
                adjustGoodsList.add(suit);
            } else if (index > 0) {
                Goods gg = mGoodsList.remove(index);
                mGoodsList.add(0, gg);
                mView.refreshList();
            } else {
                mView.refreshList();
            }
        } else {
            mView.toast("请扫描移位单内的货品");
        }

        // During a multi-goods box the automatic submit waits for the last item, so all completed
        // rows post together.
        if (!mIsScanMoreBox && adjustGoodsList.size() != 0)
            subGoods(adjustGoodsList);

        mView.showFiled("货品数量:" + FloatToInt.FtoI(allNum), "已上架量:" + FloatToInt.FtoI(adjustNum));
    }


    /**
     * 获取提交的货品数据数组
     *
     * @param goosList 货品列表
     * @return JsonArrayString
     */
    private String getSubmitGoodInfoArrary(List<Goods> goosList) {
        // One entry per row, always targeting the current mPosition; from_position_no may hold the
        // slash-joined sources from initValue.
        List<Map> list = new ArrayList<>();
        for (Goods goods : goosList) {
            Map<String, Object> map = new HashMap<>();
            map.put("spec_id", goods.spec_id);
            map.put("to_position_no", mPosition);
            map.put("from_position_no", goods.from_position_no);
            map.put("defect", goods.getDefect());
            map.put("batch_no", goods.batch_no);
            map.put("expire_date", "0000-00-00 00:00:00");
            map.put("up_num", goods.adjust_num);
            list.add(map);
        }

        return toJson(list);
    }


    /**
     * 调整提交
     */
    private void submit() {

        // Posts every row with a nonzero adjust_num, whether fully or partly counted.
        List<Goods> valList = StreamSupport.stream(mGoodsList).filter(goods -> goods.adjust_num != 0).collect(Collectors.toList());
        if (valList.size() == 0) {
            mView.toast("请添加货品数量");
            return;
        }
        subGoods(valList);
    }

    /**
     * 调整当前货品
     *
     * @param list 要调整的货品列表
     */
    private void subGoods(List<Goods> list) {

        mView.showLoadingView(false);
        // The value is created only when none is pending, so a retry after a kept failure reuses
        // the same one.
        if (TextUtils.empty(mOldMd5)) {
            mOldMd5 = getMd5Logo("");
        }

        String goodList = getSubmitGoodInfoArrary(list);
        mApi.position_adjust_goods_update("理库", mOrderDetail.adjust_id, mWarehouse.getwarehouseId(), mOwner.getownerId(), goodList, mOldMd5, getBoxArray(list))
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    // Error code 7777 keeps mOldMd5, leaving the screen locked until a retry; any
                    // other error clears it so scanning can resume.
                    if (error.code != 7777) {
                        mOldMd5 = "";
                    }
                })
                .done(result -> {
                    mView.hideLoadingView();
                    mOldMd5 = "";
                    // On success each posted row's num drops by its adjust_num; a row reaching
                    // zero is marked finished and moved to the end of the list, and every posted
                    // row loses its box list.
                    for (Goods good : list) {
                        good.num -= good.adjust_num;
                        good.adjust_num = 0;
                        if (good.num == 0) {
                            good.check_finshed = 1;
                            mGoodsList.remove(good);
                            mGoodsList.add(good);
                        }
                        good.box_list = null;
                    }
                    adjustGoodsList.clear();

                    // The server message decides whether the whole order is done; otherwise the
                    // position and current position info are reset, so the next batch starts with
                    // a new position scan.
                    if ("货品全部上架成功!".equals(result)) {
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("149");
                        mView.toast("货品全部上架成功!");
                        mView.endSelf();
                    } else {
                        mPosition = "";
                        mView.setText(2, "");
                        mCurrentPositionInfo = null;
                        mView.setText(1, "");
                        mView.refreshList();
                        mView.toast("上架成功");
                    }
                });

    }

    /**
     * 盒子列表
     *
     * @param list 调整的商品列表
     * @return JSONArray
     */
    private String getBoxArray(List<Goods> list) {
        List<Map> tmpBoxList = new ArrayList<>();
        HashSet<String> moreBoxSet = new HashSet<>();

        // Collects scanned boxes of the posted rows. Type 5 boxes are left out, type 4 boxes are
        // sent once per boxcode across all rows because the HashSet add fails on repeats, and
        // other types are always sent. The same type 4 boxcode under two rows yields one entry,
        // under the first row.
        for (Goods goods : list) {
            if (goods.box_list != null) {
                for (Box box : goods.box_list) {
                    if (!((box.scan_type == 4) && (!moreBoxSet.add(box.boxcode))) && box.scan_type != 5) {
                        Map<String, Object> boxMap = new HashMap<>(4);
                        boxMap.put("spec_id", goods.spec_id);
                        boxMap.put("boxcode", box.boxcode);
                        boxMap.put("to_position_no", mPosition);
                        boxMap.put("scan_type", box.scan_type);
                        boxMap.put("scan_num", box.scan_num);
                        tmpBoxList.add(boxMap);
                    }
                }
            }
        }

        return toJson(tmpBoxList);
    }

    @Override
    public void positionChange(String s) {
        // A pending failed submission pins the position: a different value is refused and the
        // field text restored. Clearing the position also clears the barcode field.
        if (!TextUtils.empty(mOldMd5) && !mPosition.equals(s)) {
            mView.toast("有提交失败的货品，请点击提交");
            mView.setText(1, mPosition);
        } else {
            mPosition = s;
            if (TextUtils.empty(mPosition)) {
                mView.setText(2, "");
            }
        }
    }

    @Override
    public void numChange(String value) {
        // Edits always apply to the top row, which scans and taps move to index 0.
        Goods good = mGoodsList.get(0);

        // Empty input resets the row's count to zero unless isNotChangeNum blocks editing.
        if (TextUtils.empty(value)) {
            if (!isNotChangeNum(good)) {
                adjustNum -= good.adjust_num;
                good.adjust_num = 0;
                mView.showFiled("货品数量:" + FloatToInt.FtoI(allNum), "已上架量:" + FloatToInt.FtoI(adjustNum));
            }
            return;
        }
        try {
            double num = Double.parseDouble(value);

            // An unchanged value does nothing.
            if (good.adjust_num == num || isNotChangeNum(good)) {
                return;
            }

            // The new value replaces the old one in the total: with adjustNum 7 and this row at 3,
            // typing 5 gives 7 - 3 + 5 = 9. Reaching num queues the row once and posts every
            // queued row.
            if (good.num >= num) {
                adjustNum -= good.adjust_num;
                good.adjust_num = num;
                adjustNum += good.adjust_num;

                if (good.adjust_num == good.num) {
                    if (!adjustGoodsList.contains(good))
                        adjustGoodsList.add(good);
                    subGoods(adjustGoodsList);
                }
                mView.showFiled("货品数量:" + FloatToInt.FtoI(allNum), "已上架量:" + FloatToInt.FtoI(adjustNum));
                return;
            }
            // A value above num changes nothing, and the refresh shows the stored counts again.
            mView.toast("不能超过剩余量");
            mView.refreshList();
        } catch (Exception e) {
            // Non-numeric input fails in parseDouble and lands here without changing any count.
            mView.toast("输入有误");
            mView.refreshList();
        }

    }

    /**
     * Checks the rules in order and stops at the first failing one; each toasts and refreshes the
     * list so the input shows the stored count again. Returns true when editing is not allowed.
     */
    private boolean isNotChangeNum(Goods good) {
        boolean flag = false;
        if (!TextUtils.empty(mOldMd5)) {
            mView.toast("有提交失败的货品，请点击提交");
            mView.refreshList();
            flag = true;
        } else if (TextUtils.empty(mPosition)) {
            mView.toast("请先扫描货位");
            mView.refreshList();
            flag = true;
        } else if (!good.scanned) {
            mView.toast("请扫描货品");
            mView.refreshList();
            flag = true;
        } else if (mScanBoxOnlyAddNum && good.box_list != null) {
            mView.toast("扫描箱码或托盘码后只能扫描增加数量");
            mView.refreshList();
            flag = true;
        } else if (mWholeCaseScan && mCurrentPositionInfo == null) {
            mView.toast("请重新扫描货位");
            mView.refreshList();
            flag = true;
        } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            mView.refreshList();
            flag = true;
        }
        return flag;
    }

    /**
     * 检查多货品箱信息是否在当前移位单
     *
     * @param list 扫描箱信息列表
     */
    private void checkMoreGoosBox(List<Goods> list, String barcode) {
        // Validates every item before counting any, so a box is applied completely or not at all.
        // One item missing from the order, or exceeding its remaining num, rejects the whole box.
        for (int i = 0; i < list.size(); i++) {
            Goods good = list.get(i);
            Goods suit = null;
            for (Goods gg : mGoodsList) {
                if (gg.spec_no.equals(good.spec_no)) {
                    suit = gg;
                }
            }
            if (suit == null) {
                mView.toast(good.goods_name + "不在移位单内");
                return;
            } else if (suit.adjust_num + good.goods_num > suit.num) {
                if (suit.num == 0) {
                    mView.toast(suit.goods_name + "此货品已上架完");
                } else {
                    mView.toast(suit.goods_name + "上架数量大于数量");
                }
                return;
            }
        }

        // Sorting by spec_no applies the items in a fixed order.
        Collections.sort(list, (lsh, rsh) -> lsh.spec_no.compareTo(rsh.spec_no));

        // mIsScanMoreBox suppresses the automatic submit in checkGood and is turned off just
        // before the last item, so queued rows post once after the whole box is applied.
        mIsScanMoreBox = true;
        for (int i = 0; i < list.size(); i++) {
            if (i == (list.size() - 1)) {
                mIsScanMoreBox = false;
            }
            checkGood(list.get(i), list.get(i).goods_num, barcode);
        }
    }


    private Goods searchLocal(String barcode) {
        // Matches barcode case-insensitively, skips rows without one, and returns the first match
        // or null.
        Goods good = StreamSupport.stream(mGoodsList).filter(goods ->
                !TextUtils.empty(goods.barcode) && barcode.equalsIgnoreCase(goods.barcode)).findFirst().orElse(null);
        return good;
    }


    @Override
    public void backhome() {
        // Always asks before leaving; confirming dialog id 3 ends the screen through
        // onConfirmClick.
        mView.popConfirmDialog(3, "还有未提交的货品，确定退出？");
    }
}
