package com.telvodor.wms.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalInputFilter implements InputFilter {

    // 整数部分最多9位，小数部分最多4位，且只能有一个小数点
    boolean isValidDecimal(String text) {
        if (text.startsWith(".")) {
            return false;
        }
        if (!text.contains(".")) {
            return text.length() <= 9 + 0;
        } else {
            if (text.indexOf(".") != text.lastIndexOf(".")) {
                return false;
            }
            if (text.length() - 1 - text.indexOf(".") > 4 + 0) {
                return false;
            }
            return text.indexOf(".") <= 9 + 0;
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String str = dest.toString();
        String str1 = source.toString();
        String strResult = "";
        if (dstart > 0 && dend == dest.length()) {
            strResult = str.substring(0, dstart) + str1;//原来的自己+新输入
        }
        if (dstart > 0 && dend < dest.length()) {
            strResult = str.substring(0, dstart) + str1;//原来前面的+新输入
            strResult += str.substring(dend);////后面剩余的
        }
        if (dstart == 0 && dend < dest.length()) {
            strResult = str1 + str.substring(dend);//+后面剩余的
        }
        if(dstart == 0 && dend == dest.length()){
            strResult = str1;
        }

        boolean isValid = isValidDecimal(strResult);
        if (!isValid) {
            if (dstart == dend) {
                return "";
            } else {
                return str.substring(dstart,dend);
            }
        }
        return null;
    }
   }
