/*
 * Picks a translated message for a pick-list order by running checks in a fixed order where the
 * first match wins. A cancelled order therefore reports cancellation even when it is also frozen.
 * An empty string comes back only when status is 55 and no earlier check matched. ctx is not read.
 */
package com.telvodor.wms.base.utils;

import android.content.Context;

import com.telvodor.wms.base.bean.PickListOrder;

public class OrderStatusUtil {

    public static String translate(String s) {
        return LanguageTranslator.getInstance().translate(s);
    }

    public static String getStatusText(Context ctx, int source, PickListOrder o) {
        if (o.status == 5) {
            return translate("订单已取消");
        } else if (o.status == 95) {
            return translate("订单已发货");
        } else if (o.freeze_reason > 0) {
            return translate("订单已经冻结");
        } else if (source == 0 && (o.consign_status & 0x01) > 0) {
            return translate("订单已验货");
        } else if (source == 1 && o.logistics_type == 0) {
            return translate("订单物流类型未知");
        } else if (o.status != 55) {
            return translate("订单状态不正确");
        }

        return "";
    }

}
