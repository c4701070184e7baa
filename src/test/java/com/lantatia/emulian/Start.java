/*
 * One Robolectric test walks the app from launch: it builds the start screen, accepts the first
 * dialog if one is showing, then follows up to four started screens, building each from its
 * intent, pressing a guide button when present, and on the main screen switching through four
 * tabs. Each screen passes through show, which prints its visible texts and writes a PNG of its
 * view tree. idle runs the main looper repeatedly between steps so work posted to the main thread
 * gets a chance to run.
 */
package com.lantatia.emulian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the app launched in its host as a user starts it (README, "Start"). The stand-in server runs and the
 * app points at it (TestApplication); the launcher passes consent and its countdown, then each screen the app opens
 * prints its texts and leaves a screenshot in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Gives the start screen time to put up its dialog before the latest dialog is checked.
        idle(500);
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            show(consent.getWindow().getDecorView(), "consent");
            ((android.app.AlertDialog) consent).getButton(Dialog.BUTTON_POSITIVE).performClick();
        }
        show(screen.getWindow().getDecorView(), "StartActivity");
        // At most four hops; the loop ends early when nothing is started within six seconds or
        // once the main screen is reached.
        for (int i = 0; i < 4; i++) {
            Intent next = waitForNext(6000);
            if (next == null) {
                break;
            }
            // The class comes from the intent's component name, and setup runs the screen through
            // create, start and resume.
            screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            idle(1500);
            show(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
            // A press here starts the next screen, which the next pass of the loop picks up.
            View go = screen.findViewById(R.id.guide_start_tv);
            if (go != null) {
                go.performClick();
            }
            if (screen instanceof MainActivity) {
                TabHost tabs = screen.findViewById(android.R.id.tabhost);
                for (String tag : new String[]{MainActivity.TAG_MARKET, MainActivity.TAG_MAP, MainActivity.TAG_MLZX, MainActivity.TAG_ME}) {
                    // Each tab gets 1500 ms of looper time before its capture.
                    tabs.setCurrentTabByTag(tag);
                    idle(1500);
                    show(screen.getWindow().getDecorView(), "MainActivity-" + tag);
                }
                break;
            }
        }
    }

    /**
     * Polls about every 50 ms of wall-clock time and returns null on timeout; each
     * getNextStartedActivity call takes the intent off the recorded list.
     */
    private static Intent waitForNext(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idle(50);
        }
        return null;
    }

    /**
     * Runs at least one pass; each pass runs what is queued on the main looper and then sleeps 20
     * ms, and an interrupt ends the wait early.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void show(View root, String name) throws Exception {
        System.out.println("== " + name);
        printTexts(root);
        // A view not yet laid out has zero size, and createBitmap rejects zero, so each side is at
        // least 1.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named after the screen, so a second capture with the same name overwrites
        // the first.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
