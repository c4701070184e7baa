/*
 * Places orders the way a buyer does and checks the order records that the in-process server
 * keeps. Cart orders start from cartWithGoods, which puts goods 3 in the cart and ticks it. They
 * then pass a confirm screen and an address; online orders also pass the trading agreement before
 * the cashier is started, a path onlineOrder bundles. Addresses come from haveAddress, which
 * writes a default address record straight to the server, or from addAddress, which fills the
 * new-address form and picks the area in a paged dialog through layOut and pickArea. orders()
 * filters seeded orders out, so a test sees two earlier orders with its own new one appended
 * third.
 */
package com.lantatia.emulian.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.AddressListActivity;
import com.lantatia.emulian.activity.MyBusinessManageActivity;
import com.lantatia.emulian.activity.NewAddressActivity;
import com.lantatia.emulian.activity.OrderConfirmActivity;
import com.lantatia.emulian.activity.OrderListNewActivity;
import com.lantatia.emulian.activity.PurchaseOrdersActivity;
import com.lantatia.emulian.activity.PurchaseOrdersConfirmInfoActivity;
import com.lantatia.emulian.activity.PurchaseOrdersFastConfirmInfoActivity;
import com.lantatia.emulian.activity.PurchaseOrdersNormalConfirmInfoActivity;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.activity.TradingAgreementDialog;
import com.lantatia.emulian.activity.account.CashierActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Offline and online orders from the purchase cart or of one goods; delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {

    /**
     * The orders besides the order lists' seed (oids 10-19, seed-order-lists.json), the new orders' (20-29,
     * seed-new-orders.json), Shipping's (30-32, seed-shipping.json) and buyer 1003's (seed-after-sales.json).
     */
    private static List<Map<String, Object>> orders() {
        // Copies the list so that removeIf never changes the server's own records.
        List<Map<String, Object>> orders = new java.util.ArrayList<>(TestApplication.server.records("worder"));
        // Numbers are compared through longValue, so oids stored as Integer or Long both match.
        orders.removeIf(o -> ((Number) o.get("oid")).longValue() >= 10 && ((Number) o.get("oid")).longValue() <= 29);
        orders.removeIf(o -> ((Number) o.get("buyerId")).longValue() == 1003);
        orders.removeIf(o -> ((Number) o.get("oid")).longValue() >= 30 && ((Number) o.get("oid")).longValue() <= 32);
        return orders;
    }

    /** The cart with goods 3 (seller 1002) chosen, at the given quantity. */
    private static PurchaseOrdersActivity cartWithGoods(String quantity) {
        // Adds the goods through PurchaseCartTest, then overwrites the first cart record's
        // quantity, as a string, before the cart screen loads it.
        PurchaseCartTest.addToCart(1821, 3);
        synchronized (TestApplication.server) {
            TestApplication.server.records("cartwgoods").get(0).put("quantity", quantity);
        }
        PurchaseOrdersActivity cart = PurchaseCartTest.openCart();
        // Ticks the box on the cart's row 1, the goods row, so the order buttons act on that
        // goods.
        PurchaseCartTest.row(cart, 1, R.id.cb_child).performClick();
        Ui.idle(850);
        return cart;
    }

    /** User 1001's address in Guangzhou, as if saved before. */
    private static void haveAddress() {
        Map<String, Object> a = new LinkedHashMap<>();
        // id 7 is what an order placed with this address records as addrId, as
        // offlineOrderOfOneGoods checks; isdefault 1 lets confirm screens show it without the user
        // choosing.
        a.put("id", 7L);
        a.put("itemid", 7L);
        a.put("userid", 1001L);
        a.put("truename", "张林");
        a.put("mobile", "13800000001");
        a.put("areaid", 1101L);
        a.put("areaname", "广州市天河区");
        a.put("address", "天河路1号");
        a.put("isdefault", 1L);
        synchronized (TestApplication.server) {
            TestApplication.server.records("address").add(a);
        }
    }

    /** Lays out the area dialog as a 1080-wide screen does. */
    private static void layOut(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        // Measuring makes the ViewPager build its page views, and layout places them, so
        // getChildAt and item clicks find real lists; the height may shrink to fit the content.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** Picks a row of the area dialog's current column. */
    private static void pickArea(Dialog dialog, int column, int row) {
        layOut(dialog);
        ViewPager pager = dialog.findViewById(R.id.view_pager);
        // Each column is a ListView held as a direct child of the pager and is read by index.
        ListView list = (ListView) pager.getChildAt(column);
        // The row view comes fresh from the adapter, and the same number serves as both position
        // and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Ui.idle(200);
    }

    /** Adds 张林's address in 广州市天河区 through the new-address screen opened by the list. */
    private static void addAddress(AddressListActivity list) {
        Ui.idle(850);
        list.findViewById(R.id.new_btn).performClick();
        NewAddressActivity form = Screens.follow();
        Ui.type(form.findViewById(R.id.name_et), "张林");
        Ui.type(form.findViewById(R.id.mobile_et), "13800000001");
        Ui.type(form.findViewById(R.id.detail_address_et), "天河路1号");
        form.findViewById(R.id.commit_btn).performClick();
        // The first commit, with name, phone and street but no area, is refused with the
        // choose-an-area toast.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.area_tv).performClick();
        Dialog areas = ShadowDialog.getLatestDialog();
        // The dialog opens before its cities arrive; the wait ends once the pager has one column
        // and has built its view.
        assertTrue(Ui.await(() -> ((ViewPager) areas.findViewById(R.id.view_pager)).getAdapter().getCount() == 1
                && ((ViewPager) areas.findViewById(R.id.view_pager)).getChildCount() > 0));
        pickArea(areas, 0, 0); // 广州市
        pickArea(areas, 1, 0); // 天河区
        assertEquals("广州市天河区", ((TextView) form.findViewById(R.id.area_tv)).getText().toString());
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        form.findViewById(R.id.commit_btn).performClick();
        assertTrue(Ui.await(form::isFinishing));
        // The finished form's result goes back to the list screen, after which the list is
        // expected to show the one new address.
        Screens.giveBack(list, form);
        assertTrue(Ui.await(() -> list.<ListView>findViewById(R.id.listView).getAdapter().getCount() == 1));
    }

    /** The name of a row of the open deal-type popup, once laid out; null while it has no such row. */
    private static TextView typeRow(int row) {
        // The popup's content is measured and laid out by hand so the GridView creates its row
        // views before they are read.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        View child = content.<ViewGroup>findViewById(R.id.business_type_Gv).getChildAt(row);
        // Returning null lets callers poll until the popup has opened and been filled.
        return child == null ? null : child.findViewById(R.id.tv_history_record);
    }

    @Test
    public void offlineOrderOfCartGoodsNeedsAnAddressAndLandsInTheOrderList() {
        Screens.logIn("13800000001", "123456");
        PurchaseOrdersActivity cart = cartWithGoods("10");
        cart.findViewById(R.id.purchase_order_fast_order).performClick();
        PurchaseOrdersConfirmInfoActivity confirm = Screens.follow();
        // 10 cubic metres at 860.00 make 8,600.00.
        assertEquals("8600.00", ((TextView) confirm.findViewById(R.id.purchase_order_total_price)).getText().toString());

        // no address yet: refused
        Ui.idle(850);
        confirm.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // Only the two earlier orders exist, so the refused tap wrote nothing.
        assertEquals(2, orders().size());

        // pick one, made on the way
        Ui.idle(850);
        confirm.findViewById(R.id.address_layout).performClick();
        AddressListActivity list = Screens.follow();
        addAddress(list);
        // Position 0 with a null view picks the address just added; the list's result is then
        // handed back to the confirm screen.
        list.<ListView>findViewById(R.id.listView).performItemClick(null, 0, 0);
        Screens.giveBack(confirm, list);
        assertEquals("天河路1号", ((TextView) confirm.findViewById(R.id.addr_tv)).getText().toString());

        Ui.idle(850);
        confirm.findViewById(R.id.confirm_btn).performClick();
        assertTrue(Ui.await(() -> orders().size() == 3));
        // The new order is appended after the two earlier ones, so it sits at index 2.
        Map<String, Object> order = orders().get(2);
        assertEquals("FAST", order.get("orderType"));
        assertEquals("OFFLINE_DEAL", order.get("dealType"));
        assertEquals(1002L, order.get("sellerId"));
        // Amounts are kept in hundredths: 8,600.00 is 860000.
        assertEquals(860000L, order.get("amount"));
        // Placing the order empties the cart of the ordered goods.
        assertTrue(TestApplication.server.records("cartwgoods").isEmpty());

        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv) != null)); // once the answer is handled
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.cancel_tv).performClick(); // 查看订单
        assertEquals(OrderListNewActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The offline order of one goods (a screen nothing starts, opened by its intent) with the default address and a remark. */
    @Test
    public void offlineOrderOfOneGoods() {
        Screens.logIn("13800000001", "123456");
        haveAddress();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get(); // nothing in the app starts this screen
        // The first argument is the quantity, as the 17,200.00 total (20 × 860) and the stored
        // requireQuantity of 20 show.
        PurchaseOrdersFastConfirmInfoActivity.start(host, 20, 1821, 3, null, false, "");
        PurchaseOrdersFastConfirmInfoActivity confirm = Screens.follow();
        assertTrue(Ui.await(() -> "17200.00".contentEquals(((TextView) confirm.findViewById(R.id.purchase_order_total_price)).getText())
                && "张林".contentEquals(((TextView) confirm.findViewById(R.id.name_tv)).getText())));
        // the deal type tapped last is the one marked
        assertTrue(Ui.await(() -> {
            confirm.findViewById(R.id.business_type_ll).performClick();
            Ui.idle(100);
            return typeRow(1) != null;
        }));
        typeRow(1).performClick();
        Ui.idle(100);
        typeRow(0).performClick();
        Ui.idle(100);
        // Row 0, tapped last, shows the marked colour, and row 1, tapped before it, has gone back
        // to the plain one.
        assertEquals(0xFFA5D6A7, typeRow(0).getCurrentTextColor());
        assertEquals(0xFF222222, typeRow(1).getCurrentTextColor());
        Ui.type(confirm.findViewById(R.id.child_et), "周五前装车");
        Ui.idle(850);
        confirm.findViewById(R.id.confirm_btn).performClick();
        assertTrue(Ui.await(() -> orders().size() == 3));
        Map<String, Object> order = orders().get(2);
        assertEquals("WGOODS_DETAIL", order.get("ordersLocation"));
        assertEquals("周五前装车", order.get("remark"));
        // The quantity is stored as a string.
        assertEquals("20", order.get("requireQuantity"));
        assertEquals(7L, order.get("addrId"));
    }

    /** The area dialog, laid out before the areas arrive, lists them; a city picked again keeps its own districts. */
    @Test
    public void areaDialogFillsAfterItsLayoutAndKeepsEachCitysDistricts() {
        Screens.logIn("13800000001", "123456");
        NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
        Dialog areas;
        // While the test holds the server's lock the server cannot answer, so the dialog is opened
        // and laid out before any area has arrived.
        synchronized (TestApplication.server) { // the areas' answer waits until the dialog is laid out
            form.findViewById(R.id.area_tv).performClick();
            areas = ShadowDialog.getLatestDialog();
            Ui.idle(100);
            layOut(areas);
        }
        ViewPager pager = areas.findViewById(R.id.view_pager);
        // Each poll lays the dialog out again so that the page built from the late answer gets
        // measured too; the first column then lists eight cities.
        assertTrue(Ui.await(() -> {
            layOut(areas);
            return pager.getChildCount() > 0 && ((ListView) pager.getChildAt(0)).getAdapter().getCount() == 8;
        }));
        pickArea(areas, 0, 0); // 广州市
        pickArea(areas, 0, 2); // 佛山市 instead
        pickArea(areas, 0, 0); // 广州市 again
        // After the test returns to the first city, the second column again holds that city's own
        // districts, so row 1 is one of its districts and not one of the city picked in between.
        pickArea(areas, 1, 1); // 番禺区
        assertEquals("广州市番禺区", ((TextView) form.findViewById(R.id.area_tv)).getText().toString());
    }

    @Test
    public void addressesAreAddedMadeDefaultAndDeleted() {
        Screens.logIn("13800000001", "123456");
        MyBusinessManageActivity hub = Robolectric.buildActivity(MyBusinessManageActivity.class).setup().get();
        Ui.idle(850);
        hub.findViewById(R.id.to_my_address_btn).performClick();
        AddressListActivity list = Screens.follow();
        addAddress(list);
        // Index 1 because record 0 belongs to user 1002, and that record stays after the delete.
        Map<String, Object> saved = TestApplication.server.records("address").get(1);
        assertEquals("广州市天河区", saved.get("areaname"));
        // areaid may come back as Integer or Long, so it is compared through Number.
        assertEquals(1101L, ((Number) saved.get("areaid")).longValue());
        assertEquals(1, ((Number) saved.get("isdefault")).intValue());

        ListView rows = list.findViewById(R.id.listView);
        View row = rows.getAdapter().getView(0, null, rows);
        // The server record is removed and the list empties only after OK is tapped in the confirm
        // dialog.
        row.findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(() -> rows.getAdapter().getCount() == 0));
        assertEquals(1, TestApplication.server.records("address").size()); // user 1002's stays
    }

    /** Online order: the agreement is signed and the cashier opens for the amount the stand-in computed. */
    private static Intent onlineOrder(String quantity, int payTypeRow) {
        PurchaseOrdersActivity cart = cartWithGoods(quantity);
        cart.findViewById(R.id.purchase_order_normal_order).performClick();
        PurchaseOrdersNormalConfirmInfoActivity confirm = Screens.follow();
        assertTrue(Ui.await(() -> "张林".contentEquals(((TextView) confirm.findViewById(R.id.name_tv)).getText())));
        ListView payTypes = confirm.findViewById(R.id.pay_type_lv);
        assertTrue(Ui.await(() -> payTypes.getAdapter() != null && payTypes.getAdapter().getCount() == 2));
        payTypes.getAdapter().getView(payTypeRow, null, payTypes).performClick();
        Ui.idle(850);
        confirm.findViewById(R.id.confirm_btn).performClick();
        // peek leaves the intent queued so that Screens.follow can open it. No intent at all means
        // the confirm screen refused the order, as it does for a deposit above the amount.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next == null) {
            return null;
        }
        TradingAgreementDialog agreement = Screens.follow();
        agreement.findViewById(R.id.ok_tv).performClick();
        // Once the agreement is accepted, the confirm screen gets its result and goes on to place
        // the order; the cashier intent comes after the server's answer, hence the wait.
        Screens.giveBack(confirm, agreement);
        assertTrue(Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // getNextStartedActivity takes the cashier intent off the queue without building the
        // cashier.
        Intent cashier = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        return cashier;
    }

    @Test
    public void onlineOrderWithDepositReachesTheCashierForTheDeposit() {
        Screens.logIn("13800000001", "123456");
        haveAddress();
        // Pay-type row 0 is the deposit option here and row 1 is full payment.
        Intent cashier = onlineOrder("10", 0);
        Map<String, Object> order = orders().get(2);
        assertEquals("NORMAL", order.get("orderType"));
        assertEquals(860000L, order.get("amount"));
        assertEquals(100000L, order.get("deposit"));
        // With a deposit the cashier asks for the deposit alone: 100000 hundredths, that is
        // 1,000.00 of the 8,600.00 order.
        assertEquals(100000L, cashier.getLongExtra("key_total_pay", 0));
        assertEquals(((Number) order.get("oid")).intValue(), cashier.getIntExtra("key_id_order", 0));
    }

    /** Buying from the goods detail: the quantity typed, full payment, the agreement, then the cashier. */
    @Test
    public void buyingFromTheGoodsDetailOpensTheCashierForTheWholeAmount() {
        Screens.logIn("13800000001", "123456");
        haveAddress();
        SourceDetailActivity.startByGoods(RuntimeEnvironment.getApplication(), 1821, 3);
        SourceDetailActivity detail = Screens.follow();
        assertTrue(Ui.await(() -> ((TextView) detail.findViewById(R.id.price_tv)).getText().length() > 0));
        Ui.idle(850);
        detail.findViewById(R.id.buy_tv).performClick();
        OrderConfirmActivity confirm = Screens.follow();
        assertTrue(Ui.await(() -> "张林".contentEquals(((TextView) confirm.findViewById(R.id.name_tv)).getText())));
        // 10 typed here at 860.00 gives the 860000 the cashier is asked for.
        Ui.type(confirm.findViewById(R.id.quantity_et), "10");
        ListView payTypes = confirm.findViewById(R.id.pay_type_lv);
        payTypes.getAdapter().getView(1, null, payTypes).performClick(); // 全款支付
        Ui.idle(850);
        confirm.findViewById(R.id.submit_btn).performClick();
        TradingAgreementDialog agreement = Screens.follow();
        agreement.findViewById(R.id.ok_tv).performClick();
        Screens.giveBack(confirm, agreement);
        assertTrue(Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent cashier = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals(860000L, cashier.getLongExtra("key_total_pay", 0));
        // Full payment is recorded as wPayType 1.
        assertEquals(1L, ((Number) orders().get(2).get("wPayType")).longValue());
    }

    @Test
    public void fullPaymentAsksTheWholeAmountAndADepositAboveTheAmountIsRefused() {
        Screens.logIn("13800000001", "123456");
        haveAddress();
        Intent cashier = onlineOrder("10", 1);
        assertEquals(860000L, cashier.getLongExtra("key_total_pay", 0));
        // Full payment leaves no deposit: 0 on the record and the whole 860000 at the cashier.
        assertEquals(0L, orders().get(2).get("deposit"));

        // one cubic metre (860 元) is less than the deposit (1000 元)
        assertEquals(null, onlineOrder("1", 0));
        assertEquals("订金金额不能超出订单总额", ShadowToast.getTextOfLatestToast());
        // The refused order is never written, so the count stays at three.
        assertEquals(3, orders().size());
    }
}
