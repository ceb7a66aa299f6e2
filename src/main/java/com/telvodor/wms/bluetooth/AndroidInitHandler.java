/*
 * Prepares native state when Flutter sends "init": it stores login and server values in PrefStore,
 * configures the NetService and ApiClient singletons on a background thread, loads the employee
 * list into DataRepository1, and hands device details to ApiClient. Permission flags are rebuilt
 * in two steps. First a fixed set of boolean keys is written false. Then four switch-based mappers
 * set true for each action name found in the JSON list already stored under "Lm". System settings
 * passed in the call are then mapped onto more preference keys and onto the ActionDbHelper switch.
 * Both stores are created lazily on the first call and reused after that.
 */
package com.telvodor.wms.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.APP;
import com.telvodor.wms.base.bean.DeviceInfo;
import com.telvodor.wms.base.bean.Employee;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.datacache.database.dbhelper.DataRepository1;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.network.cache.ActionDbHelper;
import com.telvodor.wms.network.oss.OssUploader;
import com.telvodor.wms.prefs.PrefStore;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Bound to the "android_init" channel by register; each registered instance keeps its own lazily
 * built prefs and employeeStore.
 */
public class AndroidInitHandler implements MethodChannel.MethodCallHandler {

    /**
     * Null until the first onMethodCall; every private helper below dereferences it, so they can
     * only run from inside onMethodCall after it is set.
     */
    protected PrefStore prefs;
    private final Context context;
    private final Activity activity;
    /**
     * Package-private; obtained from DataRepository1.getInstance on the first call, not in the
     * constructor.
     */
    DataRepository1 employeeStore;

