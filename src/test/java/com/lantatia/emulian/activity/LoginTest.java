/*
 * Runs the app's account flows against TestApplication.server: password, SMS and WeChat login,
 * WeChat binding, registration, password reset, and refused logins. Codes are read back from the
 * server by device id (image code) or mobile (SMS code), as a user would read them off the image
 * or the phone, and the server's user records are checked through the user helper. Each helper has
 * an Activity form that delegates to a View form through the window's decor view, so fragment
 * forms and whole screens are handled alike. Every tap through visibleClick first idles 850 ms,
 * because the app treats a tap within 800 ms of the last one as a double tap.
 */
package com.lantatia.emulian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.fragment.login.LoginMessageFragment;
import com.lantatia.emulian.utils.Md5Utils;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Log in by password, by SMS code and by WeChat (binding a phone), bind WeChat, register, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void passwordLoginKeepsTheUserAndItsToken() {
        Ui.logIn("13800000001", "123456");
        User user = MainApplication.getCurrentUser();
        assertEquals(1001, user.userid);
        // The app keeps the very token the server stored for this user.
        assertEquals(user("13800000001").get("mb_token"), user.mb_token);
    }

    @Test
    public void smsLoginWithTheImageAndSmsCodes() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sms_tab_rb).performClick();
        // The SMS form is a fragment added by the tab switch, so the looper is idled before the
        // fragments are searched.
        Ui.idle(200);
        View form = null;
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            // The loop keeps the view of the last LoginMessageFragment found, and keeps the
            // earlier value for any other fragment.
            form = fragment instanceof LoginMessageFragment ? fragment.getView() : form;
        }
        Ui.type(field(form, R.id.mobile_et), "13800000002");
        // The SMS code exists on the server only after this request, so it must come before
        // smsCode is read on the next line.
        askSmsCode(form, "13800000002");
        Ui.type(field(form, R.id.code_et), TestApplication.server.smsCode("13800000002"));
        visibleClick(form, R.id.cb_login_agreement);
        visibleClick(form, R.id.login_btn);
        assertTrue(Ui.await(MainApplication::isLoggedIn));
        assertEquals(1002, MainApplication.getCurrentUser().userid);
    }

    @Test
    public void weChatLoginOfAnUnboundAccountBindsAPhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wx_login_btn).performClick();
        // An unbound WeChat account leads to a phone-binding screen started for a result, after
        // the server answers, so the test waits for that start.
        assertTrue(Ui.await(() -> shadowOf(login).peekNextStartedActivityForResult() != null));
        Intent bindIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(PhoneCheckActivity.class.getName(), bindIntent.getComponent().getClassName());

        // The captured intent builds the binding screen as the system would start it, extras
        // included.
        PhoneCheckActivity bind = Robolectric.buildActivity(PhoneCheckActivity.class, bindIntent).setup().get();
        Ui.type(field(bind, R.id.mobile_et), "13900000009");
        askSmsCode(bind, "13900000009");
        Ui.type(field(bind, R.id.code_et), TestApplication.server.smsCode("13900000009"));
        bind.findViewById(R.id.binding_btn).performClick();
        assertTrue(Ui.await(bind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("13900000009", MainApplication.getCurrentUser().mobile);
        // The server record holds isRelation as a long, hence 1L.
        assertEquals(1L, user("13900000009").get("isRelation"));

        // the same WeChat account now logs straight in
        MainApplication.logout();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.wx_login_btn).performClick();
        assertTrue(Ui.await(MainApplication::isLoggedIn));
        assertEquals("13900000009", MainApplication.getCurrentUser().mobile);
    }

    @Test
    public void bindWeChatToTheLoggedInAccount() {
        Ui.logIn("13800000002", "abc12345");
        BindWeChatAndQQActivity screen = Robolectric.buildActivity(BindWeChatAndQQActivity.class).setup().get();
        TextView nickname = screen.findViewById(R.id.wechat_nickname_tv);
        // "未绑定" is also the layout's own text: the row takes taps once the user's binding has come
        assertTrue(Ui.await(() -> "未绑定".equals(nickname.getText().toString())
                && screen.findViewById(R.id.bind_wechat_layout).hasOnClickListeners()));
        screen.findViewById(R.id.bind_wechat_layout).performClick();
        // The nickname changes once the server confirms the binding; the user's isRelation may
        // update later, so it is awaited separately.
        assertTrue(Ui.await(() -> nickname.getText().toString().startsWith("用户")));
        assertTrue(Ui.await(() -> MainApplication.getCurrentUser().isRelation == 1));
        assertEquals(1L, user("13800000002").get("isRelation"));
    }

    @Test
    public void registerLogsTheNewUserIn() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Ui.type(field(register, R.id.phone_et), "13700000007");
        askSmsCode(register, "13700000007");
        Ui.type(field(register, R.id.code_et), TestApplication.server.smsCode("13700000007"));
        Ui.type(field(register, R.id.password_et), "wood2026");
        visibleClick(register, R.id.agreement_cb);
        visibleClick(register, R.id.register_btn);
        assertTrue(Ui.await(MainApplication::isLoggedIn));
        assertEquals("13700000007", MainApplication.getCurrentUser().mobile);
        // The server stores what Md5Utils.md5OfString gives for the typed password, not the plain
        // text.
        assertEquals(Md5Utils.md5OfString("wood2026", "UTF-8"), user("13700000007").get("password"));
        // the new user's profile opens
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView phone = info.findViewById(R.id.phone_tv);
        // The profile's phone is filled after the screen fetches the user, hence the await;
        // contentEquals compares the CharSequence without converting it.
        assertTrue(Ui.await(() -> "13700000007".contentEquals(phone.getText())));
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        Ui.type(field(reset, R.id.phone_et), "13800000002");
        askSmsCode(reset, "13800000002");
        Ui.type(field(reset, R.id.code_et), TestApplication.server.smsCode("13800000002"));
        Ui.type(field(reset, R.id.password_et), "newpass99");
        visibleClick(reset, R.id.update_btn);
        // The success toast is awaited; logging in with the new password then proves that the
        // server changed it.
        assertTrue(Ui.await(() -> "重置成功".equals(ShadowToast.getTextOfLatestToast())));
        Ui.logIn("13800000002", "newpass99");
    }

    @Test
    public void loginRulesRefuseWithTheServersReason() {
        // Each refusal returns the toast text, which must be the server's reason.
        assertEquals("密码错误", failedLogin("13800000001", "wrong-password"));
        assertEquals("用户不存在", failedLogin("13911112222", "123456"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.type(field(login, R.id.mobile_et), "13800000001");
        // Typing an empty password must disable the login button, so visibleClick, which asserts
        // enabled, cannot be used here.
        Ui.type(field(login, R.id.password_et), "");
        assertFalse("an empty password keeps login off", login.findViewById(R.id.login_btn).isEnabled());
        Ui.type(field(login, R.id.password_et), "123456");
        Ui.idle(850);
        // The agreement box is left unticked here, so a plain click must be refused on the screen
        // with a toast and no login.
        login.findViewById(R.id.login_btn).performClick();
        Ui.idle(100);
        assertEquals("请先勾选同意《木材码头隐私政策》", ShadowToast.getTextOfLatestToast());
        assertFalse(MainApplication.isLoggedIn());
    }

    @Test
    public void aWrongImageCodeSendsNoSms() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Ui.type(field(register, R.id.phone_et), "13700000008");
        // The test waits for a real image code to exist, so the wrong "x" is compared against it
        // and not against no code at all.
        assertTrue(Ui.await(() -> TestApplication.server.imageCode(AppCache.getDeviceId()) != null));
        Ui.type(field(register, R.id.image_et), "x");
        register.findViewById(R.id.code_btn).performClick();
        assertTrue(Ui.await(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // No SMS code recorded for this mobile means no SMS was sent.
        assertEquals(null, TestApplication.server.smsCode("13700000008"));
    }

    /** The toast of a password login that the server refuses. */
    private static String failedLogin(String mobile, String password) {
        // Clearing old toasts makes the await below see only this login's answer.
        ShadowToast.reset();
        Ui.idle(850); // the app takes a second login tap within 800 ms as a double tap
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.type(field(login, R.id.mobile_et), mobile);
        Ui.type(field(login, R.id.password_et), password);
        visibleClick(login, R.id.cb_login_agreement);
        visibleClick(login, R.id.login_btn);
        // The await's result is ignored; if no toast comes, null is returned and the caller's
        // assertEquals fails.
        Ui.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(MainApplication.isLoggedIn());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Reads the image code as the user does off the image, types it and taps "获取验证码". */
    private static void askSmsCode(Activity screen, String mobile) {
        askSmsCode(screen.getWindow().getDecorView(), mobile);
    }

    private static void askSmsCode(View screen, String mobile) {
        // The image code is created for this device only after the screen asks for it, so it is
        // awaited before being typed.
        assertTrue(Ui.await(() -> TestApplication.server.imageCode(AppCache.getDeviceId()) != null));
        Ui.type(field(screen, R.id.image_et), TestApplication.server.imageCode(AppCache.getDeviceId()));
        visibleClick(screen, R.id.code_btn);
        assertTrue(Ui.await(() -> TestApplication.server.smsCode(mobile) != null));
    }

    private static void visibleClick(Activity screen, int id) {
        visibleClick(screen.getWindow().getDecorView(), id);
    }

    private static void visibleClick(View screen, int id) {
        // performClick runs a disabled view's listener anyway, so the test first asserts that a
        // user could tap the control at all.
        assertTrue(screen.findViewById(id).isEnabled());
        Ui.idle(850); // the app takes a tap within 800 ms of the last one as a double tap
        screen.findViewById(id).performClick();
    }

    private static EditText field(Activity screen, int id) {
        return field(screen.getWindow().getDecorView(), id);
    }

    private static EditText field(View screen, int id) {
        EditText field = screen.findViewById(id);
        // A wrong id fails here instead of as a null pointer at the first use of the field.
        assertNotNull(field);
        return field;
    }

    private static Map<String, Object> user(String mobile) {
        // Walks the server's user records while holding the server object's lock; the first record
        // whose mobile matches is returned, and no match fails the test.
        synchronized (TestApplication.server) {
            for (Map<String, Object> user : TestApplication.server.records("user")) {
                if (mobile.equals(user.get("mobile"))) {
                    return user;
                }
            }
        }
        throw new AssertionError("no user " + mobile);
    }
}
