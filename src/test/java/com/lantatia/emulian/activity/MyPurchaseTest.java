/*
 * Exercises the buyer's purchase request screens under Robolectric. It covers publishing a log,
 * square timber or board request, the list of the buyer's own requests, the match screen that
 * closes, reopens and edits a request, and applying for agency purchasing within its countdown.
 * The screen helpers rowOf, find, follow and text come from the other purchase tests. The server's
 * wpurchase and wpaorder records are read, and in some tests changed under the server's lock, to
 * check what each action sent. The publish form is driven in a fixed order: pick a category from
 * the dialog the form opens, wait for its size fields, fill them, then fill the unit, quantity and
 * delivery place before tapping publish.
 */
package com.lantatia.emulian.activity;

import static com.lantatia.emulian.activity.PurchaseMarketTest.rowOf;
import static com.lantatia.emulian.activity.PurchaseSupplyTest.find;
import static com.lantatia.emulian.activity.PurchaseSupplyTest.follow;
import static com.lantatia.emulian.activity.PurchaseSupplyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.agency.AgencyActivity;
import com.lantatia.emulian.activity.agency.AgencyResultActivity;
import com.lantatia.emulian.activity.publish.PublishAndUpdatePurchaseActivity;
import com.lantatia.emulian.activity.publish.PurchaseResultActivity;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Publish or edit a purchase request, my purchase requests, agency purchasing. */
@RunWith(RobolectricTestRunner.class)
public class MyPurchaseTest {

