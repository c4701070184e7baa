/*
 * Shows one status page of the current user's fast-trade orders, as buyer or seller, in a
 * pull-to-refresh list. It supplies the URL, request parameters and item type that the
 * pull-to-refresh base uses to load data, and receives each loaded page in onDataLoaded. That
 * method flattens each order into the shared orders list that the adapter renders. Cancel and
 * delete first ask for confirmation, then call the API. On a "true" response, they and
 * pull-to-refresh reload every sibling page and the tab counts through the parent
 * OrderTabFragment. A NewOrderEvent reloads only this list.
 */
package com.lantatia.emulian.fragment.order;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.OrderDetailNewActivity;
import com.lantatia.emulian.adapter.OrderAdapter;
import com.lantatia.emulian.api.ShipmentApi;
import com.lantatia.emulian.bean.WNewOrder;
import com.lantatia.emulian.bean.WNewOrderReset;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.NewOrderEvent;
import com.lantatia.emulian.fragment.PullListFragment;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.internal.CustomListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 交易订单列表
 */

public class OrderListFragment extends PullListFragment<WNewOrder> {
    /**
     * Status filter sent to the server. It stays empty until onCreateView reads it from the
     * arguments, and it becomes null if that argument is absent.
     */
    private String orderStatus = "";
    /**
     * Defaults to "buyer" when the argument is absent, and is passed both to the server and to the
     * adapter.
     */
    private String userType;//buyer seller
    private OrderAdapter adapter2;
    /**
     * The adapter is given this list instance in createAdapter, so rows are cleared and added in
     * place rather than the list being replaced.
     */
    private List<WNewOrderReset> orders = new ArrayList<>();

    @Override
    protected void onItemClick(View view, int position) {
        showToast("点击了");
    }

    /**
     * Pull-to-refresh reloads every tab and the counts, not just this page. The parent must be an
     * OrderTabFragment or the cast throws.
     */
    @Override
    public void onRefresh(PullToRefreshBase<CustomListView> refreshView) {
        ((OrderTabFragment) getParentFragment()).refreshAll();
    }

    @Override
    protected boolean isShowError() {
        return false;
    }

