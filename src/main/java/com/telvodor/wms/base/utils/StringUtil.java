/*
 * Text helpers: blank checks, quote normalizing before SQL escaping, breaking a quantity into
 * case, pack and base-unit counts, and keyword-based trimming of goods names. The quantity
 * breakdown builds on NumberFormatUtil and DecimalUtil and translates the default unit words
 * through LanguageTranslator.
 */
package com.telvodor.wms.base.utils;

import com.telvodor.wms.base.bean.Goods;

public class StringUtil {

    /**
     * 空值校验 校验是否空字符串
     */
    public static boolean isEmpty(CharSequence str) {
        // Only spaces are removed before the test, so "   " is empty while a string of tabs or
        // newlines counts as non-empty.
        return isEmptyWith(str, false);
    }


    /**
     * With noTrim true, only null or zero length counts as empty, so "  " is non-empty. With
     * noTrim false, the spaces-only rule applies.
     */
    public static boolean isEmptyWith(CharSequence str, boolean noTrim) {
        boolean isEmpty = true;
        if (str == null || str.length() == 0) {
            return true;
        }

        String newStr = "";
        if (!noTrim) {
            newStr = str.toString().replace(" ", "");
            isEmpty = newStr.length() == 0 ? true : false;
        } else {
            isEmpty = false;
        }
        return isEmpty;
    }

    public static String normalizeQuotes(String str) {
        if (isEmpty(str)) {
            return str;
        }

        // Doubled single quotes first become one double quote, then every double quote becomes a
        // single quote, so "a''b" and a"b both reach escapeSql as a'b. escapeSql then doubles the
        // single quote to give a''b.
        str = str.replaceAll("''", "\"");
        str = str.replaceAll("\"", "'");
        str = org.apache.commons.lang.StringEscapeUtils.escapeSql(str);
        return str;
    }

    /**
     * 获取商品格式化的数量 <br>
     *
     * @param goods        格式化显示数量的商品
     * @param num          商品数量，为浮点数 <br>
     * @param showDecimal  是否显示小数 <br>
     *
     */
    public static String formatGoodsQuantity(final Goods goods, double num, boolean showDecimal) {
        return formatGoodsQuantityFull(goods, num, showDecimal, true);
    }

