/*
 * Tests publishing, editing and deleting business-info posts through the screens, and the rules
 * that refuse a post. openPublishScreen reuses openHome, opens the category picker dialog and
 * builds the publish activity from the intent it starts. fill, chooseArea and confirm then drive
 * the form, while posts and post read the server's infoDetail records to check what was saved.
 * Refused cases check the toast and that no record or new dialog appeared. next, openHome and post
 * come from BoHomeFragmentTest, so both classes share one way of catching started activities and
 * reading records.
 */
package com.lantatia.emulian.fragment;

import static com.lantatia.emulian.Taps.tap;
import static com.lantatia.emulian.Taps.texts;
import static com.lantatia.emulian.fragment.BoHomeFragmentTest.next;
import static com.lantatia.emulian.fragment.BoHomeFragmentTest.openHome;
import static com.lantatia.emulian.fragment.BoHomeFragmentTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Taps;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.BOInfoPublishAndEditActivity;
import com.lantatia.emulian.activity.BOMyPublishListActivity;
import com.lantatia.emulian.activity.BOPictureMarkExampleActivity;
import com.lantatia.emulian.activity.BOSourceDetailActivity;
import com.lantatia.emulian.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a business-info post from the home tab, editing and deleting it in "my posts"; the publish rules. */
@RunWith(RobolectricTestRunner.class)
public class BoPublishTest {

    @Test
    public void verifiedUserPublishesAPostWithAPictureAndAPhoneMark() throws IOException {
        Ui.logIn("13800000001", "123456");
        // The category picked here is saved as infoType INFO_WSUPPLY, as checked below.
        BOInfoPublishAndEditActivity publish = openPublishScreen("木材供应");
        fill(publish, "出售桉木原木 径级20以上", "贵港港北桉木原木现货，径级20cm以上，长2米，电话13912345678");
        chooseArea(publish, "广西壮族自治区", "贵港市");

        // a picture from the picker, with the phone mark
        ViewGroup pictures = publish.findViewById(R.id.bo_info_picture_gv);
        // Clicking the first grid cell's icon starts a picker for a result, which Robolectric
        // records instead of launching.
        pictures.getChildAt(0).findViewById(R.id.icon_iv).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        // The picker's answer is built by hand: a default_select_array extra listing one file URI,
        // the PNG written by picture.
        Intent picked = new Intent().putStringArrayListExtra("default_select_array",
                new ArrayList<>(Arrays.asList(Uri.fromFile(picture()).toString())));
        // receiveResult hands this intent to the publish activity as the picker's OK result,
        // adding the picture to the form.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, picked);
        publish.findViewById(R.id.bo_to_pic_addMark_explain_btn).performClick(); // the marks' example
        // The example screen is built from the intent the explain button requested, and must show
        // its title.
        BOPictureMarkExampleActivity example = Robolectric.buildActivity(BOPictureMarkExampleActivity.class,
                next(BOPictureMarkExampleActivity.class)).setup().get();
        assertTrue(Taps.find(example.getWindow().getDecorView(), "图片水印示例") != null);
        // With the phone mark chosen, the saved post carries img_mark_type TEXT and the number
        // written in the post's text, 13912345678.
        publish.findViewById(R.id.bo_add_phone_mark_rb).performClick();

        // The record count is taken before confirming, so the new post is the one at index before,
        // the end of the list.
        int before = posts().size();
        confirm(publish);
        assertTrue(Ui.await(() -> posts().size() == before + 1));
        Map<String, Object> post = posts().get(before);
        assertEquals("出售桉木原木 径级20以上", post.get("title"));
        assertEquals("INFO_WSUPPLY", post.get("infoType"));
        // location holds one map per level with a name, province first, then city.
        assertEquals("[广西壮族自治区, 贵港市]", String.valueOf(locationNames(post)));
        assertEquals(1, ((List<?>) post.get("img")).size());
        assertEquals("TEXT", post.get("img_mark_type"));
        assertEquals("13912345678", post.get("img_mark_content"));
        assertTrue(Ui.await(() -> publish.getString(R.string.bo_publish_success_tip).equals(ShadowToast.getTextOfLatestToast())));
        // After publishing, the app opens the new post's detail, passing its record id as form_id.
        assertEquals(String.valueOf(post.get("id")), next(BOSourceDetailActivity.class).getStringExtra("form_id"));
    }

