/*
 * Helpers and tests for the buyer's and seller's order lists, new and classic; NewOrderDetailTest
 * also calls the helpers. openOrders and openClassicOrders reach a list from the business hub.
 * shownTabs, tab, list and rows then dig from the visible tab fragment through its TabLayout and
 * ViewPager to a page's pull-to-refresh list and its unwrapped adapter. order finds a live order
 * record on TestApplication.server under that object's lock, so tests can read results and also
 * change state behind a screen's back. listed turns such a record into the app's WOrder bean.
 */
package com.lantatia.emulian.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.BuyerWaitPayOrderInfoActivity;
import com.lantatia.emulian.activity.CertImageViewActivity;
import com.lantatia.emulian.activity.MyBusinessManageActivity;
import com.lantatia.emulian.activity.OrderDetailNewActivity;
import com.lantatia.emulian.activity.OrderListActivity;
import com.lantatia.emulian.activity.OrderListNewActivity;
import com.lantatia.emulian.bean.WOrder;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The orders by status, new (FAST) and classic, from the business hub's order button (seed-order-lists.json). */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

    static OrderListNewActivity openOrders() {
        // Opens the list the way a user does, through the hub's order button, and hands back the
        // screen that tap started, via Screens.follow.
        MyBusinessManageActivity hub = Robolectric.buildActivity(MyBusinessManageActivity.class).setup().get();
        Ui.idle(850);
        hub.findViewById(R.id.to_my_order_btn).performClick();
        return Screens.follow();
    }

    /** The classic order list, from the new list's link to it. */
    static OrderListActivity openClassicOrders() {
        openOrders().findViewById(R.id.to_old_order_list).performClick();
        return Screens.follow();
    }

    /** The shown tab fragment (buyer or seller) of an order list screen. */
    static View shownTabs(FragmentActivity screen) {
        // Returns the first visible fragment in the manager's list; the buyer and seller tabs are
        // separate fragments, so a tab switch changes what every helper below reads.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        // Fails the test rather than returning null when no fragment is visible.
        throw new AssertionError("no tab fragment shown");
    }

    /** A tab's name and count as the tab shows them, e.g. "待确认2". */
    static String tab(FragmentActivity screen, int position) {
        // Each tab's custom view holds the name as child 0 and the count as child 1, so a tab
        // whose count is hidden yields just its name.
        ViewGroup tabView = (ViewGroup) ((TabLayout) shownTabs(screen).findViewById(R.id.tabs)).getTabAt(position).getCustomView();
        String text = ((TextView) tabView.getChildAt(0)).getText().toString();
        TextView num = (TextView) tabView.getChildAt(1);
        return num.getVisibility() == View.VISIBLE ? text + num.getText() : text;
    }

    /** The list of the page at that tab. */
    static ListView list(FragmentActivity screen, int position) {
        ViewPager pager = shownTabs(screen).findViewById(R.id.viewpager);
        // Reads the list out of the page fragment's view, so that page's view must already have
        // been created.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return ((PullToRefreshListView) page.getView().findViewById(R.id.refresh_view)).getRefreshableView();
    }

    /** The list's own adapter (without the pull-to-refresh header). */
    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Pull-to-refresh lists come wrapped in a HeaderViewListAdapter. Unwrapping makes position
        // 0 the first real row, while click positions on the ListView itself still count the
        // header; hence the 1 in the performItemClick calls below.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static String text(View row, int id) {
        // Throws if the row has no view with that id or it is not a TextView, which fails the test
        // at that point.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Map<String, Object> order(long oid) {
        // Holding the server's lock keeps the record list steady while it is scanned; comparing
        // String.valueOf forms matches an oid stored as Integer or Long.
        synchronized (TestApplication.server) {
            for (Map<String, Object> o : TestApplication.server.records("worder")) {
                if (String.valueOf(o.get("oid")).equals(String.valueOf(oid))) {
                    // The map returned is the server's own record, so put calls on it change what
                    // the app is served next.
                    return o;
                }
            }
        }
        throw new AssertionError("no order " + oid);
    }

    /** The order as an order list or detail holds it. */
    static WOrder listed(long oid) {
        synchronized (TestApplication.server) {
            // A JSON round trip through Gson maps the record's fields onto WOrder and gives a
            // separate object that later changes to the record do not reach.
            return new Gson().fromJson(new Gson().toJson(order(oid)), WOrder.class);
        }
    }

    @Test
    public void newOrdersByStatusOpenTheirDetail() {
        Screens.logIn("13800000001", "123456");
        OrderListNewActivity orders = openOrders();
        // Awaited because the tab counts arrive only after the list has loaded.
        assertTrue(Ui.await(() -> tab(orders, 1).equals("待确认4"))); // orders 10, 1, 21 and 20 wait for the seller
        assertEquals("已确认2", tab(orders, 2));
        assertEquals("已取消2", tab(orders, 3));

        ListView waiting = list(orders, 1);
        // Orders 10, 1 and 21 give three rows each and order 20 gives four, 13 in all.
        assertTrue(Ui.await(() -> rows(waiting).getCount() == 13)); // each order: its top, goods (order 20: two) and bottom rows
        View top = rows(waiting).getView(0, null, waiting);
        assertEquals("13800000002", text(top, R.id.business_name_tv));
        assertEquals("卖家待确认", text(top, R.id.order_status_tv));
        View goods = rows(waiting).getView(1, null, waiting);
        assertEquals("原木 桉木原木", text(goods, R.id.wgoods_name_tv));
        assertEquals("12", text(goods, R.id.wgoods_num_tv));

        // Tapping an order's top row starts the detail with the order id and the side;
        // getNextStartedActivity takes that intent off the queue, so the detail activity itself is
        // never built here.
        top.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(10, detail.getIntExtra("key_oid", -1));
        assertEquals("buyer", detail.getStringExtra("_user_type"));
    }

    @Test
    public void classicOrderDetailShowsGoodsAmountAndStatusAndIsDeleted() {
        Screens.logIn("13800000001", "123456");
        OrderListActivity classic = openClassicOrders();
        assertTrue(Ui.await(() -> tab(classic, 0).equals("待付款2"))); // 19 (balance) and 14 (deposit)
        assertEquals("待发货5", tab(classic, 1)); // 15, 16 and Shipping's 30-32
        assertEquals("待收货1", tab(classic, 2));

        ListView done = list(classic, 3);
        assertTrue(Ui.await(() -> rows(done).getCount() == 1));
        View row = rows(done).getView(0, null, done);
        assertEquals("已完成", text(row, R.id.state_tv));
        assertEquals("7500.00", text(row, R.id.money_tv));
        done.performItemClick(row, 1, 0); // below the pull-to-refresh header
        BuyerWaitPayOrderInfoActivity detail = Screens.follow();
        assertTrue(Ui.await(() -> detail.findViewById(R.id.order_status) != null
                && "已完成".equals(text(detail.findViewById(R.id.order_detail_layout), R.id.order_status))));
        assertEquals("原木 松木原木", text(detail.findViewById(R.id.order_detail_layout), R.id.goods_tv));
        ListView amounts = detail.findViewById(R.id.order_lv);
        // The amounts list ends with the order total row, so the last position is read.
        View total = amounts.getAdapter().getView(amounts.getAdapter().getCount() - 1, null, amounts);
        assertEquals("订单总额", text(total, R.id.list_item_text_view_name));
        assertEquals("7500.00元", text(total, R.id.list_item_text_view_value));

        TextView delete = detail.findViewById(R.id.tv_pay);
        assertEquals("删除订单", delete.getText().toString());
        Ui.idle(850);
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(() -> detail.isFinishing()));
        // Deleting on the buyer's side sets buyerDeleted only; the record itself is still found in
        // the server's list.
        assertEquals("1", String.valueOf(order(18).get("buyerDeleted")));
        assertEquals(null, order(18).get("sellerDeleted")); // the seller still sees it
    }

    /** An order's detail opened by its id alone calls its seller from the loaded order. */
    @Test
    public void anOrderOpenedByItsIdCallsItsSeller() {
        Screens.logIn("13800000001", "123456");
        // The empty last argument leaves the screen nothing but the id to start from.
        BuyerWaitPayOrderInfoActivity.startById(openClassicOrders(), 18, "");
        BuyerWaitPayOrderInfoActivity detail = Screens.follow();
        assertTrue(Ui.await(() -> detail.findViewById(R.id.order_status) != null
                && "已完成".equals(text(detail.findViewById(R.id.order_detail_layout), R.id.order_status))));
        detail.findViewById(R.id.connect_seller).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }

    @Test
    public void aTransferPaidOrderShowsItsVoucher() {
        Screens.logIn("13800000001", "123456");
        // The payment record links to order 16 by oid and lists one voucher picture path, which
        // the grid at the end is expected to show as its single item.
        synchronized (TestApplication.server) { // order 16 was paid by an offline transfer, its voucher kept
            Map<String, Object> transfer = new java.util.LinkedHashMap<>();
            transfer.put("id", 10L);
            transfer.put("poid", 10L);
            transfer.put("oid", 16L);
            transfer.put("userid", 1001L);
            transfer.put("ptype", "offline");
            transfer.put("thumb", new java.util.ArrayList<>(java.util.Arrays.asList("/paycert/16-1.jpg")));
            TestApplication.server.records("porder").add(transfer);
        }
        OrderListActivity classic = openClassicOrders();
        ListView waiting = list(classic, 1);
        assertTrue(Ui.await(() -> rows(waiting).getCount() == 5)); // 16, 15 and Shipping's older 30-32
        assertEquals("待发货", text(rows(waiting).getView(0, null, waiting), R.id.state_tv)); // order 16, paid by transfer
        // Position 1 again skips the header; the row view passed is a fresh one from the unwrapped
        // adapter.
        waiting.performItemClick(rows(waiting).getView(0, null, waiting), 1, 0);
        BuyerWaitPayOrderInfoActivity detail = Screens.follow();
        View voucher = detail.findViewById(R.id.see_payment_certificate);
        // The voucher link becomes visible once the detail has loaded, hence the wait.
        assertTrue(Ui.await(() -> voucher.getVisibility() == View.VISIBLE));
        Ui.idle(850);
        voucher.performClick();
        CertImageViewActivity pictures = Screens.follow();
        GridView grid = pictures.findViewById(R.id.img_gv);
        assertTrue(Ui.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
    }

    /** The list is stale: the seller closed order 10 meanwhile; the buyer's cancel is refused with the server's words. */
    @Test
    public void cancellingAnOrderNoLongerWaitingIsRefused() {
        Screens.logIn("13800000001", "123456");
        synchronized (TestApplication.server) {
            // Status 7 is set before the list opens, so the list's first load already leaves order
            // 10 out.
            order(10).put("buyerOrderStatus", 7);
            order(10).put("sellerOrderStatus", 7);
        }
        OrderListNewActivity orders = openOrders();
        ListView waiting = list(orders, 1);
        // Orders 1 and 21 give three rows each and order 20 gives four: 3 + 3 + 4 = 10.
        assertTrue(Ui.await(() -> rows(waiting).getCount() == 10)); // the list, refreshed, shows orders 1, 21 and 20, not 10
        // Order 1 moves to status 5 after the list has loaded, so its row still offers cancelling
        // while the server no longer allows it.
        synchronized (TestApplication.server) {
            order(1).put("buyerOrderStatus", 5);
            order(1).put("sellerOrderStatus", 5);
        }
        // Row 2 is the bottom row of the first order listed, order 1: its top is row 0, its goods
        // row 1 and its bottom row 2.
        View bottom = rows(waiting).getView(2, null, waiting);
        assertEquals("取消订单", text(bottom, R.id.order_bottom_middle_btn));
        bottom.findViewById(R.id.order_bottom_middle_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(() -> "订单当前状态不能取消".equals(ShadowToast.getTextOfLatestToast())));
        // The refused cancel leaves the planted status 5 in place.
        assertEquals("5", String.valueOf(order(1).get("buyerOrderStatus")));
    }
}