    @Override
    protected void onDataLoaded(boolean refresh, List<WNewOrder> data) {
        // Pages loaded without refresh append their rows after the existing ones. A refresh with
        // empty or null data leaves the list empty.
        if (refresh) {
            orders.clear();
        }

        if (ListUtils.isNotEmpty(data)) {
            // Example: order A with 2 goods and order B with none give A-header, A-goods, A-goods,
            // A-footer, B-header, B-footer, six rows in all.
            for (WNewOrder wNewOrder : data) {
                // Header (type 0) and footer (type 2) rows carry a fresh empty goods bean. Only
                // type-1 rows hold a real goods entry.
                orders.add(new WNewOrderReset(wNewOrder, 0, new WNewOrder.WOrderWGoodsListBean()));
                for (WNewOrder.WOrderWGoodsListBean wOrderWGoodsList : wNewOrder.wOrderWGoodsList) {
                    orders.add(new WNewOrderReset(wNewOrder, 1, wOrderWGoodsList));
                }
                orders.add(new WNewOrderReset(wNewOrder, 2, new WNewOrder.WOrderWGoodsListBean()));
            }
        }
    }

    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.ORDER;
    }

    @Override
    protected Type getItemType() {
        // The anonymous subclass keeps the generic element type so Gson can build a List of
        // WNewOrder rather than raw maps.
        return new TypeToken<List<WNewOrder>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstWorderService;
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        params.put("userId", MainApplication.getCurrentUser().userid);
        params.put("orderStatus", orderStatus);
        params.put("userType", userType);
        // Fixed to "FAST", so only fast-trade orders are listed here.
        params.put("orderType", "FAST");
        return params;
    }

    @Override
    protected BaseAdapter createAdapter() {
        // Detail and confirm both open the detail screen. Cancel and remove go through the
        // confirmation dialog below.
        adapter2 = new OrderAdapter(activityContext, orders, userType);
        adapter2.setListener(
                new OrderAdapter.OrderActionListener() {
                    @Override
                    public void onConfirm(String orderId, int status) {
                        OrderDetailNewActivity.start(activityContext, status, orderId);
                    }

                    @Override
                    public void onItemClick(String orderId, int status) {
                        OrderDetailNewActivity.start(activityContext, status, orderId);
                    }

                    @Override
                    public void onCancel(String orderId, int position) {
                        showActionDialog("即将取消当前订单", position, orderId);
                    }

                    @Override
                    public void onRemove(String orderId, int status) {
                        showActionDialog("即将删除当前订单", status, orderId);
                    }
                }
        );
        // Five times the system scroll friction, so flings stop sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 5);
        return adapter2;
    }

    @Override
    protected void initListView() {
        super.initListView();
        // A divider in the "none" colour, 10 dp high, leaves a gap through which the grey
        // background shows between rows.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        listView.setDividerHeight(DeviceInfo.dpToPx(activityContext, 10));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
        rootView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    /**
     * These argument keys must match the ones read in onCreateView.
     */
    public static OrderListFragment newInstance(String orderStatus, String userType) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString("_order_status", orderStatus);
        args.putString("_user_type", userType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs again each time the view is recreated, while the registration lasts
        // until onDestroy. EventBus throws on a second registration, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Read before super.onCreateView so both values are in place before the base view setup
        // runs.
        orderStatus = getArguments().getString("_order_status");
        userType = getArguments().getString("_user_type", "buyer");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewOrderEvent event) {
        // Reloads this page from the start. The parent reloads the tab counts on the same event.
        loadData(true);
    }

    private void showActionDialog(final String content, final int position, final String orderId) {
        DialogUtils.showTipDialog(activityContext, "提示", content, "确定", "取消", new DialogUtils.DialogActionListener() {
            @Override
            public void onSure(Dialog dialog) {
                // The action is chosen by comparing the dialog text, so this string must stay
                // identical to the one passed for cancel.
                if (content.equals("即将取消当前订单")) {
                    cancelOrder(position, orderId);
                } else {
                    deleteOrder(position, orderId);
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void deleteOrder(final int position, String orderId) {
        showProgress(getString(R.string.working));
        ShipmentApi.setOrderUserRole(activityContext, position, userType, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                dismissProgress();
                showToast(message);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // Success is the literal text "true", in any case. Any other body shows the
                // failure toast. The progress dialog is dismissed on every path.
                if (response.equalsIgnoreCase("true")) {
                    ((OrderTabFragment) getParentFragment()).refreshAll();
                    // This repaints the current rows at once. The refreshed rows arrive later
                    // through onDataLoaded.
                    adapter2.notifyDataSetChanged();
                    showToast(getString(R.string.order_to_delete_suc_dialog));
                }else {
                    showToast(getString(R.string.order_to_delete_fail_dialog));
                }

                dismissProgress();

            }

        });
    }

    private void cancelOrder(final int position, String orderId) {
        showProgress(getString(R.string.working));
        ShipmentApi.submitOrderReview(activityContext, position, orderId, "", "", new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                dismissProgress();
                showToast(message);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // Same success rule as delete: only a "true" body counts, and the refresh runs
                // through the parent.
                if (response.equalsIgnoreCase("true")) {
                    ((OrderTabFragment) getParentFragment()).refreshAll();
                    adapter2.notifyDataSetChanged();
                    showToast(getString(R.string.order_to_cancel_suc_dialog));
                }else {
                    showToast(getString(R.string.order_to_cancel_fail_dialog));
                }

                dismissProgress();
            }

        });
    }

    //此fraggment的重新刷新
    public void refresh() {
        // Called by the parent's refreshAll for each created page, and reloads from the first
        // page.
        loadData(true);
    }

}
