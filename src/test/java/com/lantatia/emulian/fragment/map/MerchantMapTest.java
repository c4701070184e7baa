/*
 * Checks the map tab's merchant search and markers. openMapTab opens the main screen on the map
 * tab and grants the location permission it asks for. openSearch catches the search screen's
 * intent and builds that activity from it, and searchFor types a word and fires the keyboard's
 * search action. What shows is judged by exact, trimmed text in visible views, by the camera's
 * target and by the objects attached to the map's markers. pass advances the main looper's clock
 * so camera moves finish, and drag sends a synthetic touch gesture that reloads the merchants in
 * view.
 */
package com.lantatia.emulian.fragment.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.map.MapSearchActivity;
import com.lantatia.emulian.bean.map.MapCompanyInfo;
import com.lantatia.emulian.bean.map.MapListCompanyInfo;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The map tab's search finds a merchant by word, the map goes to it and shows the merchants nearby as markers. */
@RunWith(RobolectricTestRunner.class)
public class MerchantMapTest {

    @Test
    public void searchFindsAMerchantAndTheMapShowsNearbyMerchantsAsMarkers() {
        MapFragment map = openMapTab();
        map.getView().findViewById(R.id.map_zoom_plus_btn).performClick(); // closer in: the map has no location to start from
        pass(600);
        MapSearchActivity search = openSearch(map);
        assertTrue(Ui.await(() -> shows(search, "木业"))); // the hot words

        searchFor(search, "九江");
        assertTrue(Ui.await(() -> shows(search, "南海九江原木堆场")));
        // A merchant whose name lacks the search word is not listed.
        assertFalse(shows(search, "嘉林木业有限公司"));
        // Tapping a result picks it and finishes the search screen.
        clickText(search.getWindow().getDecorView(), "南海九江原木堆场");
        assertTrue(search.isFinishing());

        TextureMapView mapView = map.getView().findViewById(R.id.mapview);
        // Waits for the camera target to come within 0.0001 degrees of latitude of the picked
        // merchant's point.
        assertTrue(Ui.await(() -> Math.abs(mapView.getMap().getCameraPosition().target.latitude - 22.8556) < 1e-4));
        assertTrue(Ui.await(() -> shows(map.getView(), "南海九江原木堆场")));

        pass(600); // the move to it ends
        drag(mapView, 30, 0); // a small pan reloads the merchants in view
        pass(100);
        // Markers are rebuilt after the pan's reload, so the test polls for the nearby merchant.
        assertTrue(Ui.await(() -> markedTitles(mapView).contains("嘉林木业有限公司")));
        Set<String> marked = markedTitles(mapView);
        assertTrue(marked.contains("南海九江原木堆场")); // same spot: one merged marker
        assertFalse(marked.contains("贵港桉木板材厂")); // far away
    }

    /** A word no merchant's name holds finds nothing, and the search says so. */
    @Test
    public void aSearchWithNoResultSaysSo() {
        MapSearchActivity search = openSearch(openMapTab());
        searchFor(search, "红松");
        // The empty-result message shows instead of a list.
        assertTrue(Ui.await(() -> shows(search, "没有找到相关商家")));
        assertFalse(shows(search, "南海九江原木堆场"));
    }

