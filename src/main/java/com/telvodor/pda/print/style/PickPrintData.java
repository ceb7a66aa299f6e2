/*
 * Supplies pick-label values from an AdjustResponse and an owner name. It maps template keys to
 * response fields and passes the response's details to the base class for per-row goods columns.
 */
package com.telvodor.pda.print.style;

import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public class PickPrintData extends BasePrintData {
    /**
     * Package-private fields; adjustResponse must be non-null for every key except owner_id.
     */
    AdjustResponse adjustResponse;
    String ownerId = "";

    public PickPrintData(String json, AdjustResponse adjustResponse, String ownerId) {
        super(json);
        this.adjustResponse = adjustResponse;
        this.ownerId = ownerId;
    }

    @Override
    public String getValue(String key) {
        switch (key) {
            case "owner_id":
                return ownerId;
            case "pick_no":
                return adjustResponse.pick_no;
            case "order_no":
                return adjustResponse.order_no;
            case "group_id":
                return adjustResponse.group_name;
            case "pick_seq_count":
                // Joins the sequence and the count, so 3 and 10 give "3/10".
                return adjustResponse.pick_seq + "/" + adjustResponse.pick_count;
            case "pick_seq":
                return "" + adjustResponse.pick_seq;
            case "collect_area":
                return adjustResponse.collect_area;
            case "receiver_address":
                return adjustResponse.receiver_address;
        }
        return super.getValue(key);
    }

    @Override
    public List<Goods> getGoodsList() {
        return adjustResponse.details;
    }
}
