/*
 * Stub WMS server, base data area: warehouses, goods owners, system settings and the goods a
 * scanned code stands for (barcodes, box codes, the SNs in stock and UDI codes).
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static wms.stub.WmsStubServer.Call.fail;

public class BaseDataHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        WmsStubServer.Handler warehouses = call -> call.store.table("warehouses");
        server.handle("load_warehouse", warehouses);
        server.handle("warehouse", warehouses);
        server.handle("goods_owner_query", call -> call.store.table("owners"));
        server.handle("sys_setting_get", call -> {
            List<String> names = Arrays.asList(call.param("name").split(","));
            if (call.intParam("type", 0) == 1) {
                // Owner settings: name lists keys; the rows of every warehouse and owner, each named by its ids.
                return call.store.rows("sys_settings", s -> names.contains(s.getString("key")));
            }
            return call.store.rows("sys_settings", s ->
                    (call.param("name").isEmpty() || names.contains(s.getString("name")))
                            && (s.getIntValue("warehouse_id") == 0 || DataStore.same(s.get("warehouse_id"), call.param("warehouse_id")))
                            && (s.getIntValue("owner_id") == 0 || DataStore.same(s.get("owner_id"), call.param("owner_id"))));
        });
        server.handle("goods_info_query", BaseDataHandlers::goodsInfo);
        // An SN entered for a goods (the SN popups at stock-in and stock-out, setting
        // stock_enter_serial_check_barcode): a goods barcode, a box code or an SN on record for
        // other goods is refused; the goods' own SNs and new ones are taken.
        server.handle("goods_enter_serial_check_barcode", call -> {
            String sn = call.require("barcode");
            if (!call.store.rows("goods", g -> g.getJSONArray("barcodes").contains(sn)).isEmpty()) {
                throw fail("SN码" + sn + "是货品条码");
            }
            if (call.store.find("boxes", "boxcode", sn) != null) {
                throw fail("SN码" + sn + "是箱码");
            }
            if (!call.store.rows("goods_sns", s -> sn.equalsIgnoreCase(s.getString("sn"))
                    && !DataStore.same(s.get("spec_id"), call.param("spec_id"))).isEmpty()) {
                throw fail("SN码" + sn + "属于其它货品");
            }
            return new JSONArray();
        });
        // Several SNs of one scan: each must be in stock, all of one goods, which is returned.
        server.handle("goods_batch_sn_check", call -> {
            String specId = null;
            for (Object sn : JSON.parseArray(call.require("sn_list"))) {
                JSONObject row = stockSn(call, (String) sn);
                if (row == null) {
                    throw fail("SN码" + sn + "不在库存中");
                }
                if (specId != null && !specId.equals(row.getString("spec_id"))) {
                    throw fail("SN码不属于同一货品");
                }
                specId = row.getString("spec_id");
            }
            return goodsRow(call, specId, 2);
        });
        // A UDI code (table goods_udi: udi, spec_id, batch_no, production_date, expire_date, sn) of
        // the owner's goods: gs1_type answers whether it is one, udi_query gives its goods with the
        // code's batch, dates and SN (in stock: sn_exists 1, sn_status 20 and its warehouse).
        server.handle("goods_udi_gs1_type_query", call -> {
            if (udiGoods(call).isEmpty()) {
                throw fail("条码" + call.param("barcode") + "不是UDI码");
            }
            return "";
        });
        server.handle("goods_udi_query", BaseDataHandlers::udiGoods);
    }

    /** The row of table goods_sns (sn, spec_id, warehouse_id, owner_id: an SN in stock) of the asked warehouse and owner. */
    static JSONObject stockSn(WmsStubServer.Call call, String sn) {
        List<JSONObject> found = call.store.rows("goods_sns", s -> sn.equalsIgnoreCase(s.getString("sn"))
                && DataStore.same(s.get("warehouse_id"), call.param("warehouse_id"))
                && DataStore.same(s.get("owner_id"), call.param("owner_id")));
        return found.isEmpty() ? null : found.get(0);
    }

    static List<JSONObject> udiGoods(WmsStubServer.Call call) {
        String code = call.require("barcode");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject udi : call.store.rows("goods_udi", u -> code.equals(u.getString("udi")))) {
            JSONObject goods = goodsRow(call, udi.getString("spec_id"), 0);
            if (!DataStore.same(goods.get("owner_id"), call.param("owner_id"))) {
                continue;
            }
            for (String field : Arrays.asList("batch_no", "production_date", "expire_date", "sn")) {
                if (udi.containsKey(field)) {
                    goods.put(field, udi.get(field));
                }
            }
            List<JSONObject> sn = call.store.rows("goods_sns", s -> s.getString("sn").equalsIgnoreCase(goods.getString("sn")));
            goods.put("sn_exists", sn.isEmpty() ? 0 : 1);
            goods.put("sn_status", sn.isEmpty() ? 0 : 20);
            goods.put("sn_warehouse_id", sn.isEmpty() ? 0 : sn.get(0).getIntValue("warehouse_id"));
            found.add(goods);
        }
        return found;
    }

    /**
     * A goods barcode gives scan_type 0 with every goods carrying it (of the owner, when one is
     * given; 0 or -1 is any owner), a box code scan_type 1 with the box's goods, and a box of
     * several goods (details) scan_type 4 with a row per goods and the box's position. Disabled goods count only when
     * is_disabled is "1". With a warehouse, each goods carries its stock there.
     */
    static List<JSONObject> goodsInfo(WmsStubServer.Call call) {
        String code = call.require("scan_no");
        String owner = call.param("owner_id");
        boolean withDisabled = "1".equals(call.param("is_disabled"));
        List<JSONObject> found = new ArrayList<>();
        JSONObject box = call.store.find("boxes", "boxcode", code);
        JSONArray lines = box == null ? null : box.getJSONArray("details");
        if (lines != null && lines.size() > 1) {
            for (int i = 0; i < lines.size(); i++) {
                JSONObject goods = goodsRow(call, lines.getJSONObject(i).getString("spec_id"), 4);
                goods.put("goods_num", lines.getJSONObject(i).get("num"));
                goods.put("boxcode", code);
                goods.put("position_no", box.getString("position_no"));
                found.add(goods);
            }
        } else if (box != null) {
            JSONObject goods = goodsRow(call, box.getString("spec_id"), 1);
            goods.put("goods_num", box.get("num"));
            goods.put("boxcode", code);
            found.add(goods);
        } else {
            for (JSONObject g : call.store.rows("goods", g -> g.getJSONArray("barcodes").contains(code))) {
                JSONObject goods = goodsRow(call, g.getString("spec_id"), 0);
                goods.put("goods_num", 1);
                found.add(goods);
            }
        }
        found.removeIf(g -> (!owner.isEmpty() && !"0".equals(owner) && !"-1".equals(owner) && !DataStore.same(g.get("owner_id"), owner))
                || (!withDisabled && g.getIntValue("is_disabled") == 1));
        if (found.isEmpty()) {
            throw fail("条码" + code + "不存在");
        }
        return found;
    }

    /** A copy of the goods row for a reply, with its scan type and its stock in the asked warehouse. */
    static JSONObject goodsRow(WmsStubServer.Call call, String specId, int scanType) {
        JSONObject goods = call.store.find("goods", "spec_id", specId).clone();
        goods.remove("barcodes");
        goods.put("scan_type", scanType);
        String warehouse = call.param("warehouse_id");
        if (!warehouse.isEmpty()) {
            double stock = 0;
            for (JSONObject s : call.store.rows("stock", s -> DataStore.same(s.get("spec_id"), specId)
                    && DataStore.same(s.get("warehouse_id"), warehouse))) {
                stock += s.getDoubleValue("stock_num");
            }
            goods.put("warehouse_id", Integer.parseInt(warehouse));
            goods.put("stock_num", stock);
        }
        return goods;
    }
}
