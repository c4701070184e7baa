/*
 * Opens a search-result list of SPInfo entries for one trade type, hosted in a single fragment.
 * start packs the fragment arguments into a Bundle and the screen title into a separate extra;
 * initData sets the title and createFragment hands the Bundle to SPInfoListFragment.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lantatia.emulian.fragment.SPInfoListFragment;
import com.lantatia.emulian.constant.EntryMode;
import com.lantatia.emulian.constant.TradeType;

/**
 * 商品列表页
 */
public class SPListActivity extends SingleFragmentActivity {

    private static String keyTitle = "key_title";
    private static String keyBundle = "key_bundle";

    public static void start(Context context, String title, TradeType tradeType) {
        Intent intent = new Intent(context, SPListActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable(SPInfoListFragment.KEY_TYPE, tradeType);
        bundle.putSerializable(SPInfoListFragment.KEY_LOCATION, EntryMode.SEARCH);// 列表页的调用来源
        // The title doubles as the search keyword under the key "keyword".
        bundle.putString("keyword", title);

        intent.putExtra(keyBundle, bundle);
        intent.putExtra(keyTitle, title);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra(keyTitle);
        // An empty or missing title falls back to the literal "列表".
        setTitle(TextUtils.isEmpty(title) ? "列表" : title);
    }

    @Override
    protected Fragment createFragment() {
        Bundle bundle = getIntent().getBundleExtra(keyBundle);
        return SPInfoListFragment.newInstance(bundle);
    }
}
