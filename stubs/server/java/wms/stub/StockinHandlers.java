/*
 * Stub WMS server, stock-in area: business (source) documents, stock-in orders created from them
 * and put away onto positions, arrival notes (到货清点) and print templates; seeded from
 * wms-seed-stockin.json.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static wms.stub.WmsStubServer.Call.fail;

public class StockinHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        JSONObject seed = readSeed();
        for (String table : seed.keySet()) {
            server.store().table(table).addAll(seed.getJSONArray(table));
        }
        server.handle("business_order_query", StockinHandlers::businessOrders);
        server.handle("dao_stockin_order_detail", StockinHandlers::orderDetail);
        server.handle("stockin_order_create", StockinHandlers::createStockin);
        server.handle("stockin_order_update_goods", StockinHandlers::putAway);
        // logistics companies (type 0: all), with the owners they serve (owner_list, "0" every owner)
        server.handle("logistics_query", call -> call.store.rows("logistics", l -> call.intParam("type", 0) == 0
                || l.getIntValue("logistics_type") == call.intParam("type", 0)));
        server.handle("dao_goods_info_query", BaseDataHandlers::goodsInfo);
        server.handle("position_query", StockinHandlers::positions);
        server.handle("stockin_position_query", StockinHandlers::putAwayPositions);
        server.handle("stockin_order_detail", call -> {
            call.params.put("bussines_type", call.require("order_type"));
            return orderDetail(call);
        });
        server.handle("stockin_create_quick", StockinHandlers::quickStockin);
        server.handle("stockin_origin_order_detail", StockinHandlers::originOrderGoods);
        server.handle("smart_refund_detail_query", StockinHandlers::refundOrder);
        server.handle("goods_boxcode_merge", StockinHandlers::mergeBoxes);
        server.handle("moregoods_boxcode_create", StockinHandlers::packBox);
        server.handle("print_port_get", call -> call.store.rows("print_hosts", h -> DataStore.same(h.get("type"), call.param("type"))));
        server.handle("print_to_computer", StockinHandlers::printOnComputer);
        server.handle("goods_unpack_bulkpack_modified", StockinHandlers::unpackBox);
        server.handle("smart_refund_create", StockinHandlers::refundStockin);
        server.handle("stock_goods_batch_query", call -> {
            List<JSONObject> out = call.store.rows("batches", b -> DataStore.same(b.get("owner_id"), call.require("owner_id")));
            java.util.Set<String> seen = new java.util.HashSet<>();
            out.forEach(b -> seen.add(b.getString("batch_no")));
            for (JSONObject s : call.store.rows("stock", s -> DataStore.same(s.get("owner_id"), call.require("owner_id"))
                    && !s.getString("batch_no").isEmpty())) {
                if (seen.add(s.getString("batch_no"))) {
                    out.add(new JSONObject(true).fluentPut("batch_no", s.getString("batch_no")));
                }
            }
            return out;
        });
        server.handle("print_template_get", call -> call.store.rows("print_templates", t ->
                DataStore.same(t.get("template_type"), call.require("template_type"))));
        server.handle("stockin_arrival_order_query", call -> call.store.rows("arrivals", a -> a.getIntValue("status") == 0
                && DataStore.same(a.get("warehouse_id"), call.param("warehouse_id")) && DataStore.same(a.get("owner_id"), call.param("owner_id"))));
        server.handle("stockin_arrival_order_insert", StockinHandlers::saveArrival);
        server.handle("stock_order_upload_pic", StockinHandlers::uploadPicture);
        server.handle("image_url_upload", StockinHandlers::pictureUrls);
    }

    /**
     * One photo (multipart part "file") of the orders of order_list: one order number with its
     * type, or (the newer screens) a JSON list of {order_no, order_type}. Kept in table
     * order_pictures with each order; the bytes in state() under "pic:<file_name>".
     */
    static String uploadPicture(WmsStubServer.Call call) {
        byte[] image = call.files.get("file");
        if (image == null || image.length == 0) {
            throw fail("图片为空");
        }
        String name = call.require("file_name");
        for (JSONObject order : pictureOrders(call)) {
            JSONObject row = pictureRow(call, order);
            row.put("file_name", name);
            row.put("remark", call.param("remark"));
            row.put("size", image.length);
        }
        synchronized (call.server.state()) {
            call.server.state().put("pic:" + name, image);
        }
        return name;
    }

    /**
     * The cloud uploads' addresses (url_array: {img_url "cos://<key>", remark}) for the orders of
     * order_list; each object must be in the stub's bucket (OssHandlers).
     */
    static String pictureUrls(WmsStubServer.Call call) {
        List<JSONObject> orders = pictureOrders(call);
        JSONArray urls = JSON.parseArray(call.require("url_array"));
        for (Object o : urls) {
            String url = ((JSONObject) o).getString("img_url");
            boolean stored = false;
            synchronized (call.server.state()) {
                for (String key : call.server.state().keySet()) {
                    stored |= key.startsWith("oss:") && url != null && url.startsWith("cos://") && key.endsWith("/" + url.substring(6));
                }
            }
            if (!stored) {
                throw fail("图片" + url + "未上传");
            }
        }
        for (JSONObject order : orders) {
            for (Object o : urls) {
                JSONObject row = pictureRow(call, order);
                row.put("img_url", ((JSONObject) o).getString("img_url"));
                row.put("remark", ((JSONObject) o).getString("remark"));
            }
        }
        return "";
    }

    /**
     * The orders a photo belongs to, each checked: type 1 names a stock-in order, 14 an arrival
     * note, 2 a stock-out order by its number; other types (3: a goods batch, 11: the source
     * order) any key.
     */
    private static List<JSONObject> pictureOrders(WmsStubServer.Call call) {
        String list = call.require("order_list");
        List<JSONObject> orders = new ArrayList<>();
        if (list.startsWith("[")) {
            for (Object o : JSON.parseArray(list)) {
                orders.add((JSONObject) o);
            }
        } else {
            orders.add(new JSONObject().fluentPut("order_no", list).fluentPut("order_type", call.require("type")));
        }
        for (JSONObject order : orders) {
            String no = order.getString("order_no");
            boolean known;
            switch (order.getString("order_type")) {
                case "1":
                    known = call.store.find("stockin_orders", "stockin_no", no) != null;
                    break;
                case "14":
                    known = call.store.find("arrivals", "arrival_no", no) != null;
                    break;
                case "2":
                    known = !call.store.rows("orders", o -> no.equalsIgnoreCase(o.getString("order_no"))
                            || no.equalsIgnoreCase(o.getString("logistics_no"))).isEmpty();
                    break;
                case "3":
                    known = call.store.find("goods_batches", "batch_id", no) != null;
                    break;
                default:
                    known = !no.isEmpty();
            }
            if (!known) {
                throw fail("单据" + no + "不存在");
            }
        }
        return orders;
    }

    private static JSONObject pictureRow(WmsStubServer.Call call, JSONObject order) {
        JSONObject row = new JSONObject(true);
        row.put("type", order.getString("order_type"));
        row.put("order_no", order.getString("order_no"));
        row.put("warehouse_no", call.param("warehouse_no"));
        row.put("owner_no", call.param("owner_no"));
        return call.store.insert("order_pictures", row);
    }

    /**
     * Enabled positions of the warehouse, of the zone types listed ("1,4") or all. model 1 (the
     * empty-position lookup) lists the positions holding no stock whose number holds position_no;
     * otherwise position_no names one position.
     */
    static List<JSONObject> positions(WmsStubServer.Call call) {
        String warehouse = call.require("warehouse_id");
        List<String> zones = java.util.Arrays.asList(call.param("zone_type").split(","));
        String no = call.param("position_no").toUpperCase();
        boolean empty = "1".equals(call.param("model"));
        if ("0".equals(call.param("zone_type")) && no.isEmpty() && !empty) {
            // Every zone type and no position: the zone choosers (拣货上架's 货区补货) ask the warehouse's zones.
            return call.store.rows("zones", z -> DataStore.same(z.get("warehouse_id"), warehouse));
        }
        return call.store.rows("positions", p -> DataStore.same(p.get("warehouse_id"), warehouse) && p.getIntValue("is_disabled") == 0
                && (call.param("zone_type").isEmpty() || "0".equals(call.param("zone_type")) || zones.contains(p.getString("zone_type")))
                && (no.isEmpty() || (empty ? p.getString("position_no").toUpperCase().contains(no) : p.getString("position_no").equalsIgnoreCase(no)))
                && (!empty || call.store.rows("stock", s -> DataStore.same(s.get("position_id"), p.get("position_id"))
                        && s.getDoubleValue("stock_num") > 0).isEmpty()));
    }

    /** Every line of a source document (order_id of src_order_type order_type) with its ordered and received quantities. */
    static List<JSONObject> originOrderGoods(WmsStubServer.Call call) {
        JSONObject order = call.store.find("business_orders", "order_id", call.require("order_id"));
        if (order == null || !DataStore.same(order.get("src_order_type"), call.param("order_type"))) {
            throw fail("单据不存在");
        }
        List<JSONObject> out = new ArrayList<>();
        for (Object o : order.getJSONArray("details")) {
            JSONObject d = (JSONObject) o;
            JSONObject goods = BaseDataHandlers.goodsRow(call, d.getString("spec_id"), 0);
            goods.put("order_num", d.getDoubleValue("num"));
            goods.put("stockin_num", d.getDoubleValue("stockin_num"));
            goods.put("edit_num", 0);
            goods.put("check_num", 0);
            out.add(goods);
        }
        return out;
    }

    /**
     * Quick stock-in: the lines of sql_array go straight onto their positions. stockin_id 0 opens a
     * new order (of order_type 9 unknown, 2 purchase, 7 other; the last two against order_id),
     * later submits add to it; is_finish 1 closes it.
     */
    static List<JSONObject> quickStockin(WmsStubServer.Call call) {
        JSONArray lines = JSON.parseArray(call.param("sql_array").isEmpty() ? "[]" : call.param("sql_array"));
        boolean finish = "1".equals(call.param("is_finish"));
        JSONObject stockin;
        if ("0".equals(call.require("stockin_id"))) {
            if (lines.isEmpty()) {
                throw fail("请添加货品");
            }
            stockin = null;
        } else {
            stockin = call.store.find("stockin_orders", "stockin_id", call.param("stockin_id"));
            if (stockin == null || stockin.getIntValue("status") != 0) {
                throw fail("入库单不存在或已完成");
            }
        }
        JSONObject order = null;
        if (!"9".equals(call.require("order_type"))) {
            order = call.store.find("business_orders", "order_id", call.require("order_id"));
            if (order == null || !DataStore.same(order.get("owner_id"), call.param("owner_id"))) {
                throw fail("单据不存在");
            }
        }
        int owner = call.intParam("owner_id", 0);
        List<JSONObject> positions = new ArrayList<>();
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            JSONObject goods = call.store.find("goods", "spec_id", line.getString("spec_id"));
            if (goods == null || goods.getIntValue("owner_id") != owner) {
                throw fail("货品不存在");
            }
            if (line.getDoubleValue("num") <= 0) {
                throw fail("请添加货品数量");
            }
            if (order != null) {
                JSONObject d = detail(order.getJSONArray("details"), line.getString("spec_id"), "货品" + goods.getString("goods_name") + "不在单据内");
                if (line.getDoubleValue("num") > d.getDoubleValue("num") - d.getDoubleValue("stockin_num")) {
                    throw fail("入库数量不能大于预期数量");
                }
            }
            positions.add(position(call, "position_no", line.getString("position_no")));
        }
        if (stockin == null) {
            int id = call.store.nextId("stockin_orders", "stockin_id");
            stockin = new JSONObject(true);
            stockin.put("stockin_id", id);
            stockin.put("stockin_no", "RK" + (10000 + id));
            stockin.put("warehouse_id", call.intParam("warehouse_id", 0));
            stockin.put("owner_id", owner);
            stockin.put("src_order_id", order == null ? "0" : order.get("order_id"));
            stockin.put("order_type", call.param("order_type"));
            stockin.put("remark", call.param("remark"));
            stockin.put("details", new JSONArray());
            stockin.put("status", 0);
            call.store.insert("stockin_orders", stockin);
        }
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            double num = line.getDoubleValue("num");
            addStock(call, positions.get(i), line.getString("spec_id"), owner, num);
            JSONObject row = new JSONObject(true);
            row.put("spec_id", line.getString("spec_id"));
            row.put("position_no", positions.get(i).getString("position_no"));
            row.put("num", num);
            row.put("up_num", num);
            stockin.getJSONArray("details").add(row);
            if (order != null) {
                JSONObject d = detail(order.getJSONArray("details"), line.getString("spec_id"), "");
                d.put("stockin_num", d.getDoubleValue("stockin_num") + num);
            }
        }
        if (finish) {
            stockin.put("status", 1);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("stockin_id", stockin.getString("stockin_id"));
        reply.put("stockin_no", stockin.getString("stockin_no"));
        List<JSONObject> out = new ArrayList<>();
        out.add(reply);
        return out;
    }

    /**
     * The return (refund) order of the warehouse and owner found by search_type: 1 logistics
     * number, 2 sender mobile, 3 buyer nick, 4 sender name, 5 original order number. Its lines
     * come with their goods and expected num as actual_num; no match answers an order without
     * lines. logistics_in_again tells that it was stocked in before.
     */
    static JSONObject refundOrder(WmsStubServer.Call call) {
        String[] fields = {"", "logistics_no", "sender_mobile", "buyer_nick", "sender_name", "src_tid"};
        int type = call.intParam("search_type", 0);
        if (type < 1 || type > 5) {
            throw fail("查询类型不正确");
        }
        String data = call.require("data");
        JSONObject reply = new JSONObject(true);
        JSONArray details = new JSONArray();
        for (JSONObject o : call.store.rows("refund_orders", o -> DataStore.same(o.get("warehouse_id"), call.param("warehouse_id"))
                && DataStore.same(o.get("owner_id"), call.param("owner_id")) && data.equalsIgnoreCase(o.getString(fields[type])))) {
            reply.putAll(o);
            reply.remove("details");
            reply.put("logistics_in_again", o.getIntValue("status") == 1 ? 1 : 0);
            for (Object d : o.getJSONArray("details")) {
                JSONObject goods = BaseDataHandlers.goodsRow(call, ((JSONObject) d).getString("spec_id"), 0);
                goods.put("order_id", o.getString("order_id"));
                goods.put("order_type", o.getString("order_type"));
                goods.put("actual_num", ((JSONObject) d).getDoubleValue("num"));
                goods.put("num", 0);
                details.add(goods);
            }
            break;
        }
        reply.put("details", details);
        return reply;
    }

    /**
     * Stocks the returned lines of map_list in: each onto its position (the staging one, or the
     * defect one for defect lines); the return orders named by the lines are marked stocked in.
     */
    static String refundStockin(WmsStubServer.Call call) {
        JSONArray lines = JSON.parseArray(call.require("map_list"));
        if (lines.isEmpty()) {
            throw fail("请扫描货品");
        }
        int owner = call.intParam("owner_id", 0);
        List<JSONObject> goods = new ArrayList<>();
        List<JSONObject> positions = new ArrayList<>();
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            JSONObject g = null;
            for (JSONObject row : call.store.rows("goods", r -> r.getString("spec_no").equals(line.getString("spec_no")) && r.getIntValue("owner_id") == owner)) {
                g = row;
            }
            if (g == null) {
                throw fail("货品" + line.getString("spec_no") + "不存在");
            }
            if (line.getDoubleValue("num") <= 0) {
                throw fail("请添加货品数量");
            }
            goods.add(g);
            positions.add(position(call, "position_no", line.getString("position_no")));
        }
        JSONObject stockin = new JSONObject(true);
        stockin.put("logistics_no", call.param("logistics_no"));
        stockin.put("src_tid", call.param("src_tid"));
        stockin.put("remark", call.param("remark"));
        JSONArray details = new JSONArray();
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            addStock(call, positions.get(i), goods.get(i).getString("spec_id"), owner, line.getDoubleValue("num"));
            details.add(new JSONObject(true).fluentPut("spec_id", goods.get(i).getString("spec_id"))
                    .fluentPut("position_no", positions.get(i).getString("position_no"))
                    .fluentPut("defect", line.getString("defect")).fluentPut("num", line.getDoubleValue("num")));
            JSONObject order = call.store.find("refund_orders", "order_id", line.getString("order_id"));
            if (order != null) {
                order.put("status", 1);
            }
        }
        stockin.put("details", details);
        call.store.insert("refund_stockins", stockin);
        return "";
    }

    private static JSONObject box(WmsStubServer.Call call, String code) {
        JSONObject box = call.store.find("boxes", "boxcode", code);
        if (box == null || !DataStore.same(box.get("owner_id"), call.param("owner_id"))) {
            throw fail("箱码" + code + "不存在");
        }
        return box;
    }

    /** 合箱: the goods of the auxiliary box go into the main box (same goods); the auxiliary box is gone. */
    static String mergeBoxes(WmsStubServer.Call call) {
        JSONObject main = box(call, call.require("boxcode"));
        JSONObject aux = box(call, call.require("auxiliary_barcode"));
        if (main == aux) {
            throw fail("不能扫描主箱码");
        }
        if (!DataStore.same(main.get("spec_id"), aux.get("spec_id"))) {
            throw fail("两箱货品不一致");
        }
        main.put("num", main.getDoubleValue("num") + aux.getDoubleValue("num"));
        call.store.table("boxes").remove(aux);
        return "";
    }

    /**
     * 装箱入库: a new box holding the goods of maplist; with position_no (packing in the warehouse)
     * the box stands on that position. Answers the new box code.
     */
    static String packBox(WmsStubServer.Call call) {
        JSONArray lines = JSON.parseArray(call.require("maplist"));
        if (lines.isEmpty()) {
            throw fail("请添加货品");
        }
        int owner = call.intParam("owner_id", 0);
        JSONArray details = new JSONArray();
        double total = 0;
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            JSONObject goods = call.store.find("goods", "spec_id", line.getString("spec_id"));
            if (goods == null || goods.getIntValue("owner_id") != owner) {
                throw fail("货品不存在");
            }
            if (line.getDoubleValue("num") <= 0) {
                throw fail("请添加货品数量");
            }
            details.add(new JSONObject(true).fluentPut("spec_id", line.getString("spec_id")).fluentPut("num", line.getDoubleValue("num")));
            total += line.getDoubleValue("num");
        }
        String position = call.param("position_no");
        if (!position.isEmpty()) {
            position(call, "position_no", position);
        }
        String code = String.format("BOX%04d", call.store.table("boxes").size() + 1);
        while (call.store.find("boxes", "boxcode", code) != null) {
            code = code + "A";
        }
        JSONObject box = new JSONObject(true);
        box.put("boxcode", code);
        box.put("spec_id", details.getJSONObject(0).getString("spec_id"));
        box.put("owner_id", owner);
        box.put("num", total);
        box.put("details", details);
        box.put("position_no", position);
        call.store.insert("boxes", box);
        return code;
    }

    /**
     * A print job for the printing computer: the box label of url's boxcode (box packing), or a
     * pick list's (host, picklist_no). Kept in table print_jobs.
     */
    static String printOnComputer(WmsStubServer.Call call) {
        JSONObject job = new JSONObject(true);
        if (!call.param("url").isEmpty()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[?&]boxcode=([^&]*)").matcher(call.param("url"));
            if (!m.find() || call.store.find("boxes", "boxcode", m.group(1)) == null) {
                throw fail("箱码不存在");
            }
            job.put("url", call.param("url"));
            job.put("boxcode", m.group(1));
        } else {
            PickHandlers.printed(call, call.require("host"));
            job.put("host", call.require("host"));
            job.put("picklist_no", call.param("picklist_no"));
            job.put("operator_id", call.param("operator_id"));
        }
        call.store.insert("print_jobs", job);
        return "";
    }

    /** 拆箱 (type 1) takes the listed goods out of the box, type 2 puts more of its goods in. */
    static String unpackBox(WmsStubServer.Call call) {
        JSONObject box = box(call, call.require("box_code"));
        String type = call.require("type");
        JSONArray lines = JSON.parseArray(call.require("list"));
        if (lines.isEmpty()) {
            throw fail("请添加货品数量");
        }
        double change = 0;
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            if (!DataStore.same(line.get("spec_id"), box.get("spec_id"))) {
                throw fail("货品不在箱内");
            }
            change += line.getDoubleValue("num");
        }
        if ("1".equals(type)) {
            if (change > box.getDoubleValue("num")) {
                throw fail("不能大于箱内数量");
            }
            box.put("num", box.getDoubleValue("num") - change);
        } else if ("2".equals(type)) {
            box.put("num", box.getDoubleValue("num") + change);
        } else {
            throw fail("类型不正确");
        }
        return "";
    }

    /**
     * Where received goods may go (the put-away position picker): model 1 the positions already
     * holding the goods of the owner (with check_batch, of the same batch), model 2 the empty
     * positions; of the zone type when one is given.
     */
    static List<JSONObject> putAwayPositions(WmsStubServer.Call call) {
        String warehouse = call.require("warehouse_id");
        String model = call.require("model");
        String spec = call.require("spec_id");
        String zone = call.param("zone_type");
        boolean sameBatch = call.intParam("check_batch", 0) == 1;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : call.store.rows("positions", p -> DataStore.same(p.get("warehouse_id"), warehouse)
                && p.getIntValue("is_disabled") == 0 && (zone.isEmpty() || DataStore.same(p.get("zone_type"), zone)))) {
            List<JSONObject> stock = call.store.rows("stock", s -> DataStore.same(s.get("position_id"), p.get("position_id"))
                    && s.getDoubleValue("stock_num") > 0);
            double held = 0;
            for (JSONObject s : stock) {
                if (DataStore.same(s.get("spec_id"), spec) && DataStore.same(s.get("owner_id"), call.param("owner_id"))
                        && (!sameBatch || DataStore.same(s.getString("batch_no"), call.param("batch_no")))) {
                    held += s.getDoubleValue("stock_num");
                }
            }
            if ("1".equals(model) ? held > 0 : "2".equals(model) && stock.isEmpty()) {
                JSONObject row = p.clone();
                row.put("stock_num", held);
                out.add(row);
            }
        }
        return out;
    }

    /**
     * Open documents of the warehouse and type, of any owner (the app checks its owner rights).
     * query_type 0 lists all, 1 those holding goods with the barcode, 2 the one whose number or
     * external number is the barcode, 3 those whose remark holds it.
     */
    static List<JSONObject> businessOrders(WmsStubServer.Call call) {
        String type = call.require("order_type");
        String code = call.param("barcode");
        String query = call.param("query_type");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : call.store.rows("business_orders", o -> DataStore.same(o.get("warehouse_id"), call.param("warehouse_id"))
                && type.equals(o.getString("order_type")) && !"90".equals(o.getString("status")))) {
            boolean hit;
            switch (query) {
                case "1":
                    hit = false;
                    for (Object d : o.getJSONArray("details")) {
                        JSONObject goods = call.store.find("goods", "spec_id", ((JSONObject) d).getString("spec_id"));
                        hit |= goods != null && goods.getJSONArray("barcodes").contains(code);
                    }
                    break;
                case "2":
                    hit = code.equalsIgnoreCase(o.getString("order_no")) || code.equalsIgnoreCase(o.getString("order_external_no"));
                    break;
                case "3":
                    hit = o.getString("remark").contains(code);
                    break;
                default:
                    hit = true;
            }
            if (hit) {
                JSONObject row = o.clone();
                row.remove("details");
                out.add(row);
            }
        }
        return out;
    }

    private static JSONObject order(WmsStubServer.Call call, String type) {
        JSONObject order = call.store.find("business_orders", "order_id", call.require("order_id"));
        if (order == null || !type.equals(order.getString("order_type"))) {
            throw fail("单据不存在");
        }
        if (!DataStore.same(order.get("owner_id"), call.param("owner_id"))) {
            throw fail("单据不属于该货主");
        }
        return order;
    }

    /** The document's lines still to receive, each with its goods and expected quantity. */
    static List<JSONObject> orderDetail(WmsStubServer.Call call) {
        JSONObject order = order(call, call.require("bussines_type"));
        List<JSONObject> out = new ArrayList<>();
        for (Object o : order.getJSONArray("details")) {
            JSONObject d = (JSONObject) o;
            double left = d.getDoubleValue("num") - d.getDoubleValue("stockin_num");
            if (left > 0) {
                JSONObject goods = BaseDataHandlers.goodsRow(call, d.getString("spec_id"), 0);
                goods.put("expect_num", left);
                goods.put("num", 0);
                out.add(goods);
            }
        }
        return out;
    }

    /**
     * Receives the lines of sql_array (else unique_hash) against the document. Zone type 1 (temporary zone) puts
     * them onto position_id at once; other zones hand back the lines to put away. The order keeps the logistics and
     * postage sent with it.
     */
    static List<JSONObject> createStockin(WmsStubServer.Call call) {
        JSONObject order = order(call, call.require("order_type"));
        // the lines come in sql_array (newer screens, unique_hash then is the request's number) or in unique_hash
        JSONArray lines = JSON.parseArray(call.param("sql_array").isEmpty() ? call.require("unique_hash") : call.param("sql_array"));
        String zone = call.require("zone_type");
        JSONObject position = null;
        if ("1".equals(zone)) {
            position = position(call, "position_id", call.require("position_id"));
        }
        if (lines.isEmpty()) {
            throw fail("请添加货品数量");
        }
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            JSONObject d = detail(order.getJSONArray("details"), line.getString("spec_id"), "货品不在单据内");
            double num = line.getDoubleValue("num");
            if (num <= 0 || num > d.getDoubleValue("num") - d.getDoubleValue("stockin_num")) {
                throw fail("入库数量不能大于预期数量");
            }
        }
        int id = call.store.nextId("stockin_orders", "stockin_id");
        JSONObject stockin = new JSONObject(true);
        stockin.put("stockin_id", id);
        stockin.put("stockin_no", "RK" + (10000 + id));
        stockin.put("warehouse_id", Integer.parseInt(call.require("warehouse_id")));
        stockin.put("owner_id", order.get("owner_id"));
        stockin.put("src_order_id", order.get("order_id"));
        stockin.put("zone_type", zone);
        stockin.put("logistics_id", call.param("logistics_id"));
        stockin.put("logistics_no", call.param("logistics_no"));
        stockin.put("post_fee", call.numParam("post_fee", 0));
        stockin.put("remark", call.param("remark"));
        JSONArray details = new JSONArray();
        List<JSONObject> out = new ArrayList<>();
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            double num = line.getDoubleValue("num");
            JSONObject d = detail(order.getJSONArray("details"), line.getString("spec_id"), "");
            d.put("stockin_num", d.getDoubleValue("stockin_num") + num);
            JSONObject row = new JSONObject(true);
            row.put("spec_id", line.getString("spec_id"));
            row.put("num", num);
            row.put("up_num", position == null ? 0 : num);
            details.add(row);
            if (position != null) {
                addStock(call, position, line.getString("spec_id"), order.getIntValue("owner_id"), num);
            }
            JSONObject goods = BaseDataHandlers.goodsRow(call, line.getString("spec_id"), 0);
            goods.put("stockin_id", String.valueOf(id));
            goods.put("stockin_no", stockin.getString("stockin_no"));
            goods.put("num", num);
            goods.put("batch_no", line.getString("batch_no") == null ? "" : line.getString("batch_no"));
            goods.put("production_date", "0000-00-00 00:00:00");
            goods.put("expire_date", "0000-00-00 00:00:00");
            out.add(goods);
        }
        stockin.put("details", details);
        stockin.put("status", position == null ? 0 : 1);
        call.store.insert("stockin_orders", stockin);
        boolean all = true;
        for (Object o : order.getJSONArray("details")) {
            all &= ((JSONObject) o).getDoubleValue("stockin_num") >= ((JSONObject) o).getDoubleValue("num");
        }
        if (all) {
            order.put("status", "90");
        }
        return out;
    }

    /** Puts num of one goods of a stock-in order onto the position named position_no. */
    static String putAway(WmsStubServer.Call call) {
        JSONObject stockin = call.store.find("stockin_orders", "stockin_no", call.require("stockin_no"));
        if (stockin == null) {
            throw fail("入库单不存在");
        }
        JSONObject d = detail(stockin.getJSONArray("details"), call.require("spec_id"), "货品不在入库单内");
        double num = call.numParam("num", 0);
        if (num <= 0 || num > d.getDoubleValue("num") - d.getDoubleValue("up_num")) {
            throw fail("上架数量不能多于待上架数量");
        }
        JSONObject position = position(call, "position_no", call.require("position_no"));
        d.put("up_num", d.getDoubleValue("up_num") + num);
        addStock(call, position, d.getString("spec_id"), stockin.getIntValue("owner_id"), num);
        boolean all = true;
        for (Object o : stockin.getJSONArray("details")) {
            all &= ((JSONObject) o).getDoubleValue("up_num") >= ((JSONObject) o).getDoubleValue("num");
        }
        stockin.put("status", all ? 1 : 0);
        return stockin.getString("stockin_no");
    }

    /**
     * Creates an arrival note (empty arrival_no) or adds the counted goods of sql_array to one;
     * type 2 finishes it. A note for a purchase order (src_order_type 2) names an open one.
     */
    static JSONObject saveArrival(WmsStubServer.Call call) {
        JSONObject arrival;
        if (call.param("arrival_no").isEmpty()) {
            String type = call.require("src_order_type");
            if ("2".equals(type) && call.store.find("business_orders", "order_id", call.require("src_order_id")) == null) {
                throw fail("采购单不存在");
            }
            int id = call.store.nextId("arrivals", "arrival_id");
            arrival = new JSONObject(true);
            arrival.put("arrival_id", String.valueOf(id));
            arrival.put("arrival_no", String.format("DH%04d", id));
            arrival.put("warehouse_id", call.intParam("warehouse_id", 0));
            JSONObject warehouse = call.store.find("warehouses", "warehouse_id", arrival.get("warehouse_id"));
            arrival.put("warehouse_no", warehouse == null ? "" : warehouse.getString("warehouse_no"));
            arrival.put("owner_id", call.intParam("owner_id", 0));
            arrival.put("status", 0);
            for (String key : new String[]{"logistics_no", "logistics_name", "provider_name", "sender_name", "sender_mobile",
                    "remark", "buyer_nick", "number", "src_order_type", "src_order_id"}) {
                arrival.put(key, call.param(key));
            }
            arrival.put("goods", new JSONArray());
            call.store.insert("arrivals", arrival);
        } else {
            arrival = call.store.find("arrivals", "arrival_no", call.param("arrival_no"));
            if (arrival == null || arrival.getIntValue("status") != 0) {
                throw fail("到货单不存在或已完成");
            }
        }
        if (!call.param("sql_array").isEmpty()) {
            for (Object o : JSON.parseArray(call.param("sql_array"))) {
                JSONObject line = (JSONObject) o;
                if (call.store.find("goods", "spec_id", line.getString("spec_id")) == null) {
                    throw fail("货品不存在");
                }
                JSONObject row = null;
                for (Object g : arrival.getJSONArray("goods")) {
                    if (DataStore.same(((JSONObject) g).get("spec_id"), line.get("spec_id"))) {
                        row = (JSONObject) g;
                    }
                }
                if (row == null) {
                    row = new JSONObject(true);
                    row.put("spec_id", line.getString("spec_id"));
                    arrival.getJSONArray("goods").add(row);
                }
                row.put("num", row.getDoubleValue("num") + line.getDoubleValue("num"));
            }
        }
        if ("2".equals(call.param("type"))) {
            arrival.put("status", 1);
        }
        JSONObject reply = arrival.clone();
        reply.remove("goods");
        return reply;
    }

    private static JSONObject detail(JSONArray details, String specId, String missing) {
        for (Object o : details) {
            if (DataStore.same(((JSONObject) o).get("spec_id"), specId)) {
                return (JSONObject) o;
            }
        }
        throw fail(missing);
    }

    private static JSONObject position(WmsStubServer.Call call, String field, String value) {
        for (JSONObject p : call.store.rows("positions", p -> DataStore.same(p.get("warehouse_id"), call.param("warehouse_id"))
                && p.getString(field).equalsIgnoreCase(value) && p.getIntValue("is_disabled") == 0)) {
            return p;
        }
        throw fail("货位" + value + "不存在");
    }

    private static void addStock(WmsStubServer.Call call, JSONObject position, String specId, int owner, double num) {
        for (JSONObject s : call.store.rows("stock", s -> DataStore.same(s.get("position_id"), position.get("position_id"))
                && DataStore.same(s.get("spec_id"), specId) && s.getIntValue("owner_id") == owner)) {
            s.put("stock_num", s.getDoubleValue("stock_num") + num);
            return;
        }
        JSONObject s = new JSONObject(true);
        s.put("warehouse_id", position.get("warehouse_id"));
        s.put("position_id", position.get("position_id"));
        s.put("spec_id", specId);
        s.put("owner_id", owner);
        s.put("stock_num", num);
        s.put("reserve_num", 0);
        s.put("batch_no", "");
        call.store.insert("stock", s);
    }

    private static JSONObject readSeed() {
        try (InputStream in = StockinHandlers.class.getResourceAsStream("/wms-seed-stockin.json")) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("stock-in seed not readable", e);
        }
    }
}
