/*
 * Drives the merchant directory screens the way a user would under Robolectric. It logs in through
 * the shared Ui helper, reaches the directory through the home menu's routing, and follows each
 * started activity intent into a newly built screen. Assertions read both what the views show and
 * the in-memory server's mapMerchant records, which one test also rewrites under the server's
 * lock. The steps depend on order: a click queues an intent, follow consumes it, and a stray
 * intent left in the queue would be picked up by the next follow instead. Text lookups walk only
 * the visible view tree, so rows must be laid out before shows or clickText can see them.
 */
package com.lantatia.emulian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.TextureMapView;
import com.google.gson.Gson;
import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.myhomebutton.entity.MenuEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The merchant directory by type and area, a merchant's page and detail, adding a merchant; its rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp") // a tall screen, so every merchant of the list is laid out
public class MerchantDirectoryTest {

    /** The directory filters by type, then by area; a merchant opens its page, and its owner's claim button its detail. */
    @Test
    public void directoryByTypeAndAreaOpensTheMerchantPageAndDetail() {
        // The login's activity is kept only as the starting point for routing, and openDirectory
        // drains whatever it started first.
        Activity home = Ui.logIn("13800000001", "123456").get();
        BOMerchantListActivity list = openDirectory(home);
        // Both merchants must show before any filter is applied, so the later asserts test the
        // filter rather than a list that has not loaded yet.
        assertTrue(Ui.await(() -> shows(list, "番禺红木家具厂") && shows(list, "贵港桉木板材厂")));

        list.findViewById(R.id.topmenu_bo_merchant_type).performClick();
        // The type menu opens in a popup window, and popup() reads the latest one, so it is
        // fetched only after this short idle.
        Ui.idle(100);
        clickText(popup(), "木材加工");
        assertTrue(Ui.await(() -> !shows(list, "番禺红木家具厂") && shows(list, "贵港桉木板材厂")));

        list.findViewById(R.id.topmenu_bo_location).performClick();
        Ui.idle(100);
        ListView provinces = popup().findViewById(R.id.first_lv);
        // Position 1 is the second row of the first-level list; performItemClick accepts a null
        // view.
        provinces.performItemClick(null, 1, 1); // 广东省
        // The area choice is applied only when the popup's confirm button is pressed, so the list
        // is checked after this click.
        popup().findViewById(R.id.bo_expand_three_ok_btn).performClick();
        assertTrue(Ui.await(() -> !shows(list, "贵港桉木板材厂") && shows(list, "嘉林木业有限公司")));

        // clickText climbs from the name's TextView to the nearest ancestor that has a click
        // listener, which for a list entry is whatever view carries the row's click.
        clickText(list.getWindow().getDecorView(), "嘉林木业有限公司");
        BOMerchantInfoActivity page = follow(list, BOMerchantInfoActivity.class);
        assertTrue(Ui.await(() -> shows(page, "0757-86501234") && shows(page, "九江镇木材市场A区12号")));

        page.findViewById(R.id.bo_merchant_claim_btn).performClick(); // the viewer owns it: its detail
        BOMerchantDetailInfoActivity detail = follow(page, BOMerchantDetailInfoActivity.class);
        assertTrue(Ui.await(() -> shows(detail, "91440605MA4W123456") && shows(detail, "张林") && shows(detail, "木材加工")));
    }

