/*
 * Base presenter for scanning screens. It queries goods, positions and stock through the shared
 * NetService API, checks the first returned goods record against BarcodeRights tables keyed by the
 * view's simple class name, and then passes it to empty hook methods that subclasses override.
 * Each query shows the loading view, hides it on both failure and success, and sends failures to
 * manageError, which toasts the message. The constructor wires up the view, repository, preference
 * cache and API, and registers this presenter as NetService's single update listener; onDestroy
 * later checks that registration. The class also offers box-scan counting, JSON helpers, logging,
 * menu setup and log upload.
 */
package com.telvodor.presenter.presenter.base;

import android.annotation.SuppressLint;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.telvodor.presenter.R;
import com.telvodor.presenter.presenter.PresenterWrapper;
import com.telvodor.presenter.until.BarcodeRights;
import com.telvodor.wms.aninterface.view.IView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.ShowSetting;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.encryption.MD5Util;
import com.telvodor.wms.base.log.Logger;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.datacache.database.dbhelper.DataRepository1;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.network.api.WdtApi;
import com.telvodor.wms.network.net.Response;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

/**
 * T is the screen this presenter drives. getString casts it to AppCompatActivity or Fragment, so
 * the view must be one of those two.
 */
public class BasePresenter<T extends IView> extends PresenterWrapper implements NetService.updateListener {
    protected T mView;

    /**
     * Defaults to 2. getShowWhich replaces it with the parsed showwhich of the stored ShowSetting
     * whose user matches the Lb preference, if that setting has one.
     */
    protected int mShowWhich = 2;

    /**
     * Cache and API are taken from the view's context at construction. mWarehouse and mOwner are
     * snapshots; only onCreateOptionsItem reloads mWarehouse.
     */
    protected DataRepository1 mRepository1;
    protected PreferencesCache mCache;
    protected WdtApi mApi;
    protected Warehouse mWarehouse;
    protected Owner mOwner;

    /**
     * Values of the scan_type field returned by the server. barcodeType and daoBarcodeType switch
     * on them; a value outside 0 to 5 does nothing.
     */
    protected final static int BARCODE_NORMAL = 0;

    protected final static int BARCODE_BOX = 1;

    protected final static int BARCODE_SN = 2;

    protected final static int BARCODE_SALVER = 3;

    /**
     * Unlike the other types, this one hands the whole result list to the more-goods hooks instead
     * of only the first record.
     */
    protected final static int BARCOD_MORE_GOOD = 4;

    protected final static int BARCODE_BATCH_SALVER = 5;

    protected static final float ACCURACY = 0.00001f;



    /**
     * Order matters: bindContext and setmUpdateListener must run before api() is fetched. The
     * listener is a single slot on the NetService singleton, so the most recently constructed
     * presenter replaces earlier ones.
     */
    public BasePresenter(T view) {
        mView = view;
        mRepository1 = DataRepository1.getInstance(view.getSelf());
        NetService.getInstance().bindContext(view.getSelf());
        NetService.getInstance().setmUpdateListener(this);
        mCache = new PreferencesCache(view.getSelf());
        mApi = NetService.getInstance().api();
        mWarehouse = mCache.getCurrentWarehouse();
        mOwner = mCache.getCurrentOwner();
        // Any failure while reading the show setting, such as bad JSON or a non-numeric showwhich,
        // is swallowed, so mShowWhich stays at 2.
        try{
            getShowWhich();
        }catch (Exception e){}

    }

    /**
     * Loads the ShowSetting list stored as JSON under Lv. If nothing is stored, it saves an empty
     * JSON array there, so the next run parses an empty list. It then picks the first entry whose
     * user equals the Lb value and uses its showwhich.
     */
    private void getShowWhich() {
        ShowSetting show = new ShowSetting();
        List<ShowSetting> list = new ArrayList<>();

        String info = mCache.getString("Lv", "");
        if (!TextUtils.empty(info)) {
            list = toList(info, ShowSetting.class);
        } else {
            show.user = mCache.getString("Lb", "");
            mCache.putString("Lv", toJson(list));
        }
        // 获取当前用户对应的设置

        if (list.size() != 0) {
            // Only the first matching entry is used. Removing it from the local list has no effect
            // on the stored preference.
            ShowSetting ss = StreamSupport.stream(list)
                    .filter(showSetting -> showSetting.user.equals(mCache.getString("Lb", "")))
                    .findFirst().orElse(null);
            if (ss != null) {
                list.remove(ss);
                show = ss;
            }
        }
        if (!TextUtils.empty(show.showwhich)) {
            mShowWhich = Integer.parseInt(show.showwhich);
        }
    }

