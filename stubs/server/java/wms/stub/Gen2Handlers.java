/*
 * Stub WMS server, gen-2 picking area: one order's pick lines (一单一拣) by order or logistics
 * number, over the seed's orders, positions and warehouses.
 */
package wms.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Gen2Handlers implements WmsStubServer.Area {
    @Override
    public void register(WmsStubServer server) {
        server.handle("stock_pick_one", call -> {
            JSONObject order = StockoutHandlers.orderDetail(call);
            JSONObject warehouse = call.store.find("warehouses", "warehouse_id", order.get("warehouse_id"));
            order.put("warehouse_no", warehouse.get("warehouse_no"));
            order.put("warehouse_name", warehouse.get("name"));
            JSONArray details = call.store.find("orders", "order_id", order.get("stockout_id")).getJSONArray("details");
            JSONArray lines = (JSONArray) order.remove("goods_detail");
            for (int i = 0; i < lines.size(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject position = call.store.find("positions", "position_id", details.getJSONObject(i).get("position_id"));
                line.put("position_no", position.get("position_no"));
                line.put("pick_status", 0);
                line.put("pd_num", 0);
                line.put("expire_date", "0000-00-00");
                line.put("production_date", "0000-00-00");
            }
            order.put("goods_list", lines);
            return order;
        });
    }
}
