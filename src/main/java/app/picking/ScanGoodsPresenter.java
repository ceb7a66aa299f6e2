/*
 * Turns a scanned code into goods or stock records for a scanning view, checks them against
 * per-view rules, and passes the result to hooks that subclasses override. The request methods
 * show a loading indicator and call networkApi. On success they hand the result to
 * handleScanGoods, to handleBarcodeGoods (with a set of spec_id values from goods already on the
 * document), to queryGoodsByBarcode via searchGoods, or to handleStockResponse. These handlers
 * check the scan type and SN state against scanRules lists, matched by the view's simple class
 * name, and show a translated toast when a rule blocks. Otherwise they open a chooser dialog, or
 * call onGoodsSelected, onGoodsListSelected, onSnGoodsReady, onStockSelected or onStockLoaded.
 * allowNotInList, the only field declared here, lets goods outside the document's spec set
 * through.
 */
package app.picking;

import com.telvodor.wms.aninterface.view.BaseView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.SpecMatchUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Generic over the view so each screen can subclass it and fill the empty hooks, while the
 * scanRules checks stay shared. The name checks use view.getClass().getSimpleName(), so renaming a
 * view class changes which rules apply to it.
 */
public class ScanGoodsPresenter<T extends BaseView> extends BaseHelper<T> {
    public ScanGoodsPresenter(T view) {
        super(view);
    }

    /**
     * When true, handleBarcodeList keeps goods whose spec_id is not in the merge set and flags
     * them is_not_in_list = 1. handleBarcodeGoods also lets a plain barcode (scan type 0) with
     * several matches through even when no spec matched. confirmGoods later turns a flagged goods
     * into the 7779 not-in-document response.
     */
    public boolean allowNotInList = false;

    /**
     * Hook for a single goods that passed every check; the body is empty here. The argument named
     * weight carries the scan type (for example 2 from dispatchType2). It is 0 from
     * handleBarcodeList and confirmGoods.
     */
    public void onGoodsSelected(Goods goods, int weight, String scan_barcode) {

    }

    /**
     * Hook for results handled as a whole list: scan types 4 and 1111 from dispatchByType, type 4
     * from handleBarcodeGoods, and type 9 once checkBatchGoods accepts the batch.
     */
    public void onGoodsListSelected(List<Goods> goodsList, int scanType, String scan_barcode) {

    }

    /**
     * Narrows the goods to those whose spec_id is in the merge set, keeping the rest only when
     * allowNotInList is set. Exactly one survivor goes on directly: SN-enabled goods go through
     * the checks of handleSingleGoods, others go to onGoodsSelected with scan type 0. Zero or
     * several survivors open the select dialog, so an empty result still reaches the dialog.
     * Example: three goods, two of them in the set, allowNotInList false, gives a dialog listing
     * those two.
     */
    public void handleBarcodeList(List<Goods> goodsList, String scan_barcode, HashSet<String> goodsmergeSet) {
        List<Goods> showList = new ArrayList<>();
        for (Goods goods : goodsList) {
            if (goodsmergeSet.contains(goods.spec_id)) {
                showList.add(goods);
            } else if (allowNotInList) {
                // The flag is written onto the goods object itself; confirmGoods reads it when the
                // user picks this goods from the dialog.
                goods.is_not_in_list = 1;
                showList.add(goods);
            }
        }
        if (showList.size() == 1) {
            if (showList.get(0).is_sn_enable == 1) {
                handleSingleGoods(showList.get(0), 0, scan_barcode);
            } else {
                onGoodsSelected(showList.get(0), 0, scan_barcode);
            }

        } else {
            view.showGoodsSelectDialog(showList, enabledTypes, scan_barcode);
        }
    }


    /**
     * Hook fed by showStock (after the user picks a spec, with color_id as the second argument)
     * and by handleStockResponse (with the scanned number); empty here.
     */
    public void onStockSelected(StockResponse response, String barcode) {

    }

    /**
     * Hook for a position lookup; handleStockResponse passes the position number, not the scanned
     * text.
     */
    public void onStockLoaded(StockResponse response, String scan_barcode) {

    }


    /**
     * Runs the SN rules for one goods. In each scanRules list, the last element is the message
     * text and the other elements are view names. The first strongSnFragments entry blocks every
     * view it names. The warehouse and status checks run only when weight is non-zero; weight is
     * the scan type here, so a plain barcode (0) skips them. Example: handleSingleGoods from
     * handleBarcodeList passes 0, so only the block check can stop the goods.
     */
    private void checkSnGoods(Goods goods, int weight, String scan_barcode, int warehouse_id) {
        Response mResponse = new Response();

        List<String> block = scanRules.strongSnFragments.get(0);
        if (block.contains(view.getClass().getSimpleName())) {
            mResponse.message = translateText((block.get(block.size() - 1)));
            showResponse(mResponse);
            return;
        }

        if (weight != 0) {
            if (scanRules.strongSnFragments.get(1).contains(view.getClass().getSimpleName())) {
                // -1 is the value handleSingleGoods passes, and it selects the inherited
                // warehouse's id. handleBarcodeGoods and addGoods can pass an explicit id instead.
                int mWarehouseId = warehouse_id == -1 ? warehouse.warehouse_id : warehouse_id;
                // A zero sn_warehouse_id or a status of 40 skips the warehouse comparison
                // entirely.
                if (goods.sn_warehouse_id != 0 && 40 != goods.status) {
                    if (mWarehouseId != goods.sn_warehouse_id) {
                        mResponse.message = translateText(("sn码对应仓库不一致"));
                        showResponse(mResponse);
                        return;
                    }
                }
            }
            // stateSnFragments is looked up by goods.status here, while handleSnGoods looks it up
            // by sn_status. A missing entry means the status is unknown and the goods is refused.
            List<String> sn_status = scanRules.stateSnFragments.get(goods.status);
            if (sn_status == null) {
                mResponse.message = (translateText(("SN码状态不正确")));
                showResponse(mResponse);
                return;
            } else if (!sn_status.contains(view.getClass().getSimpleName())) {
                mResponse.message = (translateText(sn_status.get(sn_status.size() - 1)));
                showResponse(mResponse);
                return;
            }
        }

        onGoodsSelected(goods, weight, scan_barcode);
    }

