/*
 * Turns doubles into plain display strings with no grouping separators, cutting digits rather than
 * rounding. formatDecimal keeps at most four decimals and relies on isInteger to decide when a
 * value prints as a whole number.
 */
package com.telvodor.wms.base.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class NumberFormatUtil {

    // 带千位分隔符的写法换成不带分隔符的写法
    public static String formatInteger(double num) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);

        try {
            // The value is truncated to long before formatting, so 1234.9 gives "1234". Grouping
            // is turned off, so no separators appear.
            String str = nf.format((long) num);
            return str.replace(",", "");
        } catch (Exception e) {
            String str = nf.format(num);
            return str.replace(",", "");
        }
    }

    public static String formatDecimal(double num, boolean formatDecimal) {
        NumberFormat nf = NumberFormat.getInstance(); //获取一个数字格式器，获取的是默认的区域设置

        // Both values are built from the shortest decimal string of num and cut toward zero, so
        // 2.34567 gives 2.3456 and 2.
        BigDecimal bn_4 = new BigDecimal(String.valueOf(num)).setScale(4, BigDecimal.ROUND_DOWN);

        BigDecimal bn_0 = new BigDecimal(String.valueOf(num)).setScale(0, BigDecimal.ROUND_DOWN);

        try {

            // A value less than 0.0001 above a whole number prints as the integer even with
            // decimals on: formatDecimal(1.00005, true) gives "1". With formatDecimal false, 2.7
            // gives "2".
            boolean toInteger = isInteger(num) || !formatDecimal;
            BigDecimal newNum;
            if (toInteger) {
                newNum = bn_0;
            } else {
                newNum = bn_4;
            }

            String str = newNum.toString();
            if (!toInteger) {
                str = str.replaceAll("0+?$", "");//去掉小数点后无效的0
                str = str.replaceAll("[.]$", "");//如果最后一个字符是点号，则去掉这个点号
            }

            return str;
        } catch (Exception e) {
            String str = nf.format(num);
            return str.replace(",", "");
        }

    }

    public static boolean isInteger(double num) {
        // isInteger measures the distance above the floor, so 2.00009 counts as whole (0.00009),
        // while 1.99999 does not, since its distance is 0.99999.
        double diff = DecimalUtil.subtract(num, Math.floor(num));

        return diff < 0.0001;
    }

}
