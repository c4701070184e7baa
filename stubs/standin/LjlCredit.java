// Stand-in of the credit host (LJL credit, core.CreditApi), for tests and the start: the app's credentials
// for it (ljlappinfo/ljlpay.service on the app's server), and on the host, which the setting
// (ApiEndpoints.ljldataServiceV2Url) points at this server, the signed calls the cashier makes: whether the
// user's enterprise is registered (/registerquery), its credit balance (/enterprisequery) and the credit
// payment of an order (/apply), which stays unpaid until a test marks its payment ("porder") paid.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;

/**
 * Records: "ljlapp" (the app's appid and appkey at the host), "ljlenterprise" (a registered enterprise:
 * user_id, phone, register_status 1, credit_limit in yuan), "ljlapply" (credit payments: order_num = the
 * payment's poid, ljl_amount in yuan, apply_no, the app's notify_url and return_url) and the host's pages
 * ("webpage": the registration page /account and the payment page /ljlpay, served by WebPages).
 * The host's answers have no rc envelope: {"ljlpay_code":0,"sub_msg":"",...fields}; any other code fails
 * with sub_msg. Every call is signed: sign = md5(the other params sorted "k=v&k=v" + appkey), lower-case hex.
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class LjlCredit {

    private final Store store;

    LjlCredit(Store store) {
        this.store = store;
        try {
            store.loadSeed("seed-ljl.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void registerHandlers(StandInServer server) {
        server.register("ljlappinfo/ljlpay.service", (p, f) -> appInfo());              // -> {appid, appkey}
        StandInServer.Handler device = server.handler("/registerquery");             // StartScreens' device registration
        server.register("/registerquery", (p, f) -> !p.containsKey("app_id") && device != null
                ? device.handle(p, f)                                                    // deviceid, apptype: the app's server
                : host(p, () -> registration(p)));                                       // user_id -> register_status
        server.register("/enterprisequery", (p, f) -> host(p, () -> balance(p)));       // phone -> credit_balance (yuan)
        server.register("/apply", (p, f) -> host(p, () -> apply(server, p)));           // order_num, ljl_amount, ... -> apply_link
    }

    /** The app's credentials at the credit host. */
    private Object appInfo() throws StandInServer.ApiError {
        Orders.check(!store.list("ljlapp").isEmpty(), 10001, "not found");
        Map<String, Object> app = store.list("ljlapp").get(0);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("appid", app.get("appid"));
        answer.put("appkey", app.get("appkey"));
        return answer;
    }

    // ---- The host's calls -------------------------------------------------------------------

    private interface Call {
        Map<String, Object> answer() throws Refused;
    }

    /** A refusal of the host: its code and sub_msg. */
    private static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Checks the app and its signature, then answers in the host's envelope. */
    private StandInServer.OwnEnvelope host(Map<String, String> p, Call call) {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Map<String, Object> app = null;
            for (Map<String, Object> a : store.list("ljlapp")) {
                if (Store.text(a.get("appid")).equals(p.get("app_id"))) {
                    app = a;
                }
            }
            refuse(app == null, 40001, "应用不存在");
            refuse(!sign(p, Store.text(app.get("appkey"))).equals(p.get("sign")), 40002, "签名错误");
            Map<String, Object> fields = call.answer();
            answer.put("ljlpay_code", 0);
            answer.put("sub_msg", "");
            answer.putAll(fields);
        } catch (Refused e) {
            answer.put("ljlpay_code", e.code);
            answer.put("sub_msg", e.getMessage());
        }
        return new StandInServer.OwnEnvelope(answer);
    }

    /** Whether the user's enterprise has registered with the host (register_status 1), else 0. */
    private Map<String, Object> registration(Map<String, String> p) {
        Map<String, Object> enterprise = enterprise("user_id", p.get("user_id"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("register_status", enterprise == null ? 0 : enterprise.get("register_status"));
        return answer;
    }

    /** The credit balance in yuan: the limit less the credit payments already paid. */
    private Map<String, Object> balance(Map<String, String> p) throws Refused {
        Map<String, Object> enterprise = enterprise("phone", p.get("phone"));
        refuse(enterprise == null, 41001, "企业未注册");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("business_enterprise_name", enterprise.get("business_enterprise_name"));
        answer.put("credit_limit", enterprise.get("credit_limit"));
        answer.put("credit_balance", available(enterprise).toPlainString());
        return answer;
    }

    /**
     * A credit payment of the user's own payment order (order_num = its poid, ljl_amount its amount in yuan),
     * within the balance; kept unpaid, and answered with the host's payment page. Asked again for the same
     * order, the same application is answered.
     */
    private Map<String, Object> apply(StandInServer server, Map<String, String> p) throws Refused {
        Map<String, Object> enterprise = enterprise("user_id", p.get("user_id"));
        refuse(enterprise == null, 41001, "企业未注册");
        Map<String, Object> pay = store.find("porder", p.get("order_num"));
        refuse(pay == null || !Store.text(pay.get("userid")).equals(p.get("user_id")), 41002, "订单不存在");
        refuse("1".equals(Store.text(pay.get(Store.PAY_STATUS))), 41003, "订单已支付");
        BigDecimal amount = yuan(p.get("ljl_amount"));
        BigDecimal due = yuan(pay.get("amountTotal")).movePointLeft(2); // the payment's amount is in fen
        refuse(amount.signum() <= 0 || amount.compareTo(due) != 0,
                41004, "金额与订单不符");
        Map<String, Object> application = null;
        for (Map<String, Object> a : store.list("ljlapply")) {
            if (Store.text(a.get("order_num")).equals(Store.text(pay.get("poid")))) {
                application = a;
            }
        }
        if (application == null) {
            refuse(amount.compareTo(available(enterprise)) > 0, 41005, "可用授信额度不足");
            long id = store.nextId("ljlapply");
            application = new LinkedHashMap<>();
            application.put("id", id);
            application.put("apply_no", "LJL" + p.get("order_num") + id);
            application.put("user_id", Long.parseLong(p.get("user_id")));
            application.put("order_num", pay.get("poid"));
            application.put("ljl_amount", amount.toPlainString());
            application.put("order_detail", p.getOrDefault("order_detail", ""));
            application.put("notify_url", p.getOrDefault("notify_url", ""));
            application.put("return_url", p.getOrDefault("return_url", ""));
            application.put("add_time", System.currentTimeMillis());
            store.list("ljlapply").add(application);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("apply_no", application.get("apply_no"));
        answer.put("apply_link", server.baseUrl() + "/ljlpay?apply_no=" + application.get("apply_no"));
        return answer;
    }

    // ---- Helpers ----------------------------------------------------------------------------

    private Map<String, Object> enterprise(String field, String value) {
        for (Map<String, Object> e : store.list("ljlenterprise")) {
            if (Store.text(e.get(field)).equals(value) && "1".equals(Store.text(e.get("register_status")))) {
                return e;
            }
        }
        return null;
    }

    /** The limit less the credit payments of the enterprise's user whose payment order is paid. */
    private BigDecimal available(Map<String, Object> enterprise) {
        BigDecimal left = yuan(enterprise.get("credit_limit"));
        for (Map<String, Object> a : store.list("ljlapply")) {
            Map<String, Object> pay = store.find("porder", a.get("order_num"));
            if (Store.text(a.get("user_id")).equals(Store.text(enterprise.get("user_id")))
                    && pay != null && "1".equals(Store.text(pay.get(Store.PAY_STATUS)))) {
                left = left.subtract(yuan(a.get("ljl_amount")));
            }
        }
        return left.setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal yuan(Object value) {
        try {
            return new BigDecimal(Store.text(value).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** md5 of the params but sign, sorted by name as "k=v&k=v", followed by the key; lower-case hex. */
    private static String sign(Map<String, String> p, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((text + key).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void refuse(boolean refused, int code, String message) throws Refused {
        if (refused) {
            throw new Refused(code, message);
        }
    }
}
