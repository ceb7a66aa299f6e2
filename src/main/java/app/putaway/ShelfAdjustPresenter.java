/*
 * Drives a shelving screen for one adjust order, keeping every row the view shows in one flat list
 * where each parent row is followed by its batch or expiry detail rows. restoreDetail builds that
 * list from the order's details. Scans arrive through showToast and onGoodsSelected, and typed
 * quantities through showDetailItem and showDetailCode; all of them raise down_num through
 * scanGoods, addScanNum or scanPositionDetails. When a row's down_num reaches its num, trySubmit
 * posts it through submitShelf, which shrinks or finishes the rows. A position must be chosen
 * before quantities count, only one update request runs at a time, and a failed submit can block
 * further scans until it is resent.
 */
package app.putaway;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.GoodsCheckView;
import com.telvodor.wms.presenter.DetailView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.CargoArea;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.RecommendPosition;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;
import java8.util.stream.Collectors;

/**
 * The DetailView callbacks below are how the view reports scans, typed edits, tab picks and dialog
 * results back to this presenter.
 */
public class ShelfAdjustPresenter extends ShowSettingPresenter<GoodsCheckView> implements DetailView {
    /**
     * Empty means no position has been accepted yet, and cannotScan then refuses edits. For rows
     * whose to_position_type is not 0, this value is sent as their target position.
     */
    private String currentPosition = "";
    /**
     * restoreDetail uses this list as scratch space and clears it at the end. In scanPosPick mode,
     * showToast refills it with the unfinished parents at the scanned position.
     */
    private List<Goods> mergedGoods;
    /**
     * Set false while an update request is out and set back in both of submitShelf's callbacks, so
     * trySubmit never sends two requests at once.
     */
    private boolean canSubmit = true;
    /**
     * When false, a code of type 1 or 3 that already has an entry in scanCounts is refused.
     */
    private boolean scanMoreBox = true;
    private boolean scanPosPick = false;
    /**
     * Sent with every update request and mapped to a task code by reportAdjustType once everything
     * is shelved.
     */
    private String adjustType = "";
    /**
     * Read from the bundle. When is_use_batch is 0, this makes batch_no part of how detail rows
     * are grouped and matched.
     */
    private boolean checkBatch = false;
    /**
     * When true, typed quantity edits are refused on any row whose box_list is non-null.
     */
    private boolean scanBoxOnlyAddNum = false;
    /**
     * Restored from setting "Lmg" and toggled by showDetail. It is forced false under scanPosPick.
     * When true, goods are searched first and the position comes second.
     */
    private boolean goodsMode = false;
    /**
     * Set from the view by showDetailTitle. In goods mode a scan counts as a quantity scan only
     * while this is non-empty and scannedGoods holds rows.
     */
    private String searchKeyword = "";
    /**
     * Set to the first row of a submit that failed with code 7777 and cleared on success. While
     * set, scans and edits are refused, and showItem resends instead of asking for confirmation.
     */
    private Goods pendingGoods;
    /**
     * Generated once by trySubmit and kept after a 7777 failure, so the resend reuses the same
     * key. It is cleared on success and on any other failure, so the next submit gets a fresh one.
     */
    private String updateRequestKey = "";
    private AdjustResponse adjustOrder;
    /**
     * The list shared with the view. The code tells parents from details by a non-empty spec_no,
     * and a detail shares its parent's custom_id.
     */
    private ArrayList<Goods> shelfGoods = new ArrayList<>();
    /**
     * The distinct target positions from restoreDetail, stored lowercased so showToast can check a
     * scanned code without regard to case.
     */
    private List<String> positionCodes = new ArrayList<>();
    /**
     * In goods mode, the rows matched by the last goods search, kept in the same order as the
     * front of shelfGoods. Cleared after a successful partial submit.
     */
    private List<Goods> scannedGoods = new ArrayList<>();
    /**
     * Keyed by box or tray code and filled through addBoxCount. Rejected scans remove their code
     * so that a refused code does not count as already scanned.
     */
    private Map<String, Integer> scanCounts = new HashMap<>();

    public ShelfAdjustPresenter(GoodsCheckView view) {
        super(view);
    }


