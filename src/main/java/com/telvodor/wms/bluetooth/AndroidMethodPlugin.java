/*
 * Answers Flutter calls on the "android_method" channel by dispatching on the method name to
 * device helpers: ringtone and work sounds, text-to-speech setup, network and camera queries,
 * scanner and battery receivers, launcher icon switching, crash and action recording, and cache
 * clearing. onMethodCall stores the incoming Result in a field before the switch, so helpers that
 * reply themselves answer the current call, while onMethodCall replies for the rest. register
 * builds one handler per call and keeps its channel in a static field, so a later register
 * replaces it. Only initTextToSpeech replies later, from a callback, so it keeps its own copy of
 * the Result.
 */
package com.telvodor.wms.bluetooth;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;
import com.telvodor.wms.APP;
import com.telvodor.wms.base.bean.Language;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.log.LogFileReader;
import com.telvodor.wms.base.utils.CameraUtil;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.IpUtils;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.prefs.PrefStore;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.cache.ActionDbHelper;
import com.telvodor.wms.utils.MessageDispatcher;
import com.telvodor.wms.utils.SoundPlayer;
import com.telvodor.wms.utils.SpeechUntils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Handles the "android_method" channel. The result field is replaced on each call. Unknown methods
 * answer false. app_ring, play_work_sound, setting_speech, down_speech_apk, init_pick_setting,
 * to_backstage, app_crash, delete_app, change_app_icon, default_app_icon and add_action answer null
 * once their work is done.
 */
public class AndroidMethodPlugin implements MethodChannel.MethodCallHandler {

    /**
     * Shared by all instances; each register call overwrites it with the newest engine's channel.
     */
    private static MethodChannel channel;
    private final Context context;
    SoundPlayer soundPlayer;
    FlutterActivity activity;
    /**
     * Set at the start of every onMethodCall and read by the helpers that reply, so those helpers
     * must run synchronously inside that call.
     */
    MethodChannel.Result result;

    public AndroidMethodPlugin(Context context, FlutterActivity activity) {
        this.context = context;
        this.activity = activity;
        // Obtained once through getInstance and reused by every play_work_sound call.
        this.soundPlayer = SoundPlayer.getInstance(context);
    }

    // 添加用户动作
    private void addAction(MethodCall call) {
        // The id is passed as given; a missing argument reaches recordAction as null.
        String actionId = call.argument("action_id");
        ActionDbHelper.getInstance().recordAction(actionId);
    }

