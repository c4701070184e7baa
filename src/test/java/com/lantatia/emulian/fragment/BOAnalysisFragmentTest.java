/*
 * Tests the poster-statistics fragment by hosting it alone in a bare FragmentActivity after
 * logging in. It then polls the screen with Ui.await until asynchronous answers appear. The first
 * test appends read-log records to TestApplication.server before the fragment exists, so the
 * counts, chart and list it shows reflect them. The second registers a handler for the analysis
 * service that answers with empty date, read and intention lists, then picks another range from a
 * popup. tall lays the whole screen out so list headers and rows exist, text reads a TextView or
 * null, and readToday appends one read record.
 */
package com.lantatia.emulian.fragment;

import static com.lantatia.emulian.Taps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.lantatia.emulian.R;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** "My analysis", the poster's statistics, counted by the stand-in from its records. Nothing starts it, so a bare screen holds it. */
@RunWith(RobolectricTestRunner.class)
public class BOAnalysisFragmentTest {

    @Test
    public void statisticsShowTheCountsOfThePostersRecords() {
        // The reads are added after login and before the fragment is created, so its first load
        // already finds them.
        Ui.logIn("13800000001", "123456");
        readToday("101"); // two reads of the user's posts today, one of another's
        readToday("102");
        readToday("103");

        // commitNow attaches the fragment synchronously, so its view is in the decor view taken on
        // the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BOAnalysisFragment()).commitNow();
        View screen = host.getWindow().getDecorView();
        // Three reads are added but two are expected, since the comment above counts one as
        // another user's post; the phone count is checked only after this wait, so the header has
        // been filled by then.
        assertTrue(Ui.await(() -> "2".equals(text(screen, R.id.analysis_detail_read_tv))));
        assertEquals("0", text(screen, R.id.analysis_detail_phone_tv));
        // The label embeds the count of the user's posts in parentheses, here 3, and is polled
        // rather than read once so a later update is waited for.
        assertTrue(Ui.await(() -> "我的发布(3)".equals(text(screen, R.id.toolbar_bo_to_my_pubish_btn))));
        // the chart's reads end with today's
        LineChart chart = screen.findViewById(R.id.bo_analysis_line_chart);
        // The true flag makes the label lookup ignore case; get(6) reads the seventh point of the
        // 阅读量 set, and the zero delta demands exactly 2.
        assertEquals(2f, ((com.github.mikephil.charting.data.LineDataSet) chart.getData().getDataSetByLabel("阅读量", true)).getValues().get(6).getY(), 0f);
        // below: others' posts in the user's categories, most read first
        assertTrue(Ui.await(() -> {
            tall(screen); // all rows laid out, as on a long screen
            return texts(screen, R.id.bo_info_title).size() == 2;
        }));
        // The order of this list is part of the check: the more-read title must come first.
        assertEquals(Arrays.asList("桉木单板批发 厚度1.7mm", "求购建筑方木 4×8 花旗松"), texts(screen, R.id.bo_info_title));
    }

    /** A poster with no statistics yet (empty lists) picks another time range: the screen stays, the progress closes. */
    @Test
    public void aTimeRangeWithoutStatisticsKeepsTheScreen() {
        Ui.logIn("13800000001", "123456");
        // A one-element array lets the handler lambda set a flag the test thread reads, which a
        // local boolean could not allow.
        boolean[] asked = new boolean[1];
        // Registered before the fragment is created, so its first load already receives the empty
        // lists.
        TestApplication.server.register("one/infoModelAnalysis.service", (params, files) -> {
            Map<String, Object> none = new LinkedHashMap<>();
            none.put("date", new ArrayList<>());
            none.put("read", new ArrayList<>());
            none.put("intention", new ArrayList<>());
            asked[0] = true;
            return none;
        });

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BOAnalysisFragment()).commitNow();
        View screen = host.getWindow().getDecorView();
        // Waiting on the flag proves the request was made before the screen is inspected.
        assertTrue(Ui.await(() -> asked[0]));
        assertTrue(Ui.await(() -> {
            tall(screen);
            return screen.findViewById(R.id.topmenu_bo_analysis_time) != null;
        }));
        Ui.idle(850);
        screen.findViewById(R.id.topmenu_bo_analysis_time).performClick();
        // The time choices live in a PopupWindow, not in the screen, so the list is reached
        // through Robolectric's latest popup.
        ListView times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bo_analysis_time_list_view);
        // The row is built by the adapter directly and the click goes to the row's own layout, not
        // to the ListView's item click.
        times.getAdapter().getView(1, null, times).findViewById(R.id.bo_analysis_time_item_layout).performClick(); // 近14日
        Dialog progress = ShadowDialog.getLatestDialog();
        // Passes when no dialog was shown at all or the latest one has been dismissed, so empty
        // lists must not leave a progress dialog open.
        assertFalse(progress != null && progress.isShowing());
    }

    /**
     * Measures and lays out the decor view at an exact 1080 by 6000 pixels, tall enough that rows
     * beyond a normal screen are created and findViewById can reach them.
     */
    private static void tall(View screen) {
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 6000);
    }

    /** The text shown in this view, once the list has laid out the header holding it. */
    private static String text(View screen, int id) {
        // Returns null instead of throwing while the header is not yet in the hierarchy, so await
        // callers simply try again.
        TextView view = screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Appends a read of the given post by user 1002 at the current time in seconds; the record id
     * is 100 plus the form id, so "101" gives 201.
     */
    private static void readToday(String formId) {
        Map<String, Object> read = new LinkedHashMap<>();
        read.put("id", 100 + Long.parseLong(formId));
        read.put("form_id", formId);
        read.put("user_id", "1002");
        read.put("time", System.currentTimeMillis() / 1000);
        // The list is changed under the server object's lock, the same lock the helpers in the
        // other test classes take when they read records.
        synchronized (TestApplication.server) {
            TestApplication.server.records("infoReadLog").add(read);
        }
    }
}
