/*
 * Stub WMS server, in-warehouse moves area: moving goods between positions of a warehouse
 * (position adjustment, move orders, quick put-away), the positions recommended for a goods, the
 * zones of a warehouse and position stock-takes, over the seed's positions and stock; the
 * 备货区 and 残品区 zones with their positions come from wms-seed-kuhne.json.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static wms.stub.WmsStubServer.Call.fail;

public class KuhneHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        JSONObject seed = QueryHandlers.readSeed("/wms-seed-kuhne.json");
        for (String table : seed.keySet()) {
            server.store().table(table).addAll(seed.getJSONArray(table));
        }
        server.handle("goods_position_adjust", KuhneHandlers::positionAdjust);
        server.handle("position_adjust_quick", KuhneHandlers::quickAdjust);
        server.handle("position_adjust_create", KuhneHandlers::createAdjust);
        server.handle("stock_defect_transfer_create", KuhneHandlers::toDefect);
        server.handle("stock_perfect_transfer_create", KuhneHandlers::toPerfect);
        server.handle("stock_perfect_transfer_update_goods", KuhneHandlers::putUpPerfect);
        server.handle("stock_spec_detail_query", KuhneHandlers::stockDetails);
        server.handle("stock_spec_detail_correction", KuhneHandlers::correct);
        server.handle("goods_query_by_logistics", KuhneHandlers::orderByLogistics);
        server.handle("stock_container_goods_query", KuhneHandlers::containerGoods);
        server.handle("stock_pd_query", call -> call.store.rows("stock_pds", pd -> pd.getIntValue("status") != 90
                && DataStore.same(pd.get("warehouse_id"), call.param("warehouse_id")) && DataStore.same(pd.get("owner_id"), call.param("owner_id"))));
        server.handle("stock_pd_create_sub", KuhneHandlers::stocktake);
        server.handle("stock_pd_detail_query", call -> {
            JSONObject pd = call.store.find("stock_pds", "pd_sys_no", call.require("pd_sys_no"));
            if (pd == null) {
                throw fail("盘点单不存在");
            }
            return pd;
        });
        server.handle("goods_recommend_position", KuhneHandlers::recommendPositions);
        server.handle("zone_query", call -> call.store.rows("zones", z -> DataStore.same(z.get("warehouse_id"), call.require("warehouse_id"))
                && (call.param("zone_type").isEmpty() || DataStore.same(z.get("zone_type"), call.param("zone_type")))));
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

    /**
     * Quick put-away: moves each row of good_list (spec_id, from_position_no, to_position_no, num)
     * of the owner, within the adjustment stock_adjust_id (0 or unknown opens a new one); finsh 1
     * closes it. The adjustment's id and number come back.
     */
    static JSONObject quickAdjust(WmsStubServer.Call call) {
        List<JSONObject> rows = JSON.parseArray(call.require("good_list"), JSONObject.class);
        for (JSONObject row : rows) {
            JSONObject from = QueryHandlers.position(call, row.getString("from_position_no"));
            QueryHandlers.position(call, row.getString("to_position_no"));
            if (row.getDoubleValue("num") > free(call, from, row)) {
                throw fail("货品库存不足，不能上架");
            }
        }
        JSONObject adjust = call.store.find("position_adjusts", "stock_adjust_id", call.param("stock_adjust_id"));
        if (adjust == null) {
            adjust = new JSONObject(true);
            int id = call.store.nextId("position_adjusts", "stock_adjust_id");
            adjust.put("stock_adjust_id", String.valueOf(id));
            adjust.put("stock_adjust_no", "TZ" + id);
            adjust.put("warehouse_id", call.param("warehouse_id"));
            adjust.put("owner_id", call.param("owner_id"));
            adjust.put("details", new ArrayList<>());
            call.store.insert("position_adjusts", adjust);
        }
        for (JSONObject row : rows) {
            moveStock(call, QueryHandlers.position(call, row.getString("from_position_no")),
                    QueryHandlers.position(call, row.getString("to_position_no")), row.getString("spec_id"), 0, row.getDoubleValue("num"));
            adjust.getJSONArray("details").add(row);
        }
        adjust.put("status", "1".equals(call.param("finsh")) ? 90 : 10);
        JSONObject reply = new JSONObject(true);
        reply.put("stock_adjust_id", adjust.get("stock_adjust_id"));
        reply.put("stock_adjust_no", adjust.get("stock_adjust_no"));
        return reply;
    }

    /**
     * For each entry of sql_array (batch_id, expire_date): a position of the asked zone type (and
     * zone, 0 for any) that holds the goods already, and one that holds no stock; empty when none.
     */
    static List<JSONObject> recommendPositions(WmsStubServer.Call call) {
        String specId = call.require("spec_id");
        JSONObject bind = null;
        JSONObject empty = null;
        for (JSONObject p : call.store.rows("positions", p -> DataStore.same(p.get("warehouse_id"), call.param("warehouse_id"))
                && DataStore.same(p.get("zone_type"), call.param("zone_type")) && p.getIntValue("is_disabled") == 0
                && (call.intParam("zone_id", 0) == 0 || DataStore.same(p.get("zone_id"), call.param("zone_id"))))) {
            List<JSONObject> stock = call.store.rows("stock", s -> DataStore.same(s.get("position_id"), p.get("position_id")) && s.getDoubleValue("stock_num") > 0);
            if (bind == null && stock.stream().anyMatch(s -> DataStore.same(s.get("spec_id"), specId))) {
                bind = p;
            } else if (empty == null && stock.isEmpty()) {
                empty = p;
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject entry : JSON.parseArray(call.require("sql_array"), JSONObject.class)) {
            JSONObject r = new JSONObject(true);
            r.put("bind_position_id", bind == null ? "" : bind.getString("position_id"));
            r.put("bind_position_no", bind == null ? "" : bind.getString("position_no"));
            r.put("empty_position_id", empty == null ? "" : empty.getString("position_id"));
            r.put("empty_position_no", empty == null ? "" : empty.getString("position_no"));
            r.put("batch_id", entry.getIntValue("batch_id"));
            r.put("expire_date", entry.getString("expire_date"));
            r.put("zone_id", call.param("zone_id"));
            out.add(r);
        }
        return out;
    }

    /**
     * A move order of adjust_type with goods_array rows (spec_id, from_position_no,
     * to_position_no, adjust_num, defect) of the owner; with is_finish 1 the goods move at once.
     * Rows without a to_position_no are taken off their position into the order and wait to be put
     * up (position_adjust_goods_update): on a position of the zone named zone_name that holds the
     * goods or else its first one, or on any position when no zone is named. An open order's
     * adjust_id (not 0) takes the rows into that order.
     */
    static JSONObject createAdjust(WmsStubServer.Call call) {
        List<JSONObject> rows = JSON.parseArray(call.require("goods_array"), JSONObject.class);
        boolean finish = "1".equals(call.param("is_finish"));
        for (JSONObject row : rows) {
            JSONObject from = QueryHandlers.position(call, row.getString("from_position_no"));
            if (has(row, "to_position_no")) {
                QueryHandlers.position(call, row.getString("to_position_no"));
            }
            if (row.getDoubleValue("adjust_num") > free(call, from, row)) {
                throw fail("货品库存不足，不能移位");
            }
        }
        JSONObject adjust = call.store.find("adjust_orders", "adjust_id", call.param("adjust_id"));
        if (adjust == null || adjust.getIntValue("status") == 90) {
            if (rows.isEmpty()) {
                throw fail("请添加货品");
            }
            adjust = new JSONObject(true);
            int id = call.store.nextId("adjust_orders", "adjust_id");
            adjust.put("adjust_id", String.valueOf(id));
            adjust.put("adjust_no", "YW" + id);
            adjust.put("adjust_type", call.param("adjust_type"));
            adjust.put("warehouse_id", call.param("warehouse_id"));
            adjust.put("owner_id", call.param("owner_id"));
            adjust.put("stockout_id", call.param("stockout_id"));
            adjust.put("details", new ArrayList<>());
            call.store.insert("adjust_orders", adjust);
        }
        boolean waiting = adjust.getJSONArray("details").toJavaList(JSONObject.class).stream()
                .anyMatch(d -> d.getDoubleValue("adjust_num") < d.getDoubleValue("num") - 0.00001);
        for (JSONObject row : rows) {
            JSONObject from = QueryHandlers.position(call, row.getString("from_position_no"));
            String specId = row.getString("spec_id");
            int defect = row.getIntValue("defect");
            double num = row.getDoubleValue("adjust_num");
            JSONObject detail = BaseDataHandlers.goodsRow(call, specId, 0);
            detail.putAll(row);
            detail.put("num", num);
            detail.put("adjust_num", 0d);
            if (has(row, "to_position_no")) {
                if (finish) {
                    moveStock(call, from, QueryHandlers.position(call, row.getString("to_position_no")), specId, defect, num);
                    detail.put("adjust_num", num);
                }
            } else {
                takeStock(call, from, specId, defect, num);
                JSONObject to = target(call, call.param("zone_name"), specId);
                detail.put("to_position_no", to == null ? "" : to.getString("position_no"));
                detail.put("to_pick_seq", to == null ? "" : to.getString("position_no"));
                waiting = true;
            }
            adjust.getJSONArray("details").add(detail);
        }
        adjust.put("status", finish && !waiting ? 90 : 10);
        return adjust;
    }

    /**
     * Puts up goods_array rows (spec_id, to_position_no, up_num) of the order adjust_id: each goes
     * from the order onto its position, taken from the order's goods of that spec still to put up
     * (those bound to another position excluded). A hash seen before (unique_hash) changes nothing
     * again. When every goods of the order is up, the reply says so.
     */
    static String putUp(WmsStubServer.Call call) {
        JSONObject adjust = call.store.find("adjust_orders", "adjust_id", call.require("adjust_id"));
        if (adjust == null || adjust.getIntValue("status") == 90) {
            throw fail("移位单不存在或已完成");
        }
        List<Object> hashes = adjust.getJSONArray("hashes") == null ? new ArrayList<>() : adjust.getJSONArray("hashes");
        String hash = call.param("unique_hash");
        List<JSONObject> details = adjust.getJSONArray("details").toJavaList(JSONObject.class);
        if (hash.isEmpty() || !hashes.contains(hash)) {
            List<JSONObject> rows = JSON.parseArray(call.require("goods_array"), JSONObject.class);
            for (JSONObject row : rows) {
                JSONObject to = QueryHandlers.position(call, row.getString("to_position_no"));
                double left = 0;
                String wanted = null;
                for (JSONObject d : details) {
                    if (DataStore.same(d.get("spec_id"), row.get("spec_id"))) {
                        if (!has(d, "to_position_no") || d.getString("to_position_no").equalsIgnoreCase(to.getString("position_no"))) {
                            left += d.getDoubleValue("num") - d.getDoubleValue("adjust_num");
                        } else if (d.getDoubleValue("num") > d.getDoubleValue("adjust_num")) {
                            wanted = d.getString("to_position_no");
                        }
                    }
                }
                if (row.getDoubleValue("up_num") > left + 0.00001) {
                    throw fail(wanted != null ? "货品应上架到" + wanted : "上架数量超过移位单数量");
                }
            }
            for (JSONObject row : rows) {
                JSONObject to = QueryHandlers.position(call, row.getString("to_position_no"));
                double num = row.getDoubleValue("up_num");
                for (JSONObject d : details) {
                    double left = d.getDoubleValue("num") - d.getDoubleValue("adjust_num");
                    if (num > 0 && left > 0 && DataStore.same(d.get("spec_id"), row.get("spec_id"))
                            && (!has(d, "to_position_no") || d.getString("to_position_no").equalsIgnoreCase(to.getString("position_no")))) {
                        double up = Math.min(num, left);
                        putStock(call, to, d.getString("spec_id"), d.getIntValue("defect"), up, d.getString("batch_no"));
                        d.put("adjust_num", d.getDoubleValue("adjust_num") + up);
                        num -= up;
                    }
                }
            }
            adjust.put("details", details);
            hashes.add(hash);
            adjust.put("hashes", hashes);
        }
        if (details.stream().allMatch(d -> d.getDoubleValue("adjust_num") >= d.getDoubleValue("num") - 0.00001)) {
            adjust.put("status", 90);
            return "货品全部上架成功!";
        }
        return "上架成功";
    }

    /**
     * Good to defective: each good_list row (spec_id, position_no, num) of good stock of the owner
     * becomes defective stock on the position position_id; more than the free good stock is refused
     * before any change.
     */
    static String toDefect(WmsStubServer.Call call) {
        JSONObject to = call.store.find("positions", "position_id", call.intParam("position_id", 0));
        if (to == null || !DataStore.same(to.get("warehouse_id"), call.param("warehouse_id"))) {
            throw fail("残次品货位不存在");
        }
        List<JSONObject> rows = JSON.parseArray(call.require("good_list"), JSONObject.class);
        for (JSONObject row : rows) {
            JSONObject from = QueryHandlers.position(call, row.getString("position_no"));
            if (row.getDoubleValue("num") > free(call, from, row)) {
                throw fail("货品在" + row.getString("position_no") + "上可用库存不足");
            }
        }
        for (JSONObject row : rows) {
            JSONObject from = QueryHandlers.position(call, row.getString("position_no"));
            String batch = takeStock(call, from, row.getString("spec_id"), 0, row.getDoubleValue("num"));
            putStock(call, to, row.getString("spec_id"), 1, row.getDoubleValue("num"), batch);
        }
        return "";
    }

    /**
     * Defective to good: each sub_goods_list row (spec_id, position_no, num) of defective stock of
     * the owner is taken off its position. zone_type 1 puts it back as good stock on the position
     * id given at once; 2 (拣货区) and 3 (备货区) open a transfer whose goods wait to be put up,
     * each with a recommended position of that zone, and come back.
     */
    static List<JSONObject> toPerfect(WmsStubServer.Call call) {
        String zoneType = call.require("zone_type");
        JSONObject staging = null;
        if ("1".equals(zoneType)) {
            staging = call.store.find("positions", "position_id", call.intParam("position", 0));
            if (staging == null || !DataStore.same(staging.get("warehouse_id"), call.param("warehouse_id"))) {
                throw fail("暂存区货位不存在");
            }
        }
        List<JSONObject> rows = JSON.parseArray(call.require("sub_goods_list"), JSONObject.class);
        if (rows.isEmpty()) {
            throw fail("请添加货品");
        }
        for (JSONObject row : rows) {
            row.put("defect", 1);
            JSONObject from = QueryHandlers.position(call, row.getString("position_no"));
            if (row.getDoubleValue("num") > free(call, from, row)) {
                throw fail("货品在" + row.getString("position_no") + "上残品库存不足");
            }
        }
        int id = call.store.nextId("perfect_transfers", "transfer_id");
        JSONObject transfer = new JSONObject(true);
        transfer.put("transfer_id", id);
        transfer.put("transfer_no", "ZZ" + id);
        transfer.put("warehouse_id", call.param("warehouse_id"));
        transfer.put("owner_id", call.param("owner_id"));
        transfer.put("remark", call.param("remark"));
        List<JSONObject> goods = new ArrayList<>();
        for (JSONObject row : rows) {
            JSONObject from = QueryHandlers.position(call, row.getString("position_no"));
            String specId = row.getString("spec_id");
            double num = row.getDoubleValue("num");
            String batch = takeStock(call, from, specId, 1, num);
            if (staging != null) {
                putStock(call, staging, specId, 0, num, batch);
                continue;
            }
            JSONObject to = target(call, "2".equals(zoneType) ? "拣货区" : "备货区", specId);
            JSONObject g = BaseDataHandlers.goodsRow(call, specId, 0);
            g.put("transfer_no", transfer.getString("transfer_no"));
            g.put("num", num);
            g.put("adjust_num", 0d);
            g.put("position_id", to.getString("position_id"));
            g.put("position_no", to.getString("position_no"));
            g.put("batch_no", batch == null ? "" : batch);
            g.put("expire_date", row.getString("expire_date") == null ? "" : row.getString("expire_date"));
            goods.add(g);
        }
        transfer.put("goods", goods);
        transfer.put("status", goods.isEmpty() ? 90 : 10);
        call.store.insert("perfect_transfers", transfer);
        return goods;
    }

    /**
     * Puts current_num of the transfer's goods spec_id up as good stock on the position posiion;
     * more than is left of it is refused. is_finish 1, or nothing left, closes the transfer.
     */
    static String putUpPerfect(WmsStubServer.Call call) {
        JSONObject transfer = call.store.find("perfect_transfers", "transfer_no", call.require("transfer_no"));
        if (transfer == null || transfer.getIntValue("status") == 90) {
            throw fail("转换单不存在或已完成");
        }
        JSONObject to = QueryHandlers.position(call, call.require("posiion"));
        double num = call.numParam("current_num", 0);
        List<JSONObject> goods = transfer.getJSONArray("goods").toJavaList(JSONObject.class);
        JSONObject g = goods.stream().filter(x -> DataStore.same(x.get("spec_id"), call.param("spec_id"))
                && x.getDoubleValue("num") - x.getDoubleValue("adjust_num") >= num - 0.00001).findFirst().orElse(null);
        if (g == null || num <= 0) {
            throw fail("上架数量超过转换单数量");
        }
        putStock(call, to, g.getString("spec_id"), 0, num, g.getString("batch_no"));
        g.put("adjust_num", g.getDoubleValue("adjust_num") + num);
        transfer.put("goods", goods);
        if ("1".equals(call.param("is_finish")) || goods.stream().allMatch(x -> x.getDoubleValue("adjust_num") >= x.getDoubleValue("num") - 0.00001)) {
            transfer.put("status", 90);
        }
        return "上架成功";
    }

    /** The owner's stock rows of the scanned goods (on the position, when one is given), each with the goods. */
    static List<JSONObject> stockDetails(WmsStubServer.Call call) {
        String positionNo = call.param("position");
        String positionId = positionNo.isEmpty() ? null : QueryHandlers.position(call, positionNo).getString("position_id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : call.store.rows("goods", g -> g.getJSONArray("barcodes").contains(call.require("barcode"))
                && DataStore.same(g.get("owner_id"), call.param("owner_id")))) {
            for (JSONObject s : QueryHandlers.stockOf(call, g.getString("spec_id"), positionId)) {
                if (DataStore.same(s.get("owner_id"), call.param("owner_id"))) {
                    JSONObject row = BaseDataHandlers.goodsRow(call, g.getString("spec_id"), 0);
                    row.putAll(QueryHandlers.stockRow(call, s));
                    row.put("validity_days", g.getString("validity_days") == null ? "0" : g.getString("validity_days"));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /**
     * Goods correction: currect_num of the goods' stock on position_id with batch_no and
     * old_expire_date (and defect) is given batch_no2, expire_date and production_date; more than
     * that stock is refused.
     */
    static String correct(WmsStubServer.Call call) {
        String specId = call.require("spec_id");
        double num = call.numParam("currect_num", 0);
        String oldExpire = day(call.param("old_expire_date"));
        List<JSONObject> from = call.store.rows("stock", s -> DataStore.same(s.get("position_id"), call.require("position_id"))
                && DataStore.same(s.get("spec_id"), specId) && DataStore.same(s.get("owner_id"), call.param("owner_id"))
                && s.getIntValue("defect") == call.intParam("defect", 0)
                && call.param("batch_no").equals(s.getString("batch_no") == null ? "" : s.getString("batch_no"))
                && oldExpire.equals(day(s.getString("expire_date"))));
        double have = 0;
        for (JSONObject s : from) {
            have += s.getDoubleValue("stock_num") - s.getDoubleValue("reserve_num");
        }
        if (num <= 0 || num > have) {
            throw fail("可纠库存不足");
        }
        double left = num;
        for (JSONObject s : from) {
            double take = Math.min(left, s.getDoubleValue("stock_num") - s.getDoubleValue("reserve_num"));
            s.put("stock_num", s.getDoubleValue("stock_num") - take);
            left -= take;
        }
        JSONObject row = from.get(0).clone();
        row.put("stock_num", num);
        row.put("reserve_num", 0d);
        row.put("batch_no", call.param("batch_no2"));
        row.put("expire_date", day(call.param("expire_date")));
        row.put("production_date", day(call.param("production_date")));
        row.put("remark", call.param("remark"));
        call.store.insert("stock", row);
        return "纠错成功";
    }

    /** The day part (yyyy-MM-dd) of a date; none gives 0000-00-00. */
    static String day(String date) {
        return date == null || date.isEmpty() ? "0000-00-00" : date.length() > 10 ? date.substring(0, 10) : date;
    }

    /**
     * The order of the warehouse whose logistics (or order) number is the barcode, with its goods:
     * each with the stock of the owner on the position 未知 and the position it was picked from.
     */
    static JSONObject orderByLogistics(WmsStubServer.Call call) {
        String code = call.require("barcode");
        JSONObject order = call.store.rows("orders", o -> DataStore.same(o.get("warehouse_id"), call.param("warehouse_id"))
                && (code.equalsIgnoreCase(o.getString("logistics_no")) || code.equalsIgnoreCase(o.getString("order_no"))))
                .stream().findFirst().orElse(null);
        if (order == null) {
            throw fail("物流单号" + code + "不存在");
        }
        List<JSONObject> unknown = call.store.rows("positions", p -> "未知".equals(p.getString("position_no"))
                && DataStore.same(p.get("warehouse_id"), order.get("warehouse_id")));
        JSONObject reply = new JSONObject(true);
        reply.put("owner_id", order.get("owner_id"));
        reply.put("warehouse_id", order.get("warehouse_id"));
        reply.put("stockout_id", order.getString("order_id"));
        reply.put("stockout_no", order.getString("order_no"));
        reply.put("status", order.get("status"));
        List<JSONObject> goods = new ArrayList<>();
        int seq = 0;
        for (Object o : order.getJSONArray("details")) {
            JSONObject d = (JSONObject) o;
            JSONObject g = BaseDataHandlers.goodsRow(call, d.getString("spec_id"), 0);
            double stock = 0;
            double reserve = 0;
            for (JSONObject p : unknown) {
                for (JSONObject st : stockAt(call, p, d.getString("spec_id"), 0)) {
                    stock += st.getDoubleValue("stock_num");
                    reserve += st.getDoubleValue("reserve_num");
                }
            }
            JSONObject from = call.store.find("positions", "position_id", d.get("position_id"));
            g.put("num", d.getDoubleValue("num"));
            g.put("stock_num", stock);
            g.put("reserve_num", reserve);
            g.put("position_no", from == null ? "" : from.getString("position_no"));
            g.put("pick_seq", String.valueOf(++seq));
            goods.add(g);
        }
        reply.put("goods_list", goods);
        return reply;
    }

    /** The owner's goods in the container (a position marked is_container) of the barcode, each from that position. */
    static List<JSONObject> containerGoods(WmsStubServer.Call call) {
        String code = call.require("barcode");
        JSONObject container = call.store.rows("positions", p -> p.getIntValue("is_container") == 1
                && code.equalsIgnoreCase(p.getString("position_no")) && DataStore.same(p.get("warehouse_id"), call.param("warehouse_id")))
                .stream().findFirst().orElse(null);
        if (container == null) {
            throw fail("容器" + code + "不存在");
        }
        List<JSONObject> goods = new ArrayList<>();
        for (JSONObject s : QueryHandlers.stockOf(call, null, container.getString("position_id"))) {
            if (DataStore.same(s.get("owner_id"), call.param("owner_id")) && s.getDoubleValue("stock_num") > 0) {
                JSONObject g = BaseDataHandlers.goodsRow(call, s.getString("spec_id"), 0);
                g.put("num", s.getDoubleValue("stock_num") - s.getDoubleValue("reserve_num"));
                g.put("adjust_num", 0d);
                g.put("from_position_no", container.getString("position_no"));
                g.put("position_no", container.getString("position_no"));
                goods.add(g);
            }
        }
        return goods;
    }

    static boolean has(JSONObject row, String key) {
        return row.getString(key) != null && !row.getString(key).isEmpty();
    }

    /** The zone type a zone name stands for in the app: 暂存区 1, 拣货区 2, 备货区 3, 残品区 4. */
    static int zoneType(String zoneName) {
        switch (zoneName) {
            case "暂存区":
                return 1;
            case "拣货区":
                return 2;
            case "备货区":
                return 3;
            case "残品区":
                return 4;
            default:
                return 0;
        }
    }

    /** A position of the zone type named that holds the goods, or else the first one; null for no zone. */
    static JSONObject target(WmsStubServer.Call call, String zoneName, String specId) {
        int type = zoneType(zoneName);
        if (type == 0) {
            return null;
        }
        List<JSONObject> positions = call.store.rows("positions", p -> DataStore.same(p.get("warehouse_id"), call.param("warehouse_id"))
                && p.getIntValue("zone_type") == type && p.getIntValue("is_disabled") == 0);
        if (positions.isEmpty()) {
            throw fail(zoneName + "没有货位");
        }
        for (JSONObject p : positions) {
            if (call.store.rows("stock", s -> DataStore.same(s.get("position_id"), p.get("position_id"))
                    && DataStore.same(s.get("spec_id"), specId) && s.getDoubleValue("stock_num") > 0).size() > 0) {
                return p;
            }
        }
        return positions.get(0);
    }

    /**
     * Adds the counted rows of sql_array (spec_id, position_no, pd_num, defect) to the stock-take
     * pd_no (empty opens a new one of type pd_type). is_finish 1 closes it: each counted goods'
     * stock on its position becomes the last count.
     */
    static JSONObject stocktake(WmsStubServer.Call call) {
        List<JSONObject> rows = JSON.parseArray(call.require("sql_array"), JSONObject.class);
        for (JSONObject row : rows) {
            QueryHandlers.position(call, row.getString("position_no"));
        }
        JSONObject pd = call.store.find("stock_pds", "pd_sys_no", call.param("pd_no"));
        if (pd == null) {
            if (!call.param("pd_no").isEmpty()) {
                throw fail("盘点单不存在");
            }
            pd = new JSONObject(true);
            int id = call.store.nextId("stock_pds", "pd_id");
            pd.put("pd_id", id);
            pd.put("pd_sys_no", "PD" + id);
            pd.put("type", call.intParam("pd_type", 2));
            pd.put("warehouse_id", call.intParam("warehouse_id", 0));
            pd.put("owner_id", call.intParam("owner_id", 0));
            pd.put("creator_id", call.session.employee.getIntValue("employee_id"));
            pd.put("status", 10);
            pd.put("remark", call.param("remark"));
            pd.put("pd_detail", new ArrayList<>());
            call.store.insert("stock_pds", pd);
        }
        pd.getJSONArray("pd_detail").addAll(rows);
        if ("1".equals(call.param("is_finish"))) {
            for (Object o : pd.getJSONArray("pd_detail")) {
                JSONObject row = (JSONObject) o;
                JSONObject position = QueryHandlers.position(call, row.getString("position_no"));
                List<JSONObject> stock = stockAt(call, position, row.getString("spec_id"), row.getIntValue("defect"));
                double counted = row.getDoubleValue("pd_num");
                for (JSONObject s : stock) {
                    s.put("stock_num", counted);
                    counted = 0;
                }
                if (stock.isEmpty() && counted > 0) {
                    moveStock(call, position, position, row.getString("spec_id"), row.getIntValue("defect"), counted);
                }
            }
            pd.put("status", 90);
        }
        return pd;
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
        String batch = takeStock(call, from, specId, defect, num);
        putStock(call, to, specId, defect, num, batch);
    }

    /** Takes num off the position's free stock of the goods (first rows first); the batch of the last row taken from. */
    static String takeStock(WmsStubServer.Call call, JSONObject from, String specId, int defect, double num) {
        double left = num;
        String batch = "";
        for (JSONObject s : stockAt(call, from, specId, defect)) {
            double take = Math.min(left, s.getDoubleValue("stock_num") - s.getDoubleValue("reserve_num"));
            s.put("stock_num", s.getDoubleValue("stock_num") - take);
            batch = s.getString("batch_no");
            left -= take;
        }
        return batch;
    }

    /** Adds num of the goods to the position's stock row of the owner (a new row when it has none). */
    static void putStock(WmsStubServer.Call call, JSONObject to, String specId, int defect, double num, String batch) {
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
            row.put("batch_no", batch == null ? "" : batch);
            row.put("defect", defect);
            call.store.insert("stock", row);
        }
        row.put("stock_num", row.getDoubleValue("stock_num") + num);
    }
}
