/*
 * Fetches one list of logistics methods and splits it across two tabbed query pages. Entries whose
 * tMethodProperty is "FOREIGN" go to the first page and all others go to the second. initViews
 * builds the pager adapter, which sizes the shared pages array from the tab titles, and initData
 * defers the first fetch until the pager has laid out. A LoadingView covers the screen during the
 * fetch and offers a retry that repeats it, and a menu item opens the order history.
 */
package com.lantatia.emulian.activity.logistic;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.TransitApi;
import com.lantatia.emulian.bean.logistic.LogisticQueryInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.fragment.logistic.LogisticQueryFragment;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.LoadingView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 物流查询页面，分为国外运单查询和国内运单查询两个页面显示
 */
public class LogisticHomeActivity extends BaseActivity {

    /**
     * Indexed by tab position and filled by the adapter. loadList writes into slots 0 and 1, so
     * the tab title array must hold at least two entries.
     */
    private LogisticQueryFragment[] pages;
    private String[] tabTitles;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LoadingView loadingView;

    private void loadList() {
        loadingView.loading();
        TransitApi.fetchDefaultList(this, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                // Any failure shows the no-data state, whose retry listener calls loadList again.
                loadingView.noData();
            }

            @Override
            public void onSuccess(String resp) throws JSONException {
                // Parses the whole response as a JSON array; a null or empty result shows the
                // no-data state instead of the pages.
                List<LogisticQueryInfo> list = GsonProvider.getGson().fromJson(resp, new TypeToken<List<LogisticQueryInfo>>() {}.getType());
                if (list != null && !list.isEmpty()) {
                    List<LogisticQueryInfo> list1 = new ArrayList<>();
                    List<LogisticQueryInfo> list2 = new ArrayList<>();
                    for (LogisticQueryInfo info : list) {
                        // The match ignores case, so "foreign" and "Foreign" both land on tab 0,
                        // while "INLAND" or any other value lands on tab 1.
                        if (info.tMethodProperty.equalsIgnoreCase("FOREIGN")) list1.add(info);
                        else list2.add(info);
                    }
                    pages[0].showData(list1);
                    pages[1].showData(list2);
                    loadingView.hide();
                } else {
                    loadingView.noData();
                }
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_logistic_home);
    }

    @Override
    protected void findViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    @Override
    protected void initData() {
        // Posted to the pager, so it runs after the pager's first layout has made both pages.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                loadList();
            }
        });
    }

    @Override
    protected void initViews() {
        tabTitles = getResources().getStringArray(R.array.logistic_home_tabs_array);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.logistic_home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Opens the order history screen and consumes the click; other items go to the default
        // handling.
        if (i == R.id.action_record) {
            LogisticRecordActivity.start(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 页面的ViewPager adapter
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * The array is allocated here, so tabTitles must be read before the adapter is created,
         * which initViews does.
         */
        TabPagerAdapter(FragmentManager fm) {
            super(fm);
            pages = new LogisticQueryFragment[tabTitles.length];
        }

        @Override
        public Fragment getItem(int position) {
            if (pages[position] == null)
                pages[position] = LogisticQueryFragment.newInstance(position);

            return pages[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the FragmentManager returns its restored fragment
            // instead of calling getItem. Overwriting the slot here keeps loadList writing to the
            // fragment that is actually on screen.
            LogisticQueryFragment f = (LogisticQueryFragment) super.instantiateItem(container, position);
            pages[position] = f;
            return f;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LogisticHomeActivity.class));
    }
}
