/*
 * Stub WMS server, stock-out picking area: non-sales orders (非销售拣货) and
 * wholesale orders (批销拣货) picked to their end, over the seed's orders, positions and stock
 * and the rows of wms-seed-outbound.json. The down numbers and the end of a pick are kept as in
 * Gen2Handlers: the end takes the picked stock from its positions. Quick stock-outs (快速出库):
 * each submit takes its lines' stock from their positions and adds them to one stock-out order.
 * A quick stock-out of another type than 未知出库 (10) ships against a source order (stockout_src_orders,
 * of order_type 3 purchase return, 6 transfer, 8 other, 13 production): each line's shipped number
 * is kept on the order, and the end of the stock-out closes it. A box of SN goods gives up the SNs
 * taken out of it one by one (sn_list) and keeps them on record (removed_sn_list): a line of them
 * sent without position_no ships from the box's position (warehouse_id, position_id), and a
 * line's SNs leave stock (goods_sns). A virtual owner (owner_type 1) lists the real owners whose
 * goods it keeps (origin owners).
 * Quick transfers (快速调拨): the transfer takes its lines' stock from their positions in
 * the source warehouse; each put-away round puts part of it on a position of the target warehouse,
 * and the transfer ends when nothing is left to put away.
 * Big pick lists (大单拣货): a pick list taken by its number for picking, its lines per
 * goods and position with the order seqs each serves; its down numbers are PickHandlers' (stock
 * leaves at once), and its end checks every line picked or skipped; a line's goods moved to
 * another position with stock (the one asked, or the first others) for its orders.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static wms.stub.WmsStubServer.Call.fail;

public class OutboundHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        JSONObject seed = QueryHandlers.readSeed("/wms-seed-outbound.json");
        for (String table : seed.keySet()) {
            server.store().table(table).addAll(seed.getJSONArray(table));
        }
        server.handle("stockout_unsales_pick_end", call -> {
            JSONObject order = StockoutHandlers.order(call, call.require("stockout_id"));
            if (order.getIntValue("status") >= Gen2Handlers.PICKED) {
                throw fail("出库单" + order.getString("order_no") + "已拣货完成");
            }
            order.put("pick_skip", JSON.parseArray(call.param("err_list").isEmpty() ? "[]" : call.param("err_list")));
            Gen2Handlers.endPick(call, order);
            return order.getString("order_no");
        });
        server.handle("stockout_wholesale_relate_box", call -> {
            String box = call.require("box_no");
            JSONObject order = Gen2Handlers.pickOrder(call, call.require("stockout_no"));
            JSONObject holder = call.store.rows("orders", o -> box.equalsIgnoreCase(o.getString("box_no"))
                    && o.getIntValue("status") < Gen2Handlers.PICKED && o != order).stream().findFirst().orElse(null);
            if (holder != null) {
                throw fail("小筐" + box + "已绑定订单" + holder.getString("order_no"));
            }
            order.put("box_no", box);
            return order.getString("order_no");
        });
        server.handle("stock_pick_one_update_status", call -> {
            JSONObject order = Gen2Handlers.pickOrder(call, call.require("order_no"));
            order.put("pick_skip", JSON.parseArray(call.param("info").isEmpty() ? "[]" : call.param("info")));
            Gen2Handlers.endPick(call, order);
            return order.getString("order_no");
        });
        server.handle("stockout_create_quick", OutboundHandlers::createQuick);
        server.handle("stockout_src_order_query", OutboundHandlers::sourceOrders);
        server.handle("stockout_src_order_detail", OutboundHandlers::sourceOrderGoods);
        server.handle("goods_boxcode_remove_sn", OutboundHandlers::removeBoxSn);
        server.handle("goods_origin_owner_query", OutboundHandlers::originOwners);
        server.handle("stock_transfer_create_quick", OutboundHandlers::createTransfer);
        server.handle("stock_transfer_update", OutboundHandlers::updateTransfer);
        server.handle("stockout_pick_order_start", OutboundHandlers::startBigPick);
        server.handle("stock_pick_skip_tip", OutboundHandlers::movePickLine);
    }

    /** The open source orders of the warehouse, owner and order_type, without their lines. */
    static java.util.List<JSONObject> sourceOrders(WmsStubServer.Call call) {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject o : call.store.rows("stockout_src_orders", o -> DataStore.same(o.get("warehouse_id"), call.require("warehouse_id"))
                && DataStore.same(o.get("owner_id"), call.require("owner_id"))
                && DataStore.same(o.get("order_type"), call.require("order_type")) && o.getIntValue("status") == 0)) {
            JSONObject row = o.clone();
            row.remove("details");
            out.add(row);
        }
        return out;
    }

    static JSONObject sourceOrder(WmsStubServer.Call call, String orderId) {
        JSONObject order = call.store.find("stockout_src_orders", "order_id", orderId);
        if (order == null || !DataStore.same(order.get("owner_id"), call.param("owner_id"))
                || !DataStore.same(order.get("order_type"), call.param("order_type"))) {
            throw fail("单据不存在");
        }
        if (order.getIntValue("status") != 0) {
            throw fail("单据" + order.getString("order_no") + "已完成");
        }
        return order;
    }

    /** The lines of a source order still to ship: expect_num is what is ordered less what has shipped. */
    static java.util.List<JSONObject> sourceOrderGoods(WmsStubServer.Call call) {
        JSONObject order = sourceOrder(call, call.require("order_id"));
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (Object o : order.getJSONArray("details")) {
            JSONObject d = (JSONObject) o;
            double left = d.getDoubleValue("num") - d.getDoubleValue("stockout_num");
            if (left <= 0) {
                continue;
            }
            JSONObject goods = BaseDataHandlers.goodsRow(call, d.getString("spec_id"), 0);
            goods.put("expect_num", String.valueOf(left));
            goods.put("batch_no", d.getString("batch_no"));
            goods.put("production_date", d.getString("production_date"));
            goods.put("expire_date", d.getString("expire_date"));
            out.add(goods);
        }
        return out;
    }

    /** Takes the SNs of sn_array out of a box of SN goods: they leave the box and its number. */
    static String removeBoxSn(WmsStubServer.Call call) {
        String code = call.require("boxcode");
        JSONObject box = call.store.find("boxes", "boxcode", code);
        if (box == null || !DataStore.same(box.get("owner_id"), call.require("owner_id"))) {
            throw fail("箱码" + code + "不存在");
        }
        JSONArray sns = box.getJSONArray("sn_list");
        JSONArray taken = JSON.parseArray(call.require("sn_array"));
        for (Object sn : taken) {
            if (sns == null || sns.stream().noneMatch(s -> String.valueOf(s).equalsIgnoreCase(String.valueOf(sn)))) {
                throw fail("序列号" + sn + "不在箱码" + code + "中");
            }
        }
        for (Object sn : taken) {
            sns.removeIf(s -> String.valueOf(s).equalsIgnoreCase(String.valueOf(sn)));
        }
        box.put("num", sns.size());
        if (box.getJSONArray("removed_sn_list") == null) {
            box.put("removed_sn_list", new JSONArray());
        }
        box.getJSONArray("removed_sn_list").addAll(taken);
        return "箱码" + code + "已拆出" + taken.size() + "个序列号";
    }

    /** The owner's box that the first SN of the line's barcode_array was taken out of, or null. */
    static JSONObject splitBox(WmsStubServer.Call call, String owner, JSONObject line) {
        JSONArray codes = line.getJSONArray("barcode_array");
        return codes == null || codes.isEmpty() ? null : call.store.rows("boxes", b -> DataStore.same(b.get("owner_id"), owner)
                && b.getJSONArray("removed_sn_list") != null && b.getJSONArray("removed_sn_list").stream()
                .anyMatch(sn -> String.valueOf(sn).equalsIgnoreCase(codes.getJSONObject(0).getString("barcode")))).stream().findFirst().orElse(null);
    }

    /** The real owners (owner_type 0) whose goods a virtual owner (owner_type 1) keeps. */
    static java.util.List<JSONObject> originOwners(WmsStubServer.Call call) {
        JSONObject owner = call.store.find("owners", "owner_id", call.require("owner_id"));
        if (owner == null || owner.getIntValue("owner_type") != 1) {
            throw fail("货主不是虚拟货主");
        }
        return call.store.rows("owners", o -> o.getIntValue("owner_type") == 0);
    }

    /**
     * A pick list by its number, its lines in the asked position group ("-1": all) or of goods with
     * the asked flag (flag_id; "-1": all, "0": goods with no flag), as the big-order pick reads it.
     */
    static Object startBigPick(WmsStubServer.Call call) {
        JSONObject list = PickHandlers.byNo(call, call.require("pick_no"));
        if (list.getIntValue("status") >= PickHandlers.PICKED) {
            throw fail("分拣单" + list.getString("picklist_no") + "已拣货完成");
        }
        String groupId = call.param("group_id");
        JSONObject group = groupId.isEmpty() || "-1".equals(groupId) ? null : call.store.find("position_groups", "group_id", groupId);
        String flagId = call.param("flag_id");
        JSONObject taken = PickHandlers.take(call, list);
        JSONArray details = new JSONArray();
        JSONArray portion = new JSONArray();
        for (Object o : taken.getJSONArray("order_detail_list")) {
            JSONObject line = (JSONObject) o;
            if (group != null && !group.getJSONArray("position_ids").contains(line.getIntValue("position_id"))) {
                continue;
            }
            if (!flagId.isEmpty() && !"-1".equals(flagId) && !flagId.equals(String.valueOf(line.getIntValue("flag_id")))) {
                continue;
            }
            JSONObject position = call.store.find("positions", "position_id", line.get("position_id"));
            StringBuilder distribution = new StringBuilder();
            for (Object b : line.getJSONArray("picklist_seq_list")) {
                JSONObject box = (JSONObject) b;
                distribution.append(distribution.length() == 0 ? "[" : ",").append(box.get("picklist_seq")).append("x").append(box.get("spec_num"));
            }
            line.put("distribution", distribution.append("]").toString());
            line.put("is_not_need_pick", "0");
            line.put("owner_id", list.getString("owner_id"));
            line.put("zone_type", position.get("zone_type"));
            line.put("stock_num", Gen2Handlers.stockAt(call.store, list, line.getString("spec_id"), line.get("position_id")));
            line.put("adjust_num", line.get("down_num"));
            details.add(line);
            portion.add(line.getString("spec_id") + "@" + line.getString("position_id"));
        }
        if (details.isEmpty()) {
            throw fail("分拣单" + list.getString("picklist_no") + "在该货位分组没有货品");
        }
        list.put("portion", portion);
        JSONObject reply = new JSONObject(true);
        reply.put("pick_id", list.getString("picklist_id"));
        reply.put("pick_no", list.get("picklist_no"));
        reply.put("order_id", list.getString("picklist_id"));
        reply.put("order_no", list.get("picklist_no"));
        reply.put("order_type", "2");
        reply.put("owner_id", list.getString("owner_id"));
        reply.put("collect_area", list.get("collect_area"));
        reply.put("unsales_stockout_id", "0");
        reply.put("details", details);
        reply.put("order_array", taken.get("order_list"));
        return reply;
    }

    /**
     * Moves what each order (sql_array: stockout_id, position_id, num) still needs of a goods from
     * its position to the asked position (point_position_no) or else to other positions whose free
     * stock covers it; replies the new lines with the order seq each serves.
     */
    static Object movePickLine(WmsStubServer.Call call) {
        JSONObject list = call.store.find("picklists", "picklist_id", call.require("order_id"));
        if (list == null) {
            throw fail("分拣单不存在");
        }
        String spec = call.require("spec_id");
        String from = call.require("position_no");
        String point = call.param("point_position_no");
        String zone = call.param("zone_type");
        java.util.List<JSONObject> targets = new java.util.ArrayList<>();
        for (JSONObject p : call.store.rows("positions", p -> DataStore.same(p.get("warehouse_id"), list.get("warehouse_id"))
                && !p.getString("position_no").equalsIgnoreCase(from)
                && (point.isEmpty() || p.getString("position_no").equalsIgnoreCase(point))
                && (zone.isEmpty() || DataStore.same(p.get("zone_type"), zone)))) {
            if (free(call, list, spec, p) > 0) {
                targets.add(p);
            }
        }
        targets.sort((x, y) -> x.getString("position_no").compareTo(y.getString("position_no")));
        if (targets.isEmpty()) {
            throw fail(point.isEmpty() ? "货品在其他货位没有库存" : "货位" + point + "库存不足");
        }
        JSONArray moved = new JSONArray();
        java.util.List<Object> orderIds = list.getJSONArray("order_ids");
        java.util.Map<Object, Double> used = new java.util.HashMap<>();
        java.util.List<Runnable> moves = new java.util.ArrayList<>();
        for (Object o : JSON.parseArray(call.require("sql_array"))) {
            JSONObject part = (JSONObject) o;
            JSONObject order = call.store.find("orders", "order_id", part.get("stockout_id"));
            JSONObject detail = order == null ? null : order.getJSONArray("details").stream().map(d -> (JSONObject) d)
                    .filter(d -> spec.equals(d.getString("spec_id")) && DataStore.same(d.get("position_id"), part.get("position_id")))
                    .findFirst().orElse(null);
            if (detail == null) {
                throw fail("订单" + part.get("stockout_id") + "没有该货品");
            }
            double left = Math.min(part.getDoubleValue("num"), detail.getDoubleValue("num"));
            for (JSONObject target : targets) {
                double take = Math.min(left, free(call, list, spec, target) - used.getOrDefault(target.get("position_id"), 0.0));
                if (take <= 0) {
                    continue;
                }
                used.merge(target.get("position_id"), take, Double::sum);
                left -= take;
                JSONObject line = new JSONObject(true);
                line.put("position_id", target.getString("position_id"));
                line.put("position_no", target.get("position_no"));
                line.put("zone_type", target.get("zone_type"));
                line.put("pick_seq", target.get("position_no"));
                line.put("stock_num", Gen2Handlers.stockAt(call.store, list, spec, target.get("position_id")));
                line.put("num", take);
                line.put("picklist_seq", orderIds.indexOf(order.get("order_id")) + 1);
                line.put("stockout_id", order.getString("order_id"));
                line.put("spec_id", spec);
                line.put("owner_id", order.get("owner_id"));
                moved.add(line);
                moves.add(() -> {
                    detail.put("num", detail.getDoubleValue("num") - take);
                    JSONObject added = new JSONObject(true);
                    added.put("spec_id", spec);
                    added.put("num", take);
                    added.put("position_id", target.get("position_id"));
                    order.getJSONArray("details").add(added);
                });
            }
            if (left > 0) {
                throw fail("货品可拣库存不足");
            }
        }
        moves.forEach(Runnable::run);
        return moved;
    }

    /** A goods' stock on a position less what the list's orders already ask there. */
    private static double free(WmsStubServer.Call call, JSONObject list, String spec, JSONObject position) {
        Double asked = PickHandlers.needs(call, list).get(spec + "@" + position.getString("position_id"));
        return Gen2Handlers.stockAt(call.store, list, spec, position.get("position_id")) - (asked == null ? 0 : asked);
    }

    /**
     * Ends a pick list's pick: each line of the part started last (portion: its position group or
     * goods flag) picked to its number or skipped (info); once every line is, the list and its orders
     * are picked.
     */
    static Object endBigPick(WmsStubServer.Call call, JSONObject list) {
        if (list.getIntValue("status") >= PickHandlers.PICKED) {
            throw fail("分拣单" + list.getString("picklist_no") + "已拣货完成");
        }
        JSONArray skips = list.getJSONArray("skips") == null ? new JSONArray() : list.getJSONArray("skips");
        skips.addAll(call.param("info").isEmpty() ? new JSONArray() : JSON.parseArray(call.param("info")));
        list.put("skips", skips);
        JSONObject down = list.getJSONObject("down");
        JSONArray portion = list.getJSONArray("portion");
        boolean all = true;
        for (java.util.Map.Entry<String, Double> need : PickHandlers.needs(call, list).entrySet()) {
            String[] key = need.getKey().split("@");
            boolean skipped = skips.stream().anyMatch(k -> key[0].equals(((JSONObject) k).getString("spec_id"))
                    && key[1].equals(((JSONObject) k).getString("position_id")));
            if (!skipped && (down == null || down.getDoubleValue(need.getKey()) < need.getValue())) {
                if (portion == null || portion.contains(need.getKey())) {
                    throw fail("分拣单" + list.getString("picklist_no") + "未拣完");
                }
                all = false;
            }
        }
        if (!all) {
            return list.getString("picklist_no");
        }
        list.put("status", PickHandlers.PICKED);
        list.put("picker_id", call.session.employee.get("employee_id"));
        for (JSONObject order : PickHandlers.orders(call, list)) {
            order.put("status", PickHandlers.ORDER_PICKED);
        }
        return list.getString("picklist_no");
    }

    static JSONObject transferPosition(WmsStubServer.Call call, String warehouse, String positionNo) {
        return call.store.rows("positions", p -> p.getString("position_no").equalsIgnoreCase(positionNo)
                && DataStore.same(p.get("warehouse_id"), warehouse)).stream().findFirst()
                .orElseThrow(() -> fail("货位" + positionNo + "不存在"));
    }

    static JSONObject transferStock(WmsStubServer.Call call, String warehouse, JSONObject position, JSONObject line, String owner) {
        return call.store.rows("stock", st -> DataStore.same(st.get("warehouse_id"), warehouse)
                && DataStore.same(st.get("position_id"), position.get("position_id"))
                && DataStore.same(st.get("spec_id"), line.get("spec_id"))
                && DataStore.same(st.get("owner_id"), owner)
                && st.getIntValue("defect") == line.getIntValue("defect")).stream().findFirst().orElse(null);
    }

    /** A transfer from one warehouse to another: its lines' stock leaves their positions at once. */
    static JSONObject createTransfer(WmsStubServer.Call call) {
        String from = call.require("from_warehouse_id");
        String to = call.require("to_warehouse_id");
        String owner = call.require("owner_id");
        if (DataStore.same(from, to)) {
            throw fail("调出仓库和调入仓库不能一样");
        }
        JSONArray lines = JSON.parseArray(call.require("sql_array"));
        if (lines.isEmpty()) {
            throw fail("没有调拨货品");
        }
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject position = transferPosition(call, from, line.getString("position_no"));
            JSONObject stock = transferStock(call, from, position, line, owner);
            if (stock == null || stock.getDoubleValue("stock_num") - stock.getDoubleValue("reserve_num") < line.getDoubleValue("num")) {
                throw fail("货位" + position.getString("position_no") + "库存不足");
            }
            rows.add(stock);
        }
        int id = Math.max(call.store.nextId("transfers", "transfer_id"), 5001);
        JSONObject transfer = new JSONObject(true);
        transfer.put("transfer_id", id);
        transfer.put("transfer_no", "TF" + id);
        transfer.put("from_warehouse_id", Integer.parseInt(from));
        transfer.put("to_warehouse_id", Integer.parseInt(to));
        transfer.put("owner_id", Integer.parseInt(owner));
        transfer.put("origin_owner_id", call.intParam("origin_owner_id", 0));
        transfer.put("status", 0);
        JSONArray details = new JSONArray();
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            rows.get(i).put("stock_num", rows.get(i).getDoubleValue("stock_num") - line.getDoubleValue("num"));
            JSONObject detail = details.stream().map(d -> (JSONObject) d)
                    .filter(d -> DataStore.same(d.get("spec_id"), line.get("spec_id")) && d.getIntValue("defect") == line.getIntValue("defect"))
                    .findFirst().orElse(null);
            if (detail == null) {
                detail = new JSONObject(true);
                detail.put("spec_id", line.getString("spec_id"));
                detail.put("defect", line.getIntValue("defect"));
                detail.put("num", 0d);
                detail.put("left_num", 0d);
                details.add(detail);
            }
            detail.put("num", detail.getDoubleValue("num") + line.getDoubleValue("num"));
            detail.put("left_num", detail.getDoubleValue("left_num") + line.getDoubleValue("num"));
        }
        transfer.put("details", details);
        call.store.insert("transfers", transfer);
        JSONObject reply = new JSONObject(true);
        reply.put("transfer_no", transfer.get("transfer_no"));
        reply.put("is_finish", 0);
        return reply;
    }

    /** One put-away round of a transfer: its lines go onto positions of the target warehouse. */
    static JSONObject updateTransfer(WmsStubServer.Call call) {
        String no = call.require("transfer_no");
        JSONObject transfer = call.store.find("transfers", "transfer_no", no);
        if (transfer == null) {
            throw fail("调拨单" + no + "不存在");
        }
        if (transfer.getIntValue("status") == 1) {
            throw fail("调拨单" + no + "已完成");
        }
        String to = call.require("to_warehouse_id");
        if (!DataStore.same(transfer.get("to_warehouse_id"), to)) {
            throw fail("调入仓库与调拨单" + no + "不一致");
        }
        String owner = call.require("owner_id");
        JSONArray lines = JSON.parseArray(call.require("sql_array"));
        JSONArray details = transfer.getJSONArray("details");
        java.util.List<JSONObject> targets = new java.util.ArrayList<>();
        java.util.List<JSONObject> positions = new java.util.ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject detail = details.stream().map(d -> (JSONObject) d)
                    .filter(d -> DataStore.same(d.get("spec_id"), line.get("spec_id")) && d.getIntValue("defect") == line.getIntValue("defect"))
                    .findFirst().orElseThrow(() -> fail("货品不在调拨单" + no + "内"));
            if (line.getDoubleValue("num") > detail.getDoubleValue("left_num")) {
                throw fail("上架数量大于调拨单剩余数量");
            }
            targets.add(detail);
            positions.add(transferPosition(call, to, line.getString("position_no")));
        }
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject stock = transferStock(call, to, positions.get(i), line, owner);
            if (stock == null) {
                stock = new JSONObject(true);
                stock.put("warehouse_id", Integer.parseInt(to));
                stock.put("position_id", positions.get(i).get("position_id"));
                stock.put("spec_id", line.getString("spec_id"));
                stock.put("owner_id", Integer.parseInt(owner));
                stock.put("defect", line.getIntValue("defect"));
                stock.put("stock_num", 0d);
                stock.put("reserve_num", 0);
                stock.put("batch_no", "");
                call.store.insert("stock", stock);
            }
            stock.put("stock_num", stock.getDoubleValue("stock_num") + line.getDoubleValue("num"));
            targets.get(i).put("left_num", targets.get(i).getDoubleValue("left_num") - line.getDoubleValue("num"));
        }
        boolean finished = details.stream().allMatch(d -> ((JSONObject) d).getDoubleValue("left_num") <= 0);
        if (finished) {
            transfer.put("status", 1);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("transfer_no", no);
        reply.put("is_finish", finished ? 1 : 0);
        return reply;
    }

    /**
     * The stock-out order a quick stock-out adds to (stockout_id "0": a new one, which needs lines);
     * is_finish 1 ends it, and its source order with it.
     */
    static JSONObject createQuick(WmsStubServer.Call call) {
        String warehouse = call.require("warehouse_id");
        String owner = call.require("owner_id");
        JSONArray lines = JSON.parseArray(call.require("sql_array"));
        JSONObject order;
        if ("0".equals(call.param("stockout_id")) || call.param("stockout_id").isEmpty()) {
            if (lines.isEmpty()) {
                throw fail("没有出库货品");
            }
            int id = Math.max(call.store.nextId("quick_stockouts", "stockout_id"), 9001);
            order = new JSONObject(true);
            order.put("stockout_id", String.valueOf(id));
            order.put("stockout_no", "QS" + id);
            order.put("warehouse_id", Integer.parseInt(warehouse));
            order.put("owner_id", Integer.parseInt(owner));
            order.put("order_type", call.intParam("order_type", 0));
            order.put("src_order_id", call.param("order_id"));
            order.put("status", 0);
            order.put("details", new JSONArray());
        } else {
            order = call.store.find("quick_stockouts", "stockout_id", call.param("stockout_id"));
            if (order == null) {
                throw fail("出库单不存在");
            }
            if (order.getIntValue("status") == 1) {
                throw fail("出库单" + order.getString("stockout_no") + "已完成");
            }
        }
        JSONObject source = call.intParam("order_type", 10) == 10 ? null : sourceOrder(call, order.getString("src_order_id"));
        // Every line is checked against the stock of its position before any stock is taken.
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        java.util.List<JSONObject> sourceLines = new java.util.ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (source != null) {
                sourceLines.add(source.getJSONArray("details").stream().map(d -> (JSONObject) d)
                        .filter(d -> DataStore.same(d.get("spec_id"), line.get("spec_id"))).findFirst()
                        .orElseThrow(() -> fail("货品不在单据" + source.getString("order_no") + "内")));
            }
            JSONObject box = line.getString("position_no") == null ? splitBox(call, owner, line) : null;
            JSONObject position = call.store.rows("positions", p -> (box == null ? p.getString("position_no").equalsIgnoreCase(line.getString("position_no"))
                    : DataStore.same(p.get("position_id"), box.get("position_id"))) && DataStore.same(p.get("warehouse_id"), warehouse)).stream().findFirst()
                    .orElseThrow(() -> fail("货位" + line.getString("position_no") + "不存在"));
            JSONObject stock = call.store.rows("stock", st -> DataStore.same(st.get("warehouse_id"), warehouse)
                    && DataStore.same(st.get("position_id"), position.get("position_id"))
                    && DataStore.same(st.get("spec_id"), line.get("spec_id"))
                    && DataStore.same(st.get("owner_id"), owner)).stream().findFirst().orElse(null);
            if (stock == null || stock.getDoubleValue("stock_num") < line.getDoubleValue("num")) {
                throw fail("货位" + position.getString("position_no") + "库存不足");
            }
            rows.add(stock);
        }
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            rows.get(i).put("stock_num", rows.get(i).getDoubleValue("stock_num") - line.getDoubleValue("num"));
            order.getJSONArray("details").add(line);
            // The line's SNs (scan_type 2) leave stock.
            for (Object code : line.getJSONArray("barcode_array") == null ? new JSONArray() : line.getJSONArray("barcode_array")) {
                String sn = ((JSONObject) code).getString("barcode");
                call.store.table("goods_sns").removeIf(s -> ((JSONObject) code).getIntValue("scan_type") == 2
                        && sn.equalsIgnoreCase(((JSONObject) s).getString("sn")) && DataStore.same(((JSONObject) s).get("warehouse_id"), warehouse)
                        && DataStore.same(((JSONObject) s).get("owner_id"), owner));
            }
            if (source != null) {
                sourceLines.get(i).put("stockout_num", sourceLines.get(i).getDoubleValue("stockout_num") + line.getDoubleValue("num"));
            }
        }
        if (call.store.find("quick_stockouts", "stockout_id", order.get("stockout_id")) == null) {
            call.store.insert("quick_stockouts", order);
        }
        order.put("remark", call.param("remark"));
        if ("1".equals(call.param("is_finish"))) {
            order.put("status", 1);
            if (source != null) {
                source.put("status", 1);
            }
        }
        JSONObject reply = new JSONObject(true);
        reply.put("stockout_id", order.get("stockout_id"));
        reply.put("stockout_no", order.get("stockout_no"));
        return reply;
    }
}
