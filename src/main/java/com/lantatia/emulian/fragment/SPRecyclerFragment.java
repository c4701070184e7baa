/*
 * Shows an endlessly scrolling RecyclerView of supply or purchase listings, filtered by area,
 * category and sort order. newInstance packs those values into arguments, and onCreateView unpacks
 * them. initEvents wires the adapter, the wrapper and the scroll listener, then requests page 1.
 * requestData appends pages of 12 to the shared items list. The hasMore flag and the footer state
 * decide whether reaching the bottom fetches another page, shows the end marker or is ignored
 * while a load is running.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.SPDetailActivity;
import com.lantatia.emulian.adapter.SupplyPurchaseAdapter2;
import com.lantatia.emulian.api.ProductApi;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.constant.TradeType;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.view.RecyclerView.EndlessRecyclerOnScrollListener;
import com.lantatia.emulian.view.RecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.lantatia.emulian.view.RecyclerView.LoadingFooter;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.RecyclerView.RecyclerViewStateUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 供应或采购信息的列表
 */
public class SPRecyclerFragment extends BaseFragment {
    private static String AREA_ID_KEY = "key_area_id";
    private static String CAT_ID_KEY = "key_cat_id";
    private static String ORDER_KEY = "key_order";
    private static String TYPE_KEY = "key_type";
    private View rootView;

    private RecyclerView recyclerView;
    private SupplyPurchaseAdapter2 adapter;
    /**
     * Wraps the item adapter so a loading footer can be shown below the rows.
     */
    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter = null;
    private List<SPInfo> items;
    private int areaId;
    private int catId;
    private String order;
    protected int page;
    private TradeType type;

    /**
     * Starts false, so reaching the bottom before the first successful response shows the end
     * marker instead of requesting.
     */
    private boolean hasMore = false;

    /**
     * Runs when scrolling reaches the end of the list.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // A footer already in Loading means a request is in flight, so the listener returns
            // without fetching the same page twice.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            if (state == LoadingFooter.State.Loading) {
                return;
            }

            if (hasMore) {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 12, LoadingFooter.State.Loading,
                        null);
                requestData(false);
            } else {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 12, LoadingFooter.State.TheEnd,
                        null);
            }
        }
    };

    /**
     * Attached to the footer after a network error; it requests the same page again, because page
     * only advances on success.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 12, LoadingFooter.State.Loading,
                    null);
            requestData(false);
        }
    };

    /**
     * A fresh request resets page to 1 and replaces the items on success; otherwise the current
     * page is appended.
     */
    private void requestData(final boolean fresh) {
        if (fresh)
            page = 1;

        ApiClient.Callback callback = new ApiClient.Callback() {
            @Override
            public void onFail(String errMsg) {
                showToast(errMsg);
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 12,
                        LoadingFooter.State.NetWorkError, retryListener);
            }

            @Override
            public void onSuccess(String res) throws JSONException {
                List<SPInfo> users = new Gson().fromJson(res,
                        new TypeToken<List<SPInfo>>() {
                        }.getType());

                if (fresh)
                    items.clear();

                items.addAll(users);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // Set back to Normal after each success so the scroll listener can start the next
                // load.
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);

                // A full page of 12 moves page from 1 to 2 and allows another load; fewer than 12
                // marks the data as used up and leaves page unchanged.
                if (users.size() < 12) {
                    SPRecyclerFragment.this.hasMore = false;
                } else {
                    page++;
                    SPRecyclerFragment.this.hasMore = true;
                }

            }
        };
        // Supply uses the supply list call and purchase uses the product list call; for any other
        // type no request is sent and the footer is not updated.
        if (type == TradeType.SUPPLY)
            ProductApi.loadUserSupplyList(activityContext, page, 12, order, areaId, catId, callback);
        else if (type == TradeType.PURCHASE)
            ProductApi.loadUserProductList(activityContext, page, 12, order, areaId, catId, callback);
    }

    public static SPRecyclerFragment newInstance(int areaId, int catId, String order, TradeType type) {
        SPRecyclerFragment fragment = new SPRecyclerFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(AREA_ID_KEY, areaId);
        bundle.putInt(CAT_ID_KEY, catId);
        bundle.putString(ORDER_KEY, order);
        bundle.putSerializable(TYPE_KEY, type);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Clears the visible list at once, then reloads from page 1 with the new sort order;
     * initEvents must have created items and adapter first.
     */
    public void setOrder(String order) {
        this.order = order;
        this.items.clear();
        this.adapter.notifyDataSetChanged();
        requestData(true);
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvents() {
        items = new ArrayList<>();
        adapter = new SupplyPurchaseAdapter2(activityContext, items, type);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                SPDetailActivity.start(activityContext, items.get(position), type);
            }
        });
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activityContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        requestData(true);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read again on every view creation, while the inflated view is cached and
        // reused.
        areaId = getArguments().getInt(AREA_ID_KEY);
        catId = getArguments().getInt(CAT_ID_KEY);
        order = getArguments().getString(ORDER_KEY);
        type = (TradeType)getArguments().getSerializable(TYPE_KEY);

        // Reuse the already inflated view instead of inflating it again
        if (rootView == null) {
            autoInitViews = true;
            rootView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        } else {
            autoInitViews = false;
        }
        // Detaches the cached view from its old parent, since a view can belong to only one
        // container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }
}
