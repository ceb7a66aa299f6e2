/*
 * Drives a picking screen that steps currentIndex through goodsList, an ordered list of goods
 * entries, as each entry is confirmed, skipped, switched to another zone or postponed. Confirming
 * builds DownGood records for the current entry and posts them through updateStockoutDownNum.
 * Passing the last entry posts the whole accumulated downGoods list, may check print status, then
 * calls updatePickStatus with skipGoods and hands the response to showPackResult. Skipping asks
 * querySkipTip for other stock positions, one owner at a time when entries are merged by spec, and
 * inserts the returned positions as new entries after the current one. Progress lives in inherited
 * fields (goodsList, downGoods, skipGoods, pickList) plus the flags below; clearSelection persists
 * it to dataRepo and onLoadedFromServer restores the index and flags from pickSetting.
 */
package app.picking2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.telvodor.wms.aninterface.view.GoodsScanView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.DownGood;
import com.telvodor.wms.base.bean.DownGoodBox;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickListStates;
import com.telvodor.wms.base.bean.PickReponse;
import com.telvodor.wms.base.bean.PickSetting;
import com.telvodor.wms.base.bean.SkipGood;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.presenter.PackView;

import app.picking.PickScanPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

public class ElectronPickingOrderPresenter extends PickScanPresenter<GoodsScanView> implements PackView {

    /**
     * Index into goodsList of the entry being picked. moveToNextGoods leaves it equal to
     * goodsList.size() once the last entry is passed, which is why several handlers check bounds
     * before calling get.
     */
    private int currentIndex = 0;
    /**
     * onSaveState loads the task from dataRepo only while this is true; later calls just re-render
     * the existing list.
     */
    private boolean firstLoad = true;
    /**
     * Set when moveToNextGoods passes the last entry, or on restore when the current entry is
     * already finished or skipped; tab 17 clears it. It blocks delayed picking and makes late
     * failures of per-entry posts silent.
     */
    private boolean pickFinished = false;
    /**
     * Set by showPackResult and persisted by clearSelection; showItem uses it to decide whether
     * the end button leaves the page or resubmits, and to refuse remark edits.
     */
    private boolean submitted = false;
    /**
     * Cleared the first time a print reminder is shown, so the next finish attempt skips the
     * reminder and goes on to submit.
     */
    private boolean promptPrint = true;
    /**
     * Set when a code-16 submit failure opens page 1; the next onSaveState clears it and finishes
     * through showPackResult(true, null).
     */
    private boolean printPending = false;
    private boolean lmsEnabled = false;
    /**
     * Shortages keyed by picklist_seq, each a list of per-spec quantities, used only to build the
     * shortage popup. Only skips whose position query failed or was not made add to it.
     */
    private HashMap<Integer, List<SkipGood>> skipSeqMap = new HashMap<>();

    public ElectronPickingOrderPresenter(GoodsScanView view) {
        super(view);
    }

    /**
     * Posts the full downGoods list, not just the current entry's records, then moves on to
     * checkPrintAndSubmit. The flag b is passed on to showErrorInfo and to showPackResult as its
     * result.
     */
    private void submitFinishOrder(boolean b) {
        view.showLoadingView(false);
        RequestPromise<String> promise = networkApi.updateStockoutDownNum(pickList.getOrderWarehouseId(),
                pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(downGoods), "1");
        promise.addFailCallback(response -> {
            // Code 17 shows dialog 17 with an extra rescan instruction, code 13 is logged and
            // shown as dialog 5, code 3 is reported and then handled like success, and any other
            // code only shows the message.
            if (response.code == 17) {
                view.showLoading3();
                view.showErrorDialog(17, response.message + "," + translateText("需重新扫描该货位上的散件 或 扫描货位上的箱码拣货"), false);
            } else if (response.code == 13) {
                view.showLoading3();
                logError("updateDownNum", response.message);
                logResponse(response);
                view.showErrorDialog(5, response.message, false);
            } else if (response.code == 3) {
                logResponse(response);
                checkPrintAndSubmit(b);
            } else {
                view.showLoading3();
                view.showMessage(response.message);
            }
        });
        promise.addDoneCallback(result -> {
            checkPrintAndSubmit(b);
        });
    }

    private void checkPrintAndSubmit(boolean b) {

        // The submit hash is generated only when md5 is empty, so every later submit attempt for
        // this pick list reuses the same value.
        if (StringUtil.isEmpty(md5))
            md5 = generateUniqueNo("stock_pick_update_status");

        // With auto-examine, promptPrint and setting "Lan" all on, the first pass stops at a print
        // reminder and clears promptPrint; the next pass goes on to submit.
        if (autoExamine && promptPrint && settings.getBoolean("Lan", false)) {
            view.showLoading3();
            promptPrint = false;
            view.showMessage(translateWithTrailingSpace("已开启自动验货") + translateText("完成请前去打印"));
        } else {
            // When set, the server's print status is checked first and can stop the submit with a
            // reminder.
            if (moreGoodsFinishBeforePrint) {
                checkPickStatesThenSubmit(b);
            } else {
                submitPickList(b);
            }
        }
    }

    /**
     * With auto true the method moves on at once and only codes 17 and 13 surface; with auto false
     * it shows a loading view and advances only once the server accepts the post, offering a retry
     * tip on other failures.
     */
    private void submitPickedGoods(boolean auto) {

        // Building appends any new DownGood to the shared downGoods field, so the records exist
        // even when this method returns before posting them.
        List<DownGood> downGoods = buildDownGoods();

        // On the last entry no per-entry post is made: moveToNextGoods reaches the end and
        // submitFinishOrder sends the whole downGoods list, which already holds this entry's
        // records.
        if (currentIndex == goodsList.size() - 1) {
            moveToNextGoods();
            return;
        }

        if (!auto) view.showLoadingView(false);
        RequestPromise<String> promise = networkApi.updateStockoutDownNum(pickList.getOrderWarehouseId(),
                pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(downGoods), "1");
        promise.addFailCallback(response -> {
            // Once picking is finished, failures of earlier posts are dropped because the finish
            // request carries every record in downGoods.
            if (pickFinished) return;
            if (response.code == 17) {
                view.showLoading3();
                view.showErrorDialog(17, response.message + "," + translateText("需重新扫描该货位上的散件 或 扫描货位上的箱码拣货"), false);
            } else if (response.code == 13) {
                logError("updateDownNum", response.message);
                logResponse(response);
                view.showErrorDialog(5, response.message, false);
                view.showLoading3();
            } else {
                if (response.code == 3) logResponse(response);
                if (!auto) {
                    view.showLoading3();
                    view.showTipDialog(translateText("提交失败，请点击重试，继续提交"));
                }
            }
        });
        promise.addDoneCallback(result -> {
            if (!auto) {
                view.showLoading3();
                moveToNextGoods();
            }
        });

        // In auto mode the index advances without waiting for the reply; the done callback then
        // does nothing.
        if (auto) moveToNextGoods();

    }

