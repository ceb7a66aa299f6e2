/*
 * Stub WMS server, query area: stock of a goods or a position (stock query, position query), the
 * goods on a position and the goods info, alarm stock and barcode maintenance, over the seed's
 * goods, positions and stock; the settings these screens read come from wms-seed-query.json.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static wms.stub.WmsStubServer.Call.fail;

public class QueryHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        JSONObject seed = readSeed("/wms-seed-query.json");
        for (String table : seed.keySet()) {
            server.store().table(table).addAll(seed.getJSONArray(table));
        }
        server.handle("stock_spec_query", QueryHandlers::stockSpecQuery);
        server.handle("stock_spec_query_by_goods_no", QueryHandlers::goodsSearch);
        server.handle("goods_position_query", QueryHandlers::goodsPositions);
        server.handle("goods_info_modified", QueryHandlers::goodsInfoModified);
        server.handle("goods_alarm_stock_modified", QueryHandlers::alarmStockModified);
        server.handle("goods_print_info_query", QueryHandlers::goodsByField);
        server.handle("goods_barcode_create", call -> {
            JSONObject goods = call.store.find("goods", "spec_id", call.require("spec_id"));
            String barcode = call.require("barcode");
            if (goods == null) {
                throw fail("货品不存在");
            }
            if (!call.store.rows("goods", g -> g.getJSONArray("barcodes").contains(barcode)).isEmpty()) {
                throw fail("条码" + barcode + "已存在");
            }
            goods.getJSONArray("barcodes").add(barcode);
            return "";
        });
        server.handle("goods_batch_create", QueryHandlers::goodsBatchCreate);
        server.handle("goods_boxcode_query", QueryHandlers::boxcodeQuery);
        server.handle("order_query", QueryHandlers::orderQuery);
        server.handle("goods_salver_create", QueryHandlers::salverCreate);
        server.handle("goods_salver_query", call -> {
            JSONObject salver = salver(call, call.require("barcode"));
            JSONObject row = BaseDataHandlers.goodsRow(call, salver.getString("spec_id"), 0);
            for (String field : new String[]{"salver_code", "salver_type", "num", "batch_no", "expire_date", "box_array", "remark"}) {
                row.put(field, salver.get(field));
            }
            List<JSONObject> rows = new ArrayList<>();
            rows.add(row);
            return rows;
        });
        server.handle("goods_salver_update", QueryHandlers::salverUpdate);
        server.handle("stock_spec_position_detail_query", call -> {
            JSONObject goods = call.store.find("goods", "spec_no", call.require("spec_no"));
            if (goods == null) {
                throw fail("货品" + call.param("spec_no") + "不存在");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : stockOf(call, goods.getString("spec_id"), null)) {
                rows.add(stockRow(call, s));
            }
            return rows;
        });
    }

    /** The goods of the scanned code with their stock per position of the warehouse (one position when given). */
    static List<JSONObject> goodsPositions(WmsStubServer.Call call) {
        String positionNo = call.param("position_no");
        String positionId = positionNo.isEmpty() ? null : position(call, positionNo).getString("position_id");
        int defect = call.intParam("defect", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : BaseDataHandlers.goodsInfo(call)) {
            for (JSONObject s : stockOf(call, g.getString("spec_id"), positionId)) {
                if (s.getIntValue("defect") == defect && DataStore.same(s.get("owner_id"), g.get("owner_id"))) {
                    JSONObject row = g.clone();
                    row.putAll(stockRow(call, s));
                    row.put("max_stock", s.getDoubleValue("max_stock"));
                    row.put("alarm_stock", s.getDoubleValue("alarm_stock"));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /**
     * Goods of the owner by type: 0 name (part), 1 goods no, 2 spec no (merchant code), 3 barcode
     * (a goods barcode gives its goods with code_type 0, a box code the box's goods with code_type 1).
     */
    static List<JSONObject> goodsByField(WmsStubServer.Call call) {
        String code = call.require("barcode");
        List<JSONObject> found = new ArrayList<>();
        if ("3".equals(call.param("type"))) {
            for (JSONObject g : call.store.rows("goods", g -> DataStore.same(g.get("owner_id"), call.param("owner_id"))
                    && g.getJSONArray("barcodes").contains(code))) {
                JSONObject row = BaseDataHandlers.goodsRow(call, g.getString("spec_id"), 0);
                row.put("code_type", 0);
                found.add(row);
            }
            JSONObject box = call.store.find("boxes", "boxcode", code);
            if (found.isEmpty() && box != null && DataStore.same(box.get("owner_id"), call.param("owner_id"))) {
                JSONObject row = BaseDataHandlers.goodsRow(call, box.getString("spec_id"), 1);
                row.put("code_type", 1);
                found.add(row);
            }
            if (found.isEmpty()) {
                throw fail("未找到对应货品");
            }
            return found;
        }
        String field = "1".equals(call.param("type")) ? "goods_no" : "2".equals(call.param("type")) ? "spec_no" : "goods_name";
        for (JSONObject g : call.store.rows("goods", g -> DataStore.same(g.get("owner_id"), call.param("owner_id"))
                && ("goods_name".equals(field) ? g.getString(field).contains(code) : g.getString(field).equalsIgnoreCase(code)))) {
            found.add(BaseDataHandlers.goodsRow(call, g.getString("spec_id"), 0));
        }
        if (found.isEmpty()) {
            throw fail("未找到对应货品");
        }
        return found;
    }

    /** A new batch of a goods of the owner; its rec_id names the batch's pictures. */
    static JSONObject goodsBatchCreate(WmsStubServer.Call call) {
        String owner = call.require("owner_id");
        String specId = call.require("spec_id");
        String batchNo = call.require("batch_no");
        JSONObject goods = call.store.find("goods", "spec_id", specId);
        if (goods == null || !DataStore.same(goods.get("owner_id"), owner)) {
            throw fail("货品不存在");
        }
        if (!call.store.rows("goods_batches", b -> DataStore.same(b.get("spec_id"), specId)
                && DataStore.same(b.get("owner_id"), owner) && batchNo.equals(b.getString("batch_no"))).isEmpty()) {
            throw fail("批次" + batchNo + "已存在");
        }
        JSONObject batch = new JSONObject(true);
        batch.put("batch_id", call.store.nextId("goods_batches", "batch_id"));
        batch.put("owner_id", Integer.parseInt(owner));
        batch.put("spec_id", specId);
        batch.put("batch_no", batchNo);
        batch.put("created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        batch.put("modified", batch.getString("created"));
        call.store.insert("goods_batches", batch);
        JSONObject reply = new JSONObject(true);
        reply.put("rec_id", batch.getString("batch_id"));
        return reply;
    }


    /**
     * The owner's boxes by box code, or those lying on a position of the warehouse: one row per
     * goods of a box, with its box code, quantity (box_num), position, operator and creation time.
     */
    static List<JSONObject> boxcodeQuery(WmsStubServer.Call call) {
        String boxcode = call.param("boxcode");
        String positionNo = call.param("position");
        String positionId = boxcode.isEmpty() ? position(call, call.require("position")).getString("position_id") : null;
        List<JSONObject> boxes = call.store.rows("boxes", b -> DataStore.same(b.get("owner_id"), call.param("owner_id"))
                && (positionId == null ? boxcode.equals(b.getString("boxcode"))
                : DataStore.same(b.get("position_id"), positionId) && DataStore.same(b.get("warehouse_id"), call.param("warehouse_id"))));
        if (boxes.isEmpty() && !boxcode.isEmpty()) {
            throw fail("箱码" + boxcode + "不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : boxes) {
            JSONObject row = BaseDataHandlers.goodsRow(call, b.getString("spec_id"), 1);
            JSONObject at = call.store.find("positions", "position_id", b.get("position_id"));
            row.put("boxcode", b.getString("boxcode"));
            row.put("box_num", b.getDoubleValue("num"));
            row.put("position_no", at == null ? positionNo : at.getString("position_no"));
            row.put("operator_id", b.getIntValue("operator_id"));
            row.put("created", b.getString("created") == null ? "" : b.getString("created"));
            rows.add(row);
        }
        return rows;
    }

    /**
     * A document of the warehouse by a code scanned at the order query. order_type 0: the pick
     * list whose number or cart number it is, or which holds the order of that logistics number
     * (pick_info). 1: the stockout orders of that number or logistics number (stockout_info), with
     * the goods of each under its stockout_id.
     */
    static JSONObject orderQuery(WmsStubServer.Call call) {
        String no = call.require("order_no");
        String warehouse = call.param("warehouse_id");
        JSONObject reply = new JSONObject(true);
        // Order type 2 (出库验货's pick-list mode, warehouse "0": any) gives the pick list with its orders.
        String type = call.param("order_type");
        if ("0".equals(type) || "2".equals(type)) {
            List<JSONObject> lists = call.store.rows("picklists", p -> ("0".equals(warehouse) || DataStore.same(p.get("warehouse_id"), warehouse))
                    && (no.equalsIgnoreCase(p.getString("picklist_no")) || no.equalsIgnoreCase(p.getString("cart_no"))
                    || p.getJSONArray("order_ids").stream().anyMatch(id -> {
                        JSONObject o = call.store.find("orders", "order_id", id);
                        return o != null && no.equals(o.getString("logistics_no"));
                    })));
            if (lists.isEmpty()) {
                throw fail("分拣单" + no + "不存在");
            }
            JSONObject pick = lists.get(0).clone();
            pick.put("order_num", pick.getJSONArray("order_ids").size());
            if ("2".equals(type)) {
                List<JSONObject> orders = new ArrayList<>();
                for (Object id : pick.getJSONArray("order_ids")) {
                    JSONObject o = call.store.find("orders", "order_id", id);
                    JSONObject row = new JSONObject(true);
                    row.put("stockout_id", o.getString("order_id"));
                    row.put("stockout_no", o.get("order_no"));
                    row.put("logistics_no", o.get("logistics_no"));
                    row.put("warehouse_id", o.get("warehouse_id"));
                    row.put("owner_id", o.get("owner_id"));
                    // As stockout_order_detail_get's model 1: a picked order waits for examination (55), bit 1 of consign_status is examined.
                    row.put("status", o.getIntValue("status") == StockoutHandlers.PICKED ? StockoutHandlers.EXAMINED : o.getIntValue("status"));
                    row.put("consign_status", StockoutHandlers.consignStatus(o));
                    orders.add(row);
                }
                pick.put("order_list", orders);
            }
            pick.remove("order_ids");
            reply.put("pick_info", pick);
            return reply;
        }
        List<JSONObject> orders = call.store.rows("orders", o -> DataStore.same(o.get("warehouse_id"), warehouse)
                && (no.equalsIgnoreCase(o.getString("order_no")) || no.equals(o.getString("logistics_no"))));
        if (orders.isEmpty()) {
            throw fail("出库单" + no + "不存在");
        }
        JSONObject order = orders.get(0);
        JSONObject info = new JSONObject(true);
        info.put("stockout_no", order.getString("order_no"));
        info.put("logistics_name", order.getString("logistics_name"));
        info.put("logistics_no", order.getString("logistics_no"));
        info.put("status", order.getIntValue("status"));
        info.put("consign_status", order.getIntValue("consign_status"));
        List<JSONObject> details = new ArrayList<>();
        for (JSONObject o : orders) {
            for (Object d : o.getJSONArray("details")) {
                JSONObject detail = (JSONObject) d;
                JSONObject row = BaseDataHandlers.goodsRow(call, detail.getString("spec_id"), 0);
                row.put("num", detail.getDoubleValue("num"));
                row.put("stockout_id", o.getString("order_id"));
                details.add(row);
            }
        }
        info.put("goods_details", details);
        reply.put("stockout_info", info);
        return reply;
    }

    /** A pallet of the owner by its code, or an error reply. */
    static JSONObject salver(WmsStubServer.Call call, String code) {
        JSONObject salver = call.store.find("salvers", "salver_code", code);
        if (salver == null || !DataStore.same(salver.get("owner_id"), call.param("owner_id"))) {
            throw fail("托盘码" + code + "不存在");
        }
        return salver;
    }

    /** The owner's box of the code, on no pallet but the one given (null: on none), or an error reply. */
    static JSONObject freeBox(WmsStubServer.Call call, String code, JSONObject on) {
        JSONObject box = call.store.find("boxes", "boxcode", code);
        if (box == null || !DataStore.same(box.get("owner_id"), call.param("owner_id"))) {
            throw fail("箱码" + code + "不存在");
        }
        for (JSONObject s : call.store.rows("salvers", s -> s.getIntValue("salver_type") == 0 && s.getJSONArray("box_array").contains(code))) {
            if (s != on) {
                throw fail("箱码" + code + "已在托盘" + s.getString("salver_code") + "中");
            }
        }
        return box;
    }

    /**
     * New pallets. salver_type 0: one pallet of the boxes of box_array (one goods); 1: the goods
     * of goods_array (spec_id, num, batch_no, expire_date) split into pallets of each_num, the
     * last holding the rest. Replies with the new pallet codes.
     */
    static List<String> salverCreate(WmsStubServer.Call call) {
        int type = call.intParam("salver_type", -1);
        List<JSONObject> pallets = new ArrayList<>();
        if (type == 0) {
            List<String> boxes = JSON.parseArray(call.require("box_array"), String.class);
            JSONObject pallet = new JSONObject(true);
            double num = 0;
            for (String code : boxes) {
                JSONObject box = freeBox(call, code, null);
                if (pallet.containsKey("spec_id") && !pallet.getString("spec_id").equals(box.getString("spec_id"))) {
                    throw fail("托盘码只支持一种货品");
                }
                pallet.put("spec_id", box.getString("spec_id"));
                num += box.getDoubleValue("num");
            }
            pallet.put("num", num);
            pallet.put("box_array", new com.alibaba.fastjson.JSONArray(new ArrayList<>(boxes)));
            pallets.add(pallet);
        } else if (type == 1) {
            JSONObject goods = JSON.parseArray(call.require("goods_array")).getJSONObject(0);
            JSONObject spec = call.store.find("goods", "spec_id", goods.getString("spec_id"));
            if (spec == null || !DataStore.same(spec.get("owner_id"), call.param("owner_id"))) {
                throw fail("货品不存在");
            }
            double total = goods.getDoubleValue("num");
            double each = call.numParam("each_num", 0);
            if (total <= 0 || each <= 0) {
                throw fail("数量不能为零");
            }
            for (double left = total; left > 0; left -= each) {
                JSONObject pallet = new JSONObject(true);
                pallet.put("spec_id", spec.getString("spec_id"));
                pallet.put("num", Math.min(each, left));
                pallet.put("batch_no", goods.getString("batch_no"));
                pallet.put("expire_date", goods.getString("expire_date"));
                pallet.put("box_array", new com.alibaba.fastjson.JSONArray());
                pallets.add(pallet);
            }
        } else {
            throw fail("托盘类型错误");
        }
        List<String> codes = new ArrayList<>();
        for (JSONObject pallet : pallets) {
            int id = call.store.nextId("salvers", "salver_id");
            pallet.put("salver_id", id);
            pallet.put("salver_code", String.format("TP%06d", id));
            pallet.put("salver_type", type);
            pallet.put("owner_id", Integer.parseInt(call.require("owner_id")));
            pallet.put("warehouse_id", call.param("warehouse_id"));
            pallet.put("remark", call.param("remark"));
            call.store.insert("salvers", pallet);
            codes.add(pallet.getString("salver_code"));
        }
        return codes;
    }

    /**
     * Goods onto (operate_type 1) or off (2) a pallet: boxes of box_array for a box pallet, a
     * quantity of its goods (goods_array) for a goods pallet.
     */
    static String salverUpdate(WmsStubServer.Call call) {
        JSONObject pallet = salver(call, call.require("salver_code"));
        boolean in = "1".equals(call.require("operate_type"));
        if (pallet.getIntValue("salver_type") == 0) {
            List<String> codes = JSON.parseArray(call.require("box_array"), String.class);
            for (String code : codes) {
                JSONObject box = freeBox(call, code, pallet);
                boolean on = pallet.getJSONArray("box_array").contains(code);
                if (in && on) {
                    throw fail("箱码" + code + "已在该托盘中");
                }
                if (!in && !on) {
                    throw fail("箱码" + code + "不属于该托盘码");
                }
                if (!box.getString("spec_id").equals(pallet.getString("spec_id"))) {
                    throw fail("托盘码只支持一种货品");
                }
            }
            for (String code : codes) {
                double num = call.store.find("boxes", "boxcode", code).getDoubleValue("num");
                if (in) {
                    pallet.getJSONArray("box_array").add(code);
                } else {
                    pallet.getJSONArray("box_array").remove(code);
                }
                pallet.put("num", pallet.getDoubleValue("num") + (in ? num : -num));
            }
        } else {
            for (Object g : JSON.parseArray(call.require("goods_array"))) {
                JSONObject goods = (JSONObject) g;
                if (!pallet.getString("spec_id").equals(goods.getString("spec_id"))) {
                    throw fail("托盘码只支持一种货品");
                }
                double num = goods.getDoubleValue("num");
                if (!in && num > pallet.getDoubleValue("num")) {
                    throw fail("移出数量不能大于托盘上的数量" + new java.math.BigDecimal(String.valueOf(pallet.getDoubleValue("num"))).stripTrailingZeros().toPlainString());
                }
                pallet.put("num", pallet.getDoubleValue("num") + (in ? num : -num));
            }
        }
        return in ? "移入成功" : "移出成功";
    }

    /** Goods info maintenance: the units, weight, volume and work scores of one goods. */
    static String goodsInfoModified(WmsStubServer.Call call) {
        JSONObject goods = call.store.find("goods", "spec_id", call.require("spec_id"));
        if (goods == null) {
            throw fail("货品不存在");
        }
        goods.put("base_unit", call.param("base_unit"));
        goods.put("aux_unit", call.param("aux_unit"));
        goods.put("unit_ratio", call.numParam("unit_ratio", 0));
        goods.put("aux_unit_ratio", call.numParam("aux_unit_ration", 0));
        goods.put("weight", call.numParam("weight", 0));
        goods.put("volume", call.numParam("volume", 0));
        goods.put("pick_score", call.numParam("pick_sore", 0));
        goods.put("pack_score", call.numParam("pack_sore", 0));
        goods.put("examine_score", call.numParam("examine_score", 0));
        goods.put("stock_in_score", call.numParam("stock_in_score", 0));
        goods.put("putaway_score", call.numParam("putaway_score", 0));
        return "";
    }

    /** The max and alarm stock of a goods at a position, kept on its stock rows there. */
    static String alarmStockModified(WmsStubServer.Call call) {
        String specId = call.require("spec_id");
        List<JSONObject> rows = stockOf(call, specId, call.require("position_id"));
        if (rows.isEmpty()) {
            throw fail("货位上没有该货品");
        }
        for (JSONObject s : rows) {
            s.put("max_stock", call.numParam("max_stock", 0));
            s.put("alarm_stock", call.numParam("alarm_stock", 0));
        }
        return "";
    }

    static JSONObject readSeed(String name) {
        try (InputStream in = QueryHandlers.class.getResourceAsStream(name)) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(name + " not readable", e);
        }
    }

    /** The stock rows of the asked warehouse, of one goods and/or one position when given. */
    static List<JSONObject> stockOf(WmsStubServer.Call call, String specId, String positionId) {
        String warehouse = call.param("warehouse_id");
        return call.store.rows("stock", s -> DataStore.same(s.get("warehouse_id"), warehouse)
                && (specId == null || DataStore.same(s.get("spec_id"), specId))
                && (positionId == null || DataStore.same(s.get("position_id"), positionId)));
    }

    /** A position of the asked warehouse by its number, or an error reply. */
    static JSONObject position(WmsStubServer.Call call, String positionNo) {
        String warehouse = call.param("warehouse_id");
        List<JSONObject> found = call.store.rows("positions", p -> p.getString("position_no").equals(positionNo)
                && DataStore.same(p.get("warehouse_id"), warehouse));
        if (found.isEmpty()) {
            throw fail("货位" + positionNo + "不存在");
        }
        return found.get(0);
    }

    /** One stock row as the app reads it: its position, quantities, batch and dates. */
    static JSONObject stockRow(WmsStubServer.Call call, JSONObject s) {
        JSONObject row = new JSONObject(true);
        JSONObject position = call.store.find("positions", "position_id", s.get("position_id"));
        row.put("spec_id", s.getString("spec_id"));
        row.put("owner_id", s.getString("owner_id"));
        row.put("position_id", s.getString("position_id"));
        row.put("position_no", position.getString("position_no"));
        row.put("zone_type", position.get("zone_type"));
        row.put("stock_num", s.getDoubleValue("stock_num"));
        row.put("reserve_num", s.getDoubleValue("reserve_num"));
        row.put("defect", s.getIntValue("defect"));
        row.put("batch_no", s.getString("batch_no"));
        row.put("expire_date", s.getString("expire_date") == null ? "0000-00-00" : s.getString("expire_date"));
        row.put("production_date", s.getString("production_date") == null ? "0000-00-00" : s.getString("production_date"));
        return row;
    }

    /**
     * By goods (scan_no): spec_info holds the goods with its stock per position, detail_info every
     * stock row. By position (position_no): position_info holds each goods on it with its stock
     * summed per goods and owner and its max stock, detail_info the position's stock rows. Owner 0
     * or none means any owner. With search_model 1, scan_no is the spec id; a zone_type keeps that zone type's positions.
     */
    static JSONObject stockSpecQuery(WmsStubServer.Call call) {
        JSONObject reply = new JSONObject(true);
        List<JSONObject> details = new ArrayList<>();
        String positionNo = call.param("position_no");
        if (!positionNo.isEmpty()) {
            JSONObject position = position(call, positionNo);
            Map<String, JSONObject> byGoods = new LinkedHashMap<>();
            String owner = call.param("owner_id");
            for (JSONObject s : stockOf(call, null, position.getString("position_id"))) {
                if (!owner.isEmpty() && !"0".equals(owner) && !DataStore.same(s.get("owner_id"), owner)) {
                    continue;
                }
                details.add(stockRow(call, s));
                String key = s.getString("spec_id") + "/" + s.getString("owner_id");
                JSONObject goods = byGoods.get(key);
                if (goods == null) {
                    goods = BaseDataHandlers.goodsRow(call, s.getString("spec_id"), 0);
                    goods.remove("warehouse_id");
                    goods.put("owner_id", s.getString("owner_id"));
                    goods.put("stock_num", 0d);
                    goods.put("reserve_num", 0d);
                    byGoods.put(key, goods);
                }
                goods.put("stock_num", goods.getDoubleValue("stock_num") + s.getDoubleValue("stock_num"));
                goods.put("reserve_num", goods.getDoubleValue("reserve_num") + s.getDoubleValue("reserve_num"));
                goods.put("max_stock", Math.max(goods.getDoubleValue("max_stock"), s.getDoubleValue("max_stock")));
            }
            reply.put("position_info", new ArrayList<>(byGoods.values()));
        } else {
            String owner = call.param("owner_id");
            String zone = call.param("zone_type");
            List<JSONObject> specs = new ArrayList<>();
            boolean bySpec = "1".equals(call.param("search_model"));
            JSONObject spec = bySpec ? call.store.find("goods", "spec_id", call.require("scan_no")) : null;
            if (bySpec && spec == null) {
                throw fail("货品不存在");
            }
            for (JSONObject g : bySpec ? Collections.singletonList(BaseDataHandlers.goodsRow(call, spec.getString("spec_id"), 0))
                    : BaseDataHandlers.goodsInfo(call)) {
                if (!owner.isEmpty() && !"0".equals(owner) && !DataStore.same(g.get("owner_id"), owner)) {
                    continue;
                }
                Map<String, JSONObject> byPosition = new LinkedHashMap<>();
                for (JSONObject s : stockOf(call, g.getString("spec_id"), null)) {
                    JSONObject row = stockRow(call, s);
                    if (!zone.isEmpty() && !DataStore.same(row.get("zone_type"), zone)) {
                        continue;
                    }
                    details.add(row);
                    JSONObject at = byPosition.get(row.getString("position_id") + "/" + row.get("defect"));
                    if (at == null) {
                        byPosition.put(row.getString("position_id") + "/" + row.get("defect"), row.clone());
                    } else {
                        at.put("stock_num", at.getDoubleValue("stock_num") + row.getDoubleValue("stock_num"));
                        at.put("reserve_num", at.getDoubleValue("reserve_num") + row.getDoubleValue("reserve_num"));
                    }
                }
                g.put("position_details", new ArrayList<>(byPosition.values()));
                specs.add(g);
            }
            reply.put("spec_info", specs);
        }
        reply.put("detail_info", details);
        return reply;
    }

    /**
     * Goods of the owner that match every criterion given (barcode exactly, goods no, goods name
     * and spec name as parts), each with the positions that hold it in the warehouse.
     */
    static List<JSONObject> goodsSearch(WmsStubServer.Call call) {
        String owner = call.param("owner_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : call.store.rows("goods", g -> (call.param("barcode").isEmpty() || g.getJSONArray("barcodes").contains(call.param("barcode")))
                && g.getString("goods_no").contains(call.param("good_no"))
                && g.getString("goods_name").contains(call.param("good_name"))
                && g.getString("spec_name").contains(call.param("spec_name"))
                && (owner.isEmpty() || "0".equals(owner) || DataStore.same(g.get("owner_id"), owner)))) {
            JSONObject row = BaseDataHandlers.goodsRow(call, g.getString("spec_id"), 0);
            List<String> positions = new ArrayList<>();
            for (JSONObject s : stockOf(call, g.getString("spec_id"), null)) {
                positions.add(call.store.find("positions", "position_id", s.get("position_id")).getString("position_no"));
            }
            row.put("position_no", String.join(",", positions));
            found.add(row);
        }
        return found;
    }
}
