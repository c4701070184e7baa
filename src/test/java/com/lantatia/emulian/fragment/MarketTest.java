/*
 * Robolectric tests of the main screen's market tab. openMarket builds MainActivity, switches its
 * TabHost to the market tab and keeps the toolbar fragment and its first child fragment, the
 * source list. goodsIds reads that fragment's items, leaving out the ad entry. Each test then
 * drives the category, sort, filter or city controls and polls goodsIds or views with Ui.await
 * until the list has reloaded from the server held by TestApplication. Popups are found among
 * WindowManagerGlobal's root views by the depth-first search in find, and shows looks for visible
 * text the same way.
 */
package com.lantatia.emulian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.CityListActivity;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.fragment.market.MarketSourceFragment;
import com.lantatia.emulian.view.MarketFilterView;
import com.lantatia.emulian.view.MarketOrderListView;
import com.lantatia.emulian.view.expandlist.ExpandListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The market tab lists the stand-in's goods by category, sort, filter and city; a goods opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    /**
     * Set by openMarket, which every test calls first; main keeps the controller so that a test
     * can pause and resume the activity.
     */
    private ActivityController<MainActivity> main;
    private MarketToolbarFragment market;
    private MarketSourceFragment source;

    /** The main screen on its market tab, its first category (原木) listed. */
    private void openMarket() {
        AppCache.setHasSubscribed(true); // the subscription popup has been seen before
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the tab host and its fragments settle before the tab is switched.
        Ui.idle(300);
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAG_MARKET);
        Ui.idle(300);
        // The market fragment is found by the same TAG_MARKET tag that selects its tab.
        market = (MarketToolbarFragment) main.get().getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_MARKET);
        // Child fragment 0 is cast to the source list fragment.
        source = (MarketSourceFragment) market.getChildFragmentManager().getFragments().get(0);
        // Three goods must be listed in the first category before any test goes on.
        assertTrue(Ui.await(() -> goodsIds().size() == 3));
    }

    /** The goods listed, in order (the ad at the top is no goods). */
    private List<Integer> goodsIds() {
        List<Integer> ids = new ArrayList<>();
        for (GoodsInfo item : source.items) {
            // adType 1 marks the ad entry, which sits in items but is not a goods.
            if (item.adType != 1) {
                ids.add(item.wgoodsId);
            }
        }
        return ids;
    }

    @Test
    public void marketListsSortsAndOpensGoods() {
        openMarket();
        assertEquals(Arrays.asList(1, 2, 3), goodsIds());
        assertEquals("原木", ((TextView) source.getView().findViewById(R.id.category_menu).findViewById(R.id.name_tv)).getText().toString());

        // sort: price from high to low
        source.getView().findViewById(R.id.order_menu).performClick();
        ListView orders = findPopupView(MarketOrderListView.class).findViewById(R.id.order_listview);
        int priceDesc = 2; // DEFAULT, PRICE_ASC, PRICE_DESC, TIME_DESC
        // getView builds the PRICE_DESC row, and clicking it applies the sort.
        orders.getAdapter().getView(priceDesc, null, orders).performClick();
        // Sorted by price from high to low, goods 2 comes first: 2, 1, 3.
        assertTrue(Ui.await(() -> goodsIds().equals(Arrays.asList(2, 1, 3))));

        // a goods row opens its detail
        View row = source.adapter.getView(1, null, source.listView);
        row.performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only newer
        // starts.
        Intent detail = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra(SourceDetailActivity.EXTRA_ID, 0));

        // category: 板材, then its 桉木板材
        source.getView().findViewById(R.id.category_menu).performClick();
        ExpandListView<?> categories = findPopupView(ExpandListView.class);
        ListView left = categories.findViewById(R.id.left_lv);
        // Position 1 picks the second category on the left, 板材; the right list then holds its two
        // subcategories.
        left.performItemClick(null, 1, 1);
        ListView right = categories.findViewById(R.id.right_lv);
        assertEquals(2, right.getAdapter().getCount());
        // Picking the first subcategory reloads the list with goods 4 only.
        right.performItemClick(null, 0, 0);
        assertTrue(Ui.await(() -> goodsIds().equals(Arrays.asList(4))));
        assertEquals("桉木板材", ((TextView) source.getView().findViewById(R.id.category_menu).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void cityPickedInTheToolbarNarrowsTheList() {
        openMarket();
        // The location view starts CityListActivity. Robolectric only records the start, so the
        // test builds that activity itself from the recorded intent.
        market.getView().findViewById(R.id.location_tv).performClick();
        Intent pick = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
        ListView list = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView)
                cities.findViewById(R.id.sticky_header_list_view)).getWrappedList();
        assertTrue(Ui.await(() -> list.getAdapter().getCount() > 1));
        // Scans every row and keeps the last one whose AreaInfo is named 佛山市, skipping null items;
        // if none matches, foshan stays -1.
        int foshan = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && "佛山市".equals(((com.lantatia.emulian.bean.AreaInfo) item).areaname)) {
                foshan = i;
            }
        }
        list.performItemClick(null, foshan, list.getAdapter().getItemId(foshan));
        // Picking a city finishes the city list.
        assertTrue(cities.isFinishing());

        main.pause().resume(); // back on the market
        assertEquals("佛山市", ((TextView) market.getView().findViewById(R.id.location_tv)).getText().toString());
        // The refresh is called directly with the list's refresh view, to reload for the chosen
        // city, where only goods 1 is listed.
        source.onRefresh(source.refreshView); // pulled down
        assertTrue(Ui.await(() -> goodsIds().equals(Arrays.asList(1))));
    }

    /** A price with the unit's slash but no unit after it ("980/") shows as 980 and a bare "/". */
    @Test
    public void aPriceEndingInASlashIsListed() {
        // Changes goods 1's price in the server records, under the server lock, before the market
        // first loads.
        synchronized (TestApplication.server) {
            for (Map<String, Object> g : TestApplication.server.records("wgoods")) {
                if (((Number) g.get("wgoodsId")).intValue() == 1) {
                    g.put("price", "980/");
                }
            }
        }
        openMarket();
        View row = source.adapter.getView(1, null, source.listView); // goods 1, below the ad
        // The price is split at the slash: the part before it goes to price_tv, and the slash with
        // nothing after it goes to price_unit_tv.
        assertEquals("980", ((TextView) row.findViewById(R.id.price_tv)).getText().toString());
        assertEquals("/", ((TextView) row.findViewById(R.id.price_unit_tv)).getText().toString());
    }

    /** A filter (材种 柚木) that no goods has shows the empty state of the market. */
    @Test
    public void filterWithNoResultShowsTheEmptyState() {
        openMarket();
        source.getView().findViewById(R.id.filter_menu).performClick();
        MarketFilterView filter = findPopupView(MarketFilterView.class);
        ListView rows = filter.findViewById(R.id.listView);
        // Waits for more than two rows, so that the 材种 row and the buttons row have loaded.
        assertTrue(Ui.await(() -> rows.getAdapter().getCount() > 2));
        // rows: category tabs, 材种, 等级, buttons
        View material = rows.getAdapter().getView(1, null, rows);
        assertEquals("材种", ((TextView) material.findViewById(R.id.title_tv)).getText().toString());
        GridView options = material.findViewById(R.id.grid_view);
        // Builds each option's view and ticks the one labelled 柚木.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            CheckBox box = options.getAdapter().getView(i, null, options).findViewById(R.id.checkbox);
            if ("柚木".contentEquals(box.getText())) {
                box.performClick();
            }
        }
        // The ok button is in the last row of the filter list.
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.ok_btn).performClick();

        View loading = source.getView().findViewById(R.id.loading_view);
        // With no goods matching, items is down to a single entry, and the loading view stays
        // visible with the source list's no-data text.
        assertTrue(Ui.await(() -> source.items.size() == 1 && loading.getVisibility() == View.VISIBLE
                && shows(loading, source.getString(R.string.loading_no_data_source_list))));
    }

    /** The view of that type in a window the market shows (its popup). */
    private static <T extends View> T findPopupView(Class<T> type) {
        // Idles 200 ms so that the popup window is attached before the search.
        Ui.idle(200);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Checks each window root in turn and returns the first match; throws AssertionError if no
        // window holds one.
        for (String name : windows.getViewRootNames()) {
            T found = find(windows.getRootView(name), type);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first: a match on the view itself wins over its children, and children are tried
        // in index order.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True if this view or any descendant is a TextView whose text equals the given text exactly
     * and which isShown, so it and all its parents must be visible and attached.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
