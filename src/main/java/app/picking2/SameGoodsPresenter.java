/*
 * Drives a picking screen for one pick list, where goods are picked position by position and the
 * first entry of goodsList is always the current item. Scans and typed counts raise its pd_num,
 * and pickedNum and totalNum hold the totals that are shown. When an item's pd_num reaches num,
 * submitDownNum records a DownGood and posts that item's quantity unless the list is already
 * complete; continueSubmit and finishGoodsOrNext then move the item to the tail and announce the
 * next one. Skipping or changing zone asks the server for other positions through
 * submitStockoutOther, inserts them as new entries ordered by pick_seq and records SkipGood rows.
 * Once the head entry is finished or stocked out, submitPickList sends every DownGood, then
 * submitSameGoods updates the pick status with the skips, and clearSelection saves the session to
 * dataRepo.
 */
package app.picking2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.wms.aninterface.view.GoodsEditView;
import com.telvodor.wms.presenter.ReceiveView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.DownGood;
import com.telvodor.wms.base.bean.DownGoodBox;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickReponse;
import com.telvodor.wms.base.bean.PickSetting;
import com.telvodor.wms.base.bean.SkipGood;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.PickScanPresenter;

import java8.util.function.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

public class SameGoodsPresenter extends PickScanPresenter<GoodsEditView> implements ReceiveView {

    /**
     * Total quantity shown to the user. onLoadedLocal sums num over every entry, while
     * onLoadedFromServer counts only entries with addgoods_type 0.
     */
    private double totalNum = 0;
    /**
     * Running sum of the pd_num of all entries. Every change to a pd_num in this class is mirrored
     * here, and refreshTotals displays it.
     */
    private double pickedNum = 0;
    /**
     * Location code confirmed by scan in mode 4 before goods scans are accepted. Empty means not
     * yet confirmed. It is cleared whenever an item is finished and is saved into PickSetting.
     */
    private String position = "";
    /**
     * Set once the head entry is finished or stocked out. From then on scans, zone changes,
     * quantity edits and delays are refused; tab 17 clears it again.
     */
    private boolean finished = false;
    /**
     * Lets only the first onSaveState call load the task from dataRepo; later calls just redraw
     * what is already in memory.
     */
    private boolean firstLoad = true;
    /**
     * True after the pick-status update has succeeded. Menu 0 then only clears the record, and
     * remarks are refused. The value is persisted in PickSetting.
     */
    private boolean submitted = false;
    /**
     * One-shot flag for the print prompt. submitSameGoods or setReceiveCount clears it after
     * prompting once, so the next attempt goes ahead. The value is persisted.
     */
    private boolean promptPrint = true;
    /**
     * Read from the "lms" setting on the first load and passed to every showGoods call.
     */
    private boolean lmsMode = false;

    public SameGoodsPresenter(GoodsEditView view) {
        super(view);
    }

    /**
     * Adds num units to the head entry. A scan that would take pd_num past num is refused without
     * changing any count. Example: num 5, pd_num 4; a scan of 2 gives 6 > 5 and is rejected, while
     * a scan of 1 makes pd_num 5 and triggers submission.
     */
    private void addPickNum(double num) {
        // Button 5 is hidden as soon as the first unit is counted, while nothing is picked or
        // skipped yet; the same check appears in every method that changes quantities.
        if (pickedNum == 0 && skipGoods.size() == 0) {
            view.setButtonVisible(5, false);
        }

        Goods goods = goodsList.get(0);
        if (goods.pd_num + num > goods.num) {
            view.showMessage(translateText("数量过多"));
            return;
        } else {
            view.showMessage(NumberFormatUtil.formatInteger(num) + (baseUnit ? goods.getbaseunit() : translateText("个")));
            goods.pd_num += num;
            pickedNum += num;

            // Exact equality: only reaching num exactly submits the item; any partial count just
            // refreshes the list and totals.
            if (goods.pd_num == goods.num) {
                submitDownNum(goods, !wholeCaseScan, false, "");
            } else {
                view.refreshList();
                refreshTotals();
            }
        }
    }

