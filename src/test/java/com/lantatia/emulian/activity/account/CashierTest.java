/*
 * Drives CashierActivity for a deposit of 100000, shown as ¥1000.00, against order records held by
 * the test server. It covers bank card, offline transfer and two credit paths. cashier() sets the
 * order's addTime so that the payment window is measured from a chosen moment, then starts the
 * cashier from a bare activity and follows the started intent with Screens.follow. pay() lays out
 * the pay list and taps a row, and cardPay() and confirm() walk the card screen and its SMS code
 * to the result page. The test changes server records only while holding the server's lock, and it
 * marks a payment as paid by calling markPaid.
 */
package com.lantatia.emulian.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.Web;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.CertImageViewActivity;
import com.lantatia.emulian.activity.PurchaseSupplyTest;
import com.lantatia.emulian.bean.PTypeInfo;
import com.lantatia.emulian.utils.Md5Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cashier of user 1001's unpaid deposit order 2 (seed), paying by bank card; payment stays pending until paid. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {

    private static Map<String, Object> order() {
        // Returns the live map at index 1 of the worder records, so later reads see whatever the
        // app's requests wrote to it.
        return TestApplication.server.records("worder").get(1);
    }

    /** The cashier as the order screens open it for the deposit, the order placed that many minutes ago. */
    private static CashierActivity cashier(long minutesAgo) {
        // The minutes are turned into milliseconds; for example, 5 gives a time 300000 ms before
        // now.
        long addTime = System.currentTimeMillis() - minutesAgo * 60_000;
        synchronized (TestApplication.server) {
            // The same addTime is written to the server and passed to startForDeposit below, so
            // both describe one order time.
            order().put("addTime", addTime);
        }
        List<PTypeInfo> types = new ArrayList<>(Arrays.asList(new PTypeInfo("bankcard", "银行卡快捷支付"),
                new PTypeInfo("offline", "线下转账")));
        // A bare started activity serves as the caller of startForDeposit, which keeps other
        // screens out of the test.
        Activity orderScreen = Robolectric.buildActivity(Activity.class).setup().get(); // the order screens call this
        // The third argument, 2, is the order id; the credit test passes 9 in the same place for
        // its copied order.
        CashierActivity.startForDeposit(orderScreen, 1821, 3, 2, 100000, addTime, types, "20231115000002");
        return Screens.follow();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks the row of the pay list and taps the pay button. */
    private static void pay(CashierActivity cashier, int row) {
        RecyclerView list = cashier.findViewById(R.id.recycler_view);
        // Waits until the list holds more than row items, so the requested row exists.
        assertTrue(Ui.await(() -> list.getAdapter().getItemCount() > row));
        // The list is measured and laid out by hand at 1080 wide and up to 1920 tall. Without a
        // layout pass, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The 850 ms idle lets the row choice take effect before the pay button is pressed.
        Ui.idle(850);
        cashier.findViewById(R.id.next_btn).performClick();
    }

    /** The bank-card payment screen of the bound card (the row after offline transfer); it asks the bank's code at once. */
    private static CardPayActivity cardPay(CashierActivity cashier) {
        pay(cashier, 1);
        CardPayActivity card = Screens.follow();
        assertTrue(text(card, R.id.amount_tv).contains("1000.00"));
        return card;
    }

    /** The bank's code typed and the payment confirmed; the result screen the app opens. */
    private static PayResultActivity confirm(CardPayActivity card) {
        // The server records an SMS code for the phone once the card screen asks for one. The code
        // is awaited, then typed as the user would type it.
        assertTrue(Ui.await(() -> TestApplication.server.smsCode("13800000001") != null));
        Ui.type((EditText) card.findViewById(R.id.sms_code_et), TestApplication.server.smsCode("13800000001"));
        Ui.idle(850);
        card.findViewById(R.id.ok_btn).performClick();
        // The message shows the latest toast, so a refusal from the server appears in the failure
        // output.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return Screens.follow();
    }

    /** User 1001's pay password, as the wallet's pay-password screen keeps it. */
    private static void havePayPassword() {
        synchronized (TestApplication.server) {
            for (Map<String, Object> account : TestApplication.server.records("account")) {
                // userid is compared as text because the records may hold it as a number; the
                // credit test adds one as a Long.
                if ("1001".equals(String.valueOf(account.get("userid")))) {
                    account.put("payword", Md5Utils.md5OfString("135790", "UTF-8"));
                }
            }
        }
    }

    @Test
    public void cashierShowsTheDepositAndItsWindowAndACardPaymentStaysPendingUntilPaid() {
        Screens.logIn("13800000001", "123456");
        havePayPassword();
        CashierActivity cashier = cashier(5);
        // The deposit amount 100000 is shown with two decimals as 1000.00.
        assertEquals("¥1000.00", text(cashier, R.id.amount_tv));
        // The order was placed 5 minutes ago, so the countdown's remaining time reads as 00:2
        // followed by further digits.
        assertTrue(Ui.await(() -> text(cashier, R.id.count_down_tv).contains("00:2")));

        // the billing service answers pending: the code's "abnormal" result page
        PayResultActivity pending = confirm(cardPay(cashier));
        assertEquals("支付结果确认中，请稍后查看订单状态", text(pending, R.id.error_info_tv));
        // The status is read through Number because its boxed type can vary. 0 means the deposit
        // is not recorded as paid.
        assertEquals(0L, ((Number) order().get("paymentStatus")).longValue());

        // paid (by the test, as the bank would): the success page, and the order's deposit is paid
        CardPayActivity again = cardPay(cashier(6));
        assertTrue(Ui.await(() -> TestApplication.server.records("porder").size() == 2));
        // The payment order at index 1 is marked paid before confirming, so the result check finds
        // it paid.
        TestApplication.server.markPaid("porder", TestApplication.server.records("porder").get(1).get("poid"));
        PayResultActivity paid = confirm(again);
        assertEquals("支付金额：¥1000.00", text(paid, R.id.total_amount_tv));
        // After the paid result, the server's order shows a changed status, status name and
        // remaining priceToPay.
        assertEquals(1L, ((Number) order().get("paymentStatus")).longValue());
        assertEquals("已付订金", order().get("orderStatusName"));
        assertEquals(1620000L, ((Number) order().get("priceToPay")).longValue());
    }

    @Test
    public void theDepositWindowRunsOutAndPaymentsNeedACardAndAPayPassword() {
        Screens.logIn("13800000001", "123456");
        // 31 minutes after the order: no more payment
        CashierActivity late = cashier(31);
        assertEquals("支付已超时，订单已取消", text(late, R.id.count_down_tv));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // no pay password set yet: 14009
        cardPay(cashier(1));
        assertTrue(Ui.await(() -> "未设置支付密码".equals(ShadowToast.getTextOfLatestToast())));

        // the card is gone (unbound elsewhere): 14008
        havePayPassword();
        CashierActivity cashier = cashier(2);
        RecyclerView list = cashier.findViewById(R.id.recycler_view);
        // The pay list is loaded before the cards are removed, so the screen still offers the card
        // row while the server holds no card.
        assertTrue(Ui.await(() -> list.getAdapter().getItemCount() == 2));
        synchronized (TestApplication.server) {
            TestApplication.server.records("bankcard").clear();
        }
        cardPay(cashier);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), Ui.await(() -> "请先绑定银行卡".equals(ShadowToast.getTextOfLatestToast())));
        // The refusal comes before any payment order is created, so porder stays empty.
        assertTrue(TestApplication.server.records("porder").isEmpty());
    }

    /** An offline transfer uploads its voucher, which the stand-in keeps and the voucher screen shows. */
    @Test
    public void offlineTransferKeepsItsVoucher() throws Exception {
        Screens.logIn("13800000001", "123456");
        // Row 0 is the offline transfer.
        pay(cashier(5), 0);
        assertTrue(Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        OfflinePayActivity offline = Screens.follow();
        Ui.idle(850);
        offline.findViewById(R.id.ok_btn).performClick();
        // Confirming without a picture is refused with a toast.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        // PurchaseSupplyTest.pickPhoto adds a picture to the voucher grid.
        PurchaseSupplyTest.pickPhoto(offline, R.id.img_gv);
        Ui.idle(850);
        offline.findViewById(R.id.ok_btn).performClick();
        // The confirm tap opens a dialog, and its ok_tv sends the voucher.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        // The voucher's thumb appears on the first payment order once the upload has been stored.
        assertTrue(Ui.await(() -> TestApplication.server.records("porder").get(0).get("thumb") != null));
        assertEquals(0L, ((Number) order().get("paymentStatus")).longValue()); // waits for the platform's check
        assertEquals(64L, TestApplication.server.records("upload").get(0).get("width")); // a photo that fits keeps its size

        CertImageViewActivity.start(offline, 2);
        CertImageViewActivity vouchers = Screens.follow();
        GridView shown = vouchers.findViewById(R.id.img_gv);
        assertTrue(Ui.await(() -> shown.getAdapter() != null && shown.getAdapter().getCount() >= 1));
    }

    /** XM credit (user 1002): the pay password is asked; a wrong one is refused (14004) and nothing is paid. */
    @Test
    public void xmCreditPaymentRefusesAWrongPayPassword() {
        Screens.logIn("13800000002", "abc12345");
        long now = System.currentTimeMillis();
        // A copy of order 2 becomes order 9, bought by user 1002 from 1001 and placed now so its
        // window is open. Putting into the copy leaves order 2's own map unchanged.
        Map<String, Object> mine = new java.util.LinkedHashMap<>(order());
        synchronized (TestApplication.server) {
            mine.put("id", 9L);
            mine.put("oid", 9L);
            mine.put("buyerId", 1002L);
            mine.put("sellerId", 1001L);
            mine.put("addTime", now);
            TestApplication.server.records("worder").add(mine);
            // User 1002 gets an account with a pay password set, so the wrong digits typed below
            // are what gets refused.
            Map<String, Object> account = new java.util.LinkedHashMap<>();
            account.put("id", 2L);
            account.put("userid", 1002L);
            account.put("payword", Md5Utils.md5OfString("135790", "UTF-8"));
            TestApplication.server.records("account").add(account);
        }
        Activity orderScreen = Robolectric.buildActivity(Activity.class).setup().get();
        CashierActivity.startForDeposit(orderScreen, 1821, 3, 9, 100000, now,
                new ArrayList<>(Arrays.asList(new PTypeInfo("credit", "购物金支付"))), "20231115000009");
        CashierActivity cashier = Screens.follow();
        pay(cashier, 0);
        // The keypad dialog is recognised by its key_1 view.
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.key_1) != null));
        android.app.Dialog keypad = ShadowDialog.getLatestDialog();
        for (char digit : "111111".toCharArray()) {
            // Each digit's view id is looked up by the name key_ followed by the digit, so six
            // taps enter 111111.
            keypad.findViewById(keypad.getContext().getResources().getIdentifier("key_" + digit, "id", keypad.getContext().getPackageName())).performClick();
        }
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.mgs_content) != null
                && "支付密码错误".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mgs_content)).getText().toString())));
        // A single payment order exists despite the refusal, and the copied order stays unpaid.
        assertEquals(1, TestApplication.server.records("porder").size());
        assertEquals(0L, ((Number) mine.get("paymentStatus")).longValue());
    }
    /** LJL credit (user 1001): the credit host's payment page opens for the order; it stays unpaid until paid. */
    @Test
    public void ljlCreditPaymentOpensTheCreditHostsPageAndStaysUnpaidUntilPaid() {
        Screens.logIn("13800000001", "123456");
        long now = System.currentTimeMillis();
        synchronized (TestApplication.server) {
            order().put("addTime", now);
        }
        Activity orderScreen = Robolectric.buildActivity(Activity.class).setup().get();
        CashierActivity.startForDeposit(orderScreen, 1821, 3, 2, 100000, now,
                new ArrayList<>(Arrays.asList(new PTypeInfo("credit", "购物金支付"))), "20231115000002");
        // Credit is the only pay type, so row 0 is the credit row; for user 1001 it leads to a web
        // page rather than a keypad.
        pay(Screens.follow(), 0);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        BaseWebViewActivity page = Screens.follow();
        // The server keeps one credit application, tied to the payment order's number and to the
        // amount as text.
        Map<String, Object> application = TestApplication.server.records("ljlapply").get(0);
        Object poid = TestApplication.server.records("porder").get(0).get("poid");
        assertEquals(poid, application.get("order_num"));
        assertEquals("1000.00", application.get("ljl_amount"));
        // The page must load the server's credit payment path for this application's apply_no.
        assertEquals(TestApplication.server.baseUrl() + "/ljlpay?apply_no=" + application.get("apply_no"), Web.url(page));
        assertTrue(Web.load(page).contains("授信支付"));
        assertEquals(0L, ((Number) order().get("paymentStatus")).longValue());

        // paid (by the test, as the credit host would): its page goes back to the app's return URL; the result shows
        TestApplication.server.markPaid("porder", poid);
        android.webkit.WebView view = Web.view(page);
        // The page's WebViewClient is handed the return URL directly. A true result means the app
        // takes that URL over instead of letting the web view load it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, (String) application.get("return_url")));
        assertTrue(Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        PayResultActivity paid = Screens.follow();
        assertEquals("支付金额：¥1000.00", text(paid, R.id.total_amount_tv));
    }
}
