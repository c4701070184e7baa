// Stand-in of the app's server, for tests and the start: the purchase-request (求购) market, its
// filters, and a seller's supply (货源) published on its own or offered for a purchase request,
// with the pictures uploaded for it (seed-purchase.json), and a seller's own supplies.
package standin;

import java.math.BigDecimal;
import java.util.*;

/**
 * Purchase requests live in "wpurchase" (wpurchaseId), goods in "wgoods" (wgoodsId), offers in
 * "wpsupply" (a purchase request and the goods offered for it); the pictures and videos are Profile's
 * "upload" records (id = pid).
 * Every answer is built from the records. Not thread-safe: StandInServer calls it only while
 * holding its lock.
 */
@SuppressWarnings("unchecked")
final class Purchases {

    /** Request status: 3 approved (on the market), 5 completed. */
    private static final String APPROVED = "3", COMPLETED = "5";
    /** Params of lst/wpurchase that are not record filters. */
    private static final Set<String> LIST_PARAMS = new HashSet<>(Arrays.asList("catId", "parentCatId", "orderType"));

    private final Store store;

    Purchases(Store store) throws java.io.IOException {
        this.store = store;
        store.loadSeed("seed-purchase.json");
    }

    void registerHandlers(StandInServer server) {
        server.register("lst/wpurchase.service", (p, f) -> market(p));          // catId|parentCatId, orderType, filters
        server.register("add/wgoods.service", (p, f) -> publish(p));            // userId, catId, price (cents), ..., pids[, wpurchaseId]
        server.register("lst/wunit.service", (p, f) -> units(p));               // catId -> {unitList}
        server.register("userlst/wgoods.service", (p, f) -> mySupplies(p.get("uid"), p.getOrDefault("status", ""), p)); // uid, status A|B
        server.register("mylst/wgoods.service", (p, f) -> mySupplies(p.get("userId"), "", p)); // the signed user's supplies
        server.register("one/wgoods.service", (p, f) -> oneGoods(p));           // catId, wgoodsId -> MetaSourceInfo (price in cents)
        server.register("upd/wgoods.service", (p, f) -> updateGoods(p));        // wgoodsId[, price (cents), stockNum, status, pids, ...]
        server.register("del/wgoods.service", (p, f) -> deleteGoods(p));        // catId, wgoodsId -> "true"
    }

