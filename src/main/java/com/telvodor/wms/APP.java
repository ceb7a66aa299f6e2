/*
 * Holds app-wide state in statics: the application context, the instance, a list of live
 * activities and the device MAC address. attachBaseContext stores the instance and installs
 * MultiDex. initApp then sets the context and the activity list, and runs the MMKV, service,
 * network, barcode and battery setup in that order. pushActivity and getAppContext treat missing
 * statics as a lost process and call restartApp, which relaunches the launcher intent once and
 * kills the process. The barcode receiver's broadcast action and extra key come from JSON saved in
 * PrefStore, or from the device model on first run.
 */
package com.telvodor.wms;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.getkeepsafe.relinker.ReLinker;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.telvodor.wms.base.bean.BarcodeCfgBean;
import com.telvodor.wms.base.dao.GreenDaoManager;
import com.telvodor.wms.base.log.AesCipher;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.DeviceUtils;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.prefs.PrefStore;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.cache.ActionDbHelper;
import com.telvodor.wms.network.dc.DCDBHelper;
import com.telvodor.wms.network.net.ThreadPoolHolder;
import com.telvodor.wms.receiver.BarcodeReceiver;
import com.telvodor.wms.receiver.BatteryReceiver;
import com.telvodor.wms.utils.CrashHandler;
import com.telvodor.wms.utils.WifiUtils;
import app.base.ScanRules;

import java.util.ArrayList;
import java.util.List;

public class APP extends Application {
    private static Context appContext;
    /**
     * Activities in push order, so the last entry is the one getTopActivity returns. The list is
     * null until initApp runs.
     */
    private static List<Activity> activityStack;
    private static APP instance;
    private BarcodeReceiver barcodeReceiver;
    private BatteryReceiver batteryReceiver;
    /**
     * Static, so it is true again in each new process. restartApp clears it, so the launch intent
     * is started at most once per process.
     */
    private static boolean firstLaunch = true;

    /**
     * Filled by initServices and empty until then.
     */
    public static String macAddress = "";

    /**
     * A null list means initApp has not run in this process. restartApp then kills the process, so
     * the add below runs only when the list exists.
     */
    public static void pushActivity(Activity activity) {
        if (activityStack == null) {
            restartApp(activity);
        }
        activityStack.add(activity);
    }

