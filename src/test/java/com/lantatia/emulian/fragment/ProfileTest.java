/*
 * Robolectric tests of the profile screens reached from the me tab. They cover editing fields
 * through ModifyInfoActivity, changing the avatar by picking and clipping a media-store picture,
 * and logging out. Each test logs in first and opens the screen through Screens helpers. When a
 * child screen finishes, Screens.giveBack hands its result to the screen that opened it, and then
 * both the view and the user record on the server held by TestApplication are checked. edit,
 * clipTheFirstPicture and user share these steps: editing a field, picking and clipping a picture,
 * and finding a user record by id under the server lock.
 */
package com.lantatia.emulian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lantatia.emulian.MediaStoreImages;
import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.AvatarShowAndEditActivity;
import com.lantatia.emulian.activity.CompanyIntroductionActivity;
import com.lantatia.emulian.activity.ImageClipActivity;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.ModifyInfoActivity;
import com.lantatia.emulian.activity.PhotoPickerActivity;
import com.lantatia.emulian.activity.UserInfoActivity;
import com.lantatia.emulian.core.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The profile from the "me" tab: fields saved on the stand-in, a new avatar from the media store, logging out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void editedFieldsAreSavedOnTheServer() {
        logIn();
        UserInfoActivity info = openUserInfo();
        TextView nickname = info.findViewById(R.id.nickname_tv);
        // Waits for the profile to load the nickname before editing it.
        assertTrue(Ui.await(() -> "林木人".equals(nickname.getText().toString())));

        ModifyInfoActivity modify = edit(info, R.id.nickname_layout, "嘉林老张");
        assertEquals("修改昵称", modify.getTitle().toString());
        // The editor finishing marks the save as done; its result is then handed back to the
        // profile.
        assertTrue(Ui.await(modify::isFinishing));
        Screens.giveBack(info, modify);
        assertEquals("嘉林老张", nickname.getText().toString());
        // The stored user record changes too, not just the screen.
        assertEquals("嘉林老张", user(1001).get("nickname"));

        ModifyInfoActivity email = edit(info, R.id.email_layout, "laozhang@jialin-wood.cn");
        assertTrue(Ui.await(email::isFinishing));
        Screens.giveBack(info, email);
        assertEquals("laozhang@jialin-wood.cn", ((TextView) info.findViewById(R.id.email_tv)).getText().toString());
        assertEquals("laozhang@jialin-wood.cn", user(1001).get("email"));

        info.findViewById(R.id.gender_layout).performClick();
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 in the gender list is 女, which is stored as gender 2.
        genders.getListView().performItemClick(null, 1, 1);
        TextView gender = info.findViewById(R.id.gender_tv);
        assertTrue(Ui.await(() -> "女".equals(gender.getText().toString())));
        assertEquals(2L, user(1001).get("gender"));
    }

    /** A user who never gave an email still sees the profile, the email row empty. */
    @Test
    public void aUserWithoutAnEmailSeesTheProfile() {
        logIn();
        synchronized (TestApplication.server) {
            // The email key is removed outright, so the profile loads a user record with no email
            // at all.
            user(1001).remove("email");
        }
        UserInfoActivity info = openUserInfo();
        TextView nickname = info.findViewById(R.id.nickname_tv);
        assertTrue(Ui.await(() -> "林木人".equals(nickname.getText().toString())));
        // The missing email shows as an empty string.
        assertEquals("", ((TextView) info.findViewById(R.id.email_tv)).getText().toString());
    }

    @Test
    public void theCompanyPageSavesItsFields() {
        logIn();
        // The company page is built directly rather than reached through the me tab.
        CompanyIntroductionActivity company = Robolectric.buildActivity(CompanyIntroductionActivity.class).setup().get();
        ModifyInfoActivity modify = edit(company, R.id.company_business, "桉木板材、建筑方木");
        assertTrue(Ui.await(modify::isFinishing));
        Screens.giveBack(company, modify);
        assertEquals("桉木板材、建筑方木", ((TextView) company.findViewById(R.id.company_business_tv)).getText().toString());
        assertEquals("桉木板材、建筑方木", user(1001).get("business"));
    }

    @Test
    public void anEmptyFieldIsRefused() {
        logIn();
        UserInfoActivity info = openUserInfo();
        // Two spaces count as empty: the editor shows 请输入昵称, stays open and saves nothing.
        ModifyInfoActivity modify = edit(info, R.id.nickname_layout, "  ");
        Ui.idle(300);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        assertEquals("林木人", user(1001).get("nickname"));
    }

    @Test
    public void aPickedAndClippedPictureBecomesTheAvatar() throws Exception {
        logIn();
        // Adds one 640 by 480 picture to the Camera album, which is all the picker's grid then
        // holds.
        MediaStoreImages.add("Camera", 640, 480);
        // Read and write storage permissions are granted up front, before the picker lists the
        // media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.icon_layout).performClick();
        AvatarShowAndEditActivity avatar = Screens.follow();
        avatar.findViewById(R.id.change_avatar_tv).performClick();
        PhotoPickerActivity picker = Screens.follow();
        assertEquals(1, ((android.widget.GridView) picker.findViewById(R.id.photo_grid)).getAdapter().getCount());
        clipTheFirstPicture(picker);
        // The picker's result goes back to the avatar screen, which uploads the clipped picture.
        Screens.giveBack(avatar, picker);

        // After the success toast, the server holds one upload with a positive size, and its URL
        // is the user's thumb both on the server and in the current user.
        assertTrue(Ui.await(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast())));
        List<Map<String, Object>> uploads = TestApplication.server.records("upload");
        assertEquals(1, uploads.size());
        assertTrue(((Number) uploads.get(0).get("size")).longValue() > 0);
        assertEquals(uploads.get(0).get("url"), user(1001).get("thumb"));
        assertEquals(uploads.get(0).get("url"), MainApplication.getCurrentUser().thumb);
        // The avatar screen sets RESULT_OK for the profile.
        assertEquals(Activity.RESULT_OK, shadowOf(avatar).getResultCode());
    }

    @Test
    public void aPictureClippedFromTheProfileBecomesTheAvatar() throws Exception {
        logIn();
        MediaStoreImages.add("Camera", 640, 480);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity info = openUserInfo();
        // openAvatarPicker skips the avatar screen and opens the picker from the profile itself.
        info.openAvatarPicker();
        PhotoPickerActivity picker = Screens.follow();
        clipTheFirstPicture(picker);
        Screens.giveBack(info, picker);

        assertTrue(Ui.await(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // The first upload's URL becomes the new thumb.
        assertEquals(TestApplication.server.records("upload").get(0).get("url"), user(1001).get("thumb"));
    }

    @Test
    public void loggingOutClearsTheUser() {
        logIn();
        MainActivity main = Screens.meTab();
        main.findViewById(R.id.user_info_layout).performClick();
        UserInfoActivity info = Screens.follow();
        info.findViewById(R.id.logout_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_tv).performClick();
        // Confirming finishes the profile screen at once.
        assertTrue(info.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_btn).getVisibility()); // the me tab heard it
        // After logging out no one is signed in: the current user has id 0 and no token.
        assertFalse(MainApplication.isLoggedIn());
        assertEquals(0, MainApplication.getCurrentUser().userid);
        assertEquals(null, MainApplication.getCurrentUser().mb_token);
    }

    private static void logIn() {
        Screens.logIn("13800000001", "123456");
    }

    /** The "me" tab of the main screen, then a tap on the user's header. */
    private static UserInfoActivity openUserInfo() {
        // The header tap on the me tab starts the profile.
        Screens.meTab().findViewById(R.id.user_info_layout).performClick();
        return Screens.follow();
    }

    /** Taps a row that opens the field editor, types the text and taps save. */
    private static ModifyInfoActivity edit(Activity from, int row, String text) {
        from.findViewById(row).performClick();
        ModifyInfoActivity modify = Screens.follow();
        Ui.type((EditText) modify.findViewById(R.id.edit_text), text);
        // Save is a menu item, clicked through the activity's shadow.
        shadowOf(modify).clickMenuItem(R.id.action_save);
        return modify;
    }

    /** Picks the picker's first picture, clips it and hands the clip back to the picker. */
    private static void clipTheFirstPicture(PhotoPickerActivity picker) {
        android.widget.GridView grid = picker.findViewById(R.id.photo_grid);
        // performItemClick is given the grid's first child view, so the grid must already hold its
        // first cell.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        ImageClipActivity clip = Screens.follow();
        // The clip screen's ok ends the clip; its result goes back to the picker.
        clip.findViewById(R.id.ok).performClick();
        Screens.giveBack(picker, clip);
    }

    private static Map<String, Object> user(long id) {
        // Searches the user records under the server lock; ids are read through Number, so Integer
        // and Long ids both match.
        synchronized (TestApplication.server) {
            for (Map<String, Object> user : TestApplication.server.records("user")) {
                if (((Number) user.get("userid")).longValue() == id) {
                    return user;
                }
            }
        }
        // An id with no record fails the test with an AssertionError.
        throw new AssertionError("no user " + id);
    }
}
