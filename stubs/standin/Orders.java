// Stand-in of the app's server, for tests and the start: the purchase cart, delivery addresses,
// placing orders (offline/FAST orders and online orders with deposit or full payment)
// and paying them at the cashier. Payment is a billing service: every payment
// stays unpaid here; only a test's own call (StandInServer.markPaid) sets an order or payment paid.
// Seed records: seed-orders.json.
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.*;

import static standin.Store.number;
import static standin.Store.text;

/**
 * Records: "cartwgoods" (id, userId, catId, wgoodsId, quantity; Market adds them), "address" (id = itemid,
 * userid, truename, mobile, areaid, areaname, address, isdefault), "worder" (id = oid, the order as
 * WOrder/WNewOrder read it; amounts in fen) and "porder" (id = poid, a payment of an order; its
 * porderStatus stays 0 = unpaid). Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class Orders {

    /** The time an unpaid deposit may wait, as the cashier counts it. */
    static final long DEPOSIT_WINDOW_MS = 30 * 60 * 1000L;

    private final Store store;
    private final Auth auth;

    Orders(Store store, Auth auth) throws IOException {
        this.store = store;
        this.auth = auth;
        store.loadSeed("seed-orders.json");
        for (Map<String, Object> g : store.list("wgoods")) { // the goods detail offers the platform's pay types
            g.putIfAbsent("allowWPayType", store.list("wpaytype"));
        }
    }

    void registerHandlers(StandInServer server) {
        server.register("one/cart.service", (p, f) -> cart(p));                       // userId
        server.register("upd/cartwgoods.service", (p, f) -> updateCart(p));          // id_cart_wgoods, quantity
        server.register("del/cartwgoods.service", (p, f) -> deleteCart(p));          // id_cart_wgoods
        server.register("preorders/cartwgoods.service", (p, f) -> preorders(p));     // cartWGoodsIdLst
        server.register("dealtype/worder.service", (p, f) -> store.list("dealtype"));
        server.register("shippingtype/worder.service", (p, f) -> store.list("shippingtype"));
        server.register("fastinfo/worder.service", (p, f) -> fastInfo(p));           // catId, wgoodsId
        server.register("depositelst/worder.service", (p, f) -> deposits(p));        // catId, wgoodsId
        server.register("fastadd/worder.service", (p, f) -> fastAdd(p));             // JSON body
        server.register("add/worder.service", (p, f) -> addOrder(p));                // wgoodsId, catId, addrId, requireQuantity, depositAmount, wPayType
        server.register("lst/address.service", (p, f) -> addresses(p));
        server.register("one/address.service", (p, f) -> address(user(p), p.get("aid")));
        server.register("add/address.service", (p, f) -> saveAddress(p, null));
        server.register("upd/address.service", (p, f) -> saveAddress(p, address(user(p), p.get("aid"))));
        server.register("del/address.service", (p, f) -> deleteAddress(p));
        server.register("setdefault/address.service", (p, f) -> setDefault(p));      // addrId
        server.register("lst/areas.service", (p, f) -> areas());
        server.register("add/porder.service", (p, f) -> addPayment(p));              // oid, ptype, bankcardId
        server.register("paybankcard/porder.service", (p, f) -> payByCard(p));       // poid, smsCode
        server.register("paybalance/porder.service", (p, f) -> payByBalance(p));     // poid, payword (MD5)
        server.register("payoffline/porder.service", (p, f) -> payOffline(p));       // poid, thumb1..n
        server.register("one/porder.service", (p, f) -> payment(user(p), p.get("poid")));
        server.register("one/paycert.service", (p, f) -> vouchers(p));               // oid -> {oid, thumb:[...]}
        StandInServer.Handler creditCentre = server.handler("one/creditaccount.service"); // Credit's account page (registered before)
        server.register("one/creditaccount.service", (p, f) -> {                    // creditType xm, xmcaccId (the user's id)
            if (creditCentre != null && !hasPayAccount(user(p))) {
                try {
                    return creditCentre.handle(p, f);                                  // an account applied for in the credit centre
                } catch (StandInServer.ApiError e) {
                    if (e.rc != 10001) {
                        throw e;
                    }
                }
            }
            return creditAccount(p);
        });
        server.register("add/lorder.service", (p, f) -> payByCredit(p));            // xmcaccId, poid, payword (MD5)
    }

    // ---- Cart ------------------------------------------------------------------------------

    private List<Map<String, Object>> cartLines(String userId) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> c : store.list("cartwgoods")) {
            if (userId.equals(text(c, "userId"))) {
                lines.add(c);
            }
        }
        return lines;
    }

    /** The user's cart as PurchaseOrderInfo: lines grouped by seller; prices in fen. */
    private Object cart(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Map<String, Object>> sellers = new LinkedHashMap<>();
        long total = 0;
        double count = 0;
        for (Map<String, Object> c : cartLines(userId)) {
            Map<String, Object> g = store.find("wgoods", c.get("wgoodsId"));
            if (g == null) {
                continue;
            }
            String sellerId = text(g, "userId");
            Map<String, Object> seller = sellers.get(sellerId);
            if (seller == null) {
                Map<String, Object> u = store.find("user", sellerId);
                seller = new LinkedHashMap<>();
                seller.put("id_seller", Long.parseLong(sellerId));
                seller.put("name_seller", u == null ? "" : firstOf(u, "company", "truename", "username"));
                seller.put("mobile_seller", u == null ? "" : text(u, "mobile"));
                seller.put("thumb_seller", u == null ? "" : text(u, "thumb"));
                seller.put("type_seller", u != null && "1".equals(text(u, "vcompany")) ? "company" : "person");
                seller.put("amount_wgoods", 0L);
                seller.put("num_wgoods", 0.0);
                seller.put("wgoodsInfoList", new ArrayList<Map<String, Object>>());
                sellers.put(sellerId, seller);
            }
            double quantity = number(c.get("quantity"));
            long price = fen(g.get("price"));
            boolean onSale = "3".equals(text(g, "status"));
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("id_cart_wgoods", c.get("id"));
            line.put("catId", g.get("catId"));
            line.put("wgoodsId", g.get("wgoodsId"));
            line.put("wgoodsTitle", text(g, "pcatname") + " " + text(g, "catname"));
            line.put("wgoodsThumb", g.get("thumb"));
            line.put("wgoodsPrice", price);
            line.put("wgoodsPriceDisplay", yuan(price) + "元/");
            line.put("wgoodsUnit", g.get("pUnit"));
            line.put("wgoodsQuantity", quantity);
            line.put("wgoodsStatus", onSale ? 1 : 0);
            line.put("wgoodsStatusDisplay", onSale ? "在售" : "已下架");
            line.put("wgoods_spec_key", g.getOrDefault("meta_listGrp_name", new ArrayList<>()));
            line.put("wgoods_spec_value", g.getOrDefault("meta_listGrp_value", new ArrayList<>()));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> lines = (List<Map<String, Object>>) seller.get("wgoodsInfoList");
            lines.add(line);
            long amount = Math.round(price * quantity);
            seller.put("amount_wgoods", (Long) seller.get("amount_wgoods") + amount);
            seller.put("amount_wgoods_display", yuan((Long) seller.get("amount_wgoods")));
            seller.put("num_wgoods", (Double) seller.get("num_wgoods") + quantity);
            total += amount;
            count += quantity;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id_cart", Long.parseLong(userId));
        answer.put("id_user", Long.parseLong(userId));
        answer.put("amount_wgoods", total);
        answer.put("amount_wgoods_display", yuan(total));
        answer.put("num_seller", sellers.size());
        answer.put("num_wgoods", count);
        answer.put("sellerList", new ArrayList<>(sellers.values()));
        return answer;
    }

    private Map<String, Object> cartLine(String userId, String id) throws StandInServer.ApiError {
        Map<String, Object> c = store.find("cartwgoods", id);
        check(c != null && userId.equals(text(c, "userId")), 10001, "采购单中没有该货品");
        return c;
    }

    private Object updateCart(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> c = cartLine(user(p), p.get("id_cart_wgoods"));
        double quantity = number(p.get("quantity"));
        check(quantity > 0, 10002, "购买数量必须大于0");
        c.put("quantity", Store.text(quantity));
        return c;
    }

    private Object deleteCart(Map<String, String> p) throws StandInServer.ApiError {
        store.list("cartwgoods").remove(cartLine(user(p), p.get("id_cart_wgoods")));
        return "true";
    }

    private Object preorders(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String id : p.getOrDefault("cartWGoodsIdLst", "").split(",")) {
            if (!id.trim().isEmpty()) {
                lines.add(cartLine(userId, id.trim()));
            }
        }
        return lines;
    }

    // ---- Goods to order --------------------------------------------------------------------

    private Map<String, Object> goods(String wgoodsId) throws StandInServer.ApiError {
        Map<String, Object> g = store.find("wgoods", wgoodsId);
        check(g != null && "3".equals(text(g, "status")), 10001, "货品已下架");
        return g;
    }

    /** PurchaseOrderFastInfo: the goods, its seller and the pay types it allows. */
    private Object fastInfo(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> g = goods(p.get("wgoodsId"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("status", 1);
        info.put("catId", text(g, "catId"));
        info.put("wgoodsId", g.get("wgoodsId"));
        info.put("wgoodsTitle", text(g, "pcatname") + " " + text(g, "catname"));
        info.put("thumb", g.get("thumb"));
        info.put("pUnit", g.get("pUnit"));
        info.put("price", fen(g.get("price")));
        info.put("userId", g.get("userId"));
        info.put("meta_specificationGrp_name", g.getOrDefault("meta_listGrp_name", new ArrayList<>()));
        info.put("meta_specificationGrp_value", g.getOrDefault("meta_listGrp_value", new ArrayList<>()));
        info.put("allowWPayType", store.list("wpaytype"));
        return info;
    }

    /** The deposit the goods asks for (fen), as DepositInfo. */
    private Object deposits(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> g = goods(p.get("wgoodsId"));
        long deposit = (long) number(g.get("depositAmount"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("itemid", 1);
        d.put("listorder", 1);
        d.put("depositeAmount", String.valueOf(deposit));
        d.put("depositeDisplay", yuan(deposit) + "元");
        return Collections.singletonList(d);
    }

    // ---- Orders ----------------------------------------------------------------------------

    private Map<String, Object> newOrder(String buyerId, String sellerId, Map<String, Object> address, String type) {
        long oid = store.nextId("worder");
        long now = System.currentTimeMillis();
        Map<String, Object> buyer = store.find("user", buyerId);
        Map<String, Object> seller = store.find("user", sellerId);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", oid);
        o.put("oid", oid);
        o.put("wgoodsOrderSeqId", new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + String.format("%06d", oid));
        o.put("orderType", type);
        o.put("buyerId", Long.parseLong(buyerId));
        o.put("sellerId", Long.parseLong(sellerId));
        o.put("buyerName", buyer == null ? "" : firstOf(buyer, "company", "truename", "username"));
        o.put("sellerName", seller == null ? "" : firstOf(seller, "company", "truename", "username"));
        o.put("buyerMobile", buyer == null ? "" : text(buyer, "mobile"));
        o.put("sellerMobile", seller == null ? "" : text(seller, "mobile"));
        o.put("addrId", address.get("itemid"));
        o.put("consignee", address.get("truename"));
        o.put("contractPhone", address.get("mobile"));
        o.put("address", text(address, "areaname") + text(address, "address"));
        o.put("paymentStatus", 0);
        o.put("buyerOrderStatus", 0);
        o.put("sellerOrderStatus", 0);
        o.put("stockupStatus", 0);
        o.put("status", 0);
        o.put("addTime", now);
        o.put("editTime", now);
        store.list("worder").add(o);
        return o;
    }

    private static Map<String, Object> orderGoods(Map<String, Object> g, long lineId, double quantity) {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("id_worder_wgoods", lineId);
        w.put("id_wgoods", g.get("wgoodsId"));
        w.put("id_category", g.get("catId"));
        w.put("wgoods_title", text(g, "pcatname") + " " + text(g, "catname"));
        w.put("wgoods_thumb", g.get("thumb"));
        w.put("wgoods_quantity", Store.text(quantity));
        w.put("wgoods_price", String.valueOf(fen(g.get("price"))));
        w.put("wgoods_price_display", yuan(fen(g.get("price"))) + "元/" + text(g, "pUnit"));
        w.put("wgoods_unit", g.get("pUnit"));
        w.put("wgoods_spec_key_list", g.getOrDefault("meta_listGrp_name", new ArrayList<>()));
        w.put("wgoods_spec_value_list", g.getOrDefault("meta_listGrp_value", new ArrayList<>()));
        return w;
    }

    /** Sums an order's goods lines into its quantity, amount (fen) and spec text. */
    @SuppressWarnings("unchecked")
    private static void total(Map<String, Object> o) {
        long amount = 0;
        double quantity = 0;
        for (Map<String, Object> w : (List<Map<String, Object>>) o.get("wOrderWGoodsList")) {
            double q = number(w.get("wgoods_quantity"));
            amount += Math.round(number(w.get("wgoods_price")) * q);
            quantity += q;
        }
        Map<String, Object> first = ((List<Map<String, Object>>) o.get("wOrderWGoodsList")).get(0);
        o.put("catId", first.get("id_category"));
        o.put("wgoodsId", first.get("id_wgoods"));
        o.put("catName", first.get("wgoods_title"));
        o.put("imageUrl", first.get("wgoods_thumb"));
        o.put("wgoodsSpec", String.join(" ", (List<String>) first.get("wgoods_spec_value_list")));
        o.put("requireQuantity", Store.text(quantity));
        o.put("requireQuantityDisplay", Store.text(quantity) + text(first, "wgoods_unit"));
        o.put("amount", amount);
        o.put("ordersAmount", amount);
        o.put("price", first.get("wgoods_price"));
        o.put("priceDisplay", first.get("wgoods_price_display"));
    }

    /**
     * An offline (FAST) order: from the cart, one order per seller of the chosen lines, which leave
     * the cart; from a goods detail, one order of that goods. The seller confirms the amount later.
     */
    private Object fastAdd(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Object> address = address(userId, p.get("addrId"));
        List<Map<String, Object>> made = new ArrayList<>();
        if ("CART".equals(p.get("ordersLocation"))) {
            com.google.gson.JsonArray sellers = com.google.gson.JsonParser.parseString(
                    p.getOrDefault("preOrdersWGooodInfo", "[]")).getAsJsonArray();
            check(sellers.size() > 0, 10002, "请选择下单的货品");
            List<Map<String, Object>> used = new ArrayList<>();
            for (com.google.gson.JsonElement e : sellers) {
                com.google.gson.JsonObject s = e.getAsJsonObject();
                List<Map<String, Object>> lines = new ArrayList<>();
                for (String id : s.get("cartWGoodsIdLst").getAsString().split(",")) {
                    Map<String, Object> c = cartLine(userId, id.trim());
                    Map<String, Object> g = goods(text(c, "wgoodsId"));
                    check(text(g, "userId").equals(s.get("sellerId").getAsString()), 10002, "货品不属于该供应商");
                    check(number(c.get("quantity")) > 0, 10002, "购买数量必须大于0");
                    lines.add(orderGoods(g, ((Number) c.get("id")).longValue(), number(c.get("quantity"))));
                    used.add(c);
                }
                Map<String, Object> o = newOrder(userId, s.get("sellerId").getAsString(), address, "FAST");
                o.put("remark", s.has("remark") ? s.get("remark").getAsString() : "");
                o.put("wOrderWGoodsList", lines);
                made.add(o);
            }
            store.list("cartwgoods").removeAll(used);
        } else {
            Map<String, Object> g = goods(p.get("wgoodsId"));
            double quantity = number(p.get("requireQuantity"));
            check(quantity > 0, 10002, "购买数量必须大于0");
            Map<String, Object> o = newOrder(userId, text(g, "userId"), address, "FAST");
            o.put("remark", p.getOrDefault("remark", ""));
            o.put("wOrderWGoodsList", new ArrayList<>(Collections.singletonList(orderGoods(g, 1, quantity))));
            made.add(o);
        }
        for (Map<String, Object> o : made) {
            o.put("dealType", p.getOrDefault("dealType", "OFFLINE_DEAL"));
            o.put("shippingType", p.getOrDefault("shippingType", "SELLER_STOCKUP"));
            o.put("ordersLocation", p.get("ordersLocation"));
            o.put("wPayType", -1);
            o.put("deposit", 0L);
            total(o);
            o.put("priceToPay", 0L);
            o.put("orderStatusName", "待卖家确认");
        }
        return made.size() == 1 ? made.get(0) : made;
    }

    /**
     * An online order of one goods: the amount is the goods' price times the quantity; with the
     * deposit pay type (0) the deposit is due first (at least the goods' deposit, at most the
     * amount), with the full pay type (1) the whole amount. Answers WOrderConfirm.
     */
    private Object addOrder(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Object> address = address(userId, p.get("addrId"));
        Map<String, Object> g = goods(p.get("wgoodsId"));
        double quantity = number(p.get("requireQuantity"));
        check(quantity > 0, 10002, "购买数量必须大于0");
        String payType = p.getOrDefault("wPayType", "");
        check(payType.equals("0") || payType.equals("1"), 10002, "请选择付款方式");
        Map<String, Object> o = newOrder(userId, text(g, "userId"), address, "NORMAL");
        o.put("buyerOrderStatus", 1); // unpaid (OrderLists' state model)
        o.put("wOrderWGoodsList", new ArrayList<>(Collections.singletonList(orderGoods(g, 1, quantity))));
        total(o);
        long amount = (Long) o.get("amount");
        long deposit = 0;
        if (payType.equals("0")) {
            deposit = (long) number(p.get("depositAmount"));
            long least = Math.min(amount, (long) number(g.get("depositAmount")));
            if (deposit < least || deposit > amount) {
                store.list("worder").remove(o);
                check(false, 10002, deposit > amount ? "订金金额不能超出订单总额" : "订金不能低于" + yuan(least) + "元");
            }
        }
        o.put("wPayType", Integer.parseInt(payType));
        o.put("deposit", deposit);
        o.put("depositAmount", deposit);
        o.put("balanceAmount", amount - deposit);
        o.put("priceToPay", deposit > 0 ? deposit : amount);
        o.put("paymentAmount", yuan(deposit > 0 ? deposit : amount));
        o.put("shippingType", p.getOrDefault("shippingType", "SELLER_STOCKUP"));
        o.put("cartWGoodsId", p.getOrDefault("cartWGoodsId", ""));
        o.put("orderStatusName", "待付款");
        if (!p.getOrDefault("cartWGoodsId", "").isEmpty()) {
            Map<String, Object> c = store.find("cartwgoods", p.get("cartWGoodsId"));
            if (c != null && userId.equals(text(c, "userId"))) {
                store.list("cartwgoods").remove(c);
            }
        }
        return o;
    }

    // ---- Payments (billing: unpaid unless a test marks the payment paid) --------------------

    private Map<String, Object> buyersOrder(String userId, String oid) throws StandInServer.ApiError {
        Map<String, Object> o = store.find("worder", oid);
        check(o != null && userId.equals(text(o, "buyerId")), 10001, "订单不存在");
        return o;
    }

    private boolean hasCard(String userId) {
        for (Map<String, Object> card : store.list("bankcard")) {
            if (userId.equals(text(card, "userid")) && !"0".equals(text(card, "status"))) {
                return true;
            }
        }
        return false;
    }

    private String payword(String userId) {
        for (Map<String, Object> a : store.list("account")) {
            if (userId.equals(text(a, "userid"))) {
                return text(a, "payword");
            }
        }
        return "";
    }

    /**
     * A payment (porder) of what the order asks now (its priceToPay), waiting to be paid. Refused for
     * a paid order, a deposit order past its 30 minutes, and, for balance and bank card, without a
     * bound card (14008) or a pay password (14009). A bank-card payment sends the bank's SMS code.
     * With pBiz "trk" it pays the user's logistics query order (trkOrder, oid = its toId) at its
     * method's price, with no pay settings asked: the app sends no password there.
     */
    private Object addPayment(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        boolean trk = "trk".equals(p.get("pBiz"));
        Map<String, Object> o = trk ? store.find("trkOrder", p.get("oid")) : buyersOrder(userId, p.get("oid"));
        check(o != null && userId.equals(text(o, trk ? "userId" : "buyerId")), 10001, "订单不存在");
        check(!"1".equals(text(o, Store.PAY_STATUS)), 10004, "订单已支付");
        check(trk || !("0".equals(text(o, "wPayType")) && System.currentTimeMillis() - (long) number(o.get("addTime")) > DEPOSIT_WINDOW_MS),
                10006, "订单已超时，请重新下单");
        String ptype = p.getOrDefault("ptype", "");
        check(Arrays.asList("balance", "bankcard", "credit", "offline", "zero").contains(ptype), 10002, "请选择支付方式");
        long amount = (long) number(o.get(trk ? "tMethodCurrentPrice" : "priceToPay"));
        check(!ptype.equals("zero") || amount == 0, 10002, "订单金额不为零");
        Map<String, Object> card = null;
        if (!trk && (ptype.equals("balance") || ptype.equals("bankcard"))) {
            check(hasCard(userId), 14008, "请先绑定银行卡");
            check(!payword(userId).isEmpty(), 14009, "未设置支付密码");
        }
        if (ptype.equals("bankcard")) {
            card = store.find("bankcard", p.get("bankcardId"));
            check(card != null && userId.equals(text(card, "userid")), 14008, "银行卡不存在");
            auth.sendCode(cardMobile(card), "porder");
        }
        long poid = store.nextId("porder");
        long now = System.currentTimeMillis();
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("id", poid);
        pay.put("poid", poid);
        pay.put("porderSeqId", "P" + text(o, trk ? "trackOrderSeqId" : "wgoodsOrderSeqId") + poid);
        pay.put("oid", o.get(trk ? "toId" : "oid"));
        pay.put("pBiz", trk ? "trk" : "");
        pay.put("userid", Long.parseLong(userId));
        pay.put("ptype", ptype);
        pay.put("porderStatus", 0);
        pay.put("amount", amount);
        pay.put("serviceFee", 0L);
        pay.put("amountTotal", amount);
        pay.put("bankcardId", card == null ? 0L : card.get("bankcardId"));
        pay.put("bankcardNo", card == null ? "" : text(card, "bankcardNo").replaceAll(".(?=.{4})", "*"));
        pay.put("wgoodsCategory", o.get("catName"));
        pay.put("wgoodsNum", o.get("requireQuantityDisplay"));
        pay.put("consignee", o.get("consignee"));
        pay.put("contractPhone", o.get("contractPhone"));
        pay.put("address", o.get("address"));
        pay.put("addTime", now);
        pay.put("editTime", now);
        store.list("porder").add(pay);
        return pay;
    }

    /** The phone the bank sends its code to: the card's reserved phone, else its holder's. */
    private String cardMobile(Map<String, Object> card) {
        Map<String, Object> holder = store.find("user", card.get("userid"));
        return !text(card, "bankMobile").isEmpty() || holder == null ? text(card, "bankMobile") : text(holder, "mobile");
    }

    private Map<String, Object> payment(String userId, String poid) throws StandInServer.ApiError {
        Map<String, Object> pay = store.find("porder", poid);
        check(pay != null && userId.equals(text(pay, "userid")), 10001, "支付单不存在");
        return pay;
    }

    /**
     * The billing service's answer: a payment a test has marked paid settles its order (deposit or
     * whole amount paid) and is answered as PayResult; any other stays pending (rc 20001).
     */
    private Object settle(Map<String, Object> pay) throws StandInServer.ApiError {
        check("1".equals(text(pay, Store.PAY_STATUS)), 20001, "支付结果确认中，请稍后查看订单状态");
        Map<String, Object> o = "trk".equals(text(pay, "pBiz")) ? null : store.find("worder", pay.get("oid"));
        pay.put("porderStatus", 1);
        if (o != null) {
            boolean deposit = "0".equals(text(o, "wPayType")) && number(o.get("deposit")) > 0 && "0".equals(text(o, "paymentStatus"));
            o.put("paymentStatus", deposit ? 1 : 2);
            o.put("buyerOrderStatus", deposit ? 1 : 3); // deposit paid: the seller loads; else the seller ships
            o.put("sellerOrderStatus", deposit ? 2 : 3);
            o.put("orderStatusName", deposit ? "已付订金" : "已付款");
            o.put("priceToPay", deposit ? o.get("balanceAmount") : 0L);
            o.put("editTime", System.currentTimeMillis());
        }
        Map<String, Object> result = new LinkedHashMap<>(pay);
        Map<String, Object> payer = store.find("user", pay.get("userid"));
        result.put("payerName", payer == null ? "" : firstOf(payer, "company", "truename", "username"));
        return result;
    }

    private Object payByCard(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> pay = payment(user(p), p.get("poid"));
        Map<String, Object> card = store.find("bankcard", pay.get("bankcardId"));
        check(card != null, 14008, "银行卡不存在");
        auth.checkCode(cardMobile(card), p.getOrDefault("smsCode", "").trim());
        return settle(pay);
    }

    private Object payByBalance(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Object> pay = payment(userId, p.get("poid"));
        check(!payword(userId).isEmpty(), 14009, "未设置支付密码");
        check(payword(userId).equals(p.getOrDefault("payword", "")), 14004, "支付密码错误");
        return settle(pay);
    }

    /** The user's XM credit account (CreAccountInfo), or one never applied for (infoCheckStatus -1). */
    /** Whether the user has a credit account as the cashier keeps it (with its available amount). */
    private boolean hasPayAccount(String userId) {
        for (Map<String, Object> a : store.list("creditaccount")) {
            if (userId.equals(text(a, "userid")) && a.containsKey("avaiAmt")) {
                return true;
            }
        }
        return false;
    }

    private Object creditAccount(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        for (Map<String, Object> a : store.list("creditaccount")) {
            if (userId.equals(text(a, "userid"))) {
                return a;
            }
        }
        Map<String, Object> none = new LinkedHashMap<>();
        none.put("userid", Long.parseLong(userId));
        none.put("infoCheckStatus", -1);
        none.put("isChecking", 0);
        none.put("avaiAmt", "0");
        return none;
    }

    /** A payment with XM credit: the pay password (14009, 14004), the available credit (fen), then the billing answer. */
    private Object payByCredit(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Object> pay = payment(userId, p.get("poid"));
        check(!payword(userId).isEmpty(), 14009, "未设置支付密码");
        check(payword(userId).equals(p.getOrDefault("payword", "")), 14004, "支付密码错误");
        Map<String, Object> account = (Map<String, Object>) creditAccount(p);
        check("2".equals(text(account, "infoCheckStatus")) && number(account.get("avaiAmt")) >= number(pay.get("amount")),
                14010, "可用授信额度不足");
        return settle(pay);
    }

    /** Keeps the transfer vouchers (thumb1..n) on the payment, which waits for the platform's check. */
    private Object payOffline(Map<String, String> p) throws StandInServer.ApiError {
        Map<String, Object> pay = payment(user(p), p.get("poid"));
        List<String> thumbs = new ArrayList<>();
        for (int i = 1; p.containsKey("thumb" + i); i++) {
            thumbs.add(p.get("thumb" + i));
        }
        check(!thumbs.isEmpty(), 10002, "请上传转账凭证");
        pay.put("thumb", thumbs);
        pay.put("pBizNote", "转账凭证待审核");
        pay.put("editTime", System.currentTimeMillis());
        return "true";
    }

    /** The transfer vouchers of an order's payments. */
    @SuppressWarnings("unchecked")
    private Object vouchers(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Object> o = store.find("worder", p.get("oid"));
        check(o != null && (userId.equals(text(o, "buyerId")) || userId.equals(text(o, "sellerId"))), 10001, "订单不存在");
        List<String> thumbs = new ArrayList<>();
        for (Map<String, Object> pay : store.list("porder")) {
            if (text(pay, "oid").equals(text(o, "oid")) && pay.get("thumb") instanceof List) {
                thumbs.addAll((List<String>) pay.get("thumb"));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("oid", o.get("oid"));
        answer.put("thumb", thumbs);
        return answer;
    }

    // ---- Addresses -------------------------------------------------------------------------

    /** The user's addresses, the default one first. */
    private Object addresses(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> a : store.list("address")) {
            if (userId.equals(text(a, "userid"))) {
                if ("1".equals(text(a, "isdefault"))) {
                    mine.add(0, a);
                } else {
                    mine.add(a);
                }
            }
        }
        return mine;
    }

    private Map<String, Object> address(String userId, String id) throws StandInServer.ApiError {
        check(id != null && !id.trim().matches("-?0*|-1"), 10002, "请选择收货地址");
        Map<String, Object> a = store.find("address", id.trim());
        check(a != null && userId.equals(text(a, "userid")), 10001, "收货地址不存在");
        return a;
    }

    /** Adds (answering the new id) or updates an address: name, an 11-digit mobile, an area and the street part. */
    private Object saveAddress(Map<String, String> p, Map<String, Object> a) throws StandInServer.ApiError {
        String userId = user(p);
        String name = p.getOrDefault("truename", "").trim();
        String mobile = p.getOrDefault("mobile", "").trim();
        String street = p.getOrDefault("address", "").trim();
        check(!name.isEmpty(), 10002, "请输入收货人姓名");
        check(mobile.matches("1\\d{10}"), 10002, "请输入正确的手机号码");
        check(!street.isEmpty(), 10002, "请输入详细地址");
        Map<String, Object> area = null;
        for (String resource : new String[] {"areas", "area"}) {
            for (Map<String, Object> r : store.list(resource)) {
                if (text(r, "areaid").equals(p.getOrDefault("areaid", "").trim())) {
                    area = r;
                }
            }
        }
        check(area != null, 10002, "请选择所在地区");
        if (a == null) {
            a = new LinkedHashMap<>();
            long id = store.nextId("address");
            a.put("id", id);
            a.put("itemid", id);
            a.put("userid", Long.parseLong(userId));
            a.put("isdefault", addressesOf(userId).isEmpty() ? 1 : 0);
            a.put("addtime", System.currentTimeMillis() / 1000);
            store.list("address").add(a);
        }
        a.put("username", p.getOrDefault("username", ""));
        a.put("truename", name);
        a.put("mobile", mobile);
        a.put("telephone", p.getOrDefault("telephone", ""));
        a.put("postcode", p.getOrDefault("postcode", ""));
        a.put("areaid", area.get("areaid"));
        a.put("areaname", areaName(area));
        a.put("address", street);
        return a.get("itemid");
    }

    private List<Map<String, Object>> addressesOf(String userId) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> a : store.list("address")) {
            if (userId.equals(text(a, "userid"))) {
                mine.add(a);
            }
        }
        return mine;
    }

    /** "广州市天河区" for a district, "广州市" for a city. */
    private String areaName(Map<String, Object> area) {
        for (Map<String, Object> city : store.list("area")) {
            if (text(city, "areaid").equals(text(area, "parentid")) && store.list("areas").contains(area)) {
                return text(city, "areaname") + text(area, "areaname");
            }
        }
        return text(area, "areaname");
    }

    private Object deleteAddress(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Object> a = address(userId, p.get("aid"));
        store.list("address").remove(a);
        List<Map<String, Object>> rest = addressesOf(userId);
        if ("1".equals(text(a, "isdefault")) && !rest.isEmpty()) {
            rest.get(0).put("isdefault", 1);
        }
        return "true";
    }

    private Object setDefault(Map<String, String> p) throws StandInServer.ApiError {
        String userId = user(p);
        Map<String, Object> a = address(userId, p.get("addrId"));
        for (Map<String, Object> other : addressesOf(userId)) {
            other.put("isdefault", 0);
        }
        a.put("isdefault", 1);
        return "true";
    }

    /** The cities (seed.json "area") with their districts ("areas") as arrchild, for the area picker. */
    private Object areas() {
        List<Map<String, Object>> cities = new ArrayList<>();
        for (Map<String, Object> city : store.list("area")) {
            Map<String, Object> c = new LinkedHashMap<>(city);
            List<Map<String, Object>> children = new ArrayList<>();
            for (Map<String, Object> d : store.list("areas")) {
                if (text(d, "parentid").equals(text(city, "areaid"))) {
                    children.add(d);
                }
            }
            c.put("arrchild", children);
            cities.add(c);
        }
        return cities;
    }

    // ---- Helpers ---------------------------------------------------------------------------

    private static String firstOf(Map<String, Object> r, String... fields) {
        for (String f : fields) {
            if (!text(r, f).isEmpty()) {
                return text(r, f);
            }
        }
        return "";
    }

    /** A yuan price such as "980" or "12.5" in fen. */
    private static long fen(Object yuan) {
        try {
            return new BigDecimal(Store.text(yuan)).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Fen as yuan with two decimals, "9800.00". */
    static String yuan(long fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2, RoundingMode.UNNECESSARY).toPlainString();
    }

    /** The signed-in user's id; anonymous calls are refused. */
    static String user(Map<String, String> p) throws StandInServer.ApiError {
        String id = p.getOrDefault("userId", "").trim();
        check(!id.matches("0*"), 202, "请先登录");
        return id;
    }

    static void check(boolean ok, int rc, String errorInfo) throws StandInServer.ApiError {
        if (!ok) {
            throw new StandInServer.ApiError(rc, errorInfo);
        }
    }
}
