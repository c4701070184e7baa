// Stand-in of the app's server, for tests and the start: a buyer's own purchase requests (求购):
// publishing and editing one, "my purchase requests" by status, closing/completing/reopening, the
// supplies that match a request, and applying for agency purchasing (代购) at a service station
// (seed-purchase-request.json), and the woods (树种) the publish forms pick from. Purchases.java keeps
// the market of the same "wpurchase" records.
package standin;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.*;

/**
 * Requests live in "wpurchase" (wpurchaseId; prices in cents, lengths in mm, times in ms as the app
 * reads them; the market's seed keeps seconds, shown here in ms); agency applications in "wpaorder";
 * service stations in "servicestation"; the woods in "wcategory" (id, name). Every answer is built from
 * the records. Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class PurchaseRequests {

    /** An agency application is taken within 8 hours of publishing (the app's countdown). */
    private static final long AGENCY_WINDOW_MS = 8 * 3600 * 1000L;
    /** Params of add/upd wpurchase as the app sends them, and the record fields they fill. */
    private static final String[][] FIELDS = {
            {"pQuantity", "purchaseQuantity"}, {"pUnit", "pUnit"}, {"dAreaId", "deliveryAreaId"},
            {"dDay", "deliveryDay"}, {"floorPrice", "floorPrice"}, {"peakPrice", "peakPrice"},
            {"specLength", "specTypeLength"}, {"specWidth", "specTypeWidth"}, {"specWidthPeak", "specTypeWidthPeak"},
            {"specHeight", "specTypeHeight"}, {"floorDiameter", "floorDiameter"}, {"peakDiameter", "peakDiameter"},
            {"useTimes", "useTimes"}, {"mcatId", "mcatId"}};

    private final Store store;

    PurchaseRequests(Store store) throws java.io.IOException {
        this.store = store;
        store.loadSeed("seed-purchase-request.json");
    }

    void registerHandlers(StandInServer server) {
        server.register("add/wpurchase.service", (p, f) -> publish(p));        // userId, catId, pQuantity, pUnit, dAreaId, ... -> {wpurchaseId}
        server.register("upd/wpurchase.service", (p, f) -> update(p));         // userId, wpurchaseId, status | the form's fields -> "true"
        server.register("one/wpurchase.service", (p, f) -> inMillis(found(p))); // wpurchaseId -> PurchaseDetailInfo (the edit form, a supply offer)
        server.register("wpdetail/wpurchase.service", (p, f) -> inMillis(found(p))); // catId, wpurchaseId -> PurchaseInfo
        server.register("wpmylst/wpurchase.service", (p, f) -> mine(p));       // userId, status A|B -> [PurchaseInfo]
        server.register("del/wpurchase.service", (p, f) -> delete(p));         // userId, wpurchaseId -> "true"
        server.register("wsupply/wgoods.service", (p, f) -> supplies(p));     // catId, wpurchaseId, status A|B -> [GoodsInfo]
        server.register("wpausernum/wpaorder.service", (p, f) -> agencyCounts()); // -> {totalNum, sStationNumList}
        server.register("add/wpaorder.service", (p, f) -> applyAgency(p));     // userId, wpurchaseId, sStationId, mobile -> "true"
        server.register("lst/wcategory.service", (p, f) -> woods());           // -> [{id, name} and WoodInfo's {mcatId, mcatname}]
    }

    /** A new request of the signed-in user, waiting for review (status 2). */
    private Object publish(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> user = store.find("user", p.getOrDefault("userId", ""));
        check(user != null, 202, "登录已过期，请重新登录");
        check(!p.getOrDefault("pQuantity", "").trim().isEmpty(), 10002, "请填写求购数量");
        Map<String, Object> cat = category(p.getOrDefault("catId", ""));
        check(cat != null && !"0".equals(Store.text(cat.get("parentid"))), 10001, "请选择品种");
        Map<String, Object> parent = category(Store.text(cat.get("parentid")));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("wpurchaseId", store.nextId("wpurchase"));
        r.put("wpurchaseSeqId", String.format("WP%06d", (Long) r.get("wpurchaseId")));
        r.put("catId", cat.get("catid"));
        r.put("catName", cat.get("catname"));
        r.put("pcatId", cat.get("parentid"));
        r.put("pcatName", parent == null ? "" : parent.get("catname"));
        r.put("userId", user.get("userid"));
        r.put("status", 2L);
        r.put("isAgency", 0L);
        r.put("hits", 0L);
        r.put("supplyNum", 0L);
        r.put("addTime", System.currentTimeMillis());
        fill(r, p);
        store.list("wpurchase").add(r);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("wpurchaseId", r.get("wpurchaseId"));
        return answer;
    }

    /**
     * With only a status: close (4), complete (5) or reopen (3) the owner's request; closing or
     * completing one already closed or completed is refused, and so is reopening an open one or a
     * completed one. Else the form's fields replace the request's.
     */
    private Object update(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> r = own(p);
        String status = p.getOrDefault("status", "").trim();
        if (!status.isEmpty()) {
            long now = number(r.get("status")), to = number(status);
            check(now != 4 || to != 4, 10011, "该求购已关闭");
            check(now != 5, 10011, "该求购已完成");
            check(to == 3 ? now == 4 : to == 4 || to == 5, 10012, "该求购不能改为此状态");
            r.put("status", to);
        } else {
            check(!p.getOrDefault("pQuantity", "").trim().isEmpty(), 10002, "请填写求购数量");
            fill(r, p);
        }
        return "true";
    }

    private Object delete(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> r = own(p);
        check(number(r.get("status")) >= 4, 10012, "进行中的求购不能删除");
        store.list("wpurchase").remove(r);
        return "true";
    }

    /** The signed user's requests, newest first: "A" those open or under review (1-3), "B" the closed and completed (4, 5). */
    private Object mine(Map<String, String> p) {
        String status = p.getOrDefault("status", "A");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> r : store.list("wpurchase")) {
            long s = number(r.get("status"));
            if (Store.text(r.get("userId")).equals(p.getOrDefault("userId", "")) && ("B".equals(status) ? s >= 4 : s <= 3)) {
                result.add(inMillis(r));
            }
        }
        result.sort(Comparator.comparingLong(r -> -number(r.get("addTime"))));
        return page(result, p);
    }

    /**
     * The supplies of a request: "A" the goods on sale (status 3) of its category from other sellers,
     * the matching ones computed from its goods; "B" the goods sellers offered for it (wpsupply).
     */
    private Object supplies(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> r = found(p);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> g : store.list("wgoods")) {
            boolean ok;
            if ("B".equals(p.get("status"))) {
                ok = false;
                for (Map<String, Object> offer : store.list("wpsupply")) {
                    ok |= Store.text(offer.get("wpurchaseId")).equals(Store.text(r.get("wpurchaseId")))
                            && Store.text(offer.get("wgoodsId")).equals(Store.text(g.get("wgoodsId")));
                }
            } else {
                ok = Store.text(g.get("catId")).equals(Store.text(r.get("catId"))) && number(g.get("status")) == 3
                        && !Store.text(g.get("userId")).equals(Store.text(r.get("userId")));
            }
            if (ok) {
                result.add(g);
            }
        }
        return page(result, p);
    }

    /** The service stations with the number of applications each, and their total. */
    private Object agencyCounts() {
        List<Map<String, Object>> stations = new ArrayList<>();
        long total = 0;
        for (Map<String, Object> s : store.list("servicestation")) {
            long n = 0;
            for (Map<String, Object> o : store.list("wpaorder")) {
                n += Store.text(o.get("sStationId")).equals(Store.text(s.get("sStationId"))) ? 1 : 0;
            }
            Map<String, Object> copy = new LinkedHashMap<>(s);
            copy.put("wpaUserNum", String.valueOf(n));
            stations.add(copy);
            total += n;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("totalNum", String.valueOf(total));
        answer.put("sStationNumList", stations);
        return answer;
    }

    /** An application for the owner's open request, once, within 8 hours of publishing, at a known station. */
    private Object applyAgency(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> r = own(p);
        Map<String, Object> station = null;
        for (Map<String, Object> s : store.list("servicestation")) {
            station = Store.text(s.get("sStationId")).equals(p.getOrDefault("sStationId", "")) ? s : station;
        }
        check(station != null, 10001, "请选择服务站点");
        check(p.getOrDefault("mobile", "").trim().matches("1\\d{10}"), 10002, "请填写正确手机号码");
        long s = number(r.get("status"));
        check(s == 2 || s == 3, 10011, "该求购已结束");
        check(number(r.get("isAgency")) != 1, 10013, "该求购已申请代购");
        check(System.currentTimeMillis() - millis(r.get("addTime")) < AGENCY_WINDOW_MS, 10014, "已超过8小时，不能再申请代购");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", store.nextId("wpaorder"));
        order.put("wpurchaseId", r.get("wpurchaseId"));
        order.put("sStationId", station.get("sStationId"));
        order.put("userId", r.get("userId"));
        order.put("mobile", p.get("mobile").trim());
        order.put("addTime", System.currentTimeMillis());
        store.list("wpaorder").add(order);
        r.put("isAgency", 1L);
        return "true";
    }

    /** The woods, each also with the fields the publish forms' wood pickers read (WoodInfo). */
    private Object woods() {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> w : store.list("wcategory")) {
            Map<String, Object> copy = new LinkedHashMap<>(w);
            copy.put("mcatId", w.get("id"));
            copy.put("mcatname", w.get("name"));
            result.add(copy);
        }
        return result;
    }

    /** The form's fields, then the texts the lists show, built from them. */
    private void fill(Map<String, Object> r, Map<String, String> p) {
        for (String[] f : FIELDS) {
            if (p.containsKey(f[0])) {
                r.put(f[1], p.get(f[0]).trim());
            }
        }
        try {
            r.put("content", URLDecoder.decode(p.getOrDefault("content", ""), "UTF-8"));
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            r.put("content", p.getOrDefault("content", ""));
        }
        Map<String, Object> wood = p.containsKey("mcatId") ? store.find("wcategory", p.get("mcatId").trim()) : null;
        if (wood != null) {
            r.put("mcatName", wood.get("name"));
        }
        Map<String, Object> area = store.find("area", Store.text(r.get("deliveryAreaId")));
        r.put("deliveryAreaName", area == null ? "" : area.get("areaname"));
        r.put("areaId", r.get("deliveryAreaId"));
        r.put("editTime", System.currentTimeMillis());
        String unit = Store.text(r.get("pUnit"));
        String floor = yuan(r.get("floorPrice")), peak = yuan(r.get("peakPrice"));
        String price = floor.isEmpty() && peak.isEmpty() ? "面议" : (floor.isEmpty() ? peak : peak.isEmpty() || floor.equals(peak) ? floor : floor + "-" + peak) + "元/" + unit;
        r.put("purposePrice", price);
        r.put("noUnitPurposePrice", floor.isEmpty() ? peak : floor);
        String length = r.get("specTypeLength") == null ? "" : new BigDecimal(Store.text(r.get("specTypeLength")).isEmpty() ? "0"
                : Store.text(r.get("specTypeLength"))).movePointLeft(3).stripTrailingZeros().toPlainString() + "米";
        r.put("wprchaseName", "求购" + r.get("catName") + (length.isEmpty() ? "" : " " + length));
        r.put("wpurchaseInfoKey", Arrays.asList("品种", "采购量", "长度", "交货地"));
        r.put("wpurchaseInfoValue", Arrays.asList(Store.text(r.get("catName")), r.get("purchaseQuantity") + unit, length, Store.text(r.get("deliveryAreaName"))));
    }

    /** Cents as yuan ("" for none or 0). */
    private static String yuan(Object cents) {
        String text = cents == null ? "" : Store.text(cents).trim();
        if (text.isEmpty() || new BigDecimal(text).signum() == 0) {
            return "";
        }
        return new BigDecimal(text).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /** A copy with addTime/editTime in ms (the market's seed keeps seconds). */
    private static Map<String, Object> inMillis(Map<String, Object> r) {
        Map<String, Object> copy = new LinkedHashMap<>(r);
        copy.put("addTime", millis(r.get("addTime")));
        copy.put("editTime", millis(r.get("editTime")));
        return copy;
    }

    private static long millis(Object time) {
        long t = number(time);
        return t < 100_000_000_000L ? t * 1000 : t;
    }

    private Map<String, Object> found(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> r = store.find("wpurchase", p.getOrDefault("wpurchaseId", ""));
        check(r != null, 10001, "求购不存在");
        return r;
    }

    /** The request named by wpurchaseId, which must be the signed user's. */
    private Map<String, Object> own(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> r = found(p);
        check(Store.text(r.get("userId")).equals(p.getOrDefault("userId", "")), 10013, "只能修改自己的求购");
        return r;
    }

    private Map<String, Object> category(String catId) {
        for (Map<String, Object> c : store.list("category")) {
            if (Store.text(c.get("catid")).equals(catId)) {
                return c;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> p) {
        int page = (int) Math.max(1, number(p.getOrDefault("page", "1")));
        int size = (int) Math.max(1, number(p.getOrDefault("pagesize", "12")));
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static long number(Object value) {
        try {
            return (long) Double.parseDouble(Store.text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void check(boolean ok, int rc, String errorInfo) throws StandInServer.ApiError {
        if (!ok) {
            throw new StandInServer.ApiError(rc, errorInfo);
        }
    }
}
