/*
 * Tests the home tab of MainActivity: its category pages, the province-then-city area filter,
 * search, the banner and leaving a message on a post's detail. Each test drives views directly,
 * then uses next to catch the activity the app asked to start. It builds that activity with
 * Robolectric from the same intent, because Robolectric only records started activities. Results
 * are checked both on the screens and in the record lists of TestApplication.server. openHome,
 * post and next are package-visible and are reused by the publish tests, so changing them affects
 * both classes.
 */
package com.lantatia.emulian.fragment;

import static com.lantatia.emulian.Taps.tap;
import static com.lantatia.emulian.Taps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.Taps;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.BOInfoSearchActivity;
import com.lantatia.emulian.activity.BOSourceDetailActivity;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.PurchaseListActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab's business-info feed by category and area, its search, and a post's detail. */
@RunWith(RobolectricTestRunner.class)
public class BoHomeFragmentTest {

    @Test
    public void feedListsPostsByCategoryAndAreaAndOpensTheDetail() {
        BoHomeFragment home = openHome();
        View root = home.getView();
        // The feed loads asynchronously, so the test polls until the all-categories page has rows
        // before reading the first one.
        assertTrue(Ui.await(() -> !rows(home, "INFO_ALL").isEmpty()));
        assertEquals("求购桉木板材18mm 500张", rows(home, "INFO_ALL").get(0)); // newest first

        // Tapping the category's label switches pages; rows then finds that page through its
        // boType_key argument.
        tap(root, "木材求购");
        assertTrue(Ui.await(() -> rows(home, "INFO_WPURCHASE").size() == 2));
        assertEquals(Arrays.asList("求购桉木板材18mm 500张", "求购建筑方木 4×8 花旗松"), rows(home, "INFO_WPURCHASE"));

        // the area filter: province, then city, from the stand-in's area tree
        root.findViewById(R.id.home_filter_layout).performClick();
        // settle runs about a second of frames after each click so the drawer animations finish
        // and the next buttons sit where clicks reach them.
        settle(root);
        root.findViewById(R.id.home_filter_province_btn).performClick();
        settle(root);
        View areas = root.findViewById(R.id.home_location_list_lv);
        // The area entries arrive from a request, so each level waits for its name before tapping
        // it.
        assertTrue(Ui.await(() -> Taps.find(areas, "广东省") != null));
        tap(areas, "广东省");
        settle(root);
        root.findViewById(R.id.home_filter_city_btn).performClick();
        settle(root);
        assertTrue(Ui.await(() -> Taps.find(areas, "佛山市") != null));
        tap(areas, "佛山市");
        settle(root);
        root.findViewById(R.id.home_filter_confirm_btn).performClick();
        // With province and city applied, only one of the two purchase posts remains on the page.
        assertTrue(Ui.await(() -> rows(home, "INFO_WPURCHASE").size() == 1));
        assertEquals("求购桉木板材18mm 500张", rows(home, "INFO_WPURCHASE").get(0));

        tap(root, "求购桉木板材18mm 500张");
        // The detail screen is built from the intent the tap requested, so it receives the same
        // extras.
        BOSourceDetailActivity detail = Robolectric.buildActivity(BOSourceDetailActivity.class,
                next(BOSourceDetailActivity.class)).setup().get();
        assertTrue(Ui.await(() -> "求购桉木板材18mm 500张".contentEquals(
                ((android.widget.TextView) detail.findViewById(R.id.bo_detail_title_tv)).getText())));
        // texts returns the text of every matching view; index 0 is the first content view.
        assertTrue(texts(detail.getWindow().getDecorView(), R.id.bo_detail_content_tv).get(0).startsWith("长期求购桉木板材"));
        // The post's read field in the server's detail records reaches 37 after the detail screen
        // opens, so viewing a post counts a read.
        assertTrue(Ui.await(() -> "37".equals(String.valueOf(post("101").get("read"))))); // the read is counted
    }

    @Test
    public void searchFindsPostsByWordAndOpensOne() {
        BoHomeFragment home = openHome();
        home.getView().findViewById(R.id.search_tv).performClick();
        BOInfoSearchActivity search = Robolectric.buildActivity(BOInfoSearchActivity.class,
                next(BOInfoSearchActivity.class)).setup().get();
        View screen = search.getWindow().getDecorView();
        // Ui.type only fills the field; the search runs on the button click below.
        Ui.type((EditText) search.findViewById(R.id.bo_toolbar_edt), "桉木");
        search.findViewById(R.id.search_btn).performClick();
        assertTrue(Ui.await(() -> texts(screen, R.id.bo_info_title).size() == 2));
        // Both posts containing 桉木 come back, in exactly this order.
        assertEquals(Arrays.asList("求购桉木板材18mm 500张", "桉木单板批发 厚度1.7mm"), texts(screen, R.id.bo_info_title));

        tap(screen, "桉木单板批发 厚度1.7mm");
        Intent detail = next(BOSourceDetailActivity.class);
        // The detail intent carries the post id as the string extra form_id; 104 belongs to the
        // second result.
        assertEquals("104", detail.getStringExtra("form_id"));
    }

