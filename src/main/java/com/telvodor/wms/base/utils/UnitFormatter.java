/*
 * Breaks a quantity into case, pack and base-unit counts for display. formatQuantity takes the
 * ratios and names as plain arguments and returns only the breakdown. formatWithUnits reads them
 * from a Goods and prefixes the formatDecimal headline, following the same steps as
 * StringUtil.formatGoodsQuantityFull with showNum true.
 */
package com.telvodor.wms.base.utils;

import com.telvodor.wms.base.bean.Goods;

public class UnitFormatter {

    /** 根据商品单位换算数， 获取 1个 2件 3瓶 样式 */
    public static String formatQuantity(double quantity, double aux_unit_ratio, String aux_unit_name,
                                        double unit_ratio, String unit_name) {
        // With no ratios, the quantity is truncated and joined with unit_name as given, with no
        // default word: 7.9 with "瓶" gives "7瓶".
        if (unit_ratio == 0 && aux_unit_ratio == 0) {
            int number = (int) quantity;
            return number + unit_name;
        } else {
            String result = "";

            if (unit_ratio != 0) {
                // Unlike the Goods-based path, the ratios here are not floored and the division
                // runs in double before truncating. 27 with unit_ratio 12 gives 2 cases and leaves
                // 3, and a ratio of 2.5 on 6 gives 2 cases and leaves 1.0.
                int num = (int) (quantity / unit_ratio);

                if (num != 0) {
                    result += (num + LanguageTranslator.getInstance().translate("箱"));
                    quantity %= unit_ratio;
                }
            }

            if (aux_unit_ratio != 0) {
                int num = (int) (quantity / aux_unit_ratio);

                if (num != 0) {
                    if (StringUtil.isEmpty(aux_unit_name)) {
                        aux_unit_name = LanguageTranslator.getInstance().translate("包");
                    }

                    result += (num + aux_unit_name);
                    quantity %= aux_unit_ratio;
                }
            }

            // Whatever remains, fraction included, is truncated. So 2 cases plus 3.7 left prints
            // "2箱3个", and a remainder under 1 adds nothing. If every level is zero, the result is
            // an empty string. The default "个" is used only in this branch.
            int process_number = (int) quantity;
            if (process_number != 0) {
                if (StringUtil.isEmpty(unit_name)) {
                    unit_name = LanguageTranslator.getInstance().translate("个");
                }
                result += (process_number + unit_name);
            }
            return result;
        }
    }

    public static String formatWithUnits(final Goods goods, double planQuantity, boolean useDecimal) {

        String originQuantity = NumberFormatUtil.formatDecimal(planQuantity, useDecimal);

        // Flooring to int makes a ratio of 2.5 act as 2 and disables any level whose ratio is
        // below 1.
        int aux_unit_ratio = (int) Math.floor(goods.aux_unit_ratio);
        int unit_ratio = (int) Math.floor(goods.unit_ratio);

        double xNumber = planQuantity;
        String detailQuantity = "";
        // The decimal path takes whole cases and packs from the truncated value and leaves the
        // fraction in the base-unit count. 13.25 with unit_ratio 12 and default words gives
        // "13.25(1箱1.25个)".
        if (useDecimal) {
            if (unit_ratio != 0) {
                int s = (int) xNumber / unit_ratio;
                xNumber = DecimalUtil.subtract(xNumber, DecimalUtil.multiply(s, unit_ratio));

                if (s != 0) {
                    detailQuantity += (s + LanguageTranslator.getInstance().translate("箱"));
                }
            }

            if (aux_unit_ratio != 0) {
                int s = (int) xNumber / aux_unit_ratio;
                xNumber = DecimalUtil.subtract(xNumber, DecimalUtil.multiply(s, aux_unit_ratio));

                if (s != 0) {
                    detailQuantity += (s + (StringUtil.isEmpty(goods.aux_unit) ? LanguageTranslator.getInstance().translate("包") : goods.aux_unit));
                }
            }

            if (xNumber != 0) {
                String unit = StringUtil.isEmpty(goods.base_unit) ? LanguageTranslator.getInstance().translate("个") : goods.base_unit;

                detailQuantity += (NumberFormatUtil.formatDecimal(xNumber, true) + unit);
            }

            if (!detailQuantity.isEmpty()) {
                originQuantity += ("(" + detailQuantity + ")");
            }

            return originQuantity;
        } else {

            // The whole-number path floors first, so 13.25 with unit_ratio 12 gives "13(1箱1个)",
            // and a zero quantity returns just "0".
            int quantity = (int) Math.floor(planQuantity);

            if (unit_ratio != 0) {
                int s = quantity / unit_ratio;
                quantity %= unit_ratio;

                if (s != 0) {
                    detailQuantity += (s + LanguageTranslator.getInstance().translate("箱"));
                }
            }

            if (aux_unit_ratio != 0) {
                int s = quantity / aux_unit_ratio;
                quantity %= aux_unit_ratio;

                if (s != 0) {
                    detailQuantity += (s + (StringUtil.isEmpty(goods.aux_unit) ? LanguageTranslator.getInstance().translate("包") : goods.aux_unit));
                }
            }

            if (quantity != 0) {
                detailQuantity += (quantity + (StringUtil.isEmpty(goods.base_unit) ? LanguageTranslator.getInstance().translate("个") : goods.base_unit));
            }

            if (!detailQuantity.isEmpty()) {
                originQuantity += ("(" + detailQuantity + ")");
            }

            return originQuantity;
        }
    }
}
