/*
 * Shows one after-sales order and the buttons that act on it, which depend on the user's role. The
 * list item arrives as a Parcelable extra, and loadOrderInfo fetches the full order detail. That
 * detail fills the detail fragment and sets each button's text and visibility from the after-sales
 * status. A button click confirms or gathers input, then calls an AfterSaleApi request keyed by
 * the after-sales id or order id. On success it posts an AfterSalesEvent; this activity is itself
 * subscribed, so the event reloads the screen.
 */
package com.lantatia.emulian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AfterSaleApi;
import com.lantatia.emulian.api.ShipmentApi;
import com.lantatia.emulian.bean.ApplyRefundReasonInfo;
import com.lantatia.emulian.bean.WOrder;
import com.lantatia.emulian.bean.WOrderInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.AfterSalesEvent;
import com.lantatia.emulian.fragment.order2.AfterSalesOrderDetailFragment;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.LoadingView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 售后订单详情
 * <p>
 * 买家：联系卖家、修改申请、取消申请；卖家：联系买家、拒绝退款、同意退款；售后关闭(5)后只能删除。
 * 按钮规则与售后列表(AfterSalesOrderAdapter)一致。
 */
public class AfterSalesOrderInfoActivity extends BaseActivity {
    /**
     * Intent extra keys shared by the start methods and initData; both sides must use the same
     * keys for the hand-off to work.
     */
    private static final String KEY_ORDER = "order_item_info";
    private static final String KEY_USER_TYPE = "_user_type";

    private LoadingView loadingView;
    private LinearLayout buttonLayout;
    private TextView connectBtn;
    private TextView actionBtn;     // 买家：修改申请；卖家：拒绝退款
    private TextView operateBtn;    // 买家：取消申请；卖家：同意退款；关闭后：删除订单

    /**
     * List item passed in; its oid drives the detail request, and its mobiles feed the contact
     * button.
     */
    private WOrder order;
    /**
     * Null until a detail load succeeds; onClick and getAsoStatus check it before using it.
     */
    private WOrderInfo orderInfo;
    /**
     * "buyer" selects the buyer view; any other value is treated as seller. It is also passed to
     * the APIs and to the detail fragment.
     */
    private String userType;

    public static void startWithUserType(Context context, WOrder order, String userType) {
        Intent starter = new Intent(context, AfterSalesOrderInfoActivity.class);
        starter.putExtra(KEY_ORDER, order);
        starter.putExtra(KEY_USER_TYPE, userType);
        context.startActivity(starter);
    }

    /**
     * order 为列表中的 WOrder（列表的 items 未带泛型时传入 Object）
     */
    public static void startWithUserType(Context context, Object order, String userType) {
        // The cast throws ClassCastException if the list passes something that is not a WOrder.
        startWithUserType(context, (WOrder) order, userType);
    }

