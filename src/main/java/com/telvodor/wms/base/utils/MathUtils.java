/*
 * Splits a quantity into whole boxes and leftover base units. For example, 27 with ratio 12 and
 * unit pcs gives 2箱3pcs, and ratio 0 prints the whole amount.
 */
package com.telvodor.wms.base.utils;

public class MathUtils {
    public static String NumToBoxNum(float num, float unitRatio, String baseUnit) {
        String boxRatio = "";
        if (unitRatio == 0f) {
            boxRatio = (int) num + baseUnit;
        } else {
            int boxNum = (int) (num / unitRatio);
            if (boxNum != 0)
                boxRatio += boxNum + "箱";
            int baseNum = (int) (num % unitRatio);
            if (baseNum != 0)
                boxRatio += baseNum + baseUnit;
        }
        return boxRatio;
    }
}