    /**
     * Sends the top row with batch 0 and a zero expiry. The result starts a chain: loadGoodsStock,
     * then loadCargoAreas, then the cargo-area dialog. view.hideLoading2 runs on every failure and only at
     * the end of the success chain.
     */
    private void submitSingle(final Goods singleGoods) {
        // The loading view shown here is hidden only by a failure callback or by
        // openCargoAreaDialog at the end of the chain.
        view.showLoadingView(false);
        List<Map<String, Object>> maps = new ArrayList<>();
        Map<String, Object> map = new HashMap<>(4);
        map.put("batch_id", 0);
        map.put("expire_date", "0000-00-00 00:00:00");
        maps.add(map);
        // The request body is a JSON list holding the single batch and expiry map built above.
        RequestPromise promise = networkApi.queryRecommendPositions(owner.getownerId(), warehouse.getwarehouseId(), singleGoods.spec_id, "2", "0", ShelfAdjustPresenter.this.toJson(maps));
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.showMessage(response.message);
        });

        promise.addDoneCallback((DoneCallback<List>) r -> {
            // The first result is stored on the row before the stock query, so the row passed on
            // to the position dialog already carries its recommendation.
            singleGoods.recommend_position = (RecommendPosition) r.get(0);
            loadGoodsStock(singleGoods);
        });
    }

    /**
     * Returns the first unfinished-or-not parent whose barcode matches ignoring case and whose
     * target is empty or of type 1. It returns null when the list is empty or skipHint is set.
     * showToast uses it after filterGoods finds nothing.
     */
    private Goods findGoodsByBarcode(final String barcode) {
        Goods match = null;
        if(shelfGoods.size() != 0 && !skipHint) {
            match = StreamSupport.stream(shelfGoods).filter(r -> !StringUtil.isEmpty(r.spec_no) && r.barcode != null && r.barcode.equalsIgnoreCase(barcode)
                    && (StringUtil.isEmpty(r.to_position_no) || r.to_position_type == 1)).findFirst().orElse(null);
        }
        return match;
    }

    /**
     * Sends the update and then settles the submitted rows: their num is reduced by what was
     * shelved, and their down_num is zeroed.
     */
    private void submitShelf(final List<Goods> goodsList, final String goodsJson, final String boxesJson) {
        RequestPromise promise = networkApi.updatePositionAdjustGoods(adjustType, adjustOrder.adjust_id, warehouse.getwarehouseId(), owner.getownerId(), goodsJson, updateRequestKey, boxesJson);
        promise.addFailCallback((FailCallback<Response>) error -> {
            view.hideLoading2();
            view.showMessage(error.message);
            // Submitting is re-enabled on every failure, so the user can resend.
            canSubmit = true;
            // On code 7777 the key is kept and the first row is held as pendingGoods, which blocks
            // new scans until showItem or onTabSelected resends. Any other code drops the key.
            if (error.code == 7777) {
                pendingGoods= goodsList.get(0);
            } else {
                updateRequestKey = "";
            }
            if (error.code == 16) {
                view.showTipDialog(error.message);
            }
        });

        promise.addDoneCallback(r -> {
            view.hideLoading2();
            canSubmit = true;
            pendingGoods = null;
            updateRequestKey = "";
            // A fixed success text from the server means the whole order is shelved. The task is
            // then reported and the screen is closed through onTabSelected(4).
            if("货品全部上架成功!".equals(r)) {
                view.hideLoading2();
                view.showMessage(translateText("货品全部上架成功"));
                reportAdjustType();
                onTabSelected(4);
            } else {
                view.setInputText(0, "");
                view.showMessage(translateText("上架成功"));
                for(Goods goods : goodsList) {
                    // Example: num 10 with down_num 4 becomes num 6 with down_num 0. The row stays
                    // open and must be scanned again before it can be edited.
                    goods.num = goods.num - goods.down_num;
                    goods.down_num = 0;
                    if(goods.position_details != null) {
                        for(Goods detail : goods.position_details) {
                            detail.num = detail.num - detail.down_num;
                            detail.down_num = 0;
                            if(detail.num == 0) {
                                detail.check_finshed = 1;
                            }
                        }
                    }
                    if(goods.num == 0) {
                        goods.check_finshed = 1;
                    }
                    // Finished rows are removed and appended, which moves them to the end of the
                    // list, with their details following them so they stay grouped.
                    if(goods.check_finshed == 1) {
                        shelfGoods.remove(goods);
                        shelfGoods.add(goods);
                        if(goods.position_details != null) {
                            for(Goods detail : goods.position_details) {
                                shelfGoods.remove(detail);
                                shelfGoods.add(detail);
                            }
                        }
                    } else {
                        // An unfinished row loses its scanned flag, so cannotScan refuses typed
                        // edits on it until it is scanned again.
                        goods.scanned = false;
                    }
                }

                // The scanned list is cleared and both inputs are reset after a partial success,
                // so goods mode starts over with a new search.
                view.showListPosition(0);
                refreshCount();
                view.refreshList();
                scannedGoods.clear();
                view.setInputText(1, "");
                view.setInputText(0, "");
            }
        });
    }

    /**
     * Each of the four known adjustType values posts its own task code. Any other value posts
     * nothing.
     */
    private void reportAdjustType() {
        switch (adjustType) {
            case "理库":
                postTask("726");
                break;

            case "发货放回":
                postTask("725");
                break;

            case "拣货上架":
                postTask("724");
                break;

            case "入库移位":
                postTask("723");
                break;

            default:
                break;
        }
    }

    /**
     * The goods-mode scan. It collects the unfinished parents with the scanned spec_id and adds
     * quantity only when the current search already shows that spec. Otherwise it replaces the
     * shown list with the matches.
     */
    private void scanByGoodsSpec(final Goods searchGoods, double count, final String goodsBoxCode) {
        List<Goods> goodsList = StreamSupport.stream(shelfGoods).filter(r -> !StringUtil.isEmpty(r.spec_no) && r.check_finshed == 0 &&
                r.spec_id.equals(searchGoods.spec_id)).collect(Collectors.toList());

        if(!scannedGoods.isEmpty() && !StringUtil.isEmpty(searchKeyword) && scannedGoods.get(0).spec_id.equals(searchGoods.spec_id)) {
            // The first unfinished row of the spec takes the quantity, because the same spec may
            // appear once per target position.
            Goods curGoods = goodsList.get(0);
            // A tray scan, type 5, is spread over the row's details when the target is empty,
            // dynamic, or equal to currentPosition. Everything else goes through addScanNum, which
            // repeats the position check.
            if (searchGoods.scan_type == 5 && curGoods.position_details != null && curGoods.position_details.size() != 0
                    && (StringUtil.isEmpty(curGoods.to_position_no) || curGoods.to_position_type != 0 || curGoods.to_position_no.equalsIgnoreCase(currentPosition))) {
                scanPositionDetails(shelfGoods.indexOf(curGoods), count, goodsBoxCode, searchGoods, searchGoods.scan_type);
            } else {
                addScanNum(curGoods, count, goodsBoxCode, searchGoods.scan_type);
            }
        } else {
            showGoodsList(goodsList);
            view.setInputText(0, "");
        }
    }

    /**
     * The position-mode scan. It looks up the first parent with the scanned spec_id, finished or
     * not, and routes tray scans with details to scanPositionDetails and all other scans to
     * addScanNum.
     */
    private void scanGoods(final Goods searchGoods, double count, final String goodsBoxCode) {
        if (goodsMode) {
            scanByGoodsSpec(searchGoods, count, goodsBoxCode);
            return;
        }

        Goods shelfGoods = StreamSupport.stream(this.shelfGoods).filter(r ->
                !StringUtil.isEmpty(r.spec_no) && r.spec_id.equals(searchGoods.spec_id)).findFirst().orElse(null);

        if (shelfGoods == null) {
            // The code is removed from scanCounts so the same box or tray can be scanned again
            // once the goods are valid.
            if(!StringUtil.isEmpty(goodsBoxCode)) {
                scanCounts.remove(goodsBoxCode);
            }

            view.showMessage(translateText("货品不在上架单"));

            return;
        }

        if (searchGoods.scan_type == 5 && shelfGoods.position_details != null && shelfGoods.position_details.size() != 0) {
            // A fixed target (type 0) that differs from currentPosition refuses the tray. Empty or
            // dynamic targets accept it.
            if(!StringUtil.isEmpty(shelfGoods.to_position_no) && shelfGoods.to_position_type == 0 && !shelfGoods.to_position_no.equalsIgnoreCase(currentPosition)) {
                view.showMessage(translateText("请扫描要上架到此货位的货品"));
            } else {
                scanPositionDetails(this.shelfGoods.indexOf(shelfGoods), count, goodsBoxCode, searchGoods, searchGoods.scan_type);
            }

            return;
        }

        addScanNum(shelfGoods, count, goodsBoxCode, searchGoods.scan_type);
    }

    /**
     * Adds a scanned quantity to a parent after checking its target and its open quantity. Rows
     * with details are passed to scanPositionDetails. A row that ends full is submitted at once.
     */
    private void addScanNum(final Goods shelfGoods, double addNum, final String goodsBoxCode, final int type) {
        if(!StringUtil.isEmpty(shelfGoods.to_position_no) && shelfGoods.to_position_type == 0 && !shelfGoods.to_position_no.equalsIgnoreCase(currentPosition)) {
            if(!StringUtil.isEmpty(goodsBoxCode)) {
                scanCounts.remove(goodsBoxCode);
            }
            view.showMessage(translateText("请扫描要上架到此货位的货品"));
            return;
        }

        // The 1e-5 tolerance absorbs double rounding. With num 5, down_num 4.5 and a scan of 1,
        // the excess is 0.5, so the scan is refused. With down_num 4, the excess is 0, so the scan
        // is accepted.
        if(shelfGoods.down_num + addNum - shelfGoods.num > 1e-5f) {
            if(!StringUtil.isEmpty(goodsBoxCode)) {
                scanCounts.remove(goodsBoxCode);
            }
            view.showMessage(translateText("数量过多"));
            return;
        }

        if(shelfGoods.position_details != null && shelfGoods.position_details.size() != 0) {
            int index = this.shelfGoods.indexOf(shelfGoods);
            scanPositionDetails(index, addNum, goodsBoxCode, shelfGoods, type);
            return;
        }

        shelfGoods.scanned = true;
        shelfGoods.down_num += addNum;
        addBoxCount(type, goodsBoxCode, shelfGoods, scanCounts, addNum, "", "");
        // A row lower in the list is moved to the top, so the most recently scanned row is always
        // the first one shown.
        if(this.shelfGoods.indexOf(shelfGoods) > 0) {
            this.shelfGoods.remove(shelfGoods);
            this.shelfGoods.add(0, shelfGoods);
            view.refreshList();
        }

        view.showListPosition(0);
        refreshCount();
        view.refreshList();

        // Reaching num within the tolerance submits the single row. If a request is already out,
        // trySubmit does nothing and the quantity waits for a later submit.
        if(Math.abs(shelfGoods.num - shelfGoods.down_num) < 1e-5f) {
            trySubmit(shelfGoods, null);
        }
    }

    /**
     * Counts only parents, so details do not count quantities twice. typeCount includes finished
     * parents. Example: parents with down_num 3 and 0 show 2 kinds and a quantity of 3.
     */
    private void refreshCount() {
        double totalNum = 0;
        int typeCount = 0;
        Goods goods;
        for(int i = 0; i < shelfGoods.size(); i++) {
            goods = shelfGoods.get(i);
            if (!StringUtil.isEmpty(goods.spec_no)) {
                totalNum += goods.down_num;
                typeCount++;
            }
        }
        view.setCountTexts(translateWithColon("货品种类") + typeCount, translateWithColon("上架数量") + NumberFormatUtil.formatInteger(totalNum));
    }

    /**
     * Adds quantity to a parent that has detail rows. It moves the parent and its details to the
     * top, fills the details, records the box under the parent, and submits when the parent is
     * full.
     */
    private void scanPositionDetails(int position, double count, final String goodsBoxCode, final Goods curGoods, final int type) {
        Goods shelfGoods = this.shelfGoods.get(position);
        // The parent goes to index 0 and its details to indices 1 through n in their own order, so
        // the view keeps them grouped.
        if (position > 0) {
            this.shelfGoods.remove(shelfGoods);
            this.shelfGoods.add(0, shelfGoods);
            int index = 1;
            for (Goods detail : shelfGoods.position_details) {
                this.shelfGoods.remove(detail);
                this.shelfGoods.add(index++, detail);
            }

            view.showListPosition(0);
            view.refreshList();
        }

        List<Goods> detailList;
        if (type == 5) {
            // A tray carries its own batch and expiry, copied onto the scanned goods so
            // findMatchingDetails can compare them against the details.
            curGoods.expire_date = DateUtil.trimDate(curGoods.salver_expire_date);
            curGoods.batch_no = curGoods.salver_batch_no;
            detailList = findMatchingDetails(curGoods, count, shelfGoods.position_details);
            if (detailList != null) {
                // The parent is raised by the whole count before the loop, and scannedCount keeps
                // the original count because the loop uses count up.
                shelfGoods.down_num += count;
                final double scannedCount = count;
                // Details are filled in the order findMatchingDetails returns them, each up to its
                // open quantity. Example: open quantities of 5 and 4 with a count of 7 give 5 to
                // the first and 2 to the second.
                for (Goods detail : detailList) {
                    if (count == 0) {
                        break;
                    }

                    double diff = detail.num - detail.down_num;
                    if (count > diff) {
                        detail.down_num += diff;
                        count -= diff;
                    } else {
                        detail.down_num += count;
                        count = 0;
                    }

                    // Giving a detail a non-null box_list makes scanBoxOnlyAddNum refuse typed
                    // edits on it later.
                    if(detail.box_list == null) {
                        detail.box_list = new ArrayList<>();
                    }
                }

                addBoxCount(type, goodsBoxCode, shelfGoods, scanCounts, scannedCount, "", shelfGoods.from_position_no);
            }
        } else if (shelfGoods.position_details.get(0).down_num + count > shelfGoods.position_details.get(0).num) {
            view.showMessage(translateText(shelfGoods.position_details.size()==1?"不能大于上架数量":"请手动修改数量"));
        } else {
            shelfGoods.position_details.get(0).down_num += count;
            shelfGoods.down_num += count;
            if(!StringUtil.isEmpty(goodsBoxCode)) {
                // A box scan replaces the first detail's box_list with a new empty list, so
                // scanBoxOnlyAddNum also applies to that detail.
                shelfGoods.position_details.get(0).box_list = new ArrayList<>();
            }
            addBoxCount(type, goodsBoxCode, shelfGoods, scanCounts, count, "", shelfGoods.from_position_no);
        }

        shelfGoods.scanned = true;
        refreshCount();
        view.refreshList();
        // This runs after every branch, including a refused tray, so the submit check always sees
        // the parent's current down_num.
        if(Math.abs(shelfGoods.num - shelfGoods.down_num) < 1e-5f) {
            trySubmit(shelfGoods, null);
        }
    }

    /**
     * Sets the details' quantities from a typed quantity of their parent, as submit sends the
     * details' quantities. The details are filled in list order, each up to its num: with nums
     * of 3 and 5 and a quantity of 4, the first gets 3 and the second 1.
     */
    private void spreadOverDetails(Goods parent) {
        if (parent.position_details == null) {
            return;
        }
        // Any part of down_num above the details' total num is not assigned. A down_num of 0 sets
        // every detail to 0.
        double rest = parent.down_num;
        for (Goods detail : parent.position_details) {
            detail.down_num = Math.min(rest, detail.num);
            rest -= detail.down_num;
        }
    }

    /**
     * Picks the detail rows that can take a tray's quantity. The matching rule depends on the
     * flags: batch and expiry together, expiry only, or batch only. It returns null after showing
     * a message when nothing matches or when the matches cannot hold the count.
     */
    private List<Goods> findMatchingDetails(final Goods curGoods, double count, List<Goods> goodsList) {
        List<Goods> detailList = StreamSupport.stream(goodsList).filter(r -> {
            // Parents are skipped, so only detail rows are candidates.
            if (!StringUtil.isEmpty(r.spec_no)) {
                return false;
            }
            if(curGoods.uncheck_expire_date == 0 && owner.is_validity_manange == 1 && curGoods.is_use_batch == 0 && checkBatch) {
                return r.batch_no.equalsIgnoreCase(curGoods.batch_no) && r.expire_date.equals(curGoods.expire_date);
            } else if(curGoods.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
                return r.expire_date.equals(curGoods.expire_date);
            } else {
               return r.batch_no.equalsIgnoreCase(curGoods.batch_no);
            }
        }).collect(Collectors.toList());

        if (detailList == null || detailList.size() == 0) {
            if(curGoods.uncheck_expire_date == 0 && owner.is_validity_manange == 1 && curGoods.is_use_batch == 0 && checkBatch) {
                view.showMessage(translateText("该货位上的批次和有效期不包含托盘码内的批次和有效期"));
            } else if(curGoods.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
                view.showMessage(translateText("该货位上的有效期不包含托盘码内的有效期"));
            } else {
                view.showMessage(translateText("该货位上的批次不包含托盘码内的批次"));
            }

            return null;
        }

        // This sums the open quantity of all matches. Example: open quantities of 2 and 3 give 5,
        // so a count of 6 is refused and a count of 5 is accepted.
        double totalNum = 0;
        for (Goods detail : detailList) {
            totalNum += detail.num - detail.down_num;
        }

        if (totalNum < count) {
            view.showMessage(translateText("不能大于上架数量"));
            return null;
        }

        // This applies only under expiry management. The dates were trimmed in restoreDetail, so
        // they are compared as strings.
        if(curGoods.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
            // 按生产日期排序
            Collections.sort(detailList, (expireGoods, detail) -> expireGoods.production_date
                    .compareTo(detail.production_date));
        }

        return detailList;
    }

    /**
     * Returns the first parent whose fixed target equals the position ignoring case and that still
     * has open quantity, or null.
     */
    private Goods findGoodsAtPosition(String position) {
        return StreamSupport.stream(shelfGoods).filter(r -> !StringUtil.isEmpty(r.spec_no) && !StringUtil.isEmpty(r.to_position_no)
                && r.to_position_no.equalsIgnoreCase(position) && r.num > r.down_num).findFirst().orElse(null);
    }

    /**
     * Builds both JSON bodies from the rows and sends them. The rows passed in are the same
     * objects later settled by submitSuccess, so nothing else should change them while the request
     * is out.
     */
    private void trySubmit(Goods curGoods, List<Goods> goodsList) {
        if (canSubmit) {
            canSubmit = false;
            view.showLoadingView(false);

            // An existing key is kept, which is how a resend after a 7777 failure reuses it.
            if (StringUtil.isEmpty(updateRequestKey)) {
                updateRequestKey = generateUniqueNo("position_adjust_goods_update");
            }

            if (goodsList == null) {
                goodsList = new ArrayList<>();
                goodsList.add(curGoods);
            }

            String goodsJson = buildGoodsParams(goodsList);
            String boxesJson = buildBoxParams(goodsList);
            submitShelf(goodsList, goodsJson, boxesJson);
        }
    }

    /**
     * Accepts a position for the current goods search. The first scanned row with a fixed target
     * equal to the position wins, and otherwise the first dynamic row is used. Example: with rows
     * fixed at A01, dynamic, and fixed at B02, scanning B02 picks the third row and scanning C03
     * picks the second.
     */
    private void scanPositionInList(final String position) {
        Goods findGoods = null;
        int firstDynamic = -1;
        for (int i = 0; i < scannedGoods.size(); i++) {
            Goods goods = scannedGoods.get(i);
            if (goods.to_position_type == 0 && position.equalsIgnoreCase(goods.to_position_no)) {
                findGoods = goods;
                break;
            } else if (goods.to_position_type == 1 && firstDynamic == -1) {
                firstDynamic = i;
            }
        }

        if (findGoods == null && firstDynamic == -1) {
            view.showMessage(translateText("货位不正确"));
            view.setInputText(0, "");
            return;
        } else if (findGoods == null) {
            findGoods = scannedGoods.get(firstDynamic);
        }

        findGoods.scanned = true;
        moveToFront(findGoods);
        currentPosition = position;

        view.refreshList();
        view.setInputText(0, position);
    }

    /**
     * Shows the text in input 1 and matches it through the inherited filterGoods. With no match,
     * it asks the server to resolve the code against the unfinished parents.
     */
    private void searchPosition(String position) {
        view.setInputText(1, position);
        List<Goods> matches = filterGoods(position, shelfGoods);
        if (matches == null || matches.isEmpty()) {
            submitGoodsByCode(owner.getownerId(), position, unfinishedGoods());
        } else {
            showGoodsList(matches);
        }
    }

    /**
     * The dialog gets the zone list plus an extra entry with id "0" that stands for all zones,
     * together with the default positions loaded earlier.
     */
    private void openCargoAreaDialog(final List<Goods> goodsList, final List<Position> defaults, final Goods curGoods) {
        view.showLoadingView(false);
        RequestPromise selectPromise = networkApi.queryZones(warehouse.getwarehouseId(), "0");
        selectPromise.addFailCallback((FailCallback<Response>) error -> {
            view.hideLoading2();
            view.showMessage(error.message);
        });

        selectPromise.addDoneCallback((DoneCallback<List>) selectAreas -> {
            view.hideLoading2();
            view.showPositionDialog(goodsList, defaults, selectAreas, curGoods, new CargoArea("0", translateText("全部")), warehouse);
        });
    }

    /**
     * The third step of the submitSingle chain. Its result becomes the dialog's default positions.
     */
    private void loadCargoAreas(final List<Goods> goodsList, final Goods curGoods) {
        RequestPromise promise = networkApi.queryPositionsWithoutZone(warehouse.getwarehouseId(), "2," + 3, "", 0, 1);
        promise.addFailCallback((FailCallback<Response>) error -> {
            view.hideLoading2();
            view.showMessage(error.message);
        });

        promise.addDoneCallback((DoneCallback<List>) defaults -> openCargoAreaDialog(goodsList, defaults, curGoods));
    }

    /**
     * Returns a new list of the parents still marked open. Details are never included.
     */
    private List<Goods> unfinishedGoods() {
        List<Goods> goodsList = new ArrayList<>();
        for (Goods goods : shelfGoods) {
            if (!StringUtil.isEmpty(goods.spec_no) && goods.check_finshed == 0) {
                goodsList.add(goods);
            }
        }
        return goodsList;
    }

    /**
     * The second step of the submitSingle chain. It passes the spec's stock positions on as the
     * goods list for the dialog.
     */
    private void loadGoodsStock(final Goods goodsSpec) {
        RequestPromise promise = networkApi.querySpecPositionDetail(warehouse.getwarehouseId(), owner.getownerId(), goodsSpec.spec_no);
        promise.addFailCallback((FailCallback<Response>) error -> {
            view.hideLoading2();
            view.showMessage(error.message);
        });
        promise.addDoneCallback((DoneCallback<List>) goodsList -> loadCargoAreas(goodsList, goodsSpec));
    }

    /**
     * One entry per recorded box. Tray entries (scan_type 5) are left out, and rows without a
     * box_list add nothing.
     */
    private String buildBoxParams(List<Goods> goodsList) {
        List<Map<String, Object>> boxParams = new ArrayList<>();
        for (Goods putaway : goodsList) {
            if (putaway.box_list != null) {
                for (Box box : putaway.box_list) {
                    if(box.scan_type == 5) {
                        continue;
                    }

                    Map<String, Object> map = new HashMap<>(4);
                    map.put("spec_id", putaway.spec_id);
                    map.put("boxcode", box.boxcode);
                    // Fixed targets (type 0) send their own position. Every other row sends
                    // currentPosition, which is why a position must be accepted before submitting.
                    map.put("to_position_no", putaway.to_position_type == 0 ? putaway.to_position_no : currentPosition);
                    map.put("scan_num", formatNumber(box.scan_num));

                    map.put("scan_type", box.scan_type);
                    boxParams.add(map);
                }
            }
        }
        return ShelfAdjustPresenter.this.toJson(boxParams);
    }

    /**
     * A row without details sends one entry with its own batch, expiry and down_num. A row with
     * details sends one entry per detail, including details with down_num 0, so the parent's own
     * down_num is not sent.
     */
    private String buildGoodsParams(List<Goods> goodsList) {
        List<Map<String, Object>> putawayGoods = new ArrayList<>();
        for (Goods putaway : goodsList) {
            if (putaway.position_details == null) {
                Map<String, Object> map = new HashMap<>();
                map.put("spec_id", putaway.spec_id);
                map.put("to_position_no", putaway.to_position_type == 0 ? putaway.to_position_no : currentPosition);
                map.put("from_position_no", putaway.from_position_no);
                map.put("defect", putaway.defect);
                map.put("batch_no", putaway.batch_no);
                // Under expiry management the trimmed date gets a midnight time part. Otherwise
                // the zero timestamp is sent.
                if(putaway.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
                    map.put("expire_date", putaway.expire_date + " 00:00:00");
                } else {
                    map.put("expire_date", "0000-00-00 00:00:00");
                }

                map.put("up_num", formatNumber(putaway.down_num));
                putawayGoods.add(map);
            } else {
                for (Goods detail : putaway.position_details) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("spec_id", putaway.spec_id);
                    map.put("to_position_no", putaway.to_position_type == 0 ? putaway.to_position_no : currentPosition);
                    map.put("from_position_no", putaway.from_position_no);
                    map.put("defect", putaway.getDefect());
                    map.put("batch_no", detail.batch_no);

                    if(putaway.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
                        map.put("expire_date", detail.expire_date + " 00:00:00");
                    } else {
                        map.put("expire_date", "0000-00-00 00:00:00");
                    }

                    map.put("up_num", formatNumber(detail.down_num));
                    putawayGoods.add(map);
                }
            }
        }
        return ShelfAdjustPresenter.this.toJson(putawayGoods);
    }

    /**
     * Moves a parent to index 0 and its details to indices 1 through n in their own order. Callers
     * must pass a parent, because a detail's own position_details is not walked.
     */
    private void moveToFront(final Goods goods) {
        shelfGoods.remove(goods);
        shelfGoods.add(0, goods);
        if(goods.position_details != null && !goods.position_details.isEmpty()) {
            int index = 1;
            for (Goods detail : goods.position_details) {
                shelfGoods.remove(detail);
                shelfGoods.add(index++, detail);
            }
        }
    }

    /**
     * Walks the matches backwards so that, after each move to the front, they end up in their
     * original order. Example: matches A and B move B first and then A, leaving A, its details, B
     * and B's details at the top.
     */
    private void showGoodsList(final List<Goods> goodsList) {
        view.setInputText(0, "");
        scannedGoods.clear();
        int index = goodsList.size();
        while (index --> 0) {
            Goods returnGoods = goodsList.get(index);
            scannedGoods.add(0, returnGoods);
            moveToFront(returnGoods);
        }

        view.refreshList();
    }

    /**
     * Checks run in a fixed order, and the first failure refreshes the list to undo the shown edit
     * and explains why. A pending failed submit is always reported before position or scan
     * problems.
     */
    private boolean cannotScan(Goods goods) {
        if (pendingGoods != null) {
            view.refreshList();
            view.showMessage(translateText("有提交失败的货品，请点击提交"));
            return true;
        } else if (goodsMode && scannedGoods.isEmpty()) {
            view.refreshList();
            view.showMessage(translateText("请扫描货品"));
            return true;
        } else if (StringUtil.isEmpty(currentPosition)) {
            view.refreshList();
            view.showMessage(translateText("请扫描货位"));
            return true;
        } else if (goods.check_finshed == 1) {
            view.refreshList();
            view.showMessage(translateText("不能修改数量"));
            return true;
        } else if (!goods.scanned) {
            view.refreshList();
            view.showMessage(translateText("请扫描货品"));
            return true;
        } else if (!StringUtil.isEmpty(goods.to_position_no) && goods.to_position_type == 0 && !goods.to_position_no.equalsIgnoreCase(currentPosition)) {
            view.refreshList();
            view.showMessage(translateText("不是当前货位的货品"));
            return true;
        }

        return false;
    }

    @Override
    public void showDetail() {
        // Toggles the scan order and stores it under "Lmg", so restoreDetail opens in the same
        // mode next time. It also swaps the labels of inputs 4 and 5.
        goodsMode =  !goodsMode;
        settings.putBoolean("Lmg", goodsMode);
        view.setInputText(4, goodsMode?translateWithColon("货品"):translateWithColon("货位"));
        view.setInputText(5, goodsMode?translateWithColon("货位"):translateWithColon("货品"));
    }

    @Override
    public void showDetailTitle(String position) {
        // While a failed submit is pending in goods mode, the old keyword is written back and
        // kept.
        if(pendingGoods != null && goodsMode) {
            view.showMessage(translateText("有提交失败的货品，请点击提交"));
            view.setInputText(1, searchKeyword);
        } else {
            searchKeyword = position;
        }
    }

    @Override
    public void showDetailItem(int position, String value) {
        // The row may be a detail. Its parent is found by the shared custom_id and a non-empty
        // spec_no. When the row is itself a parent, the lookup returns the same object, and both
        // updates land on it.
        Goods curGoods = shelfGoods.get(position);

        Goods shelfGoods = StreamSupport.stream(this.shelfGoods).filter(r -> ((curGoods.custom_id == r.custom_id && !StringUtil.isEmpty(r.spec_no)))).findFirst().orElse(null);
        if(StringUtil.isEmpty(value)) {
            if(scanBoxOnlyAddNum && curGoods.box_list != null) {
                view.refreshList();
                view.showMessage(translateText("扫描箱码或托盘码后只能扫描增加数量"));
                return;
            }

            if(cannotScan(shelfGoods)) {
                return;
            }

            // Clearing removes this row's quantity from the parent as well, so the parent total
            // stays equal to the sum of what was entered.
            shelfGoods.down_num -= curGoods.down_num;
            curGoods.down_num = 0;
            refreshCount();
        } else {
            try {
                double num = Double.parseDouble(value);
                if(num == curGoods.down_num) {
                    return;
                }

                if (scanBoxOnlyAddNum && curGoods.box_list != null) {
                    view.refreshList();
                    view.showMessage(translateText("扫描箱码或托盘码后只能扫描增加数量"));
                    return;
                }

                if(cannotScan(shelfGoods)) {
                    return;
                }

                if(num > curGoods.num) {
                    view.showMessage(translateText("不能大于上架数量"));
                    view.refreshList();
                    return;
                }

                // The parent moves by the difference. Example: parent down_num 5 and detail
                // down_num 2, with 4 typed on the detail, give the parent 7.
                shelfGoods.down_num += num - curGoods.down_num;
                curGoods.down_num = num;
                refreshCount();

                if(Math.abs(shelfGoods.num - shelfGoods.down_num) < 1e-5f) {
                    trySubmit(shelfGoods, null);
                }
            } catch (Exception e) {
                view.refreshList();
                view.showMessage(translateText("输入错误"));
            }
        }
    }

    @Override
    public void onTabSelected(int index) {
        if(index == 4) {
            view.endSelf("first");
        }

        if(index == 1) {
            List<Goods> curGoodsList = new ArrayList<>();
            for(Goods shelfGoods : shelfGoods) {
                if (!StringUtil.isEmpty(shelfGoods.spec_no) && shelfGoods.down_num > 0) {
                    curGoodsList.add(shelfGoods);
                }
            }
            trySubmit(curGoodsList.get(0), curGoodsList);
        }
    }

    @Override
    public void onGoodsSelected(Goods shelfGoods, int type, String boxCode) {
        // In scanPosPick mode the goods must be among the candidates gathered for the scanned
        // position.
        if (scanPosPick) {
            Goods first = StreamSupport.stream(mergedGoods).filter(r -> r.spec_id.equals(shelfGoods.spec_id)).findFirst().orElse(null);
            if (first == null) {
                view.showMessage(translateText("没有找到该条码所对应的货品"));
                return;
            }
        }

        if (goodsMode) {
            view.setInputText(1, boxCode);
        }

        if(type == 1 || type == 3) {
            Integer num = scanCounts.get(boxCode);
            if(!scanMoreBox && num != null) {
                String msg = translateText(type == 1 ? "箱码" : "托盘码");
                view.showMessage(msg + translateWithLeadingSpace("已扫描，不能再扫描"));
                return;
            }

            scanGoods(shelfGoods, shelfGoods.goods_num, boxCode);
        } else {
            if(isPositionMismatch()) {
                return;
            }

            scanGoods(shelfGoods, shelfGoods.goods_num, type == 5 ? boxCode : "");
        }
    }

    /**
     * Edits the quantity of the top row, spread over its details when it has any. Reaching its
     * full remaining quantity submits it.
     */
    @Override
    public void showDetailCode(final String newNum) {
        // Always edits the top row, which is the last one scanned or searched because every scan
        // moves its row to the top.
        Goods curGoods = shelfGoods.get(0);
        if(StringUtil.isEmpty(newNum)) {
            if(scanBoxOnlyAddNum && curGoods.box_list != null) {
                view.refreshList();
                view.showMessage(translateText("扫描箱码或托盘码后只能扫描增加数量"));
                return;
            }

            if(cannotScan(curGoods)) {
                return;
            }

            // Clearing also zeroes every detail through spreadOverDetails, so a later submit sends
            // zeros for them.
            curGoods.down_num = 0;
            spreadOverDetails(curGoods);
            refreshCount();
        }else {
            try {
                double num = Double.parseDouble(newNum);
                if(num == curGoods.down_num) {
                    return;
                }

                if (scanBoxOnlyAddNum && curGoods.box_list != null) {
                    view.refreshList();
                    view.showMessage(translateText("扫描箱码或托盘码后只能扫描增加数量"));
                    return;
                }

                if(cannotScan(curGoods)) {
                    return;
                }

                if(num - curGoods.num > 1e-5f) {
                    view.showMessage(translateText("数量过多"));
                    view.refreshList();
                    return;
                }

                curGoods.down_num = num;
                spreadOverDetails(curGoods);
                refreshCount();

                // Only an exact fill, within 1e-5, submits. A partial quantity waits for the
                // submit tab or the confirm dialog.
                if(Math.abs(num - curGoods.num) < 1e-5f) {
                    trySubmit(curGoods, null);
                }
            } catch (Exception e) {
                view.showMessage(translateText("输入错误"));
                view.refreshList();
            }
        }
    }

    @Override
    public void showDetailError(String goodsNo) {
        // The typed position is taken as currentPosition unless a failed submit is pending and the
        // text differs, in which case input 0 is set back to the old position.
        if (pendingGoods != null && !currentPosition.equalsIgnoreCase(goodsNo)) {
            view.showMessage(translateText("有提交失败的货品，请点击提交"));
            view.setInputText(0, currentPosition);
        } else {
            currentPosition = goodsNo;
        }
    }

    @Override
    public String noGoodsMessage() {
        return translateText("货品不在订单内或者货品已完成");
    }

    @Override
    public void restoreDetail(Bundle bundle) {
        // Reads the order and the scan options. The loop below then turns the order's details into
        // parent rows, each followed by its detail rows.
        adjustOrder = bundle.getParcelable("order");
        scanMoreBox = bundle.getBoolean("scanMoreBox");
        scanPosPick = bundle.getBoolean("scanPosPick");
        adjustType = bundle.getString("adjust_type");
        checkBatch = bundle.getBoolean("mCheckBatch");
        scanBoxOnlyAddNum = bundle.getBoolean("mScanBoxOnlyAddNum");
        mergedGoods = new ArrayList<>();

        for(int i = 0; i < adjustOrder.details.size(); i++) {
            Goods goods = adjustOrder.details.get(i);
            // Fully shelved details are skipped. Others keep only their open quantity: num 10 with
            // up_num 4 becomes num 6.
            if(goods.up_num == goods.num) {
                continue;
            }
            goods.num = goods.num - goods.up_num;
            goods.up_num = 0;
            goods.md5logo = "";
            goods.down_num = 0;
            goods.expire_date = DateUtil.trimDate(goods.expire_date);
            goods.production_date = DateUtil.trimDate(goods.production_date);
            goods.check_finshed = 0;
            // Details with the same spec_id, target and defect are merged into one parent.
            Goods mergeGoods = StreamSupport.stream(mergedGoods).filter(r -> r.spec_id.equals(goods.spec_id)
                    && r.to_position_no.equals(goods.to_position_no) && r.defect == goods.defect).findFirst().orElse(null);
            if(mergeGoods == null) {
                Goods copyGoods = goods.copy();
                copyGoods.defect = goods.defect;
                copyGoods.down_num = 0;
                copyGoods.from_position_no = goods.from_position_no;
                copyGoods.uncheck_expire_date = goods.uncheck_expire_date;
                copyGoods.is_use_batch = goods.is_use_batch;
                copyGoods.to_pick_seq = goods.to_pick_seq;
                copyGoods.to_position_no = goods.to_position_no;
                copyGoods.to_position_type = goods.to_position_type;
                copyGoods.unit_ratio = goods.unit_ratio;
                copyGoods.num = goods.num;

                if(!StringUtil.isEmpty(goods.to_position_no) && !positionCodes.contains(goods.to_position_no.toLowerCase())) {
                    positionCodes.add(goods.to_position_no.toLowerCase());
                }

                // Detail rows are kept when expiry is managed or when batches are checked. The
                // batch is blanked when the spec does not use batches or checkBatch is off, so
                // those details group by expiry alone.
                if((copyGoods.uncheck_expire_date == 0 && owner.is_validity_manange == 1) ||
                        (copyGoods.is_use_batch == 0 && checkBatch)) {
                    copyGoods.position_details = new ArrayList<>();
                    // 同一货位上，同一规格 批次和有效期一样则合并，否则不合并
                    Goods detail = new Goods();
                    detail.spec_id = goods.spec_id;
                    detail.expire_date = goods.expire_date;
                    detail.production_date = goods.production_date;
                    detail.down_num = 0;
                    detail.uncheck_expire_date = goods.uncheck_expire_date;
                    detail.is_use_batch = goods.is_use_batch;
                    if(detail.is_use_batch == 1 || !checkBatch) {
                        detail.batch_no = "";
                    } else {
                        detail.batch_no = goods.batch_no;
                    }
                    detail.num = goods.num;
                    copyGoods.position_details.add(detail);
                }
                mergedGoods.add(copyGoods);
            } else {
                // The parent's num grows by the merged detail's open quantity. The matching detail
                // row grows by the same amount, or a new detail row is added for it.
                mergeGoods.num += goods.num;
                if((mergeGoods.uncheck_expire_date == 0 && owner.is_validity_manange == 1) ||
                        (mergeGoods.is_use_batch == 0 && checkBatch)) {
                    Goods detail = StreamSupport.stream(mergeGoods.position_details).filter(r -> {
                        if(mergeGoods.uncheck_expire_date == 0 && owner.is_validity_manange == 1 && mergeGoods.is_use_batch == 0 && checkBatch) {
                            return r.batch_no.equalsIgnoreCase(goods.batch_no) && r.expire_date.equals(goods.expire_date) && goods.production_date.equals(r.production_date);
                        } else if (mergeGoods.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
                            return r.expire_date.equals(goods.expire_date) && goods.production_date.equals(r.production_date);
                        } else {
                            return r.batch_no.equalsIgnoreCase(goods.batch_no);
                        }
                    }).findFirst().orElse(null);
                    if (detail != null) {
                        detail.num += goods.num;
                    } else {
                        detail = new Goods();
                        detail.spec_id = goods.spec_id;
                        detail.expire_date = goods.expire_date;
                        detail.down_num = 0;
                        detail.production_date = goods.production_date;
                        detail.uncheck_expire_date = goods.uncheck_expire_date;
                        detail.is_use_batch = goods.is_use_batch;
                        if(detail.is_use_batch == 1 || !checkBatch) {
                            detail.batch_no = "";
                        } else {
                            detail.batch_no = goods.batch_no;
                        }
                        detail.num = goods.num;
                        mergeGoods.position_details.add(detail);
                    }
                }
                // Source positions of merged details are joined with "/" and sent as one
                // from_position_no.
                mergeGoods.from_position_no = mergeGoods.from_position_no + "/" + goods.from_position_no;
            }
        }

        // Parents follow to_pick_seq. The loop after this moves every parent without a target to
        // the end, keeping their relative order.
        Collections.sort(mergedGoods, (goods1, goods2) -> goods1.to_pick_seq.compareTo(goods2.to_pick_seq));

        List<Goods> reverseGoods = new ArrayList<>();
        reverseGoods.addAll(mergedGoods);
        for(Goods goods : mergedGoods) {
            if(StringUtil.isEmpty(goods.to_position_no)) {
                reverseGoods.remove(goods);
                reverseGoods.add(goods);
            }
        }
        int i = 0;
        // Parents are numbered from 1 and each is followed by its details, which take the same
        // custom_id so showDetailItem can find the parent.
        for(Goods goods : reverseGoods) {
            goods.custom_id = ++i;
            shelfGoods.add(goods);
            if(goods.position_details != null) {
                // Under expiry management, details are ordered by expiry with the zero date last.
                // Otherwise the largest num comes first.
                if(goods.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
                    Collections.sort(goods.position_details,
                            (shelfGoods1, shelfGoods2) -> {
                                if(shelfGoods1.expire_date.equals("0000-00-00")) {
                                    return 1;
                                }

                                if(shelfGoods2.expire_date.equals("0000-00-00")) {
                                    return  -1;
                                }

                                return shelfGoods1.expire_date.compareTo(shelfGoods2.expire_date);
                            });
                } else {
                    Collections.sort(goods.position_details,
                            (shelfGoods1, shelfGoods2) -> {
                                if(shelfGoods1.num > shelfGoods2.num) {
                                    return -1;
                                } else if(shelfGoods1.num == shelfGoods2.num) {
                                    return 0;
                                }

                                return 1;
                            });
                }

                for(Goods detail : goods.position_details) {
                    detail.custom_id = i;
                    shelfGoods.add(detail);
                }
            }
        }

        reverseGoods.clear();
        mergedGoods.clear();
        // scanPosPick always forces position-first mode and hides view 3, whatever was saved.
        goodsMode = settings.getBoolean("Lmg", false);
        view.setViewVisible(2, scanPosPick);

        if(scanPosPick) {
            goodsMode = false;
            view.setViewVisible(3, false);
        }

        view.setInputText(4, goodsMode?translateWithColon("货品"):translateWithColon("货位"));
        view.setInputText(5, goodsMode?translateWithColon("货位"):translateWithColon("货品"));
        // Setting "Lmh" is read here and only passed on to the view.
        boolean combineSpec = settings.getBoolean("Lmh", false);
        view.showShelveGoods(shelfGoods, enabledTypes,
                owner.is_validity_manange == 1, checkBatch, goodsMode, combineSpec);

        refreshCount();
    }

    @Override
    public void showItem(int index, String input) {
        if(index == 1) {
            if(pendingGoods != null) {
                onTabSelected(1);
            } else {
                boolean isEmpty = true;
                for(Goods goods : shelfGoods) {
                    if (!StringUtil.isEmpty(goods.spec_no)) {
                        if (goods.down_num > 0) {
                            isEmpty = false;
                            break;
                        }
                    }
                }

                if(isEmpty) {
                    view.showMessage(translateText("货品数量不能为空"));
                } else {
                    view.popConfirmDialog(1, translateText("是否提交"));
                }
            }
        }
    }

    @Override
    public void onRangeChanged(int what, int arg1) {
        if(what == 5) {
            if(shelfGoods.isEmpty()) {
                return;
            }

            submitSingle(shelfGoods.get(0));
        }
    }

    @Override
    public void clearList() {
        view.popConfirmDialog(4, translateText("是否退出"));
    }

    @Override
    public void showToast(String content) {
        if (pendingGoods != null) {
            view.showMessage(translateText("有提交失败的货品，请点击提交"));
            return;
        }

        List<Goods> matches;
        view.setViewVisible(3, false);

        if(scanPosPick) {
            // With a position set and several candidates, the text picks one of them. Otherwise
            // the text is read as a position, so a position with one candidate is scanned again on
            // every later scan.
            if(!StringUtil.isEmpty(currentPosition) && mergedGoods.size() > 1) {
                matches = filterGoods(content, mergedGoods);

                if(matches.isEmpty()) {
                    submitGoodsByCode(owner.getownerId(), content, mergedGoods);
                } else {
                    scanGoods(matches.get(0), 1, "");
                }
            } else {
                mergedGoods.clear();
                for(Goods shelfGoods : shelfGoods) {
                    if (!StringUtil.isEmpty(shelfGoods.spec_no) && shelfGoods.to_position_no.equalsIgnoreCase(content) &&
                            shelfGoods.check_finshed != 1) {
                        mergedGoods.add(shelfGoods);
                    }
                }

                if(mergedGoods.isEmpty()) {
                    // An empty candidate list is reported as a wrong position when the code is not
                    // in positionCodes, and as goods already finished when it is.
                    if(!positionCodes.contains(content.toLowerCase())) {
                        view.showMessage(translateText("货位不正确"));
                    } else {
                        view.showMessage(translateText("货品已完成"));
                    }
                    return;
                }
                view.setInputText(0, content);

                if(mergedGoods.size() == 1) {
                    // A single candidate is scanned once right away, with a quantity of 1.
                    scanGoods(mergedGoods.get(0), 1, "");
                } else {
                    view.showMessage(translateText("请右上角输入或扫描条码确定货品"));
                }
            }
        } else {
            if(goodsMode) {
                // Goods mode runs in three steps: search goods, then accept a position, then count
                // matching scans, moving to the next step only when the state for the step before
                // it is set.
                if(StringUtil.isEmpty(searchKeyword) || scannedGoods.isEmpty()) {
                    searchPosition(content);
                } else {
                    if(StringUtil.isEmpty(currentPosition)) {
                        scanPositionInList(content);
                    } else {
                        matches = filterGoods(content, shelfGoods);

                        if(matches.isEmpty()) {
                            submitGoodsByCode(owner.getownerId(), content, unfinishedGoods());
                        } else {
                            // A match of a different spec starts a new search list instead of
                            // adding quantity.
                            if(!scannedGoods.get(0).spec_id.equals(matches.get(0).spec_id))   {
                                showGoodsList(matches);
                            } else{
                                scanGoods(matches.get(0), 1, "");
                            }
                        }
                    }
                }
            } else {
                // When the top row has no target and no position is set, the text only goes into
                // input 0, and currentPosition is left as it was.
                if(StringUtil.isEmpty(shelfGoods.get(0).to_position_no) && StringUtil.isEmpty(currentPosition)) {
                    view.setInputText(0, content);
                } else if(StringUtil.isEmpty(currentPosition)) {
                    if (positionCodes.contains(content.toLowerCase())) {
                        view.showMessage(translateText("货位正确"));
                        // A known position is accepted, and the first open row targeting it is
                        // brought to the top with its details.
                        currentPosition = content;
                        view.setInputText(0, content);
                        Goods matchGoods = findGoodsAtPosition(content);
                        if (matchGoods != null && !StringUtil.isEmpty(matchGoods.to_position_no)) {
                            shelfGoods.remove(matchGoods);
                            shelfGoods.add(0, matchGoods);
                            if (matchGoods.position_details != null) {
                                int i = 1;
                                for (Goods detail : matchGoods.position_details) {
                                    shelfGoods.remove(detail);
                                    shelfGoods.add(i++, detail);
                                }
                            }

                            view.showListPosition(0);
                            view.refreshList();
                        }
                    } else {
                        // An unknown code is still shown in input 0 when the top row's target is
                        // dynamic.
                        if (shelfGoods.get(0).to_position_type == 1) {
                            view.setInputText(0, content);
                        } else {
                            view.showMessage(translateText("货位不正确"));
                        }
                    }
                } else{
                    // With a position set, the text is a goods code that adds 1 to the first
                    // match. If nothing matches, rows with an empty or dynamic target are tried by
                    // barcode before asking the server.
                    view.setInputText(1, content);
                    matches = filterGoods(content, shelfGoods);
                    if(!matches.isEmpty()) {
                        if(isPositionMismatch()) {
                            return;
                        }

                        addScanNum(matches.get(0), 1, "", 0);
                    } else {
                        Goods goods = findGoodsByBarcode(content);
                        if(goods == null) {
                            submitGoodsByCode(owner.getownerId(), content, unfinishedGoods());
                        } else {
                            if(isPositionMismatch()) {
                                return;
                            }

                            addScanNum(goods, 1, "", 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<Goods> filterGoodsByBarcode(String content, List<Goods> goodsList) {
        if(scanPosPick) {
            return super.filterGoodsByBarcode(content, goodsList);
        } else {
            List<Goods> matches;
            if (goodsMode) {
                matches = StreamSupport.stream(shelfGoods).filter(r ->
                        !StringUtil.isEmpty(r.spec_no) && r.check_finshed == 0 && r.barcode != null && r.barcode.equalsIgnoreCase(content)).collect(Collectors.toList());
            } else {
                matches = StreamSupport.stream(shelfGoods).filter(r ->
                        !StringUtil.isEmpty(r.spec_no) && r.barcode != null && r.barcode.equalsIgnoreCase(content) &&
                                r.check_finshed == 0 && !StringUtil.isEmpty(r.to_position_no) && r.to_position_no.equalsIgnoreCase(currentPosition)).collect(Collectors.toList());
            }
            if (matches == null) {
                matches = new ArrayList<>();
            }
            return matches;
        }
    }

    private boolean isPositionMismatch() {
        return false;
    }
}
