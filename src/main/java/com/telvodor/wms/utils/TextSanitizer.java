/*
 * Cleans incoming text by stripping leading and trailing whitespace and then dropping every
 * character whose code is below 32. sanitize applies the three public steps in that order, and
 * each step can also be used alone.
 */
package com.telvodor.wms.utils;

import com.telvodor.wms.base.utils.StringUtil;

import java.util.regex.Pattern;

/**
 * 字符净化类
 */
public class TextSanitizer {

    /**
     * 字符串净化
     */
    public static String sanitize(String string) {
        string = trimLeadingBlanks(string);
        string = trimTrailingBlanks(string);
        string = removeControlChars(string);
        return string;
    }

    /**
     * 移除字符串中的不可见字符
     */
    public static String removeControlChars(String string) {
        StringBuilder stringBuilder = new StringBuilder();
        for (char aChar : string.toCharArray()) {
            // Characters from code 32 up are kept. Tab, CR and LF inside the text are dropped,
            // while DEL and non-ASCII characters stay.
            if (aChar > 31) {
                stringBuilder.append(aChar);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 去除字符串开头的空白字符
     */
    public static String trimLeadingBlanks(String string) {
        // Input that StringUtil.isEmpty treats as empty comes back as an empty string.
        if (StringUtil.isEmpty(string)) return "";
        boolean isBlankString;
        do {
            // The pattern matches when the first character is whitespace, and each pass removes
            // one character. Example: two spaces before ab take two passes to give ab. An empty
            // string ends the loop because + needs at least one character. \s covers ASCII
            // whitespace only, so a full-width space stays.
            isBlankString = Pattern.matches("(?s)[\\r\\n\\s]+.*", string);
            if (isBlankString) string = string.substring(1);
        } while (isBlankString);

        return string;
    }

    /**
     * 去除字符串末尾的空白字符
     */
    public static String trimTrailingBlanks(String string) {
        if (StringUtil.isEmpty(string)) return "";
        boolean isBlankString;
        do {
            // The same one-character-per-pass approach works at the end. Example: ab followed by
            // CR and LF loses the LF, then the CR, and stops at ab.
            isBlankString = Pattern.matches("(?s).*[\\r\\n\\s]+", string);
            int lastCharIndex = isBlankString ? string.length() - 1 : string.length();
            if (isBlankString) string = string.substring(0, lastCharIndex);
        } while (isBlankString);

        return string;
    }
}
