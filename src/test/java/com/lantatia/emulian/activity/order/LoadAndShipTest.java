package com.lantatia.emulian.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lantatia.emulian.activity.order.OrderListsTest.listed;
import static com.lantatia.emulian.activity.order.OrderListsTest.order;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.BuyerwaitDeliveryOrderInfoActivity;
import com.lantatia.emulian.activity.OrderDeliveryActivity;
import com.lantatia.emulian.activity.OrderInfoActivity;
import com.lantatia.emulian.activity.PurchaseSupplyTest;
import com.lantatia.emulian.bean.WOrder;
import com.lantatia.emulian.core.MainApplication;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The seller loads and ships a paid classic order; the buyer sees it on the way and confirms receipt. */
@RunWith(RobolectricTestRunner.class)
public class LoadAndShipTest {

    private static String status(int oid) {
        Map<String, Object> o = order(oid);
        return ((Number) o.get("buyerOrderStatus")).intValue() + "," + ((Number) o.get("sellerOrderStatus")).intValue();
    }

    /** A screen to start others from, as the order lists do. */
    private static Activity from() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The load-pack form, opened as the seller's order list opens it (OrderInfoActivity.startAsSeller). */
    private static OrderInfoActivity loadPack(WOrder listed) {
        OrderInfoActivity.startAsSeller(from(), listed);
        return Screens.follow();
    }

    private static View form(OrderInfoActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.order_detail_layout).getView();
    }

    private static void fill(View form, String quantity) {
        Ui.type(form.findViewById(R.id.load_pack_num_et), quantity);
        Ui.type(form.findViewById(R.id.driver_name_et), "王建国");
        Ui.type(form.findViewById(R.id.driver_phone_et), "13900000009");
        Ui.type(form.findViewById(R.id.car_plate_et), "粤A12345");
        Ui.type(form.findViewById(R.id.freight_et), "500");
    }

    private static void submit(View form) {
        Ui.idle(850);
        form.findViewById(R.id.confirm_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
    }

    /** Taps the detail's action button once it says this word, and agrees to its dialog. */
    private static void act(OrderInfoActivity detail, String word) {
        TextView button = detail.findViewById(R.id.btn_layout).findViewById(R.id.confirm_tv);
        assertTrue(Ui.await(() -> word.contentEquals(button.getText())));
        Ui.idle(850);
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
    }

    @Test
    public void sellerLoadsAndShipsBuyerConfirmsReceipt() throws Exception {
        Screens.logIn("13800000002", "abc12345");
        OrderInfoActivity seller = loadPack(listed(31)); // paid in full: loaded and shipped at once
        View form = form(seller);
        fill(form, "20");
        assertEquals("17200.00", ((TextView) form.findViewById(R.id.price_et)).getText().toString());
        PurchaseSupplyTest.pickPhoto(seller, R.id.img_gv);
        submit(form);
        assertTrue(Ui.await(() -> "4,4".equals(status(31))));
        Map<String, Object> shipped = order(31);
        assertEquals("20", shipped.get("stockupNumber"));
        assertEquals(1720000L, ((Number) shipped.get("stockupAmount")).longValue());
        assertEquals("王建国", shipped.get("expressDriverName"));
        assertEquals(50000L, ((Number) shipped.get("expressFee")).longValue());
        assertEquals(1, ((List<?>) shipped.get("expressThumbs")).size());

        // the buyer: the order on its way shows the shipment; receipt is confirmed on the order's screen
        MainApplication.logout(); // the seller signs out
        Screens.logIn("13800000001", "123456");
        BuyerwaitDeliveryOrderInfoActivity.startBuyer(from(), 31, "buyer44");
        BuyerwaitDeliveryOrderInfoActivity waiting = Screens.follow();
        // quantity, driver, mobile, truck, freight
        assertTrue(Ui.await(() -> waiting.<ListView>findViewById(R.id.deliver_lv) != null
                && waiting.<ListView>findViewById(R.id.deliver_lv).getAdapter() != null
                && waiting.<ListView>findViewById(R.id.deliver_lv).getAdapter().getCount() == 5));
        ListView express = waiting.findViewById(R.id.deliver_lv);
        assertEquals("王建国", ((TextView) express.getAdapter().getView(1, null, express)
                .findViewById(R.id.list_item_text_view_value)).getText().toString());
        assertTrue(((TextView) waiting.findViewById(R.id.order_status)).getText().toString().contains("收货"));
        OrderInfoActivity.startAsBuyer(from(), 31);
        OrderInfoActivity buyer = Screens.follow();
        act(buyer, "确认收货");
        assertTrue(Ui.await(() -> "5,5".equals(status(31))));

        // the parcel-tracking page, its host pointed at this machine
        OrderDeliveryActivity tracking = Robolectric.buildActivity(OrderDeliveryActivity.class).setup().get();
        String page = shadowOf((WebView) tracking.findViewById(R.id.delivery_wv)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(TestApplication.server.baseUrl() + "/wap_result.jsp"));
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("物流跟踪"));
        }
    }

    /** A deposit order: the form refuses a quantity beyond the stock-up rate; loaded once, a second form is refused. */
    @Test
    public void stockUpChecksQuantityAndStatus() {
        Screens.logIn("13800000002", "abc12345");
        WOrder listed = listed(30); // 20 required, 5% stock-up rate
        View form = form(loadPack(listed));
        fill(form, "19");
        Ui.idle(850);
        form.findViewById(R.id.confirm_tv).performClick();
        assertEquals("装车数量少于需求数量5%，超出备货比例，不能装车", ShadowToast.getTextOfLatestToast());
        Ui.type(form.findViewById(R.id.load_pack_num_et), "20");
        submit(form);
        assertTrue(Ui.await(() -> "1,3".equals(status(30))));
        assertEquals(1620000L, ((Number) order(30).get("priceToPay")).longValue()); // the balance: loaded amount less the deposit

        View again = form(loadPack(listed)); // as the list showed it before
        fill(again, "20");
        submit(again);
        assertTrue(Ui.await(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("20", order(30).get("stockupNumber"));
    }

    /** A loaded deposit order whose balance is paid is shipped from its detail (sendpack/worder). */
    @Test
    public void loadedOrderShipsFromItsDetail() {
        Screens.logIn("13800000002", "abc12345");
        OrderInfoActivity.startWithUserType(from(), listed(32), "seller");
        OrderInfoActivity detail = Screens.follow();
        act(detail, "立即发货");
        assertTrue(Ui.await(() -> "4,4".equals(status(32))));
    }
}
