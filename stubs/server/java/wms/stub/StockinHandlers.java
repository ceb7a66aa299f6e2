/*
 * Stub WMS server, stock-in area: business (source) documents, stock-in orders created from them
 * and put away onto positions, arrival notes (到货清点) and print templates; seeded from
 * wms-seed-stockin.json.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static wms.stub.WmsStubServer.Call.fail;

public class StockinHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        JSONObject seed = readSeed();
        for (String table : seed.keySet()) {
            server.store().table(table).addAll(seed.getJSONArray(table));
        }
        server.handle("business_order_query", StockinHandlers::businessOrders);
        server.handle("dao_stockin_order_detail", StockinHandlers::orderDetail);
        server.handle("stockin_order_create", StockinHandlers::createStockin);
        server.handle("stockin_order_update_goods", StockinHandlers::putAway);
        server.handle("dao_goods_info_query", BaseDataHandlers::goodsInfo);
        server.handle("position_query", call -> call.store.rows("positions", p ->
                DataStore.same(p.get("warehouse_id"), call.require("warehouse_id")) && p.getIntValue("is_disabled") == 0
                        && (call.param("zone_type").isEmpty() || DataStore.same(p.get("zone_type"), call.param("zone_type")))
                        && (call.param("position_no").isEmpty() || p.getString("position_no").equalsIgnoreCase(call.param("position_no")))));
        server.handle("print_template_get", call -> call.store.rows("print_templates", t ->
                DataStore.same(t.get("template_type"), call.require("template_type"))));
        server.handle("stockin_arrival_order_query", call -> call.store.rows("arrivals", a -> a.getIntValue("status") == 0
                && DataStore.same(a.get("warehouse_id"), call.param("warehouse_id")) && DataStore.same(a.get("owner_id"), call.param("owner_id"))));
        server.handle("stockin_arrival_order_insert", StockinHandlers::saveArrival);
    }

    /**
     * Open documents of the warehouse and type, of any owner (the app checks its owner rights).
     * query_type 0 lists all, 1 those holding goods with the barcode, 2 the one whose number or
     * external number is the barcode, 3 those whose remark holds it.
     */
    static List<JSONObject> businessOrders(WmsStubServer.Call call) {
        String type = call.require("order_type");
        String code = call.param("barcode");
        String query = call.param("query_type");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : call.store.rows("business_orders", o -> DataStore.same(o.get("warehouse_id"), call.param("warehouse_id"))
                && type.equals(o.getString("order_type")) && !"90".equals(o.getString("status")))) {
            boolean hit;
            switch (query) {
                case "1":
                    hit = false;
                    for (Object d : o.getJSONArray("details")) {
                        JSONObject goods = call.store.find("goods", "spec_id", ((JSONObject) d).getString("spec_id"));
                        hit |= goods != null && goods.getJSONArray("barcodes").contains(code);
                    }
                    break;
                case "2":
                    hit = code.equalsIgnoreCase(o.getString("order_no")) || code.equalsIgnoreCase(o.getString("order_external_no"));
                    break;
                case "3":
                    hit = o.getString("remark").contains(code);
                    break;
                default:
                    hit = true;
            }
            if (hit) {
                JSONObject row = (JSONObject) o.clone();
                row.remove("details");
                out.add(row);
            }
        }
        return out;
    }

    private static JSONObject order(WmsStubServer.Call call, String type) {
        JSONObject order = call.store.find("business_orders", "order_id", call.require("order_id"));
        if (order == null || !type.equals(order.getString("order_type"))) {
            throw fail("单据不存在");
        }
        if (!DataStore.same(order.get("owner_id"), call.param("owner_id"))) {
            throw fail("单据不属于该货主");
        }
        return order;
    }

    /** The document's lines still to receive, each with its goods and expected quantity. */
    static List<JSONObject> orderDetail(WmsStubServer.Call call) {
        JSONObject order = order(call, call.require("bussines_type"));
        List<JSONObject> out = new ArrayList<>();
        for (Object o : order.getJSONArray("details")) {
            JSONObject d = (JSONObject) o;
            double left = d.getDoubleValue("num") - d.getDoubleValue("stockin_num");
            if (left > 0) {
                JSONObject goods = BaseDataHandlers.goodsRow(call, d.getString("spec_id"), 0);
                goods.put("expect_num", left);
                goods.put("num", 0);
                out.add(goods);
            }
        }
        return out;
    }

    /**
     * Receives the lines of unique_hash against the document. Zone type 1 (temporary zone) puts
     * them onto position_id at once; other zones hand back the lines to put away.
     */
    static List<JSONObject> createStockin(WmsStubServer.Call call) {
        JSONObject order = order(call, call.require("order_type"));
        JSONArray lines = JSON.parseArray(call.require("unique_hash"));
        String zone = call.require("zone_type");
        JSONObject position = null;
        if ("1".equals(zone)) {
            position = position(call, "position_id", call.require("position_id"));
        }
        if (lines.isEmpty()) {
            throw fail("请添加货品数量");
        }
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            JSONObject d = detail(order.getJSONArray("details"), line.getString("spec_id"), "货品不在单据内");
            double num = line.getDoubleValue("num");
            if (num <= 0 || num > d.getDoubleValue("num") - d.getDoubleValue("stockin_num")) {
                throw fail("入库数量不能大于预期数量");
            }
        }
        int id = call.store.nextId("stockin_orders", "stockin_id");
        JSONObject stockin = new JSONObject(true);
        stockin.put("stockin_id", id);
        stockin.put("stockin_no", "RK" + (10000 + id));
        stockin.put("warehouse_id", Integer.parseInt(call.require("warehouse_id")));
        stockin.put("owner_id", order.get("owner_id"));
        stockin.put("src_order_id", order.get("order_id"));
        stockin.put("zone_type", zone);
        JSONArray details = new JSONArray();
        List<JSONObject> out = new ArrayList<>();
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            double num = line.getDoubleValue("num");
            JSONObject d = detail(order.getJSONArray("details"), line.getString("spec_id"), "");
            d.put("stockin_num", d.getDoubleValue("stockin_num") + num);
            JSONObject row = new JSONObject(true);
            row.put("spec_id", line.getString("spec_id"));
            row.put("num", num);
            row.put("up_num", position == null ? 0 : num);
            details.add(row);
            if (position != null) {
                addStock(call, position, line.getString("spec_id"), order.getIntValue("owner_id"), num);
            }
            JSONObject goods = BaseDataHandlers.goodsRow(call, line.getString("spec_id"), 0);
            goods.put("stockin_id", String.valueOf(id));
            goods.put("stockin_no", stockin.getString("stockin_no"));
            goods.put("num", num);
            goods.put("batch_no", line.getString("batch_no") == null ? "" : line.getString("batch_no"));
            goods.put("production_date", "0000-00-00 00:00:00");
            goods.put("expire_date", "0000-00-00 00:00:00");
            out.add(goods);
        }
        stockin.put("details", details);
        stockin.put("status", position == null ? 0 : 1);
        call.store.insert("stockin_orders", stockin);
        boolean all = true;
        for (Object o : order.getJSONArray("details")) {
            all &= ((JSONObject) o).getDoubleValue("stockin_num") >= ((JSONObject) o).getDoubleValue("num");
        }
        if (all) {
            order.put("status", "90");
        }
        return out;
    }

    /** Puts num of one goods of a stock-in order onto the position named position_no. */
    static String putAway(WmsStubServer.Call call) {
        JSONObject stockin = call.store.find("stockin_orders", "stockin_no", call.require("stockin_no"));
        if (stockin == null) {
            throw fail("入库单不存在");
        }
        JSONObject d = detail(stockin.getJSONArray("details"), call.require("spec_id"), "货品不在入库单内");
        double num = call.numParam("num", 0);
        if (num <= 0 || num > d.getDoubleValue("num") - d.getDoubleValue("up_num")) {
            throw fail("上架数量不能多于待上架数量");
        }
        JSONObject position = position(call, "position_no", call.require("position_no"));
        d.put("up_num", d.getDoubleValue("up_num") + num);
        addStock(call, position, d.getString("spec_id"), stockin.getIntValue("owner_id"), num);
        boolean all = true;
        for (Object o : stockin.getJSONArray("details")) {
            all &= ((JSONObject) o).getDoubleValue("up_num") >= ((JSONObject) o).getDoubleValue("num");
        }
        stockin.put("status", all ? 1 : 0);
        return stockin.getString("stockin_no");
    }

    /**
     * Creates an arrival note (empty arrival_no) or adds the counted goods of sql_array to one;
     * type 2 finishes it. A note for a purchase order (src_order_type 2) names an open one.
     */
    static JSONObject saveArrival(WmsStubServer.Call call) {
        JSONObject arrival;
        if (call.param("arrival_no").isEmpty()) {
            String type = call.require("src_order_type");
            if ("2".equals(type) && call.store.find("business_orders", "order_id", call.require("src_order_id")) == null) {
                throw fail("采购单不存在");
            }
            int id = call.store.nextId("arrivals", "arrival_id");
            arrival = new JSONObject(true);
            arrival.put("arrival_id", String.valueOf(id));
            arrival.put("arrival_no", String.format("DH%04d", id));
            arrival.put("warehouse_id", call.intParam("warehouse_id", 0));
            JSONObject warehouse = call.store.find("warehouses", "warehouse_id", arrival.get("warehouse_id"));
            arrival.put("warehouse_no", warehouse == null ? "" : warehouse.getString("warehouse_no"));
            arrival.put("owner_id", call.intParam("owner_id", 0));
            arrival.put("status", 0);
            for (String key : new String[]{"logistics_no", "logistics_name", "provider_name", "sender_name", "sender_mobile",
                    "remark", "buyer_nick", "number", "src_order_type", "src_order_id"}) {
                arrival.put(key, call.param(key));
            }
            arrival.put("goods", new JSONArray());
            call.store.insert("arrivals", arrival);
        } else {
            arrival = call.store.find("arrivals", "arrival_no", call.param("arrival_no"));
            if (arrival == null || arrival.getIntValue("status") != 0) {
                throw fail("到货单不存在或已完成");
            }
        }
        if (!call.param("sql_array").isEmpty()) {
            for (Object o : JSON.parseArray(call.param("sql_array"))) {
                JSONObject line = (JSONObject) o;
                if (call.store.find("goods", "spec_id", line.getString("spec_id")) == null) {
                    throw fail("货品不存在");
                }
                JSONObject row = null;
                for (Object g : arrival.getJSONArray("goods")) {
                    if (DataStore.same(((JSONObject) g).get("spec_id"), line.get("spec_id"))) {
                        row = (JSONObject) g;
                    }
                }
                if (row == null) {
                    row = new JSONObject(true);
                    row.put("spec_id", line.getString("spec_id"));
                    arrival.getJSONArray("goods").add(row);
                }
                row.put("num", row.getDoubleValue("num") + line.getDoubleValue("num"));
            }
        }
        if ("2".equals(call.param("type"))) {
            arrival.put("status", 1);
        }
        JSONObject reply = (JSONObject) arrival.clone();
        reply.remove("goods");
        return reply;
    }

    private static JSONObject detail(JSONArray details, String specId, String missing) {
        for (Object o : details) {
            if (DataStore.same(((JSONObject) o).get("spec_id"), specId)) {
                return (JSONObject) o;
            }
        }
        throw fail(missing);
    }

    private static JSONObject position(WmsStubServer.Call call, String field, String value) {
        for (JSONObject p : call.store.rows("positions", p -> DataStore.same(p.get("warehouse_id"), call.param("warehouse_id"))
                && p.getString(field).equalsIgnoreCase(value) && p.getIntValue("is_disabled") == 0)) {
            return p;
        }
        throw fail("货位" + value + "不存在");
    }

    private static void addStock(WmsStubServer.Call call, JSONObject position, String specId, int owner, double num) {
        for (JSONObject s : call.store.rows("stock", s -> DataStore.same(s.get("position_id"), position.get("position_id"))
                && DataStore.same(s.get("spec_id"), specId) && s.getIntValue("owner_id") == owner)) {
            s.put("stock_num", s.getDoubleValue("stock_num") + num);
            return;
        }
        JSONObject s = new JSONObject(true);
        s.put("warehouse_id", position.get("warehouse_id"));
        s.put("position_id", position.get("position_id"));
        s.put("spec_id", specId);
        s.put("owner_id", owner);
        s.put("stock_num", num);
        s.put("reserve_num", 0);
        s.put("batch_no", "");
        call.store.insert("stock", s);
    }

    private static JSONObject readSeed() {
        try (InputStream in = StockinHandlers.class.getResourceAsStream("/wms-seed-stockin.json")) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("stock-in seed not readable", e);
        }
    }
}
