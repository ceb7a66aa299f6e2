/*
 * Serves the "log_plugin" channel. log_write appends the given text to the journal and answers
 * null. feedback sends a chosen log file, with a contact and a message, to the server on a worker
 * thread. Feedback replies with a JSON Response whose code is 0 on success and 1 when the file is
 * missing or the upload fails, and whose message is translated.
 */
package com.telvodor.wms.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.base.bean.Response;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.log.LogFileReader;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.network.api.ApiClient;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Handles the "log_plugin" channel. The result field is replaced on every call, so the feedback
 * call keeps its own result when it starts and answers that one.
 */
public class LogPlugin implements MethodChannel.MethodCallHandler {
    MethodChannel.Result result;

    public LogPlugin(Context context) {
    }

    // 发送日志文件反馈
    private void sendFeedback(MethodCall call) {
        final MethodChannel.Result result = this.result;
        // The file check, the file read and the upload start all run off the main thread. The
        // missing-file reply is posted back to the main looper because channel replies belong on
        // the main thread.
        new Thread(() -> {
            String fileName = call.argument("file_name");
            if (!LogFileReader.fileExists(fileName)) {
                Response response = new Response();
                response.code = 1;
                response.message = LanguageTranslator.getInstance().translate("日志文件不存在");
                new Handler(Looper.getMainLooper()).post(() -> result.success(JSON.toJSONString(response)));
                return;
            }
            String contact = call.argument("contact");
            String message = call.argument("message");
            // The log content is read into memory before the request is built.
            String log = LogFileReader.readLogFile(fileName, false);
            ApiClient.getInstance().getApiProxy().sendFeedback(contact, message, log)
                    .done(r -> {
                        Response response = new Response();
                        response.code = 0;
                        response.message = LanguageTranslator.getInstance().translate("提交成功");
                        result.success(JSON.toJSONString(response));
                    }).fail(r -> {
                Response response = new Response();
                response.code = 1;
                response.message = LanguageTranslator.getInstance().translate("提交失败");
                result.success(JSON.toJSONString(response));
            });
        }).start();
    }

    private void writeLog(MethodCall call) {
        // The argument is passed as given, including null when "log" is absent.
        JournalLogger.log(call.argument("log"));
    }

    public static void register(FlutterEngine flutterEngine, Context context) {
        LogPlugin packagePlugin = new LogPlugin(context);
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "log_plugin");
        channel.setMethodCallHandler(packagePlugin);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        this.result = result;
        switch (call.method) {
            case "log_write":
                writeLog(call);
                result.success(null);
                break;
            case "feedback":
                sendFeedback(call);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