    /**
     * Checks the state of the first goods only and lets that decide for the whole batch. The list
     * must be non-empty; handleBarcodeGoods guarantees this before calling. On success the list
     * goes to onGoodsListSelected with weight, which is 9 from handleBarcodeGoods.
     */
    private void checkBatchGoods(List<Goods> goodsList, int weight, String scan_barcode) {
        Response mResponse = new Response();
        List<String> sn_status = scanRules.stateSnFragments.get(goodsList.get(0).status);
        if (sn_status == null) {
            mResponse.message = (translateText(("SN码状态不正确")));
            showResponse(mResponse);
        } else if (!sn_status.contains(view.getClass().getSimpleName())) {
            mResponse.message = (translateText(sn_status.get(sn_status.size() - 1)));
            showResponse(mResponse);
        } else {
            onGoodsListSelected(goodsList, weight, scan_barcode);
        }
    }


    /**
     * Message shared by handleBarcodeGoods and confirmGoods whenever goods fall outside the
     * document's spec set.
     */
    public String noGoodsMessage() {
        return translateText(("货品不在单据内"));
    }

    /**
     * Only the message reaches the view. The code, scanType and goodsList that callers set on the
     * Response are not read here.
     */
    public void showResponse(Response mResponse) {
        view.showToast(mResponse.message);
    }

    /**
     * Requests goods for a composite barcode; type is the format code chosen by searchGoods and
     * spec_status carries its goodsType. Both callbacks hide the loader that showLoading3 put up.
     */
    private void queryGoodsByBarcode(String scan_barcode, String warehouseId, int type, HashSet<String> goodsmergeSet, int spec_status) {
        view.showLoading3();
        RequestPromise promise = networkApi.queryGoodsUdi(warehouseId, scan_barcode, type, spec_status);
        promise.addFailCallback((FailCallback<Response>) mResponse -> {
            view.hideLoading2();
            view.showToast(mResponse.message);
        });
        promise.addDoneCallback((DoneCallback<List<Goods>>) goodsList -> {
            view.hideLoading2();

            // An empty merge set keeps every result; otherwise only members are kept. Dates are
            // trimmed only on the goods that are kept.
            List<Goods> showList = new ArrayList<>();
            for (Goods goods : goodsList) {
                if (goodsmergeSet.size() == 0) {
                    goods.production_date = DateUtil.trimDate(goods.production_date);
                    goods.expire_date = DateUtil.trimDate(goods.expire_date);
                    showList.add(goods);
                } else if (goodsmergeSet.contains(goods.spec_id)) {
                    goods.production_date = DateUtil.trimDate(goods.production_date);
                    goods.expire_date = DateUtil.trimDate(goods.expire_date);
                    showList.add(goods);
                }
            }

            // Nothing kept shows showNoGoods, several kept open the other-goods dialog, and
            // exactly one goes through handleSnGoods.
            if (showList.size() == 0) {
                showNoGoods();
            } else if (showList.size() > 1) {
                view.showOtherGoodsDialog(showList, enabledTypes, scan_barcode);
            } else {
                handleSnGoods(showList.get(0), scan_barcode);
            }
        });
    }

    /**
     * Validates a lookup result against the document's spec set. count_or_batch_code comes from
     * the callers' warehouseId argument ("-1" from requestDaoGoods, possibly empty from
     * submitGoods). The result of SpecMatchUtil decides whether the goods belong to the document,
     * and the first goods's scan_type then selects the route.
     */
    private void handleBarcodeGoods(List<Goods> goodsList, String scan_barcode, HashSet<String> goodsmergeSet, String count_or_batch_code) {
        Response mResponse = new Response();
        // Code 1 is the default; 7779 is set when the goods are outside the document.
        mResponse.code = 1;
        if (goodsList == null || goodsList.size() == 0) {
            mResponse.message = (translateText(("没有找到该条码所对应的货品")));
            showResponse(mResponse);
            return;
        } else {
            // A non-empty scan_barcode from the server replaces the scanned text for every dialog
            // and hook below.
            if (!StringUtil.isEmpty(goodsList.get(0).scan_barcode)) {
                scan_barcode = goodsList.get(0).scan_barcode;
            }
            mResponse.scanType = goodsList.get(0).scan_type;
            // fragmentsByCode is looked up by scan type. A missing entry is a barcode-type error;
            // an entry that does not name this view shows its last element as the message.
            List<String> block = scanRules.fragmentsByCode.get(mResponse.scanType);
            if (block == null) {
                mResponse.message = (translateText(("条码类型错误")));
                showResponse(mResponse);
                return;
            } else if (!block.contains(view.getClass().getSimpleName())) {
                mResponse.message = (translateText(block.get(block.size() - 1)));
                showResponse(mResponse);
                return;
            }

            // -1 is treated as no match. Types 4 and 9 go on only when the result is exactly 1;
            // any other value shows the not-in-document message with goodsList attached.
            int isCurrentGoods = SpecMatchUtil.matchSpecs(goodsList, goodsmergeSet);
            boolean isCurrentGoodsBoolean = isCurrentGoods != -1;

            // Lets a plain barcode with several results through even without a match when
            // allowNotInList is set. Example: scan_type 0, two goods, neither in the set,
            // matchSpecs -1: the goods still enter, and handleBarcodeList flags both and opens the
            // dialog.
            boolean checkProduct_eligibleboolean = allowNotInList && goodsList.get(0).scan_type == 0 && goodsList.size() > 1;
            if (isCurrentGoodsBoolean || checkProduct_eligibleboolean) {
                if (mResponse.scanType == 4) {
                    if (isCurrentGoods == 1) {
                        onGoodsListSelected(goodsList, mResponse.scanType, scan_barcode);
                    } else {
                        mResponse.message = (noGoodsMessage());
                        mResponse.goodsList = goodsList;
                        showResponse(mResponse);
                    }
                } else if (mResponse.scanType == 9) {
                    if (isCurrentGoods == 1) {
                        checkBatchGoods(goodsList, mResponse.scanType, scan_barcode);
                    } else {
                        mResponse.message = (noGoodsMessage());
                        mResponse.goodsList = goodsList;
                        showResponse(mResponse);
                    }
                } else if (mResponse.scanType == 0) {
                    // Scan type 0 is filtered again by spec in handleBarcodeList rather than
                    // taking the first goods.
                    handleBarcodeList(goodsList, scan_barcode, goodsmergeSet);
                } else {
                    // For other scan types, only the first goods's is_sn_enable decides, and
                    // several SN goods go to the code dialog with count -1 when
                    // count_or_batch_code is empty. A non-SN result uses the first goods only.
                    if (goodsList.get(0).is_sn_enable == 1) {
                        if (goodsList.size() == 1) {
                            if (StringUtil.isEmpty(count_or_batch_code)) {
                                handleSingleGoods(goodsList.get(0), mResponse.scanType, scan_barcode);
                            } else {
                                // The text is read with Integer.parseInt as a warehouse id for
                                // checkSnGoods. It must be a decimal integer; "-1" from
                                // requestDaoGoods selects the inherited warehouse.
                                checkSnGoods(goodsList.get(0), mResponse.scanType, scan_barcode, Integer.parseInt(count_or_batch_code));
                            }
                        } else {
                            int count = StringUtil.isEmpty(count_or_batch_code) ? -1 : Integer.parseInt(count_or_batch_code);
                            view.showGoodsCodeDialog(goodsList, enabledTypes, scan_barcode, count);
                        }
                    } else {
                        onGoodsSelected(goodsList.get(0), mResponse.scanType, scan_barcode);
                    }
                }
            } else {
                // 7779 marks the not-in-document case; goodsList is attached to the response
                // although showResponse shows only the message.
                if (isCurrentGoods == -1) {
                    mResponse.code = 7779;
                    mResponse.message = (noGoodsMessage());
                    mResponse.goodsList = goodsList;
                    showResponse(mResponse);
                }
            }
        }
    }

