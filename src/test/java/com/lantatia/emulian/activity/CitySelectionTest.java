/*
 * Drives the two city pickers through Robolectric: CityListActivity, whose hot cities and city
 * list come from TestApplication.server, and CitySelectActivity, whose province, city and district
 * rows the test walks by name. Each test builds its screen with buildActivity(...).setup(). It
 * then waits with Ui.await for the adapters, which are still empty when setup returns. Finally it
 * taps rows and checks either the area the app stores in AreaCache or the result intent the picker
 * sets.
 */
package com.lantatia.emulian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.bean.City;
import com.lantatia.emulian.core.AreaCache;
import com.lantatia.emulian.view.NoScrollGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The city picker (areas of the stand-in) and the province-city-district picker (the local city database). */
@RunWith(RobolectricTestRunner.class)
public class CitySelectionTest {

    /** A hot city tapped in the picker becomes the app's city. */
    @Test
    public void hotCityTappedBecomesTheCity() {
        // With TYPE_SET_CITY a tap stores the city in AreaCache and closes the picker, as checked
        // below; the next test's TYPE_RESULT returns the choice as an activity result instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class)
                .putExtra(CityListActivity.EXTRA_START_TYPE, CityListActivity.TYPE_SET_CITY);
        CityListActivity picker = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
        assertEquals("全国", ((TextView) picker.findViewById(R.id.city_tv)).getText().toString());
        NoScrollGridView hot = picker.findViewById(R.id.hot_city_gv);
        assertTrue(Ui.await(() -> hot.getAdapter().getCount() == 3)); // the stand-in's hot cities
        assertEquals("广州市", ((AreaInfo) hot.getAdapter().getItem(0)).areaname);
        // performItemClick needs a row view, so getView with no convertView builds the first hot
        // city's row for position 0.
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        assertEquals("广州市", AreaCache.getAreaInfo(picker).areaname);
        assertEquals(76, AreaCache.getAreaInfo(picker).areaid);
        assertTrue(picker.isFinishing());
    }

    /** Typing part of a name keeps the cities holding it. */
    @Test
    public void typedNameNarrowsTheCities() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class)
                .putExtra(CityListActivity.EXTRA_START_TYPE, CityListActivity.TYPE_RESULT);
        CityListActivity picker = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
        StickyListHeadersListView list = picker.findViewById(R.id.sticky_header_list_view);
        // Waiting for the full list of 8 first makes sure the count of 1 after typing comes from
        // the filter and not from a half-loaded list.
        assertTrue(Ui.await(() -> list.getAdapter().getCount() == 8));
        Ui.type((EditText) picker.findViewById(R.id.search_et), "南");
        // Asserted straight after typing, with no idling, so the filter must act on the text
        // change itself.
        assertEquals(1, list.getAdapter().getCount());
        // The sticky-header view wraps a plain ListView, and clicks go to that inner list.
        ListView rows = list.getWrappedList();
        // Positions in the inner list count its header views first, so the header count is the
        // position of the first city row.
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(null, first, rows.getAdapter().getItemId(first));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AreaInfo chosen = shadowOf(picker).getResultIntent().getParcelableExtra(CityListActivity.EXTRA_SELECT_CITY);
        assertEquals("南宁市", chosen.areaname);
    }

    /** Opened again, the picker shows the cities it keeps, not covered by its loading view. */
    @Test
    public void keptCitiesAreNotCovered() {
        // This first picker loads the cities and keeps them; its screen is left open.
        StickyListHeadersListView first = Robolectric.buildActivity(CityListActivity.class).setup().get()
                .findViewById(R.id.sticky_header_list_view);
        assertTrue(Ui.await(() -> first.getAdapter().getCount() == 8));
        CityListActivity picker = Robolectric.buildActivity(CityListActivity.class).setup().get();
        // There is no await here: the 8 kept cities must already be listed when setup returns, and
        // the loading view must already be hidden.
        assertEquals(8, ((StickyListHeadersListView) picker.findViewById(R.id.sticky_header_list_view)).getAdapter().getCount());
        assertEquals(View.GONE, picker.findViewById(R.id.loading_view).getVisibility());
    }

    /** Province, then city, then district, from the city database shipped with the app. */
    @Test
    public void provinceCityDistrictPickerReturnsTheAddress() {
        CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.listView);
        assertEquals(34, list.getAdapter().getCount());
        // Each tap replaces the list with the next level down; the district tap ends the picker
        // with a result.
        tap(list, "广东省");
        tap(list, "佛山市");
        tap(list, "南海区");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("广东省", result.getStringExtra("state"));
        assertEquals("佛山市", result.getStringExtra("city"));
        // Only "result" joins all three names. In this example it is province 广东省, city 佛山市 and
        // district 南海区, while "state" and "city" carry the first two.
        assertEquals("广东省佛山市南海区", result.getCharSequenceExtra("result").toString());
    }

    /**
     * Finds a row by City.getName and clicks it with a fresh row view, passing the position as id;
     * a missing name fails the test instead of tapping nothing.
     */
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((City) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
