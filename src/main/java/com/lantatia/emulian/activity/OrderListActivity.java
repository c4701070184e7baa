/*
 * Lists the user's orders under buyer and seller tabs, each an OrderTabFragment created on first
 * selection and kept alive by hide/show toggling. Badges taken from cached notifications mark tabs
 * with pending items, and opening a badged tab hides its badge and reports the page id through
 * updPointStatus. Order-action events refresh both tabs and successful or abnormal pay results
 * refresh the buyer tab. EventBus registration in setContentView is paired with the unregister in
 * onDestroy.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.NotificationInfo;
import com.lantatia.emulian.constant.PageId;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.OrderActionSucEvent;
import com.lantatia.emulian.event.PayResultEvent;
import com.lantatia.emulian.fragment.order2.OrderTabFragment;
import com.lantatia.emulian.utils.DeviceInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity {
    private RadioGroup tabGroup;
    private ImageView buyerBadge;
    private ImageView sellerBadge;
    /**
     * Null until the seller tab is first selected; then kept so switching back preserves its state
     * and events can refresh it.
     */
    private OrderTabFragment sellerFragment;
    /**
     * Null until the buyer tab is first selected; the pay-result handler refreshes only this one.
     */
    private OrderTabFragment buyerFragment;

    @Override
    protected void findViews() {
        tabGroup = findViewById(R.id.user_type_rg);
        buyerBadge = findViewById(R.id.buy_num_iv);
        sellerBadge = findViewById(R.id.sell_num_iv);

        // Posted so it runs after layout, when the group's measured width is known; the badge is
        // placed 12 dp left of the centre, e.g. width 720 px at density 2 gives a 336 px margin.
        tabGroup.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) buyerBadge.getLayoutParams();
                lp.leftMargin = tabGroup.getMeasuredWidth() / 2 - DeviceInfo.dpToPx(mContext, 12);
                buyerBadge.setLayoutParams(lp);
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_list);
        EventBus.getDefault().register(this);
    }

    /**
     * Checking the buyer button makes it the default tab.
     */
    @Override
    protected void initData() {
        ((RadioButton) findViewById(R.id.tab_buyer)).setChecked(true);
    }

    @Override
    protected void initViews() {
        updateBadges();
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Both branches create their fragment lazily and clear a visible badge only once,
                // since the badge is hidden before the status report.
                if (radioGroup.getCheckedRadioButtonId() == R.id.tab_buyer) {
                    if (buyerFragment == null) {
                        buyerFragment = OrderTabFragment.newInstance("buyer");
                    }
                    showFragment(buyerFragment);
                    if (buyerBadge.getVisibility() == View.VISIBLE) {
                        buyerBadge.setVisibility(View.GONE);
                        updPointStatus(PageId.BUYER_ORDERS.getId());
                    }
                } else if (radioGroup.getCheckedRadioButtonId() == R.id.tab_seller) {
                    if (sellerFragment == null) {
                        sellerFragment = OrderTabFragment.newInstance("seller");
                    }
                    showFragment(sellerFragment);
                    if (sellerBadge.getVisibility() == View.VISIBLE) {
                        sellerBadge.setVisibility(View.GONE);
                        updPointStatus(PageId.SELLER_ORDERS.getId());
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderActionSuc(OrderActionSucEvent event) {
        // Only fragments already created are refreshed; an unopened tab loads fresh data when
        // first shown.
        if (sellerFragment != null) {
            sellerFragment.refreshAll();
        }
        if (buyerFragment != null) {
            buyerFragment.refreshAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent event) {
        // Pay events concern buyer orders only, so the seller tab is left as is.
        if (event.payStatus == PayResultEvent.PayStatus.SUCCESS ||
                event.payStatus == PayResultEvent.PayStatus.ABNORMAL) {
            if (buyerFragment != null) {
                buyerFragment.refreshAll();
            }
        }
    }

    private void updateBadges() {
        List<NotificationInfo> notificationInfoList = AppCache.getNotifications();
        // A badge shows when the cached notification count for its page id is above zero,
        // otherwise it is removed from layout.
        buyerBadge.setVisibility(NotificationInfo.getpointNum(PageId.BUYER_ORDERS.getId(), notificationInfoList) > 0 ? View.VISIBLE : View.GONE);
        sellerBadge.setVisibility(NotificationInfo.getpointNum(PageId.SELLER_ORDERS.getId(), notificationInfoList) > 0 ? View.VISIBLE : View.GONE);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding the other tab rather than replacing it keeps both fragments and their loaded
        // lists in the fragment manager.
        if (buyerFragment != null && fragment != buyerFragment) {
            transaction.hide(buyerFragment);
        }
        if (sellerFragment != null && fragment != sellerFragment) {
            transaction.hide(sellerFragment);
        }
        // The first show adds the fragment to the container; later shows just unhide it, so it is
        // never added twice.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fragment_container, fragment);
        }

        transaction.commit();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, OrderListActivity.class);
        context.startActivity(intent);
    }

    public static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
