/*
 * Stub WMS server, stock-out area: an order's goods for examination, the examination itself and
 * the pick-error mark, over the seed's orders.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static wms.stub.WmsStubServer.Call.fail;

public class StockoutHandlers implements WmsStubServer.Area {
    /** The status of an order that has been examined. */
    static final int EXAMINED = 55;

    @Override
    public void register(WmsStubServer server) {
        server.handle("stockout_order_detail_get", StockoutHandlers::orderDetail);
        server.handle("stockout_order_examine", call -> {
            JSONObject order = order(call, call.require("stockout_id"));
            if (!DataStore.same(order.get("owner_id"), call.require("owner_id"))) {
                throw fail("订单不属于该货主");
            }
            if (order.getIntValue("status") >= EXAMINED) {
                throw fail("订单" + order.getString("order_no") + "已验货");
            }
            JSONArray lines = JSON.parseArray(call.require("info"));
            if (lines.size() != order.getJSONArray("details").size()) {
                throw fail("验货货品与订单不符");
            }
            order.put("status", EXAMINED);
            order.put("exam_mask", call.param("exam_mask"));
            order.put("exam_info", lines);
            order.put("exam_barcodes", JSON.parseArray(call.param("barcode_array").isEmpty() ? "[]" : call.param("barcode_array")));
            return order.getString("order_no");
        });
        server.handle("stockout_order_pick_error", call -> {
            JSONObject order = order(call, call.require("stockout_id"));
            order.put("pick_error", 1);
            return order.getString("order_no");
        });
    }

    static JSONObject order(WmsStubServer.Call call, String stockoutId) {
        JSONObject order = call.store.find("orders", "order_id", stockoutId);
        if (order == null) {
            throw fail("订单不存在");
        }
        return order;
    }

    /**
     * The order by order or logistics number in the warehouse (and of the owner, when one is
     * given), with its goods lines. Order type 0 is the examination: an examined order is refused.
     */
    static JSONObject orderDetail(WmsStubServer.Call call) {
        String no = call.require("order_no");
        String warehouse = call.require("warehouse_id");
        String owner = call.param("owner_id");
        JSONObject order = call.store.rows("orders", o -> (no.equalsIgnoreCase(o.getString("order_no")) || no.equalsIgnoreCase(o.getString("logistics_no")))
                && DataStore.same(o.get("warehouse_id"), warehouse)
                && (owner.isEmpty() || "0".equals(owner) || DataStore.same(o.get("owner_id"), owner)))
                .stream().findFirst().orElseThrow(() -> fail("订单" + no + "不存在"));
        if ("0".equals(call.param("order_type")) && order.getIntValue("status") >= EXAMINED) {
            throw fail("订单" + no + "已验货");
        }
        JSONObject reply = new JSONObject(true);
        reply.put("stockout_id", order.getString("order_id"));
        reply.put("stockout_no", order.get("order_no"));
        reply.put("logistics_no", order.get("logistics_no"));
        reply.put("warehouse_id", order.get("warehouse_id"));
        reply.put("owner_id", order.get("owner_id"));
        reply.put("status", order.get("status"));
        JSONArray goods = new JSONArray();
        for (Object o : order.getJSONArray("details")) {
            JSONObject line = (JSONObject) o;
            JSONObject row = BaseDataHandlers.goodsRow(call, line.getString("spec_id"), 0);
            row.remove("warehouse_id");
            row.remove("stock_num");
            row.put("num", line.get("num"));
            goods.add(row);
        }
        reply.put("goods_detail", goods);
        return reply;
    }
}
