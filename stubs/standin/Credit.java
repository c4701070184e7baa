// Stand-in of the app's server, for tests and the start: XM shopping credit: the
// identity-photo check and the application of a credit account, the account with its limits,
// the province/city/district codes of the forms, the loans (financing orders) and repayment
// requests with their interest, and each loan's contract page. A repayment request stays unpaid (markPaid on "lrepayment").
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Records: "creditaccount" (one per user, keyed by xmcaccId = userid; creditLimit in fen, chargeRate
 * = the daily interest rate; the application's parts nested as the app's CreAccountInfo names them),
 * "lorder" (loans: loid, xmcaccId, applyAmount in fen, status ALREADY_LOAN | ALREADY_OVERDUE |
 * ALREADY_PAYMENT, overdueDays), "lrepayment" (requests: loid, capital, interest, amount in fen,
 * paystatus 1 once paid) and "xmarea" (area codes by parentId).
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class Credit {

    /** The term of a loan in days; its interest is the principal times the daily rate times this. */
    private static final int TERM_DAYS = 30;
    /** Overdue days are charged at this multiple of the daily rate, on the principal. */
    private static final double PENALTY_FACTOR = 1.5;
    /** The list filter letters of the app (CreOrderInfo) and the loan states they mean. */
    private static final Map<String, String> FILTERS = new HashMap<>();

    static {
        FILTERS.put("A", "ALREADY_LOAN");
        FILTERS.put("B", "ALREADY_OVERDUE");
        FILTERS.put("C", "ALREADY_PAYMENT");
    }

    private final Store store;

    Credit(Store store) {
        this.store = store;
        try {
            store.loadSeed("seed-credit.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void registerHandlers(StandInServer server) {
        server.register("one/creditaccount.service", (p, f) -> account(p));        // xmcaccId -> CreAccountInfo, rc 10001 if none
        server.register("ccheck/creditinfo.service", (p, f) -> checkIdentity(p));  // xmcaccId -> {POSITIVE,NEGATIVE,PORTRAIT}
        server.register("add/creditaccount.service", (p, f) -> apply(p));          // xmcaccId, custType, res*, cp*, ... -> CreAccountInfo
        server.register("codelst/areas.service", (p, f) -> areas("0"));            // -> [XMAreaInfo with childArea]
        server.register("lst/lorder.service", (p, f) -> server.onThisServer(loans(p), "contUrl")); // xmcaccId, status A|B|C, page -> [CreOrderInfo]
        server.register("one/lorder.service", (p, f) -> server.onThisServer(shown(loan(p)), "contUrl")); // xmcaccId, loid -> CreOrderInfo, its contract a full URL
        server.register("prequery/lrepayment.service", (p, f) -> preview(loan(p))); // xmcaccId, loid -> {re_inte,repay_amt,total_repay}
        server.register("add/lrepayment.service", (p, f) -> repay(loan(p)));      // xmcaccId, loid -> "true"
        server.registerPages((path, p) -> contract(path));                          // a loan's contUrl -> its contract page
    }

    // ---- The account ---------------------------------------------------------------------

    /** The account with its limits: spent = the principal of the loans not yet repaid, available = the rest. */
    private Object account(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> account = find(user(p));
        check(account != null, 10001, "尚未申请购物金");
        Map<String, Object> shown = new LinkedHashMap<>(account);
        long spent = 0;
        for (Map<String, Object> loan : store.list("lorder")) {
            if (Store.text(loan.get("xmcaccId")).equals(Store.text(account.get("xmcaccId")))) {
                spent += capitalOwed(loan);
            }
        }
        long limit = number(account.get("creditLimit"));
        shown.put("spendAmt", String.valueOf(spent));
        shown.put("avaiAmt", String.valueOf(Math.max(0, limit - spent)));
        shown.put("loanOrderNum", (long) mine("lorder", Store.text(account.get("xmcaccId"))).size());
        return shown;
    }

    /** Each identity photo of the user's approved real-name record passes (code 200); a missing one fails. */
    private Object checkIdentity(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> record = trueName(user(p));
        Map<String, Object> answer = new LinkedHashMap<>();
        String[][] photos = {{"POSITIVE", "image1", "身份证正面"}, {"NEGATIVE", "image2", "身份证反面"}, {"PORTRAIT", "image3", "手持身份证"}};
        for (String[] photo : photos) {
            boolean ok = record != null && !Store.text(record.get(photo[1])).isEmpty();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", ok ? 200L : 400L);
            result.put("msg", photo[2] + (ok ? "校验通过" : "照片缺失"));
            answer.put(photo[0], result);
        }
        return answer;
    }

    /**
     * An application: the user must have passed real-name verification and have no account under
     * review or approved; the required parts must be there. It goes under review.
     */
    private Object apply(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        check(trueName(userId) != null, 10003, "请先通过实名认证");
        Map<String, Object> account = find(userId);
        check(account == null || (number(account.get("isChecking")) == 0 && number(account.get("infoCheckStatus")) != 2),
                10004, "购物金申请已提交，请勿重复申请");
        for (String[] field : new String[][] {{"custType", "信贷类型"}, {"resType", "现住房情况"}, {"resArea", "居住地区"},
                {"resAddr", "详细地址"}, {"custEmail", "邮箱"}, {"name1", "紧急联系人"}, {"conPhone1", "紧急联系人手机号"},
                {"name2", "紧急联系人"}, {"conPhone2", "紧急联系人手机号"}, {"bankName", "借记卡所属银行"},
                {"bankcardNum", "借记卡卡号"}, {"comName", "单位名称"}, {"comArea", "单位地区"}, {"bankCardPositive", "银行卡正面照"},
                {"bankCardNegative", "银行卡反面照"}, {"shopBackground", "经营场所照片"}, {"rightProof", "产权证明/租赁合同"}}) {
            check(!p.getOrDefault(field[0], "").trim().isEmpty(), 10002, "请填写" + field[1]);
        }
        if (account == null) {
            account = new LinkedHashMap<>();
            account.put("xmcaccId", Long.parseLong(userId));
            account.put("creditLimit", 0L);
            account.put("chargeRate", 0.0005);
            account.put("addTime", System.currentTimeMillis());
            store.list("creditaccount").add(account);
        }
        account.put("custType", p.get("custType"));
        account.put("custPhone", p.getOrDefault("custPhone", ""));
        account.put("custEmail", p.get("custEmail"));
        account.put("bizCode", p.getOrDefault("bizCode", ""));
        account.put("acStat", 2L);
        account.put("isChecking", 1L);
        account.put("infoCheckStatus", 1L);
        account.put("rejReason", "");
        account.put("xmRejReason", "");
        account.put("editTime", System.currentTimeMillis());
        account.put("mbXMCreditInfoHouse", part(p, "resType", "resideType", "resPro", "residePro", "resCity", "resideCity",
                "resArea", "resideArea", "resAddr", "resideAddr"));
        account.put("mbXMCreditInfoMarry", part(p, "cpName", "coupleName", "cpPhone", "couplePhone", "cpPid", "couplePid",
                "hasChild", "hasChild"));
        account.put("mbXMCreditInfoCar", part(p, "carNum", "carNum"));
        account.put("mbXMCreditInfoBankcard", part(p, "bankName", "bankName", "bankcardNum", "bankcardNum", "bankPhone", "bankPhone",
                "bankBranch", "bankBranch", "creBankName", "creditBankName", "creBankCard", "creditCardNum", "crePhone", "creditPhone",
                "creLimit", "creditLimit", "authDate", "authDate"));
        account.put("mbXMCreditInfoWork", part(p, "comName", "comName", "comPhone", "comPhone", "comPro", "comPro", "comCity", "comCity",
                "comArea", "comArea", "comLoc", "comLoc", "workLife", "workLife", "income", "income"));
        account.put("contacts", Arrays.asList(part(p, "name1", "name", "conPhone1", "phone", "relation1", "relation"),
                part(p, "name2", "name", "conPhone2", "phone", "relation2", "relation")));
        for (String image : new String[] {"licenseProof", "bankCardPositive", "bankCardNegative", "shopBackground", "rightProof"}) {
            account.put(image, p.getOrDefault(image, ""));
        }
        return account(p);
    }

    /** The params named by every even argument, under the name that follows it. */
    private static Map<String, Object> part(Map<String, String> p, String... names) {
        Map<String, Object> part = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i += 2) {
            part.put(names[i + 1], p.getOrDefault(names[i], "").trim());
        }
        return part;
    }

    /** The areas under a code, each with its own children (provinces, cities, districts). */
    private List<Map<String, Object>> areas(String parentId) {
        List<Map<String, Object>> areas = new ArrayList<>();
        for (Map<String, Object> area : store.list("xmarea")) {
            if (Store.text(area.get("parentId")).equals(parentId)) {
                Map<String, Object> shown = new LinkedHashMap<>(area);
                shown.put("childArea", areas(Store.text(area.get("areaCode"))));
                areas.add(shown);
            }
        }
        return areas;
    }

    // ---- Loans and repayment --------------------------------------------------------------

    /** The user's loans in the state the letter names (every loan without one), newest first, 12 a page. */
    private List<Map<String, Object>> loans(Map<String, String> p) throws StandInServer.ApiError {
        String wanted = FILTERS.get(p.getOrDefault("status", ""));
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> loan : mine("lorder", user(p))) {
            Map<String, Object> one = shown(loan);
            if (wanted == null || wanted.equals(one.get("status"))) {
                shown.add(0, one);
            }
        }
        int page = (int) Math.max(1, number(p.get("page")));
        int from = Math.min((page - 1) * 12, shown.size());
        return new ArrayList<>(shown.subList(from, Math.min(shown.size(), from + 12)));
    }

    /** The user's loan named by loid, else rc 10001. */
    private Map<String, Object> loan(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        for (Map<String, Object> loan : mine("lorder", userId)) {
            if (Store.text(loan.get("loid")).equals(p.getOrDefault("loid", ""))) {
                return loan;
            }
        }
        throw new StandInServer.ApiError(10001, "借款订单不存在");
    }

    /** A loan as the app reads it: its interest, its repayment (due and paid) and its state now. */
    private Map<String, Object> shown(Map<String, Object> loan) {
        Map<String, Object> shown = new LinkedHashMap<>(loan);
        long capital = number(loan.get("applyAmount"));
        long[] paid = repaid(loan, true);
        long[] pending = repaid(loan, false);
        Map<String, Object> repayment = new LinkedHashMap<>();
        repayment.put("loanCode", loan.get("loanCode"));
        repayment.put("loanDate", loan.get("acceptDate"));
        repayment.put("repayDate", loan.get("repayDate"));
        repayment.put("dueCapital", capital);
        repayment.put("realCapital", paid[0]);
        repayment.put("dueFine", interest(loan));
        repayment.put("realFine", paid[1]);
        repayment.put("duePenaltyCapital", number(loan.get("overdueDays")) > 0 ? capital : 0L);
        repayment.put("realPenaltyCapital", number(loan.get("overdueDays")) > 0 ? paid[0] : 0L);
        repayment.put("duePenaltyFine", penalty(loan));
        repayment.put("realPenaltyFine", Math.max(0, paid[1] - interest(loan)));
        String status = Store.text(loan.get("status"));
        if (!status.equals("ALREADY_PAYMENT") && paid[0] >= capital) {
            status = "ALREADY_PAYMENT";
        } else if (!status.equals("ALREADY_PAYMENT") && pending[0] > 0) {
            status = "PREVIOUS_REPAYING";
        }
        repayment.put("status", status);
        shown.put("status", status);
        shown.put("interest", String.valueOf(interest(loan) + penalty(loan)));
        shown.put("chargeRate", chargeRate(loan));
        shown.put("loanOrderRepayment", repayment);
        return shown;
    }

    /** The contract page of the loan at this contUrl (its code, amount and dates), or null. */
    private String contract(String path) {
        for (Map<String, Object> loan : store.list("lorder")) {
            if (path.equals(Store.text(loan.get("contUrl")))) {
                return WebPages.html("借款合同 " + loan.get("loanCode"), "<p>" + WebPages.escape("借款金额 "
                        + java.math.BigDecimal.valueOf(number(loan.get("applyAmount")), 2) + " 元，借款日 " + loan.get("acceptDate")
                        + "，还款日 " + loan.get("repayDate")) + "</p>\n");
            }
        }
        return null;
    }

    /** What a repayment of the loan would be now: the principal and interest owed beyond what is paid or requested. */
    private Map<String, Object> preview(Map<String, Object> loan) {
        long[] owed = owed(loan);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("repay_amt", String.valueOf(owed[0]));
        answer.put("re_inte", String.valueOf(owed[1]));
        answer.put("total_repay", String.valueOf(owed[0] + owed[1]));
        return answer;
    }

    /** Requests the repayment of all that is owed; nothing owed (repaid, or already requested) is refused. */
    private Object repay(Map<String, Object> loan) throws StandInServer.ApiError {
        long[] owed = owed(loan);
        check(owed[0] + owed[1] > 0, 14010, "还款金额超过应还金额");
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("id", store.nextId("lrepayment"));
        request.put("loid", loan.get("loid"));
        request.put("xmcaccId", loan.get("xmcaccId"));
        request.put("capital", owed[0]);
        request.put("interest", owed[1]);
        request.put("amount", owed[0] + owed[1]);
        request.put(Store.PAY_STATUS, 0L);
        request.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.list("lrepayment").add(request);
        return "true";
    }

    /** {principal, interest} owed beyond the repayments paid and requested; none for a repaid loan. */
    private long[] owed(Map<String, Object> loan) {
        if (Store.text(loan.get("status")).equals("ALREADY_PAYMENT")) {
            return new long[] {0, 0};
        }
        long[] paid = repaid(loan, true);
        long[] pending = repaid(loan, false);
        long capital = number(loan.get("applyAmount")) - paid[0] - pending[0];
        long interest = interest(loan) + penalty(loan) - paid[1] - pending[1];
        return new long[] {Math.max(0, capital), Math.max(0, interest)};
    }

    /** The principal of the loan not yet paid back (a request not yet paid still counts). */
    private long capitalOwed(Map<String, Object> loan) {
        return Store.text(loan.get("status")).equals("ALREADY_PAYMENT") ? 0
                : Math.max(0, number(loan.get("applyAmount")) - repaid(loan, true)[0]);
    }

    /** {principal, interest} of the loan's repayment requests that are paid (or not yet paid). */
    private long[] repaid(Map<String, Object> loan, boolean paid) {
        long[] sum = new long[2];
        for (Map<String, Object> r : store.list("lrepayment")) {
            if (Store.text(r.get("loid")).equals(Store.text(loan.get("loid")))
                    && (number(r.get(Store.PAY_STATUS)) == 1) == paid) {
                sum[0] += number(r.get("capital"));
                sum[1] += number(r.get("interest"));
            }
        }
        return sum;
    }

    /** The interest of the term, in fen. */
    private long interest(Map<String, Object> loan) {
        return Math.round(number(loan.get("applyAmount")) * chargeRate(loan) * TERM_DAYS);
    }

    /** The penalty interest of the overdue days, in fen. */
    private long penalty(Map<String, Object> loan) {
        return Math.round(number(loan.get("applyAmount")) * chargeRate(loan) * PENALTY_FACTOR * number(loan.get("overdueDays")));
    }

    /** The daily rate of the loan's account. */
    private double chargeRate(Map<String, Object> loan) {
        Map<String, Object> account = find(Store.text(loan.get("xmcaccId")));
        return account == null ? 0 : Double.parseDouble(Store.text(account.get("chargeRate")));
    }

    // ---- Records -------------------------------------------------------------------------

    private Map<String, Object> find(String userId) {
        List<Map<String, Object>> accounts = mine("creditaccount", userId);
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    private List<Map<String, Object>> mine(String resource, String userId) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> r : store.list(resource)) {
            if (Store.text(r.get("xmcaccId")).equals(userId)) {
                mine.add(r);
            }
        }
        return mine;
    }

    /** The user's approved real-name record, or null. */
    private Map<String, Object> trueName(String userId) {
        for (Map<String, Object> r : store.list("validate")) {
            if (Store.text(r.get("userid")).equals(userId) && "truename".equals(r.get("type"))
                    && Store.text(r.get("status")).equals("3")) {
                return r;
            }
        }
        return null;
    }

    /** The account asked for (xmcaccId, the app's user id); it must be the signed-in user's. */
    private static String user(Map<String, String> p) throws StandInServer.ApiError {
        String id = p.getOrDefault("userId", "").trim();
        check(!id.matches("0*"), 202, "请先登录");
        check(p.getOrDefault("xmcaccId", id).trim().equals(id), 10005, "无权查看该账户");
        return id;
    }

    private static long number(Object value) {
        try {
            return value == null ? 0 : Math.round(Double.parseDouble(Store.text(value).trim()));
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