    /**
     * Sends the skip records, the remark and the reused md5 hash as the final status update for
     * the pick list.
     */
    private void submitPickList(boolean b) {
        RequestPromise<PickReponse> promise = networkApi.updatePickStatus(
                pickList.getOrderWarehouseId(), pickList.getownerId(),
                pickList.picklist_no, "0", "", toJson(skipGoods),
                "", pickList.remark, md5, "电子分拣单",
                pickList.examine_work_group_id, 0);
        promise.addFailCallback(response -> {
            view.showLoading3();
            // For code 16 with "2" absent from mustScanWarnOrder, the message is shown with
            // semicolons turned into line breaks; otherwise the response data is parsed as an
            // order list and page 1 opens while printPending is set.
            if (response.code == 16) {
                if (!mustScanWarnOrder.contains("2")) {
                    String message = response.message.replace(";", "\n");
                    view.showErrorInfo(message, b);
                } else {
                    printPending = true;
                    List<PickListOrder> orderList = parseArray(toJson(response.data), PickListOrder.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("order_list", (ArrayList<? extends Parcelable>) orderList);
                    view.openPage(1, bundle);
                }
            } else {
                view.showMessage(response.message);
                // Any other failure offers confirm dialog 0 so the user can retry the submit
                // through the end button.
                view.showConfirmCancelDialog(0, translateText("提交失败，请点击结束按钮继续提交"));
            }
        });
        promise.addDoneCallback(pickReponse -> {
            view.showLoading3();
            showPackResult(b, pickReponse);
        });
    }


    // Merges the returned positions into goods entries and inserts new ones after the current index in pick order
    private void addPositionGoods(List<ConnectPosition> stockPositions, Goods good) {

        // Collects the entries created in this call, so several returned rows for the same
        // position_no fold into one entry instead of separate ones.
        List<Goods> addedGoods = new ArrayList<>();

        for (ConnectPosition info : stockPositions) {

            Goods ag = StreamSupport.stream(addedGoods)
                    .filter(g -> g.position_no.equals(info.position_no))
                    .findFirst().orElse(null);
            if (ag == null) {
                // A new entry copies the skipped goods, takes a fresh custom_id from
                // pickTask.custom_num (post-incremented, so the counter moves on each time) and
                // takes quantity and location from the row.
                ag = good.copySkipGood();
                ag.custom_id = pickTask.custom_num++;
                ag.num = info.num;
                ag.zone_type = info.zone_type;
                ag.position_no = info.position_no;
                ag.position_id = info.position_id;
                ag.stock_num = info.stock_num;
                ag.pick_seq = info.pick_seq;
                ag.picklist_seq_list = new ArrayList<>();

                // Each returned row becomes one PickListBox, so the entry keeps a per-picklist_seq
                // breakdown whose spec_num values add up to num.
                PickListBox box = new PickListBox();
                box.spec_num = info.num;
                box.picklist_seq = info.picklist_seq;
                box.stockout_id = info.stockout_id;
                box.spec_id = info.spec_id;
                box.owner_id = info.owner_id;
                ag.picklist_seq_list.add(box);

                addedGoods.add(ag);

                // pick_seq values are compared as strings. This branch handles a position that
                // sorts after the skipped entry; the else-branch handles one that sorts at or
                // before it.
                if (ag.pick_seq.compareTo(good.pick_seq) > 0) {
                    // gi is the insertion index and hi the first addgoods_type 2 entry found. The
                    // scan starts at currentIndex + 1, which is at least 1, so 0 can mean "not
                    // found" for both.
                    int gi = 0, hi = 0;
                    for (int i = currentIndex + 1; i < goodsList.size(); ++i) {
                        // With sortType, the new entry goes before the first later entry whose
                        // pick_seq is greater. Example: currentIndex 2 and entries 3 to 5 holding
                        // "A03", "A07", "A09": a new "A05" gets gi = 4 and lands before "A07".
                        if (sortType) {
                            if (goodsList.get(i).addgoods_type == 2 && hi == 0)
                                hi = i;
                            if (goodsList.get(i).pick_seq.compareTo(ag.pick_seq) > 0) {
                                gi = i;
                                break;
                            }
                        } else {
                            // Without sortType, only addgoods_type 2 entries with a smaller
                            // pick_seq are insertion points.
                            if (goodsList.get(i).addgoods_type == 2 &&
                                    (goodsList.get(i).pick_seq.compareTo(ag.pick_seq) < 0)) {
                                gi = i;
                                break;
                            }
                        }
                    }

                    // In this branch a placed entry gets type 1 under sortType and type 2
                    // otherwise; the else-branch below assigns the opposite types.
                    if (gi != 0) {
                        if (sortType) {
                            ag.addgoods_type = 1;
                        } else {
                            ag.addgoods_type = 2;
                        }
                        goodsList.add(gi, ag);
                    } else if (hi != 0 && good.addgoods_type != 2) {
                        ag.addgoods_type = 1;
                        goodsList.add(hi, ag);
                    } else {
                        if (sortType) {
                            ag.addgoods_type = 1;
                        } else {
                            ag.addgoods_type = 2;
                        }
                        // With no usable position, the new entry is appended after everything
                        // else.
                        goodsList.add(ag);
                    }
                } else {
                    int gi = 0, hi = 0;
                    for (int i = currentIndex + 1; i < goodsList.size(); ++i) {
                        if (sortType) {
                            // Under sortType only addgoods_type 2 entries with a greater pick_seq
                            // qualify here; without it, the first entry with a smaller pick_seq
                            // qualifies, and the first type 2 entry is noted.
                            if (goodsList.get(i).addgoods_type == 2 && goodsList.get(i).pick_seq.compareTo(ag.pick_seq) > 0) {
                                gi = i;
                                break;
                            }
                        } else {
                            if (goodsList.get(i).pick_seq.compareTo(ag.pick_seq) < 0) {
                                gi = i;
                                break;
                            }
                            if (goodsList.get(i).addgoods_type == 2 && hi == 0) {
                                hi = i;
                            }
                        }
                    }
                    if (gi != 0) {
                        if (sortType) {
                            ag.addgoods_type = 2;
                        } else {
                            ag.addgoods_type = 1;
                        }
                        goodsList.add(gi, ag);
                    } else if (hi != 0 && good.addgoods_type != 2) {
                        ag.addgoods_type = 1;
                        goodsList.add(hi, ag);
                    } else {
                        if (sortType) {
                            ag.addgoods_type = 2;
                        } else {
                            ag.addgoods_type = 1;
                        }
                        goodsList.add(ag);
                    }
                }
            } else {
                // The same position appeared earlier in this response, so its quantity is added
                // and its box is appended.
                ag.num += info.num;

                PickListBox box = new PickListBox();
                box.spec_num = info.num;
                box.picklist_seq = info.picklist_seq;
                box.stockout_id = info.stockout_id;
                box.spec_id = info.spec_id;
                box.owner_id = info.owner_id;
                ag.picklist_seq_list.add(box);
            }
        }
    }

    /**
     * Finishes an entry and records one SkipGood per box. Status is 0 when other positions were
     * found (postTask) and 1 when not, and type is 0 for a skipped entry and 1 otherwise.
     */
    private void markGoodsPicked(Goods goods, boolean postTask) {

        goods.check_finshed = 1;
        goods.ishave = 0;

        for (PickListBox box : goods.picklist_seq_list) {
            SkipGood skipGood = new SkipGood();
            skipGood.stockout_id = box.stockout_id;
            skipGood.spec_id = box.spec_id;
            skipGood.position_id = goods.position_id;
            skipGood.status = postTask ? 0 : 1;
            skipGood.type = goods.sign_stockout ? 0 : 1;
            skipGood.owner_id = box.owner_id + "";
            skipGood.num = NumberFormatUtil.formatDecimal(box.spec_num, showDouble);

            skipGoods.add(skipGood);

            // Only skips without follow-up positions feed the shortage map. Example: seq 4 already
            // lists spec X with num "2", and a box of 1 for X under seq 4 turns that into 3.0,
            // formatted by formatDecimal.
            if (goods.sign_stockout && !postTask) {
                if (skipSeqMap.containsKey(box.picklist_seq)) {

                    List<SkipGood> skipGoods = skipSeqMap.get(box.picklist_seq);

                    SkipGood sg = StreamSupport.stream(skipGoods)
                            .filter(s -> s.spec_id.equals(goods.spec_id))
                            .findFirst().orElse(null);

                    if (sg != null) {
                        double num = Double.parseDouble(sg.num);
                        sg.num = NumberFormatUtil.formatDecimal(num + box.spec_num, showDouble);
                    } else {
                        SkipGood skipGood1 = new SkipGood();
                        skipGood1.num = NumberFormatUtil.formatDecimal(box.spec_num, showDouble);
                        skipGood1.goods_name = goods.goods_name;
                        skipGood1.spec_id = goods.spec_id;
                        skipGoods.add(skipGood1);
                    }

                } else {
                    List<SkipGood> list = new ArrayList<>();
                    SkipGood skip = new SkipGood();
                    skip.num = NumberFormatUtil.formatDecimal(box.spec_num, showDouble);
                    skip.goods_name = goods.goods_name;
                    skip.spec_id = goods.spec_id;
                    list.add(skip);

                    skipSeqMap.put(box.picklist_seq, list);
                }
            }
        }
        // The index advances whatever was recorded, so a skip always leaves the entry behind.
        moveToNextGoods();
    }

    /**
     * Marks the current entry done before posting. The post runs in auto mode only for menu-driven
     * confirms while wholeCaseScan is off; showGoodsDetail passes false and so waits for the
     * server.
     */
    private void confirmCurrentPick(boolean menu) {
        Goods g = goodsList.get(currentIndex);
        g.check_finshed = 1;
        g.ishave = 0;

        submitPickedGoods(menu && !wholeCaseScan);
    }

    /**
     * Moves the current entry to the end of the list and highlights whichever entry shifts into
     * currentIndex. With one entry left it would remove and re-add the same entry, which
     * showItem(9) refuses before asking.
     */
    private void postponeCurrentGoods() {

        Goods goods = goodsList.remove(currentIndex);
        goods.ishave = 0;
        goods.scanned = false;
        goodsList.add(goods);

        goodsList.get(currentIndex).ishave = 1;
        view.refreshItem(currentIndex);
    }

    /**
     * Returns the DownGood records to post for the current entry. In merged mode an entry that
     * already has records reuses them, so a retry does not append duplicates to downGoods.
     */
    private List<DownGood> buildDownGoods() {
        Goods g = goodsList.get(currentIndex);
        List<DownGood> downGoodList = new ArrayList<>();
        if (pickMergeBySpecNo) {

            List<DownGood> existing = entryDownGoods(g);
            if (!existing.isEmpty()) return existing;

            Set<Integer> ownerSet = new HashSet<>();
            List<Integer> ownerList = new ArrayList<>();

            // Lists distinct owners in order of first appearance. Example: boxes (owner 5, 2),
            // (owner 7, 1), (owner 5, 3) give owners [5, 7] and records of 5 and 1 for them.
            for (PickListBox pb : g.picklist_seq_list) {
                if (!ownerSet.contains(pb.owner_id)) {
                    ownerSet.add(pb.owner_id);
                    ownerList.add(pb.owner_id);
                }
            }

            for (Integer i : ownerList) {
                double num = 0;
                String spec_id = "";

                for (PickListBox pb : g.picklist_seq_list) {
                    // The Integer from ownerList is unboxed here, so owners are compared by value.
                    if (i != pb.owner_id) continue;
                    spec_id = pb.spec_id;
                    num += pb.spec_num;
                }

                // An owner whose boxes carry no spec_id gets no record.
                if (StringUtil.isEmpty(spec_id)) continue;

                DownGood downGood = new DownGood();
                downGood.spec_id = spec_id;
                downGood.position_no = g.position_no;
                downGood.num = NumberFormatUtil.formatDecimal(num, showDouble);
                downGood.owner_id = i + "";
                fillDownGood(downGood, g);
                // The key passed to generateUniqueNo includes the owner id, so each owner's record
                // gets its own hash.
                downGood.unique_hash = generateUniqueNo("stockout_update_down_num" + i);
                // Only the first owner's hash is kept on the entry. Case 17 in onTabSelected uses
                // that hash to find the DownGoods to remove.
                g.md5logo = StringUtil.isEmpty(g.md5logo) ? downGood.unique_hash : g.md5logo;
                downGood.boxcode_array = new ArrayList<>();
                downGoods.add(downGood);
                downGoodList.add(downGood);
            }

            return downGoodList;
        }

        // In unmerged mode an entry reuses its md5logo, so a rebuilt record keeps the first hash;
        // only the first build adds it to downGoods, and later builds return a new object that is
        // not stored.
        DownGood downGood = new DownGood();
        downGood.spec_id = g.spec_id;
        downGood.position_no = g.position_no;
        downGood.num = NumberFormatUtil.formatDecimal(g.num, showDouble);
        downGood.owner_id = g.owner_id;
        fillDownGood(downGood, g);
        String te = StringUtil.isEmpty(g.md5logo) ? generateUniqueNo("stockout_update_down_num") : g.md5logo;
        downGood.unique_hash = te;

        ArrayList<DownGoodBox> downGoodBoxes = new ArrayList<>();
        // Scanned box codes and counts go into boxcode_array; an entry with no boxes sends an
        // empty list.
        if (g.box_list != null && g.box_list.size() != 0) {
            for (Box b : g.box_list) {
                DownGoodBox downGoodBox = new DownGoodBox();
                downGoodBox.box_num = formatNumber(b.scan_num);
                downGoodBox.boxcode = b.boxcode;
                downGoodBoxes.add(downGoodBox);
            }
        }
        downGood.boxcode_array = downGoodBoxes;

        if (StringUtil.isEmpty(g.md5logo)) {
            g.md5logo = te;
            downGoods.add(downGood);
        }

        downGoodList.add(downGood);
        return downGoodList;
    }

    // The DownGoods of a merged entry are appended together, starting with the one whose hash
    // is kept in md5logo.
    private List<DownGood> entryDownGoods(Goods g) {
        List<DownGood> list = new ArrayList<>();
        if (StringUtil.isEmpty(g.md5logo)) return list;
        int start = -1;
        // Finds the first record whose hash equals the entry's md5logo; the scan stops as soon as
        // start is set.
        for (int k = 0; k < downGoods.size() && start < 0; ++k)
            if (g.md5logo.equals(downGoods.get(k).unique_hash)) start = k;
        if (start < 0) return list;
        Set<String> owners = new HashSet<>();
        // Takes consecutive records while each matches one of the entry's boxes on owner and spec,
        // has the same position and brings a new owner. It stops at the first miss, so records
        // appended later for other entries are left out.
        for (int k = start; k < downGoods.size(); ++k) {
            DownGood d = downGoods.get(k);
            boolean own = false;
            for (PickListBox pb : g.picklist_seq_list)
                own |= (pb.owner_id + "").equals(d.owner_id) && d.spec_id.equals(pb.spec_id);
            if (!own || !d.position_no.equals(g.position_no) || !owners.add(d.owner_id)) break;
            list.add(d);
        }
        return list;
    }

    private List<Goods> buildGoodsList() {
        // In unmerged mode the detail list itself is returned, not a copy.
        if (!pickMergeBySpecNo) return pickList.order_detail_list;

        List<Goods> goods = new ArrayList<>();
        for (Goods detail : pickList.order_detail_list) {
            // Details sharing position and spec (ignoring case), and with showBatchExpire also
            // expiry date, production date and batch, are folded into the first such detail, whose
            // num, stock_num and boxes grow; that detail object is changed in place.
            Goods eGood = StreamSupport.stream(goods)
                    .filter(g -> {
                        if (!g.position_no.equalsIgnoreCase(detail.position_no)) return false;
                        if (!g.spec_id.equalsIgnoreCase(detail.spec_id)) return false;
                        if (!showBatchExpire) return true;
                        return detail.expire_date.equalsIgnoreCase(g.expire_date)
                                && detail.production_date.equalsIgnoreCase(g.production_date)
                                && detail.batch_id == g.batch_id;
                    }).findFirst().orElse(null);
            if (eGood == null) {
                goods.add(detail);
            } else {
                eGood.num += detail.num;
                eGood.stock_num += detail.stock_num;
                eGood.picklist_seq_list.addAll(detail.picklist_seq_list);
            }
        }

        for (Goods g : goods) {
            // Boxes within each entry are kept in ascending picklist_seq order.
            Collections.sort(g.picklist_seq_list, (p1, p2) -> p1.picklist_seq - p2.picklist_seq);
        }

        return goods;
    }

    /**
     * If neither the logistics nor the sendbill document is printed, the user gets a reminder,
     * promptPrint is cleared and nothing is submitted; otherwise the pick list is submitted.
     */
    private void checkPickStatesThenSubmit(boolean b) {
        RequestPromise<PickListStates> promise =
                networkApi.getStockoutPrintStatus(pickList.picklist_id, 0);
        promise.addFailCallback(response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback(pickListStates -> {
            if (pickListStates.logistics_print_status == 0 &&
                    pickListStates.sendbill_print_status == 0) {
                view.showLoading3();
                promptPrint = false;
                view.showMessage(translateText("拣货完成请前去打印"));
            } else {
                submitPickList(b);
            }
        });
    }

    /**
     * Builds the scan payload for querySkipTip from every entry whose code matches (spec_no in
     * merged mode, spec_id otherwise), using only boxes whose picklist_seq is in seqSet.
     * Quantities that share a position_id and stockout_id are summed into one map.
     */
    private List<Map> buildScanMaps(String normalCode, Set<Integer> seqSet) {
        List<Map> scanMap = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); ++i) {
            Goods goods = goodsList.get(i);

            if (!(pickMergeBySpecNo ? goods.spec_no : goods.spec_id).equals(normalCode)) continue;

            for (int j = 0; j < goods.picklist_seq_list.size(); ++j) {
                PickListBox seq = goods.picklist_seq_list.get(j);

                if (!seqSet.contains(seq.picklist_seq)) continue;

                Map m = new HashMap();
                m.put("num", NumberFormatUtil.formatDecimal(seq.spec_num, showDouble));
                m.put("position_id", goods.position_id);
                m.put("stockout_id", seq.stockout_id);
                Map sm = StreamSupport.stream(scanMap)
                        .filter(s -> s.get("position_id").equals(goods.position_id)
                                && s.get("stockout_id").equals(seq.stockout_id))
                        .findFirst().orElse(null);
                if (sm == null) {
                    scanMap.add(m);
                } else {
                    // The stored num is normally the string from formatDecimal, but Integer and
                    // Double values are read as well.
                    double n = 0;
                    Object num = sm.get("num");
                    if (num instanceof Integer) {
                        n = (Integer) num;
                    } else if (num instanceof Double) {
                        n = (Double) num;
                    } else {
                        n = Double.parseDouble(String.valueOf(num));
                    }
                    sm.put("num", NumberFormatUtil.formatDecimal(n + seq.spec_num, showDouble));
                }
            }
        }
        return scanMap;
    }