    /**
     * Same cast-and-delegate as the Object overload of startWithUserType.
     */
    public static void start(Context context, Object order, String userType) {
        startWithUserType(context, (WOrder) order, userType);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_after_sales_order_info);
        // Registering here, before initData's first load, puts the subscription in place before
        // any action can post an AfterSalesEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_apply_refund_button);
        connectBtn = (TextView) findViewById(R.id.connect_seller);
        actionBtn = (TextView) findViewById(R.id.tv_cancel);
        operateBtn = (TextView) findViewById(R.id.tv_pay);
    }

    @Override
    protected void initViews() {
        connectBtn.setOnClickListener(this);
        actionBtn.setOnClickListener(this);
        operateBtn.setOnClickListener(this);
        // The buttons stay hidden until updateButtons runs after a successful load, so nothing can
        // be pressed while the detail is absent.
        buttonLayout.setVisibility(View.GONE);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the full detail load with the same order and role.
                loadOrderInfo();
            }
        });
    }

    @Override
    protected void initData() {
        order = getIntent().getParcelableExtra(KEY_ORDER);
        userType = getIntent().getStringExtra(KEY_USER_TYPE);
        // A missing role extra falls back to the buyer view.
        if (userType == null) {
            userType = "buyer";
        }
        // Without the order there is no oid to load, so the screen closes before any request is
        // made.
        if (order == null) {
            finish();
            return;
        }
        loadOrderInfo();
    }

    private boolean isBuyer() {
        return "buyer".equals(userType);
    }

    /**
     * 售后单状态：优先取订单详情里的售后单，其次取列表项
     */
    private int getAsoStatus() {
        // The detail's status is preferred because it is fetched again after each action, while
        // the list snapshot is not.
        if (orderInfo != null && orderInfo.afterSaleOrder != null) {
            return orderInfo.afterSaleOrder.status;
        }
        return order.asoStatus;
    }

    private String getAsoId() {
        // The order of preference is reversed here: the list item's string id wins, the detail's
        // numeric id is only a fallback, and "" is sent when neither exists.
        if (!TextUtils.isEmpty(order.asoId)) {
            return order.asoId;
        }
        if (orderInfo != null && orderInfo.afterSaleOrder != null) {
            return String.valueOf(orderInfo.afterSaleOrder.asoId);
        }
        return "";
    }

    private void loadOrderInfo() {
        loadingView.loading();
        // Also runs on every reload after an action; loadingView covers the screen until the
        // request returns.
        ShipmentApi.assignOrderUser(mContext, order.oid, userType, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                // A null parse result, as from an empty body, is treated like a network error so
                // the retry view appears.
                orderInfo = GsonProvider.getGson().fromJson(data, WOrderInfo.class);
                if (orderInfo == null) {
                    loadingView.netErr();
                    return;
                }
                // The fragment is filled first, then the buttons, and only then is the loading
                // view hidden, so the screen is revealed complete.
                showDetailFragment();
                updateButtons();
                loadingView.hide();
            }

            @Override
            public void onFail(String error) {
                toast(error);
                loadingView.netErr();
            }
        });
    }

    private void showDetailFragment() {
        // 进度条的位置与订单详情页相同
        int tabIndex;
        // Example: buyer status 1 with seller status 2 gives tab 2; buyer 0 with seller 2 gives
        // tab 3; buyer 1 with seller 0 falls to the else branch and gives tab 1.
        if (orderInfo.buyerOrderStatus == 1 && orderInfo.sellerOrderStatus != 0) {
            tabIndex = orderInfo.sellerOrderStatus;
        } else {
            tabIndex = orderInfo.sellerOrderStatus + 1;
        }
        // commitAllowingStateLoss lets the replace go through even if the callback arrives after
        // the activity's state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.order_detail_layout, AfterSalesOrderDetailFragment.newInstance(userType, orderInfo, tabIndex))
                .commitAllowingStateLoss();
    }

    private void updateButtons() {
        // All buttons are made visible first and then hidden case by case, so a reload after a
        // status change never keeps a button hidden by an earlier pass.
        int asoStatus = getAsoStatus();
        buttonLayout.setVisibility(View.VISIBLE);
        connectBtn.setVisibility(View.VISIBLE);
        actionBtn.setVisibility(View.VISIBLE);
        operateBtn.setVisibility(View.VISIBLE);
        if (isBuyer()) {
            connectBtn.setText(getString(R.string.connect_seller));
            actionBtn.setText(getString(R.string.after_sales_change_apply));
            operateBtn.setText(getString(R.string.after_sales_cancel_apply));
            // A buyer at status 3 keeps the contact and cancel buttons but cannot change the
            // application.
            if (asoStatus == 3) {
                actionBtn.setVisibility(View.GONE);
            }
        } else {
            connectBtn.setText(getString(R.string.connect_buyer));
            actionBtn.setText(getString(R.string.after_sales_refuse_refund));
            operateBtn.setText(getString(R.string.after_sales_agree_refund));
            if (asoStatus == 2 || asoStatus == 3 || asoStatus == 4) {
                // 已处理，只能联系买家
                actionBtn.setVisibility(View.GONE);
                operateBtn.setVisibility(View.GONE);
                // With the other two buttons gone, the contact button is restyled as the single
                // primary action.
                connectBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
                connectBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.orange_btn_normal));
            }
        }
        // Checked after both role branches so it overrides them: at status 5 only operateBtn
        // remains, relabelled to delete.
        if (asoStatus == 5) {
            // 售后已关闭：只保留删除
            connectBtn.setVisibility(View.GONE);
            actionBtn.setVisibility(View.GONE);
            operateBtn.setText(getString(R.string.apply_refund_delete_order));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are ignored until a detail load has succeeded.
        if (orderInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.connect_seller:
                // The one contact button dials the other party: the seller for a buyer, the buyer
                // for a seller.
                PhoneUtils.dial(mContext, isBuyer() ? order.sellerMobile : order.buyerMobile);
                break;
            case R.id.tv_cancel:
                if (isBuyer()) {
                    // The buyer edits the application in ApplyRefundActivity using the
                    // "buyer_change_order" apply type.
                    ApplyRefundActivity.startWithApplyType(mContext, order, userType, "buyer_change_order");
                } else {
                    loadRefuseReasons();
                }
                break;
            case R.id.tv_pay:
                // The closed status is tested before the role, so delete wins over both role
                // actions, matching the relabel in updateButtons.
                if (getAsoStatus() == 5) {
                    showConfirmDialog("您确定要删除此订单？", new Runnable() {
                        @Override
                        public void run() {
                            deleteOrder();
                        }
                    });
                } else if (isBuyer()) {
                    showConfirmDialog("您将取消退款申请", new Runnable() {
                        @Override
                        public void run() {
                            cancelApply();
                        }
                    });
                } else {
                    showConfirmDialog("同意买家退款申请", new Runnable() {
                        @Override
                        public void run() {
                            agreeRefund();
                        }
                    });
                }
                break;
        }
    }

    /**
     * The action runs only from the confirm button, after the dialog is dismissed; cancel just
     * dismisses.
     */
    private void showConfirmDialog(String message, final Runnable action) {
        DialogUtils.showTipDialog(mContext, null, message,
                getString(R.string.order_dialog_confirm),
                getString(R.string.order_dialog_cancel),
                new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        action.run();
                    }
                });
    }

    /**
     * 买家取消退款申请（与售后列表相同的接口）
     */
    private void cancelApply() {
        waitingSomething(getString(R.string.working));
        // On success the posted event makes this activity's onEvent reload, which refreshes the
        // status and buttons.
        AfterSaleApi.loadAfterSaleDetail(mContext, getAsoId(), new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                stopWaiting();
                toast("取消申请成功");
                EventBus.getDefault().post(new AfterSalesEvent("取消申请成功"));
            }

            @Override
            public void onFail(String errMsg) {
                stopWaiting();
                toast(errMsg);
            }
        });
    }

    /**
     * 卖家同意退款
     */
    private void agreeRefund() {
        waitingSomething(getString(R.string.working));
        AfterSaleApi.loadAfterSaleByRole(mContext, getAsoId(), userType, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                stopWaiting();
                // The seller mobile is passed empty, so the success screen hides its contact
                // button.
                ApplyRefundCommitSuccessActivity.startWithType(mContext, "", ApplyRefundCommitSuccessActivity.TYPE_SELLER_AGREE_REFUND);
                EventBus.getDefault().post(new AfterSalesEvent("同意退款成功"));
            }

            @Override
            public void onFail(String errMsg) {
                stopWaiting();
                toast(errMsg);
            }
        });
    }

    /**
     * 卖家拒绝退款：先取拒绝原因
     */
    private void loadRefuseReasons() {
        // Reasons are fetched fresh on each refuse click; a null or empty list shows a failure
        // toast and no dialog.
        AfterSaleApi.loadAfterSaleReasons(mContext, "SELLER_REFUSE_REFUND", new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                List<ApplyRefundReasonInfo.DataBean> reasons = GsonProvider.getGson().fromJson(json,
                        new TypeToken<List<ApplyRefundReasonInfo.DataBean>>() {
                        }.getType());
                if (reasons == null || reasons.isEmpty()) {
                    toast(getString(R.string.order_dialog_failure));
                    return;
                }
                showRefuseDialog(reasons);
            }

            @Override
            public void onFail(String errMsg) {
                toast(errMsg);
            }
        });
    }

    private void showRefuseDialog(final List<ApplyRefundReasonInfo.DataBean> reasons) {
        String[] items = new String[reasons.size()];
        for (int i = 0; i < reasons.size(); i++) {
            items[i] = reasons.get(i).getReasonContent();
        }
        // A one-element array lets the anonymous listener update the choice. It starts at 0 to
        // match the item checked by default, so confirming without tapping sends the first reason.
        final int[] selected = {0};
        final EditText noteEt = new EditText(mContext);
        noteEt.setHint("补充说明（选填）");
        new AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.after_sales_refuse_refund))
                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected[0] = which;
                    }
                })
                .setView(noteEt)
                .setNegativeButton(getString(R.string.order_dialog_cancel), null)
                .setPositiveButton(getString(R.string.order_dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The note is trimmed and may be empty, since it is optional.
                        refuseRefund(reasons.get(selected[0]).getReasonContent(), noteEt.getText().toString().trim());
                    }
                })
                .show();
    }

    private void refuseRefund(String reason, String note) {
        waitingSomething(getString(R.string.working));
        // Success opens RefuseRefundSuccessActivity, and the posted event drives a reload here.
        AfterSaleApi.submitAfterSaleRecord(mContext, userType, reason, getAsoId(), note, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                stopWaiting();
                RefuseRefundSuccessActivity.start(mContext);
                EventBus.getDefault().post(new AfterSalesEvent("拒绝退款成功"));
            }

            @Override
            public void onFail(String errMsg) {
                stopWaiting();
                toast(errMsg);
            }
        });
    }

    /**
     * 售后关闭后删除订单（与订单详情页相同的接口）
     */
    private void deleteOrder() {
        // Unlike the other actions, no waiting dialog is shown, and the order id rather than the
        // after-sales id identifies the target.
        AfterSaleApi.loadOrderAfterSale(mContext, String.valueOf(order.oid), userType, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                toast("删除成功");
                // finish runs before the event is posted, so onEvent's isFinishing check skips
                // reloading the deleted order.
                finish();
                EventBus.getDefault().post(new AfterSalesEvent("删除成功"));
            }

            @Override
            public void onFail(String error) {
                toast(error);
            }
        });
    }

    /**
     * 售后状态变化后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AfterSalesEvent event) {
        // Skipping the reload while finishing avoids a request and a fragment replace for a screen
        // that is closing.
        if (!isFinishing()) {
            loadOrderInfo();
        }
    }
}
