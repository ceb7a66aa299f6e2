/*
 * Handles operator login through NetService and keeps the login state in a PreferencesCache-backed
 * DataCache under short string keys. login() signs the credentials with calculateLoginSign and
 * sends them. On success it stores the session cookie, operator id, employee fields and the
 * password encrypted with the mac string, then calls whichever callbacks afterLoginSuccess and
 * afterLoginFail set. relogin() rebuilds the same request from cached values only and, once a new
 * session is set, sends a pending OkHttp request again. The getters read cached values back, and
 * getLastPasswd decrypts the stored password.
 */
package com.telvodor.wms.network.utils;

import android.content.Context;

import com.telvodor.wms.aninterface.function.DataCache;
import com.telvodor.wms.base.crypto.CodecUtil;
import com.telvodor.wms.base.log.Logger;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.datacache.database.dbhelper.DataRepository1;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.network.net.HttpClientHolder;

import java.io.IOException;
import java.math.BigInteger;

import okhttp3.Callback;
import okhttp3.Request;

public class LoginUtils {


    /**
     * Both callback fields are read only when a response handler runs, so they can still be set
     * after login() in a chain. A null field means that outcome is dropped without notice.
     */
    private LoginFailCallback mLoginFailCallback;
    private LoginSuccessCallback mSuccessCallback;
    private DataCache mCache = null;


    public interface LoginFailCallback {
        void onLoginFail(int code, String message);
    }
    public interface LoginSuccessCallback {
        void onLoginSuccess(int userId);
    }

    public LoginUtils(Context context) {
        mCache = new PreferencesCache(context);

    }

    /**
     * Returns the operator id that login() stored under Lj, or 0 if no login has succeeded.
     */
    public int getLastCacheId() {
        return mCache.getInt("Lj", 0);
    }

    /**
     * When nothing is cached, the literal default is returned, so a stored value equal to the
     * default looks the same as a missing one.
     */
    public String getHost() {
        return mCache.getString("Lf", "host");
    }

    public String getPublicKey() {
        return mCache.getString("Lg", "public_key");
    }

    public String getLastLoginSid() {
        return mCache.getString("La", "");
    }

    /**
     * The password is kept only as encrypted hex under Lc and is decrypted with the string cached
     * under Lh. It reads back as the entered password only if Lh holds the same mac that login()
     * used as the key, and it is "" when either value is empty.
     */
    public String getLastPasswd() {
        String encrypted_passwd = mCache.getString("Lc", "");
        String passwd = "";
        String mac = mCache.getString("Lh", "");
        passwd = decryptData(encrypted_passwd, mac);
        return passwd;
    }

    public String getVersionCode() {
        return mCache.getString("Lk", "");
    }

    public String getLastLoginVersion() {
        return mCache.getString("Li", "1.0");
    }

    public LoginUtils login(String sid, String user, String psw, String mac, String version, String versionCode, String device, String publicKey) {
        // The timestamp is Unix seconds. The same value goes into both the signature and the
        // request, so the two must not be computed separately.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = calculateLoginSign(sid, user, psw, time, publicKey);
        NetService.getInstance().api().login(sid, user, time, key, mac, version, versionCode, device)
                .fail(error -> {
                    if(mLoginFailCallback != null) {
                        mLoginFailCallback.onLoginFail(error.code, error.message);
                    }
                })
                .done(result -> {
                    // A null result counts as a failure with code 0, not a success.
                    if(result == null) {
                        if(mLoginFailCallback != null) {
                            mLoginFailCallback.onLoginFail(0, "返回数据为空，请重新登录");
                        }
                    } else {
                        int optid = result.operator_id;
                        // A sid that differs from the cached one clears the whole cache and the
                        // repository ids. The same sid with a different operator id only blanks
                        // four user-related entries. This check runs before Lj is overwritten
                        // below, so moving that putInt earlier would make the operator comparison
                        // always match.
                        if(!sid.equals(getLastLoginSid())) {
                            mCache.clearCache(0); //更换sid，清除所有缓存
                            DataRepository1.getInstance(null).clearId();
                        } else if(mCache.getInt("Lj", 0) != optid) {
                            //更换用户，清空相关缓存
                            mCache.putString("Lp", "");
                            mCache.putString("Lq", "");
                            mCache.putString("Lo", "");
                            mCache.putString("Ln", "");
                        }
                        // The session id is installed as a PHPSESSID cookie string before the
                        // success callback, so work started from onLoginSuccess already sees it.
                        NetService.getInstance().setSession("PHPSESSID=" + result.session);
                        mCache.putInt("Lj", optid);
                        mCache.putString("Lbp", result.employee_no);
                        mCache.putString("Lfj", result.shortname);
                        // The key here is the mac passed to this call, while getLastPasswd and
                        // relogin decrypt with the value cached under Lh.
                        mCache.putString("Lc", encryptData(psw, mac)); //保存加密后的密码

                        if(mSuccessCallback != null) {
                            mSuccessCallback.onLoginSuccess(optid);
                        }
                    }
                });
        // Returning this lets callers chain afterLoginSuccess and afterLoginFail.
        return this;
    }

