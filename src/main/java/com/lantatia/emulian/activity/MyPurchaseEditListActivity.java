/*
 * Shows the user's purchase requests in two tabs on a ViewPager and offers a menu action to
 * publish a new one. initViews builds the tab titles before creating the pager adapter, because
 * the adapter's constructor sizes the fragment cache from titles. setupWithViewPager then creates
 * the tabs from the adapter's page titles.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.publish.PublishAndUpdatePurchaseActivity;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.fragment.list.PurchaseListFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * 我的求购列表页面
 */
public class MyPurchaseEditListActivity extends BaseActivity {
    // View
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Its length sets both the number of pages and the size of the fragment cache.
     */
    private String[] titles;

    // Data
    private PurchaseListFragment[] fragments;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyPurchaseEditListActivity.class));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_purchase_edit_list);
    }

    @Override
    protected void findViews() {
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        // Must run before the adapter is built, since TabPagerAdapter reads titles.length in its
        // constructor.
        titles = new String[]{getString(R.string.purchase_doing_tab), getString(R.string.purchase_complete_tab)};

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        // Tab labels come from getPageTitle, so they follow the order of titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_purchase_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The publish action opens the purchase editor; other items go to the default handling.
        if (item.getItemId() == R.id.action_publish) {
            PublishAndUpdatePurchaseActivity.start(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one PurchaseListFragment per title and keeps each in the outer fragments array.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Allocates the cache here, so it is only available once an adapter exists.
            fragments = new PurchaseListFragment[titles.length];
        }

        @Override
        public Fragment getItem(int position) {
            // Creates each page's fragment once and reuses it after that: the first tab gets "A"
            // and every other tab gets "B".
            if (fragments[position] == null) {
                fragments[position] = PurchaseListFragment.newInstance(position == 0 ? "A" : "B");
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
