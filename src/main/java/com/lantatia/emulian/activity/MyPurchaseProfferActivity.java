/*
 * Lists the offers for one purchase request, whose buy id is passed in the intent. initData sets
 * up the adapter and starts loadProffers, and the retry button calls loadProffers again. The
 * full-screen loading and error states only appear while the list is empty. A successful load
 * replaces the list contents and shows the empty state when no offers come back.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.PurchaseProfferAdapter;
import com.lantatia.emulian.api.OfferApi;
import com.lantatia.emulian.bean.PurchaseProfferInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.view.LoadingView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的求购查看报价
 */
public class MyPurchaseProfferActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private PurchaseProfferAdapter adapter;
    private List<PurchaseProfferInfo> proffers;
    /**
     * Buy id of the request whose offers are loaded; it is passed with every load call.
     */
    private int buyId;

    public static void start(Context context, int buyId) {
        Intent intent = new Intent(context, MyPurchaseProfferActivity.class);
        // Stored under "_buy_id", the same key that initData reads back.
        intent.putExtra("_buy_id", buyId);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_purchase_proffer);
    }

    @Override
    protected void findViews() {
        recyclerView = findViewById(R.id.recycler_view);
        loadingView = findViewById(R.id.loading_view);
    }

    @Override
    protected void initData() {
        // The fallback is the field's current value, which is still 0 when initData runs.
        buyId = getIntent().getIntExtra("_buy_id", buyId);
        proffers = new ArrayList<>();
        adapter = new PurchaseProfferAdapter(mContext, proffers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadProffers();
    }

    @Override
    protected void initViews() {
        // Retry repeats the same request with the same buy id.
        loadingView.setRetryListener(view -> loadProffers());
    }

    private void loadProffers() {
        // The spinner only shows while nothing is listed, so a reload with existing rows keeps
        // them visible.
        if (proffers.size() == 0) {
            loadingView.loading();
        }

        // The request uses the current user's username along with the buy id.
        OfferApi.loadSellerOffer(mContext, MainApplication.getCurrentUser().username, buyId, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                toast(msg);
                // A failure over a list that already has rows only shows the toast and keeps the
                // rows.
                if (proffers.size() == 0) {
                    loadingView.netErr();
                }
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                List<PurchaseProfferInfo> newData = new Gson().fromJson(data, new com.google.gson.reflect.TypeToken<List<PurchaseProfferInfo>>() {
                }.getType());
                if (adapter != null) {
                    // Clears and refills in place so the adapter, which holds this same list, sees
                    // the new rows.
                    proffers.clear();
                    proffers.addAll(newData);
                    adapter.notifyDataSetChanged();
                }

                // An empty response shows the EMPTY no-data state instead of a blank list.
                if (proffers.size() == 0) {
                    loadingView.noData(EmptyState.EMPTY);
                } else {
                    loadingView.hide();
                }
            }
        });
    }
}
