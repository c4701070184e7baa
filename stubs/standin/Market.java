// Stand-in of the app's server, for tests and the start: the wood-goods market:
// the goods list by category, city, filter and sort, search words and results, the goods detail
// with the caller's favourite, favourites, adding to the purchase list (cart), and the hot cities.
// Seed records: seed-market.json.
package standin;

import java.io.IOException;
import java.util.*;

import static standin.Store.number;
import static standin.Store.text;

/**
 * Every answer is built from the records (seed-market.json, seed.json or written by the app).
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class Market {

    /** lst/wgoods params that are not record filters. */
    private static final Set<String> LIST_PARAMS = new HashSet<>(Arrays.asList("catId", "order", "isSelf",
            "keyword", "info_type"));

    private final Store store;

    Market(Store store) throws IOException {
        this.store = store;
        store.loadSeed("seed-market.json");
    }

    void registerHandlers(StandInServer server) {
        server.register("lst/wgoods.service", (p, f) -> goods(p));              // catId, areaId, order, isSelf, filters
        server.register("lst/search.service", (p, f) -> search(p));             // keyword, info_type -> [GoodsInfo]
        server.register("suggest/search.service", (p, f) -> suggest(p));        // keyword, info_type -> [word]
        server.register("hotq/search.service", (p, f) -> store.query("hotsearch", new HashMap<>())); // -> [SearchKey]
        server.register("wdetail/wgoods.service", (p, f) -> detail(server, p)); // catId, wgoodsId -> MetaSourceInfo
        server.register("add/focus.service", (p, f) -> addFocus(p));            // type, userid, itemid, catid
        server.register("del/focus.service", (p, f) -> delFocus(p));            // type, userid, itemid
        server.register("add/cartwgoods.service", (p, f) -> addToCart(p));      // userId, catId, wgoodsId, quantity
        server.register("hot/area.service", (p, f) -> hotAreas());              // -> [AreaInfo]
    }

    /** The signed-in user's id, or rc 202 when anonymous. */
    private static String user(Map<String, String> p) throws StandInServer.ApiError {
        String id = p.getOrDefault("userId", "").trim();
        if (id.matches("0*")) {
            throw new StandInServer.ApiError(202, "请先登录");
        }
        return id;
    }

    /** Whether the goods is of this category: its own (small) category or its parent. */
    private static boolean inCategory(Map<String, Object> g, String catId) {
        return catId.matches("-1|0|") || catId.equals(text(g, "catId")) || catId.equals(text(g, "pcatId"));
    }

    /**
     * Goods on sale of the category and of the chosen city (areaId; 0 is the whole country), self-run only
     * when isSelf is 1, narrowed by the filter params: "a,b" is one of the values, "min,max" a range of a
     * numeric field; then sorted by the order type (PRICE_ASC, PRICE_DESC, TIME_DESC) and paged.
     */
    private Object goods(Map<String, String> p) {
        String catId = p.getOrDefault("catId", "-1").trim();
        String areaId = p.getOrDefault("areaId", "0").trim();
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> g : store.list("wgoods")) {
            boolean ok = inCategory(g, catId) && !"1".equals(text(g, "status"))
                    && (areaId.matches("0*") || areaId.equals(text(g, "areaId")))
                    && (!"1".equals(p.get("isSelf")) || "1".equals(text(g, "isSelf")));
            for (Map.Entry<String, String> e : p.entrySet()) {
                String value = e.getValue() == null ? "" : e.getValue().trim();
                if (!ok || value.isEmpty() || LIST_PARAMS.contains(e.getKey()) || Store.SIGNING_PARAMS.contains(e.getKey())
                        || !g.containsKey(e.getKey())) {
                    continue;
                }
                String[] range = value.split(",");
                if (range.length == 2 && range[0].matches("-?\\d+(\\.\\d+)?") && range[1].matches("-?\\d+(\\.\\d+)?")) {
                    double v = number(g.get(e.getKey()));
                    ok = v >= Double.parseDouble(range[0]) && v <= Double.parseDouble(range[1]);
                } else {
                    ok = Arrays.asList(value.split(",")).contains(text(g, e.getKey()));
                }
            }
            if (ok) {
                result.add(g);
            }
        }
        String order = p.getOrDefault("order", "");
        if (order.equals("PRICE_ASC")) {
            result.sort(Comparator.comparingDouble(g -> number(g.get("priceVal"))));
        } else if (order.equals("PRICE_DESC")) {
            result.sort(Comparator.comparingDouble(g -> -number(g.get("priceVal"))));
        } else if (order.equals("TIME_DESC")) {
            result.sort(Comparator.comparingDouble(g -> -number(g.get("addTime"))));
        }
        return page(result, p);
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> p) {
        int page = Math.max(1, (int) number(p.getOrDefault("page", "1")));
        int size = Math.max(1, (int) number(p.getOrDefault("pagesize", p.getOrDefault("pageSize", "12"))));
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The words a goods is found by: its category names and material. */
    private static String words(Map<String, Object> g) {
        return text(g, "pcatname") + " " + text(g, "catname") + " " + text(g, "mcatname") + " " + text(g, "material");
    }

    /** Goods on sale of the search type (info_type, when given) whose words hold the keyword. */
    private List<Map<String, Object>> found(Map<String, String> p) {
        String keyword = p.getOrDefault("keyword", "").trim();
        String type = p.getOrDefault("info_type", "").trim();
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> g : store.list("wgoods")) {
            if (!keyword.isEmpty() && words(g).contains(keyword) && !"1".equals(text(g, "status"))
                    && (type.isEmpty() || type.equals(text(g, "infoType")))) {
                result.add(g);
            }
        }
        return result;
    }

    private Object search(Map<String, String> p) {
        return page(found(p), p);
    }

    /** The distinct category names and materials of the found goods that hold the keyword. */
    private Object suggest(Map<String, String> p) {
        String keyword = p.getOrDefault("keyword", "").trim();
        Set<String> words = new LinkedHashSet<>();
        for (Map<String, Object> g : found(p)) {
            for (String w : new String[] {text(g, "catname"), text(g, "mcatname"), text(g, "material"), text(g, "pcatname")}) {
                if (w.contains(keyword)) {
                    words.add(w);
                }
            }
        }
        return new ArrayList<>(words);
    }

    private Map<String, Object> focus(String userId, String type, String itemId) {
        for (Map<String, Object> f : store.list("focus")) {
            if (userId.equals(text(f, "userid")) && type.equals(text(f, "type")) && itemId.equals(text(f, "itemid"))) {
                return f;
            }
        }
        return null;
    }

    /**
     * The goods with its seller (owner; named by its credit account when its user record has no name), whether the
     * caller keeps it as a favourite (isFocus) and the marketplace's introduction (officialIntroduce, officialThumb).
     */
    private Object detail(StandInServer server, Map<String, String> p) throws StandInServer.ApiError {
        String catId = p.getOrDefault("catId", "").trim();
        Map<String, Object> g = store.find("wgoods", p.getOrDefault("wgoodsId", ""));
        if (g == null || !(catId.isEmpty() || inCategory(g, catId))) {
            throw new StandInServer.ApiError(10001, "商品不存在");
        }
        Map<String, Object> detail = new LinkedHashMap<>(g);
        String userId = p.getOrDefault("userId", "").trim();
        if (g.get("shareInfo") instanceof Map) { // its shared page's link a full URL
            detail.put("shareInfo", server.onThisServer((Map<String, Object>) g.get("shareInfo"), "link"));
        }
        detail.put("isFocus", !userId.matches("0*") && focus(userId, "wgoods", text(g, "wgoodsId")) != null ? 1 : 0);
        Map<String, Object> seller = store.find("user", g.get("userId"));
        if (seller != null) {
            Map<String, Object> owner = new LinkedHashMap<>();
            owner.put("company", seller.get("company"));
            owner.put("trueName", text(seller, "truename").isEmpty() ? signedName(text(seller, "userid")) : seller.get("truename"));
            owner.put("mobile", seller.get("mobile"));
            owner.put("thumb", seller.get("thumb"));
            owner.put("vCompany", number(seller.get("vcompany")) == 1 ? 1 : 0);
            owner.put("vTrueName", number(seller.get("vtruename")) == 1 ? 1 : 0);
            detail.put("owner", owner);
        }
        Map<String, Object> official = store.find("official", 1);
        if (official != null) {
            detail.put("officialIntroduce", official.get("officialIntroduce"));
            detail.put("officialThumb", official.get("officialThumb"));
        }
        return detail;
    }

    /** The name on the user's signed credit account (custName), for a seller whose user record has none; "" when none. */
    private String signedName(String userId) {
        for (Map<String, Object> account : store.list("creditaccount")) {
            if (userId.equals(text(account, "xmcaccId"))) {
                return text(account, "custName");
            }
        }
        return "";
    }

    /** Keeps the item as the user's favourite (once). */
    private Object addFocus(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        String type = p.getOrDefault("type", "");
        String itemId = p.getOrDefault("itemid", "");
        if (type.isEmpty() || store.find(type, itemId) == null) {
            throw new StandInServer.ApiError(10001, "收藏的内容不存在");
        }
        Map<String, Object> f = focus(userId, type, itemId);
        if (f == null) {
            f = new LinkedHashMap<>();
            f.put("id", store.nextId("focus"));
            f.put("userid", userId);
            f.put("type", type);
            f.put("itemid", itemId);
            f.put("catid", p.getOrDefault("catid", ""));
            f.put("addtime", System.currentTimeMillis() / 1000);
            store.list("focus").add(f);
        }
        return f;
    }

    private Object delFocus(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> f = focus(user(p), p.getOrDefault("type", ""), p.getOrDefault("itemid", ""));
        if (f == null) {
            throw new StandInServer.ApiError(10001, "未收藏");
        }
        store.list("focus").remove(f);
        return "true";
    }

    /** Adds the quantity of a goods on sale to the user's purchase list; the same goods again adds up. */
    private Object addToCart(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Object> g = store.find("wgoods", p.getOrDefault("wgoodsId", ""));
        if (g == null || "1".equals(text(g, "status")) || "8".equals(text(g, "status"))) {
            throw new StandInServer.ApiError(10001, "商品已下架");
        }
        double quantity = number(p.get("quantity"));
        if (quantity <= 0) {
            throw new StandInServer.ApiError(10002, "请输入购买数量");
        }
        for (Map<String, Object> c : store.list("cartwgoods")) {
            if (userId.equals(text(c, "userId")) && text(g, "wgoodsId").equals(text(c, "wgoodsId"))) {
                c.put("quantity", Store.text(number(c.get("quantity")) + quantity));
                return c;
            }
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", store.nextId("cartwgoods"));
        c.put("userId", userId);
        c.put("catId", text(g, "catId"));
        c.put("wgoodsId", text(g, "wgoodsId"));
        c.put("quantity", Store.text(quantity));
        store.list("cartwgoods").add(c);
        return c;
    }

    /** The area records of the cities marked hot (hotarea.areaid), in that order. */
    private Object hotAreas() {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> h : store.list("hotarea")) {
            for (Map<String, Object> a : store.list("area")) {
                if (text(h, "areaid").equals(text(a, "areaid"))) {
                    result.add(a);
                }
            }
        }
        return result;
    }
}