    /**
     * Convenience overloads default the warehouse id to an empty string and isDisable to 0, which
     * is sent as the text "0".
     */
    public void scanBarcodeInfo(String ownerId, String barcode) {
        scanBarcodeInfo(ownerId, "", barcode, 0);
    }

    public void scanBarcodeInfo(String ownerId, String barcode, int isDisable) {
        scanBarcodeInfo(ownerId, "", barcode, isDisable);
    }

    public void scanBarcodeInfo(String ownerId, String warehouseId, String barcode) {
        scanBarcodeInfo(ownerId, warehouseId, barcode, 0);
    }

    /**
     * Common path for goods lookup by barcode. Both callbacks hide the loading view first, so the
     * spinner never stays up. A success result goes through manageSuccess's rights checks before
     * any hook runs.
     */
    public void scanBarcodeInfo(String ownerId, String warehouseId, String barcode, int isDisable) {
        mView.showLoadingView();
        mApi.goods_info_query(ownerId, barcode, warehouseId, isDisable + "")
                .fail(error -> {
                    mView.hideLoadingView();
                    manageError(error);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    manageSuccess(result, barcode);
                });

    }

    /**
     * Defaults both is_pd and isDefect to "0".
     */
    public void scanBarcodePositionInfo(String wareHouseId, String ownerId, String position, String barcode) {
        scanBarcodePositionInfo(wareHouseId, ownerId, position, barcode, "0", "0");
    }

    public void scanBarcodePositionInfo(String wareHouseId, String ownerId, String position, String barcode, String is_pd, String isDefect) {
        mView.showLoadingView();
        mApi.goods_position_query(ownerId, wareHouseId, barcode, position, is_pd, isDefect)
                .fail(error -> {
                    mView.hideLoadingView();
                    manageError(error);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // True only when is_pd is not "1" and the result is null or empty. In that
                    // case the fixed toast is shown. When is_pd is "1", an empty result still
                    // reaches manageSuccess, which reports the resource not-found message instead.
                    boolean bool = ("1".equals(is_pd) || (result != null && result.size() != 0)) ? false : true;
                    if (bool) {
                        mView.toast("未找到此货品");
                    } else {
                        manageSuccess(result, barcode);
                    }
                });
    }

    /**
     * Only the message is shown; the code field set by callers is not read here.
     */
    public void manageError(Response error) {
        mView.toast(error.message);
    }

    /**
     * Checks the first goods record in order: non-empty result, scan type known to
     * BarcodeRights.rightMap, current view's simple class name allowed for that type, then the SN
     * checks. The first failed check toasts and returns. In each rights list, the last element
     * doubles as the error text when the view is not listed.
     */
    public void manageSuccess(List<Goods> result, String barcode) {
        Response error = new Response();
        error.code = 1;
        if (result == null || result.size() == 0) {
            error.message = getString(R.string.good_f_not_find_good_from_barcode);
            manageError(error);
            return;
        }
        // Only result.get(0) decides the type and the rights; later records are not checked.
        int type = result.get(0).scan_type;
        List<String> barcodeFragmentList = BarcodeRights.rightMap.get(type);
        if (barcodeFragmentList == null) {
            error.message = getString(R.string.good_f_barcode_type_incorrect);
            manageError(error);
            return;
        }
        if (!barcodeFragmentList.contains(mView.getClass().getSimpleName())) {
            error.message = barcodeFragmentList.get(barcodeFragmentList.size()-1);
            manageError(error);
            return;
        }
        // 判断是否启用了sn
        if (result.get(0).is_sn_enable == 1) {
            // DontScanSnMap key 0 lists views that may not scan SN-enabled goods at all.
            List<String> snDontScanList = BarcodeRights.DontScanSnMap.get(0);
            if (snDontScanList.contains(mView.getClass().getSimpleName())) {
                error.message = snDontScanList.get(snDontScanList.size() - 1);
                manageError(error);
                return;
            }
            //   如果是sn码进入判断sn码使用权限
            if(result.get(0).scan_type != 0){
                List<String> checkWarehouseList = BarcodeRights.DontScanSnMap.get(1);
                // Rejected only when all four hold: the view is in DontScanSnMap key 1, the record
                // has a non-zero warehouse_id, its status is not 40, and that id differs from the
                // current warehouse. For example, record warehouse 7, status 10, current warehouse
                // 3 gives the same-warehouse error.
                if (checkWarehouseList.contains(mView.getClass().getSimpleName()) && result.get(0).warehouse_id != 0
                        && 40 != result.get(0).status && mWarehouse.warehouse_id != result.get(0).warehouse_id) {
                    error.message = getString(R.string.sn_f_sn_not_same_warehouse);
                    manageError(error);
                    return;
                }
                // 判断sn码状态权限
                List<String> snFragmentList = BarcodeRights.snStatusMap.get(result.get(0).status);
                if (snFragmentList == null) {
                    error.message = getString(R.string.sn_f_sn_status_incorrect);
                    manageError(error);
                    return;
                }
                if(!snFragmentList.contains(mView.getClass().getSimpleName())){
                    error.message = snFragmentList.get(snFragmentList.size()-1);
                    manageError(error);
                    return;
                }
            }
        }
        // Reached only after every check passes.
        barcodeType(type, result, barcode);
    }

