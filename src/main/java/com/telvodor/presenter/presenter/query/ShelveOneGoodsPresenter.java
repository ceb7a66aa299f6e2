/*
 * Moves stock of the listed goods from their source positions onto one scanned target position,
 * then submits the move as a position adjustment. initValue flattens the passed goods into
 * mGoodsList, with each parent row followed by its per-position detail rows, which share its
 * custom_id, and getSetting loads the scan rules. The first scan sets the target position. Later
 * scans are matched against parent rows locally, or come back through afterScanBarcodeManage, and
 * checkGood adds the quantity to the parent row or to its detail rows. Manual edits go through
 * numChange and childNumChange, each accepted change refreshes the totals in refrestNum, and
 * submit serializes quantities and box codes through getGoodsList and getBoxcodeArray.
 */
package com.telvodor.presenter.presenter.query;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IShelveOneGoodsPresenter;
import com.telvodor.wms.aninterface.view.IShelveOneGoodsView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ShelveOneGoodsPresenter extends BasePresenter<IShelveOneGoodsView> implements IShelveOneGoodsPresenter {
    /**
     * Target position barcode, taken from the first scan or from positionChange. While it is
     * empty, scans are treated as positions, and edits and submits are refused.
     */
    private String mPosition = "";
    private boolean scanMoreBox = true;//true:允许重复扫描同一箱码  false：同一箱码不能重复扫描
    private boolean mCheckBatch = false;//true：根据批次入库     false:不根据批次还是入库  默认false
    private boolean mScanBoxOnlyAddNum = false;//true:扫描箱码只能增加数量 false:扫描箱码可输入数量
    private boolean mWholeCaseScan = false;//是否开启备货区整箱管理
    /**
     * Looked-up record for the target position, used only in whole-case mode. It is set by
     * queryPositionInfo or clearAdjustNum. A zone_type of 3 is the zone the messages call the
     * stock area, where only box codes are accepted.
     */
    private Position mCurrentPositionInfo = null;

    private Owner mCurrentOwner;
    /**
     * Flattened list: each parent row (non-empty spec_no) is directly followed by its detail rows
     * (empty spec_no). getGoodsList and the reordering in checkGood rely on this
     * parent-then-details order.
     */
    private ArrayList<Goods> mGoodsList = new ArrayList<>();
    /**
     * Filled from the bundle's "stock" list and only handed to the view in initValue.
     */
    private List<Integer> showlist = new ArrayList<>();
    /**
     * Scanned box or pallet codes, keyed by barcode. This class only reads it, to block repeat
     * scans, and passes it to scanBoxBarcode.
     */
    private Map<String, Integer> boxList = new HashMap<>();
    public ShelveOneGoodsPresenter(IShelveOneGoodsView view) {
        super(view);
    }

    /**
     * Needs goods_list to hold at least one entry, because the first row is read unconditionally
     * after the loop.
     */
    @Override
    public void initValue(Bundle bundle) {
        List<Goods> list = bundle.getParcelableArrayList("goods_list");
        showlist.addAll(bundle.getIntegerArrayList("stock"));
        mCheckBatch = bundle.getBoolean("mCheckBatch");
        mCurrentOwner = bundle.getParcelable("owner");
        // With no owner in the bundle, the presenter's default owner is used for every later
        // validity check and API call.
        if (mCurrentOwner == null) {
            mCurrentOwner = mOwner;
        }

        // Starts at -1 so the first parent gets custom_id 0. Each detail row copies its parent's
        // id, which lets childNumChange find the parent again.
        int index = -1;
        for (Goods goods : list) {
            index++;
            goods.custom_id = index;
            mGoodsList.add(goods);
            if (goods.position_details != null) {
                // For validity-managed goods, details are sorted by expire_date ascending with the
                // "0000-00-00" placeholder pushed to the end. checkGood then fills
                // position_details.get(0), the earliest expiry first.
                if (goods.uncheck_expire_date == 0 && mCurrentOwner.is_validity_manange == 1) {
                    Collections.sort(goods.position_details, (lhs, rhs) -> {
                        if (lhs.expire_date.equals("0000-00-00")) {
                            return 1;
                        } else {
                            return rhs.expire_date.equals("0000-00-00") ? -1 : lhs.expire_date.compareTo(rhs.expire_date);
                        }
                    });
                } else {
                    // Otherwise, details are ordered by free quantity (stock_num - reserve_num),
                    // largest first. For example, rows with 3 and 7 free end up as 7, 3.
                    Collections.sort(goods.position_details, (lhs, rhs) -> lhs.stock_num - lhs.reserve_num > rhs.stock_num - rhs.reserve_num ? -1 : 1);
                }

                // Dates are trimmed here so that the string comparisons in checkSalver and
                // getGoodsList see the same format.
                for (Goods item : goods.position_details) {
                    item.expire_date = DateUtil.trimDate(item.expire_date);
                    item.production_date = DateUtil.trimDate(item.production_date);
                    item.custom_id = index;
                    mGoodsList.add(item);
                }

            }
        }

        // Highlights the first parent and its details before the view is built.
        mGoodsList.get(0).ishave = 1;
        if (mGoodsList.get(0).position_details != null) {
            StreamSupport.stream(mGoodsList.get(0).position_details).forEach(goods -> goods.ishave = 1);
        }
        mView.init(mGoodsList, mShowWhich, showlist, mCurrentOwner.is_validity_manange == 1, mCheckBatch);

        getSetting();
    }

    /**
     * The three known keys are read from the "quick_up" settings, and unknown keys are ignored.
     * Until the reply arrives, the field defaults stay in force: repeats allowed, free edits, no
     * whole-case mode.
     */
    private void getSetting() {
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mCurrentOwner.getownerId(), "quick_up")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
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
                        }
                    }

                    // Whole-case mode cannot coexist with repeat box scans. With both settings on,
                    // whole-case is turned off, and mScanBoxOnlyAddNum keeps its own setting.
                    if (scanMoreBox && mWholeCaseScan) {
                        mWholeCaseScan = false;
                    }

                    // Whole-case mode always forces scan-only quantity increases, so boxed rows
                    // cannot be typed over.
                    if (mWholeCaseScan) {
                        mScanBoxOnlyAddNum = true;
                    }
                });
    }

    /**
     * Only SUBMIT is handled; the submit is validated first, and the actual request waits for
     * confirmation dialog 0.
     */
    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT:
                isEmpty();
                break;
        }
    }

    /**
     * The ids match the dialogs opened by isEmpty (0, submit) and backhome (3, leave).
     */
    @Override
    public void onConfirmClick(int position) {
        switch (position) {
            case 0:
                submit();
                break;
            case 3:
                mView.endSelf();
                break;
        }
    }

    /**
     * Totals the quantities that submit would send. Detail rows and parents without details are
     * counted, while parents that have details are skipped, because their quantities live in the
     * detail rows. count tracks counted rows still at zero.
     */
    private void isEmpty() {
        if (TextUtils.empty(mPosition)) {
            mView.toast("请扫描货位");
        } else {
            double allNum = 0;
            int count = 0;
            for (Goods good : mGoodsList) {
                if (good.position_details != null) {
                    if (TextUtils.empty(good.spec_no)) {
                        if (good.adjust_num != 0) {
                            allNum += good.adjust_num;
                        } else {
                            count++;
                        }
                    }
                } else {
                    if (good.adjust_num != 0) {
                        allNum += good.adjust_num;
                    } else {
                        count++;
                    }
                }
            }

            if (allNum == 0) {
                mView.toast("请添加货品数量");
            } else {
                // A nonzero total opens dialog 0. The text warns when some counted row has no
                // quantity, for example totals of 5 and 0 give count 1.
                mView.popConfirmDialog(0, count == 0 ? "是否提交" : "有货品数量为空，是否提交");
            }

        }
    }

    /**
     * Routes scans by state. The first scan becomes the target position, and every later scan is
     * treated as a goods, box or pallet code.
     */
    @Override
    public void onScanBarcode(String barcode) {
        if (TextUtils.empty(mPosition)) {
            mPosition = barcode;
            mView.setText(1, mPosition);

            // With exactly one parent row in the list, that row is at index 0 and is marked
            // scanned, so its quantity can be typed without scanning the goods.
            int count = 0;
            for (Goods good : mGoodsList) {
                if (!TextUtils.empty(good.spec_no)) {
                    count++;
                }
            }
            if (count == 1) {
                mGoodsList.get(0).scanned = true;
            }
            // The position record is needed only to enforce the stock-area rules of whole-case
            // mode.
            if (mWholeCaseScan) {
                queryPositionInfo(barcode);
            }
        } else {
            // Field 2 shows the last goods code; field 1 keeps the position.
            mView.setText(2, barcode);
            searchgoodsinfo(barcode);
        }
    }

    /**
     * Resolves the scanned position in the current warehouse. If the lookup fails or returns
     * nothing, field 1 is cleared and mCurrentPositionInfo keeps its old value.
     */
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
                    if (result == null || result.size() == 0) {
                        mView.toast("货位不在当前仓库");
                        mView.setText(1, "");
                    } else {
                        // Only a switch from a known non-stock position to a stock-area position
                        // needs checking. The first lookup, or any other combination, simply
                        // adopts the new record.
                        if (mCurrentPositionInfo != null && result.get(0).zone_type == 3 && mCurrentPositionInfo.zone_type != 3) {
                            // With no quantity entered anywhere, there is nothing to reconcile, so
                            // the switch happens at once.
                            Goods good = StreamSupport.stream(mGoodsList).filter(goods -> goods.adjust_num != 0).findFirst().orElse(null);
                            if (good == null) {
                                mCurrentPositionInfo = result.get(0);
                            } else {
                                // Only parent rows with their own quantity are compared. For
                                // example, boxes summing to 12 against a row quantity of 4 plus
                                // details of 8 give 12 = 12, so no dialog opens.
                                for (Goods item : mGoodsList) {
                                    if (item.adjust_num != 0 && !TextUtils.empty(item.spec_no)) {
                                        double num = 0;
                                        if (item.box_list != null) {
                                            for (Box box : item.box_list) {
                                                num += box.box_num;
                                            }
                                        }

                                        double goodNum = item.adjust_num;
                                        if (item.position_details != null) {
                                            for (Goods goods : item.position_details) {
                                                goodNum += goods.adjust_num;
                                            }
                                        }

                                        // Any difference between the box totals and the row's
                                        // quantity plus its own detail quantities asks the
                                        // user to clear all quantities. clearAdjustNum applies the
                                        // position on confirmation; on refusal the previous
                                        // position info is kept.
                                        if (num != goodNum) {
                                            mView.popSwitchDialog("非备货区货位切换成备货区货位,需要清空货品数量，是否切换", result.get(0));
                                            return;
                                        }
                                    }
                                }
                                // All quantities matched their box totals, so the switch is
                                // accepted without clearing anything.
                                mCurrentPositionInfo = result.get(0);
                            }
                        } else {
                            mCurrentPositionInfo = result.get(0);
                        }
                    }
                });
    }

    /**
     * Called when the user accepts the switch dialog. It adopts the given position and zeroes
     * every quantity and box list on parents and details, so the totals restart from 0.
     */
    @Override
    public void clearAdjustNum(Position position) {
        mCurrentPositionInfo = position;
        for (Goods goods : mGoodsList) {
            goods.adjust_num = 0;
            if (goods.position_details != null) {
                for (Goods item : goods.position_details) {
                    item.adjust_num = 0;
                    if (item.box_list != null) {
                        item.box_list.clear();
                    }
                }
            }
            if (goods.box_list != null) {
                goods.box_list.clear();
            }
        }
        mView.refreshList(0);
        refrestNum();
    }

    /**
     * A local match is a plain goods barcode and always counts as one unit. Unmatched codes go to
     * scanBarcodeInfo with the owner id.
     */
    private void searchgoodsinfo(String barcode) {
        Goods good = searchLocal(barcode);
        if (good == null) {
            scanBarcodeInfo(mCurrentOwner.getownerId(), barcode);
        } else {
            // Whole-case mode needs the position record, and stock-area positions accept box codes
            // only, so single-unit scans are refused there.
            if (mWholeCaseScan && mCurrentPositionInfo == null) {
                mView.setText(1, "");
                mView.toast("请重新扫描货位");
            } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
            } else {
                checkGood(good, 1, "");
            }
        }
    }

    /**
     * scanType 1 (box) and 3 (pallet) bypass the stock-area refusal, so these are the codes
     * whole-case mode expects. The quantity used is goods.goods_num rather than one unit.
     */
    @Override
    public void afterScanBarcodeManage(Goods goods, int scanType, String barcode) {
        if (scanType == 1 || scanType == 3) {
            if (mWholeCaseScan && mCurrentPositionInfo == null) {
                mView.setText(1, "");
                mView.toast("请重新扫描货位");
            } else {
                // When repeats are disallowed, a code already present in boxList is rejected. For
                // example, scanning the same box twice gives a toast on the second scan.
                Integer second = boxList.get(barcode);
                if (!scanMoreBox && second != null) {
                    String mess = scanType == 1 ? "箱码" : "托盘码";
                    mView.toast("此" + mess + "已扫描，不能再扫描");
                } else {
                    checkGood(goods, goods.goods_num, barcode);
                }
            }
        } else {
            if (mWholeCaseScan && mCurrentPositionInfo == null) {
                mView.setText(1, "");
                mView.toast("请重新扫描货位");
            } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
            } else {
                // Other scan types are refused in the stock area like single units. The barcode is
                // kept only for type 5, so other types record no box code.
                checkGood(goods, goods.goods_num, scanType != 5 ? "" : barcode);
            }
        }
    }

    /**
     * Adds num units of the scanned goods. Managed goods (expiry or batch) go to detail rows and
     * others to the parent row, within the free quantity stock_num - reserve_num. The parent is
     * then moved to the top and every row's highlight is reset.
     */
    private void checkGood(Goods goods, double num, String barcode) {
        Goods suit = null;
        int index = -1;
        // Clears every row's highlight while searching. Detail rows never match, and if two
        // parents share a spec_id, the last one wins.
        for (int i = 0; i < mGoodsList.size(); i++) {
            Goods item = mGoodsList.get(i);
            if (TextUtils.empty(item.spec_no)) {
                item.ishave = 0;
                continue;
            }

            if (item.spec_id.equals(goods.spec_id)) {
                suit = item;
                index = i;
                item.ishave = 0;
                continue;
            }
            item.ishave = 0;
        }

        if (-1 == index) {
            mView.toast("请扫描列表内的货品");
            return;
        }

        // In the stock area, a box that reports a position other than "0" must come from this
        // row's source position, or the scan is refused.
        if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
            if (!"0".equals(goods.box_position_id)) {
                if (!suit.from_position_id.equals(goods.box_position_id)) {
                    mView.toast("箱码不在当前货位上，不能下架");
                    return;
                }
            }
        }

        // Quantities for expiry-managed or batch-managed goods must be recorded per detail row,
        // not on the parent.
        if ((suit.uncheck_expire_date == 0 && mCurrentOwner.is_validity_manange == 1) || (suit.is_use_batch == 0 && mCheckBatch)) {
            // For type 5, the batch and expiry carried by the code replace the goods' own values
            // before matching detail rows.
            if (goods.scan_type == 5) {
                goods.expire_date = DateUtil.trimDate(goods.salver_expire_date);
                goods.batch_no = goods.salver_batch_no;

                // checkSalver returns null, after its own toast, when no rows match or the free
                // total is too small, so nothing is added in that case.
                List<Goods> list = checkSalver(goods, num, suit.position_details);
                // The full scanned quantity is kept for scanBoxBarcode, because the loop below
                // counts num down to zero.
                double tmpNum = num;
                if (list != null) {
                    // Spreads the scan over the matching detail rows in order, each taking up to
                    // stock_num - reserve_num - adjust_num. Example: 10 units over rows with 6 and 8 free
                    // gives 6 and 4.
                    for (Goods item : list) {
                        if (num == 0) {
                            break;
                        }

                        double sum = item.stock_num - item.reserve_num - item.adjust_num;
                        if (num <= sum) {
                            item.adjust_num += num;
                            num = 0;
                        } else {
                            item.adjust_num += sum;
                            num -= sum;
                        }

                        if (item.box_list == null) {
                            item.box_list = new ArrayList<>();
                        }
                    }
                    // Records the code once, against the parent row, with the whole quantity.
                    scanBoxBarcode(goods.scan_type, barcode, suit, boxList, tmpNum, "", suit.from_position_no);
                }
            } else if (suit.position_details.get(0).adjust_num + num > suit.position_details.get(0).stock_num - suit.position_details.get(0).reserve_num) {
                mView.toast(suit.position_details.size() == 1 ? "不能大于可用量" : "请手动修改数量");
            } else {
                suit.position_details.get(0).adjust_num += num;
                if (!TextUtils.empty(barcode)) {
                    // A scan with a code gives the first detail row a fresh, empty box list.
                    suit.position_details.get(0).box_list = new ArrayList<>();
                }
                scanBoxBarcode(goods.scan_type, barcode, suit, boxList, num, "", suit.from_position_no);
            }
            // Totals are refreshed even when the scan was refused, so the header always matches
            // the list.
            refrestNum();

            // Moves the parent to index 0, then reinserts its details at index 1 from last to
            // first. For example, details a, b, c end up as parent, a, b, c, in their original
            // order.
            mGoodsList.remove(suit);
            mGoodsList.add(0, suit);
            for (int i = suit.position_details.size() - 1; i >= 0; i--) {
                Goods tmpGood = suit.position_details.get(i);
                tmpGood.ishave = 1;

                mGoodsList.remove(tmpGood);
                mGoodsList.add(1, tmpGood);
            }
            mGoodsList.get(0).ishave = 1;
            mGoodsList.get(0).scanned = true;
            mView.refreshList(0);
        } else {
            suit.ishave = 1;
            suit.scanned = true;
            // Example: stock 10, reserve 2 and 5 already entered make a box of 4 too many (9 > 8).
            // The row is still moved to the top so the user sees it.
            if (suit.adjust_num + num > suit.stock_num - suit.reserve_num) {
                if (index != 0) {
                    mGoodsList.remove(suit);
                    mGoodsList.add(0, suit);
                    mView.refreshList(0);
                }
                mView.toast("不能大于可用量");
            } else {
                scanBoxBarcode(goods.scan_type, barcode, suit, boxList, num, "", suit.from_position_no);
                suit.adjust_num += num;
                refrestNum();
                if (index != 0) {
                    mGoodsList.remove(suit);
                    mGoodsList.add(0, suit);
                }
                mView.refreshList(0);
            }
        }
    }

    /**
     * Keeps the detail rows whose batch and/or expiry equal the scanned code's, based on the
     * scanned goods' own flags. It returns them only if their combined free quantity covers num,
     * sorted by production_date when expiry-managed, and returns null after a toast otherwise.
     */
    private List<Goods> checkSalver(Goods good, double num, List<Goods> goodlist) {
        List<Goods> list = StreamSupport.stream(goodlist).filter(goods -> {
            if (TextUtils.empty(goods.spec_no)) {
                if (good.uncheck_expire_date == 0 && mCurrentOwner.is_validity_manange == 1 && good.is_use_batch == 0 && mCheckBatch) {
                    return goods.batch_no.equals(good.batch_no) && goods.expire_date.equals(good.expire_date);
                } else {
                    if (good.uncheck_expire_date == 0 && mCurrentOwner.is_validity_manange == 1) {
                        return goods.expire_date.equals(good.expire_date);
                    } else {
                        return goods.batch_no.equals(good.batch_no);
                    }
                }
            } else {
                return false;
            }
        }).collect(Collectors.toList());
        if (list == null || list.size() == 0) {
            if (good.uncheck_expire_date == 0 && mCurrentOwner.is_validity_manange == 1 && good.is_use_batch == 0 && mCheckBatch) {
                mView.toast("该货位上的批次和有效期不包含托盘码内的批次和有效期");
            } else {
                if (good.uncheck_expire_date == 0 && mCurrentOwner.is_validity_manange == 1) {
                    mView.toast("该货位上的有效期不包含托盘码内的有效期");
                } else {
                    mView.toast("该货位上的批次不包含托盘码内的批次");
                }
            }
            return null;
        }

        double sum = 0;
        for (Goods gg : list) {
            sum += gg.stock_num - gg.reserve_num - gg.adjust_num;
        }
        // Example: matching rows with 4 and 5 free give a sum of 9, so a scan of 10 is refused
        // before any row is changed.
        if (sum < num) {
            mView.toast("不能大于可用量");
            list = null;
        } else {
            if (good.uncheck_expire_date == 0 && mCurrentOwner.is_validity_manange == 1) {
                // Plain string comparison, so the oldest production date comes first for the dates
                // as trimmed in initValue.
                Collections.sort(list, (lhs, rhs) -> lhs.production_date.compareTo(rhs.production_date));
            }
        }

        return list;
    }

    /**
     * The loading view is shown first, so every exit path, including the empty-position check,
     * hides it again.
     */
    private void submit() {
        mView.showLoadingView(false);

        if (TextUtils.empty(mPosition)) {
            mView.hideLoadingView();
            mView.toast("货位不能为空");
            return;
        }
        String goodsList = getGoodsList();
        mApi.position_adjust_create(mCurrentOwner.getownerId(), mWarehouse.getwarehouseId(), "理库", "", null,
                goodsList, "1", getBoxcodeArray(), "0", "", "0", "1")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // After success the operation is logged in the local DCDBHelper store, then
                    // the screen closes.
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("123");
                    mView.toast("上架成功");
                    mView.endSelf();
                });
    }

    /**
     * Builds the box-code list from parent rows only. Detail rows' box lists are not read, and
     * type 5 entries are left out.
     */
    private String getBoxcodeArray() {
        List<Map> mapList = new ArrayList<>();
        for (Goods goods : mGoodsList) {
            if (!TextUtils.empty(goods.spec_no) && goods.box_list != null) {
                for (Box box : goods.box_list) {
                    if (box.scan_type != 5) {
                        Map<String, Object> map = new HashMap<>(8);
                        map.put("spec_id", goods.spec_id);
                        map.put("boxcode", box.boxcode);
                        map.put("to_position_no", mPosition);
                        map.put("from_position_no", goods.from_position_no);
                        map.put("scan_num", box.scan_num);
                        map.put("scan_type", box.scan_type);
                        mapList.add(map);
                    }
                }
            }
        }
        return toJson(mapList);
    }

    /**
     * The last parent with details seen is remembered, and the detail rows after it inherit its
     * spec_id, source position and defect. For example, parent S at A followed by a detail with 3
     * gives an entry for S from A with 3. Such parents are not sent themselves.
     */
    private String getGoodsList() {
        String specId = "";
        String fromPosition = "";
        int defect = 0;

        List<Map> mapList = new ArrayList<>();
        for (Goods good : mGoodsList) {
            if (!TextUtils.empty(good.spec_no) && good.position_details != null) {
                specId = good.spec_id;
                fromPosition = good.from_position_no;
                defect = good.defect;
            } else {
                if (good.adjust_num != 0) {
                    Map<String, Object> map = new HashMap<>(8);
                    map.put("spec_id", TextUtils.empty(good.spec_no) ? specId : good.spec_id);
                    map.put("from_position_no", TextUtils.empty(good.spec_no) ? fromPosition : good.from_position_no);
                    map.put("to_position_no", mPosition);
                    // The batch is sent only for batch-managed goods when checking by batch;
                    // otherwise it is sent as an empty string.
                    map.put("batch_no", (good.is_use_batch == 0 && mCheckBatch) ? good.batch_no : "");
                    // Non-validity goods send the zero date-time placeholder in the same format.
                    map.put("expire_date", (good.uncheck_expire_date == 0 && mCurrentOwner.is_validity_manange == 1) ? good.expire_date + " 00:00:00" : "0000-00-00 00:00:00");
                    map.put("adjust_num", good.adjust_num);
                    map.put("defect", TextUtils.empty(good.spec_no) ? defect : good.defect);
                    mapList.add(map);
                }
            }
        }

        return toJson(mapList);
    }

    /**
     * View callback for a typed position. Clearing the position also clears the goods field, and
     * the next scan is then treated as a position again.
     */
    @Override
    public void positionChange(String position) {
        if (TextUtils.empty(position)) {
            mView.setText(2, "");
        }
        mPosition = position;
    }

    /**
     * Edits a parent row's quantity. An empty input means zero. When scan-only increases are on,
     * rows that already have a box list are locked, and refreshList restores the shown value after
     * any refusal.
     */
    @Override
    public void numChange(int position, String string) {
        Goods goods = mGoodsList.get(position);
        if (TextUtils.empty(string)) {
            if (mScanBoxOnlyAddNum && goods.box_list != null) {
                mView.toast("扫描箱码或托盘码后只能扫描增加数量");
                mView.refreshList(0);
            } else {
                if (isNotChangeNum(goods)) return;
                goods.adjust_num = 0;
                refrestNum();
            }
        } else {
            try {
                double num = Double.parseDouble(string);
                // Retyping the same value is ignored, so no checks or totals run.
                if (num != goods.adjust_num) {
                    if (mScanBoxOnlyAddNum && goods.box_list != null) {
                        mView.toast("扫描箱码或托盘码后只能扫描增加数量");
                        mView.refreshList(0);
                    } else {
                        if (isNotChangeNum(goods)) return;
                        // Example: stock 10 and reserve 3 accept 7 but refuse 8.
                        if (num > goods.stock_num - goods.reserve_num) {
                            mView.toast("不能大于可用量");
                            mView.refreshList(0);
                        } else {
                            goods.adjust_num = num;
                            refrestNum();
                        }
                    }
                }
            } catch (Exception e) {
                mView.toast("输入错误");
                mView.refreshList(0);
            }
        }
    }

    /**
     * Returns true when an edit must be refused. It checks in order: no target position, goods not
     * scanned, missing position record in whole-case mode, then stock-area position.
     */
    private boolean isNotChangeNum(Goods goods) {
        if (TextUtils.empty(mPosition)) {
            mView.toast("请扫描货位");
            mView.refreshList(0);
            return true;
        }

        if (!goods.scanned) {
            mView.toast("请扫描当前货品");
            mView.refreshList(0);
            return true;
        }

        if (mWholeCaseScan && mCurrentPositionInfo == null) {
            mView.setText(1, "");
            mView.refreshList(0);
            mView.toast("请重新扫描货位");
            return true;
        }

        if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            mView.refreshList(0);
            return true;
        }
        return false;
    }

    /**
     * Edits a detail row's quantity. The gating checks run on its parent, found as the parent row
     * with the same custom_id, while the capacity check uses the detail row's own free quantity.
     */
    @Override
    public void childNumChange(int position, String string) {
        Goods good = mGoodsList.get(position);
        Goods item = StreamSupport.stream(mGoodsList).filter(goods -> !TextUtils.empty(goods.spec_no) && goods.custom_id == good.custom_id).findFirst().orElse(null);
        if (TextUtils.empty(string)) {
            if (mScanBoxOnlyAddNum && good.box_list != null) {
                mView.toast("扫描箱码或托盘码后只能扫描增加数量");
                mView.refreshList(0);
            } else {
                if (isNotChangeNum(item)) return;
                good.adjust_num = 0;
                refrestNum();
            }
        } else {
            try {
                double num = Double.parseDouble(string);
                if (num != good.adjust_num) {
                    if (mScanBoxOnlyAddNum && good.box_list != null) {
                        mView.toast("扫描箱码或托盘码后只能扫描增加数量");
                        mView.refreshList(0);
                    } else {
                        if (isNotChangeNum(item)) return;
                        if (num > good.stock_num - good.reserve_num) {
                            mView.toast("不能大于可用量");
                            mView.refreshList(0);
                        } else {
                            good.adjust_num = num;
                            refrestNum();
                        }
                    }
                }
            } catch (Exception e) {
                mView.toast("输入错误");
                mView.refreshList(0);
            }
        }
    }

    /**
     * The first total is the free quantity of all parent rows. The second adds detail quantities
     * plus those of parents without details. For example, A with 8 free and 3 entered, and B with
     * 5 free and details of 2 and 1, give 13 and 6.
     */
    private void refrestNum() {
        double allNum = 0;
        double pickNum = 0;
        for (Goods item : mGoodsList) {
            if (TextUtils.empty(item.spec_no)) {
                pickNum += item.adjust_num;
            } else {
                allNum += (item.stock_num - item.reserve_num);
                if (item.position_details == null) {
                    pickNum += item.adjust_num;
                }
            }
        }
        mView.showFiled("货品数量:" + FloatToInt.FtoI(allNum), "已上架量:" + FloatToInt.FtoI(pickNum));
    }

    /**
     * Case-insensitive match on parent rows with a barcode; the first match in list order is
     * returned.
     */
    private Goods searchLocal(String barcode) {
        Goods good = StreamSupport.stream(mGoodsList).filter(goods ->
                !TextUtils.empty(goods.barcode) && barcode.equalsIgnoreCase(goods.barcode) && !TextUtils.empty(goods.spec_no)).findFirst().orElse(null);
        return good;
    }

    /**
     * Always asks before leaving; confirming dialog 3 closes the screen through onConfirmClick.
     */
    @Override
    public void backhome() {
        mView.popConfirmDialog(3, "还有未提交的货品，确定退出？");
    }
}
