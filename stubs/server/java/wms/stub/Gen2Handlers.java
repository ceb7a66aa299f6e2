/*
 * Stub WMS server, gen-2 picking area: one order's pick lines (一单一拣) by order or logistics
 * number, over the seed's orders, positions and warehouses; the down numbers picked per line and
 * the end of the pick, which takes the picked stock from its positions.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static wms.stub.WmsStubServer.Call.fail;

public class Gen2Handlers implements WmsStubServer.Area {
    /** The status of an order whose pick has ended. */
    static final int PICKED = 40;

    @Override
    public void register(WmsStubServer server) {
        server.handle("stock_pick_one", call -> {
            JSONObject order = StockoutHandlers.orderDetail(call);
            return pickReply(call, call.store.find("orders", "order_id", order.get("stockout_id")));
        });
        server.handle("stockout_update_down_num", call -> {
            if (call.store.find("picklists", "picklist_no", call.require("order_no")) != null) {
                return PickHandlers.downNum(call);
            }
            JSONObject order = pickOrder(call, call.require("order_no"));
            storeDownNum(call, order, JSON.parseArray(call.require("info")));
            return order.getString("order_no");
        });
        server.handle("stockout_pick_order_end", call -> {
            JSONObject list = call.store.find("picklists", "picklist_id", call.require("pick_id"));
            if (list != null) {
                return OutboundHandlers.endBigPick(call, list);
            }
            JSONObject order = pickOrder(call, call.require("pick_id"));
            order.put("pick_skip", JSON.parseArray(call.param("info").isEmpty() ? "[]" : call.param("info")));
            endPick(call, order);
            return order.getString("order_no");
        });
    }

    /**
     * An order's pick lines as the pick screens read them: each with its position, the stock
     * there, and pick_status 1 once its down records cover it; is_picked and picker_id once the
     * pick has ended.
     */
    static JSONObject pickReply(WmsStubServer.Call call, JSONObject stored) {
        JSONObject order = new JSONObject(true);
        JSONObject warehouse = call.store.find("warehouses", "warehouse_id", stored.get("warehouse_id"));
        order.put("stockout_id", stored.getString("order_id"));
        order.put("stockout_no", stored.get("order_no"));
        order.put("logistics_no", stored.get("logistics_no"));
        order.put("warehouse_id", stored.get("warehouse_id"));
        order.put("warehouse_no", warehouse.get("warehouse_no"));
        order.put("warehouse_name", warehouse.get("name"));
        order.put("owner_id", stored.get("owner_id"));
        order.put("status", stored.get("status"));
        order.put("is_picked", stored.getIntValue("status") >= PICKED ? 1 : 0);
        order.put("picker_id", stored.getIntValue("picker_id"));
        JSONArray lines = new JSONArray();
        JSONArray details = stored.getJSONArray("details");
        for (int i = 0; i < details.size(); i++) {
            JSONObject detail = details.getJSONObject(i);
            JSONObject line = BaseDataHandlers.goodsRow(call, detail.getString("spec_id"), 0);
            line.remove("warehouse_id");
            JSONObject position = call.store.find("positions", "position_id", detail.get("position_id"));
            line.put("num", detail.get("num"));
            line.put("position_id", position.get("position_id"));
            line.put("position_no", position.get("position_no"));
            line.put("zone_type", position.get("zone_type"));
            line.put("pick_seq", String.format("%03d", i + 1));
            line.put("stock_num", stockAt(call.store, stored, detail.getString("spec_id"), position.get("position_id")));
            line.put("pick_status", downNum(stored, detail.getString("spec_id")) >= detail.getDoubleValue("num") ? 1 : 0);
            line.put("pd_num", 0);
            line.put("expire_date", "0000-00-00");
            line.put("production_date", "0000-00-00");
            lines.add(line);
        }
        order.put("goods_list", lines);
        return order;
    }

    /** The order by order or logistics number in the asked warehouse, not yet picked to its end. */
    static JSONObject pickOrder(WmsStubServer.Call call, String no) {
        String warehouse = call.require("warehouse_id");
        JSONObject order = call.store.rows("orders", o -> (no.equalsIgnoreCase(o.getString("order_no")) || no.equalsIgnoreCase(o.getString("logistics_no")))
                && DataStore.same(o.get("warehouse_id"), warehouse))
                .stream().findFirst().orElseThrow(() -> fail("订单" + no + "不存在"));
        if (order.getIntValue("status") >= PICKED) {
            throw fail("订单" + order.getString("order_no") + "已拣货完成");
        }
        return order;
    }

    /**
     * Stores each picked line (spec_id, position_no, num, unique_hash) as a down record of the
     * order. A line replaces the record of the same unique_hash (a resend), or, without one, the
     * record of its goods on its position. More than the order holds of a goods, or a position the
     * warehouse lacks, is refused and nothing of the call is stored.
     */
    static void storeDownNum(WmsStubServer.Call call, JSONObject order, JSONArray info) {
        JSONArray down = order.getJSONArray("down");
        JSONArray result = down == null ? new JSONArray() : (JSONArray) down.clone();
        for (int i = 0; i < info.size(); i++) {
            JSONObject line = info.getJSONObject(i);
            String specId = line.getString("spec_id");
            JSONObject position = call.store.rows("positions", p -> p.getString("position_no").equalsIgnoreCase(line.getString("position_no"))
                    && DataStore.same(p.get("warehouse_id"), order.get("warehouse_id"))).stream().findFirst()
                    .orElseThrow(() -> fail("货位" + line.getString("position_no") + "不存在"));
            String hash = line.getString("unique_hash");
            String key = hash == null || hash.isEmpty() ? specId + "@" + position.get("position_id") : hash;
            result.removeIf(r -> key.equals(((JSONObject) r).getString("key")));
            JSONObject record = new JSONObject(true);
            record.put("key", key);
            record.put("spec_id", specId);
            record.put("position_id", position.get("position_id"));
            record.put("num", line.getDoubleValue("num"));
            result.add(record);
            double ordered = 0;
            for (Object d : order.getJSONArray("details")) {
                if (DataStore.same(((JSONObject) d).get("spec_id"), specId)) {
                    ordered += ((JSONObject) d).getDoubleValue("num");
                }
            }
            if (sum(result, specId) > ordered + 0.00001) {
                throw fail("货品" + specId + "拣货数量超过订单数量");
            }
        }
        order.put("down", result);
    }

    /** Takes each down record's number from the stock of its position and ends the order's pick. */
    static void endPick(WmsStubServer.Call call, JSONObject order) {
        JSONArray down = order.getJSONArray("down");
        if (down == null || down.isEmpty()) {
            throw fail("订单" + order.getString("order_no") + "未拣货");
        }
        for (Object o : down) {
            JSONObject record = (JSONObject) o;
            if (stockAt(call.store, order, record.getString("spec_id"), record.get("position_id")) < record.getDoubleValue("num")) {
                JSONObject position = call.store.find("positions", "position_id", record.get("position_id"));
                throw fail("货位" + position.getString("position_no") + "库存不足");
            }
        }
        for (Object o : down) {
            JSONObject record = (JSONObject) o;
            double left = record.getDoubleValue("num");
            for (JSONObject stock : stockRows(call.store, order, record.getString("spec_id"), record.get("position_id"))) {
                double take = Math.min(left, stock.getDoubleValue("stock_num"));
                stock.put("stock_num", stock.getDoubleValue("stock_num") - take);
                left -= take;
            }
        }
        order.put("status", PICKED);
        order.put("picker_id", call.session.employee.get("employee_id"));
    }

    static java.util.List<JSONObject> stockRows(DataStore store, JSONObject order, String specId, Object positionId) {
        return store.rows("stock", s -> DataStore.same(s.get("spec_id"), specId)
                && DataStore.same(s.get("position_id"), positionId)
                && DataStore.same(s.get("warehouse_id"), order.get("warehouse_id"))
                && DataStore.same(s.get("owner_id"), order.get("owner_id")) && s.getIntValue("defect") == 0);
    }

    static double stockAt(DataStore store, JSONObject order, String specId, Object positionId) {
        double stock = 0;
        for (JSONObject s : stockRows(store, order, specId, positionId)) {
            stock += s.getDoubleValue("stock_num");
        }
        return stock;
    }

    /** What the order's down records hold of a goods. */
    static double downNum(JSONObject order, String specId) {
        JSONArray down = order.getJSONArray("down");
        return down == null ? 0 : sum(down, specId);
    }

    private static double sum(JSONArray records, String specId) {
        double num = 0;
        for (Object o : records) {
            if (DataStore.same(((JSONObject) o).get("spec_id"), specId)) {
                num += ((JSONObject) o).getDoubleValue("num");
            }
        }
        return num;
    }
}
