/*
 * Runs a quick stock-out screen: it loads the "quick_up" settings, lets the user choose a
 * stock-out type and, for any type other than index 0, a source order, then turns position and
 * barcode scans into quantities on goods rows and posts those rows to stockout_create_quick. Scans
 * enter through onScanBarcode, which takes an order number first (order types only), then a
 * position, then goods barcodes. Codes that match no local row go to scanBarcodePositionInfo.
 * afterScanBarcodeManage handles a parsed goods record with its code type, and both paths end in
 * checkGoods, which merges the quantity into mGoodList or adds a row. mGoodList, mAllGoodList,
 * boxList, mPosition and stockin_id are shared state: mGoodList holds what is shown and submitted,
 * boxList holds scanned codes, and a stockin_id other than "0" marks an existing draft that locks
 * the type and order. getSetting must complete before scanning, because its flags decide the
 * whole-case and add-only rules.
 */
package com.telvodor.presenter.presenter.stockout;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IFastStockoutPresenter;
import com.telvodor.wms.aninterface.view.IFastStockoutView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

public class FastStockoutPresenter extends BasePresenter<IFastStockoutView>
        implements IFastStockoutPresenter {

    /**
     * "0" means no draft stock-out exists yet. Submit(0) replaces it with the server's
     * stockout_id. While it differs from "0", the type, order selection and order number are
     * locked, and submitting with an empty list is allowed.
     */
    private String stockin_id = "0";
    /**
     * True when the owner's is_validity_manange is nonzero. Rows that have a quantity then need a
     * real expiry date, the date is sent on submit, and rows may be copied.
     */
    private boolean isimanage = false;

    /**
     * The scanned position. While it is empty, the next scan is taken as a position rather than a
     * goods barcode. initView resets it to "".
     */
    private String mPosition;

    /**
     * Forced off in getSetting when scanMoreBox is also on; when it stays on, it forces
     * mScanBoxOnlyAddNum on.
     */
    private boolean mWholeCaseScan = false;//是否开启整箱管理
    private boolean mScanBoxOnlyAddNum = false; //扫描箱码或托盘码后只能扫描增加数量
    private boolean scanMoreBox = false;//同一个箱码能否重复扫描
    /**
     * Stays -1 until a type is chosen. Index 0 has no source order and clears mOrderList. Indices
     * 1 and 2 map to may_type "3" and "6", and any other index maps to "8".
     */
    private int mStockoutTypeIndex = -1; //出库类型
    private String mOrderNo = "";
    /**
     * Set only by queryPositionInfo. With whole-case management and an order type, a null here
     * makes scans and quantity edits ask for the position again.
     */
    private Position mCurrentPositionInfo = null;//当前扫描货位的信息
    /**
     * Sent with every Submit; stays "0" unless getOrderDetails loaded an order.
     */
    private String mOrderId = "0";

    /**
     * The displayed rows, which are also what disposeSubmitInfo serialises. Index 0 is the current
     * row edited by numChange and by the date picker, so updated rows are moved to the front.
     */
    private List<Goods> mGoodList = new ArrayList<>();
    /**
     * getOrderDetails adds the same result to this list and to mGoodList, so both lists hold the
     * same Goods objects and field resets through one list show in the other.
     */
    private List<Goods> mAllGoodList = new ArrayList<>(); //选择单据时备份用的
    /**
     * Orders for the current type, filled by queryOrderList and matched by order_no in
     * onScanBarcode and orderNoChange.
     */
    private List<Business> mOrderList = new ArrayList<>();
    private List<String> mStockoutType = new ArrayList<>();
    /**
     * Scanned code mapped to a count. addSnGood stores SN codes lowercased with count 1.
     * afterScanBarcodeManage checks box codes by the raw barcode, and the map is also handed to
     * scanBoxBarcode.
     */
    private Map<String, Integer> boxList = new HashMap<>();

    public FastStockoutPresenter(IFastStockoutView view) {
        super(view);
    }

    /**
     * Gives the view the live mGoodList and mOrderList instances, which this presenter later
     * changes in place, then loads the settings.
     */
    @Override
    public void init() {
        isimanage = mOwner.is_validity_manange == 0 ? false : true;
        mView.initValue(mGoodList, mShowWhich, isimanage);
        mView.initOrderListSpinner(mOrderList);
        getSetting();
    }

    /**
     * A failed settings request closes the screen, so scanning never starts without the flags.
     * Keys that are missing leave the field defaults in place.
     */
    private void getSetting() {
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "quick_up")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                })
                .done(result -> {
                    mView.hideLoadingView();
                    for (SysSetting sysSetting : result) {
                        switch (sysSetting.key){
                            case "boxcode_allow_repeat": //True表示允许同一个箱码扫描多次，False则不允许重复扫描
                                scanMoreBox = sysSetting.shouldDo();
                                break;
                            case "pda_stock_zone_whole_case_management":
                                mWholeCaseScan = sysSetting.shouldDo();
                                break;
                            case "pda_quick_up_scan_add_num":
                                mScanBoxOnlyAddNum = sysSetting.shouldDo();
                                break;
                        }
                    }
                    if (scanMoreBox && mWholeCaseScan) {
                        mWholeCaseScan = false;//既能同一个箱码重复扫描，又要对箱码管理不现实
                    }

                    //整箱管理时只能扫码增加数量
                    if (mWholeCaseScan) {
                        mScanBoxOnlyAddNum = true;
                    }

                    // The labels are added only after the settings arrive. Their order fixes the
                    // type indices used throughout: 0 has no source order, and 1 to 3 load orders.
                    mStockoutType.add("未知出库");
                    mStockoutType.add("采购退货出库");
                    mStockoutType.add("调拨出库");
                    mStockoutType.add("其他出库");

                    // Preselects the index cached under "Lhb", which onItemClick case 9 writes
                    // whenever the type changes.
                    mView.initStockoutTypeSpinner(mStockoutType, mCache.getInt("Lhb", 0));
                });
    }

    @Override
    public void positionChange(String position) {
        mPosition = position;
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case 0: //刷新
                // Case 0 saves an intermediate draft through Submit(0), which keeps the screen
                // open for the next position.
                if (mGoodList.size() == 0) {
                    mView.toast(mStockoutTypeIndex == 0 ? "请扫描货品" : "请扫描或选择单据");
                    return;
                }
                // For type 0, the check looks for any row with quantity 0 and rejects the save,
                // because every scanned row must carry a quantity. For order types, it needs at
                // least one non-zero row, because order rows start at 0. For example, order rows
                // with quantities 0 and 0 give null, and the save is refused.
                Goods good = StreamSupport.stream(mGoodList).filter(goods -> {
                    return mStockoutTypeIndex == 0 ? goods.num == 0 : goods.num != 0;
                }).findFirst().orElse(null);
                if (mStockoutTypeIndex == 0 && good != null || mStockoutTypeIndex != 0 && good == null) {
                    mView.toast("请添加货品数量");
                    return;
                }
                //刷新
                Submit(0, "");
                break;
            case 1: //提交
                // After a draft exists, an empty list may still be submitted, and order types skip
                // the non-zero check, because the draft already holds quantities.
                if (mGoodList.size() == 0 && "0".equals(stockin_id)) {
                    mView.toast(mStockoutTypeIndex == 0 ? "请扫描货品" : "请扫描或选择单据");
                    return;
                }
                Goods item = StreamSupport.stream(mGoodList).filter(goods -> {
                    return mStockoutTypeIndex == 0 ? goods.num == 0 : goods.num != 0;
                }).findFirst().orElse(null);
                if (mStockoutTypeIndex == 0 && item != null || mStockoutTypeIndex != 0 && item == null && "0".equals(stockin_id)) {
                    mView.toast("请添加货品数量");
                    return;
                }
                // The dialog is prefilled with the remark cached under "Lez". Case 8 stores the
                // edited remark there and continues to onConfirmClick(1), which submits with it.
                mView.popRemarkDialog(mCache.getString("Lez", "")); //备注
                break;
            case 8: //备注
                mCache.putString("Lez", data);
                onConfirmClick(1);
                break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            // Moving a row to index 0 makes it the row that numChange and the date dialog act on.
            case 3: //置顶货品
                if (position != 0) {
                    Goods good1 = mGoodList.remove(position);
                    mGoodList.add(0, good1);
                    mView.refreshList(mStockoutTypeIndex == 0);
                }
                break;
            case 4: //删除货品
                // Only asks for confirmation; delGoodsItemAt does the removal.
                mView.popGoodsDeleteConfirmDialog(position, "是否删除" + mGoodList.get(position).goods_name);
                break;
            case 7:
                // Copying lets one goods item carry several expiry dates. The original is marked
                // ishave = 1 so that checkGoods stops adding scans to it and uses the copy. Rows
                // that skip expiry checks and SN rows are refused.
                if (isimanage) { //复制货品
                    if (mGoodList.get(position).uncheck_expire_date == 1) {
                        mView.toast("该货品已经开启不校验有效期，不允许复制");
                        return;
                    }
                    if (mGoodList.get(position).is_sn_enable == 1) {
                        mView.toast("强SN货品不能复制");
                        return;
                    }
                    Goods goods = copyGoods(position);
                    mGoodList.get(position).ishave = 1; //标记已被复制
                    mGoodList.add(position + 1, goods);
                    mView.refreshList(mStockoutTypeIndex == 0);
                }
                break;
            case 9: //出库模式
                // The type may change only before any rows or draft exist. Changing it clears the
                // order number and text fields 0, 1 and 3, and either empties the order list (type
                // 0) or reloads it.
                if (position != mStockoutTypeIndex) {
                    if (mGoodList.size() == 0 && "0".equals(stockin_id)) {
                        mStockoutTypeIndex = position;
                        mCache.putInt("Lhb", mStockoutTypeIndex);
                        mView.setText(2, mStockoutTypeIndex == 0 ? "下一个" : "下一货位");
                        mOrderNo = "";
                        mView.setText(3, "");
                        mView.setText(0, "");
                        mView.setText(1, "");
                        if (mStockoutTypeIndex == 0) {
                            mOrderList.clear();
                        } else {
                            queryOrderList();
                        }
                    } else {
                        mView.toast("不能更改出库模式");
                        // Resets the spinner to the current index so that the refused choice is
                        // not shown.
                        mView.initStockoutTypeSpinner(mStockoutType, mStockoutTypeIndex);
                    }
                }
                break;
            case 10://选择单据
                // Selecting an order is ignored once rows or a draft exist, because loading
                // details appends to mGoodList.
                if (mGoodList.size() == 0 && "0".equals(stockin_id)) {
                    mView.setText(0, "");
                    mView.setText(1, "");
                    getOrderDetails(mOrderList.get(position));
                }
                break;
        }
    }

    /**
     * 获取单据明细
     *
     * @param business
     */
    private void getOrderDetails(Business business) {
        mView.showLoadingView(false);
        // Same type-to-code mapping as queryOrderList and Submit. Type 0 never reaches here,
        // because it has no orders.
        String may_type = mStockoutTypeIndex == 1 ? "3" : mStockoutTypeIndex == 2 ? "6" : "8";
        mApi.stockout_src_order_detail(mWarehouse.getwarehouseId(), mOwner.getownerId(), may_type, business.order_id)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.setText(3, "");
                })
                .done(result -> {
                    mView.hideLoadingView();
                    mOrderNo = business.order_no;
                    mOrderId = business.order_id;
                    mView.setText(3, business.order_no);
                    mAllGoodList.clear();
                    mAllGoodList.addAll(result);
                    // The detail rows fill both the backup and the visible list. mOrderNo and
                    // mOrderId are set only on success.
                    mGoodList.addAll(result);
                    mView.refreshList(false);
                });
    }

    /**
     * 获取单据列表
     */
    private void queryOrderList() {
        mView.showLoadingView(false);
        String may_type = mStockoutTypeIndex == 1 ? "3" : mStockoutTypeIndex == 2 ? "6" : "8";
        // Cleared before the request, so a failed query leaves no orders to scan or select.
        mOrderList.clear();
        mApi.stockout_src_order_query(mWarehouse.getwarehouseId(), mOwner.getownerId(), may_type)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    mOrderList.addAll(result);
                });
    }

    private Goods copyGoods(int position) {
        // Besides copy(), sets position, zone and stock figures explicitly from the source row.
        // The new row starts with num 0 and ishave 0, so checkGoods can add to it.
        Goods goods = mGoodList.get(position).copy();
        goods.batch_no = mGoodList.get(position).batch_no;
        goods.position_no = mGoodList.get(position).position_no;
        goods.position_id = mGoodList.get(position).position_id;
        goods.zone_type = mGoodList.get(position).zone_type;
        goods.stock_num = mGoodList.get(position).stock_num;
        goods.reserve_num = mGoodList.get(position).reserve_num;
        goods.expect_num = mGoodList.get(position).expect_num;
        goods.num = 0;
        goods.ishave = 0;
        return goods;
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 1: //备注后提交
                Submit(1, mCache.getString("Lez", ""));
                break;
            case 2: //退出
                mView.endSelf();
                break;
            case 6://有效期
                mView.popChangeDate(mGoodList.get(0));
                break;
            case 11: //选择单据
                // The order spinner opens only for order types before any rows or draft exist,
                // matching the rule in onItemClick case 10.
                if (mStockoutTypeIndex != 0 && mGoodList.size() == 0 && "0".equals(stockin_id)) {
                    mView.showOrderListSpinner();
                }
                break;
        }
    }

    @Override
    public void delGoodsItemAt(int position) {
        // Besides removing the row, releases its scanned codes from boxList so they can be scanned
        // again. SN rows use lowercased keys, as addSnGood stores them.
        Goods goods = mGoodList.remove(position);
        //删除箱码
        if (goods.box_list != null) {
            for (Box box : goods.box_list) {
                String key = goods.is_sn_enable == 1 ? box.boxcode.toLowerCase() : box.boxcode;
                Integer num = boxList.get(key);
                if (num != null) {
                    num -= Double.valueOf(box.scan_num).intValue();
                    // A key is dropped when its count minus the box's scan_num is at most 0; for
                    // example, an SN entry with count 1 and scan_num 1 gives 0 and is removed.
                    if (num <= 0) {
                        boxList.remove(key);
                    }
                }
            }
        }
        mView.refreshList(mStockoutTypeIndex == 0);
        refreshNum();
    }

    @Override
    public void orderNoChange(String value) {
        // Runs only when the typed number differs from mOrderNo, ignoring case. For type 0, the
        // field is always blanked because there is no source order.
        if(!mOrderNo.equalsIgnoreCase(value)){
            if(mStockoutTypeIndex == 0){
                //未知出库不判断单号
                mView.setText(3,"");
            }else{
                if(mGoodList.size()==0 && "0".equals(stockin_id)){
                    // A non-empty value must match an order in mOrderList; otherwise the field
                    // reverts. An empty value is accepted and clears mOrderNo, so the next scan is
                    // read as an order number again.
                    if(!TextUtils.empty(value)){
                        Business bus = StreamSupport.stream(mOrderList).filter(business -> {
                            return business.order_no.equalsIgnoreCase(value);
                        }).findFirst().orElse(null);
                        if(bus == null){
                            mView.toast("请扫描或手动选择单据");
                            mView.setText(3,mOrderNo);
                            return;
                        }
                    }
                    mOrderNo = value;
                }else{
                    mView.toast("不能切换单据");
                    mView.setText(3, mOrderNo);
                }
            }
        }
    }

    /**
     * 提交操作
     *
     * @param is_submit
     * @param remark
     */
    private void Submit(int is_submit, String remark) {
        // The loading view opens before validation. disposeSubmitInfo hides it itself when it
        // returns null.
        mView.showLoadingView(false);
        List<Map> maplist = disposeSubmitInfo();
        if (maplist == null) {
            return;
        }
        //未知出库的时候传10
        String may_type = mStockoutTypeIndex == 1 ? "3" : mStockoutTypeIndex == 2 ? "6" : "8";
        // Type 0 overrides the order-type code with "10".
        may_type = mStockoutTypeIndex == 0 ? "10" : may_type;
        mApi.stockout_create_quick(
                mWarehouse.getwarehouseId(),
                mOwner.getownerId(),
                stockin_id,
                is_submit + "",
                toJson(maplist),
                remark, may_type, mOrderId)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null) {
                        mView.toast("返回数据为空");
                    } else {
                        // is_submit 0 is an intermediate save that keeps the screen open;
                        // is_submit 1 finishes the stock-out and closes the screen.
                        if (is_submit == 0) {
                            //累计源单据货品的已出库数量
                            if (mStockoutTypeIndex != 0) {
                                // Adds each saved quantity to the adjust_num of the first backup
                                // row with the same spec_no, so totals build up across positions.
                                for (Goods good : mGoodList) {
                                    if (good.num != 0) {
                                        Goods item = StreamSupport.stream(mAllGoodList).filter(goods -> {
                                            return goods.spec_no.equalsIgnoreCase(good.spec_no);
                                        }).findFirst().orElse(null);
                                        item.adjust_num += good.num;
                                    }
                                }
                            }
                            // Later saves and the final submit send this id, so they all go to the
                            // same stock-out.
                            stockin_id = result.stockout_id; //刷新操作中的单号
                            mView.toast("提交成功，请继续");
                            //清空数据
                            initView();
                            if (mStockoutTypeIndex != 0) {
                                // Reloads the order rows for the next position with their
                                // quantities, stock figures, source position, date and codes
                                // cleared. Because these are the backup objects, adjust_num keeps
                                // the running totals. Copied rows are not restored.
                                mGoodList.addAll(mAllGoodList);
                                for (Goods goods : mGoodList) {
                                    goods.num = 0;
                                    goods.reserve_num = 0;
                                    goods.stock_num = 0;
                                    goods.from_position_no = "";
                                    goods.expire_date = "0000-00-00";
                                    goods.ishave = 0;
                                    goods.box_list = null;
                                }
                                mView.refreshList(mStockoutTypeIndex == 0);
                            }
                        } else {
                            // Records op "115" through DCDBHelper before the screen closes.
                            DCDBHelper.getInstants(mView.getAppContext()).addOp("115");
                            mView.toast("出库完成");
                            mView.endSelf();
                        }
                    }
                });
    }

    /**
     * 处理提交的数据
     *
     * @return
     */
    private List<Map> disposeSubmitInfo() {
        // Validation runs before any map is built. A row with a quantity, the placeholder date
        // "0000-00-00" and uncheck_expire_date 0 aborts the submit.
        if (isimanage) {
            for (int i = 0; i < mGoodList.size(); i++) {
                Goods goods = mGoodList.get(i);
                if (goods.num != 0) {
                    if ("0000-00-00".equals(goods.expire_date) && goods.uncheck_expire_date == 0) {
                        mView.toast("请填入有效的日期");
                        mView.hideLoadingView();
                        return null;
                    }
                }
            }
        }
        List<Map> maplist = new ArrayList<>();
        for (Goods good : mGoodList) {
            // Rows with quantity 0 are left out, so order lines that were never picked are not
            // sent.
            if (good.num != 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("spec_id", good.spec_id);
                // Type 0 rows keep the position set when they were added. Order rows use
                // from_position_no, which checkGoods sets from the scanned position.
                map.put("position_no", mStockoutTypeIndex == 0 ? good.position_no : good.from_position_no);
                map.put("num", good.num);
                map.put("batch_no", good.batch_no);
                if (isimanage) {
                    map.put("expire_date", good.expire_date + " 00:00:00");
                }
                // Scanned box and SN codes go along as barcode_array entries, each with its
                // barcode, box_num and scan_type.
                if (good.box_list != null) {
                    List<Map> list = new ArrayList<>();
                    for (Box box : good.box_list) {
                        Map<String, Object> boxMap = new HashMap<>();
                        boxMap.put("barcode", box.boxcode);
                        boxMap.put("barcode_num", box.box_num);
                        boxMap.put("scan_type", box.scan_type);
                        list.add(boxMap);
                    }
                    map.put("barcode_array", list);
                }
                maplist.add(map);
            }
        }
        return maplist;
    }

    /**
     * 刷新操作(清空数据)
     */
    private void initView() {
        // Clears the rows, the position and text fields 0 and 1. The order number, stock-out type
        // and stockin_id are kept.
        mGoodList.clear();
        mView.setText(0, "");
        mView.setText(1, "");
        mView.refreshList(mStockoutTypeIndex == 0);
        mPosition = "";
        refreshNum();
    }

    private void refreshNum() {
        // Counts distinct spec_no values and sums the quantities. For example, rows A 2, A copy 3
        // and B 1 give 2 kinds and a total of 6, formatted by FloatToInt.FtoI.
        double count = 0;
        Set<String> set = new HashSet<>();
        for (Goods goods : mGoodList) {
            count += goods.num;
            set.add(goods.spec_no);
        }
        mView.showFiled("货品种类:" + set.size(), "货品总数:" + FloatToInt.FtoI(count));
    }

    @Override
    public void numChange(String value) {
        // Always edits row 0, the current row. An empty input resets its quantity to 0 if edits
        // are allowed.
        Goods curGood = mGoodList.get(0);
        if (TextUtils.empty(value)) {
            if (!isNotChangeNum(curGood)) {
                curGood.num = 0;
                refreshNum();
            }
        } else {
            try {
                double num = Double.parseDouble(value);
                if (num != curGood.num && !isNotChangeNum(curGood)) {
                    // The new quantity may not exceed stock_num minus reserve_num. For example,
                    // stock 10 and reserve 3 allow at most 7, so 8 is refused and the list is
                    // refreshed to show the stored value.
                    if (num > curGood.stock_num - curGood.reserve_num) {
                        mView.toast("不能大于可用量");
                        mView.refreshList(mStockoutTypeIndex == 0);
                    } else {
                        curGood.num = num;
                        refreshNum();
                    }
                }
            } catch (Exception e) {
                mView.toast("输入错误");
                mView.refreshList(mStockoutTypeIndex == 0);
            }
        }
    }

    /**
     * 校验货物能否修改数量
     *
     * @param goods
     * @return 不能修改时返回true
     */
    private boolean isNotChangeNum(Goods goods) {
        // Each refusal shows a toast and refreshes the list. The null check on
        // mCurrentPositionInfo must come before the zone_type read further down, or that read
        // would fail.
        boolean isbool = true;
        if (TextUtils.empty(mPosition)) {
            mView.toast("请扫描货位");
            mView.refreshList(mStockoutTypeIndex == 0);
        } else if (mStockoutTypeIndex != 0 && mWholeCaseScan && mCurrentPositionInfo == null) {
            mView.toast("请重新扫描货位");
            mView.refreshList(false);
        } else if (goods.is_sn_enable == 1) {
            mView.toast("强SN货品不能修改数量");
            mView.refreshList(mStockoutTypeIndex == 0);
        } else if (mStockoutTypeIndex != 0 && mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            mView.refreshList(false);
        } else if (mScanBoxOnlyAddNum && goods.box_list != null) {
            mView.toast("扫描箱码或托盘码后只能扫描增加数量");
            mView.refreshList(mStockoutTypeIndex == 0);
        } else if (mStockoutTypeIndex == 0 && mWholeCaseScan && goods.zone_type == 3) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            mView.refreshList(true);
        } else if (mStockoutTypeIndex != 0) {
            if (!mPosition.equalsIgnoreCase(goods.from_position_no)) {
                mView.toast("请扫描货品后再修改数量");
                mView.refreshList(false);
            } else {
                isbool = false;
            }
        } else {
            isbool = false;
        }
        return isbool;
    }


    @Override
    public void changeData(String date, Goods good) {
        // A picker value written with 年, 月 and 日 becomes dash-separated, so "Y年M月D日" turns into
        // "Y-M-D", the format disposeSubmitInfo checks and sends.
        String s = date.replace("年", "-").replace("月", "-").replace("日", "");
        try {
            good.expire_date = s;
            mView.refreshList(mStockoutTypeIndex == 0);
        } catch (Exception e) {
            mView.toast("有效天数有问题，请查看");
            log(e.toString());
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        // First stage: order types without an order number treat the scan as an order number and
        // look it up only in the loaded mOrderList.
        if(mStockoutTypeIndex != 0 && TextUtils.empty(mOrderNo)){
            Business bus = StreamSupport.stream(mOrderList).filter(business -> {
                return business.order_no.equalsIgnoreCase(barcode);
            }).findFirst().orElse(null);
            if(bus == null){
                mView.toast("单据在当前列表中不存在");
            }else{
                mOrderNo = bus.order_no;
                getOrderDetails(bus);
            }
        }else{
            // Second stage: the scan is a position when none is set, or when whole-case management
            // with an order type still lacks position info.
            if(TextUtils.empty(mPosition) || (mStockoutTypeIndex != 0 && mWholeCaseScan && mCurrentPositionInfo == null)) {
                //扫描货位
                if (mStockoutTypeIndex != 0) {
                    // Quantities already taken at another position would be mixed up, so changing
                    // position needs confirmation, and switchPosition resets the list.
                    Goods good = StreamSupport.stream(mGoodList).filter(goods -> {
                        return goods.num != 0 && !barcode.equalsIgnoreCase(goods.from_position_no);
                    }).findFirst().orElse(null);
                    if (good != null) {
                        mView.popSwitchPosition("现在切换货位需要，重置当前列表，是否重置", barcode);
                        return;
                    }
                }
                mPosition = barcode;
                mView.setText(0, barcode);
                // Position details are fetched only under whole-case management for order types,
                // because only those checks read mCurrentPositionInfo.
                if (mWholeCaseScan && mStockoutTypeIndex != 0) {
                    queryPositionInfo(barcode);
                }
            }else{
                mView.setText(1, barcode);
                // A local hit for type 0 adds 1 directly without a server call. Order types, and
                // barcodes with no local row, are resolved by scanBarcodePositionInfo.
                Goods good = queryLoaclGood(barcode);
                if(good != null && mStockoutTypeIndex == 0){
                    if (mWholeCaseScan && good.zone_type == 3) {
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                        return;
                    }
                    if(good.is_sn_enable == 1){ //强SN不支持扫描条码
                        mView.toast("强Sn货品不能扫描条码");
                        return;
                    }
                    checkGoods(good,1,"");
                }else{
                    scanBarcodePositionInfo(mWarehouse.getwarehouseId(), mOwner.getownerId(), mPosition, barcode);
                }
            }
        }
    }

    /**
     * 切换货位
     *
     * @param position
     */
    @Override
    public void switchPosition(String position) {
        // Rebuilds the list from the backup rows with quantities, stock figures and codes cleared,
        // which drops any copies, then passes the barcode back to onScanBarcode.
        mGoodList.clear();
        for (Goods goods : mAllGoodList) {
            goods.from_position_no = "";
            goods.box_list = null;
            goods.stock_num = 0;
            goods.reserve_num = 0;
            goods.num = 0;
            mGoodList.add(goods);
        }
        mView.refreshList(false);
        onScanBarcode(position);
    }

    /**
     * 本地列表中获取货品对象
     *
     * @param barcode
     * @return
     */
    private Goods queryLoaclGood(String barcode) {
        Goods good = null;
        // For type 0, the same barcode can have rows at several positions, so the match also
        // requires the row's position_no to equal the current position.
        if(mStockoutTypeIndex == 0){
            good = StreamSupport.stream(mGoodList).filter(goods -> {
                return barcode.equalsIgnoreCase(goods.barcode) && goods.position_no.equals(mPosition);
            }).findFirst().orElse(null);
        }else{
            good = StreamSupport.stream(mGoodList).filter(goods -> {
                return barcode.equalsIgnoreCase(goods.barcode);
            }).findFirst().orElse(null);
        }
        return good;
    }

    /**
     * 查询货位信息
     */
    private void queryPositionInfo(String positionNo) {
        mView.showLoadingView(false);
        // Only the first result is kept. An empty result or a failed request clears text field 0
        // and leaves mCurrentPositionInfo as it was.
        mApi.position_query(mWarehouse.getwarehouseId(), "", positionNo)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.setText(0, "");
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null || result.size() == 0) {
                        mView.toast("货位不在当前仓库");
                        mView.setText(0, "");
                    } else {
                        mCurrentPositionInfo = result.get(0);
                    }
                });
    }

    /**
     * 条码解析后的处理
     *
     * @param goods
     * @param codeType
     * @param barcode
     */
    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // Under whole-case management with an order type, the zone check below reads
        // mCurrentPositionInfo, so a missing position lookup stops here.
        if (mStockoutTypeIndex != 0 && mWholeCaseScan && mCurrentPositionInfo == null) {
            mView.toast("请重新扫描货位");
            return;
        }
        boolean readyZone = false;
        // readyZone uses the goods' zone_type for type 0 and the scanned position's zone_type for
        // order types; in both cases the value is 3.
        if ((goods.zone_type == 3 && mStockoutTypeIndex == 0)
                || mStockoutTypeIndex != 0 && mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
            readyZone = true;
        }
        // The toasts name code type 1 a box code and 3 a pallet code. Code type 2 is the only type
        // accepted for SN goods, and code type 0 passes an empty barcode to checkGoods.
        if (codeType == 1 || codeType == 3) { //箱码或托盘码
            if (goods.is_sn_enable == 1) {
                mView.toast("强SN货品不能扫描" + (codeType == 1 ? "箱码" : "托盘码"));
            } else {
                if (mWholeCaseScan && readyZone && codeType == 3) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                    return;
                }
                // A box_position_id of "0" means the box has no known position and skips the
                // check. Otherwise it must equal the position id of the goods (type 0) or of the
                // scanned position.
                if (mWholeCaseScan && !"0".equals(goods.box_position_id)) {//开启了箱管，又能拿到箱对象，需要校验箱码的位置与当前货位的关系
                    String currentPositionID = mStockoutTypeIndex == 0 ? goods.position_id : mCurrentPositionInfo.position_id;//同一个货位,比较货位id
                    if (!goods.box_position_id.equals(currentPositionID)) {
                        mView.toast("箱码不在当前货位上，不能下架");
                        return;
                    }
                }
                Integer num = boxList.get(barcode);
                // A code already in boxList is refused unless scanMoreBox allows repeats. This
                // lookup uses the barcode as scanned.
                if (scanMoreBox || num == null) {
                    if (mWholeCaseScan && readyZone) {//整箱管理 又是在备货区就需要填入数量
                        goods.boxcode = barcode;
                        // In a zone-3 area under whole-case management, the user enters the picked
                        // amount, defaulting to goods_num. disposeBoxcodeInfo receives the entry,
                        // and goods.boxcode carries the code there.
                        mView.showBoxcodeInfoDialog(goods, mShowWhich, "" + FloatToInt.FtoI(goods.goods_num), true);
                    } else {
                        // Otherwise the whole box quantity goods_num is added at once.
                        checkGoods(goods, goods.goods_num, barcode);
                    }
                } else {
                    String s = codeType != 1 ? "托盘码" : "箱码";
                    mView.toast("此" + s + "已扫描，不能再扫描");
                }
            }
        } else {
            if (goods.is_sn_enable == 1 && codeType != 2) {
                mView.toast("强Sn货品请扫描SN码");
            } else {
                if (mWholeCaseScan && readyZone) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                } else {
                    checkGoods(goods, goods.goods_num, codeType == 0 ? "" : barcode);
                }
            }
        }
    }

    @Override
    public void disposeBoxcodeInfo(Goods good, String value) {
        if (TextUtils.empty(value)) {
            mView.toast("已拣数量不能为空");
        } else {
            try {
                double num = Double.parseDouble(value);
                // The amount must satisfy 0 < num ≤ goods_num. With goods_num 24, for example, 0
                // and 25 are refused and 12 is passed to checkGoods with the stored box code.
                if (num <= 0) {
                    mView.toast("已拣数量必须大于0");
                } else if (num > good.goods_num) {
                    mView.toast("不能大于箱规数量");
                } else {
                    checkGoods(good, num, good.boxcode);
                }
            } catch (Exception e) {
                mView.toast("已拣数量不正确");
            }
        }
    }

    /**
     * 校验货品的录入操作
     *
     * @param goods
     * @param num
     */
    private void checkGoods(Goods goods, double num, String barcode) {
        Goods suit = null;
        int index = -1; //这里的index不止代表位置属性，还代表着逻辑走向
        // Among rows with the same spec_no (for type 0, only at the current position), suit ends
        // as the last row that was never copied, and index ends as the last match of any kind.
        for (int i = 0; i < mGoodList.size(); i++) {
            Goods item = mGoodList.get(i);
            if (item.spec_no.equals(goods.spec_no)) {
                //未知出库需匹配当前货位
                if (mStockoutTypeIndex == 0 && !item.position_no.equalsIgnoreCase(mPosition)) {
                    continue;
                }
                if (item.ishave == 0) { //未被复制过的货品可直接累加
                    suit = item;
                    index = i;
                } else {
                    index = i;//表示复制过
                }
            }
        }
        // No matching row: addGoods adds a new row for type 0 and refuses the scan for order
        // types.
        if (index == -1) { //扫描到的源中不存在
            addGoods(goods, num, barcode);
        } else {
            // When every match has been copied, a fresh copy of the last match takes the scan. It
            // is not in the list yet, so the later remove does nothing and the add inserts it.
            if (suit == null) { //只有复制过的货品时，重新复制一份
                suit = copyGoods(index);
            }
            if(mStockoutTypeIndex == 0){
                // For type 0, the limit is the row's own available stock. Order types use the
                // stock just reported for the scanned goods at this position. In both cases the
                // existing quantity plus the new amount must stay within stock_num minus
                // reserve_num.
                if (suit.num + num > suit.stock_num - suit.reserve_num) {
                    mView.toast("不能大于可用量");
                    return;
                }
            }else{
                if (suit.num + num > goods.stock_num - goods.reserve_num) {
                    mView.toast("不能大于可用量");
                    return;
                }
            }
            if(suit.is_sn_enable == 1){
                // addSnGood returns true on a duplicate SN code, and the scan is then dropped
                // before any quantity changes.
                if(addSnGood(suit, num, barcode))return;
            }
            if (mWholeCaseScan && !TextUtils.empty(barcode)) {
                // scan_type 2 passes an empty barcode to scanBoxBarcode.
                scanBoxBarcode(goods.scan_type, goods.scan_type == 2 ? "" : barcode, suit, boxList, num, "", mPosition);
            }
            if(mStockoutTypeIndex != 0){ //非未知出库，都有源单据的
                // Order rows take the stock figures and source position of the current scan, which
                // isNotChangeNum and disposeSubmitInfo rely on later.
                suit.stock_num = goods.stock_num;
                suit.reserve_num = goods.reserve_num;
                suit.from_position_no = mPosition;
            }
            suit.num += num;
            // Removing first avoids a duplicate entry when suit is already in the list, then the
            // row becomes the current row at index 0.
            mGoodList.remove(suit);//考虑后加进的本来就是第一个
            mGoodList.add(0, suit);
            mView.refreshList(mStockoutTypeIndex == 0);
            refreshNum();
        }
    }

    /**
     * 往源里面增加货物
     * @param goods
     * @param num
     */
    private void addGoods(Goods goods, double num, String barcode){
        // Order types may only pick goods listed on the order.
        if(mStockoutTypeIndex != 0){
            mView.toast("请扫描列表内的货品");
        }else{
            // A zero stock_num and a shortfall get different messages. Either way, nothing is
            // added.
            if (num > goods.stock_num - goods.reserve_num) {
                if(goods.stock_num == 0){
                    mView.toast("库存量为零");
                }else{
                    mView.toast("货品可用量不足");
                }
                return;
            }
            //未知出库使用当前货位
            goods.num = num;
            goods.position_no = mPosition;
            if(goods.is_sn_enable == 1){
                if(addSnGood(goods, num, barcode))return;
            }
            if (mWholeCaseScan) {
                scanBoxBarcode(goods.scan_type, barcode, goods, boxList, num, "", goods.position_no);
            }
            mGoodList.add(0, goods);
            mView.refreshList(true);
            refreshNum();
        }
    }

    /**
     * sn 的增加操作
     * @param goods
     * @param num
     * @return
     */
    private boolean addSnGood(Goods goods, double num, String barcode){
        // Returns true when the code is refused. The list-wide check uses the lowercased key, and
        // the per-row check compares codes ignoring case.
        if (boxList.get(barcode.toLowerCase()) != null) {
            mView.toast("sn码不能重复扫描");
            return true;
        } else {
            if (goods.box_list == null) {
                goods.box_list = new ArrayList<>();
            }
            for (Box box : goods.box_list) {
                if (box.boxcode.equalsIgnoreCase(barcode)) {//同一个货品的sn码不能重复
                    mView.toast("sn码不能重复扫描");
                    return true;
                }
            }
            Box box = new Box(barcode, num, 2);
            goods.box_list.add(box);
            // Stored lowercased with count 1, so delGoodsItemAt can release it by the same key.
            boxList.put(barcode.toLowerCase(), 1);
            return false;
        }
    }

    @Override
    public void backhome() {
        // With rows present, exit goes through confirm dialog 2, which onConfirmClick ends via
        // endSelf.
        if (mGoodList.size() == 0) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(2, "是否退出，不再出库？");
        }
    }
}
