package com.telvodor.wms.base.encryption;

import com.telvodor.wms.base.crypto.CodecUtil;

/**
 * MD5 of a text's bytes as lower-case hex.
 */
public class MD5Util {
    public static String generate(String input) {
        return CodecUtil.toHexString(CodecUtil.md5(input.getBytes()));
    }
}
