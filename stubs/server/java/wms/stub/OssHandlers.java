/*
 * Object storage of the stub server: stands in for the cloud bucket that photo uploads go to
 * (network/oss/OssUploader, through the OSS SDK). A test points the SDK's HTTP proxy at this server
 * (http.proxyHost/http.proxyPort), so requests for "<bucket>.<endpoint host>/<key>" arrive here:
 * a signed PUT stores the object, GET returns it: a public-read object to anyone, a private one
 * only to a signed request (Authorization header or presigned url). Objects are kept in state()
 * under "oss:<bucket host>/<key>", their acl under "oss-acl:<bucket host>/<key>".
 */
package wms.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OssHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        server.handlePlain(ex -> host(ex).contains(".oss-"), ex -> object(server, ex));
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? "" : host;
    }

    private static void object(WmsStubServer server, HttpExchange ex) throws IOException {
        String name = "oss:" + host(ex) + ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if ("PUT".equals(ex.getRequestMethod())) {
            if (auth == null || !auth.startsWith("OSS ")) {
                reply(ex, 403, new byte[0], null);
                return;
            }
            synchronized (server.state()) {
                server.state().put(name, body);
                server.state().put("oss-acl:" + name.substring(4), ex.getRequestHeaders().getFirst("x-oss-object-acl"));
            }
            reply(ex, 200, new byte[0], md5(body));
        } else {
            byte[] stored;
            Object acl;
            synchronized (server.state()) {
                stored = (byte[]) server.state().get(name);
                acl = server.state().get("oss-acl:" + name.substring(4));
            }
            String query = ex.getRequestURI().getRawQuery();
            boolean signed = (auth != null && auth.startsWith("OSS ")) || (query != null && query.contains("Signature="));
            if (stored != null && !"public-read".equals(acl) && !signed) {
                reply(ex, 403, new byte[0], null);
            } else if (stored == null) {
                reply(ex, 404, new byte[0], null);
            } else {
                reply(ex, 200, stored, md5(stored));
            }
        }
    }

    private static void reply(HttpExchange ex, int status, byte[] body, String etag) throws IOException {
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        if (etag != null) {
            ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