    @Test
    public void myPostsEditsAndDeletesAPost() {
        Ui.logIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle(300);
        // Drains every start MainActivity requested by itself, so next below sees the tap's start
        // only.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the main screen starts by itself is not under test here
        }
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAG_ME);
        Ui.idle(300);
        // The personal tab's fragment is found by its tag; its layout opens the user's post list.
        main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_ME).getView()
                .findViewById(R.id.my_bo_publish_layout).performClick();
        BOMyPublishListActivity mine = Robolectric.buildActivity(BOMyPublishListActivity.class,
                next(BOMyPublishListActivity.class)).setup().get();
        View list = mine.getWindow().getDecorView();
        // The user's three posts are listed, in exactly this order.
        assertTrue(Ui.await(() -> texts(list, R.id.bo_info_title).size() == 3));
        assertEquals(Arrays.asList("求购桉木板材18mm 500张", "新西兰辐射松原木现货供应", "招聘木材质检员 2名"),
                texts(list, R.id.bo_info_title));

        tap(list, "新西兰辐射松原木现货供应");
        BOSourceDetailActivity detail = Robolectric.buildActivity(BOSourceDetailActivity.class,
                next(BOSourceDetailActivity.class)).setup().get();
        assertTrue(Ui.await(() -> "新西兰辐射松原木现货供应".contentEquals(
                ((TextView) detail.findViewById(R.id.bo_detail_title_tv)).getText())));
        assertTrue(detail.findViewById(R.id.bo_detail_edit_tv).isShown()); // the user's own post
        detail.findViewById(R.id.bo_detail_edit_tv).performClick();
        // The edit screen is built from the intent the detail's edit button requested, so it knows
        // which post to load.
        BOInfoPublishAndEditActivity edit = Robolectric.buildActivity(BOInfoPublishAndEditActivity.class,
                next(BOInfoPublishAndEditActivity.class)).setup().get();
        EditText title = edit.findViewById(R.id.bo_info_title_edt);
        // The form fills from a load, so the test waits for the old title before typing over it.
        assertTrue(Ui.await(() -> "新西兰辐射松原木现货供应".contentEquals(title.getText())));
        Ui.type(title, "新西兰辐射松原木 径级30cm以上");
        // Saving an edit asks the same confirm dialog as publishing, so confirm serves both.
        confirm(edit);
        assertTrue(Ui.await(() -> "新西兰辐射松原木 径级30cm以上".equals(post("102").get("title"))));
        assertEquals(1, ((List<?>) post("102").get("img")).size()); // the picture it had stays
        // The list screen, still alive, refreshes and shows the new title.
        assertTrue(Ui.await(() -> texts(list, R.id.bo_info_title).contains("新西兰辐射松原木 径级30cm以上")));

        detail.findViewById(R.id.bo_detail_edit_tv).performClick();
        // A second edit screen, opened from the same detail, is used for deleting.
        BOInfoPublishAndEditActivity again = Robolectric.buildActivity(BOInfoPublishAndEditActivity.class,
                next(BOInfoPublishAndEditActivity.class)).setup().get();
        Ui.idle(300);
        // Deleting asks a confirm dialog; its ok removes record 102, after which post returns an
        // empty map.
        again.findViewById(R.id.bo_info_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(() -> post("102").isEmpty()));
        assertTrue(Ui.await(() -> texts(list, R.id.bo_info_title).size() == 2));
        // Deletion also leaves the detail screen finishing and the list at two titles.
        assertTrue(detail.isFinishing());
    }

    /** As AuthUtils says, a user with neither real-name nor company verification may not publish. */
    @Test
    public void publishingWithoutVerificationIsRefused() {
        // The test's name marks this account as unverified, so the refusal comes after the confirm
        // dialog.
        Ui.logIn("13800000002", "abc12345");
        BOInfoPublishAndEditActivity publish = openPublishScreen("物流运输");
        fill(publish, "南宁至佛山木材专线运输", "13米平板车，每天发车");
        chooseArea(publish, "广西壮族自治区", "南宁市");
        int before = posts().size();
        confirm(publish);
        assertTrue(Ui.await(() -> "您需要进行实名认证或者公司认证后才可以继续操作".equals(ShadowToast.getTextOfLatestToast())));
        // No record is added and the publish screen stays open for corrections.
        assertEquals(before, posts().size());
        assertFalse(publish.isFinishing());
    }

    /** An empty title is refused on the screen; nothing is asked or sent. */
    @Test
    public void anEmptyTitleIsRefused() {
        Ui.logIn("13800000001", "123456");
        BOInfoPublishAndEditActivity publish = openPublishScreen("木材求购");
        fill(publish, "", "求购松木方木，规格4×8");
        // The latest dialog is kept so the check below can prove the click opened no confirm or
        // progress dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        publish.findViewById(R.id.bo_info_publish_btn).performClick();
        assertEquals(publish.getString(R.string.bo_never_set_title_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    /** From the home tab: the publish button, then the category in the picker. */
    private static BOInfoPublishAndEditActivity openPublishScreen(String category) {
        BoHomeFragment home = openHome();
        View root = home.getView();
        assertTrue(Ui.await(() -> Taps.find(root, category) != null)); // the categories have come
        root.findViewById(R.id.publish_og_btn).performClick();
        // The publish button opens a dialog of categories; one is tapped by its label and ok
        // confirms it.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Ui.idle(200);
        tap(picker, category);
        picker.findViewById(R.id.ok_tv).performClick();
        BOInfoPublishAndEditActivity publish = Robolectric.buildActivity(BOInfoPublishAndEditActivity.class,
                next(BOInfoPublishAndEditActivity.class)).setup().get();
        Ui.idle(200);
        return publish;
    }

    private static void fill(Activity publish, String title, String content) {
        // An empty title is typed as given, which anEmptyTitleIsRefused depends on.
        Ui.type((TextView) publish.findViewById(R.id.bo_info_title_edt), title);
        Ui.type((TextView) publish.findViewById(R.id.bo_info_introduce_edt), content);
    }

    /** Picks the province, then the city, in the sheets of the stand-in's areas. */
    private static void chooseArea(Activity publish, String province, String city) {
        // The city sheet is opened only after a province is chosen, so the order of these calls
        // matters.
        publish.findViewById(R.id.bo_info_select_location_province_btn).performClick();
        pickInSheet(province);
        publish.findViewById(R.id.bo_info_select_location_city_btn).performClick();
        pickInSheet(city);
    }

    private static void pickInSheet(String name) {
        // The sheet's entries arrive from a request, so the test waits for a showing dialog that
        // holds the name before tapping it.
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Taps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name) != null));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
        // Idles after the tap so the choice is applied before the next click.
        Ui.idle(200);
    }

    /** Taps publish and agrees in the dialog it asks. */
    private static void confirm(Activity publish) {
        // Comparing the latest dialog before and after the click proves the click opened a new
        // dialog, the one whose ok is then clicked.
        Dialog before = ShadowDialog.getLatestDialog();
        publish.findViewById(R.id.bo_info_publish_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
    }

    private static List<Map<String, Object>> posts() {
        synchronized (TestApplication.server) {
            // Copies the list under the server's lock, so callers hold a snapshot that later
            // records do not change.
            return new ArrayList<>(TestApplication.server.records("infoDetail"));
        }
    }

    private static List<String> locationNames(Map<String, Object> post) {
        List<String> names = new ArrayList<>();
        // The cast fails if location is not a list of maps.
        for (Object l : (List<?>) post.get("location")) {
            names.add(String.valueOf(((Map<?, ?>) l).get("name")));
        }
        return names;
    }

    /** A small picture in the app's files, as the picker hands back. */
    private static File picture() throws IOException {
        // Writes a 64 by 48 PNG filled with one colour into the app's files directory, at quality
        // 100, and returns that file for the picker result.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF8B5A2B);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
