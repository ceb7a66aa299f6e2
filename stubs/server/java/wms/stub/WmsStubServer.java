/*
 * Stub WMS server: a small working stand-in for the WMS server the app talks to, which cannot be
 * had here. JDK HTTP server on 127.0.0.1 and a free port, data from the seed file
 * (stubs/server/resources/wms-seed.json) kept in a DataStore. Both APIs of the app post a form
 * (method=<action>, sid, the action's parameters; session cookie PHPSESSID) and get back
 * {"code":0,"message":"","data":...}; code 0 is success.
 *
 * Handlers live one file per area beside this one: a class named *Handlers that implements Area;
 * the server finds and registers each such class of this package at start.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class WmsStubServer {
    public static final int CODE_OK = 0;
    public static final int CODE_FAIL = 1;
    /** The session cookie is missing or unknown: log in again. */
    public static final int CODE_SESSION_EXPIRED = 2;

    public interface Handler {
        Object handle(Call call);
    }

    /** One area's handlers; implementations are named *Handlers and have a no-argument constructor. */
    public interface Area {
        void register(WmsStubServer server);
    }

    /** Thrown by a handler to send an error reply. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A logged-in employee of a seller. */
    public static class Session {
        public final String id;
        public final String sid;
        public final JSONObject employee;

        Session(String id, String sid, JSONObject employee) {
            this.id = id;
            this.sid = sid;
            this.employee = employee;
        }
    }

    /** One request as a handler sees it. */
    public static class Call {
        public final String action;
        public final Map<String, String> params;
        public final DataStore store;
        public final Session session;
        public final WmsStubServer server;
        /** Uploaded files of a multipart request by part name; the part's file name is in params. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Call(String action, Map<String, String> params, DataStore store, Session session, WmsStubServer server) {
            this.action = action;
            this.params = params;
            this.store = store;
            this.session = session;
            this.server = server;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public double numParam(String name, double fallback) {
            try {
                return Double.parseDouble(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The parameter, or an error reply naming it when it is empty. */
        public String require(String name) {
            String value = param(name);
            if (value.isEmpty()) {
                throw fail("缺少参数" + name);
            }
            return value;
        }

        public static ApiError fail(String message) {
            return new ApiError(CODE_FAIL, message);
        }
    }

    private final DataStore store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Object> state = new HashMap<>();
    private final Map<java.util.function.Predicate<HttpExchange>, HttpHandler> plain = new LinkedHashMap<>();
    private HttpServer http;

    public WmsStubServer(DataStore store) {
        this.store = store;
        for (Area area : findAreas()) {
            area.register(this);
        }
    }

    /** Starts a server on the seed data at a free port of 127.0.0.1. */
    public static WmsStubServer start() {
        return new WmsStubServer(DataStore.seed()).listen(0);
    }

    public WmsStubServer listen(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** "127.0.0.1:port": what get_interface_ip hands the app as the sid's host. */
    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** The first address the app asks (get_interface_ip); any path of this server answers it. */
    public String url() {
        return "http://" + host() + "/mobile_wms/api_version_2/service.php";
    }

    public DataStore store() {
        return store;
    }

    /** Server-wide values areas keep between calls (e.g. keys). */
    public Map<String, Object> state() {
        return state;
    }

    /** Registers an action that needs a logged-in session. */
    public void handle(String action, Handler handler) {
        handlers.put(action, handler);
        open.put(action, false);
    }

    /** Registers an action that answers without a session (before login). */
    public void handleOpen(String action, Handler handler) {
        handlers.put(action, handler);
        open.put(action, true);
    }

    /** Registers a plain HTTP handler (files, not actions) for the requests that match. */
    public void handlePlain(java.util.function.Predicate<HttpExchange> matches, HttpHandler handler) {
        plain.put(matches, handler);
    }

    public Session newSession(String sid, JSONObject employee) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), sid, employee);
        sessions.put(session.id, session);
        return session;
    }

    private void exchange(HttpExchange ex) throws IOException {
        for (Map.Entry<java.util.function.Predicate<HttpExchange>, HttpHandler> p : plain.entrySet()) {
            if (p.getKey().test(ex)) {
                p.getValue().handle(ex);
                return;
            }
        }
        // Files the server names (e.g. the app update) are fetched by a GET of their path.
        if (ex.getRequestURI().getPath().startsWith("/update/")) {
            sendFile(ex);
            return;
        }
        JSONObject reply = new JSONObject(true);
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, byte[]> files = new LinkedHashMap<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else if (type != null && type.contains("json")) {
                JSONObject json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                for (String key : json.keySet()) {
                    params.put(key, json.getString(key));
                }
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = ex.getRequestURI().getPath();
            String action = params.containsKey("method") ? params.get("method")
                    : path.substring(path.lastIndexOf('/') + 1);
            Handler handler = handlers.get(action);
            if (handler == null) {
                throw new ApiError(CODE_FAIL, "未知接口" + action);
            }
            Session session = sessions.get(cookie(ex.getRequestHeaders().getFirst("Cookie")));
            if (!open.get(action) && session == null) {
                throw new ApiError(CODE_SESSION_EXPIRED, "登录已过期，请重新登录");
            }
            Call call = new Call(action, params, store, session, this);
            call.files.putAll(files);
            Object data = handler.handle(call);
            reply.put("code", CODE_OK);
            reply.put("message", "");
            reply.put("data", data);
        } catch (ApiError e) {
            reply.put("code", e.code);
            reply.put("message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.put("code", CODE_FAIL);
            reply.put("message", "服务器错误:" + e);
        }
        byte[] out = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void sendFile(HttpExchange ex) throws IOException {
        try (InputStream in = WmsStubServer.class.getResourceAsStream(ex.getRequestURI().getPath())) {
            byte[] out = in == null ? new byte[0] : in.readAllBytes();
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(in == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A multipart form: text parts go to params, file parts to files (their file name to params). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                params.put(name.group(1), file.group(1));
            } else {
                params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String cookie(String header) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith("PHPSESSID=")) {
                return p.substring("PHPSESSID=".length());
            }
        }
        return null;
    }

    /** Every class of this package whose name ends in "Handlers" and that implements Area. */
    private static List<Area> findAreas() {
        List<String> names = new ArrayList<>();
        String pkg = WmsStubServer.class.getPackage().getName().replace('.', '/');
        URL url = WmsStubServer.class.getResource("WmsStubServer.class");
        try {
            if ("jar".equals(url.getProtocol())) {
                String jar = url.getPath().substring("file:".length(), url.getPath().indexOf('!'));
                try (JarFile file = new JarFile(URLDecoder.decode(jar, StandardCharsets.UTF_8))) {
                    for (JarEntry entry : java.util.Collections.list(file.entries())) {
                        String n = entry.getName();
                        if (n.startsWith(pkg + "/") && n.endsWith("Handlers.class") && n.indexOf('/', pkg.length() + 1) < 0) {
                            names.add(n.substring(pkg.length() + 1, n.length() - 6));
                        }
                    }
                }
            } else {
                File dir = new File(url.toURI()).getParentFile();
                for (String n : dir.list()) {
                    if (n.endsWith("Handlers.class")) {
                        names.add(n.substring(0, n.length() - 6));
                    }
                }
            }
            java.util.Collections.sort(names);
            List<Area> areas = new ArrayList<>();
            for (String n : names) {
                Class<?> c = Class.forName(WmsStubServer.class.getPackage().getName() + "." + n);
                if (Area.class.isAssignableFrom(c)) {
                    areas.add((Area) c.getDeclaredConstructor().newInstance());
                }
            }
            return areas;
        } catch (Exception e) {
            throw new IllegalStateException("handler areas not loadable", e);
        }
    }

    /** Runs the server on its own: argument 1 is the port (default: a free one). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        WmsStubServer server = new WmsStubServer(DataStore.seed()).listen(port);
        System.out.println("stub WMS server: " + server.url());
    }
}