    /**
     * Postpones the head item. It is put back just before the first finished entry, so it stays at
     * the end of the pending items, and the ishave marker moves to the new head. Example: [A, B, C
     * finished] becomes [B, A, C].
     */
    private void moveHeadGoodsToEnd() {
        Goods oldGoods = goodsList.get(0);
        goodsList.remove(oldGoods);

        int index = -1;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).check_finshed == 1) {
                index = i;
                break;
            }
        }
        oldGoods.ishave = 0;
        goodsList.get(0).ishave = 1;
        if (index != -1) {
            goodsList.add(index, oldGoods);
        } else {
            goodsList.add(oldGoods);
        }
        view.refreshList();
    }

    /**
     * Builds the stockout parameters for the skip query. It collects the picklist_seq values of
     * goods, then walks every entry with the same spec_id and turns each box whose seq is in that
     * set into {num, position_id, stockout_id}. Boxes sharing a position and a stockout are
     * merged: spec_num 2 and 3 at the same pair give one map with num 5.
     */
    private List<Map> buildStockoutMaps(Goods goods) {
        List<Map> outs = new ArrayList<>();
        Set<Integer> seqSet = new HashSet<>();
        for (int j = 0; j < goods.picklist_seq_list.size(); j++) {
            seqSet.add(goods.picklist_seq_list.get(j).picklist_seq);
        }
        for (int i = 0; i < goodsList.size(); i++) {
            Goods g = goodsList.get(i);
            if (g.spec_id.equals(goods.spec_id)) {
                for (int j = 0; j < g.picklist_seq_list.size(); j++) {
                    PickListBox box = g.picklist_seq_list.get(j);
                    if (seqSet.contains(box.picklist_seq)) {
                        Map map = new HashMap();
                        map.put("num", formatNumber(box.spec_num));
                        map.put("position_id", g.position_id);
                        map.put("stockout_id", box.stockout_id);
                        // Linear search in outs for a map with the same position_id and
                        // stockout_id.
                        Map existing = StreamSupport.stream(outs).filter((Predicate<Map>) m -> m.get("position_id").equals(g.position_id) && m.get("stockout_id").equals(box.stockout_id)).findFirst().orElse(null);
                        if (existing == null) {
                            outs.add(map);
                        } else {
                            // The stored num may come back from formatNumber as Integer, Double or
                            // another type, so it is turned back into a double before adding.
                            double num = existing.get("num") instanceof Integer ? (Integer) existing.get("num") : existing.get("num") instanceof Double ? (double) existing.get("num") : Double.parseDouble(String.valueOf(existing.get("num")));
                            existing.put("num", formatNumber(num + box.spec_num));
                        }
                    }
                }
            }
        }
        return outs;
    }

    /**
     * Places a new entry whose pick_seq is later than the current item's. One pass records pos,
     * the start of the finished or stocked-out block; the first pending type-2 entry when sortType
     * is set; and index, the first pending entry it belongs before. With sortType (ascending
     * order) that is the first pending entry with a larger pick_seq, and the new entry is tagged
     * type 1. Without sortType it is the first pending type-2 entry with a smaller pick_seq,
     * tagged type 2.
     */
    private void insertGoodsForward(Goods parent, Goods goods) {
        int index = -1;
        int pos = -1;
        int secondLoplIndex = -1;
        for (int i = 0; i < goodsList.size(); i++) {
            if ((goodsList.get(i).check_finshed == 1 || goodsList.get(i).sign_stockout) && pos == -1) {
                pos = i;
            }
            if (sortType && goodsList.get(i).addgoods_type == 2 && secondLoplIndex == -1 && goodsList.get(i).check_finshed != 1 && !goodsList.get(i).sign_stockout) {
                secondLoplIndex = i;
            }
            // && binds tighter than ||, so each alternative carries its own pending checks.
            if (sortType && goodsList.get(i).pick_seq.compareTo(goods.pick_seq) > 0 && goodsList.get(i).check_finshed != 1 && !goodsList.get(i).sign_stockout ||
                    !sortType && goodsList.get(i).addgoods_type == 2 && goodsList.get(i).pick_seq.compareTo(goods.pick_seq) < 0 && goodsList.get(i).check_finshed != 1 && !goodsList.get(i).sign_stockout) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            if (sortType) {
                goods.addgoods_type = 1;
            } else {
                goods.addgoods_type = 2;
            }
            goodsList.add(index, goods);
        } else {
            // No slot was found. If a pending type-2 entry exists and the parent is not type 2,
            // the new entry goes before it as type 1. Otherwise it goes at the start of the
            // finished block.
            if (secondLoplIndex != -1 && parent.addgoods_type != 2) {
                goods.addgoods_type = 1;
                goodsList.add(secondLoplIndex, goods);
            } else {
                if (sortType) {
                    goods.addgoods_type = 1;
                } else {
                    goods.addgoods_type = 2;
                }
                goodsList.add(pos, goods);
            }
        }
    }

    /**
     * Mirror of insertGoodsForward for a pick_seq that is not later than the current item's.
     * Ascending: insert before the first pending type-2 entry with a larger pick_seq, tagged 2.
     * Descending: insert before the first pending entry with a smaller pick_seq, tagged 1. The
     * loop breaks before lastLoopIndex is checked, so it only reflects entries ahead of the match.
     */
    private void insertGoodsBackward(Goods parent, Goods goods) {
        int index = -1;
        int pos = -1;
        int lastLoopIndex = -1;
        for (int i = 0; i < goodsList.size(); i++) {
            if ((goodsList.get(i).check_finshed == 1 || goodsList.get(i).sign_stockout) && pos == -1) {
                pos = i;
            }

            if (sortType && goodsList.get(i).addgoods_type == 2 && goodsList.get(i).pick_seq.compareTo(goods.pick_seq) > 0 && goodsList.get(i).check_finshed != 1 && !goodsList.get(i).sign_stockout ||
                    !sortType && goodsList.get(i).pick_seq.compareTo(goods.pick_seq) < 0 && goodsList.get(i).check_finshed != 1 && !goodsList.get(i).sign_stockout) {
                index = i;
                break;
            }
            if (!sortType && goodsList.get(i).addgoods_type == 2 && lastLoopIndex == -1 && goodsList.get(i).check_finshed != 1 && !goodsList.get(i).sign_stockout) {
                lastLoopIndex = i;
            }
        }
        if (index != -1) {
            if (sortType) {
                goods.addgoods_type = 2;
            } else {
                goods.addgoods_type = 1;
            }
            goodsList.add(index, goods);
        } else {
            if (lastLoopIndex != -1 && parent.addgoods_type != 2) {
                goods.addgoods_type = 1;
                goodsList.add(lastLoopIndex, goods);
            } else {
                if (sortType) {
                    goods.addgoods_type = 2;
                } else {
                    goods.addgoods_type = 1;
                }
                goodsList.add(pos, goods);
            }
        }
    }

    /**
     * Records skips once the skip query is answered. With an empty barcode (a plain skip), the
     * skips come from the returned positions with type 0, or from the item's boxes when there is
     * no list. finishGoodsOrNext then runs with fromBack true, because changeZone has already
     * moved the item to the tail.
     */
    private void handleSameGoodsResult(Goods goods, String sourceBarcode, List<ConnectPosition> newList) {
        if (pickedNum == 0 && skipGoods.size() == 0) {
            view.setButtonVisible(5, false);
        }

        if (StringUtil.isEmpty(sourceBarcode)) {
            if (newList != null) {
                addSkipGoodsFromPositions(goods, newList, 0);
            } else {
                addSkipGoodsFromBoxes(goods);
            }
            finishGoodsOrNext(goods, true);
        } else {
            // This branch is reached only from the query's success callback, so newList is the
            // returned position list. The skips are tagged type 1 and the picked quantity is
            // submitted.
            addSkipGoodsFromPositions(goods, newList, 1);
            submitDownNum(goods, !wholeCaseScan, true, sourceBarcode);
        }
    }

    /**
     * Sends an error report carrying the picklist number and the server message.
     */
    private void logSameGoodsError(Response response) {
        networkApi.reportErrorInfo("SameGoodsPresenter\npicklist_no:" + pickList.picklist_no + "\n" + response.message);
    }

    /**
     * Walks the boxes in ascending picklist_seq, letting pd_num absorb whole boxes first, then
     * adds a status-1, type-0 SkipGood for each remaining box. Trace with pd_num 3 and boxes 2, 4,
     * 5: the first box leaves diff 1 and is passed over; the second gives diff -3, turned into 3,
     * and records 4-3=1; diff is then reset to 0, so the third records its full 5.
     */
    private void addSkipGoodsFromBoxes(Goods goods) {
        double diff = goods.pd_num;
        // Sorting reorders the item's own box list in place.
        Collections.sort(goods.picklist_seq_list, (p1, p2) -> p1.picklist_seq - p2.picklist_seq);
        for (int i = 0; i < goods.picklist_seq_list.size(); i++) {
            if (diff > 0) {
                diff -= goods.picklist_seq_list.get(i).spec_num;
                if (diff >= 0) {
                    continue;
                }
            }
            if (diff < 0) {
                diff = -diff;
            }

            PickListBox p1 = goods.picklist_seq_list.get(i);
            SkipGood skipGood = new SkipGood();
            skipGood.num = formatNumber(p1.spec_num - diff);
            skipGood.spec_id = goods.spec_id;
            skipGood.position_id = goods.position_id;
            skipGood.status = 1;
            skipGood.type = 0;
            skipGood.owner_id = goods.owner_id;
            skipGood.stockout_id = p1.stockout_id;
            skipGoods.add(skipGood);
            if (diff > 0) {
                diff = 0;
            }

        }
    }

    /**
     * Adds one status-0 SkipGood per returned position, with type taken from the parameter (0 for
     * a plain skip, 1 when a barcode was given) and num from the position.
     */
    private void addSkipGoodsFromPositions(Goods goods, List<ConnectPosition> newList, int
            status) {
        for (ConnectPosition position : newList) {
            SkipGood skipGood = new SkipGood();
            skipGood.stockout_id = position.stockout_id;
            skipGood.spec_id = goods.spec_id;
            skipGood.position_id = goods.position_id;
            skipGood.status = 0;
            skipGood.type = status;
            skipGood.owner_id = goods.owner_id;
            skipGood.num = formatNumber(position.num);
            skipGoods.add(skipGood);
        }
    }

    /**
     * Completes the head item in one step. Example: num 6 with pd_num 2 adds 4 to pickedNum, sets
     * pd_num to 6 and submits.
     */
    private void pickOneUnit() {
        if (pickedNum == 0 && skipGoods.size() == 0) {
            view.setButtonVisible(5, false);
        }

        Goods goods = goodsList.get(0);
        pickedNum += goods.num - goods.pd_num;
        goods.pd_num = goods.num;
        view.showMessage(NumberFormatUtil.formatInteger(goods.num) + (baseUnit ? goods.getbaseunit() :
                translateText("个")));
        submitDownNum(goods, !wholeCaseScan, false, "");
    }

    /**
     * Shows button 5 only when "Lan" is on and either nothing has been picked or skipped or the
     * list is finished. Buttons 1 and 2 follow the mode checks, 3 follows finished and 4 follows
     * "Lam". In mode 4 the saved position is restored into input 1.
     */
    private void refreshButtons() {
        boolean canSubmit = settings.getBoolean("Lan", false) && ((pickedNum == 0 && skipGoods.size() == 0) || finished);
        view.setButtonVisible(5, canSubmit);
        view.setButtonVisible(4, settings.getBoolean("Lam", false));
        view.setButtonVisible(1, isMode4Enabled());
        view.setButtonVisible(2, !isMode4AndType2());
        if (isMode4Enabled()) {
            view.setInputText(1, position);
        } else {
            view.setInputText(2, "");

        }
        view.setButtonVisible(3, finished);
    }

    /**
     * When fromBack is false, marks goods finished and moves it behind every other entry. It then
     * checks the new head: because finished entries are moved to the tail, a finished or
     * stocked-out head means the whole list is done, so it flags finished and submits the list
     * with submitType 0. Otherwise it announces the next goods or location and marks the head with
     * ishave.
     */
    private void finishGoodsOrNext(Goods goods, boolean fromBack) {

        if (!fromBack) {
            goods.check_finshed = 1;
            goodsList.remove(goods);
            goodsList.add(goods);
            goods.ishave = 0;
            if (isMode4Enabled()) {
                position = "";
                view.setInputText(1, "");
            }
            view.setInputText(2, "");
            view.refreshList();
            refreshTotals();
        }
        if (goodsList.get(0).check_finshed == 1 || goodsList.get(0).sign_stockout) {
            view.showMessage(translateText("拣货完成"));
            finished = true;
            view.setButtonVisible(3, true);
            view.setButtonVisible(5, settings.getBoolean("Lan", false));
            submitPickList(0);
        } else {
            // If the head shares its position_no with the last entry, the message is about the
            // next goods; otherwise it is about the next location, or the position is spoken when
            // soundPos is set.
            if (goodsList.get(0).position_no.equals(goodsList.get(goodsList.size() - 1).position_no)) {
                view.showMessage(translateText("下一货品"));
            } else {
                if (soundPos) {
                    view.showTip(goodsList.get(0).position_no);
                } else {
                    view.showMessage(translateText("下一货位"));
                }
            }
            goodsList.get(0).ishave = 1;
        }
    }

    /**
     * Same tail move as the first half of finishGoodsOrNext, but without looking at the head.
     * changeZone and the skip query use it so the item is already at the tail before new entries
     * are inserted.
     */
    private void markGoodsFinished(Goods goods) {
        goods.ishave = 0;
        goods.check_finshed = 1;
        goodsList.remove(goods);
        goodsList.add(goods);
        if (isMode4Enabled()) {
            position = "";
            view.setInputText(1, "");
        }
        view.setInputText(2, "");
        view.refreshList();
        refreshTotals();
    }

    /**
     * goods is captured before markGoodsFinished moves it, so later steps still act on the same
     * item. An empty barcode means a skip: the item is flagged sign_stockout and sent to the tail.
     * The server is queried when skipTip is on or a barcode is given; otherwise the skips are
     * built directly from the item's boxes.
     */
    private void changeZone(String newBarcode) {
        Goods goods = goodsList.get(0);

        if (StringUtil.isEmpty(newBarcode)) {
            goods.sign_stockout = true;
            markGoodsFinished(goods);
        }

        if (skipTip || !StringUtil.isEmpty(newBarcode)) {
            submitStockoutOther(newBarcode, goods);
        } else {
            handleSameGoodsResult(goods, newBarcode, null);
        }

    }

    /**
     * Final pick-status update. With sameAutoSend, promptPrint and unprinted orders, it only shows
     * a message once and clears promptPrint, so the next call submits. md5 is generated once and
     * reused, so every retry sends the same key. On failure, code 16 turns ';' separators into
     * line breaks in an error dialog; other codes offer confirm dialog 0.
     */
    private void submitSameGoods(int submitType) {
        if (sameAutoSend && promptPrint && hasUnprintedOrders()) {
            view.showLoading3();
            promptPrint = false;
            view.showMessage(translateText("开启相同货品订单拣货完成后自动发货配置, 请先去打印"));
        } else {
            if (StringUtil.isEmpty(md5)) {
                md5 = generateUniqueNo("stock_pick_update_status");
            }
            RequestPromise promise = networkApi.updatePickStatus(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no,
                    "1", "", toJson(skipGoods), "", pickList.remark, md5, "相同货品", 0, 4);
            promise.addFailCallback((FailCallback<Response>) response -> {
                view.showLoading3();
                if (response.code == 16) {
                    String msg = response.message.replace(";", "\n");
                    view.showErrorDialog(msg, submitType);
                } else {
                    view.showMessage(response.message);
                    view.showConfirmCancelDialog(0, translateText("提交失败，请点击结束按钮继续提交"));
                }
            });
            promise.addDoneCallback((DoneCallback<PickReponse>) pickDoneInfo -> {
                view.showLoading3();
                setReceiveCount(submitType);
            });
        }
    }

    /**
     * Builds a DownGood from pd_num and the scanned boxes. The unique hash is generated once and
     * kept in md5logo, and the DownGood is appended to downGoods only on that first call, so an
     * item is never listed twice. When pd_num is 0 nothing is sent and the flow goes straight on
     * to continueSubmit.
     */
    private void submitDownNum(Goods goods, boolean force, boolean fromBack, String sourceBarcode) {
        if (goods.pd_num != 0) {
            DownGood downGood = new DownGood();
            downGood.spec_id = goods.spec_id;
            downGood.position_no = goods.position_no;
            downGood.num = formatNumber(goods.pd_num);
            downGood.owner_id = goods.owner_id;
            fillDownGood(downGood, goods);
            String uniqueHash;
            if (StringUtil.isEmpty(goods.md5logo)) {
                uniqueHash = generateUniqueNo("stockout_update_down_num");
            } else {
                uniqueHash = goods.md5logo;
            }
            downGood.unique_hash = uniqueHash;

            ArrayList<DownGoodBox> boxCodeList = new ArrayList<>();
            ArrayList<Box> boxList = goods.box_list;
            if (boxList != null && boxList.size() != 0) {
                for (Box box : goods.box_list) {
                    DownGoodBox downGoodBox = new DownGoodBox();
                    downGoodBox.box_num = formatNumber(box.scan_num);
                    downGoodBox.boxcode = box.boxcode;
                    boxCodeList.add(downGoodBox);
                }
            }
            downGood.boxcode_array = boxCodeList;
            if (StringUtil.isEmpty(goods.md5logo)) {
                goods.md5logo = uniqueHash;
                downGoods.add(downGood);
            }
            List<DownGood> downGoodList = new ArrayList<>();
            // If the head is already finished or stocked out, the per-item request is skipped,
            // because finishGoodsOrNext will submit the whole downGoods list.
            if (goodsList.get(0).check_finshed == 1 || goodsList.get(0).sign_stockout) {
                finishGoodsOrNext(goods, fromBack);
                return;
            }
            downGoodList.add(downGood);
            // force is true when box-code scanning is off: the flow continues at once without
            // waiting for the request. Otherwise a loading view is shown and the flow continues
            // only from the success callback.
            if (!force) {
                view.showLoadingView(false);
            }
            RequestPromise promise = networkApi.updateStockoutDownNum(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(downGoodList), "1");
            // Failures that arrive after the list is finished are ignored. Code 17 asks for the
            // loose units or box codes to be rescanned, code 13 is logged and shown as error
            // dialog 6, and code 3 is reported; a retry tip is shown only for unforced requests.
            promise.addFailCallback((FailCallback<Response>) response -> {
                if (finished) {
                    return;
                }
                if (response.code == 17) {
                    view.showLoading3();
                    view.showErrorDialog(17, response.message + "," + translateText("需重新扫描该货位上的散件 或 扫描货位上的箱码拣货"), false);
                } else if (response.code == 13) {
                    logError("updateDownNum", response.message);
                    logSameGoodsError(response);
                    view.showErrorDialog(6, response.message, false);
                    view.showLoading3();
                } else {
                    if (response.code == 3) {
                        logSameGoodsError(response);
                    }
                    if (!force) {
                        view.showLoading3();
                        view.showTipDialog(translateText("提交失败，请点击重试，继续提交"));
                    }
                }
            });
            promise.addDoneCallback((DoneCallback<String>) s -> {
                if (!force) {
                    view.showLoading3();
                    continueSubmit(goods, fromBack, sourceBarcode);
                }
            });

            if (force) {
                continueSubmit(goods, fromBack, sourceBarcode);
            }
        } else {
            continueSubmit(goods, fromBack, sourceBarcode);
        }
    }

    @Override
    protected void showNoGoods() {
        view.showMessage(translateText("请扫描当前货品"));
    }

    /**
     * Only skipCase is examined: a value of 1 refuses with a message.
     */
    @Override
    public boolean checkPrintStatus(int skipCase, int skipOrder) {
        if (skipCase == 1) {
            view.showMessage(translateText("分拣单中有订单已打印"));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Saves the session. PickSetting carries the mode-4 position, submitted and promptPrint.
     * sort_id is renumbered 1..n in the current list order so a reload restores that order. The
     * cache row is inserted first because it supplies pickListSeq, which keys every insert after
     * it.
     */
    @Override
    public void clearSelection() {
        clearPickRecord();
        PickSetting pickSetting = new PickSetting();
        saveSettingTo(pickSetting);
        if (isMode4Enabled()) {
            pickSetting.position = position;
        }
        pickSetting.submitOrder = submitted;
        pickSetting.promptPrint = promptPrint;
        int index = 1;
        for (Goods goods : goodsList) {
            goods.sort_id = index;
            index++;
        }
        pickListSeq = dataRepo.insertPickCacheType1(pickList, pickTask.model, pickTask.user, pickTask.custom_num, pickTask.car, toJson(pickSetting), getIdentity());
        dataRepo.insertPickList(pickListSeq, pickList);
        dataRepo.insertGoodInfos(pickListSeq, pickList.goods_list);
        dataRepo.insertOrders(pickListSeq, pickList.order_list);
        dataRepo.insertGoods(pickListSeq, goodsList);
        dataRepo.insertDownGoods(pickListSeq, downGoods);
        dataRepo.insertSkipGoods(pickListSeq, skipGoods);
    }

    // 所有订单都未打印且开启了 Lan 配置时返回 true
    public boolean hasUnprintedOrders() {
        // An order counts as printed whenever logistics_print_status is anything but "0", null
        // included. An empty order list therefore counts as unprinted.
        boolean hasPrintedOrder = false;
        for (int j = 0; j < pickList.order_list.size(); j++) {
            if (!"0".equals(pickList.order_list.get(j).logistics_print_status)) {
                hasPrintedOrder = true;
                break;
            }
        }
        return !hasPrintedOrder && settings.getBoolean("Lan", false);
    }

    /**
     * Handles tab codes: 4 saves and closes the page, 6 clears the record, 9 completes the head, 1
     * skips it, 11 switches zone, 12 edits the quantity, 13 postpones and 17 resets the head.
     */
    @Override
    public void onTabSelected(int tabType) {
        switch (tabType) {
            case 4:
                clearSelection();
                view.finishPage();
                break;
            case 5:
                printDefault(pickList, 5);
                break;
            case 6:
                clearPickRecord();
                view.hideLoading2();
                break;
            case 9:
                pickOneUnit();
                logDebug("menuSureScan");
                break;
            case 1:
                logDebug("skipGoods!!");
                // Skip path: fromBack true with an empty barcode leads through continueSubmit to
                // changeZone("").
                submitDownNum(goodsList.get(0), !wholeCaseScan, true, "");
                break;
            case 11:
                if (wholeCaseScan) {
                    view.showMessage(translateText("开启箱码管理，不能使用此功能"));
                    return;
                }
                if (finished) {
                    view.showMessage(translateText("拣货完成不能切换货区"));
                    return;
                }
                // Passes the other zone type, "2" when the head is in zone type 3 and "3"
                // otherwise; the value is non-empty, so changeZone always queries the server.
                changeZone(goodsList.get(0).zone_type == 3 ? "2" : "3");
                break;
            case 12:
                if (finished) {
                    view.showMessage(translateText("订单已完成，不能修改数量"));
                    return;
                }
                if (wholeCaseScan) {
                    view.showMessage(translateText("开启箱码管理，不能使用此功能"));
                    return;
                }
                if (lastScanOnce && goodsList.get(0).pd_num == 0) {
                    view.showMessage(translateText("开启至少扫一次，请扫描货品"));
                    return;
                }
                view.showReviewDialog(goodsList.get(0).pd_num);
                break;
            case 13:
                moveHeadGoodsToEnd();
                break;
            case 17:
                // Undoes the head's progress: pickedNum loses its pd_num, its pending DownGood is
                // removed by matching unique_hash to md5logo, and its box codes leave recordBoxMap
                // (lower-cased keys) so they can be scanned again.
                pickedNum -= goodsList.get(0).pd_num;
                goodsList.get(0).pd_num = 0;
                goodsList.get(0).adjust_num = 0;
                goodsList.get(0).check_finshed = 0;
                goodsList.get(0).ishave = 1;
                finished = false;
                if (!StringUtil.isEmpty(goodsList.get(0).md5logo)) {
                    DownGood good = StreamSupport.stream(downGoods).filter((Predicate<DownGood>) g -> g.unique_hash.equals(goodsList.get(0).md5logo)).findFirst().orElse(null);
                    downGoods.remove(good);
                    goodsList.get(0).md5logo = "";
                }

                if (goodsList.get(0).box_list != null) {
                    for (Box b : goodsList.get(0).box_list) {
                        recordBoxMap.remove(b.boxcode.toLowerCase());
                    }
                    goodsList.get(0).box_list.clear();
                }
                view.setButtonVisible(3, false);
                view.setButtonVisible(5, false);
                view.refreshList();
                refreshTotals();
                break;
        }
    }

    /**
     * handleBoxScan's result chooses the path: 0 does nothing; 3 adds goods_num to adjust_num and
     * pickedNum; 2 adds pd_num minus adjust_num to pickedNum; any other value counts as a goods
     * scan.
     */
    @Override
    public void onGoodsSelected(Goods originalGoods, int pos, String newBarcode) {
        int type = handleBoxScan(originalGoods, goodsList.get(0));
        if (type != 0) {
            if (type == 3) {
                goodsList.get(0).adjust_num += originalGoods.goods_num;
                pickedNum += originalGoods.goods_num;
                refreshTotals();
                view.refreshList();
            } else if (type == 2) {
                pickedNum += goodsList.get(0).pd_num - goodsList.get(0).adjust_num;
            } else {
                if (scanOnce) {
                    pickOneUnit();
                } else {
                    addPickNum(originalGoods.goods_num);
                }
            }
        }
    }

    /**
     * A barcode equal to the head's, ignoring case, counts one unit or the whole item; any other
     * barcode goes to submitGoods for the head's owner.
     */
    @Override
    protected void onNoMatch(String barcode) {
        if (barcode.equalsIgnoreCase(goodsList.get(0).barcode)) {
            if (scanOnce) {
                pickOneUnit();
            } else {
                addPickNum(1);
            }
        } else {
            submitGoods(goodsList.get(0).getownerId(), barcode, goodsList.get(0));
        }
    }

    /**
     * When showBatchExpire is on, the scan counts only if checkBatchExpire returns false.
     */
    @Override
    protected void onSnGoodsReady(Goods goods, String barcode) {
        if (!showBatchExpire) {
            if (scanOnce) {
                pickOneUnit();
            } else {
                addPickNum(1);
            }
        } else {
            if (!checkBatchExpire(goodsList.get(0), goods)) {
                if (scanOnce) {
                    pickOneUnit();
                } else {
                    addPickNum(1);
                }
            }
        }
    }

    @Override
    public void showReceiveTip(String newPosition) {
        position = newPosition;
    }

    /**
     * Sets the head's pd_num to the typed value instead of adding to it. Example: num 10, pd_num
     * 3, input 7 gives pickedNum -3+7 and only a refresh; input 10 submits the item. Text that
     * does not parse as a number is refused.
     */
    @Override
    public void showReceiveCode(String receivePosition) {
        double newNum = 0;
        try {
            newNum = Double.parseDouble(receivePosition);
        } catch (Exception e) {
            view.showMessage(translateText("输入错误"));
            return;
        }
        if (pickedNum == 0 && skipGoods.size() == 0) {
            view.setButtonVisible(5, false);
        }
        Goods goods = goodsList.get(0);
        if (newNum > goods.num) {
            view.showMessage(translateText("数量过多"));
        } else {
            pickedNum -= goods.pd_num;
            goods.pd_num = newNum;
            pickedNum += newNum;
            if (newNum == goods.num) {
                submitDownNum(goods, !wholeCaseScan, false, "");
            } else {
                view.refreshList();
                refreshTotals();
            }
        }

    }

    /**
     * The first call loads the first type-1 task from dataRepo and sets pickListSeq and pickList
     * before reloadData; later calls redraw from memory.
     */
    @Override
    public void onSaveState(Bundle bundle) {
        if (firstLoad) {
            firstLoad = false;
            lmsMode = settings.getBoolean("lms", false);
            view.showLoadingView(false);
            settingFromServer = bundle.getBoolean("sale_task", false);
            pickTask = dataRepo.queryType1Tasks().get(0);
            pickListSeq = pickTask.id;
            pickList = dataRepo.queryPickList(pickListSeq);
            reloadData();
        } else {
            view.showGoods(goodsList, enabledTypes, pickList.picklist_no, settings.getBoolean("Lde", true), showBatchExpire, lmsMode);
            refreshTotals();
            refreshButtons();
        }
    }

    @Override
    public String noGoodsMessage() {
        return translateText("请扫描当前货品");
    }

    /**
     * Appends a non-empty note to the remark, separated by a space.
     */
    @Override
    public void showReceiveError(String notes) {
        if (StringUtil.isEmpty(notes)) {
            return;
        }
        pickList.remark = !StringUtil.isEmpty(pickList.remark) ? pickList.remark + " " + notes : notes;
    }

    @Override
    public void hideLoading() {
        // Eight option flags for the error view; the title joins the "Lb" setting with the
        // warehouse name.
        boolean[] optionsEnabled = {true, false, true, switchCargoArea, noBarcode, true, delayPick, true};
        view.showErrorFlags(optionsEnabled, settings.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    /**
     * Restores the state saved in PickSetting. pickedNum is rebuilt from every pd_num, but
     * totalNum only from entries with addgoods_type 0; the insert methods tag the entries they add
     * with 1 or 2, so those do not add to the total.
     */
    @Override
    protected void onLoadedFromServer() {
        submitted = pickSetting.submitOrder;
        promptPrint = pickSetting.promptPrint;
        if (isMode4Enabled()) {
            position = pickSetting.position;
        }
        for (Goods goods : goodsList) {
            pickedNum += goods.pd_num;
            if (goods.addgoods_type == 0) {
                totalNum += goods.num;
            }
        }
        // Posted to the main Looper so the view calls run on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            view.showLoading3();
            view.showGoods(goodsList, enabledTypes, pickList.picklist_no, settings.getBoolean("Lde", true), showBatchExpire, lmsMode);
            refreshTotals();
            // The resumed list is already complete: it is flagged finished and the user is offered
            // either printing or submission.
            if (goodsList.get(0).check_finshed == 1 || goodsList.get(0).sign_stockout) {
                view.showMessage(translateText("拣货完成"));
                finished = true;

                boolean hasPrintedOrder = false;
                for (int j = 0; j < pickList.order_list.size(); j++) {
                    if (!"0".equals(pickList.order_list.get(j).logistics_print_status)) {
                        hasPrintedOrder = true;
                        break;
                    }
                }
                if (!hasPrintedOrder && settings.getBoolean("Lan", false)) {
                    view.showConfirmCancelDialog(5, translateText("订单未打印，是否前去打印"));
                } else {
                    view.showConfirmCancelDialog(0, translateText("拣货完成，点击提交"));
                }
            }
            refreshButtons();
            hideLoading();
        });
    }

    /**
     * Sorts by pick_seq, ascending when sortType is set and descending otherwise, marks the head
     * and sums num over all entries into totalNum.
     */
    @Override
    protected void onLoadedLocal() {
        if (sortType) {
            Collections.sort(goodsList, (g1, g2) -> g1.pick_seq.compareTo(g2.pick_seq));
        } else {
            Collections.sort(goodsList, (g1, g2) -> g2.pick_seq.compareTo(g1.pick_seq));
        }

        goodsList.get(0).ishave = 1;
        for (Goods goods : goodsList) {
            totalNum += goods.num;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            view.showLoading3();
            if (soundPos) {
                view.showTip(translateText("开始拣货") + "," + goodsList.get(0).position_no);
            } else if (showAllBasket) {
                view.showMessage(translateText("开始拣货"));
            }
            view.showGoods(goodsList, enabledTypes, pickList.picklist_no, settings.getBoolean("Lde", true), showBatchExpire, lmsMode);
            refreshTotals();
            refreshButtons();
            hideLoading();
        });
    }

    @Override
    public void showGoodsDetail(Goods goods, String barcode) {
        // Submits the head without force, whatever goods and barcode are passed.
        submitDownNum(goodsList.get(0), false, false, "");
    }

    /**
     * Asks the server where the unpicked rest can be taken from. Example: num 10, pd_num 4 sends 6
     * unpicked and 10 total. On failure during a plain skip, the skips are still recorded from the
     * boxes. On success during a zone change, the item is moved to the tail first; the skip path
     * has already done that in changeZone.
     */
    void submitStockoutOther(String newBarcode, Goods goods) {
        view.showLoadingView(false);
        List<Map> stockoutLotParams = buildStockoutMaps(goods);
        double unpicked = goods.num - goods.pd_num;

        RequestPromise promise = networkApi.querySkipTip(pickList.getOrderWarehouseId(), goods.getownerId(), goods.spec_id, goods.position_no, formatNumber(unpicked), formatNumber(goods.num), toJson(stockoutLotParams), newBarcode, pickList.picklist_id, 1, getBatchId(goods), formatBatchDate(goods.expire_date));
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            if(StringUtil.isEmpty(newBarcode)) {
                handleSameGoodsResult(goods, newBarcode, null);
            }
        });
        promise.addDoneCallback((DoneCallback<List<ConnectPosition>>) newPositions -> {
            view.showLoading3();
            postTask("740");
            if (!StringUtil.isEmpty(newBarcode)) {
                markGoodsFinished(goods);
            }

            List<Goods> addGoodsList = new ArrayList<>();
            for (ConnectPosition position : newPositions) {
                // Returned positions are grouped by position_no: the first creates a copy of the
                // item, later ones add their num and a box to that copy.
                Goods g = StreamSupport.stream(addGoodsList).filter((Predicate<Goods>) goods1 -> goods1.position_no.equals(position.position_no)).findFirst().orElse(null);
                if (g == null) {
                    g = goods.copySkipGood();
                    // Post-increment gives each new entry a distinct custom_id and advances the
                    // task's counter.
                    g.custom_id = pickTask.custom_num++;
                    g.num = position.num;
                    g.zone_type = position.zone_type;
                    g.position_no = position.position_no;
                    g.position_id = position.position_id;
                    g.pick_seq = position.pick_seq;
                    g.stock_num = position.stock_num;
                    g.picklist_seq_list = new ArrayList<>();
                    PickListBox box = new PickListBox();
                    box.spec_num = position.num;
                    box.picklist_seq = position.picklist_seq;
                    box.stockout_id = position.stockout_id;
                    g.picklist_seq_list.add(box);
                    addGoodsList.add(g);
                    // 按拣货顺序把新货位插入待拣列表
                    if (g.pick_seq.compareTo(goods.pick_seq) > 0) {
                        insertGoodsForward(goods, g);
                    } else {
                        insertGoodsBackward(goods, g);
                    }
                } else {
                    g.num += position.num;
                    PickListBox box = new PickListBox();
                    box.spec_num = position.num;
                    box.picklist_seq = position.picklist_seq;
                    box.stockout_id = position.stockout_id;
                    g.picklist_seq_list.add(box);
                }
            }
            view.refreshList();
            refreshTotals();
            // Inserts happen before the skips are recorded, so finishGoodsOrNext sees the new
            // pending entries at the head area.
            handleSameGoodsResult(goods, newBarcode, newPositions);
        });
    }

    public void refreshTotals() {
        view.setLocation(NumberFormatUtil.formatInteger(totalNum), NumberFormatUtil.formatInteger(pickedNum));
    }

    /**
     * Handles menu keys. Key 0 clears the record if already submitted; otherwise it submits with
     * submitType 1, which clears the record on success. Key 13 confirms a delay, key 1 confirms a
     * skip and key 10 opens remarks; keys 5 and 9 go to onTabSelected.
     */
    @Override
    public void showItem(int selectedKey, String selectedItem) {
        switch (selectedKey) {
            case 0:
                if (submitted) {
                    clearPickRecord();
                    view.hideLoading2();
                } else {
                    submitPickList(1);
                }
                break;
            case 13:
                if (finished) {
                    view.showMessage(translateText("已拣货完成不能延迟拣货"));
                    return;
                }
                // A finished second entry, or a single entry, means the head is the last pending
                // item, so there is nothing to postpone it behind.
                if ((goodsList.size() > 1 && goodsList.get(1).check_finshed == 1) || goodsList.size() == 1) {
                    view.showMessage(translateText("当前货位为最后一个货位，不能进行延迟拣货"));
                    return;
                }
                if (goodsList.get(0).pd_num != 0) {
                    view.showMessage(translateText("当前货位已经开始拣货，不能进行延迟拣货"));
                    return;
                }
                view.showConfirmCancelDialog(selectedKey, translateText("当前货位是否延迟拣货"));
                break;
            case 1:
                if (finished) {
                    view.showMessage(translateText("拣货完成"));
                    return;
                }
                logError("skipGoods?", goodsList.get(0).spec_no);
                view.showConfirmCancelDialog(1, translateText("是否跳过当前货品完成"));

                break;
            case 10:
                if (submitted) {
                    view.showMessage(translateText("分拣单已提交，不能添加备注"));
                } else {
                    view.showRemarkDialog(pickList.remark);
                }
                break;
            case 5:
                onTabSelected(5);
                break;
            case 9:
                if (finished) {
                    view.showMessage(translateText("货品已拣完不能确认扫描"));
                    return;
                }
                onTabSelected(9);
                break;
        }
    }

    @Override
    public void clearList() {
        view.showConfirmCancelDialog(4, translateText("是否退出"));
    }

    /**
     * Main scan entry. Once finished, it only repeats the print or submit hint. In
     * isMode4AndType2, scanning the head's position_no completes the head. In mode 4, the first
     * scan must confirm the position and later goods scans must match it. Goods barcodes go to the
     * UDI search or to onNoMatch.
     */
    @Override
    public void showToast(String result) {
        if (finished) {
            boolean hasPrinted = false;
            for (int j = 0; j < pickList.order_list.size(); j++) {
                if (!"0".equals(pickList.order_list.get(j).logistics_print_status)) {
                    hasPrinted = true;
                    break;
                }
            }

            if (!hasPrinted && settings.getBoolean("Lan", false)) {
                view.showMessage(translateText("订单未打印，请前去打印"));
            } else {
                view.showMessage(translateText("拣货完成，点击提交"));
            }
            return;
        }

        Goods goods = goodsList.get(0);
        if (isMode4AndType2()) {
            if (!result.equalsIgnoreCase(goods.position_no)) {
                view.showMessage(translateText("货位不正确"));
                return;
            }
            pickOneUnit();
        } else {
            if (isMode4Enabled() && StringUtil.isEmpty(position)) {
                if (result.equalsIgnoreCase(goods.position_no)) {
                    view.showMessage(translateText("货位正确"));
                    this.position = result;
                    view.setInputText(1, result);
                } else {
                    view.showMessage(translateText("货位不正确"));
                }
                return;
            }
            view.setInputText(2, result);

            if (isMode4Enabled() && !goods.position_no.equalsIgnoreCase(position)) {
                view.showMessage(translateText("货位不正确"));
                return;
            }
            if (openIdentifyUDI) {
                // This local list shadows the field and holds only the head item.
                List<Goods> goodsList = new ArrayList<>();
                goodsList.add(goods);
                searchByGoodsList(result, openIdentifyUDIType, goods.getownerId(), goodsList);
            } else {
                onNoMatch(result);
            }
        }

    }

    /**
     * Sends every collected DownGood in one request, then moves on to submitSameGoods on success,
     * and also on code 3 after reporting it. Codes 17 and 13 show dialogs; other failures show the
     * message.
     */
    public void submitPickList(int submitType) {
        view.showLoadingView(false);
        RequestPromise promise = networkApi.updateStockoutDownNum(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(downGoods), "1");
        promise.addFailCallback((FailCallback<Response>) response -> {
            if (response.code == 17) {
                view.showLoading3();
                view.showErrorDialog(17, response.message + "," + translateWithLeadingSpace("需重新扫描该货位上的散件 或 扫描货位上的箱码拣货"), false);
            } else if (response.code == 13) {
                view.showLoading3();
                logError("updateDownNum", response.message);
                logSameGoodsError(response);
                view.showErrorDialog(6, response.message, false);
            } else {
                if (response.code == 3) {
                    logSameGoodsError(response);
                    submitSameGoods(submitType);
                } else {
                    view.showLoading3();
                    view.showMessage(response.message);
                }
            }
        });
        promise.addDoneCallback((DoneCallback<String>) s -> submitSameGoods(submitType));
    }

    /**
     * A skip with no barcode goes through changeZone(""); every other case advances through
     * finishGoodsOrNext.
     */
    void continueSubmit(Goods goods, boolean fromBack, String sourceBarcode) {
        if (fromBack && StringUtil.isEmpty(sourceBarcode)) {
            changeZone("");
        } else {
            finishGoodsOrNext(goods, fromBack);
        }
    }

    /**
     * Marks the list submitted. submitType 1, used from menu 0, clears the record and closes.
     * Otherwise the user is prompted once to print unprinted orders, or else told that picking is
     * complete.
     */
    @Override
    public void setReceiveCount(int submitType) {
        postTask("97");
        submitted = true;
        if (submitType == 1) {
            clearPickRecord();
            view.hideLoading2();
        } else {
            if (hasUnprintedOrders() && promptPrint) {
                promptPrint = false;
                view.showConfirmCancelDialog(5, translateText("订单未打印，是否前去打印"));
            } else {
                view.showConfirmCancelDialog(0, translateText("订单已拣完，点击结束按钮完成拣货"));
            }
        }
    }
}
