/*
 * Drives the wallet screens under Robolectric as user 1001 and checks both what they show and what
 * the fake server in TestApplication records. Each test logs in, then builds screens directly with
 * open or follows the activities the previous screen started, and drives them with clicks and
 * Ui.type. Because screen work and server answers arrive asynchronously, checks go through
 * Ui.await until they hold. Shared flows sit in helpers: fillCard completes the bind-card form,
 * setPayPassword goes through the image and SMS codes, withdraw fills the withdrawal screen and
 * enterPayPassword taps the keypad dialog. Server state is read through records, which holds the
 * server's lock, and account picks 1001's row from it.
 */
package com.lantatia.emulian.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.action.ActionItem;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.activity.AccountActivity;
import com.lantatia.emulian.activity.RechargeActivity;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.Md5Utils;
import com.lantatia.emulian.view.dialog.BottomSheetRecyclerView;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The wallet, bank cards, the pay password, withdrawal and recharge, for user 1001. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void walletShowsBalanceAndLedger() {
        AccountActivity wallet = openWallet();
        TextView balance = wallet.findViewById(R.id.total_balance_tv);
        // The balance is shown grouped with two decimals; the account record holds the same sum as
        // 1258000, the unit the withdrawal test subtracts in.
        assertTrue(Ui.await(() -> balance.getText().toString().contains("12,580.00")));
        ListView ledger = ((PullToRefreshListView) wallet.findViewById(R.id.refresh_view)).getRefreshableView();
        // Counts only ledger items: the pull-to-refresh list's adapter count includes its header
        // and footer rows, so those are subtracted, leaving the seed's two entries.
        assertTrue(Ui.await(() -> ledger.getAdapter().getCount() - ledger.getHeaderViewsCount() - ledger.getFooterViewsCount() == 2));
    }

    @Test
    public void bindACardWithTheBanksSmsThenUnbindIt() {
        openWallet().findViewById(R.id.btn_bank_card).performClick();
        CardListActivity cards = Screens.follow();
        cards.findViewById(R.id.bind_card_btn).performClick();
        BindCardActivity bind = Screens.follow();
        fillCard(bind, "6225880137705472");
        bind.findViewById(R.id.next_btn).performClick();
        // Next sends the card to the server before moving on, so the check screen is followed only
        // once an activity start has been recorded.
        assertTrue(Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        BindCardCheckActivity check = Screens.follow();
        // The SMS code is read back from the fake server for the phone number that fillCard typed.
        Ui.type((EditText) check.findViewById(R.id.sms_code_et), TestApplication.server.smsCode("13912345678"));
        check.findViewById(R.id.agreement_cb).performClick();
        check.findViewById(R.id.ok_btn).performClick();
        // The newest bankcard record is the one this bind created; the map is kept so that its
        // removal from the list can be checked further down.
        Map<String, Object> card = records("bankcard").get(records("bankcard").size() - 1);
        assertTrue(Ui.await(() -> Long.valueOf(1).equals(card.get("status"))));
        assertTrue(Ui.await(() -> "请设置支付密码".equals(ShadowToast.getTextOfLatestToast()))); // 1001 has none yet

        // A fresh card list is opened so that it loads both the seeded card and the new one.
        CardListActivity again = open(CardListActivity.class);
        RecyclerView list = again.findViewById(R.id.recycler_view);
        assertTrue(Ui.await(() -> list.getAdapter().getItemCount() == 3)); // two cards and the footer
        // The delete menu item changes what the following taps do: the row at position 1 is
        // selected, and the bind button then brings up the confirmation dialog whose ok_tv removes
        // the card.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        Ui.idle(100);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        again.findViewById(R.id.bind_card_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(() -> !records("bankcard").contains(card)));
        assertTrue(Ui.await(() -> list.getAdapter().getItemCount() == 2)); // the list is reloaded: the answers are in before the test ends
    }

    @Test
    public void setThePayPasswordBySms() {
        Screens.logIn("13800000001", "123456");
        setPayPassword("135790");
        // The server keeps the pay password as the MD5 digest of its UTF-8 text.
        assertEquals(Md5Utils.md5OfString("135790", "UTF-8"), account().get("payword"));
    }

    @Test
    public void withdrawToTheCardWithThePayPassword() {
        Screens.logIn("13800000001", "123456");
        setPayPassword("135790");
        TextView tip = withdraw("100").findViewById(R.id.withdraw_tip_tv);
        // The tip with the fee rate appears once the amount is typed and confirmed.
        assertTrue(Ui.await(() -> "提现手续费率 0.1%".equals(tip.getText().toString())));
        enterPayPassword("135790");
        // A correct password ends in a started screen, which is followed and must be the
        // withdrawal result.
        assertTrue(Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Activity result = Screens.follow();
        assertEquals(WithdrawResultActivity.class, result.getClass());
        // The result names the card picked in withdraw, the seeded one whose number contains 3445.
        assertTrue(Ui.await(() -> ((TextView) result.findViewById(R.id.bankcard_tv)).getText().toString().contains("3445")));
        assertEquals("100.00元 手续费0.10元", ((TextView) result.findViewById(R.id.amount_tv)).getText() + " "
                + ((TextView) result.findViewById(R.id.service_fee_tv)).getText());
        // Amounts are in hundredths of a yuan: 12,580.00 is 1258000, withdrawing 100.00 takes
        // 10000 and the 0.1% fee takes 10, leaving 1247990.
        assertEquals(1258000L - 10000 - 10, account().get("amount")); // 0.1% fee
        assertEquals(3L, records("ledger").get(records("ledger").size() - 1).get("itemId")); // after the seed's 1 and 2
    }

    @Test
    public void withdrawalRulesRefuseWithTheServersReason() {
        Screens.logIn("13800000001", "123456");
        setPayPassword("135790");
        withdraw("100");
        enterPayPassword("111111");
        // A wrong pay password is answered with a message dialog, not a toast; the dialog and its
        // text view are null-checked because the wait may run before they exist.
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.mgs_content) != null
                && "支付密码错误".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mgs_content)).getText().toString())));

        // 20,000 exceeds the 12,580.00 balance, so the withdrawal is refused even with the right
        // password and the amount stays at its seeded 1258000.
        withdraw("20000");
        enterPayPassword("135790");
        assertTrue(Ui.await(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1258000L, account().get("amount"));
    }

    @Test
    public void cardRulesRefuseABadNumberAndAWrongSmsCode() {
        Screens.logIn("13800000001", "123456");
        BindCardActivity bind = open(BindCardActivity.class);
        // This number differs from the accepted one only in its last digit; the form refuses it
        // with a toast and starts no screen.
        fillCard(bind, "6225880137705473");
        bind.findViewById(R.id.next_btn).performClick();
        assertTrue(Ui.await(() -> "银行卡号有误".equals(ShadowToast.getTextOfLatestToast())));

        // The bank is still picked from the first fill, so fillCard only retypes the fields here.
        fillCard(bind, "6225880137705472");
        // Waits past the 800 ms double-tap window, since next was tapped only just before.
        Ui.idle(850);
        bind.findViewById(R.id.next_btn).performClick();
        assertTrue(Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        BindCardCheckActivity check = Screens.follow();
        // Types a code certain to differ from the one the server sent: 111111 if the server's code
        // is 000000, otherwise 000000.
        Ui.type((EditText) check.findViewById(R.id.sms_code_et), "000000".equals(TestApplication.server.smsCode("13912345678")) ? "111111" : "000000");
        check.findViewById(R.id.agreement_cb).performClick();
        check.findViewById(R.id.ok_btn).performClick();
        assertTrue(Ui.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // The refused code leaves the card record this bind created at status 0, where a correct
        // code sets 1.
        assertEquals(0L, records("bankcard").get(records("bankcard").size() - 1).get("status"));
    }

    @Test
    public void rechargeNeedsAnAmountAndTheAgreement() {
        Screens.logIn("13800000001", "123456");
        RechargeActivity recharge = open(RechargeActivity.class);
        Ui.type((EditText) recharge.findViewById(R.id.recharge_amount_et), "500");
        // An amount alone does not enable submit; the agreement box must be ticked as well.
        assertFalse(recharge.findViewById(R.id.submit_btn).isEnabled());
        recharge.findViewById(R.id.agree_cb).performClick();
        assertTrue(recharge.findViewById(R.id.submit_btn).isEnabled());
    }

    @Test
    public void rechargeRefusesAPastedAmountWithTwoPoints() {
        Screens.logIn("13800000001", "123456");
        RechargeActivity recharge = open(RechargeActivity.class);
        EditText amount = recharge.findViewById(R.id.recharge_amount_et);
        // The whole text arrives at once, as a paste would; the field rejects it outright instead
        // of keeping part of it, so it stays empty and submit stays disabled.
        Ui.type(amount, "1.2.3");
        assertEquals("", amount.getText().toString());
        assertFalse(recharge.findViewById(R.id.submit_btn).isEnabled());
    }

    /** The wallet as the "my" tab's shortcut opens it, logged in as 1001. */
    private static AccountActivity openWallet() {
        Screens.logIn("13800000001", "123456");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare activity is the origin, and an ActionItem of the my-tab type with the account key
        // is routed from it as the app routes its shortcuts; the resulting start is followed to
        // the wallet.
        ActionRouter.route(from, new ActionItem() {
            public int getTypeId() {
                return TYPE_MY_TAB;
            }

            public String getValue() {
                return KEY_ACCOUNT;
            }

            public boolean showToolbar() {
                return true;
            }
        });
        return Screens.follow();
    }

    /** The bank picked first (as the form reads it on the next keystroke), then the fields typed. */
    private static void fillCard(BindCardActivity bind, String number) {
        // The bank is picked only while the type field is empty, so a second fill of the same form
        // skips the bottom sheet.
        if (((TextView) bind.findViewById(R.id.card_type_tv)).getText().length() == 0) {
            Ui.idle(850); // the app takes a tap within 800 ms of the last one as a double tap
            bind.findViewById(R.id.card_type_tv).performClick();
            assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetRecyclerView));
            // The first row of the bank sheet is tapped.
            Screens.tapListRow(ShadowDialog.getLatestDialog(), 0);
        }
        Ui.type((EditText) bind.findViewById(R.id.name_et), "张林");
        Ui.type((EditText) bind.findViewById(R.id.card_number_et), number);
        Ui.type((EditText) bind.findViewById(R.id.deposit_bank_et), "招商银行北京分行");
        Ui.type((EditText) bind.findViewById(R.id.id_card_number_et), "110101199003071234");
        Ui.type((EditText) bind.findViewById(R.id.phone_et), "13912345678");
        // Next is enabled only once the form holds all the values, so this checks that each field
        // took its text.
        assertTrue(bind.findViewById(R.id.next_btn).isEnabled());
    }

    /** Sets the pay password on its screen: image code, SMS code, then six digits. */
    private static void setPayPassword(String password) {
        PayPasswordActivity screen = open(PayPasswordActivity.class);
        // The server makes the image code for this device only after the screen asks for one, so
        // the code is awaited before it is typed.
        assertTrue(Ui.await(() -> TestApplication.server.imageCode(AppCache.getDeviceId()) != null));
        Ui.type((EditText) screen.findViewById(R.id.image_et), TestApplication.server.imageCode(AppCache.getDeviceId()));
        screen.findViewById(R.id.code_btn).performClick();
        // The SMS for 1001's phone is sent once the image code is accepted, and its code is
        // awaited the same way.
        assertTrue(Ui.await(() -> TestApplication.server.smsCode("13800000001") != null));
        Ui.type((EditText) screen.findViewById(R.id.sms_code_et), TestApplication.server.smsCode("13800000001"));
        Ui.type((EditText) screen.findViewById(R.id.password_et), password);
        screen.findViewById(R.id.next_btn).performClick();
        assertTrue(Ui.await(() -> "重置成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The withdrawal screen with the amount typed, the bound card picked and "确认提现" tapped. */
    private static WithdrawActivity withdraw(String yuan) {
        WithdrawActivity withdraw = open(WithdrawActivity.class);
        RecyclerView cards = withdraw.findViewById(R.id.recycler_view);
        // The card list loads from the server; its first row, the bound card, is picked.
        assertTrue(Ui.await(() -> cards.getChildCount() > 0));
        cards.getChildAt(0).performClick();
        Ui.type((EditText) withdraw.findViewById(R.id.amount_et), yuan);
        withdraw.findViewById(R.id.sure_btn).performClick();
        return withdraw;
    }

    private static void enterPayPassword(String digits) {
        // Waits for the keypad dialog, recognised by its key_1 button.
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.key_1) != null));
        Dialog keypad = ShadowDialog.getLatestDialog();
        for (char digit : digits.toCharArray()) {
            // Each digit's button is looked up by the resource name key_ followed by the digit, so
            // only the characters 0 to 9 can be entered.
            keypad.findViewById(keypad.getContext().getResources().getIdentifier("key_" + digit, "id", keypad.getContext().getPackageName())).performClick();
        }
    }

    private static <T extends Activity> T open(Class<T> type) {
        // Builds the screen from an explicit intent and runs it through setup, then lets 100 ms of
        // posted work run.
        T screen = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        Ui.idle(100);
        return screen;
    }

    private static Map<String, Object> account() {
        for (Map<String, Object> account : records("account")) {
            // userid is stored as a Long, so it is matched against Long.valueOf(1001).
            if (Long.valueOf(1001).equals(account.get("userid"))) {
                return account;
            }
        }
        throw new AssertionError("no account of 1001");
    }

    private static List<Map<String, Object>> records(String resource) {
        // Holds the server object's lock while the list is fetched; the other tests take the same
        // lock for their record reads and writes.
        synchronized (TestApplication.server) {
            return TestApplication.server.records(resource);
        }
    }
}
