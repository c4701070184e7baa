package com.lantatia.emulian.fragment;

import static com.lantatia.emulian.Taps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.lantatia.emulian.R;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshRecyclerNewView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16: "my analysis", the poster's statistics, counted by the stand-in from its records. Nothing starts it, so a bare screen holds it. */
@RunWith(RobolectricTestRunner.class)
public class BOAnalysisFragmentTest {

    @Test
    public void statisticsShowTheCountsOfThePostersRecords() {
        Ui.logIn("13800000001", "123456");
        readToday("101"); // two reads of the user's posts today, one of another's
        readToday("102");
        readToday("103");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BOAnalysisFragment()).commitNow();
        View screen = host.getWindow().getDecorView();
        assertTrue(Ui.await(() -> "2".equals(text(screen, R.id.analysis_detail_read_tv))));
        assertEquals("0", text(screen, R.id.analysis_detail_phone_tv));
        assertTrue(Ui.await(() -> "我的发布(3)".equals(text(screen, R.id.toolbar_bo_to_my_pubish_btn))));
        // the chart's reads end with today's
        LineChart chart = screen.findViewById(R.id.bo_analysis_line_chart);
        assertEquals(2f, ((com.github.mikephil.charting.data.LineDataSet) chart.getData().getDataSetByLabel("阅读量", true)).getValues().get(6).getY(), 0f);
        // below: others' posts in the user's categories, most read first
        ((PullToRefreshRecyclerNewView) screen.findViewById(R.id.bo_analysis_refresh_view)).getRefreshableView().scrollBy(0, 2000);
        assertTrue(Ui.await(() -> texts(screen, R.id.bo_info_title).size() == 2));
        assertEquals(Arrays.asList("桉木单板批发 厚度1.7mm", "求购建筑方木 4×8 花旗松"), texts(screen, R.id.bo_info_title));
    }

    /** The text shown in this view, once the list has laid out the header holding it. */
    private static String text(View screen, int id) {
        TextView view = screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static void readToday(String formId) {
        Map<String, Object> read = new LinkedHashMap<>();
        read.put("id", 100 + Long.parseLong(formId));
        read.put("form_id", formId);
        read.put("user_id", "1002");
        read.put("time", System.currentTimeMillis() / 1000);
        synchronized (TestApplication.server) {
            TestApplication.server.records("infoReadLog").add(read);
        }
    }
}
