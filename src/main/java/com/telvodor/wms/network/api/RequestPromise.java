/*
 * A deferred that a Sender settles once with the parsed Response. settle converts a code-0 reply's
 * data to the call's result type with fastjson and resolves; any other code rejects. Either step
 * is posted to the main thread through one shared Handler. done, fail and addResultCallback
 * register callbacks and return this for chaining.
 */
package com.telvodor.wms.network.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.network.callback.ResultCallback;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DeferredImpl;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import java.lang.reflect.Type;

/**
 * The promise every API method returns: resolved with the reply's data read as T, rejected with
 * the Response of a failed reply. It settles on the main thread.
 */
public class RequestPromise<T> extends DeferredImpl<T, Response> {
    private static Handler mainHandler;
    /**
     * The type read from the API method's generic return type; ApiClient.readCall supplies it.
     */
    private final Type resultType;

    public RequestPromise(Type resultType) {
        this.resultType = resultType;
    }

    public RequestPromise<T> done(DoneCallback<T> callback) {
        addDoneCallback(callback);
        return this;
    }

    public RequestPromise<T> fail(FailCallback<Response> callback) {
        addFailCallback(callback);
        return this;
    }

    public RequestPromise<T> addResultCallback(ResultCallback<T> callback) {
        addDoneCallback(callback::onResult);
        return this;
    }

    /** Settles with a reply: code 0 resolves with its data, any other code rejects with it. */
    public void settle(Response response) {
        Runnable settle;
        if (response.code == 0) {
            T result;
            try {
                // A conversion failure rejects with code 3, keeping the raw data in the error
                // Response.
                result = convert(response.data);
            } catch (RuntimeException e) {
                Response error = new Response(3, "返回数据格式错误:" + e.getMessage(), response.data);
                post(() -> reject(error));
                return;
            }
            settle = () -> resolve(result);
        } else {
            settle = () -> reject(response);
        }
        post(settle);
    }

    @SuppressWarnings("unchecked")
    private T convert(Object data) {
        // Null data resolves as null for any type, and Object passes the data through as fastjson
        // parsed it.
        if (data == null || resultType == Object.class) {
            return (T) data;
        }
        if (resultType == String.class) {
            // Data that is already a string is kept; any other value is turned into its JSON text.
            return (T) (data instanceof String ? data : JSON.toJSONString(data));
        }
        // The data is round-tripped through JSON text so fastjson can bind it to any generic type.
        // For example, an array of objects read as List<Business> gives Business items.
        return JSON.parseObject(JSON.toJSONString(data), resultType);
    }

    /**
     * The Handler is created lazily once, and the lock keeps two threads from each creating one.
     */
    static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
