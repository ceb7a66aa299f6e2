/*
 * Presenter for a sequential picking flow over one pick order. It loads the order's detail lines
 * from launch arguments or a saved draft task, sorts them by pick_seq and walks currentIndex
 * through goodsList2. Scans, manual quantity entry and confirm-dialog results raise adjust_num on
 * the current line. When a line is done, submitCurrentGoods queues or sends its update and
 * advanceToNextGoods moves on, wrapping to the first unfinished line. A stockout asks the server
 * for other positions and inserts new lines. Finishing sends every queued update, ends the pick
 * order with skippedItems, drops the draft from cacheManager and opens the collection screen.
 */
package app.picking2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.wms.aninterface.view.GoodsSearchView;
import com.telvodor.wms.presenter.UploadView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;

import app.picking.PickScanPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

/**
 * 大单拣货
 */
public class BigOrderPickingPresenter extends PickScanPresenter<GoodsSearchView> implements UploadView {
    /**
     * Order being picked, taken from the "adjustResponse" argument or from the draft's "Lw" entry;
     * its pick_no is the key that matches this order's draft in the task cache.
     */
    private AdjustResponse pickOrderData;
    private Task task;
    private Goods currentGoods;
    /**
     * Position confirmed in mode 2; while empty, showToast and showUploadSuccess refuse goods
     * scans and manual quantities in that mode. It is written by showUploadError and by
     * restoreFromTask.
     */
    private String scannedPosition = ""; // 当前扫描到的货位号
    private int currentIndex = -1;
    /**
     * The first onSaveState call initialises the screen; later calls only redraw it.
     */
    private boolean firstLoad = true;

    /**
     * 扫描货位即拣货的模式
     */
    private boolean posPickMode = false;
    /**
     * Pick lines in pick_seq order: the order's details plus any lines that stockoutByPosition
     * adds (addgoods_type 1). Progress is held in each line's adjust_num and sign_stockout.
     */
    private List<Goods> goodsList2 = new ArrayList<>();
    /**
     * Update maps queued by submitCurrentGoods, at most one per line, keyed by the line's md5logo.
     * They are sent together by submitAllPicked and saved in drafts under "Lx".
     */
    private List<Map> pendingUpdates = new ArrayList<>();
    /**
     * Entries built by recordStatus for lines that were stocked out; they are sent with
     * endStockoutPickOrder when picking ends and stored on the draft as skipList.
     */
    private List<Map> skippedItems = new ArrayList<>();

    public BigOrderPickingPresenter(GoodsSearchView view) {
        super(view);
    }

    /**
     * Builds a Goods from the position, date and batch values in the bundle and starts a stockout
     * with it, so handleStockout takes the server-query path with that chosen position. A null
     * bundle does nothing.
     */
    @Override
    public void onRestoreState(Bundle bundle) {
        if (bundle != null) {
            Goods goods = new Goods();
            goods.position_no = bundle.getString("position_no");
            goods.expire_date = bundle.getString("expire_date");
            goods.production_date = bundle.getString("production_date");
            goods.batch_no = bundle.getString("batch_no");
            goods.batch_id = bundle.getInt("batch_id");
            handleStockout(goods);
        }
    }

    @Override
    protected void showNoGoods() {
        view.showMessage(translateText("请扫描当前货品"));
    }

    /**
     * 把当前拣货进度保存为草稿任务
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public void clearSelection() {
        // Saves the current progress as a draft task under "大单拣货". Any existing draft with the
        // same picklist_no is removed first, so each pick order keeps at most one draft.
        List<Task> tempTasks = cacheManager.getTask("大单拣货");
        // The task is null unless the screen was restored from a draft; a new one is keyed by the
        // order's pick_no.
        if (task == null) {
            task = new Task();
            task.picklist_no = pickOrderData.pick_no;
        }
        Task oldTask = StreamSupport.stream(tempTasks)
                .filter(task1 -> task1.picklist_no.equals(task.picklist_no))
                .findFirst().orElse(null);

        if (oldTask != null) {
            tempTasks.remove(oldTask);
        }
        //把当前平铺的加入到任务里面
        HashMap<String, String> taskData = new HashMap<>();
        taskData.put("Lw", toJson(pickOrderData));
        taskData.put("Laa", toJson(goodsList2));
        taskData.put("Lx", toJson(pendingUpdates));
        // The index is saved as a string; restoreFromTask parses it back and clamps it to the last
        // line.
        taskData.put("Lad", goodsList2.indexOf(currentGoods) + "");
        task.skipList = skippedItems;
        // scannedPosition is only saved in mode 2, and restoreFromTask reads "Laj" under the same
        // condition.
        if (isMode2Enabled()) {
            taskData.put("Laj", scannedPosition);
        }
        fillTask(task);
        task.data = taskData;
        task.scanPosPick = posPickMode;
        task.type = "大单拣货";
        tempTasks.add(task);
        cacheManager.putTast("大单拣货", tempTasks);
    }

    /**
     * 确认对话框的结果
     */
    @Override
    public void onTabSelected(int checkedId) {
        Task task;
        switch (checkedId) {
            case 1:
                // Saves the draft before closing, so the order can be resumed later.
                clearSelection();
                view.endSelf();
                break;
            case 2:
                // A null item means no position was chosen: with skipTip off the line is only
                // marked and skipped, otherwise the server is asked for other positions.
                handleStockout(null);
                break;
            case 3:
                submitAllPicked();
                break;
            case 6:
                // Confirmation of a code 13 failure: the draft for this order is deleted and the
                // screen closed, without saving progress.
                List<Task> tasks = cacheManager.getTask("大单拣货");
                task = StreamSupport.stream(tasks)
                        .filter(task1 -> task1.picklist_no.equals(pickOrderData.pick_no))
                        .findFirst().orElse(null);
                if (task != null) {
                    tasks.remove(task);
                }
                cacheManager.putTast("大单拣货", tasks);
                view.endSelf();
                break;
            case 8:
                // Treats the current line as fully picked, sets adjust_num to num, reports the
                // quantity and submits with immediate advance.
                Goods goods = goodsList2.get(currentIndex);
                goods.adjust_num = goods.num;
                view.fillInputField(2, NumberFormatUtil.formatDecimal(goodsList2.get(currentIndex).adjust_num, showDouble));
                updateTotalsView();
                view.showMessage(NumberFormatUtil.formatDecimal(goodsList2.get(currentIndex).num, showDouble) + (baseUnit ? goodsList2.get(currentIndex).getbaseunit() : translateText("个")));
                submitCurrentGoods(true, "");
                break;
            case 10:
                // A non-empty position is passed, so the delayed line does not get check_finshed.
                // It stays unpicked and findNextUnpicked returns to it after the list wraps.
                advanceToNextGoods(currentGoods.position_no);
                break;
            default:
                break;
        }
    }