    @Test
    public void buyerPublishesALogRequestAndSeesItInMyRequests() {
        Ui.logIn("13800000001", "123456");
        MyPurchaseEditListActivity mine = Robolectric.buildActivity(MyPurchaseEditListActivity.class).setup().get();
        // Publishing starts from the list's menu item, so follow reads the intent that item
        // queued.
        shadowOf(mine).clickMenuItem(R.id.action_publish);
        PublishAndUpdatePurchaseActivity publish = follow(mine, PublishAndUpdatePurchaseActivity.class);
        fillLogForm(publish, "150");
        // Taken before the tap, and the new request is then read at this index, so it is expected
        // to be appended at the end.
        int before = requests().size();
        // Every tap on a publish, edit, apply or confirm button in these tests is preceded by an
        // 850 ms idle.
        Ui.idle(850);
        publish.findViewById(R.id.publish_tv).performClick();
        // The result screen's intent is awaited rather than expected right after the click.
        assertTrue(Ui.await(() -> shadowOf(publish).peekNextStartedActivity() != null));
        PurchaseResultActivity result = follow(publish, PurchaseResultActivity.class);
        assertEquals("求购发布成功", text(result, R.id.result_tv));
        assertEquals("原木 松木原木  150立方米", text(result, R.id.detail_tv));
        Map<String, Object> r = requests().get(before);
        assertEquals("1822", String.valueOf(r.get("catId")));
        // The length typed as 6 is stored as 6000, a thousand times the metres, and the lower
        // price typed as 900 is stored as 90000.
        assertEquals("6000", r.get("specTypeLength"));
        assertEquals("90000", r.get("floorPrice"));
        assertEquals("佛山市", r.get("deliveryAreaName"));
        assertEquals("要求无虫眼", r.get("content"));

        // The result screen's right button leads back to my requests as a new screen.
        result.findViewById(R.id.right_btn).performClick();
        MyPurchaseEditListActivity again = follow(result, MyPurchaseEditListActivity.class);
        // Tab 0's list, read after the pager has an adapter and that tab is selected.
        ListView list = list(again, 0);
        assertTrue(Ui.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // The first row after the header views, where the new request is expected to appear.
        View row = rowOf(list, list.getHeaderViewsCount());
        assertEquals("求购松木原木 6米", ((TextView) row.findViewById(R.id.goods_name_tv)).getText().toString());
        assertEquals("进行中", ((TextView) row.findViewById(R.id.status_tv)).getText().toString());
        // The range is shown in the typed amounts, 900 to 1000, not in the stored form.
        assertEquals("900-1000元/立方米", ((TextView) row.findViewById(R.id.price_range_tv)).getText().toString());
    }

    @Test
    public void anEmptyQuantityIsNotSent() {
        Ui.logIn("13800000001", "123456");
        PublishAndUpdatePurchaseActivity publish = Robolectric.buildActivity(PublishAndUpdatePurchaseActivity.class).setup().get();
        // The same form with an empty quantity, which must be refused with a toast.
        fillLogForm(publish, "");
        int before = requests().size();
        Ui.idle(850);
        publish.findViewById(R.id.publish_tv).performClick();
        Ui.idle(300);
        assertEquals("请根据单位填写求购数量", ShadowToast.getTextOfLatestToast());
        // The refused tap must not add any request record.
        assertEquals(before, requests().size());
    }

    @Test
    public void buyerOpensARequestWithItsSuppliesClosesReopensAndEditsIt() {
        Ui.logIn("13800000001", "123456");
        MyPurchaseEditListActivity mine = Robolectric.buildActivity(MyPurchaseEditListActivity.class).setup().get();
        ListView list = list(mine, 0);
        // Waits until the row has both loaded and become findable by title, because indexOf reads
        // each row's view.
        assertTrue(Ui.await(() -> list.getAdapter() != null && indexOf(list, "求购松木原木 5米") >= 0));
        Ui.idle(850);
        rowOf(list, indexOf(list, "求购松木原木 5米")).performClick();
        // Tapping a request opens its match screen, whose first page lists supplies for it.
        PurchaseMatchActivity match = follow(mine, PurchaseMatchActivity.class);
        assertTrue(Ui.await(() -> "求购松木原木 5米".equals(text(match, R.id.goods_name_tv))));
        androidx.viewpager.widget.ViewPager pager = match.findViewById(R.id.view_pager);
        assertTrue(Ui.await(() -> pager.getAdapter() != null));
        // instantiateItem gives the fragment for page 0, and that fragment's view is searched for
        // the matching supply.
        View supplies = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        // the pine logs on sale from another seller (goods 2)
        assertTrue(Ui.await(() -> find(supplies, "原木 松木原木") != null));

        // Closing asks for confirmation; request 6 is the one opened here, and its status goes to
        // 4 on close and back to 3 on reopening.
        tapAndConfirm(match, R.id.toggle_tv);
        assertTrue(Ui.await(() -> "4".equals(String.valueOf(request(6).get("status")))));
        // The toggle's text changes to the reopen label once the close has taken effect.
        assertTrue(Ui.await(() -> "重新开启".equals(text(match, R.id.toggle_tv))));
        tapAndConfirm(match, R.id.toggle_tv);
        assertTrue(Ui.await(() -> "3".equals(String.valueOf(request(6).get("status")))));

        Ui.idle(850);
        match.findViewById(R.id.edit_tv).performClick();
        PublishAndUpdatePurchaseActivity edit = follow(match, PublishAndUpdatePurchaseActivity.class);
        // The edit form's quantity is awaited until it shows 80, because the field is filled after
        // the screen starts.
        assertTrue(Ui.await(() -> edit.findViewById(R.id.purchase_num_et) != null
                && "80".equals(text(edit, R.id.purchase_num_et))));
        assertEquals("5.000", text(edit, R.id.length_et)); // the form shows metres to 3 places
        Ui.type((EditText) edit.findViewById(R.id.purchase_num_et), "120");
        tapAndConfirm(edit, R.id.publish_tv);
        assertTrue(Ui.await(() -> "120".equals(request(6).get("purchaseQuantity"))));
        // Compared as BigDecimal, so 5000 and a form such as 5000.000 count as equal: 5.000 m is
        // shown and 5000 is stored.
        assertEquals(0, new java.math.BigDecimal("5000").compareTo(new java.math.BigDecimal((String) request(6).get("specTypeLength"))));
    }

    @Test
    public void closingARequestAlreadyClosedIsRefused() {
        Ui.logIn("13800000001", "123456");
        MyPurchaseEditListActivity mine = Robolectric.buildActivity(MyPurchaseEditListActivity.class).setup().get();
        ListView list = list(mine, 0);
        assertTrue(Ui.await(() -> list.getAdapter() != null && indexOf(list, "求购杉木原木 3米") >= 0));
        View row = rowOf(list, indexOf(list, "求购杉木原木 3米"));
        // The record is changed under the server's lock while its row stays on screen with the old
        // state.
        synchronized (TestApplication.server) {
            request(4).put("status", 4L); // closed meanwhile, elsewhere
        }
        // The row's left button asks to close the request, and the answer must be the
        // already-closed toast.
        tapAndConfirm(mine, row.findViewById(R.id.left_tv));
        assertTrue(Ui.await(() -> "该求购已关闭".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void buyerAppliesForAgencyPurchasingWithinItsCountdown() {
        Ui.logIn("13800000001", "123456");
        synchronized (TestApplication.server) {
            request(6).put("addTime", System.currentTimeMillis() - 2 * 3600 * 1000L); // published 2 hours ago
        }
        MyPurchaseEditListActivity mine = Robolectric.buildActivity(MyPurchaseEditListActivity.class).setup().get();
        ListView list = list(mine, 0);
        assertTrue(Ui.await(() -> list.getAdapter() != null && indexOf(list, "求购松木原木 5米") >= 0));
        View row = rowOf(list, indexOf(list, "求购松木原木 5米"));
        // Eight hours minus two leaves 06:00:00, and a moment later 05:59:xx, so the hours may
        // read 05 or 06.
        assertTrue(((TextView) row.findViewById(R.id.apply_time_tv)).getText().toString().matches("还剩 0[56]:\\d\\d:\\d\\d 可申请代购"));
        Ui.idle(850);
        row.findViewById(R.id.apply_tv).performClick();
        AgencyActivity agency = follow(mine, AgencyActivity.class);
        // The agency form must show an apply count of 1 and have the buyer's phone filled in.
        assertTrue(Ui.await(() -> "1".equals(text(agency, R.id.apply_num_tv))));
        assertEquals("13800000001", text(agency, R.id.phone_et));
        agency.findViewById(R.id.station_tv).performClick();
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "广州番禺服务站") != null));
        // The station is picked by tapping its text in the dialog, and the form must show it
        // afterwards.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "广州番禺服务站").performClick();
        assertEquals("广州番禺服务站", text(agency, R.id.station_tv));
        Ui.idle(850);
        agency.findViewById(R.id.apply_tv).performClick();
        assertTrue(Ui.await(() -> shadowOf(agency).peekNextStartedActivity() != null));
        follow(agency, AgencyResultActivity.class);
        // The request must be marked as agency, and the latest agency order record must hold the
        // chosen station and the phone.
        assertEquals("1", String.valueOf(request(6).get("isAgency")));
        Map<String, Object> order = last(TestApplication.server.records("wpaorder"));
        assertEquals("2", String.valueOf(order.get("sStationId")));
        assertEquals("13800000001", order.get("mobile"));
    }

    @Test
    public void theAgencyCountdownExpiresAfterEightHours() {
        Ui.logIn("13800000001", "123456");
        synchronized (TestApplication.server) {
            // Nine hours ago is past the eight-hour limit, so the row's apply button must be
            // disabled and show its expiry text.
            request(6).put("addTime", System.currentTimeMillis() - 9 * 3600 * 1000L);
        }
        MyPurchaseEditListActivity mine = Robolectric.buildActivity(MyPurchaseEditListActivity.class).setup().get();
        ListView list = list(mine, 0);
        assertTrue(Ui.await(() -> list.getAdapter() != null && indexOf(list, "求购松木原木 5米") >= 0));
        View row = rowOf(list, indexOf(list, "求购松木原木 5米"));
        assertFalse(row.findViewById(R.id.apply_tv).isEnabled());
        assertEquals("已超过8小时，不能再申请代购", ((TextView) row.findViewById(R.id.apply_time_tv)).getText().toString());
    }

    @Test
    public void buyerPublishesASquareTimberRequestOnItsOwnForm() {
        Ui.logIn("13800000001", "123456");
        PublishAndUpdatePurchaseActivity publish = Robolectric.buildActivity(PublishAndUpdatePurchaseActivity.class).setup().get();
        // Row 5 of the category dialog; this category has no wood field, and its height field is
        // awaited before any typing.
        pickCategory(publish, 5, "方木 - 建筑方木");
        assertTrue(Ui.await(() -> publish.findViewById(R.id.height_et) != null));
        assertEquals(View.GONE, publish.findViewById(R.id.wood_layout).getVisibility());
        Map<String, Object> r = publishSized(publish, "90", "90", "根", "300");
        assertEquals("1841", String.valueOf(r.get("catId")));
        assertEquals("300", r.get("purchaseQuantity"));
        assertEquals("根", r.get("pUnit"));
    }

    @Test
    public void buyerPublishesABoardRequestWithItsWood() {
        Ui.logIn("13800000001", "123456");
        PublishAndUpdatePurchaseActivity publish = Robolectric.buildActivity(PublishAndUpdatePurchaseActivity.class).setup().get();
        // Row 3 is a board category, which adds a wood picker to the form.
        pickCategory(publish, 3, "板材 - 桉木板材");
        assertTrue(Ui.await(() -> publish.findViewById(R.id.wood_tv) != null));
        Ui.idle(850);
        publish.findViewById(R.id.wood_tv).performClick();
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "松木") != null));
        // Taps row 1 of the wood dialog, which must be the wood the form shows afterwards.
        Screens.tapListRow(ShadowDialog.getLatestDialog(), 1);
        assertEquals("松木", text(publish, R.id.wood_tv));
        Map<String, Object> r = publishSized(publish, "1220", "18", "张", "500");
        assertEquals("1831", String.valueOf(r.get("catId")));
        // The chosen wood is sent as both its id and its name.
        assertEquals("2", r.get("mcatId"));
        assertEquals("松木", r.get("mcatName"));
    }

    /** Fills a 4 m long form of this width and height, publishes it and answers the request it made. */
    private static Map<String, Object> publishSized(PublishAndUpdatePurchaseActivity publish, String width, String height,
            String unit, String quantity) {
        // The length is always 4 here; only the width, height, unit and quantity vary between
        // callers.
        Ui.type((EditText) publish.findViewById(R.id.length_et), "4");
        Ui.type((EditText) publish.findViewById(R.id.width_et), width);
        Ui.type((EditText) publish.findViewById(R.id.height_et), height);
        fillRest(publish, unit, quantity);
        int before = requests().size();
        Ui.idle(850);
        publish.findViewById(R.id.publish_tv).performClick();
        assertTrue(Ui.await(() -> shadowOf(publish).peekNextStartedActivity() != null));
        assertEquals("求购发布成功", text(follow(publish, PurchaseResultActivity.class), R.id.result_tv));
        // The new request is read at the count taken before publishing.
        return requests().get(before);
    }

    /** Picks 原木 - 松木原木 and fills the log form (length 6 m, diameters, unit, quantity, Foshan, prices, remark). */
    private static void fillLogForm(PublishAndUpdatePurchaseActivity publish, String quantity) {
        pickCategory(publish, 1, "原木 - 松木原木");
        // The log fields appear only after a log category is picked, so their presence is awaited.
        assertTrue(Ui.await(() -> publish.findViewById(R.id.diameter_min_et) != null));
        Ui.type((EditText) publish.findViewById(R.id.length_et), "6");
        Ui.type((EditText) publish.findViewById(R.id.diameter_min_et), "30");
        Ui.type((EditText) publish.findViewById(R.id.diameter_max_et), "40");
        fillRest(publish, "立方米", quantity);
        Ui.type((EditText) publish.findViewById(R.id.price_min_et), "900");
        Ui.type((EditText) publish.findViewById(R.id.price_max_et), "1000");
        Ui.type((EditText) publish.findViewById(R.id.ps_et), "要求无虫眼");
    }

    private static void pickCategory(PublishAndUpdatePurchaseActivity publish, int row, String name) {
        // The form's category list must be a showing AlertDialog before its rows are read.
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog categories = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks that the row's item matches the expected name before clicking, so a shifted list
        // fails here rather than later.
        assertEquals(name, categories.getListView().getAdapter().getItem(row));
        categories.getListView().performItemClick(null, row, row);
        assertEquals(name, text(publish, R.id.category_tv));
    }

    /** Picks the unit, types the quantity and picks Foshan as the delivery place. */
    private static void fillRest(PublishAndUpdatePurchaseActivity publish, String unit, String quantity) {
        // A short idle before the unit picker is opened.
        Ui.idle(100);
        publish.findViewById(R.id.unit_tv).performClick();
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), unit) != null));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), unit).performClick();
        Ui.type((EditText) publish.findViewById(R.id.purchase_num_et), quantity);
        publish.findViewById(R.id.delivery_point_tv).performClick();
        // The delivery place picker is never run; the intent it would start is answered directly
        // with a Foshan AreaInfo under select_city.
        Intent pick = shadowOf(publish).getNextStartedActivity();
        AreaInfo foshan = new AreaInfo();
        foshan.areaid = 81;
        foshan.areaname = "佛山市";
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select_city", foshan));
        assertEquals("佛山市", text(publish, R.id.delivery_point_tv));
    }

    private static void tapAndConfirm(Activity screen, int id) {
        // Overload for a button found by id on the screen.
        tapAndConfirm(screen, screen.findViewById(id));
    }

    private static void tapAndConfirm(Activity screen, View button) {
        // Waits 850 ms, taps, then waits for a showing dialog with the confirm text and taps that
        // text.
        Ui.idle(850);
        button.performClick();
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Ui.idle(100);
    }

    private static ListView list(Activity screen, int tab) {
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.view_pager);
        assertTrue(Ui.await(() -> pager.getAdapter() != null));
        // The tab is selected and given an idle before its fragment's view is read.
        pager.setCurrentItem(tab);
        Ui.idle(200);
        androidx.fragment.app.Fragment page = (androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, tab);
        // The pull-to-refresh wrapper's inner ListView is the one that holds the rows.
        return ((PullToRefreshListView) page.getView().findViewById(R.id.refresh_view)).getRefreshableView();
    }

    private static int indexOf(ListView list, String name) {
        // Only data rows between the header and footer views are scanned; rows without a title
        // view are skipped, and -1 means no match.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = rowOf(list, i);
            TextView title = row.findViewById(R.id.goods_name_tv);
            if (title != null && name.equals(title.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static List<Map<String, Object>> requests() {
        return TestApplication.server.records("wpurchase");
    }

    private static Map<String, Object> request(int id) {
        for (Map<String, Object> r : requests()) {
            // Ids are compared as strings, so a Long or an Integer id of 6 both match.
            if (String.valueOf(r.get("wpurchaseId")).equals(String.valueOf(id))) {
                return r;
            }
        }
        throw new AssertionError("no request " + id);
    }

    private static Map<String, Object> last(List<Map<String, Object>> records) {
        // The last record in the list; an empty list throws.
        return records.get(records.size() - 1);
    }
}
