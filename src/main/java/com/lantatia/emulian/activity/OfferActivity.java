/*
 * Shows OrderOfferFragment for one purchase under the toolbar title 我要出价. start() puts the
 * purchase id into the intent, and initData passes that id to the fragment's factory and places
 * the fragment in fragment_container.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.fragment.OrderOfferFragment;

/**
 * 对一条采购出价：报价表单由 OrderOfferFragment 提供，首次报价成功后关闭本页
 */
public class OfferActivity extends BaseActivity {
    private static final String EXTRA_PURCHASE_ID = "purchase_id";

    /**
     * The purchase id travels as an int extra; if it is missing, initData falls back to 0.
     */
    public static void start(Context context, int purchaseId) {
        Intent intent = new Intent(context, OfferActivity.class);
        intent.putExtra(EXTRA_PURCHASE_ID, purchaseId);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_offer);
    }

    /**
     * No view fields are kept, because initViews looks up the title directly.
     */
    @Override
    protected void findViews() {
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("我要出价");
    }

    @Override
    protected void initData() {
        // Uses replace, so whatever already sits in fragment_container is swapped for a fresh
        // offer form.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, OrderOfferFragment.newInstance(getIntent().getIntExtra(EXTRA_PURCHASE_ID, 0)))
                .commit();
    }
}
