/*
 * Tests the help centre list and the web containers that it and the launcher open, including the
 * page bridge as Web.call delivers it. openHelpCentre waits for the four items. openHelpPage taps
 * the second one and fetches its page through Web.load, because Robolectric's WebView loads
 * nothing itself; most bridge tests start from that loaded page. Expected URLs are built from
 * TestApplication.server's base URL, since every app host points there.
 */
package com.lantatia.emulian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.Web;
import com.lantatia.emulian.activity.common.CommonWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The help centre lists its items and opens them; the web page's bridge calls reach the app. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {

    /** The help centre, its items listed. */
    private ListView openHelpCentre() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        ListView list = help.findViewById(R.id.help_list_lv);
        // The items arrive after setup returns, so the count of 4 is polled rather than read at
        // once.
        assertTrue(Ui.await(() -> list.getAdapter().getCount() == 4));
        return list;
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start,
        // and null means nothing further was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The help item "如何发布货源" opened in the web container, its page loaded. */
    private BaseWebViewActivity openHelpPage() {
        ListView list = openHelpCentre();
        // The row is built by getView and clicked on its own, outside the ListView, so it is the
        // row's own click listener that opens the page.
        list.getAdapter().getView(1, null, list).performClick();
        BaseWebViewActivity web = Screens.follow();
        Web.load(web);
        return web;
    }

    @Test
    public void helpCentreListsItemsAndOpensThem() {
        ListView list = openHelpCentre();
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("如何发布货源", ((TextView) row.findViewById(R.id.help_name_tv)).getText().toString());
        row.performClick();
        BaseWebViewActivity web = Screens.follow();
        // The URL is read before Web.load, because after loading, the last loaded URL becomes the
        // bridge script given to the page, as asserted below.
        assertEquals(TestApplication.server.baseUrl() + "/help/publish.html", Web.url(web));
        assertTrue(Web.load(web).contains("在我的页面点发布货源"));
        // The title is the page's own title, which Web.load hands to the chrome client after the
        // WebView has reported its URL as the title.
        assertEquals("如何发布货源", web.getTitle().toString());
        // the loaded page is given the app's bridge script, through which it calls the app
        assertTrue(Web.url(web).startsWith("javascript:") && Web.url(web).contains("emulian://jsbridge/call/"));
    }

    /** The launcher's consent dialog links to the privacy policy, which opens in the plain web container. */
    @Test
    public void privacyPolicyOpensInTheCommonWebContainer() {
        Robolectric.buildActivity(StartActivity.class).setup();
        // The consent dialog is not shown by the time setup returns, so the test waits until it is
        // showing.
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        // The first clickable span in the dialog's message is the privacy link; onClick is called
        // directly because there is no touch to dispatch.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        CommonWebActivity web = Screens.follow();
        assertEquals(TestApplication.server.baseUrl() + "/protocol/privacy.html", Web.url(web));
        assertTrue(Web.load(web).contains("<title>隐私政策</title>"));
        assertEquals(View.GONE, web.findViewById(R.id.common_top_progress).getVisibility()); // loaded
    }

    @Test
    public void shareGoesToTheShareServiceWhichFails() {
        BaseWebViewActivity web = openHelpPage();
        String link = TestApplication.server.baseUrl() + "/help/publish.html";
        // shared at once
        assertTrue(Web.call(web, "share_info", "{\"title\":\"如何发布货源\",\"desc\":\"发布货源的步骤\","
                + "\"link\":\"" + link + "\",\"shareMedia\":\"WEIXIN\"}"));
        // Sharing fails in this environment, so the failure toast is the sign that share_info
        // reached the share code.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts means the second check can only pass on a new toast raised by the
        // toolbar tap.
        ShadowToast.reset();
        // a share button on the toolbar, then tapped
        Web.call(web, "share_info", "{\"title\":\"如何发布货源\",\"link\":\"" + link + "\",\"isShareMenu\":true}");
        // With isShareMenu the call puts a share action on the toolbar instead of sharing, and
        // tapping its action view then shares.
        MenuItem item = ((Toolbar) web.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_web);
        assertTrue(item.isVisible());
        assertEquals(View.VISIBLE, item.getActionView().findViewById(R.id.menu_web_iv).getVisibility());
        item.getActionView().performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeOpensPagesAndRoutes() {
        BaseWebViewActivity web = openHelpPage();
        // url_info: the next page in a new web container
        Web.call(web, "url_info", "{\"appUrl\":\"" + TestApplication.server.baseUrl() + "/help/pay.html\"}");
        // nextStarted consumes this intent, so the selfPage check below sees only the start it
        // causes.
        Intent next = nextStarted();
        assertEquals(BaseWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestApplication.server.baseUrl() + "/help/pay.html", next.getStringExtra("PARAM_URL"));
        // selfPage: a goods opens its detail screen
        Web.call(web, "selfPage", "{\"isWgoods\":true,\"catId\":\"1\",\"wgoodsId\":\"2\"}");
        next = nextStarted();
        assertEquals(SourceDetailActivity.class.getName(), next.getComponent().getClassName());
        // The page sends wgoodsId as the string "2", and the detail screen receives it as an int
        // extra.
        assertEquals(2, next.getIntExtra(SourceDetailActivity.EXTRA_ID, 0));
        // backAppRouter refreshTitleBar: the page hides the toolbar
        Web.call(web, "backAppRouter", "{\"routerName\":\"refreshTitleBar\",\"routerQuery\":{\"isTitleBar\":1}}");
        assertEquals(View.GONE, web.findViewById(R.id.toolbar).getVisibility());
        // appCurrentStatus: this container keeps its own title bar and title
        Web.call(web, "appCurrentStatus", "{\"titleContent\":\"发布\",\"isTitleBar\":0}");
        // The toolbar stays hidden from the previous call even though this call sends isTitleBar
        // 0, and the title is not replaced by titleContent.
        assertEquals(View.GONE, web.findViewById(R.id.toolbar).getVisibility());
        assertEquals("如何发布货源", web.getTitle().toString());
        // closePage
        assertFalse(web.isFinishing());
        Web.call(web, "closePage", "{}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void unknownBridgeFunctionIsIgnored() {
        BaseWebViewActivity web = openHelpPage();
        // shouldOverrideUrlLoading takes even an unknown function's URL; the three checks below
        // show that it started nothing, closed nothing and left the toolbar alone.
        assertTrue(Web.call(web, "openWallet", "{\"page\":\"wallet\"}")); // taken, and nothing done
        assertNull(nextStarted());
        assertFalse(web.isFinishing());
        assertEquals(View.VISIBLE, web.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void pageOfAnotherHostCannotCallTheApp() {
        // the same server under another host name
        BaseWebViewActivity.startWithUrl(RuntimeEnvironment.getApplication(),
                TestApplication.server.baseUrl().replace("127.0.0.1", "localhost") + "/help/publish.html");
        BaseWebViewActivity web = Screens.follow();
        Web.load(web);
        // The bridge URL is still taken, but closePage is not carried out for this host.
        assertTrue(Web.call(web, "closePage", "{}")); // taken, and nothing done
        assertFalse(web.isFinishing());
    }

    @Test
    public void loginCallWhenLoggedOutOpensLogin() {
        BaseWebViewActivity web = openHelpPage();
        Web.call(web, "login", "{}");
        // peekNextStartedActivityForResult leaves the login start queued on the web screen.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(web).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // logged in there, the page is loaded again for the user
        LoginActivity login = Ui.logIn("13800000001", "123456").get();
        // The user logs in on a separately built LoginActivity, whose result Screens.giveBack
        // hands to the web screen, which then reloads the help page.
        Screens.giveBack(web, login);
        assertEquals(TestApplication.server.baseUrl() + "/help/publish.html", Web.url(web));
    }
}
