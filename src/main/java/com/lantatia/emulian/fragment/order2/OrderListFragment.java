/*
 * Shows one tab's list of orders and handles the actions on them. PullListFragment loads the list:
 * it posts the current user id, this tab's status group and the user type to lstWorderService and
 * parses the reply as a List<WOrder>. Item clicks and adapter buttons are routed by string keys
 * built from the user type and the two status numbers. The confirm dialog then dispatches on
 * buyerOrderStatus to a cancel, deliver, confirm-receipt or delete request. After most successful
 * requests the parent, which must be an OrderTabFragment, reloads every tab and the counts. The
 * fragment listens on EventBus from onCreateView until onDestroy so that after-sales events reload
 * this list.
 */
package com.lantatia.emulian.fragment.order2;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.AfterSalesOrderInfoActivity;
import com.lantatia.emulian.activity.ApplyRefundActivity;
import com.lantatia.emulian.activity.BuyerWaitPayOrderInfoActivity;
import com.lantatia.emulian.activity.OrderInfoActivity;
import com.lantatia.emulian.activity.account.CashierActivity;
import com.lantatia.emulian.adapter.OrderListAdapter;
import com.lantatia.emulian.api.AfterSaleApi;
import com.lantatia.emulian.api.ShipmentApi;
import com.lantatia.emulian.bean.PTypeInfo;
import com.lantatia.emulian.bean.WOrder;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.event.AfterSalesEvent;
import com.lantatia.emulian.fragment.PullListFragment;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.internal.CustomListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class OrderListFragment extends PullListFragment<WOrder> {
    /**
     * Kept after createAdapter so that request callbacks can call notifyDataSetChanged on the same
     * adapter that the list shows.
     */
    private OrderListAdapter adapter3;
    /**
     * The group letter that OrderTabFragment puts under TAB_STATUS_KEY, such as "A" for the first
     * tab; it is sent as orderStatus.
     */
    private String tabStatus = "";
    /**
     * Either "buyer" or the value passed by the parent; it prefixes every routing key in this
     * class.
     */
    private String userType;

    /**
     * Sends the cancel request with empty extra fields; the action counts as done only when the
     * body equals "true" in any letter case.
     */
    private void cancelOrder(WOrder order) {
        ShipmentApi.submitOrderReview(activityContext, order.oid, userType, "", "", new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String arg) throws JSONException {
                if (arg.equalsIgnoreCase("true")) {
                    ((OrderTabFragment) getParentFragment()).refreshAll();
                    adapter3.notifyDataSetChanged();
                    showToast(activityContext.getString(R.string.order_dialog_success));
                } else showToast(activityContext.getString(R.string.order_dialog_failure));
            }
        });
    }

    /**
     * Deletes a finished order. Unlike the other actions the body is not checked: any success
     * reloads this list alone and shows the toast, and onFail shows the error message.
     */
    private void deleteOrder(WOrder order) {
        AfterSaleApi.loadOrderAfterSale(activityContext, String.valueOf(order.oid), userType, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String arg) throws JSONException {
                adapter3.notifyDataSetChanged();
                loadData(true);
                showToast("删除成功");
            }
        });
    }

    private void confirmReceipt(WOrder order) {
        ShipmentApi.loadOrderStatus(activityContext, order.oid, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String arg) throws JSONException {
                // Only a literal "true" body is a success; any other body shows the failure toast
                // without reloading.
                if (arg.equalsIgnoreCase("true")) {
                    ((OrderTabFragment) getParentFragment()).refreshAll();
                    showToast(activityContext.getString(R.string.order_dialog_success));
                } else showToast(activityContext.getString(R.string.order_dialog_failure));
            }
        });
    }

    /**
     * Reached from the dialog when buyerOrderStatus is 3, which seller33 reaches when wPayType is
     * not 1; on success every tab reloads.
     */
    private void deliverOrder(WOrder order) {
        ShipmentApi.loadOrderLogistics(activityContext, order.oid, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String arg) throws JSONException {
                if (arg.equalsIgnoreCase("true")) {
                    ((OrderTabFragment) getParentFragment()).refreshAll();
                    showToast(activityContext.getString(R.string.order_dialog_success));
                } else showToast(activityContext.getString(R.string.order_dialog_failure));
            }
        });
    }

    /**
     * The dialog's confirm action dispatches on orderItem.buyerOrderStatus, not on the button's
     * action key. Status 1 cancels, 3 delivers, 4 confirms receipt and 5 to 8 delete; any other
     * value only closes the dialog.
     */
    private void showConfirmDialog(String str, final WOrder orderItem) {
        DialogUtils.showTipDialog(activityContext, null, str, activityContext.getString(R.string.order_dialog_confirm), activityContext.getString(R.string.order_dialog_cancel), new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSure(Dialog dialog) {
                switch (orderItem.buyerOrderStatus) {
                   case 1:
                       cancelOrder(orderItem);
                       break;
                   case 3:
                      deliverOrder(orderItem);

                        break;
                    case 4:
                           confirmReceipt(orderItem);
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        deleteOrder(orderItem);
                        break;
                }

                // The dialog closes straight away; the request result arrives later as a toast.
                dialog.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard stops a second registration when the view is recreated, because unregistering
        // happens only once, in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // getArguments() must be non-null, as it is for lists built by OrderPagerAdapter.getItem;
        // without arguments this line throws.
        tabStatus = getArguments().getString(OrderTabFragment.TAB_STATUS_KEY);
        userType = getArguments().getString("_user_type", "buyer");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean isShowError() {
        return false;
    }

    /**
     * Delivered on the main thread. Any AfterSalesEvent reloads this list alone, while the tab
     * counts stay as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AfterSalesEvent event) {
        loadData(true);
    }

    @Override
    protected void onItemClick(View view, int position) {
        // The key is userType followed by both status numbers, so a buyer order with
        // buyerOrderStatus 1 and sellerOrderStatus 0 gives "buyer10". buyer12 opens the wait-pay
        // screen by oid, and the other listed keys open it with the order. Any unlisted key, such
        // as "seller66", falls to OrderInfoActivity.
        switch (userType + items.get(position).buyerOrderStatus + items.get(position).sellerOrderStatus) {
            case "buyer10":
               BuyerWaitPayOrderInfoActivity.startWithUserType(activityContext, items.get(position), userType);
                break;
            case "buyer12":
               BuyerWaitPayOrderInfoActivity.startAsBuyer(activityContext, items.get(position).oid, items.get(position), userType);
                break;
            case "buyer13":
               BuyerWaitPayOrderInfoActivity.startWithUserType(activityContext, items.get(position), userType);
                break;
            case "buyer33":
               BuyerWaitPayOrderInfoActivity.startWithUserType(activityContext, items.get(position), userType);
                break;
            case "buyer44":
                BuyerWaitPayOrderInfoActivity.startWithUserType(activityContext, items.get(position), userType);
                break;
            case "buyer55":
            case "buyer66":
            case "buyer77":
            case "buyer88":
               BuyerWaitPayOrderInfoActivity.startWithUserType(activityContext, items.get(position), userType);
                break;

            case "seller12":
               BuyerWaitPayOrderInfoActivity.startWithUserType(activityContext, items.get(position), userType);
                break;
            case "seller13":
               BuyerWaitPayOrderInfoActivity.startWithUserType(activityContext, items.get(position), userType);
                break;
            case "seller33":
                BuyerWaitPayOrderInfoActivity.startWithUserType(activityContext, items.get(position), userType);
                break;
            case "seller44":
                BuyerWaitPayOrderInfoActivity.startWithUserType(activityContext, items.get(position), userType);
                break;
            case "seller55":
            case "seller77":
            case "seller88":
               BuyerWaitPayOrderInfoActivity.startWithUserType(activityContext, items.get(position), userType);
                break;
            default:
                OrderInfoActivity.startWithUserType(activityContext, items.get(position), userType);
                break;
        }
    }

    /**
     * A pull on any single tab goes through the parent, so every tab and the counts reload, not
     * only this list.
     */
    @Override
    public void onRefresh(PullToRefreshBase<CustomListView> refreshView) {
        ((OrderTabFragment) getParentFragment()).refreshAll();
    }

    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.ORDER;
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        // getCurrentUser() must return a user here, or building the parameters throws.
        params.put("userId", MainApplication.getCurrentUser().userid);
        params.put("orderStatus", tabStatus);
        params.put("userType", userType);

        return params;
    }

    @Override
    protected Type getItemType() {
        // The anonymous TypeToken subclass keeps the generic List<WOrder> type, which Gson needs
        // to build WOrder elements instead of maps.
        return new com.google.gson.reflect.TypeToken<List<WOrder>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstWorderService;
    }

    /**
     * Public entry used by OrderTabFragment.refreshAll to reload this page.
     */
    public void reload() {
        loadData(true);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter is given the base class's items list, so reloads fill the same list the
        // adapter shows.
        adapter3 = new OrderListAdapter(activityContext, items,userType);
        adapter3.setListener(new OrderListAdapter.OnOrderActionListener() {
            @Override
            public void onOperateClick(String actionType, WOrder orderItem) {
                // Keys use the same form as in onItemClick. buyer10 opens the cashier, with full
                // payment for wPayType 1 and deposit otherwise; buyer13 pays the balance. buyer44
                // and the finished-order keys open the confirm dialog, and unlisted keys do
                // nothing.
                switch (actionType) {
                    case "buyer10":
                        // When wPayType is 1, full payment is offered with one offline transfer
                        // option only; the deposit path passes null for the pay types.
                        if (orderItem.wPayType == 1) {
                            List<PTypeInfo> availablePayType = new ArrayList<>();
                            availablePayType.add(new PTypeInfo("offline", "对公转账付款"));
                            CashierActivity.startForFull(getActivity(), orderItem.catId, orderItem.wgoodsId, orderItem.oid, orderItem.priceToPay, orderItem.addTime, availablePayType, orderItem.wgoodsOrderSeqId);
                        } else {
                            CashierActivity.startForDeposit(getActivity(), orderItem.catId, orderItem.wgoodsId, orderItem.oid, orderItem.priceToPay, orderItem.addTime, null, orderItem.wgoodsOrderSeqId);
                        }
                        break;
                    case "buyer13":
                        CashierActivity.startForBalance(getActivity(), orderItem.catId, orderItem.wgoodsId, orderItem.oid, orderItem.priceToPay, orderItem.wgoodsOrderSeqId);
                        break;
                    case "buyer44":
                        //确认收货
                        showConfirmDialog(activityContext.getString(R.string.order_dialog_receive_tip), orderItem);
                        break;
                    case "buyer55":
                    case "buyer66":
                    case "buyer77":
                    case "buyer88":
                        showConfirmDialog("您确定要删除此订单？", orderItem);
                        break;
                    case "seller33":
                        // A seller33 order with wPayType 1 opens the seller detail screen instead
                        // of the deliver dialog.
                        if(orderItem.wPayType == 1){
                            OrderInfoActivity.startAsSeller(activityContext,orderItem);
                        }else {
                            showConfirmDialog(activityContext.getString(R.string.order_dialog_deliver_tip), orderItem);
                        }
                        break;
                    case "seller55":
                    case "seller77":
                    case "seller88":
                        showConfirmDialog("您确定要删除此订单？", orderItem);
                        break;
                    case "seller12":
                        OrderInfoActivity.startAsSeller(activityContext,orderItem);
                        break;
                }
            }

            @Override
            public void onCancelClick(String actionType, WOrder orderItem) {
                // The first switch maps a key to a local code; -1 for unlisted keys matches no
                // case below, so nothing happens. For example seller13 maps to 4, which opens
                // after-sales details only when isRefund is 1.
                int status = -1;

                switch (actionType) {
                    case "buyer10":
                        status = 0;
                        break;
                    case "buyer12":
                        status = 1;
                        break;
                    case "buyer13":
                        status = 2;
                        break;
                    case "seller13":
                        status = 4;
                        break;
                    case "seller12":
                        status = 3;
                        break;
                    case "seller33":
                        status = 5;
                        break;
                }

                switch (status) {
                    case 0:
                        //未付款状态点击取消按钮弹出取消框
                        showConfirmDialog(activityContext.getString(R.string.order_dialog_cancel_tip), orderItem);
                        break;
                    // For buyer12, buyer13 and seller12, an order that is already refunding shows
                    // its after-sales record; otherwise the refund application opens.
                    case 1:
                    case 2:
                    case 3:
                        if (orderItem.isRefund == 1) { // 售后订单详情
                            AfterSalesOrderInfoActivity.startWithUserType(activityContext, orderItem, userType);
                        } else { // 申请售后
                            ApplyRefundActivity.start(activityContext, orderItem, userType);
                        }
                        break;
                    case 4:
                    case 5:
                        if (orderItem.isRefund == 1) { // 售后订单详情
                            AfterSalesOrderInfoActivity.startWithUserType(activityContext, orderItem,  userType);
                        }
                        break;
                }
            }
        });

        return adapter3;
    }

    @Override
    protected void initListView() {
        super.initListView();
        // Gaps of 8dp separate the items, and the list and the refresh container share the gray
        // background, so the gaps show gray.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        listView.setDividerHeight(DeviceInfo.dpToPx(activityContext, 8));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
        refreshView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }
}
