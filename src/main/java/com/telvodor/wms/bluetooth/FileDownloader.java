/*
 * Connects OkHttpUtils file downloads to the update library's DownloadCallback. download issues a
 * GET to the url and saves the body as fileName inside filePath through FileCallBack. Each stage
 * is passed on: onBefore to onStart, progress to onProgress with the total byte count, errors to
 * onError, and the finished File to onSuccess.
 */
package com.telvodor.wms.bluetooth;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class FileDownloader implements IUpdateHttpService {
    @Override
    public void download(String url, String filePath, String fileName, IUpdateHttpService.DownloadCallback callback) {
        // OkHttpUtils.get returns a GetBuilder, which the cast below relies on.
        OkHttpRequestBuilder builder = OkHttpUtils.get();
        builder.url(url);
        ((GetBuilder) builder).build().execute(new FileCallBack(filePath, fileName) {
            @Override
            public void inProgress(float progress, long total, int id) {
                callback.onProgress(progress, total);
            }

            @Override
            public void onBefore(Request request, int id) {
                // The superclass hook runs before onStart is passed on.
                super.onBefore(request, id);
                callback.onStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e);
            }

            @Override
            public void onResponse(File file, int id) {
                callback.onSuccess(file);
            }
        });
    }
}
