/*
 * The cast drops the fraction toward zero, so 3.9 gives 3 and -3.9 gives -3.
 */
package com.telvodor.wms.base.utils;

public class NumberConvertUtil {
    // 移除小数点和零，提取剩余的整数部分，类型转换为'inteter'
    public static long toLong(double a) {
        return (long) (a);
    };
}
