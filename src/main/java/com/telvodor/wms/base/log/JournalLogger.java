/*
 * Appends timestamped, encrypted entries to one file per day under wms/log on external storage,
 * through a single shared instance. log and logWithTag hand text to writeLine, which does nothing
 * unless the MMKV boolean "lmw" is true. The first write fails on the unset file, opens it through
 * openJournal and retries once, and the same path switches files when the date changes.
 * openJournal also prunes the oldest files.
 */
package com.telvodor.wms.base.log;

import android.os.Environment;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class JournalLogger {
    private static String TAG = "library_llt";
    private final static JournalLogger INSTANCE = new JournalLogger();

    private int maxFiles = 7; //保留最近7天

    private File currentFile;
    private BufferedWriter writer = null;

    private JournalLogger() {
    }

    /**
     * 删除过期日志(默认保留7天)
     *
     * @param journalPath 日志路径
     */
    private void deleteOldJournals(String journalPath) {
        Log.i(TAG, "deleteOldJournal: " + journalPath);
        File journalDir = new File(journalPath);
        if (!journalDir.exists()) {
            return;
        }

        File[] journalFiles = journalDir.listFiles();
        // Pruning starts once the directory holds maxFiles (7) or more entries, today's
        // just-opened file included; yyyy-MM-dd names sort by text in date order.
        if (journalFiles != null && journalFiles.length >= maxFiles) {
            // 按文件名称排序
            Arrays.sort(journalFiles, (File file1, File file2) -> {
                String name1 = file1.getName();
                String name2 = file2.getName();

                return name1.compareTo(name2);
            });

            // Deletes count - maxFiles + 1 of the oldest files, e.g. 8 files lose 2 and 6 remain.
            for (int ii = 0; ii < journalFiles.length - maxFiles + 1; ++ii) {
                journalFiles[ii].delete();
            }
        }
    }

    private static JournalLogger getInstance() {
        return INSTANCE;
    }

    /*
     * 打开当天的日志文件
     * */
    private void openJournal() {
        // With no mounted external storage nothing is opened and currentFile keeps its earlier
        // value, possibly null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
            String fileName = dateFmt.format(new Date(System.currentTimeMillis())) + ".txt";
            try {
                //日志名称为yyyy-MM-dd.txt(存在外部存储的wms/log目录下)
                currentFile = new File(Environment.getExternalStorageDirectory(), "wms/log/" + fileName);
                File parent = currentFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }

                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception ignored) {
                    }
                    writer = null;
                }

                // Opens in append mode, so reopening on the same day keeps earlier entries.
                writer = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(currentFile, true), Charset.forName("UTF-8")));
            } catch (Exception e) {
                Log.e("logger", "init:" + e);
            }

            deleteOldJournals(currentFile.getParent());
        }
    }

    public static void log(String content) {
        getInstance().writeLine(content, true);
    }

    public static void logWithTag(String tag, String content) {
        content = tag + " : " + content;
        getInstance().writeLine(content, true);
    }

    private void writeLine(String content, boolean retry) {
        MMKV mmkv = MMKV.defaultMMKV();
        // Unless MMKV holds "lmw" set to true, the call returns without touching any file.
        boolean lmw = mmkv.getBoolean("lmw", false);
        if (!lmw) {
            return;
        }

        try {
            // Before the first open currentFile is null, so this throws; the catch then opens the
            // file and retries.
            if (!currentFile.exists()) {
                throw new FileNotFoundException("找不到日志文件!");
            }

            SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(System.currentTimeMillis());
            String fileName = dateFmt.format(date) + ".txt";
            // After a date change today's name differs from the open file, and the exception
            // routes through openJournal to the new day's file.
            if (!fileName.equals(currentFile.getName())) {
                throw new FileNotFoundException("切换日志文件!");
            }

            // Reuses the formatter with a time pattern for the first line of each entry, e.g.
            // 09:05:07:123.
            dateFmt.applyLocalizedPattern("HH:mm:ss:SSS");
            String slog = dateFmt.format(date) + "\r\n";

            if (writer == null) {
                openJournal();
            }

            if (writer != null) {
                // The time line and content are encrypted together as one record and followed by a
                // blank line, the separator that AesCipher.decryptLog splits on.
                writer.write(AesCipher.encrypt(slog + content) + "\r\n\r\n");
                writer.flush();
            }
        }catch (Exception e) {
            openJournal();
            Log.i("Logger", "write log to file faild!" + e.toString());
            // 重新打开日志文件后只重试一次
            if (retry) {
                // The retry passes false, so a second failure drops the entry instead of
                // recursing.
                writeLine(content, false);
            }
        }
    }
}
