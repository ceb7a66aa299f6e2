/*
 * Stub WMS server, stock-takes of several owners at once (货位盘点 with 多货主盘点): the goods a
 * barcode stands for across owners, and stock-take orders whose counted rows name no owner (each
 * goods' own owner is meant); finishing one sets the counted stock.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static wms.stub.WmsStubServer.Call.fail;

public class StocktakeOwnerHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        server.handle("goods_barcode_query", StocktakeOwnerHandlers::goodsByBarcode);
        server.handle("stock_pd_batch_create_sub", StocktakeOwnerHandlers::stocktake);
    }

    /** Every enabled goods carrying the barcode, of whichever owner; none is an empty list. */
    static List<JSONObject> goodsByBarcode(WmsStubServer.Call call) {
        String code = call.require("scan_no");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : call.store.rows("goods", g -> g.getJSONArray("barcodes").contains(code) && g.getIntValue("is_disabled") == 0)) {
            JSONObject goods = g.clone();
            goods.remove("barcodes");
            found.add(goods);
        }
        return found;
    }

    /**
     * Adds the rows of sql_array (spec_id, position_no, pd_num, defect, batch_no) to the order
     * pd_nos (a new PD order when empty). is_finish 1 closes it: the counted quantities of each
     * goods, owner, position, defect and batch are summed over the order and become its stock there.
     */
    static JSONObject stocktake(WmsStubServer.Call call) {
        List<JSONObject> rows = JSON.parseArray(call.require("sql_array"), JSONObject.class);
        for (JSONObject row : rows) {
            QueryHandlers.position(call, row.getString("position_no"));
            JSONObject goods = call.store.find("goods", "spec_id", row.getString("spec_id"));
            if (goods == null) {
                throw fail("货品不存在");
            }
            row.put("owner_id", goods.get("owner_id"));
        }
        JSONObject pd = call.store.find("stock_pds", "pd_sys_no", call.param("pd_nos"));
        if (pd == null) {
            if (!call.param("pd_nos").isEmpty()) {
                throw fail("盘点单不存在");
            }
            pd = new JSONObject(true);
            int id = call.store.nextId("stock_pds", "pd_id");
            pd.put("pd_id", id);
            pd.put("pd_sys_no", "PD" + id);
            pd.put("type", 2);
            pd.put("warehouse_id", call.intParam("warehouse_id", 0));
            pd.put("owner_id", 0);
            pd.put("creator_id", call.session.employee.getIntValue("employee_id"));
            pd.put("status", 10);
            pd.put("remark", call.param("remark"));
            pd.put("pd_detail", new JSONArray());
            call.store.insert("stock_pds", pd);
        }
        pd.getJSONArray("pd_detail").addAll(rows);
        if ("1".equals(call.param("is_finish"))) {
            Map<String, JSONObject> counted = new LinkedHashMap<>();
            for (Object o : pd.getJSONArray("pd_detail")) {
                JSONObject row = (JSONObject) o;
                String batch = row.getString("batch_no") == null ? "" : row.getString("batch_no");
                String key = row.getString("spec_id") + "/" + row.getString("owner_id") + "/" + row.getString("position_no")
                        + "/" + row.getIntValue("defect") + "/" + batch;
                JSONObject sum = counted.get(key);
                if (sum == null) {
                    counted.put(key, row.clone());
                } else {
                    sum.put("pd_num", sum.getDoubleValue("pd_num") + row.getDoubleValue("pd_num"));
                }
            }
            for (JSONObject row : counted.values()) {
                JSONObject position = QueryHandlers.position(call, row.getString("position_no"));
                String batch = row.getString("batch_no");
                List<JSONObject> stock = call.store.rows("stock", s -> DataStore.same(s.get("position_id"), position.get("position_id"))
                        && DataStore.same(s.get("spec_id"), row.get("spec_id")) && DataStore.same(s.get("owner_id"), row.get("owner_id"))
                        && s.getIntValue("defect") == row.getIntValue("defect") && (batch == null || batch.equals(s.getString("batch_no"))));
                double num = row.getDoubleValue("pd_num");
                for (JSONObject s : stock) {
                    s.put("stock_num", num);
                    num = 0;
                }
                if (stock.isEmpty() && num > 0) {
                    JSONObject s = new JSONObject(true);
                    s.put("warehouse_id", position.get("warehouse_id"));
                    s.put("position_id", position.get("position_id"));
                    s.put("spec_id", row.getString("spec_id"));
                    s.put("owner_id", row.get("owner_id"));
                    s.put("stock_num", num);
                    s.put("reserve_num", 0);
                    s.put("batch_no", batch == null ? "" : batch);
                    s.put("defect", row.getIntValue("defect"));
                    call.store.insert("stock", s);
                }
            }
            pd.put("status", 90);
        }
        return pd;
    }
}
