/*
 * Walks the shop screens end to end under Robolectric: log in, tap from the main screen's me tab,
 * take each started screen with Screens.follow, type into forms and confirm dialogs. Each test
 * then checks what the screens show and what the test server stored under resource names such as
 * "shop", "shopCard", "upload" and "wgoods". The private helpers are shared by the tests.
 * openHomepage reaches the homepage form, row and cell build adapter views, find searches a view
 * tree by label, text reads a TextView and records reads a server resource's list.
 */
package com.lantatia.emulian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.MediaStoreImages;
import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.MyBusinessCardActivity;
import com.lantatia.emulian.activity.MyBusinessCardEditActivity;
import com.lantatia.emulian.activity.MyChooseRecommendGoodsActivity;
import com.lantatia.emulian.activity.MyHomePageEditActivity;
import com.lantatia.emulian.activity.PhotoPickerActivity;
import com.lantatia.emulian.activity.UserInfoActivity;
import com.lantatia.emulian.view.dialog.SaveScreenCaptureDialog;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/** User 1001's business card and shop homepage, from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Test
    public void theBusinessCardIsEditedAndExportedAsAPicture() throws Exception {
        // Puts one picture in the media store, so the album holds a known image before the card
        // picture is exported.
        MediaStoreImages.add("Camera", 64, 48);
        Screens.logIn("13800000001", "123456");
        MainActivity main = Screens.meTab();
        main.findViewById(R.id.my_visit_card_iv).performClick();
        MyBusinessCardActivity card = Screens.follow();
        // The card's fields are filled from the server after the screen opens, so the test polls
        // until the saved shop name shows.
        assertTrue(Ui.await(() -> "嘉林木业".equals(text(card, R.id.shop_name_tv))));
        assertEquals("桉木原木、板材、方木批发", text(card, R.id.shop_introduction_tv));

        card.findViewById(R.id.edit_card_btn).performClick();
        MyBusinessCardEditActivity edit = Screens.follow();
        assertTrue(Ui.await(() -> "嘉林木业".equals(text(edit, R.id.my_homepage_base_name_et))));
        Ui.type((EditText) edit.findViewById(R.id.my_homepage_base_name_et), "嘉林木业九江店");
        Ui.type((EditText) edit.findViewById(R.id.my_homepage_base_introduction_et), "桉木原木、板材、方木批发，可送货");
        ((ViewPager) edit.findViewById(R.id.gallery)).setCurrentItem(1); // swiped to the red background
        // Lets time pass before the next tap, as every flow here does between consecutive taps on
        // one screen.
        Ui.idle(850);
        edit.findViewById(R.id.confirm_update_card_btn).performClick();
        // The save button only opens a confirmation dialog; its OK button makes the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(edit::isFinishing));
        // The edit is expected to change the first "shopCard" record in place rather than add one.
        Map<String, Object> saved = records("shopCard").get(0);
        assertEquals("嘉林木业九江店", saved.get("shopName"));
        // Background page 1 of the gallery is stored as its colour string, not as the page index.
        assertEquals("#AD1457", saved.get("shopBgColor"));

        // The card screen refreshes with the new name once the edit screen finishes.
        assertTrue(Ui.await(() -> "嘉林木业九江店".equals(text(card, R.id.shop_name_tv)))); // the card is shown again
        Ui.idle(850);
        card.findViewById(R.id.create_card_btn).performClick();
        // The capture dialog opens after the card is drawn, so the test waits for the latest
        // dialog to be of that type.
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() instanceof SaveScreenCaptureDialog));
        Dialog picture = ShadowDialog.getLatestDialog();
        // The save button is found by its label, depth-first through the dialog's decor view.
        find(picture.getWindow().getDecorView(), "保存到相册").performClick();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // try-with-resources closes the cursor; the query has no selection, so every image in the
        // media store is a candidate row.
        try (Cursor album = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(album.moveToFirst()); // newest first: the card
            // A non-empty file at the row's data path shows the picture was actually written.
            assertTrue(new File(album.getString(0)).length() > 0);
        }
    }

    @Test
    public void theHomepageIsEditedWithPicturesAndRecommendedGoods() throws Exception {
        MediaStoreImages.add("Camera", 640, 480);
        // Storage permissions are granted up front, so the photo picker can read the seeded
        // picture without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyHomePageEditActivity home = openHomepage();
        Ui.type((EditText) home.findViewById(R.id.my_homepage_base_name_et), "嘉林木业旗舰店");
        ((ViewPager) home.findViewById(R.id.gallery)).setCurrentItem(1); // swiped to the wood-brown background

        GridView album = home.findViewById(R.id.my_home_page_picture_gv);
        // An empty album shows only the add slot, at position 0.
        cell(album, 0).findViewById(R.id.icon_iv).performClick(); // the add slot
        PhotoPickerActivity picker = Screens.follow();
        GridView photos = picker.findViewById(R.id.photo_grid);
        photos.performItemClick(photos.getChildAt(0), 0, photos.getAdapter().getItemId(0));
        picker.findViewById(R.id.confirm_tv).performClick();
        Screens.giveBack(home, picker);
        // After one pick the grid holds 2 cells: the picture and the add slot after it.
        assertEquals(2, album.getAdapter().getCount()); // the picture and the add slot

        Ui.idle(850);
        home.findViewById(R.id.my_homepage_supply_add_btn).performClick();
        MyChooseRecommendGoodsActivity choose = Screens.follow();
        ListView goods = ((PullToRefreshListView) choose.findViewById(R.id.refresh_view)).getRefreshableView();
        // Subtracting the header and footer rows leaves exactly the 3 goods of this account.
        assertTrue(Ui.await(() -> goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount() == 3));
        row(goods, 0).performClick();
        row(goods, 2).performClick();
        // Tapping data rows 0 and 2 selects two goods, shown against a limit of 4.
        assertEquals("已选择 2/4 个货源", text(choose, R.id.selected_goods_number_tv));
        choose.findViewById(R.id.confirm_add_btn).performClick();
        assertTrue(Ui.await(choose::isFinishing));
        GridView recommended = home.findViewById(R.id.my_homepage_supply_list_gv);
        // The recommended grid is refilled after the chooser finishes, so the test polls for both
        // goods.
        assertTrue(Ui.await(() -> recommended.getAdapter().getCount() == 2));

        Ui.idle(850);
        home.findViewById(R.id.confirm_update_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(home::isFinishing));
        assertEquals("商户信息更新完成!", ShadowToast.getTextOfLatestToast());
        Map<String, Object> shop = records("shop").get(0);
        assertEquals("嘉林木业旗舰店", shop.get("shopName"));
        assertEquals("#6D4C41", shop.get("shopBgColor"));
        // With a single uploaded picture, the shop's picture field is just that upload's id as a
        // string.
        assertEquals(records("upload").get(0).get("id").toString(), shop.get("shopPictures"));
        int picked = 0;
        // Long.valueOf(1).equals matches only a Long 1, so an Integer flag would not be counted;
        // two chosen goods give 2.
        for (Map<String, Object> g : records("wgoods")) {
            picked += Long.valueOf(1).equals(g.get("user_recommend")) ? 1 : 0;
        }
        assertEquals(2, picked);
    }

    @Test
    public void aUserWithoutACardIsAskedToMakeOne() {
        Screens.logIn("13800000002", "abc12345");
        MainActivity main = Screens.meTab();
        main.findViewById(R.id.my_visit_card_iv).performClick();
        MyBusinessCardActivity card = Screens.follow();
        // The prompt opens after the screen checks for a shop, so the test waits for a dialog that
        // is showing.
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog ask = ShadowDialog.getLatestDialog();
        // Line breaks are stripped so the check does not depend on how the message is wrapped.
        assertEquals("您尚未配置商户信息，请前往配置", ((TextView) ask.findViewById(R.id.mgs_content)).getText().toString().replace("\n", ""));
        ask.findViewById(R.id.ok_tv).performClick();
        MyBusinessCardEditActivity edit = Screens.follow();
        Ui.idle(500);
        assertEquals("", text(edit, R.id.my_homepage_base_name_et));
        assertEquals(2, records("shop").size()); // 1002 was given a shop number
    }

    @Test
    public void aShopWithoutANameIsNotSaved() {
        MyHomePageEditActivity home = openHomepage();
        // Typing an empty string clears the saved name out of the field.
        Ui.type((EditText) home.findViewById(R.id.my_homepage_base_name_et), "");
        home.findViewById(R.id.confirm_update_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        Ui.idle(300);
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The first "shop" record keeps its saved name, so nothing was sent.
        assertEquals("嘉林木业", records("shop").get(0).get("shopName"));
    }

    /** The homepage form, from the me tab's profile page, filled with the saved homepage. */
    private static MyHomePageEditActivity openHomepage() {
        Screens.logIn("13800000001", "123456");
        MainActivity main = Screens.meTab();
        main.findViewById(R.id.user_info_layout).performClick();
        UserInfoActivity info = Screens.follow();
        Ui.idle(850);
        info.findViewById(R.id.to_set_my_homepage_layout).performClick();
        MyHomePageEditActivity home = Screens.follow();
        assertTrue(Ui.await(() -> "嘉林木业".equals(text(home, R.id.my_homepage_base_name_et))));
        Ui.idle(850);
        return home;
    }

    private static View cell(GridView grid, int position) {
        // Builds the view with a null convert view, so a cell can be had even when the grid has
        // not laid it out.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static View row(ListView list, int position) {
        // Adds the header count, so position 0 is the first data row.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static View find(View view, String text) {
        // Matches exact text, untrimmed, and does not skip hidden views.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order: the first match wins, and null comes back when nothing
            // in the tree matches.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity on, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    private static List<Map<String, Object>> records(String resource) {
        return TestApplication.server.records(resource);
    }
}