    /**
     * Does no storage work; the context is kept to build PrefStore and DataRepository1 on the
     * first method call.
     */
    public AndroidInitHandler(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Sets every permission key to false, then turns on only those named in the stored permission
     * list. The reset must come first so that a permission removed since the last login does not
     * stay true. Example: if "Lm" holds ["pda_sales_pick_skip"], all keys become false, then
     * applySalesPickFlags sets "Lam" true while the other three mappers hit default and write
     * nothing.
     */
    private void restoreFlags() {
        prefs.putBoolean("Lam", false);
        prefs.putBoolean("Lan", false);
        prefs.putBoolean("Laz", false);
        prefs.putBoolean("Lba", false);
        prefs.putBoolean("Lbb", false);
        prefs.putBoolean("Lay", false);
        prefs.putBoolean("Lbl", false);
        prefs.putBoolean("Lbn", false);
        prefs.putBoolean("Lbo", false);
        prefs.putBoolean("Lce", false);
        prefs.putBoolean("Lmk", false);
        prefs.putBoolean("Lci", false);
        prefs.putBoolean("Lcm", false);
        prefs.putBoolean("Lcn", false);
        prefs.putBoolean("Lcp", false);
        prefs.putBoolean("Lcq", false);
        prefs.putBoolean("Lcs", false);
        prefs.putBoolean("Lct", false);
        prefs.putBoolean("Lcu", false);
        prefs.putBoolean("Lcv", false);
        prefs.putBoolean("Lcw", false);
        prefs.putBoolean("Lcx", false);
        prefs.putBoolean("Lcy", false);
        prefs.putBoolean("Lcz", false);
        prefs.putBoolean("Lda", false);
        prefs.putBoolean("Ldd", false);
        prefs.putBoolean("Ldz", false);
        prefs.putBoolean("Lec", false);
        prefs.putBoolean("Lee", false);
        prefs.putBoolean("Lef", false);
        prefs.putBoolean("Leq", false);
        prefs.putBoolean("Lfc", false);
        prefs.putBoolean("Lff", false);
        prefs.putBoolean("Lfk", false);
        prefs.putBoolean("Lgl", false);
        prefs.putBoolean("Lgm", false);
        prefs.putBoolean("Lgn", false);
        prefs.putBoolean("Lgo", false);
        prefs.putBoolean("Lgp", false);
        prefs.putBoolean("Lgv", false);
        prefs.putBoolean("Lhe", false);
        prefs.putBoolean("Lhf", false);
        prefs.putBoolean("Lhj", false);
        prefs.putBoolean("Lhm", false);
        prefs.putBoolean("Lhq", false);
        prefs.putBoolean("Lhr", false);
        prefs.putBoolean("Lhs", false);
        prefs.putBoolean("Lhw", false);
        prefs.putBoolean("Lig", false);
        prefs.putBoolean("Ljj", false);
        prefs.putBoolean("Ljn", false);
        prefs.putBoolean("Ljo", false);
        prefs.putBoolean("Ljp", false);
        prefs.putBoolean("Ljq", false);
        prefs.putBoolean("Ljr", false);
        prefs.putBoolean("Ljy", false);
        // Keys are matched exactly, so the lowercase "lmr", "lmy" and "lmx" here must keep the
        // same spelling as in the mappers below or the reset and the grant would touch different
        // keys.
        prefs.putBoolean("lmr", false);
        prefs.putBoolean("Lkc", false);
        prefs.putBoolean("Llb", false);
        prefs.putBoolean("Llf", false);
        prefs.putBoolean("Lll", false);
        prefs.putBoolean("lmy", false);
        prefs.putBoolean("lmx", false);
        prefs.putBoolean("Llz", false);
        prefs.putBoolean("Llj", false);
        prefs.putBoolean("Llk", false);
        prefs.putBoolean("Lln", false);
        prefs.putBoolean("Llo", false);
        prefs.putBoolean("Lmh", false);

        // The list comes from what is already stored, not from arguments of the current init call.
        String powerJson = prefs.getString("Lm", "");
        // A JSONException aborts the whole loop, so entries after a bad one are not applied, and
        // if the text is not a JSON array every flag keeps the false written above.
        try {
            JSONArray jsonArray = new JSONArray(powerJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry is offered to all four mappers; a mapper that does not know the name
                // writes nothing, so calling all four is harmless.
                applyStockInFlags(jsonArray.getString(i));
                applySalesPickFlags(jsonArray.getString(i));
                applyMiscFlags(jsonArray.getString(i));
                applyPickUpFlags(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            // 权限列表无法解析时忽略
        }
    }

    /**
     * Parses sys_setting with fastjson into SysSetting items and routes each by key. Most keys
     * store item.shouldDo() as a boolean, the four cos_* keys store item.value as a string, and
     * pda_data_collection goes to ActionDbHelper instead of a preference. Unknown keys are
     * skipped. Nothing is reset first, so a key absent from this array keeps whatever value was
     * stored before.
     */
    private void applySysSettings(String sysSetting) {
        List<SysSetting> settings = JSON.parseArray(sysSetting, SysSetting.class);

        for (SysSetting item : settings) {
            switch (item.key) {
                case "pda_print_must_scan_printer":
                    prefs.putBoolean("Lfe", item.shouldDo());
                    break;
                case "pda_print_by_lan":
                    prefs.putBoolean("Lhl", item.shouldDo());
                    break;
                case "pda_data_collection":
                    // Applied to the ActionDbHelper singleton directly rather than saved through
                    // prefs.
                    ActionDbHelper.getInstance().setEnabled(item.shouldDo());
                    break;
                case "pda_more_warehouse_stock_query":
                    prefs.putBoolean("Lih", item.shouldDo());
                    break;
                case "virtual_owner_manage":
                    prefs.putBoolean("Lir", item.shouldDo());
                    break;
                case "stop_single_boxcode":
                    prefs.putBoolean("Ljk", item.shouldDo());
                    break;
                case "stop_single_boxcode_type":
                    prefs.putBoolean("Ljl", item.shouldDo());
                    break;
                case "is_open_cos":
                    prefs.putBoolean("Ljt", item.shouldDo());
                    break;
                // These four entries keep the raw string value instead of converting it through
                // shouldDo.
                case "cos_secret_id":
                    prefs.putString("Lju", item.value);
                    break;
                case "cos_secret_key":
                    prefs.putString("Ljv", item.value);
                    break;
                case "cos_bucket":
                    prefs.putString("Ljw", item.value);
                    break;
                case "cos_base_host":
                    prefs.putString("Ljx", item.value);
                    break;
                case "pda_pick_merge_by_spec_no":
                    prefs.putBoolean("Lks", item.shouldDo());
                    break;
                case "scan_weaksn_goods_not_jump_weaksn_frame":
                    prefs.putBoolean("Lls", item.shouldDo());
                    break;
                case "open_trade_pool":
                    prefs.putBoolean("Lmc", item.shouldDo());
                    break;
                case "pda_fast_stockout_remark_use_last":
                    prefs.putBoolean("Lme", item.shouldDo());
                    break;

                case "support_multi_package_register":
                    prefs.putBoolean("Lmi", item.shouldDo());
                    break;
                case "pda_stockin_create_order_show_business_detail":
                    prefs.putBoolean("lmq", item.shouldDo());
                    break;
            }
        }
    }

    /**
     * Fills a DeviceInfo from android.os.Build plus the given id and passes its fastjson text to
     * ApiClient.setDeviceInfo. sys_version is the API level as text, e.g. SDK_INT 30 gives "30".
     */
    private void reportDeviceInfo(String device_id) {
        DeviceInfo info = new DeviceInfo();
        info.platform = "Android";
        info.sys_version = Build.VERSION.SDK_INT + "";
        info.model = Build.MODEL;
        info.brand = Build.BRAND;
        info.device_id = device_id;

        // SUPPORTED_ABIS exists only from API 21. Older devices fall back to the CPU_ABI/CPU_ABI2
        // pair, so cpu is always a JSON string array, such as ["arm64-v8a","armeabi-v7a"].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            info.cpu = JSON.toJSONString(Build.SUPPORTED_ABIS);
        } else {
            info.cpu = JSON.toJSONString(new String[]{Build.CPU_ABI, Build.CPU_ABI2});
        }
        ApiClient.getInstance().setDeviceInfo(JSON.toJSONString(info));
    }

    /**
     * Creates a new handler for this engine and attaches it to the "android_init" channel on the
     * engine's binary messenger; the Dart side must use the same channel name.
     */
    public static void register(FlutterEngine engine, Context context, Activity activity) {
        AndroidInitHandler initHandler = new AndroidInitHandler(context, activity);
        new MethodChannel(engine.getDartExecutor().getBinaryMessenger(),
                "android_init").setMethodCallHandler(initHandler);
    }

    /**
     * Maps one stock-query or information action name to its key and writes true. Unknown names
     * fall to default, so this never writes false; clearing is left to restoreFlags.
     */
    private void applyMiscFlags(String action) {
        switch (action) {
            case "pda_stock_query_as":
                prefs.putBoolean("Lcq", true);
                break;
            case "pda_position_query_prop1":
                prefs.putBoolean("Lct", true);
                break;
            case "pda_position_query_prop2":
                prefs.putBoolean("Lcu", true);
                break;
            case "pda_position_query_prop3":
                prefs.putBoolean("Lcv", true);
                break;
            case "pda_position_query_prop4":
                prefs.putBoolean("Lcw", true);
                break;
            case "pda_position_query_prop5":
                prefs.putBoolean("Lcx", true);
                break;
            case "pda_position_query_prop6":
                prefs.putBoolean("Lcy", true);
                break;
            case "pda_information_set_goods_info":
                prefs.putBoolean("Lgl", true);
                break;
            case "pda_information_set_alarm_stock":
                prefs.putBoolean("Lgm", true);
                break;
            case "pda_information_goods_info_print":
                prefs.putBoolean("Lgn", true);
                break;
            case "pda_information_set_goods_barcode":
                prefs.putBoolean("Lgo", true);
                break;
            case "pda_information_set_goods_batch":
                prefs.putBoolean("Lgp", true);
                break;
            case "pda_information_set_barcode_reprint":
                prefs.putBoolean("Lhw", true);
                break;
            default:
        }
    }

    /**
     * Same pattern for pick-up, stock-adjust and replenishment actions: one known name sets one
     * key true, and anything else is ignored.
     */
    private void applyPickUpFlags(String action) {
        switch (action) {
            case "pda_quick_adjust_available_num":
                prefs.putBoolean("Lcm", true);
                break;
            case "pda_stock_pd_stock_num":
                prefs.putBoolean("Lcn", true);
                break;
            case "pda_pick_up_group":
                prefs.putBoolean("Lcs", true);
                break;
            case "pda_pick_up_mark_abnormal":
                prefs.putBoolean("Lcz", true);
                break;
            case "pda_pick_up_end_down":
                prefs.putBoolean("Leq", true);
                break;
            case "pda_pick_up_patrol_replenishment":
                prefs.putBoolean("Lhe", true);
                break;
            case "pda_pick_up_zone_replenishment":
                prefs.putBoolean("Lhf", true);
                break;
            case "pda_pick_up_confirm_goods":
                prefs.putBoolean("Lhj", true);
                break;
            case "pda_position_adjust_up_other_position":
                prefs.putBoolean("Lmh", true);
                break;
            default:
        }
    }

    /**
     * Same pattern for stock-in and box-code actions. "pda_stockin_new_barcode_print" sets the
     * lowercase "lmr" key that restoreFlags resets.
     */
    private void applyStockInFlags(String action) {
        switch (action) {
            case "pda_stockin_smart_refund_unit_ratio":
                prefs.putBoolean("Ldz", true);
                break;
            case "pda_stockin_new_unit_ratio":
                prefs.putBoolean("Lec", true);
                break;
            case "pda_stockin_transfers_copy_expect_num":
                prefs.putBoolean("Lgv", true);
                break;
            case "pda_stockin_unknown_purchase":
                prefs.putBoolean("Lhq", true);
                break;
            case "pda_stockin_unknown_other":
                prefs.putBoolean("Lhr", true);
                break;
            case "pda_stockin_unknown_unknown":
                prefs.putBoolean("Lhs", true);
                break;
            case "pda_stockin_up_use_recommend_position":
                prefs.putBoolean("Lig", true);
                break;
            case "pda_stockin_new_scan_box_record":
                prefs.putBoolean("Ljj", true);
                break;
            case "pda_boxcode_devanning":
                prefs.putBoolean("Ljn", true);
                break;
            case "pda_boxcode_vanning":
                prefs.putBoolean("Ljo", true);
                break;
            case "pda_boxcode_combine":
                prefs.putBoolean("Ljp", true);
                break;
            case "pda_boxcode_put_in":
                prefs.putBoolean("Ljq", true);
                break;
            case "pda_boxcode_get_out":
                prefs.putBoolean("Ljr", true);
                break;
            case "pda_stockin_unknown_process":
                prefs.putBoolean("Ljy", true);
                break;
            case "pda_stockin_new_barcode_print":
                prefs.putBoolean("lmr", true);
                break;
            default:
        }
    }

    /**
     * Same pattern for sales-pick and stock-out actions, the largest group; each case sets a key
     * that restoreFlags also resets.
     */
    private void applySalesPickFlags(String action) {
        switch (action) {
            case "pda_sales_pick_skip":
                prefs.putBoolean("Lam", true);
                break;
            case "pda_sales_pick_print":
                prefs.putBoolean("Lan", true);
                break;
            case "pda_sales_pick_muti":
                prefs.putBoolean("Laz", true);
                break;
            case "pda_sales_pick_one":
                prefs.putBoolean("Lba", true);
                break;
            case "pda_sales_pick_same":
                prefs.putBoolean("Lbb", true);
                break;
            case "pda_sales_pick_random":
                prefs.putBoolean("Lay", true);
                break;
            case "pda_stockout_packger_reg_overwrite":
                prefs.putBoolean("Lbl", true);
                break;
            case "pda_stockout_packger_reset":
                prefs.putBoolean("Lbn", true);
                break;
            case "pda_stockout_reset_zero":
                prefs.putBoolean("Lbo", true);
                break;
            case "pda_stockout_examine_check":
                prefs.putBoolean("Lce", true);
                break;
            case "pda_stockout_unsales_examine_check":
                prefs.putBoolean("Lmk", true);
                break;
            case "pda_sales_pick_position_group":
                prefs.putBoolean("Lci", true);
                break;
            case "pda_sales_pick_secend_sort":
                prefs.putBoolean("Lda", true);
                break;
            case "pda_sales_pick_sort":
                prefs.putBoolean("Ldd", true);
                break;
            case "pda_stockout_picker_reg_overwrite":
                prefs.putBoolean("Lee", true);
                break;
            case "pda_stockout_picker_consign_now":
                prefs.putBoolean("Lef", true);
                break;
            case "pda_stockout_pick_confirm_collection":
                prefs.putBoolean("Lfc", true);
                break;
            case "pda_stockout_sales_multi_examine_check":
                prefs.putBoolean("Lff", true);
                break;
            case "pda_stockout_sort_print":
                prefs.putBoolean("Lfk", true);
                break;
            case "pda_sales_pick_select_order":
                prefs.putBoolean("Lhm", true);
                break;
            case "pda_sales_pick_change_picked_num":
                prefs.putBoolean("Lkc", true);
                break;
            case "pda_sales_pick_delay_pick":
                prefs.putBoolean("Llb", true);
                break;
            case "pda_stockout_sort_print_comfirm_goods":
                prefs.putBoolean("Llf", true);
                break;
            case "pda_sales_pick_muti_first":
                prefs.putBoolean("Llj", true);
                break;
            case "pda_sales_pick_muti_pick":
                prefs.putBoolean("Llk", true);
                break;
            case "pda_sales_pick_muti_electron":
                prefs.putBoolean("Lll", true);
                break;
            case "pda_sales_pick_same_pick":
                prefs.putBoolean("lmx", true);
                break;
            case "pda_sales_pick_same_first":
                prefs.putBoolean("lmy", true);
                break;
            case "pda_stockout_sort_find_goods":
                prefs.putBoolean("Lln", true);
                break;
            case "pda_stockout_sort_clap_lamp":
                prefs.putBoolean("Llo", true);
                break;
            case "pda_sales_pick_owner_statistics":
                prefs.putBoolean("Llz", true);
                break;
            default:
        }
    }


    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if (prefs == null) {
            prefs = new PrefStore(context);
        }

        if (employeeStore == null) {
            employeeStore = DataRepository1.getInstance(context);
        }
        if ("init".equalsIgnoreCase(call.method)) {

            // Old area and employee lists are cleared before the new employee list is stored, so
            // data from an earlier session is not merged in.
            employeeStore.clearAreaList();
            employeeStore.clearEmployeeList();
            String sid = (String) call.argument("sid");
            final String cookie = (String) call.argument("session");
            String sysSetting = (String) call.argument("sys_setting");
            final String device_id = (String) call.argument("device_id");
            final String pda_vision = (String) call.argument("app_version");
            final String api_code = (String) call.argument("api_version");
            final String server_ip = (String) call.argument("service_ip");
            final String user_name = (String) call.argument("user_name");
            // The unboxing cast makes language_type required: a missing argument throws
            // NullPointerException here, before any value is stored.
            final int language_type = (Integer) call.argument("language_type");

            // Written synchronously before the network setup; the device MAC from APP is stored
            // alongside the call arguments.
            prefs.putString("Ll", device_id);
            prefs.putString("Li", pda_vision);
            prefs.putString("Lb", user_name);
            prefs.putString("Lcj", server_ip);
            prefs.putString("La", sid);
            prefs.putString("Lh", APP.macAddress);

            new Thread(() -> {
                NetService.getInstance().setSid(sid);
                NetService.getInstance().setSession(cookie);
                NetService.getInstance().setBaseUrl("http://" + server_ip + "/mobile_wms/api_version_2/service.php");
                ApiClient.getInstance().setSid(sid);
                ApiClient.getInstance().setLanguageType(language_type);
                ApiClient.getInstance().setDevice(device_id);
                ApiClient.getInstance().setCookie(cookie);
                ApiClient.getInstance().setPdaVersion(pda_vision);
                ApiClient.getInstance().setUserName(user_name);
                ApiClient.getInstance().setApiCode(api_code);
                ApiClient.getInstance().setServiceUrl("http://" + server_ip + "/mobile_wms/app/service.php");
            }).start();

            String jsonEmp = (String) call.argument("employee");
            // The employee argument is a JSON array text parsed with fastjson into Employee
            // objects.
            List<Employee> employees = JSON.parseArray(jsonEmp, Employee.class);
            employeeStore.putEmployeeList(employees);
            // This ApiClient setter runs on the calling thread, unlike the setters started on the
            // thread above.
            reportDeviceInfo(device_id);

            // Flags are rebuilt before system settings are applied; the two steps write different
            // sets of keys.
            restoreFlags();
            applySysSettings(sysSetting);
            // Runs after applySysSettings has stored the cos_* values.
            OssUploader.init(context);
            // Replies with null once the synchronous steps are done; the network setup thread may
            // still be running.
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
