/*
 * Drives a warehouse stock-in screen: it loads the order lines to receive, counts scanned or typed
 * quantities against them, and submits the result as an incoming order to a chosen zone. Lines
 * live in mGoodsList, mirrored in the local GoodsUtils store, while scanned box, pallet and SN
 * codes are kept through BoxUtils keyed by the line id. Scans and edits go through goodNumber,
 * which picks the line, checks expected-quantity limits, records box codes and moves the line to
 * the top. Submitting runs onClick, then a confirm dialog, then onConfirmClick (and, for the
 * staging zone, a position choice) before createincomingorder posts the lines. A draft can be
 * saved as a Task and reopened later, and server settings fetched in getSystem tune the checks
 * from the moment they arrive.
 */
package com.telvodor.presenter.presenter.stockin;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IIncomingOrderDownPresenter;
import com.telvodor.wms.aninterface.view.IIncomingOrderDownView;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.dao.bean.DaoBox;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.dao.utils.BoxUtils;
import com.telvodor.wms.base.dao.utils.GoodsUtils;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.PresenterUtils;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * 入库
 */

public class IncomingOrderDownPresenter extends BasePresenter<IIncomingOrderDownView> implements IIncomingOrderDownPresenter {

    /**
     * Order type text such as "采购单" or "调拨单"; it selects limit rules, payload fields, menu items
     * and the operation code logged on success.
     */
    private String orderType;
    private Business mBussines;
    private boolean gtExpectNnum = false;//是否大于预期数量
    /**
     * Set from the owner's is_validity_manange; when true, production and expiry dates are
     * validated and sent with each line.
     */
    private boolean isManange = false;
    private boolean takePicture = false;
    /**
     * Tolerance factor on expected quantity for purchase-style orders, set to the setting value
     * times 0.01 (a value of 110 gives 1.1); 1.0 means the expected quantity itself is the cap.
     */
    private double purchaseCHeckPer = 1.0f;
    /**
     * When true, a repeated box or pallet code raises that box's scan_num instead of being refused
     * in checkBox.
     */
    private boolean scanMoreBox = true;
    /**
     * Per-line quantity cap checked on submit; 0 means no cap.
     */
    private float mMaxNum = 0f;
    private boolean mCheckExpire = false;
    /**
     * When true, SN-enabled goods cannot be counted by scanning their goods barcode here.
     */
    private boolean mSnExternalPush = true;
    /**
     * When true, a line's quantity cannot be typed once any box code is stored for it; getSystem
     * turns it off whenever scanMoreBox is on.
     */
    private boolean mWholeCaseScan = false;

    /**
     * Saved draft for this order; null until a draft is resumed or saveTask runs.
     */
    private Task task;
    private Owner mCurrentOwner = null;

    /**
     * Staging positions from the last queryZANCUNPosition call; onItemClick case 8 reads the
     * chosen entry by index.
     */
    private List<Position> positionList;

    /**
     * Order lines in display order; each line's site_index is kept equal to its list index, and
     * index 0 is the most recently touched line that numChange edits.
     */
    private List<DaoGoods> mGoodsList = new ArrayList<>();
    /**
     * Snapshot of lines with a nonzero quantity, taken in onClick and later posted by
     * createincomingorder.
     */
    private List<DaoGoods> submitGoodsList = new ArrayList<>();


    /**
     * Scopes the local goods and box stores to the current warehouse and owner before any insert
     * or query.
     */
    public IncomingOrderDownPresenter(IIncomingOrderDownView view) {
        super(view);
        GoodsUtils.getInstance().init(mWarehouse.warehouse_id, mOwner.owner_id, 0);
        BoxUtils.getInstance().init(mWarehouse.warehouse_id, mOwner.owner_id, 0);
    }

    /**
     * A bundle without "second" starts from the passed goods list, while "second" true resumes a
     * saved task. Afterwards it falls back to the login owner, shows the list and totals, and only
     * then starts the asynchronous settings fetch, so settings keep their field defaults until
     * that reply arrives.
     */
    @Override
    public void initWithData(Bundle bundle) {
        if (!bundle.getBoolean("second", false)) {
            mBussines = bundle.getParcelable("bussines");
            orderType = bundle.getString("order_type", "");
            mCurrentOwner = bundle.getParcelable("owner");
            mGoodsList.addAll(bundle.<DaoGoods>getParcelableArrayList("goodslist"));
            for (int i = 0; i < mGoodsList.size(); i++) {
                // Dates are trimmed before storing, so later string comparisons work on the
                // date-only yyyy-MM-dd form.
                mGoodsList.get(i).expire_date = DateUtil.trimDate(mGoodsList.get(i).expire_date);
                mGoodsList.get(i).production_date = DateUtil.trimDate(mGoodsList.get(i).production_date);
                // Seeds site_index with the list position, the invariant every reordering method
                // keeps.
                mGoodsList.get(i).site_index = i;
            }
            GoodsUtils.getInstance().insert(mGoodsList);
        } else {
            task = toObject(bundle.getString("task"), Task.class);
            mBussines = toObject(task.data.get("bussines"), Business.class);
            orderType = task.data.get("order_type");
            String list = task.data.get("mGoodsList");
            mCurrentOwner = task.mCurrentOwner;
            // A draft saved by saveTask holds no "mGoodsList" entry, so such a draft reloads its
            // lines from the local goods store that case 7 of onConfirmClick updated.
            if (TextUtils.empty(list)) {
                mGoodsList.addAll(GoodsUtils.getInstance().queryAll());
            } else {
                checkTask(task);
            }
        }
        if (mCurrentOwner == null) {
            mCurrentOwner = mOwner;
        }
        isManange = mCurrentOwner.is_validity_manange == 0 ? false : true;

        mView.initValue(mGoodsList, mShowWhich, isManange);
        refreshNumber();
        boolean mShowUnitRatio = mCache.getBoolean("Lec", false);
        mView.setShowUnitRadio(mShowUnitRatio);
        getSystem();
    }