    /**
     * Maps a scan type to the matching private handler. Each handler passes the first record and
     * the type's numeric code to afterScanBarcodeManage; type 4 goes to the more-goods hook with
     * the full list.
     */
    private void barcodeType(int type, List<Goods> result, String barcode) {
        switch (type) {
            case BARCODE_NORMAL:
                scanNormalBarcode(result, barcode);
                break;
            case BARCODE_BOX:
                scanBoxBarcode(result, barcode);
                break;
            case BARCODE_SN:
                scanSnBarcode(result, barcode);
                break;
            case BARCODE_SALVER:
                scanSalverBarcode(result, barcode);
                break;
            case BARCOD_MORE_GOOD:
                afterScanMoreGoodsBoxBarcodeManage(result, barcode);
                break;
            case BARCODE_BATCH_SALVER:
                scanSalverBatchBarcode(result, barcode);
                break;
            default:
        }
    }

    private void scanSalverBatchBarcode(List<Goods> result, String barcode) {
        // The literal 5 equals BARCODE_BATCH_SALVER, as the other handlers' literals equal their
        // constants.
        afterScanBarcodeManage(result.get(0), 5, barcode);
    }

    private void scanNormalBarcode(List<Goods> result, String barcode) {
        afterScanBarcodeManage(result.get(0), 0, barcode);
    }

    private void scanBoxBarcode(List<Goods> result, String barcode) {
        afterScanBarcodeManage(result.get(0), 1, barcode);
    }

    private void scanSnBarcode(List<Goods> result, String barcode) {
        afterScanBarcodeManage(result.get(0), 2, barcode);
    }

    private void scanSalverBarcode(List<Goods> result, String barcode) {
        afterScanBarcodeManage(result.get(0), 3, barcode);
    }

    /**
     * Empty hook. A subclass that overrides it receives the validated first record, its code type
     * (0, 1, 2, 3 or 5) and the scanned barcode.
     */
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {

    }

    /**
     * Empty hook for scan type 4, receiving every returned record.
     */
    public void afterScanMoreGoodsBoxBarcodeManage(List<Goods> result, String barcode) {

    }

    /**
     * Uses the warehouse and owner ids cached in this presenter, which may be stale if another
     * screen changed the current warehouse since construction.
     */
    public void stockSpecQuery(String position, String barcode, String positionAdjust) {
        stockSpecQuery(mWarehouse.getwarehouseId(), mOwner.getownerId(), position, barcode, positionAdjust);
    }