    /**
     * 获取商品格式化的数量 <br>
     *
     * @param goods        格式化显示数量的商品
     * @param planQuantity 商品数量，为浮点数 <br>
     * @param showDecial   是否显示小数 <br>
     * @param showNum      是否显示数量部分
     * @return 数量格式化后的字符串
     *
     * 数量字符串，通过数量转变为按箱、包、和单品显示的字符串 <br>
     */
    public static String formatGoodsQuantityFull(final Goods goods, double planQuantity, boolean showDecial, boolean showNum) {
        // The headline number comes from formatDecimal, cut to four decimals, or to an integer
        // when showDecial is false. showNum false blanks it so that only the bracketed breakdown
        // remains.
        String originQuantity = NumberFormatUtil.formatDecimal(planQuantity, showDecial);

        if (!showNum) {
            originQuantity = "";
        }

        // Ratios are floored to int, so 2.5 acts as 2 and any ratio below 1 becomes 0, which skips
        // that level. unit_ratio sizes the 箱 level and is taken before the pack level.
        int aux_unit_ratio = (int) Math.floor(goods.aux_unit_ratio);
        int unit_ratio = (int) Math.floor(goods.unit_ratio);

        double xNumber = planQuantity;
        String detailQuantity = "";
        if (showDecial) {
            if (unit_ratio != 0) {
                // The cast applies to xNumber before the division, so the fraction is dropped
                // first. 25.5 with unit_ratio 12 gives s 2 and leaves 1.5. With no pack ratio, no
                // base_unit and no translations, the result is "25.5(2箱1.5个)".
                int s = (int) xNumber / unit_ratio;
                xNumber = DecimalUtil.subtract(xNumber, DecimalUtil.multiply(s, unit_ratio));

                if (s != 0) {
                    detailQuantity += (s + translate("箱"));
                }
            }

            if (aux_unit_ratio != 0) {
                int s = (int) xNumber / aux_unit_ratio;
                xNumber = DecimalUtil.subtract(xNumber, DecimalUtil.multiply(s, aux_unit_ratio));

                if (s != 0) {
                    detailQuantity += (s + (StringUtil.isEmpty(goods.aux_unit) ? translate("包") : goods.aux_unit));
                }
            }

            if (xNumber != 0) {
                String unit = StringUtil.isEmpty(goods.base_unit) ? translate("个") : goods.base_unit;

                detailQuantity += (NumberFormatUtil.formatDecimal(xNumber, true) + unit);
            }

            // The bracket is added only when some level is non-zero, so a zero quantity returns
            // just the headline "0", or "" when showNum is false.
            if (!detailQuantity.isEmpty()) {
                originQuantity += ("(" + detailQuantity + ")");
            }

            return originQuantity;
        } else {
            // Without decimals the quantity is floored and split with integer division and
            // remainder. 30 with unit_ratio 12 and aux_unit_ratio 5 leaves 2 cases, 1 pack and 1
            // unit, giving "30(2箱1包1个)" with default unit words.
            int quantity = (int) Math.floor(planQuantity);

            if (unit_ratio != 0) {
                int s = quantity / unit_ratio;
                quantity %= unit_ratio;

                if (s != 0) {
                    detailQuantity += (s + translate("箱"));
                }
            }

            if (aux_unit_ratio != 0) {
                int s = quantity / aux_unit_ratio;
                quantity %= aux_unit_ratio;

                if (s != 0) {
                    detailQuantity += (s + (StringUtil.isEmpty(goods.aux_unit) ? translate("包") : goods.aux_unit));
                }
            }

            if (quantity != 0) {
                detailQuantity += (quantity + (StringUtil.isEmpty(goods.base_unit) ? translate("个") : goods.base_unit));
            }

            if (!detailQuantity.isEmpty()) {
                originQuantity += ("(" + detailQuantity + ")");
            }

            return originQuantity;
        }
    }

    private static String translate(String s) {
        return LanguageTranslator.getInstance().translate(s);
    }

    /**  商品名称裁剪
     * @param needTrim  是否需要裁剪
     * @param type 裁剪类型
     * @param rules 裁剪规则
     * @param frontIndex 裁剪起始
     * @param lastIndex 裁剪末尾
     * @param name 待裁剪字符串
     * @return 格式化字符串
     *
     * 0 裁剪全部
     * 1 裁剪关键词前
     * 2 裁剪关键词后
     * 3 按关键词位置截取裁剪
     */
    static public String applyTrim(boolean needTrim, int type, String rules,
                                   int frontIndex, int lastIndex, String name) {
        if (!needTrim) {
            return name;
        }

        // Rules are separated by "$$", and empty rules are skipped. For types 0 to 2, the first
        // rule found in name decides the result and the method returns at once. Type 3 passes
        // through this loop unchanged.
        String[] rulesArray = rules.split("\\$\\$");
        for (String switchRule : rulesArray) {
            if (!switchRule.isEmpty() && name.contains(switchRule)) {
                if (type == 0) {
                    // 裁剪全部
                    name = name.replace(switchRule, "");
                    return name;
                } else if (type == 1) {
                    // 裁剪关键词前
                    name = name.substring(name.indexOf(switchRule)).replace(switchRule, "");
                    return name;
                } else if (type == 2) {
                    // 裁剪关键词后
                    name = name.substring(0, name.lastIndexOf(switchRule)).replace(switchRule, "");
                    return name;
                }

            }
        }

        // 按关键词位置截取
        if (type == 3 && frontIndex > 0 && lastIndex > 0) {
            if (name.length() >= lastIndex) {
                return name.substring(frontIndex -1, lastIndex);
            }
        }

        return name;
    }
}
