/*
 * Blocks edits that would leave a text field holding an invalid decimal: one dot at most, no
 * leading dot, at most 9 integer digits and 4 decimals. filter rebuilds the text as it would look
 * after the edit and checks it with isValidDecimal; null accepts the edit, anything else replaces
 * it. Only lengths and dots are checked, not whether characters are digits.
 */
package com.telvodor.wms.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalInputFilter implements InputFilter {

    // 整数部分最多9位，小数部分最多4位，且只能有一个小数点
    boolean isValidDecimal(String text) {
        // Examples: "123456789.1234" passes (dot at index 9, four decimals); "1234567890" fails
        // (ten characters, no dot); "1.2.3" fails (first and last dot differ).
        if (text.startsWith(".")) {
            return false;
        }
        if (!text.contains(".")) {
            return text.length() <= 9;
        } else {
            if (text.indexOf(".") != text.lastIndexOf(".")) {
                return false;
            }
            // Decimals are counted as length minus one minus the dot index; "1.23456" gives 7 - 1
            // - 1 = 5, which is over 4.
            if (text.length() - 1 - text.indexOf(".") > 4) {
                return false;
            }
            return text.indexOf(".") <= 9;
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String destText = dest.toString();
        String sourceText = source.toString();
        String strResult = "";
        // The four branches build prefix before dstart, the new source, and the suffix after dend,
        // covering dstart zero or not and dend at the end or not. Example: dest "12.5" with "3"
        // typed at dstart = dend = 4 gives "12.53".
        if (dstart > 0 && dend == dest.length()) {
            strResult = destText.substring(0, dstart) + sourceText;//原来的自己+新输入
        }
        if (dstart > 0 && dend < dest.length()) {
            strResult = destText.substring(0, dstart) + sourceText;//原来前面的+新输入
            strResult += destText.substring(dend);////后面剩余的
        }
        if (dstart == 0 && dend < dest.length()) {
            strResult = sourceText + destText.substring(dend);//+后面剩余的
        }
        if(dstart == 0 && dend == dest.length()){
            strResult = sourceText;
        }

        boolean isValid = isValidDecimal(strResult);
        if (!isValid) {
            // A rejected pure insertion returns "" so nothing is added. A rejected replacement
            // returns the replaced slice, leaving the field unchanged: selecting "5" in "12.5" and
            // pasting "55555" gives "12.55555", which fails, so "5" is returned.
            if (dstart == dend) {
                return "";
            } else {
                return destText.substring(dstart,dend);
            }
        }
        // Null tells Android to accept the source text as typed.
        return null;
    }
   }
