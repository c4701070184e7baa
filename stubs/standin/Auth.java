// Stand-in of the app's server, for tests and the start: the cookie key, image and SMS codes,
// register, login (password, SMS code, a platform account bound to a phone), password reset and
// the session (mb_token) check.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.*;

import javax.imageio.ImageIO;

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
    /** The last image code shown, by device id. */
    private final Map<String, String> imageCodes = new HashMap<>();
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
        server.register("one/imgverification.service", (p, files) -> imageCode(p));   // deviceId -> base64 PNG
        server.register("remote/auth.service", (p, files) -> loginByPlatform(p));     // openid, unionid
        server.register("bind/auth.service", (p, files) -> bind(p));                  // site, openid, unionid[, mobile, smscode]
        server.register("one/auth.service", (p, files) -> userInfo(p));               // uid
    }

    String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    String lastImageCode(String deviceId) {
        return imageCodes.get(deviceId);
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

    /** A new random 4-digit code for the device, drawn as seven-segment digits in a PNG, base64. */
    private Object imageCode(Map<String, String> p) throws StandInServer.ApiError {
        String code = String.format("%04d", random.nextInt(10_000));
        imageCodes.put(param(p, "deviceId"), code);
        // segments a-g of each digit, as bits 0-6
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] bars = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 12, 2, 8}, {2, 20, 8, 2}, {0, 12, 2, 8}, {0, 2, 2, 8}, {2, 10, 8, 2}};
        BufferedImage image = new BufferedImage(72, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 72; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, 0xEEEEEE);
            }
        }
        for (int i = 0; i < 4; i++) {
            int bits = segments[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits >> s & 1) == 0) {
                    continue;
                }
                int[] bar = bars[s];
                for (int x = 0; x < bar[2]; x++) {
                    for (int y = 0; y < bar[3]; y++) {
                        image.setRGB(6 + i * 16 + bar[0] + x, 4 + bar[1] + y, 0x1B5E20);
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new StandInServer.ApiError(500, e.toString());
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** A new random 6-digit code for that number, replacing the previous one; the device's image code must be right. */
    private Object sendSms(Map<String, String> p) throws StandInServer.ApiError {
        String phone = param(p, "phone", "mobile");
        check(!phone.isEmpty(), 10002, "手机号码不能为空");
        check(param(p, "imgCode").equals(imageCodes.get(param(p, "deviceId"))), 10005, "图形验证码错误");
        sendCode(phone, param(p, "template"));
        return "true";
    }

    /** Sends a new random 6-digit code to that number, replacing the previous one (also for the bank's SMS check). */
    void sendCode(String phone, String why) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in] SMS code for " + phone + " (" + why + "): " + code);
    }

    private Object register(Map<String, String> p) throws StandInServer.ApiError {
        String mobile = param(p, "mobile");
        String password = param(p, "password");
        check(!mobile.isEmpty(), 10002, "手机号码不能为空");
        checkCode(mobile, param(p, "smscode", "smsCode"));
        check(findUser(mobile) == null, 10004, "该手机号码已注册");
        check(!password.isEmpty(), 10002, "密码不能为空");
        return login(newUser(mobile, password));
    }

    /** A new, unverified user with that phone, kept in the store, with every field a seed user has. */
    private Map<String, Object> newUser(String mobile, String password) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userid", store.nextId("user"));
        String[] fields = {"mobile", mobile, "password", password, "username", mobile, "nickname", "", "email", "",
            "truename", "", "company", "", "thumb", "", "vtruename", "0", "vcompany", "0", "vbank", "0", "edittime", "0",
            "creditType", "LJL"};
        for (int i = 0; i < fields.length; i += 2) {
            user.put(fields[i], fields[i + 1]);
        }
        user.put("gender", 0L);
        user.put("isRelation", 0L);
        store.list("user").add(user);
        return user;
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

    /** The user bound to this platform account (by unionid, else openid); none gives rc 307. */
    private Object loginByPlatform(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> user = findPlatformUser(param(p, "unionid"), param(p, "openid"));
        check(user != null, 307, "请先绑定手机号");
        return login(user);
    }

    /**
     * With a mobile and its SMS code: that phone's user (a new one if none) is bound to the platform
     * account and logged in. Without: the logged-in user (userId) is bound, and the answer is "true".
     */
    private Object bind(Map<String, String> p) throws StandInServer.ApiError {
        String unionid = param(p, "unionid", "openid");
        check(!unionid.isEmpty(), 10002, "授权信息不能为空");
        String mobile = param(p, "mobile");
        Map<String, Object> user;
        if (mobile.isEmpty()) {
            user = store.find("user", param(p, "userId"));
            check(user != null, 301, "用户不存在");
        } else {
            checkCode(mobile, param(p, "smscode", "smsCode"));
            user = findUser(mobile);
            if (user == null) {
                user = newUser(mobile, "");
            }
        }
        Map<String, Object> other = findPlatformUser(unionid, param(p, "openid"));
        check(other == null || other == user, 10004, "该账号已绑定其他手机号");
        user.put("unionid", unionid);
        user.put("openid", param(p, "openid"));
        user.put("site", param(p, "site"));
        user.put("isRelation", 1L);
        return mobile.isEmpty() ? "true" : login(user);
    }

    /** The user of that id, without password and token. */
    private Object userInfo(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> user = store.find("user", param(p, "uid", "userId"));
        check(user != null, 301, "用户不存在");
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("password");
        copy.remove("mb_token");
        return copy;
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
    void checkCode(String mobile, String code) throws StandInServer.ApiError {
        check(code.equals(smsCodes.get(mobile)), 10003, "验证码错误");
    }

    /** The user bound to a platform account, or null. */
    private Map<String, Object> findPlatformUser(String unionid, String openid) {
        for (Map<String, Object> user : store.list("user")) {
            if (!unionid.isEmpty() && unionid.equals(Store.text(user.get("unionid")))
                    || !openid.isEmpty() && openid.equals(Store.text(user.get("openid")))) {
                return user;
            }
        }
        return null;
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
