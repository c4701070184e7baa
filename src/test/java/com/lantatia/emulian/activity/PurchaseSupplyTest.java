/*
 * Follows a purchase request from the market list to its detail page and on to the supply-offer
 * form. It checks which screen each account reaches and which wpsupply and wgoods records a sent
 * offer leaves in TestApplication.server. openMarket builds the market by intent, and each later
 * screen comes from follow, which consumes the intent just started. The static helpers here,
 * mainly follow, text, find, pickPhoto and pickCity, are also used by the other activity tests.
 * The picker helpers add media, grant permissions, work the picker screen, and pass its result
 * back with receiveResult.
 */
package com.lantatia.emulian.activity;

import static com.lantatia.emulian.activity.PurchaseMarketTest.names;
import static com.lantatia.emulian.activity.PurchaseMarketTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatia.emulian.MediaStoreImages;
import com.lantatia.emulian.R;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** A purchase request's detail, and a seller's supply offered for it. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSupplyTest {

    @Test
    public void sellerOpensARequestAndOffersASupplyForIt() throws Exception {
        Ui.logIn("13800000001", "123456");
        PurchaseListActivity market = openMarket();
        ListView list = ((PullToRefreshListView) market.findViewById(R.id.refresh_view)).getRefreshableView();
        assertTrue(Ui.await(() -> names(list).contains("求购桉木原木 4米")));
        // tapRequest clicks by adapter position, so the list's item-click listener runs and opens
        // PurchaseDetailNewActivity.
        tapRequest(list, "求购桉木原木 4米");

        PurchaseDetailNewActivity detail = follow(market, PurchaseDetailNewActivity.class);
        assertTrue(Ui.await(() -> text(detail, R.id.purchase_name_tv).equals("求购桉木原木 4米")));
        assertEquals("950元/立方米", text(detail, R.id.purchase_price_tv));
        assertEquals("王先生", text(detail, R.id.buyer_tv));
        detail.findViewById(R.id.supply_btn).performClick();

        MySupplyNewActivity supply = follow(detail, MySupplyNewActivity.class);
        // The form loads the request's quantity and delivery city into purchase_info_tv, and
        // filling waits for that load.
        assertTrue(Ui.await(() -> supply.findViewById(R.id.price_et) != null
                && "求购数量：200立方米    交货地：佛山市".equals(text(supply, R.id.purchase_info_tv))));
        fillOffer(supply, "980");
        pickPhoto(supply, R.id.img_gv);
        pickPhoto(supply, R.id.detail_img_gv);
        // One photo per grid, matching the single-item image lists checked below.
        supply.findViewById(R.id.publish).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the form starts the upload a moment later

        // a supply tied to a request lands on my supplies
        assertTrue(Ui.await(() -> {
            // peek leaves the intent in place, so the poll can repeat until the saved offer starts
            // MySupplyActivity.
            Intent next = shadowOf(supply).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MySupplyActivity.class.getName());
        }));
        synchronized (TestApplication.server) {
            // An offer writes two records: a wpsupply entry tied to request 1, and a wgoods entry
            // sharing its wgoodsId.
            Map<String, Object> offer = last(TestApplication.server.records("wpsupply"));
            assertEquals("1", String.valueOf(offer.get("wpurchaseId")));
            Map<String, Object> goods = last(TestApplication.server.records("wgoods"));
            assertEquals(offer.get("wgoodsId"), goods.get("wgoodsId"));
            assertEquals("980", goods.get("price"));
            assertEquals("1821", goods.get("catId"));
            assertEquals(1, ((List<?>) goods.get("images")).size());
            assertEquals(1, ((List<?>) goods.get("detailImages")).size());
        }
    }

    /** The market's header ad opens the older detail page; a visitor who offers a supply is sent to log in. */
    @Test
    public void offeringWithoutLoginOpensTheLoginScreen() {
        PurchaseListActivity market = openMarket();
        ListView list = ((PullToRefreshListView) market.findViewById(R.id.refresh_view)).getRefreshableView();
        assertTrue(Ui.await(() -> !names(list).isEmpty()));
        // Clicks the row view itself rather than going through the list's item click. The first
        // position after the headers opens PurchaseDetailActivity, while tapRequest rows open
        // PurchaseDetailNewActivity.
        rowOf(list, list.getHeaderViewsCount()).performClick();

        PurchaseDetailActivity detail = follow(market, PurchaseDetailActivity.class);
        assertTrue(Ui.await(() -> text(detail, R.id.purchase_name_tv).equals("求购松木原木 6米")));
        detail.findViewById(R.id.supply_btn).performClick();
        // With no login, the offer button starts LoginActivity instead of the form.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnverifiedUserIsAskedToVerifyFirst() {
        Ui.logIn("13800000002", "abc12345");
        PurchaseListActivity market = openMarket();
        ListView list = ((PullToRefreshListView) market.findViewById(R.id.refresh_view)).getRefreshableView();
        assertTrue(Ui.await(() -> names(list).contains("求购杉木原木 3米")));
        tapRequest(list, "求购杉木原木 3米");

        PurchaseDetailNewActivity detail = follow(market, PurchaseDetailNewActivity.class);
        assertTrue(Ui.await(() -> text(detail, R.id.purchase_name_tv).equals("求购杉木原木 3米")));
        detail.findViewById(R.id.supply_btn).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void anOfferWithoutAPriceIsNotSent() {
        Ui.logIn("13800000001", "123456");
        PurchaseListActivity market = openMarket();
        ListView list = ((PullToRefreshListView) market.findViewById(R.id.refresh_view)).getRefreshableView();
        assertTrue(Ui.await(() -> names(list).contains("求购松木原木 6米")));
        // The row's own supply_btn goes straight to the offer form and skips the detail page.
        rowOf(list, indexOf(list, "求购松木原木 6米")).findViewById(R.id.supply_btn).performClick();
        MySupplyNewActivity supply = follow(market, MySupplyNewActivity.class);
        assertTrue(Ui.await(() -> supply.findViewById(R.id.price_et) != null));
        // Counted before sending: an empty price must be refused with a toast and leave this count
        // unchanged.
        int goods = TestApplication.server.records("wgoods").size();
        fillOffer(supply, "");
        supply.findViewById(R.id.publish).performClick();
        Ui.idle(500);
        assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());
        assertEquals(goods, TestApplication.server.records("wgoods").size());
    }

    // ---- as a user does ----

    private static PurchaseListActivity openMarket() {
        // Builds the market directly with key_cat_id set, so these tests need no quote-complete
        // page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseListActivity.class);
        intent.putExtra("key_cat_id", -1);
        return Robolectric.buildActivity(PurchaseListActivity.class, intent).setup().get();
    }

    private static void tapRequest(ListView list, String name) {
        int i = indexOf(list, name);
        // Passes the adapter's item id for that position, the same id a real tap would give the
        // listener.
        list.performItemClick(rowOf(list, i), i, list.getItemIdAtPosition(i));
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PurchaseInfo && name.equals(((PurchaseInfo) item).wprchaseName)) {
                return i;
            }
        }
        // Fails at once with the missing name. indexOfCity returns -1 instead, so it can sit
        // inside a wait.
        throw new AssertionError("no row " + name);
    }

    /** The producing area, price, stock, start quantity and a description. */
    private static void fillOffer(MySupplyNewActivity supply, String price) {
        // The place comes from a dialog sheet found by its text, while the warehouse city opens a
        // separate CityListActivity through pickCity.
        supply.findViewById(R.id.source_place).performClick();
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "广西") != null));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "广西").performClick();
        assertEquals("广西", text(supply, R.id.source_place));
        pickCity(supply, "佛山市");
        // An empty price still goes through Ui.type, leaving the field blank for the refusal test.
        Ui.type((EditText) supply.findViewById(R.id.price_et), price);
        Ui.type((EditText) supply.findViewById(R.id.stock_num_et), "300");
        Ui.type((EditText) supply.findViewById(R.id.start_num_et), "10");
        Ui.type((EditText) supply.findViewById(R.id.simple_info_et), "广西桉木原木，现货");
    }

    /** Taps the grid's add cell, picks the photo in the picker, and hands the picker's answer back. */
    public static void pickPhoto(Activity form, int gridId) throws Exception {
        MediaStoreImages.add("Camera", 64, 48);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = form.findViewById(gridId);
        // The add cell is the grid's last cell, after any photos already picked.
        View add = rowOf(grid, grid.getAdapter().getCount() - 1);
        add.findViewById(R.id.icon_iv).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        GridView photos = picker.findViewById(R.id.photo_grid);
        // The picker's grid may fill after setup, so the test waits for at least one cell.
        assertTrue(Ui.await(() -> photos.getAdapter().getCount() > 0));
        photos.performItemClick(rowOf(photos, 0), 0, photos.getItemIdAtPosition(0));
        picker.findViewById(R.id.confirm_tv).performClick();
        // Confirm finishes the picker with its result set; that result is then delivered to the
        // form through receiveResult.
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Ui.idle(100);
    }

    /** Taps the warehouse city, picks the city in the city list, and hands its answer back. */
    static void pickCity(Activity form, String name) {
        form.findViewById(R.id.stockAddress_tv).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
        StickyListHeadersListView list = cities.findViewById(R.id.sticky_header_list_view);
        // StickyListHeadersListView wraps a plain ListView, and the rows and item clicks go
        // through the wrapped list.
        ListView rows = list.getWrappedList();
        assertTrue(Ui.await(() -> rows.getAdapter() != null && indexOfCity(rows, name) >= 0));
        int i = indexOfCity(rows, name);
        // A null view is enough because the click is handled by position and id.
        rows.performItemClick(null, i, rows.getAdapter().getItemId(i));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        // Once the result is back, the form shows the city name in the field that was tapped.
        assertEquals(name, text(form, R.id.stockAddress_tv));
    }

    private static int indexOfCity(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof AreaInfo && name.equals(((AreaInfo) item).areaname)) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Consumes the next started intent. If nothing was started, next is null and getComponent
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from the started intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static String text(Activity activity, int id) {
        // Casts to TextView, so the id must name a TextView or a subclass such as EditText.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible view showing exactly this text, or null. */
    static View find(View root, String text) {
        // Searches depth-first in child order, checking the root before its children. The first
        // exact match wins, so for a text shown twice the earlier view is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> last(List<Map<String, Object>> records) {
        // Throws IndexOutOfBoundsException on an empty list; the callers hold the server lock
        // while reading.
        return records.get(records.size() - 1);
    }
}
