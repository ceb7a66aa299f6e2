/*
 * Stub WMS server, stock-out picking area of part i15: non-sales orders (非销售拣货) and
 * wholesale orders (批销拣货) picked to their end, over the seed's orders, positions and stock
 * and the rows of wms-seed-outbound.json. The down numbers and the end of a pick are kept as in
 * Gen2Handlers: the end takes the picked stock from its positions. Quick stock-outs (快速出库):
 * each submit takes its lines' stock from their positions and adds them to one stock-out order.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
        server.handle("stockout_create_quick", OutboundHandlers::createQuick);
    }

    /** The stock-out order a quick stock-out adds to (stockout_id "0": a new one); is_finish 1 ends it. */
    static JSONObject createQuick(WmsStubServer.Call call) {
        String warehouse = call.require("warehouse_id");
        String owner = call.require("owner_id");
        JSONArray lines = JSON.parseArray(call.require("sql_array"));
        if (lines.isEmpty()) {
            throw fail("没有出库货品");
        }
        JSONObject order;
        if ("0".equals(call.param("stockout_id")) || call.param("stockout_id").isEmpty()) {
            int id = Math.max(call.store.nextId("quick_stockouts", "stockout_id"), 9001);
            order = new JSONObject(true);
            order.put("stockout_id", String.valueOf(id));
            order.put("stockout_no", "QS" + id);
            order.put("warehouse_id", Integer.parseInt(warehouse));
            order.put("owner_id", Integer.parseInt(owner));
            order.put("order_type", call.intParam("order_type", 0));
            order.put("src_order_id", call.param("order_id"));
            order.put("status", 0);
            order.put("details", new JSONArray());
        } else {
            order = call.store.find("quick_stockouts", "stockout_id", call.param("stockout_id"));
            if (order == null) {
                throw fail("出库单不存在");
            }
            if (order.getIntValue("status") == 1) {
                throw fail("出库单" + order.getString("stockout_no") + "已完成");
            }
        }
        // Every line is checked against the stock of its position before any stock is taken.
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject position = call.store.rows("positions", p -> p.getString("position_no").equalsIgnoreCase(line.getString("position_no"))
                    && DataStore.same(p.get("warehouse_id"), warehouse)).stream().findFirst()
                    .orElseThrow(() -> fail("货位" + line.getString("position_no") + "不存在"));
            JSONObject stock = call.store.rows("stock", st -> DataStore.same(st.get("warehouse_id"), warehouse)
                    && DataStore.same(st.get("position_id"), position.get("position_id"))
                    && DataStore.same(st.get("spec_id"), line.get("spec_id"))
                    && DataStore.same(st.get("owner_id"), owner)).stream().findFirst().orElse(null);
            if (stock == null || stock.getDoubleValue("stock_num") < line.getDoubleValue("num")) {
                throw fail("货位" + position.getString("position_no") + "库存不足");
            }
            rows.add(stock);
        }
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            rows.get(i).put("stock_num", rows.get(i).getDoubleValue("stock_num") - line.getDoubleValue("num"));
            order.getJSONArray("details").add(line);
        }
        if (call.store.find("quick_stockouts", "stockout_id", order.get("stockout_id")) == null) {
            call.store.insert("quick_stockouts", order);
        }
        order.put("remark", call.param("remark"));
        if ("1".equals(call.param("is_finish"))) {
            order.put("status", 1);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("stockout_id", order.get("stockout_id"));
        reply.put("stockout_no", order.get("stockout_no"));
        return reply;
    }
}
