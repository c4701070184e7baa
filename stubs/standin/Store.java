// Stand-in of the app's server, for tests and the start: the in-memory records (loaded from
// seed.json) and the generic rules for the actions lst, one, add, upd and del.
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.*;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.*;

/** Records by resource name. Not thread-safe: StandInServer calls it only while holding its lock. */
final class Store {

    /** Params added by the app's signing step; never treated as record fields. */
    static final Set<String> SIGNING_PARAMS = new HashSet<>(Arrays.asList("userId", "deviceId", "areaId",
            "timestamp", "v", "hashsign", "mbtoken", "mid", "page", "pagesize", "pageSize"));
    /** Only StandInServer.markPaid writes this field; add and upd drop it. */
    static final String PAY_STATUS = "paystatus";

    private final Map<String, List<Map<String, Object>>> data = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();

    /**
     * Adds the records of standin/&lt;name&gt; from the class path, else of stubs/standin/&lt;name&gt; from the
     * working directory (seed.json, and one seed file per area of the app).
     */
    void loadSeed(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        File file = new File("stubs/standin/" + name);
        if (in == null && !file.exists()) {
            throw new IOException(name + " is neither on the class path (standin/) nor at " + file);
        }
        // Whole numbers stay Long, so they are written back as 1, not 1.0.
        Type listType = new TypeToken<List<LinkedHashMap<String, Object>>>() { }.getType();
        in = in != null ? in : new FileInputStream(file);
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray()) { // skips "_comment"
                    List<Map<String, Object>> records = new GsonBuilder()
                            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                            .fromJson(e.getValue(), listType);
                    list(e.getKey()).addAll(records);
                }
            }
        }
    }

    /** The live list of a resource, created empty when unknown. */
    List<Map<String, Object>> list(String resource) {
        return data.computeIfAbsent(resource, r -> new ArrayList<>());
    }

    /** "id", "<resource>id", "<resource>Id", "itemid" or "itemId": whichever the resource's first record has ("id" if none). */
    String idField(String resource) {
        List<Map<String, Object>> records = list(resource);
        for (String name : new String[] {"id", resource + "id", resource + "Id", "itemid", "itemId"}) {
            if (!records.isEmpty() && records.get(0).containsKey(name)) {
                return name;
            }
        }
        return "id";
    }

    Map<String, Object> find(String resource, Object id) {
        String field = idField(resource);
        for (Map<String, Object> record : list(resource)) {
            if (text(record.get(field)).equals(text(id))) {
                return record;
            }
        }
        return null;
    }

    /** A new id, above every id the resource has had (deleted ids are not reused). */
    long nextId(String resource) {
        long last = lastIds.getOrDefault(resource, 0L);
        for (Map<String, Object> record : list(resource)) {
            try {
                last = Math.max(last, Long.parseLong(text(record.get(idField(resource)))));
            } catch (NumberFormatException ignored) {
                // a non-numeric id does not count
            }
        }
        lastIds.put(resource, last + 1);
        return last + 1;
    }

    /** The generic rules, for paths that have no registered handler. */
    Object generic(String action, String resource, Map<String, String> params) throws StandInServer.ApiError {
        if (action.startsWith("lst") || action.endsWith("lst")) {
            return query(resource, params);
        }
        String idField = idField(resource);
        Map<String, Object> record;
        switch (action) {
            case "one": case "detail": case "wdetail": case "wpdetail":
                return byId(resource, params);
            case "add":
                record = new LinkedHashMap<>();
                record.put(idField, nextId(resource));
                list(resource).add(record);
                break;
            case "upd":
                record = byId(resource, params);
                break;
            case "del":
                list(resource).remove(byId(resource, params));
                return "true";
            default:
                throw new StandInServer.ApiError(404, "unknown action " + action + "/" + resource);
        }
        Map<String, String> fields = fields(params);
        fields.keySet().removeIf(k -> k.equals(idField) || k.equals("id"));
        record.putAll(fields);
        return record;
    }

    /** Records whose fields equal every param naming one of their fields, paged (page 1-based, 12 a page). */
    List<Map<String, Object>> query(String resource, Map<String, String> params) {
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> record : list(resource)) {
            boolean ok = true;
            for (Map.Entry<String, String> e : fields(params).entrySet()) {
                ok &= !record.containsKey(e.getKey()) || text(record.get(e.getKey())).equals(e.getValue());
            }
            if (ok) {
                matches.add(record);
            }
        }
        int page = Math.max(1, number(params.get("page"), 1));
        int size = Math.max(1, number(params.getOrDefault("pagesize", params.get("pageSize")), 12));
        int from = Math.min((page - 1) * size, matches.size());
        return new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + size)));
    }

    /** The record named by the "id" param (or by a param named like the id field), else rc 10001. */
    private Map<String, Object> byId(String resource, Map<String, String> params) throws StandInServer.ApiError {
        String id = params.getOrDefault("id", params.get(idField(resource)));
        Map<String, Object> record = id == null ? null : find(resource, id);
        if (record == null) {
            throw new StandInServer.ApiError(10001, "not found");
        }
        return record;
    }

    /** The params minus the signing params and paystatus. */
    private static Map<String, String> fields(Map<String, String> params) {
        Map<String, String> fields = new LinkedHashMap<>(params);
        fields.keySet().removeIf(k -> SIGNING_PARAMS.contains(k) || k.equals(PAY_STATUS));
        return fields;
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A record's field as the app would send it. */
    static String text(Map<String, Object> r, String field) {
        return text(r.get(field));
    }

    /** A value as a number; 0 when it is none. */
    static double number(Object value) {
        try {
            return Double.parseDouble(text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A value as the app would send it: null is "", 12 and 12.0 are "12". */
    static String text(Object value) {
        if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())) {
            return String.valueOf(((Number) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }
}
