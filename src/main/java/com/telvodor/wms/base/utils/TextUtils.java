/*
 * Text helpers: a blank check that ignores spaces, and a trim to a date.
 */
package com.telvodor.wms.base.utils;

public class TextUtils {
    public static boolean empty(CharSequence text) {
        return text == null || text.length() == 0 || text.toString().replace(" ", "").length() == 0;
    }

    public static String checkData(String text) {
        if (empty(text)) {
            text = "0000-00-00";
        } else {
            // Keeps the first 10 characters, the length of a yyyy-MM-dd date.
            if (text.length() > 10) {
                text = text.substring(0, 10);
            }
        }
        return text;
    }

}
