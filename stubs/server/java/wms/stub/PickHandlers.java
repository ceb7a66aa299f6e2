/*
 * Stub WMS server, sales picking area: pick lists of a warehouse and owner, taking a pick list
 * (by number, or the first free one of a pick type and group) for the picker, the device
 * hand-over of a list, the goods taken off their positions while picking and the end of picking, sowing
 * a picked list (and its cancelled orders), other positions for goods a position lacks,
 * position groups and examine workbenches, over the orders and pick lists of wms-seed-pick.json;
 * and the error reports the pick screens send.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static wms.stub.WmsStubServer.Call.fail;

public class PickHandlers implements WmsStubServer.Area {
    /** A pick list nobody took, one being picked, one picked to its end. */
    static final int FREE = 0;
    static final int PICKING = 1;
    static final int PICKED = 30;
    /** A picked list whose goods were sown into their orders' slots. */
    static final int SORTED = 40;
    /** The status of an order whose pick list was picked to its end. */
    static final int ORDER_PICKED = 50;
    /** The status of an order cancelled after it was put on a pick list. */
    static final int ORDER_CANCELLED = 5;

    @Override
    public void register(WmsStubServer server) {
        JSONObject seed = QueryHandlers.readSeed("/wms-seed-pick.json");
        for (String table : seed.keySet()) {
            server.store().table(table).addAll(seed.getJSONArray(table));
        }
        // The error reports the pick screens send when taking goods down fails, kept as sent.
        WmsStubServer.Handler errorReport = call -> {
            JSONObject report = new JSONObject(true);
            report.put("sid", call.session.sid);
            report.putAll(call.params);
            report.remove("method");
            call.store.insert("error_reports", report);
            return "";
        };
        server.handle("errorInfo", errorReport);
        server.handle("pushErrorInfo", errorReport);
        server.handle("stockout_examine_work_group", call -> call.store.rows("examine_work_groups",
                w -> call.param("model").isEmpty() || DataStore.same(w.get("model"), call.intParam("model", 0))));
        server.handle("stock_picklist_query", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject list : lists(call)) {
                if (list.getIntValue("status") < PICKED) {
                    JSONObject row = new JSONObject(true);
                    row.put("picklist_no", list.get("picklist_no"));
                    row.put("pick_type", list.get("pick_type"));
                    row.put("warehouse_id", list.get("warehouse_id"));
                    row.put("owner_id", list.get("owner_id"));
                    row.put("logistics_name", orders(call, list).get(0).get("logistics_name"));
                    row.put("print_remark", list.get("print_remark"));
                    row.put("orders_num", list.getJSONArray("order_ids").size());
                    rows.add(row);
                }
            }
            return rows;
        });
        server.handle("stock_picklist_get", call -> {
            String no = call.param("pick_no");
            return take(call, no.isEmpty() ? free(call, pickType(call.param("pick_type")), call.param("group_id")) : byNo(call, no));
        });
        server.handle("stock_picklist_random_get", call ->
                take(call, free(call, 0, call.param("group_id"))));
        server.handle("stock_pick_update_status", call -> {
            JSONObject list = byNo(call, call.require("pick_no"));
            String hash = call.param("unique_hash");
            JSONObject reply = new JSONObject(true);
            // The examine workbench the picked list goes on to, where the list names one.
            reply.put("workbench_no", list.getString("workbench_no") == null ? "" : list.getString("workbench_no"));
            reply.put("message", "");
            if ("2".equals(call.param("operate_type"))) {
                if (list.getIntValue("status") == SORTED && hash.equals(list.getString("sort_hash"))) {
                    return reply;
                }
                if (list.getIntValue("status") != PICKED) {
                    throw fail("分拣单" + list.getString("picklist_no") + (list.getIntValue("status") == SORTED ? "已分货完成" : "未拣货完成"));
                }
                list.put("status", SORTED);
                list.put("sort_hash", hash);
                list.put("sorted", call.param("info").isEmpty() ? new JSONArray() : JSON.parseArray(call.param("info")));
                return reply;
            }
            if (list.getIntValue("status") == PICKED) {
                if (!hash.isEmpty() && hash.equals(list.getString("end_hash"))) {
                    return reply;
                }
                throw fail("分拣单" + list.getString("picklist_no") + "已拣货完成");
            }
            JSONArray skips = call.param("info").isEmpty() ? new JSONArray() : JSON.parseArray(call.param("info"));
            JSONObject down = list.getJSONObject("down");
            for (Map.Entry<String, Double> need : needs(call, list).entrySet()) {
                String spec = need.getKey().split("@")[0];
                boolean skipped = skips.stream().anyMatch(k -> spec.equals(((JSONObject) k).getString("spec_id")));
                if (!skipped && (down == null || down.getDoubleValue(need.getKey()) < need.getValue())) {
                    throw fail("分拣单" + list.getString("picklist_no") + "未拣完");
                }
            }
            list.put("status", PICKED);
            list.put("end_hash", hash);
            list.put("remark", call.param("remark"));
            list.put("skips", skips);
            for (JSONObject order : orders(call, list)) {
                order.put("status", ORDER_PICKED);
            }
            return reply;
        });
        server.handle("stock_picklist_sort", call -> {
            String no = call.require("order_no");
            JSONObject list = lists(call).stream().filter(l -> no.equalsIgnoreCase(l.getString("picklist_no"))
                    || no.equalsIgnoreCase(l.getString("cart_no"))).findFirst().orElseThrow(() -> fail("没有找到" + no + "的分拣单"));
            if (list.getIntValue("status") != PICKED) {
                throw fail("分拣单" + list.getString("picklist_no") + "未拣货完成，不能分货");
            }
            return sowing(call, list);
        });
        server.handle("stockout_query_picklist_cancel_order", call -> {
            String no = call.require("order_no");
            JSONObject list = lists(call).stream().filter(l -> no.equalsIgnoreCase(l.getString("picklist_no"))
                    || no.equalsIgnoreCase(l.getString("pick_order_no"))).findFirst().orElseThrow(() -> fail("分拣单" + no + "不存在"));
            List<JSONObject> cancelled = new ArrayList<>();
            for (JSONObject order : orders(call, list)) {
                if (order.getIntValue("status") == ORDER_CANCELLED) {
                    JSONObject row = new JSONObject(true);
                    row.put("stockout_no", order.get("order_no"));
                    row.put("message", "订单" + order.getString("order_no") + "已取消");
                    cancelled.add(row);
                }
            }
            return cancelled;
        });
        server.handle("stock_picklist_statistics", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : call.store.table("owners")) {
                JSONObject owner = (JSONObject) o;
                List<JSONObject> mine = call.store.rows("picklists", l -> DataStore.same(l.get("warehouse_id"), call.require("warehouse_id"))
                        && DataStore.same(l.get("owner_id"), owner.get("owner_id")));
                if (mine.isEmpty()) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("owner_id", owner.get("owner_id"));
                row.put("short_name", owner.get("short_name"));
                row.put("un_pick_num", mine.stream().filter(l -> l.getIntValue("status") == FREE).count());
                row.put("picking_num", mine.stream().filter(l -> l.getIntValue("status") == PICKING).count());
                rows.add(row);
            }
            return rows;
        });
        server.handle("stockout_order_print_status_get", call -> {
            JSONObject list = call.store.find("picklists", "picklist_id", call.require("picklist_id"));
            if (list == null) {
                throw fail("分拣单不存在");
            }
            boolean printed = orders(call, list).stream().allMatch(o -> o.getIntValue("print_status") == 1);
            JSONObject states = new JSONObject(true);
            states.put("logistics_print_status", printed ? 1 : 0);
            states.put("sendbill_print_status", printed ? 1 : 0);
            return states;
        });
        server.handle("stockout_print", call -> {
            JSONObject printer = call.store.find("print_hosts", "port_id", call.require("port_id"));
            if (printer == null || "0".equals(printer.getString("status"))) {
                throw fail("打印机不可用");
            }
            return printed(call, printer.getString("port_name"));
        });
        server.handle("order_dervice_update", call -> {
            JSONObject list = call.store.find("picklists", "picklist_id", call.require("order_id"));
            if (list == null) {
                throw fail("分拣单不存在");
            }
            list.put("picker_id", call.session.employee.get("employee_id"));
            return "";
        });
    }

    static JSONObject byNo(WmsStubServer.Call call, String no) {
        return lists(call).stream().filter(l -> no.equalsIgnoreCase(l.getString("picklist_no")))
                .findFirst().orElseThrow(() -> fail("分拣单" + no + "不存在"));
    }

    /** What the list's orders ask of each goods on each position, keyed spec_id@position_id. */
    static Map<String, Double> needs(WmsStubServer.Call call, JSONObject list) {
        Map<String, Double> needs = new LinkedHashMap<>();
        for (JSONObject order : orders(call, list)) {
            for (Object o : order.getJSONArray("details")) {
                JSONObject d = (JSONObject) o;
                needs.merge(d.getString("spec_id") + "@" + d.getString("position_id"), d.getDoubleValue("num"), Double::sum);
            }
        }
        return needs;
    }

    /**
     * Goods the picker took off their positions for a pick list: each line counts once (by its
     * unique_hash), may not go beyond what the orders ask there, and with check_stock "1" needs the
     * stock on the position, which it leaves.
     */
    static Object downNum(WmsStubServer.Call call) {
        JSONObject list = byNo(call, call.require("order_no"));
        if (list.getIntValue("status") == PICKED) {
            throw fail("分拣单" + list.getString("picklist_no") + "已拣货完成");
        }
        JSONArray lines = JSON.parseArray(call.require("info"));
        JSONObject down = list.getJSONObject("down");
        if (down == null) {
            down = new JSONObject(true);
            list.put("down", down);
            list.put("down_hashes", new JSONArray());
        }
        Map<String, Double> needs = needs(call, list);
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            JSONObject position = call.store.rows("positions", p -> p.getString("position_no").equalsIgnoreCase(line.getString("position_no"))
                    && DataStore.same(p.get("warehouse_id"), list.get("warehouse_id"))).stream().findFirst()
                    .orElseThrow(() -> fail("货位" + line.getString("position_no") + "不存在"));
            String key = line.getString("spec_id") + "@" + position.getString("position_id");
            // A line without unique_hash is known by its goods on its position (a resend is the same line).
            String hash = line.containsKey("unique_hash") ? line.getString("unique_hash") : key;
            if (list.getJSONArray("down_hashes").contains(hash)) {
                continue;
            }
            double num = line.getDoubleValue("num");
            if (!needs.containsKey(key) || down.getDoubleValue(key) + num > needs.get(key)) {
                throw fail("货品" + line.getString("spec_id") + "在货位" + line.getString("position_no") + "的拣货数量超出分拣单");
            }
            JSONObject stock = call.store.rows("stock", st -> DataStore.same(st.get("position_id"), position.get("position_id"))
                    && DataStore.same(st.get("spec_id"), line.get("spec_id"))).stream().findFirst().orElse(null);
            if ("1".equals(call.param("check_stock")) && (stock == null || stock.getDoubleValue("stock_num") < num)) {
                throw fail("货位" + line.getString("position_no") + "库存不足");
            }
            if (stock != null) {
                stock.put("stock_num", stock.getDoubleValue("stock_num") - num);
            }
            down.put(key, down.getDoubleValue(key) + num);
            list.getJSONArray("down_hashes").add(hash);
        }
        return "";
    }

    /** A picked list as sowing reads it: its goods in all with the order seqs (slots) each goes to, and each order's goods. */
    static JSONObject sowing(WmsStubServer.Call call, JSONObject list) {
        JSONObject reply = new JSONObject(true);
        for (String key : new String[]{"picklist_no", "pick_type", "warehouse_id", "owner_id", "collect_area", "cart_no", "status"}) {
            reply.put(key, list.get(key));
        }
        reply.put("picklist_id", list.getString("picklist_id"));
        reply.put("is_pick", 0);
        Map<String, JSONObject> goods = new LinkedHashMap<>();
        JSONArray orders = new JSONArray();
        int seq = 0;
        for (JSONObject order : orders(call, list)) {
            JSONArray detail = new JSONArray();
            for (Object o : order.getJSONArray("details")) {
                JSONObject d = (JSONObject) o;
                JSONObject line = BaseDataHandlers.goodsRow(call, d.getString("spec_id"), 0);
                line.put("num", d.get("num"));
                line.put("stockout_id", order.getString("order_id"));
                detail.add(line);
                JSONObject sum = goods.computeIfAbsent(d.getString("spec_id"), k -> {
                    JSONObject g = BaseDataHandlers.goodsRow(call, k, 0);
                    g.put("num", 0);
                    g.put("picklist_seq_list", new JSONArray());
                    return g;
                });
                sum.put("num", sum.getDoubleValue("num") + d.getDoubleValue("num"));
                JSONObject slot = new JSONObject(true);
                slot.put("picklist_seq", seq + 1);
                slot.put("stockout_id", order.getString("order_id"));
                slot.put("spec_id", d.getString("spec_id"));
                slot.put("owner_id", order.get("owner_id"));
                slot.put("spec_num", d.get("num"));
                sum.getJSONArray("picklist_seq_list").add(slot);
            }
            JSONObject row = new JSONObject(true);
            row.put("stockout_id", order.getString("order_id"));
            row.put("stockout_no", order.get("order_no"));
            row.put("logistics_no", order.get("logistics_no"));
            row.put("picklist_no", list.get("picklist_no"));
            row.put("picklist_seq", ++seq);
            row.put("owner_id", order.get("owner_id"));
            row.put("warehouse_id", order.get("warehouse_id"));
            row.put("goods_detail", detail);
            orders.add(row);
        }
        reply.put("goods_list", new ArrayList<>(goods.values()));
        reply.put("order_list", orders);
        return reply;
    }

    /** The list's orders marked printed, and the job kept on the list with the printer it went to. */
    static Object printed(WmsStubServer.Call call, String printer) {
        String no = call.require("picklist_no");
        JSONObject list = call.store.find("picklists", "picklist_no", no);
        if (list == null) {
            throw fail("分拣单" + no + "不存在");
        }
        for (JSONObject order : orders(call, list)) {
            order.put("print_status", 1);
        }
        JSONArray jobs = list.getJSONArray("prints");
        if (jobs == null) {
            jobs = new JSONArray();
            list.put("prints", jobs);
        }
        jobs.add(printer);
        return "";
    }

    /** The pick lists of the asked warehouse, of the asked owner when one is given. */
    static List<JSONObject> lists(WmsStubServer.Call call) {
        String warehouse = call.require("warehouse_id");
        String owner = call.param("owner_id");
        return call.store.rows("picklists", l -> DataStore.same(l.get("warehouse_id"), warehouse)
                && (owner.isEmpty() || "-1".equals(owner) || DataStore.same(l.get("owner_id"), owner)));
    }

    static List<JSONObject> orders(WmsStubServer.Call call, JSONObject list) {
        List<JSONObject> orders = new ArrayList<>();
        for (Object id : list.getJSONArray("order_ids")) {
            orders.add(call.store.find("orders", "order_id", id));
        }
        return orders;
    }

    /** The server's pick type of a picking mode: 相同货品 1, 一单一货 2, 一单多货 3; any other mode takes any type. */
    static int pickType(String mode) {
        switch (mode) {
            case "相同货品":
                return 1;
            case "一单一货":
                return 2;
            case "一单多货":
                return 3;
            default:
                return 0;
        }
    }

    /** The list's pick type, or for a list without one, what its orders make it: 一单一货 (2) when each order has one line, else 一单多货 (3). */
    static int pickTypeOf(WmsStubServer.Call call, JSONObject list) {
        if (list.getIntValue("pick_type") != 0) {
            return list.getIntValue("pick_type");
        }
        return orders(call, list).stream().allMatch(o -> o.getJSONArray("details").size() == 1) ? 2 : 3;
    }

    /** The first list nobody took, of the pick type (0: any) whose positions all lie in the group ("0": any). */
    static JSONObject free(WmsStubServer.Call call, int type, String groupId) {
        JSONObject group = groupId.isEmpty() || "0".equals(groupId) ? null : call.store.find("position_groups", "group_id", groupId);
        for (JSONObject list : lists(call)) {
            if (list.getIntValue("status") != FREE || (type != 0 && pickTypeOf(call, list) != type)) {
                continue;
            }
            boolean inGroup = true;
            for (JSONObject order : orders(call, list)) {
                for (Object d : order.getJSONArray("details")) {
                    inGroup &= group == null || group.getJSONArray("position_ids").contains(((JSONObject) d).get("position_id"));
                }
            }
            if (inGroup) {
                return list;
            }
        }
        throw fail("当前没有可拣的分拣单");
    }

    /**
     * The list given to the caller's picker and cart: it says whether another picker held it, and
     * carries its orders and its lines per goods and position, each with the order seqs it serves
     * and the stock there (the order's owner's, not defective).
     */
    static JSONObject take(WmsStubServer.Call call, JSONObject list) {
        Object picker = call.session.employee.get("employee_id");
        boolean other = list.getIntValue("picker_id") != 0 && !DataStore.same(list.get("picker_id"), picker);
        if (list.getIntValue("status") == FREE) {
            list.put("status", PICKING);
            list.put("picker_id", picker);
            list.put("cart_no", call.param("cart_no"));
        }
        JSONObject reply = new JSONObject(true);
        for (String key : new String[]{"picklist_id", "picklist_no", "pick_type", "warehouse_id", "owner_id", "collect_area", "cart_no", "status", "print_remark"}) {
            reply.put(key, list.get(key));
        }
        reply.put("picklist_id", list.getString("picklist_id"));
        reply.put("pick_type", pickTypeOf(call, list));
        reply.put("pick_status", list.get("status"));
        reply.put("is_other_dervice", other ? 1 : 0);
        JSONArray orders = new JSONArray();
        Map<String, JSONObject> lines = new LinkedHashMap<>();
        Map<String, JSONObject> goods = new LinkedHashMap<>();
        int seq = 0;
        double count = 0;
        for (JSONObject order : orders(call, list)) {
            seq++;
            Map<String, Object> hash = new TreeMap<>();
            for (Object o : order.getJSONArray("details")) {
                JSONObject d = (JSONObject) o;
                hash.put(d.getString("spec_id"), d.get("num"));
                String key = d.getString("spec_id") + "@" + d.getString("position_id");
                JSONObject line = lines.get(key);
                if (line == null) {
                    line = BaseDataHandlers.goodsRow(call, d.getString("spec_id"), 0);
                    goods.put(d.getString("spec_id"), line.clone());
                    line.put("position_id", d.getString("position_id"));
                    line.put("position_no", call.store.find("positions", "position_id", d.get("position_id")).get("position_no"));
                    line.put("pick_seq", line.getString("position_no"));
                    line.put("stock_num", Gen2Handlers.stockAt(call.store, order, d.getString("spec_id"), d.get("position_id")));
                    line.put("num", 0);
                    line.put("down_num", 0);
                    line.put("picklist_seq_list", new JSONArray());
                    lines.put(key, line);
                }
                line.put("num", line.getDoubleValue("num") + d.getDoubleValue("num"));
                count += d.getDoubleValue("num");
                JSONObject box = new JSONObject(true);
                box.put("picklist_seq", seq);
                box.put("stockout_id", order.getString("order_id"));
                box.put("spec_id", d.getString("spec_id"));
                box.put("owner_id", order.get("owner_id"));
                box.put("spec_num", d.get("num"));
                line.getJSONArray("picklist_seq_list").add(box);
            }
            JSONObject row = new JSONObject(true);
            row.put("stockout_id", order.getString("order_id"));
            row.put("stockout_no", order.get("order_no"));
            row.put("src_order_no", order.get("order_no"));
            row.put("logistics_no", order.get("logistics_no"));
            row.put("logistics_name", order.get("logistics_name"));
            row.put("picklist_no", list.get("picklist_no"));
            row.put("picklist_seq", seq);
            row.put("goods_hash", hash.toString());
            row.put("owner_id", order.get("owner_id"));
            row.put("warehouse_id", order.get("warehouse_id"));
            row.put("status", order.get("status"));
            // An order's waybill and delivery list are printed together here (stockout_print).
            row.put("logistics_print_status", String.valueOf(order.getIntValue("print_status")));
            row.put("sendbill_print_status", String.valueOf(order.getIntValue("print_status")));
            orders.add(row);
        }
        JSONObject down = list.getJSONObject("down");
        for (Map.Entry<String, JSONObject> line : lines.entrySet()) {
            line.getValue().put("down_num", down == null ? 0 : down.getDoubleValue(line.getKey()));
        }
        reply.put("order_num", orders.size());
        reply.put("goods_type_count", goods.size());
        reply.put("goods_count", count);
        reply.put("order_list", orders);
        reply.put("order_detail_list", new ArrayList<>(lines.values()));
        reply.put("goods_list", new ArrayList<>(lines.values()));
        return reply;
    }
}
