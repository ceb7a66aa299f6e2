/*
 * Drives a putaway screen that scans goods from an adjustment order onto a shelf position and
 * submits the shelved quantities. restoreExpress loads the goods list, either from the bundle's
 * order or from a saved draft task. Barcode scans arrive through showToast and box or pallet picks
 * through onGoodsSelected; both feed addScannedNum, which raises adjust_num and shelvedNum.
 * submitGoods and submitAll send the chosen goods to submitShelve, which keeps a request key in
 * oldMd5 until success or most failures. While that key is set, scans through showToast, position
 * changes, quantity edits and reordering are refused. clearSelection saves the full state as a
 * draft task that restoreExpress can rebuild.
 */
package app.putaway;

import android.os.Bundle;

import app.picking.ShowSettingPresenter;

import com.telvodor.wms.aninterface.view.GoodsListView3;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.presenter.ExpressView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class PutawayPresenter4 extends ShowSettingPresenter<GoodsListView3> implements ExpressView {

    /**
     * Order being shelved. submitShelve sends the adjust_id of its first detail, and
     * clearSelection uses adjust_no to identify a new draft.
     */
    private AdjustResponse adjustResponse;
    /**
     * Grows with each accepted scan or entered quantity and is not reduced after a successful
     * submit, so it counts both submitted and pending amounts.
     */
    private double shelvedNum = 0;
    /**
     * Sum of the order's detail quantities, computed only on a fresh restore and otherwise read
     * back from the draft.
     */
    private double totalNum = 0;
    /**
     * Draft task. It is null until restoreExpress loads a draft or clearSelection creates one.
     */
    private Task pickTask;

    /**
     * Target shelf position. While it is empty, the next scan in showToast is taken as the
     * position instead of as a goods code.
     */
    private String positionNo = "";
    /**
     * When false, a box or pallet code already in scannedCodes cannot be scanned again.
     */
    private boolean scanMoreBox = true;
    /**
     * Request key of the current submission. It is set from the start of a submit until success,
     * or until a failure whose code is not 7777. A non-empty value blocks edits until the user
     * resubmits.
     */
    private String oldMd5 = "";
    /**
     * When true, goods carrying a box_list cannot have their quantity typed in by hand.
     */
    private boolean scanAddNumOnly = false;
    private ArrayList<Goods> goodsList = new ArrayList<>();
    /**
     * Box and pallet codes seen so far. It is handed to addBoxCount and stored in the draft under
     * its own key.
     */
    private Map<String, Integer> scannedCodes = new HashMap<>();

    public PutawayPresenter4(GoodsListView3 view) {
        super(view);
    }

    /**
     * Matches the first list entry with the same spec_id and adds scanNum if that stays within
     * num. Example: num 10, adjust_num 8: a scan of 3 gives 11 and is rejected, while a scan of 2
     * gives 10 and, with a position set, submits at once. The entry is marked scanned even when
     * the amount is rejected.
     */
    private void addScannedNum(Goods goods, double scanNum, String boxCode) {
        Goods goods2 = null;
        int position = -1;
        int size = goodsList.size();
        for (int i = 0; i < size; i++) {
            Goods g = goodsList.get(i);
            if (g.spec_id.equals(goods.spec_id)) {
                goods2 = g;
                position = i;
                goods2.scanned = true;
                if (goods2.adjust_num + scanNum <= goods2.num) {
                    goods2.adjust_num += scanNum;
                    shelvedNum += scanNum;
                } else {
                    // A remaining num of 0 means the entry is already fully shelved.
                    String s = goods2.num == 0 ? "此货品已上架完" : "上架数量大于剩余数量";
                    view.showToast(translateText(s));
                    view.refreshList();
                    return;
                }
                break;
            }
        }
        if (goods2 != null) {
            addBoxCount(goods.scan_type, boxCode, goods2, scannedCodes, scanNum, "", "");
            if (goods2.adjust_num == goods2.num && !StringUtil.isEmpty(positionNo)) {
                submitGoods(goods2);
            } else {
                // Moving the matched entry to the top matters because showExpressCode always edits
                // goodsList.get(0), so a typed quantity applies to the most recently scanned
                // goods.
                if(position > 0) {
                    goodsList.remove(position);
                    goodsList.add(0, goods2);
                }
                view.refreshList();
            }
        } else {
            view.showToast(translateText("请扫描移位单内的货品"));
        }
        // Runs for unmatched scans too, but not after an over-limit rejection, which returns
        // early.
        view.setGoodsSummary(translateWithColon("货品数量") + NumberFormatUtil.formatInteger(totalNum), translateWithColon("已上架量") + NumberFormatUtil.formatInteger(shelvedNum));
    }

    /**
     * Builds one entry per goods, with its adjust_num sent as up_num, for the submit request.
     */
    private String buildGoodsJson(List<Goods> goods) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Goods g : goods) {
            Map<String, Object> m = new HashMap<>();
            m.put("spec_id", g.spec_id);
            m.put("to_position_no", g.to_position_no);
            m.put("from_position_no", g.from_position_no);
            m.put("defect", g.getDefect());
            m.put("batch_no", g.batch_no);
            m.put("expire_date", "0000-00-00 00:00:00");
            m.put("up_num", formatNumber(g.adjust_num));
            list.add(m);
        }
        return toJson(list);
    }

    /**
     * Flattens every box of every goods into one list and skips boxes whose scan_type is 5. Each
     * entry takes the presenter's current positionNo rather than the goods' own to_position_no.
     */
    private String buildBoxJson(List<Goods> goods) {
        List<Map<String, Object>> boxList = new ArrayList<>();
        for (Goods g : goods) {
            if (g.box_list != null) {
                for (Box b : g.box_list) {
                    if (b.scan_type == 5) {
                        continue;
                    }
                    Map<String, Object> m = new HashMap<>(4);
                    m.put("spec_id", g.spec_id);
                    m.put("boxcode", b.boxcode);
                    m.put("to_position_no", positionNo);
                    m.put("scan_type", b.scan_type);
                    m.put("scan_num", formatNumber(b.scan_num));
                    boxList.add(m);
                }
            }
        }
        return toJson(boxList);
    }

    // 返回 true 表示当前不允许修改数量
    private boolean checkSubmitable(Goods goods) {
        // Checks run in this order: pending failed submit, missing position, unscanned goods, then
        // the box rule. Each rejection refreshes the list so the view redraws from the unchanged
        // goods.
        if (!StringUtil.isEmpty(oldMd5)) {
            view.showToast(translateText("有提交失败的货品，请点击提交"));
            view.refreshList();
            return true;
        }
        if (StringUtil.isEmpty(positionNo)) {
            view.showToast(translateText("请扫描货位"));
            view.refreshList();
            return true;
        }
        if (!goods.scanned) {
            view.showToast(translateText("请扫描货品"));
            view.refreshList();
            return true;
        }
        if (scanAddNumOnly && goods.box_list != null) {
            view.showToast(translateText("扫描箱码或托盘码后只能扫描增加数量"));
            view.refreshList();
            return true;
        }
        return false;
    }

    private void submitShelve(final List<Goods> goodsList) {
        view.showLoadingView(false);
        // A retry reuses the existing key, so the server receives the same key as in the failed
        // attempt.
        if (StringUtil.isEmpty(oldMd5)) {
            oldMd5 = generateUniqueNo("");
        }
        RequestPromise request = networkApi.updatePositionAdjustGoods("拣货上架", adjustResponse.details.get(0).adjust_id,
                warehouse.getwarehouseId(), owner.getownerId(),
                buildGoodsJson(goodsList), oldMd5, buildBoxJson(goodsList));
        request.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showToast(response.message);
            // Code 7777 keeps the key, so the next submit resends it and edits stay blocked. Any
            // other failure clears it.
            if (response.code != 7777) {
                oldMd5 = "";
            }
            if (response.code == 16) {
                view.showTipDialog(response.message);
            }
            view.refreshList();
        });
        request.addDoneCallback(result -> {
            view.showLoading3();
            oldMd5 = "";
            // 更新货品数量
            for (Goods goods : goodsList) {
                // goodsList here is the parameter, the submitted subset; this.goodsList is the
                // displayed list. Example: num 10, adjust_num 4 becomes num 6, adjust_num 0.
                goods.num -= goods.adjust_num;
                goods.adjust_num = 0;
                // After a successful submit, this goods carries no boxes, and checkSubmitable's
                // box rule no longer applies to it.
                goods.box_list = null;
                // 上架完成，把该商品移动到列表末尾
                if (goods.num == 0) {
                    goods.check_finshed = 1;
                    this.goodsList.remove(goods);
                    this.goodsList.add(this.goodsList.size(), goods);
                }
            }
            // Only this exact result text finishes the whole order. The draft with the same
            // picklist_no is then dropped from the cache and the screen closes.
            if ("货品全部上架成功!".equals(result)) {
                if (pickTask != null) {
                    List<Task> taskList = cacheManager.getTask("拣货区补货");
                    Task t = StreamSupport.stream(taskList).filter(task -> task.picklist_no.equals(pickTask.picklist_no)).findFirst().orElse(null);
                    if (t != null) {
                        taskList.remove(t);
                    }
                    cacheManager.putTast("拣货区补货", taskList);
                }
                view.showToast(translateText("货品全部上架成功"));
                postTask("156");
                view.endSelf();
            } else {
                // Clearing the position makes the next showToast scan set a new shelf position.
                positionNo = "";
                view.setItemText(2, "");
                view.setItemText(1, "");
                view.refreshList();
                view.showToast(translateText("上架成功"));
            }
        });
    }

    private void submitGoods(Goods goods) {
        // A zero quantity is refused before any request or key is created.
        if (goods.adjust_num == 0) {
            view.showToast(translateText("请添加货品数量"));
            return;
        }
        goods.to_position_no = positionNo;
        List<Goods> goodsList = new ArrayList<>();
        goodsList.add(goods);
        submitShelve(goodsList);
    }

    private void submitAll() {
        // The filter also stamps positionNo onto every goods, including those left out because
        // their adjust_num is 0.
        List<Goods> goodsList = StreamSupport.stream(this.goodsList).filter(g -> {
            g.to_position_no = positionNo;
            return g.adjust_num != 0;
        }).collect(Collectors.toList());
        if (goodsList.size() == 0) {
            view.showToast(translateText("请添加货品数量"));
            return;
        }
        submitShelve(goodsList);
    }

    @Override
    public void clearSelection() {
        // Saves the screen as a draft. Any cached task with the same picklist_no is replaced, so
        // repeated saves keep a single entry.
        List<Task> taskList = cacheManager.getTask("拣货区补货");
        if (pickTask == null) {
            pickTask = new Task();
            // On the first save of a fresh order, the draft is identified by the order's
            // adjust_no.
            pickTask.picklist_no = adjustResponse.adjust_no;
        }
        Task task = StreamSupport.stream(taskList).filter(t -> t.picklist_no.equals(pickTask.picklist_no)).findFirst().orElse(null);
        if (task != null) {
            taskList.remove(task);
        }
        HashMap<String, String> m = new HashMap<>();
        m.put("Lac", toJson(this.goodsList));
        m.put("Laj", positionNo);
        m.put("Lw", toJson(adjustResponse));
        m.put("Lbx", totalNum + "");
        m.put("Lby", shelvedNum + "");
        m.put("Lcr", toJson(scannedCodes));
        pickTask.data = m;
        pickTask.type = "上架";
        pickTask.mOldMd5 = oldMd5;
        pickTask.scanMoreBox = scanMoreBox;
        pickTask.mScanAddNum = scanAddNumOnly;
        pickTask.app_version = getIdentity();
        pickTask.user = settings.getString("Lb", "");
        // The draft is timestamped in local time when it is saved.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        pickTask.date = format.format(new Date(System.currentTimeMillis()));
        taskList.add(pickTask);
        cacheManager.putTast("拣货区补货", taskList);
    }

    @Override
    public void onTabSelected(int position) {
        // Tab 0 submits every goods with a quantity. Tab 3 saves the draft, then closes.
        switch (position) {
            case 0:
                submitAll();
                break;
            case 3:
                clearSelection();
                view.endSelf();
                break;
        }
    }

    @Override
    public void onGoodsSelected(Goods goods, int type, String boxCode) {
        // The quantity added is the goods' own goods_num, not 1.
        switch (type) {
            // 箱码和托盘码
            case 1:
            case 3:
                Integer num = scannedCodes.get(boxCode);
                // A repeat box or pallet code is refused only when scanMoreBox is false.
                if (!scanMoreBox && num != null) {
                    String s = translate(type == 1 ? "箱码" : "托盘码");
                    view.showToast(s + translateWithLeadingSpace("已扫描，不能再扫描"));
                } else {
                    addScannedNum(goods, goods.goods_num, boxCode);
                }
                break;
            default:
                // Other scan types pass the box code only for type 5 and an empty code otherwise.
                addScannedNum(goods, goods.goods_num, type != 5 ? "" : boxCode);
                break;
        }
    }

    @Override
    public void showExpressCode(String text) {
        // Edits the quantity of the top list entry, which addScannedNum and onRangeChanged keep as
        // the goods being worked on.
        Goods goods = goodsList.get(0);
        if (StringUtil.isEmpty(text)) {
            // Empty input resets that goods' quantity to 0 and takes it back out of shelvedNum.
            if (!checkSubmitable(goods)) {
                shelvedNum -= goods.adjust_num;
                goods.adjust_num = 0;
                view.setGoodsSummary(translateWithColon("货品数量") + NumberFormatUtil.formatInteger(totalNum), translateWithColon("已上架量") + NumberFormatUtil.formatInteger(shelvedNum));
            }
        } else {
            try {
                double n = Double.parseDouble(text);
                // 数量未改变
                if (n == goods.adjust_num) {
                    return;
                }
                if (checkSubmitable(goods)) {
                    return;
                }
                // Example: num 10, adjust_num 4, shelvedNum 4. Entering 7 makes shelvedNum 7;
                // entering 10 also submits the goods right away. Entering 12 is refused.
                if (goods.num >= n) {
                    shelvedNum -= goods.adjust_num;
                    goods.adjust_num = n;
                    shelvedNum += goods.adjust_num;
                    if (n == goods.num) {
                        submitGoods(goods);
                    }
                    view.setGoodsSummary(translateWithColon("货品数量") + NumberFormatUtil.formatInteger(totalNum), translateWithColon("已上架量") + NumberFormatUtil.formatInteger(shelvedNum));
                } else {
                    view.showToast(translateText("不能超过剩余量"));
                    view.refreshList();
                }
            } catch (Exception ex) {
                // Input that does not parse as a number lands here.
                view.showToast(translateText("输入错误"));
                view.refreshList();
            }
        }
    }

    @Override
    public void showExpressError(String text) {
        // 如果有失败的货品，就不允许改货位
        if (!StringUtil.isEmpty(oldMd5) && !positionNo.equals(text)) {
            view.showToast(translateText("有提交失败的货品，请点击提交"));
            view.setItemText(1, positionNo);
            return;
        }
        // Setting an empty position also clears the goods-code field.
        positionNo = text;
        if (StringUtil.isEmpty(positionNo)) {
            view.setItemText(2, "");
        }
    }

    @Override
    public String noGoodsMessage() {
        return translateText("货品不在订单内或者货品已完成");
    }

    @Override
    public void showItem(int position, String text) {
        switch (position) {
            case 0:// 上架按钮
                // Submitting needs a position. With a failed submit pending it retries directly;
                // otherwise it asks for confirmation first.
                if (StringUtil.isEmpty(positionNo)) {
                    view.showToast(translateText("请扫描货位"));
                    return;
                }
                if (!StringUtil.isEmpty(oldMd5)) {
                    onTabSelected(0);
                } else {
                    view.showConfirm(0, translateText("是否提交"));
                }
                break;
        }
    }

    @Override
    public void onRangeChanged(int position, int index) {
        // Selecting an unfinished row moves it to the top so typed quantities apply to it.
        // Finished rows stay at the end.
        if (position == 1) {
            if (!StringUtil.isEmpty(oldMd5)) {
                view.showToast(translateText("有提交失败的货品，请点击提交"));
                return;
            }
            Goods goods = goodsList.get(index);
            if (goods.check_finshed != 1) {
                goods = goodsList.remove(index);
                goodsList.add(0, goods);
                view.refreshList();
            }
        }
    }

    @Override
    public void clearList() {
        // Uses confirm id 3, the same value onTabSelected treats as save and exit.
        view.showConfirm(3, translateText("是否退出"));
    }

    @Override
    public void showToast(String text) {
        if (!StringUtil.isEmpty(oldMd5)) {
            view.showToast(translateText("有提交失败的货品，请点击提交"));
            return;
        }
        // With no position yet, the scan becomes the position. Later scans are matched as goods
        // barcodes.
        if (StringUtil.isEmpty(positionNo)) {
            positionNo = text;
            view.setItemText(1, text);
        } else {
            view.setItemText(2, text);
            List<Goods> goodsList = filterGoodsByBarcode(text, this.goodsList);
            // With no barcode match, the code and all unfinished goods go to submitGoodsByCode.
            // Otherwise the first match gets one unit.
            if (goodsList.size() == 0) {
                for (Goods goods : this.goodsList) {
                    if (goods.check_finshed != 1) {
                        goodsList.add(goods);
                    }
                }
                submitGoodsByCode(owner.getownerId(), text, goodsList);
            } else {
                addScannedNum(goodsList.get(0), 1, "");
            }
        }
    }

    @Override
    public void restoreExpress(Bundle savedInstanceState) {
        String key = "task";
        String draft = savedInstanceState.getString(key, "");
        // With no draft, goods come from the order and entries sharing spec_id and position_no are
        // merged. Example: details of 3 and 5 for the same pair give one entry of 8, and totalNum
        // becomes 8.
        if (StringUtil.isEmpty(draft)) {
            key = "order";
            adjustResponse = savedInstanceState.getParcelable(key);
            key = "scanMoreBox";
            scanMoreBox = savedInstanceState.getBoolean(key);
            key = "mScanBoxOnlyAddNum";
            scanAddNumOnly = savedInstanceState.getBoolean(key);
            for (Goods goods : adjustResponse.details) {
                totalNum += goods.num;
                Goods g = StreamSupport.stream(goodsList).filter(g2 -> g2.spec_id.equals(goods.spec_id) &&
                        g2.position_no.equals(goods.position_no)).findFirst().orElse(null);
                if (g != null) {
                    g.num += goods.num;
                } else {
                    goodsList.add(goods);
                }
            }
            view.showGoodsList(goodsList, enabledTypes);
            view.setGoodsSummary(translateWithColon("货品数量") + NumberFormatUtil.formatInteger(totalNum), translateWithColon("已上架量") + 0);
        } else {
            // With a draft, every field is read back from the keys clearSelection wrote, including
            // the pending request key.
            pickTask = parseObject(draft, Task.class);
            adjustResponse = parseObject(pickTask.data.get("Lw"), AdjustResponse.class);
            goodsList.addAll(parseArray(pickTask.data.get("Lac"), Goods.class));
            scannedCodes = parseObject(pickTask.data.get("Lcr"), HashMap.class);
            key = "Laj";
            positionNo = pickTask.data.get(key);
            if (!StringUtil.isEmpty(positionNo)) {
                view.setItemText(1, positionNo);
            }
            scanMoreBox = pickTask.scanMoreBox;
            scanAddNumOnly = pickTask.mScanAddNum;
            oldMd5 = pickTask.mOldMd5;
            totalNum = Double.parseDouble(pickTask.data.get("Lbx"));
            shelvedNum = Double.parseDouble(pickTask.data.get("Lby"));
            view.showGoodsList(goodsList, enabledTypes);
            view.setGoodsSummary(translateWithColon("货品数量") + NumberFormatUtil.formatInteger(totalNum), translateWithColon("已上架量") + NumberFormatUtil.formatInteger(shelvedNum));
        }
        // Logs the restored scanMoreBox flag as 1 or 0.
        logError("scanMoreBox", scanMoreBox ? "1" : "0");
    }
}
