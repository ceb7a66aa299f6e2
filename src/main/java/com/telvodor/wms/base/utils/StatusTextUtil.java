/*
 * Maps numeric type and status codes to display labels. Type and order-status labels go through
 * LanguageTranslator, and unknown codes give an empty string. In-stock type labels are returned
 * untranslated, with a fallback label for unknown codes.
 */
package com.telvodor.wms.base.utils;

public class StatusTextUtil {

    public static String getTypeText(int type) {
        switch (type) {
            case 0:
                return translate("部分");
            case 1:
                return translate("全部");
            case 2:
                return translate("货位");
            case 3:
                return translate("单品");
            case 4:
                return translate("异常");
            default:
                return "";
        }
    }

    public static String translate(String s) {
        return LanguageTranslator.getInstance().translate(s);
    }

    /**
     * Only codes 5, 48, 50, 54, 55 and 95 have labels. Any other status, including 0, yields an
     * empty string rather than a translated default.
     */
    public static String getOrderStatusText(int status) {
        switch (status) {
            case 48:
                return translate("编辑中");
            case 50:
                return translate("待审核");
            case 55:
                return translate("已审核");
            case 95:
                return translate("已发货");
            case 5:
                return translate("已取消");
            case 54:
                return translate("获取面单号");
            default:
                return "";
        }
    }

    // 获取入库单类型
    public static String getInStockTypeText(int type) {
        // No branch calls translate, so these labels appear as written whatever translations are
        // loaded. Codes other than 2, 4, 6 and 7 fall through to the unknown label.
        switch (type) {
            case 2:
                return "采购入库";
            case 4:
                return "退货入库";
            case 6:
                return "调拨入库";
            case 7:
                return "其它入库";
        }

        return "未知入库";
    }
}
