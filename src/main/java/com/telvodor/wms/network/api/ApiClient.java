/*
 * Turns calls on the WmsApi interface into form POSTs. proxy() reads each invoked method into an
 * ApiCall through readCall and hands it to a Sender. For WmsApi the Sender is send, which adds the
 * common keys held in this singleton, builds the body with body() and the URL with address(), and
 * enqueues it. A code-2 reply triggers one relogin and retry; other replies may notify the
 * registered listeners and then settle the call's RequestPromise. NetService reuses proxy, body,
 * address and log, so both APIs share these rules.
 */
package com.telvodor.wms.network.api;

import android.content.Context;

import com.telvodor.wms.base.log.Logger;
import com.telvodor.wms.network.login.ReloginHelper;
import com.telvodor.wms.network.net.HttpClientHolder;
import com.telvodor.wms.network.net.Response;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The client of the WmsApi screens: builds the WmsApi proxy and posts each call with OkHttp
 * (HttpClientHolder) to the service URL. NetService's WdtApi proxy is built here too, so both
 * APIs send one request format (a form: method, the common keys, the call's @Param keys) and read
 * one reply format (Response).
 */
public class ApiClient {
    /** Reply codes beside 0: the session is gone; the server knows no such app version; the app must update. */
    public static final int CODE_SESSION_EXPIRED = 2;
    public static final int CODE_VERSION_UNKNOWN = 5;
    public static final int CODE_UPDATE_REQUIRED = 6;

    /**
     * Called on the main thread: onSessionExpired for reply code 5, and onSessionMessage with the
     * reply's message for code 6.
     */
    public interface SessionListener {
        void onSessionExpired();

        void onSessionMessage(String msg);
    }

    /**
     * Called on the main thread with the message of a code-0 reply, and only when that message is
     * non-empty.
     */
    public interface MessageListener {
        void onMessage(String msg);
    }

    /** One API call as the proxy reads it from the method and its arguments. */
    static class ApiCall {
        String action;
        String endpoint;
        String url;
        /**
         * Comes from an unannotated File argument, or from file_path for an upload that has no
         * File argument.
         */
        File file;
        boolean upload;
        /**
         * Keeps insertion order, so form fields go out in parameter order. A later argument with
         * the same key overwrites the earlier value.
         */
        Map<String, String> params = new LinkedHashMap<>();
        /**
         * This is the first type argument of the generic return type; for example,
         * RequestPromise<List<Business>> gives List<Business>. Object means the data is passed on
         * unconverted.
         */
        Type resultType = Object.class;
    }

    /**
     * Where a built call goes: ApiClient.send for WmsApi, NetService.send for WdtApi.
     */
    interface Sender {
        void send(ApiCall call, RequestPromise<Object> promise);
    }

    /**
     * Static, so one switch covers both clients, since NetService logs through log() as well.
     */
    private static boolean verbose;
    private static ApiClient instance;

    /**
     * Needed for relogin; while it is null, a code-2 reply is settled without a retry.
     */
    private Context context;
    /**
     * Each common field is empty until its setter runs, and whatever value it holds at send time
     * goes out with every call.
     */
    private String serviceUrl = "";
    private String sid = "";
    private String userName = "";
    private String device = "";
    private String deviceInfo = "";
    private String pdaVersion = "";
    private String apiCode = "";
    private String pageName = "";
    /**
     * Sent as its decimal text, which is "0" until it is set.
     */
    private int languageType;
    private SessionListener sessionListener;
    private MessageListener messageListener;
    /**
     * Built once here, so every caller of getApiProxy shares one proxy bound to this instance's
     * send.
     */
    private final WmsApi apiProxy;

    private ApiClient() {
        apiProxy = proxy(WmsApi.class, this::send);
    }

    /**
     * Lazy singleton; the lock keeps two threads from each creating an instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static void setVerbose(boolean verbose) {
        ApiClient.verbose = verbose;
    }

    public WmsApi getApiProxy() {
        return apiProxy;
    }

    /**
     * The application context is kept when there is one, so the long-lived singleton does not keep
     * a screen referenced.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * The cookie is stored by HttpClientHolder, not on this instance.
     */
    public void setCookie(String cookie) {
        HttpClientHolder.setCookie(cookie);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setPdaVersion(String pdaVersion) {
        this.pdaVersion = pdaVersion;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public void setApiCode(String apiCode) {
        this.apiCode = apiCode;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    /**
     * Clears only if this same listener is still registered. A screen that leaves after another
     * has registered therefore does not drop the newer one.
     */
    public void removeSessionListener(SessionListener listener) {
        if (sessionListener == listener) {
            sessionListener = null;
        }
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public void removeMessageListener(MessageListener listener) {
        if (messageListener == listener) {
            messageListener = null;
        }
    }

    public void cancelAll() {
        HttpClientHolder.cancelAll2();
    }

    /**
     * Builds an API proxy: a method's action is its @ApiAction, @UrlAction or @UploadAction value
     * (@ApiEndpoint names a path instead), else its own name; @Param arguments are sent under
     * their keys, a Map argument's entries as they are, a File argument as the uploaded file.
     */
    @SuppressWarnings("unchecked")
    static <A> A proxy(Class<A> api, Sender sender) {
        return (A) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            // equals, hashCode and toString go to the sender object instead of building a request.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(sender, args);
            }
            // Reflection passes null args for a method with no parameters, so an empty array
            // stands in.
            ApiCall call = readCall(method, args == null ? new Object[0] : args);
            RequestPromise<Object> promise = new RequestPromise<>(call.resultType);
            sender.send(call, promise);
            // The promise is returned when the declared type can hold it. A void method gets null,
            // but its request is still sent.
            return method.getReturnType().isAssignableFrom(RequestPromise.class) ? promise : null;
        });
    }

    private static ApiCall readCall(Method method, Object[] args) {
        ApiCall call = new ApiCall();
        call.action = method.getName();
        // The first annotation present wins, in this order: ApiAction, UrlAction, UploadAction,
        // ApiEndpoint. With none of them, the method name stays the action.
        if (method.isAnnotationPresent(ApiAction.class)) {
            call.action = method.getAnnotation(ApiAction.class).value();
        } else if (method.isAnnotationPresent(UrlAction.class)) {
            call.action = method.getAnnotation(UrlAction.class).value();
        } else if (method.isAnnotationPresent(UploadAction.class)) {
            call.action = method.getAnnotation(UploadAction.class).value();
            call.upload = true;
        } else if (method.isAnnotationPresent(ApiEndpoint.class)) {
            call.endpoint = method.getAnnotation(ApiEndpoint.class).value();
        }
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param) {
                    // A null argument becomes "", so the key is still sent. Other values go
                    // through String.valueOf; for example, an Integer 3 is sent as "3".
                    call.params.put(((Param) annotation).value(), arg == null ? "" : String.valueOf(arg));
                } else if (annotation instanceof Url) {
                    call.url = String.valueOf(arg);
                }
            }
            // Only unannotated arguments are looked at here. A Map's entries are merged,
            // overwriting earlier keys of the same name, and a null argument matches neither
            // branch.
            if (annotations[i].length == 0 && arg instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                    call.params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            } else if (annotations[i].length == 0 && arg instanceof File) {
                call.file = (File) arg;
                call.upload = true;
            }
        }
        // An @UploadAction method names its file by a path string; the path also stays among the
        // form fields.
        if (call.upload && call.file == null && call.params.containsKey("file_path")) {
            call.file = new File(call.params.get("file_path"));
        }
        Type type = method.getGenericReturnType();
        if (type instanceof ParameterizedType) {
            call.resultType = ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return call;
    }

    /**
     * The form body of a call: method first (an endpoint's path names it instead), then the
     * common keys, then the call's own.
     */
    static RequestBody body(ApiCall call, Map<String, String> common) {
        // Order is method, then common keys, then the call's keys. A call key equal to a common
        // key (such as sid) replaces the value but keeps the common key's position.
        Map<String, String> all = new LinkedHashMap<>();
        if (call.endpoint == null) {
            all.put("method", call.action);
        }
        all.putAll(common);
        all.putAll(call.params);
        // Only an upload that actually has a file becomes multipart; an upload without one falls
        // through to a plain form.
        if (call.upload && call.file != null) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : all.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            // The file part goes last, under the name "file", with the file's own name.
            multipart.addFormDataPart("file", call.file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), call.file));
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return form.build();
    }

    /** The address of a call: its @Url, the server root plus its @ApiEndpoint, or the base URL. */
    static String address(ApiCall call, String baseUrl) {
        if (call.url != null) {
            return call.url;
        }
        if (call.endpoint != null) {
            // A base of the form A/mobile/B gives A plus the endpoint. A base without "/mobile"
            // has the endpoint appended to the whole string.
            return baseUrl.split("/mobile")[0] + call.endpoint;
        }
        return baseUrl;
    }

    static void log(String tag, String message) {
        if (verbose) {
            Logger.log(tag, message);
        }
    }

    private void send(ApiCall call, RequestPromise<Object> promise) {
        // These keys go with every WmsApi call, holding whatever the setters last stored.
        Map<String, String> common = new LinkedHashMap<>();
        common.put("sid", sid);
        common.put("user_name", userName);
        common.put("device_id", device);
        common.put("device_info", deviceInfo);
        common.put("pda_version", pdaVersion);
        common.put("api_code", apiCode);
        common.put("language_type", String.valueOf(languageType));
        common.put("page_name", pageName);
        Request request = new Request.Builder().url(address(call, serviceUrl)).post(body(call, common)).build();
        log("send:", call.action + " " + call.params);
        HttpClientHolder.enqueue2(request, new Callback() {
            // There is one flag per call, since each send creates its own callback. It limits
            // relogin to a single attempt.
            private boolean relogged;

            @Override
            public void onFailure(Call c, IOException e) {
                // Code 3 is not 0, so settle rejects the promise with this message.
                promise.settle(new Response(3, "网络连接失败:" + e.getMessage(), null));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response reply) throws IOException {
                Response response = Response.parse(reply.body().string());
                log("result:", call.action + " " + response.code + " " + response.message);
                // The original request and this same callback go to ReloginHelper. If the helper
                // re-sends through it, the reply lands here again with relogged set, and a second
                // code 2 is settled as a failure instead of looping.
                if (response.code == CODE_SESSION_EXPIRED && !relogged && context != null) {
                    relogged = true;
                    new ReloginHelper(context).reLogin(request, this);
                    return;
                }
                // Listener calls are posted before the settle is posted, so on the main thread
                // they run before the promise's callbacks.
                notifyListeners(response);
                promise.settle(response);
            }
        });
    }

    private void notifyListeners(Response response) {
        // Copied into locals so that a remove between the check and the posted lambda cannot turn
        // it null.
        SessionListener session = sessionListener;
        MessageListener message = messageListener;
        // Only codes 5, 6 and 0 notify. A code 2 that reaches here after its one retry notifies
        // nobody.
        if (response.code == CODE_VERSION_UNKNOWN && session != null) {
            RequestPromise.post(session::onSessionExpired);
        } else if (response.code == CODE_UPDATE_REQUIRED && session != null) {
            RequestPromise.post(() -> session.onSessionMessage(response.message));
        } else if (response.code == 0 && response.message != null && !response.message.isEmpty() && message != null) {
            RequestPromise.post(() -> message.onMessage(response.message));
        }
    }
}
