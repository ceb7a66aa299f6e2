/*
 * Stub WMS server, stock-out picking area of part i15: non-sales orders (非销售拣货) and
 * wholesale orders (批销拣货) picked to their end, over the seed's orders, positions and stock
 * and the rows of wms-seed-outbound.json. The down numbers and the end of a pick are kept as in
 * Gen2Handlers: the end takes the picked stock from its positions.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import static wms.stub.WmsStubServer.Call.fail;

public class OutboundHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        JSONObject seed = QueryHandlers.readSeed("/wms-seed-outbound.json");
        for (String table : seed.keySet()) {
            server.store().table(table).addAll(seed.getJSONArray(table));
        }
        server.handle("stockout_unsales_pick_end", call -> {
            JSONObject order = StockoutHandlers.order(call, call.require("stockout_id"));
            if (order.getIntValue("status") >= Gen2Handlers.PICKED) {
                throw fail("出库单" + order.getString("order_no") + "已拣货完成");
            }
            order.put("pick_skip", JSON.parseArray(call.param("err_list").isEmpty() ? "[]" : call.param("err_list")));
            Gen2Handlers.endPick(call, order);
            return order.getString("order_no");
        });
        server.handle("stockout_wholesale_relate_box", call -> {
            String box = call.require("box_no");
            JSONObject order = Gen2Handlers.pickOrder(call, call.require("stockout_no"));
            JSONObject holder = call.store.rows("orders", o -> box.equalsIgnoreCase(o.getString("box_no"))
                    && o.getIntValue("status") < Gen2Handlers.PICKED && o != order).stream().findFirst().orElse(null);
            if (holder != null) {
                throw fail("小筐" + box + "已绑定订单" + holder.getString("order_no"));
            }
            order.put("box_no", box);
            return order.getString("order_no");
        });
        server.handle("stock_pick_one_update_status", call -> {
            JSONObject order = Gen2Handlers.pickOrder(call, call.require("order_no"));
            order.put("pick_skip", JSON.parseArray(call.param("info").isEmpty() ? "[]" : call.param("info")));
            Gen2Handlers.endPick(call, order);
            return order.getString("order_no");
        });
    }
}
