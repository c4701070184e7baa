// Stand-in of the app's server, for tests and the start: after-sale refunds of orders. The buyer
// applies for a refund of what was paid on an order, edits or cancels the application; the seller agrees
// (the refund is done on the order) or refuses. Seed records: seed-after-sales.json.
package standin;

import java.io.IOException;
import java.util.*;

import static standin.Store.number;
import static standin.Store.text;

/**
 * Records: "asorder" (id = asoId, the after-sale order as bean.AfterSaleOrder reads it; amount in fen),
 * "refundreason" (reasonType, reason, reasonContent) and Orders' "worder", whose isRefund, asoId, asoStatus,
 * refundAmount and refundReason follow its after-sale order (OrderLists lists and details them).
 * <p>
 * After-sale status (asorder.status = worder.asoStatus), as AfterSalesOrderAdapter shows it: 1 waiting for
 * the seller, 2 refused by the seller (the buyer may edit, which makes it 1 again, or cancel), 3 agreed and
 * refunded, 5 closed (cancelled by the buyer). worder.isRefund is 1 while an application is open or agreed
 * (the after-sale lists, orderStatus E, show those orders). Agreeing sets the order's buyerOrderStatus and
 * sellerOrderStatus to 6,6 (refunded, in OrderLists' state model: the 已完成 tab D) and the after-sale
 * order's paymentStatus to 1 (refunded).
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class AfterSales {

    static final int WAITING = 1, REFUSED = 2, REFUNDED = 3, CLOSED = 5;
    /** The order's buyer and seller status once its refund is done (OrderLists: 6,6 已退款). */
    static final int ORDER_REFUNDED = 6;

    private final Store store;

    AfterSales(Store store) throws IOException {
        this.store = store;
        store.loadSeed("seed-after-sales.json");
    }

    void registerHandlers(StandInServer server) {
        server.register("reasonlst/worder.service", (p, f) -> reasons(p));           // reasonType
        server.register("add/asorder.service", (p, f) -> apply(p));                  // oid, reason, amount (fen), note
        server.register("upd/asorder.service", (p, f) -> edit(p));                   // asoId, reason, amount (fen), note
        server.register("del/asorder.service", (p, f) -> cancel(p));                 // asoId
        server.register("confirmrefund/asorder.service", (p, f) -> agree(p));        // asoId, role
        server.register("refuserefund/asorder.service", (p, f) -> refuse(p));        // asoId, role, reason, note
        StandInServer.Handler detail = server.handler("one/worder.service");        // OrderLists' order detail (registered before)
        server.register("one/worder.service", (p, f) -> withAfterSale(detail, p, f)); // oid, userType
    }

    // ---- Reasons ---------------------------------------------------------------------------

    private Object reasons(Map<String, String> p) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> r : store.list("refundreason")) {
            if (text(r, "reasonType").equals(p.getOrDefault("reasonType", ""))) {
                Map<String, Object> reason = new LinkedHashMap<>();
                reason.put("reason", r.get("reason"));
                reason.put("reasonContent", r.get("reasonContent"));
                answer.add(reason);
            }
        }
        return answer;
    }

    // ---- The buyer's application -----------------------------------------------------------

    private Map<String, Object> order(String oid) throws StandInServer.ApiError {
        Map<String, Object> o = store.find("worder", oid);
        Orders.check(o != null, 10001, "订单不存在");
        return o;
    }

    /** What the buyer has paid on the order (fen): the deposit once paid, the whole amount once paid in full. */
    static long paid(Map<String, Object> o) {
        switch (text(o, "paymentStatus")) {
            case "1":
                return (long) number(o.get("deposit"));
            case "2":
                return (long) number(o.get("amount"));
            default:
                return 0;
        }
    }

    /** A reason is needed; the amount (fen) must be above 0 and at most what was paid on the order. */
    private static void checkApplication(Map<String, Object> o, Map<String, String> p) throws StandInServer.ApiError {
        Orders.check(!p.getOrDefault("reason", "").trim().isEmpty(), 10002, "请选择退款原因");
        double amount = number(p.get("amount"));
        Orders.check(amount > 0, 10002, "请输入退款金额");
        Orders.check(amount <= paid(o), 10002, "退款金额不能超过订单已付金额" + Orders.yuan(paid(o)) + "元");
    }

    /**
     * A new application of the order's buyer: the order must be paid (deposit or whole), not yet shipped
     * (buyer status 1 or 3, seller status 2 or 3) and have no open or agreed application. Answers "true".
     */
    private Object apply(Map<String, String> p) throws StandInServer.ApiError {
        String userId = Orders.user(p);
        Map<String, Object> o = order(p.get("oid"));
        Orders.check(userId.equals(text(o, "buyerId")), 10003, "只有买家可以申请退款");
        Orders.check(!"1".equals(text(o, "isRefund")), 10005, "该订单已申请退款");
        Orders.check(paid(o) > 0 && Arrays.asList("1", "3").contains(text(o, "buyerOrderStatus"))
                && Arrays.asList("2", "3").contains(text(o, "sellerOrderStatus")), 10005, "当前订单状态不能申请退款");
        checkApplication(o, p);
        long asoId = store.nextId("asorder");
        long now = System.currentTimeMillis();
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", asoId);
        a.put("asoId", asoId);
        a.put("oid", o.get("oid"));
        a.put("userId", o.get("buyerId"));
        a.put("sellerId", o.get("sellerId"));
        a.put("afterSaleType", "DEPOSIT_REFUND");
        a.put("isValid", 1);
        a.put("stockupStatus", o.get("stockupStatus"));
        a.put("buyerOrderStatus", o.get("buyerOrderStatus"));
        a.put("sellerOrderStatus", o.get("sellerOrderStatus"));
        a.put("paymentStatus", 0);
        a.put("refuseReason", "");
        a.put("refuseNote", "");
        a.put("addTime", now);
        store.list("asorder").add(a);
        fill(a, o, p);
        o.put("isRefund", 1);
        o.put("asoId", String.valueOf(asoId));
        setStatus(a, o, WAITING);
        return "true";
    }

    private static void fill(Map<String, Object> a, Map<String, Object> o, Map<String, String> p) {
        a.put("reason", p.get("reason").trim());
        a.put("amount", (long) number(p.get("amount")));
        a.put("note", p.getOrDefault("note", "").trim());
        o.put("refundReason", a.get("reason"));
        o.put("refundAmount", a.get("amount"));
    }

    private static void setStatus(Map<String, Object> a, Map<String, Object> o, int status) {
        a.put("status", status);
        a.put("editTime", System.currentTimeMillis());
        o.put("asoStatus", status);
        o.put("editTime", System.currentTimeMillis());
    }

    /** The after-sale order, as its buyer or seller may see it. */
    private Map<String, Object> afterSale(String userId, String asoId) throws StandInServer.ApiError {
        Map<String, Object> a = asoId == null ? null : store.find("asorder", asoId.trim());
        Orders.check(a != null && (userId.equals(text(a, "userId")) || userId.equals(text(a, "sellerId"))), 10001, "售后单不存在");
        return a;
    }

    /** The after-sale order, which the caller must be the buyer (or seller) of, in one of the given states. */
    private Map<String, Object> afterSale(Map<String, String> p, boolean buyer, Integer... states) throws StandInServer.ApiError {
        String userId = Orders.user(p);
        Map<String, Object> a = afterSale(userId, p.get("asoId"));
        Orders.check(userId.equals(text(a, buyer ? "userId" : "sellerId")), 10003,
                buyer ? "只有买家可以修改或取消退款申请" : "只有卖家可以处理退款申请");
        Orders.check(Arrays.asList(states).contains((int) number(a.get("status"))), 10005, "当前售后状态不能进行此操作");
        return a;
    }

    /** The buyer edits an application waiting for the seller or refused: it waits for the seller again. */
    private Object edit(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> a = afterSale(p, true, WAITING, REFUSED);
        Map<String, Object> o = order(text(a, "oid"));
        checkApplication(o, p);
        fill(a, o, p);
        setStatus(a, o, WAITING);
        return "true";
    }

    /** The buyer cancels an application waiting for the seller or refused: it is closed, the order goes on. */
    private Object cancel(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> a = afterSale(p, true, WAITING, REFUSED);
        Map<String, Object> o = order(text(a, "oid"));
        a.put("isValid", 0);
        setStatus(a, o, CLOSED);
        o.put("isRefund", 0);
        return "true";
    }

    // ---- The seller's answer ---------------------------------------------------------------

    /** The seller agrees to an application waiting for him: the amount is refunded and the order closed. */
    private Object agree(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> a = afterSale(p, false, WAITING);
        Map<String, Object> o = order(text(a, "oid"));
        a.put("paymentStatus", 1);
        a.put("buyerOrderStatus", ORDER_REFUNDED);
        a.put("sellerOrderStatus", ORDER_REFUNDED);
        setStatus(a, o, REFUNDED);
        o.put("buyerOrderStatus", ORDER_REFUNDED);
        o.put("sellerOrderStatus", ORDER_REFUNDED);
        o.put("priceToPay", 0L);
        return "true";
    }

    /** The seller refuses an application waiting for him, with a reason (and a note). */
    private Object refuse(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> a = afterSale(p, false, WAITING);
        Orders.check(!p.getOrDefault("reason", "").trim().isEmpty(), 10002, "请选择拒绝原因");
        Map<String, Object> o = order(text(a, "oid"));
        a.put("refuseReason", p.get("reason").trim());
        a.put("refuseNote", p.getOrDefault("note", "").trim());
        setStatus(a, o, REFUSED);
        return "true";
    }

    // ---- The order's detail with its after-sale order --------------------------------------

    /**
     * The order's detail (WOrderInfo) as OrderLists answers it, with its after-sale order (afterSaleOrder)
     * and, among the 售后信息 rows, its status and the seller's refusal.
     */
    @SuppressWarnings("unchecked")
    private Object withAfterSale(StandInServer.Handler detail, Map<String, String> p, List<StandInServer.Upload> f)
            throws StandInServer.ApiError {
        Map<String, Object> info = (Map<String, Object>) detail.handle(p, f);
        Map<String, Object> o = order(p.get("oid"));
        Map<String, Object> a = text(o, "asoId").isEmpty() ? null : store.find("asorder", text(o, "asoId"));
        if (a != null) {
            info.put("afterSaleOrder", a);
        }
        if (a != null && info.get("afterSaleInfoKey") instanceof List) {
            String[] states = {"", "待卖家处理", "卖家已拒绝", "退款成功", "", "已关闭"};
            int status = (int) number(a.get("status"));
            ((List<String>) info.get("afterSaleInfoKey")).add(0, "售后状态");
            ((List<String>) info.get("afterSaleInfoValue")).add(0, status < states.length ? states[status] : "");
            if (status == REFUSED) {
                ((List<String>) info.get("afterSaleInfoKey")).add("拒绝原因");
                ((List<String>) info.get("afterSaleInfoValue")).add(text(a, "refuseReason")
                        + (text(a, "refuseNote").isEmpty() ? "" : "：" + text(a, "refuseNote")));
            }
        }
        return info;
    }
}
