/*
 * Shows the first four purchase requests on the home screen and lets the user open one or start
 * publishing. loadData binds purchaseList to a PurchaseNewListAdapter with remarks shown, and
 * opens the detail screen for a tapped row by its catId and wpurchaseId. loadPurchases asks
 * PurchaseApi for page 1 with size 4 and refills the shared list in place. It runs from
 * initEvents, from refresh and again on every onResume. The view-more button needs a logged-in
 * user; without one it starts login for a result, and onActivityResult picks up a successful login
 * under REQUEST_LOGIN.
 */
package com.lantatia.emulian.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.PurchaseDetailNewActivity;
import com.lantatia.emulian.activity.publish.PublishAndUpdatePurchaseActivity;
import com.lantatia.emulian.activity.publish.PublishSourceActivity;
import com.lantatia.emulian.adapter.PurchaseNewListAdapter;
import com.lantatia.emulian.api.PurchaseApi;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.NoScrollListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 *
 * 首页调整后的采购栏
 *
 */
public class HomeNewPurchaseFragment extends BaseFragment {

    /**
     * Request code handed to LoginActivity.startForResult and matched in onActivityResult; any
     * other code, or a result other than RESULT_OK, is ignored there.
     */
    private static final int REQUEST_LOGIN = 2;

    private LinearLayout viewMoreLayout;
    private NoScrollListView listView;
    private PurchaseNewListAdapter adapter;
    private List<PurchaseInfo> purchaseList;

    @Override
    protected void initView(View view) {
        viewMoreLayout = (LinearLayout) view.findViewById(R.id.view_more_btn);
        listView = (NoScrollListView) view.findViewById(R.id.listView);
    }

    @Override
    protected void initEvents() {
        loadPurchases();
    }

    @Override
    protected void loadData() {
        viewMoreLayout.setOnClickListener(this);

        purchaseList = new ArrayList<>();
        adapter = new PurchaseNewListAdapter(getActivity(), purchaseList);
        adapter.setShowRemarks(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter and purchaseList hold the same rows, so the tapped position maps
                // straight onto the loaded data.
                PurchaseInfo purchaseInfo = adapter.getItem(position);
                PurchaseDetailNewActivity.start(getActivity(), purchaseInfo.catId, purchaseInfo.wpurchaseId);
            }
        });
    }

    /**
     * 加载采购列表，首页只显示前四条
     */
    private void loadPurchases() {
        PurchaseApi.loadPurchasePage(activityContext, 1, 4, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // The response is a bare JSON array, so a TypeToken supplies the generic
                // List<PurchaseInfo> type that Gson cannot get from a class literal.
                Type listType = new TypeToken<List<PurchaseInfo>>() {
                }.getType();
                List<PurchaseInfo> list = GsonProvider.getGson().fromJson(result, listType);

                // A null or empty result keeps the previous rows instead of clearing the section.
                if (list != null && list.size() > 0) {
                    purchaseList.clear();
                    purchaseList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LOGIN) {
            // Once a login started from the view-more button returns RESULT_OK, the publish-source
            // screen is opened.
            PublishSourceActivity.start(activityContext);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_more_btn:
                if (MainApplication.isLoggedIn()) {
                    PublishAndUpdatePurchaseActivity.start(activityContext);
                } else {
                    // Login is started for a result so that onActivityResult can continue once it
                    // succeeds.
                    LoginActivity.startForResult(this, REQUEST_LOGIN);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_new_purchase, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the four rows on every resume, so the section also updates when the user comes
        // back from another screen.
        refresh();
    }

    public void refresh() {
        loadPurchases();
    }
}
