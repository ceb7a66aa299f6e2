/*
 * Appends timestamped text to one log file per day under wms/log on external storage, through a
 * single shared instance reached by the static log methods. Each write first checks that the open
 * file exists and is named for today. Any failure, including the first call when mLogFile is still
 * null and the exists check throws, falls into the catch branch. That branch calls init to open
 * today's file and prune old ones, then retries the write once.
 */
package com.telvodor.wms.base.log;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class Logger {

    /**
     * Pruning leaves one fewer file than this limit, with today's file among them.
     */
    private int mMaxLogFile = 7;//程序最多保存的日志文件的个数
    private BufferedWriter mWriter = null;
    private File mLogFile;
    /**
     * True only while saveToFile retries itself, so a second failure does not recurse again.
     */
    private boolean mRetrying = false;
    private static final Logger mInstance = new Logger();
    private static String TAG = "library_llt";

    private Logger() {
    }

    private void deleteOldJournal(final String dirPath) {
        Log.i(TAG, "deleteOldJournal: " + dirPath);
        File dir = new File(dirPath);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files.length >= mMaxLogFile) {
                // Names follow the yyy-MM-dd pattern, so string order puts the oldest days first.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                });
                // Deletes enough of the oldest files to leave mMaxLogFile - 1: with 9 files and a
                // limit of 7, delNum is 3 and 6 remain.
                for (int i = 0, delNum = files.length - mMaxLogFile + 1; i < delNum; i++) {
                    files[i].delete();
                }
            }
        }

    }

    private void init() {
        //判断内存卡可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd");
            Date date = new Date(System.currentTimeMillis());
            // saveToFile compares the open file's name against this same date-plus-.txt form to
            // detect a new day.
            String logFileName = format.format(date) + ".txt";
            try {
                mLogFile = new File(Environment.getExternalStorageDirectory(), "wms/log/" + logFileName);
                File parent = mLogFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                // Closes the writer on the previous day's file before replacing it, so a day
                // change does not leave the old stream open.
                if (mWriter != null) {
                    try {
                        mWriter.close();
                    } catch (Exception ignored) {
                    }
                    mWriter = null;
                }
                // Append mode keeps earlier entries from the same day when the file is reopened.
                mWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mLogFile, true), Charset.forName("UTF-8")));
            } catch (Exception e) {
                Log.e("logger", "init:" + e);
            }

            // Runs after the stream has created today's file, so that file is counted among those
            // kept.
            deleteOldJournal(mLogFile.getParent());
        }
    }

    private static Logger getInstance() {
        return mInstance;
    }

    public static void log(String message) {
        getInstance().saveToFile(message);
    }

    public static void log(String tag, String message) {
        getInstance().saveToFile(tag + " : " + message);
    }


    /**
     * Writes a time line, the message and a blank line, flushing at once so each entry reaches the
     * file before returning.
     */
    private void saveToFile(String message) {
        try {
            // 当前对象的日志文件不存在，切换新的文本文件存储日志
            if (!mLogFile.exists()) {
                throw new FileNotFoundException("找不到日志文件!");
            }
            // 当前对象的日志文件日期和当前日期不符合（即对象的日志文件不是当前日期的日志文件），切换新的文本文件存储日志
            SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd");
            Date date = new Date(System.currentTimeMillis());
            if (!(format.format(date) + ".txt").equals(mLogFile.getName())) {
                throw new FileNotFoundException("切换日志文件!");
            }
            // 保存日志时间
            format.applyLocalizedPattern("HH:mm:ss");
            // Reuses the formatter with a time-only pattern; the line break puts the message on
            // the line below the time.
            String logTime_string = format.format(date) + "\r\n";
            // 写入文本文件
            if (mWriter == null) {
                init();
            }
            if (mWriter != null) {
                mWriter.write(logTime_string + message + "\r\n\r\n");
                mWriter.flush();
            }

        } catch (Exception e) {
            // 该代码被上面的except抓住，说明日志内容还没有写进去，重新在新文本文件中写入，并删除旧的
            // 如果是SD卡事先没有插好的话，那么每次写日志都会进入下面的catch子句；但若正常使用的话，则只在切换文本日志文件时才进入下面的catch子句
            init();
            Log.i("Logger", "write log to file faild!" + e.toString());
            // 只有日志文件可用时才重试，避免无限递归
            if (mLogFile != null && mLogFile.exists() && !mRetrying) {
                mRetrying = true;
                try {
                    saveToFile(message);
                } finally {
                    mRetrying = false;
                }
            }
        }
    }
}
