/*
 * Exercises the launch flows. These cover StartActivity's consent dialog and countdown, the guide
 * shown for a new version code, goods links and the splash ad. They also cover MainActivity's
 * popup banner and home tab, and the inBackground flag that MainApplication keeps as screens stop.
 * Each started intent is read from the application's shadow and built into the next activity by
 * hand, so a flow is followed screen by screen. The private helpers poll against wall-clock
 * deadlines and run the main looper between short sleeps. Tests that should skip the guide first
 * store the running version code in AppCache, and tests that should skip consent store
 * isAgreePrivateTips.
 */
package com.lantatia.emulian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Taps;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.fragment.BoHomeFragment;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.SharedPrefsHelper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's consent and countdown, the guide on a new version, the main screen on its home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void consentAndCountdownLeadThroughTheGuideToTheMainScreen() {
        // A fresh launch has no stored consent or version code, so the consent dialog shows, and
        // accepting it leads to the guide.
        Robolectric.buildActivity(StartActivity.class).setup();
        answerConsent(Dialog.BUTTON_POSITIVE);

        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.guide_start_tv).performClick();

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // One second of idling lets the main screen's fragments attach and its home data arrive
        // before the tab host is read.
        idle(1000);
        TabHost tabHost = mainActivity.findViewById(android.R.id.tabhost);
        assertEquals(5, tabHost.getTabWidget().getTabCount());
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_HOME) instanceof BoHomeFragment);
        // the home tab's shortcut menu comes from the stand-in: its default buttons show
        for (Map<String, Object> button : TestApplication.server.records("button")) {
            // Only buttons whose isDefault is the string "1" must be on screen; the other buttons
            // are not checked.
            if ("1".equals(button.get("isDefault"))) {
                // shows walks the whole decor view, so a matching title anywhere in the window
                // counts.
                assertTrue(shows(mainActivity.getWindow().getDecorView(), String.valueOf(button.get("title"))));
            }
        }
    }

    /** The guide's screen stops after the main screen has come up: the app is still in front, until that one stops too. */
    @Test
    public void goingOnToTheNextScreenLeavesTheAppInFront() {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        // The guide is paused before the main screen starts and stopped only afterwards, as in a
        // real screen change. MainApplication.inBackground must stay false across this overlap.
        guide.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        guide.stop();
        assertFalse(MainApplication.inBackground);
        // Once the last remaining screen stops too, the flag turns true.
        main.pause().stop();
        assertTrue(MainApplication.inBackground);
    }

    /** A version that has run before skips the guide. */
    @Test
    public void aKnownVersionGoesStraightToTheMainScreen() {
        // Storing the running version code makes this launch look like a repeat, so accepting
        // consent goes straight to MainActivity.
        AppCache.setVersionCode(DeviceInfo.getVersionCode(RuntimeEnvironment.getApplication()));
        Robolectric.buildActivity(StartActivity.class).setup();
        answerConsent(Dialog.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A goods link opens the launcher; on a later launch (consent stored) 跳过 opens the goods. */
    @Test
    public void aGoodsLinkOnALaterLaunchOpensTheGoodsOnSkip() {
        // Stored consent and a stored version make this a later launch, so no dialog stands
        // between the link and the countdown.
        SharedPrefsHelper.getInstance().putBoolean("isAgreePrivateTips", true);
        AppCache.setVersionCode(DeviceInfo.getVersionCode(RuntimeEnvironment.getApplication()));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://rests.marketplace.example/na/g/wdetail/wgoods.service?catId=1821&wgoodsId=1"));
        // Resolving the link through the package manager checks that the manifest's intent filters
        // route it to StartActivity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(StartActivity.class.getName(), target.activityInfo.name);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, link).setup().get();
        TextView skip = start.findViewById(R.id.skip_tv);
        // The skip label holds the remaining seconds after the word. Waiting for 2 makes sure the
        // countdown is running before the skip is tapped.
        assertTrue(Ui.await(() -> "跳过2".contentEquals(skip.getText())));
        skip.performClick();
        // The intent that follows the skip tap must be the goods detail that the link named.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SourceDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /** On a later launch the splash ad, touched, opens its page. */
    @Test
    public void aTouchOnTheSplashAdOpensItsPage() {
        SharedPrefsHelper.getInstance().putBoolean("isAgreePrivateTips", true);
        AppCache.setVersionCode(DeviceInfo.getVersionCode(RuntimeEnvironment.getApplication()));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView skip = start.findViewById(R.id.skip_tv);
        // the ad has come (its picture kept for the next launch) and the countdown runs
        assertTrue(Ui.await(() -> !AppCache.getFlashScreenUrl().isEmpty() && skip.getText().toString().matches("跳过[12]")));
        // The ad image is touched through Taps.touch. The page it opens must be a web view screen
        // whose URL ends with the ad's path.
        Taps.touch(start.findViewById(R.id.icon_iv));
        Intent page = nextStarted();
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("PARAM_URL").endsWith("/topic/timber-fair"));
    }

    /** The day's popup banner shows over the main screen; its slide, touched, opens its target (signing in first). */
    @Test
    public void aTouchOnThePopupSlideOpensItsTarget() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The banner is a dialog holding a gallery ViewPager. Both are awaited because the banner
        // arrives after the main screen has been set up.
        assertTrue(Ui.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.gallery) != null));
        ViewPager slides = ShadowDialog.getLatestDialog().findViewById(R.id.gallery);
        assertTrue(Ui.await(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == 1));
        // Drains every intent that the main screen started on its own, so the next intent read can
        // only come from the touch.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the main screen starts by itself is not under test here
        }
        Taps.touch(slides);
        // No user is logged in, so the slide's target first leads to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Refusing consent asks whether to leave, and nothing starts. */
    @Test
    public void refusedConsentAsksToLeave() {
        Robolectric.buildActivity(StartActivity.class).setup();
        // Refusing must open a second dialog, distinct from the consent one.
        Dialog consent = answerConsent(Dialog.BUTTON_NEGATIVE);
        idle(200);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertFalse(exit == consent);
        assertTrue(exit.isShowing());
        assertEquals("退出应用", ((AlertDialog) exit).getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        // Four more seconds pass with the looper running, and still no screen has been started.
        idle(4000);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** With no splash ad on the server, the launcher shows its own cover. */
    @Test
    public void noSplashAdShowsTheCover() {
        // Removing every APPStart ad from the server's records leaves the launcher with no splash
        // ad to show.
        TestApplication.server.records("ads").removeIf(ad -> "APPStart".equals(ad.get("type")));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ImageView ad = start.findViewById(R.id.icon_iv);
        // The wait is bounded at 5 s. The assertion after the loop reports the failure if the
        // cover never appeared.
        long end = System.currentTimeMillis() + 5000;
        // the ad view holds a drawable as soon as its controller is set: wait for the cover itself
        while ((ad.getDrawable() == null || shadowOf(ad.getDrawable()).getCreatedFromResId() != R.drawable.bg_cover_normal)
                && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertEquals(R.drawable.bg_cover_normal, shadowOf(ad.getDrawable()).getCreatedFromResId());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string. It
     * returns false when no view matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Polls up to 5 s for the latest dialog to be showing, then clicks the given button. If no
     * dialog appeared at all, the click throws and fails the test.
     */
    private static Dialog answerConsent(int button) {
        long end = System.currentTimeMillis() + 5000;
        Dialog consent = ShadowDialog.getLatestDialog();
        while ((consent == null || !consent.isShowing()) && System.currentTimeMillis() < end) {
            idle(50);
            consent = ShadowDialog.getLatestDialog();
        }
        ((AlertDialog) consent).getButton(button).performClick();
        return consent;
    }

    /**
     * Returns the first intent started on the application within 8 s, taking it off the shadow's
     * queue, and throws an AssertionError if none arrives.
     */
    private static Intent nextStarted() {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idle(50);
        }
        throw new AssertionError("no screen was started");
    }

    /**
     * Runs the main looper's ready tasks, sleeps 20 ms and repeats until the time is up. The
     * do-while makes even a zero duration run one pass. The sleeps let background threads post
     * their results between passes.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
