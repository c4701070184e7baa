// Stand-in of the app's server, for tests and the start: the message centre and the chat:
// notices with their read log, a user's messages, the unread counts of the tabs, leave-messages
// between two users about one business post, the customer-service contacts, and the Q&A chat threads.
package standin;

import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Notices live in "notice" (a notice with a userid is that user's own; one without is for everyone,
 * and who read it is kept in "noticelog"), messages in "message" (touser, isread), leave-messages in
 * "leavemsg" (one record per message: from_user, to_user, form_collection, form_id, title, content,
 * create_time, isread), contacts in "contact" (groupName, name, telephone, type), chat threads in
 * "chat" (chatid, fromuser, touser, lastmsg, lasttime, fnew, tnew) and their messages in "chatmsg"
 * (chatid, username, word, time).
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class Messages {

    private final Store store;

    Messages(Store store) throws java.io.IOException {
        this.store = store;
        store.loadSeed("seed-message.json");
    }

    void registerHandlers(StandInServer server) {
        server.register("lst/notice.service", (p, f) -> server.onThisServer(notices(p), "linkurl")); // userId -> [NoticeInfo], its page on this server
        server.register("add/noticelog.service", (p, f) -> readNotice(p));            // noticeId, userId -> "true"
        server.register("lst/message.service", (p, f) -> messages(p));                // to -> [MessageInfo]
        server.register("one/message.service", (p, f) -> readMessage(p));             // msgid -> MessageInfo, read
        server.register("lst/messagecount.service", (p, f) -> unreadCounts(p));       // userId, to -> {notice,message,new_message}
        server.register("lst/infoMessage.service", (p, f) -> leaveThreads(p));        // userId -> [LeaveMessageInfo]
        server.register("lst/infoMessageDetail.service", (p, f) -> leavePosts(p));    // userId, messageUserId -> [LeaveMessageSecondInfo]
        server.register("one/infoMessageDetail.service", (p, f) -> leaveConversation(p)); // formCollection, formId, toUser, fromUser -> detail, read
        server.register("one/infoMessageCount.service", (p, f) -> leaveUnread(p));    // userId, messageUserId -> count
        server.register("add/infoMessageDetail.service", (p, f) -> leaveReply(p));    // content, fromUser, toUser, formId, formCollection
        server.register("add/infoLeaveMessage.service", (p, f) -> leaveOnPost(p));    // msgContent, formId, userId: a first message to a BO post's poster
        server.register("lst/contact.service", (p, f) -> contacts(p));                // type -> [{name, lst}]
        server.register("lst/chat.service", (p, f) -> chats(p));                      // username -> [QAInfo]
        server.register("one/chat.service", (p, f) -> chatMessages(p));              // chatid, username, type lst|new -> [ChatInfo]
        server.register("upd/chat.service", (p, f) -> sendChat(p));                   // chatid, username, to, word -> "true"
    }

    // ---- Notices and messages --------------------------------------------------------------

    private static String userId(Map<String, String> p) {
        String id = p.getOrDefault("userId", "").trim();
        return id.matches("0*") ? "" : id;
    }

    private Map<String, Object> user(String id) {
        return id.isEmpty() ? null : store.find("user", id);
    }

    private String username(String id) {
        Map<String, Object> u = user(id);
        return u == null ? "" : Store.text(u.get("username"));
    }

    /** The notices the user may see: everyone's and the user's own. */
    private List<Map<String, Object>> visibleNotices(String userId) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> n : store.list("notice")) {
            String owner = Store.text(n.get("userid"));
            if (owner.isEmpty() || owner.equals(userId)) {
                result.add(n);
            }
        }
        return result;
    }

    private boolean noticeRead(Map<String, Object> notice, String userId) {
        if (!Store.text(notice.get("userid")).isEmpty()) {
            return "1".equals(Store.text(notice.get("isread")));
        }
        for (Map<String, Object> log : store.list("noticelog")) {
            if (Store.text(log.get("noticeId")).equals(Store.text(notice.get("id")))
                    && Store.text(log.get("userid")).equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private List<Map<String, Object>> notices(Map<String, String> p) {
        String id = userId(p);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> n : visibleNotices(id)) {
            Map<String, Object> copy = new LinkedHashMap<>(n);
            copy.put("itemid", Store.text(n.get("id")));
            copy.put("isread", noticeRead(n, id) ? 1 : 0);
            result.add(copy);
        }
        result.sort(Comparator.comparingLong(n -> -number(n.get("addtime"))));
        return page(result, p);
    }

    /** Logs that the user read the notice (once); the user's own notice is marked read. */
    private Object readNotice(Map<String, String> p) throws StandInServer.ApiError {
        String id = userId(p);
        Map<String, Object> notice = store.find("notice", p.getOrDefault("noticeId", ""));
        if (notice == null || !visibleNotices(id).contains(notice)) {
            throw new StandInServer.ApiError(10001, "not found");
        }
        if (!Store.text(notice.get("userid")).isEmpty()) {
            notice.put("isread", 1L);
        } else if (!id.isEmpty() && !noticeRead(notice, id)) {
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("id", store.nextId("noticelog"));
            log.put("noticeId", Store.text(notice.get("id")));
            log.put("userid", id);
            log.put("addtime", System.currentTimeMillis() / 1000);
            store.list("noticelog").add(log);
        }
        return "true";
    }

    private List<Map<String, Object>> messagesTo(String username) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> m : store.list("message")) {
            if (!username.isEmpty() && username.equals(Store.text(m.get("touser")))) {
                result.add(m);
            }
        }
        result.sort(Comparator.comparingLong(m -> -number(m.get("addtime"))));
        return result;
    }

    private Object messages(Map<String, String> p) {
        return page(messagesTo(p.getOrDefault("to", "")), p);
    }

    /** The message; read by its addressee, it is marked read. */
    private Object readMessage(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> m = null;
        for (Map<String, Object> r : store.list("message")) {
            m = Store.text(r.get("itemid")).equals(p.getOrDefault("msgid", "")) ? r : m;
        }
        if (m == null) {
            throw new StandInServer.ApiError(10001, "not found");
        }
        if (Store.text(m.get("touser")).equals(username(userId(p)))) {
            m.put("isread", 1L);
        }
        return m;
    }

    /** The unread counts of the message centre's tabs, as strings. */
    private Object unreadCounts(Map<String, String> p) {
        String id = userId(p);
        int notices = 0;
        for (Map<String, Object> n : visibleNotices(id)) {
            notices += noticeRead(n, id) ? 0 : 1;
        }
        int messages = 0;
        for (Map<String, Object> m : messagesTo(p.getOrDefault("to", ""))) {
            messages += "1".equals(Store.text(m.get("isread"))) ? 0 : 1;
        }
        int leave = 0;
        for (Map<String, Object> m : store.list("leavemsg")) {
            leave += unreadTo(m, id) ? 1 : 0;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("notice", String.valueOf(notices));
        result.put("message", String.valueOf(messages));
        result.put("new_message", String.valueOf(leave));
        return result;
    }

    // ---- Leave-messages --------------------------------------------------------------------

    private static boolean unreadTo(Map<String, Object> m, String userId) {
        return !userId.isEmpty() && userId.equals(Store.text(m.get("to_user"))) && !"1".equals(Store.text(m.get("isread")));
    }

    /** The other side of a message for this user, or "" when the user is on neither side. */
    private static String other(Map<String, Object> m, String userId) {
        String from = Store.text(m.get("from_user")), to = Store.text(m.get("to_user"));
        return userId.isEmpty() ? "" : userId.equals(from) ? to : userId.equals(to) ? from : "";
    }

    /** The user's leave-messages, oldest first. */
    private List<Map<String, Object>> leaveMessages(String userId) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> m : store.list("leavemsg")) {
            if (!other(m, userId).isEmpty()) {
                result.add(m);
            }
        }
        result.sort(Comparator.comparingLong(m -> number(m.get("create_time"))));
        return result;
    }

    private static String date(Object seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(number(seconds) * 1000));
    }

    /** One row per other user: the latest message and how many of theirs are unread. */
    private Object leaveThreads(Map<String, String> p) {
        String id = userId(p);
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (Map<String, Object> m : leaveMessages(id)) {
            String other = other(m, id);
            Map<String, Object> row = rows.computeIfAbsent(other, o -> {
                Map<String, Object> r = new LinkedHashMap<>();
                Map<String, Object> u = user(o);
                r.put("_id", number(o));
                r.put("username", u == null ? o : Store.text(u.get("username")));
                r.put("mobile", u == null ? "" : Store.text(u.get("mobile")));
                r.put("user_thumb", u == null ? "" : Store.text(u.get("thumb")));
                r.put("total_unread", 0);
                return r;
            });
            row.put("message", Store.text(m.get("content")));
            row.put("update_time", number(m.get("create_time")));
            row.put("time", date(m.get("create_time")));
            row.put("total_unread", ((Integer) row.get("total_unread")) + (unreadTo(m, id) ? 1 : 0));
        }
        List<Map<String, Object>> result = new ArrayList<>(rows.values());
        result.sort(Comparator.comparingLong(r -> -number(r.get("update_time"))));
        return page(result, p);
    }

    /** With one other user: one row per business post, with its latest message and unread count. */
    private Object leavePosts(Map<String, String> p) {
        String id = userId(p);
        String withUser = p.getOrDefault("messageUserId", "");
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (Map<String, Object> m : leaveMessages(id)) {
            if (!other(m, id).equals(withUser)) {
                continue;
            }
            String post = Store.text(m.get("form_collection")) + "/" + Store.text(m.get("form_id"));
            Map<String, Object> row = rows.computeIfAbsent(post, k -> {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("_id", new ArrayList<Object>());
                r.put("form_collection", Store.text(m.get("form_collection")));
                r.put("form_id", Store.text(m.get("form_id")));
                r.put("title", Store.text(m.get("title")));
                r.put("from_user", Store.text(m.get("from_user")));
                r.put("to_user", Store.text(m.get("to_user")));
                r.put("user", number(id));
                r.put("toUserName", username(withUser));
                r.put("unread", 0);
                return r;
            });
            ((List<Object>) row.get("_id")).add(m.get("id"));
            row.put("new_message", Store.text(m.get("content")));
            row.put("update_time", number(m.get("create_time")));
            row.put("date", date(m.get("create_time")));
            row.put("unread", ((Integer) row.get("unread")) + (unreadTo(m, id) ? 1 : 0));
        }
        List<Map<String, Object>> result = new ArrayList<>(rows.values());
        result.sort(Comparator.comparingLong(r -> -number(r.get("update_time"))));
        return result;
    }

    /** The messages of two users about one post, oldest first. */
    private List<Map<String, Object>> conversation(String a, String b, String collection, String formId) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> m : leaveMessages(a)) {
            if (other(m, a).equals(b) && Store.text(m.get("form_collection")).equals(collection)
                    && Store.text(m.get("form_id")).equals(formId)) {
                result.add(m);
            }
        }
        return result;
    }

    /** The conversation, whose messages to the caller are then read. Rc 10001 when the caller is on neither side. */
    private Object leaveConversation(Map<String, String> p) throws StandInServer.ApiError {
        String id = userId(p);
        String a = p.getOrDefault("fromUser", ""), b = p.getOrDefault("toUser", "");
        List<Map<String, Object>> messages = id.equals(a) || id.equals(b)
                ? conversation(a, b, p.getOrDefault("formCollection", ""), p.getOrDefault("formId", ""))
                : Collections.emptyList();
        if (messages.isEmpty()) {
            throw new StandInServer.ApiError(10001, "not found");
        }
        Map<String, Object> first = messages.get(0);
        String from = Store.text(first.get("from_user")), to = Store.text(first.get("to_user"));
        Map<String, Object> result = new LinkedHashMap<>();
        List<Object> ids = new ArrayList<>();
        List<Map<String, Object>> items = new ArrayList<>();
        int fromUnread = 0, toUnread = 0;
        for (Map<String, Object> m : messages) {
            ids.add(m.get("id"));
            fromUnread += unreadTo(m, from) ? 1 : 0;
            toUnread += unreadTo(m, to) ? 1 : 0;
            Map<String, Object> item = new LinkedHashMap<>();
            Map<String, Object> writer = user(Store.text(m.get("from_user")));
            item.put("user_id", number(m.get("from_user")));
            item.put("create_time", number(m.get("create_time")));
            item.put("message_date", date(m.get("create_time")));
            item.put("content", Store.text(m.get("content")));
            item.put("thumb", writer == null ? "" : Store.text(writer.get("thumb")));
            items.add(item);
            if (unreadTo(m, id)) {
                m.put("isread", 1L);
            }
        }
        Map<String, Object> fromUser = user(from), toUser = user(to);
        result.put("_id", ids);
        result.put("form_collection", Store.text(first.get("form_collection")));
        result.put("form_id", Store.text(first.get("form_id")));
        result.put("create_time", number(first.get("create_time")));
        result.put("from_user", number(from));
        result.put("to_user", number(to));
        result.put("from_user_mobile", fromUser == null ? "" : Store.text(fromUser.get("mobile")));
        result.put("to_user_mobile", toUser == null ? "" : Store.text(toUser.get("mobile")));
        result.put("from_user_unread", fromUnread);
        result.put("to_user_unread", toUnread);
        result.put("message", items);
        return result;
    }

    private Object leaveUnread(Map<String, String> p) {
        String id = userId(p);
        int n = 0;
        for (Map<String, Object> m : leaveMessages(id)) {
            n += unreadTo(m, id) && other(m, id).equals(p.getOrDefault("messageUserId", "")) ? 1 : 0;
        }
        return n;
    }

    /** A reply in an existing conversation, from the caller. */
    private Object leaveReply(Map<String, String> p) throws StandInServer.ApiError {
        String id = userId(p);
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new StandInServer.ApiError(10002, "请输入留言内容");
        }
        if (id.isEmpty() || !id.equals(p.getOrDefault("fromUser", ""))) {
            throw new StandInServer.ApiError(202, "登录已过期，请重新登录");
        }
        List<Map<String, Object>> messages = conversation(id, p.getOrDefault("toUser", ""),
                p.getOrDefault("formCollection", ""), p.getOrDefault("formId", ""));
        if (messages.isEmpty()) {
            throw new StandInServer.ApiError(10001, "not found");
        }
        return leave(messages.get(0), id, p.get("toUser"), content);
    }

    /** A message on the post or conversation that {@code about} names (form_collection, form_id, title). */
    private Map<String, Object> leave(Map<String, Object> about, String from, Object to, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", store.nextId("leavemsg"));
        m.put("form_collection", about.get("form_collection"));
        m.put("form_id", Store.text(about.get(about.containsKey("form_id") ? "form_id" : "id")));
        m.put("title", about.get("title"));
        m.put("from_user", number(from));
        m.put("to_user", number(to));
        m.put("content", content);
        m.put("create_time", System.currentTimeMillis() / 1000);
        m.put("isread", 0L);
        store.list("leavemsg").add(m);
        return m;
    }

    /** A message left on a BO post ("infoDetail"), to its poster; logged in "infoLeaveMessage" for BoInfo's statistics. */
    private Object leaveOnPost(Map<String, String> p) throws StandInServer.ApiError {
        String id = userId(p);
        String content = p.getOrDefault("msgContent", "").trim();
        Map<String, Object> post = store.find("infoDetail", p.getOrDefault("formId", ""));
        if (id.isEmpty()) {
            throw new StandInServer.ApiError(202, "登录已过期，请重新登录");
        }
        if (post == null || content.isEmpty()) {
            throw new StandInServer.ApiError(10002, post == null ? "该信息不存在或已删除" : "请输入留言内容");
        }
        Map<String, Object> m = leave(post, id, post.get("user_id"), content);
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("id", store.nextId("infoLeaveMessage"));
        log.put("form_id", m.get("form_id"));
        log.put("user_id", id);
        log.put("time", m.get("create_time"));
        store.list("infoLeaveMessage").add(log);
        return "true";
    }

    // ---- Customer service ------------------------------------------------------------------

    /** The contacts of this type, grouped by their group's name in the order the groups first appear. */
    private Object contacts(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> c : store.list("contact")) {
            if (type.isEmpty() || type.equals(Store.text(c.get("type")))) {
                Map<String, Object> member = new LinkedHashMap<>();
                member.put("name", c.get("name"));
                member.put("telephone", c.get("telephone"));
                member.put("groupName", c.get("groupName"));
                groups.computeIfAbsent(Store.text(c.get("groupName")), g -> new ArrayList<>()).add(member);
            }
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("name", g.getKey());
            group.put("lst", g.getValue());
            result.add(group);
        }
        return result;
    }

    // ---- Q&A chat --------------------------------------------------------------------------

    private Object chats(Map<String, String> p) {
        String name = p.getOrDefault("username", "");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> c : store.list("chat")) {
            if (!name.isEmpty() && (name.equals(Store.text(c.get("fromuser"))) || name.equals(Store.text(c.get("touser"))))) {
                result.add(c);
            }
        }
        result.sort(Comparator.comparingLong(c -> -number(c.get("lasttime"))));
        return page(result, p);
    }

    /** The thread, when this username takes part in it; else rc 10001. */
    private Map<String, Object> thread(Map<String, String> p) throws StandInServer.ApiError {
        String name = p.getOrDefault("username", "");
        for (Map<String, Object> c : store.list("chat")) {
            if (Store.text(c.get("chatid")).equals(p.getOrDefault("chatid", ""))
                    && (name.equals(Store.text(c.get("fromuser"))) || name.equals(Store.text(c.get("touser"))))) {
                return c;
            }
        }
        throw new StandInServer.ApiError(10001, "not found");
    }

    /** "f" for the thread's starter, "t" for its receiver. */
    private static String side(Map<String, Object> thread, String username) {
        return username.equals(Store.text(thread.get("fromuser"))) ? "f" : "t";
    }

    /**
     * type lst: the whole thread; type new: the other side's messages not yet fetched by this user.
     * Either way the user has now fetched (and read) up to the last message.
     */
    private Object chatMessages(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> thread = thread(p);
        String name = p.get("username");
        String side = side(thread, name);
        boolean onlyNew = "new".equals(p.get("type"));
        long fetched = number(thread.get(side + "getid"));
        long last = fetched;
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> m : store.list("chatmsg")) {
            if (!Store.text(m.get("chatid")).equals(Store.text(thread.get("chatid")))) {
                continue;
            }
            long id = number(m.get("id"));
            last = Math.max(last, id);
            boolean mine = name.equals(Store.text(m.get("username")));
            if (onlyNew && (mine || id <= fetched)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("username", m.get("username"));
            item.put("truename", truename(Store.text(m.get("username"))));
            item.put("word", m.get("word"));
            item.put("time", number(m.get("time")));
            item.put("selfmsg", mine ? 1 : 0);
            result.add(item);
        }
        long now = System.currentTimeMillis() / 1000;
        thread.put(side + "getid", last);
        thread.put(side + "gettime", now);
        thread.put(side + "readtime", now);
        thread.put(side + "new", 0L);
        return result;
    }

    private String truename(String username) {
        for (Map<String, Object> u : store.list("user")) {
            if (username.equals(Store.text(u.get("username")))) {
                return Store.text(u.get("truename"));
            }
        }
        return "";
    }

    /** Stores the word in the thread; the other side has one more unread. An empty word is refused. */
    private Object sendChat(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> thread = thread(p);
        String word = p.getOrDefault("word", "").trim();
        if (word.isEmpty()) {
            throw new StandInServer.ApiError(10002, "不能发送空内容");
        }
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", store.nextId("chatmsg"));
        m.put("chatid", Store.text(thread.get("chatid")));
        m.put("username", p.get("username"));
        m.put("word", word);
        m.put("time", now);
        store.list("chatmsg").add(m);
        String otherSide = side(thread, p.get("username")).equals("f") ? "t" : "f";
        thread.put("lastmsg", word);
        thread.put("lasttime", now);
        thread.put(otherSide + "new", number(thread.get(otherSide + "new")) + 1);
        return "true";
    }

    // ---- Helpers ---------------------------------------------------------------------------

    private static long number(Object value) {
        try {
            return (long) Double.parseDouble(Store.text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A page of the list (page 1-based; pagesize or pageSize, 12 a page by default). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> p) {
        int page = (int) Math.max(1, number(p.getOrDefault("page", "1")));
        int size = (int) number(p.getOrDefault("pagesize", p.getOrDefault("pageSize", "12")));
        size = size <= 0 ? 12 : size;
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
