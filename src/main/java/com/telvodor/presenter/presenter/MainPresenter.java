/*
 * Builds the main menu from the rights the user holds, and routes menu taps to screens.
 * initWithArgs reads a cached rights JSON string and passes its pda_stock array to initModule.
 * initModule first resets every rights flag in mCache to false. It then sends each key in the
 * array through two fan-outs: one turns on the matching boolean flag, the other appends a
 * MenuModule to one of four tab lists. The lists go to the view, and a version check against the
 * server follows. onResume refreshes mOwner and mWarehouse, which onItemClick later reads.
 * onItemClick looks up a module by tab and position in the lists that initModule filled.
 */
package com.telvodor.presenter.presenter;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IMainPresenter;
import com.telvodor.wms.aninterface.view.IMainView;
import com.telvodor.wms.base.bean.MenuModule;
import com.telvodor.wms.base.bean.Rights;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MainPresenter extends BasePresenter<IMainView> implements IMainPresenter {

    /**
     * These four lists hold one tab's menu entries each, in the order their keys appear in the
     * rights array. They are only ever appended to. The position given to onItemClick is used
     * directly as an index into them.
     */
    private List<MenuModule> stockin = new ArrayList<>();
    private List<MenuModule> search = new ArrayList<>();
    private List<MenuModule> stockout = new ArrayList<>();
    private List<MenuModule> khune = new ArrayList<>();

    public MainPresenter(IMainView view) {
        super(view);
    }

    @Override
    public void initWithArgs(int version) {
        // This runs before the rights check, so the repository gets the current warehouse and
        // owner ids even when the method returns early below.
        mRepository1.setId(mCache.getCurrentWarehouse().warehouse_id, mCache.getCurrentOwner().owner_id);

        // 获取权限
        String strRights = mCache.getString("Lm", "");
        // A missing cached value (the default) stops setup here. The view then gets no menu lists
        // and no version check runs.
        if (strRights.length() == 0) {
            mView.toast("权限异常！");
            return;
        }
        // A null parse result is handled the same way as a missing value: one toast, then return.
        Rights rights = JSON.parseObject(strRights, Rights.class);
        if (rights == null) {
            mView.toast("权限异常！");
            return;
        }
        // Text slot 0 shows the cached "Lb" string followed by the warehouse name in parentheses.
        // For example, "abc" and "W1" give "abc(W1)". onResume rebuilds this same text.
        mView.setText(0, this.mCache.getString("Lb", "") + "(" + this.mCache.getCurrentWarehouse().name + ")");
        // 初始化模块
        initModule(rights.pda_stock);
        // 检测版本更新
        checkHasNewVersion(version);
    }

    /**
     * pda_stock is expected to be JSON array text whose elements are right keys. For example,
     * ["pda_stockin_new","pda_sales_pick_skip"] adds one stock-in entry, turns "Lam" true, and
     * leaves every other flag false.
     */
    private void initModule(String pdaStock) {
        try {
            // If this constructor throws, the empty catch below skips the rest. No flag is reset,
            // no list changes, and initValue is not called.
            JSONArray moduleRights = new JSONArray(pdaStock);

            // The reset must come before the loop. Only keys present in this array then end up
            // true, and a flag cached true from an earlier run is cleared.
            initRightsSetting();
            // Each key goes to both fan-outs, and a key that matches no case changes nothing.
            // Lists are appended without a duplicate check, so a key listed twice gives two menu
            // entries.
            for (int i = 0; i < moduleRights.length(); i++) {
                switchRightSetting(moduleRights.getString(i));
                switchModules(moduleRights.getString(i));
            }
            // The argument order (stock-in, stock-out, search, khune) differs from the field
            // order. It matches the which values 0 to 3 used in onItemClick.
            this.mView.initValue(stockin, stockout, search, khune);

        } catch (JSONException e) {
        }
    }

    /**
     * This writes false for each flag key the four switchRighsSetting methods can turn on, so a
     * later read sees false unless the current rights set it. The trailing comments give the right
     * key that sets each flag.
     */
    private void initRightsSetting() {
        mCache.putBoolean("Lam", false);  // pda_sales_pick_skip
        mCache.putBoolean("Lan", false);  // pda_sales_pick_print
        mCache.putBoolean("Laz", false);  // pda_sales_pick_muti
        mCache.putBoolean("Lba", false);  // pda_sales_pick_one
        mCache.putBoolean("Lbb", false);  // pda_sales_pick_same
        mCache.putBoolean("Lay", false);  // pda_sales_pick_random
        mCache.putBoolean("Lbl", false);  // pda_stockout_packger_reg_overwrite
        mCache.putBoolean("Lbn", false);  // pda_stockout_packger_reset
        mCache.putBoolean("Lbo", false);  // pda_stockout_reset_zero
        mCache.putBoolean("Lce", false);  // pda_stockout_examine_check
        mCache.putBoolean("Lci", false);  // pda_sales_pick_position_group;
        mCache.putBoolean("Lcm", false);  // pda_quick_adjust_available_num;
        mCache.putBoolean("Lcn", false);  // pda_stock_pd_stock_num;
        mCache.putBoolean("Lcp", false);
        mCache.putBoolean("Lcq", false);  // pda_stock_query_as;
        mCache.putBoolean("Lcs", false);  // pda_pick_up_group;
        mCache.putBoolean("Lct", false);  // pda_position_query_prop1;
        mCache.putBoolean("Lcu", false);  // pda_position_query_prop2;
        mCache.putBoolean("Lcv", false);  // pda_position_query_prop3;
        mCache.putBoolean("Lcw", false);  // pda_position_query_prop4;
        mCache.putBoolean("Lcx", false);  // pda_position_query_prop5;
        mCache.putBoolean("Lcy", false);  // pda_position_query_prop6;
        mCache.putBoolean("Lcz", false);  // pda_pick_up_mark_abnormal;
        mCache.putBoolean("Lda", false);  // pda_sales_pick_secend_sort
        mCache.putBoolean("Ldd", false);  // pda_sales_pick_sort
        mCache.putBoolean("Ldz", false);  // pda_stockin_smart_refund_unit_ratio
        mCache.putBoolean("Lec", false);  // pda_stockin_new_unit_ratio
        mCache.putBoolean("Lee", false);  // pda_stockout_picker_reg_overwrite
        mCache.putBoolean("Lef", false);  // pda_stockout_picker_consign_now
        mCache.putBoolean("Leq", false);  // pda_pick_up_end_down
        mCache.putBoolean("Lfc", false);  // pda_stockout_pick_confirm_collection
        mCache.putBoolean("Lff", false);  // pda_stockout_sales_multi_examine_check
        mCache.putBoolean("Lfk", false);  // pda_stockout_sort_print
        mCache.putBoolean("Lgl", false);  // pda_information_set_goods_info
        mCache.putBoolean("Lgm", false);  // pda_information_set_alarm_stock
        mCache.putBoolean("Lgn", false);  // pda_information_goods_info_print
        mCache.putBoolean("Lgo", false);  // pda_information_set_goods_barcode
        mCache.putBoolean("Lgp", false);  // pda_information_set_goods_batch
        mCache.putBoolean("Lgv", false);  // pda_stockin_transfers_copy_expect_num
        mCache.putBoolean("Lhe", false);  // pda_pick_up_patrol_replenishment
        mCache.putBoolean("Lhf", false);  // pda_pick_up_zone_replenishment
        mCache.putBoolean("Lhj", false);  // pda_pick_up_confirm_goods

    }

    /**
     * One key is passed to all four flag groups. No key appears in more than one group, so each
     * key turns on at most one flag.
     */
    private void switchRightSetting(String setting) {
        switchRighsSettingStockin(setting);
        switchRighsSettingStockout(setting);
        switchRighsSettingSearch(setting);
        switchRighsSettingKhune(setting);
    }

    /**
     * Stock-in flags: three right keys, each mapped to one cache key.
     */
    private void switchRighsSettingStockin(String setting) {
        switch (setting) {
            case "pda_stockin_smart_refund_unit_ratio":
                mCache.putBoolean("Ldz", true);
                break;
            case "pda_stockin_new_unit_ratio":
                mCache.putBoolean("Lec", true);
                break;
            case "pda_stockin_transfers_copy_expect_num":
                mCache.putBoolean("Lgv", true);
                break;
        }
    }

    /**
     * Outbound and picking flags. Each case sets true the same key that initRightsSetting reset to
     * false.
     */
    private void switchRighsSettingStockout(String setting) {
        switch (setting) {
            case "pda_sales_pick_skip":
                mCache.putBoolean("Lam", true);
                break;
            case "pda_sales_pick_print":
                mCache.putBoolean("Lan", true);
                break;
            case "pda_sales_pick_muti":
                mCache.putBoolean("Laz", true);
                break;
            case "pda_sales_pick_one":
                mCache.putBoolean("Lba", true);
                break;
            case "pda_sales_pick_same":
                mCache.putBoolean("Lbb", true);
                break;
            case "pda_sales_pick_random":
                mCache.putBoolean("Lay", true);
                break;
            case "pda_stockout_packger_reg_overwrite":
                mCache.putBoolean("Lbl", true);
                break;
            case "pda_stockout_packger_reset":
                mCache.putBoolean("Lbn", true);
                break;
            case "pda_stockout_reset_zero":
                mCache.putBoolean("Lbo", true);
                break;
            case "pda_stockout_examine_check":
                mCache.putBoolean("Lce", true);
                break;
            case "pda_sales_pick_position_group":
                mCache.putBoolean("Lci", true);
                break;
            case "pda_sales_pick_secend_sort":
                mCache.putBoolean("Lda", true);
                break;
            case "pda_sales_pick_sort":
                mCache.putBoolean("Ldd", true);
                break;
            case "pda_stockout_picker_reg_overwrite":
                mCache.putBoolean("Lee", true);
                break;
            case "pda_stockout_picker_consign_now":
                mCache.putBoolean("Lef", true);
                break;
            case "pda_stockout_pick_confirm_collection":
                mCache.putBoolean("Lfc", true);
                break;
            case "pda_stockout_sales_multi_examine_check":
                mCache.putBoolean("Lff", true);
                break;
            case "pda_stockout_sort_print":
                mCache.putBoolean("Lfk", true);
                break;

        }
    }

    /**
     * Flags for stock query, position-query properties and goods-info maintenance.
     */
    private void switchRighsSettingSearch(String setting) {
        switch (setting) {
            case "pda_stock_query_as":
                mCache.putBoolean("Lcq", true);
                break;
            case "pda_position_query_prop1":
                mCache.putBoolean("Lct", true);
                break;
            case "pda_position_query_prop2":
                mCache.putBoolean("Lcu", true);
                break;
            case "pda_position_query_prop3":
                mCache.putBoolean("Lcv", true);
                break;
            case "pda_position_query_prop4":
                mCache.putBoolean("Lcw", true);
                break;
            case "pda_position_query_prop5":
                mCache.putBoolean("Lcx", true);
                break;
            case "pda_position_query_prop6":
                mCache.putBoolean("Lcy", true);
                break;
            case "pda_information_set_goods_info":
                mCache.putBoolean("Lgl", true);
                break;
            case "pda_information_set_alarm_stock":
                mCache.putBoolean("Lgm", true);
                break;
            case "pda_information_goods_info_print":
                mCache.putBoolean("Lgn", true);
                break;
            case "pda_information_set_goods_barcode":
                mCache.putBoolean("Lgo", true);
                break;
            case "pda_information_set_goods_batch":
                mCache.putBoolean("Lgp", true);
                break;
        }
    }

    /**
     * Flags for adjustment, stocktaking and pick-up options.
     */
    private void switchRighsSettingKhune(String setting) {
        switch (setting) {
            case "pda_quick_adjust_available_num":
                mCache.putBoolean("Lcm", true);
                break;
            case "pda_stock_pd_stock_num":
                mCache.putBoolean("Lcn", true);
                break;
            case "pda_pick_up_group":
                mCache.putBoolean("Lcs", true);
                break;
            case "pda_pick_up_mark_abnormal":
                mCache.putBoolean("Lcz", true);
                break;
            case "pda_pick_up_end_down":
                mCache.putBoolean("Leq", true);
                break;
            case "pda_pick_up_patrol_replenishment":
                mCache.putBoolean("Lhe", true);
                break;
            case "pda_pick_up_zone_replenishment":
                mCache.putBoolean("Lhf", true);
                break;
            case "pda_pick_up_confirm_goods":
                mCache.putBoolean("Lhj", true);
                break;
        }
    }


    /**
     * The version is sent as text, so 123 becomes "123". The result arrives in the done callback,
     * where a null result only shows a toast.
     */
    private void checkHasNewVersion(int ver) {
        mApi.check_server_db_version("" + ver).done(result -> {
            if (result == null) {
                mView.toast("返回数据为空");
                return;
            }
            // The upgrade notes become a numbered list, one per line. For example, ["a","b"]
            // becomes "1.a\n2.b\n".
            StringBuilder messsage = new StringBuilder();
            int inedex = 1;
            for (String s : result.upgrate_info) {
                messsage.append(inedex).append(".").append(s).append("\n");
                inedex++;
            }
            // is_force is copied onto both candidates, so either dialog below carries the same
            // force setting.
            result.newest.force = result.able_new.force = result.is_force;

            // Status 40 shows the dialog with true and the newest entry. Status 50 shows it with
            // false and able_new. Any other status shows nothing.
            switch (result.status) {
                case 40:
                    this.mView.popNewVersionDialog(true, result.newest, messsage.toString());
                    break;
                case 50:
                    this.mView.popNewVersionDialog(false, result.able_new, messsage.toString());
                    break;
            }
        });
    }

    /**
     * The current owner and warehouse are re-read from the cache on every resume. onItemClick
     * therefore builds its bundle from the latest selection.
     */
    @Override
    public void onResume() {
        log("MainActivity", "onResume");

        mOwner = mCache.getCurrentOwner();
        mWarehouse = mCache.getCurrentWarehouse();

        this.mView.setText(0, this.mCache.getString("Lb", "") + "(" + this.mWarehouse.name + ")");
        // Dates are stored and compared as "yyyy-MM-dd" text, so times within a day are dropped
        // before the subtraction.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String currentime = format.format(date);
        String lasttime = mCache.getString("Lbj", "");
        // On the first run with no stored date, today is only recorded, and "Lfs" is not touched.
        if ("".equals(lasttime)) {
            mCache.putString("Lbj", currentime);
        } else {
            // If the stored date is yesterday, day is 1: "Lfs" becomes true and the stored date
            // moves to today. If it is today, day is 0 and nothing changes. A stored date later
            // than today gives a negative day, which also changes nothing.
            try {
                Date date1 = format.parse(currentime);
                Date date2 = format.parse(lasttime);
                // 1000 * 3600 * 24 = 86,400,000 ms. The quotient is rounded, so one calendar day
                // apart gives 1 even when that day lasts 23 or 25 hours.
                int day = (int) Math.round((date1.getTime() - date2.getTime()) / (1000.0 * 3600 * 24));
                if (day >= 1) {
                    mCache.putBoolean("Lfs", true);
                    mCache.putString("Lbj", currentime);
                    log("salePickClear");
                }
            } catch (ParseException e) {
                // If the stored text does not parse, the trace is printed and the cache stays as
                // it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * which selects the list: 0 is stock-in, 1 stock-out, 2 search, 3 khune. Any other value
     * returns without acting. A position outside the chosen list makes List.get throw
     * IndexOutOfBoundsException.
     */
    @Override
    public void onItemClick(int which, int position) {
        MenuModule module;
        switch (which) {
            case 0:
                module = stockin.get(position);
                break;
            case 1:
                module = stockout.get(position);
                break;
            case 2:
                module = search.get(position);
                break;
            case 3:
                module = khune.get(position);
                break;
            default:
                return;
        }
        String tag = "tag";
        // The bundle stays null except for the picture case below.
        Bundle bundle = null;
        // The defect-transfer case overwrites module.fragment on the object held in the list,
        // depending on the cached "Lax" flag (default false). The choice is made again on every
        // tap.
        switch (module.rights_key) {
            case "pda_defect_transfer":
                if (mCache.getBoolean("Lax", false)) {
                    module.fragment = "com.telvodor.wms.ui.fragment.kuhne.DefectPositiveFragment_";
                } else module.fragment = "com.telvodor.wms.ui.fragment.kuhne.PostivetoDefectFragment_";
                break;
            case "pda_stockout_picture":
                // Type 2 is sent together with the warehouse and owner numbers that onResume read.
                // This case therefore relies on onResume having run first.
                bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("warehouse_no", mWarehouse.warehouse_no);
                bundle.putString("owner_no", mOwner.owner_no);
                break;
        }
        // Every other key opens the fragment already stored on its module.
        mView.startActivityWithFragment(module.fragment, tag, bundle);
    }

    /**
     * One key is passed to all four menu builders. Their key sets do not overlap, so a key lands
     * in at most one list.
     */
    private void switchModules(String key) {
        stockinMoudle(key);
        stockoutMoudle(key);
        searcMoudle(key);
        khuneMoudle(key);
    }

    /**
     * Each entry pairs a display label with its right key. onItemClick later switches on that key
     * as rights_key.
     */
    private void stockinMoudle(String key) {
        switch (key) {
            case "pda_stockin_new":
                stockin.add(new MenuModule("入库开单", key));
                break;
            case "pda_stockin_unknown":
                stockin.add(new MenuModule("快速入库", key));
                break;
            case "pda_stockin_smart_refund":
                stockin.add(new MenuModule("退货入库", key));
                break;
            case "pda_stockin_picture":
                stockin.add(new MenuModule("入库拍照", key));
                break;
            case "pda_stockin_arrival":
                stockin.add(new MenuModule("到货清点", key));
                break;
            case "pda_boxcode_maintenance":
                stockin.add(new MenuModule("箱码维护", key));
                break;
        }
    }

    /**
     * "pda_stockout_picture" is the one entry here that onItemClick opens with a bundle.
     */
    private void stockoutMoudle(String key) {
        switch (key) {

            case "pda_sales_pick_pick":
                stockout.add(new MenuModule("销售拣货", key));
                break;
            case "pda_pick_one":
                stockout.add(new MenuModule("一单一拣", key));
                break;
            case "pda_stockout_examine":
                stockout.add(new MenuModule("出库验货", key));
                break;
            case "pda_stockout_pick":
                stockout.add(new MenuModule("大单拣货", key));
                break;
            case "pda_stockout_unsales_pick":
                stockout.add(new MenuModule("非销售拣货", key));
                break;
            case "pda_stockout_weight":
                stockout.add(new MenuModule("包裹称重", key));
                break;
            case "pda_stockout_sort":
                stockout.add(new MenuModule("播种", key));
                break;
            case "pda_stockout_transfer":
                stockout.add(new MenuModule("快速调拨", key));
                break;
            case "pda_stockout_unsales_examine":
                stockout.add(new MenuModule("非销售验货", key));
                break;
            case "pda_stockout_packger_reg":
                stockout.add(new MenuModule("打包登记", key));
                break;
            case "pda_sales_pick_onpad":
                stockout.add(new MenuModule("平板拣货", key));
                break;
            case "pda_stockout_quick":
                stockout.add(new MenuModule("快速出库", key));
                break;
            case "pda_stockout_wholesale_pick":
                stockout.add(new MenuModule("批销拣货", key));
                break;
            case "pda_stockout_wholesale_examine":
                stockout.add(new MenuModule("发货交接", key));
                break;
            case "pda_stockout_sales_examine_quick":
                stockout.add(new MenuModule("快速验货", key));
                break;
            case "pda_stockout_sales_multi_examine":
                stockout.add(new MenuModule("批量验货", key));
                break;
            case "pda_stockout_picker_reg":
                stockout.add(new MenuModule("拣货登记", key));
                break;
            case "pda_stockout_picture":
                stockout.add(new MenuModule("出库拍照", key));
                break;
            case "pda_spot_check":
                stockout.add(new MenuModule("抽检", key));
                break;

            case "pda_fast_pack":
                stockout.add(new MenuModule("快捷装箱", key));
                break;
        }
    }

    /**
     * Search-tab entries. Their order follows the rights array, not the order of these cases.
     */
    private void searcMoudle(String key) {
        switch (key) {
            case "pda_stock_query":
                search.add(new MenuModule("库存查询", key));
                break;
            case "pda_position_query_ex":
                search.add(new MenuModule("货位查询", key));
                break;
            case "pda_information_maintenance":
                search.add(new MenuModule("信息维护", key));
                break;
            case "pda_salver_maintenance":
                search.add(new MenuModule("托盘码维护", key));
                break;
            case "pda_sales_order_query":
                search.add(new MenuModule("单据查询", key));
                break;
            case "pda_stock_boxcode_query":
                search.add(new MenuModule("货箱查询", key));
                break;
        }
    }

    /**
     * "pda_defect_transfer" is the entry whose fragment onItemClick replaces on each tap.
     */
    private void khuneMoudle(String key) {

        switch (key) {
            case "pda_stockin_adjust":
                khune.add(new MenuModule("入库移位", key));
                break;
            case "pda_pick_up":
                khune.add(new MenuModule("拣货上架", key));
                break;
            case "pda_position_adjust_up":
                khune.add(new MenuModule("货品上架", key));
                break;
            case "pda_stock_pd_ex":
                khune.add(new MenuModule("货位盘点", key));
                break;
            case "pda_sales_back":
                khune.add(new MenuModule("发货放回", key));
                break;
            case "pda_arrange_stock":
                khune.add(new MenuModule("理库", key));
                break;
            case "pda_defect_transfer":
                khune.add(new MenuModule("正残转换", key));
                break;
            case "pda_reverse_sowing":
                khune.add(new MenuModule("逆向播种", key));
                break;
            case "pda_quick_adjust":
                khune.add(new MenuModule("快速上架", key));
                break;
            case "pda_goods_position_adjust":
                khune.add(new MenuModule("货位调整", key));
                break;
            case "pda_pick_zone_up":
                khune.add(new MenuModule("拣货区补货", key));
                break;
            case "pda_stock_spec_detail_correction":
                khune.add(new MenuModule("货品纠错", key));
                break;
            case "pda_replace_by_order_no":
                khune.add(new MenuModule("按单放回", key));
                break;
            case "pda_container_up":
                khune.add(new MenuModule("容器上架", key));
                break;
        }
    }

}
