// Stand-in of the app's server, for tests and the start: loading and shipping classic orders and the
// buyer's receipt, on the "worder" records that Orders keeps: the seller's load-pack form (the
// stock-up of a deposit order, or loading and shipping at once of an order paid in full) with its
// quantity, amount, driver, truck, freight and photos; shipping a loaded order; the buyer's
// confirmation of receipt. Seed records: seed-shipping.json.
package standin;

import java.io.IOException;
import java.util.*;

import static standin.Store.number;
import static standin.Store.text;

/**
 * The status values these actions set (buyerOrderStatus,sellerOrderStatus, as OrderLists reads them):
 * <pre>
 *   stockup/worder         1,2 -> 1,3  the seller loads a deposit order (stockupStatus 1); the buyer pays
 *                                      the balance: the loaded amount less the deposit
 *   allpaysendpack/worder  3,3 -> 4,4  the seller loads and ships an order paid in full (wPayType 1)
 *   sendpack/worder        3,3 -> 4,4  the seller ships a loaded deposit order once the balance is paid
 *   confirm/worder         4,4 -> 5,5  the buyer confirms receipt (a FAST order: the handler before)
 * </pre>
 * Only the order's seller loads and ships, only its buyer confirms receipt, each only in the status
 * above. The load-pack form's fields stay on the order, where the order's detail (OrderLists, one/worder)
 * reads them: stockupNumber (the quantity loaded), stockupAmount (fen), expressDriverName,
 * expressMobile, expressCarNum, expressFee (fen, when given) and expressThumbs (the photos' URLs).
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class Shipping {

    private final Store store;

    Shipping(Store store) throws IOException {
        this.store = store;
        store.loadSeed("seed-shipping.json");
    }

    void registerHandlers(StandInServer server) {
        server.register("stockup/worder.service", (p, f) -> load(p, false));        // userId, oid, stockupNumber, amount, express*, thumb1..n
        server.register("allpaysendpack/worder.service", (p, f) -> load(p, true));  // the same
        server.register("sendpack/worder.service", (p, f) -> send(p));              // userId, oid
        StandInServer.Handler before = server.handler("confirm/worder.service");    // a seller's confirmation of a FAST order
        server.register("confirm/worder.service", (p, f) ->                         // userId, oid
                before != null && "FAST".equals(text(order(p), "orderType")) ? before.handle(p, f) : receive(p));
    }

    private Map<String, Object> order(Map<String, String> p) throws StandInServer.ApiError {
        Orders.user(p);
        Map<String, Object> o = store.find("worder", p.get("oid"));
        Orders.check(o != null, 10001, "订单不存在");
        return o;
    }

    /** The order, when the caller is its seller (buyer) and it is in that status pair. */
    private Map<String, Object> inStatus(Map<String, String> p, boolean seller, int buyerStatus, int sellerStatus,
                                         String refused) throws StandInServer.ApiError {
        Map<String, Object> o = order(p);
        Orders.check(Orders.user(p).equals(text(o, seller ? "sellerId" : "buyerId")), 10003,
                seller ? "只有卖家可以装车发货" : "只有买家可以确认收货");
        Orders.check(number(o.get("buyerOrderStatus")) == buyerStatus && number(o.get("sellerOrderStatus")) == sellerStatus,
                10004, refused);
        return o;
    }

    /** The load-pack form: a deposit order is loaded (then waits for its balance), one paid in full also ships. */
    private Object load(Map<String, String> p, boolean andShip) throws StandInServer.ApiError {
        Map<String, Object> o = andShip ? inStatus(p, true, 3, 3, "订单当前状态不能装车发货")
                : inStatus(p, true, 1, 2, "订单当前状态不能装车");
        Orders.check(andShip == "1".equals(text(o, "wPayType")), 10004, andShip ? "非全款订单请先装车" : "全款订单请装车发货");
        String quantity = p.getOrDefault("stockupNumber", "").trim();
        Orders.check(quantity.matches("\\d+(\\.\\d+)?") && number(quantity) > 0, 10002, "请填写装车数量");
        long amount = (long) number(p.get("amount"));
        Orders.check(amount >= number(o.get("deposit")), 10002, "订单总额必须大于定金");
        String driver = p.getOrDefault("expressDriverName", "").trim();
        String mobile = p.getOrDefault("expressMobile", "").trim();
        Orders.check(!driver.isEmpty(), 10002, "请填写司机姓名");
        Orders.check(mobile.matches("1\\d{10}"), 10002, "请填写正确的手机号码");
        List<String> photos = new ArrayList<>();
        for (int i = 1; p.containsKey("thumb" + i); i++) {
            photos.add(p.get("thumb" + i));
        }
        String fee = p.getOrDefault("expressFee", "");
        o.put("stockupStatus", 1);
        o.put("stockupNumber", quantity);
        o.put("stockupAmount", amount);
        o.put("expressDriverName", driver);
        o.put("expressMobile", mobile);
        o.put("expressCarNum", p.getOrDefault("expressCarNum", "").trim());
        if (!fee.isEmpty()) {
            o.put("expressFee", (long) number(fee));
        }
        o.put("expressThumbs", photos);
        o.put("stockupTime", System.currentTimeMillis());
        if (andShip) {
            ship(o);
        } else {
            long balance = amount - (long) number(o.get("deposit"));
            o.put("amount", amount); // the loaded amount is the order's amount now (ordersAmount: as ordered)
            o.put("balanceAmount", balance);
            o.put("priceToPay", balance);
            o.put("buyerOrderStatus", 1);
            o.put("sellerOrderStatus", 3);
            o.put("orderStatusName", "待付尾款");
            o.put("editTime", System.currentTimeMillis());
        }
        return "true";
    }

    /** Ships a loaded deposit order whose balance is paid. */
    private Object send(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> o = inStatus(p, true, 3, 3, "订单当前状态不能发货");
        Orders.check(number(o.get("stockupStatus")) == 1, 10004, "请先装车");
        ship(o);
        return "true";
    }

    private static void ship(Map<String, Object> o) {
        o.put("buyerOrderStatus", 4);
        o.put("sellerOrderStatus", 4);
        o.put("orderStatusName", "已发货");
        o.put("sendTime", System.currentTimeMillis());
        o.put("editTime", System.currentTimeMillis());
    }

    /** The buyer confirms receipt of a shipped order, which completes it. */
    private Object receive(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> o = inStatus(p, false, 4, 4, "订单当前状态不能确认收货");
        o.put("buyerOrderStatus", 5);
        o.put("sellerOrderStatus", 5);
        o.put("orderStatusName", "已完成");
        o.put("receiveTime", System.currentTimeMillis());
        o.put("editTime", System.currentTimeMillis());
        return "true";
    }
}
