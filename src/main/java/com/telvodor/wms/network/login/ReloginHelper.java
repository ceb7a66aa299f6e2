/*
 * Logs in again with the credentials saved in preferences and then resends a request that needs a
 * session. reLogin reads the user, id, key, the encrypted password and a hex RSA modulus, and
 * decrypts the password with the saved key. It builds a signed value through signAuth and calls
 * the login API. On success it sets the session cookie and re-enqueues the original request with
 * the caller's callback; on failure that callback gets an IOException. encrypt and decrypt mirror
 * each other through hex and CodecUtil.rc4Crypt with the same key.
 */
package com.telvodor.wms.network.login;

import android.content.Context;

import com.telvodor.wms.base.crypto.CodecUtil;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.net.HttpClientHolder;
import com.telvodor.wms.prefs.KeyValueReader;
import com.telvodor.wms.prefs.PrefStore;

import java.io.IOException;
import java.math.BigInteger;

import okhttp3.Callback;
import okhttp3.Request;

public class ReloginHelper {
    private KeyValueReader settings;

    public ReloginHelper(Context context) {
        settings = new PrefStore(context);
    }

    /**
     * Joins two CodecUtil.md5 outputs: one of the password, and one of "auth" + user + id + the
     * password's hex digest + timestamp. It reads the joined bytes as an unsigned integer and
     * raises it to 65537 modulo the integer from the hex string rsa. The result is returned as
     * hex.
     */
    private String signAuth(String user, String id, String pwd, String timestamp, String rsa) {
        byte[] pwdByte = CodecUtil.md5(pwd.getBytes());
        String pwdmd5 = CodecUtil.toHexString(pwdByte);
        byte[] newPwd = CodecUtil.md5(("auth" + user + id + pwdmd5 + timestamp).getBytes());
        byte[] pubKey = new byte[pwdByte.length + newPwd.length];
        System.arraycopy(pwdByte, 0, pubKey, 0, pwdByte.length);
        System.arraycopy(newPwd, 0, pubKey, pwdByte.length, newPwd.length);
        byte[] modulus = CodecUtil.fromHexString(rsa);

        BigInteger volamnData = new BigInteger(1, pubKey);
        BigInteger exponent = new BigInteger("65537");
        BigInteger modul = new BigInteger(1, modulus);
        BigInteger encrData = volamnData.modPow(exponent, modul);

        // toByteArray is two's-complement, so a result whose top bit is set gains a leading zero
        // byte, and the hex string gets an extra "00".
        byte[] encodeBytes = encrData.toByteArray();
        String uid = CodecUtil.toHexString(encodeBytes);

        return uid;
    }


    /**
     * An empty text or key gives "", and so does any exception while decoding.
     */
    private String decrypt(String srcText, String key) {
        try {
            if (!StringUtil.isEmpty(srcText) && !StringUtil.isEmpty(key)) {
                byte[] output = CodecUtil.rc4Crypt(CodecUtil.fromHexString(srcText), key);
                // Converts the bytes with the platform default charset, matching getBytes in
                // encrypt.
                return new String(output);
            } else {
                return "";
            }

        } catch (Exception e) {
            return "";
        }
    }

    public String encrypt(String srcText, String key) {
        if (!StringUtil.isEmpty(srcText) && !StringUtil.isEmpty(key)) {
            byte[] output = CodecUtil.rc4Crypt(srcText.getBytes(), key);
            return CodecUtil.toHexString(output);
        } else {
            return "";
        }
    }

    public String getStoredPassword() {
        // The password is stored encrypted under "Lc" with the key kept under "Lh".
        String pwd = settings.getString("Lc", "");
        String key = settings.getString("Lh", "");
        return decrypt(pwd, key);
    }

    public void reLogin(Request request, Callback callback) {
        String user = settings.getString("La", "");
        String id = settings.getString("Lb", "");
        // The same "Lh" value serves as the decryption key and as the token passed to login.
        String token = settings.getString("Lh", "");
        String pwd = decrypt(settings.getString("Lc", ""), token);
        String rsa = settings.getString("Lg", "");

        // The timestamp is in seconds and is used both in the signature and in the login call, so
        // the two must match.
        long timestamp = System.currentTimeMillis() / 1000;
        String sTimestamp = String.valueOf(timestamp);

        String u = signAuth(user, id, pwd, sTimestamp, rsa);
        JournalLogger.log("relogin");
        // Both failure paths call onFailure with a null Call, so the callback must not rely on
        // that argument.
        ApiClient.getInstance().getApiProxy().login(id, sTimestamp, u, token)
                .fail(error -> callback.onFailure(null, new IOException(error.message)))
                .done(loginResponse -> {
                    if (loginResponse == null) {
                        callback.onFailure(null, new IOException("返回数据为空，请重新登录"));
                        return;
                    }
                    ApiClient.getInstance().setCookie(
                            "PHPSESSID=" + loginResponse.session
                    );
                    // Resends the original request with the original callback, so the caller
                    // receives the retried response as if it were the first.
                    HttpClientHolder.enqueue2(request, callback);
                });

    }
}
