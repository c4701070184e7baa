/*
 * Lists completed purchase goods for one category and purchase id, sending from=all and status=B
 * to the goods list URL. It reuses the base paging flow but replaces both refresh hooks without
 * calling super, so a PageStateListener receives no state changes from this fragment.
 */
package com.lantatia.emulian.fragment.purchase;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.adapter.PurchaseListAdapter;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.net.RequestParams;

import java.lang.reflect.Type;

public class PurchaseCompleteFragment extends BaseRecyclerViewPurchaseFragment<GoodsInfo> {
    private static final String CAT_ID_KEY      = "catId";
    private static final String W_PURCHASE_ID_KEY = "w_purchase_id";
    private int categoryId;
    private int wPurchaseId;

    public static PurchaseCompleteFragment newInstance(int catIds, int wPurchaseIds) {
        PurchaseCompleteFragment fragment = new PurchaseCompleteFragment();
        Bundle args = new Bundle();
        // Both ids are stored as ints; a missing key reads back as 0 in initEvents.
        args.putInt(CAT_ID_KEY, catIds);
        args.putInt(W_PURCHASE_ID_KEY, wPurchaseIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initEvents() {
        // The ids are read before super.initEvents because that call requests the first page, and
        // createParams needs them.
        categoryId = getArguments().getInt(CAT_ID_KEY);
        wPurchaseId = getArguments().getInt(W_PURCHASE_ID_KEY);
        super.initEvents();
    }

    /**
     * The cast holds because createAdapter returns a PurchaseListAdapter; the adapter is told to
     * show its none state as each refresh begins.
     */
    @Override
    protected void onRefreshStart(String message) {
        ((PurchaseListAdapter)adapter).showNoneState(true);
    }

    @Override
    protected void onRefreshEnd(String message) {
    }

    @Override
    protected RequestParams createParams() {
        RequestParams params = new RequestParams();
        params.put("catId", categoryId);
        params.put("wpurchaseId", wPurchaseId);
        params.put("from", "all");
        params.put("status", "B");
        return params;
    }

    @Override
    protected Type getResponseType() {
        return new CompleteTypeToken(this).getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.PURCHASE_GOODS_LIST;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new PurchaseListAdapter(context, dataList);
    }
}
