// Stand-in of the app's server, for tests and the start: the profile and verification screens:
// a user's own fields, picture uploads, the real-name / company / corporate-account
// verification records, and the pay-settings check the verification result screen asks for.
package standin;

import java.util.*;

/**
 * Users live in "user", uploads in "upload" (one record per stored file), verifications in
 * "validate" (one per user and type: truename, company, corAccount; status 2 = under review,
 * 3 = approved, 1 = failed), bound bank cards in "bankcard" and pay passwords in the user's
 * "account" record ("payword").
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class Profile {

    /** Params of upd/auth that name the user, not a field to change. */
    private static final Set<String> USER_PARAMS = new HashSet<>(Arrays.asList("uid", "regid"));
    /** The fields of a user that only the server sets (ids, session, verification flags). */
    private static final Set<String> SERVER_FIELDS = new HashSet<>(Arrays.asList("userid", "username", "mobile",
            "mb_token", "vtruename", "vcompany", "vbank", "creditType", "isRelation", "edittime"));

    private final Store store;

    Profile(Store store) throws java.io.IOException {
        this.store = store;
        store.loadSeed("seed-profile.json");
    }

    void registerHandlers(StandInServer server) {
        server.register("upd/auth.service", (p, f) -> updateUser(p));              // uid, <field>=value -> User
        server.register("add/upload.service", (p, f) -> upload(p, f));             // uid, files -> ImageBean
        server.register("one/validate.service", (p, f) -> validation(p));          // userId, type -> record or ""
        server.register("add/validate.service", (p, f) -> submitValidation(p));    // userId, type, thumb*, ... -> record
        server.register("cancel/validate.service", (p, f) -> cancelValidation(p)); // userId, type -> "true"
        server.register("issetpaywd/account.service", (p, f) -> paySettings(p));   // userId -> "true", rc 14008/14009
    }

    /** Sets the named fields of user uid; an empty value is refused. The answer is the user without password and token. */
    private Object updateUser(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> user = store.find("user", p.getOrDefault("uid", p.get("userId")));
        check(user != null, 301, "用户不存在");
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!Store.SIGNING_PARAMS.contains(e.getKey()) && !USER_PARAMS.contains(e.getKey())) {
                check(!SERVER_FIELDS.contains(e.getKey()), 10002, "不能修改" + e.getKey());
                check(!e.getValue().trim().isEmpty(), 10002, "内容不能为空");
                fields.put(e.getKey(), e.getValue().trim());
            }
        }
        check(!fields.isEmpty(), 10002, "没有要修改的内容");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            user.put(e.getKey(), e.getKey().equals("gender") ? (Object) Long.parseLong(e.getValue()) : e.getValue());
        }
        user.put("edittime", String.valueOf(System.currentTimeMillis() / 1000));
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("password");
        copy.remove("mb_token");
        return copy;
    }

    /** Keeps a record of each stored file; the answer names them by id and url, in order. */
    private Object upload(Map<String, String> p, List<StandInServer.Upload> files) throws StandInServer.ApiError {
        check(!files.isEmpty(), 10002, "请选择要上传的文件");
        List<String> ids = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (StandInServer.Upload file : files) {
            Map<String, Object> record = new LinkedHashMap<>();
            long id = store.nextId("upload");
            record.put("id", id);
            record.put("userid", p.getOrDefault("uid", p.getOrDefault("userId", "")));
            record.put("from", p.getOrDefault("from", ""));
            record.put("filename", file.filename);
            record.put("contentType", file.contentType);
            record.put("size", (long) file.bytes.length);
            record.put("url", file.url);
            record.putAll(BoInfo.picture(file.bytes, p)); // size, and the mark a business-info post asks for
            store.list("upload").add(record);
            ids.add(String.valueOf(id));
            urls.add(file.url);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("uid", p.getOrDefault("uid", ""));
        answer.put("username", p.getOrDefault("username", ""));
        answer.put("pidArray", ids);
        answer.put("fileurlArray", urls);
        return answer;
    }

    /** The user's record of that type, or "" when the user has none. */
    private Object validation(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> record = find(userId(p), param(p, "type"));
        return record == null ? "" : record;
    }

    /**
     * A new submission replaces the user's record of that type (none may be under review or approved)
     * and goes under review (status 2). Each type has its required fields; the pictures come as
     * thumb, thumb1, thumb2.
     */
    private Object submitValidation(Map<String, String> p) throws StandInServer.ApiError {
        String userId = userId(p);
        String type = param(p, "type");
        Map<String, Object> user = store.find("user", userId);
        check(user != null, 301, "用户不存在");
        String[][] required;
        switch (type) {
            case "truename":
                required = new String[][]{{"title", "truename"}, {"cerType", "certificateType"}, {"cerNum", "certificateNum"}};
                break;
            case "company":
                required = new String[][]{{"title", "company"}, {"isUnify", "isUnify"},
                    {"0".equals(param(p, "isUnify")) ? "creditCode" : "registerCode",
                        "0".equals(param(p, "isUnify")) ? "unifiedCreditCode" : "registerCode"}};
                break;
            case "corAccount":
                required = new String[][]{{"title", "cAccount"}, {"cAccountType", "cAccountType"},
                    {"cAccountNum", "cAccountNum"}, {"cAccBankCode", "cAccBankCode"},
                    {"cAccBankcardType", "cAccBankcardType"}, {"cAccBankBranch", "cAccBankBranch"},
                    {"cAccMobile", "cAccMobile"}};
                break;
            default:
                throw new StandInServer.ApiError(10002, "未知的认证类型");
        }
        Map<String, Object> old = find(userId, type);
        check(old == null || Store.text(old.get("status")).equals("1"), 10006, "该认证正在审核或已通过");
        List<String> images = new ArrayList<>();
        for (String name : new String[]{"thumb", "thumb1", "thumb2"}) {
            if (!param(p, name).isEmpty()) {
                images.add(param(p, name));
            }
        }
        check(!images.isEmpty(), 10002, "请上传证件照片");
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("itemid", String.valueOf(store.nextId("validate")));
        record.put("userid", Long.parseLong(userId));
        record.put("type", type);
        for (String[] field : required) {
            check(!param(p, field[0]).isEmpty(), 10002, "资料不完整：" + field[0]);
            record.put(field[1], field[1].equals("isUnify") ? (Object) Long.parseLong(param(p, field[0])) : param(p, field[0]));
        }
        if (type.equals("corAccount")) {
            for (Map<String, Object> bank : store.list("bank")) {
                if (Store.text(bank.get("bankCode")).equals(param(p, "cAccBankCode"))) {
                    record.put("cAccBankName", bank.get("bankName"));
                }
            }
        }
        record.put("title", param(p, "title"));
        record.put("username", user.get("username"));
        record.put("images", images);
        for (int i = 0; i < images.size(); i++) {
            record.put("image" + (i + 1), images.get(i));
        }
        long now = System.currentTimeMillis() / 1000;
        record.put("addtime", now);
        record.put("edittime", now);
        record.put("status", 2L);
        store.list("validate").remove(old);
        store.list("validate").add(record);
        return record;
    }

    /** Withdraws the user's record of that type while it is under review. */
    private Object cancelValidation(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> record = find(userId(p), param(p, "type"));
        check(record != null, 10001, "没有该认证");
        check(Store.text(record.get("status")).equals("2"), 10006, "只能取消审核中的认证");
        store.list("validate").remove(record);
        return "true";
    }

    /** "true" when the user has a bank card and a pay password; else rc 14008 (no card) or 14009 (no password). */
    private Object paySettings(Map<String, String> p) throws StandInServer.ApiError {
        String userId = userId(p);
        check(!userId.isEmpty(), 202, "请先登录");
        boolean card = false;
        for (Map<String, Object> r : store.list("bankcard")) {
            card |= userId.equals(Store.text(r.getOrDefault("userid", r.get("userId"))));
        }
        check(card, 14008, "未绑定银行卡");
        boolean payword = false;
        for (Map<String, Object> r : store.list("account")) {
            payword |= userId.equals(Store.text(r.getOrDefault("userid", r.get("userId"))))
                    && !Store.text(r.get("payword")).isEmpty();
        }
        check(payword, 14009, "未设置支付密码");
        return "true";
    }

    private Map<String, Object> find(String userId, String type) {
        for (Map<String, Object> r : store.list("validate")) {
            if (!userId.isEmpty() && userId.equals(Store.text(r.get("userid"))) && type.equals(Store.text(r.get("type")))) {
                return r;
            }
        }
        return null;
    }

    private static String userId(Map<String, String> p) {
        String id = param(p, "userId");
        return id.matches("0*") ? "" : id;
    }

    private static String param(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value.trim();
    }

    private static void check(boolean ok, int rc, String errorInfo) throws StandInServer.ApiError {
        if (!ok) {
            throw new StandInServer.ApiError(rc, errorInfo);
        }
    }
}
