/*
 * Handles exceptions that no other handler caught. It writes the stack trace to the journal log,
 * shows a blocking dialog that ends the app, and uploads the trace together with today's log file.
 * The constructor registers the instance as the process-wide default handler, so creating one is
 * the only setup needed.
 */
package com.telvodor.wms.utils;

import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.telvodor.wms.APP;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.log.LogFileReader;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.network.api.ApiClient;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 在此应用中只处理未被catch的异常
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
   /**
    * 注册为默认的未捕获异常处理器
    **/

   public CrashHandler() {
      // Because registration happens in the constructor, the newest instance replaces any earlier
      // default handler.
      Thread.setDefaultUncaughtExceptionHandler(this);
   }

   /**
    * 拦截异常日志
    */
   @Override
   public void uncaughtException(Thread thread, Throwable throwable) {
      if (throwable == null) return;
      // The trace goes to the local journal first, so it is kept even if the dialog or the upload
      // fails.
      saveCrashLog(throwable);

      // A new thread with its own Looper hosts the dialog, leaving the crashing thread free to go
      // on to the upload.
      new Thread(() -> {
         Looper.prepare();
         showCrashDialog();
         Looper.loop();
      }).start();

      uploadCrashLog(throwable);
   }

   /**
    * 记录崩溃日志
    *
    * @param throwable
    */
   private void saveCrashLog(Throwable throwable) {
      try {
         Writer info = new StringWriter();
         PrintWriter printWriter = new PrintWriter(info);
         // Printing into a StringWriter gives the full trace, causes included, as one string.
         throwable.printStackTrace(printWriter);
         String content = info.toString();
         printWriter.close();
         info.close();
         JournalLogger.logWithTag("CrashHandler", content);
      } catch (Exception e) {
         JournalLogger.logWithTag("CrashHandler", "collectionExceptionInfo: " + e);
      }
   }

   /**
    * 上传崩溃日志到服务器
    **/
   private void uploadCrashLog(Throwable throwable) {
      try {
         Writer info = new StringWriter();
         PrintWriter printWriter = new PrintWriter(info);
         throwable.printStackTrace(printWriter);
         String content = info.toString();
         printWriter.close();
         info.close();

         // The trace is sent together with the contents of the log file named by buildLogFileName.
         uploadLog(content);
      } catch (Exception e) {
         JournalLogger.logWithTag("CrashHandler", "collectionExceptionInfo: " + e);
      }

   }

   /**
    * 退出APP
    **/
   private void restartApp() {
      // Ends the app by finishing the activities first and then killing the process; nothing here
      // starts the app again.
      APP.finishAllActivities();// 销毁所有正在运行的Activity

      // 杀死该应用进程
      android.os.Process.killProcess(android.os.Process.myPid());
   }

   /**
    * 获取需要上传的日志文件名称
    **/
   private String buildLogFileName() {
      // The name follows the pattern yyyy-MM-dd.txt for the current day, so only that day's log is
      // uploaded.
      String currentDate = DateUtil.format("yyyy-MM-dd"); // 获取当前系统日期
      return currentDate + ".txt";
   }

   /**
    * 上传日志文件
    **/
   private void uploadLog(String error) {
      ApiClient.getInstance().getApiProxy().reportCrash(error, LogFileReader.readLog(buildLogFileName()));
   }

   /**
    * 展示崩溃对话框
    **/
   private void showCrashDialog() {
      try { // 将错误提示界面以对话框的形式显示
         AlertDialog.Builder builder = new AlertDialog.Builder(APP.getTopActivity());
         String msg = "数据处理异常，请退出后再重新使用！请在意见反馈中描述下操作场景和选择时间后提交，谢谢您的配合";
         builder.setMessage(msg);
         // The dialog is not cancelable, so the confirm button, which ends the app, is the only
         // way out.
         builder.setPositiveButton("确定", (dialog, which) -> restartApp());
         builder.setCancelable(false);
         builder.show();
      } catch (Exception e) {
         // If building or showing the dialog throws, the process is killed at once.
         JournalLogger.logWithTag("CrashHandler", "show dialog:" + e.toString());
         // 杀死该应用进程
         android.os.Process.killProcess(android.os.Process.myPid());
      }
   }
}
