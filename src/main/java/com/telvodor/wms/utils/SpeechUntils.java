/*
 * Wraps one TextToSpeech engine in a process-wide singleton that speaks Chinese text. getInstance
 * creates the wrapper and one of the init overloads creates the engine. speak only reaches the
 * engine once mInitSuccess is true. The one-argument init sets that flag itself when setup
 * succeeds, while the listener overload leaves it to the caller through setReady. New utterances
 * queue behind earlier ones instead of interrupting them.
 */
package com.telvodor.wms.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import androidx.appcompat.app.AlertDialog;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

// 需事先配置语音引擎
public class SpeechUntils {

    private static volatile SpeechUntils sInstance;
    private TextToSpeech mSpeech;
    /**
     * The constructor replaces this flush default with QUEUE_ADD, so new text waits until earlier
     * speech ends.
     */
    private int mQueueMode = TextToSpeech.QUEUE_FLUSH;// 是否打断
    private boolean mInitSuccess = false;


    private SpeechUntils() {
        mQueueMode = TextToSpeech.QUEUE_ADD;

    }

    public static SpeechUntils getInstance() {
        if (sInstance == null) {
            synchronized (SpeechUntils.class) {
                if (sInstance == null) {
                    sInstance = new SpeechUntils();
                }
            }
        }
        return sInstance;
    }

    /**
     * The engine reports its status later, on a callback. On success, if a named service is not
     * running and Simplified Chinese is not supported, it shows the download dialog and leaves
     * speech disabled. Otherwise it sets the language and enables speech. If the engine fails, a
     * toast is shown and speech stays off.
     */
    public void init(Activity context) {


        // 创建TTS实例
        mSpeech = new TextToSpeech(context.getApplicationContext(), status -> {
            // 初始化结果
            if (status == TextToSpeech.SUCCESS) {
                // When that service is running, the language check is skipped and Chinese is set
                // directly.
                if (!isServiceExisted(context, "com.telvodor.hotcontainer.BroadcastService")) {
                    // 若未安装中文语音,请点击下载,设置将文字转语言引擎为中文语音
                    if (mSpeech.isLanguageAvailable(Locale.SIMPLIFIED_CHINESE) == TextToSpeech.LANG_NOT_SUPPORTED) {
                        showDownloadDialog(context);
                        return;
                    }
                }
                mSpeech.setLanguage(Locale.SIMPLIFIED_CHINESE);// 设置为中文
                mInitSuccess = true;
            } else {
                Toast.makeText(context, "TTS初始化失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 由调用方处理初始化结果
    public void init(Activity context, TextToSpeech.OnInitListener listener) {
        // mInitSuccess is not changed here; the listener must call setReady(true), or speak stays
        // silent.
        mSpeech = new TextToSpeech(context.getApplicationContext(), listener);
    }

    public TextToSpeech getTts() {
        return mSpeech;
    }

    public void setReady(boolean ready) {
        mInitSuccess = ready;
    }

    /**
     * Both buttons start another screen and then finish the calling activity. The first opens a
     * download address in a viewer; the second opens the system TTS settings.
     */
    private void showDownloadDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("中文TTS缺失").setMessage(
                "1.若未安装中文语音,请点击下载\n\n2.若已安装,请点击设置将文字转语言引擎为中文语音+\n设置->语言和输入法->文字转语音(TTS)输出->首选引擎为：中文语音")
                .setPositiveButton("下载", (d, w) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://dl.vendor.example/update/pda/tools/tts_chinese.apk"));
                    activity.startActivity(intent);
                    activity.finish();
                }).setNegativeButton("设置", (d, w) -> {
            activity.startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
            activity.finish();
        }).show();
    }

    /**
     * @param fullClassName fullClassName is the full class name like this:
     *                      com.sina.weibo.service.MessageService
     * @return true if and only if the service is running
     */
    public static boolean isServiceExisted(Context context, String fullClassName) {
        // Compares each running service's class name exactly with fullClassName and stops at the
        // first match. An empty list returns false at once.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
            ComponentName serviceName = serviceInfo.service;
            if (serviceName.getClassName().equals(fullClassName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Text is dropped silently until the one-argument init succeeds or setReady(true) is called.
     */
    public void speak(String txtSpeak) {
        if (mInitSuccess) {
            mSpeech.speak(txtSpeak, mQueueMode, null);
        }
    }
}
