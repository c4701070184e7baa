/*
 * Hosts the order lists as tabs with per-status counts, for either a buyer or a seller. initView
 * chooses four OrderStatus values from the user type. loadData attaches a ViewPager whose adapter
 * builds one OrderListFragment per status, passing its group letter and the user type, and then
 * puts a CustomTabView on each tab. loadOrderCounts fetches the counts, writes them into those tab
 * views and resizes the tabs. The child lists call refreshAll after order actions, which reloads
 * every created list and the counts.
 */
package com.lantatia.emulian.fragment.order2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.ShipmentApi;
import com.lantatia.emulian.bean.WOrderNum;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.view.CustomTabView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 订单界面
 */
public class OrderTabFragment extends BaseFragment {
    /**
     * Argument key under which each list receives its status group letter.
     */
    public static final String TAB_STATUS_KEY = "_tab_status";
    /**
     * It holds the views from the latest createTabViews call, indexed like the tabs.
     */
    private List<CustomTabView> tabViews; // 所有Tab的自定义布局
    private String userType; // 买家或卖家
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index i matches both tab i and page i.
     */
    private OrderStatus[] statuses; // Tab对应的几种订单状态
    /**
     * Allocated by the OrderPagerAdapter constructor and filled lazily by getItem; entries stay
     * null until their page is created.
     */
    private OrderListFragment[] orderFragments; // 各订单状态对应的fragment

    public static OrderTabFragment newInstance(String userType) {
        Bundle args = new Bundle();
        // Same key that both fragments read, falling back to "buyer" when it is missing.
        args.putString("_user_type", userType);
        OrderTabFragment f = new OrderTabFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * 更新各自定义tab布局显示的各状态订单数量
     */
    private void updateTabCounts(WOrderNum num) {
        // The loop stops one short of the tab count, so with four tabs only indices 0 to 2 get a
        // number and the last tab is left without one. A missing tab or custom view ends the
        // method before the widths are adjusted.
        for (int i = 0; i < tabLayout.getTabCount() - 1; i++) {
            int tabNum = WOrderNum.getNum(statuses[i], num);
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if (tab == null) {
                return;
            }

            CustomTabView view = (CustomTabView) tab.getCustomView();
            if (view == null){
                return;
            }
            view.setName(statuses[i].toString());
            view.setNum(tabNum);
        }
        //调整宽度
        adjustTabWidths(tabLayout);
    }

    /**
     * 创建自定义tab
     */
    private void createTabViews() {
        // A new list on each call; the loop stops at the first missing tab, leaving any later tabs
        // without custom views.
        tabViews = new ArrayList<>();
        for (int i = 0; i < statuses.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                return;
            }
            CustomTabView view = new CustomTabView(activityContext);
            view.setName(statuses[i].toString());
            tab.setCustomView(view);

            tabViews.add(view);
        }
    }

