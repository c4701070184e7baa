/*
 * Shows the user's collected items in four tabs, with a NoScrollViewPager linked to a TabLayout.
 * initViews builds the tab titles first, because the pager adapter's constructor sizes the
 * fragment cache from titles. Tab 0 shows BoCollectListFragment. Tabs 1 to 3 show
 * MyCollectListFragment, typed as goods, purchase and homepage.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.MyCollectInfo;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.fragment.BoCollectListFragment;
import com.lantatia.emulian.fragment.MyCollectListFragment;
import com.lantatia.emulian.view.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;

public class MyCollectActivity extends BaseActivity {

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private String[] titles;
    /**
     * Cache with one fragment per tab, created by the adapter constructor and filled lazily in
     * getItem.
     */
    private Fragment[] fragments;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyCollectActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_collect);
    }

    @Override
    protected void findViews() {
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initViews() {
        titles = new String[]{
                getString(R.string.my_collection_tab_bo),
                getString(R.string.my_collection_tab_goods),
                getString(R.string.my_collection_tab_purchase),
                getString(R.string.my_collection_tab_company)
        };

        // The adapter must be set before setupWithViewPager so the tabs can take their labels from
        // getPageTitle.
        viewPager.setAdapter(new CollectPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    private class CollectPagerAdapter extends FragmentPagerAdapter {

        CollectPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new Fragment[titles.length];
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is created on the first request for its position and reused
            // afterwards. Any position above 2 falls through to TYPE_HOMEPAGE.
            if (fragments[position] == null) {
                fragments[position] =
                        position == 0 /*我的舶讯*/ ? BoCollectListFragment.newInstance() :
                                MyCollectListFragment.newInstance(position == 1/*供求*/ ? MyCollectInfo.TYPE_GOODS :
                                        (position == 2/*求购*/ ? MyCollectInfo.TYPE_PURCHASE : MyCollectInfo.TYPE_HOMEPAGE/*企业*/));
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            // The tab count follows titles, so adding a title also needs a matching branch in
            // getItem.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
