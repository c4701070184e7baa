/*
 * A web-view screen titled for coupons that inflates the invite-history menu. The view hooks are
 * empty, and choosing the history action does nothing else.
 */
package com.lantatia.emulian.activity.account;

import android.view.Menu;
import android.view.MenuItem;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BaseWebViewActivity;

public class CouponListActivity extends BaseWebViewActivity {

    @Override
    protected void initData() {
        setTitle("优惠券");
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.invite_history_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only action_history is consumed here. Every other item falls through to the base
        // handling.
        if (id != R.id.action_history) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
