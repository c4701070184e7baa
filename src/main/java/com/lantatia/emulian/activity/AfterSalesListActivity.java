/*
 * Hosts a RefundListFragment for after-sales records and lets the user switch between buyer and
 * seller views. bindViews, called from findViews, wires the back and switch buttons and commits
 * the initial buyer fragment. Each tap on the switch button flips isBuyer, sets role and the title
 * to match, and replaces the fragment with a new instance for the new role. role and isBuyer must
 * always change together, because the branch reads isBuyer while the fragment is built from role.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.fragment.refund.RefundListFragment;

public class AfterSalesListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private TextView titleView;
    private TextView changeView;

    /**
     * Passed to RefundListFragment.newInstance; the code only ever sets it to "buyer" or "seller".
     */
    String role = "buyer";
    //true 买方；false 卖方
    Boolean isBuyer = true;
    FrameLayout fragmentContainer;

    public static void start(Context context) {
        Intent intent = new Intent(context, AfterSalesListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_after_sales);
    }

    @Override
    protected void findViews() {
        bindViews();
        // Must follow bindViews, which is where titleView is assigned.
        titleView.setText(getResources().getString(R.string.after_sales_buyer));
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.after_sales_iv:
                finish();
                break;
            case R.id.change_buyer_seller_btn:
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Branches on the role before the flip: on the first tap, isBuyer is true, so role
                // becomes "seller", the title switches to the seller string, and isBuyer becomes
                // false.
                if (isBuyer) {
                    role = "seller";
                    changeView.setText("切换");
                    titleView.setText(getResources().getString(R.string.after_sales_seller));
                } else {
                    role = "buyer";
                    changeView.setText("切换");
                    titleView.setText(getResources().getString(R.string.after_sales_buyer));
                }
                isBuyer = !isBuyer;
                // Replaces the current fragment without adding to the back stack, so Back leaves
                // the activity instead of returning to the previous role.
                ft.replace(R.id.fl_afer_sales, RefundListFragment.newInstance(role));
                ft.commit();
                break;
        }
    }

    public void bindViews() {
        backView = this.findViewById(R.id.after_sales_iv);
        backView.setOnClickListener(this);
        titleView = this.findViewById(R.id.after_sales_tv);
        changeView = (TextView) this.findViewById(R.id.change_buyer_seller_btn);
        changeView.setOnClickListener(this);
        fragmentContainer = this.findViewById(R.id.fl_afer_sales);
        // Resets role to "buyer" to match the initial isBuyer value before the first fragment is
        // built.
        role = "buyer";
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_afer_sales, RefundListFragment.newInstance(role));
        ft.commit();
    }
}
