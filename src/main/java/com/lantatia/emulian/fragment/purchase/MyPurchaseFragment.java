/*
 * List fragment for a user's purchases, filtered by a status string passed through newInstance and
 * sent as the "status" request parameter. The status is read in onCreate, with A as the default.
 * It selects the adapter's mode. It also decides whether initData posts message 0 to a handler and
 * installs a scroll listener, which happens only for A. The fragment registers on the default
 * EventBus in onCreate, reloads the list from the start whenever a PurchaseSucEvent arrives on the
 * main thread, and unregisters in onDestroy.
 */
package com.lantatia.emulian.fragment.purchase;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.MyPurchaseAdapter;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.event.PurchaseSucEvent;
import com.lantatia.emulian.fragment.BasePullToRefreshListViewFragment;
import com.lantatia.emulian.utils.DeviceInfo;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的采购
 */
public class MyPurchaseFragment extends BasePullToRefreshListViewFragment<PurchaseInfo> {

    private final static String         KEY_PURCHASE_STATUS = "purchase_status";
    private final static String         STATUS_A            = "A";
    private final static String         STATUS_B            = "B";
    private              String         purchaseStatus;
    Handler handler = new MyPurchaseHandler(MyPurchaseFragment.this);

    public static MyPurchaseFragment newInstance(String status) {
        MyPurchaseFragment fragment = new MyPurchaseFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PURCHASE_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Relies on purchaseStatus already being set in onCreate; status B gets neither the
        // handler message nor the scroll listener.
        if (purchaseStatus.equals(STATUS_A)) {
            handler.sendEmptyMessage(0);
            refreshView.setOnScrollListener(new MyPurchaseScrollListener(MyPurchaseFragment.this));
        }
    }

    @Override
    protected EmptyState getEmptyState() {
        // Besides returning the state, this configures loadingView to show the no-data view with a
        // button.
        loadingView.setNoDataWithBtn(EmptyState.MY_PURCHASE);
        return EmptyState.MY_PURCHASE;
    }

    @Override
    protected void onItemClick(View view, int i) {
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("status", purchaseStatus);
        return params;
    }

    @Override
    protected Type getDataType() {
        return new MyPurchaseTypeToken(MyPurchaseFragment.this).getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.MY_PURCHASE_LIST;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MyPurchaseAdapter(context, dataList, purchaseStatus);
    }

    @Override
    protected void setupListView() {
        super.setupListView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        // 8 dp between rows, converted to pixels for the current device.
        listView.setDividerHeight(DeviceInfo.dp2px(context, 8));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
        refreshView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgencySuc(PurchaseSucEvent e) {
        loadData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // Needs arguments set by newInstance, since getArguments returns null otherwise; a missing
        // key falls back to A. It is read before super.onCreate, so the field is set before
        // anything the superclass runs.
        purchaseStatus = bundle.getString(KEY_PURCHASE_STATUS, STATUS_A);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops all pending handler messages so none are handled after destroy.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