    /** A word no post holds shows the search's empty state. */
    @Test
    public void searchWithNoResultShowsTheEmptyState() {
        // Built directly, without the home tab, since only the search screen is under test.
        BOInfoSearchActivity search = Robolectric.buildActivity(BOInfoSearchActivity.class).setup().get();
        View screen = search.getWindow().getDecorView();
        Ui.type((EditText) search.findViewById(R.id.bo_toolbar_edt), "红木家具");
        search.findViewById(R.id.search_btn).performClick();
        // The empty state is found by the text of its string resource, and no result title may
        // remain on the screen.
        assertTrue(Ui.await(() -> Taps.find(screen, search.getString(R.string.loading_no_data_bo_search_info)) != null));
        assertEquals(Collections.emptyList(), texts(screen, R.id.bo_info_title));
    }

    /** The home banner's slide 求购大厅 opens the purchase market. */
    @Test
    public void theBannerSlideOpensThePurchaseMarket() {
        androidx.viewpager.widget.ViewPager banner = openHome().getView().findViewById(R.id.gallery);
        // The banner's pages arrive asynchronously, so the test waits for an adapter with three
        // pages before jumping.
        assertTrue(Ui.await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3));
        // Index 2 is the third slide; false skips the scroll animation so the touch lands on it at
        // once.
        banner.setCurrentItem(2, false);
        Taps.touch(banner);
        // next fails unless the touch requested PurchaseListActivity.
        next(PurchaseListActivity.class);
    }

    /** A signed-in reader leaves a message on another's post: it reaches the poster's messages. */
    @Test
    public void aReaderLeavesAMessageForThePoster() {
        Screens.logIn("13800000002", "abc12345");
        // start receives the post id, a type string and the user id 1001, which the saved message
        // later names as to_user.
        BOSourceDetailActivity.start(RuntimeEnvironment.getApplication(), "101", "info", 1001);
        BOSourceDetailActivity detail = Screens.follow();
        detail.findViewById(R.id.bo_detail_leave_message_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Ui.type(dialog.findViewById(R.id.bo_message_edt), "请问还有货吗？");
        dialog.findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(() -> "留言成功".equals(ShadowToast.getTextOfLatestToast())));
        // The newest message is the last record in leavemsg; the user ids are compared as Long
        // values, sender 1002 and receiver 1001.
        List<Map<String, Object>> messages = TestApplication.server.records("leavemsg");
        Map<String, Object> left = messages.get(messages.size() - 1);
        assertEquals(Arrays.asList("请问还有货吗？", 1002L, 1001L, "101"),
                Arrays.asList(left.get("content"), left.get("from_user"), left.get("to_user"), left.get("form_id")));
        // The dialog closes once the message has been saved.
        assertTrue(!dialog.isShowing());
    }

    /** Shows frames for a second, so the drawers slide open or closed as on a device. */
    private static void settle(View view) {
        // Draws the root view onto a bitmap of its own size 60 times, advancing the main looper 16
        // ms before each draw, about one second at 60 frames per second.
        View screen = view.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
        Ui.idle(100);
    }

    static BoHomeFragment openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so the work MainActivity starts when created can run.
        Ui.idle(500);
        // Drains every activity start MainActivity requested, so a later next call sees only
        // starts caused by the test.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the main screen starts by itself is not under test here
        }
        // The cast fails if the fragment under the home tag is not a BoHomeFragment.
        return (BoHomeFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_HOME);
    }

    /** The titles the page of this category shows. */
    private static List<String> rows(BoHomeFragment home, String category) {
        // Scans the child fragments for the BoListFragment whose boType_key argument is the
        // category; pages without a view are skipped, and an empty list means no such page is
        // shown yet.
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof BoListFragment && page.getView() != null
                    && category.equals(page.getArguments().getString("boType_key"))) {
                return texts(page.getView(), R.id.bo_info_title);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Finds the detail record whose id, compared as text, equals the argument, under the server's
     * lock; an empty map means none, which the delete test waits for.
     */
    static Map<String, Object> post(String id) {
        synchronized (TestApplication.server) {
            for (Map<String, Object> post : TestApplication.server.records("infoDetail")) {
                if (id.equals(String.valueOf(post.get("id")))) {
                    return post;
                }
            }
        }
        return Collections.emptyMap();
    }

    /** The next screen the app starts, which must be of this class. */
    static Intent next(Class<?> screen) {
        // Waits for a start to be recorded, then takes it off the queue, so each call consumes
        // exactly one start; a different class name fails the test.
        assertTrue(Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