    /**
     * Finishes each listed activity but leaves the list itself unchanged; entries leave the list
     * only through removeActivity.
     */
    public static void finishAllActivities() {
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            activityStack.get(i).finish();
        }
    }

    /**
     * The activity argument is read only when appContext is null. A caller must therefore pass at
     * least one activity whenever initApp may not have run; with none, activities[0] throws.
     */
    public static Context getAppContext(Activity... activities) {
        if (appContext == null) {
            restartApp(activities[0]);
        }
        return appContext;
    }

    /**
     * Returns null both before initApp and when no activity has been pushed.
     */
    public static Activity getTopActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.get(activityStack.size() - 1);
        }
        return null;
    }

    public static APP getInstance() {
        return instance;
    }

    public static String getVersion() {
        return getPackageInfo().versionName;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    /**
     * Uses instance, which attachBaseContext sets, so this works before initApp. The lookup is for
     * the app's own package with flags 0, and the checked exception is rethrown unchecked.
     */
    private static PackageInfo getPackageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 获得设备唯一标识MAC地址
     */
    private String getMacAddress() {
        // With no Wi-Fi connection info the value is empty. An empty or null value, including one
        // from WifiUtils, is replaced by a fixed placeholder, so callers never get null or an
        // empty string.
        WifiManager wifiMan = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String macAddress = null;
        if (wifiMan.getConnectionInfo() != null) {
            macAddress = WifiUtils.getMacAddress(this);
        } else {
            macAddress = "";
        }
        if (macAddress == null || "".equals(macAddress)) {
            macAddress = "00:00:00:00:00:00";
        }
        return macAddress;
    }

    public static boolean isLibEnabled() {
        // Reads the "Lib" flag from the default MMKV store, false when absent. MMKV must already
        // have been initialised by initApp.
        return MMKV.defaultMMKV().getBoolean("Lib", false);
    }

    /**
     * 初始化MMKV，需要传入MMKV类库的加载回调，可以自行实现加载逻辑，也可以使用ReLinker
     */
    private void initMmkv() {
        // On API level 19 only, MMKV gets an explicit directory under the files dir and loads its
        // native library through ReLinker. Every other level uses the default initialize.
        if (Build.VERSION.SDK_INT == 19) {
            MMKV.initialize(getFilesDir().getAbsolutePath() + "/mmkv", new MMKV.LibLoader() {
                @Override
                public void loadLibrary(String libName) {
                    ReLinker.loadLibrary(APP.this, libName);
                }
            });
        } else {
            MMKV.initialize(this);
        }
    }

    private void initNetwork() {
        // Verbose API logging follows isDebuggable. getInstance is called only to create the
        // client before the thread pool starts.
        ApiClient.setVerbose(isDebuggable());
        ApiClient.getInstance();
        ThreadPoolHolder.start();
    }

    private void initServices() {
        // Uses appContext, so it must run after initApp assigns it. The MAC lookup comes last and
        // fills the static macAddress.
        ActionDbHelper.init(this);
        DCDBHelper.getInstants(this);
        DeviceUtils.init(appContext);
        GreenDaoManager.init(appContext);
        macAddress = getMacAddress();
    }

    public static boolean isDebuggable() {
        try {
            // Any exception, such as appContext still being null before initApp, is swallowed and
            // reported as not debuggable.
            if ((appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                return true;
        } catch (final Exception e) {
        }
        return false;
    }

    private void initBarcodeScanner() {
        PrefStore prefStore = new PrefStore(this);
        String lao = prefStore.getString("Lao", "");
        Gson gson = new Gson();
        BarcodeCfgBean cfgBean = null;
        // A saved "Lao" config wins over model detection. With none saved, model "K7" or "C5000L"
        // gets a config that is saved and registered, so later launches take the saved branch. Any
        // other model registers action "android.intent.action.SCANRESULT" with key "value" and
        // type 1 without saving, so the model check repeats on each launch. Example: on a K7 the
        // first run stores the K7 config, and the next run parses it from "Lao".
        if (StringUtil.isEmpty(lao)) {
            switch (android.os.Build.MODEL) {
                case "K7":
                    cfgBean = new BarcodeCfgBean(1, "data", "com.android.receive_scan_action", "kaicom(K7)");
                    break;
                case "C5000L":
                    cfgBean = new BarcodeCfgBean(1, "Scan_context", "com.android.scanservice.scancontext", "SMART(C5000l)");
                    break;
                default:
                    registerBarcodeReceiver("android.intent.action.SCANRESULT", "value", 1);
                    break;
            }
            if (cfgBean != null) {
                new PrefStore(this).putString("Lao", gson.toJson(cfgBean));
                registerBarcodeReceiver(cfgBean.scan_key, cfgBean.data_key, cfgBean.data_type);
            }
        } else {
            cfgBean = gson.fromJson(lao, BarcodeCfgBean.class);
            registerBarcodeReceiver(cfgBean.scan_key, cfgBean.data_key, cfgBean.data_type);
        }
    }

    private void registerBatteryIfEnabled() {
        PrefStore prefStore = new PrefStore(this);
        // "Lep" defaults to true, so the battery receiver is registered unless the flag was stored
        // as false.
        boolean isBatteryEnabled = prefStore.getBoolean("Lep", true);
        if (isBatteryEnabled) {
            registerBatteryReceiver();
        } else {
            unregisterBatteryReceiver();
        }
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Only the first call in a process starts the launch intent with FLAG_ACTIVITY_CLEAR_TOP.
     * Every call finishes the given activity and kills the process, so nothing after a call runs.
     */
    public static void restartApp(Activity activity) {
        if (firstLaunch) {
            firstLaunch = false;
            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mStartActivity);
        }
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // instance is set at once so that getInstance and getPackageInfo work from the earliest
        // point. MultiDex.install belongs here, before classes from secondary dex files are
        // loaded.
        super.attachBaseContext(base);
        instance = this;
        MultiDex.install(this);
    }

    public void initApp() {
        // The context and the activity list are set first because initServices, isDebuggable and
        // pushActivity read them.
        appContext = getApplicationContext();
        activityStack = new ArrayList<>();

        // AesCipher is disabled on debuggable builds and enabled otherwise.
        AesCipher.setDisabled(isDebuggable());    // 根据app是否为debug模式来设置
        // MMKV is initialised before the service, network and scanner setup that follows.
        initMmkv();
        initServices();
        initNetwork();
        initBarcodeScanner();
        registerBatteryIfEnabled();

        // Constructed only for its side effect; the instance is not kept.
        new CrashHandler();
        ScanRules.initialize(appContext);
    }

    public void registerBarcodeReceiver(String scanKey, String dataKey, int dataType) {
        JournalLogger.log("register barcode receiver:" + scanKey + "----" + dataKey + ":" + dataType);
        // One receiver object is reused. It is unregistered first, so re-registering for a new
        // action does not leave the old filter active. If it was never registered, the exception
        // from unregisterReceiver is only logged, then the receiver is configured and registered
        // for the new action.
        if (barcodeReceiver == null) {
            barcodeReceiver = new BarcodeReceiver();
        }
        try {
            unregisterReceiver(barcodeReceiver);
        } catch (Exception e) {
            JournalLogger.log("unregister barcode receiver exception:" + barcodeReceiver);
        }
        barcodeReceiver.configure(dataType, dataKey);

        IntentFilter filter = new IntentFilter(scanKey);
        registerReceiver(barcodeReceiver, filter);
    }

    public void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The receiver is created once and unregistered before each registration, so repeated
        // calls keep a single registration.
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryReceiver();
        }
        unregisterBatteryReceiver();
        JournalLogger.log("register battery receiver");
        registerReceiver(batteryReceiver, filter);
    }

    public void unregisterBatteryReceiver() {
        JournalLogger.log("unregister battery receiver");
        // Unregistering a null or unregistered receiver throws. The exception is logged and
        // ignored, so this can be called at any time.
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            JournalLogger.logWithTag("APP:", "batteryReceiver unregisterReceiver");
        }
    }

    public static void logMessage(String message) {
    }
}
