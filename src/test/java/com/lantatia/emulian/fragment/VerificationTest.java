/*
 * Fills in and submits the real-name, company and corporate-account verification forms. Each test
 * reaches UserAuthActivity either through openFromBadge, as the unverified second account, or
 * through the profile and its verification page, as the first account. It fills the fields, picks
 * each picture through PhotoPickerActivity and, through confirm, checks the preview rows and
 * submits. Assertions then read the server's "validate" and "upload" records, always holding the
 * lock on TestApplication.server, which is also held while a test seeds a record. pickPicture
 * counts uploads before and after, so each pick must add exactly one upload.
 */
package com.lantatia.emulian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lantatia.emulian.MediaStoreImages;
import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.MeInfoActivity;
import com.lantatia.emulian.activity.PhotoPickerActivity;
import com.lantatia.emulian.activity.UserInfoActivity;
import com.lantatia.emulian.activity.auth.AuthConfirmActivity;
import com.lantatia.emulian.activity.auth.AuthResultActivity;
import com.lantatia.emulian.activity.auth.UserAuthActivity;
import com.lantatia.emulian.view.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Real-name, company and corporate-account verification from the "me" tab's badges and the profile's
 * verification page: the form, pictures from the media store uploaded to the stand-in, the preview, the
 * submission and the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    @Test
    public void realNameVerificationIsSubmittedForReview() throws Exception {
        UserAuthActivity auth = openFromBadge(R.id.label_true_name_layout);
        type(auth, R.id.true_name_et, "王木森");
        auth.findViewById(R.id.cert_type_tv).performClick();
        // Row 0 of the certificate-type list is chosen; the field then shows that label.
        Screens.tapListRow(ShadowDialog.getLatestDialog(), 0);
        assertEquals("身份证", text(auth, R.id.cert_type_tv));
        type(auth, R.id.card_et, "450802199001011234");
        // Each of the three picture slots gets the same newest photo, one upload per slot.
        for (int slot : new int[]{R.id.img_iv_1, R.id.img_iv_2, R.id.img_iv_3}) {
            pickPicture(auth, slot);
        }

        // Rows are given as label and value pairs, in the order the preview lists them.
        AuthResultActivity result = confirm(auth, Arrays.asList("真实姓名:", "王木森", "证件类型:", "身份证", "证件号码:", "450802199001011234"));
        // The result screen's button offers the next verification in line, which shows this
        // submission went through.
        assertTrue(Ui.await(() -> "企业认证".equals(text(result, R.id.commit_tv))));
        Map<String, Object> record = record(1002, "truename");
        // Status is compared as the Long 2L, because an Integer 2 would not equal the stored
        // value.
        assertEquals(2L, record.get("status"));
        assertEquals("王木森", record.get("truename"));
        // The form shows a label, but the record stores the certificate type's code.
        assertEquals("IDcard", record.get("certificateType"));
        // The record's picture list equals all upload URLs in order, so each slot's upload is
        // listed once and in pick order.
        assertEquals(uploadUrls(), record.get("images"));
        assertEquals(3, uploadUrls().size());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void companyVerificationIsSubmittedForReview() throws Exception {
        UserAuthActivity auth = openFromBadge(R.id.label_company_layout);
        type(auth, R.id.comp_name_et, "港北森达木业有限公司");
        // Ticking the three-in-one radio button shows as the yes value on the preview.
        auth.findViewById(R.id.is_credit_rb).performClick();
        type(auth, R.id.social_code_et, "91450802MA5K123456");
        pickPicture(auth, R.id.img_iv_1);

        AuthResultActivity result = confirm(auth, Arrays.asList("公司名称:", "港北森达木业有限公司", "是否三证合一:", "是",
                "统一社会信用代码:", "91450802MA5K123456"));
        assertTrue(Ui.await(() -> "对公账户认证".equals(text(result, R.id.commit_tv))));
        Map<String, Object> record = record(1002, "company");
        assertEquals(2L, record.get("status"));
        assertEquals("91450802MA5K123456", record.get("unifiedCreditCode"));
        // Only one picture was picked, so the record's list is that single upload URL.
        assertEquals(uploadUrls(), record.get("images"));
    }

    @Test
    public void corporateAccountVerificationIsSubmittedForReview() throws Exception {
        Screens.logIn("13800000001", "123456");
        prepareMediaStore();
        Screens.meTab().findViewById(R.id.user_info_layout).performClick();
        UserInfoActivity info = Screens.follow();
        info.findViewById(R.id.auth_layout).performClick();
        MeInfoActivity me = Screens.follow();
        // The first account's company verification is already done, which the verification page
        // shows before the bank form is opened.
        assertTrue(Ui.await(() -> "已认证".equals(text(me, R.id.company_auth_tv))));
        me.findViewById(R.id.bank_auth_layout).performClick();
        UserAuthActivity auth = Screens.follow();
        awaitForm(auth);

        auth.findViewById(R.id.account_type_tv).performClick();
        Screens.tapListRow(ShadowDialog.getLatestDialog(), 0);
        type(auth, R.id.account_name_et, "嘉林木业有限公司");
        Ui.idle(900); // a second tap within a moment is taken as a double tap
        auth.findViewById(R.id.bank_tv).performClick();
        // The bank list arrives after a progress dialog, so the test waits for a showing dialog
        // that is not that one.
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof com.lantatia.emulian.view.CustomProgressDialog)));
        Screens.tapListRow(ShadowDialog.getLatestDialog(), 0);
        // Row 0 of the bank list is the bank whose code is later checked on the record.
        assertEquals("招商银行", text(auth, R.id.bank_tv));
        type(auth, R.id.bank_card_et, "755912345610801");
        type(auth, R.id.deposit_bank_et, "招商银行佛山南海支行");
        type(auth, R.id.mobile_et, "13800000001");
        pickPicture(auth, R.id.img_iv_1);

        AuthResultActivity result = confirm(auth, Arrays.asList("账户类型:", "基本账户", "开户名称:", "嘉林木业有限公司",
                "所属银行:", "招商银行", "银行账号:", "755912345610801", "开户支行:", "招商银行佛山南海支行",
                "预留手机号:", "13800000001"));
        assertTrue(Ui.await(() -> "设置支付密码".equals(text(result, R.id.commit_tv))));
        Map<String, Object> record = record(1001, "corAccount");
        assertEquals(2L, record.get("status"));
        // Bank and account type are stored as codes, not as the labels the form showed.
        assertEquals("CMB", record.get("cAccBankCode"));
        assertEquals("basic", record.get("cAccountType"));
    }

    @Test
    public void aVerificationUnderReviewCanBeCancelled() throws Exception {
        // Seeds the record while holding the same lock the readers below take.
        synchronized (TestApplication.server) {
            Map<String, Object> pending = new LinkedHashMap<>();
            pending.put("itemid", "9");
            // userid is a Long while itemid is a string; record compares users by String.valueOf,
            // so either form matches.
            pending.put("userid", 1002L);
            pending.put("type", "truename");
            pending.put("title", "王木森");
            pending.put("truename", "王木森");
            pending.put("certificateType", "IDcard");
            pending.put("certificateNum", "450802199001011234");
            pending.put("images", Arrays.asList("/uploads/1/a.jpg"));
            pending.put("image1", "/uploads/1/a.jpg");
            // Status 2 is the value freshly submitted records get, so the form opens as under
            // review.
            pending.put("status", 2L);
            TestApplication.server.records("validate").add(pending);
        }
        UserAuthActivity auth = openFromBadge(R.id.label_true_name_layout);
        // Under review, the form shows the state picture and hides the input layout.
        assertEquals(View.VISIBLE, auth.findViewById(R.id.state_iv).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.default_layout).getVisibility());
        auth.findViewById(R.id.cancel_auth).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv).performClick(); // "取消认证"
        assertTrue(Ui.await(auth::isFinishing));
        assertEquals("已取消认证", ShadowToast.getTextOfLatestToast());
        // Cancelling removes the record, so the lookup finds nothing and returns null.
        assertEquals(null, record(1002, "truename"));
    }

    /** The unverified user taps one of the verification badges on the "me" tab. */
    private static UserAuthActivity openFromBadge(int badge) throws Exception {
        Screens.logIn("13800000002", "abc12345");
        prepareMediaStore();
        Screens.meTab().findViewById(badge).performClick();
        UserAuthActivity auth = Screens.follow();
        awaitForm(auth);
        return auth;
    }

    private static void prepareMediaStore() throws Exception {
        // One 800 by 500 picture is seeded, and storage permissions are granted so the picker can
        // list it.
        MediaStoreImages.add("Camera", 800, 500);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void awaitForm(UserAuthActivity auth) {
        // The form is ready once the loading view has stopped and the header layout is in the view
        // tree.
        assertTrue(Ui.await(() -> !((LoadingView) auth.findViewById(R.id.loading_view)).isLoading()
                && auth.findViewById(R.id.header_layout) != null));
    }

    /** Taps the picture slot, picks the newest photo and waits until the slot shows the uploaded picture. */
    private static void pickPicture(UserAuthActivity auth, int slot) {
        // The upload count is taken before the tap, so index before is where the new upload will
        // sit: with 2 uploads so far, the new URL is at index 2.
        int before = uploadUrls().size();
        auth.findViewById(slot).findViewById(R.id.icon_iv).performClick();
        PhotoPickerActivity picker = Screens.follow();
        GridView grid = picker.findViewById(R.id.photo_grid);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        // Clicking a photo finishes the picker at once, with no confirm button.
        assertTrue(picker.isFinishing());
        Screens.giveBack(auth, picker);
        assertTrue(Ui.await(() -> uploadUrls().size() == before + 1));
        String url = uploadUrls().get(before);
        // The slot is read back as an EditImageView and must show the URL that was just uploaded.
        assertTrue(Ui.await(() -> url.equals(((com.lantatia.emulian.view.EditImageView) auth.findViewById(slot)).getImage())));
    }

    /** "下一步", then the preview's rows, then "确认提交"; returns the result screen. */
    private static AuthResultActivity confirm(UserAuthActivity auth, List<String> rows) {
        auth.findViewById(R.id.next_or_confirm_tv).performClick();
        AuthConfirmActivity confirm = Screens.follow();
        android.widget.ListView info = confirm.findViewById(R.id.info_lv);
        // Handles rows.size()/2 pairs; 6 entries check preview rows 0 to 2, and an odd last entry
        // would be ignored.
        for (int i = 0; i < rows.size() / 2; i++) {
            View row = info.getAdapter().getView(i, null, info);
            assertEquals(rows.get(2 * i), ((TextView) row.findViewById(R.id.list_item_text_view_name)).getText().toString());
            assertEquals(rows.get(2 * i + 1), ((TextView) row.findViewById(R.id.list_item_text_view_value)).getText().toString());
        }
        confirm.findViewById(R.id.commit_tv).performClick();
        // The test waits for the preview to finish, so that the next screen Screens.follow takes
        // is the result screen.
        assertTrue(Ui.await(confirm::isFinishing));
        return Screens.follow();
    }

    private static void type(Activity screen, int field, String text) {
        Ui.type((EditText) screen.findViewById(field), text);
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    private static List<String> uploadUrls() {
        // Copies each upload's url field, in order, into a new list while holding the lock, so
        // callers get a fixed snapshot.
        synchronized (TestApplication.server) {
            List<String> urls = new java.util.ArrayList<>();
            for (Map<String, Object> upload : TestApplication.server.records("upload")) {
                urls.add((String) upload.get("url"));
            }
            return urls;
        }
    }

    private static Map<String, Object> record(long userId, String type) {
        synchronized (TestApplication.server) {
            for (Map<String, Object> r : TestApplication.server.records("validate")) {
                // Users are compared as strings, so a userid stored as a Long or as a string both
                // match; the first match is returned.
                if (String.valueOf(userId).equals(String.valueOf(r.get("userid"))) && type.equals(r.get("type"))) {
                    return r;
                }
            }
        }
        return null;
    }
}
