/*
 * Sends WdtApi calls. api() returns a proxy whose calls ApiClient reads into ApiCalls and hands to
 * send here. send builds a form of method, sid and the call's keys and posts it through
 * NetDelegate as a FormRequest; an upload instead goes as a multipart body straight through
 * HttpClientHolder. Both paths attach mSession as the Cookie header when it is set. Every reply
 * passes through received, which may post an updateListener call, then settles the promise. Unlike
 * ApiClient, a code-2 reply here is not retried.
 */
package com.telvodor.wms.network.api;

import android.content.Context;

import com.telvodor.wms.network.dc.DCUtils;
import com.telvodor.wms.network.net.HttpClientHolder;
import com.telvodor.wms.network.net.HttpMethod;
import com.telvodor.wms.network.net.NetDelegate;
import com.telvodor.wms.network.net.Request;
import com.telvodor.wms.network.net.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * The client of the WdtApi screens: api() is the WdtApi proxy (built by ApiClient, so both APIs
 * share one request and reply format), sent through NetDelegate to the base URL with the sid and
 * the session cookie. Before login sets the base URL to the sid's host, calls go to the address in
 * the setting INTERFACE_URL (a system property), where get_interface_ip is answered.
 */
public class NetService {
    /**
     * Key of the system property that getmBaseUrl reads while no base URL is set. A missing
     * property gives "".
     */
    public static final String INTERFACE_URL = "wms.interface.url";

    /**
     * On the main thread, upLog runs for reply code 5 and updateDialog for code 6.
     */
    public interface updateListener {
        void updateDialog();

        void upLog();
    }

    private static NetService instance;

    private Context mContext;
    private String mBaseUrl;
    private String mSid = "";
    private String mSession;
    private updateListener mUpdateListener;
    /**
     * Built at field initialisation, so the proxy is bound to this instance's send.
     */
    private final WdtApi mApi = ApiClient.proxy(WdtApi.class, this::send);

    public static synchronized NetService getInstance() {
        if (instance == null) {
            instance = new NetService();
        }
        return instance;
    }

    public WdtApi api() {
        return mApi;
    }

    /** NetClient reports each call to DCUtils, which needs a context first. */
    public void bindContext(Context context) {
        // DCUtils is initialised only on the first bind; later binds just replace the stored
        // context.
        if (mContext == null) {
            DCUtils.init(context.getApplicationContext());
        }
        mContext = context;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public String getmBaseUrl() {
        return mBaseUrl != null ? mBaseUrl : System.getProperty(INTERFACE_URL, "");
    }

    public void setSid(String sid) {
        mSid = sid;
    }

    public void setSession(String session) {
        mSession = session;
    }

    public String getSession() {
        return mSession;
    }

    public void setmUpdateListener(updateListener listener) {
        mUpdateListener = listener;
    }

    public updateListener getmUpdateListener() {
        return mUpdateListener;
    }

    public void cancleAllRequest() {
        NetDelegate.getInstance().cancelAllTask();
    }

    private void send(ApiClient.ApiCall call, RequestPromise<Object> promise) {
        Map<String, String> params = new LinkedHashMap<>();
        // Order is method, sid, then the call's keys. A @Param("sid") argument, as in
        // get_interface_ip or login, replaces mSid but keeps the second position.
        params.put("method", call.action);
        params.put("sid", mSid);
        params.putAll(call.params);
        String url = ApiClient.address(call, getmBaseUrl());
        ApiClient.log("send:", call.action + " " + call.params);
        // Uploads skip NetDelegate and FormRequest, since those carry no file.
        if (call.upload) {
            okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url)
                    .post(ApiClient.body(call, java.util.Collections.singletonMap("sid", mSid)));
            if (mSession != null) {
                request.header("Cookie", mSession);
            }
            HttpClientHolder.enqueue2(request.build(), new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    promise.settle(new Response(3, "网络连接失败:" + e.getMessage(), null));
                }

                @Override
                public void onResponse(Call c, okhttp3.Response reply) throws IOException {
                    received(Response.parse(reply.body().string()), promise);
                }
            });
            return;
        }
        // This path ignores call.file, so only the form fields are sent.
        NetDelegate.getInstance().request(new FormRequest(url, params, mSession), response -> received(response, promise));
    }

    private void received(Response response, RequestPromise<Object> promise) {
        // Read once so the listener cannot change between the check and the post. Its post comes
        // before settle's, so it runs first.
        updateListener listener = mUpdateListener;
        if (listener != null && response.code == ApiClient.CODE_VERSION_UNKNOWN) {
            RequestPromise.post(listener::upLog);
        } else if (listener != null && response.code == ApiClient.CODE_UPDATE_REQUIRED) {
            RequestPromise.post(listener::updateDialog);
        }
        promise.settle(response);
    }

    /** A form POST for NetClient. */
    static class FormRequest implements Request {
        private final String url;
        private Map<String, String> params;
        private Map<String, String> headers = new HashMap<>();

        FormRequest(String url, Map<String, String> params, String session) {
            this.url = url;
            this.params = params;
            headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            if (session != null) {
                headers.put("Cookie", session);
            }
        }

        @Override
        public HttpMethod getMethod() {
            return HttpMethod.POST;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public void setParams(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public String build() {
            // Pairs are joined with & and both sides are URL-encoded as UTF-8. For example, method
            // "a b" and an empty sid give "method=a+b&sid=", and a null value is sent empty.
            StringBuilder body = new StringBuilder();
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(e.getKey(), "utf-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "utf-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                // UTF-8 is a standard charset of every Java runtime, so this branch does not occur
                // in practice.
                throw new IllegalStateException(e);
            }
            return body.toString();
        }

        @Override
        public void setParams(String key, String value) {
            params.put(key, value);
        }

        @Override
        public void setHeader(String key, String value) {
            headers.put(key, value);
        }

        @Override
        public boolean hasData() {
            // send always puts method and sid, so its requests always report data.
            return !params.isEmpty();
        }
    }
}