    /**
     * 给tab设置间距，调整宽度
     */
    public static void adjustTabWidths(final TabLayout tabLayout) {
        // Posted so the strip is read after the current main-thread work, when the tab views
        // exist. Each tab gets the width its custom view reports plus 10dp margins on both sides.
        // Every tab in the strip must have its custom view set.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Child 0 of the TabLayout is taken as the strip holding one view per tab.
                LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                int map = DeviceInfo.dpToPx(tabLayout.getContext(), 10);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View tabView = tabStrip.getChildAt(i);
                    //去除系统默认的padding
                    tabView.setPadding(0, 0, 0, 0);

                    // A tab without a CustomTabView would fail this cast or throw a
                    // NullPointerException.
                    int with = ((CustomTabView) tabLayout.getTabAt(i).getCustomView()).getWith();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = with;
                    LogUtils.logInfo("宽度：" + with);
                    params.leftMargin = map;
                    params.rightMargin = map;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        });
    }

    /**
     * 设置ViewPager适配器
     */
    private void setupViewPager() {
        OrderPagerAdapter adapter = new OrderPagerAdapter(getChildFragmentManager(), statuses);
        viewPager.setAdapter(adapter);
        // A limit of statuses.length - 1 keeps every page alive, so the cached list references
        // stay usable for refreshAll.
        viewPager.setOffscreenPageLimit(statuses.length - 1);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 从后台获取用户的各订单状态数量
     */
    public void loadOrderCounts() {
        // An empty body is ignored and a failure is silent, so the tabs keep their previous
        // counts.
        ShipmentApi.loadUserOrders(activityContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String arg) throws JSONException {
                if (TextUtils.isEmpty(arg)) {
                    return;
                }
                WOrderNum num = GsonProvider.getGson().fromJson(arg, WOrderNum.class);
                updateTabCounts(num);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    @Override
    protected void initView(View view) {
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);

        userType = getArguments().getString("_user_type", "buyer");
        // Any value other than "buyer" gets the seller tabs, whose groups are A, B, C and D in
        // order, like the buyer tabs.
        if (userType.equals("buyer")) {
            statuses = new OrderStatus[]{OrderStatus.WAIT_PAY, OrderStatus.WAIT_DELIVER, OrderStatus.WAIT_RECEIVE, OrderStatus.COMPLETE};
        } else {
            statuses = new OrderStatus[]{OrderStatus.WAIT_LOAD_PACK, OrderStatus.SELLER_WAIT_DELIVER, OrderStatus.DELIVER, OrderStatus.COMPLETE};
        }
    }

    @Override
    protected void initEvents() {
        loadOrderCounts();
    }

    @Override
    protected void loadData() {
        // The tabs are created by setupWithViewPager, so the custom views can only be attached
        // after it; otherwise createTabViews returns at once.
        setupViewPager();
        createTabViews();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_order, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        //如果应用切换到后台，刷新数据
        if (MainApplication.inBackground) {
            refreshAll();
        }
    }

    /**
     * 刷新所有订单列表和各状态订单数量
     */
    public void refreshAll() {
        // orderFragments must already be allocated by setupViewPager, or this loop throws.
        for (OrderListFragment fragment : orderFragments) {
            if (fragment != null) {
                fragment.reload();
            }
        }
        loadOrderCounts();
    }

    /**
     * 订单列表Tab对应的状态
     */
    public enum OrderStatus {
        WAIT_PAY("待付款", "A"),
        WAIT_LOAD_PACK("待装车", "A"),

        WAIT_DELIVER("待发货", "B"),
        SELLER_WAIT_DELIVER("待发货", "B"),

        WAIT_RECEIVE("待收货", "C"),
        DELIVER("已发货", "C"),

        COMPLETE("已完成", "D");

        private String displayName;
        private String group;

        OrderStatus(String displayName, String group) {
            this.displayName = displayName;
            this.group = group;
        }

        public String getGroup() {
            return group;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }

    /**
     * ViewPager的page即为各个订单列表的fragment
     */
    private class OrderPagerAdapter extends FragmentPagerAdapter {
        OrderStatus[] statuses;

        OrderPagerAdapter(FragmentManager fm, OrderStatus[] statuses) {
            super(fm);
            this.statuses = statuses;
            orderFragments = new OrderListFragment[statuses.length];
        }

        @Override
        public Fragment getItem(int position) {
            // The first call for each position builds the list and caches it, so later calls and
            // refreshAll reach the same instance.
            if (orderFragments[position] == null) {
                orderFragments[position] = new OrderListFragment();

                Bundle args = new Bundle();
                args.putString(TAB_STATUS_KEY, OrderTabFragment.this.statuses[position].getGroup());
                args.putString("_user_type", userType);

                orderFragments[position].setArguments(args);
            }

            return orderFragments[position];
        }

        @Override
        public int getCount() {
            // Equals statuses.length because the constructor sized the array from it.
            return orderFragments.length;
        }
    }
}
