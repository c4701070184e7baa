/*
 * Pages goods from the supply goods service with from set to all and status B, using the base
 * pager through its hooks. initEvents reads catId and wPurchaseId from the arguments before
 * super.initEvents starts page 1, because createParams needs them. Both result hooks are
 * overridden without calling super, so loadListener never hears from this fragment. Instead, each
 * successful page tells the adapter to show its none state.
 */
package com.lantatia.emulian.fragment.list;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.adapter.PurchaseListAdapter;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GoodsListFragment extends BaseListFragment<GoodsInfo> {
    private static final String KEY_CAT_ID = "catId";
    private static final String KEY_WPURCHASE_ID = "w_purchase_id";
    private int catId;
    private int wPurchaseId;

    public static GoodsListFragment newInstance(int catId, int wPurchaseId) {
        GoodsListFragment fragment = new GoodsListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CAT_ID, catId);
        args.putInt(KEY_WPURCHASE_ID, wPurchaseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initEvents() {
        catId = getArguments().getInt(KEY_CAT_ID);
        wPurchaseId = getArguments().getInt(KEY_WPURCHASE_ID);
        super.initEvents();
    }

    @Override
    protected RequestParams createParams() {
        RequestParams params = new RequestParams();
        params.put("catId", catId);
        params.put("wpurchaseId", wPurchaseId);
        params.put("from", "all");
        params.put("status", "B");
        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<GoodsInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.wsupplyWgoodsService;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new PurchaseListAdapter(activityContext, dataList);
    }

    /**
     * Failures leave the list unchanged and report nothing.
     */
    @Override
    protected void onLoadFailed(String e) {
    }

    @Override
    protected void onLoadSucceeded(String data) {
        ((PurchaseListAdapter) adapter).showNoneState(true);
    }
}
