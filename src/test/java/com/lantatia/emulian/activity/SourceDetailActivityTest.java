/*
 * Opens a goods detail the way the list screens do, through SourceDetailActivity.startByGoods, and
 * checks what it shows once the price has loaded. The logged-in test taps each button in turn:
 * favourite on and off, share, add to the purchase list, call and buy. After each tap it checks
 * the records the test server holds or the intent that was started. The second test, with nobody
 * logged in, checks that a favourite tap leads to login and changes nothing. Multi-field reads of
 * the server's records are made while holding the server's lock, because the app's requests change
 * those lists.
 */
package com.lantatia.emulian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.bean.MetaSourceInfo;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A goods detail from the stand-in; favourite, share, add to the purchase list and buy. */
@RunWith(RobolectricTestRunner.class)
public class SourceDetailActivityTest {

    /** The detail of goods 1 (桉木原木), opened as the lists open it. */
    private static SourceDetailActivity open() {
        // startByGoods only records an intent on the application. The intent is taken from there
        // and built into an activity, so the detail is reached as in the app.
        SourceDetailActivity.startByGoods(RuntimeEnvironment.getApplication(), 1821, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SourceDetailActivity detail = Robolectric.buildActivity(SourceDetailActivity.class, intent).setup().get();
        TextView price = detail.findViewById(R.id.price_tv);
        // The loaded price signals that the detail has arrived. Callers read the other fields only
        // after this wait.
        assertTrue(Ui.await(() -> "980".contentEquals(price.getText())));
        return detail;
    }

    private static String text(SourceDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheGoodsAndItsButtonsWork() {
        Ui.logIn("13800000001", "123456");
        SourceDetailActivity detail = open();
        assertEquals("原木 桉木原木", text(detail, R.id.title_tv));
        assertEquals("元/立方米", text(detail, R.id.price_unit_tv));
        assertEquals("库存: 300 立方米", text(detail, R.id.stock_tv));
        assertEquals("嘉林木业有限公司", text(detail, R.id.seller_name_tv));

        // favourite, then no longer
        detail.findViewById(R.id.focus_tv).performClick();
        // After the label change, the server holds one focus record. Its fields are read under the
        // lock so that a concurrent request cannot change the list between the checks.
        assertTrue(Ui.await(() -> "已收藏".equals(text(detail, R.id.focus_tv))));
        List<Map<String, Object>> focus = TestApplication.server.records("focus");
        synchronized (TestApplication.server) {
            assertEquals(1, focus.size());
            assertEquals("wgoods", focus.get(0).get("type"));
            assertEquals("1", focus.get(0).get("itemid"));
        }
        detail.findViewById(R.id.focus_tv).performClick();
        assertTrue(Ui.await(() -> "收藏".equals(text(detail, R.id.focus_tv))));
        // The second tap removes the record again, so toggling leaves no favourite behind.
        assertTrue(TestApplication.server.records("focus").isEmpty());

        // share: the share service is not available here
        detail.findViewById(R.id.share_iv).performClick();
        // No share service runs under Robolectric, so the failure toast is the expected outcome.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // into the purchase list, the smallest sale quantity
        detail.findViewById(R.id.cart_tv).performClick();
        // The cart request runs in the background, so the record count is awaited. The stored
        // values are strings, which is why the ids and the quantity are compared as text.
        assertTrue(Ui.await(() -> TestApplication.server.records("cartwgoods").size() == 1));
        Map<String, Object> cart = TestApplication.server.records("cartwgoods").get(0);
        assertEquals("1001", cart.get("userId"));
        assertEquals("1", cart.get("wgoodsId"));
        assertEquals("10", cart.get("quantity"));

        // the seller's phone is dialled
        detail.findViewById(R.id.call_tv).performClick();
        // ACTION_DIAL opens the dialler with the number filled in rather than placing the call.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        // buy: the order is confirmed with this goods
        detail.findViewById(R.id.buy_tv).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        // The order confirmation screen receives the goods as a Parcelable under key_source_info.
        MetaSourceInfo goods = order.getParcelableExtra("key_source_info");
        assertEquals(1, goods.wgoodsId);
    }

    /** Without a user, the favourite opens the login screen and keeps nothing. */
    @Test
    public void favouriteNeedsLogin() {
        SourceDetailActivity detail = open();
        assertEquals("收藏", text(detail, R.id.focus_tv));
        detail.findViewById(R.id.focus_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Idling for 300 ms lets any pending request run, so the empty focus list shows that no
        // favourite was sent after the redirect to login.
        Ui.idle(300);
        assertTrue(TestApplication.server.records("focus").isEmpty());
        assertEquals("收藏", text(detail, R.id.focus_tv));
    }
}