    /** A user with no merchant adds one: location picked on the map, licence and certificate images, then review. */
    @Test
    public void aUserAddsAMerchantWithItsLocationPickedOnTheMapAndImages() throws Exception {
        Activity home = Ui.logIn("13800000002", "abc12345").get();
        BOMerchantListActivity list = openDirectory(home);
        // This user's list is not awaited on a merchant name, so a fixed idle is used before the
        // add button is tapped.
        Ui.idle(500);
        list.findViewById(R.id.bo_add_merchant_btn).performClick();
        BOMerchantInfoEditActivity form = follow(list, BOMerchantInfoEditActivity.class);
        Ui.idle(500);
        fillContacts(form, "临沂兰山板材城", "0539-8123456");

        form.findViewById(R.id.bo_merchant_to_location_iv).performClick();
        BOMerchantSelectLocationActivity picker = follow(form, BOMerchantSelectLocationActivity.class);
        Ui.idle(300);
        // dx is negative and dy is positive, so the finger moves left and down from the map's
        // centre, and the address text checked below must still be the one this point resolves to.
        drag(picker.findViewById(R.id.bo_merchant_mapview), -40, 40); // a little east and north of the start
        Ui.idle(300);
        picker.findViewById(R.id.bo_merchant_selected_location_confirm).performClick();
        // Confirming finishes the picker, and its choice is already in the form's address text
        // when control returns here.
        assertTrue(picker.isFinishing());
        assertEquals("北京市 北京市 东城区", text(form, R.id.bo_merchant_adress_tv));
        Ui.type(form.findViewById(R.id.bo_merchant_detail_adress_edt), "东直门外大街8号");

        form.findViewById(R.id.bo_merchant_type_tv).performClick();
        Ui.idle(300);
        // The type list is a dialog rather than a popup, so it is read through ShadowDialog's
        // latest dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "原木贸易");
        fillLicenceAndIdentity(form);

        form.findViewById(R.id.bo_merchant_info_commit).performClick();
        // The claim layout turning visible shows that the submit went through, so the server
        // record is read only after this wait.
        assertTrue(Ui.await(() -> form.findViewById(R.id.bo_merchant_claim_layout).getVisibility() == View.VISIBLE));
        Map<String, Object> added = merchant("临沂兰山板材城");
        assertEquals("1002", added.get("user_id"));
        assertEquals("2", added.get("status")); // under review
        assertEquals("0539-8123456", added.get("phone"));
        // The latitude is parsed from its string form, so either a number or a string passes if it
        // is within 0.1 of 39.9.
        assertEquals(39.9, Double.parseDouble(String.valueOf(added.get("latitude"))), 0.1);
        assertTrue(String.valueOf(added.get("location")).contains("110101"));
        assertTrue(String.valueOf(added.get("merchantImg")).contains("/uploads/"));
        // userImg holds the three certificate photos as one comma-separated string, so splitting
        // on commas gives 3 parts.
        assertEquals(3, String.valueOf(added.get("userImg")).split(",").length);
    }

    /** A user with no merchant claims a listed one that nobody owns; it becomes theirs, under review. */
    @Test
    public void aUserClaimsAListedMerchant() throws Exception {
        Activity home = Ui.logIn("13800000002", "abc12345").get();
        BOMerchantListActivity list = openDirectory(home);
        assertTrue(Ui.await(() -> shows(list, "南海九江原木堆场")));
        clickText(list.getWindow().getDecorView(), "南海九江原木堆场");
        BOMerchantInfoActivity page = follow(list, BOMerchantInfoActivity.class);
        assertTrue(Ui.await(() -> shows(page, "0757-86505678")));
        page.findViewById(R.id.bo_merchant_claim_btn).performClick();
        BOMerchantInfoEditActivity form = follow(page, BOMerchantInfoEditActivity.class);
        Ui.idle(500);
        // text() trims, so whitespace around the prefilled name does not affect the match.
        assertEquals("南海九江原木堆场", text(form, R.id.bo_merchant_name_edt)); // the merchant's own fields, locked
        assertFalse(form.findViewById(R.id.bo_merchant_phone_edt).isEnabled());
        fillLicenceAndIdentity(form);

        form.findViewById(R.id.bo_merchant_info_commit).performClick();
        assertTrue(Ui.await(() -> form.findViewById(R.id.bo_merchant_claim_layout).getVisibility() == View.VISIBLE));
        Map<String, Object> claimed = merchant("南海九江原木堆场");
        assertEquals("1002", claimed.get("user_id"));
        assertEquals("2", claimed.get("status"));
        assertEquals("王森", claimed.get("trueName"));
    }

    /** A merchant form with an empty title, then an empty phone, is refused before anything is sent. */
    @Test
    public void aClaimWithAnEmptyTitleOrPhoneIsRefused() {
        Activity home = Ui.logIn("13800000002", "abc12345").get();
        BOMerchantListActivity list = openDirectory(home);
        Ui.idle(500);
        list.findViewById(R.id.bo_add_merchant_btn).performClick();
        BOMerchantInfoEditActivity form = follow(list, BOMerchantInfoEditActivity.class);
        Ui.idle(500);
        // Counted before any submit, so both refused attempts must leave the count unchanged.
        int before = TestApplication.server.records("mapMerchant").size();

        fillContacts(form, "", "0539-8123456");
        form.findViewById(R.id.bo_merchant_info_commit).performClick();
        // Only the latest toast is readable, so each refusal is asserted right after its own
        // click.
        assertEquals("请输入商家名称", ShadowToast.getTextOfLatestToast());

        fillContacts(form, "临沂兰山板材城", "");
        form.findViewById(R.id.bo_merchant_info_commit).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        // The idle gives any request a submit might have sent time to reach the server before the
        // counts are compared.
        Ui.idle(300);
        assertEquals(before, TestApplication.server.records("mapMerchant").size());
        assertTrue(form.findViewById(R.id.bo_merchant_claim_layout).getVisibility() != View.VISIBLE);
    }

