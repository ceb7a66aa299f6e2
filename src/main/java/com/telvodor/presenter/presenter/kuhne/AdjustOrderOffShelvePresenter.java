/*
 * Drives a warehouse position-adjust off-shelving screen, from the order handed in through a
 * Bundle up to the request that records the removed quantities. initWithValue must run first: it
 * merges the order lines and builds mGoodsList as one flat list, where each parent row for a spec
 * at a position is followed by its batch or expiry detail rows. Scans, typed quantities and button
 * clicks then raise down_num on those rows, and every quantity change goes through the current
 * position in mPosition. Finished rows go into mSubmitList and are sent by finishOffShelve and
 * updateDownNum. When no unfinished parent row is left, the server result is passed on to the
 * shelving fragment with the same flags.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IAdjustOrderOffShelvePresenter;
import com.telvodor.wms.aninterface.view.IAdjustOrderOffShelveView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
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

/**
 * Keeps every off-shelving state for one adjust order in instance fields, so one instance serves
 * one order.
 */
public class AdjustOrderOffShelvePresenter extends BasePresenter<IAdjustOrderOffShelveView> implements IAdjustOrderOffShelvePresenter {

    /**
     * Its details build the list, and its adjust_id names the order in the submit call.
     */
    private AdjustResponse mOrderDetail;
    /**
     * When false, a box or pallet code already found in scanNumList is refused on a second scan.
     */
    private boolean scanMoreBox = false;
    /**
     * Position-pick mode: a scanned position first selects candidate rows into tmpGoosList, and
     * later scans choose among them.
     */
    private boolean scanPosPick = false;
    /**
     * Not read here; it is only passed on unchanged to the shelving screen.
     */
    private String adjustType = "";
    /**
     * When true, items with is_use_batch == 0 get per-batch detail rows, and their batch numbers
     * must match on pallet scans.
     */
    private boolean mCheckBatch  = false;
    /**
     * When true, a row whose box_list is non-null can no longer be edited by typing, only by
     * further scans.
     */
    private boolean mScanBoxOnlyAddNum = false;
    /**
     * Request token kept across retries; it stays set after a failure with error code 7777 and is
     * cleared after success or any other failure.
     */
    private String mOldMd5 = "";
    /**
     * When true, goods in zone type 3 must be taken down by a box scan, and a box code bound to a
     * position must match the row's position.
     */
    private boolean mWholeCaseScan = false;

    /**
     * Turns off merging of equal lines in initData, is sent as the last submit flag, and chooses
     * which endSelf variant closes the screen.
     */
    private boolean mIsGoodUp = false;

    /**
     * Rows with an empty spec_no are detail rows and share the custom_id of the parent row before
     * them; counters and searches skip them.
     */
    private List<Goods> mGoodsList = new ArrayList<>();

    /**
     * Unfinished parent rows at the last scanned position, used only in position-pick mode.
     */
    private List<Goods> tmpGoosList = new ArrayList<>();

    /**
     * Lower-cased from positions of all order lines, so scanned positions are matched without
     * regard to case.
     */
    private List<String> positionList = new ArrayList<>();
    //管理箱码或托盘码扫描统计
    private Map<String, Integer> scanNumList = new HashMap<>();

    // 待提交商品
    private List<Goods> mSubmitList = new ArrayList<>();

    // 当前货位
    private String mPosition = "";

    /**
     * Only hands the view to the base presenter; the order data arrives later in initWithValue.
     */
    public AdjustOrderOffShelvePresenter(IAdjustOrderOffShelveView view) {
        super(view);
    }

    /**
     * Reads the launch flags and the order, builds the list, then shows it with totals; every
     * other callback relies on mGoodsList being filled here.
     */
    @Override
    public void initWithValue(Bundle bundle) {

        mOrderDetail = bundle.getParcelable("order");
        adjustType = bundle.getString("adjust_type");
        scanMoreBox = bundle.getBoolean("scanMoreBox");
        scanPosPick = bundle.getBoolean("scanPosPick");
        mCheckBatch = bundle.getBoolean("mCheckBatch");
        mScanBoxOnlyAddNum = bundle.getBoolean("mScanBoxOnlyAddNum");
        mWholeCaseScan = bundle.getBoolean("mWholeCaseScan");
        mWholeCaseScan = bundle.getBoolean("mWholeCaseScan");
        mIsGoodUp = bundle.getBoolean("is_good_up");
        // Built from the raw details before merging, so finished or merged lines still count as
        // known positions.
        for (Goods d : mOrderDetail.details) {
            positionList.add(d.from_position_no.toLowerCase());
        }
        initData(mOrderDetail.details);
        mView.setVisable(0, scanPosPick);
        mView.initVlaue(mGoodsList, mShowWhich, mOwner.is_validity_manange == 1, mCheckBatch, mIsGoodUp);
        refreshNum();
    }


