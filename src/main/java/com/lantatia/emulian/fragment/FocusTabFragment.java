/*
 * Hosts two swipeable tabs of the user's followed items: supply listings and merchants. loadData
 * attaches a FocusPagerAdapter to the ViewPager and links the TabLayout to it. The adapter sizes
 * the outer fragments array and fills each slot lazily on first request. onCreateView keeps one
 * inflated root view across view recreations.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.constant.EntryMode;
import com.lantatia.emulian.constant.TradeType;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.BaseFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * 我的关注的供采和商户列表
 */
public class FocusTabFragment extends BaseFragment {
    /**
     * Each constant carries the label that toString returns as its tab title.
     */
    public enum FocusTab {
        SELL("供货信息"),
        USER("商户");

        private final String str;

        FocusTab(String str) {
            this.str = str;
        }

        @Override
        public String toString() {
            return str;
        }
    }

    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FocusPagerAdapter pagerAdapter;
    /**
     * Allocated by FocusPagerAdapter's constructor with one slot per tab, so getCount can read its
     * length only once the adapter exists.
     */
    private Fragment[] fragments;

    private FocusTab[] tabs = {
            FocusTab.SELL, FocusTab.USER
    };

    @Override
    protected void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void loadData() {
        pagerAdapter = new FocusPagerAdapter(getChildFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the tab count, so both pages stay in memory and switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(tabs.length);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated view instead of inflating it again
        if (rootView == null) {
            // autoInitViews is true only when a new view is inflated and false when the cached one
            // is returned.
            autoInitViews = true;
            rootView = inflater.inflate(R.layout.fragment_focus, container, false);
        } else {
            autoInitViews = false;
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((BaseActivity) getActivity()).hideToolbar();
    }

    private class FocusPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        FocusTab[] tabs;

        public FocusPagerAdapter(FragmentManager fm, FocusTab[] tabs) {
            super(fm);
            this.tabs = tabs;
            fragments = new Fragment[tabs.length];
        }

        @Override
        public Fragment getItem(int position) {
            // A cached page is returned as is. Position 0 builds a supply list in focus mode,
            // position 1 a company list, and any other position stays null.
            if (fragments[position] != null)
                return fragments[position];

            switch (position) {
                case 0: //供货信息
                    Bundle b1 = new Bundle();
                    b1.putSerializable(SPInfoListFragment.KEY_TYPE, TradeType.SUPPLY);
                    b1.putSerializable(SPInfoListFragment.KEY_LOCATION, EntryMode.FOCUS);

                    fragments[position] = SPInfoListFragment.newInstance(b1);
                    break;
                case 1: //商户
                    fragments[position] = new CompanyListFragment();
                    break;
            }

            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position].toString();
        }
    }
}
