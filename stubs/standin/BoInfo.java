// Stand-in of the app's server, for tests and the start: the business-info (商情, "BO") posts: the
// home feed by category, area and word, search, a post's detail and reads, publishing, editing and
// deleting one's own posts, and the poster's statistics ("my analysis").
package standin;

import java.text.SimpleDateFormat;
import java.util.*;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Posts live in "infoDetail" (id, form_collection, user_id, infoType, title, content, show_type,
 * location [{name,mark}], img [{pid,url}], img_mark_type, img_mark_content, read, like, phone,
 * add_time in seconds); reads in "infoReadLog" and calls in "infoPhone" (form_id, user_id, device, time). A post's
 * pictures are "upload" records (Profile's add/upload: id, url, userid, width, height, markType, markContent), named
 * by id in infoImage. Answers are built from these
 * records, in the shapes of bean.BOInfo / bean.BODetailInfo.
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class BoInfo {

    private static final String POSTS = "infoDetail";
    private static final String NOT_VERIFIED = "您需要进行实名认证或者公司认证后才可以继续操作";
    private static final long DAY = 24 * 3600;

    private final Store store;

    BoInfo(Store store) throws java.io.IOException {
        this.store = store;
        store.loadSeed("seed-bo.json");
    }

    void registerHandlers(StandInServer server) {
        server.register("lst/infoIndex.service", (p, f) -> page(feed(p), p));                 // infoType, infoTitle, infoSearchLocation, userSearchId
        server.register("lst/mapMerchantPublish.service", (p, f) -> page(feed(p), p));        // a merchant's posts: userSearchId
        server.register("lst/mapDataCollection.service", (p, f) -> page(feed(p), p));         // the same, as the merchant page asks
        server.register("lst/infoSearch.service", (p, f) -> page(search(p), p));              // <search_field>=keywords, searchType
        StandInServer.Handler merchantPage = server.handler("one/infoDetail.service");       // Merchants' (registered before)
        server.register("one/infoDetail.service", (p, f) -> "mapMerchant".equals(p.get("formCollection"))
                ? merchantPage.handle(p, f) : detail(post(p), p));                             // formId, formCollection
        server.register("add/infoReadLog.service", (p, f) -> read(p));                        // formId, deviceId, userId
        server.register("add/infoPhone.service", (p, f) -> log("infoPhone", post(p), p));     // formId, userId: a call to the poster
        // with formId: the post (edit form, list rows); else the number of the user's posts
        server.register("one/infoCountPublish.service", (p, f) -> p.containsKey("formId") ? detail(post(p), p) : mine(p).size());
        server.register("add/infoDetail.service", (p, f) -> publish(null, p));               // userId, infoType, showType, infoTitle, infoContent, infoAddLocation, infoImage
        server.register("upd/infoDetail.service", (p, f) -> publish(post(p), p));            // formId + the same
        server.register("del/infoDetail.service", (p, f) -> delete(p));                       // formId, userId
        server.register("lst/infoRecommend.service", (p, f) -> page(recommend(p), p));       // userId
        server.register("one/infoModelAnalysis.service", (p, f) -> analysis(p));              // userId
    }

    // ---- Reading ---------------------------------------------------------------------------

    private static String param(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    private static String signedUser(Map<String, String> p) {
        String id = param(p, "userId");
        return id.matches("0*|-1") ? "" : id;
    }

    /** The post named by formId, else rc 10001. */
    private Map<String, Object> post(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> post = store.find(POSTS, param(p, "formId"));
        if (post == null) {
            throw new StandInServer.ApiError(10001, "该信息不存在或已删除");
        }
        return post;
    }

    private List<Map<String, Object>> newestFirst() {
        List<Map<String, Object>> posts = new ArrayList<>(store.list(POSTS));
        posts.sort(Comparator.comparingLong((Map<String, Object> r) -> number(r.get("add_time"))).reversed());
        return posts;
    }

    /** The home feed and "my posts": by category (none or INFO_ALL: every one), area name, word and poster. */
    private List<Map<String, Object>> feed(Map<String, String> p) {
        String type = param(p, "infoType");
        String word = param(p, "infoTitle");
        String location = param(p, "infoSearchLocation");
        String poster = param(p, "userSearchId");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> r : newestFirst()) {
            boolean ok = type.isEmpty() || type.equals("INFO_ALL") || type.equals(Store.text(r.get("infoType")));
            ok &= word.isEmpty() || contains(r, word);
            ok &= location.isEmpty() || locationNames(r).contains(location);
            ok &= poster.isEmpty() || poster.equals(Store.text(r.get("user_id")));
            if (ok) {
                result.add(r);
            }
        }
        return result;
    }

    /** The search: the words (whichever field they came under) in the title or the content. */
    private List<Map<String, Object>> search(Map<String, String> p) {
        String words = param(p, "infoTitle").isEmpty() ? param(p, "keywords") : param(p, "infoTitle");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> r : newestFirst()) {
            boolean ok = !words.isEmpty();
            for (String w : words.split("\\s+")) {
                ok &= contains(r, w);
            }
            if (ok) {
                result.add(r);
            }
        }
        return result;
    }

    /** For "my analysis": others' posts in the categories the user posts in, most read first. */
    private List<Map<String, Object>> recommend(Map<String, String> p) {
        String user = signedUser(p);
        Set<String> types = new HashSet<>();
        for (Map<String, Object> r : mine(p)) {
            types.add(Store.text(r.get("infoType")));
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> r : newestFirst()) {
            if (!user.equals(Store.text(r.get("user_id"))) && (types.isEmpty() || types.contains(Store.text(r.get("infoType"))))) {
                result.add(r);
            }
        }
        result.sort(Comparator.comparingLong((Map<String, Object> r) -> number(r.get("read"))).reversed());
        return result;
    }

    private List<Map<String, Object>> mine(Map<String, String> p) {
        String user = signedUser(p);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> r : newestFirst()) {
            if (!user.isEmpty() && user.equals(Store.text(r.get("user_id")))) {
                result.add(r);
            }
        }
        return result;
    }

    private static boolean contains(Map<String, Object> r, String word) {
        return Store.text(r.get("title")).contains(word) || Store.text(r.get("content")).contains(word);
    }

    @SuppressWarnings("unchecked")
    private static List<String> locationNames(Map<String, Object> r) {
        List<String> names = new ArrayList<>();
        Object location = r.get("location");
        if (location instanceof List) {
            for (Object l : (List<Object>) location) {
                if (l instanceof Map) {
                    names.add(Store.text(((Map<String, Object>) l).get("name")));
                }
            }
        }
        return names;
    }

    /** One page (1-based, pageSize, 12 by default) of list rows. */
    private List<Map<String, Object>> page(List<Map<String, Object>> posts, Map<String, String> p) {
        int page = Math.max(1, (int) number(p.getOrDefault("page", "1")));
        int size = Math.max(1, (int) number(p.getOrDefault("pageSize", "12")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(posts.size(), page * size); i++) {
            rows.add(row(posts.get(i)));
        }
        return rows;
    }

    /** A post as a list row (bean.BOInfo). */
    private Map<String, Object> row(Map<String, Object> r) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("form_id", Store.text(r.get("id")));
        row.put("form_collection", Store.text(r.get("form_collection")));
        row.put("title", r.get("title"));
        row.put("show_type", r.get("show_type"));
        row.put("type", type(Store.text(r.get("infoType"))));
        row.put("location", r.getOrDefault("location", new ArrayList<>()));
        row.put("img", r.getOrDefault("img", new ArrayList<>()));
        row.put("read", Store.text(r.getOrDefault("read", 0)));
        row.put("like", Store.text(r.getOrDefault("like", 0)));
        row.put("add_time", Store.text(r.get("add_time")));
        row.put("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(number(r.get("add_time")) * 1000)));
        row.put("user_id", number(r.get("user_id")));
        return row;
    }

    /** A post as its detail (bean.BODetailInfo): the row, the text, the poster and the caller's like/collection. */
    private Map<String, Object> detail(Map<String, Object> r, Map<String, String> p) {
        Map<String, Object> detail = row(r);
        detail.put("content", r.get("content"));
        detail.put("phone", r.get("phone"));
        detail.put("img_mark_type", r.getOrDefault("img_mark_type", "NONE"));
        detail.put("img_mark_content", r.getOrDefault("img_mark_content", ""));
        Map<String, Object> poster = store.find("user", r.get("user_id"));
        detail.put("user_name", poster == null ? "" : Store.text(poster.get("username")));
        detail.put("user_thumb", poster == null ? "" : Store.text(poster.get("thumb")));
        String user = signedUser(p);
        detail.put("is_like", countLogs("infoLike", r, user) > 0 ? 1 : 0);
        detail.put("is_collection", countLogs("infoCollection", r, user) > 0 ? 1 : 0);
        return detail;
    }

    /** {name, mark} of a category mark, from the categories of the home tabs. */
    private Map<String, Object> type(String mark) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("mark", mark);
        type.put("name", "");
        for (Map<String, Object> c : store.list("infocategory")) {
            if (mark.equals(Store.text(c.get("mark")))) {
                type.put("name", c.get("name"));
            }
        }
        return type;
    }

    /** Records of a log resource about this post, by this user ("" = anyone). */
    private long countLogs(String resource, Map<String, Object> post, String user) {
        long n = 0;
        for (Map<String, Object> log : store.list(resource)) {
            n += Store.text(log.get("form_id")).equals(Store.text(post.get("id")))
                    && (user.isEmpty() || user.equals(Store.text(log.get("user_id")))) ? 1 : 0;
        }
        return n;
    }

    /** A read: one more on the post, and a log of who read it when. */
    private Object read(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> post = post(p);
        post.put("read", number(post.get("read")) + 1);
        return log("infoReadLog", post, p);
    }

    /** A log record of who did something with the post, and when. */
    private Object log(String resource, Map<String, Object> post, Map<String, String> p) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("id", store.nextId(resource));
        log.put("form_id", Store.text(post.get("id")));
        log.put("user_id", signedUser(p));
        log.put("device", param(p, "deviceId"));
        log.put("time", System.currentTimeMillis() / 1000);
        store.list(resource).add(log);
        return "true";
    }

    // ---- Writing ---------------------------------------------------------------------------

    /** The signed user, who must be verified (real name or company) to publish; else rc 202 / 10006. */
    private Map<String, Object> publisher(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> user = store.find("user", signedUser(p));
        if (user == null) {
            throw new StandInServer.ApiError(202, "登录已过期，请重新登录");
        }
        if (!"1".equals(Store.text(user.get("vtruename"))) && !"1".equals(Store.text(user.get("vcompany")))) {
            throw new StandInServer.ApiError(10006, NOT_VERIFIED);
        }
        return user;
    }

    /** Adds a post (post null) or edits the poster's own post, and answers its row. */
    @SuppressWarnings("unchecked")
    private Object publish(Map<String, Object> post, Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> user = publisher(p);
        String uid = Store.text(user.get("userid"));
        if (post != null && !uid.equals(Store.text(post.get("user_id")))) {
            throw new StandInServer.ApiError(10005, "只能修改自己发布的信息");
        }
        if (param(p, "infoTitle").isEmpty()) {
            throw new StandInServer.ApiError(10002, "标题不能为空");
        }
        if (param(p, "infoContent").isEmpty()) {
            throw new StandInServer.ApiError(10002, "内容不能为空");
        }
        if (post == null) {
            post = new LinkedHashMap<>();
            post.put("id", store.nextId(POSTS));
            post.put("form_collection", "info");
            post.put("user_id", number(uid));
            post.put("read", 0L);
            post.put("like", 0L);
            post.put("phone", user.get("mobile"));
            post.put("add_time", System.currentTimeMillis() / 1000);
            store.list(POSTS).add(post);
        }
        if (!param(p, "infoType").isEmpty()) {
            post.put("infoType", param(p, "infoType"));
        }
        post.put("title", param(p, "infoTitle"));
        post.put("content", param(p, "infoContent"));
        post.put("show_type", param(p, "showType").isEmpty() ? "no_pic" : param(p, "showType"));
        List<Map<String, Object>> location = new ArrayList<>();
        List<Map<String, Object>> sent = new Gson().fromJson(param(p, "infoAddLocation").isEmpty() ? "[]"
                : param(p, "infoAddLocation"), new TypeToken<List<Map<String, Object>>>() { }.getType());
        for (Map<String, Object> l : sent == null ? new ArrayList<Map<String, Object>>() : sent) {
            if (l != null && !Store.text(l.get("name")).isEmpty()) {
                location.add(l);
            }
        }
        post.put("location", location);
        // infoImage names the pictures by pid: ones the post already has, or new uploads
        Map<String, Map<String, Object>> had = new HashMap<>();
        for (Object img : post.get("img") instanceof List ? (List<?>) post.get("img") : new ArrayList<>()) {
            if (img instanceof Map) {
                had.put(Store.text(((Map<?, ?>) img).get("pid")), (Map<String, Object>) img);
            }
        }
        List<Map<String, Object>> images = new ArrayList<>();
        for (String pid : param(p, "infoImage").split(",")) {
            Map<String, Object> upload = pid.trim().isEmpty() ? null : store.find("upload", pid.trim());
            if (had.containsKey(pid.trim())) {
                images.add(had.get(pid.trim()));
            } else if (upload != null) {
                Map<String, Object> img = new LinkedHashMap<>();
                img.put("pid", upload.get("id"));
                img.put("url", upload.get("url"));
                img.put("uid", upload.get("userid"));
                img.put("width", upload.getOrDefault("width", 0L));
                img.put("height", upload.getOrDefault("height", 0L));
                img.put("mark_type", upload.getOrDefault("markType", "NONE"));
                img.put("mark_content", upload.getOrDefault("markContent", ""));
                images.add(img);
                post.put("img_mark_type", img.get("mark_type"));
                post.put("img_mark_content", img.get("mark_content"));
            }
        }
        post.put("img", images);
        return row(post);
    }

    /** Deletes the poster's own post; answers "true". */
    private Object delete(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> post = post(p);
        if (!signedUser(p).equals(Store.text(post.get("user_id")))) {
            throw new StandInServer.ApiError(10005, "只能删除自己发布的信息");
        }
        store.list(POSTS).remove(post);
        return "true";
    }

    // ---- Statistics ------------------------------------------------------------------------

    /**
     * The user's posts over the last 30 days (index 29 is today): reads a day, and intentions a day
     * (collections, leave-messages and phone calls), with today's counts; from the log resources.
     */
    private Object analysis(Map<String, String> p) throws StandInServer.ApiError {
        if (signedUser(p).isEmpty()) {
            throw new StandInServer.ApiError(202, "登录已过期，请重新登录");
        }
        Set<String> ids = new HashSet<>();
        for (Map<String, Object> r : mine(p)) {
            ids.add(Store.text(r.get("id")));
        }
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis() / 1000;
        List<String> dates = new ArrayList<>();
        List<Long> reads = new ArrayList<>();
        List<Long> intentions = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        for (int i = 29; i >= 0; i--) {
            long from = today - i * DAY;
            dates.add(format.format(new Date(from * 1000)));
            reads.add(logsOn("infoReadLog", ids, from));
            intentions.add(logsOn("infoCollection", ids, from) + logsOn("infoLeaveMessage", ids, from)
                    + logsOn("infoPhone", ids, from));
        }
        Map<String, Object> todayData = new LinkedHashMap<>();
        todayData.put("read", Store.text(logsOn("infoReadLog", ids, today)));
        todayData.put("like", Store.text(logsOn("infoLike", ids, today)));
        todayData.put("collection", Store.text(logsOn("infoCollection", ids, today)));
        todayData.put("leave_message", Store.text(logsOn("infoLeaveMessage", ids, today)));
        todayData.put("phone", Store.text(logsOn("infoPhone", ids, today)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("today_data", todayData);
        answer.put("published", !ids.isEmpty());
        answer.put("is_writer", ids.isEmpty() ? 0 : 1);
        answer.put("date", dates);
        answer.put("read", reads);
        answer.put("intention", intentions);
        return answer;
    }

    /** Log records (form_id, time in seconds) about these posts on the day starting at dayStart. */
    private long logsOn(String resource, Set<String> formIds, long dayStart) {
        long n = 0;
        for (Map<String, Object> log : store.list(resource)) {
            long time = number(log.get("time"));
            n += formIds.contains(Store.text(log.get("form_id"))) && time >= dayStart && time < dayStart + DAY ? 1 : 0;
        }
        return n;
    }

    /**
     * For Profile's add/upload: a picture's width and height (0 when it is not one) and the mark asked for
     * (markType NONE, DEFAULT or TEXT, and markContent, the text of a TEXT mark), kept on its upload record.
     */
    static Map<String, Object> picture(byte[] bytes, Map<String, String> p) {
        Map<String, Object> fields = new LinkedHashMap<>();
        long width = 0;
        long height = 0;
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (java.io.IOException e) {
            // not a picture: no size
        }
        fields.put("width", width);
        fields.put("height", height);
        fields.put("markType", param(p, "markType").isEmpty() ? "NONE" : param(p, "markType"));
        fields.put("markContent", param(p, "markContent"));
        return fields;
    }

    private static long number(Object value) {
        try {
            return (long) Double.parseDouble(Store.text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
