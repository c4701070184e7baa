/*
 * Walks the purchase-request market from the quote-complete page and checks the listed request
 * names after each control: the default load, the sort popup, the filter popup and the category
 * popup. Each popup is read as the newest PopupWindow. Its rows are built with rowOf so their own
 * buttons and checkboxes can be tapped. names, rowOf and popup are also used by the other activity
 * tests.
 */
package com.lantatia.emulian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The purchase-request market, from the "continue quoting" button of the quote-complete page. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseMarketTest {

    @Test
    public void marketListsRequestsByCategorySortAndFilter() {
        SupplyCompleteActivity complete = Robolectric.buildActivity(SupplyCompleteActivity.class).setup().get();
        complete.findViewById(R.id.continue_btn).performClick();
        // getNextStartedActivity consumes the intent. The market is built from that same intent,
        // so it gets any extras the button set.
        Intent started = shadowOf(complete).getNextStartedActivity();
        assertEquals(PurchaseListActivity.class.getName(), started.getComponent().getClassName());
        PurchaseListActivity market = Robolectric.buildActivity(PurchaseListActivity.class, started).setup().get();
        ListView list = ((PullToRefreshListView) market.findViewById(R.id.refresh_view)).getRefreshableView();

        // no category given: the first one (原木) with its open and completed requests
        List<String> logs = Arrays.asList("求购桉木原木 4米", "求购松木原木 6米", "求购杉木原木 3米", "求购桉木原木 2.6米");
        // Rows load asynchronously, so the test waits for the whole ordered list instead of
        // checking it once.
        assertTrue(Ui.await(() -> names(list).equals(logs)));

        // sort: newest first
        market.findViewById(R.id.order_menu).performClick();
        Ui.idle(300);
        ListView orders = popup().findViewById(R.id.order_listview);
        // rowOf builds the row view, so the click reaches that row's own listener.
        rowOf(orders, 1).performClick();
        assertTrue(Ui.await(() -> names(list).equals(Arrays.asList("求购杉木原木 3米", "求购桉木原木 4米", "求购松木原木 6米", "求购桉木原木 2.6米"))));

        // filter: delivered to 广州市
        market.findViewById(R.id.filter_menu).performClick();
        ListView filters = popup().findViewById(R.id.listView);
        // The filter list is expected to have three rows: row 1 holds the area grid and row 2 the
        // confirm button.
        assertTrue(Ui.await(() -> filters.getAdapter() != null && filters.getAdapter().getCount() == 3));
        View areas = rowOf(filters, 1);
        GridView grid = areas.findViewById(R.id.grid_view);
        ((CheckBox) rowOf(grid, 1).findViewById(R.id.checkbox)).setChecked(true);
        rowOf(filters, 2).findViewById(R.id.ok_btn).performClick();
        assertTrue(Ui.await(() -> names(list).equals(Arrays.asList("求购松木原木 6米", "求购桉木原木 2.6米"))));

        // category tab: 板材 - 桉木板材
        market.findViewById(R.id.category_menu).performClick();
        Ui.idle(300);
        ListView left = popup().findViewById(R.id.left_lv);
        ListView right = popup().findViewById(R.id.right_lv);
        // Choosing left row 2 fills the right list with that category's entries; the position is
        // passed as the item id too.
        left.performItemClick(rowOf(left, 2), 2, 2);
        right.performItemClick(rowOf(right, 0), 0, 0);
        assertTrue(Ui.await(() -> names(list).equals(Arrays.asList("求购桉木板材 18mm"))));
    }

    /** The names of the request rows, without the banner row. */
    static List<String> names(ListView list) {
        // A list with no adapter yet gives an empty result, so callers can poll. Header positions
        // hold no PurchaseInfo and are skipped.
        List<String> names = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PurchaseInfo && ((PurchaseInfo) item).adType != 1) {
                names.add(((PurchaseInfo) item).wprchaseName);
            }
        }
        return names;
    }

    static View rowOf(android.widget.AdapterView<?> list, int position) {
        // Builds a fresh row view with no recycled view, parented to the list. Listeners that
        // getView sets on the row work when it is clicked, but the AdapterView's own item-click
        // listener is not called.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    static View popup() {
        // Returns the popup shown most recently in the application, so it must be called after the
        // menu tap that opens the wanted popup.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }
}