    /**
     * Opens page 0 for the returned workbench, with type 1 and a mandatory scan.
     */
    private void openWorkbench(String workbench) {
        Bundle data = new Bundle();
        data.putInt("type", 1);
        data.putBoolean("must_scan", true);
        data.putString("collect_area", workbench);
        view.openPage(0, data);
    }

    /**
     * Lists shortages grouped by picklist_seq in ascending order, one goods line each. Example:
     * {3: [A, 2]} gives the heading, then "【3】：" and "  A * 2"; an empty map gives an empty
     * string.
     */
    private String buildSkipMessage() {
        StringBuilder sb = new StringBuilder();
        List<Integer> list = new ArrayList<>(skipSeqMap.keySet());

        Collections.sort(list);

        for (Integer i : list) {
            sb.append("【").append(i).append("】").append("：").append("\n");
            List<SkipGood> skipGoods = skipSeqMap.get(i);
            for (SkipGood g : skipGoods) {
                sb.append("  ").append(g.goods_name).append(" * ").append(g.num).append("\n");
            }
        }

        if (sb.length() != 0) {
            // Drops the final newline before the heading is put in front.
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            sb = new StringBuilder(translateWithColon("缺货筐号") + "\n" + sb);
        }

        return sb.toString();
    }

    /**
     * Sends the class name, the pick list number and the server message to the error report
     * endpoint.
     */
    private void logResponse(Response response) {
        networkApi.reportErrorInfo("ElectronPickingOrderPresenter" + "\n" +
                "picklist_no:" + pickList.picklist_no + "\n" + response.message);
    }

