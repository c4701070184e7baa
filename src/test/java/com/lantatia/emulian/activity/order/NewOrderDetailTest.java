/*
 * Drives the new-style order detail screen under Robolectric against the in-process server held by
 * TestApplication.server, then checks both the screen and the server's order records. A test
 * reaches the detail in one of two ways: by clicking through the order list, or through open,
 * which builds the same intent a list row starts. It then waits in loaded until the goods list is
 * filled. Each action ends in a tip dialog that sure confirms. The outcome is read back through
 * OrderListsTest.order, which returns the live record map under the server's lock.
 */
package com.lantatia.emulian.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lantatia.emulian.activity.order.OrderListsTest.order;
import static com.lantatia.emulian.activity.order.OrderListsTest.text;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.OrderDetailNewActivity;
import com.lantatia.emulian.activity.OrderListNewActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new (FAST) order's detail from the order list; the seller reprices and confirms, the buyer cancels. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderDetailTest {

    /** The detail with the intent an order list row starts (OrderAdapter's row → OrderDetailNewActivity.start), loaded. */
    private static OrderDetailNewActivity open(int oid, String userType) {
        // Carries the same two extras that the list row's intent carries, as OrderListsTest checks
        // for order 10: the order id and the viewer's side.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailNewActivity.class)
                .putExtra("key_oid", oid).putExtra("_user_type", userType);
        // setup runs the activity through create, start and resume, so the detail's first load has
        // begun before loaded waits on it.
        return loaded(Robolectric.buildActivity(OrderDetailNewActivity.class, intent).setup().get());
    }

    private static OrderDetailNewActivity loaded(OrderDetailNewActivity detail) {
        ListView goods = detail.findViewById(R.id.order_goods_info_lv);
        // Waits until the adapter is set and every item has a child view, so a later getChildAt on
        // a goods row finds it laid out.
        assertTrue(Ui.await(() -> goods.getAdapter() != null && goods.getChildCount() == goods.getAdapter().getCount()));
        return detail;
    }

    private static String total(OrderDetailNewActivity detail) {
        return text(detail.getWindow().getDecorView(), R.id.order_goods_bottom_total_amount_tv);
    }

    /** Taps 确定 of the tip dialog the screen shows. */
    private static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        Ui.idle(300);
    }

    @Test
    public void sellerRepricesAndConfirms() {
        Screens.logIn("13800000002", "abc12345");
        OrderListNewActivity orders = OrderListsTest.openOrders();
        orders.findViewById(R.id.tab_seller).performClick();
        Ui.idle(300);
        ListView waiting = OrderListsTest.list(orders, 1);
        // Three orders with one goods make three rows each, and order 20 with two goods makes
        // four: 3 × 3 + 4 = 13.
        assertTrue(Ui.await(() -> OrderListsTest.rows(waiting).getCount() == 13)); // orders 10, 1, 21 and 20
        // getView with no recycled view builds a fresh row for each position; clicking the goods
        // area of the matching row opens that order's detail.
        for (int i = 0; i < OrderListsTest.rows(waiting).getCount(); i++) { // order 20's row of 松木原木
            View goods = OrderListsTest.rows(waiting).getView(i, null, waiting);
            TextView name = goods.findViewById(R.id.wgoods_name_tv);
            if (name != null && "原木 松木原木".contentEquals(name.getText())) {
                goods.findViewById(R.id.order_new_goods_item).performClick();
            }
        }
        OrderDetailNewActivity detail = loaded(Screens.follow());
        assertEquals("等待卖家确认", text(detail.getWindow().getDecorView(), R.id.order_header_status_tv));
        assertEquals("张林", text(detail.getWindow().getDecorView(), R.id.order_buyer_name_tv));
        assertEquals("29,700.00", total(detail)); // the screen shows the sign beside it

        // The second goods (桉木原木, 860.00 a cubic metre × 20): tick 改价, tap the price, type 840.
        View row = ((ListView) detail.findViewById(R.id.order_goods_info_lv)).getChildAt(1);
        assertEquals("原木 桉木原木", text(row, R.id.wgoods_name_tv));
        CheckBox reprice = row.findViewById(R.id.modify_wgoods_price_cb);
        // The box is held pressed during the click so the click looks like a finger tap to any
        // listener that checks isPressed.
        reprice.setPressed(true);
        reprice.performClick();
        reprice.setPressed(false);
        Ui.idle(300);
        row.findViewById(R.id.wgoods_modify_price_et).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        Ui.type((EditText) price.findViewById(R.id.count_content), "840");
        price.findViewById(R.id.ok_tv).performClick();
        // Repricing to 840 takes 20 off each of the 20 cubic metres: 29,700 − 20 × 20 = 29,300.
        assertTrue(Ui.await(() -> "29,300.00".equals(total(detail))));
        assertEquals("单价修改成功！", ShadowToast.getTextOfLatestToast());

        Ui.idle(850);
        detail.findViewById(R.id.confirm_order_btn).performClick();
        sure();
        assertTrue(Ui.await(detail::isFinishing));
        // The server keeps money in hundredths. The repriced amount 29,300.00 is 2930000,
        // ordersAmount keeps the earlier 29,700.00, and the new unit price 840.00 is stored as
        // 84000 on the second goods.
        Map<String, Object> o = order(20);
        // String.valueOf lets the check pass whether the record holds the status as an Integer or
        // a Long.
        assertEquals("5", String.valueOf(o.get("sellerOrderStatus")));
        assertEquals("2930000", String.valueOf(o.get("amount")));
        assertEquals("2970000", String.valueOf(o.get("ordersAmount")));
        assertEquals("84000", String.valueOf(((List<Map<String, Object>>) o.get("wOrderWGoodsList")).get(1).get("wgoods_confirmed_price")));
    }

    @Test
    public void buyerCancels() {
        Screens.logIn("13800000001", "123456");
        OrderDetailNewActivity detail = open(21, "buyer");
        // On the buyer's side, the button that confirms for a seller shows a contact-the-seller
        // action instead.
        assertEquals("联系卖家", text(detail.getWindow().getDecorView(), R.id.confirm_order_btn));
        detail.findViewById(R.id.cancel_order_btn).performClick();
        sure();
        assertTrue(Ui.await(detail::isFinishing));
        assertEquals("订单取消成功！", ShadowToast.getTextOfLatestToast());
        // 6 is the status the cancel writes, the same value confirmOfCancelledOrderIsRefused
        // plants to mimic a cancellation.
        assertEquals("6", String.valueOf(order(21).get("buyerOrderStatus")));
    }

    /** Rule: an order no longer waiting for the seller (here the buyer cancelled it meanwhile) is not confirmed. */
    @Test
    public void confirmOfCancelledOrderIsRefused() {
        Screens.logIn("13800000002", "abc12345");
        OrderDetailNewActivity detail = open(20, "seller");
        // Changes the record after the detail has loaded, so the screen still offers confirmation;
        // order() takes the same lock again, which Java's reentrant monitors allow.
        synchronized (TestApplication.server) {
            order(20).put("sellerOrderStatus", 6L);
            order(20).put("buyerOrderStatus", 6L);
        }
        detail.findViewById(R.id.confirm_order_btn).performClick();
        sure();
        assertTrue(Ui.await(() -> "订单已取消，不能再操作".equals(ShadowToast.getTextOfLatestToast())));
        // A refused confirmation leaves the screen open and the seller status unchanged at 6.
        assertFalse(detail.isFinishing());
        assertEquals("6", String.valueOf(order(20).get("sellerOrderStatus")));
    }
}
