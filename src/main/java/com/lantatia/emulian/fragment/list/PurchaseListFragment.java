/*
 * Lists the user's purchases for one status, loaded through PullListFragment from the purchase
 * list service with status as the only parameter set here. For status A, a main-thread handler
 * also redraws the adapter once a second. Scrolling pauses that loop and it restarts when the list
 * settles. The fragment registers with EventBus in onCreate and unregisters in onDestroy. It
 * reloads with true whenever a PurchaseSucEvent arrives, and onDestroy also stops the redraw loop.
 */
package com.lantatia.emulian.fragment.list;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.MyPurchaseAdapter;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.event.PurchaseSucEvent;
import com.lantatia.emulian.fragment.PullListFragment;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseListFragment extends PullListFragment<PurchaseInfo> {
    private static final String KEY_PURCHASE_STATUS = "purchase_status";
    private static final String STATUS_A = "A";
    private static final String STATUS_B = "B";
    /**
     * Set in onCreate from the arguments with A as the default, so it is not null when loadData
     * compares it.
     */
    private String purchaseStatus;

    // Redraws the list once a second until its messages are removed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.currentTimeMillis();
            ((MyPurchaseAdapter) adapter).notifyDataSetChanged();
            // Each message queues the next one a second later, which keeps the loop running until
            // the queue is cleared.
            handler.sendEmptyMessageDelayed(0, 1000L);
        }
    };

    public static PurchaseListFragment newInstance(String purchaseStatus) {
        PurchaseListFragment pf = new PurchaseListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PURCHASE_STATUS, purchaseStatus);
        pf.setArguments(args);
        return pf;
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (purchaseStatus.equals(STATUS_A)) {
            // Only status A gets the per-second redraw; other statuses start no timer.
            handler.sendEmptyMessage(0);

            refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            // Scrolling or flinging stops the redraw loop.
                            handler.removeCallbacksAndMessages(null);
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // Clearing the queue before restarting keeps a single chain of
                            // messages running.
                            handler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessage(0);
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgencySuc(PurchaseSucEvent event) {
        // Delivered on the main thread, so the reload with true starts there.
        loadData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate, so the status is already available to any hook the parent
        // calls from there.
        EventBus.getDefault().register(this);
        purchaseStatus = getArguments().getString(KEY_PURCHASE_STATUS, STATUS_A);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stops the redraw loop, which would otherwise keep touching the adapter after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected EmptyState getEmptyState() {
        // Besides returning the state, this puts the loading view into its no-data layout with a
        // button.
        loadingView.setNoDataWithBtn(EmptyState.MY_PURCHASE);
        return EmptyState.MY_PURCHASE;
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        params.put("status", purchaseStatus);
        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<PurchaseInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.wpmylstWpurchaseService;
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter gets purchaseStatus as well as the shared items list.
        return new MyPurchaseAdapter(activityContext, items, purchaseStatus);
    }

    @Override
    protected void initListView() {
        super.initListView();
        // Rows are separated by 8 dp gaps drawn in the none colour, over a gray background on both
        // the list and the refresh view.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        listView.setDividerHeight(DeviceInfo.dpToPx(activityContext, 8));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
        refreshView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    @Override
    protected void onItemClick(View view, int position) {
    }
}
