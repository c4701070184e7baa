// Stand-in of the app's server, for tests and the start: the logistics tool's answers (waybill
// query methods, station search, query orders with their tracks, history with pin and delete).
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Records: "trkMethod" (query methods: tMethodId, tMethodProperty FOREIGN|DOMESTIC, status 1 = open,
 * tMethodCurrentPrice in fen), "station" (stationCode, stationName), "trkTrack" (track events by
 * contentNo) and "trkOrder" (the users' queries: id = toId, status 0 until paid, isTop).
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class Logistics {

    private final Store store;

    Logistics(Store store) {
        this.store = store;
        try {
            store.loadSeed("seed-logistics.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void registerHandlers(StandInServer server) {
        server.register("/V3.3/web/trkMethod/one.service", (p, f) -> method(p.get("tMethodId")));
        server.register("search/stationcode.service", (p, f) -> stations(p.getOrDefault("comment", "")));
        server.register("/V3.3/web/trkOrder/add.service", (p, f) -> addOrder(p));       // tMethodId, contentNo[, startStation, endStation]
        server.register("/V3.3/web/trkOrder/one.service", (p, f) -> withTracks(order(p.get("toId"), p)));
        server.register("/V3.3/web/trkOrder/lst.service", (p, f) -> orders(p));        // property, page
        server.register("/V3.3/web/trkOrder/top.service", (p, f) -> setTop(p.get("topLst"), 1, p));
        server.register("/V3.3/web/trkOrder/cancelTop.service", (p, f) -> setTop(p.get("cancelTopLst"), 0, p));
        server.register("/V3.3/web/trkOrder/del.service", (p, f) -> delete(p.get("delLst"), p));
    }

    private Map<String, Object> method(String id) throws StandInServer.ApiError {
        for (Map<String, Object> method : store.list("trkMethod")) {
            if (Store.text(method.get("tMethodId")).equals(id)) {
                return method;
            }
        }
        throw new StandInServer.ApiError(10001, "物流方式不存在");
    }

    /** Stations whose code or name contains the word. */
    private List<Map<String, Object>> stations(String word) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> station : store.list("station")) {
            if (!word.trim().isEmpty() && (Store.text(station.get("stationCode")).toUpperCase().contains(word.trim().toUpperCase())
                    || Store.text(station.get("stationName")).contains(word.trim()))) {
                found.add(station);
            }
        }
        return found;
    }

    /** A new unpaid query order of the user for an open method; stations are needed by method 2. */
    private Map<String, Object> addOrder(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Object> method = method(p.get("tMethodId"));
        check(Store.text(method.get("status")).equals("1"), 10002, "该物流方式暂未开通");
        String contentNo = p.getOrDefault("contentNo", "").trim();
        check(!contentNo.isEmpty(), 10002, "请输入箱号/运单号");
        boolean stations = Store.text(method.get("tMethodId")).equals("2");
        check(!stations || !p.getOrDefault("startStation", "").isEmpty() && !p.getOrDefault("endStation", "").isEmpty(),
                10002, "请选择起止货站");
        long id = store.nextId("trkOrder");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", id);
        order.put("toId", id);
        order.put("trackOrderSeqId", "TO" + (100000 + id));
        for (String key : new String[] {"tMethodId", "tMethodType", "tMethodProperty", "tMethodName", "tMethodIcon", "tMethodCurrentPrice"}) {
            order.put(key, method.get(key));
        }
        order.put("userId", Long.parseLong(userId));
        order.put("contentNo", contentNo);
        order.put("contentLst", Arrays.asList(contentNo.split("\\s*[,，]\\s*")));
        order.put("startStationCode", stations ? p.get("startStation") : "");
        order.put("endStationCode", stations ? p.get("endStation") : "");
        order.put("status", 0L);
        order.put("isTop", 0L);
        order.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.list("trkOrder").add(order);
        return order;
    }

    private Map<String, Object> order(String toId, Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Object> order = store.find("trkOrder", toId);
        check(order != null && Store.text(order.get("userId")).equals(userId), 10001, "查询单不存在");
        return order;
    }

    /** The order with the track events of its numbers (newest first) and their state, once paid (status not 0). */
    private Map<String, Object> withTracks(Map<String, Object> order) {
        Map<String, Object> answer = new LinkedHashMap<>(order);
        List<Map<String, Object>> tracks = new ArrayList<>();
        if (!Store.text(order.get("status")).equals("0")) {
            for (Map<String, Object> track : store.list("trkTrack")) {
                if (((List<?>) order.get("contentLst")).contains(Store.text(track.get("contentNo")))) {
                    Map<String, Object> event = new LinkedHashMap<>(track);
                    event.put("toId", order.get("toId"));
                    tracks.add(event);
                }
            }
        }
        answer.put("trackRecordList", tracks);
        if (!Store.text(order.get("status")).equals("0")) { // paid: waiting (1), on the way (2) or arrived (3)
            answer.put("status", tracks.isEmpty() ? 1L : Store.text(tracks.get(0).get("arrive")).equals("1") ? 3L : 2L);
        }
        return answer;
    }

    /** The user's orders of one property (FOREIGN or DOMESTIC), pinned first, newest first, 12 a page. */
    private List<Map<String, Object>> orders(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        String property = p.getOrDefault("property", "");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> order : store.list("trkOrder")) {
            if (Store.text(order.get("userId")).equals(userId)
                    && (property.isEmpty() || property.equalsIgnoreCase(Store.text(order.get("tMethodProperty"))))) {
                mine.add(withTracks(order));
            }
        }
        mine.sort(Comparator.comparing((Map<String, Object> o) -> Store.text(o.get("isTop"))).reversed()
                .thenComparing(o -> -Long.parseLong(Store.text(o.get("toId")))));
        int page = Math.max(1, parse(p.get("page"), 1));
        int from = Math.min((page - 1) * 12, mine.size());
        return new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + 12)));
    }

    /** Pins (1) or unpins (0) the user's orders listed as "1,2". */
    private Object setTop(String ids, long top, Map<String, String> p) throws StandInServer.ApiError {
        for (String id : split(ids)) {
            order(id, p).put("isTop", top);
        }
        return "true";
    }

    private Object delete(String ids, Map<String, String> p) throws StandInServer.ApiError {
        for (String id : split(ids)) {
            store.list("trkOrder").remove(order(id, p));
        }
        return "true";
    }

    private static List<String> split(String ids) throws StandInServer.ApiError {
        check(ids != null && !ids.trim().isEmpty(), 10002, "请选择查询记录");
        return Arrays.asList(ids.trim().split("\\s*,\\s*"));
    }

    /** The signed-in user's id; anonymous calls are refused. */
    private static String user(Map<String, String> p) throws StandInServer.ApiError {
        String id = p.getOrDefault("userId", "").trim();
        check(!id.matches("0*"), 10006, "请先登录");
        return id;
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void check(boolean ok, int rc, String errorInfo) throws StandInServer.ApiError {
        if (!ok) {
            throw new StandInServer.ApiError(rc, errorInfo);
        }
    }
}
