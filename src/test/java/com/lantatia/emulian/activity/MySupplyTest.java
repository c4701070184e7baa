/*
 * Drives the my-supplies screen under Robolectric the way a user would, and checks both the
 * screens and the wgoods records kept in TestApplication.server. Each test logs in through
 * Ui.logIn, builds MySupplyEditListActivity, and reaches each later screen with follow. follow
 * takes the intent the current screen just started and builds that activity from it. Pickers and
 * sheets are worked the same way: tap, read the newest dialog or started intent, tap the choice,
 * then hand any result back with receiveResult. Every read of the records locks
 * TestApplication.server. addSupply seeds records before the list screen is built, so its first
 * load already shows them.
 */
package com.lantatia.emulian.activity;

import static com.lantatia.emulian.activity.PurchaseMarketTest.rowOf;
import static com.lantatia.emulian.activity.PurchaseSupplyTest.find;
import static com.lantatia.emulian.activity.PurchaseSupplyTest.follow;
import static com.lantatia.emulian.activity.PurchaseSupplyTest.pickPhoto;
import static com.lantatia.emulian.activity.PurchaseSupplyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.MediaStoreVideos;
import com.lantatia.emulian.R;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.publish.PublishSourceActivity;
import com.lantatia.emulian.activity.publish.UpdateSourceActivity;
import com.lantatia.emulian.activity.video.VideoListActivity;
import com.lantatia.emulian.activity.video.VideoPickerActivity;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Publish a supply, my supplies: from the my-supplies screen. */
@RunWith(RobolectricTestRunner.class)
public class MySupplyTest {

    @Test
    @SuppressWarnings("unchecked")
    public void verifiedSellerPublishesALogSupplyWithPhotosAndAVideo() throws Exception {
        // This account is user 1001, as the userId check below shows; for it, the publish menu
        // opens the form, unlike the account in publishingNeedsVerification.
        Ui.logIn("13800000001", "123456");
        MySupplyEditListActivity mine = Robolectric.buildActivity(MySupplyEditListActivity.class).setup().get();
        shadowOf(mine).clickMenuItem(R.id.action_publish);
        PublishSourceActivity publish = follow(mine, PublishSourceActivity.class);
        // Opening the form first shows a category list. The test waits for source_place to exist
        // before filling any field.
        AlertDialog categories = (AlertDialog) awaitDialog();
        // Item 0 is the category whose saved record is expected below as catId 1821.
        assertEquals("原木 - 桉木原木", categories.getListView().getAdapter().getItem(0));
        categories.getListView().performItemClick(null, 0, 0);
        assertTrue(Ui.await(() -> publish.findViewById(R.id.source_place) != null));
        assertEquals("原木 - 桉木原木", text(publish, R.id.category_tv));

        pick(publish, R.id.source_place, "新西兰");
        Ui.type((EditText) publish.findViewById(R.id.length_et), "4");
        Ui.type((EditText) publish.findViewById(R.id.diameter_min_et), "20");
        Ui.type((EditText) publish.findViewById(R.id.diameter_max_et), "30");
        pick(publish, R.id.price_unit_tv, "立方米");
        Ui.type((EditText) publish.findViewById(R.id.price_et), "1200");
        Ui.type((EditText) publish.findViewById(R.id.stock_num_et), "80");
        Ui.type((EditText) publish.findViewById(R.id.start_num_et), "8");
        Ui.type((EditText) publish.findViewById(R.id.simple_info_et), "新西兰辐射松原木");
        // One round trip for each grid plus one video; the saved images list is expected to hold
        // the album photo first and the video second.
        pickPhoto(publish, R.id.img_gv);
        pickPhoto(publish, R.id.detail_img_gv);
        pickVideo(publish);
        publish.findViewById(R.id.publish).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the form starts the upload a moment later

        // Publishing finishes the form, so the new supply is then the last wgoods record.
        assertTrue(Ui.await(publish::isFinishing));
        synchronized (TestApplication.server) {
            List<Map<String, Object>> goods = TestApplication.server.records("wgoods");
            Map<String, Object> supply = goods.get(goods.size() - 1);
            // userId is compared through String.valueOf, so a numeric or a text 1001 both match;
            // the fields below must already be strings.
            assertEquals("1001", String.valueOf(supply.get("userId")));
            assertEquals("1821", supply.get("catId"));
            assertEquals("1200", supply.get("price"));
            assertEquals("立方米", supply.get("pUnit"));
            assertEquals("2", supply.get("pareaId"));
            assertEquals(Arrays.asList("0", 120000L), Arrays.asList(supply.get("areaId"), supply.get("priceVal"))); // the market's city and price sort
            List<Map<String, Object>> images = (List<Map<String, Object>>) supply.get("images");
            assertEquals(Arrays.asList("album", "video"), Arrays.asList(images.get(0).get("from"), images.get(1).get("from")));
        }
        // and my supplies, still open, lists it at once, waiting for review among those on sale
        List<Map<String, Object>> goods = TestApplication.server.records("wgoods");
        // wgoodsId is parsed through its text, so a Long or a String id both give the int that
        // GoodsInfo rows carry.
        int id = Integer.parseInt(String.valueOf(goods.get(goods.size() - 1).get("wgoodsId")));
        // Tab 0 is the on-sale list. The screen built at the start is never rebuilt, so it must
        // pick up the new supply by itself.
        ListView onSale = list(mine, 0);
        assertTrue(Ui.await(() -> ids(onSale).contains(id)));
    }

