/*
 * Hosts the order list as one swipeable page per order status, with a tab strip above that shows
 * each status's label and, on most tabs, a count. The user type from the arguments picks which
 * four statuses are shown. setupViewPager builds the pages from that status array, and
 * initTabViews then puts a custom view on each tab. The count request goes through ShipmentApi,
 * and updateTabs writes the counts into those tab views. refreshAll reloads every page that
 * already exists and then asks for the counts again.
 */
package com.lantatia.emulian.fragment.order;

import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.ShipmentApi;
import com.lantatia.emulian.bean.WOrderNum;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.view.CustomTabView;

import java.util.ArrayList;
import java.util.List;

public class TabOrderListFragment extends BaseFragment {
  public static final String TAB_STATUS_KEY = "_tab_status";
  private TabLayout tabLayout;
  private ViewPager viewPager;
  private OrderStatus[] statuses;
  private OrderListFragment[] orderFragments;
  /**
   * Static, so every instance of this fragment shares one list, and each call to initTabViews
   * replaces it.
   */
  static List<CustomTabView> tabViews;
  private String userType;

  /**
   * 启动函数
   *
   * @param loginType 用户类型
   * @return fragment实例
   */
  public static TabOrderListFragment newInstance(String loginType) {
    // The "_user_type" key is the one initViews reads back; a missing value there falls back to
    // "buyer".
    Bundle args = new Bundle();
    args.putString("_user_type", loginType);
    TabOrderListFragment fragment = new TabOrderListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * 初始化tab的视图
   */
  private void initTabViews() {
    tabViews = new ArrayList<>();
    for (int i = 0; i < statuses.length; i++) {
      //获取对应索引处的Tab对象
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      // Tabs exist only after setupWithViewPager has built them from the adapter, so a null tab
      // ends the loop and leaves the list partly filled.
      if (tab == null) {
        return;
      }
      CustomTabView tabView = new CustomTabView(context);
      tabView.setName(statuses[i].toString());
      tab.setCustomView(tabView);
      tabViews.add(tabView);
    }
  }

  /**
   * 初始化视图分页
   */
  private void setupViewPager() {
    OrderPagerAdapter adapter = new OrderPagerAdapter(getChildFragmentManager(), statuses);
    //给ViewPager设置适配器
    viewPager.setAdapter(adapter);
    // With four statuses the limit is 3, so the ViewPager keeps all four pages alive at once and
    // the cached fragments stay valid for refreshAll.
    viewPager.setOffscreenPageLimit(statuses.length - 1);
    //将TabLayout和ViewPager关联起来
    tabLayout.setTabMode(TabLayout.MODE_FIXED);
    // This must run before initTabViews, because it is what creates one tab per adapter page,
    // titled from the adapter.
    tabLayout.setupWithViewPager(viewPager);
  }

  /**
   * 刷新所有标签页的订单列表
   */
  public void refreshAll() {
    for (OrderListFragment fragment : orderFragments) {
      // A null entry is a page the adapter has not created yet; it loads fresh data when it is
      // first built, so skipping it loses nothing.
      if (fragment != null) {
        fragment.refresh();
      }
    }
    loadOrderNums();
  }

  /**
   * 加载各个标签页的数字
   */
  public void loadOrderNums() {
    ShipmentApi.loadUserOrders(context, new LoadOrderNumsCallback(this));
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
    return inflater.inflate(R.layout.fragment_tab_order, container, false);
  }

  @Override
  protected void initEvents() {
    loadOrderNums();
  }

  @Override
  protected void initViews(View view) {
    tabLayout = (TabLayout) view.findViewById(R.id.tabs);
    viewPager = (ViewPager) view.findViewById(R.id.viewpager);
    // Any value other than "buyer" shows the seller statuses.
    userType = getArguments().getString("_user_type", "buyer");

    //在买卖界面要呈现的不同状态的订单
    if (userType.equals("buyer")) {// 买家
      statuses = new OrderStatus[]{
        OrderStatus.WAIT_PAY, OrderStatus.WAIT_DELIVER, OrderStatus.WAIT_RECEIVE, OrderStatus.COMPLETE
      };
    } else {// 卖家
      // The seller statuses reuse the buyer codes position by position (A, B, C, D), so the page
      // at the same index gets the same status code; the user type passed next to it is what tells
      // the two apart.
      statuses = new OrderStatus[]{
        OrderStatus.WAIT_LOAD_PACK, OrderStatus.SELLER_WAIT_DELIVER, OrderStatus.DELIVER, OrderStatus.COMPLETE
      };
    }
  }

  @Override
  protected void initData() {
    // setupViewPager has to come first so the tabs exist when initTabViews gives them their custom
    // views.
    setupViewPager();
    initTabViews();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The flag is only read here, not cleared, so every start refreshes while it stays set.
    if (MainApplication.needRefresh) {
      refreshAll();
    }
  }

  /**
   * 刷新tab布局
   *
   * @param layout 待刷新的布局
   */
  public static void postTabLayout(final TabLayout layout) {
    // Posting defers the margin change until the TabLayout has laid out its tab views. The code
    // expects child 0 to be the ViewGroup holding one view per tab, with margin layout params on
    // each.
    layout.post(new Runnable() {
      @Override
      public void run() {
        ViewGroup tabStrip = (ViewGroup) layout.getChildAt(0);
        for (int j = 0; j < tabStrip.getChildCount(); j++) {
          View tabView = tabStrip.getChildAt(j);
          if (tabView != null) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
            p.leftMargin = 0;
            p.rightMargin = 0;
            tabView.setLayoutParams(p);
            tabView.invalidate();
          }
        }
        layout.requestLayout();
      }
    });
  }

