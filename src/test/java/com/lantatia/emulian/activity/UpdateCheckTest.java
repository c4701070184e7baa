/*
 * Checks the update flow from CheckUpdateActivity. Each test sets the version record on the test
 * server to a chosen versionCode, taps the check row and reads the outcome. A higher code opens
 * the update dialog, and its confirm button leads through CheckInstallPermissionActivity to an
 * install intent and a finished download notification. An equal code gives only a toast. The
 * version request and the download run in the background, so the helpers poll the main looper
 * against wall-clock deadlines.
 */
package com.lantatia.emulian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** "检查更新" on the settings screen asks the stand-in for the version; a newer one offers the update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void aNewerVersionShowsTheUpdateDialog() {
        // 73 is one above the 72 that the second test treats as equal, so the server reports a
        // newer version.
        setVersionCode(73);
        checkUpdate();
        Dialog dialog = awaitDialog();
        assertTrue(dialog.isShowing());
        assertEquals("检测到新版本", ((TextView) dialog.findViewById(R.id.mgs_title)).getText().toString());
        assertEquals("现在升级", ((TextView) dialog.findViewById(R.id.ok_tv)).getText().toString());
        assertEquals("稍后再说", ((TextView) dialog.findViewById(R.id.cancel_tv)).getText().toString());

        // 现在升级 downloads the package and hands it to the installer
        dialog.findViewById(R.id.ok_tv).performClick();
        // The intent is peeked without being taken, so the get that follows can still read it.
        assertTrue(Ui.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheckInstallPermissionActivity.class.getName(), check.getComponent().getClassName());
        // Allowing package installs lets the permission screen pass straight on to the installer
        // intent when it is set up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Robolectric.buildActivity(CheckInstallPermissionActivity.class, check).setup();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the download's notification shows its state and percentage
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The download notification is fetched by the id it is posted under, and its RemoteViews
        // are inflated to read the state and percentage labels.
        View shown = shadowOf(notifications).getNotification(3568).contentView.apply(RuntimeEnvironment.getApplication(), null);
        // The two labels are joined, so a single comparison covers both.
        assertEquals("下载完成 100%", ((TextView) shown.findViewById(R.id.downlaod_state)).getText() + ""
                + ((TextView) shown.findViewById(R.id.notificationPercent)).getText());
    }

    @Test
    public void anEqualVersionOffersNothing() {
        setVersionCode(72);
        checkUpdate();
        // The toast gets up to 10 s to appear, and the check after it confirms that no dialog was
        // shown.
        long end = System.currentTimeMillis() + 10000;
        while (!"已经是最新版本".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    private static void setVersionCode(long code) {
        // The record is changed under the server's lock so the change cannot interleave with a
        // request that reads it.
        synchronized (TestApplication.server) {
            Map<String, Object> version = TestApplication.server.records("version").get(0);
            version.put("versionCode", code);
        }
    }

    /** The screen as the user meets it, storage allowed, then a tap on its "检查更新" row. */
    private static void checkUpdate() {
        // Both storage permissions are granted before setup, so the screen runs as it would for a
        // user who has already allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CheckUpdateActivity activity = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        activity.findViewById(R.id.check_update_tv).performClick();
    }

    /**
     * Returns the latest dialog, or null if none appeared within 10 s.
     */
    private static Dialog awaitDialog() {
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            idle(50);
        }
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Same looper-and-sleep loop as in the other launch tests, running at least one pass.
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
