/*
 * Robolectric tests that seed favourite records into the server held by TestApplication, log in as
 * user 1002 and open the favourites screen from the me tab, then check each tab's list and delete
 * rows through the row's delete button and a confirm dialog. openFavourites seeds the records
 * before logging in, so the screen finds them when it loads. list selects a tab and lays out its
 * ListView so rows can be built; count and row skip the list's header and footer views. Server
 * records are read and written under a lock on TestApplication.server.
 */
package com.lantatia.emulian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.MyCollectActivity;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** User 1002's favourites of each kind, listed from the "me" tab and removed one by one. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void favouritesOfEachKindAreListedAndRemoved() {
        MyCollectActivity favourites = openFavourites();

        // Tab 0 lists posts; its two rows match the two infoCollection records seeded for form ids
        // 101 and 102.
        ListView posts = list(favourites, 0);
        assertTrue(Ui.await(() -> count(posts) == 2));
        assertEquals("新西兰辐射松原木现货供应", text(row(posts, 0), R.id.bo_info_title));
        assertEquals("木材供应", text(row(posts, 0), R.id.bo_type_tv));
        remove(posts, 0);
        assertTrue(Ui.await(() -> count(posts) == 1)); // the list loses the row at once
        assertEquals("求购桉木板材18mm 500张", text(row(posts, 0), R.id.bo_info_title));
        // The server side is checked too: of the two seeded infoCollection records, one is left.
        assertEquals(1, records("infoCollection").size());

        // The goods, purchase and company tabs each match one seeded focus record, of type wgoods,
        // wpurchase and company.
        ListView goods = list(favourites, 1);
        assertTrue(Ui.await(() -> count(goods) == 1));
        assertEquals("原木 桉木原木", text(row(goods, 0), R.id.goods_name_tv));
        remove(goods, 0);
        assertTrue(Ui.await(() -> count(goods) == 0));

        ListView purchases = list(favourites, 2);
        assertTrue(Ui.await(() -> count(purchases) == 1));
        assertEquals("求购桉木原木 4米", text(row(purchases, 0), R.id.purchase_name_tv));
        remove(purchases, 0);
        assertTrue(Ui.await(() -> count(purchases) == 0));

        ListView companies = list(favourites, 3);
        assertTrue(Ui.await(() -> count(companies) == 1));
        assertEquals("嘉林木业有限公司", text(row(companies, 0), R.id.company_name_tv));
        remove(companies, 0);
        assertTrue(Ui.await(() -> count(companies) == 0));
        // All three focus records are gone once each of those tabs has lost its row.
        assertTrue(records("focus").isEmpty());
    }

    /** Two posts removed one right after the other, before the first answer comes: both go. */
    @Test
    public void twoPostsRemovedInQuickSuccessionBothGo() {
        MyCollectActivity favourites = openFavourites();

        ListView posts = list(favourites, 0);
        assertTrue(Ui.await(() -> count(posts) == 2));
        // Waits the same 850 ms as remove, but the second delete is tapped without the 200 ms
        // pause that remove adds after confirming.
        Ui.idle(850);
        row(posts, 0).findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        // Row 1 is tapped right after the first confirm, so the second post is still addressed by
        // its first position.
        row(posts, 1).findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(() -> count(posts) == 0));
        assertTrue(records("infoCollection").isEmpty());
    }

    /** User 1002's favourites, opened from the "me" tab. */
    private static MyCollectActivity openFavourites() {
        // Records go in before login, so the favourites screen finds them when it first loads.
        keepFavourites();
        Screens.logIn("13800000002", "abc12345");
        MainActivity main = Screens.meTab();
        main.findViewById(R.id.my_collection_layout).performClick();
        return Screens.follow();
    }

    /** A purchase request by user 1001, and user 1002's favourites of 1001's posts, goods, request and of 1001 itself. */
    private static void keepFavourites() {
        // Locks the shared server while adding, as the other server reads and writes in these
        // tests do.
        synchronized (TestApplication.server) {
            records("infoCollection").add(record("id", 1L, "form_id", "101", "user_id", "1002", "time", 1797100000L));
            records("infoCollection").add(record("id", 2L, "form_id", "102", "user_id", "1002", "time", 1797200000L));
            // Purchase request 901 belongs to user 1001; the wpurchase focus record points at it
            // through itemid 901.
            records("wpurchase").add(record("wpurchaseId", 901L, "wprchaseName", "求购桉木原木 4米", "catId", 1821L, "userId", 1001L,
                    "status", 3L, "purposePrice", "950元/立方米", "content", "要求新鲜无腐朽"));
            // The focus records link user 1002 to goods 1, purchase 901 and user 1001; the type
            // field matches each to one tab.
            records("focus").add(record("id", 1L, "userid", "1002", "type", "wgoods", "itemid", "1", "addtime", 1797100000L));
            records("focus").add(record("id", 2L, "userid", "1002", "type", "wpurchase", "itemid", "901", "addtime", 1797100000L));
            records("focus").add(record("id", 3L, "userid", "1002", "type", "company", "itemid", "1001", "addtime", 1797100000L));
        }
    }

    /** The list of the favourites' tab, chosen as the user does. */
    private static ListView list(MyCollectActivity favourites, int tab) {
        TabLayout tabs = favourites.findViewById(R.id.tabs);
        tabs.getTabAt(tab).select();
        // Waits for the pager to switch before looking up its page.
        Ui.idle(300);
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so the tab index finds that page.
        Fragment page = favourites.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.refresh_view)).getRefreshableView();
        // An exact 1080 by 1920 measure and layout gives the list the size it would have on
        // screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static int count(ListView list) {
        // The adapter also counts header and footer views, so they are subtracted: 1 header, 2
        // rows and 0 footers give a count of 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        // Shifts the position past the headers and builds a new row view with no recycled view, so
        // the row shows the adapter's data at this moment.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Swipes the row's delete button into view and taps it, then confirms. */
    private static void remove(ListView list, int position) {
        // Idles 850 ms before tapping and 200 ms after confirming; the callers then poll for the
        // row to go.
        Ui.idle(850);
        row(list, position).findViewById(R.id.delete_tv).performClick();
        // The confirm dialog is the latest one shown; its ok button starts the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        Ui.idle(200);
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // row lacks that id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<Map<String, Object>> records(String resource) {
        // keepFavourites adds to the list this returns, and the tests read its size after
        // removals.
        return TestApplication.server.records(resource);
    }

    private static Map<String, Object> record(Object... fields) {
        Map<String, Object> r = new LinkedHashMap<>();
        // Reads fields as name, value pairs: record("id", 1L, "user_id", "1002") gives {id=1,
        // user_id=1002} in that order. An odd count throws ArrayIndexOutOfBoundsException at the
        // last name, and a name that is not a String throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            r.put((String) fields[i], fields[i + 1]);
        }
        return r;
    }
}
