/*
 * Drives a shelving screen for a position-adjust order. It loads the order's unshelved lines and
 * groups them into one parent row per item, with optional detail rows per batch or expiry. The
 * operator scans a position, then goods, box or pallet codes, to fill in shelved quantities.
 * initWithValue must run first: it builds mGoodsList, the flat list the view shows, where each
 * parent row is followed by its detail rows sharing one custom_id, and only parents carry a
 * spec_no. Scans and typed numbers pass guard checks before checkGoods, checkGoods2 or
 * checkGoodsInfo add to down_num. A row whose down_num reaches num is submitted through
 * finishOneGoodsShelvement and updateAdjustNum; upinfo allows one submission at a time, and a 7777
 * failure parks the row in mTmpGood, blocking input until it is resubmitted.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IAdjustOrderShelvePresenter;
import com.telvodor.wms.aninterface.view.IAdjustOrderShelveView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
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

public class AdjustOrderShelvePresenter extends BasePresenter<IAdjustOrderShelveView> implements IAdjustOrderShelvePresenter {
    /**
     * Order passed in the bundle; its details are the source lines, and its adjust_id is sent with
     * each submission.
     */
    private AdjustResponse mOrderDetail;
    /**
     * True while no submission is in flight; finishOneGoodsShelvement clears it and both API
     * callbacks set it back.
     */
    private boolean upinfo = true;
    /**
     * When false, a box or pallet code that already has an entry in boxList is refused by
     * afterScanBarcodeManage.
     */
    private boolean scanMoreBox = true;
    /**
     * Pick-by-position mode: the first scan is taken as a position and narrows tmpGoodsList to
     * that position's unfinished rows.
     */
    private boolean scanPosPick = false;
    private String adjustType = "";
    private boolean mCheckBatch = false;
    /**
     * When set, a row that has a box_list can only grow by scanning; typed edits are refused.
     */
    private boolean mScanBoxOnlyAddNum = false;
    /**
     * Whole-case mode: a position must be queried into mCurrentPositionInfo, and zone_type 3
     * positions accept box codes only.
     */
    private boolean mWholeCaseScan = false;
    private boolean mIsGoodUp = false;
    /**
     * Used twice: as a grouping buffer in initWithValue (cleared at its end), then as the
     * candidate rows for the scanned position in pick mode.
     */
    protected List<Goods> tmpGoodsList;
    /**
     * Box and pallet codes already scanned; only presence is tested here, and it is also handed to
     * scanBoxBarcode.
     */
    private Map<String, Integer> boxList;
    /**
     * Row whose last submission failed with error code 7777; while non-null, scans, edits and
     * position changes are blocked until onClick(1) resubmits it.
     */
    private Goods mTmpGood;
    /**
     * Flat display list; index 0 is the row that numChange edits, and rows are moved to the top
     * when worked and to the end when finished.
     */
    protected ArrayList<Goods> mGoodsList = new ArrayList<>();
    /**
     * Current position code, always compared case-insensitively.
     */
    protected String mPosition = "";
    /**
     * Distinct lowercased target positions of the loaded lines, used to tell an unknown position
     * from a finished one.
     */
    private List<String> positionList = null;
    /**
     * Result of the last position_query; null until a query succeeds and reset after each
     * successful single-row submission.
     */
    private Position mCurrentPositionInfo;

    public AdjustOrderShelvePresenter(IAdjustOrderShelveView mView) {
        super(mView);
        positionList = new ArrayList<>();
        boxList = new HashMap<>();
    }

    @Override
    public void initWithValue(Bundle bundle) {
        mOrderDetail = bundle.getParcelable("order");
        scanMoreBox = bundle.getBoolean("scanMoreBox");
        scanPosPick = bundle.getBoolean("scanPosPick");
        adjustType = bundle.getString("adjust_type");
        mCheckBatch = bundle.getBoolean("mCheckBatch");
        mScanBoxOnlyAddNum = bundle.getBoolean("mScanBoxOnlyAddNum");
        mWholeCaseScan = bundle.getBoolean("mWholeCaseScan");
        mIsGoodUp = bundle.getBoolean("is_good_up");
        tmpGoodsList = new ArrayList<>();
        // Only lines with up_num 0 are loaded. Each is normalised (down_num copied from up_num, so
        // 0; dates trimmed; md5logo cleared) and then merged into tmpGoodsList.
        for (int i = 0; i < mOrderDetail.details.size(); i++) {
            Goods goods = mOrderDetail.details.get(i);
            if (goods.up_num == 0) {
                goods.md5logo = "";
                goods.down_num = goods.up_num;
                goods.expire_date = DateUtil.trimDate(goods.expire_date);
                goods.production_date = DateUtil.trimDate(goods.production_date);
                goods.check_finshed = 0;
                // Merge key is spec_no plus to_position_no plus defect, so one item going to two
                // positions gives two parent rows.
                Goods mgood = StreamSupport.stream(tmpGoodsList)
                        .filter(m -> m.spec_no.equals(goods.spec_no) && m.to_position_no.equals(goods.to_position_no) && m.defect == goods.defect)
                        .findFirst().orElse(null);
                if (mgood == null) {
                    mgood = goods.copy();
                    mgood.defect = goods.defect;
                    mgood.down_num = goods.up_num;
                    mgood.from_position_no = goods.from_position_no;
                    mgood.uncheck_expire_date = goods.uncheck_expire_date;
                    mgood.is_use_batch = goods.is_use_batch;
                    mgood.to_pick_seq = goods.to_pick_seq;
                    mgood.to_position_no = goods.to_position_no;
                    mgood.to_position_type = goods.to_position_type;
                    mgood.num = goods.num;
                    // positionList keeps each target once, lowercased, so scanned codes match
                    // regardless of case.
                    if (!TextUtils.empty(goods.to_position_no)) {
                        if (!positionList.contains(goods.to_position_no.toLowerCase()))
                            positionList.add(goods.to_position_no.toLowerCase());
                    }
                    // Detail rows are built only when expiry is managed for this line and owner,
                    // or batches are checked; otherwise the parent stands alone with
                    // position_details null.
                    if ((mgood.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) ||
                            (mgood.is_use_batch == 0 && mCheckBatch)) {
                        mgood.position_details = new ArrayList<>();
                        Goods tmpGood = new Goods();
                        tmpGood.spec_id = goods.spec_id;
                        tmpGood.expire_date = goods.expire_date;
                        tmpGood.production_date = goods.production_date;
                        tmpGood.down_num = mgood.down_num;
                        tmpGood.uncheck_expire_date = goods.uncheck_expire_date;
                        tmpGood.is_use_batch = goods.is_use_batch;
                        // The batch number is kept only when the line's is_use_batch is not 1 and
                        // mCheckBatch is on; otherwise it is blank, so batch matching then
                        // compares blanks.
                        if (tmpGood.is_use_batch != 1 && mCheckBatch) {
                            tmpGood.batch_no = goods.batch_no;
                        } else
                            tmpGood.batch_no = "";
                        tmpGood.num = goods.num;
                        mgood.position_details.add(tmpGood);
                    }
                    tmpGoodsList.add(mgood);
                } else {
                    // A repeat line adds its num to the parent; down_num stays 0 because every
                    // loaded line has up_num 0.
                    mgood.num = mgood.num + goods.num;
                    if ((mgood.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) ||
                            (mgood.is_use_batch == 0 && mCheckBatch)) {
                        Goods finalMgood = mgood;
                        // Picks the detail key by mode: batch plus expiry plus production date
                        // when both rules apply, expiry plus production date when only expiry
                        // does, batch alone otherwise. A matching row absorbs the line; a new
                        // combination adds a row.
                        Goods detail = StreamSupport.stream(mgood.position_details).
                                filter(row -> (finalMgood.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1 &&
                                        finalMgood.is_use_batch == 0 && mCheckBatch) ?
                                        (row.batch_no.equals(goods.batch_no) && row.expire_date.equals(goods.expire_date) && goods.production_date.equals(row.production_date)) :
                                        (finalMgood.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) ?
                                                (row.expire_date.equals(goods.expire_date) && goods.production_date.equals(row.production_date))
                                                : row.batch_no.equals(goods.batch_no)
                                ).findFirst().orElse(null);
                        if (detail != null) {
                            detail.down_num += goods.down_num;
                            detail.num += goods.num;
                        } else {
                            Goods details = new Goods();
                            details.spec_id = goods.spec_id;
                            details.expire_date = goods.expire_date;
                            details.down_num = goods.down_num;
                            details.production_date = goods.production_date;
                            details.uncheck_expire_date = goods.uncheck_expire_date;
                            details.is_use_batch = goods.is_use_batch;
                            if (details.is_use_batch != 1 && mCheckBatch) {
                                details.batch_no = goods.batch_no;
                            } else {
                                details.batch_no = "";
                            }
                            details.num = goods.num;
                            mgood.position_details.add(details);
                        }
                    }
                    // Source positions pile up joined by "/", e.g. lines from A1 then B2 give
                    // "A1/B2", and this joined string is what gets submitted.
                    mgood.from_position_no = mgood.from_position_no + "/" + goods.from_position_no;
                }
            }
        }

        // Orders parents by to_pick_seq; a null to_pick_seq on the left side would throw here.
        Collections.sort(tmpGoodsList, (lhs, rhs) -> lhs.to_pick_seq.compareTo(rhs.to_pick_seq));
        List<Goods> mList = new ArrayList<>();
        mList.addAll(tmpGoodsList);
        // Moves rows with no target position to the end, keeping their order, e.g. [A(pos),
        // B(none), C(pos)] becomes [A, C, B].
        for (Goods goods : tmpGoodsList) {
            if (TextUtils.empty(goods.to_position_no)) {
                mList.remove(goods);
                mList.add(goods);
            }
        }

        // custom_id runs 1, 2, 3… over parents, and each parent's detail rows get the same id,
        // which childNumChange uses to find the parent.
        int customId = 0;
        for (Goods good : mList) {
            customId++;
            good.custom_id = customId;
            mGoodsList.add(good);
            if (good.position_details != null) {
                // Without expiry management, details are ordered largest num first; with it, by
                // expire_date ascending, with "0000-00-00" rows after all real dates.
                if (good.uncheck_expire_date != 0 || mOwner.is_validity_manange != 1)
                    Collections.sort(good.position_details, (lhs, rhs) -> lhs.num > rhs.num ? -1 : 1);
                else
                    Collections.sort(good.position_details, (lhs, rhs) -> lhs.expire_date.equals("0000-00-00") ? 1 : rhs.expire_date.equals("0000-00-00") ? -1 : lhs.expire_date.compareTo(rhs.expire_date));
                for (Goods item : good.position_details) {
                    item.custom_id = customId;
                    mGoodsList.add(item);
                }
            }
        }
        // Buffers are emptied so pick mode starts with an empty candidate list.
        mList.clear();
        tmpGoodsList.clear();
        mView.setVisable(2, scanPosPick);
        mView.initVlaue(mGoodsList, mShowWhich, mOwner.is_validity_manange == 1, mCheckBatch);
        // Shows the initial count of parent rows and a total of 0.
        refrshNum();
    }

    @Override
    public void onClick(int which, String data) {
        // Button 1 resubmits the parked failed row, or the top row if it is already complete,
        // compared exactly.
        if (which == 1) {
            if (mTmpGood != null) {
                finishOneGoodsShelvement(mTmpGood);
            } else if (mGoodsList.get(0).down_num == mGoodsList.get(0).num) {
                finishOneGoodsShelvement(mGoodsList.get(0));
            } else {
                mView.toast("没有提交失败的货品");
            }
        }
    }

    @Override
    public void onConfirmClick(int which) {
        if (which == 4) {
            // Dialog id 4 is the exit confirmation; confirming closes the screen.
            mView.endSelf("first");
        }
    }

    @Override
    public void numChange(String number) {
        // Typed quantity always applies to the top row, which scans move into place.
        Goods mGood = mGoodsList.get(0);
        if (TextUtils.empty(number)) {
            // An empty field means zero, unless box-only mode is on and the row already has boxes.
            if (mScanBoxOnlyAddNum && mGood.box_list != null) {
                mView.refreshList();
                mView.toast("扫描箱码或托盘码后只能扫描增加数量");
            } else {
                if (!isNotChangeNum(mGood)) {
                    mGood.down_num = 0;
                    refrshNum();
                }
            }
        } else {
            try {
                double num = Double.parseDouble(number);
                // An unchanged value is ignored, so redisplaying the current number does nothing.
                if (num != mGood.down_num) {
                    if (mScanBoxOnlyAddNum && mGood.box_list != null) {
                        mView.refreshList();
                        mView.toast("扫描箱码或托盘码后只能扫描增加数量");
                    } else {
                        if (!isNotChangeNum(mGood)) {
                            // Double quantities are compared with a 1e-5 tolerance. A value within
                            // it of num counts as complete and is submitted at once.
                            if (num - mGood.num > 1e-5f) {
                                mView.toast("输入数量过大!");
                                mView.refreshList();
                            } else {
                                mGood.down_num = num;
                                refrshNum();
                                if (Math.abs(num - mGood.num) < 1e-5f) {
                                    finishOneGoodsShelvement(mGood);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse failure only shows a message and redraws the old value.
                mView.toast("输入错误");
                mView.refreshList();
            }
        }
    }

    /**
     * Returns true, after a message, when manual quantity edits must be refused. Checks run in
     * this order: pending failed submission, no position scanned, row finished, row not scanned
     * yet, row fixed to another position, whole-case mode without position info, whole-case
     * box-only zone.
     */
    private boolean isNotChangeNum(Goods mGood) {
        if (mTmpGood != null) {
            mView.refreshList();
            mView.toast("有提交失败的货品，请点击提交");
            return true;
        } else if (TextUtils.empty(mPosition)) {
            mView.refreshList();
            mView.toast("请扫描货位");
            return true;
        } else if (mGood.check_finshed == 1) {
            mView.refreshList();
            mView.toast("不能修改数量");
            return true;
        } else if (!mGood.scanned) {
            mView.refreshList();
            mView.toast("请扫描商品");
            return true;
        } else if (!TextUtils.empty(mGood.to_position_no) && mGood.to_position_type == 0 && !mGood.to_position_no.equalsIgnoreCase(mPosition)) {
            mView.refreshList();
            mView.toast("不是当前货位的货品");
            return true;
        } else if (mWholeCaseScan && mCurrentPositionInfo == null) {
            mView.refreshList();
            mView.toast("请重新扫描货位");
            return true;
        } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            mView.refreshList();
            return true;
        }
        return false;
    }

    /**
     * Counts and sums only parent rows (non-empty spec_no). For example, parents at 3 and 2.5 show
     * a count of 2 and a total of 5.5 passed through FtoI; detail rows are skipped so their
     * quantities are not counted twice.
     */
    private void refrshNum() {
        double sum = 0;
        int count = 0;
        for (int i = 0; i < mGoodsList.size(); i++) {
            Goods mgood = mGoodsList.get(i);
            if (!TextUtils.empty(mgood.spec_no)) {
                sum += mgood.down_num;
                count++;
            }
        }
        mView.showFiled("货品种类:" + count, "上架数量:" + FloatToInt.FtoI(sum));
    }

    @Override
    public void positionChange(String positionNo) {
        if (mTmpGood != null) {
            if (!mPosition.equalsIgnoreCase(positionNo)) {
                mView.toast("有提交失败的货品，请点击提交");
                mView.setText(0, mPosition);
                return;
            }
        }
        mPosition = positionNo;
    }

    @Override
    public void childNumChange(int position, String number) {
        // position indexes a detail row; lowGood is its parent, found by the shared custom_id
        // among rows that have a spec_no.
        Goods mGood = mGoodsList.get(position);
        Goods lowGood = StreamSupport.stream(mGoodsList).filter(b -> mGood.custom_id == b.custom_id && !TextUtils.empty(b.spec_no)).findFirst().orElse(null);
        if (TextUtils.empty(number)) {
            if (mScanBoxOnlyAddNum && mGood.box_list != null) {
                mView.refreshList();
                mView.toast("扫描箱码或托盘码后只能扫描增加数量");
            } else {
                // Guards are checked against the parent, since scanned, position and check_finshed
                // live on it.
                if (!isNotChangeNum(lowGood)) {
                    // Clearing a detail subtracts its old amount from the parent, keeping parent
                    // down_num equal to the sum of its details.
                    lowGood.down_num -= mGood.down_num;
                    mGood.down_num = 0;
                    refrshNum();
                }
            }
        } else {
            try {
                double num = Double.parseDouble(number);
                if (num != mGood.down_num) {
                    if (mScanBoxOnlyAddNum && mGood.box_list != null) {
                        mView.refreshList();
                        mView.toast("扫描箱码或托盘码后只能扫描增加数量");
                    } else {
                        if (!isNotChangeNum(lowGood)) {
                            // Limit is the detail row's own num, not the parent's.
                            if (num > mGood.num) {
                                mView.toast("不能大于上架数量");
                                mView.refreshList();
                            } else {
                                // Swaps the old detail amount for the new one in the parent, e.g.
                                // parent 5 with detail 2 changed to 4 gives 5 − 2 + 4 = 7.
                                lowGood.down_num -= mGood.down_num;
                                mGood.down_num = num;
                                lowGood.down_num += num;
                                refrshNum();
                                // The parent is submitted once its total matches num exactly.
                                if (lowGood.down_num == lowGood.num) {
                                    finishOneGoodsShelvement(lowGood);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                mView.refreshList();
                mView.toast("输入错误");
            }
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        // Nothing is scanned while a failed submission waits for resubmission.
        if (mTmpGood != null) {
            mView.toast("有提交失败的货品，请点击提交");
            return;
        }
        if (scanPosPick) {
            // In pick mode the barcode is read as a position when no position is set yet or at
            // most one candidate is left; otherwise it is read as a goods code.
            if (TextUtils.empty(mPosition) || tmpGoodsList.size() <= 1) {
                tmpGoodsList.clear();
                for (Goods goods : mGoodsList) {
                    // Candidates are unfinished parent rows whose target equals the scanned code,
                    // ignoring case.
                    if (!TextUtils.empty(goods.spec_no) && goods.to_position_no.equalsIgnoreCase(barcode) && goods.check_finshed != 1) {
                        tmpGoodsList.add(goods);
                    }
                }
                // No candidate: a code outside positionList is a wrong position, a known one means
                // its items are all done.
                if (tmpGoodsList.size() == 0) {
                    if (!positionList.contains(barcode.toLowerCase())) {
                        mView.toast("货位错误");
                    } else {
                        mView.toast("货品已完成");
                    }
                } else {
                    mView.setText(0, barcode);
                    // A single candidate is counted at once with quantity 1; several require the
                    // operator to pick the item.
                    if (tmpGoodsList.size() == 1)
                        checkGoods(tmpGoodsList.get(0), 1, "");
                    else
                        mView.toast("请右上角输入或扫描条码确定货品");
                }
            } else {
                // Matches the barcode exactly against candidates; an unknown code is looked up on
                // the server for this owner.
                Goods detail = StreamSupport.stream(tmpGoodsList).filter(D -> barcode.equals(D.barcode)).findFirst().orElse(null);
                if (detail == null) {
                    scanBarcodeInfo(mOwner.getownerId(), barcode);
                } else {
                    checkGoods(detail, 1, "");
                }
            }
        } else {
            // Outside pick mode a position is needed first, when the top row has a target or a
            // position was already scanned.
            if (!TextUtils.empty(mGoodsList.get(0).to_position_no) || !TextUtils.empty(mPosition)) {
                if (TextUtils.empty(mPosition)) {
                    // A known target position is accepted and its first unfinished parent, with
                    // its details after it, is moved to the top.
                    if (positionList.contains(barcode.toLowerCase())) {
                        mView.toast("货位正确");
                        mPosition = barcode;
                        mView.setText(0, barcode);
                        Goods ug = findUnfinishedGoodsOfPosition(barcode);
                        if (ug != null && !TextUtils.empty(ug.to_position_no)) {
                            mGoodsList.remove(ug);
                            mGoodsList.add(0, ug);
                            if (ug.position_details != null) {
                                int i = 1;
                                for (Goods g : ug.position_details) {
                                    mGoodsList.remove(g);
                                    mGoodsList.add(i++, g);
                                }
                            }
                            mView.refreshListToIndex(0);
                            mView.refreshList();
                        }
                        if (mWholeCaseScan) {
                            queryPositionInfo(barcode);
                        }
                    } else if (mGoodsList.get(0).to_position_type == 1) {
                        mView.setText(0, barcode);
                        if (mWholeCaseScan) {
                            queryPositionInfo(barcode);
                        }
                    } else {
                        mView.toast("货位错误!");
                    }
                } else {
                    // With a position set, the code is a goods barcode: first rows bound to this
                    // position, then rows with no target or to_position_type 1, then a server
                    // lookup.
                    mView.setText(1, barcode);
                    Goods goods = searchLocalGoods(barcode);
                    if (goods != null) {
                        // In whole-case box-only zones a plain goods barcode is not counted.
                        if (!isScanBox())
                            checkGoods2(goods, 1, "", 0);
                    } else {
                        Goods mgood = searchNoPositionGoods(barcode);
                        if (mgood != null) {
                            if (!isScanBox())
                                checkGoods2(mgood, 1, "", 0);
                        } else {
                            scanBarcodeInfo(mOwner.getownerId(), barcode);
                        }
                    }
                }
            } else {
                // When the top row has no target and no position is set, the scan is taken as the
                // position.
                mView.setText(0, barcode);
                if (mWholeCaseScan) {
                    queryPositionInfo(barcode);
                }
            }
        }
    }

    /**
     * Same whole-case checks as the end of isNotChangeNum, but without redrawing the list.
     */
    private boolean isScanBox() {
        if (mWholeCaseScan && mCurrentPositionInfo == null) {
            mView.toast("请重新扫描货位");
            return true;
        } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            return true;
        }
        return false;
    }

    /**
     * Fetches position info for whole-case mode; a failure or an empty result clears the position
     * field.
     */
    private void queryPositionInfo(String pos) {
        mView.showLoadingView(false);
        mApi.position_query(mWarehouse.getwarehouseId(), "", pos).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.setText(0, "");
        }).done(result -> {
            mView.hideLoadingView();
            if (result != null && result.size() != 0) {
                // Moving from a non-box zone into a zone_type 3 zone with quantities entered needs
                // every counted parent's quantity to be backed by box scans.
                if (mCurrentPositionInfo != null && result.get(0).zone_type == 3 && mCurrentPositionInfo.zone_type != 3) {
                    Goods good = StreamSupport.stream(mGoodsList).filter(G -> G.down_num != 0).findFirst().orElse(null);
                    if (good != null) {
                        for (Goods goods : mGoodsList) {
                            if (goods.down_num != 0 && !TextUtils.empty(goods.spec_no)) {
                                double boxNum = 0;
                                if (goods.box_list != null) {
                                    for (Box box : goods.box_list) {
                                        boxNum += box.box_num;
                                    }
                                }
                                // Entered quantity is the details' sum when details exist, else
                                // the parent's own down_num. For example, boxes 10 + 10 against
                                // details 12 + 8 match; a typed 15 would not.
                                double downNum = goods.position_details != null ? 0 : goods.down_num;
                                if (goods.position_details != null) {
                                    for (Goods detail : goods.position_details) {
                                        downNum += detail.down_num;
                                    }
                                }
                                if (boxNum != downNum) {
                                    // On any mismatch the switch dialog is shown with the new
                                    // position and mCurrentPositionInfo is left unchanged.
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
                mView.toast("货位不在当前仓库");
                mView.setText(0, "");
            }
        });
    }

    @Override
    public void clearAdjustNum(Position position) {
        mCurrentPositionInfo = position;
        for (Goods item : mGoodsList) {
            if (item.down_num != 0) {
                if (item.box_list != null) {
                    item.box_list.clear();
                }
                if (item.to_position_type == 0 && position.position_no.equalsIgnoreCase(item.to_position_no)) {
                    zeroAdjustNum(item);
                } else if (item.to_position_type == 1) {
                    zeroAdjustNum(item);
                }
            }
        }
        mView.refreshList();
        refrshNum();
    }

    /**
     * Resets a row and all its detail rows to 0.
     */
    private void zeroAdjustNum(Goods item) {
        item.down_num = 0;
        if (item.position_details != null) {
            for (Goods detail : item.position_details) {
                detail.down_num = 0;
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods good, int scanType, String barcode) {
        if (scanPosPick) {
            Goods tmp = StreamSupport.stream(tmpGoodsList).filter(T -> T.spec_no.equals(good.spec_no)).findFirst().orElse(null);
            if (tmp == null) {
                mView.toast("找不到条码对应的货品");
                return;
            }
        }
        // Scan types 1 and 3 are the box and pallet codes named in the message; they count
        // goods_num units and are subject to the repeat check.
        if (scanType == 1 || scanType == 3) {
            Integer boxScanNum = boxList.get(barcode);
            if (!scanMoreBox && boxScanNum != null) {
                String codeKind = scanType == 1 ? "箱码" : "托盘码";
                mView.toast("此" + codeKind + "已扫描，不能再扫描");
            } else {
                checkGoods(good, good.goods_num, barcode);
            }
        } else {
            if (!isScanBox()) {
                // Other scans pass the whole-case guard, and only type 5 passes its barcode on.
                checkGoods(good, good.goods_num, scanType != 5 ? "" : barcode);
            }
        }
    }

    /**
     * Finds the parent row by spec_no; detail rows have none and are never matched.
     */
    private void checkGoods(Goods good, double goods_num, String barcode) {
        Goods mGood = StreamSupport.stream(mGoodsList).filter(M -> !TextUtils.empty(M.spec_no) && M.spec_no.equals(good.spec_no)).findFirst().orElse(null);
        if (mGood == null) {
            // A rejected code's boxList entry is dropped so the repeat check won't refuse it
            // later.
            if (!TextUtils.empty(barcode))
                boxList.remove(barcode);
            mView.toast("此货品不在上架单!");
        } else {
            // A type 5 scan on a row with details is split across matching details by
            // checkGoodsInfo, after the position check.
            if (good.scan_type == 5 && mGood.position_details != null && mGood.position_details.size() != 0) {
                if (!TextUtils.empty(mGood.to_position_no) && mGood.to_position_type == 0 && !mGood.to_position_no.equalsIgnoreCase(mPosition)) {
                    mView.toast("请扫要上架到此货位的货品");
                } else {
                    checkGoodsInfo(mGoodsList.indexOf(mGood), goods_num, barcode, good, good.scan_type);
                }
            } else {
                checkGoods2(mGood, goods_num, barcode, good.scan_type);
            }
        }
    }

    /**
     * Applies goods_num to a parent with details, moving it and its details to the top first when
     * it isn't already at index 0.
     */
    private void checkGoodsInfo(int index, double goods_num, String barcode, Goods good, int scanType) {
        Goods firstGood = mGoodsList.get(index);
        if (index > 0) {
            mGoodsList.remove(firstGood);
            mGoodsList.add(0, firstGood);
            int i = 1;
            for (Goods gg : firstGood.position_details) {
                mGoodsList.remove(gg);
                mGoodsList.add(i++, gg);
            }
            mView.refreshListToIndex(0);
            mView.refreshList();
        }
        if (scanType == 5) {
            // The pallet's own expiry and batch replace the scanned item's values before matching.
            good.expire_date = DateUtil.trimDate(good.salver_expire_date);
            good.batch_no = good.salver_batch_no;
            List<Goods> goods = checkSalver(good, goods_num, firstGood.position_details);
            if (goods != null) {
                double salverNum = goods_num;
                // The parent takes the full amount at once; checkSalver already ensured the
                // matches have room for it.
                firstGood.down_num += goods_num;
                for (Goods gg : goods) {
                    // Fills matching rows greedily in order, e.g. 6 units over rows with 4 and 10
                    // left gives 4 then 2.
                    if (goods_num == 0) {
                        break;
                    }
                    double down = gg.num - gg.down_num;
                    if (goods_num <= down) {
                        gg.down_num += goods_num;
                        goods_num = 0;
                    } else {
                        gg.down_num += down;
                        goods_num -= down;
                    }
                    if (gg.box_list == null)
                        gg.box_list = new ArrayList<>();
                }
                scanBoxBarcode(scanType, barcode, firstGood, boxList, salverNum, "", firstGood.from_position_no);
            }
        } else if (firstGood.position_details.get(0).down_num + goods_num > firstGood.position_details.get(0).num) {
            mView.toast(firstGood.position_details.size() == 1 ? "不能大于上架量" : "请手动修改数量");
        } else {
            firstGood.position_details.get(0).down_num += goods_num;
            firstGood.down_num += goods_num;
            if (!TextUtils.empty(barcode))
                firstGood.position_details.get(0).box_list = new ArrayList<>();
            scanBoxBarcode(scanType, barcode, firstGood, boxList, goods_num, "", firstGood.from_position_no);
        }
        firstGood.scanned = true;
        refrshNum();
        mView.refreshList();
        // Completion is tested with exact equality here, unlike the tolerance in checkGoods2.
        if (firstGood.down_num == firstGood.num)
            finishOneGoodsShelvement(firstGood);
    }

    //整箱入库检查批次保质期是否正确
    private List<Goods> checkSalver(Goods good, double goods_num, List<Goods> goods) {
        // Detail rows are matched on batch and expiry, expiry alone, or batch alone, by the same
        // mode rules as loading; production date is not compared.
        List<Goods> g = StreamSupport.stream(goods).filter(D -> TextUtils.empty(D.spec_no) ? (good.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1 && good.is_use_batch == 0 && mCheckBatch ?
                (D.batch_no.equals(good.batch_no) && D.expire_date.equals(good.expire_date))
                : ((good.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) ?
                D.expire_date.equals(good.expire_date) : D.batch_no.equals(good.batch_no)))
                : false)
                .collect(Collectors.toList());
        // The combined free room (num − down_num) of all matches must cover goods_num, e.g. free 4
        // + 1 = 5 refuses 6 units.
        if (g != null && g.size() != 0) {
            double sum = 0;
            for (Goods gg : g) {
                sum += gg.num - gg.down_num;
            }
            if (sum < goods_num) {
                mView.toast("不能大于上架量");
                g = null;
            } else if (good.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) {
                Collections.sort(g, (lhs, rhs) -> lhs.production_date.compareTo(rhs.production_date));
            }
        } else {
            if (good.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1 && good.is_use_batch == 0 && mCheckBatch)
                mView.toast("该货位上的批次和有效期不包含托盘码内的批次和有效期");
            else if (good.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1)
                mView.toast("该货位上的有效期不包含托盘码内的有效期");
            else
                mView.toast("该货位上的批次不包含托盘码内的批次");
            g = null;
        }
        return g;
    }

    /**
     * Adds goods_num to a parent row after checking its target position and a 1e-5 overflow
     * tolerance.
     */
    private void checkGoods2(Goods mGood, double goods_num, String barcode, int mCodeType) {
        if (!TextUtils.empty(mGood.to_position_no) && mGood.to_position_type == 0 && !mGood.to_position_no.equalsIgnoreCase(mPosition)) {
            if (!TextUtils.empty(barcode))
                boxList.remove(barcode);
            mView.toast("请扫要上架到此货位的货品");
        } else if ((mGood.down_num + goods_num) - mGood.num > 1e-5f) {
            if (!TextUtils.empty(barcode))
                boxList.remove(barcode);
            mView.toast("数量过多！");
        } else {
            // A row without details takes the amount itself and moves to the top; rows with
            // details go through checkGoodsInfo.
            if (mGood.position_details == null || mGood.position_details.size() == 0) {
                mGood.scanned = true;
                mGood.down_num += goods_num;
                scanBoxBarcode(mCodeType, barcode, mGood, boxList, goods_num, "", "");
                int index = mGoodsList.indexOf(mGood);
                if (index > 0) {
                    mGoodsList.remove(mGood);
                    mGoodsList.add(0, mGood);//插到第一个
                    mView.refreshList();
                }
                mView.refreshListToIndex(0);
                refrshNum();
                mView.refreshList();
                // Within 1e-5 of num the row is complete and is submitted at once.
                if (Math.abs((mGood.num - mGood.down_num)) < 1e-5f) {
                    finishOneGoodsShelvement(mGood);
                }
            } else {
                checkGoodsInfo(mGoodsList.indexOf(mGood), goods_num, barcode, mGood, mCodeType);
            }
        }
    }

    private void finishOneGoodsShelvement(Goods mGood) {
        // Only one submission runs at a time; calls made while one is in flight are dropped.
        if (upinfo) {
            upinfo = false;
            mView.showLoadingView(false);
            Map<String, Object> params;
            // The md5logo is generated once per row and reused on retries; updateAdjustNum keeps
            // it after a 7777 failure and clears it after other failures.
            if (TextUtils.empty(mGood.md5logo)) {
                mGood.md5logo = getMd5Logo("position_adjust_goods_update");
            }
            List<Map> goodList = new ArrayList<>();
            // One record per row without details, or one per detail row with that row's batch,
            // expiry and amount, all under the currently scanned position.
            if (mGood.position_details == null) {
                params = new HashMap<>();
                params.put("spec_id", mGood.spec_id);
                params.put("to_position_no", mPosition);
                params.put("from_position_no", mGood.from_position_no);
                params.put("defect", mGood.defect);
                params.put("batch_no", mGood.batch_no);
                // Expiry is sent as a date with midnight time only when managed; otherwise the
                // zero timestamp is sent.
                if (mGood.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1)
                    params.put("expire_date", mGood.expire_date + " 00:00:00");
                else
                    params.put("expire_date", "0000-00-00 00:00:00");
                params.put("up_num", mGood.down_num);
                goodList.add(params);
            } else {
                for (Goods item : mGood.position_details) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("spec_id", mGood.spec_id);
                    map.put("to_position_no", mPosition);
                    map.put("from_position_no", mGood.from_position_no);
                    map.put("defect", mGood.getDefect());
                    map.put("batch_no", item.batch_no);
                    if (mGood.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1)
                        map.put("expire_date", item.expire_date + " 00:00:00");
                    else
                        map.put("expire_date", "0000-00-00 00:00:00");
                    map.put("up_num", item.down_num);
                    goodList.add(map);
                }
            }

            List<Map> maps = new ArrayList<>();
            if (mGood.box_list != null) {
                for (Box box : mGood.box_list) {
                    // Box records are sent for every box entry except scan type 5.
                    if (box.scan_type != 5) {
                        Map<String, Object> map = new HashMap<>(4);
                        map.put("spec_id", mGood.spec_id);
                        map.put("boxcode", box.boxcode);
                        map.put("to_position_no", mPosition);
                        map.put("scan_num", box.scan_num);
                        map.put("scan_type", box.scan_type);
                        maps.add(map);
                    }
                }
            }
            updateAdjustNum(mGood, toJson(goodList), toJson(maps));
        }
    }

    private void updateAdjustNum(Goods mGood, String jsonList, String boxList) {
        mApi.position_adjust_goods_update(adjustType, mOrderDetail.adjust_id, mWarehouse.getwarehouseId(), mOwner.getownerId(),
                jsonList, mGood.md5logo, boxList).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            upinfo = true;
            // Error 7777 parks the row for resubmission through onClick(1); other errors leave it
            // open for normal rescanning.
            if (error.code == 7777) {
                mTmpGood = mGood;
            } else {
                mGood.md5logo = "";
            }
        }).done(result -> {
            mView.hideLoadingView();
            upinfo = true;
            mTmpGood = null;
            // This exact result text means the whole order is done: an operation is logged through
            // DCDBHelper and the screen closes.
            if (("货品全部上架成功!").equals(result)) {
                mView.hideLoadingView();
                DCDBHelper.getInstants(mView.getAppContext()).addOp("136");
                mView.toast("货品全部上架成功!");
                onConfirmClick(4);
            } else {
                mView.setText(0, "");
                mView.toast("上架成功");
                // Otherwise the row and its details are marked finished and moved to the end of
                // the list, and position info is reset for the next position.
                mGood.check_finshed = 1;
                mGoodsList.remove(mGood);
                mGoodsList.add(mGood);
                if (mGood.position_details != null) {
                    for (Goods gg : mGood.position_details) {
                        gg.check_finshed = 1;
                        mGoodsList.remove(gg);
                        mGoodsList.add(gg);
                    }
                }
                mView.refreshListToIndex(0);
                refrshNum();
                mView.refreshList();
                mView.setText(0, "");
                mCurrentPositionInfo = null;
            }
        });
    }

    //查找没有指定货位的商品
    private Goods searchNoPositionGoods(String barcode) {
        Goods g = null;
        if (mGoodsList.size() != 0) {
            // Parent rows with this barcode, ignoring case, and no fixed target: an empty
            // to_position_no or to_position_type 1.
            g = StreamSupport.stream(mGoodsList).filter(goods -> !TextUtils.empty(goods.spec_no) && goods.barcode != null && goods.barcode.equalsIgnoreCase(barcode)
                    && (TextUtils.empty(goods.to_position_no) ||
                    goods.to_position_type == 1)).findFirst().orElse(null);
        }
        return g;
    }

    private Goods searchLocalGoods(String barcode) {
        Goods g = null;
        if (mGoodsList.size() != 0) {
            // Parent rows with this barcode whose target equals the current position, both
            // ignoring case.
            g = StreamSupport.stream(mGoodsList).filter(goods -> !TextUtils.empty(goods.spec_no) && goods.barcode != null && goods.barcode.equalsIgnoreCase(barcode)
                    && !TextUtils.empty(goods.to_position_no)
                    && goods.to_position_no.equalsIgnoreCase(mPosition)).findFirst().orElse(null);
        }
        return g;
    }

    private Goods findUnfinishedGoodsOfPosition(String position) {
        // First parent bound to the position that still has num above down_num.
        Goods ug = StreamSupport.stream(mGoodsList)
                .filter(goods -> !TextUtils.empty(goods.spec_no) && !TextUtils.empty(goods.to_position_no)
                        && goods.to_position_no.equalsIgnoreCase(position) && goods.num > goods.down_num)
                .findFirst().orElse(null);
        return ug;
    }

    @Override
    public void backhome() {
        // Uses dialog id 4, the id onConfirmClick handles by closing the screen.
        mView.popConfirmDialog(4, "还有上架操作未完成，确定退出？");
    }
}
