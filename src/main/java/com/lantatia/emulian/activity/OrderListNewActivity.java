/*
 * Shows a buyer/seller order list behind two radio tabs, creating one OrderTabFragment per role on
 * first selection and switching between them in a shared container by hiding the other one instead
 * of replacing it. Red-dot badges for both tabs are set from cached notifications when the views
 * are initialised. The first time a tab is opened while its badge shows, the badge is hidden and
 * updPointStatus is told that page was seen. Two header buttons open the older order list or an
 * explanatory web page.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.NotificationInfo;
import com.lantatia.emulian.constant.PageId;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.fragment.order.OrderTabFragment;

import java.util.List;

public class OrderListNewActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup typeRadioGroup;
    private ImageView buyNumImage;
    private ImageView sellNumImage;

    /**
     * Created on first selection of its tab and kept, so switching back reuses the same instance
     * and its loaded state.
     */
    private OrderTabFragment buyerFragment;
    private OrderTabFragment sellerFragment;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_list_new);
    }

    @Override
    protected void findViews() {
        typeRadioGroup = findViewById(R.id.user_type_rg);
        buyNumImage = findViewById(R.id.buy_num_iv);
        sellNumImage = findViewById(R.id.sell_num_iv);

        findViewById(R.id.to_old_order_list).setOnClickListener(this);
        findViewById(R.id.to_explain_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        RadioButton buyerRb = findViewById(R.id.tab_buyer);
        // The buyer tab is the default selection; its fragment is shown through the RadioGroup
        // listener registered in initViews.
        buyerRb.setChecked(true);
    }

    @Override
    protected void initViews() {
        // Badges are set before the listener exists, so the visibility checks inside the listener
        // see the state taken from the notification cache.
        showPointBadges();

        typeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(group.getCheckedRadioButtonId() == R.id.tab_buyer) {
                if(buyerFragment == null) {
                    buyerFragment = OrderTabFragment.newInstance("buyer");
                }

                showFragment(buyerFragment);

                // 移除 buyer的 badges
                if(buyNumImage.getVisibility() == View.VISIBLE) {
                    // Only runs while the badge is visible, so updPointStatus is called at most
                    // once per badge; later switches find it GONE and skip the update.
                    buyNumImage.setVisibility(View.GONE);
                    updPointStatus(PageId.BUYER_ORDERS.getId());
                }

            } else if (group.getCheckedRadioButtonId() == R.id.tab_seller) {
                if(sellerFragment == null) {
                    sellerFragment = OrderTabFragment.newInstance("seller");
                }

                showFragment(sellerFragment);

                // 移除 seller 的 badges
                if(sellNumImage.getVisibility() == View.VISIBLE) {
                    sellNumImage.setVisibility(View.GONE);

                    // 更新 badges状态
                    updPointStatus(PageId.SELLER_ORDERS.getId());
                }
            }
        });
    }

    /**
     * Hides whichever of the two fragments is not the target, then shows the target if already
     * added or adds it to fragment_container the first time, all in one transaction. Example:
     * first seller selection after buyer hides buyer and adds seller; switching back hides seller
     * and shows buyer.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if(buyerFragment != null && fragment != buyerFragment) {
            ft.hide(buyerFragment);
        }

        if(sellerFragment != null && fragment != sellerFragment) {
            ft.hide(sellerFragment);
        }

        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fragment_container, fragment);
        }

        // commit schedules the transaction on the main thread rather than applying it immediately.
        ft.commit();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.to_old_order_list:
                OrderListActivity.start(mContext);
                break;
            case R.id.to_explain_btn:
                BaseWebViewActivity.startWithUrl(mContext, AppConfig.ORDINARY_ORDER_URL);
                break;
        }
    }

    /**
     * Launches with no extras; the activity needs nothing from the caller.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, OrderListNewActivity.class));
    }

    /**
     * 检查显示红点
     */
    private void showPointBadges() {
        // Counts for both pages come from the same cached list; a count above zero shows the dot
        // and zero hides it, so a badge can also be hidden again here.
        List<NotificationInfo> list = AppCache.getNotifications();

        // 求买家的红点数量
        int byuPpointNum = NotificationInfo.getpointNum(PageId.BUYER_ORDERS.getId(), list);

        // 求出卖家的红点数量
        int sellpointNum = NotificationInfo.getpointNum(PageId.SELLER_ORDERS.getId(), list);

        buyNumImage.setVisibility(byuPpointNum > 0 ? View.VISIBLE : View.GONE);
        sellNumImage.setVisibility(sellpointNum > 0 ? View.VISIBLE : View.GONE);
    }
}
