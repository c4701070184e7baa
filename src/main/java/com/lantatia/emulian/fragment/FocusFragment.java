/*
 * Hosts a two-tab pager of followed content: the first tab is an SPListFragment opened in supply
 * mode from the focus entry, and the second is a FocusCompanyFragment. The pager adapter builds
 * each page lazily into the shared fragments array, which its constructor sizes with one slot per
 * tab. Tab titles come from the FocusTab labels. The root view is cached as in the list bases, and
 * the host activity's toolbar is hidden on every resume.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatia.emulian.R;
import com.lantatia.emulian.constant.EntryMode;
import com.lantatia.emulian.constant.TradeType;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.BaseFragment;

/**
 * 关注展示界面<br>
 * 用于显示关注的供货信息与商户
 */
public class FocusFragment extends BaseFragment {

    private FocusPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View rootView;
    private Fragment[] fragments;

    /**
     * This array sets the tab order, and getItem's switch maps positions 0 and 1 to pages, so the
     * two must change together.
     */
    private FocusTab[] tabTypes = {FocusTab.SELL, FocusTab.USER};

    public enum FocusTab {
        SELL("供货信息"),
        USER("商户");

        private final String label;

        FocusTab(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    @Override
    protected void initData() {
        pagerAdapter = new FocusPagerAdapter(getChildFragmentManager(), tabTypes);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, so neither page is destroyed when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(tabTypes.length);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            autoInit = true;
            rootView = inflater.inflate(R.layout.fragment_focus, container, false);
        } else {
            autoInit = false;
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // The host activity must be a BaseActivity, since it is cast to one to hide its toolbar
        // each time this screen resumes.
        super.onResume();
        ((BaseActivity)getActivity()).hideToolbar();
    }

    @Override
    protected void initViews(View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
    }

    private class FocusPagerAdapter extends FragmentStatePagerAdapter {
        FocusTab[] types;

        public FocusPagerAdapter(FragmentManager fm, FocusTab[] types) {
            super(fm);
            this.types = types;
            // Allocating here resets the cached pages whenever a new adapter is built. getCount
            // reads this array, so it matches the tab count.
            fragments = new Fragment[this.types.length];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built only on its first request and then reused from the array.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(SPListFragment.KEY_TYPE, TradeType.SUPPLY);
                        bundle.putSerializable(SPListFragment.KEY_LOCATION, EntryMode.FOCUS);
                        fragments[position] = SPListFragment.newInstance(bundle);
                        break;
                    case 1:
                        fragments[position] = new FocusCompanyFragment();
                        break;
                }
            }

            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the outer tabTypes, not the adapter's types; both refer to the same
            // array here.
            return tabTypes[position].toString();
        }
    }
}
