// Stand-in of the app's server, for tests and the start: the new (FAST, offline) order's detail
// screen (OrderDetailNewActivity): what the screen reads of the order as its buyer or seller
// sees it, its goods, the seller repricing goods or changing the total, and confirming (either
// party cancels by OrderLists' cancel/worder). The orders are Orders.java's "worder" records; seed
// records: seed-new-orders.json (oids 20-29).
package standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.*;

import static standin.Store.number;
import static standin.Store.text;

/**
 * Handles FAST orders only; any other order is passed on to the handler registered before for
 * the path (else the generic rules). Register it after OrderLists: for a FAST order, one/worder
 * answers OrderLists' detail with the fields OrderDetailNewActivity reads put over it.
 * Status fields (OrderLists' state model; the lists filter on them, buyerOrderStatus and
 * sellerOrderStatus alike): 0 waiting for the seller (WAIT_CONFIRM); confirming sets 5 (CONFIRMED),
 * orderStatusName 卖家已确认; OrderLists' cancel sets 6 (buyer) or 7 (seller) (CANCELED).
 * Repricing keeps "amount" the current total (fen) and "ordersAmount" as ordered; a repriced line
 * has wgoods_confirmed_price. Not thread-safe: StandInServer holds its lock.
 */
final class NewOrders {

    static final int WAIT_CONFIRM = 0, CONFIRMED = 5;

    private final Store store;

    NewOrders(Store store) throws IOException {
        this.store = store;
        store.loadSeed("seed-new-orders.json");
    }

    void registerHandlers(StandInServer server) {
        StandInServer.Handler details = server.handler("one/worder.service"); // OrderLists' detail (registered before)
        fast(server, "one/worder.service", (o, p) -> detail(o, p, details));  // ORDER_ASSIGN: oid, userType
        fast(server, "lst/worderwgoods.service", this::goods);             // ORDER_CLOSE: oid
        fast(server, "upd/worderwgoods.service", this::reprice);           // GOODS_PRICE_UPDATE: id_worder, id_worder_wgoods, wgoods_price
        fast(server, "upd/worder.service", this::changeAmount);            // ORDER_AMOUNT_UPDATE: oid, orderAmount
        fast(server, "confirm/worder.service", this::confirm);             // oid
    }

    private interface OrderAction {
        Object handle(Map<String, Object> order, Map<String, String> p) throws StandInServer.ApiError;
    }

    /** Registers the action for FAST orders; other orders (or an amount-less upd/worder) go to the earlier handler. */
    private void fast(StandInServer server, String path, OrderAction action) {
        StandInServer.Handler before = server.handler(path);
        String key = StandInServer.routeKey(path);
        server.register(path, (p, f) -> {
            Map<String, Object> o = store.find("worder", p.getOrDefault("oid", p.get("id_worder")));
            boolean mine = o != null && "FAST".equals(text(o, "orderType"))
                    && (!key.equals("upd/worder") || p.containsKey("orderAmount"));
            if (mine) {
                return action.handle(o, p);
            }
            if (before != null) {
                return before.handle(p, f);
            }
            return store.generic(key.substring(0, key.indexOf('/')), key.substring(key.indexOf('/') + 1), p);
        });
    }

    // ---- Rules -----------------------------------------------------------------------------

    private static boolean isBuyer(Map<String, Object> o, String userId) {
        return userId.equals(text(o, "buyerId"));
    }

    /** The signed-in user must be the order's buyer or seller. */
    private static String party(Map<String, Object> o, Map<String, String> p) throws StandInServer.ApiError {
        String userId = Orders.user(p);
        Orders.check(isBuyer(o, userId) || userId.equals(text(o, "sellerId")), 10001, "订单不存在");
        return userId;
    }

    /** Only the seller changes prices or confirms, and only while the order waits for the seller. */
    private static void sellerWaiting(Map<String, Object> o, Map<String, String> p) throws StandInServer.ApiError {
        Orders.check(text(o, "sellerId").equals(party(o, p)), 10003, "只有卖家可以操作该订单");
        waiting(o);
    }

    private static void waiting(Map<String, Object> o) throws StandInServer.ApiError {
        int status = (int) number(o.get("sellerOrderStatus"));
        Orders.check(status == WAIT_CONFIRM, 10005,
                status == CONFIRMED ? "订单已确认，不能再修改" : "订单已取消，不能再操作");
    }

    // ---- Handlers --------------------------------------------------------------------------

