// Stand-in of the app's server, for tests and the start: the order lists and their tab
// counts, for the new (FAST) and the classic order lists and the after-sale lists, read from the
// "worder" records that Orders keeps; an order's detail as its buyer or seller sees it; and the
// cancel and delete actions of the lists and the classic detail. Seed records: seed-order-lists.json.
package standin;

import java.io.IOException;
import java.util.*;

import static standin.Store.number;
import static standin.Store.text;

/**
 * The state model: which field values of a "worder" record mean which tab. An order's state lives in
 * buyerOrderStatus and sellerOrderStatus (both parties' values are set together, as the adapters read
 * the pair); orderStatusName is answered from them, as the viewer (userType buyer|seller) reads it.
 * <pre>
 * FAST orders (orderType FAST; order/OrderTabFragment.OrderNumType, WNewOrderNum):
 *   0,0  wait for the seller's confirmation   tab WAIT_CONFIRM (buyerWConfirmNum / sellerWConfirmNum)
 *   5,5  confirmed by the seller               tab CONFIRMED    (buyerConfirmedNum / sellerConfirmedNum)
 *   6,6  cancelled by the buyer                tab CANCELED     (buyerCancelNum / sellerCancelNum)
 *   7,7  cancelled (closed) by the seller      tab CANCELED
 *   every one                                  tab ALL          (buyerAllNum / sellerAllNum)
 * Classic orders (any other orderType; order2/OrderTabFragment.OrderStatus groups, WOrderNum):
 *   1,0  unpaid (deposit or whole amount)      buyer A 待付款
 *   1,2  deposit paid, the seller loads        buyer B 待发货, seller A 待装车
 *   1,3  loaded, the buyer pays the balance    buyer A 待付款, seller B 待发货
 *   3,3  paid in full, the seller ships        buyer B 待发货, seller B 待发货
 *   4,4  shipped, the buyer confirms receipt   buyer C 待收货, seller C 已发货
 *   5,5  completed                             D 已完成
 *   6,6  refunded (after-sale)                 D
 *   7,7  cancelled before payment              D
 *   8,8  closed (a paid order cancelled by its seller: refundAmount, what was paid, refunded)  D
 * After-sale lists (orderStatus E): orders with isRefund 1 (asoId, asoStatus on the order).
 * buyerDeleted / sellerDeleted 1: gone from that party's lists and counts.
 * The detail (one/worder) reads the load-pack fields stockupNumber, expressDriverName, expressMobile,
 * expressCarNum, expressFee (fen), expressThumbs (picture paths) when present, and the after-sale
 * fields asoId, asoStatus, refundAmount (fen), refundReason when isRefund is 1.
 * </pre>
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class OrderLists {

    private final Store store;

    OrderLists(Store store) throws IOException {
        this.store = store;
        store.loadSeed("seed-order-lists.json");
    }

    void registerHandlers(StandInServer server) {
        server.register("lst/worder.service", (p, f) -> list(p));       // userId, userType, orderStatus, orderType, page, pagesize
        server.register("lstnum/worder.service", (p, f) -> counts(p));  // userId, orderType
        server.register("one/worder.service", (p, f) -> detail(p));      // oid, userType (ApiEndpoints.ORDER_ASSIGN)
        server.register("cancel/worder.service", (p, f) -> cancel(p));   // oid, role, reason, note (ORDER_ROLE_SUBMIT)
        server.register("del/worder.service", (p, f) -> delete(p));      // oid, userType (ORDER_AFTER_SALES)
    }

    // ---- Lists -----------------------------------------------------------------------------

    private static boolean fast(Map<String, Object> o) {
        return "FAST".equals(text(o, "orderType"));
    }

    /** The orders one party (buyer or seller) sees: its own, not deleted by it, newest first. */
    private List<Map<String, Object>> ordersOf(String userId, boolean buyer) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : store.list("worder")) {
            if (userId.equals(text(o, buyer ? "buyerId" : "sellerId"))
                    && !"1".equals(text(o, buyer ? "buyerDeleted" : "sellerDeleted"))) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> Double.compare(number(b.get("addTime")), number(a.get("addTime"))));
        return mine;
    }

    /** Whether an order is in a tab: FAST status keys, classic group letters A-D, after-sale E. */
    private static boolean inTab(Map<String, Object> o, String tab, boolean buyer) {
        int status = (int) number(o.get(buyer ? "buyerOrderStatus" : "sellerOrderStatus"));
        int seller = (int) number(o.get("sellerOrderStatus"));
        switch (tab) {
            case "ALL": case "": return true;
            case "WAIT_CONFIRM": return status == 0;
            case "CONFIRMED": return status == 5;
            case "CANCELED": return status == 6 || status == 7;
            case "A": return buyer ? status == 1 && (seller == 0 || seller == 3) : status == 2;
            case "B": return buyer ? status == 1 && seller == 2 || status == 3 : status == 3;
            case "C": return status == 4;
            case "D": return status >= 5;
            case "E": return "1".equals(text(o, "isRefund"));
            default: return false;
        }
    }

    private Object list(Map<String, String> p) throws StandInServer.ApiError {
        String userId = Orders.user(p);
        boolean buyer = !"seller".equals(p.get("userType"));
        String tab = p.getOrDefault("orderStatus", "").trim();
        boolean fastList = "FAST".equals(p.get("orderType"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : ordersOf(userId, buyer)) {
            if ((tab.equals("E") || fast(o) == fastList) && inTab(o, tab, buyer)) {
                rows.add(row(o, buyer));
            }
        }
        int page = Math.max(1, (int) number(p.getOrDefault("page", "1")));
        int size = Math.max(1, (int) number(p.getOrDefault("pagesize", "12")));
        int from = Math.min((page - 1) * size, rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** An order as the list reads it (WOrder / WNewOrder): the record with the names the viewer sees. */
    private Map<String, Object> row(Map<String, Object> o, boolean buyer) {
        Map<String, Object> r = new LinkedHashMap<>(o);
        Map<String, Object> b = store.find("user", o.get("buyerId"));
        Map<String, Object> s = store.find("user", o.get("sellerId"));
        r.put("buyerThumb", b == null ? "" : text(b, "thumb"));
        r.put("sellerThumb", s == null ? "" : text(s, "thumb"));
        r.put("orderStatusName", statusName(o, buyer));
        if (text(o, "paymentAmount").isEmpty()) {
            r.put("paymentAmount", Orders.yuan((long) number(o.get("amount"))));
        }
        r.putIfAbsent("isRefund", 0);
        return r;
    }

    /** The order's state in words, as the viewer's adapter tests them (OrderAdapter, OrderListAdapter). */
    static String statusName(Map<String, Object> o, boolean buyer) {
        int status = (int) number(o.get(buyer ? "buyerOrderStatus" : "sellerOrderStatus"));
        if (fast(o)) {
            switch (status) {
                case 0: return buyer ? "卖家待确认" : "待确认";
                case 5: return buyer ? "卖家已确认" : "已确认";
                case 6: return "买家已取消";
                case 7: return "卖家已取消";
                default: return "";
            }
        }
        boolean deposit = "0".equals(text(o, "wPayType"));
        switch ((int) number(o.get("buyerOrderStatus")) * 10 + (int) number(o.get("sellerOrderStatus"))) {
            case 10: return buyer ? (deposit ? "待付订金" : "待付款") : "待买家付款";
            case 12: return buyer ? "已付订金" : "待装车";
            case 13: return buyer ? "待付尾款" : "待买家付尾款";
            case 33: return "待发货";
            case 44: return buyer ? "待收货" : "已发货";
            case 55: return "已完成";
            case 66: return "已退款";
            case 77: return "已取消";
            case 88: return "已关闭";
            default: return text(o, "orderStatusName");
        }
    }

    // ---- Counts ----------------------------------------------------------------------------

    private int count(String userId, boolean buyer, boolean fastOrders, String tab) {
        int n = 0;
        for (Map<String, Object> o : ordersOf(userId, buyer)) {
            if (fast(o) == fastOrders && inTab(o, tab, buyer)) {
                n++;
            }
        }
        return n;
    }

    /** WNewOrderNum for orderType FAST, else WOrderNum (totalNum: the open classic orders, the Me tab's badge). */
    private Object counts(Map<String, String> p) throws StandInServer.ApiError {
        String userId = Orders.user(p);
        Map<String, Object> n = new LinkedHashMap<>();
        if ("FAST".equals(p.get("orderType"))) {
            for (boolean buyer : new boolean[] {true, false}) {
                String who = buyer ? "buyer" : "seller";
                n.put(who + "AllNum", count(userId, buyer, true, "ALL"));
                n.put(who + "WConfirmNum", count(userId, buyer, true, "WAIT_CONFIRM"));
                n.put(who + "ConfirmedNum", count(userId, buyer, true, "CONFIRMED"));
                n.put(who + "CancelNum", count(userId, buyer, true, "CANCELED"));
            }
            n.put("totalNum", (int) n.get("buyerAllNum") + (int) n.get("sellerAllNum"));
            return n;
        }
        int total = 0;
        for (boolean buyer : new boolean[] {true, false}) {
            String who = buyer ? "buyer" : "seller";
            int open = 0;
            for (String tab : new String[] {"A", "B", "C"}) {
                int c = count(userId, buyer, false, tab);
                n.put(who + tab + "Num", c);
                open += c;
            }
            n.put(who + "TotalNum", open);
            total += open;
        }
        n.put("totalNum", total);
        return n;
    }

    // ---- Detail and actions ----------------------------------------------------------------

    /** The order of the signed-in user, who is its buyer or its seller; else rc 10001. */
    private Map<String, Object> order(Map<String, String> p) throws StandInServer.ApiError {
        String userId = Orders.user(p);
        Map<String, Object> o = store.find("worder", p.getOrDefault("oid", "").trim());
        Orders.check(o != null && (userId.equals(text(o, "buyerId")) || userId.equals(text(o, "sellerId"))), 10001, "订单不存在");
        return o;
    }

    /** Whether the caller acts as the order's buyer: by userType/role when given, else by who the caller is. */
    private static boolean asBuyer(Map<String, Object> o, Map<String, String> p, String key) {
        String role = p.getOrDefault(key, "").trim();
        if (role.equals("buyer") || role.equals("seller")) {
            return role.equals("buyer");
        }
        return p.getOrDefault("userId", "").trim().equals(text(o, "buyerId"));
    }

    private static void pair(Map<String, Object> o, int buyer, int seller) {
        o.put("buyerOrderStatus", buyer);
        o.put("sellerOrderStatus", seller);
        o.put("editTime", System.currentTimeMillis());
    }

    private static void row(List<String> keys, List<String> values, String key, Object value) {
        keys.add(key);
        values.add(Store.text(value));
    }

    /** The order as its detail reads it (WOrderInfo; for a FAST order also WNewOrderInfo's fields). */
    @SuppressWarnings("unchecked")
    private Object detail(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> o = order(p);
        boolean buyer = asBuyer(o, p, "userType");
        Map<String, Object> d = row(o, buyer);
        d.put("wgoodsTitle", o.get("catName"));
        d.put("buyerOrderStatusName", statusName(o, true));
        d.put("sellerOrderStatusName", statusName(o, false));
        d.put("paymentStatus", text(o, "paymentStatus"));
        long amount = (long) number(o.get("amount"));
        List<String> k = new ArrayList<>(), v = new ArrayList<>();
        row(k, v, "订单编号", o.get("wgoodsOrderSeqId"));
        row(k, v, "单价", o.get("priceDisplay"));
        row(k, v, "购买量", o.get("requireQuantityDisplay"));
        if (number(o.get("deposit")) > 0) {
            row(k, v, "订金", Orders.yuan((long) number(o.get("deposit"))) + "元");
            row(k, v, "尾款", Orders.yuan(amount - (long) number(o.get("deposit"))) + "元");
        }
        row(k, v, "待付金额", Orders.yuan((long) number(o.get("priceToPay"))) + "元");
        row(k, v, "订单总额", Orders.yuan(amount) + "元");
        d.put("amountInfoKey", k);
        d.put("amountInfoValue", v);
        Map<String, Object> first = ((List<Map<String, Object>>) o.getOrDefault("wOrderWGoodsList",
                Collections.singletonList(new HashMap<String, Object>()))).get(0);
        d.put("wgoodsSpecInfoKey", first.getOrDefault("wgoods_spec_key_list", new ArrayList<>()));
        d.put("wgoodsSpecInfoValue", first.getOrDefault("wgoods_spec_value_list", new ArrayList<>()));
        k = new ArrayList<>();
        v = new ArrayList<>();
        for (String[] f : new String[][] {{"stockupNumber", "实发数量"}, {"expressDriverName", "司机姓名"},
                {"expressMobile", "司机电话"}, {"expressCarNum", "车牌号"}}) {
            if (!text(o, f[0]).isEmpty()) {
                row(k, v, f[1], o.get(f[0]));
            }
        }
        if (o.containsKey("expressFee")) {
            row(k, v, "物流费用", Orders.yuan((long) number(o.get("expressFee"))) + "元");
        }
        d.put("expressCarNum", text(o, "expressCarNum").isEmpty() ? new ArrayList<>()
                : Collections.singletonList(text(o, "expressCarNum")));
        d.put("expressInfoKey", k);
        d.put("expressInfoValue", v);
        d.put("expressImageArray", o.getOrDefault("expressThumbs", new ArrayList<>()));
        for (boolean party : new boolean[] {true, false}) {
            k = new ArrayList<>();
            v = new ArrayList<>();
            row(k, v, party ? "买家" : "卖家", o.get(party ? "buyerName" : "sellerName"));
            row(k, v, "电话", o.get(party ? "buyerMobile" : "sellerMobile"));
            if (party) {
                row(k, v, "收货人", o.get("consignee"));
                row(k, v, "收货地址", o.get("address"));
            }
            d.put(party ? "buyerInfoKey" : "sellerInfoKey", k);
            d.put(party ? "buyerInfoValue" : "sellerInfoValue", v);
        }
        k = new ArrayList<>();
        v = new ArrayList<>();
        row(k, v, "下单时间", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((long) number(o.get("addTime")))));
        row(k, v, "付款方式", fast(o) ? "线下交易" : "1".equals(text(o, "wPayType")) ? "全款支付" : "订金支付");
        if (!text(o, "remark").isEmpty()) {
            row(k, v, "备注", o.get("remark"));
        }
        d.put("otherInfoKey", k);
        d.put("otherInfoValue", v);
        if ("1".equals(text(o, "isRefund"))) {
            k = new ArrayList<>();
            v = new ArrayList<>();
            row(k, v, "退款金额", Orders.yuan((long) number(o.get("refundAmount"))) + "元");
            row(k, v, "退款原因", o.get("refundReason"));
            d.put("afterSaleInfoKey", k);
            d.put("afterSaleInfoValue", v);
        }
        // WNewOrderInfo (the new order's detail)
        d.put("totalAmount", amount);
        d.put("priceToPay", text(o, "priceToPay"));
        Map<String, Object> contact = new LinkedHashMap<>();
        contact.put("contactName", o.get("consignee"));
        contact.put("mobile", o.get("contractPhone"));
        contact.put("address", o.get("address"));
        d.put("buyerInfo", contact);
        return d;
    }

    /**
     * Cancels an order as its buyer or seller (role; blank: whoever calls): a FAST order waiting for
     * the seller (buyer: 6, seller: 7), an unpaid classic order (7), or a paid classic order not
     * shipped yet by its seller, with a reason (8, closed; refundAmount: what the buyer paid, refunded).
     * Any other state is refused (10005).
     */
    private Object cancel(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> o = order(p);
        boolean buyer = asBuyer(o, p, "role");
        int b = (int) number(o.get("buyerOrderStatus"));
        int s = (int) number(o.get("sellerOrderStatus"));
        if (fast(o)) {
            Orders.check(b == 0 && s == 0, 10005, "订单当前状态不能取消");
            pair(o, buyer ? 6 : 7, buyer ? 6 : 7);
        } else if (b == 1 && s == 0) {
            pair(o, 7, 7);
        } else {
            Orders.check(!buyer && (s == 2 || s == 3), 10005, "订单当前状态不能取消");
            pair(o, 8, 8);
            o.put("refundAmount", AfterSales.paid(o)); // what the buyer paid goes back to him
        }
        o.put("cancelReason", p.getOrDefault("reason", ""));
        o.put("cancelNote", p.getOrDefault("note", ""));
        return "true";
    }

    /** Deletes a finished order (cancelled, completed, closed) from one party's lists; others are refused (10005). */
    private Object delete(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> o = order(p);
        boolean buyer = asBuyer(o, p, "userType");
        int status = (int) number(o.get(buyer ? "buyerOrderStatus" : "sellerOrderStatus"));
        Orders.check(fast(o) ? status == 6 || status == 7 : status >= 5, 10005, "订单未完成，不能删除");
        o.put(buyer ? "buyerDeleted" : "sellerDeleted", 1);
        return "true";
    }
}
