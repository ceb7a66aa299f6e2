/*
 * Turns numeric codes from pick lists, stock-out orders and stock-in records into the Chinese
 * labels shown in the UI. Most lookups are plain switches over fixed codes and return an empty
 * string for codes they do not list. getStockinType is the exception and falls back to a label for
 * unlisted codes. Dispatch status reads bit flags instead and joins several labels.
 */
package com.telvodor.wms.base.utils;

public class MapUntil {

    /**
     * The codes are not contiguous: 5 is the cancelled state, and the rest rise from 10 to 50.
     */
    public static String getPickListStatus(int status) {
        String statusStr = "";
        switch (status) {
            case 10:
                statusStr = "待拣货";
                break;
            case 20:
                statusStr = "拣货中";
                break;
            case 30:
                statusStr = "拣货完成";
                break;
            case 35:
                statusStr = "分货中";
                break;
            case 40:
                statusStr = "分拣完成";
                break;
            case 50:
                statusStr = "完成";
                break;
            case 5:
                statusStr = "已取消";
                break;
            default:
                break;
        }
        return statusStr;
    }

    /**
     * Each set bit adds one label in a fixed order, with slashes between labels; bits other than
     * those checked, such as 0x08, add nothing. For example, 0x05 sets 0x01 and 0x04 and gives
     * 已验货/已出库, while 0 gives an empty string.
     */
    public static String getStockoutOrderDispatchStatus(int position) {
        StringBuilder status = new StringBuilder();

        if ((position & 0x01) != 0) {
            status.append("已验货");
        }

        if ((position & 0x02) != 0) {
            // TextUtils.empty on the builder tells whether a label is already present and so needs
            // a separator first.
            if (!TextUtils.empty(status)) status.append("/");
            status.append("已称重");
        }

        if ((position & 0x04) != 0) {
            if (!TextUtils.empty(status)) status.append("/");
            status.append("已出库");
        }

        if ((position & 0x10) != 0) {
            if (!TextUtils.empty(status)) status.append("/");
            status.append("已分拣");
        }

        if ((position & 0x20) != 0) {
            if (!TextUtils.empty(status)) status.append("/");
            status.append("已拣货");
        }

        return status.toString();
    }

    public static String getStockoutOrderStatus(int status) {

        String statusStr = "";
        switch (status) {
            case 48:
                statusStr = "编辑中";
                break;
            case 50:
                statusStr = "待审核";
                break;
            case 54:
                statusStr = "获取面单号";
                break;
            case 55:
                statusStr = "已审核";
                break;
            case 95:
                statusStr = "已发货";
                break;
            case 5:
                statusStr = "已取消";
                break;
            default:
                break;
        }
        return statusStr;
    }

    public static String getPickMode(int i) {
        String pickMode = "";
        switch (i) {
            case 1:
                pickMode = "拣货车拣货";
                break;
            case 2:
                pickMode = "大单拣货";
                break;
            case 3:
                pickMode = "容器拣货";
                break;
            default:
                break;
        }
        return pickMode;
    }

    public static String getPickType(int i) {
        String pickType = "";
        switch (i) {
            case 1:
                pickType = "相同货品";
                break;
            case 2:
                pickType = "一单一货";
                break;
            case 3:
                pickType = "一单多货";
                break;
            default:
                break;
        }
        return pickType;
    }

    /**
     * Code 9 and every unlisted code share the same label, so the result is never empty.
     */
    public static String getStockinType(int stockinType) {
        String type = "";
        switch (stockinType) {
            case 2:
                type = "采购入库";
                break;
            case 4:
                type = "销售退货";
                break;
            case 7:
                type = "其他入库";
                break;
            case 9:
                type = "未知入库";
                break;
            default:
                type = "未知入库";
                break;
        }
        return type;
    }
}
