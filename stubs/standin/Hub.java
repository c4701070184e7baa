// Stand-in of the app's server, for tests and the start: the "me" tab's hub: the user's
// favourites of business-info posts, goods, purchase requests and companies, the shop (merchant)
// behind the business card and the shop homepage (its number, homepage fields, album pictures and
// background colours), the card, the goods the user recommends on the homepage, and the homepage
// itself as the app opens it (AppConfig.WOOD_GOODS_URL + shopSequence, a web page).
// Seed records: seed-hub.json.
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Shops live in "shop" (userId, shopSequence, the homepage fields shopName, shopAddress, shopContacts,
 * shopTel, shopIntroduce, shopBgPicture, shopBgColor and shopPictures, a comma list of "upload" ids),
 * business cards in "shopCard" (shopSequence and the same fields but pictures), the backgrounds to
 * choose from in "shopBackground" (type HOMEPAGE or CONTACT_CARD, code_bg_color, url_picture).
 * Favourite posts are "infoCollection" records (form_id, user_id, device, time) of "infoDetail" posts;
 * other favourites are Market's "focus" records (userid, type wgoods|wpurchase|company, itemid).
 * A goods is on its owner's homepage while its wgoods record has user_recommend 1 (at most four).
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class Hub {

    private static final String NO_CARD = "[您尚未配置商户信息，请前往配置]";
    private static final int MAX_RECOMMEND = 4;
    private static final String ON_SALE = "3";
    private static final String OFF_SALE_ICON = "/icons/collect_off_sale.png";
    /** The homepage's address on the portal, before the shop number (AppConfig.WOOD_GOODS_URL). */
    private static final String HOMEPAGE = "/shop/wgoods/";

    private final Store store;
    private StandInServer server;

    Hub(Store store) throws java.io.IOException {
        this.store = store;
        store.loadSeed("seed-hub.json");
    }

    void registerHandlers(StandInServer server) {
        this.server = server;
        server.registerPages((path, p) -> path.startsWith(HOMEPAGE) ? homepagePage(path.substring(HOMEPAGE.length())) : null);
        server.register("lst/infoCollection.service", (p, f) -> postFavourites(p));   // userId, page, pageSize -> [BOMyCollectInfo]
        server.register("upd/infoCollection.service", (p, f) -> dropPostFavourite(p)); // formId, formCollection, userId -> "true"
        server.register("lst/focus.service", (p, f) -> favourites(p));                // type wgoods|wpurchase|company, userid -> [MyCollectInfo]
        server.register("gain/merchant.service", (p, f) -> shopNumber(p));            // uId -> shopSequence
        server.register("one/merchant.service", (p, f) -> homepage(p));               // shopSequence -> HomePageInfo
        server.register("bgpics/merchant.service", (p, f) -> store.query("shopBackground", typeOnly(p))); // type -> [HomePageBackgroundInfo]
        server.register("detail/merchant.service", (p, f) -> card(p));                // shopSequence, type CONTACT_CARD -> HomePageCardInfo
        server.register("upd/merchant.service", (p, f) -> saveShop(p));               // type BASICS|CONTACT_CARD, shopSequence, fields -> "true"
        server.register("urecommend/wgoods.service", (p, f) -> recommend(p));         // wgoodsId, user_recommend | wgoodsIds, type add|del -> "true"
        server.register("lst/wonsale.service", (p, f) -> recommended(p));             // uid|userId, page, pagesize -> [GoodsInfo]
        StandInServer.Handler supplies = server.handler("mylst/wgoods.service");       // Purchases' my-supplies list (registered before)
        server.register("mylst/wgoods.service", (p, f) -> p.containsKey("uid")          // uid: the recommend picker's list
                ? myGoods(p) : supplies.handle(p, f));                                     // -> [GoodsInfo] of the signed user
    }

    // ---- Favourites ------------------------------------------------------------------------

    /** The signed user's id; rc 202 when anonymous. */
    private static String user(Map<String, String> p) throws StandInServer.ApiError {
        String id = param(p, "userId");
        if (id.matches("0*|-1")) {
            throw new StandInServer.ApiError(202, "请先登录");
        }
        return id;
    }

    /** The user's favourite posts, newest first, as the list rows read them. */
    private Object postFavourites(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        List<Map<String, Object>> logs = new ArrayList<>();
        for (Map<String, Object> log : store.list("infoCollection")) {
            if (userId.equals(Store.text(log.get("user_id")))) {
                logs.add(log);
            }
        }
        logs.sort(Comparator.comparingLong(log -> -number(log.get("time"))));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> log : logs) {
            Map<String, Object> post = store.find("infoDetail", log.get("form_id"));
            if (post == null) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("show_type", post.get("show_type"));
            row.put("title", post.get("title"));
            row.put("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(number(post.get("add_time")) * 1000)));
            row.put("read", Store.text(post.get("read")));
            row.put("like", Store.text(post.get("like")));
            row.put("form_id", Store.text(post.get("id")));
            row.put("form_collection", Store.text(post.getOrDefault("form_collection", "info")));
            row.put("type", infoType(Store.text(post.get("infoType"))));
            row.put("location", post.getOrDefault("location", new ArrayList<>()));
            row.put("img", post.getOrDefault("img", new ArrayList<>()));
            rows.add(row);
        }
        return page(rows, p);
    }

    /** {name, mark} of a post's category, named by the home tabs' categories. */
    private Map<String, Object> infoType(String mark) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("name", "");
        type.put("mark", mark);
        for (Map<String, Object> c : store.list("infocategory")) {
            if (mark.equals(Store.text(c.get("mark")))) {
                type.put("name", c.get("name"));
            }
        }
        return type;
    }

    /** Drops the user's favourite of the post. */
    private Object dropPostFavourite(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        String formId = param(p, "formId");
        boolean removed = store.list("infoCollection").removeIf(log ->
                userId.equals(Store.text(log.get("user_id"))) && formId.equals(Store.text(log.get("form_id"))));
        if (!removed) {
            throw new StandInServer.ApiError(10001, "未收藏");
        }
        return "true";
    }

    /** The user's favourites of one type (Market's focus records), newest first, with what they name. */
    private Object favourites(Map<String, String> p) throws StandInServer.ApiError {
        String userId = param(p, "userid").isEmpty() ? user(p) : param(p, "userid");
        String type = param(p, "type");
        List<Map<String, Object>> focus = new ArrayList<>();
        for (Map<String, Object> f : store.list("focus")) {
            if (userId.equals(Store.text(f.get("userid"))) && type.equals(Store.text(f.get("type")))) {
                focus.add(f);
            }
        }
        focus.sort(Comparator.comparingLong(f -> -number(f.get("addtime"))));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : focus) {
            Map<String, Object> row = null;
            switch (type) {
                case "wgoods":
                    row = goodsRow(store.find("wgoods", f.get("itemid")));
                    break;
                case "wpurchase":
                    row = purchaseRow(store.find("wpurchase", f.get("itemid")));
                    break;
                case "company":
                    row = companyRow(store.find("user", f.get("itemid")));
                    break;
                default:
                    break;
            }
            if (row != null) {
                rows.add(row);
            }
        }
        return page(rows, p);
    }

    /** A goods row; a goods no longer on sale carries the greyed status icon. */
    private static Map<String, Object> goodsRow(Map<String, Object> g) {
        if (g == null) {
            return null;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        for (String k : new String[] {"wgoodsId", "catId", "userId", "status", "thumb", "pcatname", "catname", "mcatname",
            "price", "meta_listGrp_name", "meta_listGrp_value"}) {
            row.put(k, g.get(k));
        }
        row.put("type", g.getOrDefault("type", "image"));
        row.put("iconUrl", ON_SALE.equals(Store.text(g.get("status"))) ? "" : OFF_SALE_ICON);
        return row;
    }

    /** A purchase request row; one that is no longer open (approved) carries the greyed status icon. */
    private static Map<String, Object> purchaseRow(Map<String, Object> w) {
        if (w == null) {
            return null;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        for (String k : new String[] {"wpurchaseId", "catId", "userId", "status", "wprchaseName", "purposePrice", "content",
            "wpurchaseInfoKey", "wpurchaseInfoValue"}) {
            row.put(k, w.get(k));
        }
        row.put("statusIcon", ON_SALE.equals(Store.text(w.get("status"))) ? "" : OFF_SALE_ICON);
        return row;
    }

    /** A company row: the user with its verification flags as numbers and its phone. */
    private static Map<String, Object> companyRow(Map<String, Object> u) {
        if (u == null) {
            return null;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userid", u.get("userid"));
        row.put("company", u.get("company"));
        row.put("truename", u.get("truename"));
        row.put("username", u.get("username"));
        row.put("thumb", u.get("thumb"));
        row.put("telephone", u.get("mobile"));
        for (String k : new String[] {"vtruename", "vcompany", "vbank"}) {
            row.put(k, "1".equals(Store.text(u.get(k))) ? 1 : 0);
        }
        return row;
    }

    // ---- Shop, homepage and business card ---------------------------------------------------

    /** The shop number of user uId; a user without a shop is given one, with nothing set yet. */
    private Object shopNumber(Map<String, String> p) throws StandInServer.ApiError {
        String uid = param(p, "uId");
        if (uid.matches("0*|-1") || store.find("user", uid) == null) {
            throw new StandInServer.ApiError(10001, "用户不存在");
        }
        for (Map<String, Object> s : store.list("shop")) {
            if (uid.equals(Store.text(s.get("userId")))) {
                return Store.text(s.get("shopSequence"));
            }
        }
        Map<String, Object> shop = new LinkedHashMap<>();
        long id = store.nextId("shop");
        shop.put("id", id);
        shop.put("userId", Long.parseLong(uid));
        shop.put("shopSequence", String.format("SP%06d", id));
        store.list("shop").add(shop);
        return shop.get("shopSequence");
    }

    private Map<String, Object> shop(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> shop = shop(param(p, "shopSequence"));
        if (shop == null) {
            throw new StandInServer.ApiError(10001, "店铺不存在");
        }
        return shop;
    }

    private Map<String, Object> shop(String sequence) {
        for (Map<String, Object> s : store.list("shop")) {
            if (!sequence.isEmpty() && sequence.equals(Store.text(s.get("shopSequence")))) {
                return s;
            }
        }
        return null;
    }

    private Map<String, Object> shopCard(String sequence) {
        for (Map<String, Object> c : store.list("shopCard")) {
            if (sequence.equals(Store.text(c.get("shopSequence")))) {
                return c;
            }
        }
        return null;
    }

    private static final String[] SHOP_FIELDS = {"shopName", "shopAddress", "shopContacts", "shopTel", "shopIntroduce",
        "shopBgPicture", "shopBgColor"};

    /** The homepage: its fields and its album pictures (upload records named in shopPictures). */
    private Object homepage(Map<String, String> p) throws StandInServer.ApiError {
        return homepageOf(shop(p));
    }

    private Map<String, Object> homepageOf(Map<String, Object> shop) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", shop.get("userId"));
        info.put("shopSequence", shop.get("shopSequence"));
        for (String k : SHOP_FIELDS) {
            info.put(k, shop.get(k));
        }
        List<Map<String, Object>> images = new ArrayList<>();
        for (String pid : Store.text(shop.get("shopPictures")).split(",")) {
            Map<String, Object> upload = pid.trim().isEmpty() ? null : store.find("upload", pid.trim());
            if (upload != null) {
                Map<String, Object> pic = new LinkedHashMap<>();
                pic.put("pid", Store.text(upload.get("id")));
                pic.put("url", upload.get("url"));
                images.add(pic);
            }
        }
        info.put("imageList", images);
        return info;
    }

    /** The homepage as a web page: the shop's name, introduction and address, its pictures and its recommended goods. */
    private String homepagePage(String sequence) {
        Map<String, Object> shop = shop(sequence);
        if (shop == null) {
            return null;
        }
        StringBuilder body = new StringBuilder("<p>" + WebPages.escape(Store.text(shop.get("shopIntroduce"))) + "</p>\n<p>"
                + WebPages.escape(Store.text(shop.get("shopAddress")) + " " + Store.text(shop.get("shopContacts")) + " "
                + Store.text(shop.get("shopTel"))) + "</p>\n");
        List<Object> pictures = new ArrayList<>();
        pictures.add(shop.get("shopBgPicture"));
        for (Object pic : (List<?>) homepageOf(shop).get("imageList")) {
            pictures.add(((Map<?, ?>) pic).get("url"));
        }
        for (Object picture : pictures) {
            body.append(Store.text(picture).isEmpty() ? "" : "<img src=\"" + server.onThisServer(picture) + "\">\n");
        }
        body.append("<h2>推荐货源</h2>\n<ul>\n");
        for (Map<String, Object> g : recommendedOf(Store.text(shop.get("userId")))) {
            body.append("<li>").append(WebPages.escape(Store.text(g.get("pcatname")) + " " + Store.text(g.get("catname"))
                    + " " + Store.text(g.get("price")) + Store.text(g.get("priceUnit")))).append("</li>\n");
        }
        return WebPages.html(Store.text(shop.get("shopName")), body + "</ul>\n");
    }

    /** The business card with its owner and what a share of it shows; rc 10010 while the shop has none. */
    private Object card(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> shop = shop(p);
        Map<String, Object> card = shopCard(Store.text(shop.get("shopSequence")));
        if (card == null) {
            throw new StandInServer.ApiError(10010, NO_CARD);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", shop.get("userId"));
        info.put("shopSequence", shop.get("shopSequence"));
        for (String k : SHOP_FIELDS) {
            info.put(k, card.get(k));
        }
        Map<String, Object> owner = store.find("user", shop.get("userId"));
        Map<String, Object> userInfo = new LinkedHashMap<>();
        userInfo.put("trueName", owner == null ? "" : owner.get("truename"));
        userInfo.put("companyName", owner == null ? "" : owner.get("company"));
        userInfo.put("thumb", owner == null ? "" : owner.get("thumb"));
        userInfo.put("homepageAddress", server.onThisServer(HOMEPAGE + shop.get("shopSequence")));
        info.put("userInfo", userInfo);
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", card.get("shopName"));
        share.put("content", card.get("shopIntroduce"));
        share.put("link", server.onThisServer(HOMEPAGE + shop.get("shopSequence")));
        share.put("image", card.get("shopBgPicture"));
        info.put("shareInfo", share);
        return info;
    }

    /**
     * Saves the homepage (BASICS, with its album pictures) or the business card (CONTACT_CARD) of the
     * caller's own shop. The text fields come URL-encoded (UTF-8) once more; each of them is needed.
     */
    private Object saveShop(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Object> shop = shop(p);
        if (!userId.equals(Store.text(shop.get("userId")))) {
            throw new StandInServer.ApiError(10006, "只能修改自己的店铺");
        }
        String type = param(p, "type");
        if (!type.equals("BASICS") && !type.equals("CONTACT_CARD")) {
            throw new StandInServer.ApiError(10002, "未知的修改类型");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        String[][] required = {{"shopName", "店铺名称"}, {"shopAddress", "地址"}, {"shopContacts", "联系人"},
            {"shopTel", "联系电话"}, {"shopIntroduce", "简介"}};
        for (String[] r : required) {
            String value = URLDecoder.decode(param(p, r[0]), StandardCharsets.UTF_8).trim();
            if (value.isEmpty()) {
                throw new StandInServer.ApiError(10002, r[1] + "不能为空");
            }
            fields.put(r[0], value);
        }
        fields.put("shopBgColor", URLDecoder.decode(param(p, "shopBgColor"), StandardCharsets.UTF_8));
        fields.put("shopBgPicture", param(p, "shopBgPicture"));
        Map<String, Object> target = shop;
        if (type.equals("BASICS")) {
            List<String> pids = new ArrayList<>();
            for (String pid : param(p, "shopPictures").split(",")) {
                if (!pid.trim().isEmpty()) {
                    if (store.find("upload", pid.trim()) == null) {
                        throw new StandInServer.ApiError(10002, "图片不存在");
                    }
                    pids.add(pid.trim());
                }
            }
            fields.put("shopPictures", String.join(",", pids));
        } else {
            target = shopCard(Store.text(shop.get("shopSequence")));
            if (target == null) {
                target = new LinkedHashMap<>();
                target.put("id", store.nextId("shopCard"));
                target.put("shopSequence", shop.get("shopSequence"));
                store.list("shopCard").add(target);
            }
        }
        target.putAll(fields);
        return "true";
    }

    // ---- Recommended goods -----------------------------------------------------------------

    /** The caller's own goods of that id; rc 10001 otherwise. */
    private Map<String, Object> ownGoods(String userId, String wgoodsId) throws StandInServer.ApiError {
        Map<String, Object> g = store.find("wgoods", wgoodsId.trim());
        if (g == null || !userId.equals(Store.text(g.get("userId")))) {
            throw new StandInServer.ApiError(10001, "商品不存在");
        }
        return g;
    }

    /**
     * Puts goods on (1) or takes them off (0) the caller's homepage: one goods (wgoodsId, user_recommend)
     * or a list (wgoodsIds "5,7,", type add|del). Only goods on sale are put on, four at most.
     */
    private Object recommend(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        List<Map<String, Object>> goods = new ArrayList<>();
        long flag;
        if (p.containsKey("wgoodsIds")) {
            for (String id : param(p, "wgoodsIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    goods.add(ownGoods(userId, id));
                }
            }
            flag = "add".equals(param(p, "type")) ? 1 : 0;
        } else {
            goods.add(ownGoods(userId, param(p, "wgoodsId")));
            flag = "1".equals(param(p, "user_recommend")) ? 1 : 0;
        }
        if (flag == 1) {
            long count = 0;
            for (Map<String, Object> g : store.list("wgoods")) {
                count += userId.equals(Store.text(g.get("userId"))) && !goods.contains(g)
                        && "1".equals(Store.text(g.get("user_recommend"))) ? 1 : 0;
            }
            for (Map<String, Object> g : goods) {
                if (!ON_SALE.equals(Store.text(g.get("status")))) {
                    throw new StandInServer.ApiError(10002, "只能推荐在售的商品");
                }
            }
            if (count + goods.size() > MAX_RECOMMEND) {
                throw new StandInServer.ApiError(10002, "最多只能推荐四个货源");
            }
        }
        for (Map<String, Object> g : goods) {
            g.put("user_recommend", flag);
        }
        return "true";
    }

    /** The goods on sale that user uid (else the caller) shows on the homepage. */
    private Object recommended(Map<String, String> p) throws StandInServer.ApiError {
        return page(recommendedOf(param(p, "uid").isEmpty() ? user(p) : param(p, "uid")), p);
    }

    private List<Map<String, Object>> recommendedOf(String userId) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> g : store.list("wgoods")) {
            if (userId.equals(Store.text(g.get("userId"))) && ON_SALE.equals(Store.text(g.get("status")))
                    && "1".equals(Store.text(g.get("user_recommend")))) {
                result.add(g);
            }
        }
        return result;
    }

    /** The caller's goods on sale, each with whether it is on the homepage (user_recommend). */
    private Object myGoods(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> g : store.list("wgoods")) {
            if (userId.equals(Store.text(g.get("userId"))) && ON_SALE.equals(Store.text(g.get("status")))) {
                Map<String, Object> row = new LinkedHashMap<>(g);
                row.put("user_recommend", "1".equals(Store.text(g.get("user_recommend"))) ? 1 : 0);
                result.add(row);
            }
        }
        return page(result, p);
    }

    // ---- Helpers ---------------------------------------------------------------------------

    private static Map<String, String> typeOnly(Map<String, String> p) {
        Map<String, String> filter = new HashMap<>();
        filter.put("type", param(p, "type"));
        return filter;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> p) {
        int page = Math.max(1, (int) number(p.getOrDefault("page", "1")));
        int size = Math.max(1, (int) number(p.getOrDefault("pagesize", p.getOrDefault("pageSize", "12"))));
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static long number(Object value) {
        try {
            return (long) Double.parseDouble(Store.text(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String param(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value.trim();
    }
}
