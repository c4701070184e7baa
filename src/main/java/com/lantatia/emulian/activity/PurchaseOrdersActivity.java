/*
 * Shows a purchase-orders screen. start launches it with no extras, setContentView inflates its
 * layout, and initViews only makes the status bar transparent. findViews looks up the toolbar and
 * app bar, and initData loads nothing, so the screen shows only what its layout defines.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.google.android.material.appbar.AppBarLayout;

public class PurchaseOrdersActivity extends BaseActivity {
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, PurchaseOrdersActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setTransStatusBar();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_purchase_orders);
    }
}