    /**
     * View 2 follows setting "Lam"; view 3 shows only with "Lan" on and the first entry current or
     * picking finished; view 0 shows once picking is finished.
     */
    private void updateButtons() {
        boolean lan = settings.getBoolean("Lan", false);
        view.setViewVisible(2, settings.getBoolean("Lam", false));
        if (lan && (currentIndex == 0 || pickFinished)) {
            view.setViewVisible(3, true);
        } else {
            view.setViewVisible(3, false);
        }
        view.setViewVisible(0, pickFinished);
    }

    /**
     * Advances to the next entry and announces it. At the end the index is left at
     * goodsList.size(), the end controls show, and the finish post starts with b false.
     */
    private void moveToNextGoods() {
        if (currentIndex == 0)
            view.setViewVisible(3, false);

        // Skipped entries are not marked scanned, and the mark is cleared on the entry two steps
        // back, so at most the entry just left stays marked.
        if (!goodsList.get(currentIndex).sign_stockout)
            goodsList.get(currentIndex).scanned = true;

        if (currentIndex > 0) goodsList.get(currentIndex - 1).scanned = false;

        if (++currentIndex < goodsList.size()) {
            goodsList.get(currentIndex).ishave = 1;
            view.refreshItem(currentIndex);

            // The same position as the previous entry gives a "next goods" prompt; a new position
            // is announced by its position_no when soundPos is on.
            if (goodsList.get(currentIndex).position_no
                    .equals(goodsList.get(currentIndex - 1).position_no))
                view.showMessage(translateText("下一货品"));
            else {
                if (soundPos)
                    view.showMessage(goodsList.get(currentIndex).position_no);
                else
                    view.showMessage(translateText("下一货位"));
            }
        } else {
            view.refreshItem(currentIndex - 1);
            view.setViewVisible(0, true);
            view.setViewVisible(3, settings.getBoolean("Lan", false));
            pickFinished = true;
            view.showMessage(translateText("拣货完成"));
            submitFinishOrder(false);
        }
    }

