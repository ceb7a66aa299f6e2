/*
 * Stub WMS server, 边拣边分 (大单拣货's sales pick): its seed, wms-seed-salespick.json. The end of
 * a pick list's pick (stockout_pick_order_end) is Gen2Handlers' (OutboundHandlers.endBigPick).
 */
package wms.stub;

import com.alibaba.fastjson.JSONObject;

public class PickSales2Handlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        JSONObject seed = QueryHandlers.readSeed("/wms-seed-salespick.json");
        for (String table : seed.keySet()) {
            server.store().table(table).addAll(seed.getJSONArray(table));
        }
    }
}