    /** WNewOrderInfo: the order as its buyer or seller (userType) sees it (over the earlier handler's answer); fen. */
    @SuppressWarnings("unchecked")
    private Object detail(Map<String, Object> o, Map<String, String> p, StandInServer.Handler before)
            throws StandInServer.ApiError {
        String userId = party(o, p);
        Orders.check(isBuyer(o, userId) == "buyer".equals(p.get("userType")), 10001, "订单不存在");
        Map<String, Object> info = before == null ? new LinkedHashMap<>()
                : new LinkedHashMap<>((Map<String, Object>) before.handle(p, Collections.emptyList()));
        for (String field : new String[] {"oid", "wgoodsOrderSeqId", "paymentStatus", "buyerOrderStatus",
                "sellerOrderStatus", "stockupStatus", "wPayType", "imageUrl", "sellerId", "buyerId", "addTime",
                "catId", "wgoodsId", "orderType", "shippingType", "remark", "ordersAmount"}) {
            info.put(field, o.get(field));
        }
        info.put("wgoodsTitle", o.get("catName"));
        info.put("priceToPay", text(o, "priceToPay"));
        info.put("requireQuantity", o.get("requireQuantityDisplay"));
        info.put("totalAmount", o.get("amount"));
        info.put("dealType", configName("dealtype", text(o, "dealType")));
        Map<String, Object> buyer = new LinkedHashMap<>();
        buyer.put("contactName", o.get("consignee"));
        buyer.put("mobile", o.get("contractPhone"));
        buyer.put("address", o.get("address"));
        info.put("buyerInfo", buyer);
        info.put("sellerInfoKey", Arrays.asList("卖家", "联系人", "联系电话"));
        Map<String, Object> seller = store.find("user", o.get("sellerId"));
        info.put("sellerInfoValue", Arrays.asList(text(o, "sellerName"),
                seller == null ? "" : text(seller, text(seller, "truename").isEmpty() ? "username" : "truename"),
                text(o, "sellerMobile")));
        info.put("otherInfoKey", Arrays.asList("订单编号", "下单时间", "配送方式"));
        info.put("otherInfoValue", Arrays.asList(text(o, "wgoodsOrderSeqId"),
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((long) number(o.get("addTime")))),
                configName("shippingtype", text(o, "shippingType"))));
        return info;
    }

    /** NewOrderGoodsInfo of each line: the price as ordered and the seller's (status_woder_wgoods 1 when repriced). */
    private Object goods(Map<String, Object> o, Map<String, String> p) throws StandInServer.ApiError {
        party(o, p);
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> w : lines(o)) {
            long ordered = Math.round(number(w.get("wgoods_price")));
            long confirmed = confirmedPrice(w);
            double quantity = number(w.get("wgoods_quantity"));
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("id_worder_wgoods", w.get("id_worder_wgoods"));
            g.put("id_worder", o.get("oid"));
            g.put("id_wgoods", w.get("id_wgoods"));
            g.put("id_category", w.get("id_category"));
            g.put("status_woder_wgoods", confirmed != ordered ? 1 : 0);
            g.put("wgoods_title", w.get("wgoods_title"));
            g.put("wgoods_thumb", w.get("wgoods_thumb"));
            g.put("wgoods_orders_price", ordered);
            g.put("wgoods_confirmed_price", confirmed);
            g.put("wgoods_unit", w.get("wgoods_unit"));
            g.put("wgoods_orders_quantity", w.get("wgoods_quantity"));
            g.put("amount_orders", Math.round(ordered * quantity));
            g.put("amount_confirmed", Math.round(confirmed * quantity));
            g.put("amount_discount", Math.round((ordered - confirmed) * quantity));
            g.put("wgoods_orders_price_display", Orders.yuan(ordered) + "元");
            g.put("wgoods_confirmed_price_display", Orders.yuan(confirmed) + "元");
            g.put("wgoods_spec_key_list", w.getOrDefault("wgoods_spec_key_list", new ArrayList<>()));
            g.put("wgoods_spec_value_list", w.getOrDefault("wgoods_spec_value_list", new ArrayList<>()));
            answer.add(g);
        }
        return answer;
    }

    /** The seller's price of one line (fen, above 0); the total becomes the sum of the lines. Answers the total. */
    private Object reprice(Map<String, Object> o, Map<String, String> p) throws StandInServer.ApiError {
        sellerWaiting(o, p);
        long price = Math.round(number(p.get("wgoods_price")));
        Orders.check(price > 0, 10002, "请输入大于0的金额！");
        Map<String, Object> line = null;
        for (Map<String, Object> w : lines(o)) {
            if (text(w, "id_worder_wgoods").equals(p.getOrDefault("id_worder_wgoods", ""))) {
                line = w;
            }
        }
        Orders.check(line != null, 10001, "订单中没有该货品");
        line.put("wgoods_confirmed_price", price);
        long total = 0;
        for (Map<String, Object> w : lines(o)) {
            total += Math.round(confirmedPrice(w) * number(w.get("wgoods_quantity")));
        }
        o.put("amount", total);
        o.put("editTime", System.currentTimeMillis());
        return String.valueOf(total);
    }

    /** The seller's total of the order (fen, above 0). Answers it. */
    private Object changeAmount(Map<String, Object> o, Map<String, String> p) throws StandInServer.ApiError {
        sellerWaiting(o, p);
        long amount = Math.round(number(p.get("orderAmount")));
        Orders.check(amount > 0, 10002, "请输入大于0的金额！");
        o.put("amount", amount);
        o.put("editTime", System.currentTimeMillis());
        return amount;
    }

    private Object confirm(Map<String, Object> o, Map<String, String> p) throws StandInServer.ApiError {
        sellerWaiting(o, p);
        o.put("buyerOrderStatus", CONFIRMED);
        o.put("sellerOrderStatus", CONFIRMED);
        o.put("orderStatusName", "卖家已确认");
        o.put("editTime", System.currentTimeMillis());
        return "true";
    }

    // ---- Helpers ---------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(Map<String, Object> o) {
        Object lines = o.get("wOrderWGoodsList");
        return lines instanceof List ? (List<Map<String, Object>>) lines : new ArrayList<>();
    }

    private static long confirmedPrice(Map<String, Object> w) {
        return Math.round(number(w.getOrDefault("wgoods_confirmed_price", w.get("wgoods_price"))));
    }

    /** The display name of a deal or shipping type key (Orders' dealtype/shippingtype records). */
    private String configName(String resource, String key) {
        for (Map<String, Object> c : store.list(resource)) {
            if (key.equals(text(c, "config_key"))) {
                return text(c, "config_name");
            }
        }
        return key;
    }
}
