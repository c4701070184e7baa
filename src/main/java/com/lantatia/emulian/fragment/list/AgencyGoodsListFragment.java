/*
 * Shows a goods list built from up to three requests to the goods services: an agency batch,
 * seller pages from the base pager, and a batch of recommendations when both come back empty.
 * initEvents starts the agency request, and its success starts seller paging at page 1. The first
 * successful seller page sets listShown and posts MSG_UPDATE_ALL. The handler then either hands
 * agencyList and recommendList to the PurchaseListAdapter or fetches recommendations. The
 * callbacks and the handler share agencyList, recommendList, recommendLoaded and listShown, and
 * loadListener hears 0 or 1 as each stage finishes.
 */
package com.lantatia.emulian.fragment.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.adapter.PurchaseListAdapter;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.GsonProvider;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class AgencyGoodsListFragment extends BaseListFragment<GoodsInfo> {
    private static final int MSG_UPDATE_ALL = 0;
    private static final int MSG_UPDATE_RECOMMEND = 1;
    private static final String KEY_CAT_ID = "catId";
    private static final String KEY_WPURCHASE_ID = "w_purchase_id";
    private static final String KEY_IS_AGENCY = "is_agency_id";

    private int catId;
    private int wPurchaseId;
    private int isAgency;

    /**
     * Set by loadAgencyGoods before seller paging starts, so the handler can read it. It is kept
     * apart from dataList, and null or empty both count as no agency goods.
     */
    private List<GoodsInfo> agencyList;// 代购产品列表
    private List<GoodsInfo> recommendList;// 推荐产品列表
    /**
     * Once this is set, MSG_UPDATE_ALL passes both lists straight to the adapter and never
     * considers another recommendation request.
     */
    private boolean recommendLoaded;// true = 推荐产品已经加载。
    /**
     * Set by the first successful seller page. It limits onLoadSucceeded to a single
     * MSG_UPDATE_ALL post, and the handler ignores that message until it is set.
     */
    private boolean listShown;

    /**
     * The values live in the arguments bundle and are read back in initEvents, so they survive the
     * framework recreating the fragment.
     */
    public static AgencyGoodsListFragment newInstance(int catId, int wPurchaseId, int isAgency) {
        AgencyGoodsListFragment fragment = new AgencyGoodsListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CAT_ID, catId);
        args.putInt(KEY_WPURCHASE_ID, wPurchaseId);
        args.putInt(KEY_IS_AGENCY, isAgency);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initEvents() {
        // These fields are read before loadAgencyGoods runs because createParams reads catId and
        // wPurchaseId.
        isAgency = getArguments().getInt(KEY_IS_AGENCY);
        catId = getArguments().getInt(KEY_CAT_ID);
        wPurchaseId = getArguments().getInt(KEY_WPURCHASE_ID);
        // Replaces the base first load. Seller paging starts only after the agency request
        // succeeds. On failure, loadListener gets 1 and nothing else loads.
        loadAgencyGoods();
    }

    @Override
    public void onDestroy() {
        // Drops queued update messages so the handler does not touch the adapter or start a
        // recommendation request after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 加载代采产品.
    private void loadAgencyGoods() {
        // Starts from the seller values put by createParams, then puts from as agency and asks for
        // one page of 12.
        RequestParams params = createParams();
        params.put("catId", catId);
        params.put("wpurchaseId", wPurchaseId);
        params.put("page", 1);
        params.put("pagesize", 12);
        params.put("from", "agency");
        params.put("status", "A");
        ApiClient.getApi(activityContext, getUrl(), params, new ApiClient.Callback() {
            @Override
            public void onFail(String e) {
                if (loadListener != null) {
                    loadListener.onResult(1);
                }
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                // Parsed with the same List<GoodsInfo> type as seller pages and kept aside.
                // loadData(true) then fetches seller page 1 through the base pager.
                agencyList = GsonProvider.getGson().fromJson(data, getItemType());
                loadData(true);
            }
        });
    }

    private void loadRecommendGoods() {
        // Reuses catId, wpurchaseId, from and status from createParams, but asks the recommend
        // service for one page of 8.
        RequestParams params = createParams();
        params.put("page", 1);
        params.put("pagesize", 8);
        params.put("status", "A");
        ApiClient.getApi(activityContext, ApiEndpoints.wrecommendWgoodsService, params, new ApiClient.Callback() {
            @Override
            public void onFail(String e) {
                if (loadListener != null) {
                    loadListener.onResult(1);
                }
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                recommendList = GsonProvider.getGson().fromJson(data, getItemType());
                recommendLoaded = true;
                // When isAgency is 1, only the recommended goods are shown. Any other value posts
                // MSG_UPDATE_ALL, which now finds recommendLoaded true and passes both lists to
                // updateGoodsData.
                if (isAgency == 1) {
                    handler.sendEmptyMessage(MSG_UPDATE_RECOMMEND);
                } else {
                    handler.sendEmptyMessage(MSG_UPDATE_ALL);
                }
                if (loadListener != null) {
                    loadListener.onResult(0);
                }
            }
        });
    }

    /**
     * Adapter updates run as queued messages posted by the recommend callback and by
     * onLoadSucceeded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_RECOMMEND:
                    ((PurchaseListAdapter) adapter).showAgencyGoods(recommendList, wPurchaseId);
                    break;
                case MSG_UPDATE_ALL:
                    // A message that arrives before any seller page has loaded is ignored.
                    if (!listShown) {
                        break;
                    }
                    if (recommendLoaded) {
                        ((PurchaseListAdapter) adapter).updateGoodsData(agencyList, recommendList, wPurchaseId);
                    } else {
                        // Nothing to show yet: fetch recommendations instead
                        if (agencyList == null || agencyList.size() == 0) {
                            // Example: the agency request gives 0 goods and seller page 1 gives 0
                            // rows, so recommendations are fetched and loadListener waits for
                            // them. If either list has rows, the lists are shown now with
                            // recommendList still null.
                            if (dataList == null || dataList.size() == 0) {
                                loadRecommendGoods();
                                break;
                            }
                        }
                        if (loadListener != null) {
                            loadListener.onResult(0);
                        }
                        ((PurchaseListAdapter) adapter).updateGoodsData(agencyList, recommendList, wPurchaseId);
                    }
                    break;
            }
        }
    };

    @Override
    protected RequestParams createParams() {
        // Seller values shared by the base pager and both extra requests; the base pager adds page
        // and a pagesize of 12.
        RequestParams params = new RequestParams();
        params.put("catId", catId);
        params.put("wpurchaseId", wPurchaseId);
        params.put("from", "seller");
        params.put("status", "A");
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
        // dataList is already the list created in setupRecyclerView, so the adapter and the pager
        // share it.
        return new PurchaseListAdapter(activityContext, dataList);
    }

    @Override
    protected void onLoadFailed(String e) {
        super.onLoadFailed(e);
    }

    @Override
    protected void onLoadSucceeded(String data) {
        super.onLoadSucceeded(data);
        // This runs after every seller page, but only the first one posts MSG_UPDATE_ALL. Later
        // pages reach the screen only through dataList.
        if (!listShown) {
            listShown = true;
            handler.sendEmptyMessage(MSG_UPDATE_ALL);
        }
    }
}
