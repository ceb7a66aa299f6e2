/*
 * Part of the stub WMS server (a stand-in for the real server, which cannot be had here): the data
 * the server works on, loaded from the seed file and changed in memory by the handlers.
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
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class DataStore {
    private final JSONObject root;

    public DataStore(JSONObject root) {
        this.root = root;
    }

    /** The seed file on the class path (stubs/server/resources/wms-seed.json). */
    public static DataStore seed() {
        try (InputStream in = DataStore.class.getResourceAsStream("/wms-seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new DataStore(JSON.parseObject(text, Feature.OrderedField));
        } catch (IOException e) {
            throw new IllegalStateException("seed file not readable", e);
        }
    }

    public JSONObject object(String name) {
        return root.getJSONObject(name);
    }

    /** The rows of one table; created empty when the seed has none. */
    public JSONArray table(String name) {
        JSONArray table = root.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            root.put(name, table);
        }
        return table;
    }

    public List<JSONObject> rows(String name, Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (Object row : table(name)) {
            if (filter.test((JSONObject) row)) {
                out.add((JSONObject) row);
            }
        }
        return out;
    }

    /** The first row whose field equals the value (compared as text), or null. */
    public JSONObject find(String name, String field, Object value) {
        List<JSONObject> found = rows(name, row -> same(row.get(field), value));
        return found.isEmpty() ? null : found.get(0);
    }

    public JSONObject insert(String name, JSONObject row) {
        table(name).add(row);
        return row;
    }

    /** One more than the largest numeric value of the field in the table. */
    public int nextId(String name, String field) {
        int max = 0;
        for (Object row : table(name)) {
            max = Math.max(max, ((JSONObject) row).getIntValue(field));
        }
        return max + 1;
    }

    /** Ids arrive as text ("1") and stand in the seed as numbers (1): compare them as text. */
    public static boolean same(Object a, Object b) {
        return Objects.equals(a == null ? null : String.valueOf(a), b == null ? null : String.valueOf(b));
    }
}
