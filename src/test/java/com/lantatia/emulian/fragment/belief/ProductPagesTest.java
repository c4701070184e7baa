/*
 * Opens the main screen, switches its TabHost to the product tab and finds each product's page
 * among the tab fragment's child fragments by its title bar text. Tests check the texts on a page,
 * then tap its buttons. Logged in, those open BaseWebViewActivity at a path under the server's
 * base URL; logged out, they start LoginActivity. openTab sets the main field that page reads, so
 * it must run first.
 */
package com.lantatia.emulian.fragment.belief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.Web;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The product-pages tab lists the stand-in's products, each opening its pages in the web container. */
@RunWith(RobolectricTestRunner.class)
public class ProductPagesTest {

    /**
     * Set by openTab and read by page, which searches this activity's fragments.
     */
    private MainActivity main;

    /** The main screen on the product-pages tab, its pages listed. */
    private ViewPager openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle(300);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAG_MLZX);
        Ui.idle(300);
        BeliefFragment tab = (BeliefFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_MLZX);
        ViewPager pager = tab.getView().findViewById(R.id.belief_content_vp);
        // The pager's adapter is set only once the products have loaded, so the test polls for it.
        assertTrue(Ui.await(() -> pager.getAdapter() != null));
        Ui.idle(300);
        return pager;
    }

    /** The page of the product with this name. */
    private View page(String productName) {
        // Only child fragments whose view exists are matched; a page the pager has not created yet
        // leads to the AssertionError below.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_MLZX).getChildFragmentManager().getFragments()) {
            if (f instanceof MlzxChildFragment && f.getView() != null && productName.equals(
                    ((TextView) f.getView().findViewById(R.id.mlzx_bar_title_tv)).getText().toString())) {
                return f.getView();
            }
        }
        throw new AssertionError("no page of " + productName);
    }

    @Test
    public void productPagesOpenInTheWebContainer() {
        Screens.logIn("13800000001", "123456");
        ViewPager pager = openTab();
        // The server lists two products, so the pager has two pages.
        assertEquals(2, pager.getAdapter().getCount());
        // pages in reverse of the server's order: 仓单质押, then 购物金
        assertEquals(0, pager.getCurrentItem());
        View pledge = page("仓单质押");
        assertEquals("原木入库即可融资", ((TextView) pledge.findViewById(R.id.mlzx_head_content_firstline)).getText().toString());
        assertEquals("随借随还", ((TextView) pledge.findViewById(R.id.mlzx_head_content_secondline)).getText().toString());
        assertEquals("我的云仓", ((TextView) pledge.findViewById(R.id.mlzx_card_to_h5_tv)).getText().toString());

        pledge.findViewById(R.id.mlzx_card_apply_tv).performClick();
        BaseWebViewActivity apply = Screens.follow();
        // The page's URL is a path on the test server's base URL, so the check holds whatever port
        // the server is on.
        assertEquals(TestApplication.server.baseUrl() + "/mlzx/pledge/apply", Web.url(apply));
        assertEquals(View.GONE, apply.findViewById(R.id.toolbar).getVisibility()); // opened without the toolbar
        // Web.load returns the loaded page's content, which must hold the product's apply text.
        assertTrue(Web.load(apply).contains("凭仓单申请融资"));
        // The activity title is taken from the loaded page.
        assertEquals("申请仓单质押", apply.getTitle().toString());

        // Pauses before tapping again on the same screen.
        Ui.idle(850);
        page("购物金").findViewById(R.id.mlzx_card_to_h5_tv).performClick();
        BaseWebViewActivity mine = Screens.follow();
        assertEquals(TestApplication.server.baseUrl() + "/mlzx/credit/mine", Web.url(mine));
        Web.load(mine);
        assertEquals("我的购物金", mine.getTitle().toString());
    }

    @Test
    public void loggedOutTapOpensLogin() {
        // No login happens first, so the tap below is made while logged out.
        openTab();
        page("购物金").findViewById(R.id.mlzx_card_apply_tv).performClick();
        // The login screen is the first activity the tap started.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
