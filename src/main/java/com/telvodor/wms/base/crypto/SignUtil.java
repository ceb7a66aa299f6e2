/*
 * Builds a 48-character signature by MD5-hashing the body joined with a random 16-digit nonce,
 * then interleaving the nonce's digits into the uppercase hex digest.
 */
package com.telvodor.wms.base.crypto;

import com.telvodor.wms.base.log.JournalLogger;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

public class SignUtil {
    // sign算法
    // 1、由两个随机数拼出16位的 nonce，不足16位补0
    // 2、body+nonce, 进行md5
    // 3、md5结果每两位与nonce的一位交错排列
    // 最终长度为 48
    public static String sign(String body) {
        Random rand = new SecureRandom();
        StringBuilder ss = new StringBuilder(16);
        // nextInt(99999999) gives 0 to 99999998, at most eight digits each, so the two together
        // are at most 16 characters.
        ss.append(rand.nextInt(99999999));
        ss.append(rand.nextInt(99999999));

        int length = ss.length();
        // Short results are right-padded with '0', e.g. 1234567 and 89 give "123456789" plus seven
        // zeros.
        if (length < 16) {
            for (int i = 0; i < 16 - length; ++i) {
                ss.append("0");
            }
        }

        String nonce = ss.toString();
        String text = md5Hex(body + nonce);

        StringBuilder sb = new StringBuilder(48);
        for (int i = 0; i < 48; i+=3) {
            int k = i / 3;
            // Each insert lands at the current end, since the builder already holds i characters,
            // so group k is digest[2k], nonce[k], digest[2k+1]; 16 groups give 48.
            sb.insert(i, text.charAt(k*2));
            sb.insert(i+1, nonce.charAt(k));
            sb.insert(i+2, text.charAt(k*2+1));
        }

        return sb.toString();
    }

    private static String md5Hex(String data) {
        char md5String[] = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            // getBytes uses the platform default charset, so non-ASCII bodies hash according to
            // that setting.
            byte[] btInput = data.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // >>> binds tighter than &, so this picks the high nibble; the finished string is
                // 32 uppercase hex characters.
                str[k++] = md5String[byte0 >>> 4 & 0xf];
                str[k++] = md5String[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            JournalLogger.log(e.toString());
            return null;
        }
    }
}
