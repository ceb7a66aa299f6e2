/*
 * Base for picking presenters, holding the pick-setting flags, a per-box-code record, the pick
 * response and an md5 string that subclasses read while picking. The settings come either from a
 * saved `Task` when resuming, or from fixed `mCache` keys for a fresh start. `saveSetting` writes
 * them back onto a `Task` along with user, app version and a timestamp. `manageBoxCode` checks a
 * scanned item against the item being picked under those flags. It updates `item.pd_num`,
 * `item.box_list` and `mRecordBoxMap`, and returns a status code to the caller.
 */
package com.telvodor.presenter.presenter.base;

import android.annotation.SuppressLint;

import com.telvodor.wms.aninterface.view.IView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickReponse;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.FloatToInt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BasePickingPresenter<T extends IView> extends BasePresenter<T> {
    //拣货设置选项
    protected boolean skipTip = false;
    protected boolean noBarcode = false;
    protected boolean soundPosition = false;
    protected boolean mWholeCaseScan = false;
    protected boolean mBoxAllowRepeat = true;
    protected boolean baseUnit = false;
    protected boolean sortType = true;
    protected boolean scanPosition = false;
    protected boolean scanOnce = false;
    protected boolean showAllBasket = false;
    protected boolean videoTip = false;
    protected boolean mSwitchCargoArea = false;

    protected String md5 = "";
    /**
     * Keyed by the lowercased box code, so the same code in different letter case counts as one
     * box; each `Box` value's `start_num` and `scan_num` are compared to tell how much of that box
     * is left.
     */
    protected HashMap<String, Box> mRecordBoxMap = new HashMap<>();
    protected PickReponse pickReponse = new PickReponse();

    public BasePickingPresenter(T iView) {
        super(iView);
    }


    /**
     * 从任务中恢复设置
     */
    protected void getSetting(Task task) {
        mWholeCaseScan = task.mWholeCaseScan;
        mBoxAllowRepeat = task.scanMoreBox;
        noBarcode = task.noBarcode;
        soundPosition = task.soundPos;
        sortType = task.sort_type;
        baseUnit = task.baseUnit;
        skipTip = task.skipTip;
        scanOnce = task.scanOnce;
        videoTip = task.videoTip;
        scanPosition = task.scanPosition;
        showAllBasket = task.showAllBasket;
        mRecordBoxMap = task.mRecordBoxMap;
        mSwitchCargoArea = task.mSwitchCargoArea;
        pickReponse = task.pickReponse;
        md5 = task.mOldMd5;

        // A task may carry no response or box record, so fresh empty ones are created to keep
        // later code from dereferencing null.
        if (pickReponse == null) {
            pickReponse = new PickReponse();
        }
        if (mRecordBoxMap == null) {
            mRecordBoxMap = new HashMap<>();
        }

        // Each flag is logged as "1" or "0" under its setting name.
        log("scanOnce", (scanOnce ? "1" : "0"));
        log("scanPos", (scanPosition ? "1" : "0"));
        log("sound_position", (soundPosition ? "1" : "0"));
        log("skipTip", (skipTip ? "1" : "0"));
        log("noBarcode", (noBarcode ? "1" : "0"));
        log("baseUnit", (baseUnit ? "1" : "0"));
        log("sort_type", (sortType ? "1" : "0"));
        log("mWholeCaseScan", (mWholeCaseScan ? "1" : "0"));
        log("mBoxAllowRepeat", (mBoxAllowRepeat ? "1" : "0"));
        log("videoTip", (videoTip ? "1" : "0"));
        log("showAllBasket", (showAllBasket ? "1" : "0"));
        log("mSwitchCargoArea", (mSwitchCargoArea ? "1" : "0"));
    }

    /**
     * Fresh-start variant: reads the flags from cache with false defaults except sort type, which
     * defaults to true; it leaves `mRecordBoxMap`, `pickReponse` and `md5` as they are.
     */
    protected void getSetting() {
        mWholeCaseScan = mCache.getBoolean("Lfq", false);
        mBoxAllowRepeat = mCache.getBoolean("Lfr", false);
        noBarcode = mCache.getBoolean("Lfy", false);
        scanPosition = mCache.getBoolean("Lft", false);
        soundPosition = mCache.getBoolean("Lfv", false);
        sortType = mCache.getBoolean("Lbd", true);
        baseUnit = mCache.getBoolean("Lfx", false);
        skipTip = mCache.getBoolean("Lfw", false);
        scanOnce = mCache.getBoolean("Lfu", false);
        videoTip = mCache.getBoolean("Lga", false);
        showAllBasket = mCache.getBoolean("Lfz", false);
        mSwitchCargoArea = mCache.getBoolean("Lgt", false);

        log("scanOnce", (scanOnce ? "1" : "0"));
        log("scanPos", (scanPosition ? "1" : "0"));
        log("sound_position", (soundPosition ? "1" : "0"));
        log("skipTip", (skipTip ? "1" : "0"));
        log("noBarcode", (noBarcode ? "1" : "0"));
        log("baseUnit", (baseUnit ? "1" : "0"));
        log("sort_type", (sortType ? "1" : "0"));
        log("mWholeCaseScan", (mWholeCaseScan ? "1" : "0"));
        log("mBoxAllowRepeat", (mBoxAllowRepeat ? "1" : "0"));
        log("videoTip", (videoTip ? "1" : "0"));
        log("showAllBasket", (showAllBasket ? "1" : "0"));
        log("mSwitchCargoArea", (mSwitchCargoArea ? "1" : "0"));
    }

    /**
     * 将当前设置保存到任务中
     */
    @SuppressLint("SimpleDateFormat")
    protected void saveSetting(Task task) {
        task.mWholeCaseScan = mWholeCaseScan;
        task.scanMoreBox = mBoxAllowRepeat;
        task.noBarcode = noBarcode;
        task.soundPos = soundPosition;
        task.scanPosition = scanPosition;
        task.sort_type = sortType;
        task.baseUnit = baseUnit;
        task.skipTip = skipTip;
        task.scanOnce = scanOnce;
        task.videoTip = videoTip;
        task.showAllBasket = showAllBasket;
        // The task receives the same map and response objects, not copies, so later changes
        // through these fields show up in the task.
        task.mRecordBoxMap = mRecordBoxMap;
        task.pickReponse = pickReponse;
        task.mSwitchCargoArea = mSwitchCargoArea;
        task.mOldMd5 = md5;
        task.user = mCache.getString("Lb", "");
        task.app_version = mView.getAppVersion();

        //格式化时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stored as local wall-clock time in the pattern above, for example 2-digit month, day,
        // hours, minutes and seconds.
        task.date = formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * @return 扫描情况：0：不做任何处理，1：正常处理，2：扫描完，3：整箱管理下已拿但未拣完
     */
    protected int manageBoxCode(Goods scanGood, Goods item) {
        // Stays 0 when any check below breaks out of the single-pass loop; only reaching the end
        // sets 1.
        int result = 0;
        do {

            //比较当前条码的货品规格与当前拣货的货品规格是否一致，如果不一致，则弹出提示，让用户重新扫描
            if (!scanGood.spec_id.equals(item.spec_id)) {
                mView.toast("请扫描当前货品");
                break;
            }
            if (item.box_list == null) {
                item.box_list = new ArrayList<Box>();
            }
            // Only scans with `scan_type` 1 go through box-code handling; any other scan is
            // rejected further down when whole-case management is on for zone type 3 with repeats
            // off.
            if (scanGood.scan_type == 1) {
                //开启备货区整箱管理情况下，判断此箱是否在当前货位上
                if (mWholeCaseScan && item.zone_type == 3 && mBoxAllowRepeat == false) {
                    // A box position of "0" skips the location check; any other value must equal
                    // the item's position.
                    if (!"0".equals(scanGood.box_position_id) && !(item.position_id.equals(scanGood.box_position_id))) {
                        mView.toast("该箱码不在当前货位上");
                        break;
                    }
                }
                // Example: `num` 10 and `pd_num` 4 leave 6 to pick; a box of 8 gives `scanNum` 6,
                // while a box of 5 gives 5.
                double needPickNum = item.num - item.pd_num;   //商品剩余待拣数量，goods_num是绑定箱码的数量
                double scanNum = needPickNum >= scanGood.goods_num ? scanGood.goods_num : needPickNum; //此箱是否能满足数量
                //判断当前箱码是否已经被扫描过，如果是，则提示不能重复扫描
                if (mBoxAllowRepeat == false) {
                    Box box = mRecordBoxMap.get(scanGood.boxcode.toLowerCase());
                    //开启备货区整箱管理，按箱码记录判断剩余数量
                    if (mWholeCaseScan && item.zone_type == 3) {
                        //判断箱码是否已经拿完
                        if (box != null && box.start_num == box.scan_num) {  //扫描的箱码已经拿完
                            mView.toast("箱码不能重复扫描");
                            break;
                        } else if (box != null) { //可能拿过几次，箱码未拿完
                            // Example: `start_num` 10 and `scan_num` 2 leave 8; a scan reporting
                            // `goods_num` 5 raises `scan_num` by 3 to 5, so the remainder drops to
                            // the scanned 5.
                            double ss = box.start_num - box.scan_num; //当前箱码剩余的数量
                            if (scanGood.goods_num <= ss) {
                                box.scan_num += ss - scanGood.goods_num;
                            }
                        }

                        //整箱管理箱码最多拿的数量
                        double boxNum = box == null ? scanGood.goods_num : (box.start_num - box.scan_num);
                        //待拣数量不少于箱内可拿数量时整箱出货，否则拆箱拿待拣数量
                        boolean isWholePick = needPickNum >= boxNum;
                        if (isWholePick) {
                            scanNum = boxNum;
                        } else {
                            scanNum = needPickNum;
                        }
                        item.pd_num += scanNum;
                        mView.toast(isWholePick ? "整箱" : ("从此箱拿" + FloatToInt.FtoI(scanNum) + (baseUnit ? item.getbaseunit() : "个")));
                        if (box == null) {
                            // A box seen for the first time is recorded with its scanned quantity
                            // and the amount just taken.
                            box = new Box(scanGood.goods_num, scanNum);
                        } else {
                            box.scan_num += scanNum;
                        }
                        item.box_list.add(new Box(scanGood.boxcode, scanGood.scan_type, scanNum));
                        mRecordBoxMap.put(scanGood.boxcode.toLowerCase(), box);  //当前箱码记录

                        // Both 2 and 3 return before the common `box_list` add below, so the entry
                        // added above with `scanNum` is the only one for this scan.
                        if (item.num == item.pd_num) {
                            mView.showBoxcodeInfoDialog(scanGood, mShowWhich, FloatToInt.FtoI(scanNum) + "");
                            return 2;
                        } else {
                            // `goods_num` is overwritten with the amount actually taken so the
                            // caller sees the partial quantity.
                            scanGood.goods_num = scanNum;
                            return 3;
                        }
                    } else {
                        // Outside whole-case mode a box code counts once: any recorded entry is
                        // refused, and the first scan records it.
                        if (box != null) {
                            mView.toast("箱码不能重复扫描");
                            break;
                        } else {
                            Box box2 = new Box(scanGood.goods_num, scanNum);
                            mRecordBoxMap.put(scanGood.boxcode.toLowerCase(), box2);  //当前箱码记录
                        }
                    }
                }

                // Records the box with its full scanned quantity, unlike the whole-case path,
                // which records only the amount taken.
                item.box_list.add(new Box(scanGood.boxcode, scanGood.scan_type, scanGood.goods_num));
            } else if (!mBoxAllowRepeat && mWholeCaseScan && item.zone_type == 3) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
                break;
            }

            result = 1;
        } while (false);

        return result;
    }


    @Override
    public void repeatOperation() {
        // Delegates to `disposeBoxcodeInfo` with no goods and an empty string.
        disposeBoxcodeInfo(null, "");
    }
}
