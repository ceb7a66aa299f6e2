/*
 * Replacement for okhttputils' RequestCall (not served): runs the request on OkHttp's threads and
 * reports to the callback on the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final FileCallBack callback) {
        final int id = 0;
        // okhttputils checks for a null callback and substitutes a default one, but this stub
        // calls onBefore directly, so a null callback throws NullPointerException.
        callback.onBefore(request, id);
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    File file = callback.saveFile(response, id, mainHandler);
                    mainHandler.post(() -> callback.onResponse(file, id));
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onError(call, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}
