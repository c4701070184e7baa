// Stand-in of the app's server, for tests and the start: the merchant directory and the merchant
// map (seed-merchant.json): merchants filtered by type, area, title and distance, a merchant's
// page as its viewer sees it, adding, claiming and resubmitting a merchant, the merchant types and
// the map's hot words. (The form's verification records and image uploads are Profile's.)
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.*;

/**
 * Merchants live in "mapMerchant": status "0" listed with no owner, "1" owned by user_id, "2" added
 * or claimed by user_id and under review, "3" refused. Every answer is built from the records.
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class Merchants {

    private static final double EARTH_RADIUS = 6378137.0;

    private final Store store;

    Merchants(Store store) {
        this.store = store;
    }

    void registerHandlers(StandInServer server) throws java.io.IOException {
        store.loadSeed("seed-merchant.json");
        server.register("lst/mapMerchant.service", (p, f) -> merchants(p));            // bbox|type, location, title
        server.register("lst/mapMerchantTitle.service", (p, f) -> titles(p));         // merchantTitle -> [title]
        server.register("one/mapCategory.service", (p, f) -> store.query("mapCategory", p)); // category -> [BOMerchantTypeInfo]
        server.register("lst/mapHotKey.service", (p, f) -> store.query("mapHotKey", p)); // -> [MapSearchInfo]
        server.register("one/mapMerchant.service", (p, f) -> userStatus(p));          // userId -> 0|1|2
        server.register("one/userMerchantStatus.service", (p, f) -> ownMerchant(p));  // userId -> BOMerchantDetailInfo or {}
        server.register("one/infoDetail.service", (p, f) -> formDetail(p));           // formId, formCollection
        server.register("add/mapMerchantDetail.service", (p, f) -> submit(p, "add"));
        server.register("upd/mapMerchantDetail.service", (p, f) -> submit(p, "upd"));
        server.register("one/mapMerchantClaim.service", (p, f) -> submit(p, "claim"));
    }

    // ---- Lists -------------------------------------------------------------------------------

    /**
     * With a bounding box (min/maxLatitude, min/maxLongitude): the merchants inside it, of
     * merchantType when given, grouped so that each group holds the merchants within distance
     * metres of its first one (the map's markers). Else the directory: merchants of merchantType,
     * in the area merchantLocation and whose title holds merchantTitle, paged.
     */
    private Object merchants(Map<String, String> p) {
        String type = p.getOrDefault("merchantType", "");
        if (p.containsKey("minLatitude")) {
            double distance = number(p.get("distance"));
            List<List<Map<String, Object>>> groups = new ArrayList<>();
            for (Map<String, Object> m : store.list("mapMerchant")) {
                double lat = number(m.get("latitude")), lng = number(m.get("longitude"));
                if (ofType(m, type) && lat >= number(p.get("minLatitude")) && lat <= number(p.get("maxLatitude"))
                        && lng >= number(p.get("minLongitude")) && lng <= number(p.get("maxLongitude"))) {
                    List<Map<String, Object>> near = null;
                    for (List<Map<String, Object>> g : groups) {
                        Map<String, Object> first = g.get(0);
                        if (metres(lat, lng, number(first.get("latitude")), number(first.get("longitude")))
                                <= (Double.isNaN(distance) ? 0 : distance)) {
                            near = g;
                            break;
                        }
                    }
                    if (near == null) {
                        near = new ArrayList<>();
                        groups.add(near);
                    }
                    near.add(m);
                }
            }
            return groups;
        }
        String area = p.getOrDefault("merchantLocation", "");
        String word = p.getOrDefault("merchantTitle", "").trim();
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> m : store.list("mapMerchant")) {
            if (ofType(m, type) && inArea(m, area) && Store.text(m.get("title")).contains(word)
                    && !"3".equals(Store.text(m.get("status")))) {
                matches.add(m);
            }
        }
        int page = Math.max(1, (int) number(p.getOrDefault("page", "1")));
        int size = Math.max(1, (int) number(p.getOrDefault("pageSize", p.getOrDefault("pagesize", "12"))));
        int from = Math.min((page - 1) * size, matches.size());
        return new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + size)));
    }

    /** The titles of the merchants whose title holds the word (the directory's hot words). */
    private Object titles(Map<String, String> p) {
        String word = p.getOrDefault("merchantTitle", "").trim();
        List<String> result = new ArrayList<>();
        for (Map<String, Object> m : store.list("mapMerchant")) {
            String title = Store.text(m.get("title"));
            if (!word.isEmpty() && title.contains(word)) {
                result.add(title);
            }
        }
        return result;
    }

    private static boolean ofType(Map<String, Object> m, String type) {
        Object t = m.get("type");
        return type.isEmpty() || (t instanceof Map && type.equals(Store.text(((Map<?, ?>) t).get("value"))));
    }

    /** An area mark such as AREA_GD_FS (or AREA_GD_FS_ALL) matches a merchant whose location has it; AREA_ALL all. */
    private static boolean inArea(Map<String, Object> m, String area) {
        String mark = area.replaceFirst("_ALL$", "");
        if (mark.isEmpty() || mark.equals("AREA")) {
            return true;
        }
        Object location = m.get("location");
        if (location instanceof List) {
            for (Object l : (List<?>) location) {
                if (l instanceof Map && mark.equals(Store.text(((Map<?, ?>) l).get("mark")))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> p) {
        int page = Math.max(1, (int) number(p.getOrDefault("page", "1")));
        int size = Math.max(1, (int) number(p.getOrDefault("pageSize", "12")));
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- The viewer and a merchant -----------------------------------------------------------

    private static String userId(Map<String, String> p) {
        String id = p.getOrDefault("userId", "").trim();
        return id.matches("0*") ? "" : id;
    }

    /** The merchant the user owns or has under review (status 1 or 2), else null. */
    private Map<String, Object> merchantOf(String userId) {
        for (Map<String, Object> m : store.list("mapMerchant")) {
            String status = Store.text(m.get("status"));
            if (!userId.isEmpty() && userId.equals(Store.text(m.get("user_id"))) && (status.equals("1") || status.equals("2"))) {
                return m;
            }
        }
        return null;
    }

    /** 0: the user has no merchant; 1: owns one; 2: has one under review. */
    private Object userStatus(Map<String, String> p) {
        Map<String, Object> own = merchantOf(userId(p));
        return own == null ? 0 : Integer.parseInt(Store.text(own.get("status")));
    }

    /** The user's merchant with merchant_status (its status), or {} when none. */
    private Object ownMerchant(Map<String, String> p) {
        Map<String, Object> own = merchantOf(userId(p));
        if (own == null) {
            return new LinkedHashMap<String, Object>();
        }
        return detail(own, p);
    }

    /**
     * A merchant as the viewer sees it: claim_status 0 unclaimed, 1 owned by another, 2 the
     * viewer's own, 3 under review for another, 4 the viewer's refused claim; user_status the
     * viewer's own merchant state (0 none, 1 owner, 2 under review); user_phone the owner's mobile.
     */
    private Map<String, Object> detail(Map<String, Object> m, Map<String, String> p) {
        String viewer = userId(p);
        String owner = Store.text(m.get("user_id"));
        String status = Store.text(m.get("status"));
        boolean mine = !viewer.isEmpty() && viewer.equals(owner);
        int claim = status.equals("0") ? 0 : mine ? (status.equals("3") ? 4 : 2) : status.equals("1") ? 1 : status.equals("2") ? 3 : 0;
        Map<String, Object> result = new LinkedHashMap<>(m);
        result.put("merchant_status", Integer.parseInt(status.isEmpty() ? "0" : status));
        result.put("claim_status", claim);
        result.put("user_status", userStatus(p));
        Map<String, Object> user = store.find("user", owner);
        result.put("user_phone", user == null ? "" : Store.text(user.get("mobile")));
        return result;
    }

    /** mapMerchant forms: the merchant by form id; other collections: their record by form_id. */
    private Object formDetail(Map<String, String> p) throws StandInServer.ApiError {
        String collection = p.getOrDefault("formCollection", "");
        String formId = p.getOrDefault("formId", "");
        for (Map<String, Object> r : store.list(collection.isEmpty() ? "infoDetail" : collection)) {
            if (formId.equals(Store.text(r.get("form_id")))) {
                return collection.equals("mapMerchant") ? detail(r, p) : r;
            }
        }
        throw new StandInServer.ApiError(10001, "信息不存在");
    }

    // ---- Add, resubmit, claim ----------------------------------------------------------------

    /**
     * add: a new merchant of the user, under review. upd: the user's own merchant, under review
     * again. claim: the unclaimed merchant formId becomes the user's, under review. A merchant
     * needs its title and phone; a user has one merchant at most.
     */
    private Object submit(Map<String, String> p, String action) throws StandInServer.ApiError {
        String user = userId(p);
        if (user.isEmpty()) {
            throw new StandInServer.ApiError(202, "登录已过期，请重新登录");
        }
        if (p.getOrDefault("merchantTitle", "").trim().isEmpty()) {
            throw new StandInServer.ApiError(10002, "商家名称不能为空");
        }
        if (p.getOrDefault("merchantPhone", "").trim().isEmpty()) {
            throw new StandInServer.ApiError(10002, "联系电话不能为空");
        }
        Map<String, Object> own = merchantOf(user);
        Map<String, Object> m;
        if (action.equals("add")) {
            if (own != null) {
                throw new StandInServer.ApiError(10005, "您已有商家信息");
            }
            m = new LinkedHashMap<>();
            long last = 0;
            for (Map<String, Object> r : store.list("mapMerchant")) {
                last = Math.max(last, (long) number(r.get("_id")));
            }
            String id = String.valueOf(last + 1);
            m.put("_id", id);
            m.put("form_id", id);
            m.put("form_collection", "mapMerchant");
            store.list("mapMerchant").add(m);
        } else if (action.equals("upd")) {
            if (own == null) {
                throw new StandInServer.ApiError(10001, "没有您的商家信息");
            }
            m = own;
        } else {
            m = null;
            for (Map<String, Object> r : store.list("mapMerchant")) {
                if (Store.text(r.get("form_id")).equals(p.getOrDefault("formId", ""))) {
                    m = r;
                }
            }
            if (m == null) {
                throw new StandInServer.ApiError(10001, "信息不存在");
            }
            if (own != null || !"0".equals(Store.text(m.get("status")))) {
                throw new StandInServer.ApiError(10005, "该商家已被认领");
            }
        }
        m.put("user_id", user);
        m.put("status", "2");
        if (!action.equals("claim")) {
            m.put("title", p.get("merchantTitle"));
            m.put("phone", p.get("merchantPhone"));
            m.put("special_address", p.getOrDefault("merchantAddress", ""));
            m.put("introduction", p.getOrDefault("merchantIntroduction", ""));
            m.put("location", locations(p.getOrDefault("merchantLocation", "")));
            StringBuilder address = new StringBuilder();
            for (Map<String, Object> l : locations(p.getOrDefault("merchantLocation", ""))) {
                address.append(Store.text(l.get("name")));
            }
            m.put("address", address + p.getOrDefault("merchantAddress", ""));
            String typeValue = p.getOrDefault("merchantType", "");
            for (Map<String, Object> t : store.list("mapCategory")) {
                if (typeValue.equals(Store.text(t.get("value")))) {
                    Map<String, Object> type = new LinkedHashMap<>();
                    type.put("title", "商家类型");
                    type.put("name", t.get("name"));
                    type.put("value", typeValue);
                    m.put("type", type);
                    m.put("merchant_type_img", Collections.singletonList("/map/" + typeValue + ".png"));
                }
            }
            if (p.containsKey("merchantLatitude")) {
                m.put("latitude", p.get("merchantLatitude"));
                m.put("longitude", p.get("merchantLongitude"));
            }
        }
        for (String k : new String[] {"unifiedCreditCode", "merchantImg", "trueName", "userPhone", "certificateType",
            "certificateNum", "userImg"}) {
            if (p.containsKey(k)) {
                m.put(k, p.get(k));
            }
        }
        return "true";
    }

    /** The merchantLocation JSON text ([{name, mark}]) as records; none when it is not a list. */
    private static List<Map<String, Object>> locations(String json) {
        List<Map<String, Object>> result = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonArray()) {
                for (JsonElement l : e.getAsJsonArray()) {
                    if (l.isJsonObject()) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("name", l.getAsJsonObject().has("name") ? l.getAsJsonObject().get("name").getAsString() : "");
                        item.put("mark", l.getAsJsonObject().has("mark") ? l.getAsJsonObject().get("mark").getAsString() : "");
                        result.add(item);
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON: no areas
        }
        return result;
    }

    // ---- Numbers -----------------------------------------------------------------------------

    private static double number(Object value) {
        try {
            return Double.parseDouble(Store.text(value).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