    @Test
    public void mySuppliesAreEditedTakenOffAndDeleted() {
        Ui.logIn("13800000001", "123456");
        // Seeded before the screen is built. Status 3 is expected on the on-sale tab and status 4
        // off it, as the next assertion checks.
        addSupply(101, "3");
        addSupply(102, "4");
        MySupplyEditListActivity mine = Robolectric.buildActivity(MySupplyEditListActivity.class).setup().get();
        ListView onSale = list(mine, 0);
        assertTrue(Ui.await(() -> ids(onSale).contains(101) && !ids(onSale).contains(102)));

        // edit the price and stock
        rowOf(onSale, row(onSale, 101)).findViewById(R.id.edit_tv).performClick();
        UpdateSourceActivity edit = follow(mine, UpdateSourceActivity.class);
        // The edit form loads the price from the record and shows 950 as "950.00", so typing waits
        // until that load is done.
        assertTrue(Ui.await(() -> text(edit, R.id.price_et).equals("950.00")));
        Ui.type((EditText) edit.findViewById(R.id.price_et), "990");
        Ui.type((EditText) edit.findViewById(R.id.stock_num_et), "120");
        // Saving writes the typed text into the record: price becomes "990" and stockNum "120".
        edit.findViewById(R.id.edit_confirm_tv).performClick();
        assertTrue(Ui.await(() -> "990".equals(supply(101).get("price"))));
        assertEquals("120", supply(101).get("stockNum"));

        // take it off the shelf, and put the other one back on
        Ui.idle(900);
        // Toggling opens a confirmation dialog, and its ok_tv sends the change, moving 101 from
        // status 3 to 4.
        rowOf(onSale, row(onSale, 101)).findViewById(R.id.toggle_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(() -> "4".equals(String.valueOf(supply(101).get("status")))));
        // Tab 1 is the off-sale list, where the seeded status-4 supply 102 shows.
        ListView offSale = list(mine, 1);
        assertTrue(Ui.await(() -> ids(offSale).contains(102)));
        Ui.idle(900);
        // Putting 102 back on sale gives it status 2, not the seeded 3.
        rowOf(offSale, row(offSale, 102)).findViewById(R.id.toggle_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(() -> "2".equals(String.valueOf(supply(102).get("status")))));

        // the lists reload: delete the one now off the shelf
        assertTrue(Ui.await(() -> ids(offSale).contains(101) && !ids(offSale).contains(102)));
        Ui.idle(900);
        rowOf(offSale, row(offSale, 101)).findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        // Deleting removes the record outright, so supply returns null, and the off-sale list
        // drops the row.
        assertTrue(Ui.await(() -> supply(101) == null && !ids(offSale).contains(101)));
    }

