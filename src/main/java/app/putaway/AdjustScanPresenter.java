/*
 * Drives a scan-based take-down screen for a position adjustment order. It turns the order's
 * details into a display list of header rows, each followed by its batch or expiry detail rows,
 * then lets the operator scan a position and goods, box or pallet codes to raise taken-down
 * quantities and post them to the server. The code treats rows with a non-empty spec_no as headers
 * and rows with an empty spec_no as details, tied to their header through a shared custom_id.
 * restoreInventory must run first, because it sets the flags and builds orderGoods, which every
 * other handler reads. Scans and manual edits raise down_num; when a limited row reaches its
 * target, or on explicit submit, rows go into selectedGoods and submitAdjustRequest builds the
 * payloads for submitDownShelf, whose success marks them finished and moves them to the end. When
 * no unfinished header remains, the server reply is passed on to page 3 for shelving.
 */
package app.putaway;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.GoodsActionView;
import com.telvodor.wms.presenter.InventoryView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class AdjustScanPresenter extends ShowSettingPresenter<GoodsActionView> implements InventoryView {
    /**
     * Order received in the bundle; its adjust_id goes into every request and log entry, and its
     * details seed the list.
     */
    private AdjustResponse order;
    /**
     * When false, a box or pallet code already in scannedCodes is refused, and a box scan with a
     * box_position_id other than "0" must match the row's from position; when true both checks are
     * relaxed unless wholeCaseScan is on.
     */
    private boolean scanMoreBox = false;
    /**
     * In this mode a position scan fills matchedGoods, goods must be found among them, and barcode
     * filtering is delegated to the superclass.
     */
    private boolean scanPosPick = false;//是否是按货位拣货
    /**
     * Label read from the bundle; sendAdjustTypeCode maps it to a task string, and an unknown
     * label posts nothing.
     */
    private String adjustType = "";
    /**是否核对批次*/
    private boolean checkBatch = false;
    /**
     * When true, a row whose box_list is non-null, which box or pallet scans set, refuses manual
     * quantity edits, so its amount can only grow by further scans.
     */
    private boolean scanBoxOnlyAddNum = false;
    /**
     * Key sent with each down-shelf update; generated on first need and reused until a success, or
     * a failure whose code is not 7777, clears it, so a resubmission after code 7777 sends the
     * same key.
     */
    private String updateKey = "";
    /**
     * Forces the box position check in scanGoodsDown even when scanMoreBox is on.
     */
    private boolean wholeCaseScan = false;
    /**
     * When true, loadDetails keeps each detail as its own row instead of merging by spec, position
     * and defect; the flag is also sent with each update and shown through view 1 and the fourth
     * entry passed to showErrorFlags.
     */
    private boolean goodUp = false;
    /**
     * Source of custom_id values; a header and all its detail rows share one value, which is how
     * showCount finds a detail's header.
     */
    private int customIdCounter = 0;
    /**
     * 所有的货品
     */
    private List<Goods> orderGoods = new ArrayList<>();
    /**
     * 按货位
     */
    private List<Goods> matchedGoods = new ArrayList<>();

    /**
     * Lower-cased positions accepted when scanned; filled from every order detail and extended by
     * each recommended position.
     */
    private List<String> visitedPositions = new ArrayList<>();
    /**
     * Box and pallet codes already counted, keyed by code; addBoxCount receives it and
     * onGoodsSelected looks codes up to refuse repeats.
     */
    private Map<String, Integer> scannedCodes = new HashMap<>();
    /**
     * Header rows of the submission in flight; it stays non-empty after a failure with code 7777,
     * and while it is non-empty several handlers show the 'submit the failed goods' message
     * instead of proceeding.
     */
    private List<Goods> selectedGoods = new ArrayList<>();
    /**
     * 带处理的货品
     */
    private List<Goods> pendingGoods = new ArrayList<>();
    /**
     * 已经处理完的货品
     */
    private List<Goods> finishedGoods = new ArrayList<>();
    /**
     * Pending headers whose pick sequence is lower than the row they replaced; rebuildDisplayList
     * lists them after pendingGoods and promotes them once pendingGoods is empty.
     */
    private List<Goods> pendingGoodsTail = new ArrayList<>();
    /**
     * Position the operator has confirmed; goods scans, edits and submits act only on rows whose
     * from_position_no equals it, ignoring case.
     */
    private String currentPosition = "";

    public AdjustScanPresenter(GoodsActionView view) {
        super(view);
    }

    /**
     * Two-step mapping: the label becomes a code from 0 to 3, then the code picks the string
     * posted; an empty or unknown label yields -1 and nothing is posted. Called when every header
     * is finished.
     */
    private void sendAdjustTypeCode() {
        int adjustTypeCode;
        switch (adjustType){
            case "发货放回":
                adjustTypeCode = 2;
                break;
            case "理库":
                adjustTypeCode = 3;
                break;
            case "拣货上架":
                adjustTypeCode = 1;
                break;
            case "入库移位":
                adjustTypeCode = 0;
                break;
            default:
                adjustTypeCode = -1;
                break;
        }
        switch (adjustTypeCode) {
            case 0:
                postTask("719");
                break;
            case 1:
                postTask("720");
                break;
            case 2:
                postTask("721");
                break;
            case 3:
                postTask("722");
                break;
        }
    }

    /**
     * Orders a header's position_details in place. Under expiry management dates compare as
     * strings, so an earlier expire_date sorts first and the zero date '0000-00-00' goes last;
     * otherwise larger num comes first, e.g. nums 2, 7, 5 become 7, 5, 2.
     */
    private void sortPositionDetails(Goods goodBox) {
        //有效期不同，优先使用快过期的
        if (goodBox.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
            Collections.sort(goodBox.position_details, (o1, o2) -> {
                if (o1.expire_date.equals("0000-00-00")) {
                    return 1;
                }
                if (o2.expire_date.equals("0000-00-00")) {
                    return -1;
                }
                return o1.expire_date.compareTo(o2.expire_date);
            });
        } else {
            Collections.sort(goodBox.position_details, (o1, o2) -> {
                //数量多的优先
                double num1 = o1.num;
                double num2 = o2.num;
                return num1 > num2 ? -1 : (num1 == num2 ? 0 : 1);
            });
        }
    }

    /**
     * Applies a scanned quantity to the header of scanGood's spec at currentPosition. The loop
     * keeps in pos the latest header with the same spec_id and stops at the first such header on
     * currentPosition; no spec match means the goods are not in the order, and a match only
     * elsewhere means the wrong position was scanned. Headers with details go to
     * scanPositionDetail, plain headers add count directly.
     */
    private void scanGoodsDown(Goods scanGood, double count, String boxCode) {
        Goods goods = null;
        int pos = -1;
        for (int i = 0; i < orderGoods.size(); i++) {
            Goods candidate = orderGoods.get(i);
            if (!StringUtil.isEmpty(candidate.spec_no) && scanGood.spec_id.equals(candidate.spec_id)) {
                pos = i;
            }
            if (pos == i && currentPosition.equalsIgnoreCase(candidate.from_position_no)) {
                goods = candidate;
                break;
            }
        }
        if (pos == -1) {
            view.showMessage(translateText("此货品不在下架单"));
            return;
        }
        if (goods == null) {
            view.showMessage(translateText("请扫描该商品的正确货位"));
            return;
        }
        if (goods.check_finshed == 1) {
            view.showMessage(translateText("货品已完成"));
            return;
        }
        // Unless extra box scans are allowed outside whole-case mode, a scan whose box_position_id
        // is not "0" must belong to the row's from position.
        if (wholeCaseScan || !scanMoreBox) {
            if (!"0".equals(scanGood.box_position_id)) {
                if (!goods.from_position_id.equals(scanGood.box_position_id)) {
                    view.showMessage(translateText("箱码不在当前货位上，不能下架"));
                    return;
                }
            }
        }
        if (goods.position_details != null) {
            scanPositionDetail(pos, count, boxCode, scanGood);
        } else {
            // For limited rows (num_type not 0) the new total may exceed num by at most about
            // 1e-5; e.g. num 10, down_num 9 and count 2 give 1 over and are refused.
            if (goods.num_type != 0 && (goods.down_num + count - goods.num > 9.999999747378752E-6)) {
                view.showMessage(translateText("数量过多"));
                return;
            }
            addBoxCount(scanGood.scan_type, boxCode, goods, scannedCodes, count, "", goods.from_position_no);
            goods.scanned = true;
            goods.down_num = goods.down_num + count;
            // A scanned row below the top moves to index 0 so the list shows it first and later
            // handlers that read orderGoods.get(0) act on it.
            if (pos > 0) {
                orderGoods.remove(goods);
                orderGoods.add(0, goods);
                view.showListPosition(0);
                refreshTotals();
                view.refreshList();
            }
            view.refreshList();
            refreshTotals();
            // Reaching the target exactly submits just this row, without waiting for the submit
            // button.
            if (goods.num_type != 0 && goods.down_num == goods.num) {
                selectedGoods.clear();
                selectedGoods.add(goods);
                submitAdjust();
            }
        }
    }

    /**
     * Handles a scan on a header that has detail rows; pos is the header's index in orderGoods.
     * Moving the header to the top also moves its details to indices 1..n so they stay grouped
     * below it.
     */
    private void scanPositionDetail(int pos, double count, String boxCode, Goods scanGood) {
        Goods goods = orderGoods.get(pos);
        goods.scanned = true;
        if (pos > 0) {
            orderGoods.remove(goods);
            orderGoods.add(0, goods);
            int i = 1;
            for (Goods position_detail : goods.position_details) {
                orderGoods.remove(position_detail);
                orderGoods.add(i++, position_detail);
            }
            view.showListPosition(0);
            view.refreshList();
        }
        // Pallet scans (type 5) carry their own batch and expiry, which decide the matching
        // details; filterMatchingDetails returns null after showing a message when nothing matches
        // or too little room remains.
        if (scanGood.scan_type == 5) {
            scanGood.expire_date = DateUtil.trimDate(scanGood.salver_expire_date);
            scanGood.batch_no = scanGood.salver_batch_no;
            List<Goods> details = filterMatchingDetails(scanGood, count, goods.position_details);
            if (details != null) {
                final double scanCount = count;
                goods.down_num = goods.down_num + count;
                double tempNum;
                // Spreads the count across the matched details in order, filling each up to its
                // num minus down_num; e.g. room of 3 and 5 with count 6 gives 3 to the first and 3
                // to the second. Each detail that receives quantity gets a non-null box_list,
                // which scanBoxOnlyAddNum later checks.
                for (Goods position_detail : details) {
                    if (count == 0) {
                        break;
                    }
                    tempNum = position_detail.num - position_detail.down_num;
                    if (count <= tempNum) {
                        position_detail.down_num = position_detail.down_num + count;
                        count = 0;
                    } else {
                        position_detail.down_num = position_detail.down_num + tempNum;
                        count = count - tempNum;
                    }
                    if (position_detail.box_list == null) {
                        position_detail.box_list = new ArrayList<>();
                    }
                }
                // Uses scanCount because the loop has used count up.
                addBoxCount(scanGood.scan_type, boxCode, goods, scannedCodes, scanCount, "", goods.from_position_no);
            }
        } else if ((goods.num_type != 0) && ((goods.position_details.get(0).down_num + count) > goods.position_details.get(0).num)) {
            view.showMessage(goods.position_details.size() == 1 ? translateWithTrailingSpace("不能大于")
                    + translateText(goods.num_type == 1 ? "最大量" : "下架量") : translateText("请手动修改数量"));
        } else {
            goods.position_details.get(0).down_num = goods.position_details.get(0).down_num + count;
            goods.down_num = goods.down_num + count;
            // A box code gives the first detail a non-null box_list, so scanBoxOnlyAddNum then
            // blocks manual edits of it.
            if (!StringUtil.isEmpty(boxCode)) {
                goods.position_details.get(0).box_list = new ArrayList<>();
            }
            addBoxCount(scanGood.scan_type, boxCode, goods, scannedCodes, count, "", goods.from_position_no);
        }
        refreshTotals();
        view.refreshList();
        // Unlike the plain-row path, the target check here allows a difference of about 1e-5.
        if (goods.num_type != 0 && Math.abs(goods.num - goods.down_num) < 9.999999747378752E-6) {
            selectedGoods.clear();
            selectedGoods.add(goods);
            submitAdjust();
        }
    }

    /**
     * Recounts the summary line from header rows only: the number of distinct spec_no values and
     * the sum of their down_num. E.g. one spec on two positions with 3 and 2 taken down shows 1
     * kind and 5 items.
     */
    private void refreshTotals() {
        double totalCount = 0.0;
        Set<String> specNoSet = new HashSet<>();
        String specNo;
        for (int i = 0; i < orderGoods.size(); i++) {
            Goods good = orderGoods.get(i);
            if (!StringUtil.isEmpty(good.spec_no)) {
                totalCount = totalCount + good.down_num;
                specNo = good.spec_no;
                specNoSet.add(specNo);
            }
        }
        view.setCountTexts(translateWithColon("货品种类") + specNoSet.size(),
                translateWithColon("货品数量") + NumberFormatUtil.formatInteger(totalCount));
    }

    /**
     * 过滤批次、有效期与托盘码匹配的货位明细。
     */
    private List<Goods> filterMatchingDetails(Goods good, double count, List<Goods> positionDetails) {
        // Detail rows are those with an empty spec_no. The match key is batch plus expiry when
        // expiry management and batch checking both apply, expiry alone when only expiry
        // management applies, and batch alone otherwise.
        List<Goods> details = StreamSupport.stream(positionDetails).filter(goods -> {
            if (!StringUtil.isEmpty(goods.spec_no)) {
                return false;
            }
            if (good.uncheck_expire_date == 0 && owner.is_validity_manange == 1 && good.is_use_batch == 0 && checkBatch) {
                return goods.batch_no.equalsIgnoreCase(good.batch_no)
                        && goods.expire_date.equals(good.expire_date);
            } else {
                if (good.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
                    return goods.expire_date.equals(good.expire_date);
                } else {
                    return goods.batch_no.equalsIgnoreCase(good.batch_no);
                }
            }
        }).collect(Collectors.toList());
        // The message names the same key that was used for matching.
        if (details == null || details.size() == 0) {
            if (good.uncheck_expire_date == 0 && owner.is_validity_manange == 1 && good.is_use_batch == 0 && checkBatch) {
                view.showMessage(translateText("该货位上的批次和有效期不包含托盘码内的批次和有效期"));
            } else if (good.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
                view.showMessage(translateText("该货位上的有效期不包含托盘码内的有效期"));
            } else {
                view.showMessage(translateText("该货位上的批次不包含托盘码内的批次"));
            }
            return null;
        }
        // The matched details must together still have room for the whole count; e.g. room of 2
        // and 3 cannot take a pallet of 6.
        double count2 = 0.0;
        for (Goods detail : details) {
            count2 += detail.num - detail.down_num;
        }
        if (count2 < count) {
            view.showMessage(translateText("不能大于下架量"));
            return null;
        }
        //有效期管理的，生产日期早的优先
        if (good.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
            Collections.sort(details, (o1, o2) -> o1.production_date.compareTo(o2.production_date));
        }
        return details;
    }

    /**
     * Submit button handler. A non-empty selectedGoods means a previous submission failed, so it
     * is sent again unchanged. Otherwise it gathers every unfinished header on currentPosition
     * with a non-zero down_num; a num_type 2 row among them stops the submit with a message, since
     * such rows are submitted only by reaching their target, which submits them automatically.
     */
    private void submitSelected() {
        if (selectedGoods.size() != 0) {
            submitAdjust();
            return;
        }
        if (StringUtil.isEmpty(currentPosition)) {
            view.showMessage(translateText("货位不能为空"));
            return;
        }
        selectedGoods.clear();
        for (Goods good : orderGoods) {
            if (good.check_finshed == 1 || StringUtil.isEmpty(good.spec_no)) {
                continue;
            }
            if (!StringUtil.isEmpty(good.spec_no) && good.down_num != 0 && currentPosition.equalsIgnoreCase(good.from_position_no)) {
                if (good.num_type == 2) {
                    view.showMessage(translateText("请先下架指定数量的货品"));
                    return;
                }
                selectedGoods.add(good);
            }
        }
        if (selectedGoods.size() == 0) {
            view.showMessage(translateText("请扫描货品"));
            return;
        }
        submitAdjust();
    }

    /**
     * Builds a new header for the recommended position scanGood, used after currentGood is
     * relocated. It carries the remainder num minus down_num, clamped at 0 (num 10 and down_num 4
     * give 6), takes position, stock and pick sequence from scanGood, and gets a fresh custom_id.
     */
    private Goods copyGoodsForPosition(Goods scanGood, Goods currentGood) {
        Goods tempGood = currentGood.copy();
        tempGood.uncheck_expire_date = currentGood.uncheck_expire_date;
        tempGood.is_use_batch = currentGood.is_use_batch;
        tempGood.to_position_no = currentGood.to_position_no;
        tempGood.num_type = currentGood.num_type;
        tempGood.defect = currentGood.defect;
        tempGood.num = currentGood.num - currentGood.down_num;
        if (tempGood.num < 0) {
            tempGood.num = 0;
        }
        //显示实际下架货位
        tempGood.from_pick_seq = scanGood.pick_seq;
        tempGood.from_position_no = scanGood.position_no;
        tempGood.from_position_id = scanGood.position_id;
        tempGood.reserve_num = scanGood.reserve_num;
        tempGood.stock_num = scanGood.stock_num;
        tempGood.custom_id = ++customIdCounter;
        // With expiry management or batch checking, scanGood's details are grouped by the same key
        // rules as filterMatchingDetails, with expiry keys also requiring equal production_date. A
        // detail's num is stock_num minus reserve_num, summed on merge, e.g. 10-2 and 5-0 on one
        // key give one detail of 13. The scanned detail objects are trimmed, changed and reused.
        if ((tempGood.uncheck_expire_date == 0 && owner.is_validity_manange == 1)
                || (tempGood.is_use_batch == 0 && checkBatch)) {
            //同批次的合并到一起
            tempGood.position_details = new ArrayList<>();
            for (Goods scanPositionDetail : scanGood.position_details) {
                scanPositionDetail.expire_date = DateUtil.trimDate(scanPositionDetail.expire_date);
                scanPositionDetail.production_date = DateUtil.trimDate(scanPositionDetail.production_date);
                Goods detail = StreamSupport.stream(tempGood.position_details).filter(goods -> {
                    //相同的批次或有效期加入到同一行
                    if (tempGood.uncheck_expire_date == 0 && owner.is_validity_manange == 1 && tempGood.is_use_batch == 0 && checkBatch) {
                        return goods.batch_no.equalsIgnoreCase(scanPositionDetail.batch_no)
                                && goods.expire_date.equals(scanPositionDetail.expire_date)
                                && scanPositionDetail.production_date.equals(goods.production_date);
                    } else {
                        if (tempGood.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
                            return goods.expire_date.equals(scanPositionDetail.expire_date)
                                    && scanPositionDetail.production_date.equals(goods.production_date);
                        } else {
                            return goods.batch_no.equalsIgnoreCase(scanPositionDetail.batch_no);
                        }
                    }
                }).findFirst().orElse(null);
                if (detail == null) {
                    scanPositionDetail.uncheck_expire_date = tempGood.uncheck_expire_date;
                    scanPositionDetail.is_use_batch = tempGood.is_use_batch;
                    scanPositionDetail.num = scanPositionDetail.stock_num - scanPositionDetail.reserve_num;
                    scanPositionDetail.custom_id = tempGood.custom_id;
                    tempGood.position_details.add(scanPositionDetail);
                } else {
                    detail.stock_num += scanPositionDetail.stock_num;
                    detail.reserve_num += scanPositionDetail.reserve_num;
                    detail.num += scanPositionDetail.stock_num - scanPositionDetail.reserve_num;
                }
            }
            sortPositionDetails(tempGood);
        }
        return tempGood;
    }

    /**
     * Queues a relocated header. It must run while selectedGoods still holds the row being
     * relocated, since that row's pick sequence decides the list: a lower sequence goes to
     * pendingGoodsTail, otherwise to pendingGoods, each kept sorted by from_pick_seq as strings.
     * Its position joins visitedPositions so it can be scanned later.
     */
    private void addPendingGoods(Goods tempGood, Goods good) {
        if (!visitedPositions.contains(tempGood.from_position_no.toLowerCase())) {
            visitedPositions.add(tempGood.from_position_no.toLowerCase());
        }
        if (tempGood.from_pick_seq.compareTo(selectedGoods.get(0).from_pick_seq) < 0) {
            //拣货顺序小的放在队尾
            pendingGoodsTail.add(tempGood);
            Collections.sort(pendingGoodsTail, (o1, o2) -> o1.from_pick_seq.compareTo(o2.from_pick_seq));
        } else {
            pendingGoods.add(tempGood);
            Collections.sort(pendingGoods, (o1, o2) -> o1.from_pick_seq.compareTo(o2.from_pick_seq));
        }
        logRecommendPosition(tempGood, good);
    }

    /**
     * Submits selectedGoods without a relocation.
     */
    private void submitAdjust() {
        submitAdjustRequest(null);
    }

    /**
     * Builds the request payloads from selectedGoods. A header without details gives one position
     * entry, and a header with details gives one entry per detail with that detail's batch and
     * down_num; expire_date gets a midnight time only under expiry management, else the zero date
     * is sent. Box entries come from the header's box_list, skipping pallet scans (type 5).
     * tempGood, when present, is the relocated copy passed through to submitDownShelf.
     */
    private void submitAdjustRequest(Goods tempGood) {
        view.showLoadingView(false);
        List<Map> boxes = new ArrayList<>();
        List<Map> positions = new ArrayList<>();
        // Kept across resubmissions; see the updateKey field.
        if (StringUtil.isEmpty(updateKey)) {
            updateKey = generateUniqueNo("position_adjust_update_down_num");
        }
        for (Goods good : selectedGoods) {
            if (good.position_details == null) {
                Map position = new HashMap<String, Object>();
                position.put("spec_id", good.spec_id);
                position.put("from_position_no", good.from_position_no);
                position.put("to_position_no", good.to_position_no);
                position.put("defect", good.defect);
                position.put("batch_no", good.batch_no);
                if (good.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
                    position.put("expire_date", good.expire_date + " 00:00:00");
                } else {
                    position.put("expire_date", "0000-00-00 00:00:00");
                }
                position.put("down_num", formatNumber(good.down_num));
                positions.add(position);
            } else {
                for (Goods info : good.position_details) {
                    Map map = new HashMap<String, Object>();
                    map.put("spec_id", good.spec_id);
                    map.put("from_position_no", good.from_position_no);
                    map.put("to_position_no", good.to_position_no);
                    map.put("defect", good.getDefect());
                    map.put("batch_no", info.batch_no);
                    if (good.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
                        map.put("expire_date", info.expire_date + " 00:00:00");
                    } else {
                        map.put("expire_date", "0000-00-00 00:00:00");
                    }
                    map.put("down_num", formatNumber(info.down_num));
                    positions.add(map);
                }
            }
            if (good.box_list != null) {
                for (Box box : good.box_list) {
                    if (box.scan_type == 5) {
                        continue;
                    }
                    Map map = new HashMap<String, Object>(4);
                    map.put("boxcode", box.boxcode);
                    map.put("from_position_no", good.from_position_no);
                    map.put("scan_num", formatNumber(box.scan_num));
                    map.put("scan_type", box.scan_type);
                    boxes.add(map);
                }
            }
        }
        submitDownShelf(toJson(positions), toJson(boxes), tempGood);
    }

    /**
     * Shows 'go and shelve' and opens page 3 with the server reply parsed as the new order,
     * passing the same flags under the keys restoreInventory reads, apart from is_good_up.
     */
    private void navigateToResult(String newTaskId) {
        final AdjustResponse response = parseObject(newTaskId, AdjustResponse.class);
        view.showMessage(translateText("请前去上架"));
        Bundle bundle = new Bundle();
        bundle.putParcelable("order", response);
        bundle.putString("adjust_type", adjustType);
        bundle.putBoolean("scanMoreBox", scanMoreBox);
        bundle.putBoolean("scanPosPick", scanPosPick);
        bundle.putBoolean("mCheckBatch", checkBatch);
        bundle.putBoolean("mScanBoxOnlyAddNum", scanBoxOnlyAddNum);
        bundle.putBoolean("mWholeCaseScan", wholeCaseScan);
        view.openPage(3, bundle);
    }

    /**
     * 拆分拣货明细
     */
    private void loadDetails(List<Goods> orderDetails) {
        // Only details with down_num 0 are loaded, so every header and detail starts at zero.
        // Unless goodUp, details with the same spec_id, from_position_no and defect merge into one
        // pendingGoods header whose num is their sum. Under expiry management or batch checking
        // each header also gets detail rows keyed like filterMatchingDetails; e.g. nums 3 and 4 of
        // one spec on one position with different expiry give a header of 7 with details 3 and 4.
        for (int i = 0; i < orderDetails.size(); i++) {
            Goods good = orderDetails.get(i);
            //下架量为0的才处理
            if (good.down_num != 0) {
                continue;
            }
            good.expire_date = DateUtil.trimDate(good.expire_date);
            good.production_date = DateUtil.trimDate(good.production_date);
            Goods detail = null;
            if (!goodUp) {
                detail = StreamSupport.stream(pendingGoods).filter(goods -> goods.spec_id.equals(good.spec_id)
                        && goods.from_position_no.equals(good.from_position_no)
                        && (goods.defect == good.defect))
                        .findFirst()
                        .orElse(null);
            }
            if (detail == null) {
                Goods tempGood = good.copy();
                tempGood.defect = good.defect;
                tempGood.uncheck_expire_date = good.uncheck_expire_date;
                tempGood.is_use_batch = good.is_use_batch;
                tempGood.from_position_id = good.from_position_id;
                tempGood.from_position_no = good.from_position_no;
                tempGood.from_pick_seq = good.from_pick_seq;
                tempGood.from_zone_type = good.from_zone_type;
                tempGood.to_position_no = good.to_position_no;
                tempGood.unit_ratio = good.unit_ratio;
                tempGood.num_type = good.num_type;
                tempGood.num = good.num;
                tempGood.reserve_num = good.reserve_num;
                tempGood.stock_num = good.stock_num;

                if ((good.uncheck_expire_date == 0 && owner.is_validity_manange == 1)
                        || (tempGood.is_use_batch == 0 && checkBatch)) {
                    tempGood.position_details = new ArrayList<>();
                    Goods null_batch_good = new Goods();
                    null_batch_good.spec_id = good.spec_id;
                    null_batch_good.expire_date = good.expire_date;
                    null_batch_good.production_date = good.production_date;
                    null_batch_good.down_num = good.down_num;
                    null_batch_good.uncheck_expire_date = good.uncheck_expire_date;
                    null_batch_good.is_use_batch = good.is_use_batch;
                    if (tempGood.is_use_batch != 1 && checkBatch) {
                        null_batch_good.batch_no = good.batch_no;
                    } else {
                        null_batch_good.batch_no = "";
                    }
                    null_batch_good.num = good.num;
                    tempGood.position_details.add(null_batch_good);
                } else {
                    tempGood.down_num = good.down_num;
                }
                pendingGoods.add(tempGood);
            } else {
                // A merged row always adds to the header's num; detail rows change only when the
                // header has them.
                detail.num += good.num;
                if ((detail.uncheck_expire_date == 0 && owner.is_validity_manange == 1) || (detail.is_use_batch == 0 && checkBatch)) {
                    final Goods target = detail;
                    Goods null_batch_good = StreamSupport.stream(target.position_details).filter(goods -> {
                        if (target.uncheck_expire_date == 0 && owner.is_validity_manange == 1 && target.is_use_batch == 0 && checkBatch) {
                            if (!goods.batch_no.equalsIgnoreCase(good.batch_no) || !goods.expire_date.equals(good.expire_date) || !good.production_date.equals(goods.production_date)) {
                                return false;
                            } else {
                                return true;
                            }
                        } else if (target.uncheck_expire_date == 0 && owner.is_validity_manange == 1) {
                            if (!goods.expire_date.equals(good.expire_date) || !good.production_date.equals(goods.production_date)) {
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            return goods.batch_no.equalsIgnoreCase(good.batch_no);
                        }
                    }).findFirst().orElse(null);

                    if (null_batch_good != null) {
                        null_batch_good.down_num += good.down_num;
                        null_batch_good.num += good.num;
                    } else {
                        Goods newBatchGood = new Goods();
                        newBatchGood.spec_id = good.spec_id;
                        newBatchGood.expire_date = good.expire_date;
                        newBatchGood.down_num = good.down_num;
                        newBatchGood.production_date = good.production_date;
                        newBatchGood.uncheck_expire_date = good.uncheck_expire_date;
                        newBatchGood.is_use_batch = good.is_use_batch;
                        if (good.is_use_batch != 1 && checkBatch) {
                            newBatchGood.batch_no = good.batch_no;
                        } else {
                            newBatchGood.batch_no = "";
                        }
                        newBatchGood.num = good.num;
                        detail.position_details.add(newBatchGood);
                    }
                }
            }
        }
        // Headers are ordered by pick sequence before ids are assigned, so custom_id follows pick
        // order, starting at 1 on first load. In orderGoods each header is followed by its sorted
        // details, which share its custom_id.
        Collections.sort(pendingGoods, (o1, o2) -> o1.from_pick_seq.compareTo(o2.from_pick_seq));
        for (Goods pendingGood : pendingGoods) {
            pendingGood.custom_id = ++customIdCounter;
            orderGoods.add(pendingGood);
            if (pendingGood.position_details != null) {
                sortPositionDetails(pendingGood);
                for (Goods goods1 : pendingGood.position_details) {
                    goods1.custom_id = pendingGood.custom_id;
                    orderGoods.add(goods1);
                }
            }
        }
    }

    /**
     * Records a log entry against the order's adjust_id naming the spec, the original position of
     * good and the new position of tempGood.
     */
    private void logRecommendPosition(Goods tempGood, Goods good) {
        String detail;
        detail = "货品上架功能推荐货位成功, 商家编码：" + tempGood.spec_no
                + ",原货位：" + good.from_position_no
                + ",推荐新货位：" + tempGood.from_position_no;
        networkApi.insertStockoutLog(5, order.adjust_id, 0, 0, detail);
    }

    /**
     * Guard for manual quantity edits; returns true, after refreshing the list and showing the
     * reason, when a failed submission is pending, no position is set, the row was never scanned,
     * it is finished, or it lies on another position. Checks run in that order, so only the first
     * reason is shown.
     */
    private boolean checkCanModify(Goods good) {
        if (selectedGoods.size() != 0) {
            view.refreshList();
            view.showMessage(translateText("有提交失败的货品，请点击提交"));
            return true;
        }
        if (StringUtil.isEmpty(currentPosition)) {
            view.refreshList();
            view.showMessage(translateText("请扫描货位"));
            return true;
        }
        if (!good.scanned) {
            view.refreshList();
            view.showMessage(translateText("请扫描货品"));
            return true;
        }
        if (good.check_finshed == 1) {
            view.refreshList();
            view.showMessage(translateText("不能修改数量"));
            return true;
        }
        if (!good.from_position_no.equalsIgnoreCase(currentPosition)) {
            view.refreshList();
            view.showMessage(translateText("不是当前货位的货品"));
            return true;
        }
        return false;
    }

    /**
     * Asks the server for other positions holding the top row's spec and defect. A single result
     * is relocated to at once through showGoods; several are handed to the view. Relies on
     * orderGoods.get(0) being the header in progress.
     */
    private void fetchSpecPositions() {
        view.showLoading3();
        RequestPromise request = networkApi.queryShortageRecommendPosition(warehouse.getwarehouseId(), owner.getownerId(),
                order.adjust_id, orderGoods.get(0).spec_id, orderGoods.get(0).from_position_id, "0", orderGoods.get(0).defect);
        request.addFailCallback((FailCallback<Response>) (result) -> {
            view.hideLoading2();
            view.showMessage(result.message);
        });
        request.addDoneCallback((DoneCallback<List<Goods>>) goods -> {
            view.hideLoading2();
            if (goods.size() == 1) {
                showGoods(goods.get(0));
            } else {
                view.showStockDetail(goods);
            }
        });
    }

    /**
     * Rebuilds orderGoods after a relocation: pending headers, then tail headers, then finished
     * ones, each followed by its details. When pendingGoods is empty the tail moves into it first,
     * so the lower pick sequences are worked next.
     */
    private void rebuildDisplayList() {
        orderGoods.clear();
        if (pendingGoods.size() == 0) {
            pendingGoods.addAll(pendingGoodsTail);
            pendingGoodsTail.clear();
        }
        for (Goods good : pendingGoods) {
            orderGoods.add(good);
            if (good.position_details != null) {
                orderGoods.addAll(good.position_details);
            }
        }
        for (Goods good : pendingGoodsTail) {
            orderGoods.add(good);
            if (good.position_details != null) {
                orderGoods.addAll(good.position_details);
            }
        }
        for (Goods good : finishedGoods) {
            orderGoods.add(good);
            if (good.position_details != null) {
                orderGoods.addAll(good.position_details);
            }
        }
    }

    /**
     * Sends the update and applies the reply. finished is "1" when finished headers plus those
     * being sent equal all headers, e.g. 3 of 5 finished plus 2 selected; a relocation sends "0"
     * instead.
     */
    private void submitDownShelf(String positionTasks, String boxTasks, Goods tempGood) {
        int finishCount = 0;
        int total = 0;
        for (Goods good : orderGoods) {
            if (good.check_finshed == 1 && !StringUtil.isEmpty(good.spec_no)) {
                finishCount++;
            }
            if (!StringUtil.isEmpty(good.spec_no)) {
                total++;
            }
        }
        String finished = finishCount + selectedGoods.size() == total ? "1" : "0";
        String pick_flag = tempGood != null ? "0" : finished;
        String goodUpFlag = goodUp ? "1" : "0";
        RequestPromise<String> request = networkApi.updatePositionAdjustDownNum(order.adjust_id, warehouse.getwarehouseId(),
                owner.getownerId(), positionTasks, boxTasks, updateKey, pick_flag, goodUpFlag);
        // Any code but 7777 drops the key and the selection so the next submit starts over; 7777
        // keeps both for resubmission. Codes 16 and 20 also show a dialog or refresh the list.
        request.addFailCallback(response -> {
            view.hideLoading2();
            view.showMessage(response.message);
            if (response.code != 7777) {
                updateKey = "";
                selectedGoods.clear();
            }
            if (response.code == 16) {
                view.showTipDialog(response.message);
            }
            if (response.code == 20) {
                view.refreshList();
            }
        });
        request.addDoneCallback(s -> {
            view.hideLoading2();
            // Read before rows are moved, so it is the row on top when the request was sent; the
            // relocation log uses it as the original position.
            Goods firstGood = orderGoods.get(0);
            // Each sent header and its details are marked finished, moved from whichever pending
            // list held the header to finishedGoods, and placed at the end of orderGoods.
            for (Goods g : selectedGoods) {
                g.check_finshed = 1;
                if (pendingGoods.contains(g)) {
                    pendingGoods.remove(g);
                } else {
                    pendingGoodsTail.remove(g);
                }
                finishedGoods.add(g);
                orderGoods.remove(g);
                orderGoods.add(g);
                if (g.position_details != null) {
                    for (Goods position_detail : g.position_details) {
                        position_detail.check_finshed = 1;
                        orderGoods.remove(position_detail);
                        orderGoods.add(position_detail);
                    }
                }
            }
            // Must run before selectedGoods is cleared below, because addPendingGoods reads
            // selectedGoods.get(0).
            if (tempGood != null) {
                //加入推荐货位的货品
                addPendingGoods(tempGood, firstGood);
                rebuildDisplayList();
            }

            // Cleared on success so the next submission gets a new key.
            updateKey = "";
            selectedGoods.clear();
            boolean hasUnfinished = false;
            // Any unfinished header means work remains; otherwise the order is done and the reply
            // becomes the new order for shelving.
            for (Goods good : orderGoods) {
                if (good.check_finshed == 1 || StringUtil.isEmpty(good.spec_no)) {
                    continue;
                }
                hasUnfinished = true;
                break;
            }
            if (!hasUnfinished) {
                //下架完成
                view.hideLoading2();
                view.showMessage(translateText("货品全部下架成功"));
                sendAdjustTypeCode();
                navigateToResult(s);
                return;
            }
            view.setInputText(0, "");
            view.showMessage(translateText("下架成功"));
            view.refreshList();
            refreshTotals();
            view.showListPosition(0);
        });
    }

    /**
     * Manual quantity edit for the row at pos, header or detail; the header is found by custom_id.
     * An empty entry resets the row to 0 and subtracts its old amount from the header. A number
     * replaces the row's amount after checks against the row's num and the header total, e.g.
     * header num 10 and down_num 6 with this row at 4: typing 5 gives 6-4+5=7 and is accepted,
     * typing 9 gives 11 and is refused.
     */
    @Override
    public void showCount(int pos, String countString) {
        Goods detailGoods = orderGoods.get(pos);
        Goods goods = StreamSupport.stream(orderGoods).filter(t ->
                detailGoods.custom_id == t.custom_id && !StringUtil.isEmpty(t.spec_no))
                .findFirst()
                .orElse(null);
        if (StringUtil.isEmpty(countString)) {
            if (detailGoods.box_list != null && scanBoxOnlyAddNum) {
                view.refreshList();
                view.showMessage(translateText("扫描箱码或托盘码后只能扫描增加数量"));
                return;
            }
            if (checkCanModify(goods)) {
                return;
            }
            goods.down_num = goods.down_num - detailGoods.down_num;
            detailGoods.down_num = 0;
            refreshTotals();
        } else {
            double count;
            try {
                count = Double.parseDouble(countString);
                // No change, so nothing to check or submit.
                if (count == detailGoods.down_num) {
                    return;
                }
                if (detailGoods.box_list != null && scanBoxOnlyAddNum) {
                    view.refreshList();
                    view.showMessage(translateText("扫描箱码或托盘码后只能扫描增加数量"));
                    return;
                }
                if (checkCanModify(goods)) {
                    return;
                }
                if (goods.num_type != 0 && count > detailGoods.num) {
                    view.showMessage(translateText("不能大于下架量"));
                    view.refreshList();
                    return;
                }
                if (goods.num_type != 0 && goods.down_num - detailGoods.down_num + count > goods.num) {
                    view.showMessage(translateText(goods.num_type == 1 ? "不能大于最大量" : "不能大于指定量"));
                    view.refreshList();
                    return;
                }
                double headerNum = goods.down_num - detailGoods.down_num + count;
                detailGoods.down_num = count;
                goods.down_num = headerNum;
                refreshTotals();
                // Reaching the header's target within about 1e-5 submits it at once.
                if (goods.num_type != 0 && Math.abs(goods.num - goods.down_num) < 9.999999747378752E-6) {
                    selectedGoods.clear();
                    selectedGoods.add(goods);
                    submitAdjust();
                }
            } catch (Exception e) {
                view.refreshList();
                view.showMessage(translateText("输入错误"));
            }
        }
    }

    /**
     * Tab handler: 5 closes the page, 6 looks up other positions for relocation, 7 skips the top
     * row.
     */
    @Override
    public void onTabSelected(int index) {
        switch (index) {
            case 5:
                view.endSelf("first");
                break;
            case 6:
                if (selectedGoods.size() != 0) {
                    view.refreshList();
                    view.showMessage(translateText("有提交失败的货品，请点击提交"));
                    return;
                }
                fetchSpecPositions();
                break;
            case 7:
                // Skipping marks the top header and its details finished with zero taken down and
                // moves them to the end. If no unfinished header is left, an empty update is sent
                // with a new key so the done handler completes the order; otherwise the list just
                // refreshes.
                Goods goodBox = orderGoods.get(0);
                goodBox.check_finshed = 1;
                goodBox.down_num = 0;
                orderGoods.remove(goodBox);
                orderGoods.add(goodBox);
                if (goodBox.position_details != null) {
                    goodBox.down_num = 0;
                    for (Goods position_detail : goodBox.position_details) {
                        position_detail.down_num = 0;
                        position_detail.check_finshed = 1;
                        orderGoods.remove(position_detail);
                        orderGoods.add(position_detail);
                    }
                }
                int finishCount = 0;
                int total = 0;
                for (Goods good : orderGoods) {
                    if (good.check_finshed == 1 && !StringUtil.isEmpty(good.spec_no)) {
                        finishCount++;
                    }
                    if (!StringUtil.isEmpty(good.spec_no)) {
                        total++;
                    }
                }
                if (finishCount == total) {
                    view.showLoadingView(false);
                    updateKey = generateUniqueNo("position_adjust_update_down_num");
                    submitDownShelf("[]", "[]", null);
                } else {
                    view.setInputText(0, "");
                    refreshTotals();
                    view.refreshList();
                    view.showListPosition(0);
                }
                break;
        }
    }

    /**
     * Handles a decoded goods scan. In position-pick mode the spec must be among matchedGoods. Box
     * (type 1) and pallet (type 3) codes already in scannedCodes are refused unless scanMoreBox;
     * the quantity is good.goods_num, and only types 1, 3 and 5 pass their code on.
     */
    @Override
    public void onGoodsSelected(Goods good, int scanType, String barCode) {
        if (scanPosPick) {
            Goods tempGood = StreamSupport.stream(matchedGoods).filter(goods ->
                    !StringUtil.isEmpty(goods.spec_no) && goods.spec_id.equals(good.spec_id))
                    .findFirst()
                    .orElse(null);
            if (tempGood == null) {
                view.showMessage(translateText("没有找到该条码所对应的货品"));
                return;
            }
        }
        if (scanType == 1 || scanType == 3) {
            Integer tempValue = scannedCodes.get(barCode);
            if (!scanMoreBox && tempValue != null) {
                String typeText = translate(scanType == 1 ? "箱码" : "托盘码");
                String action = translateWithLeadingSpace("已扫描，不能再扫描");
                view.showMessage(typeText + action);
                return;
            }
        }
        double num = good.goods_num;
        String currentBarcode = (scanType == 1 || scanType == 3 || scanType == 5) ? barCode : "";
        scanGoodsDown(good,num,currentBarcode);
    }

    /**
     * Quantity edit for the top row as one plain row: empty resets it to 0, a number replaces
     * down_num after the guards, limited rows may not exceed num, and exactly reaching num submits
     * it. Unlike showCount it adjusts no header.
     */
    @Override
    public void showCode(String countString) {
        Goods detailGoods = orderGoods.get(0);
        try {
            if (StringUtil.isEmpty(countString)) {
                if (detailGoods.box_list != null && scanBoxOnlyAddNum) {
                    view.refreshList();
                    view.showMessage(translateText("扫描箱码或托盘码后只能扫描增加数量"));
                    return;
                }
                if (checkCanModify(detailGoods)) {
                    return;
                }
                detailGoods.down_num = 0;
                refreshTotals();
                return;
            }
            double count;
            count = Double.parseDouble(countString);
            if (count == detailGoods.down_num) {
                return;
            }
            if (detailGoods.box_list != null && scanBoxOnlyAddNum) {
                view.refreshList();
                view.showMessage(translateText("扫描箱码或托盘码后只能扫描增加数量"));
                return;
            }
            if (checkCanModify(detailGoods)) {
                return;
            }
            if (detailGoods.num_type != 0 && count > detailGoods.num) {
                view.showMessage(translateText("数量过多"));
                view.refreshList();
                return;
            }
            detailGoods.down_num = count;
            refreshTotals();
            if (detailGoods.num_type != 0 && detailGoods.down_num == detailGoods.num) {
                selectedGoods.clear();
                selectedGoods.add(detailGoods);
                submitAdjust();
            }
        } catch (Exception e) {
            view.showMessage(translateText("输入错误"));
            view.refreshList();
        }
    }

    /**
     * Called with the position input text. While a failed submission is pending, switching to
     * another position is refused and the input restored. Otherwise the text becomes
     * currentPosition without a check against visitedPositions, and clearing it also clears the
     * goods input.
     */
    @Override
    public void showError(String position) {
        if (selectedGoods.size() != 0 &&
                !currentPosition.equalsIgnoreCase(position)) {
            view.showMessage(translateText("有提交失败的货品，请点击提交"));
            view.setInputText(0, currentPosition);
            return;
        }
        currentPosition = position;
        if (StringUtil.isEmpty(position)) {
            view.setInputText(1, "");
        }
    }

    /**
     * Relocates the top row to the chosen position goods. For num_type 2 the new position's
     * available stock must cover the remainder, e.g. num 10 and down_num 4 need 6, so stock 8 with
     * reserve 3 is refused. The top row is submitted with what was taken down, and the copy for
     * the remainder is queued once the server accepts.
     */
    @Override
    public void showGoods(Goods goods) {
        Goods good = orderGoods.get(0);
        if (good.num_type == 2
                && (goods.stock_num - goods.reserve_num) < (good.num - good.down_num)) {
            view.showMessage(translateText("可用量不能小于指定量"));
            return;
        }
        Goods tempGood = copyGoodsForPosition(goods, good);
        selectedGoods.add(good);
        submitAdjustRequest(tempGood);
    }

    /**
     * Entry point: reads the order and flags before loadDetails, which depends on goodUp and
     * checkBatch, then shows the list and totals. Every detail's position becomes scannable, even
     * for details loadDetails skips for a non-zero down_num.
     */
    @Override
    public void restoreInventory(Bundle bundle) {
        order = bundle.getParcelable("order");
        adjustType = bundle.getString("adjust_type");
        scanMoreBox = bundle.getBoolean("scanMoreBox");
        scanPosPick = bundle.getBoolean("scanPosPick");
        checkBatch = bundle.getBoolean("mCheckBatch");
        scanBoxOnlyAddNum = bundle.getBoolean("mScanBoxOnlyAddNum");
        wholeCaseScan = bundle.getBoolean("mWholeCaseScan");
        goodUp = bundle.getBoolean("is_good_up");
        for (Goods goods : order.details) {
            visitedPositions.add(goods.from_position_no.toLowerCase());
        }
        loadDetails(order.details);
        view.setViewVisible(0, scanPosPick);
        view.showGoodsList(orderGoods, this.enabledTypes, owner.is_validity_manange == 1, checkBatch, goodUp);
        view.setViewVisible(1, goodUp);
        refreshTotals();
        hideLoading();
    }

    /**
     * Refreshes the current warehouse and the title flags; the fourth flag follows goodUp.
     */
    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        view.showErrorFlags(new boolean[]{true, false, true, goodUp, false, false},
                settings.getString("Lb", "") + "(" + warehouse.name + ")");
    }

    /**
     * Bottom buttons: 2 submits; 7 asks to confirm skipping the current goods unless a failed
     * submission is pending.
     */
    @Override
    public void showItem(int pos, String text) {
        switch (pos) {
            case 2:
                //提交
                submitSelected();
                break;
            case 7:
                //跳过
                if (selectedGoods.size() != 0) {
                    view.refreshList();
                    view.showMessage(translateText("有提交失败的货品，请点击提交"));
                    return;
                }
                view.popConfirmDialog(7, translateText("是否跳过当前货品"));
                break;
        }
    }

    /**
     * Asks for confirmation before leaving, using dialog code 5.
     */
    @Override
    public void clearList() {
        view.popConfirmDialog(5, translateText("是否退出"));
    }

    /**
     * Main scan input. In normal mode, with no position set the scan must be a known position;
     * afterwards scans are barcodes matched on currentPosition and count as one unit, falling back
     * to submitGoodsByCode when no row matches.
     */
    @Override
    public void showToast(String toast) {
        if (selectedGoods.size() != 0) {
            view.showMessage(translateText("有提交失败的货品，请点击提交"));
            return;
        }
        if (!scanPosPick) {
            if (StringUtil.isEmpty(currentPosition)) {
                //选择货位
                if (visitedPositions.contains(toast.toLowerCase())) {
                    view.showMessage(translateText("货位正确"));
                    currentPosition = toast;
                    view.setInputText(0, toast);
                    view.setInputText(1, "");
                } else {
                    view.showMessage(translateText("货位不正确"));
                }
            } else {
                view.setInputText(1, toast);
                List<Goods> pickGoods = filterGoods(toast, orderGoods);
                if (pickGoods.size() != 0) {
                    scanGoodsDown(pickGoods.get(0), 1, "");
                    return;
                }
                submitGoodsByCode(owner.getownerId(), toast, orderGoods);
            }
        } else {
            // Position-pick mode treats the scan as a position when none is set or at most one
            // goods was matched: no match tells a finished position from an unknown one, a single
            // match is taken down by one unit at once, and several require a barcode scan next.
            if (StringUtil.isEmpty(currentPosition) || matchedGoods.size() <= 1) {
                matchedGoods.clear();
                for (Goods good : orderGoods) {
                    if (!StringUtil.isEmpty(good.spec_no) &&
                            good.from_position_no.equalsIgnoreCase(toast) &&
                            good.check_finshed != 1) {
                        matchedGoods.add(good);
                    }
                }
                if (matchedGoods.size() == 0) {
                    if (visitedPositions.contains(toast.toLowerCase())) {
                        view.showMessage(translateText("货品已完成"));
                    } else {
                        view.showMessage(translateText("货位不正确"));
                    }
                    return;
                }
                view.setInputText(0, toast);
                if (matchedGoods.size() == 1) {
                    scanGoodsDown(matchedGoods.get(0), 1, "");
                } else {
                    view.showMessage(translateText("请右上角输入或扫描条码确定货品"));
                }
            } else {
                // With several matched goods the scan is a barcode looked up among them.
                List<Goods> pickGoods = filterGoods(toast, matchedGoods);
                if (pickGoods.size() == 0) {
                    submitGoodsByCode(owner.getownerId(), toast, matchedGoods);
                    return;
                }
                scanGoodsDown(pickGoods.get(0), 1, "");
            }
        }
    }

    /**
     * Outside position-pick mode only header rows on currentPosition whose non-null barcode equals
     * barCode, ignoring case, qualify; an empty list means no match.
     */
    @Override
    public List<Goods> filterGoodsByBarcode(String barCode, List<Goods> goodsList) {
        if (scanPosPick) {
            return super.filterGoodsByBarcode(barCode, goodsList);
        }
        List<Goods> goods = StreamSupport.stream(goodsList).filter(goods1 ->
                (!StringUtil.isEmpty(goods1.spec_no)
                        && (goods1.barcode != null && goods1.barcode.equalsIgnoreCase(barCode))
                        && goods1.from_position_no.equalsIgnoreCase(currentPosition)))
                .collect(Collectors.toList());
        return goods == null ? new ArrayList<>() : goods;
    }
}
