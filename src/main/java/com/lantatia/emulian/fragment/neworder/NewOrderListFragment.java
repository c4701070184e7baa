/*
 * Shows a pull-to-refresh list of FAST orders for one order status and one user role. The class
 * gives its base class the URL, request parameters and Gson result type; onDataLoaded then
 * flattens each WNewOrder into header, goods and footer rows in orderItems, which is the same list
 * the OrderAdapter reads. Status and role come from the arguments written by newInstance and are
 * read in onCreateView before the base view is built. A pull-to-refresh asks the parent
 * TabNewOrderListFragment to reload every page. A NewOrderEvent or a finished order action reloads
 * this list with loadData(true).
 */
package com.lantatia.emulian.fragment.neworder;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.OrderDetailNewActivity;
import com.lantatia.emulian.adapter.OrderAdapter;
import com.lantatia.emulian.api.OrderApi;
import com.lantatia.emulian.bean.WNewOrder;
import com.lantatia.emulian.bean.WNewOrderReset;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.NewOrderEvent;
import com.lantatia.emulian.fragment.BasePullToRefreshListViewFragment;
import com.lantatia.emulian.callback.TypedCallback;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.http.WrapResult;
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

/**
 * FAST 类型订单列表
 */

public class NewOrderListFragment extends BasePullToRefreshListViewFragment<WNewOrder> {

    /**
     * Replaced in onCreateView by the "_order_status" argument, which can be null if the argument
     * was never set; it is sent as the orderStatus request parameter.
     */
    private String orderStatus = "";

    /**
     * The adapter gets this exact list instance, so rows are changed in place and then notified;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<WNewOrderReset> orderItems = new ArrayList<>();
    OrderAdapter orderAdapter;
    /**
     * Either "buyer" or whatever role the arguments hold; it goes into the request, the adapter
     * and order actions.
     */
    private String userType;

    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.ORDER;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // This dereferences the current user, so a logged-in user is required whenever the request
        // is built.
        params.put("userId", MainApplication.getCurrentUser().userid);
        params.put("orderStatus", orderStatus);
        params.put("userType", userType);
        // The order type is fixed, so this list only asks for FAST orders.
        params.put("orderType", "FAST");

