/*
 * Runs the foreign logistics flow under Robolectric against TestApplication's fake server. A
 * logistics shortcut is routed to the home screen, a method is picked, a waybill number is
 * submitted on the pay screen, and the resulting trkOrder record is then followed into the history
 * and result screens. Each screen is built by open from the intent the previous screen started,
 * after a check that the intent targets the expected class, so the navigation is tested as well.
 * Billing leaves an order unpaid until the test marks it paid on the server, and orders reads the
 * trkOrder records under the server's lock.
 */
package com.lantatia.emulian.activity.logistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.action.ActionItem;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Query a waybill (billing stays unpaid), find it in the history, see its track once paid, pin and delete it. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsTest {

    @Test
    public void queryAWaybillThenSeeItsTrackOncePaid() {
        Ui.logIn("13800000001", "123456");
        LogisticHomeActivity home = open(LogisticHomeActivity.class, routeToLogistics());
        ListView methods = home.findViewById(R.id.list_view);
        // The methods fill in from the server asynchronously; the home screen lists two.
        assertTrue(Ui.await(() -> methods.getCount() == 2)); // the two foreign methods
        // Clicking the first method starts the pay screen, whose intent is then taken from the
        // home screen's shadow.
        methods.performItemClick(methods.getChildAt(0), 0, 0);
        LogisticPayActivity pay = open(LogisticPayActivity.class, shadowOf(home).getNextStartedActivity());
        // The fee for the first method is shown before any number is entered.
        assertEquals("¥2.00", ((TextView) pay.findViewById(R.id.amount_tv)).getText().toString());
        Ui.type((EditText) pay.findViewById(R.id.content_no_et), "TGHU1234567");
        pay.findViewById(R.id.pay_tv).performClick();
        TextView result = pay.findViewById(R.id.pay_result_tv);
        assertTrue(Ui.await(() -> "支付未完成，订单待支付".equals(result.getText().toString()))); // billing answers unpaid
        // After an unpaid answer, the pay button becomes a retry button.
        assertEquals("重新支付", ((TextView) pay.findViewById(R.id.pay_tv)).getText().toString());
        // The order is recorded even though it is unpaid, and it is the only trkOrder record.
        Map<String, Object> order = orders().get(0);
        assertEquals("TGHU1234567", order.get("contentNo"));

        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_record));
        LogisticRecordActivity records = open(LogisticRecordActivity.class, shadowOf(home).getNextStartedActivity());
        TextView action = firstRecord(records).findViewById(R.id.log_action_tv);
        // The row of an unpaid order offers payment rather than the track.
        assertEquals("去支付", action.getText().toString());

        // Marks the order paid on the fake server by its toId, so the result screen may show its
        // track.
        TestApplication.server.markPaid("trkOrder", order.get("toId"));
        // toId is read as a Number and narrowed to int for the screen's start method.
        LogisticResultNewActivity.start(records, ((Number) order.get("toId")).intValue());
        LogisticResultNewActivity shown = open(LogisticResultNewActivity.class, shadowOf(records).getNextStartedActivity());
        TextView state = shown.findViewById(R.id.immediately_state_tv);
        // Once loaded, the latest track entry shows its port and operation.
        assertTrue(Ui.await(() -> "张家港(ZJG)".equals(state.getText().toString())));
        assertEquals("到港", ((TextView) shown.findViewById(R.id.immediately_operate_tv)).getText().toString());
    }

    @Test
    public void anEmptyWaybillNumberIsNotSubmitted() {
        Ui.logIn("13800000001", "123456");
        LogisticHomeActivity home = open(LogisticHomeActivity.class, routeToLogistics());
        ListView methods = home.findViewById(R.id.list_view);
        assertTrue(Ui.await(() -> methods.getCount() == 2));
        methods.performItemClick(methods.getChildAt(0), 0, 0);
        LogisticPayActivity pay = open(LogisticPayActivity.class, shadowOf(home).getNextStartedActivity());
        pay.findViewById(R.id.pay_tv).performClick();
        // The toast is checked right after the click with no wait: the screen itself refuses the
        // empty number, and no order reaches the server.
        assertEquals("请输入箱号/运单号", ShadowToast.getTextOfLatestToast());
        assertTrue(orders().isEmpty());
    }

    /** Turning the screen rebuilds the page; the pages the pager restores still get the methods. */
    @Test
    public void theMethodsStillShowWhenTheScreenIsRebuilt() {
        Ui.logIn("13800000001", "123456");
        Intent intent = routeToLogistics();
        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does; the pages the pager restores must still receive the two methods.
        LogisticHomeActivity home = Robolectric.buildActivity(LogisticHomeActivity.class, intent).setup().recreate().get();
        ListView methods = home.findViewById(R.id.list_view);
        assertTrue(Ui.await(() -> methods.getCount() == 2));
    }

    @Test
    public void pinThenDeleteTheLastRecordLeavesTheEmptyState() {
        Ui.logIn("13800000001", "123456");
        LogisticHomeActivity home = open(LogisticHomeActivity.class, routeToLogistics());
        ListView methods = home.findViewById(R.id.list_view);
        assertTrue(Ui.await(() -> methods.getCount() == 2));
        methods.performItemClick(methods.getChildAt(0), 0, 0);
        LogisticPayActivity pay = open(LogisticPayActivity.class, shadowOf(home).getNextStartedActivity());
        Ui.type((EditText) pay.findViewById(R.id.content_no_et), "TGHU1234567");
        pay.findViewById(R.id.pay_tv).performClick();
        assertTrue(Ui.await(() -> !orders().isEmpty()));

        LogisticRecordActivity records = open(LogisticRecordActivity.class, new Intent(home, LogisticRecordActivity.class));
        firstRecord(records).findViewById(R.id.top_tv).performClick();
        // Pinning sets isTop to 1 on the server, and the row's button then offers to unpin; each
        // check looks the row up anew.
        assertTrue(Ui.await(() -> Long.valueOf(1).equals(orders().get(0).get("isTop"))));
        assertTrue(Ui.await(() -> "取消置顶".equals(((TextView) firstRecord(records).findViewById(R.id.top_tv)).getText().toString())));

        firstRecord(records).findViewById(R.id.delete_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deleting asks for confirmation first, and its ok_tv sends the delete.
        confirm.findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(orders()::isEmpty));
        View empty = records.findViewById(R.id.loading_view);
        // With no record left, the loading view is shown as the empty state.
        assertTrue(Ui.await(() -> empty.getVisibility() == View.VISIBLE));
    }

    /** A logistics shortcut (its value is any non-empty text), as the app routes it; the user is logged in. */
    private static Intent routeToLogistics() {
        // A bare activity is the origin of the route; the intent the router starts is read back
        // from its shadow rather than launched.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActionRouter.route(from, new ActionItem() {
            public int getTypeId() {
                return TYPE_LOGISTIC;
            }

            public String getValue() {
                return "logistic";
            }

            public boolean showToolbar() {
                return true;
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails before anything is built when the navigation started a different screen than the
        // one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets 200 ms of posted work and server answers run.
        Ui.idle(200);
        return activity;
    }

    /** The first row of the foreign history (its list is the first page's). */
    private static View firstRecord(LogisticRecordActivity records) {
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.refresh_view)).getRefreshableView();
        // Waits for at least one item row past the header rows; getChildAt counts only laid-out
        // rows, so the list is taken to be scrolled to its top.
        assertTrue(Ui.await(() -> list.getChildCount() > list.getHeaderViewsCount()));
        return list.getChildAt(list.getHeaderViewsCount());
    }

    private static List<Map<String, Object>> orders() {
        // Read under the server's lock, as the other record access in these tests is.
        synchronized (TestApplication.server) {
            return TestApplication.server.records("trkOrder");
        }
    }
}
