/*
 * Stub WMS server, replenishment area: the position groups of a warehouse, the goods whose stock on
 * a pick position fell below its alarm stock (by group or by zone), taking them down from storage
 * and putting them up on the pick position, over the seed's positions and stock; the groups and the
 * rows these screens need come from wms-seed-replenish.json.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static wms.stub.WmsStubServer.Call.fail;

public class ReplenishHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        JSONObject seed = QueryHandlers.readSeed("/wms-seed-replenish.json");
        for (String table : seed.keySet()) {
            server.store().table(table).addAll(seed.getJSONArray(table));
        }
        server.handle("position_group_query", call -> call.store.rows("position_groups", g ->
                DataStore.same(g.get("warehouse_id"), call.require("warehouse_id"))
                        && (call.param("type").isEmpty() || DataStore.same(g.get("type"), call.param("type")))));
        server.handle("stock_shortage_query", ReplenishHandlers::shortageCounts);
        server.handle("stock_zone_shortage_query", call -> {
            JSONObject reply = new JSONObject(true);
            reply.put("shortage_type_count", zoneShortage(call).size());
            return reply;
        });
        server.handle("stock_zone_shortage_goods_query", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : zoneShortage(call)) {
                if (!inOpenOrder(call, s)) {
                    rows.add(shortageRow(call, s, source(call, s, call.param("from_zone_id")), groupOf(call, s)));
                }
            }
            return rows;
        });
        server.handle("shortage_goods_query", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : shortage(call, call.param("group_id"))) {
                if (!inOpenOrder(call, s)) {
                    rows.add(shortageRow(call, s, source(call, s, null), groupOf(call, s)));
                }
            }
            return rows;
        });
        server.handle("shortage_goods_insert", ReplenishHandlers::takeDown);
        server.handle("position_adjust_goods_update", call -> call.store.find("replenish_orders", "adjust_id", call.require("adjust_id")) == null
                ? KuhneHandlers.putUp(call) : putUp(call));
        server.handle("position_adjust_query", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject order : orders(call, call.param("adjust_type"))) {
                if (order.getIntValue("status") < 90 && DataStore.same(order.get("warehouse_id"), call.param("warehouse_id"))
                        && DataStore.same(order.get("owner_id"), call.param("owner_id"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("adjust_id", order.getString("adjust_id"));
                    row.put("adjust_no", order.getString("adjust_no"));
                    row.put("remark", order.getString("remark"));
                    rows.add(row);
                }
            }
            return rows;
        });
        server.handle("position_adjust_get", ReplenishHandlers::adjustDetail);
        server.handle("position_adjust_update_down_num", ReplenishHandlers::takeDownLines);
        server.handle("stock_shortage_recommend_position", ReplenishHandlers::otherPositions);
        server.handle("stock_shortage_goods_multi_insert", ReplenishHandlers::patrol);
        server.handle("position_adjust_stop", call -> {
            JSONObject order = call.store.find("replenish_orders", "adjust_id", call.require("adjust_id"));
            if (order == null) {
                throw fail("补货单不存在");
            }
            if (order.getIntValue("status") != 10) {
                throw fail("补货单" + order.getString("adjust_no") + "已下架，不能停止");
            }
            order.put("status", 90);
            order.put("details", new JSONArray());
            return "停止成功";
        });
        server.handle("shortage_pickzone_goods_query", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : shortage(call, call.param("group_id"))) {
                if (!inOpenOrder(call, s)) {
                    JSONObject row = shortageRow(call, s, source(call, s, null), groupOf(call, s));
                    row.put("short_num", row.getDoubleValue("num"));
                    rows.add(row);
                }
            }
            return rows;
        });
        server.handle("shortage_pickzone_goods_insert", call -> {
            // The pick zone's take-down names its order by number and its goods by spec and
            // storage position only: each goes up to the pick position short of it.
            JSONObject order = call.store.find("replenish_orders", "adjust_no", call.param("adjust_no"));
            call.params.put("adjust_id", order == null ? "" : order.getString("adjust_id"));
            call.params.put("last_to_position_no", pickPositionOf(call, call.param("last_spec_id")));
            call.params.put("to_position_no", pickPositionOf(call, call.param("spec_id")));
            if (!call.param("last_spec_id").isEmpty() && call.param("last_from_position_no").isEmpty()) {
                throw fail("缺少参数last_from_position_no");
            }
            return takeDown(call);
        });
    }

    /**
     * A line of the replenishment order adjust_id (empty opens one): last_num of last_spec_id
     * taken down from last_from_position_no for last_to_position_no, then the next goods spec_id
     * (from_position_no to to_position_no) joins the order. is_finish 1 or 2 takes the lines' stock
     * off their positions: the order's lines then wait to be put up. A repeated unique_hash gets
     * the first reply.
     */
    static JSONObject takeDown(WmsStubServer.Call call) {
        String hash = call.param("unique_hash");
        JSONObject done = hash.isEmpty() ? null : call.store.find("replenish_replies", "unique_hash", hash);
        if (done != null) {
            return done.getJSONObject("reply");
        }
        JSONObject order = call.store.find("replenish_orders", "adjust_id", call.param("adjust_id"));
        if (order == null) {
            if (!call.param("adjust_id").isEmpty() && !"0".equals(call.param("adjust_id"))) {
                throw fail("补货单不存在");
            }
            order = new JSONObject(true);
            int id = Math.max(call.store.nextId("replenish_orders", "adjust_id"), call.store.nextId("adjust_orders", "adjust_id"));
            order.put("adjust_id", String.valueOf(id));
            order.put("adjust_no", "BH" + id);
            order.put("warehouse_id", call.param("warehouse_id"));
            order.put("owner_id", call.param("owner_id"));
            order.put("status", 10);
            order.put("details", new JSONArray());
            call.store.insert("replenish_orders", order);
        } else if (order.getIntValue("status") != 10) {
            throw fail("补货单" + order.getString("adjust_no") + "已下架");
        }
        if (!call.param("last_spec_id").isEmpty()) {
            JSONObject line = line(call, order, call.param("last_spec_id"), call.param("last_from_position_no"), call.param("last_to_position_no"));
            double num = call.numParam("last_num", -1);
            if (num < 0) {
                throw fail("数量不正确");
            }
            if (num > free(stockOf(call, line.getString("position_id"), line.getString("spec_id")))) {
                throw fail("货品库存不足，不能下架");
            }
            line.put("num", num);
        }
        if (!call.param("spec_id").isEmpty()) {
            line(call, order, call.param("spec_id"), call.param("from_position_no"), call.param("to_position_no"));
        }
        String finish = call.param("is_finish");
        if ("1".equals(finish) || "2".equals(finish)) {
            for (Object o : order.getJSONArray("details")) {
                JSONObject line = (JSONObject) o;
                JSONObject s = stockOf(call, line.getString("position_id"), line.getString("spec_id"));
                s.put("stock_num", s.getDoubleValue("stock_num") - line.getDoubleValue("num"));
                line.put("down_num", line.getDoubleValue("num"));
            }
            order.getJSONArray("details").removeIf(o -> ((JSONObject) o).getDoubleValue("num") <= 0);
            order.put("status", order.getJSONArray("details").isEmpty() ? 90 : 20);
        }
        JSONObject reply = new JSONObject(true);
        JSONObject head = new JSONObject(true);
        head.put("adjust_id", order.getString("adjust_id"));
        head.put("adjust_no", order.getJSONArray("details").isEmpty() && order.getIntValue("status") == 90 ? "" : order.getString("adjust_no"));
        reply.put("order", head);
        reply.put("adjust_id", order.getString("adjust_id"));
        reply.put("adjust_no", order.getString("adjust_no"));
        reply.put("details", "1".equals(finish) || "2".equals(finish) ? order.getJSONArray("details") : new JSONArray());
        if (!hash.isEmpty()) {
            JSONObject r = new JSONObject(true);
            r.put("unique_hash", hash);
            r.put("reply", reply);
            call.store.insert("replenish_replies", r);
        }
        return reply;
    }

    /**
     * Takes down goods_array rows (spec_id, from_position_no, down_num) of the replenishment order
     * adjust_id still to be taken down: each row's stock leaves its position onto the order's line
     * of that goods and position (more than the position's free stock is refused). is_finish 1:
     * the order waits to be put up and the reply is the order with what is left to put up. A
     * repeated unique_hash gets the first reply.
     */
    static JSONObject takeDownLines(WmsStubServer.Call call) {
        String hash = call.param("unique_hash");
        JSONObject done = hash.isEmpty() ? null : call.store.find("replenish_replies", "unique_hash", hash);
        if (done != null) {
            return done.getJSONObject("reply");
        }
        JSONObject order = call.store.find("replenish_orders", "adjust_id", call.require("adjust_id"));
        if (order == null || order.getIntValue("status") != 10) {
            throw fail("移位单不存在或已下架");
        }
        List<JSONObject> rows = JSON.parseArray(call.require("goods_array"), JSONObject.class);
        List<JSONObject[]> moves = new ArrayList<>();
        for (JSONObject row : rows) {
            JSONObject line = null;
            for (Object o : order.getJSONArray("details")) {
                JSONObject l = (JSONObject) o;
                if (DataStore.same(l.get("spec_id"), row.get("spec_id")) && l.getString("position_no").equalsIgnoreCase(row.getString("from_position_no"))) {
                    line = l;
                }
            }
            if (line == null) {
                throw fail("移位单中没有该货位的货品");
            }
            JSONObject stock = stockOf(call, line.getString("position_id"), line.getString("spec_id"));
            if (row.getDoubleValue("down_num") > free(stock) + 0.00001) {
                throw fail("货品库存不足，不能下架");
            }
            moves.add(new JSONObject[]{row, line, stock});
        }
        for (JSONObject[] m : moves) {
            double num = m[0].getDoubleValue("down_num");
            m[2].put("stock_num", m[2].getDoubleValue("stock_num") - num);
            m[1].put("down_num", m[1].getDoubleValue("down_num") + num);
            m[1].put("num", m[1].getDoubleValue("down_num"));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("adjust_id", order.getString("adjust_id"));
        reply.put("adjust_no", order.getString("adjust_no"));
        if ("1".equals(call.param("is_finish"))) {
            order.getJSONArray("details").removeIf(o -> ((JSONObject) o).getDoubleValue("down_num") <= 0);
            order.put("status", order.getJSONArray("details").isEmpty() ? 90 : 20);
            reply.put("act_type", 2);
            JSONArray details = new JSONArray();
            for (Object o : order.getJSONArray("details")) {
                JSONObject line = ((JSONObject) o).clone();
                line.put("num", line.getDoubleValue("down_num") - line.getDoubleValue("up_num"));
                details.add(line);
            }
            reply.put("details", details);
        }
        if (!hash.isEmpty()) {
            JSONObject r = new JSONObject(true);
            r.put("unique_hash", hash);
            r.put("reply", reply);
            call.store.insert("replenish_replies", r);
        }
        return reply;
    }

    /**
     * Puts up goods_array rows (spec_id, to_position_no, up_num) of the taken-down replenishment
     * order adjust_id on the scanned position; more than was taken down is refused. When every
     * line is up the order is done.
     */
    static String putUp(WmsStubServer.Call call) {
        JSONObject order = call.store.find("replenish_orders", "adjust_id", call.require("adjust_id"));
        if (order == null) {
            throw fail("补货单不存在");
        }
        if (order.getIntValue("status") != 20) {
            throw fail("补货单" + order.getString("adjust_no") + (order.getIntValue("status") == 90 ? "已上架" : "未下架"));
        }
        List<JSONObject> rows = JSON.parseArray(call.require("goods_array"), JSONObject.class);
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject row : rows) {
            QueryHandlers.position(call, row.getString("to_position_no"));
            JSONObject line = null;
            for (Object o : order.getJSONArray("details")) {
                JSONObject l = (JSONObject) o;
                if (l.getString("spec_id").equals(row.getString("spec_id"))
                        && l.getDoubleValue("up_num") + row.getDoubleValue("up_num") <= l.getDoubleValue("down_num")) {
                    line = l;
                    break;
                }
            }
            if (line == null) {
                throw fail("上架数量不能大于下架数量");
            }
            lines.add(line);
        }
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.get(i);
            JSONObject to = QueryHandlers.position(call, row.getString("to_position_no"));
            double num = row.getDoubleValue("up_num");
            List<JSONObject> target = KuhneHandlers.stockAt(call, to, row.getString("spec_id"), 0);
            if (target.isEmpty()) {
                JSONObject s = new JSONObject(true);
                s.put("warehouse_id", to.get("warehouse_id"));
                s.put("position_id", to.get("position_id"));
                s.put("spec_id", row.getString("spec_id"));
                s.put("owner_id", Integer.parseInt(call.param("owner_id")));
                s.put("stock_num", 0d);
                s.put("reserve_num", 0d);
                s.put("batch_no", "");
                s.put("defect", 0);
                target.add(call.store.insert("stock", s));
            }
            target.get(0).put("stock_num", target.get(0).getDoubleValue("stock_num") + num);
            lines.get(i).put("up_num", lines.get(i).getDoubleValue("up_num") + num);
        }
        for (Object o : order.getJSONArray("details")) {
            if (((JSONObject) o).getDoubleValue("up_num") < ((JSONObject) o).getDoubleValue("down_num")) {
                return "上架成功";
            }
        }
        order.put("status", 90);
        return "货品全部上架成功!";
    }

    /**
     * Patrol replenishment: each sql_array goods (spec_id, position_id of the pick position) joins
     * the replenishment order adjust_id ("0" opens one) up to the position's max stock, from the
     * storage position with the most free stock; the order then waits to be taken down.
     */
    static JSONObject patrol(WmsStubServer.Call call) {
        List<JSONObject> rows = JSON.parseArray(call.require("sql_array"), JSONObject.class);
        if (rows.isEmpty()) {
            throw fail("请选中货品");
        }
        JSONObject order = call.store.find("replenish_orders", "adjust_id", call.param("adjust_id"));
        if (order == null) {
            int id = call.store.nextId("replenish_orders", "adjust_id");
            order = new JSONObject(true);
            order.put("adjust_id", String.valueOf(id));
            order.put("adjust_no", "BH" + id);
            order.put("warehouse_id", call.param("warehouse_id"));
            order.put("owner_id", call.param("owner_id"));
            order.put("status", 10);
            order.put("remark", "巡仓补货");
            order.put("details", new JSONArray());
        } else if (order.getIntValue("status") != 10) {
            throw fail("补货单" + order.getString("adjust_no") + "已下架");
        }
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject row : rows) {
            JSONObject pick = stockOf(call, row.getString("position_id"), row.getString("spec_id"));
            double need = Math.max(pick.getDoubleValue("max_stock"), pick.getDoubleValue("alarm_stock")) - pick.getDoubleValue("stock_num");
            JSONObject from = source(call, pick, null);
            String name = BaseDataHandlers.goodsRow(call, row.getString("spec_id"), 0).getString("goods_name");
            if (need <= 0) {
                throw fail(name + "已达最大容量，不需要补货");
            }
            if (from == null) {
                throw fail(name + "在存储货位上没有可用库存");
            }
            JSONObject line = new JSONObject(true);
            line.put("from", from);
            line.put("to", call.store.find("positions", "position_id", pick.get("position_id")));
            line.put("num", Math.min(need, free(from)));
            lines.add(line);
        }
        if (call.store.find("replenish_orders", "adjust_id", order.getString("adjust_id")) == null) {
            call.store.insert("replenish_orders", order);
        }
        for (JSONObject l : lines) {
            JSONObject from = call.store.find("positions", "position_id", l.getJSONObject("from").get("position_id"));
            JSONObject line = line(call, order, l.getJSONObject("from").getString("spec_id"), from.getString("position_no"),
                    l.getJSONObject("to").getString("position_no"));
            line.put("plan_num", l.getDoubleValue("num"));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("adjust_id", order.getString("adjust_id"));
        reply.put("adjust_no", order.getString("adjust_no"));
        return reply;
    }

    /**
     * The other storage positions (not old_position_id, not a pick position) holding free stock of
     * the owner's goods, to take it from instead.
     */
    static List<JSONObject> otherPositions(WmsStubServer.Call call) {
        String specId = call.require("spec_id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : call.store.rows("stock", s -> DataStore.same(s.get("warehouse_id"), call.param("warehouse_id"))
                && DataStore.same(s.get("spec_id"), specId) && DataStore.same(s.get("owner_id"), call.param("owner_id"))
                && s.getIntValue("defect") == call.intParam("defect", 0) && free(s) > 0
                && !DataStore.same(s.get("position_id"), call.param("old_position_id")))) {
            if (call.store.find("positions", "position_id", s.get("position_id")).getIntValue("zone_type") == 1) {
                continue;
            }
            JSONObject row = BaseDataHandlers.goodsRow(call, specId, 0);
            row.putAll(QueryHandlers.stockRow(call, s));
            rows.add(row);
        }
        return rows;
    }

    /** The pick position (of the warehouse) where the owner's goods is short, or "" when none. */
    static String pickPositionOf(WmsStubServer.Call call, String specId) {
        if (specId.isEmpty()) {
            return "";
        }
        for (JSONObject s : pickStock(call)) {
            if (DataStore.same(s.get("spec_id"), specId)) {
                return call.store.find("positions", "position_id", s.get("position_id")).getString("position_no");
            }
        }
        throw fail("货品不缺货");
    }

    /** The move orders of a type: replenishment orders for 拣货上架, else the move orders of that adjust_type. */
    static List<JSONObject> orders(WmsStubServer.Call call, String type) {
        if ("拣货上架".equals(type)) {
            return call.store.rows("replenish_orders", o -> true);
        }
        return call.store.rows("adjust_orders", o -> DataStore.same(o.get("adjust_type"), type));
    }

    /**
     * One open move order with its lines still to move: act_type 1 while its goods are to be
     * taken down, 2 once they wait to be put up (num is what the line moves, up_num what of it is
     * already up).
     */
    static JSONObject adjustDetail(WmsStubServer.Call call) {
        JSONObject order = null;
        for (JSONObject o : orders(call, call.param("adjust_type"))) {
            if (DataStore.same(o.get("adjust_id"), call.require("adjust_id"))) {
                order = o;
            }
        }
        if (order == null || order.getIntValue("status") >= 90) {
            throw fail("移位单不存在或已完成");
        }
        JSONObject reply = new JSONObject(true);
        reply.put("adjust_id", order.getString("adjust_id"));
        reply.put("adjust_no", order.getString("adjust_no"));
        reply.put("order_type", call.param("adjust_type"));
        reply.put("act_type", order.getIntValue("status") == 10 ? 1 : 2);
        JSONArray details = new JSONArray();
        for (Object o : order.getJSONArray("details")) {
            JSONObject line = ((JSONObject) o).clone();
            double left = order.getIntValue("status") == 10 && line.containsKey("plan_num") ? line.getDoubleValue("plan_num")
                    : line.containsKey("down_num") ? line.getDoubleValue("down_num") - line.getDoubleValue("up_num")
                    : line.getDoubleValue("adjust_num") - line.getDoubleValue("up_num");
            if (line.getIntValue("status") == 0 && left > 0) {
                line.put("adjust_id", order.getString("adjust_id"));
                line.put("adjust_no", order.getString("adjust_no"));
                line.put("num", left + line.getDoubleValue("up_num"));
                if (!line.containsKey("from_position_no")) {
                    line.put("from_position_no", line.getString("position_no"));
                }
                line.put("from_pick_seq", line.getString("from_position_no"));
                details.add(line);
            }
        }
        reply.put("details", details);
        return reply;
    }

    /** The order's line of the goods between the two positions, added (with nothing taken yet, and the from position's stock) when new. */
    static JSONObject line(WmsStubServer.Call call, JSONObject order, String specId, String fromNo, String toNo) {
        for (Object o : order.getJSONArray("details")) {
            JSONObject line = (JSONObject) o;
            if (line.getString("spec_id").equals(specId) && line.getString("position_no").equalsIgnoreCase(fromNo)
                    && line.getString("to_position_no").equalsIgnoreCase(toNo)) {
                return line;
            }
        }
        JSONObject from = QueryHandlers.position(call, fromNo);
        JSONObject to = QueryHandlers.position(call, toNo);
        JSONObject line = BaseDataHandlers.goodsRow(call, specId, 0);
        line.put("adjust_id", order.getString("adjust_id"));
        line.put("adjust_no", order.getString("adjust_no"));
        line.put("position_id", from.getString("position_id"));
        line.put("position_no", from.getString("position_no"));
        line.put("from_position_no", from.getString("position_no"));
        line.put("to_position_id", to.getString("position_id"));
        line.put("to_position_no", to.getString("position_no"));
        line.put("stock_num", Gen2Handlers.stockAt(call.store, order, specId, from.get("position_id")));
        line.put("num", 0d);
        order.getJSONArray("details").add(line);
        return line;
    }

    /** The owner's stock row of the goods on the position. */
    static JSONObject stockOf(WmsStubServer.Call call, String positionId, String specId) {
        List<JSONObject> rows = call.store.rows("stock", s -> DataStore.same(s.get("position_id"), positionId)
                && DataStore.same(s.get("spec_id"), specId) && DataStore.same(s.get("owner_id"), call.param("owner_id"))
                && s.getIntValue("defect") == 0);
        if (rows.isEmpty()) {
            throw fail("货位上没有该货品");
        }
        return rows.get(0);
    }

    /** Whether the pick stock row is already being replenished by an order not yet put up. */
    static boolean inOpenOrder(WmsStubServer.Call call, JSONObject pick) {
        for (JSONObject order : call.store.rows("replenish_orders", o -> o.getIntValue("status") < 90)) {
            for (Object o : order.getJSONArray("details")) {
                JSONObject line = (JSONObject) o;
                if (DataStore.same(line.get("to_position_id"), pick.get("position_id")) && DataStore.same(line.get("spec_id"), pick.get("spec_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    static String groupOf(WmsStubServer.Call call, JSONObject pick) {
        for (JSONObject g : call.store.rows("position_groups", g -> g.getJSONArray("position_ids").contains(pick.getIntValue("position_id")))) {
            return g.getString("group_id");
        }
        return "0";
    }

    /**
     * A goods to replenish as the app reads it: taken from the storage row's position (its free
     * stock as stock_num) to the pick position, up to the pick position's max stock.
     */
    static JSONObject shortageRow(WmsStubServer.Call call, JSONObject pick, JSONObject from, String groupId) {
        JSONObject row = BaseDataHandlers.goodsRow(call, pick.getString("spec_id"), 0);
        JSONObject fromPosition = call.store.find("positions", "position_id", from.get("position_id"));
        JSONObject toPosition = call.store.find("positions", "position_id", pick.get("position_id"));
        double need = Math.max(pick.getDoubleValue("max_stock"), pick.getDoubleValue("alarm_stock")) - pick.getDoubleValue("stock_num");
        row.put("adjust_id", "0");
        row.put("group_id", groupId);
        row.put("position_id", fromPosition.getString("position_id"));
        row.put("position_no", fromPosition.getString("position_no"));
        row.put("to_position_id", toPosition.getString("position_id"));
        row.put("to_position_no", toPosition.getString("position_no"));
        row.put("stock_num", from.getDoubleValue("stock_num"));
        row.put("reserve_num", from.getDoubleValue("reserve_num"));
        row.put("num", need);
        row.put("recommend_num", need);
        row.put("max_num", need);
        row.put("is_show_max", 1);
        row.put("unit_ratio", 1);
        row.put("defect", 0);
        return row;
    }

    /**
     * The replenishment counts of a group ("0": every group): designated (replenish_assigns),
     * urgent (no free stock left on the pick position) and daily (below the alarm stock).
     */
    static JSONObject shortageCounts(WmsStubServer.Call call) {
        int assign = 0;
        int urgent = 0;
        int normal = 0;
        for (JSONObject s : shortage(call, call.param("group_id"))) {
            if (isAssigned(call, s)) {
                assign++;
            } else if (s.getDoubleValue("stock_num") - s.getDoubleValue("reserve_num") <= 0) {
                urgent++;
            } else {
                normal++;
            }
        }
        JSONObject reply = new JSONObject(true);
        reply.put("assign_type_count", assign);
        reply.put("urgent_type_count", urgent);
        reply.put("normal_type_count", normal);
        return reply;
    }

    static boolean isAssigned(WmsStubServer.Call call, JSONObject stock) {
        return !call.store.rows("replenish_assigns", a -> DataStore.same(a.get("position_id"), stock.get("position_id"))
                && DataStore.same(a.get("spec_id"), stock.get("spec_id"))).isEmpty();
    }

    /**
     * The owner's stock rows on pick positions (zone type 1) of the warehouse, in the group when
     * one is given, that are below their alarm stock and have free stock to take in storage.
     */
    static List<JSONObject> shortage(WmsStubServer.Call call, String groupId) {
        JSONObject group = groupId.isEmpty() || "0".equals(groupId) ? null : call.store.find("position_groups", "group_id", groupId);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : pickStock(call)) {
            if (group != null && !group.getJSONArray("position_ids").contains(s.getIntValue("position_id"))) {
                continue;
            }
            if (source(call, s, null) != null) {
                out.add(s);
            }
        }
        return out;
    }

    /** As shortage, for the pick positions of to_zone_id whose goods are in from_zone_id. */
    static List<JSONObject> zoneShortage(WmsStubServer.Call call) {
        String toZone = call.require("to_zone_id");
        String fromZone = call.require("from_zone_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : pickStock(call)) {
            JSONObject position = call.store.find("positions", "position_id", s.get("position_id"));
            if (DataStore.same(position.get("zone_id"), toZone) && source(call, s, fromZone) != null) {
                out.add(s);
            }
        }
        return out;
    }

    static List<JSONObject> pickStock(WmsStubServer.Call call) {
        return call.store.rows("stock", s -> DataStore.same(s.get("warehouse_id"), call.param("warehouse_id"))
                && DataStore.same(s.get("owner_id"), call.param("owner_id")) && s.getIntValue("defect") == 0
                && s.getDoubleValue("alarm_stock") > s.getDoubleValue("stock_num")
                && call.store.find("positions", "position_id", s.get("position_id")).getIntValue("zone_type") == 1);
    }

    /** The storage stock row (of the zone when given) with the most free stock of the goods, or null. */
    static JSONObject source(WmsStubServer.Call call, JSONObject pick, String zoneId) {
        JSONObject best = null;
        for (JSONObject s : call.store.rows("stock", s -> DataStore.same(s.get("warehouse_id"), pick.get("warehouse_id"))
                && DataStore.same(s.get("spec_id"), pick.get("spec_id")) && DataStore.same(s.get("owner_id"), pick.get("owner_id"))
                && s.getIntValue("defect") == 0 && s.getDoubleValue("stock_num") - s.getDoubleValue("reserve_num") > 0)) {
            JSONObject position = call.store.find("positions", "position_id", s.get("position_id"));
            if (position.getIntValue("zone_type") == 1 || (zoneId != null && !DataStore.same(position.get("zone_id"), zoneId))) {
                continue;
            }
            if (best == null || free(s) > free(best)) {
                best = s;
            }
        }
        return best;
    }

    static double free(JSONObject s) {
        return s.getDoubleValue("stock_num") - s.getDoubleValue("reserve_num");
    }
}
