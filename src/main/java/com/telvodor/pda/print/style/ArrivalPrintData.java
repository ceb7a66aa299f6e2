/*
 * Supplies print-template values for one arrival record. getValue maps template keys to fields of
 * the ArrivalBean, plus the source order type passed in, and getGoodsList hands the bean's goods
 * list to the inherited per-row lookup. Keys it does not know fall back to the base class, which
 * returns an empty string.
 */
package com.telvodor.pda.print.style;

import com.telvodor.wms.base.bean.ArrivalBean;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public class ArrivalPrintData extends BasePrintData {

    private ArrivalBean arrival;
    private String srcOrderType;

    public ArrivalPrintData(String json, ArrivalBean arrival, String srcOrderType) {
        super(json);
        this.arrival = arrival;
        this.srcOrderType = srcOrderType;

    }

    @Override
    public String getValue(String key) {
        // Values come back as stored, null included, because no nullToEmpty is applied here;
        // arrival must be non-null for any listed key.
        switch (key) {
            case "arrival_no":
                return arrival.arrival_no;
            // Several keys name a different field than they suggest: warehouse_id gives the
            // warehouse name, owner_id the owner name and creator_id the creator name.
            case "warehouse_id":
                return arrival.warehouse_name;
            case "owner_id":
                return arrival.owner_name;
            case "src_order_type":
                return srcOrderType;
            case "logistics_name":
                return arrival.logistics_name;
            case "logistics_no":
                return arrival.logistics_no;
            case "sender_name":
                return arrival.sender_name;
            case "sender_address":
                return arrival.sender_address;
            case "sender_mobile":
                return arrival.sender_mobile;
            case "sender_telno":
                return arrival.sender_telno;
            // goods_type_count reads goods_count, and goods_count reads goods_num.
            case "goods_type_count":
                return arrival.goods_count;
            case "goods_count":
                return arrival.goods_num;
            case "creator_id":
                return arrival.creator_name;
            case "remark":
                return arrival.remark;
            case "number":
                return arrival.number;
            case "src_order_no":
                return arrival.src_order_no;
        }
        return super.getValue(key);
    }

    @Override
    public List<Goods> getGoodsList() {
        // BasePrintData.getGoodsValue indexes this list, so row indexes must stay below its size.
        return arrival.goodsList;
    }
}