    /**
     * 展示数据排序
     */
    private void initData(List<Goods> list) {
        // Keeps only lines with down_num == 0. Unless mIsGoodUp, it merges lines with the same
        // spec, from position and defect into one parent row. Under expiry or batch control, each
        // distinct expiry/production/batch set becomes a detail row. Then it sorts parents by pick
        // sequence and flattens everything into mGoodsList.
        List<Goods> tGoodsList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Goods t = list.get(i);
            if (t.down_num == 0) {
                t.expire_date = DateUtil.trimDate(t.expire_date);
                t.production_date = DateUtil.trimDate(t.production_date);
                Goods existGoods = null;
                if (!mIsGoodUp) {
                    //正常下架的时候去合并相同的货位商品
                    existGoods = StreamSupport.stream(tGoodsList)
                            .filter(g -> g.spec_no.equals(t.spec_no) && g.from_position_no.equals(t.from_position_no) && g.defect == t.defect)
                            .findFirst()
                            .orElse(null);
                }

                // The first line for a key becomes a new parent copy, and the fields copy() may
                // not carry are set explicitly.
                if (existGoods == null) {
                    existGoods = t.copy();
                    existGoods.defect = t.defect;
                    existGoods.uncheck_expire_date = t.uncheck_expire_date;
                    existGoods.is_use_batch = t.is_use_batch;
                    existGoods.from_position_id = t.from_position_id;
                    existGoods.from_position_no = t.from_position_no;
                    existGoods.from_pick_seq = t.from_pick_seq;
                    existGoods.from_zone_type = t.from_zone_type;
                    existGoods.to_position_no = t.to_position_no;
                    existGoods.num_type = t.num_type;
                    existGoods.num = t.num;
                    // A parent gets detail rows when its expiry is managed for this owner or its
                    // batch must be checked; otherwise it keeps its own down_num.
                    if ((existGoods.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) || (existGoods.is_use_batch == 0 && mCheckBatch)) {
                        existGoods.position_details = new ArrayList<>();
                        Goods tmpGood = new Goods();
                        tmpGood.spec_id = t.spec_id;
                        tmpGood.expire_date = t.expire_date;
                        tmpGood.production_date = t.production_date;
                        tmpGood.down_num = t.down_num;

                        tmpGood.uncheck_expire_date = t.uncheck_expire_date;
                        tmpGood.is_use_batch = t.is_use_batch;
                        // The batch number is kept only under batch checking, so detail rows that
                        // differ only in batch merge when batches are not checked.
                        if (tmpGood.is_use_batch != 1 && mCheckBatch) {
                            tmpGood.batch_no = t.batch_no;
                        } else {
                            tmpGood.batch_no = "";
                        }
                        tmpGood.num = t.num;
                        existGoods.position_details.add(tmpGood);
                    } else {
                        existGoods.down_num = t.down_num;
                    }
                    tGoodsList.add(existGoods);
                } else {
                    // Merging adds quantities: two lines with num 5 and 3 at the same position
                    // give a parent with num 8.
                    existGoods.num += t.num;
                    if ((existGoods.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) || (existGoods.is_use_batch == 0 && mCheckBatch)) {
                        //如果与之前的goods有效日期或批次相同，就相加
                        Goods finalExistGoods = existGoods;
                        // Finds an existing detail with the same key: batch, expiry and production
                        // date when both checks apply, expiry and production date for expiry
                        // alone, and batch alone otherwise.
                        Goods item = StreamSupport.stream(existGoods.position_details)
                                .filter(goods -> {
                                    boolean isDate = true;
                                    if (finalExistGoods.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1 && finalExistGoods.is_use_batch == 0 && mCheckBatch) {
                                        isDate =
                                                goods.batch_no.equals(t.batch_no) &&
                                                        goods.expire_date.equals(t.expire_date) &&
                                                        t.production_date.equals(goods.production_date);
                                    } else if (finalExistGoods.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) {
                                        isDate =
                                                goods.expire_date.equals(t.expire_date) &&
                                                        t.production_date.equals(goods.production_date);
                                    } else {
                                        isDate = goods.batch_no.equals(t.batch_no);
                                    }

                                    return isDate;
                                })
                                .findFirst()
                                .orElse(null);

                        // Adds into the matching detail, or appends a new detail for a key not
                        // seen before.
                        if (item != null) {
                            //如果相同就累加数量
                            item.down_num += t.down_num;
                            item.num += t.num;
                        } else {
                            Goods tmpGood = new Goods();
                            tmpGood.spec_id = t.spec_id;
                            tmpGood.expire_date = t.expire_date;
                            tmpGood.down_num = t.down_num;
                            tmpGood.production_date = t.production_date;
                            tmpGood.uncheck_expire_date = t.uncheck_expire_date;
                            tmpGood.is_use_batch = t.is_use_batch;
                            if (tmpGood.is_use_batch != 1 && mCheckBatch) {
                                tmpGood.batch_no = t.batch_no;
                            } else {
                                tmpGood.batch_no = "";
                            }
                            tmpGood.num = t.num;
                            //将新元素增加到容器中
                            existGoods.position_details.add(tmpGood);
                        }
                    }
                }
            }
        }