    /**
     * Finds every activity that answers a home-screen intent and asks ActivityManager to kill the
     * background processes of each one's package. This needs the KILL_BACKGROUND_PROCESSES
     * permission. Entries without activityInfo are skipped. It runs after both icon-switching
     * paths.
     */
    private void killBackgroundApps(PackageManager pm) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo ri : resolveInfos) {
            if (ri.activityInfo != null) {
                am.killBackgroundProcesses(ri.activityInfo.packageName);
            }
        }
    }

    // 上传手机crash 异常信息
    private void reportCrash(MethodCall call) {
        String errorText = call.argument("message");
        // The message is sent together with the whole text of today's log file, named by
        // getLogFileName; nothing is done with the upload's return value here.
        ApiClient.getInstance().getApiProxy().reportCrash(errorText, LogFileReader.readLog(getLogFileName()));
    }

    // 换app图标
    private void changeAppIcon(MethodCall call) {
        // Unboxing the Integer argument throws NullPointerException when "type" is absent. The
        // default launcher activity is disabled first, and only type 1 enables the custom one
        // before the launchers are killed.
        int type = call.argument("type");
        PackageManager pm = activity.getApplicationContext().getPackageManager();
        disableComponent(pm, "com.telvodor.wms.ui.activity.FlutterContainerActivity");
        if (type == 1) {
            enableComponent(pm, "com.telvodor.wms.ui.activity.CustomMainActivity");
        }
        killBackgroundApps(pm);
    }

    private void setScanNoFilter(MethodCall call) {
        // Unboxing fails with NullPointerException if the flag is absent. The value is stored
        // under "Lmb" and also pushed to MessageDispatcher, so the stored and live settings match.
        boolean no_filter = call.argument("scan_no_filter");
        MMKV.defaultMMKV().putBoolean("Lmb", no_filter);
        MessageDispatcher.getInstance().setCleanInput(no_filter);
        result.success(true);
    }

    /**
     * Reverse of changeAppIcon: the custom activity is disabled before the default one is enabled.
     * DONT_KILL_APP keeps this process running while the change applies.
     */
    private void restoreDefaultIcon() {
        PackageManager pm = activity.getApplicationContext().getPackageManager();
        disableComponent(pm, "com.telvodor.wms.ui.activity.CustomMainActivity");
        enableComponent(pm, "com.telvodor.wms.ui.activity.FlutterContainerActivity");
        killBackgroundApps(pm);
    }

    // 删除app，跳转到系统卸载软件界面
    private void deleteApp() {
        // Opens the system uninstall screen for the package named in the URI.
        // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:com.telvodor.wms_app"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Both component helpers build the ComponentName from the application context and pass
     * DONT_KILL_APP, so toggling a component does not end the running app.
     */
    private void disableComponent(PackageManager pm, String componentName) {
        pm.setComponentEnabledSetting(
                new ComponentName(activity.getApplicationContext(), componentName),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    // 下载语音包
    private void downloadSpeechApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // API levels below 27 get the first package, API 27 alone gets the second (the inner lower
        // bound of 26 is already met), and API 28 and above get the third. The activity finishes
        // right after the view intent starts.
        if (Build.VERSION.SDK_INT < 27) {
            intent.setData(Uri.parse("http://downloads.example/update/pda/tools/tts_chinese.apk"));
        } else {
            if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
                intent.setData(Uri.parse("http://downloads.example/update/pda/tools/tts_chinese_lx.apk"));
            } else {
                intent.setData(Uri.parse("http://downloads.example/update/pda/tools/tts_kd.apk"));
            }
        }
        activity.startActivity(intent);
        activity.finish();
    }

    private void enableComponent(PackageManager pm, String componentName) {
        pm.setComponentEnabledSetting(
                new ComponentName(activity.getApplicationContext(), componentName),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    // 显示打包时间
    private void showBuildTime() {
        // Replies with a fixed text written into the code, not read from the package.
        result.success("2026-02-25 18:19:57");
    }

    private String getLogFileName() {
        // Today's date in yyyy-MM-dd form plus ".txt" names the log file read by reportCrash.
        return DateUtil.format("yyyy-MM-dd") + ".txt";
    }

    // 获取 ip 地址
    private void getIpAddress() {
        String ip = IpUtils.getIpAddress(context);
        result.success(ip);
    }

    // 获取 mac 地址
    private void getMacAddress() {
        // Reads the value already cached on APP; no hardware query is made here.
        String mac = APP.macAddress;
        result.success(mac);
    }

    // 判断是否有后置摄像机
    private void hasBackCamera() {
        boolean hasBackCamera = CameraUtil.hasBackCamera();
        result.success(hasBackCamera);
    }

    private void setLanguages(MethodCall call) {
        String languages = call.argument("language_list");
        // language_list is JSON array text that fastjson parses into Language objects, which are
        // then handed to the translator's load.
        List<Language> languageList = JSON.parseArray(languages, Language.class);
        LanguageTranslator.getInstance().load(languageList);
        result.success(true);
    }

    /**
     * Keeps under "Lbj" the last day the pick data was cleared. On first run it only stores today.
     * Later, when today is at least one whole day past the stored day, it stores today and writes
     * "salePickClear" to the journal. Both dates are parsed from the same day-only format, so the
     * time of day never counts.
     */
    private void initPickSetting() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String today = df.format(new Date(System.currentTimeMillis()));
        String yesterday = MMKV.defaultMMKV().getString("Lbj", "");
        if ("".equals(yesterday)) {
            MMKV.defaultMMKV().putString("Lbj", today);
        } else {
            try {
                Date nowDate = df.parse(today);
                Date oldDate = df.parse(yesterday);
                long diff = nowDate.getTime() - oldDate.getTime();//时间差的毫秒数
                // 24*60*60*1000 = 86,400,000 ms per day, so a diff of 172,800,000 gives 2. The
                // quotient is rounded, so a day of 23 or 25 hours still counts as one.
                if (Math.round(diff / (24 * 60 * 60 * 1000.0)) >= 1) {
                    MMKV.defaultMMKV().putString("Lbj", today);
                    JournalLogger.log("salePickClear");
                }
            } catch (ParseException e) {
                String log = e.toString();
                JournalLogger.log(log);
            }
        }
    }

    /**
     * Replies 1 when init succeeds but the external broadcast service is not running and
     * Simplified Chinese is unsupported, and 2 when init fails. Otherwise it sets Chinese, marks
     * the speaker ready and replies with the status (TextToSpeech.SUCCESS, which is 0). Example: a
     * successful init with the service running always takes the ready path, whatever the language
     * support.
     */
    private void initTextToSpeech() {
        // The reply is sent from the init callback, using the result of the call that started it.
        final MethodChannel.Result reply = result;
        SpeechUntils.getInstance().init(activity, status -> {
            if (status == TextToSpeech.SUCCESS) {
                if (!SpeechUntils.isServiceExisted(context, "com.telvodor.hotcontainer.BroadcastService")
                        && SpeechUntils.getInstance().getTts().isLanguageAvailable(Locale.SIMPLIFIED_CHINESE) == TextToSpeech.LANG_NOT_SUPPORTED) {
                    reply.success(1);
                } else {
                    SpeechUntils.getInstance().getTts().setLanguage(Locale.SIMPLIFIED_CHINESE);
                    SpeechUntils.getInstance().setReady(true);
                    reply.success(status);
                }
            } else {
                reply.success(2);
            }
        });
    }

    // 监听扫码键
    private void setBarcodeReceive(MethodCall call) {
        // The raw arguments are cast directly, so a data_type that is not an Integer fails with
        // ClassCastException.
        APP.getInstance().registerBarcodeReceiver((String) call.argument("scan_key"),
                (String) call.argument("data_key"), (Integer) call.argument("data_type"));
        result.success(true);
    }

    // 监听充电状态
    private void setElectricityRemind(MethodCall call) {
        // Unboxing throws NullPointerException if "open" is absent. true unregisters the battery
        // receiver and false registers it; both branches answer true.
        boolean toElectricity = call.argument("open");
        if (toElectricity) {
            APP.getInstance().unregisterBatteryReceiver();
            result.success(true);
        } else {
            APP.getInstance().registerBatteryReceiver();
            result.success(true);
        }
    }

    /**
     * Called once per engine; a new handler is created each time, and the static channel points at
     * the latest one.
     */
    public static void register(FlutterEngine flutterEngine, Context context, FlutterActivity activity) {
        AndroidMethodPlugin packagePlugin = new AndroidMethodPlugin(context, activity);
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "android_method");
        channel.setMethodCallHandler(packagePlugin);
    }

    // 播放铃声
    private void playRingtone() {
        // Each call creates a new player that plays the default notification sound once. The
        // completion listener releases it when playback ends, and the catch releases it when setup
        // fails. prepare is synchronous and runs on the calling thread.
        MediaPlayer mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
        try {
            mMediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaPlayer.release();
        }
    }

    private void openTtsSettings() {
        // Opens the system text-to-speech settings screen and finishes this activity right away.
        activity.startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
        activity.finish();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Stored first because helpers such as getIpAddress and setBarcodeReceive reply through
        // the field, not the parameter.
        this.result = result;
        switch (call.method) {
            case "app_ring":    // 播放铃声
                playRingtone();
                result.success(null);
                break;
            case "apk_build_time":  // 显示打包时间
                showBuildTime();
                break;
            case "play_work_sound": // 播放声音通知
                // soundType is cast to Integer from the raw argument and handed to SoundPlayer.
                soundPlayer.play((Integer) call.argument("soundType"));
                result.success(null);
                break;
            case "setting_speech":  // 打开语音设置
                openTtsSettings();
                result.success(null);
                break;
            case "down_speech_apk": // 下载语音包
                downloadSpeechApk();
                result.success(null);
                break;
            case "init_text_to_speech": // 初始化语音
                // No reply here; initTextToSpeech answers later from its callback.
                initTextToSpeech();
                break;
            case "init_pick_setting":   // 初始化拣选配置
                initPickSetting();
                result.success(null);
                break;
            case "ip_address":  // 获取 ip 地址
                getIpAddress();
                break;
            case "mac_address": // 获取 mac 地址
                getMacAddress();
                break;
            case "barcode_receive": // 监听扫码键
                setBarcodeReceive(call);
                break;
            case "electricity_remind":  // 监听充电状态
                setElectricityRemind(call);
                break;
            case "language_init":
                setLanguages(call);
                break;
            case "has_back_facing_camera":  // 是否有后置摄像机
                hasBackCamera();
                break;
            case "to_backstage":    // 跳转到后台
                moveToBackground();
                result.success(null);
                break;
            case "app_crash":   // 收集 app 崩溃日志，并上传
                reportCrash(call);
                result.success(null);
                break;
            case "delete_app":  // 卸载 app
                deleteApp();
                result.success(null);
                break;
            case "scan_no_filter":  // 设置扫码不过滤
                setScanNoFilter(call);
                break;
            case "change_app_icon":
                changeAppIcon(call);
                result.success(null);
                break;
            case "default_app_icon":
                restoreDefaultIcon();
                result.success(null);
                break;
            case "add_action":  // 添加用户动作
                addAction(call);
                result.success(null);
                break;
            case "delete_data":  // 删除app缓存数据
                // A new PrefStore is built for each delete_data call.
                PrefStore prefStore = new PrefStore(context);
                // Prefs are reset with the login kept, and the task cache is cleared,
                // before the reply.
                prefStore.resetKeepingLogin();
                com.telvodor.wms.datacache.database.dbhelper.DataRepository1.getInstance(context).clearId();
                this.result.success(true);
                break;
            default:
                this.result.success(false);
                break;
        }
    }

    public void moveToBackground() {
        // With false, the task moves only when this activity is its root; otherwise nothing moves.
        activity.moveTaskToBack(false);
    }
}
