/*
 * Byte-level helpers: a keyed stream transform, lowercase hex encoding and decoding, and MD5
 * hashing. rc4Crypt builds a fresh 256-byte box from the key through initRc4Box on every call, so
 * calls share no state.
 */
package com.telvodor.wms.base.crypto;

import com.telvodor.wms.base.log.JournalLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 数据加密和解密工具类
 */
public class CodecUtil {
    private static String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    public static byte[] rc4Crypt(byte[] data, String key){
        // 第一步
        byte[] mBox = initRc4Box(key);
        // A null or empty key yields no box, so the method returns null before reading data; data
        // itself must be non-null.
        if (null == mBox) return null;

        // 第二步
        byte[] res = new byte[data.length];
        int x = 0, y = 0, t = 0;
        for (int i = 0; i < data.length; i++) {
            x = (x + 1) & 0xff;
            // & 0xff turns Java's signed bytes into 0..255 before adding and keeps x and y inside
            // the box.
            y = ((mBox[x] & 0xff) + y) & 0xff;
            mBox[y] = (byte) (mBox[x] & 0xff); //将box【x】的值赋给box【y】
            t = ((mBox[x] & 0xff) + (mBox[y] & 0xff)) & 0xff;
            // Each output byte is the input XOR a box byte, and the box updates never look at
            // data, so running the output through again with the same key returns the input.
            res[i] = (byte) (mBox[t] ^ data[i]);
        }
        return res;
    }

    /**
     * 将字节码转化成十六进制字符串
     * @param bytes
     * @return
     */
    public static String toHexString(byte[] bytes){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // 高四位
            int high = (bytes[i]&0xf0) >> 4;
            // Masking with 0xf0 before shifting stops negative bytes from sign-extending: byte
            // 0xAB (-85) gives high 10 and low 11, appended as "ab".
            sb.append(hexDigits[high]);
            // 低四位
            int low = bytes[i] & 0xf;
            sb.append(hexDigits[low]);
        }
        return sb.toString();
    }

    /**
     * 将十六进制字符串转化成字节码
     * @param strHex
     * @return
     */
    public static byte[] fromHexString(String strHex){
        char[] cs = strHex.toCharArray();
        // Odd-length input returns null; an empty string gives an empty array.
        if (cs.length % 2 != 0) return null;

        byte[] bytes = new byte[cs.length/2];
        for (int i = 0; i < cs.length-1; i++) {
            // The loop advances i twice per pass, so i is odd when storing and i/2 is the byte
            // index, e.g. chars 2 and 3 fill bytes[1].
            int high = Character.digit(cs[i++], 16);
            int low = Character.digit(cs[i], 16);
            bytes[i/2] = (byte) ((high << 4) + low);
        }
        return bytes;
    }

    /**
     * 初始化加密盒，将key转化成位数为256的字节数组
     * @param key
     * @return
     */
    private static byte[] initRc4Box(String key) {
        if (null == key || key.length() == 0) return null;

        byte[] mKey = key.getBytes();
        byte[] mBox = new byte[256];
        for (int i = 0; i < 256; i++) {
            mBox[i] = (byte) i;
        }

        int keyLength = mKey.length;
        int keyIndex = 0;
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // j accumulates key byte plus box byte, and keyIndex wraps with %, so a key shorter
            // than 256 bytes is reused cyclically.
            j = ((mKey[keyIndex] & 0xff) + (mBox[i] & 0xff) + j) & 0xff;
            byte mByte = mBox[i];
            mBox[i] = mBox[j];
            mBox[j] = mByte;
            keyIndex = (keyIndex + 1) % keyLength;
        }

        return mBox;
    }

    public static byte[] md5(byte[] data){
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] digest = md.digest();
            return digest;
        } catch (NoSuchAlgorithmException e) {
            JournalLogger.log(e.toString());
        }
        return null;
    }
}
