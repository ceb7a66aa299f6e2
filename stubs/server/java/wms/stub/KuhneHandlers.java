/*
 * Stub WMS server, in-warehouse moves area: moving goods between positions of a warehouse over the
 * seed's positions and stock.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import static wms.stub.WmsStubServer.Call.fail;

public class KuhneHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        server.handle("goods_position_adjust", KuhneHandlers::positionAdjust);
    }

    /**
     * Moves each goods of map_list (spec_id, num, defect) of the owner from from_position to
     * position; a move beyond the free stock (stock less reserved) is refused before any change.
     */
    static String positionAdjust(WmsStubServer.Call call) {
        JSONObject from = QueryHandlers.position(call, call.require("from_position"));
        JSONObject to = QueryHandlers.position(call, call.require("position"));
        if (DataStore.same(from.get("position_id"), to.get("position_id"))) {
            throw fail("调入货位不能与调出货位相同");
        }
        List<JSONObject> moves = JSON.parseArray(call.require("map_list"), JSONObject.class);
        for (JSONObject move : moves) {
            if (move.getDoubleValue("num") > free(call, from, move)) {
                throw fail("货品库存不足，不能调整");
            }
        }
        for (JSONObject move : moves) {
            moveStock(call, from, to, move.getString("spec_id"), move.getIntValue("defect"), move.getDoubleValue("num"));
        }
        return "调整成功";
    }

    /** The free stock of the move's goods of the owner at the position. */
    static double free(WmsStubServer.Call call, JSONObject position, JSONObject move) {
        double free = 0;
        for (JSONObject s : stockAt(call, position, move.getString("spec_id"), move.getIntValue("defect"))) {
            free += s.getDoubleValue("stock_num") - s.getDoubleValue("reserve_num");
        }
        return free;
    }

    static List<JSONObject> stockAt(WmsStubServer.Call call, JSONObject position, String specId, int defect) {
        return call.store.rows("stock", s -> DataStore.same(s.get("position_id"), position.get("position_id"))
                && DataStore.same(s.get("spec_id"), specId) && DataStore.same(s.get("owner_id"), call.param("owner_id"))
                && s.getIntValue("defect") == defect);
    }

    /** Takes num off the position's stock rows (first rows first) and adds it to the target's row. */
    static void moveStock(WmsStubServer.Call call, JSONObject from, JSONObject to, String specId, int defect, double num) {
        double left = num;
        String batch = "";
        for (JSONObject s : stockAt(call, from, specId, defect)) {
            double take = Math.min(left, s.getDoubleValue("stock_num") - s.getDoubleValue("reserve_num"));
            s.put("stock_num", s.getDoubleValue("stock_num") - take);
            batch = s.getString("batch_no");
            left -= take;
        }
        List<JSONObject> target = stockAt(call, to, specId, defect);
        JSONObject row = target.isEmpty() ? null : target.get(0);
        if (row == null) {
            row = new JSONObject(true);
            row.put("warehouse_id", to.get("warehouse_id"));
            row.put("position_id", to.get("position_id"));
            row.put("spec_id", specId);
            row.put("owner_id", Integer.parseInt(call.param("owner_id")));
            row.put("stock_num", 0d);
            row.put("reserve_num", 0d);
            row.put("batch_no", batch);
            row.put("defect", defect);
            call.store.insert("stock", row);
        }
        row.put("stock_num", row.getDoubleValue("stock_num") + num);
    }
}
