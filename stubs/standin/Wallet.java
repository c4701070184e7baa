// Stand-in of the app's server, for tests and the start: the wallet (ledger, bank cards bound with
// the bank's SMS check, the pay password, withdrawals). Recharge is a billing step: the generic
// add/charge record stays unpaid.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Records: "account" (one per user: amount, withdrawAmount in fen, cashRate as a fraction, payword = MD5 hex as
 * the app sends it), "bankcard" (bankcardId, userid, bankcardNo, status 0 = waiting for the SMS
 * check, 1 or none = bound) and "ledger" (itemId, userid, amount in yuan with its sign, balance in
 * fen, reason, addtime). Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class Wallet {

    private final Store store;
    private final Auth auth;

    Wallet(Store store, Auth auth) {
        this.store = store;
        this.auth = auth;
        try {
            store.loadSeed("seed-wallet.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void registerHandlers(StandInServer server) {
        server.register("lst/ledger.service", (p, f) -> ledger(p));                 // userId, page
        server.register("lst/bankcard.service", (p, f) -> cards(p));                // userId
        server.register("add/bankcard.service", (p, f) -> addCard(p));              // bankCode, bankType, bankMobile, truename, cardNo, cardPersonId, bankBranch
        server.register("confirmcard/bankcard.service", (p, f) -> confirmCard(p));  // bankcardId, smsCode
        server.register("del/bankcard.service", (p, f) -> deleteCard(p));           // bankcardId
        server.register("updpaywd/account.service", (p, f) -> setPayword(p));      // mobile, smsCode, newPaywd
        server.register("cash/account.service", (p, f) -> withdraw(p));             // bankcardId, amount (fen), payWord
    }

    /** The user's ledger, newest first, 12 a page. */
    private List<Map<String, Object>> ledger(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> r : store.list("ledger")) {
            if (userId.equals(Store.text(r.get("userid")))) {
                mine.add(0, r);
            }
        }
        int page = (int) Math.max(1, number(p.get("page")));
        int from = Math.min((page - 1) * 12, mine.size());
        return new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + 12)));
    }

    /** The user's bound cards, with the number hidden but its last four digits. */
    private List<Map<String, Object>> cards(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> card : store.list("bankcard")) {
            if (userId.equals(Store.text(card.get("userid"))) && !Store.text(card.get("status")).equals("0")) {
                mine.add(shown(card));
            }
        }
        return mine;
    }

    /** A card waiting for the SMS check; the bank sends the code to its phone. */
    private Object addCard(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        String cardNo = p.getOrDefault("cardNo", "").replace(" ", "");
        check(cardNo.matches("\\d{16,19}") && luhn(cardNo), 10007, "银行卡号有误");
        String mobile = p.getOrDefault("bankMobile", "").trim();
        check(mobile.matches("1\\d{10}"), 10007, "预留手机号有误");
        Map<String, Object> card = null;
        for (Map<String, Object> r : store.list("bankcard")) {
            if (cardNo.equals(r.get("bankcardNo")) && userId.equals(Store.text(r.get("userid")))) {
                check(Store.text(r.get("status")).equals("0"), 10004, "该银行卡已绑定");
                card = r;
            }
        }
        if (card == null) {
            card = new LinkedHashMap<>();
            card.put("bankcardId", store.nextId("bankcard"));
            store.list("bankcard").add(card);
        }
        card.put("userid", Long.parseLong(userId));
        card.put("bankcardNo", cardNo);
        for (String key : new String[] {"bankCode", "bankType", "bankMobile", "truename", "cardPersonId", "bankBranch"}) {
            card.put(key, p.getOrDefault(key, "").trim());
        }
        card.put("bankName", p.getOrDefault("bankType", ""));
        card.put("status", 0L);
        auth.sendCode(mobile, "bankcard");
        return Collections.singletonMap("bankcardId", card.get("bankcardId"));
    }

    private Object confirmCard(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Object> card = card(userId, p.get("bankcardId"));
        auth.checkCode(Store.text(card.get("bankMobile")), p.getOrDefault("smsCode", "").trim());
        card.put("status", 1L);
        Map<String, Object> answer = shown(card);
        answer.put("isSetPaywd", Store.text(account(userId).get("payword")).isEmpty() ? 0L : 1L);
        return answer;
    }

    private Object deleteCard(Map<String, String> p) throws StandInServer.ApiError {
        store.list("bankcard").remove(card(user(p), p.get("bankcardId")));
        return "true";
    }

    /** Sets the pay password after the SMS check of the user's own phone. */
    private Object setPayword(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Object> user = store.find("user", userId);
        check(user != null, 301, "用户不存在");
        auth.checkCode(Store.text(user.get("mobile")), p.getOrDefault("smsCode", "").trim());
        String payword = p.getOrDefault("newPaywd", "").trim();
        check(!payword.isEmpty(), 10002, "支付密码不能为空");
        account(userId).put("payword", payword);
        return "true";
    }

    /** Takes the amount off the balance and the withdrawable part, less nothing: the fee is charged on top. */
    private Object withdraw(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Object> account = account(userId);
        String payword = Store.text(account.get("payword"));
        check(!payword.isEmpty(), 14009, "未设置支付密码");
        check(payword.equals(p.getOrDefault("payWord", "")), 14004, "支付密码错误");
        Map<String, Object> card = card(userId, p.get("bankcardId"));
        check(!Store.text(card.get("status")).equals("0"), 10001, "银行卡未绑定");
        long amount = number(p.get("amount"));
        check(amount > 0, 10002, "请输入提现金额");
        long fee = new BigDecimal(amount).multiply(new BigDecimal(Store.text(account.getOrDefault("cashRate", "0"))))
                .setScale(0, RoundingMode.UP).longValue();
        long withdrawable = number(Store.text(account.get("withdrawAmount")));
        check(amount + fee <= withdrawable, 14005, "可提现余额不足");
        long balance = number(Store.text(account.get("amount"))) - amount - fee;
        account.put("amount", balance);
        account.put("withdrawAmount", withdrawable - amount - fee);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("itemId", store.nextId("ledger"));
        entry.put("userid", Long.parseLong(userId));
        entry.put("amount", "-" + new BigDecimal(amount + fee).movePointLeft(2).setScale(2, RoundingMode.UNNECESSARY));
        entry.put("balance", balance);
        entry.put("reason", "提现至" + card.get("bankName") + "(" + rear4(card) + ")");
        entry.put("addtime", now);
        store.list("ledger").add(entry);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("amount", amount);
        info.put("serviceFee", fee);
        info.put("amountDisplay", Orders.yuan(amount) + "元");
        info.put("serviceFeeDisplay", "手续费" + Orders.yuan(fee) + "元");
        info.put("addTime", now);
        info.put("bankcardName", card.get("bankName"));
        info.put("cardNoRear4", rear4(card));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "true");
        answer.put("info", info);
        return answer;
    }

    private Map<String, Object> card(String userId, String bankcardId) throws StandInServer.ApiError {
        Map<String, Object> card = store.find("bankcard", bankcardId);
        check(card != null && userId.equals(Store.text(card.get("userid"))), 10001, "银行卡不存在");
        return card;
    }

    /** The user's account record, made empty if none. */
    private Map<String, Object> account(String userId) {
        for (Map<String, Object> r : store.list("account")) {
            if (userId.equals(Store.text(r.get("userid")))) {
                return r;
            }
        }
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("id", store.nextId("account"));
        account.put("userid", Long.parseLong(userId));
        account.put("amount", 0L);
        account.put("withdrawAmount", 0L);
        account.put("unWithdrawAmount", 0L);
        account.put("cashRate", "0.001");
        store.list("account").add(account);
        return account;
    }

    private static Map<String, Object> shown(Map<String, Object> card) {
        Map<String, Object> shown = new LinkedHashMap<>(card);
        shown.remove("bankcardNo");
        shown.remove("cardPersonId");
        shown.put("cardNoRear4", rear4(card));
        shown.put("cardNoHide", "**** **** **** " + rear4(card));
        return shown;
    }

    private static String rear4(Map<String, Object> card) {
        String no = Store.text(card.get("bankcardNo"));
        return no.substring(Math.max(0, no.length() - 4));
    }

    /** The Luhn check digit rule of card numbers. */
    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return sum % 10 == 0;
    }

    /** The signed-in user's id; anonymous calls are refused. */
    private static String user(Map<String, String> p) throws StandInServer.ApiError {
        String id = p.getOrDefault("userId", "").trim();
        check(!id.matches("0*"), 202, "请先登录");
        return id;
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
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