    /** A found merchant's homepage button opens its owner's shop page: user 1001's. */
    @Test
    public void aMerchantsHomepageButtonOpensItsOwnersShop() {
        Screens.logIn("13800000001", "123456");
        MapSearchActivity search = openSearch(openMapTab());
        searchFor(search, "嘉林");
        assertTrue(Ui.await(() -> shows(search, "嘉林木业有限公司")));
        search.findViewById(R.id.map_to_homepage_btn).performClick();
        // peekNextStartedActivity leaves the intent queued; the button starts it only after the
        // merchant's data is ready, so the test polls for it.
        assertTrue(Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent homepage = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), homepage.getComponent().getClassName());
        // The shop path is looked for in the extras' string form, not under any one extra key.
        assertTrue(homepage.getExtras().toString().contains("/shop/wgoods/SP000001"));
    }

    /** The merchant picked from the search shows on the map, where its homepage button opens its owner's shop. */
    @Test
    public void thePickedMerchantsHomepageButtonOnTheMapOpensItsOwnersShop() {
        Screens.logIn("13800000001", "123456");
        MapFragment map = openMapTab();
        MapSearchActivity search = openSearch(map);
        searchFor(search, "嘉林");
        assertTrue(Ui.await(() -> shows(search, "嘉林木业有限公司")));
        clickText(search.getWindow().getDecorView(), "嘉林木业有限公司");
        View detail = map.getView().findViewById(R.id.scrolllayout_detail);
        assertTrue(Ui.await(() -> detail.findViewById(R.id.map_to_homepage_btn) != null));
        // Clears earlier starts, so the intent peeked next can only come from this button.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        detail.findViewById(R.id.map_to_homepage_btn).performClick();
        assertTrue(Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getExtras().toString()
                .contains("/shop/wgoods/SP000001"));
    }

    /** A list row last showing a long introduction folded, reused for one of 39 to 49 characters, shows that one whole. */
    @Test
    public void aReusedListRowShowsAShortIntroductionWhole() {
        String shorter = "专营桉木松木板材与原木，常年现货供应，量大从优，欢迎来电咨询洽谈合作事宜，送货上门"; // 41 characters
        synchronized (TestApplication.server) {
            for (Map<String, Object> m : TestApplication.server.records("mapMerchant")) {
                // The picked merchant gets the short introduction; every other merchant gets it
                // twice over, 82 characters, which is long enough to be folded.
                m.put("introduction", "南海九江原木堆场".equals(m.get("title")) ? shorter : shorter + shorter);
            }
        }
        MapFragment map = openMapTab();
        map.getView().findViewById(R.id.map_zoom_plus_btn).performClick();
        pass(600);
        MapSearchActivity search = openSearch(map);
        searchFor(search, "九江");
        assertTrue(Ui.await(() -> shows(search, "南海九江原木堆场")));
        clickText(search.getWindow().getDecorView(), "南海九江原木堆场");
        pass(600);
        // A pan after the move reloads the merchants in view, which fills the list below the map.
        drag(map.getView().findViewById(R.id.mapview), 30, 0); // the merchants in view fill the list
        pass(100);
        ListView list = map.getView().findViewById(R.id.map_company_list_lv);
        assertTrue(Ui.await(() -> list.getAdapter().getCount() >= 4)); // the arrow, both merchants of the spot, the footer
        View row = null;
        boolean seen = false;
        for (int pass = 0; pass < 2; pass++) { // the second pass binds the short one after a long one
            // Indexes 1 to count minus 2 leave out the arrow row at the top and the footer at the
            // end.
            for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
                // The last row built is passed back as the convert view, so the second pass binds
                // the short merchant onto a view that last showed a long introduction.
                row = list.getAdapter().getView(i, row, list);
                if (pass == 1 && "南海九江原木堆场".equals(((TextView) row.findViewById(R.id.map_company_name_tv)).getText().toString())) {
                    assertEquals(shorter, ((TextView) row.findViewById(R.id.map_company_detail_tv)).getText().toString());
                    seen = true;
                }
            }
        }
        // Fails if the second pass never reached the picked merchant's row.
        assertTrue(seen);
    }

    /**
     * Builds the main screen, switches to the map tab and answers its location request with a
     * grant, then returns the tab's fragment.
     */
    private static MapFragment openMapTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle(500);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAG_MAP);
        Ui.idle(300);
        // the map tab asks for location; the user allows it
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull(asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Gives the map time to settle after the grant.
        Ui.idle(1000);
        MapFragment map = (MapFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_MAP);
        assertNotNull(map);
        // Drains every intent the main screen started on its own, so openSearch's
        // getNextStartedActivity sees only the search screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started on its own
        }
        return map;
    }

    private static MapSearchActivity openSearch(MapFragment map) {
        map.getView().findViewById(R.id.map_search_btn).performClick();
        // Robolectric records the start rather than launching the screen, so the activity is built
        // here from the recorded intent, extras included.
        Intent next = shadowOf(map.getActivity()).getNextStartedActivity();
        assertEquals(MapSearchActivity.class.getName(), next.getComponent().getClassName());
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, next).setup().get();
        Ui.idle(300);
        return search;
    }

    private static void searchFor(MapSearchActivity search, String word) {
        EditText box = search.findViewById(R.id.toolbar_search_et);
        Ui.type(box, word);
        // Fires the keyboard's search action, as pressing search on the keyboard would, rather
        // than tapping a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.idle(300);
    }

    /** The merchants the map's markers stand for (a merged marker stands for each of its merchants). */
    private static Set<String> markedTitles(TextureMapView mapView) {
        Set<String> titles = new HashSet<>();
        // Only markers on screen are read; a marker's attached object is either one merchant or a
        // merged group, whose every merchant is added.
        for (Marker marker : mapView.getMap().getMapScreenMarkers()) {
            Object o = marker.getObject();
            if (o instanceof MapCompanyInfo) {
                titles.add(((MapCompanyInfo) o).title);
            } else if (o instanceof MapListCompanyInfo) {
                for (MapCompanyInfo info : ((MapListCompanyInfo) o).mapCompanyInfoList) {
                    titles.add(info.title);
                }
            }
        }
        return titles;
    }

    /** Lets the map's camera animations run their time. */
    private static void pass(long millis) {
        // Advances the main looper's clock by the given time so animations end, then idles for
        // another 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Ui.idle(100);
    }

    /** A finger dragged across the map by (dx, dy) pixels from its centre. */
    private static void drag(View map, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts from the view's centre: the move goes half the distance at 50 ms and the lift the
        // full distance at 100 ms, so dx 30 ends 30 pixels right of centre.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static boolean shows(android.app.Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    private static TextView find(View view, String text) {
        // A view that is not VISIBLE, and everything under it, is skipped, so hidden text never
        // counts as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text is trimmed before the exact comparison.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text + " shown", view);
        // Climbs to the nearest ancestor with a click listener, such as a list row around its
        // name; if none has one, the topmost view reached is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles after the click, so the screen it opened or finished has settled.
        Ui.idle(200);
    }
}
