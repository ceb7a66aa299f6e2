/*
 * Stub WMS server, stock-take area (货位盘点's 异常盘点): the goods whose stock on a position of the
 * warehouse is abnormal (reserved beyond what lies there), over the seed's stock. Creating and
 * finishing stock-takes is KuhneHandlers' stock_pd_create_sub.
 */
package wms.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StocktakeHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        server.handle("stock_pd_abnormal_goods_query", StocktakeHandlers::abnormalGoods);
    }

    /** The owner's stock rows of the warehouse (of zone_id; "0" or none: any) whose reserve_num exceeds stock_num. */
    static List<JSONObject> abnormalGoods(WmsStubServer.Call call) {
        String owner = call.require("owner_id");
        String warehouse = call.require("warehouse_id");
        String zone = call.param("zone_id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : call.store.rows("stock", s -> DataStore.same(s.get("warehouse_id"), warehouse)
                && DataStore.same(s.get("owner_id"), owner) && s.getDoubleValue("reserve_num") > s.getDoubleValue("stock_num"))) {
            JSONObject position = call.store.find("positions", "position_id", s.get("position_id"));
            if (!zone.isEmpty() && !"0".equals(zone) && !DataStore.same(position.get("zone_id"), zone)) {
                continue;
            }
            JSONObject row = BaseDataHandlers.goodsRow(call, s.getString("spec_id"), 0);
            row.putAll(QueryHandlers.stockRow(call, s));
            row.put("pick_seq", position.getString("position_no"));
            rows.add(row);
        }
        return rows;
    }
}
