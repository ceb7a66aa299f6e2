/*
 * Serves the "common_method" Flutter channel, whose only supported method, "update", downloads an
 * APK from a URL in the call arguments and passes it to the installer. Arguments are first parsed
 * into a fastjson JSONObject. The download runs through an UpdateSession that uses FileDownloader
 * and the app's external cache directory, and a progress dialog is shown from start until
 * completion or error. The reply to Dart is sent as soon as the download is requested, not when it
 * finishes.
 */
package com.telvodor.wms.bluetooth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.base.log.Logger;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xutil.app.PathUtils;

import support.update.core.ApkInstaller;
import support.update.core.UpdateSession;
import support.update.core.Updates;
import support.update.util.dialog.DownloadProgressDialog;
import support.update.util.file.FileHelper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

public class CommonMethodHandler implements MethodChannel.MethodCallHandler {

    private final Context appContext;

    public CommonMethodHandler(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Converts any argument object to text with String.valueOf before parsing; a parse exception
     * yields null instead of propagating.
     */
    private JSONObject parseJson(Object objectStr) {
        try {
            return JSON.parseObject(String.valueOf(objectStr));
        } catch (Exception e) {
            return null;
        }
    }

    public static void register(FlutterEngine engine, Context context) {
        CommonMethodHandler commonMethodHandler = new CommonMethodHandler(context);
        new MethodChannel(engine.getDartExecutor().getBinaryMessenger(),
                "common_method").setMethodCallHandler(commonMethodHandler);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, final MethodChannel.Result result) {
        // Parsing happens for every call, before the method name is checked.
        JSONObject body = parseJson(methodCall.arguments);
        if ("update".equals(methodCall.method)) {
            handleUpdate(body, result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Expects a "url" field in the arguments; the true reply only means the download was
     * requested.
     */
    private void handleUpdate(JSONObject body, MethodChannel.Result result) {
        String url = body.getString("url");
        Logger.log("common_method",url);
        downloadApk(url);
        result.success(true);
    }

    /**
     * Builds a fresh UpdateSession per request, so each update call starts its own download with
     * its own listener.
     */
    private void downloadApk(String url) {
        UpdateSession.Builder builder = Updates.newBuilder(appContext);
        builder.cacheDir(PathUtils.getAppExtCachePath());
        builder.downloader(new FileDownloader());
        builder.build().download(url, new OnFileDownloadListener() {
            @Override
            public void onProgress(float progress, long total) {
                // Progress is scaled as a fraction, e.g. 0.456 becomes 46 percent.
                DownloadProgressDialog.setProgress(Math.round(progress * 100));
            }

            @Override
            public void onError(Throwable throwable) {
                DownloadProgressDialog.dismiss();
            }

            @Override
            public boolean onCompleted(File file) {
                DownloadProgressDialog.dismiss();
                // The dialog is dismissed before installation starts, from the downloaded file's
                // path.
                ApkInstaller.install(appContext, FileHelper.fromPath(file.getPath()));
                return false;
            }

            @Override
            public void onStart() {
                DownloadProgressDialog.show(appContext, "下载进度", false);
            }
        });
    }
}
