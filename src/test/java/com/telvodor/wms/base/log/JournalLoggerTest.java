package com.telvodor.wms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.tencent.mmkv.MMKV;
import com.telvodor.wms.base.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JournalLoggerTest {

    /**
     * With the log switch on, entries go to today's journal and the feedback upload reads them back.
     * Runs as a debuggable build (plain journal): the log key comes from the native library, absent here.
     */
    @Test
    public void journalIsWrittenAndReadBackWhenEnabled() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AesCipher.setDisabled(true);
        String today = DateUtil.format("yyyy-MM-dd") + ".txt";

        MMKV.defaultMMKV().putBoolean("lmw", false);
        JournalLogger.log("关闭时不记录");
        assertFalse(LogFileReader.fileExists(today));

        MMKV.defaultMMKV().putBoolean("lmw", true);
        JournalLogger.logWithTag("BarcodeReceiver", "--6901234567892--");
        assertTrue(LogFileReader.fileExists(today));
        String log = LogFileReader.readLog(today);
        assertTrue(log, log.contains("BarcodeReceiver : --6901234567892--"));
        assertFalse(log.contains("关闭时不记录"));
        assertEquals("文件不存在", LogFileReader.readLog("1999-01-01.txt"));
    }
}
