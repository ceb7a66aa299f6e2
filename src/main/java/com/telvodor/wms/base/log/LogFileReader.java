/*
 * Reads a day's log file from wms/log on external storage, optionally keeping only its last 500
 * KB, and returns the text decrypted through AesCipher.decryptLog.
 */
package com.telvodor.wms.base.log;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LogFileReader {

    public static boolean fileExists(String fileName) {
        File logfile = new File(Environment.getExternalStorageDirectory(), "wms/log/" + fileName);

        return logfile.exists();
    }

    // 读取日志内容,只读取后500K的数据
    public static String readLog(String fileName){
        return readLogFile(fileName, true);
    }

    // 读取日志内容,cut为true时只读取后500K的数据,否则读取全部数据
    public static String readLogFile(String fileName, boolean cut) {
        String result;
        File logfile = new File(Environment.getExternalStorageDirectory(), "wms/log/" + fileName);
        if (!logfile.exists()){
            // A missing file returns a fixed message string rather than null.
            return "文件不存在";
        }

        try (FileInputStream fin = new FileInputStream(logfile)) {
            // 得到数据的大小
            int len = fin.available();
            //定义一个保存数据的字节数组
            byte[] buffer = new byte[1024];

            // Only files over 512000 bytes are trimmed, e.g. a 600 KB file skips its first 100 KB;
            // a cut inside a record makes that record fail to decrypt, and it is dropped.
            if (cut && len > (500 * 1024)) {
                fin.skip((len - 500 * 1024)); // 丢弃前面的数据
            }

            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            // 将FileInputStream流转换为字符串
            int count;
            while ((count = fin.read(buffer)) != -1) {
                sb.write(buffer, 0, count);
            }

            // Bytes are decoded with the platform default charset before decryption.
            result = sb.toString();

            result = AesCipher.decryptLog(result);
        } catch (FileNotFoundException e) {
            JournalLogger.log(e.toString());
            // Read errors are logged, and their text is returned as the result.
            result = e.toString();
        } catch (IOException e) {
            JournalLogger.log(e.toString());
            result = e.toString();
        }

        return result;
    }
}
