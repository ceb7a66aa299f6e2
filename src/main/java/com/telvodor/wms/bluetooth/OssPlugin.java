/*
 * Serves the "android_oss_plugin" channel for object storage through OssUploader.
 * android_oss_upload uploads a local file under a name and replies from the upload callback: code
 * 0 with the image URL, or code 1 with an error message. android_oss_get_url replies at once with
 * a presigned URL for a name. Both run OssUploader.init first, so setup happens on every request;
 * other methods are answered notImplemented.
 */
package com.telvodor.wms.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.network.oss.OssUploader;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class OssPlugin implements MethodChannel.MethodCallHandler {
    private final Context context;
    /**
     * Upload callbacks can arrive off the main thread, so replies are posted through this
     * main-looper handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public OssPlugin(Context context) {
        this.context = context;
    }

    public static void register(FlutterEngine flutterEngine, Context context) {
        OssPlugin packagePlugin = new OssPlugin(context);
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "android_oss_plugin");
        channel.setMethodCallHandler(packagePlugin);
    }

    /**
     * allowAccess goes both to the upload and to buildUrl, so the URL returned is built with the
     * same access setting as the upload.
     */
    private void uploadImage(String path, String imgName, final int allowAccess, MethodChannel.Result result) {
        OssUploader.upload(path, imgName, allowAccess, new OSSCompletedCallback() {
            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                //上传异常
                if (clientException!=null) {
                    JournalLogger.log("clientException："+clientException.getMessage());
                }
                if (serviceException!=null) {
                    JournalLogger.log("serviceException："+serviceException.getMessage());
                }
                Map<String, Object> param = new HashMap<>();
                param.put("code", 1);
                // The client exception's text wins when both exceptions are present; with neither,
                // the message is null.
                param.put("message", clientException != null ? clientException.getMessage() : (serviceException != null ? serviceException.getMessage() : null));
                mainHandler.post(() -> result.success(param));
            }

            @Override
            public void onSuccess(OSSRequest request, OSSResult ossResult) {
                //上传成功
                Map<String, Object> param = new HashMap<>();
                param.put("code", 0);
                param.put("img_url", OssUploader.buildUrl(allowAccess, imgName));
                mainHandler.post(() -> result.success(param));
            }
        });
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("android_oss_upload".equals(call.method)) {
            OssUploader.init(context);
            String path = call.argument("path");
            String imgName = call.argument("imgName");
            // allowAccess is unboxed to int when passed on, so a missing argument throws
            // NullPointerException.
            Integer allowAccess = call.argument("allowAccess");
            uploadImage(path, imgName, allowAccess, result);
        } else if ("android_oss_get_url".equals(call.method)) {
            OssUploader.init(context);
            String imgName = call.argument("imgName");
            // Answered directly on the calling thread, without the handler.
            result.success(OssUploader.presignUrl(imgName));
        } else {
            result.notImplemented();
        }
    }
}
