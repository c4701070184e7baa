// Stand-in of the app's server, for tests and the start: the cookie key, SMS codes, register,
// login, password reset and the session (mb_token) check.
package standin;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.*;

/**
 * Users live in the "user" resource: userid, mobile, password (plain), username, ... and
 * mb_token, the current session token (new at each login and register).
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class Auth {

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** The last code sent, by phone number. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Keys handed out by appkey/auth. hashsign is not verified, so they are only remembered. */
    private final Set<String> appKeys = new HashSet<>();

    Auth(Store store) {
        this.store = store;
    }

    void registerHandlers(StandInServer server) {
        server.register("appkey/auth.service", (p, files) -> appKey());               // -> {"key": hex}
        server.register("send/sms.service", (p, files) -> sendSms(p));                // phone|mobile, template
        server.register("add/auth.service", (p, files) -> register(p));               // mobile, smscode, password
        server.register("local/auth.service", (p, files) -> loginByPassword(p));      // accountname, password
        server.register("sms/auth.service", (p, files) -> loginBySms(p));             // mobile, smscode
        server.register("updpasswd/auth.service", (p, files) -> resetPassword(p));    // mobile, smsCode, newPasswd
    }

    String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Every request: a non-zero userId with a non-empty mbtoken needs that user's current token, else rc 202. */
    void checkSession(Map<String, String> params) throws StandInServer.ApiError {
        String userId = param(params, "userId");
        String token = param(params, "mbtoken");
        if (token.isEmpty() || userId.isEmpty() || userId.matches("0+")) {
            return; // anonymous
        }
        Map<String, Object> user = store.find("user", userId);
        check(user != null && token.equals(Store.text(user.get("mb_token"))), 202, "登录已过期，请重新登录");
    }

    private Object appKey() {
        String key = hex();
        appKeys.add(key);
        return Collections.singletonMap("key", key);
    }

    /** A new random 6-digit code for that number, replacing the previous one. */
    private Object sendSms(Map<String, String> p) throws StandInServer.ApiError {
        String phone = param(p, "phone", "mobile");
        check(!phone.isEmpty(), 10002, "手机号码不能为空");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in] SMS code for " + phone + " (" + param(p, "template") + "): " + code);
        return "true";
    }

    private Object register(Map<String, String> p) throws StandInServer.ApiError {
        String mobile = param(p, "mobile");
        String password = param(p, "password");
        check(!mobile.isEmpty(), 10002, "手机号码不能为空");
        checkCode(mobile, param(p, "smscode", "smsCode"));
        check(findUser(mobile) == null, 10004, "该手机号码已注册");
        check(!password.isEmpty(), 10002, "密码不能为空");
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userid", store.nextId("user"));
        String[] fields = {"mobile", mobile, "password", password, "username", mobile, "truename", "",
            "company", "", "thumb", "", "vtruename", "0", "vcompany", "0", "vbank", "0", "edittime", "0",
            "creditType", "LJL"};
        for (int i = 0; i < fields.length; i += 2) {
            user.put(fields[i], fields[i + 1]);
        }
        user.put("isRelation", 0L);
        store.list("user").add(user);
        return login(user);
    }

    private Object loginByPassword(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> user = findUser(param(p, "accountname", "mobile"));
        check(user != null, 301, "用户不存在");
        check(Store.text(user.get("password")).equals(param(p, "password")), 302, "密码错误");
        return login(user);
    }

    private Object loginBySms(Map<String, String> p) throws StandInServer.ApiError {
        String mobile = param(p, "mobile");
        checkCode(mobile, param(p, "smscode", "smsCode"));
        Map<String, Object> user = findUser(mobile);
        check(user != null, 301, "用户不存在");
        return login(user);
    }

    private Object resetPassword(Map<String, String> p) throws StandInServer.ApiError {
        String mobile = param(p, "mobile");
        checkCode(mobile, param(p, "smsCode", "smscode"));
        Map<String, Object> user = findUser(mobile);
        check(user != null, 301, "用户不存在");
        check(!param(p, "newPasswd").isEmpty(), 10002, "密码不能为空");
        user.put("password", param(p, "newPasswd"));
        return "true";
    }

    /** A new token; the answer is the user without the password. */
    private Map<String, Object> login(Map<String, Object> user) {
        user.put("mb_token", hex());
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("password");
        return copy;
    }

    /** The code must equal the last one sent to this number. */
    private void checkCode(String mobile, String code) throws StandInServer.ApiError {
        check(code.equals(smsCodes.get(mobile)), 10003, "验证码错误");
    }

    /** A user by mobile or username, or null. */
    private Map<String, Object> findUser(String account) {
        for (Map<String, Object> user : store.list("user")) {
            if (!account.isEmpty() && (account.equals(Store.text(user.get("mobile")))
                    || account.equals(Store.text(user.get("username"))))) {
                return user;
            }
        }
        return null;
    }

    private static void check(boolean ok, int rc, String errorInfo) throws StandInServer.ApiError {
        if (!ok) {
            throw new StandInServer.ApiError(rc, errorInfo);
        }
    }

    /** The first non-empty of the named params, trimmed, or "". */
    private static String param(Map<String, String> p, String... names) {
        for (String name : names) {
            String value = p.get(name);
            if (value != null && !value.trim().isEmpty()) {
                return value.trim();
            }
        }
        return "";
    }

    /** A random hex string of 32 digits. */
    private String hex() {
        return String.format("%032x", new BigInteger(128, random));
    }
}
