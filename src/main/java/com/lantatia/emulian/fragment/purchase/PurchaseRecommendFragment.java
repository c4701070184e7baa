/*
 * Shows recommended purchase goods for a category and purchase id, loaded through separate
 * requests. Unlike the base, initEvents skips the paged refresh and first asks the goods list URL
 * for page 1 of agency goods. requestSellerData fetches 8 seller items from the recommend URL, and
 * each request has its own callback. The first refresh start posts MSG_LOAD to a handler once per
 * instance. Pending handler messages are dropped in onDestroy.
 */
package com.lantatia.emulian.fragment.purchase;

import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.adapter.PurchaseListAdapter;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.net.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

public class PurchaseRecommendFragment extends BaseRecyclerViewPurchaseFragment<GoodsInfo> {
    private static final String CAT_ID_KEY      = "catId";
    private static final String W_PURCHASE_ID_KEY = "w_purchase_id";
    private static final String IS_AGENCY_ID_KEY  = "is_agency_id";
    private int categoryId;
    int wPurchaseId;
    int isAgencyId;
    boolean recommendRequested;
    /**
     * Message codes for the handler; MSG_LOAD is the one posted on the first refresh start.
     */
    static final int      MSG_REFRESH = 1;
    static final int      MSG_LOAD    = 0;
    boolean loaded;
    List<GoodsInfo> agencyGoods;
    List<GoodsInfo> sellerGoods;
    Handler handler = new RecommendHandler(PurchaseRecommendFragment.this);

    public static PurchaseRecommendFragment newInstance(int catId, int wPurchaseId, int isAgencyId) {
        PurchaseRecommendFragment fragment = new PurchaseRecommendFragment();
        Bundle args = new Bundle();
        args.putInt(CAT_ID_KEY, catId);
        args.putInt(W_PURCHASE_ID_KEY, wPurchaseId);
        args.putInt(IS_AGENCY_ID_KEY, isAgencyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initEvents() {
        // Does not call super.initEvents, so requestData(true) is not issued here; the agency
        // request takes its place.
        isAgencyId = getArguments().getInt(IS_AGENCY_ID_KEY);
        categoryId = getArguments().getInt(CAT_ID_KEY);
        wPurchaseId = getArguments().getInt(W_PURCHASE_ID_KEY);
        requestAgencyData();
    }

    @Override
    protected void onRefreshStart(String message) {
        super.onRefreshStart(message);
        // Only the first call posts the load message
        if (!recommendRequested) {
            // Set before posting, so this instance posts MSG_LOAD at most once from here.
            recommendRequested = true;
            handler.sendEmptyMessage(MSG_LOAD);
        }
    }

    @Override
    protected void onRefreshEnd(String message) {
        super.onRefreshEnd(message);
    }

    @Override
    protected RequestParams createParams() {
        RequestParams params = new RequestParams();
        params.put("catId", categoryId);
        params.put("wpurchaseId", wPurchaseId);
        params.put("from", "seller");
        params.put("status", "A");
        return params;
    }

    private void requestAgencyData() {
        // Starts from createParams, so "from" and "status" are put again below with agency values.
        // The page fields are added here because requestData is bypassed.
        RequestParams params = createParams();
        params.put("catId", categoryId);
        params.put("wpurchaseId", wPurchaseId);
        params.put("page", 1);
        params.put("pagesize", 12);
        params.put("from", "agency");
        params.put("status", "A");
        ApiClient.getApi(context, getUrl(), params, new AgencyDataCallback(PurchaseRecommendFragment.this));
    }

    final void requestSellerData() {
        // Keeps from=seller and both ids from createParams, and asks for page 1 with 8 items
        // against a different URL than getUrl.
        RequestParams params = createParams();
        params.put("page", 1);
        params.put("pagesize", 8);
        params.put("status", "A");
        ApiClient.getApi(context, ApiUrls.PURCHASE_RECOMMEND_LIST, params, new SellerDataCallback(PurchaseRecommendFragment.this));
    }

    @Override
    protected Type getResponseType() {
        return new RecommendTypeToken(this).getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.PURCHASE_GOODS_LIST;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new PurchaseListAdapter(context, dataList);
    }

    @Override
    public void onDestroy() {
        // Removes every pending message so the handler does not act on a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
