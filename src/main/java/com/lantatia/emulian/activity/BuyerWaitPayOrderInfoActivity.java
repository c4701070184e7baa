/*
 * Shows one order's detail page to a buyer or a seller and sets the bottom action buttons from the
 * order's state. Loading runs as a chain: initData reads the intent, loadOrderInfo fetches the
 * order, checkOfflinePayment fetches payment vouchers, and refreshUi then labels the buttons and
 * shows OrderDetailFragment. updateButtons builds the orderStatus key that onClick later switches
 * on, so button taps depend on a finished load. Confirm dialogs pick their API call by
 * buyerOrderStatus. Successful actions and pay results call reload, which reruns the whole chain.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.account.CashierActivity;
import com.lantatia.emulian.api.AfterSaleApi;
import com.lantatia.emulian.api.ShipmentApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.PTypeInfo;
import com.lantatia.emulian.bean.WOrder;
import com.lantatia.emulian.bean.WOrderInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.AfterSalesEvent;
import com.lantatia.emulian.event.OrderActionSucEvent;
import com.lantatia.emulian.event.PayResultEvent;
import com.lantatia.emulian.fragment.order2.OrderDetailFragment;
import com.lantatia.emulian.pay.wxpay.WxPayStyle;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.LoadingView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 * <p>
 * 买家(buyer)和卖家(seller)共用，按用户类型 + 买家订单状态 + 卖家订单状态 显示底部操作按钮
 */
public class BuyerWaitPayOrderInfoActivity extends BaseActivity {

    /**
     * Shows the spinner while loading and the error state whose retry reloads; it is hidden only
     * after refreshUi has run.
     */
    private LoadingView loadingView;
    private TextView cancelBtn;
    private TextView payBtn;
    private TextView connectSellerBtn;
    /**
     * Replaced on every load. updateButtons, onClick and the dialog actions all read it, so they
     * assume at least one load has succeeded.
     */
    private WOrderInfo orderInfo;
    /**
     * Comes from the intent extra, or is parsed from the first load response when absent. It is
     * only filled while null, so later reloads keep the first copy and its isRefund value.
     */
    private WOrder order;
    /**
     * Stays -1 when the intent carries neither an id nor an order.
     */
    private int orderId;

    private LinearLayout buttonLayout;
    private TextView certBtn;
    /**
     * Key made of the user type plus both status digits, such as "buyer10". It is null until
     * updateButtons runs.
     */
    private String orderStatus;
    private String userType;// 买卖家进入判断标记

    /**
     * Passed to OrderDetailFragment. Its value is derived from the two status digits in
     * updateButtons.
     */
    private int tabIndex = 1;
    /**
     * The only page mode that showDetailFragment acts on.
     */
    private static final int PAGE_ORDER_DETAIL = 100;
    /**
     * Read from the KEY_IS_LOAD_PACK extra and reset to PAGE_ORDER_DETAIL by reload.
     */
    private int pageMode = -1;
    private static final String KEY_IS_LOAD_PACK = "key_is_load_pack";

    /**
     * Passes both an id and an order; initData then takes the id from order.oid.
     */
    public static void startAsBuyer(Context context, int orderId, WOrder order, String orderStatus) {
        Intent starter = new Intent(context, BuyerWaitPayOrderInfoActivity.class);
        starter.putExtra("id_order", orderId);
        starter.putExtra("order_item_info", order);
        starter.putExtra("orderStatus", orderStatus);
        starter.putExtra("_user_type", "buyer");
        context.startActivity(starter);
    }

    /**
     * Passes no order, so loadOrderInfo parses one from the server response.
     */
    public static void startById(Context context, int orderId,  String orderStatus) {
        Intent starter = new Intent(context, BuyerWaitPayOrderInfoActivity.class);
        starter.putExtra("id_order", orderId);
        starter.putExtra("orderStatus", orderStatus);
        starter.putExtra("_user_type", "buyer");
        context.startActivity(starter);
    }

    /**
     * Opens OrderInfoActivity rather than this activity.
     */
    public static void startAsSeller(Context context, WOrder order) {
        Intent starter = new Intent(context, OrderInfoActivity.class);
        starter.putExtra("order_item_info", order);
        starter.putExtra("_user_type", "seller");
        context.startActivity(starter);
    }

