/*
 * Holds one OkHttpClient, built once when the class loads. It has 30-second timeouts, a retry
 * interceptor, and a network interceptor that adds fixed headers and the current cookie. When the
 * MMKV flag "lml" is true, traffic goes through an HTTP proxy that answers challenges with basic
 * credentials. Requests are sent asynchronously through enqueue2, and cancelAll2 cancels every
 * queued and running call. Proxy settings are read only at class load, while the cookie is read
 * again for each network request.
 */
package com.telvodor.wms.network.net;

import com.tencent.mmkv.MMKV;
import com.telvodor.wms.base.utils.StringUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientHolder {
    private static String cookie;
    private static OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new HeaderInterceptor())
                .addInterceptor(new RetryInterceptor(1))
                .followRedirects(true);

        if (MMKV.defaultMMKV().getBoolean("lml", false)) {
            String proxyIp = MMKV.defaultMMKV().getString("lmm", "");
            String proxyPort = MMKV.defaultMMKV().getString("lmn", "");
            String proxyAccount = MMKV.defaultMMKV().getString("lmo", "");
            String proxyPwd = MMKV.defaultMMKV().getString("lmp", "");
            // An empty port becomes 0. A non-numeric value throws during static initialisation and
            // leaves the class unusable.
            int proxyIntPort = Integer.parseInt(StringUtil.isEmpty(proxyPort) ? "0" : proxyPort);
            builder.proxy(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(proxyIp, proxyIntPort)))
                    .proxyAuthenticator((route, response) -> {
                        String credential = Credentials.basic(proxyAccount, proxyPwd);
                        return response.request().newBuilder()
                                .header("Proxy-Authorization", credential)
                                .build();
                    });
        }
        client = builder.build();
    }

    public static void cancelAll2() {
        client.dispatcher().cancelAll();
    }

    public static void enqueue2(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }

    public static void setCookie(String cookie) {
        HttpClientHolder.cookie = cookie;
    }

    /**
     * Added as an application interceptor. With maxRetries 1, a non-2xx response is followed by
     * one more attempt, so there are at most two. An IOException is not retried and propagates.
     * The last response is returned even if it still failed.
     */
    static class RetryInterceptor implements Interceptor {
        int maxRetries;

        RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            int retryCount = 0;
            //尝试请求
            Response response = chain.proceed(chain.request());

            while (!response.isSuccessful() && retryCount < maxRetries) {
                retryCount++;
                // retry the request
                response.close();
                response = chain.proceed(chain.request());
            }
            return response;
        }
    }

    /**
     * Added as a network interceptor, so it runs for every network attempt, including retries and
     * followed redirects. addHeader appends, so a header the caller already set appears twice.
     */
    static class HeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Headers header = chain.request().headers();
            Request.Builder builder = chain.request().newBuilder()
                    .headers(header)
                    .addHeader("Accept-Encoding", "gzip")
                    .addHeader("Accept-Charset", "utf-8")
                    .addHeader("Connection", "Keep-Alive");

            // A URL containing "jsonapi.example" is sent as JSON, and any other URL as form data.
            if (chain.request().url().toString().contains("jsonapi.example")) {
                builder.addHeader("Content-Type", "application/json;charset=utf-8");
            } else {
                builder.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            }

            // No Cookie header is sent until setCookie has been given a non-null value.
            if (cookie != null) {
                builder.addHeader("Cookie", cookie);
            }

            Request request = builder.build();

            return chain.proceed(request);
        }
    }
}