    /**
     * The approved and completed requests of a category (the request's own or its parent; 0 or -1
     * for all), matching every filter param that names a field (a comma list means any of them),
     * newest first for TIME_DESC; paged.
     */
    private Object market(Map<String, String> p) {
        String catId = p.getOrDefault("catId", p.getOrDefault("parentCatId", "0")).trim();
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> r : store.list("wpurchase")) {
            String status = Store.text(r.get("status"));
            boolean ok = status.equals(APPROVED) || status.equals(COMPLETED);
            ok &= catId.matches("-1|0|") || catId.equals(Store.text(r.get("catId"))) || catId.equals(Store.text(r.get("pcatId")));
            for (Map.Entry<String, String> e : p.entrySet()) {
                String value = e.getValue() == null ? "" : e.getValue().trim();
                if (!LIST_PARAMS.contains(e.getKey()) && !Store.SIGNING_PARAMS.contains(e.getKey())
                        && r.containsKey(e.getKey()) && !value.isEmpty()) {
                    ok &= Arrays.asList(value.split(",")).contains(Store.text(r.get(e.getKey())));
                }
            }
            if (ok) {
                result.add(r);
            }
        }
        if ("TIME_DESC".equals(p.get("orderType"))) {
            result.sort(Comparator.comparingLong(r -> -number(r.get("addTime"))));
        }
        int page = (int) Math.max(1, number(p.getOrDefault("page", "1")));
        int size = (int) Math.max(1, number(p.getOrDefault("pagesize", "12")));
        int from = Math.min((page - 1) * size, result.size());
        return new ArrayList<>(result.subList(from, Math.min(result.size(), from + size)));
    }

    /**
     * A new goods record of the signed-in, verified seller, waiting for review (status 2), with
     * its pictures from pids/detailPids. With wpurchaseId it is an offer for that request, which
     * must be open (approved) and not the seller's own; the offer is kept in wpsupply and
     * counted on the request.
     */
    private Object publish(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> seller = store.find("user", p.getOrDefault("userId", ""));
        check(seller != null, 202, "登录已过期，请重新登录");
        check("1".equals(Store.text(seller.get("vtruename"))) || "1".equals(Store.text(seller.get("vcompany"))),
                10010, "请先进行实名认证或企业认证");
        check(!p.getOrDefault("price", "").trim().isEmpty(), 10002, "请填写价格");
        Map<String, Object> purchase = null;
        if (p.containsKey("wpurchaseId")) {
            purchase = store.find("wpurchase", p.get("wpurchaseId"));
            check(purchase != null, 10001, "求购不存在");
            check(APPROVED.equals(Store.text(purchase.get("status"))), 10011, "该求购已结束");
            check(!Store.text(purchase.get("userId")).equals(Store.text(seller.get("userid"))), 10012, "不能对自己的求购供货");
        }
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("wgoodsId", store.nextId("wgoods"));
        for (Map.Entry<String, String> e : p.entrySet()) {
            if ((!Store.SIGNING_PARAMS.contains(e.getKey()) || e.getKey().equals("areaId")) && !e.getKey().equals(Store.PAY_STATUS)) {
                goods.put(e.getKey(), e.getValue());
            }
        }
        goods.put("userId", seller.get("userid"));
        BigDecimal fen = new BigDecimal(p.get("price").trim());
        goods.put("priceVal", fen.longValue()); // in fen, as the order form reads it
        goods.put("company", seller.get("company"));
        goods.put("price", fen.movePointLeft(2).stripTrailingZeros().toPlainString());
        Map<String, Object> cat = category(p.getOrDefault("catId", ""));
        if (cat != null) {
            goods.put("catname", cat.get("catname"));
            goods.put("pcatId", cat.get("parentid"));
            Map<String, Object> parent = category(Store.text(cat.get("parentid")));
            goods.put("pcatname", parent == null ? "" : parent.get("catname"));
        }
        Map<String, Object> area = store.find("area", p.getOrDefault("areaId", ""));
        goods.put("areaname", area == null ? "" : area.get("areaname"));
        goods.put("introduce", decoded(p.get("introduce")));
        goods.put("images", pictures(p.get("pids"), null));
        goods.put("detailImages", pictures(p.get("detailPids"), null));
        List<Map<String, Object>> images = pictures(p.get("pids"), null);
        goods.put("thumb", images.isEmpty() ? "" : images.get(0).get("fileurl"));
        goods.put("status", "2");
        goods.put("addTime", System.currentTimeMillis() / 1000);
        goods.put("editTime", goods.get("addTime"));
        store.list("wgoods").add(goods);
        if (purchase != null) {
            Map<String, Object> offer = new LinkedHashMap<>();
            offer.put("id", store.nextId("wpsupply"));
            offer.put("wpurchaseId", purchase.get("wpurchaseId"));
            offer.put("wgoodsId", goods.get("wgoodsId"));
            offer.put("userId", seller.get("userid"));
            offer.put("price", goods.get("price"));
            offer.put("pUnit", p.getOrDefault("pUnit", ""));
            offer.put("addTime", goods.get("addTime"));
            store.list("wpsupply").add(offer);
            purchase.put("supplyNum", number(purchase.get("supplyNum")) + 1);
        }
        return goods;
    }

    /** The units of the category, else of its parent: {"unitList": [...]}. */
    private Object units(Map<String, String> p) throws StandInServer.ApiError {
        String catId = p.getOrDefault("catId", "");
        Map<String, Object> cat = category(catId);
        for (String id : new String[] {catId, cat == null ? "" : Store.text(cat.get("parentid"))}) {
            for (Map<String, Object> u : store.list("wunit")) {
                if (!id.isEmpty() && id.equals(Store.text(u.get("catId")))) {
                    return u;
                }
            }
        }
        throw new StandInServer.ApiError(10001, "该品种没有单位");
    }

    /** The user's goods as the my-supplies lists read them (price in cents), newest first; status "A" those on sale or under review (1-3), "B" those taken off (4, 5). */
    private Object mySupplies(String userId, String status, Map<String, String> p) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> g : store.list("wgoods")) {
            long s = number(g.get("status"));
            boolean statusOk = status.equals("A") ? s >= 1 && s <= 3 : !status.equals("B") || s == 4 || s == 5;
            if (userId != null && userId.equals(Store.text(g.get("userId"))) && statusOk) {
                result.add(0, inCents(g));
            }
        }
        int page = (int) Math.max(1, number(p.getOrDefault("page", "1")));
        int size = (int) Math.max(1, number(p.getOrDefault("pagesize", "12")));
        int from = Math.min((page - 1) * size, result.size());
        return new ArrayList<>(result.subList(from, Math.min(result.size(), from + size)));
    }

    /** A copy of the goods as the edit page reads it: the price in cents, the status as text. */
    private Object oneGoods(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> goods = store.find("wgoods", p.getOrDefault("wgoodsId", ""));
        check(goods != null, 10001, "货源不存在");
        return inCents(goods);
    }

    /** A copy of the goods with the price (kept in yuan) in cents and the status as text. */
    private static Map<String, Object> inCents(Map<String, Object> goods) {
        Map<String, Object> copy = new LinkedHashMap<>(goods);
        copy.put("price", new BigDecimal(Store.text(goods.get("price"))).movePointRight(2).toBigInteger().toString());
        copy.put("status", Store.text(goods.get("status")));
        return copy;
    }

    /** The owner's change: the fields given; the price from cents; pictures from pids/detailPids. */
    private Object updateGoods(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> goods = owned(p);
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!Store.SIGNING_PARAMS.contains(e.getKey()) && !e.getKey().equals(Store.PAY_STATUS)
                    && !e.getKey().equals("wgoodsId") && !e.getKey().equals("catId")) {
                goods.put(e.getKey(), e.getValue());
            }
        }
        if (p.containsKey("introduce")) {
            goods.put("introduce", decoded(p.get("introduce")));
        }
        if (p.containsKey("price")) {
            goods.put("price", new BigDecimal(p.get("price").trim()).movePointLeft(2).stripTrailingZeros().toPlainString());
        }
        if (p.containsKey("pids")) {
            List<Map<String, Object>> images = pictures(p.get("pids"), goods.get("images"));
            goods.put("images", images);
            goods.put("thumb", images.isEmpty() ? "" : images.get(0).get("fileurl"));
        }
        if (p.containsKey("detailPids")) {
            goods.put("detailImages", pictures(p.get("detailPids"), goods.get("detailImages")));
        }
        goods.put("editTime", System.currentTimeMillis() / 1000);
        return "true";
    }

    private Object deleteGoods(Map<String, String> p) throws StandInServer.ApiError {
        store.list("wgoods").remove(owned(p));
        return "true";
    }

    /** The goods named by wgoodsId, which must be the signed user's. */
    private Map<String, Object> owned(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> goods = store.find("wgoods", p.getOrDefault("wgoodsId", ""));
        check(goods != null, 10001, "货源不存在");
        check(Store.text(goods.get("userId")).equals(p.getOrDefault("userId", "")), 10013, "只能修改自己的货源");
        return goods;
    }

    /** The app sends descriptions URL-encoded; a text that is not is kept as it is. */
    private static String decoded(String text) {
        try {
            return text == null ? "" : java.net.URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * The pictures of a pid list such as "3,4," (empty pids skipped), as {pid, fileurl, from}: uploaded
     * files, or pictures the goods already has (kept).
     */
    private List<Map<String, Object>> pictures(String pids, Object kept) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (String pid : (pids == null ? "" : pids).split(",")) {
            Map<String, Object> file = pid.trim().isEmpty() ? null : store.find("upload", pid.trim());
            Map<String, Object> old = null;
            for (Object o : kept instanceof List ? (List<?>) kept : Collections.emptyList()) {
                if (o instanceof Map && !pid.trim().isEmpty() && pid.trim().equals(Store.text(((Map<?, ?>) o).get("pid")))) {
                    old = (Map<String, Object>) o;
                }
            }
            if (file == null && old != null) {
                result.add(old);
            } else if (file != null) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("pid", file.get("id"));
                image.put("fileurl", file.get("url"));
                image.put("from", file.get("from"));
                result.add(image);
            }
        }
        return result;
    }

    private Map<String, Object> category(String catId) {
        for (Map<String, Object> c : store.list("category")) {
            if (Store.text(c.get("catid")).equals(catId)) {
                return c;
            }
        }
        return null;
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
