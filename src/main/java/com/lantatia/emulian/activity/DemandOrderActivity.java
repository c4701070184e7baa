package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.fragment.neworder.TabNewOrderListFragment;

/**
 * 专项订单: the user's special (FAST) orders as buyer or as seller, each a
 * TabNewOrderListFragment with its status tabs.
 */
public class DemandOrderActivity extends BaseActivity {

    private TextView buyerTab;
    private TextView sellerTab;
    private FrameLayout container;

    private TabNewOrderListFragment buyerFragment;
    private TabNewOrderListFragment sellerFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, DemandOrderActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_demand_order);
    }

    @Override
    protected void findViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar); // already set up by BaseActivity
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("专项订单");
        buyerTab = (TextView) findViewById(R.id.tab_buyer_tv);
        sellerTab = (TextView) findViewById(R.id.tab_seller_tv);
        container = (FrameLayout) findViewById(R.id.fragment_container);
    }

    @Override
    protected void initViews() {
        buyerTab.setText("我是买家");
        sellerTab.setText("我是卖家");
        buyerTab.setOnClickListener(this);
        sellerTab.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showBuyer(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_buyer_tv) {
            showBuyer(true);
        } else if (v.getId() == R.id.tab_seller_tv) {
            showBuyer(false);
        }
    }

    /** Each side's fragment is made on first use, then only shown or hidden. */
    private void showBuyer(boolean buyer) {
        buyerTab.setSelected(buyer);
        sellerTab.setSelected(!buyer);
        if (buyer && buyerFragment == null) {
            buyerFragment = TabNewOrderListFragment.newInstance("buyer");
        } else if (!buyer && sellerFragment == null) {
            sellerFragment = TabNewOrderListFragment.newInstance("seller");
        }
        Fragment show = buyer ? buyerFragment : sellerFragment;
        Fragment hide = buyer ? sellerFragment : buyerFragment;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (hide != null && hide.isAdded()) ft.hide(hide);
        if (show.isAdded()) {
            ft.show(show);
        } else {
            ft.add(container.getId(), show);
        }
        ft.commit();
    }
}
