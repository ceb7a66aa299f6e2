/*
 * Runs double arithmetic through BigDecimal so decimal inputs combine as written rather than in
 * binary. Most methods build each operand from Double.toString, so add(0.1, 0.2) gives 0.3, and
 * they convert back to double at the end.
 */
package com.telvodor.wms.base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 浮点数运算
 */
public class DecimalUtil {

    // 相加
    public static double add(double a, double b) {
        BigDecimal bigDecimal_a = new BigDecimal(Double.toString(a));
        BigDecimal bigDecimal_b = new BigDecimal(Double.toString(b));

        return bigDecimal_a.add(bigDecimal_b).doubleValue();
    }

    // 比较大小
    public static int compare(double a, double b) {
        // These operands come from the exact binary value of each double, not its string form. So
        // a 0.1 + 0.2 computed in double compares greater than 0.3, and only identical values
        // compare as 0.
        BigDecimal bigDecimal_a = new BigDecimal(a);
        BigDecimal bigDecimal_b = new BigDecimal(b);

        return bigDecimal_a.compareTo(bigDecimal_b);
    }

    // 相乘
    public static double multiply(double a, double b) {
        BigDecimal bigDecimal_a = new BigDecimal(Double.toString(a));
        BigDecimal bigDecimal_b = new BigDecimal(Double.toString(b));

        return bigDecimal_a.multiply(bigDecimal_b).doubleValue();
    }

    // 相减
    public static double subtract(double a, double b) {
        BigDecimal bigDecimal_a = new BigDecimal(Double.toString(a));
        BigDecimal bigDecimal_b = new BigDecimal(Double.toString(b));

        return bigDecimal_a.subtract(bigDecimal_b).doubleValue();
    }

    // 相除，除数为0时得0
    public static double divide(double a, double b) {
        // A zero divisor returns 0 instead of throwing. Otherwise the quotient is rounded half-up
        // to four decimals, so 1/3 gives 0.3333 and 2/3 gives 0.6667.
        if (b == 0) {
            return 0;
        }
        BigDecimal bigDecimal_a = new BigDecimal(Double.toString(a));
        BigDecimal bigDecimal_b = new BigDecimal(Double.toString(b));

        return bigDecimal_a.divide(bigDecimal_b, 4, RoundingMode.HALF_UP).doubleValue();
    }

    // 依次相加
    public static double sum(List<Double> values) {
        // Starts from zero, so an empty list sums to 0.
        BigDecimal total = BigDecimal.ZERO;
        for (double d : values) {
            total = total.add(new BigDecimal(Double.toString(d)));
        }
        return total.doubleValue();
    }

    // 依次相减
    public static double subtractAll(List<Double> values) {
        // The first element is the minuend and each later element is subtracted in turn: [10, 3,
        // 2.5] gives 4.5. An empty list returns 0, and a single element returns itself.
        BigDecimal bigDecimal_a = null, bigDecimal_b = null;

        for (double d : values) {
            if (bigDecimal_a == null) {
                bigDecimal_a = new BigDecimal(Double.toString(d));
            } else {
                bigDecimal_b = new BigDecimal(Double.toString(d));
                bigDecimal_a = bigDecimal_a.subtract(bigDecimal_b);
            }
        }

        return bigDecimal_a == null ? 0 : bigDecimal_a.doubleValue();
    }
}
