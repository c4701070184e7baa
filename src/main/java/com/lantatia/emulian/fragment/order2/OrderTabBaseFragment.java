/*
 * Serves as the base for the order screens and draws a fixed six-step progress bar. initView reads
 * the current step from TAB_INDEX_KEY (default 0) and fills the TabLayout with one non-clickable
 * custom view per OrderStatus. It then positions three line views around that step. Subclasses
 * call super.initView before finding their own views, and they override initEvents and loadData,
 * which do nothing here. The order of orderStatuses fixes the tab order, so a tab index is a
 * position in that array.
 */
package com.lantatia.emulian.fragment.order2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DeviceInfo;
import com.google.android.material.tabs.TabLayout;

/**
 * 类描述：订单信息 Fragment 基类
 */
public class OrderTabBaseFragment extends BaseFragment {

    public static final String TAB_INDEX_KEY = "tab_current_index";

    protected TabLayout tabLayout;
    protected int currentTabIndex;

    private OrderStatus[] orderStatuses = {
            OrderStatus.SUBMIT, OrderStatus.EARNEST, OrderStatus.LOAD_PACK,
            OrderStatus.FINAL_PAYMENT, OrderStatus.DELIVER, OrderStatus.COMPLETE
    };

    /**
     * Each label is the text shown on its tab, returned through toString.
     */
    public enum OrderStatus {
        SUBMIT("提交"),
        EARNEST("定金"),
        LOAD_PACK("装车"),
        FINAL_PAYMENT("尾款"),
        DELIVER("发货"),
        COMPLETE("完成");

        private final String label;

        OrderStatus(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Places the three progress lines using equal tab widths. With a 1080-pixel screen and six
     * tabs, the margin is 1080 / 6 / 2 = 90 and a tab is 180 wide. At position 2 the current line
     * starts at 90 + 180 = 270 and the next at 90 + 360 = 450, while the earlier line always
     * starts at 90. Integer division drops any remainder.
     */
    private void updateTabLines(View view, int position) {
        //计算tab的margin
        View preView = view.findViewById(R.id.line_view_pre);
        View nowView = view.findViewById(R.id.line_view_now);
        View nextView = view.findViewById(R.id.line_view_next);
        int screenWidth = MainApplication.screenWidth;
        int tabCount = tabLayout.getTabCount();
        int tabMargin = screenWidth / tabCount / 2; //平均分配，所以每个tab大小相等
        int tabWidth = tabMargin * 2;
        int tabMarginTop = DeviceInfo.dpToPx(activityContext, 20);
        ViewGroup.LayoutParams preLayoutParams = preView.getLayoutParams();
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) preLayoutParams;
        ViewGroup.LayoutParams nowLayoutParams = nowView.getLayoutParams();
        FrameLayout.LayoutParams nowLayoutParams_ = (FrameLayout.LayoutParams) nowLayoutParams;
        ViewGroup.LayoutParams nextLayoutParams = nextView.getLayoutParams();
        FrameLayout.LayoutParams nextLayoutParams_ = (FrameLayout.LayoutParams) nextLayoutParams;
        // At position 0 the current and next lines both start at the centre of the first tab.
        if (position > 0) {
            nowLayoutParams_.setMargins(tabMargin + tabWidth * (position - 1),
                    tabMarginTop, tabMargin, 0);
            nextLayoutParams_.setMargins(tabMargin + tabWidth * (position),
                    tabMarginTop, tabMargin, 0);
        } else {
            nowLayoutParams_.setMargins(tabMargin, tabMarginTop, tabMargin, 0);
            nextLayoutParams_.setMargins(tabMargin, tabMarginTop, tabMargin, 0);
        }
        params.setMargins(tabMargin, tabMarginTop, tabMargin, 0);
        preView.setLayoutParams(params);
        nowView.setLayoutParams(nowLayoutParams_);
        nextView.setLayoutParams(nextLayoutParams_);
    }


    private void setupTabLayout() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // With a zero-height indicator, the custom views alone show the progress.
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setFocusable(false);
        addTabs();
    }
    private void addTabs() {
        for (int i = 0; i < orderStatuses.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(createTabView(i));
            // The tab view that holds the custom view is also made unclickable when present, so a
            // tap cannot change the selected step.
            View tabView = (View) tab.getCustomView().getParent();
            if(tabView != null){
                tabView.setClickable(false);
                tabView.setFocusable(false);
            }
            tabLayout.addTab(tab);
        }
    }

    @Override
    protected void initView(View view) {
        // 获取当前 statusIndex
        Bundle arguments = getArguments();
        currentTabIndex = arguments.getInt(TAB_INDEX_KEY, 0);
        tabLayout = view.findViewById(R.id.tabs);
        // Tabs are added before updateTabLines runs, because that method divides by the tab count
        // and would fail with zero tabs.
        setupTabLayout();
        // 根据 index 对 tabLines 做动态设置
        updateTabLines(view, currentTabIndex);


    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Styles one tab against currentTabIndex, so initView must set that field first. The current
     * step gets orange text and the current icon, and later steps get the pending icon. Earlier
     * steps keep the layout's default icon.
     */
    public View createTabView(int index) {

        @SuppressLint("InflateParams") View tabView =
                LayoutInflater.from(activityContext).inflate(R.layout.layout_order_info_tab, null);
        TextView statusText = (TextView) tabView.findViewById(R.id.status_tv);
        statusText.setText(orderStatuses[index].toString());
        if (index == currentTabIndex) {
            ImageView iconIv = (ImageView) tabView.findViewById(R.id.icon_iv);
            iconIv.setImageResource(R.drawable.tab_order_current_disable);
            statusText.setTextColor(ContextCompat.getColor(activityContext, R.color.orange_btn_normal));
        }
        if (index > currentTabIndex) {
            ImageView iconIv = (ImageView) tabView.findViewById(R.id.icon_iv);
            iconIv.setImageResource(R.drawable.tab_order_undoing);
        }
        tabView.setFocusable(false);
        tabView.setClickable(false);
        return tabView;

    }

}
