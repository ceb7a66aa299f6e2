/*
 * Encrypts log records with AES/ECB/PKCS5Padding under a key from NativeUtil padded to 32
 * characters, and Base64-encodes each result without line breaks. decryptLog reverses a whole log
 * by splitting it on the blank-line separator between records, decrypting each record and dropping
 * those that fail. The static disabled flag serves both directions and makes them return text
 * unchanged.
 */
package com.telvodor.wms.base.log;

import android.util.Base64;

import com.telvodor.wms.base.utils.NativeUtil;
import com.telvodor.wms.base.utils.StringUtil;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private final static Charset charset = Charset.forName("utf-8");
    private static boolean disabled = false; // true: 不加密的原始日志

    private static byte[] base64Decode(String input){
        return Base64.decode(input, Base64.NO_WRAP);
    }

    public static String base64Encode(byte[] input){
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    /**
     * Any failure, such as bad Base64 or a wrong key, is logged and returns "", which decryptLog
     * treats as a record to skip.
     */
    private static String decrypt(String input) {
        try {
            byte[] data = base64Decode(input);

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, makeKey(NativeUtil.getLogKey()));
            byte[] output = cipher.doFinal(data);
            return new String(output, charset);
        }catch (Exception e) {
            logError(e);
        }

        return "";
    }

    public static String encrypt(String input) {
        if (disabled) {
            return input;
        }

        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, makeKey(NativeUtil.getLogKey()));
            byte[] data = cipher.doFinal(input.getBytes(charset));
            return base64Encode(data);
        }catch (Exception e) {
            logError(e);
        }

        // Failure returns null, unlike decrypt's "".
        return null;
    }

    public static String decryptLog(String input){
        if (disabled) {
            return input;
        }

        StringBuilder sb = new StringBuilder();
        // Base64 NO_WRAP output holds no CR or LF, so the separator cannot occur inside an
        // encrypted record.
        String[] data = input.split("\r\n\r\n");
        for (String line : data) {
            if (StringUtil.isEmpty(line)) {
                continue;
            }

            String plain = decrypt(line);
            if (!StringUtil.isEmpty(plain)) {
                sb.append(plain);
                sb.append("\r\n\r\n");
            }
        }

        return sb.toString();
    }

    private static SecretKeySpec makeKey(String key){
        // Keys shorter than 32 characters are filled with '0' on the right, e.g. "abc" plus 29
        // zeros; longer keys are left as they are.
        String paddedKey = padRight(key, 32, "0");

        return new SecretKeySpec(paddedKey.getBytes(charset), "AES");
    }

    private static void logError(Exception e) {
        JournalLogger.log(e.toString());
    }

    /**
     * 是否禁用加密操作
     * @param b true - 禁用 false - 启用
     */
    public static void setDisabled(boolean b){
        disabled = b;
    }

    private static String padRight(String str, int length, String pad) {
        int strlen = str.length();
        if (strlen < length) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);

            for (int i = 0; i < length - strlen; i++) {
                sb.append(pad);
            }

            str = sb.toString();
        }

        return str;
    }
}
