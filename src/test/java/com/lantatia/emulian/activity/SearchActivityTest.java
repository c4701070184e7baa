/*
 * Drives the search screen under Robolectric. The first test waits for the hot words to load,
 * types a prefix to get suggestions, then submits a full word and follows the started intent into
 * the product list, whose fragment must fill from the server's answer. The second test checks that
 * a blank word only raises a toast. Results arrive asynchronously, so each check on loaded data is
 * wrapped in Ui.await, which polls until the condition holds.
 */
package com.lantatia.emulian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.fragment.ProductListFragment;
import com.lantatia.emulian.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search from the market's toolbar: hot words, suggested words, and the goods found. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void suggestsWordsAndListsTheGoodsFound() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        NoScrollGridView hot = search.findViewById(R.id.lv_hot);
        // Both the grid's adapter and the visible hot layout are awaited before the default search
        // type label is read.
        assertTrue(Ui.await(() -> hot.getAdapter() != null && search.findViewById(R.id.hot_layout).getVisibility() == View.VISIBLE));
        assertEquals("原木", ((TextView) search.findViewById(R.id.search_type_tv)).getText().toString());

        Ui.type((EditText) search.findViewById(R.id.edit_text), "桉");
        ListView suggestions = search.findViewById(R.id.lv_result);
        assertTrue(Ui.await(() -> suggestions.getVisibility() == View.VISIBLE));
        List<Object> words = new ArrayList<>();
        // The suggestion adapter's items are copied in order, so the comparison below checks their
        // order as well as their content.
        for (int i = 0; i < suggestions.getAdapter().getCount(); i++) {
            words.add(suggestions.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("桉木原木", "桉木"), words);

        // The full word replaces the prefix before the button is pressed. The history check that
        // follows expects the newest entry at index 0.
        Ui.type((EditText) search.findViewById(R.id.edit_text), "桉木");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("桉木", AppCache.getSearchHistory().get(0));
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), results.getComponent().getClassName());

        // Robolectric records started intents without creating activities, so the captured intent
        // is built by hand. The toolbar title must then carry the searched word.
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, results).setup().get();
        assertEquals("桉木", ((TextView) list.findViewById(R.id.toolbar_title_tv)).getText().toString());
        ProductListFragment found = (ProductListFragment) list.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Waits for the fragment's list to hold exactly two goods before reading the first one's
        // category name and the second one's goods id.
        assertTrue(Ui.await(() -> found.dataList != null && found.dataList.size() == 2));
        assertEquals("桉木原木", found.dataList.get(0).catname);
        assertEquals(3, found.dataList.get(1).wgoodsId);
    }

    /** Searching with no word asks for one and opens nothing. */
    @Test
    public void emptySearchWordAsksForOne() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Only spaces are typed, so the button must treat a whitespace-only word as empty.
        Ui.type((EditText) search.findViewById(R.id.edit_text), "  ");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