    /** A merchant owned by another user cannot be claimed again. */
    @Test
    public void aClaimedMerchantCannotBeClaimedByAnother() {
        Activity home = Ui.logIn("13800000002", "abc12345").get();
        BOMerchantListActivity list = openDirectory(home);
        assertTrue(Ui.await(() -> shows(list, "嘉林木业有限公司")));
        clickText(list.getWindow().getDecorView(), "嘉林木业有限公司");
        BOMerchantInfoActivity page = follow(list, BOMerchantInfoActivity.class);
        assertTrue(Ui.await(() -> shows(page, "0757-86501234")));
        page.findViewById(R.id.bo_merchant_claim_btn).performClick();
        assertEquals("该商家已被认领", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(page).getNextStartedActivity() != null);
    }

    /** A row last showing a long introduction folded, reused for one of 31 to 49 characters, shows that one whole. */
    @Test
    public void aReusedRowShowsAShortIntroductionWhole() {
        String shorter = "专营桉木松木板材与原木，常年现货供应，量大从优，欢迎来电咨询洽谈合作事宜，送货上门"; // 41 characters
        // The records are changed under the server's lock before the directory loads, so the list
        // is built from the new introductions.
        synchronized (TestApplication.server) {
            for (Map<String, Object> m : TestApplication.server.records("mapMerchant")) {
                // The named merchant gets the 41-character text, and every other merchant gets it
                // twice over, 82 characters.
                m.put("introduction", "番禺红木家具厂".equals(m.get("title")) ? shorter : shorter + shorter);
            }
        }
        BOMerchantListActivity list = openDirectory(Ui.logIn("13800000001", "123456").get());
        assertTrue(Ui.await(() -> shows(list, "番禺红木家具厂") && shows(list, "贵港桉木板材厂")));
        RecyclerView rows = Screens.find(list.getWindow().getDecorView(), RecyclerView.class);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // One holder is created and reused for every row, which lets a row last bound to a long
        // introduction be rebound to the short one.
        RecyclerView.ViewHolder row = adapter.createViewHolder(rows, 0);
        boolean seen = false;
        for (int pass = 0; pass < 2; pass++) { // the second pass binds the short one after a long one
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItemViewType(i) != 0) {
                    continue; // the list's header or footer, not a merchant
                }
                // Binding goes straight through the adapter, so no scrolling or layout is needed
                // to reach each row.
                adapter.bindViewHolder(row, i);
                // Only the second pass checks, because by then the holder has already been bound
                // to other rows' introductions.
                if (pass == 1 && "番禺红木家具厂".equals(((TextView) row.itemView.findViewById(R.id.bo_merchant_name_tv)).getText().toString())) {
                    assertEquals(shorter, ((TextView) row.itemView.findViewById(R.id.bo_merchant_introduction_tv)).getText().toString());
                    seen = true;
                }
            }
        }
        // Fails if the named merchant was never bound during the second pass.
        assertTrue(seen);
    }

    // ---- As a user does ------------------------------------------------------------------

    /** The home shortcut "商家名录" (typeid 14, merchantsList) routes to the directory. */
    private static BOMerchantListActivity openDirectory(Activity from) {
        // Drains every intent the login queued, so that follow below reads the intent the routing
        // starts rather than an older one.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // what the login started
        }
        // Each button record whose value is merchantsList is routed, and a Gson round trip turns
        // the server's map into a MenuEntity with the same fields.
        for (Map<String, Object> button : TestApplication.server.records("button")) {
            if ("merchantsList".equals(button.get("value"))) {
                Gson gson = new Gson();
                ActionRouter.route(from, gson.fromJson(gson.toJson(button), MenuEntity.class));
            }
        }
        return follow(from, BOMerchantListActivity.class);
    }

    /**
     * Consumes the next intent started from the activity, or else from the application, checks
     * that it targets the expected class, and builds that activity with a full setup.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Fails with the expected class name when neither queue held an intent.
        assertNotNull("nothing started " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The started intent is handed to the new activity, so its extras reach the screen.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        Ui.idle(200);
        return activity;
    }

    /** The company's credit code and licence, and the contact's identity with the three certificate photos. */
    private static void fillLicenceAndIdentity(Activity form) throws Exception {
        Ui.type(form.findViewById(R.id.bo_merchant_detail_credit_code_edt), "91371302MA3C654321");
        ViewGroup licences = form.findViewById(R.id.bo_merchant_license_pic_gv);
        // The licence grid's first cell is tapped, and the form must then have started the photo
        // picker for a result, which answerPicker answers with a list extra.
        licences.getChildAt(0).findViewById(R.id.icon_iv).performClick();
        answerPicker(form, "default_select_array", image("licence"));

        Ui.type(form.findViewById(R.id.bo_merchant_personal_name_edt), "王森");
        Ui.type(form.findViewById(R.id.bo_merchant_personal_phone_edt), "13800000002");
        form.findViewById(R.id.bo_merchant_personal_cert_type_tv).performClick();
        Ui.idle(300);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "身份证");
        Ui.type(form.findViewById(R.id.bo_merchant_personal_cert_number_edt), "371302199001012345");
        // Each of the three certificate slots gets its own file, named by its view id, and is
        // answered with a single-path extra.
        for (int id : new int[] {R.id.bo_merchant_cert_front_iv, R.id.bo_merchant_cert_back_iv, R.id.bo_merchant_cert_hand_iv}) {
            form.findViewById(id).findViewById(R.id.icon_iv).performClick();
            answerPicker(form, "default_select", image("cert" + id));
        }
    }

    private static void fillContacts(Activity form, String title, String phone) {
        Ui.type(form.findViewById(R.id.bo_merchant_name_edt), title);
        Ui.type(form.findViewById(R.id.bo_merchant_phone_edt), phone);
    }

    /** The picker the form started answers with the picked file(s). */
    private static void answerPicker(Activity form, String extra, String path) {
        // Takes the form's next started-for-result intent, so a tap that started nothing fails
        // here before the picker class is checked.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), request.getComponent().getClassName());
        Intent result = new Intent();
        // default_select carries one path as a string, and any other extra name gets a one-element
        // string list.
        if (extra.equals("default_select")) {
            result.putExtra(extra, path);
        } else {
            result.putStringArrayListExtra(extra, new ArrayList<>(Arrays.asList(path)));
        }
        // Delivers the result to the form as RESULT_OK, then idles so the form can handle the
        // picked image.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, result);
        Ui.idle(500);
    }

    /** A small photo in the app's files, as the picker hands it back. */
    private static String image(String name) throws Exception {
        // Written to the app's files directory as name.png, so a repeated name overwrites the
        // earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 30 bitmap compressed to PNG at quality 100 gives the form a readable
            // image file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** A finger dragged across the map by (dx, dy) pixels from its centre. */
    private static void drag(View map, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at the view's centre, so the view must already be laid out; for a 400-pixel-wide
        // map, x is 200.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The midway move covers half the offset: with dx at -40, the finger is at x - 20 here and
        // at x - 40 on release, 100 ms after the press.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static Map<String, Object> merchant(String title) {
        synchronized (TestApplication.server) {
            // Scans the records under the server's lock and returns the first one whose title
            // matches.
            for (Map<String, Object> m : TestApplication.server.records("mapMerchant")) {
                if (title.equals(m.get("title"))) {
                    return m;
                }
            }
        }
        // A missing title fails the test and names the title in the message.
        throw new AssertionError("no merchant " + title);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /**
     * True when any visible view under the window shows exactly this text after trimming.
     */
    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The shown TextView whose text is this one. */
    static TextView find(View view, String text) {
        // An invisible or gone view hides its whole subtree, so its children are not searched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // This is an exact match after trimming, so a longer text that contains this one does not
        // count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text: the nearest view holding it that takes clicks. */
    static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text + " shown", view);
        // Climbs through the parents until one has a click listener; if none has one, the loop
        // stops at the root view and clicks that.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Gives the click's effects, such as a started screen or a filtered list, time to run.
        Ui.idle(200);
    }
}
