/*
 * Stub WMS server, 销售拣货 边拣边分 (modes 3/24): its seed, wms-seed-salespick3.json. The pick
 * list's actions (stock_picklist_get, stockout_update_down_num, stock_pick_update_status) are
 * PickHandlers'.
 */
package wms.stub;

import com.alibaba.fastjson.JSONObject;

public class SalesPickHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        JSONObject seed = QueryHandlers.readSeed("/wms-seed-salespick3.json");
        for (String table : seed.keySet()) {
            server.store().table(table).addAll(seed.getJSONArray(table));
        }
    }
}