    /**
     * An empty type means a plain skip, from tab 2; "2" or "3" means a zone switch, from tab 8.
     * Only a plain skip sets sign_stockout, and an entry already skipped is refused.
     */
    private void skipCurrentGoods(String type) {
        if (currentIndex >= goodsList.size()) {
            view.showMessage(translateText("订单已完成"));
            return;
        }

        Goods current = goodsList.get(currentIndex);

        if (current.sign_stockout) {
            view.showMessage(translateText("此货品已跳过"));
            return;
        }

        if (StringUtil.isEmpty(type)) {
            current.sign_stockout = true;
        }

        // Zone switches always query other positions; a plain skip queries only when skipTip is on
        // and otherwise records the shortage at once.
        if (skipTip || !StringUtil.isEmpty(type)) {
            if (pickMergeBySpecNo) {
                submitMultiOwnerStock(current, type);
            } else {
                submitSingleOwnerStock(current, type);
            }
        } else {
            markGoodsPicked(current, false);
        }
    }

    /**
     * On failure a plain skip is recorded as a shortage and the index moves on, while a zone
     * switch stays on the entry. On success the returned positions become new entries and the
     * entry is recorded with status 0.
     */
    private void submitSingleOwnerStock(Goods g, String type) {
        Set<Integer> seqSet = new HashSet<>();

        for (int i = 0; i < g.picklist_seq_list.size(); ++i) {
            PickListBox box = g.picklist_seq_list.get(i);
            seqSet.add(box.picklist_seq);
        }

        List<Map> scanMap = buildScanMaps(g.spec_id, seqSet);
        view.showLoadingView(false);
        RequestPromise promise =
                networkApi.querySkipTip(pickList.getOrderWarehouseId(), g.getownerId(),
                        g.spec_id, g.position_no, NumberFormatUtil.formatDecimal(g.num, showDouble),
                        NumberFormatUtil.formatDecimal(g.num, showDouble), toJson(scanMap), type,
                        pickList.picklist_id, 1, getBatchId(g), formatBatchDate(g.expire_date));
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            if (StringUtil.isEmpty(type)) {
                markGoodsPicked(g, false);
            }
        });
        promise.addDoneCallback((DoneCallback<List>) stockPositions -> {
            view.showLoading3();
            for (ConnectPosition info : (List<ConnectPosition>) stockPositions) {
                info.spec_id = g.spec_id;
                // Integer.parseInt throws if the entry's owner_id is not numeric.
                info.owner_id = Integer.parseInt(g.owner_id);
            }

            postTask("737");
            addPositionGoods(stockPositions, g);
            markGoodsPicked(g, true);
        });
    }


    /**
     * Collects distinct owners in order of first appearance and queries them one after another.
     */
    private void submitMultiOwnerStock(Goods goods, String type) {
        Set<Integer> ownerSet = new HashSet<>();
        List<Integer> ownerList = new ArrayList<>();
        for (PickListBox box : goods.picklist_seq_list) {
            if (!ownerSet.contains(box.owner_id)) {
                ownerSet.add(box.owner_id);
                ownerList.add(box.owner_id);
            }
        }

        submitOwnerRecursive(ownerList, type, goods, new ArrayList<>(), new HashMap<>());
    }

    // Queries one owner per request and handles the collected positions once all owners are done
    private void submitOwnerRecursive(List<Integer> owners, String type, Goods goods,
                                      List<ConnectPosition> stockPositions, HashMap<String, Integer> ps) {

        int owner = owners.get(0);

        Set<Integer> seqSet = new HashSet<>();
        double num = 0;
        String spec_id = "";

        for (int i = 0; i < goods.picklist_seq_list.size(); ++i) {
            PickListBox box = goods.picklist_seq_list.get(i);
            if (box.owner_id != owner) continue;
            num += box.spec_num;
            spec_id = box.spec_id;
            ps.put(box.stockout_id, box.box_seq);
            seqSet.add(box.picklist_seq);
        }

        List<Map> scanMap = buildScanMaps(goods.spec_no, seqSet);
        view.showLoadingView(false);
        // A final copy of spec_id so the done callback can use it.
        final String specId1 = spec_id;
        RequestPromise promise =
                networkApi.querySkipTip(pickList.getOrderWarehouseId(), owner + "",
                        spec_id, goods.position_no, NumberFormatUtil.formatDecimal(num, showDouble),
                        NumberFormatUtil.formatDecimal(num, showDouble), toJson(scanMap), type,
                        pickList.picklist_id, 1, getBatchId(goods), formatBatchDate(goods.expire_date));
        // A failure for any owner stops the chain: positions gathered for earlier owners are
        // dropped and, for a plain skip, the entry is recorded as a shortage.
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            if (StringUtil.isEmpty(type)) {
                markGoodsPicked(goods, false);
            }
        });
        promise.addDoneCallback((DoneCallback<List>) result_connect1 -> {
            for (ConnectPosition info : (List<ConnectPosition>) result_connect1) {
                info.spec_id = specId1;
                info.owner_id = owner;
            }

            stockPositions.addAll(result_connect1);
            // Removing the head of the shared list moves the next call to the next owner; the call
            // is made from the done callback, so the requests run one at a time.
            owners.remove(0);
            if (owners.size() != 0) {
                submitOwnerRecursive(owners, type, goods, stockPositions, ps);
            } else {
                view.showLoading3();

                postTask("737");
                addPositionGoods(stockPositions, goods);
                markGoodsPicked(goods, true);
            }
        });
    }

    @Override
    protected void showNoGoods() {
        view.showMessage(translateText("请扫描当前货品"));
    }

    /**
     * Returns false with a message only when remark_status is 1.
     */
    @Override
    public boolean checkPrintStatus(int remark_status, int logistics_status) {
        if (remark_status == 1) {
            view.showMessage(translateText("分拣单中有订单已打印"));
            return false;
        }

        return true;
    }

    @Override
    public void clearSelection() {
        // The old cache record is cleared before a new one is written, so progress is stored once.
        clearPickRecord();

        PickSetting setting = new PickSetting();
        saveSettingTo(setting);
        setting.skipSeqMap = skipSeqMap;
        setting.goodsIndex = currentIndex;
        setting.submitOrder = submitted;
        setting.promptPrint = promptPrint;

        // sort_id records the current order from 1 upward, so postponed and inserted entries come
        // back in the same order.
        int index = 1;
        for (Goods goods : goodsList) {
            goods.sort_id = index++;
        }

        int id = dataRepo.insertPickCacheType1(pickList, pickTask.model, pickTask.user,
                pickTask.custom_num, pickTask.car, toJson(setting), getIdentity());
        // The new cache row id becomes pickListSeq, and the child rows below are stored under it.
        pickListSeq = id;

        dataRepo.insertPickList(id, pickList);
        dataRepo.insertGoodInfos(pickListSeq, pickList.goods_list);
        dataRepo.insertOrders(pickListSeq, pickList.order_list);
        dataRepo.insertGoods(pickListSeq, goodsList);
        dataRepo.insertDownGoods(pickListSeq, downGoods);
        dataRepo.insertSkipGoods(pickListSeq, skipGoods);
    }

    @Override
    public void onTabSelected(int tab) {
        switch (tab) {
            // Tab 1 saves progress and leaves; tab 5 discards it and leaves.
            case 1:
                clearSelection();
                view.finishPage();
                break;
            case 2:
                logDebug("skipGoods!!");
                skipCurrentGoods("");
                break;
            case 3:
                printWithName(pickList, 3, "销售拣货");
                break;
            case 5:
                clearPickRecord();
                view.finishPage();
                break;
            // Tab 6 announces the quantity in the base unit or a generic unit, then confirms the
            // current entry through the menu path.
            case 6:
                if (currentIndex >= goodsList.size()) {
                    view.showMessage(translateText("拣货完成不能确认扫描"));
                } else {
                    Goods current = goodsList.get(currentIndex);
                    view.showMessage(NumberFormatUtil.formatDecimal(current.num, showDouble)
                            + (baseUnit ? current.getbaseunit() : translateText("个")));
                    logDebug("menuSureScan");
                    confirmCurrentPick(true);
                }
                break;
            case 8:
                if (wholeCaseScan) {
                    view.showMessage(translateText("开启箱码管理，不能使用此功能"));
                } else {
                    if (currentIndex >= goodsList.size()) {
                        view.showMessage(translateText("拣货完成不能切换货区"));
                        return;
                    }
                    Goods g = goodsList.get(currentIndex);
                    // Tab 8 switches zone: a current entry with zone_type 3 is queried with "2",
                    // any other with "3".
                    skipCurrentGoods(g.zone_type == 3 ? "2" : "3");
                }
                break;
            case 9:
                postponeCurrentGoods();
                break;
            // Reopens the current entry, or the last one if the list is finished. Its pending
            // DownGoods are removed by hash so that confirming again builds fresh ones.
            case 17:
                if (currentIndex >= goodsList.size()) {
                    // Clamps the index back onto the last entry when the list was already
                    // finished.
                    currentIndex = goodsList.size() - 1;
                }
                goodsList.get(currentIndex).check_finshed = 0;
                goodsList.get(currentIndex).scanned = false;
                goodsList.get(currentIndex).ishave = 1;
                pickFinished = false;

                if (!StringUtil.isEmpty(goodsList.get(currentIndex).md5logo)) {
                    // A merged entry drops all of its owner records; the lookup by md5logo then
                    // drops any remaining record with that hash.
                    if (pickMergeBySpecNo)
                        downGoods.removeAll(entryDownGoods(goodsList.get(currentIndex)));
                    DownGood good = StreamSupport.stream(downGoods)
                            .filter(d -> d.unique_hash.equals(goodsList.get(currentIndex).md5logo))
                            .findFirst().orElse(null);
                    downGoods.remove(good);
                    goodsList.get(currentIndex).md5logo = "";
                }

                view.setViewVisible(3, false);
                view.setViewVisible(0, false);
                view.refreshItem(currentIndex);
                break;
        }
    }

    @Override
    public void onGoodsSelected(Goods g, int list, String type) {

        // handleBoxScan decides the outcome: 2 returns at once, 0 and 3 leave the entry as it is,
        // and any other status confirms it.
        Goods current = goodsList.get(currentIndex);
        int status = handleBoxScan(g, current);

        if (status == 0) {

        } else if (status == 3) {

        } else if (status == 2) {
            return;
        } else {
            view.showMessage(NumberFormatUtil.formatDecimal(current.num, showDouble) + (baseUnit ? current.getbaseunit() : translateText("个")));
            confirmCurrentPick(true);
        }
    }

    @Override
    protected void bindGoodsDetails() {
        // Gives each detail its boxes from boxesBySeq by custom_id and copies goods info by
        // spec_id. Boxes with owner_id 0 take the entry's owner and spec.
        List<Goods> goodsList = pickList.order_detail_list;
        for (Goods goods : goodsList) {
            goods.picklist_seq_list = (ArrayList<PickListBox>) boxesBySeq.get(goods.custom_id);
            copyGoodsInfo(goods, pickList.good_map.get(goods.spec_id));

            for (PickListBox b : goods.picklist_seq_list) {
                if (b.owner_id == 0) {
                    b.owner_id = Integer.parseInt(goods.owner_id);
                    b.spec_id = goods.spec_id;
                }
            }
        }
    }

    @Override
    protected void onNoMatch(String code) {

        // A scan matching the current barcode, ignoring case, confirms at once; any other code
        // goes to submitGoods for lookup.
        Goods current = goodsList.get(currentIndex);

        if (code.equalsIgnoreCase(current.barcode)) {
            view.showMessage(NumberFormatUtil.formatDecimal(current.num, showDouble) + (baseUnit ? current.getbaseunit() : translateText("个")));
            confirmCurrentPick(true);
            return;
        }

        submitGoods(current.getownerId(), code, current);
    }

    @Override
    protected void onSnGoodsReady(Goods sn, String code) {

        Goods goods = goodsList.get(currentIndex);

        // Without batch display the serial scan confirms directly; with it, checkBatchExpire
        // returning true stops the confirm.
        if (!showBatchExpire) {
            view.showMessage(NumberFormatUtil.formatDecimal(goods.num, showDouble) + (baseUnit ? goods.getbaseunit() : translateText("个")));
            confirmCurrentPick(true);
            return;
        }

        if (checkBatchExpire(goods, sn)) return;

        view.showMessage(NumberFormatUtil.formatDecimal(goods.num, showDouble) + (baseUnit ? goods.getbaseunit() : translateText("个")));
        confirmCurrentPick(true);
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        // The first call loads the first type-1 task from dataRepo and reloads its data. Later
        // calls only re-render and, if a print page was pending, finish through showPackResult.
        if (firstLoad) {
            logDebug("first");
            firstLoad = false;
            view.showLoadingView(false);
            lmsEnabled = settings.getBoolean("lms", false);
            settingFromServer = savedInstanceState.getBoolean("sale_task", false);
            // get(0) throws if no type-1 task is stored.
            pickTask = dataRepo.queryType1Tasks().get(0);
            pickListSeq = pickTask.id;
            pickList = dataRepo.queryPickList(pickListSeq);
            reloadData();
        } else {
            view.showGoodsList(goodsList, enabledTypes, pickList.picklist_no,
                    settings.getBoolean("Lde", true), showBatchExpire, showDouble, lmsEnabled);
            view.refreshItem(currentIndex);
            updateButtons();
            if (printPending) {
                printPending = false;
                showPackResult(true, null);
            }
        }
    }

    @Override
    public String noGoodsMessage() {
        return translateText("请扫描当前货品");
    }


    @Override
    public void showPackError(String message) {
        if (StringUtil.isEmpty(message)) return;
        // A non-empty message is appended to the remark, with a space before it when the remark
        // already has text.
        pickList.remark += !StringUtil.isEmpty(pickList.remark) ? (" " + message) : message;
    }

    @Override
    public void hideLoading() {
        // Eight flags for the view, the last three taken from settings-driven fields, shown with
        // setting "Lb" and the warehouse name.
        boolean[] enabled = {true, false, true, true, false, noBarcode, switchCargoArea, delayPick};
        view.showErrorFlags(enabled, settings.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    @Override
    protected void onLoadedFromServer() {
        // Restores progress: the index is clamped to the last entry, and picking counts as
        // finished when that entry is done or skipped.
        goodsList.addAll(buildGoodsList());
        currentIndex = pickSetting.goodsIndex;
        submitted = pickSetting.submitOrder;
        promptPrint = pickSetting.promptPrint;
        if (currentIndex >= goodsList.size()) {
            currentIndex = goodsList.size() - 1;
        }

        if (goodsList.get(currentIndex).check_finshed == 1 ||
                goodsList.get(currentIndex).sign_stockout) {
            pickFinished = true;
        }

        // Shortage records are restored only when pickSetting.boxDetails is not null.
        if (pickSetting.boxDetails != null) {
            skipSeqMap.putAll(pickSetting.skipSeqMap);
        }

        // View updates are posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            view.showLoading3();

            view.showGoodsList(goodsList, enabledTypes, pickList.picklist_no,
                    settings.getBoolean("Lde", true), showBatchExpire, showDouble, lmsEnabled);
            view.refreshItem(currentIndex);

            hideLoading();
            updateButtons();
        });
    }

    @Override
    protected void onLoadedLocal() {
        goodsList.addAll(buildGoodsList());

        // A fresh list is ordered by pick_seq, ascending under sortType and descending otherwise,
        // and each entry's boxes by picklist_seq.
        if (sortType) {
            Collections.sort(goodsList, (g1, g2) -> g1.pick_seq.compareTo(g2.pick_seq));
        } else {
            Collections.sort(goodsList, (g1, g2) -> g2.pick_seq.compareTo(g1.pick_seq));
        }
        for (Goods g : goodsList) {
            Collections.sort(g.picklist_seq_list, (p1, p2) -> p1.picklist_seq - p2.picklist_seq);
        }

        // The first entry is highlighted; get(0) requires at least one entry.
        goodsList.get(0).ishave = 1;

        new Handler(Looper.getMainLooper()).post(() -> {
            view.showLoading3();

            view.showGoodsList(goodsList, enabledTypes, pickList.picklist_no,
                    settings.getBoolean("Lde", true), showBatchExpire, showDouble, lmsEnabled);
            hideLoading();
            updateButtons();
        });
    }

    @Override
    public void showGoodsDetail(Goods goods, String barcode) {
        // Confirms with the non-menu path, so the index moves only after the server accepts the
        // post.
        confirmCurrentPick(false);
    }

    @Override
    public void showPackResult(boolean result, PickReponse pickReponse) {
        // With result true the record is cleared and the page either opens the workbench or
        // closes, showing any server message first.
        postTask("93");

        submitted = true;
        this.pickResponse = pickReponse;
        if (result) {
            clearPickRecord();
            if (this.pickResponse != null && !StringUtil.isEmpty(this.pickResponse.workbench_no)) {
                openWorkbench(this.pickResponse.workbench_no);
            } else {
                if (this.pickResponse != null && !StringUtil.isEmpty(this.pickResponse.message))
                    view.showMessage(this.pickResponse.message);
                view.finishPage();
            }
            return;
        }

        boolean b = false;

        // b ends up true as soon as any order has a logistics_print_status other than "0".
        // Example: statuses "0", "1" give true; all "0" give false.
        for (int i = 0; i < pickList.order_list.size(); ++i) {
            if ("0".equals(pickList.order_list.get(i).logistics_print_status)) {
                b = false;
                continue;
            }
            b = true;
            break;
        }

        if (!StringUtil.isEmpty(buildSkipMessage())) {
            view.showPopDialog(buildSkipMessage());
        }

        // The print reminder appears only when no order is printed, promptPrint is still set and
        // "Lan" is on; otherwise the user is told to press the end button.
        if (!b && promptPrint && settings.getBoolean("Lan", false))
            view.showMessage(translateText("订单未打印，请前去打印"));
        else
            view.showMessage(translateText("订单已拣完，点击结束按钮完成拣货"));
    }

    @Override
    public void showItem(int what, String type) {
        switch (what) {
            case 0:
                // The end button leaves after a submit, as showPackResult does, and otherwise
                // resends the finish with b true.
                if (submitted) {
                    clearPickRecord();
                    if (this.pickResponse != null &&
                            !StringUtil.isEmpty(this.pickResponse.workbench_no)) {
                        openWorkbench(this.pickResponse.workbench_no);
                    } else {
                        if (this.pickResponse != null &&
                                !StringUtil.isEmpty(this.pickResponse.message))
                            view.showMessage(this.pickResponse.message);
                        view.finishPage();
                    }
                } else {
                    submitFinishOrder(true);
                }

                break;
            case 2:
                if (currentIndex >= goodsList.size()) {
                    view.showMessage(translateText("订单已完成"));
                    return;
                }
                logError("skipGoods?", goodsList.get(currentIndex).spec_no);
                // Asks before skipping; dialog 2 carries the answer.
                view.showConfirmCancelDialog(2, translateText("是否跳过当前货品完成"));
                break;
            case 3:
                onTabSelected(3);
                break;
            case 7:
                if (submitted) {
                    view.showMessage(translateText("分拣单已提交，不能添加备注"));
                } else {
                    view.showRemarkDialog(pickList.remark);
                }
                break;
            case 9:
                if (pickFinished) {
                    view.showMessage(translateText("已拣货完成不能延迟拣货"));
                    return;
                }
                // Delaying the last entry is refused because postponeCurrentGoods would only
                // re-add it in the same place.
                if (currentIndex == goodsList.size() - 1) {
                    view.showMessage(translateText("当前货位为最后一个货位，不能进行延迟拣货"));
                    return;
                }
                view.showConfirmCancelDialog(what, translateText("当前货位是否延迟拣货"));
                break;
        }
    }

    @Override
    public void clearList() {
        view.showConfirmCancelDialog(1, translateText("是否退出"));
    }

    @Override
    public void showToast(String barcode) {
        if (currentIndex >= goodsList.size()) {
            view.showMessage(translateText("订单已完成"));
            return;
        }

        Goods current = goodsList.get(currentIndex);
        // In this mode the scan must match the position_no, which then confirms the entry; with
        // UDI identification the search covers only the current entry; otherwise the scan goes
        // through onNoMatch.
        if (isMode1AndType2()) {

            if (!barcode.equalsIgnoreCase(current.position_no)) {
                view.showMessage(translateText("货位不正确"));
                return;
            }

            view.showMessage(NumberFormatUtil.formatDecimal(current.num, showDouble) + (baseUnit ? current.getbaseunit() : translateText("个")));
            confirmCurrentPick(true);
        } else if (openIdentifyUDI) {

            List<Goods> searchList = new ArrayList<>();
            searchList.add(current);
            searchByGoodsList(barcode, openIdentifyUDIType, current.getownerId(), searchList);
        } else {
            onNoMatch(barcode);
        }
    }
}
