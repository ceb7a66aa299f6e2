/*
 * Drives a quick put-away screen that moves goods from a chosen source position to a scanned
 * destination position and submits the move as a stock adjustment. Start-up runs in sequence: init
 * either offers saved unfinished tasks or calls getPosition, which loads the source positions and
 * then calls getSetting to read the warehouse flags. Scans build mGoodsList, and every quantity
 * change is checked against available stock (stock_num - reserve_num). In batch or expiry mode a
 * goods row is followed by its detail rows, which share its custom_id. submit sends the rows and
 * box codes to position_adjust_quick, and saveTask stores the whole state in the task repository
 * so it can be resumed. A shared stock_adjust_id of "0" means no adjustment is open on the server,
 * and boxList records the box and pallet codes that have been scanned.
 */
package com.telvodor.presenter.presenter.kuhne;

import app.order.presenter.BusinessListPresenter;
import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IFastShelvesPresenter;
import com.telvodor.wms.aninterface.view.IFastShelvesView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.CargoArea;
import com.telvodor.wms.base.bean.FastShelvesResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.RecommendPosition;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.PresenterUtils;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class FastShelvesPresenter extends BasePresenter<IFastShelvesView> implements IFastShelvesPresenter {

    /**
     * Destination position number, set by positionChange. An empty string means none has been
     * chosen, so checkGoodsList refuses to submit and goods-first scanning treats the next scan as
     * the position.
     */
    private String mToPosition = "";
    /**
     * Source position number, matched against mFromPositionList without regard to case by
     * isHavePosition and stored under cache key Lgj by frompositionChange. While it is empty,
     * onScanBarcode reads every scan as a source position.
     */
    private String mFromPosition = "";
    /**
     * When false, a box or pallet code already present in boxList is rejected. getSetting takes it
     * from boxcode_allow_repeat and a resumed task overwrites it.
     */
    private boolean scanMoreBox = true;
    /**
     * True means goods are scanned before the destination position. EXCHANGE flips it and stores
     * it under Lcd. It decides how onScanBarcode reads a scan and whether getGoodsList sends
     * detail rows.
     */
    private boolean firstScanGood = true;
    private boolean showAvaiableNum = true;
    private Task task;
    private List<Task> tasks;
    /**
     * Source of custom_id values that tie a goods row to its detail rows. newGoodAdd
     * pre-increments it, so the first goods row gets 1. initTaskValue resumes it one above the
     * last restored row's custom_id.
     */
    private int customNum = 0;
    /**
     * 3 after the first position-type entry is picked and 2 after the second. It stays 0 until
     * onItemClick case 10 runs. It is sent as the type to zone_query and goods_recommend_position.
     */
    private int mPositionType = 0;
    private boolean mIsManage = false;
    /**
     * Index into mGoodsAreaList, where 0 is the "全部" entry with zone id "0" that getGoodsArea
     * inserts.
     */
    private int mGoodsAreaIndex = 0;
    private boolean mCheckBatch = false; // 入库校验批次
    private boolean mScanBoxOnlyAddNum = false; // 扫描箱码后只能增加数量
    private boolean mExpireBatchMixing = false; // 有效期批次混放
    private int mExpireBatchType = 0; // 有效期批次混放类型
    private boolean mWholeCaseScan = false; // 备货区整箱管理

    /**
     * Destination position record set by queryPositionInfo or clearAdjustNum. While whole-case
     * management is on, null means the position still has to be rescanned. A zone_type of 3 blocks
     * plain goods scans and manual quantity edits.
     */
    private Position mCurrentPositionInfo = null; // 当前移入货位信息
    /**
     * Rows shown in the list. A row with a nonempty spec_no is a goods row. Rows with an empty
     * spec_no are batch or expiry details placed after their goods row and sharing its custom_id.
     * getGoodsList and refreshNum depend on that order.
     */
    private List<Goods> mGoodsList = new ArrayList<>();
    private List<Position> mFromPositionList = new ArrayList<>();
    /**
     * Only stock_adjust_id is read and written here. It is "0" until the first successful submit,
     * then holds the server's id so later submits add to the same adjustment, and goes back to "0"
     * after a finishing submit.
     */
    private FastShelvesResponse fastShelvesResponse = new FastShelvesResponse();
    private List<CargoArea> mGoodsAreaList;

    /**
     * Counts per box or pallet barcode. It is passed to scanBoxBarcode with each added row,
     * checked for repeats, decremented by delectGoods, emptied when a multi-goods box fails in
     * checkMoreGoods, and replaced with an empty map after every successful submit.
     */
    private Map<String, Integer> boxList;

    public FastShelvesPresenter(IFastShelvesView view) {
        super(view);
        // Starting at "0" lets onClick FINISH, saveTask and backhome see that no adjustment is
        // open before anything has been submitted.
        fastShelvesResponse.stock_adjust_id = "0";
        boxList = new HashMap<>(); // 已扫描添加商品的箱码托盘码
        mGoodsAreaList = new ArrayList<>();
    }

    @Override
    public void init() {
        showAvaiableNum = mCache.getBoolean("Lcm", true);
        // Unfinished quick put-away tasks saved earlier. When any exist, the view is asked to
        // offer them (popUnfinshSales) and the position query is skipped.
        tasks = mRepository1.getTask("快速上架");
        mIsManage = mOwner.is_validity_manange == 1;
        // Restores the scan order. When positions come first, the two field labels are swapped to
        // match.
        firstScanGood = mCache.getBoolean("Lcd", true);
        if (!firstScanGood) {
            mView.setText(3, "货位:");
            mView.setText(4, "货品:");
        }

        mFromPosition = mCache.getString("Lgj", "");
        int index = mCache.getInt("Lew", 0);
        // goodShowTip is false only when expiry batch mixing is on and the cached position-type
        // index (0 or 1) is at most mExpireBatchType. For example, with type 1 both indexes give
        // false, and with type 0 only index 0 does. On a first init getSetting has not run yet, so
        // mExpireBatchMixing is still false and goodShowTip is true.
        boolean goodShowTip = !(mExpireBatchMixing && (index <= mExpireBatchType));

        mView.initValue(mGoodsList, mShowWhich, firstScanGood, showAvaiableNum, mIsManage, mCheckBatch, goodShowTip);

        if (null == tasks || 0 == tasks.size()) {
            getPosition();
        } else {
            mView.popUnfinshSales(tasks);
        }
    }

    //获取暂存区货位，初始化Spinner
    private void getPosition() {
        // Shows loading here. The indicator is hidden in the failure handler, or in getSetting
        // once the settings arrive.
        mView.showLoadingView(false);
        mApi.position_query(mWarehouse.getwarehouseId(), "1", "").fail((error) -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            // Without source positions the screen cannot work, so a failed query closes it.
            mView.endSelf();
        }).done((result) -> {
            List<Position> list = PresenterUtils.hideMovePositionZone(result);
            if (0 == list.size()) {
                mView.toast("暂存区货位为空");
            }

            // Two fixed entries, ids "-1" and "-5", are appended after the queried positions. The
            // list therefore always has an element 0 for the fallback below, even when the query
            // returns nothing.
            Position position = new Position();
            position.position_id = "-1";
            position.position_no = "未知";
            Position position1 = new Position();
            position1.position_id = "-5";
            position1.position_no = "补货暂存位";

            list.add(position);
            list.add(position1);
            mFromPositionList.addAll(list);

            //获取缓存的对象
            mFromPosition = mCache.getString("Lgj", "");
            // The cached source position is reused only if it is still in the list. Otherwise the
            // first entry is selected and its number becomes mFromPosition.
            int index = isHavePosition(mFromPosition);
            if (-1 == index) {
                index = 0;
                mFromPosition = mFromPositionList.get(0).position_no;
            }

            mView.initSpinner(mFromPositionList, index);
            mView.setText(5, mFromPosition);

            // Settings are read only after the position list has loaded, which keeps the two
            // requests in order.
            getSetting(); // 查询设置
        });
    }

    private void getSetting() {
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(),
                "quick_up,batch")
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                })
                .done((result) -> {
                    mView.hideLoadingView();

                    // Each known key sets one flag from shouldDo(). Unknown keys are ignored, and
                    // a key missing from the result leaves the flag at its current value.
                    for (SysSetting sysSetting : result) {
                        switch (sysSetting.key) {
                            case "expire_batch_mixing":
                                mExpireBatchMixing = sysSetting.shouldDo();
                                break;

                            case "pda_quick_up_scan_add_num":
                                mScanBoxOnlyAddNum = sysSetting.shouldDo();
                                break;

                            case "stockin_check_batch":
                                mCheckBatch = sysSetting.shouldDo();
                                break;

                            case "expire_batch_mixing_type":
                                // Stored as 1 or 0 so it can be compared with the position-type
                                // index when goodShowTip is computed.
                                mExpireBatchType = sysSetting.shouldDo() ? 1 : 0;
                                break;

                            case "boxcode_allow_repeat":
                                scanMoreBox = sysSetting.shouldDo();
                                break;

                            case "pda_stock_zone_whole_case_management":
                                mWholeCaseScan = sysSetting.shouldDo();
                                break;

                            default:
                                break;
                        }
                    }

                    // 允许箱码重复时不启用整箱管理
                    if (scanMoreBox && mWholeCaseScan) {
                        mWholeCaseScan = false;
                    }

                    // 扫描了箱码、托盘码后只能增加数量
                    if (mWholeCaseScan) {
                        mScanBoxOnlyAddNum = true;
                    }

                    // The last position-type selection is restored from cache key Lew. Index 0 is
                    // the stock area and 1 the picking area.
                    int index = mCache.getInt("Lew", 0);
                    List<String> list = new ArrayList<>();
                    list.add("备货区");
                    list.add("拣货区");
                    mView.initPositionTypeSpinner(list, index);
                });
    }

    /**
     * position is the type code 3 or 2 from onItemClick case 10. The zones returned are placed
     * behind an "全部" entry at index 0. The zone cached under Lfi is preselected if present;
     * otherwise index 0 is used. For example, if the cached id matches the second zone returned,
     * mGoodsAreaIndex becomes 2.
     */
    private void getGoodsArea(int position) {
        //查询货区信息
        mView.showLoadingView(false);
        mApi.zone_query(mWarehouse.getwarehouseId(), position + "").fail((string) -> {
            mView.hideLoadingView();
            mView.toast(string.message);
        }).done((result) -> {
            mView.hideLoadingView();
            // Cleared before filling, so switching position type replaces the zones instead of
            // adding to them.
            mGoodsAreaList.clear();
            mGoodsAreaList.addAll(result);
            mGoodsAreaList.add(0, new CargoArea("0", "全部"));
            mGoodsAreaIndex = 0;

            String zoneId = mCache.getString("Lfi", "");
            if (!TextUtils.empty(zoneId)) {
                for (int i = 0; i < mGoodsAreaList.size(); i++) {
                    if (mGoodsAreaList.get(i).zone_id.equals(zoneId)) {
                        mGoodsAreaIndex = i;
                        break;
                    }
                }
            }

            mView.initGoodsAreaSpinner(mGoodsAreaList, mGoodsAreaIndex);
        });
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case NEXT:
                checkGoodsList(which);
                break;

            case FINISH:
                // An empty list may still finish an adjustment that earlier submits opened. Only
                // when none is open (id "0") does the user have to add goods.
                if (0 == mGoodsList.size()) {
                    if ("0".equals(fastShelvesResponse.stock_adjust_id)) {
                        mView.toast("请添加货品");
                        return;
                    }
                    // Finishes right away with no goods, through submit(1).
                    onConfirmClick(4);
                } else {
                    checkGoodsList(which);
                }
                break;

            case EXCHANGE:
                // Switching scan order clears both input fields, because a value already entered
                // would now mean something else.
                firstScanGood = !firstScanGood;
                if (firstScanGood) {
                    mView.setText(3, "货品:");
                    mView.setText(4, "货位:");
                } else {
                    mView.setText(3, "货位:");
                    mView.setText(4, "货品:");
                }
                mView.setText(0, "");
                mView.setText(1, "");

                mCache.putBoolean("Lcd", firstScanGood);
                mView.refreshFirstScanGood(firstScanGood);
                break;
        }
    }

    /**
     * Checks that a destination is set and that the rows hold a nonzero total. It then submits
     * directly, or asks for confirmation when some rows have no quantity.
     */
    private void checkGoodsList(int which) {
        if (TextUtils.empty(mToPosition)) {
            mView.toast("移入货位不能为空");
            return;
        }

        int allNum = 0;
        int num = 0;
        // A row that carries position_details counts only when its spec_no is empty. Every other
        // row adds its num to allNum and counts in num when nonzero. Goods rows with details
        // therefore add nothing here.
        for (Goods good : mGoodsList) {
            if (null != good.position_details) {
                if (TextUtils.empty(good.spec_no)) {
                    if (0 != good.num) {
                        num++;
                    }
                    allNum += good.num;
                }
            } else {
                allNum += good.num;
                if (0 != good.num) {
                    num++;
                }
            }
        }

        // Reaching the next step means allNum is nonzero, so mGoodsList has at least one row and
        // get(0) below exists.
        if (0 == allNum) {
            mView.toast("请添加货品数量");
            return;
        }

        boolean haveNum;
        // Without details, every row must have a quantity. With details, the rows with a quantity
        // must equal the first goods row's detail count. For example, a goods row with 3 details
        // where only 2 have quantities gives 2 != 3, so haveNum is false and the "some quantities
        // are empty" prompt appears.
        if (null == mGoodsList.get(0).position_details) {
            haveNum = (num == mGoodsList.size());
        } else {
            haveNum = (num == mGoodsList.get(0).position_details.size());
        }

        // Only which == 3 with every quantity filled submits without a prompt. Other cases pass
        // which to popConfirmDialog.
        if (haveNum && which == 3) {
            onConfirmClick(3);
        } else {
            String message;
            if (haveNum) {
                message = "是否提交";
            } else {
                message = "有货品数量为空，是否提交";
            }
            mView.popConfirmDialog(which, message);
        }

    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            case 1:
                // Changing the source position while goods are listed would break the rows, so the
                // user is asked to clear them first (see fromSpinnerPopSelect). With no goods the
                // new name is simply shown.
                if (0 == mGoodsList.size()) {
                    mView.setText(5, mFromPositionList.get(position).position_no);
                } else {
                    if (!mFromPositionList.get(position).position_no.equalsIgnoreCase(mFromPosition)) {
                        mView.popFromSpinnerfresh(position, "更改移出货位会清空当前列表，是否清空");
                    }
                }
                break;

            case 7:    //暂存列表单击
                initTaskValue(position);
                break;

            case 8:    //暂存列表长按

                mView.popDeleteTask(position);
                break;

            // Spinner index 0 maps to type 3 and any other index to 2. Zones are reloaded only
            // when the type actually changes. Because mPositionType starts at 0, the first
            // selection always loads them.
            case 10:
                int type = (position == 0) ? 3 : 2;
                if (mPositionType != type) {
                    mPositionType = type;
                    mCache.putInt("Lew", position);
                    getGoodsArea(mPositionType);
                }
                break;

            case 11:
                // Rows with no recommendation do nothing. The dialog title follows the
                // recommendation's type, where 2 is the picking area.
                if (null == mGoodsList.get(position).recommend_position) {
                    break;
                }
                mView.popRecommendPositionDialog(mGoodsList.get(position).recommend_position.type == 2
                                ? "拣货区推荐货位" : "备货区推荐货位",
                        mGoodsList.get(position).recommend_position);
                break;

            case 12:
                mView.popdelectGoods(position, "是否删除" + mGoodsList.get(position).goods_name);
                break;

            case 13:
                // Only the selection and its cached zone id change here. The new zone is used by
                // the next scanRecommendPosition call.
                mGoodsAreaIndex = position;
                mCache.putString("Lfi", mGoodsAreaList.get(position).zone_id);
                break;

            default:
                break;
        }
    }

    /**
     * Restores a saved task from the map keys written by saveTask, along with the setting flags
     * the task carries. The saved flags are used instead of the current warehouse settings. Goods
     * and positions are appended to the current lists.
     */
    private void initTaskValue(int position) {
        task = tasks.get(position);
        firstScanGood = mCache.getBoolean("Lcd", true);
        // Replaces the shared response, so a restored task keeps its open stock_adjust_id and
        // later submits add to it.
        fastShelvesResponse = toObject(task.data.get("Lw"), FastShelvesResponse.class);
        mGoodsList.addAll(toList(task.data.get("Laa"), Goods.class));
        mFromPositionList.addAll(toList(task.data.get("Lx"), Position.class));
        boxList = toObject(task.data.get("Lcr"), HashMap.class);
        mToPosition = task.data.get("Laj");
        scanMoreBox = task.scanMoreBox;
        mScanBoxOnlyAddNum = task.mScanAddNum;
        mCheckBatch = task.mCheckBatch;
        mExpireBatchMixing = task.mExpireBatchMixing;
        mWholeCaseScan = task.mWholeCaseScan;
        mCurrentPositionInfo = task.mPositionInfo;
        mExpireBatchType = task.mExpireBatchType;

        //获取缓存的对象
        mFromPosition = mCache.getString("Lgj", "");
        int mFromIndex;
        //老版本暂存任务
        if (BusinessListPresenter.compareVersion(task.app_version, "1.6.5") < 0) {  //低于1.6.5版本取任务中保存的货位下标
            mFromIndex = Integer.parseInt(task.data.get("Lad"));
        } else {
            mFromIndex = isHavePosition(mFromPosition);
        }

        // An index of -1 means the name was not found. The first list entry is then used as the
        // fallback.
        if (-1 == mFromIndex) {
            mFromIndex = 0;
            mFromPosition = mFromPositionList.get(0).position_no;
        }

        mView.initSpinner(mFromPositionList, mFromIndex);
        mView.setText(5, mFromPosition);

        // In goods-first mode, expiry management is recomputed from the first restored row, which
        // is the goods row.
        if (firstScanGood && 0 != mGoodsList.size()) {
            mIsManage = mOwner.is_validity_manange == 1 && mGoodsList.get(0).uncheck_expire_date == 0;
        }

        if (!firstScanGood) {
            mView.setText(3, "货位:");
            mView.setText(4, "货品:");
        }

        int index = mCache.getInt("Lew", 0);
        boolean goodShowTip = !(mExpireBatchMixing && (index <= mExpireBatchType));
        mView.initValue(mGoodsList, mShowWhich, firstScanGood, showAvaiableNum, mIsManage, mCheckBatch, goodShowTip);

        if (0 != mGoodsList.size()) {
            mView.setText(0, mGoodsList.get(0).barcode);
        }
        mView.setText(1, mToPosition);
        // Text slot 2 is hidden after a restore, as it is after every goods scan in checkGoods and
        // checkFirstGoods.
        mView.setVisable(2, false);

        refreshNum();

        int select = mCache.getInt("Lew", 0);
        List<String> list = new ArrayList<>();
        list.add("备货区");
        list.add("拣货区");
        mView.initPositionTypeSpinner(list, select);

        // New goods rows then get custom_id values above every restored one, so they cannot be
        // confused with existing detail groups.
        if (mIsManage && 0 != mGoodsList.size()) {
            customNum = mGoodsList.get(mGoodsList.size() - 1).custom_id + 1;
        }
    }

    @Override
    public void updateDialog() {
        // Saves the work in progress before the base class handles the dialog update.
        saveTask();
        super.updateDialog();
    }

    public void saveTask() {
        // Saves only when there is something to resume: listed goods or an open adjustment. The
        // task is keyed by picklist_no, which is set from stock_adjust_id the first time this
        // presenter saves. A stored task with the same picklist_no is replaced, so repeated saves
        // keep a single entry.
        if (0 != mGoodsList.size() || !(fastShelvesResponse.stock_adjust_id.equals("0"))) {
            List<Task> tasks = mRepository1.getTask("快速上架");
            if (null == task) {
                task = new Task();
                task.picklist_no = fastShelvesResponse.stock_adjust_id;
            }

            Task tt = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(task.picklist_no)).findFirst().orElse(null);
            if (tt != null) {
                tasks.remove(tt);
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("Lw", toJson(fastShelvesResponse));
            map.put("Laa", toJson(mGoodsList));
            map.put("Lx", toJson(mFromPositionList));
            map.put("Laj", mToPosition);
            map.put("Lcr", toJson(boxList));
            task.data = map;
            task.scanMoreBox = scanMoreBox;
            task.mScanAddNum = mScanBoxOnlyAddNum;
            task.mCheckBatch = mCheckBatch;
            task.mExpireBatchType = mExpireBatchType;
            task.mExpireBatchMixing = mExpireBatchMixing;
            task.mWholeCaseScan = mWholeCaseScan;
            task.mPositionInfo = mCurrentPositionInfo;
            // The type string must match the one used by getTask and putTast, or init would not
            // find the task again.
            task.type = "快速上架";
            task.app_version = mView.getAppVersion();
            task.user = mCache.getString("Lb", "");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            task.date = formatter.format(new Date(System.currentTimeMillis()));
            tasks.add(task);
            mRepository1.putTast("快速上架", tasks);
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 3:
                submit(0);
                break;

            case 4:
                submit(1);
                break;

            case 6:
                saveTask();
                mView.endSelf();
                break;
        }
    }


    /**
     * finsh is sent as "0" or "1". On success the returned stock_adjust_id is kept so the next
     * submit adds to the same adjustment. A finishing submit removes the saved task and resets the
     * id to "0". Either way the list is cleared through initViews.
     */
    private void submit(int finsh) {
        //提交
        mView.showLoadingView(false);
        String goodList = getGoodsList();
        String boxMapList = getBoxlist();

        mApi.position_adjust_quick(mWarehouse.getwarehouseId(), mOwner.getownerId(), fastShelvesResponse.stock_adjust_id, finsh + "", goodList, boxMapList)
                .fail((error) -> {
                    mView.hideLoadingView();
                    // Error code 14 is shown through toast2 with an out-of-stock title. Other
                    // errors use a plain toast.
                    if (error.code != 14) {
                        mView.toast(error.message);
                    } else {
                        mView.toast2(error.message, "货品缺货");
                    }
                }).done((result) -> {
            mView.hideLoadingView();

            // The submitted box codes belong to the adjustment now, so the repeat check starts
            // fresh for the next batch of scans.
            boxList = null;
            boxList = new HashMap<>();

            // An operation code is recorded only on the first submit of an adjustment, when the id
            // is still "0". The code depends on the scan order.
            if ("0".equals(fastShelvesResponse.stock_adjust_id)) {
                if (firstScanGood) {
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("152");
                } else {
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("153");
                }
            }

            fastShelvesResponse.stock_adjust_id = result.stock_adjust_id;

            if (0 == finsh) {
                mView.toast("提交成功");
                initViews();
            } else {
                if (null != task) {
                    // The saved task is matched by picklist_no, in the same way as in saveTask,
                    // and dropped because the adjustment is finished.
                    List<Task> Tasks = mRepository1.getTask("快速上架");
                    Task tt = StreamSupport.stream(Tasks).filter(task1 -> task1.picklist_no.equals(task.picklist_no)).findFirst().orElse(null);
                    if (tt != null) {
                        Tasks.remove(tt);
                    }
                    mRepository1.putTast("快速上架", Tasks);
                }

                fastShelvesResponse.stock_adjust_id = "0";
                mView.toast("上架完成");
                initViews();
            }
        });
    }

    /**
     * 箱码列表：boxcode、from_position_no、to_position_no、scan_type、scan_num
     */
    private String getBoxlist() {
        List<Map> list = new ArrayList<>();
        HashSet<String> set = new HashSet<>();
        for (Goods goods : mGoodsList) {
            if (!TextUtils.empty(goods.spec_no)) {
                if (goods.box_list != null) {
                    for (Box box : goods.box_list) {
                        if (4 == box.scan_type && !set.add(box.boxcode)) {
                            continue;
                        }

                        if (5 == box.scan_type) {
                            continue;
                        }

                        Map<String, Object> map = new HashMap<>(4);
                        map.put("boxcode", box.boxcode);
                        map.put("from_position_no", mFromPosition);
                        map.put("to_position_no", mToPosition);
                        map.put("scan_type", box.scan_type);
                        map.put("scan_num", box.scan_num);
                        list.add(map);
                    }
                }
            }
        }

        return toJson(list);
    }

    /**
     * 货品列表：spec_id、from_position_no、to_position_no、num，
     * 按明细提交时另带 batch_no、expire_date
     */
    private String getGoodsList() {
        List<Map> list = new ArrayList<>();
        if (0 == mGoodsList.size()) {
            return toJson(list);
        } else {                        //明细有批次
            String spec_id = "";
            // spec_id is carried over from the most recent goods row. This works because
            // newGoodAdd adds each goods row before its details. For example, [goods A with
            // spec_id 11, detail num 2, detail num 0] produces one entry with spec_id 11 and num
            // 2.
            if (firstScanGood && (mIsManage || (mGoodsList.get(0).is_use_batch == 0 && mCheckBatch))) {
                for (Goods goods : mGoodsList) {
                    if (TextUtils.empty(goods.spec_no) && goods.num != 0) {
                        Map<String, Object> map = new HashMap<>(16);
                        map.put("spec_id", spec_id);
                        map.put("from_position_no", mFromPosition);
                        map.put("to_position_no", mToPosition);
                        map.put("num", goods.num);
                        map.put("batch_no", goods.batch_no);
                        // Expiry dates are held as yyyy-MM-dd, so a midnight time is appended to
                        // form a full timestamp.
                        map.put("expire_date", goods.expire_date + " 00:00:00");
                        list.add(map);
                    } else if (!TextUtils.empty(goods.spec_no)) {
                        spec_id = goods.spec_id;
                    }
                }
                return toJson(list);
            } else {
                // Outside detail mode, each row with a nonzero quantity is sent under its own
                // spec_id, without batch or expiry.
                for (Goods goods : mGoodsList) {
                    if (0 != goods.num) {
                        Map<String, Object> map = new HashMap<>(16);
                        map.put("spec_id", goods.spec_id);
                        map.put("from_position_no", mFromPosition);
                        map.put("to_position_no", mToPosition);
                        map.put("num", goods.num);
                        list.add(map);
                    }
                }
                return toJson(list);
            }
        }
    }


    @Override
    public void onScanBarcode(String barcode) {
        // With no source position, the scan is accepted as one only if it names a listed position.
        if (TextUtils.empty(mFromPosition)) {
            if (-1 == isHavePosition(barcode)) {
                mView.toast("移出货位不正确");
            } else {
                mView.setText(5, barcode);
            }
            return;
        } else if (0 == mGoodsList.size() && -1 == isHavePosition(mFromPosition)) {
            mView.toast("移出货位不正确");
            mView.setText(5, "");
            return;
        }

        if (firstScanGood) { //货品优先
            // Goods-first: goods are scanned while the list is empty or once a destination is set.
            // Otherwise the scan is taken as the destination. After the first goods scan, the next
            // scan therefore sets the position.
            if (0 == mGoodsList.size() || !TextUtils.empty(mToPosition)) {
                mView.setText(0, barcode);
                Goods good = searchLocal(barcode);
                if (null == good) {
                    // Not yet listed: the spec is looked up remotely with the source left empty
                    // and "1" as the last argument.
                    stockSpecQuery(mWarehouse.getwarehouseId(), mOwner.getownerId(), "", barcode, "1");
                } else {
                    // Under whole-case management a plain scan needs a resolved destination that
                    // is not in zone type 3. Stock-area positions accept only box codes.
                    if (mWholeCaseScan && null == mCurrentPositionInfo) {
                        mView.setText(1, "");
                        mView.toast("请重新扫描货位");
                    } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                    } else {
                        checkFirstGoods(good, 1, "");
                    }
                }
            } else {
                mView.setText(1, barcode);
                // The position is looked up only under whole-case management, because only its
                // zone_type matters here.
                if (mWholeCaseScan) {
                    queryPositionInfo(barcode);
                }
            }
        } else {//货位优先
            // Position-first: while no destination is set, the scan is taken as the destination.
            // After that, scans are goods looked up on the source position.
            if (TextUtils.empty(mToPosition)) {
                if (mWholeCaseScan) {
                    queryPositionInfo(barcode);
                }
                mView.setText(1, barcode);
            } else {
                mView.setText(0, barcode);
                Goods good = searchLocalPositionGoods(barcode);
                if (null == good) {
                    scanBarcodePositionInfo(mWarehouse.getwarehouseId(), mOwner.getownerId(),
                            mFromPosition, barcode);
                } else {
                    if (mWholeCaseScan && null == mCurrentPositionInfo) {
                        mView.setText(1, "");
                        mView.toast("请重新扫描货位");
                    } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) { // 整箱货位
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                    } else {
                        checkGoods(good, 1, "");
                    }
                }
            }
        }
    }

    /**
     * 查询移入货位信息
     */
    private void queryPositionInfo(String positionNo) {
        mView.showLoadingView(false);
        mApi.position_query(mWarehouse.getwarehouseId(), "", positionNo).fail((error) -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.setText(1, "");
        }).done((result) -> {
            mView.hideLoadingView();
            // An empty result means the position does not exist in this warehouse, so the
            // destination field is cleared.
            if (null == result || 0 == result.size()) {
                mView.toast("货位不在当前仓库");
                mView.setText(1, "");
                return;
            }

            // 首次确定移入货位且为备货区货位
            if (firstScanGood && null == mCurrentPositionInfo && result.get(0).zone_type == 3) {
                // 没有箱码时需要清空数量
                if (null == mGoodsList.get(0).box_list || 0 == mGoodsList.get(0).box_list.size()) {
                    mView.popSwitchDialog("上架备货区货位，需要清空当前货品数量，是否清空", result.get(0));
                    return;
                }

                // 整箱货品数等于商品数量
                double num = 0;
                for (Box b : mGoodsList.get(0).box_list) {
                    num += b.box_num;
                }

                double goodNum = mGoodsList.get(0).num;
                if (null != mGoodsList.get(0).position_details) {
                    for (Goods g : mGoodsList.get(0).position_details) {
                        goodNum += g.num;
                    }
                }

                if (num != goodNum) {
                    mView.popSwitchDialog("上架备货区货位，需要清空当前货品数量，是否清空", result.get(0));
                    return;
                }
            }

            // 非备货区货位切换到备货区货位
            if (null != mCurrentPositionInfo && result.get(0).zone_type == 3 &&
                    mCurrentPositionInfo.zone_type != 3) {
                //判断之前是否有商品
                Goods good = StreamSupport.stream(mGoodsList).filter(goods -> 0 != goods.num).findFirst().orElse(null);
                if (null != good) {
                    for (Goods g : mGoodsList) {
                        if (0 == g.num || TextUtils.empty(g.spec_no)) {
                            continue;
                        }

                        // 整箱货品数等于商品数量
                        double num1 = 0;
                        if (null != g.box_list) {
                            for (Box b : g.box_list) {
                                num1 += b.box_num;
                            }
                        }

                        double goodNum = g.num;
                        if (null != g.position_details) {
                            for (Goods item : g.position_details) {
                                goodNum += item.num;
                            }
                        }

                        if (num1 != goodNum) {
                            mView.popSwitchDialog("非备货区货位切换成备货区货位,需要清空货品数量，是否切换", result.get(0));
                            return;
                        }
                    }

                    // Every row passed, so the new position is adopted without clearing anything.
                    mCurrentPositionInfo = result.get(0);
                    return;
                } else {
                    mCurrentPositionInfo = result.get(0);
                }
            } else {
                mCurrentPositionInfo = result.get(0);
            }

        });

    }

    @Override
    public void clearAdjustNum(Position position) {
        mCurrentPositionInfo = position;
        for (Goods g : mGoodsList) {
            if (0 != g.num) {
                g.num = 0;
            }

            if (null != g.box_list) {
                g.box_list.clear();
            }
        }
        mView.refreshList(0);
        refreshNum();
    }

    /**
     * Returns the first index whose position_no matches without regard to case, or -1 when none
     * does.
     */
    private int isHavePosition(String position) {
        int fromIndex = -1;
        for (int i = 0; i < mFromPositionList.size(); i++) {
            if (mFromPositionList.get(i).position_no.equalsIgnoreCase(position)) {
                fromIndex = i;
                break;
            }
        }

        return fromIndex;
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        int mScanType = codeType;

        if (codeType == 1 || codeType == 3) {
            // Under whole-case management, a box bound to a position (box_position_id other than
            // "0") must sit on the current source position.
            if (mWholeCaseScan && !"0".equals(goods.box_position_id) &&
                    !mFromPositionList.get(isHavePosition(mFromPosition)).position_id
                            .equals(goods.box_position_id)) {
                mView.toast("箱码不在当前货位上，不能下架");
                return;
            }

            // Any entry in boxList marks the code as scanned already. It blocks a repeat when
            // repeats are off.
            Integer num = boxList.get(barcode);
            if (!scanMoreBox && null != num) {
                String s = (mScanType == 1) ? "箱码" : "托盘码";
                mView.toast("此" + s + "已扫描，不能再扫描");
                return;
            }

            checkGoods(goods, goods.goods_num, barcode);
        } else {
            if (mWholeCaseScan && null == mCurrentPositionInfo) {
                mView.setText(1, "");
                mView.toast("请重新扫描货位");
                return;
            } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
                return;
            }
            checkGoods(goods, goods.goods_num, (mScanType == 5) ? barcode : "");
        }
    }

    @Override
    public void afterScanMoreGoodsBoxBarcodeManage(List<Goods> result, String barcode) {
        if (mWholeCaseScan && null == mCurrentPositionInfo) {
            mView.setText(1, "");
            mView.toast("请重新扫描货位");
            return;
        } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) { // 整箱货位
            mView.toast("开启备货区整箱管理，备货区货位不能扫描多货品箱码");
            return;
        }

        Integer num = boxList.get(barcode);
        if (!scanMoreBox && null != num) {
            mView.toast("此箱码已扫描，不能再扫描");
            return;
        }
        checkMoreGoods(result, barcode);
    }

    @Override
    public void afterStockSpecQueryGood(StockResponse result, String barcode) {
        if (result.spec_info.size() > 1) {  // 只支持单货品条码
            mView.toast("此功能不支持扫描多货品箱码");
            return;
        }

        // Plain scans face the whole-case gate only once goods are listed, because the destination
        // is still unknown before the first goods scan.
        if (result.spec_info.get(0).scan_type != 1 && result.spec_info.get(0).scan_type != 3) {
            if (0 != mGoodsList.size()) {
                if (mWholeCaseScan && null == mCurrentPositionInfo) {
                    mView.setText(1, "");
                    mView.toast("请重新扫描货位");
                    return;
                } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                    return;
                }
            }
        } else {
            // 扫描箱码，托盘码在当前货位上才能下架
            if (mWholeCaseScan && !"0".equals(result.spec_info.get(0).box_position_id) &&
                    !mFromPositionList.get(isHavePosition(mFromPosition)).position_id
                            .equals(result.spec_info.get(0).box_position_id)) {
                mView.toast("箱码不在当前货位上，不能下架");
                return;
            }

            Integer num = boxList.get(barcode);
            if (!scanMoreBox && null != num) {
                String s = result.spec_info.get(0).scan_type == 1 ? "箱码" : "托盘码";
                mView.toast("此" + s + "已扫描，不能再扫描");
                return;
            }
        }

        // The first goods scan goes through firstGoodInit, which builds the detail rows and
        // fetches a recommended position.
        if (0 == mGoodsList.size()) {
            firstGoodInit(result, barcode);
            return;
        }

        if (result.spec_info.get(0).spec_no.equals(mGoodsList.get(0).spec_no)) {
            //有效期截取
            if (result.spec_info.get(0).expire_date.length() > 10) {
                result.spec_info.get(0).expire_date = result.spec_info.get(0).expire_date.substring(0, 10);
            }

            // 非箱、非托盘不需带入条码
            String tmpbarcode = barcode;
            // Scan types 0 and 2 are not box or pallet codes, so no barcode is recorded for them.
            if (result.spec_info.get(0).scan_type == 0 ||
                    result.spec_info.get(0).scan_type == 2) {
                tmpbarcode = "";
            }

            checkFirstGoods(result.spec_info.get(0), result.spec_info.get(0).goods_num, tmpbarcode);
        } else {
            // Goods-first mode holds one goods row at a time, so any other spec is refused.
            mView.toast("请扫描当前货品");
        }
    }

    /**
     * 第一次扫描商品
     */
    private void firstGoodInit(StockResponse result, String barcode) {
        Goods suit = null;
        //明细对比
        for (Goods good : result.spec_info.get(0).position_details) {
            if (!good.position_no.equalsIgnoreCase(mFromPosition) || good.defect != 0) {
                continue;
            } else {
                //找到指定条码在指定货位上，创建对象
                suit = good;
                suit.scan_type = result.spec_info.get(0).scan_type;
                suit.goods_num = result.spec_info.get(0).goods_num;
                suit.uncheck_expire_date = result.spec_info.get(0).uncheck_expire_date;
                suit.is_use_batch = result.spec_info.get(0).is_use_batch;

                // 是否按有效期管理
                mIsManage = mOwner.is_validity_manange == 1 && suit.uncheck_expire_date == 0;
                // Batch details are kept only when batch checking is on and the spec has
                // is_use_batch 0.
                boolean manageBatch = mCheckBatch && suit.is_use_batch == 0;

                int index = mCache.getInt("Lew", 0);
                boolean goodShowTip = !(mExpireBatchMixing && (index <= mExpireBatchType));
                mView.initValue(mGoodsList, mShowWhich, firstScanGood, showAvaiableNum, mIsManage, mCheckBatch, goodShowTip);

                if (mIsManage || manageBatch) {
                    suit.position_details = new ArrayList<>();
                    for (Goods goods : result.detail_info) {
                        // Only stock on the same position_id as the chosen entry, with nonzero
                        // stock and no defect, becomes a detail.
                        if (goods.stock_num == 0 || !goods.position_id.equals(good.position_id)
                                || goods.defect != 0) {   //判断是不是同一货位的货品
                            continue;
                        }

                        goods.is_use_batch = suit.is_use_batch;
                        goods.uncheck_expire_date = suit.uncheck_expire_date;

                        if (mIsManage) {    //有效期
                            goods.expire_date = DateUtil.trimDate(goods.expire_date);
                            goods.production_date = DateUtil.trimDate(goods.production_date);
                        }

                        // Clearing batch_no makes the merge below ignore batches when they are not
                        // checked.
                        if (!manageBatch) {
                            goods.batch_no = ""; //批次为空
                        }

                        //判断是不是同一批次
                        // Entries with the same key are merged. The key is batch plus expiry plus
                        // production date when both checks are on, expiry plus production date
                        // with expiry only, and batch alone otherwise. batch_no is blanked above
                        // when batch is not checked.
                        Goods item = StreamSupport.stream(suit.position_details).filter(goods1 -> {
                            boolean sameEntry = true;
                            if (mIsManage && manageBatch) {    //有效期开启且校验批次
                                if (!(goods.batch_no.equals(goods1.batch_no) && goods.expire_date.equals(goods1.expire_date)
                                        && goods.production_date.equals(goods1.production_date))) {
                                    sameEntry = false;
                                }
                            } else if (mIsManage) {
                                if (!goods.expire_date.equals(goods1.expire_date) || !goods.production_date.equals(goods1.production_date)) {
                                    sameEntry = false;
                                }
                            } else {
                                sameEntry = goods.batch_no.equals(goods1.batch_no);
                            }
                            return sameEntry;
                        }).findFirst().orElse(null);

                        if (null == item) { //没有，说明是一个新的商品明细，重新创建
                            suit.position_details.add(goods);
                        } else {
                            // Merged details add up their quantities, so each detail stands for
                            // the total stock of its batch or expiry key on the position.
                            item.num += goods.num;
                            item.stock_num += goods.stock_num;
                            item.reserve_num += goods.reserve_num;
                        }
                    }

                    // Every detail was filtered out, so nothing on the position can be moved and
                    // no row is created.
                    if (0 == suit.position_details.size()) {
                        mView.toast("货品库存量为0");
                        return;
                    }

                    if (mIsManage) { //可用量为正的优先，无有效期的排后，再按有效期从早到晚
                        // Details with no available stock go last, then the undated "0000-00-00"
                        // ones, and the rest follow in ascending yyyy-MM-dd order. For example,
                        // available stock 5/2024-03-01, 0/2024-01-01 and 3/2024-02-01 sorts to
                        // 02-01, 03-01, 01-01. Scans then fill the first detail first.
                        Collections.sort(suit.position_details, (lsh, rsh) -> {
                            if (lsh.stock_num - lsh.reserve_num <= 0) {
                                return 1;
                            } else if (rsh.stock_num - rsh.reserve_num <= 0) {
                                return -1;
                            }

                            if (lsh.expire_date.equals("0000-00-00")) {
                                return 1;
                            } else if (rsh.expire_date.equals("0000-00-00")) {
                                return -1;
                            }

                            return lsh.expire_date.compareTo(rsh.expire_date);
                        });
                    } else {
                        // 按可用量从大到小排序
                        Collections.sort(suit.position_details,
                                (lsh, rsh) -> lsh.stock_num - lsh.reserve_num > rsh.stock_num - rsh.reserve_num ? -1 : 1);
                    }
                }
            }
        }

        if (null == suit) {
            mView.toast("移出货位上没有此货品");
            return;
        }

        // The source entry lacks spec data, so it is copied from the spec info. This is what makes
        // the row a goods row with a nonempty spec_no.
        suit.barcode = result.spec_info.get(0).barcode;
        suit.spec_id = result.spec_info.get(0).spec_id;
        suit.spec_no = result.spec_info.get(0).spec_no;
        suit.goods_name = result.spec_info.get(0).goods_name;
        suit.spec_name = result.spec_info.get(0).spec_name;
        suit.goods_no = result.spec_info.get(0).goods_no;
        suit.short_name = result.spec_info.get(0).short_name;
        suit.base_unit = result.spec_info.get(0).base_unit;
        suit.salver_code = result.spec_info.get(0).salver_code;
        suit.expire_date = result.spec_info.get(0).expire_date;
        if (suit.expire_date.length() > 10) {
            suit.expire_date = suit.expire_date.substring(0, 10);
        }
        suit.batch_no = result.spec_info.get(0).batch_no;
        suit.scan_type = result.spec_info.get(0).scan_type;

        mView.setText(0, barcode);

        //根据货品获取推荐货位
        scanRecommendPosition(suit, result, barcode);
    }


    /**
     * Requests recommended destinations for the goods and stores one on the goods row, or one per
     * detail when details are in use. It then adds the scanned quantity through checkFirstGoods.
     */
    private void scanRecommendPosition(Goods suit, StockResponse info, String barcode) {
        mView.showLoadingView(false);
        List<Map> mapList = new ArrayList<>();
        int index = mCache.getInt("Lew", 0);
        boolean goodShowTip = !(mExpireBatchMixing && (index <= mExpireBatchType));
        // A single wildcard key (batch_id 0, zero date) is sent when there are no details or when
        // goodShowTip is true. Otherwise each detail sends its batch id, and its expiry date only
        // when expiry management applies to it.
        if (null == suit.position_details || goodShowTip) { // 不区分批次和有效期
            Map<String, Object> map = new HashMap<>(4);
            map.put("batch_id", 0);
            map.put("expire_date", "0000-00-00 00:00:00");
            mapList.add(map);
        } else {
            for (Goods goods : suit.position_details) {
                Map<String, Object> map = new HashMap<>(4);
                map.put("batch_id", (goods.is_use_batch == 0 && mCheckBatch) ? goods.batch_id : 0);
                map.put("expire_date", ((goods.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) ? goods.expire_date : "0000-00-00") + " 00:00:00");
                mapList.add(map);
            }
        }

        boolean finalGoodShowTip = goodShowTip;
        mApi.goods_recommend_position(mOwner.getownerId(), mWarehouse.getwarehouseId(),
                suit.spec_id, mPositionType + "", mGoodsAreaList.get(mGoodsAreaIndex).zone_id,
                toJson(mapList))
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done((result) -> {
            mView.hideLoadingView();

            if (null != suit.position_details && 0 != suit.position_details.size() && !finalGoodShowTip) {
                for (Goods goods : suit.position_details) {
                    // The first recommendation matching the detail is used and then removed from
                    // the result, so two details never share one. Batch and expiry are matched
                    // together only when expiry management and batch checking are on and
                    // is_use_batch is 0; otherwise expiry alone is matched under expiry
                    // management, and batch_id alone when not.
                    RecommendPosition position = StreamSupport.stream(result).filter(recommendPosition -> {
                        boolean matches = true;
                        recommendPosition.expire_date = DateUtil.trimDate(recommendPosition.expire_date);
                        if (!mIsManage || !mCheckBatch || goods.is_use_batch != 0) {
                            if (mIsManage) {    //按有效期匹配
                                matches = recommendPosition.expire_date.equals(goods.expire_date);
                            } else {    //按批次匹配
                                if (recommendPosition.batch_id != goods.batch_id) {
                                    matches = false;
                                }
                            }
                        } else {    //按批次和有效期匹配

                            if (recommendPosition.batch_id != goods.batch_id ||
                                    !recommendPosition.expire_date.equals(goods.expire_date)) {
                                matches = false;
                            }
                        }

                        return matches;
                    }).findFirst().orElse(null);

                    if (null != position) {
                        position.type = mPositionType;
                        // The shown position prefers the bound position, then an empty one, then
                        // the placeholder "空".
                        goods.position_no = TextUtils.empty(position.bind_position_no) ?
                                (TextUtils.empty(position.empty_position_no) ? "空" : position.empty_position_no) :
                                position.bind_position_no;

                        goods.recommend_position = position;
                        result.remove(position);
                    } else {
                        goods.recommend_position = new RecommendPosition("", "", mPositionType);
                        goods.position_no = "空";
                    }

                }
            } else {
                // Without per-detail matching, the first recommendation applies to the whole goods
                // row.
                suit.position_no = TextUtils.empty(result.get(0).bind_position_no) ?
                        (TextUtils.empty(result.get(0).empty_position_no) ? "空" : result.get(0).empty_position_no) :
                        result.get(0).bind_position_no;
                suit.recommend_position = result.get(0);
                suit.recommend_position.type = mPositionType;
            }

            // 非箱、非托盘不需带入条码
            String tmpbarcode = barcode;
            if (info.spec_info.get(0).scan_type == 0 ||
                    info.spec_info.get(0).scan_type == 2) {
                tmpbarcode = "";
            }

            //明细对比
            checkFirstGoods(suit, (info.spec_info.get(0).scan_type == 0 ||
                            info.spec_info.get(0).scan_type == 2) ? 1
                            : info.spec_info.get(0).goods_num,
                    tmpbarcode);
        });
    }

    /**
     * Checks every goods item in a multi-goods box against available stock before adding any, so
     * the box is added in full or not at all. A failure also drops the barcode from boxList.
     */
    private void checkMoreGoods(List<Goods> list, String barcode) {
        Goods good;
        for (int i = 0; i < list.size(); i++) {
            good = list.get(i);
            Goods suit = null;
            for (Goods gg : mGoodsList) {
                if (!gg.spec_no.equals(good.spec_no)) {
                    continue;
                } else {
                    suit = gg;
                    // Goods already listed are matched by spec_no. The quantity they already hold
                    // counts toward the limit.
                    if (suit.num + good.goods_num > suit.stock_num - suit.reserve_num) {
                        boxList.remove(barcode);
                        mView.toast(gg.goods_name + "不能大于可用量");
                        return;
                    }
                    break;
                }
            }

            if (null == suit) {
                // Unlisted goods are checked against their own stock, and a stock of zero gets its
                // own message.
                if (good.goods_num > good.stock_num - good.reserve_num) {
                    if (good.stock_num == 0) {
                        mView.toast(good.goods_name + "库存量为0");
                    } else {
                        mView.toast(good.goods_name + "不能大于可用量");
                    }
                    boxList.remove(barcode);
                    return;
                }
            }

        }

        for (Goods item : list) {
            checkGoods(item, item.goods_num, barcode);
        }
    }


    /**
     * Adds num to the row with the same spec_no, or inserts good as a new row, and keeps the
     * touched row at the top of the list. Rows not matched get ishave 0 and the touched row gets
     * 1, which childNumChange relies on. For example, with stock 10, reserve 3 and 5 already
     * listed, adding 3 gives 8 > 7 and is refused.
     */
    public void checkGoods(Goods good, double num, String barcode) {
        //在不在商品里面
        Goods suit = null;
        int index = 0;
        for (int i = 0; i < mGoodsList.size(); i++) {
            Goods gg = mGoodsList.get(i);
            if (gg.spec_no.equals(good.spec_no)) {
                suit = gg;
                index = i;
            } else {
                gg.ishave = 0;
            }
        }

        if (null != suit) { //商品列表有这个商品，数量相加
            suit.ishave = 1;
            if (suit.num + num > suit.stock_num - suit.reserve_num) {
                mView.toast("不能大于可用量");
                // Even on refusal the row is moved to the top, so the user sees which goods hit
                // the limit.
                mGoodsList.remove(suit);
                mGoodsList.add(0, suit);
                mView.refreshList(0);
                return;
            }

            suit.num += num;

            if (0 == index) {
                mView.reFreshList();
            } else {
                //交换到第一位
                mGoodsList.remove(suit);
                mGoodsList.add(0, suit);
                mView.refreshList(0);
            }

        } else {    //商品列表没有
            if (num > good.stock_num - good.reserve_num) {
                if (good.stock_num == 0) {
                    mView.toast(good.goods_name + "库存量为0");
                } else {
                    mView.toast(good.goods_name + "不能大于可用量");
                }

                return;
            }

            suit = good;
            good.ishave = 1;
            good.num = num;
            mGoodsList.add(0, good);
            mView.refreshList(0);
        }

        // The box or pallet barcode is recorded against the row that received the quantity.
        scanBoxBarcode(good.scan_type, barcode, suit, boxList, num, "", mFromPosition);

        refreshNum();
        mView.setVisable(2, false);
    }

    /**
     * Goods-first entry point. An empty list creates the goods row through newGoodAdd; otherwise
     * scanAgainGood adds to it. Box codes are then recorded on row 0, the goods row.
     */
    private void checkFirstGoods(Goods good, double num, String barcode) {
        // 新添加商品
        if (0 == mGoodsList.size()) {
            if (newGoodAdd(good, num, barcode)) {
                return;
            }
        } else {
            if (scanAgainGood(good, num, barcode)) {
                return;
            }
        }

        scanBoxBarcode(good.scan_type, barcode, mGoodsList.get(0), boxList, num, "", mFromPosition);

        mView.setVisable(2, false);

    }

    /**
     * Adds a repeat scan of the listed goods, held at row 0. Returns true when the scan is
     * refused, so the caller records no box code.
     */
    private boolean scanAgainGood(Goods good, double num, String barcode) {
        Goods goods = mGoodsList.get(0);
        if (null == goods.position_details) { //没有明细
            if (goods.num + num > goods.stock_num - goods.reserve_num) {
                mView.toast("不能大于可用量");
                return true;
            }

            // Pallet codes (scan_type 5) are kept in box_array and compared without regard to
            // case, so a pallet is counted only once.
            if (good.scan_type == 5) {
                String salverCode = StreamSupport.stream(mGoodsList.get(0).box_array).filter(s -> s.toLowerCase().equals(good.salver_code.toLowerCase())).findFirst().orElse(null);
                if (salverCode != null) {
                    mView.toast("托盘码不能重复");
                    return true;
                }
                goods.box_array.add(good.salver_code);
            }
            goods.num += num;
        } else {
            // 是否托盘码，其他不需要处理
            if (good.scan_type == 5) {
                // A pallet is spread over the details matching its batch or expiry, filling each
                // up to its remaining stock in sorted order. For example, 10 spread over remaining
                // 4 and 8 gives the first 4 and the second 6.
                List<Goods> list = checkSalver(good, num, mGoodsList);
                if (null == list) {
                    return true;
                }

                String salverCode = StreamSupport.stream(mGoodsList.get(0).box_array).
                        filter(s -> s.toLowerCase().equals(good.salver_code.toLowerCase())).
                        findFirst().orElse(null);
                if (salverCode != null) {
                    mView.toast("托盘码不能重复");
                    return true;
                }
                mGoodsList.get(0).box_array.add(good.salver_code);

                for (Goods item : list) {
                    if (num != 0) {
                        double sum = item.stock_num - item.reserve_num - item.num;
                        if (num <= sum) {
                            item.num += num;
                            num = 0;
                        } else {
                            item.num += sum;
                            num -= sum;
                        }
                        item.box_list = new ArrayList<>();
                    } else {
                        break;
                    }
                }
            } else {
                // Other scans always add to row 1, the first detail after the goods row, which the
                // sort in firstGoodInit made the preferred one.
                if (num + mGoodsList.get(1).num > mGoodsList.get(1).stock_num -
                        mGoodsList.get(1).reserve_num) {
                    mView.toast(goods.position_details.size() == 1 ? "不能大于可用量" : "请手动修改数量");
                    return true;
                }
                mGoodsList.get(1).num += num;

                if (!TextUtils.empty(barcode) && null == mGoodsList.get(1).box_list) {
                    mGoodsList.get(1).box_list = new ArrayList<>();
                }
            }
        }

        mView.refreshList(0);

        refreshNum();

        return false;
    }

    /**
     * Creates the first goods row. With details, the scanned quantity goes into the details and
     * the goods row is appended before them, all under a new custom_id. Returns true when the
     * quantity is refused.
     */
    private boolean newGoodAdd(Goods good, double num, String barcode) {
        good.box_array = new ArrayList<>();
        good.ishave = 1;

        if (null != good.position_details) {    //有明细
            // 是否托盘码，其他不需要处理
            if (good.scan_type == 5) {
                List<Goods> list = checkSalver(good, num, good.position_details);
                if (null == list) {
                    return true;
                }

                // A pallet may span several batches or dates, so the goods row's own batch and
                // expiry are cleared.
                good.box_array.add(good.salver_code);
                good.expire_date = "";
                good.batch_no = "";

                for (Goods item : list) {
                    if (num == 0) {
                        break;
                    }

                    double sum = item.stock_num - item.reserve_num - item.num;
                    if (num <= sum) {
                        item.num += num;
                        num = 0;
                    } else {
                        item.num += sum;
                        num -= sum;
                    }

                    if (null == item.box_list) {
                        item.box_list = new ArrayList<>();
                    }
                }
            } else {
                // Non-pallet scans fill only the first detail. "请手动修改数量" is shown when other
                // details or the goods total could still hold the amount.
                if (num + good.position_details.get(0).num >
                        good.position_details.get(0).stock_num - good.position_details.get(0).reserve_num) {
                    mView.toast((good.position_details.size() == 1 ||
                            num > good.stock_num - good.reserve_num) ? "不能大于可用量" : "请手动修改数量");
                    return true;
                }

                good.position_details.get(0).num += num;

                if (!TextUtils.empty(barcode) && null == good.position_details.get(0).box_list) {
                    good.position_details.get(0).box_list = new ArrayList<>();
                }
            }

            // The goods row must be added before its details: getGoodsList takes spec_id from the
            // preceding goods row, and childNumChange finds the goods row by custom_id.
            good.custom_id = ++customNum;
            good.position_details.get(0).ishave = 1;
            mGoodsList.add(good);
            for (Goods suit : good.position_details) {
                suit.custom_id = good.custom_id;
                mGoodsList.add(suit);
            }
        } else {    //没有明细
            if (num > good.stock_num - good.reserve_num) {
                if (good.stock_num == 0) {
                    mView.toast("库存量为零");
                } else {
                    mView.toast("不能大于可用量");
                }

                return true;
            }

            if (good.scan_type == 5) {
                good.box_array.add(good.salver_code);
            }

            good.num = num;
            mGoodsList.add(good);
        }

        mView.refreshList(0);

        refreshNum();
        return false;
    }

    /**
     * Returns the detail rows (empty spec_no) whose batch, expiry, or both match the pallet, by
     * the same rule as the detail merge. Returns null after a message when none match or when
     * their total remaining capacity is below num. For example, remaining 3 and 4 cannot take 8.
     */
    private List<Goods> checkSalver(Goods good, double num, List<Goods> goodlist) {
        // 批次、有效期、批次+有效期
        List<Goods> list = StreamSupport.stream(goodlist).filter(goods -> {
            boolean matches = false;
            if (TextUtils.empty(goods.spec_no)) {
                if (mIsManage && good.is_use_batch == 0 && mCheckBatch) {
                    if (goods.batch_no.equals(good.batch_no) && goods.expire_date.equals(good.expire_date)) {
                        matches = true;
                    }
                } else {
                    if (mIsManage) {
                        matches = goods.expire_date.equals(good.expire_date);
                    } else {
                        matches = goods.batch_no.equals(good.batch_no);
                    }
                }
            }
            return matches;
        }).collect(Collectors.toList());

        if (0 == list.size()) {
            if (mIsManage && good.is_use_batch == 0 && mCheckBatch) {
                mView.toast("该货位上的批次和有效期不包含托盘码内的批次和有效期");
            } else if (mIsManage) {
                mView.toast("该货位上的有效期不包含托盘码内的有效期");
            } else {
                mView.toast("该货位上的批次不包含托盘码内的批次");
            }
            return null;
        } else {
            double sum = 0;
            for (Goods gg : list) {
                sum += (gg.stock_num - gg.reserve_num - gg.num);
            }

            if (sum < num) {
                list = null;
                mView.toast("不能大于可用量");
            } else {
                // 按生产日期排序
                if (mIsManage) {
                    // Under expiry management the matches are ordered by production date as text,
                    // which puts yyyy-MM-dd dates oldest first, so the oldest stock is filled
                    // first.
                    Collections.sort(list, (lhs, rhs) -> lhs.production_date.compareTo(rhs.production_date));
                }
            }
        }

        return list;
    }

    /**
     * 本地查找货品
     */
    private Goods searchLocal(String barcode) {
        Goods good = StreamSupport.stream(mGoodsList).filter(goods ->
                !TextUtils.empty(goods.barcode) && barcode.equalsIgnoreCase(goods.barcode)).findFirst().orElse(null);
        return good;
    }

    /**
     * 本地调整页面查找货品
     */
    private Goods searchLocalPositionGoods(String barcode) {
        Goods good = StreamSupport.stream(mGoodsList).filter(goods ->
                !TextUtils.empty(goods.barcode) && barcode.equalsIgnoreCase(goods.barcode)).findFirst().orElse(null);
        return good;
    }

    @Override
    public void delectGoods(int position) {
        Goods good = mGoodsList.remove(position);
        if (null != good.box_list) { // 删除主货品
            for (Box box : good.box_list) {
                if (box.scan_type == 4) {    //箱码
                    for (Goods item : mGoodsList) {
                        if (!TextUtils.empty(item.spec_no) && null != item.box_list) {
                            Box tmpBox = StreamSupport.stream(item.box_list).
                                    filter(box1 -> box1.boxcode.equals(box.boxcode)).findFirst().orElse(null);
                            if (null != tmpBox) {
                                item.box_list.remove(tmpBox);
                                if (0 == item.box_list.size()) {
                                    item.box_list = null;
                                }
                            }
                        }
                    }
                }

                Integer num = boxList.get(box.boxcode);
                if (null != num) {
                    // Each count is reduced by the box's scan_num cut to an integer, and the key
                    // is dropped once the count reaches 0 or less. For example, 3 minus 2 keeps 1.
                    num = num - Double.valueOf(box.scan_num).intValue();
                    if (0 >= num) {
                        boxList.remove(box.boxcode);
                    } else {
                        boxList.put(box.boxcode, num);
                    }
                }
            }
        }

        if (null != good.position_details) {    //主货品有明细
            for (Goods item : good.position_details) {
                if (null != item.box_list) { // 删除明细货品
                    for (Box box : item.box_list) {
                        Integer num = boxList.get(box.boxcode);
                        if (null != num) {
                            num = num - Double.valueOf(box.scan_num).intValue();
                            if (0 >= num) {
                                boxList.remove(box.boxcode);
                            } else {
                                boxList.put(box.boxcode, num);
                            }
                        }
                    }
                }
                mGoodsList.remove(item);
            }
        }

        // In goods-first mode an emptied list means the destination must be rescanned for the next
        // goods.
        if (firstScanGood && 0 == mGoodsList.size()) {
            mCurrentPositionInfo = null;
            mView.setText(1, "");
        }

        mView.refreshList(position);
        refreshNum();
    }

    /**
     * Resets the list and both inputs after a submit. stock_adjust_id is left to the caller, so an
     * intermediate submit keeps the adjustment open.
     */
    private void initViews() {
        mGoodsList.clear();
        mView.setText(1, "");
        mView.setText(0, "");
        mView.refreshList(0);
        mCurrentPositionInfo = null;
        refreshNum();
    }

    @Override
    public void numChange(int position, String value) {
        if (0 != mGoodsList.size()) {
            Goods good = mGoodsList.get(position);
            if (TextUtils.empty(value)) {
                if (!isNotChangeNum(good)) {
                    good.num = 0;
                    refreshNum();
                }
            } else {
                try {
                    double num = Double.parseDouble(value);
                    if (num != good.num) {
                        if (isNotChangeNum(good)) {
                            return;
                        }

                        if (num > good.stock_num - good.reserve_num) {
                            mView.toast("不能大于可用量");
                            mView.reFreshList();
                        } else {
                            good.num = num;
                            refreshNum();
                        }
                    }
                } catch (Exception e) {
                    good.num = 0;
                    refreshNum();
                    mView.reFreshList();
                }
            }
        }
    }

    /**
     * Returns true, after a message and a redraw, when a manual edit is not allowed. That covers a
     * row with box codes when only scan-adds are allowed, and, under whole-case management, a
     * missing destination or a stock-area destination.
     */
    private boolean isNotChangeNum(Goods good) {
        boolean refused = false;
        if (mScanBoxOnlyAddNum && null != good.box_list) {
            mView.toast("扫描箱码或托盘码后只能扫描增加数量");
            mView.reFreshList();
            refused = true;
        } else if (mWholeCaseScan && null == mCurrentPositionInfo) {
            mView.setText(1, "");
            mView.reFreshList();
            mView.toast("请重新扫描货位");
            refused = true;
        } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            mView.reFreshList();
            refused = true;
        }
        return refused;
    }

    @Override
    public void positionChange(String value) {
        mToPosition = value;
        if (!firstScanGood) {
            if (TextUtils.empty(mToPosition)) {
                mView.setText(0, "");
            }
        }
    }

    @Override
    public void delGoodsItemAt(int index) {
        tasks.remove(index);
        mRepository1.putTast("快速上架", tasks);
        getPosition();
    }

    @Override
    public void childNumChange(int position, String value) {
        Goods good = mGoodsList.get(position);
        Goods item = StreamSupport.stream(mGoodsList).filter(goods ->
                !TextUtils.empty(goods.spec_no) && goods.custom_id == good.custom_id)
                .findFirst()
                .orElse(null);

        if (null != item && item.ishave == 1) {
            if (TextUtils.empty(value)) {
                if (!isNotChangeNum(good)) {
                    good.num = 0;
                    refreshNum();
                }
            } else {
                try {
                    double num = Double.parseDouble(value);
                    if (num != good.num) {
                        if (isNotChangeNum(good)) {
                            return;
                        }

                        if (num > good.stock_num - good.reserve_num) {
                            mView.toast("不能大于可用量");
                            mView.refreshList(0);
                        } else {
                            good.num = num;
                            refreshNum();
                        }
                    }
                } catch (Exception e) {
                    mView.toast("输入错误");
                    mView.refreshList(0);
                    refreshNum();
                }
            }
        } else {
            mView.toast("请扫描当前货品");
            refreshNum();
            mView.refreshList(0);
        }
    }

    @Override
    public void fromSpinnerPopSelect(boolean select, int position) {
        if (select) {
            mGoodsList.clear();
            mView.refreshList(0);
            mView.setText(1, "");
            mView.setText(0, "");
            mView.setText(5, mFromPositionList.get(position).position_no);
            refreshNum();
        }
    }

    @Override
    public void frompositionChange(String value) {
        if (0 != mGoodsList.size() && !mFromPosition.equalsIgnoreCase(value)) {
            mView.toast("现在不能更改货位");
            mView.setText(5, mFromPosition);
            return;
        }
        mFromPosition = value;
        mCache.putString("Lgj", mFromPosition);
    }

    /**
     * Counts goods rows (nonempty spec_no) as kinds and sums num over every row. For example, a
     * goods row of 0 with details 2 and 3 shows 1 kind and a quantity of 5.
     */
    public void refreshNum() {
        double sum = 0;
        int count = 0;

        for (int i = 0; i < mGoodsList.size(); i++) {
            if (!TextUtils.empty(mGoodsList.get(i).spec_no)) {
                count++;
            }

            sum += mGoodsList.get(i).num;
        }

        mView.showFiled("货品种类:" + count, "货品数量:" + FloatToInt.FtoI(sum));
    }


    @Override
    public void backhome() {
        // The screen closes without a prompt only when nothing is listed and no adjustment is
        // open. Otherwise confirmation 6 leads to saving the task before leaving.
        if (0 == mGoodsList.size() && "0".equals(fastShelvesResponse.stock_adjust_id)) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(6, "是否退出");
        }
    }

}