    /**
     * Rebuilds lines from task JSON and inserts them, then recreates their box records. The index
     * j in the second loop lines up with mGoodsList only because the list was empty before this
     * call.
     */
    private void checkTask(Task task) {
        List<Goods> list = toList(task.data.get("mGoodsList"), Goods.class);
        int i = 0;
        for (Goods goods : list) {
            DaoGoods good = goods.copy(new DaoGoods());
            good.site_index = i++;
            mGoodsList.add(good);
        }
        GoodsUtils.getInstance().insert(mGoodsList);

        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).box_array != null) {
                for (String boxCode : list.get(j).box_array) {
                    DaoGoods daoGoods = mGoodsList.get(j);
                    // Each box_array entry becomes a box record with scan type 2, the code as
                    // barcode, a count of 1.0 and the SN flag set.
                    DaoBox daoBox = new DaoBox(daoGoods.spec_id, daoGoods.id, 2,
                            boxCode, "", "", 1.0, 1, 1);
                    BoxUtils.getInstance().insert(daoBox);
                }
            }
        }
        List<Goods> snList = toList(task.data.get("snList"), Goods.class);
        for (Goods goods : snList) {
            // A scan_type of -1 falls back to the code_type recorded with the SN entry.
            if (goods.scan_type == -1) {
                goods.scan_type = goods.code_type;
            }
            List<DaoGoods> list1 = GoodsUtils.getInstance().query(0, goods.spec_no);
            // SN entries whose spec_no matches no stored line are skipped; when several lines
            // match, the first one gets the box record.
            if (list1.size() != 0) {
                DaoGoods daoGoods = list1.get(0);
                DaoBox daoBox = new DaoBox(daoGoods.spec_id, daoGoods.id, 2,
                        goods.barcode, goods.boxcode, goods.salver_code, goods.goods_num, 1, 1);
                BoxUtils.getInstance().insert(daoBox);
            }
        }

    }

    @Override
    public void onCreateOptionsItem() {
        // Flags for the menu items; the fourth item is shown only for "调拨单" orders with the cached
        // "Lgv" flag set.
        boolean[] shows = new boolean[]{true, false, true, "调拨单".equals(orderType) && mCache.getBoolean("Lgv", false), false, false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }


    /**
     * First step of a submit: it snapshots lines with nonzero quantity and asks for confirmation.
     * The confirm codes 0, 1 and 2 come back through onConfirmClick.
     */
    @Override
    public void onClick(int what, String text) {
        submitGoodsList = StreamSupport.stream(mGoodsList).filter(
                good -> good.num != 0
        ).collect(Collectors.toList());
        if (submitGoodsList == null || submitGoodsList.size() == 0) {
            mView.toast("请添加货品数量");
            return;
        }
        // Lines marked defect == 1 may only go to the staging zone, so a pick or stock submit
        // holding any such line stops here.
        if (what == PICK || what == STOCK) {
            DaoGoods goods1 = StreamSupport.stream(submitGoodsList).filter(daoGoods ->
                    daoGoods.defect == 1
            ).findFirst().orElse(null);
            if (goods1 != null) {
                mView.toast("残品不能入" + (what == PICK ? "拣货区" : "备货区"));
                return;
            }
        }
        switch (what) {
            case ZANCUN:
                mView.popConfirmDialog(0, "是否放入暂存区");
                break;
            case PICK:
                mView.popConfirmDialog(1, "是否放入拣货区");
                break;
            case STOCK:
                mView.popConfirmDialog(2, "是否放入备货区");
                break;
        }

    }

    @Override
    public void onItemClick(int what, int position) {
        switch (what) {
            // Moves the line at position to the top; the lines before it each shift down one
            // index, which keeps site_index equal to list position.
            case 3:
                if (position != 0) {
                    DaoGoods gg = mGoodsList.remove(position);
                    gg.site_index = 0;
                    for (int i = 0; i < position; i++) {
                        mGoodsList.get(i).site_index++;
                    }
                    mGoodsList.add(0, gg);
                    mView.refreshList();
                }
                break;
            case 4: {
                mView.popGoodsDeleteConfirmDialog(position, "是否删除" + mGoodsList.get(position).goods_name + "?");
            }
            break;
            // Reached after a staging position is picked from the dialog that queryZANCUNPosition
            // opened; zone type "1" marks a staging submit.
            case 8:
                createincomingorder(positionList.get(position).position_id, "1");
                break;
            case 10:
                //这是复制按钮
                if (isManange) {
                    if (mGoodsList.get(position).uncheck_expire_date == 1) {
                        mView.toast("该货品已经开启不校验有效期，不允许复制");
                        return;
                    }
                    DaoGoods goods = mGoodsList.get(position).copy();
                    goods.defect = mGoodsList.get(position).defect;
                    goods.batch_no = mGoodsList.get(position).batch_no;
                    goods.expect_num = mGoodsList.get(position).expect_num;
                    goods.validity_days = mGoodsList.get(position).validity_days;
                    goods.unit_ratio = mGoodsList.get(position).unit_ratio;
                    goods.num = 0;
                    // The source is marked is_have = 1 and the copy 0, so goodNumber prefers the
                    // new empty row for later scans.
                    mGoodsList.get(position).is_have = 1;
                    goods.is_have = 0;
                    // The copy goes right after its source, and every later line moves down one
                    // index.
                    goods.site_index = position + 1;
                    for (int i = position + 1; i < mGoodsList.size(); i++) {
                        mGoodsList.get(i).site_index++;
                    }
                    mGoodsList.add(position + 1, goods);
                    GoodsUtils.getInstance().insert(goods);
                    refreshNumber();
                    mView.refreshList();
                }
                break;
            // Always opens the date dialog for the top line, with position passed through
            // unchanged.
            case 11:
                mView.popChangeDate(mGoodsList.get(0), position);
                break;
        }

    }

    @Override
    public void updateDialog() {
        // Saves the draft before the base dialog handling runs, so the current state is kept.
        saveTask();
        super.updateDialog();
    }

    /**
     * Stores a draft under the key "入库开单", replacing any stored task with the same order_no. Only
     * order metadata goes into the map; the lines themselves persist through the local goods
     * store.
     */
    public void saveTask() {
        List<Task> list = mRepository1.getTask("入库开单");
        HashMap<String, String> map = new HashMap<>();
        map.put("order_no", mBussines.order_no);
        if (task == null) {
            task = new Task();
            task.data = map;
        }
        Task t = null;
        for (Task t1 : list) {
            // Matching uses the order_no of the existing task, or of the new map when there was
            // none.
            if (task.data.get("order_no").equals(t1.data.get("order_no"))) {
                t = t1;
            }
        }
        if (t != null) {
            list.remove(t);
        }
        map.put("order_type", orderType);
        map.put("bussines", toJson(mBussines));
        task.type = "入库";
        task.user = mCache.getString("Lb", "");
        task.data = map;
        task.mCurrentOwner = mCurrentOwner;
        task.app_version = mView.getAppVersion();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        task.date = formatter.format(curDate);
        list.add(task);
        mRepository1.putTast("入库开单", list);
    }

    @Override
    public void onConfirmClick(int what) {
        switch (what) {
            case 0:
                // Staging needs a concrete position, so the position list is fetched first and the
                // order is created from onItemClick case 8.
                queryZANCUNPosition();
                break;
            case 1:
                createincomingorder("", "2");
                break;
            case 2:
                createincomingorder("", "3");
                break;
            case 7:
                // Exit with unsaved quantities keeps a draft: task metadata goes to the repository
                // and current line values go to the local goods store.
                saveTask();
                GoodsUtils.getInstance().update(mGoodsList);
                mView.endSelf();
                break;
            case 12:
                mView.refreshList();
                refreshNumber();
                break;
            case 13:
                // Fills every non-SN line with its expected quantity; SN lines keep their scanned
                // count, since their quantity must match their codes.
                for (DaoGoods goods : mGoodsList) {
                    if (goods.is_sn_enable != 1) {
                        goods.num = goods.expect_num;
                    }
                }
                mView.refreshList();
                refreshNumber();
                break;
        }
    }

    /**
     * Validates each submitted line, builds one map per line with its non-type-4 box codes, and
     * posts them with the zone type ("1" staging, "2" pick, "3" stock). Any failed check shows a
     * toast, hides the loader and posts nothing.
     */
    private void createincomingorder(String posirionId, final String zoneType) {
        mView.showLoadingView(false);
        List<Map> mapList = new ArrayList<>();
        for (DaoGoods good : submitGoodsList) {
            if (mMaxNum != 0f) {
                if (good.num > mMaxNum) {
                    mView.toast("入库数量不能大于" + (int) mMaxNum);
                    mView.hideLoadingView();
                    return;
                }
            }

            // With date management on and the per-line unchecked flag off, a "0000-00-00"
            // placeholder in either date blocks the submit.
            if (isManange && good.uncheck_expire_date == 0 && ("0000-00-00".equals(good.production_date) || "0000-00-00".equals(good.expire_date))) {
                mView.toast("请填入有效的日期");
                mView.hideLoadingView();
                return;
            }
            // String comparison orders dates correctly here because both sides are zero-padded
            // yyyy-MM-dd.
            if (isManange && good.uncheck_expire_date == 0 && good.production_date.compareTo(good.expire_date) > 0) {
                mView.toast("生产日期不能大于有效期");
                mView.hideLoadingView();
                return;
            }
            Map<String, Object> map = new HashMap<>(8);
            map.put("spec_id", good.spec_id);
            map.put("batch_no", good.batch_no);
            if (isManange) {
                // The server receives full timestamps, so midnight is appended to the date-only
                // values.
                map.put("production_date", good.production_date + " 00:00:00");
                map.put("expire_date", good.expire_date + " 00:00:00");
            }
            map.put("num", "" + good.num);
            map.put("expect_num", "" + good.expect_num);
            if ("采购单".equals(orderType)) {
                map.put("remark", good.remark);
            }
            map.put("defect", "" + good.defect);
            List<DaoBox> boxList = BoxUtils.getInstance().queryOneGood(good.id);
            List<Map> list = new ArrayList<>();
            for (DaoBox box : boxList) {
                // Box records of scan type 4 are left out of the submitted barcode_array.
                if (box.scan_type != 4) {
                    Map map1 = new HashMap<String, Object>(4);
                    map1.put("spec_id", box.spec_id);
                    map1.put("scan_type", box.scan_type);
                    map1.put("barcode", box.barcode);
                    list.add(map1);
                }
            }
            map.put("barcode_array", list);
            mapList.add(map);
        }
        mApi.stockin_order_create(mWarehouse.getwarehouseId(), mCurrentOwner.getownerId(),
                orderType, mBussines.order_id, zoneType, posirionId, mBussines.remark, toJson(mapList))
                .fail(error -> {
                    mView.hideLoadingView();
                    // Error code 14 passes the full message plus its last 11 characters to toast2;
                    // code 16 gets a blocking dialog and anything else a plain toast.
                    if (error.code == 14) {
                        int len = error.message.length();
                        mView.toast2(error.message, error.message.substring(len - 11, len));
                    } else if (error.code == 16) {
                        mView.showErrorDialog(error.message);
                    } else {
                        mView.toast(error.message);
                    }
                }).done(result -> {
            mView.hideLoadingView();
            if ("1".equals(zoneType)) {
                // The operation code logged depends on both zone and order type; insertZCDB covers
                // staging submits and insertINDB the pick and stock zones.
                insertZCDB();

            } else {
                insertINDB();
            }

            // After a successful submit the local goods and box stores are emptied, so a later
            // draft cannot reload these lines.
            BoxUtils.getInstance().deleteAll();
            GoodsUtils.getInstance().deleteAll();
            if ("1".equals(zoneType)) {
                if (task != null) {
                    List<Task> list = mRepository1.getTask("入库开单");
                    // The draft for this order_no is removed from the repository, since the order
                    // now exists on the server.
                    Task t = StreamSupport.stream(list).filter(
                            task1 -> task1.data.get("order_no").equals(task.data.get("order_no"))
                    ).findFirst().orElse(null);
                    if (t != null) {
                        list.remove(t);
                    }
                    mRepository1.putTast("入库开单", list);
                }
                DCDBHelper.getInstants(mView.getAppContext()).addOp("158");
                // Staging submits either finish, or, when the picture setting is on, open the
                // photo screen with the first returned stockin number.
                if (!takePicture) {
                    mView.toast("入库完成");
                    mView.endSelf();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_no", result.get(0).stockin_no);
                    bundle.putInt("type", 1);
                    mView.goFragment(2, bundle);
                }
            } else {
                // Pick and stock submits need the server's result lines to hand on to the next
                // screen; an empty result ends the screen instead.
                if (result == null || result.size() == 0) {
                    mView.toast("数据为空");
                    mView.endSelf();
                    return;
                }
                mView.toast("请前去上架");
                // Local lists and summary fields are cleared before leaving, so returning here
                // shows an empty order.
                mGoodsList.clear();
                submitGoodsList.clear();
                mView.showFiled("货品种类:0", "货品总数:0");
                mView.setText(0, "");
                mView.refreshList();
                if (task != null) {
                    List<Task> list = mRepository1.getTask("入库开单");
                    Task t = StreamSupport.stream(list).filter(
                            task1 -> task1.data.get("order_no").equals(task.data.get("order_no"))
                    ).findFirst().orElse(null);
                    if (t != null) {
                        list.remove(t);
                    }
                    mRepository1.putTast("入库开单", list);
                }
                DCDBHelper.getInstants(mView.getAppContext()).addOp("78");
                Bundle bundle = new Bundle();
                bundle.putString("zone_type", zoneType);
                bundle.putBoolean("takePicture", takePicture);
                bundle.putBoolean("Lea", scanMoreBox);
                bundle.putBoolean("mWholeCaseScan", mWholeCaseScan);
                bundle.putString("order_type", orderType);
                // The returned lines and the box-related settings go to the next screen, along
                // with the zone type and owner.
                bundle.putParcelableArrayList("goodslist", (ArrayList) result);
                bundle.putParcelable("owner", mCurrentOwner);
                mView.goFragment(1, bundle);
            }
        });
    }

    /**
     * Logs one operation code per known order type for a staging submit; an unknown type logs
     * nothing.
     */
    private void insertZCDB() {
        switch (orderType) {
            case "采购单": {
                DCDBHelper.getInstants(mView.getAppContext()).addOp("223");
            }
            break;
            case "退换单": {
                DCDBHelper.getInstants(mView.getAppContext()).addOp("224");
            }
            break;
            case "调拨单": {
                DCDBHelper.getInstants(mView.getAppContext()).addOp("225");
            }
            break;
            case "入库业务单": {
                DCDBHelper.getInstants(mView.getAppContext()).addOp("226");
            }
            break;
            case "到货单": {
                DCDBHelper.getInstants(mView.getAppContext()).addOp("249");
            }
            break;
        }
    }

    /**
     * Same as insertZCDB but with the codes used for pick and stock submits.
     */
    private void insertINDB() {
        switch (orderType) {
            case "采购单": {
                DCDBHelper.getInstants(mView.getAppContext()).addOp("219");
            }
            break;
            case "退换单": {
                DCDBHelper.getInstants(mView.getAppContext()).addOp("220");
            }
            break;
            case "调拨单": {
                DCDBHelper.getInstants(mView.getAppContext()).addOp("221");
            }
            break;
            case "入库业务单": {
                DCDBHelper.getInstants(mView.getAppContext()).addOp("222");
            }
            break;
            case "到货单": {
                DCDBHelper.getInstants(mView.getAppContext()).addOp("248");
            }
            break;
        }
    }

    /**
     * Loads positions for the staging zone and drops the ones hideMovePositionZone filters out; an
     * empty result stops with a toast, otherwise the selection dialog opens.
     */
    private void queryZANCUNPosition() {
        mView.showLoadingView();
        mApi.position_query(mWarehouse.getwarehouseId(), "1", "")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
            mView.hideLoadingView();
            positionList = PresenterUtils.hideMovePositionZone(result);
            if (positionList.size() == 0) {
                mView.toast("暂存区货位为空");
                return;
            } else {
                mView.popPositionSelectDialog(positionList);
            }
        });
    }

    /**
     * A barcode matching a local line is handled right away; otherwise the base class looks it up
     * for the current owner.
     */
    @Override
    public void onScanBarcode(String barcode) {
        mView.setText(0, barcode);
        DaoGoods good = searchLoaclList(barcode);
        if (good == null) {
            scanDaoBarcodeInfo(mCurrentOwner.getownerId(), barcode);
        } else {
            // SN goods cannot be counted by barcode: when SN codes come by external push the scan
            // is refused, otherwise the line moves to the top and the SN dialog opens with its
            // stored codes.
            if (good.is_sn_enable == 1) {
                if (mSnExternalPush) {
                    mView.toast("强sn货品不能扫描条码");
                    return;
                }
                for (int i = 0; i < good.site_index; i++) {
                    mGoodsList.get(i).site_index++;
                }
                good.site_index = 0;
                mGoodsList.remove(good);
                mGoodsList.add(0, good);
                mView.popScanSnDialog(good, mShowWhich, BoxUtils.getInstance().queryOneGood(good.id));
            } else {
                // A plain goods barcode adds one unit and records no box code.
                goodNumber(good, 1, "");
            }
        }
    }

    /**
     * Handles one looked-up goods record. A code type 0 scan of an SN item opens its SN dialog as
     * onScanBarcode does, while every other scan counts goods_num units.
     */
    @Override
    public void afterDaoScanBarcodeManage(DaoGoods nG, int codeType, String barcode) {
        if (nG.is_sn_enable == 1 && codeType == 0) {
            if (mSnExternalPush) {
                mView.toast("强sn货品不能扫条码");
                return;
            }
            // A looked-up SN item must match an order line by spec_no; otherwise it is refused.
            DaoGoods good = StreamSupport.stream(mGoodsList).filter(
                    goods -> goods.spec_no.equals(nG.spec_no)
            ).findFirst().orElse(null);
            if (good == null){
                mView.toast("货品不在单据内");
                return;
            }
            for (int i = 0; i < good.site_index; i++) {
                mGoodsList.get(i).site_index++;
            }
            good.site_index = 0;
            mGoodsList.remove(good);
            mGoodsList.add(0, good);
            mView.popScanSnDialog(good, mShowWhich, BoxUtils.getInstance().queryOneGood(good.id));
        } else {
            String bar = "";
            // Only SN, scan type 1 and scan type 3 codes are passed on as a barcode, so goodNumber
            // records them as box records; other codes pass an empty string and record nothing.
            if (nG.is_sn_enable == 1 || nG.scan_type == 3 || nG.scan_type == 1) {
                bar = barcode;
            }
            goodNumber(nG, nG.goods_num, bar);
        }
    }

    /**
     * Handles one box code that holds several goods. Every item is checked before anything
     * changes, so any failure leaves all quantities untouched, and then the single barcode is
     * recorded once and each item is counted.
     */
    @Override
    public void afterDaoScanMoreGoodsBoxBarcodeManage(List<DaoGoods> result, String barcode) {
        List<DaoGoods> list1 = new ArrayList<>();
        DaoGoods sGood = null;
        for (DaoGoods g : result) {
            DaoGoods gG = StreamSupport.stream(mGoodsList).filter(
                    goods -> goods.spec_no.equals(g.spec_no)
            ).findFirst().orElse(null);
            if (gG == null) {
                mView.toast(g.goods_name + "在单据中不存在");
                return;
            }
            if (g.is_sn_enable == 1) {
                mView.toast("强sn货品不能是多货品箱码");
                return;
            }
            if (sGood == null){
                sGood = gG;
            }
            list1.add(g);
            if (gtExpectNnum) {
                if ("采购单".equals(orderType) || ("到货单".equals(orderType) && "2".equals(mBussines.src_order_type))) {
                    // The limit is checked against the first order line with that spec_no. For
                    // example, with expect_num 10, a factor of 1.1, num 9 and 3 in the box, 12 >
                    // 11, so the scan is refused with the "110%" message.
                    if (gG.num + g.goods_num > gG.expect_num * purchaseCHeckPer) {
                        String reason = gG.expect_num != 0 ?
                                "不能大于预期数量" + (purchaseCHeckPer != 1.0f ? "的" + (int) (purchaseCHeckPer * 100) + "%" : "") : "此货品已全部拣完";
                        mView.toast(gG.goods_name + reason);
                        return;
                    }
                } else {
                    if (gG.num + g.goods_num > gG.expect_num) {
                        String reason = gG.expect_num != 0 ? "不能大于预期数量" : "此货品已全部拣完";
                        mView.toast(gG.goods_name + reason);
                        return;
                    }
                }
            }
        }
        // The shared box code is recorded against the first item's line; each goodNumber call
        // passes an empty barcode so it is not recorded again per item.
        if (!checkBox(barcode, sGood, list1.get(0))) {
            for (DaoGoods g : list1) {
                goodNumber(g, g.goods_num, "");
            }
        }
    }

    /**
     * Returns true when the code is refused, i.e. it is already stored and repeats are not
     * allowed; returns false after inserting a new box record or raising scan_num on a repeat.
     */
    private boolean checkBox(String barcode, DaoGoods nG, DaoGoods g) {
        DaoBox daoBox = BoxUtils.getInstance().queryOne(barcode);
        if (daoBox == null) {
            daoBox = new DaoBox(nG.spec_id, nG.id, g.scan_type, barcode, g.boxcode, g.salver_code, g.goods_num, nG.is_sn_enable, 1);
            BoxUtils.getInstance().insert(daoBox);
        } else {
            if (!scanMoreBox) {
                // Scan type 1 is reported as a box code and anything else as a pallet code.
                String codeKind = daoBox.scan_type == 1 ? "箱码" : "托盘码";
                mView.toast(codeKind + "不允许重复扫描");
                return true;
            } else {
                daoBox.scan_num++;
            }
        }
        return false;
    }

    /**
     * Adds inputNum to the best matching line and moves that line to the top. A non-defect line
     * with is_have == 0 is preferred, then the last non-defect line; when every match is
     * defective, the first one with is_have == 0 is used. A line that already holds counts is
     * replaced by a fresh copy of itself.
     */
    private void goodNumber(DaoGoods goods, double inputNum, String barcode) {
        int count = 0;
        List<DaoGoods> list = new ArrayList<>();
        DaoGoods lastNormal = null;
        for (DaoGoods nG : mGoodsList) {
            if (nG.spec_no.equals(goods.spec_no)) {
                if (nG.defect == 1) {
                    count++;
                } else {
                    lastNormal = nG;
                }
                list.add(nG);
            }
        }
        // Scanned goods must match an order line by spec_no.
        if (list.size() == 0) {
            mView.toast("请扫描单据内的货品");
            return;
        }
        DaoGoods getGood;
        int index;
        if (count == list.size()) {
            if (list.size() == 1) {
                getGood = list.get(0);
                index = mGoodsList.indexOf(getGood);
            } else {
                DaoGoods good = StreamSupport.stream(list).filter(daoGoods ->
                        daoGoods.is_have == 0
                ).findFirst().orElse(null);
                getGood = good;
                index = mGoodsList.indexOf(good == null ? list.get(0) : good);
            }
        } else {
            DaoGoods good = StreamSupport.stream(list).filter(daoGoods ->
                    daoGoods.is_have == 0 && daoGoods.defect == 0
            ).findFirst().orElse(null);
            getGood = good;
            index = mGoodsList.indexOf(good == null ? lastNormal : good);
        }

        // no free entry found: work on a fresh copy of the matching line
        if (getGood == null && index != -1) {
            getGood = mGoodsList.get(index).copy();
            getGood.defect = mGoodsList.get(index).defect;
            getGood.batch_no = mGoodsList.get(index).batch_no;
            getGood.expect_num = mGoodsList.get(index).expect_num;
            getGood.validity_days = mGoodsList.get(index).validity_days;
            getGood.num = 0;
        }

        // The limit is checked after the line is chosen, so a fresh copy starts from num 0 and
        // only inputNum counts against expect_num; an expect_num of 0 gives the "fully picked"
        // message.
        if (gtExpectNnum) {
            if ("采购单".equals(orderType) || ("到货单".equals(orderType) && "2".equals(mBussines.src_order_type))) {
                if (getGood.num + inputNum > getGood.expect_num * purchaseCHeckPer) {
                    String message = getGood.expect_num != 0 ? "不能大于预期数量" + (purchaseCHeckPer != 1.0f ? "的" + (int) (purchaseCHeckPer * 100) + "%" : "") : "此货品已全部拣完";
                    mView.toast(message);
                    return;
                }
            } else {
                if (getGood.num + inputNum > getGood.expect_num) {
                    String message = getGood.expect_num != 0 ? "不能大于预期数量" : "此货品已全部拣完";
                    mView.toast(message);
                    return;
                }
            }
        }

        // For non-SN goods, checkBox runs in this first test (an empty barcode skips it), and the
        // second test short-circuits on is_sn_enable != 1. For SN goods the first test passes
        // without checkBox, the SN duplicate check runs, and checkBox then runs once in the second
        // test, so each path calls checkBox at most once.
        if ((goods.is_sn_enable == 1) || TextUtils.empty(barcode) || !checkBox(barcode, getGood, goods)) {
            if (goods.is_sn_enable == 1 && !searchSnInfoInSnList(getGood.id, goods, barcode)) {
                return;
            }
            if (goods.is_sn_enable != 1 || TextUtils.empty(barcode) || !checkBox(barcode, getGood, goods)) {
                getGood.num += inputNum;
                // A line without an id is new: it is inserted into the store at index 0 and every
                // existing line moves down one; an existing line only shifts the lines above it.
                if (getGood.id == null) {
                    getGood.site_index = 0;
                    GoodsUtils.getInstance().insert(getGood);
                    for (DaoGoods daoGoods : mGoodsList) {
                        daoGoods.site_index++;
                    }
                } else {
                    for (int i = 0; i < getGood.site_index; i++) {
                        mGoodsList.get(i).site_index++;
                    }
                    getGood.site_index = 0;
                }
                mGoodsList.remove(getGood);
                mGoodsList.add(0, getGood);
                refreshNumber();
                mView.refreshList();
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Returns false, with a toast, when a scanned SN, box or pallet code clashes with codes
     * already stored for the line, compared case-insensitively. Scan types 2, 1 and 3 are the SN,
     * box and pallet cases going by their messages; other types always pass.
     */
    private boolean searchSnInfoInSnList(Long id, DaoGoods goods, String barcode) {
        List<DaoBox> list = BoxUtils.getInstance().queryOneGood(id);
        if (goods.scan_type == 2){
            for (DaoBox good : list) {
                if (barcode.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("强sn码不能重复");
                    return false;
                } else if (goods.boxcode.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("该sn码所在的箱码" + goods.boxcode + "已扫描");
                    return false;
                } else if (goods.salver_code.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("该sn码所在的托盘码" + goods.salver_code + "已扫描");
                    return false;
                }
            }
        }
        if (goods.scan_type == 1){
            for (DaoBox good : list) {
                if (barcode.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("强sn货品箱码不能重复");
                    return false;
                } else if (2 == good.scan_type && barcode.toLowerCase().equals(good.boxcode.toLowerCase())) {
                    mView.toast("箱码中的sn码" + good.barcode + "已扫描");
                    return false;
                } else if (goods.salver_code.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("该箱码所在的托盘码" + goods.salver_code + "已扫描");
                    return false;
                }
            }
        }
        if (goods.scan_type == 3){
            for (DaoBox good : list) {
                if (barcode.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("托盘码不能重复");
                    return false;
                } else if (2 == good.scan_type && barcode.toLowerCase().equals(good.salver_code.toLowerCase())) {
                    mView.toast("托盘码中的sn码" + good.barcode + "已扫描");
                    return false;
                } else if (1 == good.scan_type && barcode.toLowerCase().equals(good.salver_code.toLowerCase())) {
                    mView.toast("托盘码中的箱码" + good.barcode + "已扫描");
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Returns the first line whose non-empty barcode equals the scan ignoring case, or null.
     */
    private DaoGoods searchLoaclList(String barcode) {
        DaoGoods g = null;
        for (int i = 0; i < mGoodsList.size(); i++) {
            DaoGoods goods = mGoodsList.get(i);
            if (!TextUtils.empty(goods.barcode) && goods.barcode.equalsIgnoreCase(barcode)) {
                g = goods;
                break;
            }
        }
        return g;
    }

    /**
     * Applies a typed quantity to the top line. SN lines cannot change, whole-case lines with
     * stored boxes cannot change, an empty value sets 0, and bad input or a value over the limit
     * shows a toast and refreshes the list to restore the shown number.
     */
    @Override
    public void numChange(String value) {
        DaoGoods daoGoods = mGoodsList.get(0);
        if (daoGoods.is_sn_enable == 1) {
            snGoodNumChange(value, daoGoods);
        } else if (!isNotChangeNum(daoGoods)) {
            if (TextUtils.empty(value)) {
                daoGoods.num = 0;
                refreshNumber();
            } else {
                try {
                    float num = Float.parseFloat(value);
                    if (gtExpectNnum) {
                        if ("采购单".equals(orderType) || ("到货单".equals(orderType) && "2".equals(mBussines.src_order_type))) {
                            if (num > daoGoods.expect_num * purchaseCHeckPer) {
                                String message = "不能大于预期数量" + (purchaseCHeckPer != 1.0f ? "的" + (int) (purchaseCHeckPer * 100) + "%" : "");
                                mView.toast(message);
                                mView.refreshList();
                                return;
                            }
                        } else {
                            if (num > daoGoods.expect_num) {
                                mView.toast("不能大于预期数量");
                                mView.refreshList();
                                return;
                            }
                        }
                    }
                    daoGoods.num = num;
                    refreshNumber();
                } catch (Exception e) {
                    mView.toast("输入有误");
                    mView.refreshList();
                }
            }
        }

    }

    /**
     * Returns true, after a toast and refresh, when whole-case management is on and the line
     * already has box records.
     */
    private boolean isNotChangeNum(DaoGoods daoGoods) {
        if (mWholeCaseScan) {
            List<DaoBox> list = BoxUtils.getInstance().queryOneGood(daoGoods.id);
            if (list != null && list.size() != 0) {
                mView.toast("开启备货区整箱管理，扫描箱码后不能修改数量");
                mView.refreshList();
                return true;
            }
        }
        return false;
    }

    /**
     * Any typed value that differs from the SN line's current count is refused; equal values pass
     * silently, and the quantity is never changed here.
     */
    private void snGoodNumChange(String value, DaoGoods daoGoods) {
        if (TextUtils.empty(value)) {
            mView.toast("强sn货品不能修改数量");
            mView.refreshList();
        } else {
            try {
                float num = Float.parseFloat(value);
                if (num != daoGoods.num) {
                    mView.toast("强sn货品不能修改数量");
                    mView.refreshList();
                }
            } catch (Exception e) {
                mView.toast("输入有误");
                mView.refreshList();
            }
        }
    }

    /**
     * The kind count is distinct spec_no values, so copied rows count once; the total is
     * truncated, e.g. lines of 2.5 and 3 show "货品总数:5".
     */
    private void refreshNumber() {
        double allnum = 0;
        Set<String> set = new HashSet<>();
        for (DaoGoods daoGoods : mGoodsList) {
            allnum += daoGoods.num;
            set.add(daoGoods.spec_no);
        }
        mView.showFiled("货品种类:" + set.size(), "货品总数:" + (int) allnum);
    }

    /**
     * Removes the line and renumbers later lines down by one, then deletes its stored goods and
     * box records.
     */
    @Override
    public void deleteGood(int position) {
        DaoGoods g = mGoodsList.get(position);
        log("DeleteGood", g.spec_no);
        mGoodsList.remove(position);
        for (int i = position; i < mGoodsList.size(); i++) {
            mGoodsList.get(i).site_index--;
        }
        GoodsUtils.getInstance().deleteOne(g.id);
        BoxUtils.getInstance().deleteGoodId(g.id);
        mView.refreshList();
        refreshNumber();
    }

    /**
     * Checks a picked date (type 0 production, otherwise expiry) and either sets it, refuses it,
     * or asks to continue through popDateContinueDialog with the same date, type and day that
     * confirmChangeDate accepts. When validity_days is nonzero the other date is derived.
     * Comparisons are string-based on yyyy-MM-dd.
     */
    @Override
    public void changeDate(String dateTime, DaoGoods good, int type) {
        // Turns the picker's 年 and 月 into hyphens and drops 日, yielding yyyy-MM-dd.
        String date = dateTime.replaceAll("[年|月]", "-").replaceAll("[日]", "");
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sDateFormat.format(new Date());
        try {
            int day = (int) good.validity_days;
            if (type == 0) {
                // A production date after the current expiry is refused unless expiry is still the
                // "0000-00-00" placeholder.
                if (date.compareTo(good.expire_date) > 0 && !"0000-00-00".equals(good.expire_date)) {
                    mView.toast("生产日期不能大于有效期");
                    return;
                } else if (date.compareTo(nowDate) > 0) {
                    // A future production date is a hard refusal when the expiry check setting is
                    // on and the goods have validity days; otherwise the user may continue.
                    if (mCheckExpire && day != 0) {
                        mView.popDateContinueDialog("生产日期不合法，请重新选择");
                        return;
                    } else {
                        mView.popDateContinueDialog(date, good, type, day, "生产日期不合理，是否继续？");
                    }
                } else {
                    if (day != 0) {
                        // leastDate is the derived expiry; for example, production 40 days ago
                        // with 30 validity days gives an expiry 10 days past, so the expired
                        // prompt appears.
                        String leastDate = DateUtil.shiftDays(date, day, true);
                        int jianDay = (int) good.receive_days;
                        // jianDate is production plus receive_days; passing it without reaching
                        // expiry gives the "best date missed" prompt, unless receive_days is 0.
                        String jianDate = DateUtil.shiftDays(date, jianDay, true);
                        if (nowDate.compareTo(leastDate) > 0) {
                            mView.popDateContinueDialog(date, good, type, day, "该商品已过期，是否继续？");
                        } else if (nowDate.compareTo(jianDate) > 0 && jianDay != 0) {
                            mView.popDateContinueDialog(date, good, type, day, "该商品错过最佳有效日期，是否继续？");
                        } else {
                            good.production_date = date;
                            good.expire_date = DateUtil.shiftDays(date, day, true);
                        }
                    } else {
                        good.production_date = date;
                    }
                }

            } else {
                // Mirror of the production branch: an expiry before the set production date is
                // refused unless production is the placeholder.
                if (good.production_date.compareTo(date) > 0 && !"0000-00-00".equals(good.production_date)) {
                    mView.toast("生产日期不能大于有效期");
                    return;
                } else if (nowDate.compareTo(date) > 0) {
                    mView.popDateContinueDialog(date, good, type, day, "该商品已过期，是否继续？");
                } else {
                    if (day != 0) {
                        // With the expiry check on, the date is refused when validity days are
                        // fewer than DateUtil.dataSubtract gives for the chosen date and today.
                        if (mCheckExpire && day < DateUtil.dataSubtract(date, nowDate)) {
                            mView.popDateContinueDialog("有效日期不合法，请重新选择");
                            return;
                        }
                        // leastDate is the derived production date; if it lies after today, the
                        // user is asked whether to continue.
                        String leastDate = DateUtil.shiftDays(date, day, false);
                        int jianDay = (int) good.receive_days;
                        String jianDate = DateUtil.shiftDays(leastDate, jianDay, true);
                        if (leastDate.compareTo(nowDate) > 0) {
                            mView.popDateContinueDialog(date, good, type, day, "生产日期不合理，是否继续？");
                        } else if (nowDate.compareTo(jianDate) > 0 && jianDay != 0) {
                            mView.popDateContinueDialog(date, good, type, day, "该商品错过最佳有效日期，是否继续？");
                        } else {
                            good.expire_date = date;
                            good.production_date = DateUtil.shiftDays(date, day, false);
                        }
                    } else {
                        good.expire_date = date;
                    }
                }
            }
            mView.refreshList();
        } catch (Exception e) {
            mView.toast("有效天数有问题，请查看");
            log(e.toString());
        }
    }

    /**
     * Sets the confirmed date without further checks and, when day is nonzero, derives the other
     * date in the same direction changeDate uses.
     */
    @Override
    public void confirmChangeDate(String dateTime, DaoGoods good, int type, int day) {
        try {
            if (type == 0) {
                good.production_date = dateTime;
                if (day != 0) {
                    good.expire_date = DateUtil.shiftDays(good.production_date, day, true);
                }
            } else {
                good.expire_date = dateTime;
                if (day != 0) {
                    good.production_date = DateUtil.shiftDays(good.expire_date, day, false);
                }
            }
            mView.refreshList();
        } catch (Exception e) {
            mView.toast("有效天数有问题，请查看");
            log(e.toString());
        }
    }

    /**
     * Loads stock-in settings for this warehouse and owner and maps each known key onto a field;
     * unknown keys are ignored. An empty result keeps the defaults and shows a toast.
     */
    public void getSystem() {
        mView.showLoadingView();
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mCurrentOwner.getownerId(), "stockin,quick_up")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
            mView.hideLoadingView();
            if (result != null && result.size() != 0) {
                for (SysSetting sysSetting : result) {
                    switch (sysSetting.key) {
                        // The purchase limit applies to "采购单" orders and to "到货单" orders whose
                        // source type is "2"; the next key covers every other order type, so the
                        // two never write the flag for the same order.
                        case "stockin_purchase_check_num":
                            if ("采购单".equals(orderType)) {
                                gtExpectNnum = sysSetting.shouldDo();
                            } else if ("到货单".equals(orderType) && "2".equals(mBussines.src_order_type)) {
                                gtExpectNnum = sysSetting.shouldDo();
                            }
                            break;
                        case "stockin_not_purchase_check_num":
                            if ("到货单".equals(orderType)) {
                                if (!"2".equals(mBussines.src_order_type)) {
                                    gtExpectNnum = sysSetting.shouldDo();
                                }
                            } else if (!"采购单".equals(orderType)) {
                                gtExpectNnum = sysSetting.shouldDo();
                            }
                            break;
                        case "stockin_purchase_check_per":
                            // The setting is a percentage, e.g. "110" gives 1.1 and "100" gives
                            // exactly 1.0, which drops the percent from the limit message.
                            purchaseCHeckPer = (float) (Float.parseFloat(sysSetting.value) * 0.01);
                            break;
                        case "pda_stockin_new_picture":
                            takePicture = sysSetting.shouldDo();
                            break;
                        case "boxcode_allow_repeat":
                            scanMoreBox = sysSetting.shouldDo();
                            break;
                        case "stockin_check_num":
                            // An empty value keeps the current cap, and an unparsable one sets 0,
                            // which disables the cap.
                            if (!TextUtils.empty(sysSetting.value)) {
                                try {
                                    mMaxNum = Float.parseFloat(sysSetting.value);
                                } catch (Exception e) {
                                    mMaxNum = 0f;
                                }
                            }
                            break;
                        case "stockin_expire_less_stickin_add_validity":
                            mCheckExpire = sysSetting.shouldDo();
                            break;
                        case "sn_by_external_push":
                            mSnExternalPush = sysSetting.shouldDo();
                            break;
                        case "pda_stock_zone_whole_case_management":
                            mWholeCaseScan = sysSetting.shouldDo();
                            break;
                    }
                }
                // Whole-case management is turned off whenever repeated box codes are allowed.
                if (scanMoreBox && mWholeCaseScan) {
                    mWholeCaseScan = false;
                }
            } else {
                mView.toast("获取系统配置失败");
            }
        });
    }

    /**
     * With no quantities entered, the local stores are cleared and the screen closes; otherwise
     * confirm code 7 asks first and saves a draft on exit.
     */
    @Override
    public void backhome() {
        List<DaoGoods> submitGoodsList = StreamSupport.stream(mGoodsList).filter(
                good -> good.num != 0
        ).collect(Collectors.toList());
        if (submitGoodsList == null || submitGoodsList.size() == 0) {
            BoxUtils.getInstance().deleteAll();
            GoodsUtils.getInstance().deleteAll();
            mView.endSelf();
        } else {
            mView.popConfirmDialog(7, "您已添加了部分货品，确定要退出吗？");
        }
    }
}
