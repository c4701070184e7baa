/*
 * Hosts one NewOrderListFragment per order status in a ViewPager, linked to a TabLayout whose tabs
 * use CustomTabView to show a label and an order count. initViews picks the buyer or seller tab
 * set from "_user_type". initData builds the pager and then the custom tab views, and both read
 * what initViews set, so initViews must run first. Built pages are tracked in pageFragments so
 * refreshAll can reload each page and the counts; a child's pull-to-refresh calls it. A
 * NewOrderEvent reloads only the counts, and onStart refreshes everything while
 * MainApplication.needRefresh is set.
 */
package com.lantatia.emulian.fragment.neworder;

import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.lantatia.emulian.R;
import com.lantatia.emulian.api.OrderApi;
import com.lantatia.emulian.bean.WNewOrderNum;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.NewOrderEvent;
import com.lantatia.emulian.callback.TypedCallback;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.view.CustomTabView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 按订单状态分页的订单列表Fragment
 */

public class TabNewOrderListFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * toString gives the tab label, and getStatus gives the orderStatus each page sends. Buyer and
     * seller sets share labels and statuses but have different constant names. Those names matter:
     * updateTabCounts looks up a constant of the same name in OrderTabFragment.OrderNumType, and
     * valueOf throws if none exists.
     */
    public enum OrderNumType {
        BUYER_ALL_NUM("全部", "ALL"),
        BUYER_WAIT_CONFIRM_NUM("待确认", "WAIT_CONFIRM"),
        BUYER_CONFIRM_NUM("已确认", "CONFIRMED"),
        BUYER_CANCEL_NUM("已取消", "CANCELED"),

        SELLER_ALL_NUM("全部", "ALL"),
        SELLER_WAIT_CONFIRM_NUM("待确认", "WAIT_CONFIRM"),
        SELLER_CONFIRM_NUM("已确认", "CONFIRMED"),
        SELLER_CANCEL_NUM("已取消", "CANCELED");

        private String label;
        private String status;

        OrderNumType(String label, String status) {
            this.label = label;
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Set in initViews; its length fixes the number of pages and tabs.
     */
    private OrderNumType[] tabTypes;
    /**
     * Created by TabPagerAdapter with one slot per tab. Slots stay null until instantiateItem builds
     * or restores that page, which is why refreshAll skips nulls.
     */
    private NewOrderListFragment[] pageFragments;
    private String userType;

    public static TabNewOrderListFragment newInstance(String userType) {
        Bundle bundle = new Bundle();
        bundle.putString("_user_type", userType);
        TabNewOrderListFragment fragment = new TabNewOrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initTabViews() {
        // The static list is rebuilt with one view per tab each time the tabs are set up.
        tabViews = new ArrayList<>();
        for (int i = 0; i < tabTypes.length; i++) {
            // Stops at the first missing tab, which leaves that tab and later ones without a
            // custom view.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                return;
            }
            CustomTabView tabView = new CustomTabView(context);
            tabView.setName(tabTypes[i].toString());

            tab.setCustomView(tabView);

            tabViews.add(tabView);
        }
    }

    private void setupViewPager() {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), tabTypes);
        viewPager.setAdapter(adapter);
        // A limit of length - 1 (3 for four tabs) keeps every page created and attached, which is
        // what lets refreshAll reach all of them.
        viewPager.setOffscreenPageLimit(tabTypes.length - 1);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The adapter gives no page titles, so tab text comes only from the custom views that
        // initTabViews sets afterwards.
        tabLayout.setupWithViewPager(viewPager);

    }

    public void refreshAll() {
        LogUtils.logInfo("fragment数量：" + pageFragments.length);
        for (NewOrderListFragment fragment : pageFragments) {
            // Slots for pages not built yet are null and are skipped.
            if (fragment != null) {
                fragment.refreshData();
            }
        }
        loadOrderCounts();
    }

    static List<CustomTabView> tabViews;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_tab_order, container, false);
    }

    @Override
    public void onDestroyView() {
        // The shared static list is dropped with the view, so it does not keep tab views past it.
        tabViews = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewOrderEvent event) {
        // Only the counts reload here, because each page subscribes to the same event and reloads
        // its own list.
        loadOrderCounts();
    }


    @Override
    public void onStart() {
        super.onStart();
        // While the application-wide needRefresh flag is set, every start reloads all pages and
        // counts.
        if (MainApplication.needRefresh) {
            refreshAll();
        }
    }

    @Override
    protected void initEvents() {
        loadOrderCounts();
    }

    @Override
    protected void initData() {

        setupViewPager();
        initTabViews();
    }

    @Override
    protected void initViews(View view) {

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // Any role other than exactly "buyer" gets the seller tabs.
        userType = getArguments().getString("_user_type", "buyer");
        if (userType.equals("buyer")) {
            tabTypes = new OrderNumType[]{
                    OrderNumType.BUYER_ALL_NUM,
                    OrderNumType.BUYER_WAIT_CONFIRM_NUM,
                    OrderNumType.BUYER_CONFIRM_NUM,
                    OrderNumType.BUYER_CANCEL_NUM
            };
        } else {
            tabTypes = new OrderNumType[]{
                    OrderNumType.SELLER_ALL_NUM,
                    OrderNumType.SELLER_WAIT_CONFIRM_NUM,
                    OrderNumType.SELLER_CONFIRM_NUM,
                    OrderNumType.SELLER_CANCEL_NUM
            };
        }
    }

    /**
     * 刷新标签栏数量
     */
    public void loadOrderCounts() {
        // Failures are ignored, so the tabs keep their previous counts.
        OrderApi.loadFastOrders(context, new TypedCallback<WNewOrderNum>() {
            @Override
            protected void onSuccess(WNewOrderNum orderNums) {
                updateTabCounts(orderNums);
            }

            @Override
            public void onFailed(VolleyError error) {

            }
        });
    }

    /**
     * The work is posted so it runs after the TabLayout has laid out its children. Each direct
     * child is cast to a ViewGroup, and each of its children to LinearLayout.LayoutParams; any
     * other structure would throw ClassCastException. Every tab view gets centred gravity, then
     * the layout is invalidated.
     */
    public static void refreshTabLayout(final TabLayout tabs) {
        tabs.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    ViewGroup slidingTabStrip = (ViewGroup) tabs.getChildAt(i);
                    for (int j = 0; j < slidingTabStrip.getChildCount(); j++) {
                        View tabView = slidingTabStrip.getChildAt(j);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        layoutParams.gravity = Gravity.CENTER;
                    }
                }
                tabs.invalidate();
            }
        });
    }

    /**
     * 更新标签栏
     */
    private void updateTabCounts(WNewOrderNum orderNums) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // For example, BUYER_WAIT_CONFIRM_NUM is looked up by name in
            // OrderTabFragment.OrderNumType, and getOrderNum takes that tab's count from the
            // response. The tab count equals tabTypes.length, so index i stays in range.
            int num = WNewOrderNum.getOrderNum(com.lantatia.emulian.fragment.order.OrderTabFragment.OrderNumType.valueOf(tabTypes[i].name()), orderNums);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                // If counts arrive before the tabs or their custom views exist, the update stops
                // here and refreshTabLayout is skipped.
                return;
            }
            CustomTabView tabView = (CustomTabView) tab.getCustomView();
            if (tabView == null) {
                return;
            }
            // The name is set again together with the count.
            tabView.setName(tabTypes[i].toString());
            tabView.setNum(num);
        }
        TabNewOrderListFragment.refreshTabLayout(tabLayout);
    }

    /**
     * A new adapter allocates a fresh pageFragments array, so all slots start empty each time the
     * pager is set up.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        OrderNumType[] types;

        TabPagerAdapter(FragmentManager fm, OrderNumType[] orderNumTypes) {
            super(fm);
            this.types = orderNumTypes;
            pageFragments = new NewOrderListFragment[types.length];
        }

        @Override
        public int getCount() {
            // Equal to types.length, because the array is allocated from it.
            return pageFragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (pageFragments[position] == null) {
                // Pages are created lazily, using the outer tabTypes and userType, which give the
                // same values as types here.
                pageFragments[position] = NewOrderListFragment.newInstance(tabTypes[position].getStatus(), userType);
            }
            return pageFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment restored from saved state without calling
            // getItem, so the slot is overwritten with whatever is actually shown.
            Object item = super.instantiateItem(container, position);
            pageFragments[position] = (NewOrderListFragment) item;
            return item;
        }
    }
}
