/*
 * Robolectric tests of a signed-in user's me tab and the business hub it opens, plus MeFragment
 * hosted alone in a bare FragmentActivity. Each test logs in through Screens and waits with
 * Ui.await for the loaded values to appear. Links are checked with tap, which clicks a view and
 * returns the class of the activity that click asked to start. imageOf reads which drawable
 * resource an ImageView's picture was created from.
 */
package com.lantatia.emulian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.Web;
import com.lantatia.emulian.activity.AccountActivity;
import com.lantatia.emulian.activity.AddressListActivity;
import com.lantatia.emulian.activity.AfterSalesListActivity;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.MyBusinessCardActivity;
import com.lantatia.emulian.activity.MyBusinessManageActivity;
import com.lantatia.emulian.activity.MyCollectActivity;
import com.lantatia.emulian.activity.MyPurchaseEditListActivity;
import com.lantatia.emulian.activity.MySupplyEditListActivity;
import com.lantatia.emulian.activity.OrderListNewActivity;
import com.lantatia.emulian.activity.PurchaseOrdersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "me" tab of a signed-in user, and the "my business" hub it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void theMeTabShowsTheUserAndOpensItsLinks() {
        Screens.logIn("13800000001", "123456");
        MainActivity main = Screens.meTab();
        // Profile text arrives after loading, so it is polled rather than read at once.
        assertTrue(Ui.await(() -> "嘉林木业有限公司".equals(text(main, R.id.regsiter_compangy_tv))));
        assertEquals("张林", text(main, R.id.name_tv));
        assertTrue(Ui.await(() -> "已认证会员".equals(text(main, R.id.vip_tv))));
        // The label icons are compared by resource id, read through the Robolectric drawable
        // shadow.
        assertEquals(R.drawable.icon_auth_true, imageOf(main, R.id.label_true_name_iv));
        assertEquals(R.drawable.icon_company_true, imageOf(main, R.id.label_company_iv));
        assertEquals(R.drawable.icon_public_false, imageOf(main, R.id.label_bank_iv)); // no corporate account record
        assertTrue(Ui.await(() -> "0".equals(text(main, R.id.my_collection_tv))));
        assertTrue(Ui.await(() -> "3".equals(text(main, R.id.my_bo_publish_tv)))); // 1001's business-info posts

        assertEquals(MyCollectActivity.class, tap(main, R.id.my_collection_layout));
        assertEquals(MyBusinessCardActivity.class, tap(main, R.id.my_visit_card_iv));
        main.findViewById(R.id.my_homepage_layout).performClick(); // the shop's page, by its number
        // peek leaves the intent queued, unlike the getNextStartedActivity call in tap.
        Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent homepage = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), homepage.getComponent().getClassName());
        // The path is only checked to appear somewhere in the extras' string form, not under a
        // particular key.
        assertTrue(homepage.getExtras().toString().contains("/shop/wgoods/SP000001"));
        assertTrue(Web.load(Screens.follow()).contains("<h1>嘉林木业</h1>")); // the page of the shop's record
    }

    @Test
    public void theBusinessHubShowsTheBalancesAndOpensEachScreen() {
        Screens.logIn("13800000001", "123456");
        MainActivity main = Screens.meTab();
        main.findViewById(R.id.my_business_layout).performClick();
        MyBusinessManageActivity hub = Screens.follow();
        // Balances are shown with thousands separators and two decimals.
        assertTrue(Ui.await(() -> "12,580.00".equals(text(hub, R.id.account_balance_tv))));
        assertEquals("3,560.00", text(hub, R.id.my_account_balance_month_income_tv));
        assertEquals("1,280.00", text(hub, R.id.my_account_balance_month_expenditure_tv));

        hub.findViewById(R.id.account_balance_iv).performClick(); // the eye hides the balance
        // Once hidden, the balance text is exactly four asterisks.
        assertEquals("****", text(hub, R.id.account_balance_tv));

        // Each tap idles 850 ms first and then takes the next started intent, so each check sees
        // the screen its own tap started.
        assertEquals(MySupplyEditListActivity.class, tap(hub, R.id.to_my_source_btn));
        assertEquals(MyPurchaseEditListActivity.class, tap(hub, R.id.to_my_purchase_btn));
        assertEquals(PurchaseOrdersActivity.class, tap(hub, R.id.to_my_cart_btn));
        assertEquals(OrderListNewActivity.class, tap(hub, R.id.to_my_order_btn));
        assertEquals(AfterSalesListActivity.class, tap(hub, R.id.to_after_sales_btn));
        assertEquals(AddressListActivity.class, tap(hub, R.id.to_my_address_btn));
        assertEquals(AccountActivity.class, tap(hub, R.id.balance_layout));
    }

    /** The older "me" page, on a bare screen, gives the account it has loaded. */
    @Test
    public void theMePageGivesTheLoadedAccount() {
        Screens.logIn("13800000001", "123456");
        // The bare host holds the fragment in android.R.id.content, so the views found come from
        // MeFragment alone; commitNow attaches it before the wait.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment me = new MeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        assertTrue(Ui.await(() -> "12,580.00".equals(text(host, R.id.account_balance_tv))));
        // amount holds hundredths: 1258000 is shown as 12,580.00.
        assertEquals(1258000L, me.getAccountInfo().amount);
    }

    /** Taps the view and answers the screen it started. */
    private static Class<?> tap(Activity on, int id) {
        Ui.idle(850);
        on.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns; if nothing started it returns
        // null, and next.getComponent then throws NullPointerException.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // Turns the recorded class name into a Class for assertEquals against activity
            // classes; an unknown name becomes an AssertionError.
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    private static int imageOf(Activity on, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from.
        return shadowOf(((ImageView) on.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