        // Parents are placed in pick-sequence order, so the list follows the walking route before
        // custom_id is given out.
        Collections.sort(tGoodsList, (lhs, rhs) -> lhs.from_pick_seq.compareTo(rhs.from_pick_seq));
        int id = 0;
        for (Goods g : tGoodsList) {
            // custom_id counts up from 1 per parent, and childNumChange finds a detail's parent
            // through it.
            g.custom_id = ++id;
            mGoodsList.add(g);
            if (g.position_details != null) {

                // Details under expiry control sort by earliest expiry, with the zero date
                // "0000-00-00" last. Other details sort by num, largest first, and the first
                // detail is the one scans add to.
                if (g.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1)
                    Collections.sort(g.position_details, (lsh, rsh) -> (lsh.expire_date.equals("0000-00-00")) ? 1 : (rsh.expire_date.equals("0000-00-00")) ? -1 : lsh.expire_date.compareTo(rsh.expire_date));
                else
                    Collections.sort(g.position_details, (lhs, rhs) -> lhs.num > rhs.num ? -1 : 1);

                // Each detail row is inserted right after its parent, which keeps the
                // parent-then-details layout the rest of the class relies on.
                for (Goods g1 : g.position_details) {
                    g1.custom_id = g.custom_id;
                    mGoodsList.add(g1);
                }
            }


        }
    }

    /**
     * Button 2 submits. A list left over from a failed request is resent as it is; otherwise it
     * collects the scanned rows at the current position.
     */
    @Override
    public void onClick(int which, String message) {
        if (which == 2) {
            // A non-empty submit list means the last request failed with code 7777, and
            // resubmitting it reuses the saved token.
            if (mSubmitList.size() != 0) {
                finishOffShelve();
                return;
            }
            if (!TextUtils.empty(mPosition)) {
                mSubmitList.clear();
                for (Goods g : mGoodsList) {
                    // Takes unfinished parent rows at the current position with a non-zero
                    // down_num. A single row with num_type 2 aborts the whole submit, because that
                    // type must reach its exact quantity first.
                    if (g.check_finshed != 1 && !TextUtils.empty(g.spec_no) && g.down_num != 0) {
                        if (mPosition.equalsIgnoreCase(g.from_position_no)) {
                            if (g.num_type == 2) {
                                mView.toast("请先下架指定数量的货品");
                                return;
                            }
                            mSubmitList.add(g);
                        }
                    }
                }

                if (mSubmitList.size() == 0) {
                    mView.toast("请扫描货品");
                    return;
                }
                finishOffShelve();
            } else {
                mView.toast("货位不能为空");
            }
        }
    }

    @Override
    public void onConfirmClick(int which) {
        // Id 5 is the exit-confirmation dialog opened by backhome.
        if (which == 5) {
            if (mIsGoodUp) {
                mView.endSelf("first");
            } else {
                mView.endSelf();
            }
        }

    }

    /**
     * Edits the row at index 0, which checkGoods and checkGoodsInfo move the last scanned parent
     * to. Empty input resets down_num to 0. A number must pass the guards and, when num_type != 0,
     * must not exceed num; reaching num exactly submits that row alone, e.g. num 10 and input 10.
     */
    @Override
    public void numChange(String value) {
        Goods mGoods = mGoodsList.get(0);
        try {
            if (TextUtils.empty(value)) {
                if (mScanBoxOnlyAddNum && mGoods.box_list != null) {
                    mView.refreshList();
                    mView.toast("扫描箱码或托盘码后只能扫描增加数量");
                    return;
                }
                if (isNotChangeNum(mGoods)) return;
                mGoods.down_num = 0;
                refreshNum();
            } else {
                double mValue = Double.parseDouble(value);
                // The same value is ignored, so redrawing the field does not run the guards again.
                if (mValue == mGoods.down_num)
                    return;
                if (mScanBoxOnlyAddNum && mGoods.box_list != null) {
                    mView.refreshList();
                    mView.toast("扫描箱码或托盘码后只能扫描增加数量");
                    return;
                }
                if (isNotChangeNum(mGoods)) return;
                if (mGoods.num_type != 0 && mValue > mGoods.num) {
                    mView.toast("输入数量过大!");
                    mView.refreshList();
                    return;
                }
                mGoods.down_num = mValue;
                refreshNum();

                if (mGoods.num_type != 0 && mGoods.down_num == mGoods.num) {
                    mSubmitList.clear();
                    mSubmitList.add(mGoods);
                    finishOffShelve();
                }
            }
        } catch (Exception e) {
            mView.toast("输入错误");
            mView.refreshList();
        }
    }

    /**
     * Returns true and undoes the edit on screen when manual change is not allowed. Checks run in
     * this order: pending submit, no position, row not scanned, row finished, row at another
     * position, whole-case zone.
     */
    private boolean isNotChangeNum(Goods mGoods) {
        if (mSubmitList.size() != 0) {
            mView.refreshList();
            mView.toast("有提交失败的货品，请点击提交");
            return true;
        }
        if (TextUtils.empty(mPosition)) {
            mView.refreshList();
            mView.toast("请扫描货位");
            return true;
        }
        if (!mGoods.scanned) {
            mView.refreshList();
            mView.toast("请扫描商品");
            return true;
        }
        if (mGoods.check_finshed == 1) {
            mView.refreshList();
            mView.toast("不能修改数量");
            return true;
        }

        if (!mGoods.from_position_no.equalsIgnoreCase(mPosition)) {
            mView.refreshList();
            mView.toast("不是当前货位的货品");
            return true;
        }
        if (mWholeCaseScan && mGoods.from_zone_type == 3) {
            mView.refreshList();
            mView.toast("开启备货区整箱管理，请扫描箱码");
            return true;
        }
        return false;
    }

    /**
     * good is the detail row that was edited; goods is its parent, the first row with the same
     * custom_id and a spec_no. The parent's down_num stays equal to the sum of its details by
     * subtracting the old value and adding the new one. For example, parent 7 with this detail at
     * 3 becomes 7 - 3 + 5 = 9 when 5 is typed.
     */
    @Override
    public void childNumChange(int position, String value) {
        Goods good = mGoodsList.get(position);
        Goods goods = StreamSupport.stream(mGoodsList)
                .filter(g -> good.custom_id == g.custom_id && !TextUtils.empty(g.spec_no))
                .findFirst()
                .orElse(null);
        if (TextUtils.empty(value)) {
            if (mScanBoxOnlyAddNum && good.box_list != null) {
                mView.refreshList();
                mView.toast("扫描箱码或托盘码后只能扫描增加数量");
                return;
            }
            if (isNotChangeNum(goods)) return;
            goods.down_num -= good.down_num;
            good.down_num = 0;
            refreshNum();
        } else {
            try {
                double num = Double.parseDouble(value);
                if (num == good.down_num)
                    return;
                if (mScanBoxOnlyAddNum && good.box_list != null) {
                    mView.refreshList();
                    mView.toast("扫描箱码或托盘码后只能扫描增加数量");
                    return;
                }
                if (isNotChangeNum(goods)) return;
                // The cap is the detail's own num, checked only when the parent has a num_type
                // other than 0.
                if (goods.num_type != 0 && num > good.num) {
                    mView.toast("不能大于下架数量");
                    mView.refreshList();
                    return;
                }

                goods.down_num -= good.down_num;
                good.down_num = num;
                goods.down_num += num;

                refreshNum();
                // As with parent edits, reaching the parent's full num submits the parent with all
                // its details.
                if (goods.num_type != 0 && goods.down_num == goods.num) {
                    mSubmitList.clear();
                    mSubmitList.add(goods);
                    finishOffShelve();
                }

            } catch (Exception e) {
                mView.refreshList();
                mView.toast("输入错误");
            }
        }
    }

    /**
     * Handles each scan: a position first, then goods barcodes. Barcodes not found in the local
     * list go to scanBarcodeInfo.
     */
    @Override
    public void onScanBarcode(String resutl) {
        if (mSubmitList.size() != 0) {
            mView.toast("有提交失败的货品，请点击提交");
            return;
        }

        if (scanPosPick) {
            // With no position or at most one candidate, the scan is taken as a position code and
            // rebuilds the candidates from unfinished parents there.
            if (TextUtils.empty(mPosition) || tmpGoosList.size() <= 1) {
                tmpGoosList.clear();
                for (Goods g : mGoodsList) {
                    if (!TextUtils.empty(g.spec_no) && g.from_position_no.equalsIgnoreCase(resutl) && g.check_finshed != 1) {
                        tmpGoosList.add(g);

                    }
                }
                if (tmpGoosList.size() == 0) {
                    // No candidates but a known position means everything there is finished;
                    // otherwise the position is not in the order.
                    if (positionList.contains(resutl.toLowerCase())) {
                        mView.toast("货品已完成");
                    } else {
                        mView.toast("货位错误");
                    }
                    return;
                }
                mView.setText(0, resutl);
                // A single candidate is counted at once with quantity 1; with several, the user
                // must scan or type the goods barcode.
                if (tmpGoosList.size() == 1) {
                    checkGoods(tmpGoosList.get(0), 1, "");
                    return;
                } else {
                    mView.toast("请右上角输入或扫描条码确定货品");
                }
                return;
            }

            // Only candidates at the chosen position can match locally; any other barcode is
            // looked up by owner.
            Goods g = StreamSupport.stream(tmpGoosList)
                    .filter(goods -> resutl.equals(goods.barcode))
                    .findFirst()
                    .orElse(null);
            if (g == null) {
                scanBarcodeInfo(mOwner.getownerId(), resutl);
                return;
            }

            checkGoods(g, 1, "");
            return;

        }
        // In normal mode the first scan must be a position of this order. It is stored as scanned,
        // and later comparisons ignore case.
        if (TextUtils.empty(mPosition)) {
            if (positionList.contains(resutl.toLowerCase())) {
                mView.toast("货位正确");
                mPosition = resutl;
                mView.setText(0, resutl);
                mView.setText(1, "");
            } else {
                mView.toast("货位错误!");
            }
            return;
        }
        mView.setText(1, resutl);
        // Looks the barcode up among parent rows at the current position and counts 1 for a match.
        Goods g = searchLocalGoods(resutl);
        if (g != null) {
            checkGoods(g, 1, "");
            return;
        }
        scanBarcodeInfo(mOwner.getownerId(), resutl);
    }

    /**
     * Adds num scanned units to the order row for goods.spec_no at the current position. The loop
     * stops at the first such row at mPosition. If there is none, index keeps the last row with
     * that spec and currentGoods stays null, so "wrong position" is told apart from "not in
     * order".
     */
    private void checkGoods(Goods goods, double num, String barcode) {
        int index = -1;
        Goods currentGoods = null;

        for (int i = 0; i < mGoodsList.size(); i++) {
            Goods g = mGoodsList.get(i);
            if (goods.spec_no.equals(g.spec_no)) {
                index = i;
            }
            if (index == i) {
                if (mPosition.equalsIgnoreCase(g.from_position_no)) {
                    currentGoods = g;
                    break;
                }
            }
        }
        if (index == -1) {
            mView.toast("此货品不在下架单!");
            return;
        }
        if (currentGoods == null) {
            mView.toast("请扫描该商品的正确货位");
            return;
        }
        // In whole-case mode, zone type 3 is accepted only with a barcode and not with scan_type
        // 5.
        if (mWholeCaseScan && currentGoods.from_zone_type == 3 && (TextUtils.empty(barcode) || goods.scan_type == 5)) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            return;
        }
        // A box code bound to a position other than "0" must be bound to this row's position id.
        if (mWholeCaseScan && !"0".equals(goods.box_position_id) && !currentGoods.from_position_id.equals(goods.box_position_id)) {
            mView.toast("箱码不在当前货位上，不能下架");
            return;
        }
        // Rows with details go to checkGoodsInfo, which spreads the quantity over the details.
        if (currentGoods.position_details != null) {
            checkGoodsInfo(index, num, barcode, goods);
            return;
        }

        if (currentGoods.num_type != 0) {
            // Refuses over-scanning with a small tolerance for floating error, e.g. num 10,
            // down_num 9.5 plus 1 gives 0.5 and is refused.
            double tmpNum = (currentGoods.down_num + num) - currentGoods.num;
            if (tmpNum > 0.00001f) {
                mView.toast("数量过多！");
                return;
            }
        }
        scanBoxBarcode(goods.scan_type, barcode, currentGoods, scanNumList, num, "", currentGoods.from_position_no);

        // Moving the scanned row to index 0 makes it the row numChange edits and shows it at the
        // top.
        int newIndex = 0;
        currentGoods.scanned = true;
        currentGoods.down_num += num;
        if (index > newIndex) {
            mGoodsList.remove(currentGoods);
            mGoodsList.add(newIndex, currentGoods);
            mView.refreshListToIndex(0);
            refreshNum();
            mView.refreshList();
        }
        mView.refreshList();
        refreshNum();

        // Reaching the exact target on a limited row submits it at once.
        if (currentGoods.num_type != 0 && currentGoods.down_num == currentGoods.num) {
            mSubmitList.clear();
            mSubmitList.add(currentGoods);
            finishOffShelve();
        }
    }


    /**
     * Moves the parent and its details to the top in their current order, then adds the scan to
     * the details. A pallet scan (scan_type 5) is spread over matching details; any other scan
     * goes to the first detail. It submits when the parent reaches num.
     */
    private void checkGoodsInfo(int index, double num, String barcode, Goods scanGood) {
        Goods currentGoods = mGoodsList.get(index);
        currentGoods.scanned = true;

        if (index > 0) {

            mGoodsList.remove(currentGoods);
            mGoodsList.add(0, currentGoods);

            int i = 1;
            for (Goods gg : currentGoods.position_details) {
                mGoodsList.remove(gg);
                mGoodsList.add(i++, gg);
            }

            mView.refreshListToIndex(0);
            mView.refreshList();
        }
        if (scanGood.scan_type == 5) {
            // Pallet expiry and batch replace the scanned item's values, so checkSalver matches
            // details by what is on the pallet.
            scanGood.expire_date = DateUtil.trimDate(scanGood.salver_expire_date);
            scanGood.batch_no = scanGood.salver_batch_no;
            List<Goods> list = checkSalver(scanGood, num, currentGoods.position_details);
            if (list != null) {
                double salverNum = num;
                currentGoods.down_num += num;
                // Fills details in list order up to their remaining quantity. For example,
                // remaining 4 and 6 with 7 scanned give 4 to the first and 3 to the second.
                for (Goods detail : list) {
                    if (num == 0) break;
                    double sum = detail.num - detail.down_num;
                    if (num <= sum) {
                        detail.down_num += num;
                        num = 0;
                    } else {
                        detail.down_num += sum;
                        num -= sum;
                    }
                    // A non-null box_list on each matching detail blocks typing on it while
                    // mScanBoxOnlyAddNum is set.
                    if (detail.box_list == null) {
                        detail.box_list = new ArrayList<>();
                    }
                }
                scanBoxBarcode(scanGood.scan_type, barcode, currentGoods, scanNumList, salverNum, "", currentGoods.from_position_no);
            }
        } else {
            // Only the first detail is checked against its own num. With one detail the message
            // names the limit by num_type; with several it asks for a manual split.
            if (currentGoods.num_type != 0 && currentGoods.position_details.get(0).down_num + num > currentGoods.position_details.get(0).num) {
                mView.toast(currentGoods.position_details.size() == 1 ? "不能大于" + (currentGoods.num_type == 1 ? "最大量" : "下架量") : "请手动修改数量");
            } else {
                currentGoods.position_details.get(0).down_num += num;
                currentGoods.down_num += num;
                // Scans with a barcode mark the first detail as box-scanned, which locks manual
                // edits under mScanBoxOnlyAddNum.
                if (!TextUtils.empty(barcode)) {
                    currentGoods.position_details.get(0).box_list = new ArrayList<>();
                }
                scanBoxBarcode(scanGood.scan_type, barcode, currentGoods, scanNumList, num, "", currentGoods.from_position_no);
            }
        }

        refreshNum();
        mView.refreshList();
        if (currentGoods.num_type != 0 && currentGoods.down_num == currentGoods.num) {
            mSubmitList.clear();
            mSubmitList.add(currentGoods);
            finishOffShelve();
        }
    }

    /**
     * 托盘扫描下架校验
     */
    private List<Goods> checkSalver(Goods good, double num, List<Goods> goodlist) {
        // Picks detail rows whose batch and/or expiry match the pallet under the same rules as
        // initData, but without production date.
        List<Goods> list = StreamSupport.stream(goodlist)
                .filter((goods) -> {
                    if (TextUtils.empty(goods.spec_no)) {
                        if (good.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1 && good.is_use_batch == 0 && mCheckBatch) {
                            return goods.batch_no.equals(good.batch_no) && goods.expire_date.equals(good.expire_date);
                        } else if (good.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) {
                            return goods.expire_date.equals(good.expire_date);
                        } else {
                            return goods.batch_no.equals(good.batch_no);
                        }
                    } else {
                        return false;
                    }
                })
                .collect(Collectors.toList());

        // An empty match gives a message naming the fields that failed and returns null, so the
        // caller changes nothing.
        if (list == null || list.size() == 0) {
            if (good.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1 && good.is_use_batch == 0 && mCheckBatch) {
                mView.toast("该货位上的批次和有效期不包含托盘码内的批次和有效期");
            } else if (good.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) {
                mView.toast("该货位上的有效期不包含托盘码内的有效期");
            } else {
                mView.toast("该货位上的批次不包含托盘码内的批次");
            }

            return null;
        }

        // The pallet must fit into what is left, e.g. remaining 2 and 3 allow at most 5.
        double sum = 0;
        for (Goods gg : list) {
            sum += (gg.num - gg.down_num);
        }
        if (sum < num) {
            mView.toast("不能大于下架量");
            return null;
        }

        // Under expiry control, the details made earliest are filled first by checkSalver's
        // caller.
        if (good.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) {
            Collections.sort(list, (lhs, rhs) -> lhs.production_date.compareTo(rhs.production_date));
        }

        return list;
    }

    /**
     * Turns the submit result into the next order and puts the same flags under the keys
     * initWithValue reads, so the shelving screen starts with the same settings.
     */
    private void goToShelve(String result) {
        AdjustResponse adjustResponse = toObject(result, AdjustResponse.class);
        mView.toast("请前去上架");
        Bundle data = new Bundle();
        data.putParcelable("order", adjustResponse);
        data.putString("adjust_type", adjustType);
        data.putBoolean("scanMoreBox", scanMoreBox);
        data.putBoolean("scanPosPick", scanPosPick);
        data.putBoolean("mCheckBatch", mCheckBatch);
        data.putBoolean("mScanBoxOnlyAddNum", mScanBoxOnlyAddNum);
        data.putBoolean("mWholeCaseScan", mWholeCaseScan);
        data.putBoolean("is_good_up", mIsGoodUp);

        mView.goFragment(3, data);
    }

    /**
     * Returns the first parent row, in current list order, whose barcode equals the scan ignoring
     * case and which lies at the current position.
     */
    private Goods searchLocalGoods(String barcode) {

        if (mGoodsList.size() == 0) {
            return null;
        }
        Goods g = StreamSupport.stream(mGoodsList)
                .filter((goods) -> !TextUtils.empty(goods.spec_no) && goods.barcode != null && goods.barcode.equalsIgnoreCase(barcode)
                        && goods.from_position_no.equalsIgnoreCase(mPosition)
                )
                .findFirst()
                .orElse(null);
        return g;
    }

    /**
     * Counts parent rows, finished ones included, and adds up their down_num; detail rows are
     * skipped so quantities are not counted twice.
     */
    private void refreshNum() {
        double num = 0;
        int e = 0;
        for (int i = 0; i < mGoodsList.size(); i++) {
            Goods g = mGoodsList.get(i);
            if (TextUtils.empty(g.spec_no)) continue;
            num += g.down_num;
            e++;
        }
        mView.showFiled("货品种类:" + e, "货品数量:" + FloatToInt.FtoI(num));

    }

    /**
     * Refuses to change position while a failed submit is waiting and puts the old text back;
     * clearing the position also clears the goods field.
     */
    @Override
    public void positionChange(String s) {
        if (mSubmitList.size() != 0 && !mPosition.equalsIgnoreCase(s)) {
            mView.toast("有提交失败的货品，请点击提交");
            mView.setText(0, mPosition);
            return;
        }
        mPosition = s;
        if (TextUtils.empty(mPosition)) {
            mView.setText(1, "");
        }
    }

    /**
     * Receives a goods row found for a scanned code and counts its goods_num. In position-pick
     * mode the spec must be among the candidates. Codes 1 and 3 carry a box or pallet barcode,
     * which is refused when already in scanNumList and scanMoreBox is off.
     */
    @Override
    public void afterScanBarcodeManage(Goods good, int code, String barcode) {
        if (scanPosPick) {
            Goods goods = StreamSupport.stream(tmpGoosList)
                    .filter(g -> g.spec_no.equals(good.spec_no))
                    .findFirst()
                    .orElse(null);
            if (goods == null) {
                mView.toast("找不到条码对应的货品");
                return;
            }
        }

        if (code == 1 || code == 3) {
            Integer scanNum = scanNumList.get(barcode);
            if (!scanMoreBox && scanNum != null) {
                String which = code == 1 ? "箱码" : "托盘码";
                mView.toast("此" + which + "已扫描，不能再扫描");
                return;
            }
            checkGoods(good, good.goods_num, barcode);
        } else {
            // The barcode is passed on only for code 5. Other codes arrive with an empty barcode,
            // which checkGoods refuses for zone type 3 in whole-case mode.
            checkGoods(good, good.goods_num, code == 5 ? barcode : "");
        }
    }

    /**
     * 完成下架
     */
    private void finishOffShelve() {
        // Builds one goods entry per parent without details or per detail, plus box entries, and
        // sends them as JSON.
        mView.showLoadingView(false);

        List<Map> mapList = new ArrayList<>();
        List<Map> goodList = new ArrayList<>();

        // The token is made only once, so a resend after a 7777 failure carries the same value.
        if (TextUtils.empty(mOldMd5))
            mOldMd5 = getMd5Logo("position_adjust_update_down_num");

        for (Goods ee : mSubmitList) {
            if (ee.position_details == null) {
                Map<String, Object> map = new HashMap<>();
                map.put("spec_id", ee.spec_id);
                map.put("from_position_no", ee.from_position_no);
                map.put("to_position_no", ee.to_position_no);
                map.put("defect", ee.defect);
                map.put("batch_no", ee.batch_no);
                // Expiry is sent as a timestamp at midnight only under expiry control; otherwise
                // the zero timestamp is sent.
                if (ee.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) {
                    map.put("expire_date", ee.expire_date + " 00:00:00");
                } else {
                    map.put("expire_date", "0000-00-00 00:00:00");
                }
                map.put("down_num", ee.down_num);
                goodList.add(map);
            } else {
                // Detail rows give their own batch, expiry and quantity but take spec, positions
                // and defect from the parent.
                for (Goods eee : ee.position_details) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("spec_id", ee.spec_id);
                    map.put("from_position_no", ee.from_position_no);
                    map.put("to_position_no", ee.to_position_no);
                    map.put("defect", ee.getDefect());
                    map.put("batch_no", eee.batch_no);
                    if (ee.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) {
                        map.put("expire_date", eee.expire_date + " 00:00:00");
                    } else {
                        map.put("expire_date", "0000-00-00 00:00:00");
                    }
                    map.put("down_num", eee.down_num);
                    goodList.add(map);
                }
            }

            if (ee.box_list != null) {
                for (Box box : ee.box_list) {
                    // Pallet entries (scan_type 5) are left out of the box list.
                    if (box.scan_type != 5) {
                        Map<String, Object> map = new HashMap<>(4);
                        map.put("boxcode", box.boxcode);
                        map.put("from_position_no", ee.from_position_no);
                        map.put("scan_num", box.scan_num);
                        map.put("scan_type", box.scan_type);
                        mapList.add(map);
                    }
                }
            }
        }

        updateDownNum(toJson(goodList), toJson(mapList));
    }


    /**
     * Counts finished parents plus the rows being sent. Equal to all parents sends "1", marking
     * the final submit: with 5 parents, 3 finished and 2 sent, 5 == 5.
     */
    private void updateDownNum(String goodsList, String boxcodeList) {
        int num = 0, size = 0;
        for (Goods g : mGoodsList) {
            if (g.check_finshed == 1 && !TextUtils.empty(g.spec_no)) num++;
            if (!TextUtils.empty(g.spec_no)) size++;
        }
        num += mSubmitList.size();

        mApi.position_adjust_update_down_num(mOrderDetail.adjust_id, mWarehouse.getwarehouseId(), mOwner.getownerId(), goodsList, boxcodeList, mOldMd5, num == size ? "1" : "0", mIsGoodUp ? "1" : "0")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    // Code 7777 keeps the submit list and token so the submit button resends them;
                    // any other failure drops both and the rows can be scanned again.
                    if (error.code != 7777) {
                        mOldMd5 = "";
                        mSubmitList.clear();
                    }

                })
                .done(result -> {
                    mView.hideLoadingView();
                    // Sent rows and their details are marked finished and moved to the end, so
                    // unfinished rows stay at the top.
                    for (Goods ee : mSubmitList) {
                        ee.check_finshed = 1;
                        mGoodsList.remove(ee);
                        mGoodsList.add(ee);
                        if (ee.position_details != null) {
                            for (Goods eee : ee.position_details) {
                                eee.check_finshed = 1;
                                mGoodsList.remove(eee);
                                mGoodsList.add(eee);
                            }
                        }
                    }
                    mOldMd5 = "";
                    mSubmitList.clear();
                    int notfinsh = 0;
                    // Stops at the first unfinished parent; if none is left, the order goes on to
                    // shelving.
                    for (Goods g : mGoodsList) {
                        if (g.check_finshed != 1 && !TextUtils.empty(g.spec_no)) {
                            notfinsh++;
                            break;
                        }
                    }
                    if (notfinsh == 0) {
                        mView.hideLoadingView();
                        mView.toast("货品全部下架成功!");
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("135");
                        goToShelve(result);
                    } else {
                        // When some rows remain, the position field is cleared so the next
                        // position can be scanned.
                        mView.setText(0, "");
                        mView.toast("下架成功");
                        mView.refreshListToIndex(0);
                        refreshNum();
                        mView.refreshList();
                    }
                });
    }

    /**
     * Asks before leaving; confirming id 5 closes the screen in onConfirmClick.
     */
    @Override
    public void backhome() {
        mView.popConfirmDialog(5, "还有下架操作未完成，确定退出？");
    }
}
