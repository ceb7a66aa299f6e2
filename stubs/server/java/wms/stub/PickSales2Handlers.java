/*
 * Stub WMS server, 边拣边分 (大单拣货's sales pick): the end of a pick list's pick by its pick_id,
 * after its goods went down through stockout_update_down_num (PickHandlers.downNum); other
 * pick ids are one order's pick (一单一拣), ended as Gen2Handlers does. Seed: wms-seed-salespick.json.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static wms.stub.WmsStubServer.Call.fail;

public class PickSales2Handlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        JSONObject seed = QueryHandlers.readSeed("/wms-seed-salespick.json");
        for (String table : seed.keySet()) {
            server.store().table(table).addAll(seed.getJSONArray(table));
        }
        server.handle("stockout_pick_order_end", call -> {
            String pickId = call.require("pick_id");
            JSONArray skips = call.param("info").isEmpty() ? new JSONArray() : JSON.parseArray(call.param("info"));
            JSONObject list = PickHandlers.lists(call).stream().filter(l -> pickId.equals(l.getString("pick_id"))).findFirst().orElse(null);
            if (list == null) {
                JSONObject order = Gen2Handlers.pickOrder(call, pickId);
                order.put("pick_skip", skips);
                Gen2Handlers.endPick(call, order);
                return order.getString("order_no");
            }
            if (list.getIntValue("status") >= PickHandlers.PICKED) {
                throw fail("分拣单" + list.getString("picklist_no") + "已拣货完成");
            }
            JSONObject down = list.getJSONObject("down");
            for (Map.Entry<String, Double> need : PickHandlers.needs(call, list).entrySet()) {
                String[] key = need.getKey().split("@");
                boolean skipped = skips.stream().anyMatch(k -> key[0].equals(((JSONObject) k).getString("spec_id"))
                        && key[1].equals(((JSONObject) k).getString("position_id")));
                if (!skipped && (down == null || down.getDoubleValue(need.getKey()) < need.getValue())) {
                    throw fail("分拣单" + list.getString("picklist_no") + "未拣完");
                }
            }
            list.put("status", PickHandlers.PICKED);
            list.put("skips", skips);
            list.put("picker_id", call.session.employee.get("employee_id"));
            for (JSONObject order : PickHandlers.orders(call, list)) {
                order.put("status", PickHandlers.ORDER_PICKED);
            }
            return list.getString("picklist_no");
        });
    }
}
