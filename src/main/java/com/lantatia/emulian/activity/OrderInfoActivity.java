/*
 * Shows one order's details and the action buttons that fit the viewer's role and the order's
 * status, or a load-pack screen for a seller. One of three static launchers puts the order id or a
 * parcelable order, the user type and an optional mode into the intent. In order-info mode it
 * fetches the order, then the offline-payment voucher data, and only then does refreshUi build the
 * buttons and swap in the detail fragment. The action string built from the user type and both
 * status codes drives both updateButtons and onClick. Successful actions and pay results reload
 * the order, and actions also post an OrderActionSucEvent for other screens.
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
import com.lantatia.emulian.api.ShipmentApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.PTypeInfo;
import com.lantatia.emulian.bean.WOrder;
import com.lantatia.emulian.bean.WOrderInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends BaseActivity {

    /**
     * 订单信息 mode
     */
    private static final int MODE_ORDER_INFO = 100;

    /**
     * 装车单信息 mode
     */
    private static final int MODE_PACK = 101;

    /**
     * 装车单信息需要的参数
     */
    private static final String LOAD_PACK_KEY = "key_is_load_pack";

    private LoadingView loadingView;
    private LinearLayout btnLayout;
    private TextView cancelTv;
    private TextView confirmTv;
    /**
     * Built once on first use by switchFragment and then reused, so its arguments reflect the
     * order and tabIndex at that moment.
     */
    private LoadPackFragment packFragment;
    /**
     * Stays -1 when neither an id extra nor a parcelable order was passed.
     */
    private int orderId;
    /**
     * Recomputed by updateButtons before each fragment switch and handed to the fragment as its
     * current tab.
     */
    private int tabIndex = 1;
    /**
     * Only set when the activity was launched with a parcelable order; pack mode and the seller33
     * click read their pay type from here, not from orderInfo.
     */
    private WOrder order;
    /**
     * Null until loadOrder's response parses; pack mode launched by startAsSeller never fills it.
     */
    private WOrderInfo orderInfo;
    private String userType;
    /**
     * Role plus buyer and seller status codes concatenated, e.g. "buyer" + 1 + 0 gives "buyer10";
     * set in updateButtons and matched again in onClick.
     */
    private String action;

    /**
     * -1 only before initData runs; afterwards it is MODE_ORDER_INFO or MODE_PACK.
     */
    private int mode = -1;

    /**
     * As buyer.
     * 买家
     */
    public static void startAsBuyer(Context context, int orderId) {
        // Passes no mode extra, so initData falls back to order-info mode and loads the order by
        // id.
        Intent intent = new Intent(context, OrderInfoActivity.class);
        intent.putExtra("id_order", orderId);
        intent.putExtra("_user_type", "buyer");
        context.startActivity(intent);
    }

    /**
     * As seller.
     * 卖家
     */
    public static void startAsSeller(Context context, WOrder order) {
        // Opens straight into pack mode, where initData skips the network load and refreshUi works
        // only from the parcelable order.
        Intent intent = new Intent(context, OrderInfoActivity.class);
        intent.putExtra("order_item_info", order);
        intent.putExtra("_user_type", "seller");
        // The literal matches LOAD_PACK_KEY, which is what initData reads the mode from.
        intent.putExtra("key_is_load_pack", MODE_PACK);
        context.startActivity(intent);
    }

    /**
     * No mode extra is set, so this opens order-info mode; the id comes from the parcelable
     * order's oid.
     */
    public static void startWithUserType(Context context, WOrder data, String userType) {
        Intent intent = new Intent(context, OrderInfoActivity.class);
        intent.putExtra("order_item_info", data);
        intent.putExtra("_user_type", userType);
        context.startActivity(intent);
    }

    @Override
    protected void findViews() {
        loadingView = findViewById(R.id.loading_view);
        btnLayout = findViewById(R.id.btn_layout);
        cancelTv = findViewById(R.id.cancel_tv);
        confirmTv = findViewById(R.id.confirm_tv);

        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_info);
        // Paired with the unregister in onDestroy; the registration lets onPayResult receive
        // events on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Leaves out the super call, so none of the framework's default instance state is written into
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // do nothing
    }

    @Override
    protected void initData() {
        orderId = getIntent().getIntExtra("id_order", -1);
        order = getIntent().getParcelableExtra("order_item_info");
        if (order != null) {
            // A parcelable order overrides any id extra.
            orderId = order.oid;
        }
        userType = getIntent().getStringExtra("_user_type");
        // Only startAsSeller supplies MODE_PACK; every other launch defaults to order info.
        mode = getIntent().getIntExtra(LOAD_PACK_KEY, MODE_ORDER_INFO);

        // Pack mode builds the UI at once from the launch order, without fetching orderInfo.
        if (mode == MODE_PACK) {    // 跳装车单信息
            refreshUi();
        } else {
            loadOrder();    // 加载订单数据
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Toolbar back goes through navigateBack, so it pops a pushed pack screen before closing
        // the activity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
    }

    @Override
    protected void initViews() {
        // Retry repeats the whole load chain, both the order request and the voucher request.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrder();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data for request code 0 is forwarded to the pack fragment.
        if (resultCode == RESULT_OK && null != data && requestCode == 0) {
            packFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cancel_tv:
                // The cancel button doubles as the voucher viewer when updateButtons relabels it
                // for an offline payment.
                if (orderInfo.isOfflinePay()) {// 查看对公凭证
                    CertImageViewActivity.start(mContext, orderId);
                } else {// 取消订单
                    showActionDialog(mContext.getString(R.string.order_dialog_cancel_tip));
                }
                break;
            case R.id.confirm_tv:
                // Uses the action computed in updateButtons, so the button does what its label
                // showed.
                switch (action) {
                    case "buyer10":
                        // Pay type 1 opens the full-payment cashier offering only corporate
                        // transfer; any other value opens the deposit cashier with no preset list.
                        if (orderInfo.wPayType == 1) {
                            List<PTypeInfo> list = new ArrayList<>();
                            list.add(new PTypeInfo("offline", "对公转账付款"));
                            CashierActivity.startForFull(this, orderInfo.catId, orderInfo.wgoodsId, orderInfo.oid, orderInfo.priceToPay, orderInfo.addTime, list, orderInfo.wgoodsOrderSeqId);
                        } else {
                            CashierActivity.startForDeposit(this, orderInfo.catId, orderInfo.wgoodsId, orderInfo.oid, orderInfo.priceToPay, orderInfo.addTime, null, orderInfo.wgoodsOrderSeqId);
                        }
                        break;
                    case "buyer13":
                        CashierActivity.startForBalance(this, orderInfo.catId, orderInfo.wgoodsId, orderInfo.oid, orderInfo.priceToPay, orderInfo.wgoodsOrderSeqId);
                        break;
                    case "buyer44":
                        showActionDialog(mContext.getString(R.string.order_dialog_receive_tip));
                        break;
                    case "seller12":
                        // Pushes the pack screen and hides the buttons; navigateBack shows them
                        // again when it is popped.
                        switchFragment(MODE_PACK);
                        btnLayout.setVisibility(View.GONE);
                        break;
                    case "seller33":
                        // Pay type 0 confirms delivery through a dialog and 1 opens the pack flow;
                        // any other value does nothing.
                        if (order.wPayType == 0) {
                            showActionDialog(mContext.getString(R.string.order_dialog_deliver_tip));
                        } else if (order.wPayType == 1) {// 进入打包流程
                            switchFragment(MODE_PACK);
                            btnLayout.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        // Reached when the confirm button was relabelled as the voucher button for
                        // an action with no own case.
                        if (orderInfo.isOfflinePay()) {// 上传对公凭证
                            CertImageViewActivity.start(mContext, orderId);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent event) {
        // Any other pay status is ignored; success or an abnormal result refetches the order.
        if (event.payStatus == PayResultEvent.PayStatus.SUCCESS ||
                event.payStatus == PayResultEvent.PayStatus.ABNORMAL) {
            reload();
        }
    }

    public void loadOrder() {
        loadingView.loading();
        // First step of a two-request chain: order data, then loadPayInfo, then refreshUi.
        ShipmentApi.assignOrderUser(mContext, orderId, userType, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                orderInfo = GsonProvider.getGson().fromJson(result, WOrderInfo.class);
                // A null parse result is treated like a network error and does not continue to the
                // voucher request.
                if (orderInfo != null) {
                    loadPayInfo();
                } else {
                    loadingView.netErr();
                }
            }
        });
    }

    public void reload() {
        // Forces order-info mode, so a refresh after an action shows the details even if the
        // activity was launched in pack mode.
        mode = MODE_ORDER_INFO;
        loadOrder();
    }

    /**
     * 加载线下支付的凭证数据。
     */
    private void loadPayInfo() {
        WalletApi.fetchOrderDetail(this, orderId, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // A non-empty "thumb" list means vouchers exist, and the order is then marked as
                // an offline corporate-transfer payment before the buttons are built.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    List<String> list = GsonProvider.getGson().fromJson(json.optString("thumb"), new TypeToken<List<String>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        orderInfo.payType = "offline";//设置为对公支付
                    }
                }
                // The UI is built only after both requests succeed; a failure here leaves the
                // error view with no toast.
                refreshUi();
                loadingView.hide();
            }
        });
    }

    private void refreshUi() {
        updateButtons();
        switchFragment(mode);
    }

    private void navigateBack() {
        // The back stack holds an entry only when the pack screen was pushed from order-info mode,
        // so popping returns to the details and restores the hidden buttons.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            btnLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    private void completeOrder() {
        // Reached from the dialog when the buyer status is 4. The server answers the text "true"
        // on success; success reloads this screen and posts OrderActionSucEvent so list screens
        // refresh.
        ShipmentApi.loadOrderStatus(mContext, orderInfo.oid, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (result.equalsIgnoreCase("true")) {
                    toast(mContext.getString(R.string.order_dialog_success));
                    reload();
                    EventBus.getDefault().post(new OrderActionSucEvent());
                } else {
                    toast(mContext.getString(R.string.order_dialog_failure));
                }
            }
        });
    }

    private void confirmReceipt() {
        // Reached from the dialog when the buyer status is 3, which covers both the buyer's
        // receipt dialog and the seller's deliver dialog; the reply is handled as in
        // completeOrder.
        ShipmentApi.loadOrderLogistics(mContext, orderInfo.oid, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (result.equalsIgnoreCase("true")) {
                    toast(mContext.getString(R.string.order_dialog_success));
                    reload();
                    EventBus.getDefault().post(new OrderActionSucEvent());
                } else {
                    toast(mContext.getString(R.string.order_dialog_failure));
                }
            }
        });
    }


    private void cancelOrder() {
        // Reached from the dialog when the buyer status is 1; the three text arguments are sent
        // empty.
        ShipmentApi.submitOrderReview(mContext, orderInfo.oid, "", "", "", new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (result.equalsIgnoreCase("true")) {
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
     * 更新操作按钮
     */
    private void updateButtons() {
        // Pack mode reads only the launch order: pay type 1 gives tab 4, action seller33 and a
        // deliver label, otherwise tab 2, seller12 and a pack label.
        if (mode == MODE_PACK) {// 装车单信息
            btnLayout.setVisibility(View.VISIBLE);
            tabIndex = (order.wPayType == 1 ? 4 : 2);
            action = order.wPayType == 1 ? "seller33" : "seller12";
            confirmTv.setText(mContext.getString(order.wPayType == 1 ? R.string.order_deliver_now : R.string.order_pack_now));
        } else {
            // When the buyer status is 1 and the seller status is non-zero the tab is the seller
            // status, otherwise one more than it; e.g. buyer 1 and seller 2 give tab 2, buyer 1
            // and seller 0 give 1, buyer 4 and seller 4 give 5.
            tabIndex = (orderInfo.buyerOrderStatus == 1 && orderInfo.sellerOrderStatus != 0) ? orderInfo.sellerOrderStatus : orderInfo.sellerOrderStatus + 1;
            action = userType + orderInfo.buyerOrderStatus + orderInfo.sellerOrderStatus;
            // Hidden by default; only buyer10 and the voucher case below show it again.
            cancelTv.setVisibility(View.GONE);
            switch (action) {
                case "buyer10":// 买家已下单，未付款
                    btnLayout.setVisibility(View.VISIBLE);
                    cancelTv.setVisibility(View.VISIBLE);
                    break;
                case "seller12":// 卖家已收款，未发货
                    btnLayout.setVisibility(View.VISIBLE);
                    confirmTv.setText(mContext.getString(R.string.order_pack_now));
                    break;
                case "buyer13":// 付款成功，货权转移前
                    btnLayout.setVisibility(View.VISIBLE);
                    break;
                case "seller13":// 货权已转移，未装车
                    btnLayout.setVisibility(View.VISIBLE);
                    // Shown but disabled and greyed, since the seller must wait for loading.
                    confirmTv.setEnabled(false);
                    confirmTv.setBackgroundColor(ContextCompat.getColor(this, R.color.btn_round_bg_gray));
                    confirmTv.setText(mContext.getString(R.string.order_deliver_now));
                    break;
                case "seller33":// 货权已转移，待装车
                    btnLayout.setVisibility(View.VISIBLE);
                    confirmTv.setText(mContext.getString(R.string.order_deliver_now));
                    break;
                case "buyer33":// 卖家已装车，库管已打包，货权在卖家处
                    btnLayout.setVisibility(View.VISIBLE);
                    // Shown disabled, because receipt can only be confirmed once the goods are in
                    // transit (buyer44).
                    confirmTv.setEnabled(false);
                    confirmTv.setBackgroundColor(ContextCompat.getColor(this, R.color.btn_round_bg_gray));
                    confirmTv.setText(mContext.getString(R.string.order_receive_confirm));
                    break;
                case "buyer44":// 卖家已发货，运输中
                    btnLayout.setVisibility(View.VISIBLE);
                    confirmTv.setText(mContext.getString(R.string.order_receive_confirm));
                    break;
                default:
                    btnLayout.setVisibility(View.GONE);
                    cancelTv.setVisibility(View.GONE);
                    break;
            }
            
            //对公支付的凭证查看
            if (orderInfo.isOfflinePay()) {
                if (btnLayout.getVisibility() == View.VISIBLE) {
                    cancelTv.setVisibility(View.VISIBLE);
                    cancelTv.setText(getResources().getString(R.string.order_payment_certificate));
                    cancelTv.setTextColor(ContextCompat.getColor(this, R.color.white));
                    cancelTv.setBackgroundColor(ContextCompat.getColor(this, R.color.green_btn_normal));
                } else {
                    btnLayout.setVisibility(View.VISIBLE);
                    confirmTv.setText(getResources().getString(R.string.order_payment_certificate));
                    confirmTv.setBackgroundColor(ContextCompat.getColor(this, R.color.green_btn_normal));
                }
            }
        }
    }

    // 切换模块
    private void switchFragment(int curMode) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (curMode) {
            case MODE_ORDER_INFO:
                // Each order-info switch builds a new detail fragment from the latest orderInfo
                // and tabIndex.
                transaction.replace(R.id.order_detail_layout, OrderDetailFragment.newInstance(userType, orderInfo, tabIndex));
                break;
            case MODE_PACK:
                if (packFragment == null) {
                    packFragment = new LoadPackFragment();
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("order_item_info", order);
                    mBundle.putInt("tab_current_index", tabIndex);
                    packFragment.setArguments(mBundle);
                }
                transaction.replace(R.id.order_detail_layout, packFragment);
                // Reads the field, not curMode: pushing onto the back stack only when coming from
                // order info lets back return to the details, while a launch in pack mode closes
                // on back.
                if (mode == MODE_ORDER_INFO) {
                    transaction.addToBackStack(null);
                }
                break;
        }
        transaction.commit();
    }

    private void showActionDialog(String message) {
        DialogUtils.showTipDialog(mContext, null, message, mContext.getString(R.string.order_dialog_confirm), mContext.getString(R.string.order_dialog_cancel), new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSure(Dialog dialog) {
                // The action is chosen by the buyer status, not by the message shown; e.g. buyer10
                // leads to 1 and cancelOrder, buyer44 to 4 and completeOrder, and other statuses
                // only dismiss.
                switch (orderInfo.buyerOrderStatus) {
                    case 1:
                        cancelOrder();
                        break;
                    case 3:
                        confirmReceipt();
                        break;
                    case 4:
                        completeOrder();
                        break;
                }
                dialog.dismiss();
            }
        });
    }
}
