/*
 * Stub WMS server, login area: the seller's host, the public key, login with the app's RSA sign,
 * the employee's rights, employees and the server's app version.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;
import java.util.List;

import static wms.stub.WmsStubServer.Call.fail;

public class LoginHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        RSAPrivateKey key = newKey();
        server.state().put("rsa", key);

        server.handleOpen("get_interface_ip", call -> {
            JSONObject seller = call.store.find("sellers", "sid", call.param("sid"));
            JSONObject data = new JSONObject();
            // An unknown seller gets an empty host, which the app reports as "卖家账号不存在".
            data.put("strHost", seller == null ? "" : call.server.host());
            return data;
        });
        server.handleOpen("get_public_key", call -> {
            JSONObject data = new JSONObject();
            data.put("pk", key.getModulus().toString(16));
            return data;
        });
        server.handleOpen("login", call -> login(call, key));
        server.handle("rights_query", call -> {
            JSONObject rights = call.session.employee.getJSONObject("rights");
            JSONObject data = new JSONObject();
            if (rights != null) {
                for (String name : rights.keySet()) {
                    data.put(name, JSON.toJSONString(rights.get(name)));
                }
            }
            return data;
        });
        server.handle("employee_query", call -> call.store.rows("employees", e ->
                (call.param("employee_no").isEmpty() || call.param("employee_no").equals(e.getString("employee_no")))
                        && (call.param("employee_id").isEmpty() || DataStore.same(e.get("employee_id"), call.param("employee_id"))))
                .stream().map(LoginHandlers::publicEmployee).toArray());
        // The app's usage counts (errors, calls, operations), kept per upload.
        server.handle("pda_user_info", call -> {
            JSONObject report = new JSONObject(true);
            for (String field : new String[]{"sid", "user", "version", "device_id", "model", "err_list", "api_list", "opt_detail_list", "opt_list"}) {
                report.put(field, call.param(field));
            }
            call.store.insert("user_info_reports", report);
            return "";
        });
        // The WmsApi screens' twin: the recorded page actions as one JSON text.
        server.handle("dcUpLoad", call -> {
            JSONObject report = new JSONObject(true);
            report.put("sid", call.session.sid);
            report.put("action_info", call.require("action_info"));
            call.store.insert("user_info_reports", report);
            JSONObject data = new JSONObject();
            data.put("code", 0);
            return data;
        });
        server.handle("check_server_db_version", call -> {
            JSONObject version = call.store.object("server");
            int current = call.intParam("version", 0);
            JSONObject newest = version.getJSONObject("newest").clone();
            newest.put("url", "http://" + call.server.host() + newest.getString("url"));
            JSONObject data = new JSONObject();
            // db_version is the version code of the app the server serves (newest), min_version the
            // lowest it takes. 40: below min_version (must update); 50: a newer one exists.
            data.put("status", current < version.getIntValue("min_version") ? 40
                    : current < version.getIntValue("db_version") ? 50 : 0);
            data.put("is_force", current < version.getIntValue("min_version") ? 1 : 0);
            data.put("upgrate_info", version.get("upgrate_info"));
            data.put("newest", newest);
            data.put("able_new", newest);
            return data;
        });
    }

    private static JSONObject publicEmployee(JSONObject employee) {
        JSONObject out = new JSONObject();
        out.put("employee_id", employee.get("employee_id"));
        out.put("employee_no", employee.get("employee_no"));
        out.put("shortname", employee.get("shortname"));
        return out;
    }

    /**
     * The sign is RSA(md5(password) + md5("auth" + sid + user + hex(md5(password)) + timestamp))
     * with exponent 65537 and the modulus from get_public_key; the server opens it with its
     * private key and checks both halves.
     */
    private static Object login(WmsStubServer.Call call, RSAPrivateKey key) {
        String sid = call.param("sid");
        if (call.store.find("sellers", "sid", sid) == null) {
            throw fail("卖家账号不存在");
        }
        String nick = call.param("nick");
        JSONObject employee = call.store.find("employees", "account", nick);
        byte[] opened;
        try {
            BigInteger sign = new BigInteger(call.require("sign"), 16);
            opened = toBytes(sign.modPow(key.getPrivateExponent(), key.getModulus()), 32);
        } catch (NumberFormatException e) {
            throw fail("登录签名错误");
        }
        if (employee == null) {
            throw fail("用户名或密码错误");
        }
        byte[] pswMd5 = md5(employee.getString("password").getBytes(StandardCharsets.UTF_8));
        byte[] tail = md5(("auth" + sid + nick + hex(pswMd5) + call.param("timestamp")).getBytes(StandardCharsets.UTF_8));
        if (!Arrays.equals(Arrays.copyOfRange(opened, 0, 16), pswMd5) || !Arrays.equals(Arrays.copyOfRange(opened, 16, 32), tail)) {
            throw fail("用户名或密码错误");
        }
        // An app newer than the version this server serves is sent the served one to install (code 4).
        JSONObject version = call.store.object("server");
        if (call.intParam("version_code", 0) > version.getIntValue("db_version")) {
            throw new WmsStubServer.ApiError(4, "http://" + call.server.host() + version.getJSONObject("newest").getString("url"));
        }
        WmsStubServer.Session session = call.server.newSession(sid, employee);
        JSONObject data = publicEmployee(employee);
        data.put("operator_id", employee.get("employee_id"));
        data.put("session", session.id);
        return data;
    }

    private static RSAPrivateKey newKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return (RSAPrivateKey) generator.generateKeyPair().getPrivate();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] toBytes(BigInteger value, int length) {
        byte[] raw = value.toByteArray();
        byte[] out = new byte[length];
        int n = Math.min(raw.length, length);
        System.arraycopy(raw, raw.length - n, out, length - n, n);
        return out;
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