    public LoginUtils afterLoginSuccess(LoginSuccessCallback callback) {
        mSuccessCallback = callback;
        return this;
    }

    public LoginUtils afterLoginFail(LoginFailCallback callback) {
        mLoginFailCallback = callback;
        return this;
    }


    /**
     * Logs in again using only cached credentials, with a fresh timestamp and signature. On
     * success it sends the given request again with the same callback. Failures reach the callback
     * as an IOException with a null Call, so the callback must not use its call argument.
     */
    public void relogin(Request request, Callback callback) {
        String sid = mCache.getString("La", "");
        String user = mCache.getString("Lb", "");
        String mac = mCache.getString("Lh", "");
        String passw = mCache.getString("Lc", "");
        String psw = decryptData(passw,mac);

        String version = mCache.getString("Li", "");
        String publicKey = mCache.getString("Lg", "");
        String versionCode = mCache.getString("Lk", "");
        String device = mCache.getString("Ll", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);

        String key = calculateLoginSign(sid, user, psw, time, publicKey);

        Logger.log("relogin");

        NetService.getInstance().api().login(sid, user, time, key, mac, version, versionCode, device)
                .fail(error -> {
                    if(callback != null) {
                        callback.onFailure(null, new IOException(error.message));
                    }
                })
                .done(result -> {
                    if(result == null) {
                        if(callback != null) {
                            callback.onFailure(null, new IOException("返回数据为空，请重新登录"));
                        }
                        return;
                    }
                    NetService.getInstance().setSession("PHPSESSID=" + result.session);
                    // This runs only after setSession, so the request is enqueued once the new
                    // session string is in place.
                    HttpClientHolder.enqueue2(request, callback);
                });
    }




    /**
     * Builds the login signature. The 16-byte MD5 of the password, followed by the 16-byte MD5 of
     * "auth"+sid+user+hex(password MD5)+time, forms a 32-byte value. That value is read as a
     * positive integer and raised to 65537 modulo the key parsed from hex. toByteArray may add a
     * leading zero byte when the top bit is set, so the hex length can vary.
     */
    private String calculateLoginSign(String sid, String user, String psw, String time, String publicKey) {
        // crypt key
        byte[] pswMd5 = CodecUtil.md5(psw.getBytes());
        String md5Str1 = CodecUtil.toHexString(pswMd5);
        byte[] tail = CodecUtil.md5(("auth" + sid + user + md5Str1 + time).getBytes());

        byte[] xBytes = new byte[pswMd5.length + tail.length];
        System.arraycopy(pswMd5, 0, xBytes, 0, pswMd5.length);
        System.arraycopy(tail, 0, xBytes, pswMd5.length, tail.length);

        // RSA encrypt
        byte[] psk = CodecUtil.fromHexString(publicKey);

        // use default param
        BigInteger x = new BigInteger(1, xBytes);
        BigInteger e = new BigInteger("65537");
        BigInteger n = new BigInteger(1, psk);
        BigInteger result = x.modPow(e, n);
        String data = CodecUtil.toHexString(result.toByteArray());

        return data;
    }

    /**
     * Returns "" for an empty password or key. Otherwise it returns the hex of rc4Crypt over the
     * password's default-charset bytes, and decryptData reverses this with the same rc4Crypt call.
     */
    private String encryptData(String passw,String key) {

        String out = "";
        if(TextUtils.empty(passw) || TextUtils.empty(key) )
        {
            return out;
        }
        byte[] datas = passw.getBytes();
        byte[] encrypted = CodecUtil.rc4Crypt(datas, key);

        out = CodecUtil.toHexString(encrypted);
        return out;
    }

    /**
     * An empty input, or any exception while parsing hex or decrypting, gives "", so callers can't
     * tell a missing password from a corrupt one.
     */
    private String decryptData(String message, String key) {

        String out = "";

        try {
            if(TextUtils.empty(message) || TextUtils.empty(key) )
            {
                return out;
            }
            byte[] bytes = CodecUtil.fromHexString(message);
            byte[] decrypted = CodecUtil.rc4Crypt(bytes, key);
            out = new String(decrypted);

        } catch (Exception e) {

        }
        return out;
    }

}
