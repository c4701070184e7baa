/*
 * Shows one order's details with buyer actions for payment, receipt, refund and cancellation.
 * initData reads the intent extras and calls loadOrderInfo, which fetches the order through
 * ShipmentApi.assignOrderUser and parses it into orderInfo. loadPayCertificate then fetches the
 * order's "thumb" image list from WalletApi, and a non-empty list marks the order as offline-paid.
 * refreshView then sets up the certificate button and swaps in an OrderDetailFragment. The buttons
 * act according to the statusCode extra, and the confirm dialog acts according to
 * orderInfo.buyerOrderStatus; each server action that succeeds reloads the order and posts
 * OrderActionSucEvent. The activity is registered on the default EventBus from setContentView
 * until onDestroy, so a successful or abnormal payment result also triggers a reload.
 */
package com.lantatia.emulian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.account.CashierActivity;
import com.lantatia.emulian.api.ShipmentApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.PTypeInfo;
import com.lantatia.emulian.bean.WOrder;
import com.lantatia.emulian.bean.WOrderInfo;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.event.OrderActionSucEvent;
import com.lantatia.emulian.event.PayResultEvent;
import com.lantatia.emulian.fragment.order2.LoadPackFragment;
import com.lantatia.emulian.fragment.order2.OrderDetailFragment;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.LoadingView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyerwaitDeliveryOrderInfoActivity extends BaseActivity {
    /**
     * This is the only index showFragment handles; for any other loadPackType it commits an empty
     * transaction.
     */
    private static final int DETAIL_TAB = 100;
    /**
     * Intent extra read in initData, defaulting to DETAIL_TAB; none of the start methods here set
     * it.
     */
    private static final String LOAD_PACK_KEY = "key_is_load_pack";
    private LoadingView loadingView;
    private LoadPackFragment detailFragment;
    private LinearLayout btnLayout;
    private TextView cancelTv;
    private TextView confirmTv;
    /**
     * Stays -1 when neither the id extra nor a WOrder is passed.
     */
    private int orderId;
    /**
     * Fixed at 1 and handed unchanged to every OrderDetailFragment built.
     */
    private int pageType = 1;
    private String userType;//买家和卖家
    /**
     * Never null after initData (a missing extra becomes ""), so the string switches in onClick
     * cannot fail on it.
     */
    private String statusCode;
    private WOrder order;
    private WOrderInfo orderInfo;

    /**
     * Stays -1 until initData, then is set from the extra; reload forces it to DETAIL_TAB.
     */
    private int loadPackType = -1;

    /**
     * 对公转账凭证
     */
    private void loadPayCertificate() {
        // Runs only after loadOrderInfo has stored a non-null orderInfo. On failure the
        // network-error view appears and refreshView is skipped, so no detail fragment is shown.
        WalletApi.fetchOrderDetail(this, orderId, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty response skips parsing but still falls through to refreshView, so the
                // details render without the offline mark.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    List<String> imgList = GsonProvider.getGson().fromJson(jsonObject.optString("thumb"),
                            new TypeToken<List<String>>() {}.getType());
                    // Any non-empty image list forces payType to "offline"; this is how
                    // updateCertButton, via isOfflinePay, learns about an uploaded certificate.
                    if (imgList != null && imgList.size() > 0) {
                        orderInfo.payType = "offline";
                    }
                }
                refreshView();
                loadingView.hide();
            }
        });
    }

    /**
     * 更新付款凭证按钮
     */
    private void updateCertButton() {
        // If the button row is already showing, cancelTv is relabelled as a green certificate
        // button; otherwise the row is revealed with confirmTv relabelled. onClick dispatches on
        // statusCode, not on the label, so the relabelled view still runs whatever statusCode maps
        // it to.
        if (orderInfo.isOfflinePay()) {
            if (btnLayout.getVisibility() == View.VISIBLE) {
                cancelTv.setVisibility(View.VISIBLE);
                cancelTv.setText(getResources().getString(R.string.order_payment_certificate));
                cancelTv.setTextColor(androidx.core.content.ContextCompat.getColor(this,R.color.white));
                cancelTv.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this,R.color.green_btn_normal));
            } else {
                btnLayout.setVisibility(View.VISIBLE);
                confirmTv.setText(getResources().getString(R.string.order_payment_certificate));
                confirmTv.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this,R.color.green_btn_normal));
            }
        }
    }

    /**
     * Sets up the buttons first, then replaces the detail area with a fresh fragment built from
     * the current orderInfo, so every reload rebuilds the detail view.
     */
    private void refreshView() {
        updateCertButton();
        showFragment(loadPackType);
    }

    /**
     * 确认收货
     */
    private void confirmReceipt() {
        // A success counts only when the server body equals "true", ignoring case; any other body
        // shows the failure toast and skips the reload.
        ShipmentApi.loadOrderStatus(mContext, orderInfo.oid,
                new ApiClient.Callback() {
                    @Override
                    public void onFail(String message) {
                        toast(message);
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        if (response.equalsIgnoreCase("true")) {
                            toast(mContext.getString(R.string.order_dialog_success));
                            reload();
                            org.greenrobot.eventbus.EventBus.getDefault().post(new OrderActionSucEvent());
                        } else {
                            toast(mContext.getString(R.string.order_dialog_failure));
                        }
                    }
                });
    }

    /**
     * Both the toolbar navigation and the system back press end up here. Popping a fragment
     * re-shows the button row; with an empty back stack the activity finishes.
     */
    private void handleBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            btnLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Cancellation goes through submitOrderReview with three empty strings and uses the same
        // "true"-only success check as the other actions.
        ShipmentApi.submitOrderReview(mContext, orderInfo.oid, "", "", "", new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (response.equalsIgnoreCase("true")) {
                    toast(mContext.getString(R.string.order_dialog_success));
                    reload();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new OrderActionSucEvent());
                } else {
                    toast(mContext.getString(R.string.order_dialog_failure));
                }
            }
        });
    }

    /**
     * 退货
     */
    private void refundOrder() {
        ShipmentApi.refundOrder(mContext, orderInfo.oid, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (response.equalsIgnoreCase("true")) {
                    toast(mContext.getString(R.string.order_dialog_success));
                    reload();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new OrderActionSucEvent());
                } else {
                    toast(mContext.getString(R.string.order_dialog_failure));
                }
            }
        });
    }

    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case DETAIL_TAB:
                transaction.replace(R.id.order_detail_layout,
                        OrderDetailFragment.newInstance(this.userType, orderInfo, pageType));
                break;
        }
        transaction.commit();
    }

    /**
     * The action run on confirm depends only on orderInfo.buyerOrderStatus at that moment, not on
     * the message or on which button opened the dialog. Status 1 confirms receipt, 3 refunds and 4
     * cancels; any other status just closes. The dialog closes right after the request starts,
     * before its result arrives.
     */
    private void showConfirmDialog(String msg) {
        DialogUtils.showConfirmDialog(mContext, null, msg, mContext.getString(R.string.order_dialog_confirm), mContext.getString(R.string.order_dialog_cancel),
                new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        switch (orderInfo.buyerOrderStatus) {
                            case 1: // 确认收货
                                confirmReceipt();
                                break;
                            case 3:
                                refundOrder();
                                break;
                            case 4:// 取消订单
                                cancelOrder();
                                break;
                            default:
                                break;
                        }

                        dialog.dismiss();
                    }
                });
    }

    /**
     * 买方的入口
     */
    public static void startBuyer(Context context, int orderId,String stutescode) {
        // The buyer entry passes only the id and status code, so the order field stays null in
        // this activity.
        Intent intent = new Intent(context, BuyerwaitDeliveryOrderInfoActivity.class);
        intent.putExtra("id_order", orderId);
        intent.putExtra("orderStatus",stutescode);
        intent.putExtra("_user_type", "buyer");
        context.startActivity(intent);
    }

    /**
     * 卖方的入口
     */
    public static void startSeller(Context context, WOrder order) {
        // Launches OrderInfoActivity rather than this class, passing the WOrder and the "seller"
        // type.
        Intent intent = new Intent(context, OrderInfoActivity.class);
        intent.putExtra("order_item_info", order);
        intent.putExtra("_user_type", "seller");
        context.startActivity(intent);
    }

    /**
     * 买家和卖家的通用入口，只支持主动传递WOrder
     */
    public static void startWithOrder(Context context, WOrder wOrder, String _userType) {
        // No status extra is passed, so statusCode becomes "" and both button switches fall to
        // their default; initData takes orderId from wOrder.oid.
        Intent intent = new Intent(context, BuyerwaitDeliveryOrderInfoActivity.class);
        intent.putExtra("order_item_info", wOrder);
        intent.putExtra("_user_type", _userType);
        context.startActivity(intent);
    }

    /**
     * 加载订单详细数据
     */
    public void loadOrderInfo() {
        // Shows the loading view, then starts the chain assignOrderUser → loadPayCertificate →
        // refreshView. A response that Gson parses to null ends in the network-error view.
        loadingView.loading();

        ShipmentApi.assignOrderUser(mContext, orderId, this.userType, new ApiClient.Callback() {

            @Override
            public void onFail(String message) {
                toast(message);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                orderInfo = GsonProvider.getGson().fromJson(response, WOrderInfo.class);
                if (orderInfo != null) {
                    loadPayCertificate();
                } else {
                    loadingView.netErr();
                }
            }
        });
    }

    public void reload() {
        // Forces the detail fragment whatever LOAD_PACK_KEY was at start, then refetches
        // everything.
        loadPackType = DETAIL_TAB;
        loadOrderInfo();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_buyer_wait_delivery_order_info);
        // Must be paired with the unregister in onDestroy; onPayResult receives events only while
        // registered.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        btnLayout = (LinearLayout) findViewById(R.id.btn_layout);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        confirmTv = (TextView) findViewById(R.id.confirm_tv);
        // Both buttons route to this activity's onClick, which chooses behaviour by view id and
        // statusCode.
        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A parcelable WOrder, when present, overrides the id extra with its oid.
        orderId = getIntent().getIntExtra("id_order", -1);
        order = getIntent().getParcelableExtra("order_item_info");
        if (order != null) {
            orderId = order.oid;
        }
        userType = getIntent().getStringExtra("_user_type");
        statusCode = getIntent().getStringExtra("orderStatus");
        if (statusCode == null) {
            statusCode = "";
        }
        loadPackType = getIntent().getIntExtra(LOAD_PACK_KEY, DETAIL_TAB);
        loadOrderInfo();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    @Override
    protected void initViews() {
        // Retry reruns the whole load chain, including the certificate lookup.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderInfo();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存页面状态
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for request code 0 that carry data are forwarded, and only when
        // detailFragment is non-null.
        if (resultCode == RESULT_OK && data != null && requestCode == 0) {
            if (detailFragment != null) {
                detailFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel_tv:
                // "buyer10" asks to confirm cancellation through the dialog; "buyer13" opens the
                // after-sale application with the order from the extras.
                switch (statusCode) {
                    case "buyer10":
                        showConfirmDialog(mContext.getString(R.string.order_dialog_cancel_tip));

                        break;
                    case "buyer13":
                        //申请售后
                        ApplyRefundActivity.start(mContext, order, this.userType);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.confirm_tv:
                switch (statusCode) {
                    case "buyer10":
                        // For wPayType 1 the cashier opens in full-payment mode with a single
                        // offline option ("offline" id plus its label). Otherwise it opens in
                        // deposit mode with a null list.
                        if (orderInfo.wPayType == 1) { // 对公转账的
                            List<PTypeInfo> list = new ArrayList<>();
                            list.add(new PTypeInfo("offline", "对公转账付款"));// 第一个参数为支付方式ID，第二个参数为描述
                            CashierActivity.startForFull(this, orderInfo.catId, orderInfo.wgoodsId, orderInfo.oid, orderInfo.priceToPay, orderInfo.addTime, list
                                    , orderInfo.wgoodsOrderSeqId);
                        } else {
                            // 其他方式付款
                            CashierActivity.startForDeposit(this, orderInfo.catId, orderInfo.wgoodsId, orderInfo.oid, orderInfo.priceToPay, orderInfo.addTime, null
                                    , orderInfo.wgoodsOrderSeqId);
                        }
                        break;
                    case "buyer13":
                        // "buyer13" sends the buyer to pay the remaining balance of priceToPay for
                        // this order.
                        CashierActivity.startForBalance(this, orderInfo.catId, orderInfo.wgoodsId, orderInfo.oid, orderInfo.priceToPay, orderInfo.wgoodsOrderSeqId);
                        break;

                    default:
                        break;
                }

                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no pay event reaches a destroyed activity.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent event) {
        // Delivered on the main thread; both SUCCESS and ABNORMAL reload, so an uncertain payment
        // is refetched from the server, and other statuses are ignored.
        if (event.payStatus == PayResultEvent.PayStatus.SUCCESS || event.payStatus == PayResultEvent.PayStatus.ABNORMAL) {
            reload();
        }
    }
}
