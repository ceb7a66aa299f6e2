/*
 * Stub WMS server, settings area: the scanner models the app can be set to (seeded from
 * wms-seed-settings.json), the flags of a flag class (the flags table) and the feedback upload
 * with the day's log file.
 */
package wms.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SettingsHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        JSONObject seed = readSeed();
        for (String table : seed.keySet()) {
            if (server.store().table(table).isEmpty()) {
                server.store().table(table).addAll(seed.getJSONArray(table));
            }
        }
        server.handle("scan_keys_query", call -> call.store.table("scan_keys"));
        // The flags of a class (2: goods flags that split the big-order pick, 3: the examine's flag alerts).
        server.handle("cfg_flag_get", call -> call.store.rows("flags", f -> DataStore.same(f.get("flag_class"), call.require("flag_class"))));
        // The question and contact may be empty: the app sends "" for them.
        server.handle("upLoadFile", call -> {
            JSONObject feedback = new JSONObject(true);
            feedback.put("feedback_id", call.store.nextId("feedbacks", "feedback_id"));
            feedback.put("sid", call.require("sid"));
            feedback.put("user", call.require("user"));
            feedback.put("question", call.param("question"));
            feedback.put("contact", call.param("contact"));
            byte[] log = call.files.get("file");
            if (log == null) {
                throw WmsStubServer.Call.fail("缺少日志文件");
            }
            feedback.put("file_name", call.require("file_name"));
            feedback.put("log", new String(log, StandardCharsets.UTF_8));
            return call.store.insert("feedbacks", feedback);
        });
    }

    private static JSONObject readSeed() {
        try (InputStream in = SettingsHandlers.class.getResourceAsStream("/wms-seed-settings.json")) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("settings seed not readable", e);
        }
    }
}