        return params;
    }

    @Override
    protected Type getDataType() {
        // The anonymous subclass keeps the generic argument at runtime, so Gson can parse the
        // response as a List of WNewOrder rather than raw maps.
        return new TypeToken<List<WNewOrder>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.NEW_ORDER_LIST;
    }

    @Override
    protected BaseAdapter createAdapter() {
        // userType is read in onCreateView before super.onCreateView, so it is already set if the
        // adapter is built while the view is created.
        orderAdapter = new OrderAdapter(context, orderItems, userType);
        orderAdapter.setListener(new OrderAdapter.OrderActionListener() {
            @Override
            public void onItemClick(String userType, int oId) {
                OrderDetailNewActivity.start(context, oId, userType);
            }

            // The seller confirms on the detail page, where price and total can still be changed.
            @Override
            public void onConfirm(String userType, int oId) {
                OrderDetailNewActivity.start(context, oId, userType);
            }

            @Override
            public void onCancel(String userType, int oId) {
                // Cancel and remove send the same role-based request; the request uses the
                // fragment's userType field.
                requestOrderAction(oId, userType);
            }

            @Override
            public void onRemove(String userType, int oId) {
                requestOrderAction(oId, userType);
            }
        });
        // Five times the default friction makes flings stop sooner; listView must already exist
        // when the adapter is created.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 5);
        return orderAdapter;
    }

    @Override
    protected void setupListView() {
        super.setupListView();
        // The divider is drawn in a transparent colour, so it only adds 10 dp of grey gap between
        // rows.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        listView.setDividerHeight(DeviceInfo.dp2px(context, 10));

        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
        refreshView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same instance, and EventBus rejects a second register
        // of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // getArguments() must not be null here, so the fragment should be built through
        // newInstance.
        orderStatus = getArguments().getString("_order_status");
        // Bundle.getString with a default gives "buyer" both when the key is absent and when it
        // maps to null.
        userType = getArguments().getString("_user_type", "buyer");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy matches the registration made in onCreateView, for the
        // lifetime of the instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewOrderEvent event) {
        // Any new-order event reloads this list with the same call that refreshData and the action
        // callbacks use.
        loadData(true);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Paging is switched off, so each load brings the whole list for this status.
        return false;
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Order clicks are handled by the adapter's listener; this base-class hook only shows a
        // toast.
        showToast("点击了");
    }

    @Override
    public void onRefresh(PullToRefreshBase<CustomListView> refreshView) {
        ((TabNewOrderListFragment) getParentFragment()).refreshAll();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Called by the parent's refreshAll for each page that has been built.
        loadData(true);
    }

    /**
     * 订单操作
     *
     * @param orderId     订单ID
     * @param orderStatus 订单状态
     */
    final void requestOrderAction(final int orderId, final String orderStatus) {

        // Both callbacks dismiss the blocking progress, so neither a success nor a failure leaves
        // it on screen.
        showBlockingProgress(getString(R.string.working));
        OrderApi.submitOrderRole(context, orderId, userType, new TypedCallback<WrapResult>() {
            @Override
            protected void onSuccess(WrapResult result) {
                dismissProgress();
                // Reloading after success makes the list show the order's new server-side state.
                loadData(true);
            }

            @Override
            public void onFailed(VolleyError error) {
                dismissProgress();
                showToast(error.getMessage());
            }
        });
    }

    /**
     * The argument keys must match the ones read in onCreateView.
     */
    public static NewOrderListFragment newInstance(String orderStatus, String userType) {

        NewOrderListFragment fragment = new NewOrderListFragment();

        Bundle args = new Bundle();
        args.putString("_order_status", orderStatus);
        args.putString("_user_type", userType);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onDataLoaded(boolean isEmptyList, List<WNewOrder> data) {
        // When isEmptyList is true the old rows are dropped; otherwise the new rows are added
        // after the existing ones.
        if (isEmptyList) {
            orderItems.clear();
        }

        if (ListUtils.isNotEmpty(data)) {
            for (WNewOrder item : data) {
                // Each order becomes a header row (type 0), one row per goods item (type 1) and a
                // footer row (type 2). For example, an order with two goods gives four rows: 0, 1,
                // 1, 2. Header and footer get an empty goods bean, and wOrderWGoodsList must not
                // be null or the inner loop throws.
                WNewOrderReset orderHeader = new WNewOrderReset(item, 0, new WNewOrder.WOrderWGoodsListBean());
                orderItems.add(orderHeader);
                for (WNewOrder.WOrderWGoodsListBean goodsBean : item.wOrderWGoodsList) {
                    WNewOrderReset wNewOrder = new WNewOrderReset(item, 1, goodsBean);
                    orderItems.add(wNewOrder);
                }
                WNewOrderReset orderFooter = new WNewOrderReset(item, 2, new WNewOrder.WOrderWGoodsListBean());
                orderItems.add(orderFooter);
            }
        }
        // The base class notifies before this runs, so the new rows are shown here.
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 公用的提示框
     */
    final void showConfirmDialog(String msg, final int orderId, final String oStatus) {

        // Confirming the dialog sends the status change; cancelling does nothing.
        final String title = "提示";
        DialogUtils.showConfirmDialog(context, title, msg, "确定", "取消", new DialogUtils.OnDialogClickListener() {

            @Override
            public void onConfirm() {
                updateOrderStatus(orderId, oStatus);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 更新订单状态
     */
    private void updateOrderStatus(final int orderId, final String oStatus) {

        showBlockingProgress(getString(R.string.working));
        // On success the server's message is shown before the list reloads.
        OrderApi.changeOrderStatus(context, orderId, oStatus, "", "", new TypedCallback<WrapResult>() {
            @Override
            protected void onSuccess(WrapResult result) {
                dismissProgress();
                showToast(result.getMessage());
                loadData(true);
            }

            @Override
            public void onFailed(VolleyError error) {
                dismissProgress();
                showToast(error.getMessage());
            }
        });
    }

}
