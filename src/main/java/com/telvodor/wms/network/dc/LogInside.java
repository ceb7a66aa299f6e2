/*
 * Mirrors log messages to Logcat and, when enabled, appends them to pda_dc.txt under the external
 * storage directory. getInit must supply a context first, because every log call reads the "Lch"
 * switch through a new PreferencesCache built from it. The file is also gated by
 * WriteInfo.writeLog and DCUtils.mDc. The writer is opened lazily in append mode by init, and a
 * failed write reopens it and retries once.
 */
package com.telvodor.wms.network.dc;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.telvodor.wms.datacache.preference.PreferencesCache;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class LogInside {
    private static String TAG = "wdt_dc";
    private static final LogInside mInstance = new LogInside();
    private static Context mContext;
    /**
     * Threshold for deleteOldJournal: with 21 or more entries in the directory all are deleted,
     * with 20 none are.
     */
    private int mMaxLogFile = 21;
    private File mLogFile;
    private BufferedWriter mWriter = null;

    private LogInside() {
    }

    /**
     * 根据目录路径删除旧日志
     */
    private void deleteOldJournal(String path) {
        Log.i(TAG, "deleteOldJournal: " + path);
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files.length >= mMaxLogFile) {// 日志文件过多时全部删除
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Does nothing unless external storage is mounted, in which case mWriter stays as it was and
     * writes are skipped.
     */
    private void init() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String fName = "pda_dc.txt";
            try {
                mLogFile = new File(Environment.getExternalStorageDirectory(), "wms/log/dc/" + fName);
                File parent = mLogFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                // Closes any earlier writer before reopening so repeated init calls do not leave
                // open streams.
                if (mWriter != null) {
                    try {
                        mWriter.close();
                    } catch (Exception closeError) {
                        Log.e("logger", "close:" + closeError);
                    }
                }
                // Append mode keeps earlier lines; opening the stream also creates the file, so
                // the existence check in saveToFile passes afterwards.
                mWriter = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(mLogFile, true), Charset
                        .forName("UTF-8")));
                // Each (re)open writes the base info block through WriteInfo.
                WriteInfo.writeBaseInfo();
            } catch (Exception e) {
                Log.e("logger", "init:" + e);
            }
        }
    }

    private static LogInside getInstance() {
        return mInstance;
    }

    public static void getInit(Context context) {
        mContext = context;
    }

    public static void i(String tag, String msg) {
        getInstance().log2(tag, msg);
    }

    public static void log(String msg) {
        getInstance().log2(TAG, msg);
    }

    public static void log(String tag, String msg) {
        getInstance().log2(tag, msg);
    }

    /**
     * Logcat output always happens; the file write needs all three switches on, with "Lch"
     * defaulting to on.
     */
    private void log2(String tag, String msg) {
        Log.i(tag, msg);
        PreferencesCache cache = new PreferencesCache(mContext);
        if (cache.getBoolean("Lch", true) && WriteInfo.writeLog && DCUtils.mDc) {
            saveToFile(msg);
        }
    }

    /**
     * On the first call mLogFile is still null, so the check throws and the catch runs init before
     * retrying once.
     */
    private void saveToFile(String msg) {
        try {
            // A missing file is treated like a write failure so the catch recreates the directory,
            // file and writer.
            if (!mLogFile.exists()) {
                throw new FileNotFoundException("找不到日志文件!");
            }
            if (mWriter == null) {
                init();
            }
            if (mWriter != null) {
                mWriter.write(msg + "\r\n");
                mWriter.flush();
            }
        } catch (Exception e) {
            init();
            Log.i("Logger", "write log to file faild!" + e.toString());
            try {
                if (mWriter != null) {
                    mWriter.write(msg + "\r\n");
                    mWriter.flush();
                }
            } catch (Exception retryError) {
                Log.i("Logger", "write log to file faild!" + retryError.toString());
            }
        }
    }
}
