package com.lantatia.emulian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.core.MainApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests do as a user: wait while the app works, type, and log in through the login screen. */
public final class Ui {

    private Ui() {
    }

    /** Runs the main looper for a while, its clock along with real time, so answers, frames and animations go on. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the condition holds, for at most 10 s; returns whether it holds. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
        }
        return condition.getAsBoolean();
    }

    /** Types into a field as a user does: focus (which Robolectric's activity is told of), then text. */
    public static void type(TextView field, String text) {
        field.requestFocus();
        Context context = field.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        shadowOf((Activity) context).setCurrentFocus(field);
        field.setText(text);
    }

    /**
     * Logs in by the password form of the login screen (agreement ticked), and waits until the app
     * keeps the user. Returns the login screen's controller.
     */
    public static ActivityController<LoginActivity> logIn(String mobile, String password) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = login.get();
        idle(100);
        type((EditText) activity.findViewById(R.id.mobile_et), mobile);
        type((EditText) activity.findViewById(R.id.password_et), password);
        activity.findViewById(R.id.cb_login_agreement).performClick();
        idle(850); // the app takes a tap within 800 ms of the last one as a double tap
        activity.findViewById(R.id.login_btn).performClick();
        if (!await(MainApplication::isLoggedIn)) {
            throw new AssertionError("not logged in as " + mobile);
        }
        return login;
    }
}
