/*
 * Starts a big-order pick. Saved unfinished tasks are offered first; otherwise system settings are
 * fetched and stored in boolean flags. splitType then decides whether goods flags or position
 * groups fill the selection spinner, with the previous choice restored from the cache. onClick
 * starts a pick order on the server for the selected entry. It then either sends the response and
 * all flags to fragment 0, or converts it into a PickList for fragment 3. posPosition indexes
 * whichever list is loaded, so settings and the list must load before onClick runs.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IBigOrderSelectPresenter;
import com.telvodor.wms.aninterface.view.IBigOrderSelectView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.FlagInfo;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BigOrderSelectPresenter extends BasePresenter<IBigOrderSelectView>
        implements IBigOrderSelectPresenter {

    /**
     * Index into collAreasList or flagInfoList, whichever splitType made active. It is set by
     * positionChange and by the cache restore after each list load.
     */
    private int posPosition = 0;
    /**
     * When true, a started order goes through dataConversion to fragment 3 instead of fragment 0.
     * It is persisted under cache key "Lcc".
     */
    private boolean saleCheck = false;
    /**
     * These defaults hold until getSystem sets them. A flag whose key is missing from the settings
     * response keeps its default, so mBoxAllowRepeat stays true and the others stay false.
     */
    private boolean scanPos = false;//扫描货位
    private boolean scanOnce = false;//单品单扫
    private boolean skipTip = false;//大单跳过推荐其他货位
    private boolean baseUnit = false;//按基本单位拣货
    private boolean soundPos = false;//大单播放销售语音
    private boolean noBarcode = false;//支持无条码拣货
    private boolean splitType = false;//商品分区
    private boolean scanPosPick = false;//支持货位拣货
    private boolean isCollectAreaConfirm = false;//拣货是否需要确认区位
    private boolean mWholeCaseScan = false;//整件管理
    private boolean mBoxAllowRepeat = true;//箱码允许重复使用

    private List<PositionGroup> collAreasList = new ArrayList<>();
    private List<FlagInfo> flagInfoList = new ArrayList<>();
    /**
     * Unfinished tasks saved under "大单拣货". Can be null after init; onItemClick and delGoodsItemAt
     * index it directly.
     */
    private List<Task> tasks;

    public BigOrderSelectPresenter(IBigOrderSelectView view) {
        super(view);
    }

    @Override
    public void init() {
        // Saved tasks take priority, and settings are not fetched while they are offered. Only a
        // null or empty task list goes straight to getSystem.
        tasks = mRepository1.getTask("大单拣货");
        mView.setText(1, "");
        if (tasks != null && tasks.size() != 0) {
            mView.popUnfinshSales(tasks);
        } else {
            getSystem();
        }
    }

    /**
     * 初始化区位分组Spinner
     */
    private void initSpinnerList() {
        // Exactly one list is loaded. onClick and its callback branch on splitType the same way,
        // so posPosition always refers to the loaded list.
        if (splitType) {//商品分区
            mView.setText("货品标记:");
            flagGet();

        } else {
            mView.setText("货位分组:");
            searchCollage();
        }

    }

    /**
     * 查询区位分组列表
     */

    private void searchCollage() {
        // A failed query shows the error and closes the screen.
        mApi.position_group_query(mWarehouse.getwarehouseId(), "0")
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                }).done((result) -> {
            mView.hideLoadingView();
            collAreasList.clear();

            /*在列表首位加入"全部"，id设为-1*/
            PositionGroup cargoArea = new PositionGroup();
            cargoArea.group_id = "-1";
            cargoArea.name = "全部";

            // Server groups are added first and "全部" is then inserted at index 0, so server group
            // i ends up at position i+1.
            collAreasList.addAll(result);
            collAreasList.add(0, cargoArea);
            // Restores the group last started with, saved as "Lap" in onClick. If the saved id
            // matches no entry, posPosition keeps its previous value instead of resetting to 0.
            String id = mCache.getString("Lap", "");
            if (!TextUtils.empty(id)) {
                for (int i = 0; i < collAreasList.size(); i++) {
                    if (id.equals(collAreasList.get(i).group_id)) {
                        posPosition = i;
                        break;
                    }
                }

            } else {
                posPosition = 0;
            }
            mView.initValue(collAreasList, posPosition);
            // The sale-check state is restored from "Lcc" and shown on view check 2.
            saleCheck = mCache.getBoolean("Lcc", false);
            mView.setCheck(2, saleCheck);
        });

    }

    /**
     * Loads goods flags of type "2". Inserting "无" (id 0) and then "全部" (id -1) at index 0 gives
     * the order 全部, 无, then the server flags.
     */
    private void flagGet() {
        mApi.cfg_flag_get("2")
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                }).done((result) -> {
            mView.hideLoadingView();
            flagInfoList.clear();

            FlagInfo flagInfo = new FlagInfo();
            flagInfo.flag_id = -1;
            flagInfo.flag_name = "全部";

            FlagInfo flagInfo2 = new FlagInfo();
            flagInfo2.flag_id = 0;
            flagInfo2.flag_name = "无";

            flagInfoList.addAll(result);
            flagInfoList.add(0, flagInfo2);
            flagInfoList.add(0, flagInfo);
            String id = mCache.getString("Ldx", "");
            if (!TextUtils.empty(id)) {
                for (int i = 0; i < flagInfoList.size(); i++) {
                    // flag_id is compared as text, matching how onClick saves it under "Ldx". As
                    // with groups, an unmatched id leaves posPosition unchanged.
                    if (id.equals("" + flagInfoList.get(i).flag_id)) {
                        posPosition = i;
                        break;
                    }
                }
            } else {
                posPosition = 0;
            }
            mView.initValue2(flagInfoList, posPosition);
            saleCheck = mCache.getBoolean("Lcc", false);
            mView.setCheck(2, saleCheck);
        });
    }


    // 获取系统配置
    private void getSystem() {
        // The success callback never hides this loading view. searchCollage or flagGet hides it
        // once the spinner list arrives.
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "sales_pick,stockin,quick_up")
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                }).done((result) -> {
            // Each known key sets one flag from shouldDo; unknown keys are ignored.
            for (int i = 0; i < result.size(); i++) {
                SysSetting sys = result.get(i);
                switch (sys.key) {
                    case "stockout_pick_must_collect_area":
                        isCollectAreaConfirm = sys.shouldDo();
                        break;
                    case "pda_pick_scan_position":
                        scanPos = sys.shouldDo();
                        break;
                    case "pda_pick_scan_goods_once":
                        scanOnce = sys.shouldDo();
                        break;
                    case "pda_pick_skip_tips":
                        skipTip = sys.shouldDo();
                        break;
                    case "pda_pick_point_goods_base_unit":
                        baseUnit = sys.shouldDo();
                        break;
                    case "pda_sales_video_position":
                        soundPos = sys.shouldDo();
                        break;
                    case "pda_pick_skip_not_scan_barcode":
                        noBarcode = sys.shouldDo();
                        break;
                    case "stockout_pick_split_type":
                        splitType = sys.shouldDo();
                        break;
                    case "pda_up_pick_only_scan_position":
                        scanPosPick = sys.shouldDo();
                        break;
                    case "pda_stock_zone_whole_case_management":
                        mWholeCaseScan = sys.shouldDo();
                        break;
                    case "boxcode_allow_repeat":
                        mBoxAllowRepeat = sys.shouldDo();
                        break;
                }
            }
            // Only the collect-area confirmation is cached, under "Lfl". The other flags stay in
            // this presenter and are passed on in Bundles.
            mCache.putBoolean("Lfl", isCollectAreaConfirm);
            // The spinner list is fetched only after the settings arrive, because splitType
            // decides which list to load.
            initSpinnerList();
        });
    }

    /**
     * Requires flagInfoList to be loaded. With an empty list or an out-of-range posPosition, get
     * throws IndexOutOfBoundsException.
     */
    private String getFlagId() {
        return "" + flagInfoList.get(posPosition).flag_id;
    }


    @Override
    public void onClick(int which, String data) {
        // Only which 1 is handled. data goes to the server unchanged along with either the group
        // id or the flag id; the other one stays empty.
        if (which == 1) {
            mView.showLoadingView(false);
            String groupId = "";
            String flagId = "";
            if (splitType) {
                flagId = getFlagId();

            } else {
                groupId = collAreasList.get(posPosition).group_id;
            }
            // The sale-check flag is sent as "1" or "0".
            mApi.stockout_pick_order_start(mWarehouse.getwarehouseId(), mOwner.getownerId(), groupId, data, flagId, saleCheck ? "1" : "0").
                    fail((error) -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                    }).done((result) -> {
                mView.hideLoadingView();

                // The selection is saved only after a successful start, so a failed start leaves
                // the cached choice unchanged.
                if (splitType) {//商品分区
                    mCache.putString("Ldx", "" + flagInfoList.get(posPosition).flag_id);
                } else {
                    mCache.putString("Lap", collAreasList.get(posPosition).group_id);
                }
                if (saleCheck == false) {
                    // With unsales_stockout_id "0" and skipTip on, each goods distribution such as
                    // "[1x2.0,3x1.5]" loses its brackets and is split on commas, then on "x". That
                    // gives PickListBox entries (1, 2.0) and (3, 1.5).
                    if ("0".equals(result.unsales_stockout_id) && skipTip == true) {
                        for (Goods good : result.details) {
                            good.picklist_seq_list = new ArrayList<>();
                            if (TextUtils.empty(good.distribution)) {
                                // An empty distribution on any goods stops the start with a toast
                                // and opens no fragment. Goods already handled keep their new
                                // lists.
                                mView.toast("订单分布有问题,不能使用跳过推荐其他货位功能");
                                return;
                            }
                            good.distribution = good.distribution.replace("[", "");
                            good.distribution = good.distribution.replace("]", "");
                            String[] distribution = good.distribution.split(",");
                            for (String s : distribution) {
                                String[] box = s.split("x");
                                PickListBox pickListBox = new PickListBox();
                                pickListBox.picklist_seq = Integer.parseInt(box[0]);
                                pickListBox.spec_num = Float.parseFloat(box[1]);
                                good.picklist_seq_list.add(pickListBox);
                            }

                        }
                    }
                    // Fragment 0 gets the raw response and every setting flag. The scan-position
                    // flag travels under the key "shouldDo".
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("adjustResponse", result);
                    bundle.putBoolean("shouldDo", scanPos);
                    bundle.putBoolean("scanOnce", scanOnce);
                    bundle.putBoolean("skipTip", skipTip);
                    bundle.putBoolean("baseUnit", baseUnit);
                    bundle.putBoolean("soundPos", soundPos);
                    bundle.putBoolean("noBarcode", noBarcode);
                    bundle.putBoolean("splitType", splitType);
                    bundle.putBoolean("scanPosPick", scanPosPick);
                    bundle.putBoolean("mBoxAllowRepeat", mBoxAllowRepeat);
                    bundle.putBoolean("mWholeCaseScan", mWholeCaseScan);
                    // Input text 1 is cleared before switching fragments.
                    mView.setText(1, "");
                    mView.goFragment(0, bundle);

                } else {
                    dataConversion(result);
                }

            });
        }
    }

    /**
     * Builds a PickList from the start response for fragment 3. owner_id and order_type must hold
     * integer text, or Integer.valueOf and parseInt throw NumberFormatException inside the done
     * callback.
     */
    private void dataConversion(AdjustResponse result) {

        PickList pickList = new PickList();
        pickList.pick_order_no = result.pick_no;
        pickList.picklist_no = result.order_no;
        pickList.pick_id = result.pick_id;
        pickList.collect_area = result.collect_area;
        pickList.owner_id = Integer.valueOf(result.owner_id);
        pickList.pick_type = Integer.parseInt(result.order_type);
        pickList.goods_list = new ArrayList<>();
        // goods_list is a new list but holds the same Goods objects as result.details, so the
        // distribution edits below also change the response's goods.
        pickList.goods_list.addAll(result.details);
        pickList.order_list = result.order_array;

        // Parses distribution the same way as onClick, but here every goods needs one whatever
        // skipTip is. An empty one shows a toast and returns before any fragment opens.
        for (Goods good : pickList.goods_list) {
            good.picklist_seq_list = new ArrayList<>();
            if (TextUtils.empty(good.distribution)) {
                mView.toast("当前订单不能使用边拣边分");
                return;
            }
            good.distribution = good.distribution.replace("[", "");
            good.distribution = good.distribution.replace("]", "");
            String[] distribution = good.distribution.split(",");
            for (String s : distribution) {
                String[] box = s.split("x");
                PickListBox pickListBox = new PickListBox();
                pickListBox.picklist_seq = Integer.parseInt(box[0]);
                pickListBox.spec_num = Float.parseFloat(box[1]);
                good.picklist_seq_list.add(pickListBox);
            }

        }
        Bundle bundle = new Bundle();
        // secondpick is false here, while onItemClick opens fragment 3 with secondpick true for a
        // saved task of another type.
        bundle.putBoolean("shouldDo", scanPos);
        bundle.putBoolean("BigOrderSales", true);
        bundle.putBoolean("secondpick", false);
        bundle.putParcelable("result", pickList);

        bundle.putBoolean("scanOnce", scanOnce);
        bundle.putBoolean("sort_type", true);
        bundle.putBoolean("soundPos", soundPos);
        bundle.putBoolean("skipTip", skipTip);
        bundle.putBoolean("baseUnit", baseUnit);
        bundle.putBoolean("noBarcode", noBarcode);
        bundle.putBoolean("scanPosPick", scanPosPick);
        bundle.putString("car", "");
        bundle.putBoolean("mBoxAllowRepeat", mBoxAllowRepeat);
        bundle.putBoolean("mWholeCaseScan", mWholeCaseScan);
        mView.setText(1, "");
        mView.goFragment(3, bundle);
    }

    @Override
    public void onItemClick(int which, int position) {

        // which 2 resumes the saved task at position, serialized to JSON. "大单拣货" tasks reopen
        // fragment 0, and any other type opens fragment 3. which 3 only asks the view to prompt
        // deletion for that position.
        switch (which) {
            case 2:
                Task task = tasks.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("task", toJson(task));
                if ("大单拣货".equals(task.type)) {
                    mView.goFragment(0, bundle);
                } else {
                    bundle.putBoolean("secondpick", true);
                    mView.goFragment(3, bundle);
                }
                break;
            case 3:
                mView.popDeleteTask(position);
                break;
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        // Empty scans are ignored; otherwise the barcode replaces text 1.
        if (!TextUtils.empty(barcode)) {
            mView.setText(1, barcode);
        }
    }

    @Override
    public void positionChange(int index) {
        // There is no bounds check; onClick and getFlagId use the index as it is.
        posPosition = index;
    }

    @Override
    public void delGoodsItemAt(int position) {
        // The shortened list is written back under the same task type. Settings and the spinner
        // list then load as in init's no-task path, and remaining tasks are not offered again.
        tasks.remove(position);
        mRepository1.putTast("大单拣货", tasks);

        getSystem();
    }

    @Override
    public void checkChange(int which, boolean check) {
        // Only check 4 is handled. Its state becomes saleCheck and is cached under "Lcc" for the
        // next list load.
        if (which == 4) {
            saleCheck = check;
            mCache.putBoolean("Lcc", check);
        }
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }

}
