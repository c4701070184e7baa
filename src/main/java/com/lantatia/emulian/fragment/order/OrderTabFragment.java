/*
 * Hosts fast-trade order lists as tabs, one page per status (all, waiting, confirmed, cancelled),
 * with buyer or seller tab types chosen from the "_user_type" argument. initView picks the tab
 * types, loadData builds the pager and then the custom tab views, and initEvents requests the
 * per-status counts that fill those views. Created child pages are kept in orderFragments so
 * refreshAll can reload each of them plus the counts; the children call it after cancel, delete
 * and pull-to-refresh. A NewOrderEvent reloads the counts, and starting while the app-wide
 * inBackground flag is set reloads everything.
 */
package com.lantatia.emulian.fragment.order;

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
import com.lantatia.emulian.api.OrderApi;
import com.lantatia.emulian.bean.WNewOrderNum;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.NewOrderEvent;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.view.CustomTabView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 速成交易订单
 */

public class OrderTabFragment extends BaseFragment {
    // 订单数量类型
    public enum OrderNumType {
        /**
         * Buyer and seller constants share labels and status codes but stay distinct so
         * WNewOrderNum.getOrderNum receives the role-specific type.
         */
        BUYER_ALL_NUM("全部", "ALL"),
        BUYER_WAIT_CONFIRM_NUM("待确认", "WAIT_CONFIRM"),
        BUYER_CONFIRM_NUM("已确认", "CONFIRMED"),
        BUYER_CANCEL_NUM("已取消", "CANCELED"),
        SELLER_ALL_NUM("全部", "ALL"),
        SELLER_WAIT_CONFIRM_NUM("待确认", "WAIT_CONFIRM"),
        SELLER_CONFIRM_NUM("已确认", "CONFIRMED"),
        SELLER_CANCEL_NUM("已取消", "CANCELED"),;

        private String label;
        /**
         * Passed to each list page as its orderStatus filter.
         */
        private String status;

        OrderNumType(String label, String status) {
            this.label = label;
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        /**
         * The label doubles as the tab name.
         */
        @Override
        public String toString() {
            return label;
        }
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String userType;//buyer seller
    /**
     * Set in initView. Index i gives the label and count type for tab i and the status for page i.
     */
    private OrderNumType[] tabTypes;//标签的顺序
    /**
     * Allocated by the OrderPagerAdapter constructor and filled lazily by getItem. refreshAll
     * needs setupViewPager to have run first.
     */
    private OrderListFragment[] orderFragments;
    /**
     * One entry per tab in tab order; adjustTabWidths reads the same views by tab-strip index.
     */
    private List<CustomTabView> tabViews;
    //速成交易订单
    public static OrderTabFragment newInstance(String userType) {
        Bundle args = new Bundle();
        args.putString("_user_type", userType);
        OrderTabFragment fragment = new OrderTabFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * If a tab or its custom view is missing, for example when counts arrive before
     * createTabViews, the loop returns at once and the width adjustment is skipped too.
     */
    private void updateTabCounts(WNewOrderNum newOrderNum) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            int num = WNewOrderNum.getOrderNum(tabTypes[i], newOrderNum);

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) return;
            CustomTabView tabView = (CustomTabView) tab.getCustomView();
            if (tabView == null) return;
            tabView.setName(tabTypes[i].toString());
            tabView.setNum(num);
        }

        adjustTabWidths(tabLayout);
    }

    /**
     * 创建tab的布局
     */
    private void createTabViews() {
        // The tabs already exist here because setupWithViewPager created one per page.
        tabViews = new ArrayList<>();
        int tabCount = tabTypes.length;
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) return;
            CustomTabView tabView = new CustomTabView(activityContext);
            tabView.setName(tabTypes[i].toString());
            tab.setCustomView(tabView);
            tabViews.add(tabView);
        }
    }

    /**
     * 按各标签视图的宽度调整标签的宽度和间距
     */
    public static void adjustTabWidths(TabLayout tabLayout) {
        // Posted so it runs after layout. The tab strip is taken as the TabLayout's first child,
        // and each tab gets zero padding, its custom view's width and 10 dp margins on both sides.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                int margin = DeviceInfo.dpToPx(tabLayout.getContext(), 10);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View tabView = tabStrip.getChildAt(i);
                    tabView.setPadding(0, 0, 0, 0);
                    // Every tab must already hold a CustomTabView, so createTabViews must have
                    // run.
                    int width = ((CustomTabView) tabLayout.getTabAt(i).getCustomView()).getWith();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = width;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because the view can be recreated while the registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return inflater.inflate(R.layout.fragment_tab_order, container, false);
    }

    @Override
    protected void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // Any value other than "buyer" selects the seller tabs.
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

    @Override
    protected void initEvents() {
        loadOrderCounts();
    }

    @Override
    protected void loadData() {
        // The pager comes first because createTabViews fetches the tabs that setupWithViewPager
        // creates.
        setupViewPager();
        createTabViews();
    }

    private class OrderPagerAdapter extends FragmentPagerAdapter {
        OrderNumType[] types;

        OrderPagerAdapter(FragmentManager fm, OrderNumType[] types) {
            super(fm);
            this.types = types;
            // getCount returns this array's length, which equals tabTypes.length since the same
            // array is passed in.
            orderFragments = new OrderListFragment[types.length];
        }

        @Override
        public Fragment getItem(int position) {
            if (orderFragments[position] == null) {
                // Reads the outer tabTypes, the same array as types here.
                orderFragments[position] = OrderListFragment.newInstance(tabTypes[position].getStatus(), userType);
            }

            return orderFragments[position];
        }

        @Override
        public int getCount() {
            return orderFragments.length;
        }
    }

    /**
     * 设置ViewPager
     */
    private void setupViewPager() {
        OrderPagerAdapter adapter = new OrderPagerAdapter(getChildFragmentManager(), tabTypes);

        viewPager.setAdapter(adapter);
        // With four tabs the limit is 3, so every page stays alive once created.
        viewPager.setOffscreenPageLimit(tabTypes.length - 1);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The adapter supplies no page titles, so tab names come from the custom views set
        // afterwards.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 加载各各状态订单的数量
     */
    public void loadOrderCounts() {
        OrderApi.loadFastOrders(activityContext, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty body is ignored, and failures are silent, so tabs keep their previous
                // counts.
                if (TextUtils.isEmpty(response)) return;
                WNewOrderNum counts = GsonProvider.getGson().fromJson(response, WNewOrderNum.class);
                updateTabCounts(counts);
            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewOrderEvent event) {
        loadOrderCounts();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Full reload on start only when the application-wide inBackground flag is set.
        if (MainApplication.inBackground) {
            refreshAll();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void refreshAll() {
        LogUtils.logInfo("fragment数量：" + orderFragments.length);
        // Pages the pager has not yet created are still null and are skipped.
        for (OrderListFragment fragment : orderFragments) {
            if (fragment != null) {
                fragment.refresh();
            }
        }
        loadOrderCounts();
    }
}
