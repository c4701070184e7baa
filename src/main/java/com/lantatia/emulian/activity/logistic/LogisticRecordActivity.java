/*
 * Shows order history in two tabs, one for Region.FOREIGN and one for Region.INLAND. Each tab is a
 * LogisticRecordFragment created with that region's code. The activity stays registered with the
 * default EventBus while it lives, and each LogisticPayEvent makes every created page reload. A
 * back press goes to the current page first, so it can leave edit mode.
 */
package com.lantatia.emulian.activity.logistic;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.constant.Region;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.LogisticPayEvent;
import com.lantatia.emulian.fragment.logistic.LogisticRecordFragment;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 历史订单
 */
public class LogisticRecordActivity extends BaseActivity {

    private ViewPager viewPager;

    private Region[] statuses = {Region.FOREIGN, Region.INLAND};
    /**
     * Kept the same length as statuses; a slot stays null until the adapter creates or restores
     * that page.
     */
    private LogisticRecordFragment[] fragments = new LogisticRecordFragment[statuses.length];

    /**
     * 历史订单的ViewPager adapter
     */
    private class RecordPagerAdapter extends FragmentPagerAdapter {
        RecordPagerAdapter(FragmentManager fm, Region[] tabTitles) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments[position] == null)
                fragments[position] = LogisticRecordFragment.newInstance(statuses[position].code);

            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = (LogisticRecordFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return statuses.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return statuses[position].label;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_logistic_record);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);

        RecordPagerAdapter adapter = new RecordPagerAdapter(getSupportFragmentManager(), statuses);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps both pages alive, so each stays in the array and
        // receives reloads.
        viewPager.setOffscreenPageLimit(statuses.length);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        tabs.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onBackPressed() {
        // While the current page is in edit mode, back only leaves edit mode; otherwise the
        // activity closes as usual.
        if (fragments[viewPager.getCurrentItem()].isEditMode())
            fragments[viewPager.getCurrentItem()].exitEditMode(null);
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the register call in setContentView,
        // so no event is delivered after the activity is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(LogisticPayEvent event) {
        // Runs on the main thread; null slots are pages not yet created and are skipped.
        for (LogisticRecordFragment fragment : fragments) {
            if (fragment != null)
                fragment.reload();
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LogisticRecordActivity.class));
    }
}
