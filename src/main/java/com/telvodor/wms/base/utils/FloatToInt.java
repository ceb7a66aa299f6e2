/*
 * Truncates toward zero by a long cast, e.g. -2.7 gives -2.
 */
package com.telvodor.wms.base.utils;

public class FloatToInt {
    //浮点型截断取整
    public static final long FtoI(double f) {
        long i = (long)f;
        return i;
    }
}