    @Test
    public void publishingNeedsVerification() {
        Ui.logIn("13800000002", "abc12345");
        MySupplyEditListActivity mine = Robolectric.buildActivity(MySupplyEditListActivity.class).setup().get();
        shadowOf(mine).clickMenuItem(R.id.action_publish);
        // For this account no activity starts; a tip dialog appears instead, and only its ok
        // button starts UserAuthActivity.
        assertNull(shadowOf(mine).getNextStartedActivity());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.ok_tv).performClick();
        assertEquals(com.lantatia.emulian.activity.auth.UserAuthActivity.class.getName(),
                shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    /** A required field left empty, and a price with three decimals that the price field refuses. */
    @Test
    public void formRefusesAMissingLengthAndAThirdDecimal() {
        Ui.logIn("13800000001", "123456");
        MySupplyEditListActivity mine = Robolectric.buildActivity(MySupplyEditListActivity.class).setup().get();
        shadowOf(mine).clickMenuItem(R.id.action_publish);
        PublishSourceActivity publish = follow(mine, PublishSourceActivity.class);
        ((AlertDialog) awaitDialog()).getListView().performItemClick(null, 0, 0);
        assertTrue(Ui.await(() -> publish.findViewById(R.id.source_place) != null));
        pick(publish, R.id.source_place, "广西");
        publish.findViewById(R.id.publish).performClick();
        // The place is chosen but the length is left empty, so publishing stops at the length
        // check and shows its toast.
        assertEquals("请填写长度", ShadowToast.getTextOfLatestToast());

        EditText price = publish.findViewById(R.id.price_et);
        Ui.type(price, "12.5");
        // append passes through the field's input filters just as typing does. "12.5" plus "9"
        // gives "12.59", which has two decimals and is accepted. Adding "1" would make "12.591",
        // which has three, so the field keeps "12.59".
        price.append("9");
        price.append("1");
        assertEquals("12.59", price.getText().toString());
    }

    // ---- as a user does ----

    /** Taps the video slot, opens the camera folder, picks its clip, and hands the answers back. */
    private static void pickVideo(android.app.Activity form) throws Exception {
        // Adds a clip to a Camera folder; the 12 given here is shown as "00:12" in the clip grid
        // below.
        MediaStoreVideos.add("Camera", 12);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.video_img_layout).findViewById(R.id.icon_iv).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        VideoPickerActivity picker = Robolectric.buildActivity(VideoPickerActivity.class, pick).setup().get();
        RecyclerView folders = picker.findViewById(R.id.recycler_view);
        // The folder list fills after setup, so the test waits for row 0 before tapping it.
        assertTrue(Ui.await(() -> folders.getAdapter() != null && folders.findViewHolderForAdapterPosition(0) != null));
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(picker).getNextStartedActivity();
        // Tapping the folder started VideoListActivity; tapping its first clip must finish it with
        // a result.
        VideoListActivity clips = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        RecyclerView grid = clips.findViewById(R.id.recycler_view);
        assertTrue(Ui.await(() -> grid.findViewHolderForAdapterPosition(0) != null));
        assertEquals("00:12", text(clips, R.id.duration_tv));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Ui.await(clips::isFinishing));
        // Results go back in the order the screens were opened: the clip list's result to the
        // picker, which then finishes, and the picker's result to the form.
        shadowOf(picker).receiveResult(open, android.app.Activity.RESULT_OK, shadowOf(clips).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The form hides icon_mulian once it holds a video.
        assertEquals(View.GONE, form.findViewById(R.id.icon_mulian).getVisibility());
    }

