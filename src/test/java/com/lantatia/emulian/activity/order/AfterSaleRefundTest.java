/*
 * Drives the app's after-sale refund screens under Robolectric and then checks the records the
 * in-process test server stores, logging in as buyer 13800000003 or seller 13800000004 by phone
 * number. A test opens a list or form, taps through the confirm dialogs, and then polls with
 * Ui.await until the asynchronous load or save has landed. The helpers rely on two kinds of shared
 * state: the server's stored record maps, and the latest popup, dialog or started activity as the
 * Robolectric shadows report them. A login must come before any screen opens, and switching users
 * goes through logInAs so the earlier session is dropped first.
 */
package com.lantatia.emulian.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lantatia.emulian.activity.order.OrderListsTest.listed;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.Taps;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.AfterSalesListActivity;
import com.lantatia.emulian.activity.AfterSalesOrderInfoActivity;
import com.lantatia.emulian.activity.ApplyRefundActivity;
import com.lantatia.emulian.activity.ApplyRefundCommitSuccessActivity;
import com.lantatia.emulian.activity.MyBusinessManageActivity;
import com.lantatia.emulian.activity.OrderListActivity;
import com.lantatia.emulian.activity.RefuseRefundSuccessActivity;
import com.lantatia.emulian.bean.WOrder;
import com.lantatia.emulian.bean.WOrderInfo;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** After-sale refunds of buyer 1003's orders with seller 1004 (seed-after-sales.json). */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleRefundTest {

    /**
     * Returns the server's stored maps for a resource name such as "worder" or "asorder"; the
     * tests count them and read fields straight off them.
     */
    private static List<Map<String, Object>> records(String resource) {
        return TestApplication.server.records(resource);
    }

    private static Map<String, Object> record(String resource, String field, long id) {
        // Holds the server's monitor for the whole scan, so the scan does not interleave with
        // other code that locks the same object.
        synchronized (TestApplication.server) {
            for (Map<String, Object> r : records(resource)) {
                // Matches only when the stored field is a Long equal to id; a stored Integer 50
                // would not equal Long 50, so the lookup relies on ids being stored as Long.
                if (Long.valueOf(id).equals(r.get(field))) {
                    return r;
                }
            }
        }
        // Throwing AssertionError makes a missing record fail the test the same way a failed
        // assert does.
        throw new AssertionError("no " + resource + " " + id);
    }

    /** The refund form as the buyer's order list or detail opens it (ApplyRefundActivity.start), loaded. */
    private static ApplyRefundActivity refundForm(WOrder order) {
        // The extras carry the order and the buyer's user type, the same ones the order list and
        // detail screens send.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ApplyRefundActivity.class)
                .putExtra("order_item_info", order).putExtra("_user_type", "buyer");
        ApplyRefundActivity form = Robolectric.buildActivity(ApplyRefundActivity.class, start).setup().get();
        // The form counts as ready once its loading view is hidden and the amount field has text,
        // meaning the order's refund data has been filled in.
        assertTrue(Ui.await(() -> form.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE
                && ((TextView) form.findViewById(R.id.apply_refund_amount_et)).length() > 0));
        return form;
    }

    /** Picks a reason in the form's reason list (it opens once the reasons have come). */
    private static void pickReason(ApplyRefundActivity form, int row) {
        // The tap is repeated on each poll because the reason popup only opens after the reasons
        // have arrived, so early taps do nothing until then.
        assertTrue(Ui.await(() -> {
            form.findViewById(R.id.select_category_tv).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        }));
        ListView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.refund_reason_lv);
        // Builds a fresh row view for the given index and clicks it; which text that row holds
        // depends on the form: row 0 is "卖家缺货" for a buyer's refund but "货品已售完" for a seller's
        // cancel.
        reasons.performItemClick(reasons.getAdapter().getView(row, null, reasons), row, row);
    }

    private static void tapAndConfirm(android.app.Activity screen, int button) {
        // Lets 850 ms pass before tapping, as every submit in these tests does.
        Ui.idle(850);
        screen.findViewById(button).performClick();
        // The confirm dialog is taken as the latest one shown, so this must run straight after the
        // tap that opened it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
    }

    private static void logInAs(String mobile, String password) {
        // Logging out first clears the current user's session before the other account logs in.
        MainApplication.logout();
        Screens.logIn(mobile, password);
    }

    /** The after-sales list as the business hub opens it, on the buyer's or (switched) the seller's side. */
    private static ListView afterSales(boolean seller) {
        MyBusinessManageActivity hub = Robolectric.buildActivity(MyBusinessManageActivity.class).setup().get();
        Ui.idle(850);
        hub.findViewById(R.id.to_after_sales_btn).performClick();
        AfterSalesListActivity list = Screens.follow();
        if (seller) {
            list.findViewById(R.id.change_buyer_seller_btn).performClick();
            Ui.idle(200);
            // The header text confirms that the switch button really moved the list to the
            // seller's side before rows are searched.
            assertEquals("我的售后（卖家）", ((TextView) list.findViewById(R.id.after_sales_tv)).getText().toString());
        }
        return ((PullToRefreshListView) list.findViewById(R.id.refresh_view)).getRefreshableView();
    }

    /** The shown row of that order in the after-sales list. */
    private static View row(ListView list, long oid) {
        // Waits until the order has loaded into the list, then looks its position up again because
        // the adapter may have changed between polls.
        assertTrue(Ui.await(() -> position(list, oid) >= 0));
        int position = position(list, oid);
        // A null convertView makes the adapter build a new view bound to that item, so clicks on
        // its buttons act on that order.
        return list.getAdapter().getView(position, null, list);
    }

    private static int position(ListView list, long oid) {
        // A null adapter counts as not found, returning -1, so Ui.await can keep polling while the
        // list is still loading.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not WOrder rows are skipped.
            if (item instanceof WOrder && ((WOrder) item).oid == oid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches depth-first and returns the first EditText in the view tree, or null if there is
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends android.app.Activity> T started(Class<T> type) {
        // Waits for a start intent to be queued, checks which activity it targets, and only then
        // follows it, so a wrong screen fails here and not at a later cast.
        assertTrue(Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Screens.follow();
    }

    /**
     * Buyer 1003 asks for a refund of order 50, then seller 1004 agrees to it from the after-sales
     * list.
     */
    @Test
    public void buyerAppliesForARefundWithAReasonAndTheSellerAgrees() {
        Screens.logIn("13800000003", "123456");
        OrderListActivity classic = OrderListsTest.openClassicOrders();
        ListView paid = OrderListsTest.list(classic, 1); // 待发货: the deposit paid, the seller loads
        View order50 = row(paid, 50);
        assertEquals("申请退款", ((TextView) order50.findViewById(R.id.cancel_tv)).getText().toString());
        order50.findViewById(R.id.cancel_tv).performClick();
        ApplyRefundActivity form = started(ApplyRefundActivity.class);
        // the deposit paid
        assertTrue(Ui.await(() -> "1000.00".equals(((TextView) form.findViewById(R.id.apply_refund_amount_et)).getText().toString())));
        pickReason(form, 0);
        assertEquals("卖家缺货", ((TextView) form.findViewById(R.id.select_category_tv)).getText().toString());
        Ui.type(form.findViewById(R.id.apply_refund_note_et), "久未装车");
        tapAndConfirm(form, R.id.tv_cancel);
        ApplyRefundCommitSuccessActivity done = started(ApplyRefundCommitSuccessActivity.class);
        assertEquals("退款申请已提交", ((TextView) done.findViewById(R.id.result_tv)).getText().toString());
        Map<String, Object> order = record("worder", "oid", 50);
        // The application's id is read off the order record; String.valueOf then Long.parseLong
        // accepts the id whether it is stored as Integer or Long.
        Map<String, Object> application = record("asorder", "asoId", Long.parseLong(String.valueOf(order.get("asoId"))));
        // Amounts are stored in cents: the 1000.00 shown in the form is stored as 1000.00 × 100 =
        // 100000.
        assertEquals(100000L, application.get("amount"));
        assertEquals("卖家缺货", application.get("reason"));
        assertEquals("久未装车", application.get("note"));
        assertEquals(1, order.get("isRefund"));

        logInAs("13800000004", "123456");
        View row = row(afterSales(true), 50);
        assertEquals("同意退款", ((TextView) row.findViewById(R.id.operate_tv)).getText().toString());
        row.findViewById(R.id.operate_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        ApplyRefundCommitSuccessActivity agreed = started(ApplyRefundCommitSuccessActivity.class);
        assertEquals("已同意退款", ((TextView) agreed.findViewById(R.id.result_tv)).getText().toString());
        // The map fetched before the seller's action is read again here, so the test relies on the
        // server updating that same map in place.
        assertEquals(3, application.get("status"));
        assertEquals(1, application.get("paymentStatus"));
        assertEquals(6, order.get("buyerOrderStatus")); // refunded: the lists' 已完成 tab
        assertEquals(6, order.get("sellerOrderStatus"));
    }

    /**
     * The seller cancels order 50 from the seller tab of the classic order list; the form then
     * works as a cancel form with its amount fixed.
     */
    @Test
    public void sellerCancelsAPaidOrderAndRefundsTheBuyer() {
        Screens.logIn("13800000004", "123456");
        OrderListActivity classic = OrderListsTest.openClassicOrders();
        classic.findViewById(R.id.tab_seller).performClick();
        Ui.idle(200);
        View order50 = row(OrderListsTest.list(classic, 0), 50); // 待装车: the deposit paid
        assertEquals("取消订单", ((TextView) order50.findViewById(R.id.cancel_tv)).getText().toString());
        order50.findViewById(R.id.cancel_tv).performClick();
        ApplyRefundActivity form = started(ApplyRefundActivity.class);
        TextView amount = form.findViewById(R.id.apply_refund_amount_et);
        assertTrue(Ui.await(() -> "1000.00".equals(amount.getText().toString()))); // the deposit paid, shown
        assertFalse(amount.isEnabled());
        Ui.idle(850);
        form.findViewById(R.id.tv_cancel).performClick(); // no reason picked: the form asks for one
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        pickReason(form, 0);
        tapAndConfirm(form, R.id.tv_cancel);
        assertTrue(Ui.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(form.isFinishing());
        Map<String, Object> order = record("worder", "oid", 50);
        assertEquals(8, order.get("buyerOrderStatus")); // closed: the lists' 已完成 tab
        assertEquals(8, order.get("sellerOrderStatus"));
        assertEquals(100000L, order.get("refundAmount"));
        assertEquals("货品已售完", order.get("cancelReason"));
    }

    /**
     * Order 52 already has application 1 open: the seller refuses it, then the buyer edits it and
     * finally withdraws it.
     */
    @Test
    public void sellerRefusesThenTheBuyerEditsAndCancelsTheApplication() {
        Map<String, Object> application = record("asorder", "asoId", 1);
        Screens.logIn("13800000004", "123456");
        ListView sellers = afterSales(true);
        int position = position(sellers, 52);
        sellers.performItemClick(row(sellers, 52), position, sellers.getAdapter().getItemId(position));
        AfterSalesOrderInfoActivity info = started(AfterSalesOrderInfoActivity.class);
        TextView refuse = info.findViewById(R.id.tv_cancel);
        assertTrue(Ui.await(() -> refuse.isShown() && "拒绝退款".equals(refuse.getText().toString())));
        assertTrue(Taps.texts(info.getWindow().getDecorView(), 0).contains("卖家缺货")); // the application, in 售后信息
        refuse.performClick(); // its reasons come first
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the second entry of the dialog's reason list, which is stored below as
        // "已与买家协商继续交易".
        reasons.getListView().performItemClick(null, 1, 1);
        Ui.type(editText(reasons.getWindow().getDecorView()), "下周装车");
        reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        started(RefuseRefundSuccessActivity.class);
        assertEquals(2, application.get("status"));
        assertEquals("已与买家协商继续交易", application.get("refuseReason"));
        assertEquals("下周装车", application.get("refuseNote"));

        logInAs("13800000003", "123456");
        ListView list = afterSales(false);
        row(list, 52).findViewById(R.id.cancel_tv).performClick(); // 修改申请
        ApplyRefundActivity edit = started(ApplyRefundActivity.class);
        // The edit form comes back filled with the open application's amount (800.00) and its
        // reason.
        assertTrue(Ui.await(() -> "800.00".equals(((TextView) edit.findViewById(R.id.apply_refund_amount_et)).getText().toString())));
        assertEquals("卖家缺货", ((TextView) edit.findViewById(R.id.select_category_tv)).getText().toString());
        Ui.type(edit.findViewById(R.id.apply_refund_amount_et), "500");
        tapAndConfirm(edit, R.id.tv_cancel);
        // Typing 500 saves 500 × 100 = 50000 cents, and the application's status goes from refused
        // (2) back to open (1).
        assertTrue(Ui.await(() -> Long.valueOf(50000).equals(application.get("amount"))));
        assertEquals(1, application.get("status"));

        // Lets time pass before the next tap on the same list.
        Ui.idle(850);
        row(list, 52).findViewById(R.id.operate_tv).performClick(); // 取消申请
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        // Withdrawing sets the status to 5 and clears the order's isRefund flag back to 0.
        assertTrue(Ui.await(() -> Integer.valueOf(5).equals(application.get("status"))));
        assertEquals(0, record("worder", "oid", 52).get("isRefund"));
    }

    /**
     * Order 51, with 500.00 paid, checks three refusals: no reason picked, an amount over what was
     * paid, and a second application.
     */
    @Test
    public void refundRulesNoReasonAnAmountAboveWhatWasPaidAndAnOrderAlreadyUnderRefund() {
        Screens.logIn("13800000003", "123456");
        WOrder order = listed(51); // its deposit of 500.00 paid
        ApplyRefundActivity form = refundForm(order);
        // Counting the applications beforehand lets the test show that exactly one was added and
        // the refused one added nothing.
        int before = records("asorder").size();

        // no reason: the form asks for one
        Ui.idle(850);
        form.findViewById(R.id.tv_cancel).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());

        // more than the deposit paid: the field holds the deposit
        pickReason(form, 1);
        // Typing 9999 leaves the field at 500.00, so the amount is capped at what was paid.
        Ui.type(form.findViewById(R.id.apply_refund_amount_et), "9999");
        assertEquals("500.00", ((TextView) form.findViewById(R.id.apply_refund_amount_et)).getText().toString());
        tapAndConfirm(form, R.id.tv_cancel);
        assertTrue(Ui.await(() -> records("asorder").size() == before + 1));
        // The new application is read at index before, which assumes the server appends new
        // records to the end of the list.
        assertEquals(50000L, records("asorder").get(before).get("amount"));

        // the order, as the detail screen still holds it, is already under refund: refused
        ApplyRefundActivity again = refundForm(order);
        pickReason(again, 0);
        tapAndConfirm(again, R.id.tv_cancel);
        assertTrue(Ui.await(() -> "该订单已申请退款".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, records("asorder").size());
    }

    /** The plain refund form of an order already under refund: its button submits, and never cancels the open application. */
    @Test
    public void thePlainFormOfAnOrderUnderRefundDoesNotCancelItsApplication() {
        // Fetched before the form runs so that it can be checked afterwards for still being open.
        Map<String, Object> application = record("asorder", "asoId", 1);
        Screens.logIn("13800000003", "123456");
        ApplyRefundActivity form = refundForm(listed(52)); // isRefund 1, no applyType
        assertEquals("提交申请", ((TextView) form.findViewById(R.id.tv_cancel)).getText().toString());
        pickReason(form, 0);
        tapAndConfirm(form, R.id.tv_cancel);
        assertTrue(Ui.await(() -> "该订单已申请退款".equals(ShadowToast.getTextOfLatestToast())));
        // Comparing through String.valueOf accepts the status and flag whether they are stored as
        // Integer or Long.
        assertEquals("1", String.valueOf(application.get("status"))); // still open
        assertEquals("1", String.valueOf(record("worder", "oid", 52).get("isRefund")));
    }

    /** An order with no after-sale data goes through a parcel, as the detail fragment's arguments do, and comes back whole. */
    @Test
    public void anOrderWithoutAfterSaleDataGoesThroughAParcel() {
        // Only oid and payType are set, leaving the after-sale fields unset.
        WOrderInfo order = new WOrderInfo();
        order.oid = 51;
        order.payType = "offline";
        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel, 0);
        // An int written after the order shows whether reading the order consumes exactly what was
        // written; reading 2 back afterwards proves the positions line up.
        parcel.writeInt(2); // the tab index that follows it
        // Rewinds to the start so that reading begins at the order.
        parcel.setDataPosition(0);
        WOrderInfo back = WOrderInfo.CREATOR.createFromParcel(parcel);
        assertEquals(51, back.oid);
        assertTrue(back.isOfflinePay());
        assertEquals(2, parcel.readInt());
        // Returns the parcel to the pool once the test has finished with it.
        parcel.recycle();
    }
}