    /**
     * Passes no id extra, so orderId comes only from order.oid, and stays -1 if order is null.
     */
    public static void startWithUserType(Context context, WOrder order, String userType) {
        Intent starter = new Intent(context, BuyerWaitPayOrderInfoActivity.class);
        starter.putExtra("order_item_info", order);
        starter.putExtra("_user_type", userType);
        context.startActivity(starter);
    }

    /**
     * Registers with EventBus so onPayResult receives pay events. onDestroy pairs this with the
     * matching unregister.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_buyer_wait_pay_order_info);
        EventBus.getDefault().register(this);
    }


    /**
     * Routes all four action buttons to this activity's onClick.
     */
    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        cancelBtn = findViewById(R.id.tv_cancel);
        connectSellerBtn = findViewById(R.id.connect_seller);
        payBtn = findViewById(R.id.tv_pay);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_apply_refund_button);
        certBtn = findViewById(R.id.see_payment_certificate);

        cancelBtn.setOnClickListener(this);
        connectSellerBtn.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        certBtn.setOnClickListener(this);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
    }


    @Override
    protected void initData() {
        // The fallback id is used only when no order extra is present.
        orderId = getIntent().getIntExtra("id_order", -1);
        order = getIntent().getParcelableExtra("order_item_info");
        // An order extra overrides the id extra, so the two cannot disagree.
        if (order != null) {
            orderId = order.oid;
        }
        userType = getIntent().getStringExtra("_user_type");
        // Without the extra, the page shows the order detail fragment.
        pageMode = getIntent().getIntExtra(KEY_IS_LOAD_PACK, PAGE_ORDER_DETAIL);
        loadOrderInfo();
    }

    @Override
    protected void initViews() {
        // Retry reruns the full load chain, including the voucher fetch.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderInfo();
            }
        });
    }

    /**
     * Fetches the order for this user type. On success it hands off to checkOfflinePayment, which
     * finishes the UI; on failure it shows the error state.
     */
    public void loadOrderInfo() {
        loadingView.loading();
        ShipmentApi.assignOrderUser(mContext, orderId, userType, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                // The same JSON fills both WOrderInfo and, when needed, WOrder.
                orderInfo = GsonProvider.getGson().fromJson(data, WOrderInfo.class);
                if (order == null) {
                    order = GsonProvider.getGson().fromJson(data, WOrder.class);
                }
                // A null parse result is treated like a network error, so the buttons are never
                // built from missing data.
                if (orderInfo != null) {
                    checkOfflinePayment();
                }else {
                    loadingView.netErr();
                }
            }
        });
    }

    /**
     * Forces the detail fragment mode before reloading, so any page mode from the intent is used
     * only on the first load.
     */
    public void reload() {
        pageMode = PAGE_ORDER_DETAIL;
        loadOrderInfo();
    }

    /**
     * Each button's action depends on orderStatus, which updateButtons sets. A status key with no
     * case here makes the tap do nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.connect_seller: // 联系卖家
                // userType must be non-null. order comes from the intent extra, or on the
                // order-less start path from the loaded order.
                if (userType.equals("buyer")) {
                    // A buyer dials the seller's number; any other user type dials the buyer's
                    // number.
                    PhoneUtils.dial(mContext, order.sellerMobile);
                } else {
                    PhoneUtils.dial(mContext, order.buyerMobile);
                }
                break;
            case R.id.tv_cancel: // 取消订单或申请退款
                // The left button cancels, applies for a refund, opens after-sales, or confirms
                // receipt, depending on the status key.
                switch (orderStatus) {
                    case "buyer10":
                        showConfirmDialog(mContext.getString(R.string.order_dialog_cancel_tip), order);
                        break;
                    case "buyer12":
                    case "buyer13": // 申请退款
                        // 不进入售后状态才允许申请退款
                        if (order.isRefund == 0) {
                            ApplyRefundActivity.start(mContext, order, userType);
                        } else {
                            AfterSalesOrderInfoActivity.startWithUserType(mContext, order, userType);

                        }
                        break;
                    case "buyer33":
                        // When isRefund is 1, the refund page opens with apply type
                        // "buyerCancelApply"; otherwise it opens a normal refund application.
                        if (order.isRefund == 1) {
                            ApplyRefundActivity.startWithApplyType(mContext, order, userType, "buyerCancelApply");
                        } else {
                            ApplyRefundActivity.start(mContext, order, userType);
                        }
                        break;
                    case "seller12":
                        if (order.isRefund == 1) {
                            AfterSalesOrderInfoActivity.startWithUserType(mContext, order, userType);
                        } else {
                            ApplyRefundActivity.start(mContext, order, userType);
                        }
                        break;
                    case "seller13":
                        // When isRefund is not 1 the seller13 tap does nothing, which matches
                        // updateButtons hiding this button in that case.
                        if (order.isRefund == 1) {
                            AfterSalesOrderInfoActivity.startWithUserType(mContext, order, userType);
                        }
                        break;
                    // The dialog routes by buyerOrderStatus, so a buyer44 confirm runs
                    // checkOrderStatus.
                    case "buyer44": // 确认收货
                        showConfirmDialog(mContext.getString(R.string.order_dialog_receive_tip), order);
                        break;
                }
                break;
            case R.id.tv_pay: // 线上支付 或 凭证打款!
                // The right button pays, opens the seller's order page, or deletes the order.
                // buyer12 has no case, so its grayed pay button does nothing.
                switch (orderStatus) {
                    case "buyer10":
                        // Full payment (wPayType 1) offers only the offline transfer option. Any
                        // other value goes to the deposit cashier with a null option list.
                        if (orderInfo.wPayType == 1) {
                            List<PTypeInfo> pTypeInfos = new ArrayList<>();
                            pTypeInfos.add(new PTypeInfo("offline", "对公转账付款"));
                            CashierActivity.startForFull(this, orderInfo.catId, orderInfo.wgoodsId, orderInfo.oid,
                                    orderInfo.priceToPay, orderInfo.addTime, pTypeInfos, orderInfo.wgoodsOrderSeqId);
                        } else {
                            CashierActivity.startForDeposit(this, orderInfo.catId, orderInfo.wgoodsId, orderInfo.oid, orderInfo.priceToPay,
                                    orderInfo.addTime, null, orderInfo.wgoodsOrderSeqId);
                        }
                        break;
                    case "buyer13":
                        // buyer13 pays the remaining balance, with no add time or option list
                        // passed.
                        CashierActivity.startForBalance(this, orderInfo.catId, orderInfo.wgoodsId, orderInfo.oid, orderInfo.priceToPay, orderInfo.wgoodsOrderSeqId);
                        break;
                    case "seller12":
                        OrderInfoActivity.startAsSeller(mContext, order);
                        break;
                    case "seller33": // 凭证打款后 交货
                        // Full payment opens the seller order page. A deposit order asks for
                        // confirmation, and with buyerOrderStatus 3 that confirm runs
                        // confirmReceipt.
                        if (order.wPayType == 1) { // 全款
                            OrderInfoActivity.startAsSeller(mContext, order);
                        } else {
                            showConfirmDialog(mContext.getString(R.string.order_dialog_deliver_tip), order);
                        }
                        break;
                    case "buyer55":
                    case "buyer66":
                    case "buyer77":
                    case "buyer88":
                    case "seller55":
                    case "seller77":
                    case "seller88":
                        // The dialog maps buyerOrderStatus 5 to 8 to deleteOrder.
                        showConfirmDialog("您确定要删除此订单？", order);
                        break;
                }
                break;
            case R.id.see_payment_certificate: // 查看打款凭证
                // Uses orderId, so it works even when only the id came from the intent.
                CertImageViewActivity.start(mContext, orderId);
                break;
        }
    }

    /**
     * Back first unwinds fragments pushed on this activity's back stack, and only then closes the
     * page.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // Shows the action bar again after a fragment is popped.
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Clearing clickable, pressed and enabled together stops taps and also drops any pressed
     * highlight.
     */
    private void disableView(View connectSellerBtn) {
        connectSellerBtn.setClickable(false);
        connectSellerBtn.setPressed(false);
        connectSellerBtn.setEnabled(false);
    }

    /**
     * Replaces the view's layout params wholesale with MATCH_PARENT in both directions and the
     * given weight. Any margins from XML are lost, and the view must sit in a LinearLayout.
     */
    public static void setWeight(View view, int weight) {
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,weight));
    }

    /**
     * Sets button text, visibility, colour and weight for the current status. Each case only
     * changes the views it names, so the other views keep whatever the layout or an earlier call
     * gave them.
     */
    private void updateButtons() {
        // Example: buyer 1 and seller 2 gives tab 2; buyer 1 and seller 0 gives tab 1; buyer 3 and
        // seller 3 gives tab 4.
        if (orderInfo.buyerOrderStatus == 1 && orderInfo.sellerOrderStatus != 0) {
            tabIndex = orderInfo.sellerOrderStatus;
        } else {
            tabIndex = orderInfo.sellerOrderStatus + 1;
        }
        // Example: userType "buyer" with statuses 1 and 0 gives "buyer10". Concatenation starts
        // from the String, so the digits are appended and never added.
        orderStatus = userType + orderInfo.buyerOrderStatus + "" + orderInfo.sellerOrderStatus;
        switch (orderStatus) {
            case "buyer10":
                payBtn.setText(mContext.getString(R.string.cancel_order));
                cancelBtn.setText(mContext.getString(R.string.connect_seller));
                // Whichever wPayType branch runs overwrites the two texts set just above. The
                // cancel button always ends up reading cancel order.
                if (orderInfo.wPayType == 1) {
                    payBtn.setText(mContext.getString(R.string.pay_all));
                    cancelBtn.setText(mContext.getString(R.string.cancel_order));
                } else {
                    payBtn.setText(mContext.getString(R.string.pay_deposit));
                    cancelBtn.setText(mContext.getString(R.string.cancel_order));
                }
                break;
            case "buyer12":
                payBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                connectSellerBtn.setVisibility(View.VISIBLE);

                payBtn.setText(mContext.getString(R.string.pay_final_payment));
                connectSellerBtn.setText(mContext.getString(R.string.connect_seller));
                // The pay button only looks disabled here; it stays enabled, and onClick ignores
                // it for buyer12.
                WxPayStyle.setGrayStyle(payBtn);
                payBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn_disable));
                // A null order is treated the same as an order with no after-sales case.
                if (order == null || order.isRefund == 0) {
                    cancelBtn.setText(mContext.getString(R.string.apply_refund));
                } else {
                    cancelBtn.setText(mContext.getString(R.string.apply_refund_see_after_sales));
                }
                break;
            case "buyer13":
                payBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                connectSellerBtn.setVisibility(View.VISIBLE);

                payBtn.setText(mContext.getString(R.string.pay_final_payment));
                connectSellerBtn.setText(mContext.getString(R.string.connect_seller));

                // The final payment is offered in orange only while no after-sales case exists.
                if (order == null || order.isRefund == 0) {
                    cancelBtn.setText(mContext.getString(R.string.apply_refund));
                    // 可以支付尾款
                    WxPayStyle.setOrangeStyle(payBtn);
                    payBtn.setBackgroundColor(getResources().getColor(R.color.orange_btn_normal));
                } else {// 已经进入售后流程，不用付尾款
                    WxPayStyle.setGrayStyle(payBtn);
                    payBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn_disable));
                    cancelBtn.setText(mContext.getString(R.string.apply_refund_see_after_sales));
                }

                break;
            case "buyer33":
                // Only the contact button remains, shown highlighted in white on orange.
                buttonLayout.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
                payBtn.setVisibility(View.GONE);
                connectSellerBtn.setVisibility(View.VISIBLE);
                connectSellerBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
                connectSellerBtn.setBackgroundColor(getResources().getColor(R.color.orange_btn_normal));

                break;
            case "buyer44":
                buttonLayout.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                payBtn.setVisibility(View.GONE);
                connectSellerBtn.setVisibility(View.VISIBLE);

                // The cancel slot becomes the orange confirm receipt button, and its tap opens the
                // receipt dialog in onClick.
                cancelBtn.setText(mContext.getString(R.string.order_confirm_receipt));
                cancelBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
                cancelBtn.setBackgroundColor(getResources().getColor(R.color.orange_btn_normal));

                break;
            case "buyer55":
            case "buyer66":
            case "buyer77":
            case "buyer88":
                buttonLayout.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
                payBtn.setVisibility(View.VISIBLE);
                connectSellerBtn.setVisibility(View.GONE);
                // The pay slot is reused as the delete button, and onClick sends these statuses to
                // the delete confirm.
                payBtn.setText(mContext.getString(R.string.apply_refund_delete_order));
                break;
            case "seller12":
                buttonLayout.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                payBtn.setVisibility(View.VISIBLE);
                connectSellerBtn.setVisibility(View.VISIBLE);
                connectSellerBtn.setText(mContext.getString(R.string.connect_buyer));
                payBtn.setText(mContext.getString(R.string.order_pack_now));
                // An active after-sales case turns packing off and changes the cancel slot to open
                // the after-sales record.
                if (order.isRefund == 1) {
                    disableView(payBtn);
                    payBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn_disable));
                    cancelBtn.setText(mContext.getString(R.string.apply_refund_see_after_sales));
                }

                break;
            case "seller13":
                buttonLayout.setVisibility(View.VISIBLE);
                payBtn.setVisibility(View.VISIBLE);

                setWeight(payBtn, 1);
                setWeight(connectSellerBtn, 1);
                connectSellerBtn.setVisibility(View.VISIBLE);
                connectSellerBtn.setText(mContext.getString(R.string.connect_buyer));
                payBtn.setText(mContext.getString(R.string.order_deliver_now));
                // Delivery is always disabled in seller13. The cancel slot appears only to view an
                // open after-sales case.
                disableView(payBtn);
                payBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn_disable));
                if (order.isRefund == 1) {
                    cancelBtn.setVisibility(View.VISIBLE);
                    setWeight(payBtn, 1);
                    setWeight(connectSellerBtn, 1);
                    setWeight(cancelBtn, 1);
                    cancelBtn.setText(mContext.getString(R.string.apply_refund_see_after_sales));
                } else {
                    cancelBtn.setVisibility(View.GONE);
                }

                break;
            case "seller33":
                buttonLayout.setVisibility(View.VISIBLE);
                payBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
                connectSellerBtn.setVisibility(View.VISIBLE);
                connectSellerBtn.setText(mContext.getString(R.string.connect_buyer));
                payBtn.setText(mContext.getString(R.string.order_deliver_now));
                // Equal weights split the bar evenly between the four buttons.
                setWeight(payBtn, 1);
                setWeight(cancelBtn, 1);
                setWeight(connectSellerBtn, 1);
                setWeight(certBtn, 1);

                break;
            case "seller44":
                buttonLayout.setVisibility(View.VISIBLE);
                payBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                connectSellerBtn.setVisibility(View.VISIBLE);
                connectSellerBtn.setText(mContext.getString(R.string.connect_buyer));
                connectSellerBtn.setTextColor(getResources().getColor(R.color.white));
                connectSellerBtn.setBackgroundColor(getResources().getColor(R.color.orange_btn_normal));

                break;
            case "seller55":
            case "seller77":
            case "seller88":
                buttonLayout.setVisibility(View.VISIBLE);
                // The pay slot becomes the delete button and takes the whole bar.
                payBtn.setText(mContext.getString(R.string.apply_refund_delete_order));

                setWeight(payBtn, 1);
                cancelBtn.setVisibility(View.GONE);
                connectSellerBtn.setVisibility(View.GONE);
                connectSellerBtn.setText(mContext.getString(R.string.connect_buyer));
                break;
        }
        // 线下支付
        if (orderInfo.isOfflinePay()) {
            certBtn.setVisibility(View.VISIBLE);
        } else {
            certBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the receipt call for this order. Only a response body equal to "true", ignoring case,
     * counts as success; that result reloads the page and notifies listeners via
     * OrderActionSucEvent.
     */
    private void confirmReceipt() {
        ShipmentApi.loadOrderLogistics(mContext, orderInfo.oid, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
            }

            @Override
            public void onSuccess(String data) throws JSONException {

                // Any other body, including an empty one, is reported as a failure without
                // reloading.
                if (data.equalsIgnoreCase("true")) {
                    toast(mContext.getString(R.string.order_dialog_success));
                    reload();
                    EventBus.getDefault().post(new OrderActionSucEvent());
                } else {
                    toast(mContext.getString(R.string.order_dialog_failure));
                }
            }
        });
    }

    /**
     * Reached from the confirm dialog when buyerOrderStatus is 4. It uses the same "true" check,
     * reload and event as confirmReceipt.
     */
    private void checkOrderStatus() {
        ShipmentApi.loadOrderStatus(mContext, orderInfo.oid, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
            }

            @Override
            public void onSuccess(String data) throws JSONException {

                if (data.equalsIgnoreCase("true")) {
                    toast(mContext.getString(R.string.order_dialog_success));
                    reload();
                    EventBus.getDefault().post(new OrderActionSucEvent());
                } else {
                    toast(mContext.getString(R.string.order_dialog_failure));
                }
            }
        });
    }

    /**
     * Any successful response counts as deleted: it posts AfterSalesEvent so other screens
     * refresh, then closes this page.
     */
    private void deleteOrder(WOrder order) {
        AfterSaleApi.loadOrderAfterSale(mContext, String.valueOf(order.oid), userType, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                EventBus.getDefault().post(new AfterSalesEvent("删除成功"));
                toast("删除成功");
                finish();
            }
        });
    }

    /**
     * Reached from the confirm dialog when buyerOrderStatus is 1 or 2, and sends two empty strings
     * along with the user type.
     */
    private void submitReview() {
        ShipmentApi.submitOrderReview(mContext, orderInfo.oid, userType, "", "", new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
            }

            @Override
            public void onSuccess(String data) throws JSONException {

                // Success again means a body equal to "true", ignoring case.
                if (data.equalsIgnoreCase("true")) {
                    toast(mContext.getString(R.string.order_dialog_success));
                    reload();
                    EventBus.getDefault().post(new OrderActionSucEvent());
                } else {
                    toast(mContext.getString(R.string.order_dialog_failure));
                }
            }
        });
    }

    /**
     * Because super is not called, neither view state nor fragment state is saved here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存页面状态
    }

    /**
     * The message only sets the dialog text. The action is chosen by orderInfo.buyerOrderStatus
     * when the user confirms, and the order argument is used only for deletion.
     */
    private void showConfirmDialog(String message, WOrder order) {
        DialogUtils.showTipDialog(mContext, null, message,
                mContext.getString(R.string.order_dialog_confirm),
                mContext.getString(R.string.order_dialog_cancel),
                new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        // Mapping: 1 or 2 submits a review, 3 confirms receipt, 4 checks the order
                        // status, and 5 to 8 deletes. Any other status just closes the dialog.
                        switch (orderInfo.buyerOrderStatus) {
                            case 1:
                            case 2:
                                submitReview();
                                break;
                            case 3:
                                confirmReceipt();
                                break;
                            case 4:
                                checkOrderStatus();
                                break;
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                deleteOrder(order); // 删除订单
                                break;
                        }
                        // Dismisses the dialog for every status, while the API call continues in
                        // the background.
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no pay event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * For any mode other than PAGE_ORDER_DETAIL, this commits an empty transaction and leaves the
     * container unchanged.
     */
    private void showDetailFragment(int mode) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mode == PAGE_ORDER_DETAIL) {
            // replace swaps out the previous detail fragment, so repeated reloads do not stack
            // fragments.
            transaction.replace(R.id.order_detail_layout, OrderDetailFragment.newInstance(userType, orderInfo, tabIndex));
        }
        transaction.commit();
    }

    /**
     * Buttons come first because updateButtons computes tabIndex, which the fragment then
     * receives.
     */
    private void refreshUi() {
        updateButtons();
        showDetailFragment(pageMode);
    }

    /**
     * Second step of the load: it fetches payment details, marks the order offline when payment
     * vouchers exist, and then builds the UI. A failure shows the error state without a toast.
     */
    private void checkOfflinePayment() {
        WalletApi.fetchOrderDetail(this, orderId, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                // With an empty body, the voucher check is skipped but the UI is still built.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject object = new JSONObject(data);
                    // optString tolerates a missing key instead of throwing.
                    String picString = object.optString("thumb");
                    // 转化为证书列表
                    List<String> picList = GsonProvider.getGson().fromJson(picString, new TypeToken<List<String>>() {
                    }.getType());
                    // At least one voucher image marks the order as paid offline. With none,
                    // payType keeps the value from the server.
                    if (picList != null && picList.size() > 0) {
                        orderInfo.payType = "offline";
                    }
                }
                // 根据状态刷新UI
                refreshUi();
                // Hidden only after the UI is built, so the buttons are never shown half-labelled.
                loadingView.hide();
            }
        });
    }

    /**
     * 支付回调 刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent event) {
        // Both SUCCESS and ABNORMAL reload the order to show the server's current state; any other
        // status leaves the page unchanged.
        PayResultEvent.PayStatus status = event.payStatus;
        if (status == PayResultEvent.PayStatus.SUCCESS
                || status == PayResultEvent.PayStatus.ABNORMAL) {
            reload();
        }
    }

}
