/*
 * Wraps a key and a string value, with helpers that read the value as text, as a number-ready
 * string, as a "1" flag or by substring.
 */
package com.telvodor.wms.base.bean;

import com.telvodor.wms.base.utils.StringUtil;

public class SysSetting {
    public String key;
    public String value;
    public boolean show;

    public String getStringValue() {
        return value == null ? "" : value;
    }

    public String getValue() {

        // An empty value becomes "0" and a leading dot gets a zero in front, so ".5" returns "0.5"
        // and "3" stays "3".
        if (StringUtil.isEmpty(value)) {
            return "0";
        }

        if (value.startsWith(".")) {
            return "0" + value;
        }

        return value;
    }


    /**
     * True only when value is exactly "1"; "01", " 1" or null give false.
     */
    public boolean shouldDo() {
        return "1".equals(value);
    }

    public boolean shouldContains(String shouldContains) {
        return value != null && value.contains(shouldContains);
    }
}