    /**
     * Handles a goods match from a scan. handleBoxScan compares it with the current line and
     * returns a code: 0 stops here, 3 adds the scanned goods_num, 2 fills the line to num, and any
     * other code goes through addPickedNum.
     */
    @Override
    public void onGoodsSelected(Goods goods, int position, String scanType) {
        Goods currentGoods = this.goodsList2.get(currentIndex);
        // Copies the picked quantity into pd_num before handleBoxScan runs, so that call sees the
        // amount picked before this scan.
        currentGoods.pd_num = currentGoods.adjust_num;
        //检查这次商品是否与当前的商品一致
        int checkResult = handleBoxScan(goods, currentGoods);
        if (checkResult == 0) {
            return;
        } else if (checkResult == 3) {
            // Unlike the default branch, results 3 and 2 neither check the sum against num nor
            // submit when the line becomes full.
            this.goodsList2.get(currentIndex).adjust_num = sum(this.goodsList2.get(currentIndex).adjust_num, goods.goods_num);
            view.fillInputField(2, NumberFormatUtil.formatDecimal(this.goodsList2.get(currentIndex).adjust_num, showDouble));
            updateTotalsView();
        } else if (checkResult == 2) {
            this.goodsList2.get(currentIndex).adjust_num = this.goodsList2.get(currentIndex).num;
            view.fillInputField(2, NumberFormatUtil.formatDecimal(this.goodsList2.get(currentIndex).adjust_num, showDouble));
            updateTotalsView();
        } else {
            addPickedNum(goods.goods_num);
        }
    }


    /**
     * Called for a barcode that did not match. If it equals the current line's barcode, ignoring
     * case, it counts as one unit; otherwise the goods is looked up with the line's owner, falling
     * back to the account owner.
     */
    @Override
    protected void onNoMatch(String barcode) {
        if (barcode.equalsIgnoreCase(goodsList2.get(currentIndex).barcode)) {
            addPickedNum(1);
        } else {
            String owner_id = StringUtil.isEmpty(goodsList2.get(currentIndex).owner_id) ?
                    this.owner.getownerId() : goodsList2.get(currentIndex).owner_id;
            submitGoods(owner_id, barcode, goodsList2.get(currentIndex));
        }
    }

    /**
     * Adds num scanned units to the current line and submits once adjust_num equals num exactly.
     * Example: num 5, adjust_num 3, one scan gives 4; two more scans give 5, which submits and
     * advances, and a further scan is rejected because 5 + 1 > 5.
     */
    public void addPickedNum(double num) {
        // Marks the line as scanned even when the quantity is then rejected; showUploadSuccess
        // refuses manual entry on lines where ishave is still 0.
        goodsList2.get(currentIndex).ishave = 1;
        if (goodsList2.get(currentIndex).adjust_num + num > goodsList2.get(currentIndex).num) {
            view.showMessage(translateText("数量过多"));
            return;
        }
        // In scan-once mode a single scan completes the line. The message shows the value
        // product() returns for num and adjust_num before adjust_num is set to num.
        if (scanOnce) {
            view.showMessage(NumberFormatUtil.formatDecimal(product(goodsList2.get(currentIndex).num, goodsList2.get(currentIndex).adjust_num), showDouble) +
                    (baseUnit ? goodsList2.get(currentIndex).getbaseunit() : translateText("个")));
            goodsList2.get(currentIndex).adjust_num = goodsList2.get(currentIndex).num;
        } else {
            goodsList2.get(currentIndex).adjust_num = sum(goodsList2.get(currentIndex).adjust_num, num);
        }
        view.fillInputField(2, NumberFormatUtil.formatDecimal(goodsList2.get(currentIndex).adjust_num, showDouble));
        //label2 设置的是已拣数量
        updateTotalsView();
        // Exact double comparison, so only reaching num exactly triggers the submit.
        if (goodsList2.get(currentIndex).adjust_num == goodsList2.get(currentIndex).num) {
            submitCurrentGoods(true, "");
        }
    }

    /**
     * Counts a scanned serial-numbered item as one unit. When batch and expiry display is on,
     * checkBatchExpire must return false first.
     */
    @Override
    protected void onSnGoodsReady(Goods good, String sn) {
        if (!showBatchExpire) {
            addPickedNum(1);
            return;
        }
        //有效期规则验证
        if (checkBatchExpire(goodsList2.get(currentIndex), good)) {
            return;
        }
        addPickedNum(1);
    }

