/*
 * Stub WMS server, stock-out area: an order's goods for examination, the examination itself and
 * the pick-error mark, over the seed's orders; picker and packer registration, weighing, packing
 * boxes, handover and the other inspections over the orders of wms-seed-examine.json as well.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static wms.stub.WmsStubServer.Call.fail;

public class StockoutHandlers implements WmsStubServer.Area {
    /** The status of an order that has been examined. */
    static final int EXAMINED = 55;

    /** The status of a picked order, waiting for examination. */
    static final int PICKED = 50;

    /** Cancelled and shipped orders. */
    static final int CANCELLED = 5;
    static final int SHIPPED = 95;

    @Override
    public void register(WmsStubServer server) {
        JSONObject seed = QueryHandlers.readSeed("/wms-seed-examine.json");
        for (String table : seed.keySet()) {
            server.store().table(table).addAll(seed.getJSONArray(table));
        }
        // Non-sales (transfer, other) stock-out orders: rows of orders marked unsales.
        server.handle("stockout_unsales_detail_get", call -> {
            String no = call.require("stockout_no");
            JSONObject order = ofScreen(call, call.store.rows("orders", o -> o.getIntValue("unsales") == 1
                    && no.equalsIgnoreCase(o.getString("order_no")))).stream().findFirst().orElseThrow(() -> fail("出库单" + no + "不存在"));
            if (order.getIntValue("status") >= EXAMINED) {
                throw fail("出库单" + no + "已验货");
            }
            return Gen2Handlers.pickReply(call, order);
        });
        server.handle("stockout_unsales_examine", call -> {
            JSONObject order = order(call, call.require("stockout_id"));
            if (order.getIntValue("unsales") != 1 || !DataStore.same(order.get("warehouse_id"), call.require("warehouse_id"))) {
                throw fail("出库单不存在");
            }
            if (order.getIntValue("status") >= EXAMINED) {
                throw fail("出库单" + order.getString("order_no") + "已验货");
            }
            JSONArray lines = JSON.parseArray(call.require("info"));
            for (Object o : order.getJSONArray("details")) {
                String spec = ((JSONObject) o).getString("spec_id");
                if (lines.stream().noneMatch(l -> DataStore.same(((JSONObject) l).get("spec_id"), spec))) {
                    throw fail("验货货品与出库单不符");
                }
            }
            order.put("status", EXAMINED);
            order.put("exam_mask", call.param("exam_mask"));
            order.put("exam_info", lines);
            return order.getString("order_no");
        });
        // A photo of an order (type 2: stock-out order, in the warehouse and of the owner by their
        // numbers; 1 and 14: stock-in and arrival orders), kept with the order's pictures.
        // Packing: a package of the order's goods not yet packed, and deleting packages again.
        server.handle("stockout_pack_create", call -> {
            JSONObject order = order(call, call.require("stockout_id"));
            if (order.getIntValue("status") >= SHIPPED || order.getIntValue("status") == CANCELLED) {
                throw fail("订单" + order.getString("order_no") + "不能装箱");
            }
            JSONArray list = JSON.parseArray(call.require("list"));
            if (list.isEmpty()) {
                throw fail("装箱货品为空");
            }
            List<JSONObject> packs = call.store.rows("packs", k -> DataStore.same(k.get("stockout_id"), order.get("order_id")));
            JSONArray goods = new JSONArray();
            for (Object o : list) {
                JSONObject line = (JSONObject) o;
                String spec = line.getString("spec_id");
                double wanted = 0;
                for (Object d : order.getJSONArray("details")) {
                    if (DataStore.same(((JSONObject) d).get("spec_id"), spec)) {
                        wanted += ((JSONObject) d).getDoubleValue("num");
                    }
                }
                double packed = line.getDoubleValue("num");
                for (JSONObject pack : packs) {
                    for (Object g : pack.getJSONArray("goods")) {
                        if (DataStore.same(((JSONObject) g).get("spec_id"), spec)) {
                            packed += ((JSONObject) g).getDoubleValue("num");
                        }
                    }
                }
                if (packed > wanted) {
                    throw fail("货品" + spec + "装箱数量超过订单数量");
                }
                JSONObject g = new JSONObject(true);
                g.put("spec_id", spec);
                g.put("num", line.getDoubleValue("num"));
                goods.add(g);
            }
            int id = call.store.nextId("packs", "pack_id");
            JSONObject pack = new JSONObject(true);
            pack.put("pack_id", String.valueOf(id));
            pack.put("pack_no", "BX" + order.getString("order_no").replaceAll("\\D", "") + "-" + id);
            pack.put("pack_custom_no", "");
            pack.put("stockout_id", order.getString("order_id"));
            pack.put("goods", goods);
            pack.put("operator_id", call.session.employee.get("employee_id"));
            pack.put("created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            call.store.insert("packs", pack);
            return packRow(call, order, pack);
        });
        server.handle("stockout_pack_delete", call -> {
            JSONObject order = order(call, call.require("stockout_id"));
            if (order.getIntValue("status") >= SHIPPED) {
                throw fail("订单" + order.getString("order_no") + "已发货");
            }
            List<JSONObject> gone = new ArrayList<>();
            for (Object o : JSON.parseArray(call.require("list"))) {
                String id = ((JSONObject) o).getString("pack_id");
                JSONObject pack = call.store.find("packs", "pack_id", id);
                if (pack == null || !DataStore.same(pack.get("stockout_id"), order.get("order_id"))) {
                    throw fail("装箱单不存在");
                }
                gone.add(pack);
            }
            call.store.table("packs").removeAll(gone);
            return "";
        });
        // Batch examination: the goods of all orders of a pick list at once, then every order examined.
        server.handle("stockout_sales_multi_get", call -> {
            JSONObject list = picklist(call, call.require("order_no"));
            JSONObject reply = new JSONObject(true);
            reply.put("picklist_no", list.get("picklist_no"));
            reply.put("warehouse_id", list.get("warehouse_id"));
            reply.put("owner_id", list.get("owner_id"));
            reply.put("orders_num", list.getJSONArray("order_ids").size());
            java.util.Map<String, JSONObject> goods = new java.util.LinkedHashMap<>();
            for (Object id : list.getJSONArray("order_ids")) {
                for (Object o : lines(call, order(call, String.valueOf(id)))) {
                    JSONObject line = (JSONObject) o;
                    JSONObject sum = goods.get(line.getString("spec_id"));
                    if (sum == null) {
                        goods.put(line.getString("spec_id"), line);
                    } else {
                        sum.put("num", sum.getDoubleValue("num") + line.getDoubleValue("num"));
                    }
                }
            }
            reply.put("goods_detail", new ArrayList<>(goods.values()));
            return reply;
        });
        server.handle("stockout_sales_multi_examine", call -> {
            JSONObject list = picklist(call, call.require("picklist_no"));
            String employee = call.param("employee_id");
            List<JSONObject> errors = new ArrayList<>();
            for (Object id : list.getJSONArray("order_ids")) {
                JSONObject order = order(call, String.valueOf(id));
                int status = order.getIntValue("status");
                if (status == CANCELLED || status >= EXAMINED) {
                    JSONObject row = new JSONObject(true);
                    row.put("stockout_id", order.getString("order_id"));
                    row.put("status", status);
                    row.put("error", "订单" + order.getString("order_no") + (status == CANCELLED ? "已取消" : "已验货"));
                    errors.add(row);
                    continue;
                }
                order.put("status", EXAMINED);
                order.put("exam_mask", "0");
                if (!employee.isEmpty()) {
                    order.put("packager_id", Integer.parseInt(employee));
                }
                if (!call.param("weight").isEmpty()) {
                    order.put("weight", call.numParam("weight", 0));
                }
            }
            list.put("status", errors.isEmpty() ? EXAMINED : list.get("status"));
            return errors;
        });
        // Weighing: the order of a waybill, the scale models, and the weight with its postage.
        server.handle("cfg_escale_get", call -> call.store.table("escales"));
        server.handle("stockout_order_get", call -> {
            String no = call.require("logsitics_no");
            List<JSONObject> orders = ofScreen(call, byNo(call, no));
            if (orders.isEmpty()) {
                throw fail("物流单" + no + "不存在");
            }
            JSONObject order = orders.get(0);
            JSONObject reply = new JSONObject(true);
            reply.put("stockout_id", order.getString("order_id"));
            reply.put("pack_id", "0");
            reply.put("logistics_no", order.get("logistics_no"));
            reply.put("logistics_name", order.getString("logistics_name") == null ? "" : order.get("logistics_name"));
            reply.put("trade_num", orders.size());
            reply.put("warehouse_id", order.get("warehouse_id"));
            reply.put("owner_id", order.get("owner_id"));
            reply.put("freeze_reason", order.getIntValue("freeze_reason"));
            reply.put("status", order.get("status"));
            reply.put("consign_status", consignStatus(order));
            reply.put("calc_weight", order.getDoubleValue("calc_weight"));
            return reply;
        });
        server.handle("stockout_order_weight", call -> {
            JSONObject order = order(call, call.require("stockout_id"));
            JSONObject warehouse = call.store.find("warehouses", "warehouse_no", call.param("warehouse_no"));
            JSONObject owner = call.store.find("owners", "owner_no", call.param("owner_no"));
            if (warehouse == null || owner == null || !DataStore.same(order.get("warehouse_id"), warehouse.get("warehouse_id"))
                    || !DataStore.same(order.get("owner_id"), owner.get("owner_id"))) {
                throw fail("订单不属于该仓库或货主");
            }
            if (order.getIntValue("status") == CANCELLED) {
                throw fail("订单已取消");
            }
            double weight = call.numParam("now_weight", -1);
            if (weight < 0) {
                throw fail("重量错误");
            }
            order.put("weight", weight);
            order.put("weighed", 1);
            order.put("package_spec_id", call.param("spec_id"));
            // Postage: 8.00 for the first kg, 2.00 for each kg begun after it.
            double cost = 8 + 2 * Math.ceil(Math.max(0, weight - 1));
            order.put("post_cost", String.format("%.2f", cost));
            JSONObject reply = new JSONObject(true);
            reply.put("post_cost", order.get("post_cost"));
            return reply;
        });
        // Package materials of the owner (owner 0: shared), all of them or the one of a barcode.
        server.handle("goods_package_barcode_query", call -> {
            String barcode = call.param("barcode");
            List<JSONObject> found = call.store.rows("packages", k -> (k.getIntValue("owner_id") == 0 || DataStore.same(k.get("owner_id"), call.param("owner_id")))
                    && (barcode.isEmpty() || barcode.equalsIgnoreCase(k.getString("barcode"))));
            if (found.isEmpty() && !barcode.isEmpty()) {
                throw fail("包装条码" + barcode + "不存在");
            }
            return found;
        });
        server.handle("stockout_pack_order_get", call -> {
            String code = call.require("code");
            List<JSONObject> orders = ofScreen(call, byNo(call, code));
            if (orders.isEmpty()) {
                throw fail("物流单" + code + "不存在");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject order : orders) {
                for (JSONObject pack : call.store.rows("packs", k -> DataStore.same(k.get("stockout_id"), order.get("order_id")))) {
                    rows.add(packRow(call, order, pack));
                }
            }
            return rows;
        });
        // Handover: the orders of the checked packages are shipped.
        server.handle("stockout_pack_order_end", call -> {
            List<JSONObject> shipped = new ArrayList<>();
            for (Object o : JSON.parseArray(call.require("map_list"))) {
                JSONObject order = order(call, ((JSONObject) o).getString("stockout_id"));
                if (order.getIntValue("status") < EXAMINED) {
                    throw fail("订单" + order.getString("order_no") + "未验货");
                }
                if (order.getIntValue("status") >= SHIPPED) {
                    throw fail("订单" + order.getString("order_no") + "已发货");
                }
                shipped.add(order);
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject order : shipped) {
                order.put("status", SHIPPED);
                order.put("consign_status", 1);
                for (JSONObject pack : call.store.rows("packs", k -> DataStore.same(k.get("stockout_id"), order.get("order_id")))) {
                    pack.put("pack_consign_status", 1);
                    rows.add(packRow(call, order, pack));
                }
            }
            return rows;
        });
        server.handle("stockout_employee_register", StockoutHandlers::registerEmployee);
        server.handle("owner_warehouse_by_order", call -> {
            String code = call.require("search_code");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : byNo(call, code)) {
                JSONObject row = new JSONObject(true);
                row.put("stockout_id", o.getString("order_id"));
                row.put("warehouse_id", o.get("warehouse_id"));
                row.put("owner_id", o.get("owner_id"));
                row.put("logistics_no", o.get("logistics_no"));
                row.put("status", o.get("status"));
                rows.add(row);
            }
            return rows;
        });
        server.handle("stockout_order_detail_get", StockoutHandlers::orderDetail);
        server.handle("stockout_order_examine", call -> {
            JSONObject order = order(call, call.require("stockout_id"));
            if (!DataStore.same(order.get("owner_id"), call.require("owner_id"))) {
                throw fail("订单不属于该货主");
            }
            if (order.getIntValue("status") >= EXAMINED) {
                throw fail("订单" + order.getString("order_no") + "已验货");
            }
            // Exam mask 4 (quick examination) examines the whole order without its lines.
            JSONArray lines = call.param("info").isEmpty() ? new JSONArray() : JSON.parseArray(call.param("info"));
            if (!"4".equals(call.param("exam_mask")) && lines.size() != order.getJSONArray("details").size()) {
                throw fail("验货货品与订单不符");
            }
            order.put("status", EXAMINED);
            order.put("exam_mask", call.param("exam_mask"));
            order.put("exam_info", lines);
            order.put("exam_barcodes", JSON.parseArray(call.param("barcode_array").isEmpty() ? "[]" : call.param("barcode_array")));
            // The package chosen for the order (pack_id; none: empty).
            order.put("pack_id", call.param("pack_id"));
            return order.getString("order_no");
        });
        // An examination suspended with the goods counted so far; examining it later ends it.
        server.handle("stockout_order_examine_hang", call -> {
            JSONObject order = order(call, call.require("stockout_id"));
            if (order.getIntValue("status") >= EXAMINED) {
                throw fail("订单" + order.getString("order_no") + "已验货");
            }
            order.put("hang", 1);
            order.put("hang_goods", JSON.parseArray(call.require("goods_list")));
            return order.getString("order_no");
        });
        // The order's log: a status change noted by the app (model, type and data as it sends them).
        server.handle("stockout_log_insert", call -> {
            JSONObject order = order(call, call.require("stockout_id"));
            JSONObject row = new JSONObject(true);
            row.put("stockout_id", order.get("order_id"));
            row.put("model", call.param("model"));
            row.put("type", call.param("type"));
            row.put("data", call.param("data"));
            row.put("message", call.param("message"));
            call.store.table("stockout_logs").add(row);
            return "";
        });
        server.handle("stockout_order_pick_error", call -> {
            JSONObject order = order(call, call.require("stockout_id"));
            order.put("pick_error", 1);
            return order.getString("order_no");
        });
    }

    /** The orders of the asked warehouse and owner (owner 0: any). */
    static List<JSONObject> ofScreen(WmsStubServer.Call call, List<JSONObject> orders) {
        String owner = call.param("owner_id");
        orders.removeIf(o -> !DataStore.same(o.get("warehouse_id"), call.param("warehouse_id"))
                || !(owner.isEmpty() || "0".equals(owner) || DataStore.same(o.get("owner_id"), owner)));
        return orders;
    }

    /** A package of an order as the app reads it (PackageBean), with its goods. */
    static JSONObject packRow(WmsStubServer.Call call, JSONObject order, JSONObject pack) {
        JSONObject row = new JSONObject(true);
        row.put("pack_id", pack.get("pack_id"));
        row.put("pack_no", pack.get("pack_no"));
        row.put("pack_custom_no", pack.getString("pack_custom_no") == null ? "" : pack.get("pack_custom_no"));
        row.put("stockout_id", order.getString("order_id"));
        row.put("stockout_no", order.get("order_no"));
        row.put("logistics_no", order.get("logistics_no"));
        row.put("logistics_name", order.get("logistics_name"));
        row.put("receiver_name", order.get("receiver_name"));
        row.put("is_consign", order.getIntValue("status") >= SHIPPED ? 1 : 0);
        row.put("pack_consign_status", pack.getIntValue("pack_consign_status"));
        row.put("operator_id", pack.getIntValue("operator_id"));
        row.put("created", pack.getString("created") == null ? "" : pack.get("created"));
        JSONArray goods = new JSONArray();
        double count = 0;
        for (Object o : pack.getJSONArray("goods")) {
            JSONObject line = (JSONObject) o;
            JSONObject g = BaseDataHandlers.goodsRow(call, line.getString("spec_id"), 0);
            g.remove("warehouse_id");
            g.remove("stock_num");
            g.put("num", line.get("num"));
            g.put("goods_num", line.get("num"));
            count += line.getDoubleValue("num");
            goods.add(g);
        }
        row.put("goods_count", count);
        row.put("goods_type_count", goods.size());
        row.put("pack_detail", goods);
        return row;
    }

    /** The goods lines of an order as the app reads them (Goods), with their quantity. */
    static JSONArray lines(WmsStubServer.Call call, JSONObject order) {
        JSONArray goods = new JSONArray();
        for (Object o : order.getJSONArray("details")) {
            JSONObject line = (JSONObject) o;
            JSONObject row = BaseDataHandlers.goodsRow(call, line.getString("spec_id"), 0);
            row.remove("warehouse_id");
            row.remove("stock_num");
            row.put("num", line.get("num"));
            goods.add(row);
        }
        return goods;
    }

    /** The pick list of the number in the asked warehouse; an examined one is refused. */
    static JSONObject picklist(WmsStubServer.Call call, String no) {
        JSONObject list = call.store.rows("picklists", l -> no.equalsIgnoreCase(l.getString("picklist_no"))
                && DataStore.same(l.get("warehouse_id"), call.param("warehouse_id"))).stream().findFirst()
                .orElseThrow(() -> fail("分拣单" + no + "不存在"));
        if (list.getIntValue("status") >= EXAMINED) {
            throw fail("分拣单" + no + "已验货");
        }
        return list;
    }

    /** Bit 1: examined, bit 2: weighed. */
    static int consignStatus(JSONObject order) {
        return (order.getIntValue("status") >= EXAMINED ? 1 : 0) | (order.getIntValue("weighed") == 1 ? 2 : 0);
    }

    /** Orders whose order or logistics number is the code. */
    static List<JSONObject> byNo(WmsStubServer.Call call, String code) {
        return call.store.rows("orders", o -> code.equalsIgnoreCase(o.getString("order_no")) || code.equalsIgnoreCase(o.getString("logistics_no")));
    }

    /**
     * Registers the employee as the picker (register_type 1), spot checker (2) or packer (0, with
     * the package barcode) of the order. The reply lists the orders that failed, each with the count of those
     * registered; an empty list means it registered. A registered order keeps its employee unless
     * is_cover is 1.
     */
    static List<JSONObject> registerEmployee(WmsStubServer.Call call) {
        JSONObject employee = call.store.find("employees", "employee_id", call.require("employee_id"));
        if (employee == null) {
            throw fail("员工不存在");
        }
        String no = call.require("order_no");
        String type = call.param("register_type");
        boolean picker = "1".equals(type);
        String field = picker ? "picker_id" : "2".equals(type) ? "spot_checker_id" : "packager_id";
        List<JSONObject> errors = new ArrayList<>();
        int count = 0;
        List<JSONObject> orders = byNo(call, no);
        for (JSONObject order : orders) {
            int status = order.getIntValue("status");
            String error = null;
            if (status == CANCELLED || status >= SHIPPED) {
                error = order.getString("order_no");
            } else if (order.containsKey(field) && !DataStore.same(order.get(field), employee.get("employee_id"))
                    && !"1".equals(call.param("is_cover"))) {
                error = order.getString("order_no") + "已登记";
            }
            if (error != null) {
                JSONObject row = new JSONObject(true);
                row.put("src_order_no", order.get("order_no"));
                row.put("status", status);
                row.put("message", error);
                errors.add(row);
                continue;
            }
            order.put(field, employee.get("employee_id"));
            if ("0".equals(type)) {
                order.put("package_no", call.param("package_no"));
            }
            if ("1".equals(call.param("is_register_stockout"))) {
                order.put("consign_status", 1);
            }
            count++;
        }
        if (orders.isEmpty()) {
            JSONObject row = new JSONObject(true);
            row.put("message", no + "不存在");
            errors.add(row);
        }
        for (JSONObject row : errors) {
            row.put("count", count);
        }
        return errors;
    }

    static JSONObject order(WmsStubServer.Call call, String stockoutId) {
        JSONObject order = call.store.find("orders", "order_id", stockoutId);
        if (order == null) {
            throw fail("订单不存在");
        }
        return order;
    }

    /**
     * The order by order or logistics number in the warehouse (and of the owner, when one is
     * given), with its goods lines. Order type 0 is the examination: an examined order is refused.
     */
    static JSONObject orderDetail(WmsStubServer.Call call) {
        String no = call.require("order_no");
        String warehouse = call.require("warehouse_id");
        String owner = call.param("owner_id");
        JSONObject order = call.store.rows("orders", o -> (no.equalsIgnoreCase(o.getString("order_no")) || no.equalsIgnoreCase(o.getString("logistics_no")))
                && DataStore.same(o.get("warehouse_id"), warehouse)
                && (owner.isEmpty() || "0".equals(owner) || DataStore.same(o.get("owner_id"), owner)))
                .stream().findFirst().orElseThrow(() -> fail("订单" + no + "不存在"));
        if ("0".equals(call.param("order_type")) && order.getIntValue("status") >= EXAMINED) {
            throw fail("订单" + no + "已验货");
        }
        JSONObject reply = new JSONObject(true);
        reply.put("stockout_id", order.getString("order_id"));
        reply.put("stockout_no", order.get("order_no"));
        reply.put("logistics_no", order.get("logistics_no"));
        reply.put("warehouse_id", order.get("warehouse_id"));
        reply.put("owner_id", order.get("owner_id"));
        reply.put("status", order.get("status"));
        // Model 1 (the route's examination screen) counts a picked order as waiting for
        // examination (55) and reads an examined one from consign_status bit 1.
        if ("1".equals(call.param("model"))) {
            reply.put("status", order.getIntValue("status") == PICKED ? EXAMINED : order.getIntValue("status"));
            reply.put("consign_status", consignStatus(order));
        }
        JSONArray goods = new JSONArray();
        for (Object o : order.getJSONArray("details")) {
            JSONObject line = (JSONObject) o;
            JSONObject row = BaseDataHandlers.goodsRow(call, line.getString("spec_id"), 0);
            row.remove("warehouse_id");
            row.remove("stock_num");
            row.put("num", line.get("num"));
            // The goods' slots in the pick lists that hold the order (slot = the order's place in the list).
            JSONArray seqs = new JSONArray();
            for (JSONObject list : call.store.rows("picklists", l -> l.getJSONArray("order_ids").stream().anyMatch(id -> DataStore.same(id, order.get("order_id"))))) {
                JSONObject seq = new JSONObject(true);
                seq.put("picklist_seq", list.getJSONArray("order_ids").stream().map(String::valueOf).collect(java.util.stream.Collectors.toList())
                        .indexOf(order.getString("order_id")) + 1);
                seq.put("spec_num", line.get("num"));
                seq.put("stockout_id", order.getString("order_id"));
                seqs.add(seq);
            }
            row.put("picklist_seq_list", seqs);
            goods.add(row);
        }
        reply.put("goods_detail", goods);
        // Order type 2 is packing: the order's packages so far.
        if ("2".equals(call.param("order_type"))) {
            List<JSONObject> packs = new ArrayList<>();
            for (JSONObject pack : call.store.rows("packs", k -> DataStore.same(k.get("stockout_id"), order.get("order_id")))) {
                packs.add(packRow(call, order, pack));
            }
            reply.put("pack_info", packs);
        }
        return reply;
    }
}
