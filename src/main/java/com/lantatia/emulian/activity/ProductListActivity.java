package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.fragment.ProductListFragment;

/**
 * 商品列表: search results for a keyword, or the goods of one category. The list itself is a
 * ProductListFragment; this screen only gives it its arguments and a title.
 */
public class ProductListActivity extends BaseActivity {

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_ARGS = "key_args";

    private FrameLayout listContainer;
    private TextView titleText;

    /**
     * @param searchType the search type chosen on the search page, sent as info_type
     */
    public static void startSearch(Context context, String keyword, String searchType) {
        Bundle args = new Bundle();
        args.putInt(ProductListFragment.KEY_TYPE, ProductListFragment.TYPE_SEARCH);
        args.putString(ProductListFragment.KEY_SOURCE, searchType);
        args.putString(ProductListFragment.KEYWORD, keyword);
        start(context, keyword, args);
    }

    /** Goods of one category (older category page). */
    public static void startLegacy(Context context, int catId, String catName) {
        Bundle args = new Bundle();
        args.putInt(ProductListFragment.KEY_CAT_ID, catId);
        start(context, catName, args);
    }

    private static void start(Context context, String title, Bundle args) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ARGS, args);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_product_list);
    }

    @Override
    protected void findViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar); // already set up by BaseActivity
        titleText = (TextView) findViewById(R.id.toolbar_title_tv);
        listContainer = (FrameLayout) findViewById(R.id.fragment_container);
    }

    @Override
    protected void initViews() {
        titleText.setText(getIntent().getStringExtra(KEY_TITLE));
    }

    @Override
    protected void initData() {
        if (getSupportFragmentManager().findFragmentById(listContainer.getId()) != null) {
            return; // restored with the activity
        }
        Bundle args = getIntent().getBundleExtra(KEY_ARGS);
        getSupportFragmentManager().beginTransaction()
                .add(listContainer.getId(), ProductListFragment.newInstance(args != null ? args : new Bundle()))
                .commit();
    }
}