    /**
     * Asks for the barcode's GS1 type first. A failure hides the loader and calls onNoMatch.
     * Success calls queryGoodsByBarcode with the same barcode, warehouse and type, with page_code
     * arriving as its spec_status. The loader is not hidden between the two requests;
     * queryGoodsByBarcode's callbacks hide it.
     */
    private void querySnThenGoods(String scan_barcode, String warehouse_id, HashSet<String> goodsmergeSet, int type, int page_code) {
        view.showLoading3();
        RequestPromise promise = networkApi.queryGoodsUdiGs1Type(warehouse_id, scan_barcode);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            onNoMatch(scan_barcode);
        });
        promise.addDoneCallback((DoneCallback<String>) newWarehouseId ->
                queryGoodsByBarcode(scan_barcode, warehouse_id, type, goodsmergeSet, page_code));
    }

    /**
     * Sends a goods the user chose through the same SN checks as a single lookup result, ending in
     * onSnGoodsReady.
     */
    @Override
    public void showGoodsInfo(Goods mGoods, String scingbarcode) {
        handleSnGoods(mGoods, scingbarcode);
    }


    /**
     * Handles a goods confirmed from a dialog. SN goods go to handleSingleGoods with scan type 0
     * and an empty barcode, so only the first strongSnFragments block applies. Flagged goods get
     * the 7779 response. Any other goods go to onGoodsSelected, which receives the scanned text
     * only for weak-SN goods.
     */
    @Override
    public void confirmGoods(Goods mGoods, String scin) {
        if (mGoods.is_sn_enable == 1) {
            handleSingleGoods(mGoods, 0, "");
        } else if (mGoods.is_not_in_list == 1) {
            Response mResponse = new Response();
            mResponse.code = 7779;
            mResponse.message = (noGoodsMessage());
            mResponse.setGoods(mGoods);
            showResponse(mResponse);
        } else {
            onGoodsSelected(mGoods, 0, mGoods.is_weak_sn == 1 ? scin : "");
        }
    }


    /**
     * Types 4 and 1111 pass the whole list. Every other type passes the first goods with its own
     * type number: the helpers for 0 to 5 do the same as the default branch. The list must be
     * non-empty.
     */
    private void dispatchByType(int type, List<Goods> goodsList, String scan_barcode) {
        switch (type) {
            case 0:
                dispatchType0(goodsList, scan_barcode);
                return;

            case 1:
                dispatchType1(goodsList, scan_barcode);
                return;

            case 2:
                dispatchType2(goodsList, scan_barcode);
                return;

            case 3:
                dispatchType3(goodsList, scan_barcode);
                return;

            case 4:
            case 1111:
                onGoodsListSelected(goodsList, type, scan_barcode);
                return;

            case 5:
                dispatchType5(goodsList, scan_barcode);
                return;

            default:
                onGoodsSelected(goodsList.get(0), type, scan_barcode);
                break;
        }
    }

    private void dispatchType0(List<Goods> goodsList, String scan_barcode) {
        onGoodsSelected(goodsList.get(0), 0, scan_barcode);
    }

    private void dispatchType5(List<Goods> goodsList, String scan_barcode) {
        onGoodsSelected(goodsList.get(0), 5, scan_barcode);
    }

    private void dispatchType2(List<Goods> goodsList, String scan_barcode) {
        onGoodsSelected(goodsList.get(0), 2, scan_barcode);
    }

    private void dispatchType3(List<Goods> goodsList, String scan_barcode) {
        onGoodsSelected(goodsList.get(0), 3, scan_barcode);
    }

    private void dispatchType1(List<Goods> goodsList, String scan_barcode) {
        onGoodsSelected(goodsList.get(0), 1, scan_barcode);
    }

    /**
     * Reached from handleSnGoods both after the SN checks pass and for goods with no SN to check;
     * empty here.
     */
    protected void onSnGoodsReady(Goods mGoods, String scan_barcode) {
    }

    /**
     * Applies the SN rules only to SN-enabled goods with a non-empty sn; sn is dereferenced
     * whenever is_sn_enable is 1, so it must not be null then. Compared with checkSnGoods, it
     * always uses the inherited warehouse, adds an existence check, and reads the state by
     * sn_status.
     */
    void handleSnGoods(Goods mGoods, String scan_barcode) {
        if ((mGoods.is_sn_enable == 1) && !mGoods.sn.isEmpty()) {
            Response mResponse = new Response();
            mResponse.code = 1;
            List<String> block = scanRules.strongSnFragments.get(0);
            if (block.contains(view.getClass().getSimpleName())) {
                mResponse.message = (translateText(block.get(block.size() - 1)));
                showResponse(mResponse);
                return;
            } else if (scanRules.strongSnFragments.get(1).contains(view.getClass().getSimpleName())) {
                if (mGoods.sn_warehouse_id != 0 && 40 != mGoods.status) {
                    if (warehouse.warehouse_id != mGoods.sn_warehouse_id) {
                        mResponse.message = (translateText(("sn码对应仓库不一致")));
                        showResponse(mResponse);
                        return;
                    }
                }
            }

            // The entry for 20 names views that require the SN to exist in the system. It is read
            // without a null check, so scanRules must hold it.
            if (scanRules.stateSnFragments.get(20).contains(view.getClass().getSimpleName())) {
                if (mGoods.sn_exists == 0) {
                    mResponse.message = (translateText(("SN码在系统中不存在")));
                    showResponse(mResponse);
                    return;
                }
            }
            List<String> sn_status = scanRules.stateSnFragments.get(mGoods.sn_status);
            if (sn_status == null) {
                mResponse.message = (translateText(("SN码状态不正确")));
                showResponse(mResponse);
                return;
            } else if (!sn_status.contains(view.getClass().getSimpleName())) {
                mResponse.message = (translateText(sn_status.get(sn_status.size() - 1)));
                showResponse(mResponse);
                return;
            }
            onSnGoodsReady(mGoods, scan_barcode);
        } else {
            onSnGoodsReady(mGoods, scan_barcode);
        }
    }

    /**
     * Protected so a subclass can replace the toast shown when queryGoodsByBarcode keeps nothing.
     */
    protected void showNoGoods() {
        view.showToast(translateText(("没有符合条件的货品")));
    }

    /**
     * Passes -1 so checkSnGoods compares against the inherited warehouse.
     */
    public void handleSingleGoods(Goods goods, int scanType, String scan_barcode) {
        checkSnGoods(goods, scanType, scan_barcode, -1);
    }

    /**
     * Routes a result that is not tied to a document spec set. Example: scan_type 2, one non-SN
     * goods: the type is validated, then dispatchByType sends it to onGoodsSelected with type 2.
     */
    public void handleScanGoods(List<Goods> goodsList, String scan_barcode) {
        Response mResponse = new Response();
        mResponse.code = 1;
        if (goodsList == null || goodsList.size() == 0) {
            mResponse.message = (translateText(("没有找到该条码所对应的货品")));
            showResponse(mResponse);
            return;
        }
        if (!StringUtil.isEmpty(goodsList.get(0).scan_barcode)) {
            scan_barcode = goodsList.get(0).scan_barcode;
        }
        int scanType = goodsList.get(0).scan_type;
        List<String> block = scanRules.fragmentsByCode.get(scanType);
        if (block == null) {
            mResponse.message = (translateText(("条码类型错误")));
            showResponse(mResponse);
            return;
        } else if (!block.contains(view.getClass().getSimpleName())) {
            mResponse.message = (translateText(block.get(block.size() - 1)));
            showResponse(mResponse);
            return;
        }
        // Unlike handleBarcodeGoods, several plain-barcode results go to the dialog unfiltered;
        // exactly one goes on to the SN test or dispatchType0.
        if (scanType == 0 && goodsList.size() != 1) {
            view.showGoodsSelectDialog(goodsList, enabledTypes, scan_barcode);
            return;
        }
        // Type 1111 is dispatched before the SN test, so SN-enabled goods of that type skip the SN
        // checks.
        if (scanType == 1111) {
            dispatchByType(scanType, goodsList, scan_barcode);
            return;
        }
        if (goodsList.get(0).is_sn_enable == 1) {
            if (goodsList.size() == 1) {
                handleSingleGoods(goodsList.get(0), scanType, scan_barcode);
            } else {
                view.showGoodsCodeDialog(goodsList, enabledTypes, scan_barcode, -1);
            }
            return;
        }
        dispatchByType(scanType, goodsList, scan_barcode);
    }

    /**
     * Fills the defaults down the chain: isDisabled 0 and model 0 here, then zoneType 2, zone and
     * order "0" and orderType 0, and isSalverExpire 0 in queryGoodsWith.
     */
    public void queryGoods(String ownerId, String warehouseId, String scanNo, int isCutSn) {
        queryGoodsPage(ownerId, warehouseId, scanNo, 0, 0, isCutSn);
    }

    public void queryGoodsPage(String ownerId, String warehouseId, String scanNo, int isDisabled, int model, int isCutSn) {
        queryGoodsWith(ownerId, warehouseId, scanNo, isDisabled, 2, "0", "0", 0, model, isCutSn);
    }

    public void queryGoodsWith(String ownerId, String warehouseId, String scanNo, int isDisabled, int zoneType, String zoneId, String orderId, int orderType, int model, int isCutSn) {
        requestGoods(ownerId, warehouseId, scanNo, isDisabled, zoneType, zoneId, orderId, orderType, model, isCutSn, 0);
    }

    /**
     * Failure shows the server's message; success hands the raw list to handleScanGoods with no
     * spec filtering.
     */
    public void requestGoods(String ownerId, String warehouseId, String scanNo, int isDisabled, int zoneType, String zoneId, String orderId, int orderType, int model, int isCutSn, int isSalverExpire) {
        view.showLoading3();
        // scanNo is the scanned text. It is sent second to the API and handed to handleScanGoods.
        RequestPromise promise = networkApi.queryGoodsInfo(ownerId, scanNo, warehouseId, "" + isDisabled, zoneType, zoneId, orderId, orderType, model, isCutSn, "", isSalverExpire);

        promise.addFailCallback((FailCallback<Response>) mResponse -> {
            view.hideLoading2();
            showResponse(mResponse);
        });
        promise.addDoneCallback((DoneCallback<List<Goods>>) goodsList -> {
            view.hideLoading2();
            handleScanGoods(goodsList, scanNo);
        });
    }

    /**
     * Sends an empty warehouseId, which reaches handleBarcodeGoods as an empty
     * count_or_batch_code. A single SN goods then takes the handleSingleGoods path instead of
     * being parsed.
     */
    public void submitGoods(String ownerId, String scanNo, Goods goods) {
        List<Goods> mList = new ArrayList<>();
        mList.add(goods);
        submitGoodsBatch(ownerId, "", scanNo, mList);
    }

    /**
     * Fixes isSalverExpire at 0 and forwards everything else unchanged.
     */
    public void submitGoodsList(String ownerId, String warehouseId, String scanNo, int isDisabled, List<Goods> mergeGoods, int orderId, int orderType, int model, int isCutSn, String specIds) {
        requestGoodsList(ownerId, warehouseId, scanNo, isDisabled, mergeGoods, orderId, orderType, model, isCutSn, specIds, 0);
    }

    /**
     * warehouseId is also the count_or_batch_code that handleBarcodeGoods may parse as a number.
     */
    public void requestGoodsList(String ownerId, String warehouseId, String scanNo, int isDisabled, List<Goods> mergeGoods, int orderId, int orderType, int model, int isCutSn, String specIds, int isSalverExpire) {
        // zoneType 2 and zone "0" are fixed here, and orderId is sent as text.
        view.showLoading3();
        RequestPromise promise = networkApi.queryGoodsInfo(ownerId, scanNo, warehouseId, "" + isDisabled, 2, "0", "" + orderId, orderType, model, isCutSn, specIds, isSalverExpire);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            showResponse(response);
        });

        promise.addDoneCallback((DoneCallback<List<Goods>>) goodsList -> {
            view.hideLoading2();
            // Duplicate spec_id values in mergeGoods collapse into one set entry.
            HashSet<String> goodsmergeSet = new HashSet<>();
            for (Goods goods : mergeGoods) {
                goodsmergeSet.add(goods.spec_id);
            }
            handleBarcodeGoods(goodsList, scanNo, goodsmergeSet, warehouseId);
        });
    }


    /**
     * warehouseId becomes count_or_batch_code and must be numeric if the goods found is SN-enabled
     * and single.
     */
    public void submitSingleGoods(String ownerId, String warehouseId, String scanNo, Goods goods, int orderId, int orderType, int isCutSn) {
        // Uses model 1 and isDisabled 0; the warehouseId passed in travels on as
        // count_or_batch_code.
        List<Goods> mList = new ArrayList<>();
        mList.add(goods);
        submitGoodsList(ownerId, warehouseId, scanNo, 0, mList, orderId, orderType, 1, isCutSn, "");
    }

    public void submitGoodsWithCount(String ownerId, String warehouseId, String scanNo, List<Goods> mergeGoods, int orderId, int orderType, int isCutSn) {
        submitGoodsList(ownerId, warehouseId, scanNo, 0, mergeGoods, orderId, orderType, 1, isCutSn, "");
    }

    /**
     * All order, model and cut-SN values are 0, with no spec filter.
     */
    public void submitGoodsBatch(String ownerId, String warehouseId, String scanNo, List<Goods> mergeGoods) {
        submitGoodsList(ownerId, warehouseId, scanNo, 0, mergeGoods, 0, 0, 0, 0, "");
    }

    /**
     * Forwards specIds to the query, with order values and model at 0.
     */
    public void submitGoodsWithRemark(String ownerId, String warehouseId, String scanNo, List<Goods> mergeGoods, int isCutSn, String specIds) {
        submitGoodsList(ownerId, warehouseId, scanNo, 0, mergeGoods, 0, 0, 0, isCutSn, specIds);
    }

    /**
     * The empty warehouse string means SN goods found this way are checked against the inherited
     * warehouse.
     */
    public void submitGoodsByCode(String ownerId, String scanNo, List<Goods> mergeGoods) {
        submitGoodsBatch(ownerId, "", scanNo, mergeGoods);
    }

    /**
     * Position lookup with isPd, defect and prePackage all "0", so an empty result gives the
     * not-found toast.
     */
    public void queryGoodsBySn(String warehouseId, String ownerId, String positionNo, String scanNo) {
        queryGoodsWithFlags(warehouseId, ownerId, positionNo, scanNo, "0", "0");
    }

    public void queryGoodsWithFlags(String warehouseId, String ownerId, String positionNo, String scanNo, String isPd, String defect) {
        requestSnGoods(warehouseId, ownerId, positionNo, scanNo, isPd, defect, "0");
    }

    /**
     * Wraps one goods as the merge set, so the result is matched against that goods's spec only.
     */
    public void queryGoodsSingle(String warehouseId, String ownerId, String positionNo, String scanNo, Goods goods) {
        List<Goods> mList = new ArrayList<>();
        mList.add(goods);
        requestSnGoodsList(warehouseId, ownerId, positionNo, scanNo, "0", "0", mList);
    }

    /**
     * queryGoodsPosition takes ownerId before warehouseId, the reverse of this method's
     * parameters. Failure shows the server's message.
     */
    public void requestSnGoods(String warehouseId, String ownerId, String positionNo, String scanNo, String isPd, String defect, String prePackage) {
        view.showLoading3();
        RequestPromise promise = networkApi.queryGoodsPosition(ownerId, warehouseId, scanNo, positionNo, isPd, defect, prePackage);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            showResponse(response);
        });
        promise.addDoneCallback((DoneCallback<List<Goods>>) goodsList -> {
            view.hideLoading2();
            // With isPd "1", an empty or null result still reaches handleScanGoods, which shows its
            // own not-found message.
            boolean flag = ("1".equals(isPd) || (goodsList != null && goodsList.size() != 0));
            if (!flag) {
                view.showToast(translateText(("sn未找到此货品")));
            } else {
                handleScanGoods(goodsList, scanNo);
            }
        });
    }

    /**
     * Same position query with prePackage "0", but the result is matched against the merge set in
     * handleBarcodeGoods. With isPd "1", a null or empty result reaches handleBarcodeGoods, which
     * shows its own not-found message.
     */
    public void requestSnGoodsList(String warehouseId, String ownerId, String positionNo, String scanNo, String isPd, String defect, List<Goods> mergeGoods) {
        view.showLoading3();
        RequestPromise promise = networkApi.queryGoodsPosition(ownerId, warehouseId, scanNo, positionNo, isPd, defect, "0");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            showResponse(response);
        });
        promise.addDoneCallback((DoneCallback<List<Goods>>) goodsList1 -> {
            view.hideLoading2();

            boolean flag = ("1".equals(isPd) || (goodsList1 != null && goodsList1.size() != 0));
            if (!flag) {
                view.showToast(translateText(("sn未找到此货品")));
            } else {
                HashSet<String> goodsmergeSet = new HashSet<>();
                for (Goods goods : mergeGoods) {
                    goodsmergeSet.add(goods.spec_id);
                }
                // warehouseId doubles as count_or_batch_code here.
                handleBarcodeGoods(goodsList1, scanNo, goodsmergeSet, warehouseId);
            }
        });
    }

    public void queryListBySn(String warehouseId, String ownerId, String positionNo, String scanNo, String isPd, List<Goods> mergeGoods) {
        requestSnGoodsList(warehouseId, ownerId, positionNo, scanNo, isPd, "0", mergeGoods);
    }

    public void queryListByCode(String warehouseId, String ownerId, String positionNo, String scanNo, List<Goods> mergeGoods) {
        requestSnGoodsList(warehouseId, ownerId, positionNo, scanNo, "0", "0", mergeGoods);
    }

    /**
     * Uses the goods's own scan_type as weight and an explicit warehouse id; a scan_type of 0
     * leaves only the first block check.
     */
    @Override
    public void addGoods(Goods goods, String scan_barcode, int warehouseId) {
        checkSnGoods(goods, goods.scan_type, scan_barcode, warehouseId);
    }

    /**
     * Counts one unit per scan by passing a pack_size of 1.
     */
    public void addBoxCount(int amount_type, String boxcode, Goods goods, Map<String, Integer> boxMap, double scan_num, String operator, String remark) {
        addBox(amount_type, boxcode, goods, boxMap, operator, remark, scan_num, 1);
    }

    /**
     * Records a box scan on the goods. Amount types 1, 3 and 4 also count scans per exact box code
     * in boxMap. The box_list match ignores case, so "b1" and "B1" share one Box but count
     * separately in boxMap. Example: "B1" scanned twice with amount_type 1 and scan_num 5: boxMap
     * holds B1 to 2, and the second scan adds 1 to that Box's scan_num, whatever scan_num was
     * passed.
     */
    public void addBox(int amount_type, String boxcode, Goods goods, Map<String, Integer> boxMap, String operator, String remark, double scan_num, double pack_size) {
        if (StringUtil.isEmpty(boxcode)) {
            return;
        }
        if (amount_type == 1 || amount_type == 3 || amount_type == 4) {
            Integer i = boxMap.get(boxcode);
            if (i == null) {
                boxMap.put(boxcode, 1);
            } else {
                boxMap.put(boxcode, i + 1);
            }
        }
        if (goods.box_list == null) {
            goods.box_list = new ArrayList<>();
        }
        Box currentBox = StreamSupport.stream(goods.box_list)
                .filter(box -> box.boxcode.equalsIgnoreCase(boxcode))
                .findFirst()
                .orElse(null);

        if (currentBox == null) {
            Box mBox = new Box(boxcode, remark, operator, amount_type, scan_num, pack_size);
            goods.box_list.add(mBox);
        } else {
            currentBox.scan_num = (currentBox.scan_num + 1);
        }
    }

    /**
     * Matches a lookup against locally stored goods, with order and model values at 0.
     */
    public void queryDaoGoods(String ownerId, String scan_barcode, List<DaoGoods> daoGoodsList) {
        requestDaoGoods(ownerId, scan_barcode, daoGoodsList, 0, 0, 0);
    }

    /**
     * Sends an empty warehouse. The "-1" count_or_batch_code means a single SN goods is checked
     * against the inherited warehouse.
     */
    public void requestDaoGoods(String ownerId, String scan_barcode, List<DaoGoods> daoGoodsList, int orderId, int orderType, int model) {
        view.showLoading3();
        RequestPromise promise = networkApi.queryGoodsInfo(ownerId, scan_barcode, "", "0", 2, "0", "" + orderId, orderType, model, 0, "", 0);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            showResponse(response);
        });
        promise.addDoneCallback((DoneCallback<List<Goods>>) goodsList -> {
            view.hideLoading2();
            HashSet<String> goodsmergeSet = new HashSet<>();
            for (DaoGoods goods : daoGoodsList) {
                goodsmergeSet.add(goods.spec_id);
            }
            handleBarcodeGoods(goodsList, scan_barcode, goodsmergeSet, "-1");
        });
    }

    /**
     * Takes the warehouse and owner ids from the inherited state, with no filter goods and flag
     * false further down.
     */
    public void queryStockDefault(String positionNo, String scanNo, String positionAdjust) {
        queryStock(warehouse.getwarehouseId(), owner.getownerId(), positionNo, scanNo, positionAdjust);
    }

    public void queryStock(String warehouseId, String ownerId, String positionNo, String scanNo, String positionAdjust) {
        queryStockByCode(warehouseId, ownerId, positionNo, scanNo, positionAdjust, false);
    }

    public void queryStockByCode(String warehouseId, String ownerId, String positionNo, String scanNo, String positionAdjust, boolean flag) {
        queryStockWithGoods(warehouseId, ownerId, positionNo, scanNo, positionAdjust, 0, flag, null);
    }

    /**
     * Finishes a pick from the stock dialog by index. An SN goods that fails checkSnAvailable
     * stops here. The response is pruned in place to the chosen spec and its detail rows, so the
     * caller's object changes.
     */
    @Override
    public void showStock(StockResponse mStockResponse, int keyIndex, String color_id) {
        Goods mGoods = mStockResponse.spec_info.get(keyIndex);
        if (mGoods.is_sn_enable == 1) {
            if (!checkSnAvailable(mGoods)) return;
        }
        //只保留选中的那个规格信息
        mStockResponse.spec_info.clear();
        mStockResponse.spec_info.add(mGoods);
        List<Goods> detail_info = new ArrayList<>();
        for (Goods detailInfo : mStockResponse.detail_info) {
            if (detailInfo.spec_id.equals(mGoods.spec_id)) {
                detail_info.add(detailInfo);
            }
        }
        mStockResponse.detail_info.clear();
        mStockResponse.detail_info.addAll(detail_info);
        onStockSelected(mStockResponse, color_id);
    }

    /**
     * Same rules as checkSnGoods but returns the outcome, always compares against the inherited
     * warehouse, and skips the warehouse and status checks when scan_type is 0. Each refusal has
     * already shown its toast when false is returned.
     */
    private boolean checkSnAvailable(Goods mGoods) {
        Response mResponse = new Response();
        mResponse.code = 1;
        List<String> block = scanRules.strongSnFragments.get(0);
        if (block.contains(view.getClass().getSimpleName())) {
            mResponse.message = (translateText(block.get(block.size() - 1)));
            showResponse(mResponse);
            return false;
        }
        if (mGoods.scan_type != 0) {
            if (scanRules.strongSnFragments.get(1).contains(view.getClass().getSimpleName())) {
                if (mGoods.sn_warehouse_id != 0 && 40 != mGoods.status) {
                    if (warehouse.warehouse_id != mGoods.sn_warehouse_id) {
                        mResponse.message = (translateText("sn码对应仓库不一致"));
                        showResponse(mResponse);
                        return false;
                    }
                }
            }
            List<String> sn_status = scanRules.stateSnFragments.get(mGoods.status);
            if (sn_status == null) {
                mResponse.message = (translateText(("SN码状态不正确")));
                showResponse(mResponse);
                return false;
            } else if (!sn_status.contains(view.getClass().getSimpleName())) {
                mResponse.message = (translateText(sn_status.get(sn_status.size() - 1)));
                showResponse(mResponse);
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the merge set from locally stored goods and searches with flag true, which shifts the
     * format codes in searchGoods.
     */
    protected void searchDaoGoods(String scan_barcode, String modeType, String warehouseId, List<DaoGoods> daoGoodsList) {
        HashSet<String> goodsmergeSet = new HashSet<>();
        for (DaoGoods goo : daoGoodsList) {
            goodsmergeSet.add(goo.spec_id);
        }
        searchGoods(scan_barcode, modeType, warehouseId, goodsmergeSet, true, 0);
    }

    /**
     * An empty merge set makes queryGoodsByBarcode keep every result; goodsType is passed on as
     * spec_status.
     */
    protected void searchByCode(String scan_barcode, String modeType, String warehouseId, int goodsType) {
        searchGoods(scan_barcode, modeType, warehouseId, new HashSet<>(), false, goodsType);
    }

    protected void searchByGoods(String scan_barcode, String modeType, String warehouseId, Goods mGoods) {
        HashSet<String> goodsmergeSet = new HashSet<>();
        goodsmergeSet.add(mGoods.spec_id);
        searchGoods(scan_barcode, modeType, warehouseId, goodsmergeSet, false, 0);
    }

    protected void searchByGoodsList(String scan_barcode, String modeType, String warehouseId, List<Goods> goodsList) {
        searchByGoodsListWithType(scan_barcode, modeType, warehouseId, goodsList, 0);
    }

    protected void searchByGoodsListWithType(String scan_barcode, String modeType, String warehouseId, List<Goods> goodsList, int goodsType) {
        HashSet<String> goodsmergeSet = new HashSet<>();
        for (Goods goods : goodsList) {
            goodsmergeSet.add(goods.spec_id);
        }
        searchGoods(scan_barcode, modeType, warehouseId, goodsmergeSet, false, goodsType);
    }

    protected void searchByGoodsListFlag(String scan_barcode, String modeType, String warehouseId, List<Goods> goodsList, boolean flag) {
        HashSet<String> goodsmergeSet = new HashSet<>();
        for (Goods goods : goodsList) {
            goodsmergeSet.add(goods.spec_id);
        }
        searchGoods(scan_barcode, modeType, warehouseId, goodsmergeSet, flag, 0);
    }

    /**
     * Empty set with flag true: every result is kept and the shifted codes are used.
     */
    protected void searchWithFlag(String scan_barcode, String modeType, String warehouseId) {
        searchGoods(scan_barcode, modeType, warehouseId, new HashSet<>(), true, 0);
    }

    /**
     * modeType is matched by substring, so a value such as "112" enables both 11 and 12. Format 12
     * is tested first, so a barcode with both sets of markers uses 12. flag adds 10 to a composite
     * code and turns 11 into 21. Example: modeType "12", a barcode containing MF, BA, MD, ED and
     * SN, flag true: type 22. With no enabled format matching, onNoMatch runs.
     */
    private void searchGoods(String scan_barcode, String modeType, String warehouseId, HashSet<String> goodsmergeSet, boolean flag, int goodsType) {
        // Detect which composite barcode format (12 or 13) is enabled in modeType and matches the scanned text
        int snib_code = 0;
        if (modeType.contains("12") && scan_barcode.contains("MF") && scan_barcode.contains("BA") && scan_barcode.contains("MD") && scan_barcode.contains("ED") && scan_barcode.contains("SN")) {
            snib_code = 12;
        } else if (modeType.contains("13") && scan_barcode.contains(".MA") && scan_barcode.contains(".E") && scan_barcode.contains(".M") && scan_barcode.contains(".V") && scan_barcode.contains(".Y")) {
            snib_code = 13;
        }

        if (snib_code > 0) {
            queryGoodsByBarcode(scan_barcode, warehouseId, flag ? 10 + snib_code : snib_code, goodsmergeSet, goodsType);
            return;
        }
        if (modeType.contains("11")) {
            querySnThenGoods(scan_barcode, warehouseId, goodsmergeSet, flag ? 21 : 11, goodsType);
            return;
        }
        onNoMatch(scan_barcode);
    }

    /**
     * Called when searchGoods finds no enabled format and when the GS1 type request fails; empty
     * here.
     */
    protected void onNoMatch(String scan_barcode) {

    }

    /**
     * The inherited skipHint short-circuits to a new empty list without reading the input.
     */
    protected List<Goods> filterGoods(String scan_barcode, List<Goods> resullt) {
        if (skipHint)
            return new ArrayList<>();
        return filterGoodsByBarcode(scan_barcode, resullt);
    }

    protected List<DaoGoods> filterDaoGoods(String scan_barcode, List<DaoGoods> daogoodsList) {
        if (skipHint)
            return new ArrayList<>();
        return filterDaoGoodsByBarcode(scan_barcode, daogoodsList);
    }

    /**
     * Keeps entries whose barcode equals the scan ignoring case; entries with a null barcode never
     * match. scan_barcode must not be null.
     */
    public List<DaoGoods> filterDaoGoodsByBarcode(String scan_barcode, List<DaoGoods> daogoodsList) {
        List<DaoGoods> filterResult = StreamSupport.stream(daogoodsList).filter(goods -> scan_barcode.equalsIgnoreCase(goods.barcode)).collect(Collectors.toList());
        return filterResult == null ? new ArrayList<>() : filterResult;
    }

    /**
     * A null goods leaves the filter empty, so a plain-barcode stock result is not narrowed.
     */
    public void queryStockWithGoods(String warehouseId, String ownerId, String positionNo, String scanNo, String positionAdjust, int searchModel, boolean flag, Goods mGoods) {
        List<Goods> filterList = new ArrayList<>();
        if (mGoods != null)
            filterList.add(mGoods);
        requestStock(warehouseId, ownerId, positionNo, scanNo, positionAdjust, searchModel, flag, filterList);
    }

    /**
     * A null stock response gets its own toast; any other response goes to handleStockResponse.
     */
    public void requestStock(String warehouseId, String ownerId, String positionNo, String scanNo, String positionAdjust, int searchModel, boolean flag, List<Goods> filterList) {
        view.showLoading3();
        RequestPromise promise = networkApi.querySpecStockWithoutZone(warehouseId, ownerId, positionNo, scanNo, positionAdjust, searchModel);
        promise.addFailCallback((FailCallback<Response>) mResponse -> {
            view.hideLoading2();
            showResponse(mResponse);
        });

        promise.addDoneCallback((DoneCallback<StockResponse>) mStockResponse -> {
            view.hideLoading2();
            if (mStockResponse == null) {
                view.showToast(translateText("没有查询到信息"));
            } else {
                handleStockResponse(mStockResponse, positionNo, scanNo, filterList, flag);
            }
        });
    }

    public List<Goods> filterGoodsByBarcode(String scan_barcode, List<Goods> resullt) {
        List<Goods> filterResult = StreamSupport.stream(resullt).filter(goods -> scan_barcode.equalsIgnoreCase(goods.barcode)).collect(Collectors.toList());
        return filterResult == null ? new ArrayList<>() : filterResult;
    }

    /**
     * The goods branch validates the first spec's scan type and applies it to the whole response.
     * Type 4 is selected without an SN check. Other non-zero types are SN-checked first. Type 0 is
     * narrowed by filterList, which must not be null. Example: spec_info A, B, C with filter B, D
     * leaves only B, which is checked and then selected. D removes any detail rows carrying its
     * spec_id, and the rows for A and C stay.
     */
    private void handleStockResponse(StockResponse mStockResponse, String positionNo, String scanNo, List<Goods> filterList, boolean flag) {
        Response mResponse = new Response();
        mResponse.code = 1;
        // An empty positionNo means a goods lookup. Otherwise it is a position lookup, where
        // flag allows an empty position_info.
        if (StringUtil.isEmpty(positionNo)) {
            if (mStockResponse.spec_info == null || mStockResponse.spec_info.size() == 0) {
                mResponse.message = (translateText(("查询不到货品所在的货位")));
                showResponse(mResponse);
                return;
            }
            int goodstype = mStockResponse.spec_info.get(0).scan_type;
            List<String> block = scanRules.fragmentsByCode.get(goodstype);
            if (block == null) {
                mResponse.message = (translateText(("条码类型错误")));
                showResponse(mResponse);
                return;
            } else if (!block.contains(view.getClass().getSimpleName())) {
                mResponse.message = (translateText(block.get(block.size() - 1)));
                showResponse(mResponse);
                return;
            }
            if (mStockResponse.spec_info.get(0).scan_type == 4) {
                onStockSelected(mStockResponse, scanNo);
            } else if (mStockResponse.spec_info.get(0).scan_type != 0) {
                if (mStockResponse.spec_info.get(0).is_sn_enable == 1) {
                    if (!checkSnAvailable(mStockResponse.spec_info.get(0))) return;
                }
                onStockSelected(mStockResponse, scanNo);
            } else {
                if (filterList.size() != 0) {
                    // spec_info is copied before it is cleared, so the lookups search the original
                    // entries while survivors are added back in filter order.
                    List<Goods> goods0 = new ArrayList<>(mStockResponse.spec_info);
                    mStockResponse.spec_info.clear();
                    for (Goods filterGoods : filterList) {
                        Goods selectGoods = StreamSupport.stream(goods0).filter(goods -> goods.spec_id.equals(filterGoods.spec_id)).findFirst().orElse(null);
                        if (selectGoods != null) {
                            mStockResponse.spec_info.add(selectGoods);
                        } else {
                            // Iterating a copy lets rows be removed from detail_info without a
                            // ConcurrentModificationException.
                            List<Goods> goodsss = new ArrayList<>(mStockResponse.detail_info);
                            for (Goods detailinfo : goodsss) {
                                if (detailinfo.spec_id.equals(filterGoods.spec_id)) {
                                    mStockResponse.detail_info.remove(detailinfo);
                                }
                            }
                        }

                    }
                }
                if (mStockResponse.spec_info.size() == 0) {
                    mResponse.message = (translateText(("货品不在列表内")));
                    showResponse(mResponse);
                } else if (mStockResponse.spec_info.size() == 1) {
                    if (mStockResponse.spec_info.get(0).is_sn_enable == 1) {
                        if (!checkSnAvailable(mStockResponse.spec_info.get(0))) return;
                    }
                    onStockSelected(mStockResponse, scanNo);
                } else {

                    // Several matching specs open the stock dialog; the pick comes back through
                    // showStock.
                    view.showStockDialog(mStockResponse, enabledTypes, scanNo);
                }
            }
        } else {

            if (!flag) {
                if (mStockResponse.position_info == null || mStockResponse.position_info.size() == 0) {
                    mResponse.message = (translateText(("查询不到货位上的货品信息")));
                    showResponse(mResponse);
                    return;
                }
            }

            // The position branch passes the position number, not the scanned text, to the hook.
            onStockLoaded(mStockResponse, positionNo);
        }
    }

}