    public void stockSpecQuery(String wareshousId, String ownerId, String position, String barcode, String positionAdjust) {
        mView.showLoadingView();
        // A null result gets a fixed toast here. Empty lists inside a non-null result are handled
        // by serachSuccess.
        mApi.stock_spec_query(wareshousId, ownerId, position, barcode, positionAdjust)
                .fail(error -> {
                    mView.hideLoadingView();
                    manageError(error);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null) {
                        mView.toast("没有查询到信息");
                    } else {
                        serachSuccess(result, position, barcode);
                    }
                });
    }



    /**
     * An empty position means a goods lookup: spec_info must be non-empty, and its first entry
     * goes through the same rights and SN checks as manageSuccess before afterStockSpecQueryGood
     * runs. A non-empty position means a position lookup: it only requires position_info to be
     * non-empty, with no rights checks, before afterStockSpecQueryPosition runs.
     */
    public void serachSuccess(StockResponse result, String position, String barcode) {
        Response error = new Response();
        error.code = 1;
        if (TextUtils.empty(position)) {
            if (result.spec_info == null || result.spec_info.size() == 0) {
                error.message = "查询不到货品所在的货位";
                manageError(error);
                return;
            }
            int type = result.spec_info.get(0).scan_type;
            List<String> barcodeFragmentList = BarcodeRights.rightMap.get(type);
            if (barcodeFragmentList == null) {
                error.message = getString(R.string.good_f_barcode_type_incorrect);
                manageError(error);
                return;
            }
            if (!barcodeFragmentList.contains(mView.getClass().getSimpleName())) {
                error.message = barcodeFragmentList.get(barcodeFragmentList.size()-1);
                manageError(error);
                return;
            }
            // 判断是否启用了sn
            if (result.spec_info.get(0).is_sn_enable == 1) {
                List<String> snDontScanList = BarcodeRights.DontScanSnMap.get(0);
                if (snDontScanList.contains(mView.getClass().getSimpleName())) {
                    error.message = snDontScanList.get(snDontScanList.size() - 1);
                    manageError(error);
                    return;
                }
                //   如果是sn码进入判断sn码使用权限
                if(result.spec_info.get(0).scan_type != 0){
                    List<String> checkWarehouseList = BarcodeRights.DontScanSnMap.get(1);
                    if (checkWarehouseList.contains(mView.getClass().getSimpleName()) && result.spec_info.get(0).warehouse_id != 0
                            && 40 != result.spec_info.get(0).status && mWarehouse.warehouse_id != result.spec_info.get(0).warehouse_id) {
                        error.message = getString(R.string.sn_f_sn_not_same_warehouse);
                        manageError(error);
                        return;
                    }
                    // 判断sn码状态权限
                    List<String> snFragmentList = BarcodeRights.snStatusMap.get(result.spec_info.get(0).status);
                    if (snFragmentList == null) {
                        error.message = getString(R.string.sn_f_sn_status_incorrect);
                        manageError(error);
                        return;
                    }
                    if(!snFragmentList.contains(mView.getClass().getSimpleName())){
                        error.message = snFragmentList.get(snFragmentList.size()-1);
                        manageError(error);
                        return;
                    }
                }
            }
            //正常货品
            afterStockSpecQueryGood(result, barcode);
        } else {
            if (result.position_info == null || result.position_info.size() == 0) {
                error.message = "查询不到货位上的货品信息";
                manageError(error);
                return;
            }
            // 货位查询
            afterStockSpecQueryPosition(result, position);
        }
    }

    /**
     * Empty hook receiving the whole StockResponse after the goods-path checks pass.
     */
    public void afterStockSpecQueryGood(StockResponse result, String barcode) {

    }


    /**
     * Empty hook receiving the whole StockResponse when the position has at least one
     * position_info entry.
     */
    public void afterStockSpecQueryPosition(StockResponse result, String position) {

    }

    /**
     * Same flow as scanBarcodeInfo but against dao_goods_info_query, with the warehouse id fixed
     * to empty and the disable flag to "0"; results are DaoGoods.
     */
    public void scanDaoBarcodeInfo(String ownerId, String barcode) {
        mView.showLoadingView();
        mApi.dao_goods_info_query(ownerId, barcode, "", "0")
                .fail(error -> {
                    mView.hideLoadingView();
                    manageError(error);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    manageDaoSuccess(result, barcode);
                });
    }

    /**
     * Repeats manageSuccess's checks field for field on DaoGoods. A change to the rules in one
     * should be mirrored in the other and in serachSuccess.
     */
    public void manageDaoSuccess(List<DaoGoods> result, String barcode) {
        Response error = new Response();
        error.code = 1;
        if (result == null || result.size() == 0) {
            error.message = getString(R.string.good_f_not_find_good_from_barcode);
            manageError(error);
            return;
        }
        int type = result.get(0).scan_type;
        List<String> barcodeFragmentList = BarcodeRights.rightMap.get(type);
        if (barcodeFragmentList == null) {
            error.message = getString(R.string.good_f_barcode_type_incorrect);
            manageError(error);
            return;
        }
        if (!barcodeFragmentList.contains(mView.getClass().getSimpleName())) {
            error.message = barcodeFragmentList.get(barcodeFragmentList.size()-1);
            manageError(error);
            return;
        }
        // 判断是否启用了sn
        if (result.get(0).is_sn_enable == 1) {
            List<String> snDontScanList = BarcodeRights.DontScanSnMap.get(0);
            if (snDontScanList.contains(mView.getClass().getSimpleName())) {
                error.message = snDontScanList.get(snDontScanList.size() - 1);
                manageError(error);
                return;
            }
            //   如果是sn码进入判断sn码使用权限
            if(result.get(0).scan_type != 0){
                List<String> checkWarehouseList = BarcodeRights.DontScanSnMap.get(1);
                if (checkWarehouseList.contains(mView.getClass().getSimpleName()) && result.get(0).warehouse_id != 0
                        && 40 != result.get(0).status && mWarehouse.warehouse_id != result.get(0).warehouse_id) {
                    error.message = getString(R.string.sn_f_sn_not_same_warehouse);
                    manageError(error);
                    return;
                }
                // 判断sn码状态权限
                List<String> snFragmentList = BarcodeRights.snStatusMap.get(result.get(0).status);
                if (snFragmentList == null) {
                    error.message = getString(R.string.sn_f_sn_status_incorrect);
                    manageError(error);
                    return;
                }
                if(!snFragmentList.contains(mView.getClass().getSimpleName())){
                    error.message = snFragmentList.get(snFragmentList.size()-1);
                    manageError(error);
                    return;
                }
            }
        }
        daoBarcodeType(type, result, barcode);
    }
    /**
     * Same mapping as barcodeType, but it passes the named constants rather than literals to
     * afterDaoScanBarcodeManage.
     */
    private void daoBarcodeType(int type, List<DaoGoods> result, String barcode) {
        switch (type) {
            case 0:
                afterDaoScanBarcodeManage(result.get(0),BARCODE_NORMAL,barcode);
                break;
            case 1:
                afterDaoScanBarcodeManage(result.get(0),BARCODE_BOX,barcode);
                break;
            case 2:
                afterDaoScanBarcodeManage(result.get(0),BARCODE_SN,barcode);
                break;
            case 3:
                afterDaoScanBarcodeManage(result.get(0),BARCODE_SALVER,barcode);
                break;
            case 4:
                afterDaoScanMoreGoodsBoxBarcodeManage(result, barcode);
                break;
            case 5:
                afterDaoScanBarcodeManage(result.get(0),BARCODE_BATCH_SALVER,barcode);
                break;
            default:
        }
    }

    /**
     * Empty hook for validated DaoGoods scans of types 0, 1, 2, 3 and 5.
     */
    public void afterDaoScanBarcodeManage(DaoGoods goods, int codeType, String barcode) {

    }
    /**
     * Empty hook for DaoGoods scan type 4, receiving the whole list.
     */
    public void afterDaoScanMoreGoodsBoxBarcodeManage(List<DaoGoods> result, String barcode) {

    }

    /**
     * 箱已扫描数量已累加
     * @param scanType
     * @param barcode
     * @param suit
     */

    public void scanBoxBarcode(int scanType, String barcode, Goods suit, Map<String,Integer> boxList,String toPosition,String fromPosition,double num,double scanNum) {

        // An empty barcode changes nothing. The caller owns boxList and suit, and both are mutated
        // in place.
        if (!TextUtils.empty(barcode)) {
            // Only box, pallet and multi-goods scans are counted in boxList. For example, scanning
            // box B1 twice leaves B1 mapped to 2.
            if (scanType == BARCODE_BOX || scanType == BARCODE_SALVER || scanType == BARCOD_MORE_GOOD) {
                Integer count = boxList.get(barcode);
                if (count == null) {
                    boxList.put(barcode, 1);
                } else {
                    boxList.put(barcode, count + 1);
                }
            }
            // Lazily creates the list so the stream below never gets null.
            if (suit.box_list == null) {
                suit.box_list = new ArrayList<>();
            }
            // Matches an existing Box by exact boxcode. A first scan adds a Box carrying the given
            // num and scanNum. A repeat scan adds 1 to scan_num whatever scanNum was passed, and
            // num and the positions are not updated.
            Box box = StreamSupport.stream(suit.box_list)
                    .filter(item -> item.boxcode.equals(barcode))
                    .findFirst().orElse(null);
            if (box == null) {
                Box newBox = new Box(barcode, fromPosition, toPosition, scanType, num, scanNum);
                suit.box_list.add(newBox);
            } else {
                box.scan_num += 1;
            }
        }
    }

    /**
     * The argument order differs from the full overload: num comes before the positions. scanNum
     * is fixed at 1.
     */
    public void scanBoxBarcode(int scanType, String barcode, Goods suit, Map<String,Integer> boxList,double num,String toPosition,String fromPosition) {
        scanBoxBarcode(scanType, barcode, suit, boxList, toPosition, fromPosition, num, 1);
    }

    /**
     * Resolves resources through whichever of the two view kinds mView is. Any other view type
     * fails the Fragment cast.
     */
    public String getString(int resId) {
        return mView instanceof AppCompatActivity ?
                ((AppCompatActivity) mView).getResources().getString(resId)
                : ((Fragment) mView).getResources().getString(resId);
    }

    /**
     * Reloads the current warehouse before building the title. Of the six menu flags, only indexes
     * 0 and 2 are shown. The title is the Lb value followed by the warehouse name in parentheses.
     */
    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        boolean shows[] = new boolean[6];
        shows[0] = true;
        shows[1] = false;
        shows[2] = true;
        shows[3] = false;
        shows[4] = false;
        shows[5] = false;
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }

    /**
     * Cancels every request on the shared NetService, not only those started by this view.
     */
    @Override
    public void onLoadingCancel() {
        log("cancel task:" + mView.getMarks());
        NetService.getInstance().cancleAllRequest();
    }

    /**
     * Digest of apiName, the current millisecond time and the Ll value. The timestamp is read on
     * each call, so repeated calls give different digests.
     */
    public String getMd5Logo(String apiName) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String input = apiName + timestamp + mCache.getString("Ll", "");
        return MD5Util.generate(input);
    }

    /**
     * A new formatter is built per call, in the device's default locale and time zone.
     */
    public String getCurrentDate() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sDateFormat.format(new java.util.Date());
    }

    public String getCurrenName() {
        return mCache.getString("Lfj", "wms");
    }

    /**
     * Always reports the back press as handled. The view is closed only when the Lfm flag is true;
     * otherwise the press does nothing.
     */
    @Override
    public boolean onBackPressed() {
        if (mCache.getBoolean("Lfm", false)) {
            backhome();
        }
        return true;
    }

    /**
     * JSON helpers delegate to fastjson. toList is what getShowWhich uses to read the stored
     * settings.
     */
    public String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public <T> T toObject(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public <T> List<T> toList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public void log(String tag, String msg) {
        Logger.log(tag, msg);
    }

    public void log(String msg) {
        Logger.log(msg);
    }


    /******************************************************************************************************************************************
     *                                                                IView Recycle
     ******************************************************************************************************************************************/
    @Override
    public void onDestroy() {
        // Cancels requests on the shared NetService when the view is destroyed, unless a newer
        // screen's presenter has registered since (a screen that opened the next and finished).
        if (NetService.getInstance().getmUpdateListener() == this) {
            NetService.getInstance().cancleAllRequest();
        }
    }

    /**
     * Ends the view through IView.endSelf; onBackPressed also routes here.
     */
    @Override
    public void backhome() {
        mView.endSelf();
    }


    /**
     * NetService update-listener callback, forwarded to the view's update dialog.
     */
    @Override
    public void updateDialog() {
        mView.showUpdateHintDialog();
    }

    /**
     * Uploads the day's log file from external storage under wms/log, named from the current day,
     * together with a form holding a question text stamped with the current time, an empty
     * contact, and the La and Lb preference values.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public void upLog() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date = dateFormat.format(new Date());
        HashMap<String, String> map = new HashMap<>();
        map.put("question", "版本不存在" + date);
        map.put("contact", "");
        map.put("sid", mCache.getString("La", ""));
        map.put("user", mCache.getString("Lb", ""));

        SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd");
        Date fileDate = new Date(System.currentTimeMillis());
        String mFileName = format.format(fileDate) + ".txt";
        File mLogFile = new File(Environment.getExternalStorageDirectory(),
                "wms/log/" + mFileName);

        mApi.upLoadFile(mLogFile, mFileName, map);
    }
        /***********************************************************************************************************************************************
         *                                                          IView Recycle end
        ***********************************************************************************************************************************************/



}