    /**
     * 手动输入拣货数量
     */
    @Override
    public void showUploadSuccess(String data) {
        // Holds the parsed manual entry. Blank input resets the current line to 0 unless picking
        // is finished, and it skips the scanned and mode-2 checks that apply to other values.
        double adjust_num;
        if (StringUtil.isEmpty(data)) {
            if (currentIndex >= goodsList2.size()) {
                view.showMessage(translateText("拣货完成，不能修改数量"));
                view.fillInputField(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
            } else {
                currentGoods.adjust_num = 0.0;
                updateTotalsView();
                return;
            }
            return;
        }
        try {
            adjust_num = Double.parseDouble(data);
            // An unchanged value returns before any check or message.
            if (adjust_num == currentGoods.adjust_num) return;// 数量修改相同，无须提交
            if (currentIndex >= goodsList2.size()) {
                view.showMessage(translateText("拣货完成，不能修改数量"));
                view.fillInputField(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
            } else if (isMode2Enabled() && StringUtil.isEmpty(scannedPosition)) {
                view.showMessage(translateText("请扫描货位"));
                view.fillInputField(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
            } else if (currentGoods.ishave == 0) {
                if (posPickMode) {
                    view.showMessage(translateText("请扫描货位"));
                } else {
                    view.showMessage(translateText("请扫描货品"));
                }
                view.fillInputField(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
            } else if (adjust_num > currentGoods.num) {
                view.showMessage(translateText("数量过多"));
                view.fillInputField(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
            } else {
                currentGoods.adjust_num = adjust_num;
                updateTotalsView();
                if (currentGoods.adjust_num == currentGoods.num) {
                    submitCurrentGoods(true, "");
                }
            }
        } catch (Exception e) {
            view.showMessage(translateText("输入错误"));
            view.fillInputField(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
        }
    }

    /**
     * Stores the given position as the mode-2 scanned position.
     */
    @Override
    public void showUploadError(String position) {
        scannedPosition = position;
    }

    /**
     * Reads the "task" string from the given bundle. On the first call a non-empty value restores
     * that draft and an empty one initialises from the bundle's arguments. Later calls redraw the
     * current line and totals, and showPendingResult may close the screen.
     */
    @Override
    public void onSaveState(Bundle outState) {
        if (firstLoad) {
            firstLoad = false;
            String taskString = outState.getString("task", "");
            if (StringUtil.isEmpty(taskString)) {
                initFromArguments(outState);
            } else {
                restoreFromTask(taskString);
            }
        } else {
            view.updateCount(0, isMode2Enabled());
            if (isMode2Enabled()) {
                view.fillInputField(0, scannedPosition);
            }
            view.showSearchGoods(currentGoods, enabledTypes, settings.getBoolean("Lde", true), showBatchExpire, showDouble);
            updateTotalsView();
            showPendingResult();
        }
        // Both paths end by setting view state 5, shown only outside position-pick mode and the
        // mode-2 type-2 flow, and by showing the order number and collection area.
        view.updateCount(5, !isMode2AndType2() && !posPickMode);
        view.fillInputField(3, translateWithColon("拣货单号") + pickOrderData.pick_no);
        view.fillInputField(4, translateWithColon("集货区") + pickOrderData.collect_area);
    }

    @Override
    public String noGoodsMessage() {
        return translateText("请扫描当前货品");
    }

    /**
     * Refreshes the current warehouse and passes the view a fixed array of flags, two of which
     * come from launch options, with a title built from the "Lb" setting and the warehouse name.
     */
    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        boolean[] data = new boolean[]{
                true, false, true, true, true, noBarcode, allowChangePosition
        };
        view.showErrorFlags(data, settings.getString("Lb", "") + "(" + warehouse.name + ")");
    }

    /**
     * Ignores its arguments and submits the current line without immediate advance, so the move to
     * the next line waits for the server to accept it.
     */
    @Override
    public void showGoodsDetail(Goods goods, String owner_id) {
        submitCurrentGoods(false, "");
    }

    /**
     * Dispatches button codes to the check or confirm helpers below; data is not used.
     */
    @Override
    public void showItem(int code, String data) {
        switch (code) {
            case 2:
                confirmNextGoods();
                break;
            case 3:
                confirmFinish();
                break;
            case 5:
                openGoodsList();
                break;
            case 8:
                confirmScanSkip();
                break;
            case 10:
                delayPick();
                break;
            case 11:
                openBatchDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Exiting always asks first; a confirmation comes back as dialog 1 in onTabSelected, which
     * saves the draft.
     */
    @Override
    public void clearList() {
        view.popConfirmDialog(1, translateText("是否退出"));
    }

    /**
     * Opens page 6 for the current goods, but only when nothing is picked on the line yet and it
     * is not marked defect 1.
     */
    void openBatchDetail() {
        Goods spec = currentGoods;
        if (spec.adjust_num > 0) {
            view.showMessage(translateText("数量不为0"));
            return;
        } else if (spec.defect == 1) {
            view.showMessage(translateText("残品不支持使用此功能"));
            return;
        }
        Bundle args = new Bundle();
        args.putInt("model", 1);
        args.putString("warehouse_id", warehouse.getwarehouseId());
        args.putString("owner_id", currentGoods.owner_id);
        args.putString("zone_type", "2");
        args.putBoolean("check_batch", showBatchExpire);
        args.putBoolean("check_expire", showBatchExpire);
        args.putBoolean("show_double", showDouble);
        args.putParcelable("goods", currentGoods);
        view.openPage(6, args);
    }


    /**
     * 处理扫描到的货位或条码
     */
    @Override
    public void showToast(String position) {
        // Handles scanned text as a position or a barcode, depending on the mode. In the mode-2
        // type-2 flow, scanning the line's position alone completes the line. In position-pick
        // mode each matching position scan counts one unit.
        if (currentIndex >= goodsList2.size()) {
            view.showMessage(translateText("拣货完成"));
            showItem(3, "");
        } else if (isMode2AndType2()) {
            if (!position.equalsIgnoreCase(goodsList2.get(currentIndex).position_no)) {
                view.showMessage(translateText("货位不正确"));
            } else {
                goodsList2.get(currentIndex).adjust_num = goodsList2.get(currentIndex).num;
                view.fillInputField(2, NumberFormatUtil.formatDecimal(goodsList2.get(currentIndex).adjust_num, showDouble));
                updateTotalsView();
                view.showMessage(NumberFormatUtil.formatDecimal(goodsList2.get(currentIndex).num, showDouble) + (baseUnit ? goodsList2.get(currentIndex).getbaseunit() : translateText("个")));
                submitCurrentGoods(true, "");
            }
        } else {
            // Whole-case scanning without repeat-box scans forces box scanning for zone_type 3
            // lines, so position-only picking is turned off for them.
            boolean mustScan = false;//整件区是否必须扫描箱码
            if (wholeCaseScan) {
                mustScan = !scanMoreBox && goodsList2.get(currentIndex).zone_type == 3;
            }
            if (posPickMode && !mustScan) {// 只扫描货位时，拆零拣货，但是整件区，必须扫描箱码
                if (position.equalsIgnoreCase(goodsList2.get(currentIndex).position_no)) {//如果外部扫描过来的货位和当前界面商品绑定的货位一致
                    addPickedNum(1);
                } else {
                    view.showMessage(translateText("货位不正确"));
                }
            } else if (isMode2Enabled() && StringUtil.isEmpty(scannedPosition)) {
                if (position.equalsIgnoreCase(goodsList2.get(currentIndex).position_no)) {
                    view.showMessage(translateText("货位正确"));
                    view.fillInputField(0, position);
                } else {
                    view.showMessage(translateText("货位不正确"));
                }
            } else {
                // Any other case treats the text as a goods barcode: it is looked up by UDI type
                // when any are configured, otherwise handled by onNoMatch.
                view.fillInputField(1, position);
                if (!openIdentifyUDIType.isEmpty()) {
                    searchByGoods(position, openIdentifyUDIType, StringUtil.isEmpty(goodsList2.get(currentIndex).owner_id) ? this.owner.getownerId() : goodsList2.get(currentIndex).owner_id, goodsList2.get(currentIndex));
                } else {
                    onNoMatch(position);
                }
            }
        }
    }

    /**
     * 首次进入时从传入参数初始化
     */
    private void initFromArguments(Bundle arguments) {
        // Copies every launch option into the inherited fields, then loads the order's details
        // into goodsList2.
        pickOrderData = arguments.getParcelable("adjustResponse");
        scanPositionFunction = arguments.getString("scan_position_function");
        scanPositionType = arguments.getString("scan_position_type");
        scanOnce = arguments.getBoolean("scanOnce");
        skipTip = arguments.getBoolean("skipTip");
        baseUnit = arguments.getBoolean("baseUnit");
        soundPos = arguments.getBoolean("soundPos");
        noBarcode = arguments.getBoolean("noBarcode");
        posPickMode = arguments.getBoolean("scanPosPick");
        scanMoreBox = arguments.getBoolean("mBoxAllowRepeat");
        wholeCaseScan = arguments.getBoolean("mWholeCaseScan");
        showBatchExpire = arguments.getBoolean("show_batch_expire");
        showDouble = arguments.getBoolean("show_double");
        openIdentifyUDIType = arguments.getString("mOpenIdentifyUDIType");
        allowChangePosition = arguments.getBoolean("allow_change_position");

        goodsList2.addAll(pickOrderData.details);
        // Clears any stockout mark carried on the order's details, so every line starts unskipped.
        for (Goods goods : goodsList2) goods.sign_stockout = false;
        Collections.sort(goodsList2, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
        updateTotalsView();
        view.updateCount(0, isMode2Enabled());
        view.updateCount(5, !posPickMode && !isMode2AndType2());
        // Moves from -1 to the first line after sorting, making currentGoods the lowest pick_seq.
        currentIndex += 1;
        currentGoods = goodsList2.get(currentIndex);
        view.showSearchGoods(goodsList2.get(currentIndex), enabledTypes, settings.getBoolean("Lde", true), showBatchExpire, showDouble);
    }

    /**
     * 从草稿任务恢复
     *
     * @param taskJson 保存的任务
     */
    private void restoreFromTask(String taskJson) {
        // Restores the draft written by clearSelection: order, lines, queued updates, current
        // index, skip list, inherited options via applyTask, and the mode-2 position.
        task = parseObject(taskJson, Task.class);
        pickOrderData = parseObject(task.data.get("Lw"), AdjustResponse.class);
        goodsList2.addAll(parseArray(task.data.get("Laa"), Goods.class));
        currentIndex = Integer.parseInt(task.data.get("Lad"));
        pendingUpdates.addAll(parseArray(task.data.get("Lx"), Map.class));
        // Clamps a saved index that points past the end. Example: a saved 7 with 5 lines becomes
        // 4.
        currentIndex = currentIndex >= goodsList2.size() ? goodsList2.size() - 1 : currentIndex;
        // Drafts whose queued updates lack owner_id get the account owner. Each update also gets
        // the spec_id of the first line with the same spec_no.
        if (pendingUpdates.size() != 0 && pendingUpdates.get(0).get("owner_id") == null) {
            for (Map pendingUpdate : pendingUpdates) {
                pendingUpdate.put("owner_id", owner.getownerId());
                Goods goods = StreamSupport.stream(goodsList2).filter(item -> item.spec_no.equals(pendingUpdate.get("spec_no"))).findFirst().orElse(null);
                pendingUpdate.put("spec_id", goods.spec_id);
            }
        }
        skippedItems = task.skipList;
        applyTask(task);
        posPickMode = task.scanPosPick;
        view.updateCount(0, isMode2Enabled());
        view.updateCount(5, !posPickMode && !isMode2AndType2());
        if (isMode2Enabled()) {
            scannedPosition = task.data.get("Laj");
            view.fillInputField(0, scannedPosition);
        }
        currentGoods = goodsList2.get(currentIndex);
        view.showSearchGoods(goodsList2.get(currentIndex), enabledTypes, settings.getBoolean("Lde", true), showBatchExpire, showDouble);
        updateTotalsView();
    }


    /**
     * 提交全部已拣记录，成功后进入集货
     */
    private void submitAllPicked() {
        // Sends every queued update in one request and, on success, ends the pick order.
        // pendingUpdates can include maps already sent one by one; they keep the unique_hash they
        // were first queued with.
        view.showLoadingView(false);
        int orderType = Integer.parseInt(pickOrderData.order_type);
        RequestPromise<String> promise = networkApi.updateStockoutDownNumWithPick(warehouse.getwarehouseId(), StringUtil.
                        isEmpty(pickOrderData.owner_id) ? owner.getownerId() : pickOrderData.owner_id,
                pickOrderData.order_no, orderType + "", "1", toJson(pendingUpdates),
                "0", pickOrderData.pick_id);
        promise.addFailCallback(response -> {
            // Code 13 shows dialog 6, whose confirmation discards the draft. Code 3 is reported
            // and picking still ends. Any other failure only shows the message.
            if (response.code == 13) {
                view.hideLoading2();
                logError("updateDownNum", response.message);
                logUpdateError(response);
                view.popConfirmDialog(6, response.message);
            } else if (response.code == 3) {
                logUpdateError(response);
                finishPickPicklist();
            } else {
                view.hideLoading2();
                view.showMessage(response.message);
            }
        });
        promise.addDoneCallback(data -> finishPickPicklist());
    }

    /**
     * 结束拣货并跳转到集货
     */
    private void finishPickPicklist() {
        // Ends the pick order and sends the skip entries. The draft is only removed after the
        // server accepts the request.
        RequestPromise<String> promise = networkApi.endStockoutPickOrder(warehouse.getwarehouseId(),
                owner.getownerId(),
                pickOrderData.pick_id, "0", toJson(skippedItems));
        promise.addFailCallback(response -> {
            view.hideLoading2();
            view.showMessage(response.message);
        });

        //找到当前这个任务，然后进行清空
        promise.addDoneCallback(data -> {
            view.hideLoading2();
            postTask("104");
            view.showMessage(translateWithTrailingSpace("请前往集货区") + pickOrderData.collect_area);
            List<Task> tasks = cacheManager.getTask("大单拣货");
            Task matchingTask = StreamSupport.stream(tasks).filter(item -> item.picklist_no.equals(pickOrderData.pick_no))
                    .findFirst().orElse(null);
            if (matchingTask != null) {
                tasks.remove(matchingTask);
            }
            cacheManager.putTast("大单拣货", tasks);
            Bundle args = new Bundle();
            args.putInt("type", 0);
            args.putString("collect_area", pickOrderData.collect_area);
            args.putBoolean("must_scan", settings.getBoolean("Lfl", false));
            showPendingDialog = true;
            view.goFragment(9, args);
        });
    }


    /**
     * Set when picking has ended; consumed once by showPendingResult.
     */
    private boolean showPendingDialog = false;


    /**
     * Stocks out the current line. With skipTip off and no chosen item it only marks the line and
     * moves on, recording a skip entry with status "1". Otherwise the stockout list comes from the
     * no-sale stockout id when it is not "0", or from the line's pick-list bills when it is.
     */
    private void handleStockout(Goods item) {
        Goods goods = goodsList2.get(currentIndex);
        if (!skipTip && item == null) {
            goods.sign_stockout = true;
            refreshAfterSubmit(false, null);
        } else {
            List<Map> stockoutList = !"0".equals(pickOrderData.unsales_stockout_id) ?
                    buildUnsalesStockoutList(goods) : buildBatchStockoutList(goods);
            goods.sign_stockout = true;
            stockoutByPosition(goods, stockoutList, item);
        }
    }

    /**
     * When no batch item was chosen it first records a skip entry, with status "0" after the
     * server returned positions and "1" otherwise. Lines with scanned boxes under whole-case,
     * no-repeat scanning are submitted and wait for the server; all others advance at once.
     */
    private void refreshAfterSubmit(boolean updateLeft, Goods batch) {
        if (batch == null) recordStatus(updateLeft);
        if (!scanMoreBox && wholeCaseScan && goodsList2.get(currentIndex).box_list != null
                && goodsList2.get(currentIndex).box_list.size() != 0) {
            submitCurrentGoods(false, "");
        } else {
            submitCurrentGoods(true, "");
        }
    }

    /**
     * Moves currentIndex to the next line that is neither fully picked nor stocked out, recursing
     * over finished lines. When it passes the end it wraps to findNextUnpicked, and when none is
     * left it prompts to finish.
     */
    private void advanceToNextGoods(String position_no) {
        currentIndex += 1;
        // Every caller in this class except the delay action passes "", so lines left through a
        // submit or stockout get check_finshed 1, which buildUnsalesStockoutList skips.
        if (StringUtil.isEmpty(position_no)) {
            currentGoods.check_finshed = 1;
        }
        if (currentIndex >= goodsList2.size()) {
            int nextIndex = findNextUnpicked();
            if (nextIndex == -1) {
                view.showMessage(translateText("拣货完成"));
                showItem(3, "");
            } else {
                currentIndex = nextIndex;
                if (goodsList2.get(currentIndex).adjust_num != goodsList2.get(currentIndex).num
                        && !goodsList2.get(currentIndex).sign_stockout) {
                    // A new position is announced when starting at index 0 or when it differs from
                    // the previous line's position, either spoken via toastsound or shown as a
                    // message; the mode-2 position field is cleared for it.
                    if (currentIndex == 0 || !currentGoods.position_no.equals(goodsList2.get(currentIndex).position_no)) {
                        if (soundPos) {
                            view.toastsound(goodsList2.get(currentIndex).position_no);
                        } else {
                            view.showMessage(translateText("下一货位"));
                        }
                        if (isMode2Enabled()) {
                            view.fillInputField(0, "");
                        }
                    } else {
                        view.showMessage(translateText("下一货品"));
                    }
                    currentGoods = goodsList2.get(currentIndex);
                    view.fillInputField(1, "");
                    //进行页面的显示处理
                    view.showSearchGoods(goodsList2.get(currentIndex), enabledTypes, settings.getBoolean("Lde", true), showBatchExpire, showDouble);
                } else {
                    advanceToNextGoods(position_no);
                }
            }
        } else if (goodsList2.get(currentIndex).adjust_num != goodsList2.get(currentIndex).num
                && !goodsList2.get(currentIndex).sign_stockout) {
            if (currentIndex == 0 || !currentGoods.position_no.equals(goodsList2.get(currentIndex).position_no)) {
                if (soundPos) {
                    view.toastsound(goodsList2.get(currentIndex).position_no);
                } else {
                    view.showMessage(translateText("下一货位"));
                }
                if (isMode2Enabled()) {
                    view.fillInputField(0, "");
                }
            } else {
                view.showMessage(translateText("下一货品"));
            }
            currentGoods = goodsList2.get(currentIndex);
            view.fillInputField(1, "");
            //进行页面的显示处理
            view.showSearchGoods(goodsList2.get(currentIndex), enabledTypes, settings.getBoolean("Lde", true), showBatchExpire, showDouble);
        } else {
            // Line already complete or stocked out: step past it. Each call increments the index,
            // so the recursion ends at the list end, where the wrap branch takes over.
            advanceToNextGoods(position_no);
        }
    }

    /**
     * Adds a skip entry for the current line. Its num is product() of num and adjust_num, and its
     * status is "0" when status is true and "1" otherwise.
     */
    private void recordStatus(boolean status) {
        Goods orderItem = goodsList2.get(currentIndex);
        Map<String, Object> skipItem = new HashMap<>(4);
        skipItem.put("spec_id", orderItem.spec_id);
        skipItem.put("position_id", orderItem.position_id);
        skipItem.put("num", formatNumber(product(orderItem.num, orderItem.adjust_num)));
        skipItem.put("status", status ? "0" : "1");
        skippedItems.add(skipItem);
    }

    /**
     * 停补当前货品，并把返回的可拣货位加入拣货列表
     *
     * @param item 弹窗选择的货位和批次，为空时表示直接停补
     */
    private void stockoutByPosition(Goods currentGoods, List<Map> stockoutList, Goods item) {
        // Asks the server where the rest of the current line can be picked and adds one line per
        // returned position. The remainder is num minus adjust_num; example: num 10, picked 4,
        // sends 6 and 10.
        view.showLoadingView(false);
        double unpicked = currentGoods.num - currentGoods.adjust_num;
        // Maps order_type "2" to 1 and "1" to 2; any other value maps to 4.
        int orderType = "2".equals(pickOrderData.order_type) ? 1 : ("1".equals(pickOrderData.order_type) ? 2 :
                4);

        RequestPromise<List<ConnectPosition>> promise = networkApi.querySkipTipWithPoint(warehouse.getwarehouseId(),
                StringUtil.isEmpty(currentGoods.owner_id) ? owner.getownerId() :
                        currentGoods.owner_id,
                currentGoods.spec_id, currentGoods.position_no, formatNumber(unpicked), formatNumber(currentGoods.num),
                toJson(stockoutList), pickOrderData.order_id, orderType, getBatchId(currentGoods),
                formatBatchDate(currentGoods.expire_date), positionNoOf(item), expireDateOf(item), batchIdOf(item));

        promise.addFailCallback(response -> {
            view.hideLoading2();
            view.showMessage(response.message);
            // Without a chosen item the line is still skipped after a failure; with one, the flow
            // stays on the current line.
            if (item == null) {
                refreshAfterSubmit(false, item);
            }
        });

        promise.addDoneCallback((List<ConnectPosition> data) -> {
            view.hideLoading2();
            List<Goods> addedItems = new ArrayList<>();
            // Returned positions with the same position_no are merged into one new line by summing
            // num. When the no-sale stockout id is "0", each merge also keeps the pick-list seq
            // and quantity the position came from.
            for (ConnectPosition position : data) {
                Goods existItem = StreamSupport.stream(addedItems).filter(orderItem1 -> orderItem1.position_no.equals(position.position_no))
                        .findFirst().orElse(null);
                if (existItem != null) {
                    existItem.num = sum(existItem.num, position.num);
                    // 保存该货品所属的拣货明细
                    if ("0".equals(pickOrderData.unsales_stockout_id)) {
                        PickListBox pickListBox = new PickListBox();
                        pickListBox.spec_num = position.num;
                        pickListBox.picklist_seq = position.picklist_seq;
                        existItem.picklist_seq_list.add(pickListBox);
                    }
                    continue;
                }
                Goods newItem = currentGoods.copySkipGood();
                if (item != null && showBatchExpire) {
                    newItem.production_date = DateUtil.trimDate(item.production_date);
                    newItem.expire_date = DateUtil.trimDate(item.expire_date);
                    newItem.batch_id = item.batch_id;
                    newItem.batch_no = item.batch_no;
                }
                // addgoods_type 1 keeps the added line out of the total-goods figure in
                // updateTotalsView.
                newItem.addgoods_type = 1;
                newItem.num = position.num;
                newItem.owner_id = currentGoods.owner_id;
                newItem.zone_type = position.zone_type;
                newItem.position_no = position.position_no;
                newItem.position_id = position.position_id;
                newItem.stock_num = position.stock_num;
                newItem.pick_seq = position.pick_seq;
                // 保存该货品所属的拣货明细
                if ("0".equals(pickOrderData.unsales_stockout_id)) {
                    newItem.picklist_seq_list = new ArrayList<>();
                    PickListBox pickListBox = new PickListBox();
                    pickListBox.spec_num = position.num;
                    pickListBox.picklist_seq = position.picklist_seq;
                    newItem.picklist_seq_list.add(pickListBox);
                }
                addedItems.add(newItem);
                // Without a chosen item, new lines are appended and the whole list is re-sorted by
                // pick_seq. With a chosen item each new line goes right after the current line, so
                // the added lines end up in reverse order of the response.
                if (item == null) {
                    this.goodsList2.add(newItem);
                } else {
                    int index = this.goodsList2.indexOf(currentGoods);
                    this.goodsList2.add(index + 1, newItem);
                }
            }
            if (item == null) {
                Collections.sort(this.goodsList2, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
            }
            // Passes true, so when no item was chosen the skip entry gets status "0".
            refreshAfterSubmit(true, item);
        });
    }

    /**
     * These three helpers send empty strings, or batch id -1, when no position was chosen.
     */
    private String positionNoOf(Goods item) {
        return item == null ? "" : item.position_no;
    }

    private String expireDateOf(Goods item) {
        return item == null ? "" : item.expire_date;
    }

    private String batchIdOf(Goods item) {
        Object batchId = item == null ? -1 : item.batch_id;
        return String.valueOf(batchId);
    }

    /**
     * 按停补单汇总同一货品在各货位上的数量
     *
     * @param stockoutGoods 停补的货品
     * @return 停补明细
     */
    private List<Map> buildUnsalesStockoutList(Goods stockoutGoods) {
        // Groups, by position_id, the num of every line with the same spec_id that does not have
        // check_finshed, including the stockout line itself. Each group carries the no-sale
        // stockout id. Example: P1 lines of 3 and 2 plus a P2 line of 4 give P1 5 and P2 4.
        List<Map> stockoutList = new ArrayList<>();
        for (Goods goods : this.goodsList2) {
            if (!goods.spec_id.equals(stockoutGoods.spec_id) || goods.check_finshed == 1)
                continue;
            Map item = StreamSupport.stream(stockoutList)
                    .filter(stockoutItem -> stockoutItem.get("position_id").equals(goods.position_id)).findFirst().orElse(null);
            if (item == null) {
                Map<String, Object> stockoutParams = new HashMap<>(4);
                stockoutParams.put("stockout_id", pickOrderData.unsales_stockout_id);
                stockoutParams.put("num", formatNumber(goods.num));
                stockoutParams.put("position_id", goods.position_id);
                stockoutList.add(stockoutParams);
            } else {
                // Stored amounts come from formatNumber and may read back as Integer, Double or
                // another type, so they are converted before summing.
                Object items = item.get("num");
                double previousNum;
                if (items instanceof Integer)
                    previousNum = (Integer) items;
                else if (items instanceof Double)
                    previousNum = (Double) items;
                else
                    previousNum = Double.parseDouble(String.valueOf(items));
                item.put("num", formatNumber(sum(previousNum, goods.num)));
            }
        }
        return stockoutList;
    }

    /**
     * 按拣货明细所属的出库单汇总停补数量
     *
     * @param stockoutGoods 停补的货品
     * @return 停补明细
     */
    private List<Map> buildBatchStockoutList(Goods stockoutGoods) {
        // Collects the pick-list seqs of the stockout line, then, across all lines with the same
        // spec_id, sums the spec_num of boxes with those seqs by (position_id, stockout_id). Each
        // stockout id comes from the order_array entry with the matching picklist_seq.
        List<Map> stockoutList = new ArrayList<>();
        Set<Integer> previousSelect = new HashSet<>();
        for (PickListBox pickListBox : stockoutGoods.picklist_seq_list) {
            previousSelect.add(pickListBox.picklist_seq);
        }
        for (Goods goods : goodsList2) {
            if (!goods.spec_id.equals(stockoutGoods.spec_id))
                continue;
            for (PickListBox pickListBox : goods.picklist_seq_list) {
                if (!previousSelect.contains(pickListBox.picklist_seq)) {
                    continue;
                }
                PickListOrder currentStockoutBill = StreamSupport.stream(pickOrderData.order_array)
                        .filter(pickListBorder -> pickListBorder.picklist_seq == pickListBox.picklist_seq).findFirst()
                        .orElse(new PickListOrder());
                Map unsalesStockoutBill = StreamSupport.stream(stockoutList)
                        .filter(stockoutBill -> stockoutBill.get("position_id").equals(goods.position_id) &&
                                stockoutBill.get("stockout_id").equals(currentStockoutBill.stockout_id)).findFirst().orElse
                                (null);
                if (unsalesStockoutBill == null) {
                    Map<String, Object> unsalesStockout = new HashMap<>();
                    unsalesStockout.put("num", formatNumber(pickListBox.spec_num));
                    unsalesStockout.put("position_id", goods.position_id);
                    unsalesStockout.put("stockout_id", currentStockoutBill.stockout_id);
                    stockoutList.add(unsalesStockout);
                    continue;
                }
                Object num = unsalesStockoutBill.get("num");
                double numValue;
                if (num instanceof Integer)
                    numValue = (Integer) num;
                else if (num instanceof Double)
                    numValue = (Double) num;
                else
                    numValue = Double.parseDouble(String.valueOf(num));
                unsalesStockoutBill.put("num", formatNumber(sum(numValue, pickListBox.spec_num)));
            }
        }
        return stockoutList;
    }

    //找到第一个未拣完且未停补的货品
    private int findNextUnpicked() {
        // Searches from index 0 rather than from currentIndex, so delayed lines earlier in the
        // list are found after a wrap.
        for (int i = 0; i < goodsList2.size(); i++) {
            int more1 = goodsList2.get(i).num != goodsList2.get(i).adjust_num ? 1 : 0;
            int more2 = goodsList2.get(i).sign_stockout ? 0 : 1;
            if (more2 != 0 && more1 != 0) {
                int index = i;
                return index;
            }
        }
        int index = -1;
        return index;
    }

    /**
     * Uses the same criteria as findNextUnpicked. delayPick and confirmFinish compare the count
     * with 1 to detect that only one unfinished line is left.
     */
    private int countUnpicked() {
        int count = 0;
        for (Goods goods : goodsList2) {
            int more = goods.adjust_num == goods.num ? 0 : 1;
            if (!goods.sign_stockout && more != 0) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Records and sends the current line's picked quantity, then moves on. When advance is true
     * the move happens at once; otherwise it waits for the server to accept the update. A line
     * with nothing picked just moves on.
     */
    private void submitCurrentGoods(boolean advance, String checkPosition) {
        Goods goods = goodsList2.get(currentIndex);
        if (goods.adjust_num == 0) {
            advanceToNextGoods(checkPosition);
            return;
        }
        Map<String, Object> updateItem = new HashMap<>();
        updateItem.put("spec_id", goods.spec_id);
        updateItem.put("position_no", goods.position_no);
        updateItem.put("num", formatNumber(goods.adjust_num));
        updateItem.put("defect", goods.defect + "");
        updateItem.put("owner_id", StringUtil.isEmpty(goods.owner_id) ? this.owner.getownerId() : goods.owner_id);
        fillBatchInfo(updateItem, goods);
        // The unique hash is created on the first submit of a line and stored on it. Later submits
        // reuse it, and only the first call queues its map in pendingUpdates.
        String md5logo = StringUtil.isEmpty(goods.md5logo) ? generateUniqueNo("stockout_update_down_num") : goods.md5logo;
        updateItem.put("unique_hash", md5logo);
        List<Map> boxCodes = new ArrayList<>();
        if (goods.box_list != null && goods.box_list.size() != 0) {
            for (Box box : goods.box_list) {
                Map<String, Object> scanItem = new HashMap<>(4);
                scanItem.put("boxcode", box.boxcode);
                scanItem.put("box_num", formatNumber(box.scan_num));
                boxCodes.add(scanItem);
            }
        }
        updateItem.put("boxcode_array", boxCodes);
        if (StringUtil.isEmpty(goods.md5logo)) {  //记录当前商品信息, 以便重试
            goods.md5logo = md5logo;
            pendingUpdates.add(updateItem);
        }
        List<Map> goodsDatas = new ArrayList<>();
        // The last line is never sent on its own; it only advances, and its update reaches the
        // server through submitAllPicked.
        if (currentIndex >= goodsList2.size() - 1) {
            advanceToNextGoods(checkPosition);
            return;
        } else {// 不是最后一个录入
            goodsDatas.add(updateItem);
        }
        int orderType = Integer.parseInt(pickOrderData.order_type);
        if (!advance) view.showLoadingView(false);
        RequestPromise<String> requestPromise = networkApi.updateStockoutDownNumWithPick(warehouse.getwarehouseId(),
                StringUtil.isEmpty(pickOrderData.owner_id) ?
                        this.owner.getownerId() :
                        pickOrderData.owner_id,
                pickOrderData.order_no,
                orderType + "",
                "1",
                toJson(goodsDatas),
                "0",
                pickOrderData.pick_id);
        // Code 13 always opens dialog 6. Other failures show a retry message only when the caller
        // is waiting; with immediate advance they are silent apart from reporting code 3.
        requestPromise.addFailCallback(response -> {
            if (currentIndex < goodsList2.size()) {//提交失败
                if (response.code == 13) {
                    logError("updateDownNum", response.message);
                    logUpdateError(response);
                    view.popConfirmDialog(6, response.message);
                    view.hideLoading2();
                } else {
                    if (response.code == 3) {
                        logUpdateError(response);
                    }
                    if (!advance) {
                        view.hideLoading2();
                        view.showErrorMessage(translateText("提交失败，请点击重试，继续提交"));
                    }
                }
            }
        });
        requestPromise.addDoneCallback((String data) -> {
            if (!advance) {
                view.hideLoading2();
                advanceToNextGoods(checkPosition);
            }
        });
        if (advance) advanceToNextGoods(checkPosition);
    }


    /**
     * Shows two totals: picked, the sum of adjust_num over all lines, and total, the sum of num
     * over original lines only. Example: an original line of 10 with 4 picked and a stocked-out 6
     * added elsewhere shows 10 and 4, then 10 and 10 once the 6 is picked.
     */
    private void updateTotalsView() {
        double product2 = 0;
        double product1 = 0;
        for (int i = 0; i < goodsList2.size(); i++) {
            product2 = sum(product2, goodsList2.get(i).adjust_num);
            if (goodsList2.get(i).addgoods_type == 0) {
                product1 = sum(product1, goodsList2.get(i).num);
            }
        }
        view.showGoodsNo(
                translateWithColon("货品总数") + NumberFormatUtil.formatDecimal(product1, showDouble),
                translateWithColon("已拣数量") + NumberFormatUtil.formatDecimal(product2, showDouble));
    }

    /**
     * With nothing left it goes straight to the finish check; otherwise dialog 2 confirms a
     * stockout of the current line.
     */
    private void confirmNextGoods() {
        if (findNextUnpicked() == -1) {
            view.showMessage(translateText("拣货完成"));
            showItem(3, "");
        } else {
            view.popConfirmDialog(2, translateText("是否拣下一货品"));
        }
    }

    /**
     * Dialog 8 fills the line to num; it is not offered once picking is done or when the current
     * line is stocked out.
     */
    private void confirmScanSkip() {
        if (currentIndex >= goodsList2.size()) {
            view.showMessage(translateText("拣货完成不能确认扫描"));
            showItem(3, "");
        } else if (goodsList2.get(currentIndex).sign_stockout) {
            view.showMessage(translateText("货品已跳过不能确认扫描"));
            showItem(3, "");
        } else {
            view.popConfirmDialog(8, translateText("是否拣下一货品"));
        }
    }


    /**
     * Closing is posted to the main looper, so it runs after the current redraw returns. The flag
     * is cleared so it closes only once.
     */
    private void showPendingResult() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        if (showPendingDialog) {
            showPendingDialog = false;
            mHandler.post(() -> view.endSelf());
        }
    }

    /**
     * Passes the list itself to the goods-list screen; the cast holds because goodsList2 is
     * created as an ArrayList.
     */
    private void openGoodsList() {
        Bundle args = new Bundle();
        args.putParcelableArrayList("goods_list", (ArrayList) goodsList2);
        args.putBoolean("show_batch_expire", showBatchExpire);
        args.putBoolean("show_double", showDouble);
        view.goFragment(5, args);
    }

    /**
     * Delaying needs an untouched, unskipped current line. Having passed those checks, a count of
     * 1 means it is the only unfinished line, so there is nowhere to move it.
     */
    private void delayPick() {
        if (currentIndex >= goodsList2.size()) {
            view.showMessage(translateText("已拣货完成不能延迟拣货"));
            showItem(3, "");
        } else if (goodsList2.get(currentIndex).sign_stockout) {
            view.showMessage(translateText("已跳过不能延迟拣货"));
            showItem(3, "");
        } else if (goodsList2.get(currentIndex).adjust_num != 0) {
            view.showMessage(translateText("货品已拣货不能延迟拣货"));
        } else if (1 == countUnpicked()) {
            view.showMessage(translateText("当前货位为最后一个货位，不能进行延迟拣货"));
        } else {
            view.popConfirmDialog(10, translateText("当前货位是否延迟拣货"));
        }
    }

    /**
     * If only one unfinished line remains and it is the current one, the user is told to finish
     * it. If none remain, dialog 3 confirms submitting everything; otherwise the user is told
     * lines are left.
     */
    private void confirmFinish() {
        if (1 == countUnpicked()
                && goodsList2.get(currentIndex).adjust_num != goodsList2.get(currentIndex).num) {
            view.showMessage(translateText("请拣完当前货品"));
        } else if (-1 == findNextUnpicked()) {
            view.popConfirmDialog(3, translateText("是否完成拣货"));
        } else {
            view.showMessage(translateText("还有货品没拣，请继续拣完"));
        }
    }


    /**
     * Sends the server's message to the error report together with the pick order number.
     */
    private void logUpdateError(Response response) {
        networkApi.reportErrorInfo("BigOrderPickingPresenter\npicklist_no:" + pickOrderData.pick_no + "\n" + response.message);
    }
}
