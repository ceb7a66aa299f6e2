/*
 * Builds a list of goods to move off one chosen position, then creates a position-adjust order
 * from it and passes that order to the next screen. Loading follows a fixed order: positions are
 * queried first, and only if some remain are the three scan settings fetched. Those settings
 * decide whether box codes may repeat, whether quantities may be typed or only raised by scanning,
 * and whether only box codes are accepted. A scan either raises a line already in mGoodsList for
 * the selected position or goes to a remote lookup handled by afterScanBarcodeManage. checkGoods,
 * onItemClick and refreshNumber keep quantities, the boxList tally and the header counts in step.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IStockinExchangedPresenter;
import com.telvodor.wms.aninterface.view.IStockinExchangedView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.PresenterUtils;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class StockinExchangedPresenter extends BasePresenter<IStockinExchangedView> implements IStockinExchangedPresenter {

    /**
     * Goods lines to move. The line last scanned or tapped is moved to index 0, which is the line
     * onGoodsNumChanged edits.
     */
    private List<Goods> mGoodsList = new ArrayList<>();
    /**
     * Read as box code to scanned quantity. afterScanBarcodeManage refuses a code already present
     * unless scanMoreBox is set, and deleting a goods line subtracts its boxes' scan_num.
     */
    private Map<String, Integer> boxList = new HashMap<>();
    /**
     * Filled once from position_query after hideMovePositionZone. getPosition closes the screen
     * instead of leaving this empty.
     */
    private List<Position> positionList = new ArrayList<>();
    private boolean scanMoreBox = false;
    /**
     * Index into positionList of the selected source position. It is 0 (the first position) until
     * onItemClick case 5 changes it, and every lookup, match and new line uses this position's
     * position_no.
     */
    private int posindex = 0;
    private boolean mScanBoxOnlyAddNum = false;
    private boolean mWholeCaseScan = false;

    public StockinExchangedPresenter(IStockinExchangedView view) {
        super(view);
    }

    @Override
    public void init() {
        mView.initAdapter(mShowWhich, mGoodsList);
        mView.showFiled("货品种类:0", "货品数量:0");
        // Settings are fetched only after positions load, from inside getPosition.
        getPosition();

    }

    /**
     * Any failure closes the screen, because the scan rules stay unknown. The loading view that
     * getPosition opened is hidden only here.
     */
    private void getSetting() {
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "quick_up")
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                })
                .done((result) -> {
                    mView.hideLoadingView();
                    // Unknown keys are ignored; a null result leaves all three flags at false.
                    if (result != null) for (SysSetting sysSetting : result) {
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
                        }
                    }
                    // Allowing repeated box codes overrides whole-case mode, so after this the two
                    // are never both true. For example, with both settings on, scanMoreBox ends
                    // true and mWholeCaseScan false.
                    if (scanMoreBox && mWholeCaseScan) {
                        mWholeCaseScan = false;
                    }
                    if (mWholeCaseScan) {
                        //开启备货区整箱管理，必须只增加扫描数量
                        mScanBoxOnlyAddNum = true;
                    }
                });
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT:
                // Submit needs at least one line and no line at zero quantity. Only then does
                // confirm dialog 0 lead to createExchangeOrder.
                if (mGoodsList.size() == 0) {
                    mView.toast("请添加货品");
                } else {
                    Goods good = StreamSupport.stream(mGoodsList).filter((goods) -> {
                        return goods.num == 0;
                    }).findFirst().orElse(null);
                    if (good != null) {
                        mView.toast("请添加货品数量");
                    } else {
                        mView.popConfirmDialog(0, "是否提交，前去上架");
                    }
                }
                break;
            case DELETE: {
                // data carries the list index as text, and the delete dialog is keyed by that
                // index.
                int position = Integer.parseInt(data);
                mView.popGoodsDeleteConfirmDialog(position, "是否删除"+ mGoodsList.get(position).goods_name +"?");
            }
            break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            // Deletes a line and gives back its boxes' quantities in boxList. For example, box B1
            // tallied at 5 with scan_num 2.0 leaves 3, while scan_num 5 removes B1 so it can be
            // scanned again.
            case 3:
                Goods goods = mGoodsList.remove(position);
                if (goods.box_list != null) {
                    Integer num;
                    for (Box box : goods.box_list) {
                        num = boxList.get(box.boxcode);
                        if (num != null) {
                            // scan_num is truncated to a whole number before subtracting.
                            int scan_num = Double.valueOf(box.scan_num).intValue();
                            int sum = Integer.valueOf(num - scan_num).intValue();
                            if (sum <= 0) {
                                boxList.remove(box.boxcode);
                            } else {
                                boxList.put(box.boxcode, sum);
                            }
                        }
                    }
                }
                mView.refreshList();
                refreshNumber();
                break;
            case 5: {
                // Only records the selection; lines already in the list keep their own
                // position_no.
                posindex = position;
                break;

            }
            case 1: {
                // Moving the tapped line to the front makes it the one onGoodsNumChanged edits.
                Goods good = mGoodsList.remove(position);
                mGoodsList.add(0,good);
                mView.refreshList();
                break;
            }

        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 0:
                createExchangeOrder();
                break;
            case 4:
                mView.endSelf();

                break;
        }
    }

    /**
     * Applies a typed quantity to the line at index 0. Empty input sets it to zero and an
     * unchanged value does nothing. A value above stock_num minus reserve_num is refused: stock 10
     * with reserve 3 allows at most 7, so 8 shows a toast and refreshList redraws the old value.
     */
    @Override
    public void onGoodsNumChanged(String data) {
        Goods good = mGoodsList.get(0);
        if (TextUtils.empty(data)) {
            // isNotChangeNum shows its own toast and redraws, so nothing else is needed in these
            // empty branches.
            if (isNotChangeNum(good)) {

            } else {
                good.num = 0;
                refreshNumber();
            }
        } else {
            try {
                double items = Double.parseDouble(data);

                if (items == good.num) {
                } else {
                    if (isNotChangeNum(good)) {
                    } else {
                        if (good.stock_num - good.reserve_num < items) {
                            mView.toast("不能多于可用量!");
                            mView.refreshList();
                        } else {
                            good.num = items;
                            refreshNumber();
                        }
                    }
                }
            } catch (Exception e) {
                // Unparsable input, such as "1.2.3", is reported and the list is redrawn to drop
                // it.
                mView.toast("输入有误");
                mView.refreshList();
            }
        }
    }

    /**
     * Returns true when typing is not allowed: in scan-only-add mode for a line that came with
     * boxes, or in whole-case mode for any line. It toasts and redraws before returning true, so
     * callers just stop.
     */
    private boolean isNotChangeNum(Goods good) {
        if (mScanBoxOnlyAddNum && good.box_list != null) {
            mView.toast("扫描箱码或托盘码后只能扫描增加数量");
            mView.refreshList();
            return true;
        }
        if (mWholeCaseScan) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            mView.refreshList();
            return true;
        }
        return false;
    }

    /**
     * Recomputes the totals from scratch: the line count and the sum of num shown through
     * FloatToInt.FtoI. For example, lines of 1.5 and 2 sum to 3.5 before conversion.
     */
    private void refreshNumber() {
        int size = mGoodsList.size();
        double count = 0;
        Goods item;
        for (int i = 0; i < size; i++) {
            item = mGoodsList.get(i);
            count += item.num;
        }
        mView.showFiled("货品种类:" + mGoodsList.size(), "货品数量:" + FloatToInt.FtoI(count));
    }


    @Override
    public void onScanBarcode(String barcode) {
        mView.setText(1,barcode);
        // Tries a local match first: the same barcode, in any letter case, at the selected
        // position.
        Goods goods = searchLocalGoods(barcode);
        if (goods != null) {
            // In whole-case mode a goods barcode is never counted, even for a line already in the
            // list.
            if (mWholeCaseScan) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
            }else {
                checkGoods2(goods);
            }
        }else{
            // Unknown barcodes are resolved remotely against the selected position's position_no.
            scanBarcodePositionInfo(mWarehouse.getwarehouseId(), mOwner.getownerId(), positionList.get(posindex).position_no, barcode);
        }

    }

    @Override
    public void afterScanBarcodeManage(Goods data, int type, String barcode) {
        // The quantity that came with the scan, goods_num, becomes the amount to add.
        data.num = data.goods_num;

        // Types 1 and 3 are the box and pallet codes named in the toast below. Every other type is
        // handled as a goods code, and only type 5 keeps its barcode for scanBoxBarcode.
        if( type != 1 && type != 3 ) {
            if (mWholeCaseScan) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
            } else {
                checkGoods(data, type == 5 ? barcode : "");
            }
        } else {
            // A box_position_id of "0" skips the location check; otherwise the box must sit on the
            // line's position_id.
            if (mWholeCaseScan && !"0".equals(data.box_position_id) && !data.box_position_id.equals(data.position_id)) {
                mView.toast("箱码不在当前货位上，不能下架");
            } else {
                Integer integer = boxList.get(barcode);
                // A code already in boxList is refused unless scanMoreBox is set.
                if (!scanMoreBox && integer != null) {
                    String msg = type == 1 ? "箱码" : "托盘码";
                    mView.toast("此" + msg + "已扫描，不能再扫描");
                } else {
                    checkGoods(data, barcode);
                }
            }
        }
    }


    /**
     * Merges a scanned amount into the line with the same spec_no at the selected position, or
     * appends goods as a new line, refusing anything above available stock. count collects the old
     * total in the same pass, and the scanned amount is added afterward, so the header needs no
     * second loop.
     */
    private void checkGoods(Goods goods, String boxcode) {
        int size = mGoodsList.size();
        Goods suit = null;
        double count = 0;
        Goods good;
        int index = -1;
        for (int i = 0; i < size; i++) {
            good = mGoodsList.get(i);
            // If several lines match, the last one wins.
            if (good.spec_no.equals(goods.spec_no)&& good.position_no.equals(positionList.get(posindex).position_no)) {
                index=i;
                suit = good;
            }
            count += good.num;
        }
        if (suit == null) {
            // For a new line, the scanned amount alone must fit within stock_num minus
            // reserve_num.
            if (goods.num > goods.stock_num - goods.reserve_num) {
                mView.toast("不能多于可用量!");
                return;
            }
            suit = goods;
            mGoodsList.add(goods);
            index = mGoodsList.size()-1;
            // A first line is already at the front, so index -1 skips the move below.
            if(index == 0){
                index = -1;
            }
        } else {
            // For an existing line, what is already queued counts against availability. For
            // example, stock 10, reserve 2 and num 5 leave 3, so a scan of 4 is refused.
            if (suit.stock_num - suit.reserve_num - suit.num < goods.num) {
                mView.toast("不能多于可用量!");
                return;
            }

            suit.num = suit.num + goods.num;
        }
        // Hands the code, the line, boxList and the amount to scanBoxBarcode; plain goods scans
        // pass an empty boxcode.
        scanBoxBarcode(goods.scan_type, boxcode, suit, boxList, goods.num, "",  positionList.get(posindex).position_no);
        count = count + goods.num;
        // The touched line moves to index 0 so typed quantities apply to it.
        if (index > 0) {
            Goods gg = mGoodsList.remove(index);
            mGoodsList.add(0, gg);
        }
        mView.refreshList();
        mView.showFiled("货品种类:" + mGoodsList.size(), "货品数量:" + FloatToInt.FtoI(count));
    }

    /**
     * Adds one unit for a repeated barcode that searchLocalGoods found in the list.
     */
    private void checkGoods2(Goods goods) {
        if (!goods.position_no.equals(positionList.get(posindex).position_no)) {
            // A line from another position is copied with the selected position and one unit. The
            // copy then goes through checkGoods, so it either merges with a matching line or
            // becomes a separate one.
            Goods newGoods = goods.copy();
            newGoods.position_no = positionList.get(posindex).position_no;
            newGoods.num = 1;
            checkGoods(newGoods, "");
        }else{

            double count = 0;
            int size = mGoodsList.size();
            for (int i = size-1; i >=0; i--) {
                Goods good = mGoodsList.get(i);

                count += good.num;
            }
            // One more unit must still fit: stock_num minus reserve_num minus num must be at least
            // 1.
            if (goods.stock_num - goods.reserve_num - goods.num < 1) {
                mView.toast("不能多于可用量!");

            }else{
                goods.num = goods.num + 1;
                // The header total is the pre-increment sum plus this one unit.
                count += 1;
                int index = mGoodsList.indexOf(goods);
                if (index > 0) {
                    Goods gg = mGoodsList.remove(index);
                    mGoodsList.add(0, gg);
                }

                mView.refreshList();
                mView.showFiled("货品种类:" + mGoodsList.size(), "货品数量:" + FloatToInt.FtoI(count));
            }
        }
    }

    /**
     * Searches from the end, so the newest matching line is returned; lines without a barcode are
     * skipped.
     */
    private Goods searchLocalGoods(final String barcodeOrSpecNo) {
        if (mGoodsList.size() == 0) {
            return null;
        } else {
            Goods goods;
            for (int i = mGoodsList.size() - 1; i >= 0; i--) {
                goods = mGoodsList.get(i);
                if (goods.barcode != null && goods.barcode.equalsIgnoreCase(barcodeOrSpecNo) &&  goods.position_no.equalsIgnoreCase(positionList.get(posindex).position_no)) {
                    return goods;
                }
            }
        }
        return null;
    }

    /**
     * Sends every line as a goods entry and its boxes as box entries, both serialised by toJson,
     * together with fixed text arguments.
     */
    private void createExchangeOrder() {
        mView.showLoadingView(false);
        List<Map> tmpBoxList = new ArrayList<>();
        List<Map> mapList = new ArrayList<>();

        Map<String, Object> map;
        for (Goods good : mGoodsList) {
            map = new HashMap<>(4);
            map.put("spec_id", good.spec_id);
            map.put("from_position_no", good.position_no);
            map.put("defect", good.defect);
            map.put("adjust_num", good.num);
            mapList.add(map);

            if (good.box_list != null) {
                for (Box box : good.box_list) {
                    // Boxes of scan_type 5 are left out of the box list; their quantity is already
                    // part of adjust_num.
                    if (box.scan_type != 5) {
                        map = new HashMap<>(4);

                        map.put("spec_id", good.spec_id);
                        map.put("boxcode", box.boxcode);
                        map.put("from_position_no", box.from_position_no);
                        map.put("scan_type", box.scan_type);
                        map.put("scan_num", box.scan_num);
                        tmpBoxList.add(map);
                    }
                }
            }
        }
        String goodslist = toJson(mapList);
        mApi.position_adjust_create(mOwner.getownerId(), mWarehouse.getwarehouseId(), "入库移位", "备货区", ""
                , goodslist, "",
                toJson(tmpBoxList), "1", "", "0", "1")
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done((result) -> {
                    mView.hideLoadingView();
                    if (result == null) {
                        mView.toast("返回数据为空");
                    } else {
                        // Records op "131" through DCDBHelper before moving on.
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("131");
                        mView.toast("创建移位单成功，请去上架！");
                        Bundle data = new Bundle();
                        data.putParcelable("order", result);
                        // The next fragment receives the same three scan flags, so it applies the
                        // same rules.
                        data.putBoolean("scanMoreBox", scanMoreBox);
                        data.putBoolean("mScanBoxOnlyAddNum", mScanBoxOnlyAddNum);
                        data.putBoolean("mWholeCaseScan", mWholeCaseScan);
                        mView.goFragment(0, data);
                    }
                });
    }

    private void getPosition() {
        mView.showLoadingView(false);
        mApi.position_query(mWarehouse.getwarehouseId(), "1", "")
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                })
                .done((result) -> {
                    // Move-zone positions are filtered out, and if none remain the screen closes.
                    List<Position> list = PresenterUtils.hideMovePositionZone(result);
                    if (list.size() == 0) {
                        mView.toast("暂存区货位为空");
                        mView.endSelf();
                    } else {
                        positionList.addAll(list);
                        mView.initSpinner(positionList, 0);
                        getSetting();
                    }
                });
    }

    @Override
    public void backhome() {
        // An empty list exits at once. Otherwise dialog 4 asks first, and onConfirmClick case 4
        // exits.
        if (mGoodsList.size() == 0) {
            mView.endSelf();
        }else {
            mView.popConfirmDialog(4, "你已添加部分货品，是否退出？");
        }
    }
}
