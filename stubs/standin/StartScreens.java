// Stand-in of the app's server, for tests and the start: the answers of the start screens (splash,
// main tabs, home, market, me) whose shape the generic rules cannot give: one object, a
// plain count, a tree, a grouped list, or a list filtered by the signed userId.
package standin;

import java.util.*;

/**
 * Every answer is built from the records (seed.json or written by the app). The pictures and links of
 * ads, backgrounds and buttons (paths on the portal) are answered as full URLs on this server.
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class StartScreens {

    /** lst/button groups by buttonType "0".."5", in this order. */
    private static final String[] BUTTON_GROUPS = {"emulianInfo", "emulianTrade", "emulianValidate",
        "emulianFinance", "emulianLogistics", "emulianPark"};

    private final Store store;
    private StandInServer server;

    StartScreens(Store store) {
        this.store = store;
    }

    void registerHandlers(StandInServer server) {
        this.server = server;
        server.register("lst/ads.service", (p, f) -> server.onThisServer(store.query("ads", p),
                "url", "value"));                                      // type -> [SlideInfo]
        server.register("lst/background.service", (p, f) -> first("background", p)); // type -> BackgroundInfo
        server.register("one/notice.service", (p, f) -> notice(p));                       // -> {content,...} or {}
        server.register("one/logback.service", (p, f) -> infoCategories(p));             // -> [BOCategoryInfo]
        server.register("upd/infoCategory.service", (p, f) -> saveInfoCategories(p));     // customInfoType "m1,m2"
        server.register("lst/button.service", (p, f) -> buttons(p));                      // uid -> {myhomepage, emulian*, image}
        server.register("upd/button.service", (p, f) -> saveButtons(p));                 // uid, aidlist "1,3"
        server.register("lst/node.service", (p, f) -> nodes(p.get("mark"), false));       // mark -> [BOLocationInfo]
        server.register("lst/mapArea.service", (p, f) -> nodes(p.get("mark"), true));     // mark -> [MapAreaInfo+children]
        server.register("lst/category.service", (p, f) -> categories(p));                 // catid -> [Category+child]
        server.register("banklst/bankcard.service", (p, f) -> store.query("bank", p));    // bankcardType, bankMark
        server.register("one/account.service", (p, f) -> account(p));                     // userId -> AccountInfo
        server.register("lst/validate.service", (p, f) -> mine("validate", p));           // userId -> [BaseAuthInfo]
        server.register("lst/redpoint.service", (p, f) -> mine("redpoint", p));           // userId -> [NotificationInfo]
        server.register("upd/redpoint.service", (p, f) -> clearRedpoint(p));              // userId, pointId
        server.register("one/messagecount.service", (p, f) -> unreadMessages(p));         // to -> count
        server.register("one/infoCountPublish.service", (p, f) -> mine("infoDetail", p).size()); // userId -> count
        server.register("lst/statistics.service", (p, f) -> statistics(p));               // userId -> [{name,value}]
        server.register("/registerquery", (p, f) -> registerDevice(p));                  // deviceid, userid, areaid
    }

    /** The first record matching the params (as lst), else rc 10001. */
    private Map<String, Object> first(String resource, Map<String, String> p) throws StandInServer.ApiError {
        List<Map<String, Object>> matches = store.query(resource, p);
        if (matches.isEmpty()) {
            throw new StandInServer.ApiError(10001, "not found");
        }
        return matches.get(0);
    }

    /** The signed-in user's id, or "" when anonymous (absent or 0). */
    private static String userId(Map<String, String> p) {
        String id = p.getOrDefault("userId", "").trim();
        return id.matches("0*") ? "" : id;
    }

    /** The records of the calling user (field userid or userId); none when anonymous. */
    private List<Map<String, Object>> mine(String resource, Map<String, String> p) {
        String id = userId(p);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> r : store.list(resource)) {
            if (!id.isEmpty() && id.equals(Store.text(r.getOrDefault("userid", r.get("userId"))))) {
                result.add(r);
            }
        }
        return result;
    }

    /** The user's latest unread important notice, then marked read; {} when none. */
    private Object notice(Map<String, String> p) {
        List<Map<String, Object>> notices = mine("notice", p);
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (!"1".equals(Store.text(notices.get(i).get("isread")))) {
                notices.get(i).put("isread", 1L);
                return notices.get(i);
            }
        }
        return new LinkedHashMap<String, Object>();
    }

    /** The owner of saved orders: the user, else the device. */
    private static String owner(Map<String, String> p) {
        String id = userId(p);
        return id.isEmpty() ? "device:" + p.getOrDefault("deviceId", "") : id;
    }

    private Map<String, Object> byOwner(String resource, String owner, boolean create) {
        for (Map<String, Object> r : store.list(resource)) {
            if (owner.equals(Store.text(r.get("owner")))) {
                return r;
            }
        }
        if (!create) {
            return null;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", store.nextId(resource));
        r.put("owner", owner);
        store.list(resource).add(r);
        return r;
    }

    /** The BO categories: the first record ("全部") first, then the owner's saved order, then the rest. */
    private Object infoCategories(Map<String, String> p) {
        List<Map<String, Object>> all = store.list("infocategory");
        Map<String, Object> saved = byOwner("infocategoryorder", owner(p), false);
        List<String> order = saved == null ? Collections.emptyList()
                : Arrays.asList(Store.text(saved.get("marks")).split(","));
        List<Map<String, Object>> rest = new ArrayList<>(all.subList(Math.min(1, all.size()), all.size()));
        rest.sort(Comparator.comparingInt(r -> {
            int i = order.indexOf(Store.text(r.get("mark")));
            return i < 0 ? order.size() : i;
        }));
        List<Map<String, Object>> result = new ArrayList<>(all.subList(0, Math.min(1, all.size())));
        result.addAll(rest);
        return result;
    }

    private Object saveInfoCategories(Map<String, String> p) {
        byOwner("infocategoryorder", owner(p), true).put("marks", p.getOrDefault("customInfoType", ""));
        return "true";
    }

    /** The menu buttons by group, the owner's home buttons (saved aids, else isDefault "1"), and the "more" icon. */
    private Object buttons(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        Map<String, Object> saved = uid.matches("0*|null") ? null : byOwner("homebutton", uid, false);
        List<String> aids = saved == null ? null : Arrays.asList(Store.text(saved.get("aidlist")).split(","));
        Map<String, Object> result = new LinkedHashMap<>();
        List<Map<String, Object>> home = new ArrayList<>();
        for (String group : BUTTON_GROUPS) {
            result.put(group, new ArrayList<Map<String, Object>>());
        }
        result.put("image", "");
        for (Map<String, Object> b : server.onThisServer(store.list("button"), "value")) {
            String type = Store.text(b.get("buttonType"));
            if (type.equals("more")) {
                result.put("image", Store.text(b.get("image_src")));
            } else if (type.matches("[0-5]")) {
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> group = (List<Map<String, Object>>) result.get(BUTTON_GROUPS[Integer.parseInt(type)]);
                group.add(b);
                if (aids == null ? "1".equals(Store.text(b.get("isDefault"))) : aids.contains(Store.text(b.get("aid")))) {
                    home.add(b);
                }
            }
        }
        if (aids != null) {
            home.sort(Comparator.comparingInt(b -> aids.indexOf(Store.text(b.get("aid")))));
        }
        result.put("myhomepage", home);
        return result;
    }

    private Object saveButtons(Map<String, String> p) throws StandInServer.ApiError {
        String uid = p.getOrDefault("uid", "");
        if (uid.matches("0*|null")) {
            throw new StandInServer.ApiError(202, "登录已过期，请重新登录");
        }
        byOwner("homebutton", uid, true).put("aidlist", p.getOrDefault("aidlist", ""));
        return "true";
    }

    /** The children of the node with this mark (id_mn / parent_node), each with its own children when nested. */
    private List<Map<String, Object>> nodes(String mark, boolean nested) {
        for (Map<String, Object> n : store.list("node")) {
            if (Store.text(n.get("mark")).equals(mark)) {
                return children("node", "id_mn", "parent_node", Store.text(n.get("id_mn")), nested ? "children" : null);
            }
        }
        return new ArrayList<>();
    }

    /** Copies of the records whose parent field is parentId; with childField, each gets its children under it. */
    private List<Map<String, Object>> children(String resource, String idField, String parentField, String parentId,
                                               String childField) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> r : store.list(resource)) {
            if (Store.text(r.get(parentField)).equals(parentId)) {
                Map<String, Object> copy = new LinkedHashMap<>(r);
                if (childField != null) {
                    copy.put(childField, children(resource, idField, parentField, Store.text(r.get(idField)), childField));
                }
                result.add(copy);
            }
        }
        return result;
    }

    /** catid -1 (or none): the top categories; else the children of catid. Each with its child tree. */
    private Object categories(Map<String, String> p) {
        String catid = p.getOrDefault("catid", "-1").trim();
        return children("category", "catid", "parentid", catid.matches("-1|0|") ? "0" : catid, "child");
    }

    /** The user's profile fields and account record, with the number of bound cards; {} when anonymous. */
    private Object account(Map<String, String> p) throws StandInServer.ApiError {
        String id = userId(p);
        if (id.isEmpty()) {
            return new LinkedHashMap<String, Object>();
        }
        Map<String, Object> user = store.find("user", id);
        if (user == null) {
            throw new StandInServer.ApiError(202, "登录已过期，请重新登录");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (String k : new String[] {"userid", "username", "truename", "company", "thumb", "vtruename", "vcompany",
            "vbank", "creditType"}) {
            result.put(k, user.get(k));
        }
        List<Map<String, Object>> accounts = mine("account", p);
        if (!accounts.isEmpty()) {
            result.putAll(accounts.get(0));
            result.remove("id");
        }
        result.put("bankcardNum", mine("bankcard", p).size());
        return result;
    }

    private Object clearRedpoint(Map<String, String> p) {
        for (Map<String, Object> r : mine("redpoint", p)) {
            if (Store.text(r.get("pointId")).equals(p.getOrDefault("pointId", ""))) {
                r.put("pointNum", 0L);
                r.put("editTime", System.currentTimeMillis() / 1000);
            }
        }
        return "true";
    }

    /** Unread messages to this username. */
    private Object unreadMessages(Map<String, String> p) {
        String to = p.getOrDefault("to", "");
        int n = 0;
        for (Map<String, Object> m : store.list("message")) {
            n += !to.isEmpty() && to.equals(Store.text(m.get("touser"))) && !"1".equals(Store.text(m.get("isread"))) ? 1 : 0;
        }
        return n;
    }

    /** The user's counts: collections (focus), supplies (wgoods), purchase requests (wpurchase). */
    private Object statistics(Map<String, String> p) {
        List<Map<String, Object>> result = new ArrayList<>();
        String[][] counts = {{"collection", "focus"}, {"supply", "wgoods"}, {"purchase", "wpurchase"}};
        for (String[] c : counts) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", c[0]);
            item.put("value", mine(c[1], p).size());
            result.add(item);
        }
        return result;
    }

    /** Keeps the device (by deviceid) with its user, area, app type and location; answers the record. */
    private Object registerDevice(Map<String, String> p) {
        String deviceId = p.getOrDefault("deviceid", "");
        Map<String, Object> device = null;
        for (Map<String, Object> d : store.list("device")) {
            if (deviceId.equals(Store.text(d.get("deviceid")))) {
                device = d;
            }
        }
        if (device == null) {
            device = new LinkedHashMap<>();
            device.put("id", store.nextId("device"));
            store.list("device").add(device);
        }
        for (String k : new String[] {"deviceid", "userid", "areaid", "apptype", "locationDetail"}) {
            if (p.containsKey(k)) {
                device.put(k, p.get(k));
            }
        }
        return device;
    }
}