  /**
   * 更新每个标签的数字
   *
   * @param wOrderNum 待更新的数字
   */
  void updateTabs(WOrderNum wOrderNum) {
    // The bound is the tab count minus one, so the last tab (COMPLETE in both status sets) keeps
    // its label and gets no number.
    for (int i = 0; i < tabLayout.getTabCount() - 1; i++) {
      // The status is matched by constant name to the order2 enum, so each shown status needs a
      // constant of the same name there, or valueOf throws.
      int num = WOrderNum.getNum(com.lantatia.emulian.fragment.order2.OrderTabFragment.OrderStatus.valueOf(statuses[i].name()), wOrderNum);

      TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (tab == null) {
        return;
      }
      CustomTabView tabView = (CustomTabView) tab.getCustomView();
      // A missing tab or custom view returns at once, which also skips the margin pass below.
      if (tabView == null) {
        return;
      }
      tabView.setName(statuses[i].toString());
      tabView.setNum(num);
    }
    postTabLayout(tabLayout);
  }

  /**
   * 订单状态常量
   */
  public enum OrderStatus {
    /**
     * The label is what toString gives and what the tabs show; the code is what each page receives
     * under TAB_STATUS_KEY.
     */
    WAIT_PAY("待付款", "A"), WAIT_LOAD_PACK("待装车", "A"), WAIT_DELIVER("待发货", "B"), SELLER_WAIT_DELIVER("待发货", "B"), WAIT_RECEIVE("待收货", "C"), DELIVER("已发货", "C"), COMPLETE("已完成", "D");

    private String label;
    private String code;

    private OrderStatus(String label, String code) {
      this.label = label;
      this.code = code;
    }

    public String getCode() {
      return this.code;
    }

    @Override
    public String toString() {
      return this.label;
    }
  }


  /**
   * 自定义的适配器继承自FragmentStatePagerAdapter
   */
  private class OrderPagerAdapter extends FragmentStatePagerAdapter {
    OrderStatus[] statuses;

    OrderPagerAdapter(FragmentManager fm, OrderStatus[] statuses) {
      super(fm);
      this.statuses = statuses;
      // The outer cache is sized here, so a new adapter starts with no cached pages.
      orderFragments = new OrderListFragment[this.statuses.length];
    }

    //决定显示tab数量
    @Override
    public int getCount() {
      return orderFragments.length;
    }

    /**
     * 采用延迟订单列表的创建模式,即只有当需要时才创建，否则不创建
     *
     * @param position 当前索引
     * @return 需要创建的订单列表实例
     */
    @Override
    public Fragment getItem(int position) {
      // Each page is created once and cached at its index; later calls return the same instance.
      if (orderFragments[position] == null) {
        orderFragments[position] = new OrderListFragment();

        Bundle args = new Bundle();
        args.putString(TAB_STATUS_KEY, TabOrderListFragment.this.statuses[position].getCode());
        args.putString("_user_type", userType);
        orderFragments[position].setArguments(args);
      }

      return orderFragments[position];
    }
  }
}