    /**
     * Returns only once the newest dialog is a showing AlertDialog. An older dialog, or one of
     * another type, keeps the wait going until Ui.await reports failure.
     */
    private static Dialog awaitDialog() {
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the field, and the choice in the sheet it opens. */
    private static void pick(android.app.Activity form, int field, String choice) {
        // The choice is matched by its exact text anywhere in the newest dialog's window, so no
        // row position is needed. The 100 ms idle after the tap comes before the next field.
        form.findViewById(field).performClick();
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice) != null));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice).performClick();
        Ui.idle(100);
    }

    /**
     * Shows the tab, then finds the ListView inside that tab's fragment. instantiateItem on the
     * pager's adapter gives the fragment at that position. Its refresh_view wraps the list, and
     * getRefreshableView returns the inner ListView that ids and row read.
     */
    private static ListView list(MySupplyEditListActivity mine, int tab) {
        androidx.viewpager.widget.ViewPager pager = mine.findViewById(R.id.view_pager);
        pager.setCurrentItem(tab);
        Ui.idle(200);
        List<View> lists = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            lists.add(pager.getChildAt(i));
        }
        androidx.fragment.app.Fragment page = (androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return ((PullToRefreshListView) page.getView().findViewById(R.id.refresh_view)).getRefreshableView();
    }

    /** The list row showing that supply. */
    private static int row(ListView list, int id) {
        // Adapter positions count header rows first, while ids lists only GoodsInfo items. The row
        // is therefore the header count plus the id's index: with one header and 101 first, the
        // result is 1.
        return list.getHeaderViewsCount() + ids(list).indexOf(id);
    }

    private static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        // The adapter is read again on each pass. A list with no adapter gives an empty result, so
        // callers can poll before the first load. Header items are not GoodsInfo and are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof GoodsInfo) {
                ids.add(((GoodsInfo) item).wgoodsId);
            }
        }
        return ids;
    }

    /** A supply of user 1001 already on the stand-in. */
    private static void addSupply(int id, String status) {
        // Uses the field names the publish test reads back. wgoodsId, catId and userId are Longs
        // while price and status are strings, so supply and the checks compare through
        // String.valueOf.
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("wgoodsId", (long) id);
        goods.put("catId", 1821L);
        goods.put("pcatId", 1820L);
        goods.put("catname", "桉木原木");
        goods.put("pcatname", "原木");
        goods.put("userId", 1001L);
        goods.put("status", status);
        goods.put("price", "950");
        goods.put("pUnit", "立方米");
        goods.put("stockNum", "100");
        goods.put("startSellNum", "5");
        goods.put("areaId", 81L);
        goods.put("introduce", "桉木原木");
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("pid", String.valueOf(id));
        image.put("fileurl", "/goods/" + id + ".jpg");
        // Both lists are new ArrayLists holding the same image map, so each grid starts with one
        // photo.
        goods.put("images", new ArrayList<>(Arrays.asList(image)));
        goods.put("detailImages", new ArrayList<>(Arrays.asList(image)));
        // Differs for each id: 1700000101 for 101.
        goods.put("editTime", 1700000000L + id);
        // Added under the server's lock, as every read here is done.
        synchronized (TestApplication.server) {
            TestApplication.server.records("wgoods").add(goods);
        }
    }

    /**
     * Matches ids as text, so a Long 101 and a "101" both match. Returns null once the record is
     * deleted, which the delete step waits for.
     */
    private static Map<String, Object> supply(int id) {
        synchronized (TestApplication.server) {
            for (Map<String, Object> g : TestApplication.server.records("wgoods")) {
                if (String.valueOf(id).equals(String.valueOf(g.get("wgoodsId")))) {
                    return g;
                }
            }
        }
        return null;
    }
}
