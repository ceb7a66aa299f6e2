/*
 * Stub WMS server, replenishment area: the position groups of a warehouse, the goods whose stock on
 * a pick position fell below its alarm stock (by group or by zone), taking them down from storage
 * and putting them up on the pick position, over the seed's positions and stock; the groups and the
 * rows these screens need come from wms-seed-replenish.json.
 */
package wms.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
