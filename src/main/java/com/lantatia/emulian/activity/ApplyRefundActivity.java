/*
 * Lets a buyer apply for a deposit refund, amend or cancel an existing refund application, or lets
 * a seller cancel an order and refund the buyer, all on one form. The launch extras give the
 * order, the user type and an optional apply mode. The order is loaded from the server, bound to
 * the views and used to pre-fill the amount, and loading it triggers the fetch of the reason list
 * used by the reason picker. The submit button validates the form and records a pendingAction
 * before showing a confirm dialog. On confirm, the dialog runs the matching API call, which on
 * success posts an AfterSalesEvent and finishes. initData must run before initToolbar and
 * bindViews, since both read userType and order.
 */
package com.lantatia.emulian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.ApplyRefundReasonAdapter;
import com.lantatia.emulian.adapter.NoScrollListAdapter;
import com.lantatia.emulian.adapter.EditImageListAdapter2;
import com.lantatia.emulian.api.AfterSaleApi;
import com.lantatia.emulian.api.ShipmentApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.ApplyRefundReasonInfo;
import com.lantatia.emulian.bean.WOrder;
import com.lantatia.emulian.bean.WOrderInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.AfterSalesEvent;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.CustomPopWindow;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.NoScrollGridView;
import com.lantatia.emulian.view.NoScrollListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Any userType other than "buyer" is handled as the seller throughout. The mode for buyers is
 * chosen by the "applyType" extra together with order.isRefund.
 */
public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {
    private TextView orderStatusTv, buyerInfoTv, userInfoTv, imageTipTv, categoryTv, selectCategoryTv, connectSellerTv, refundAmountTv;
    private TextView quitTv, cancelTv;
    private EditText refundAmountEt, noteEt;

    private RelativeLayout detailItemLayout, userInfoLayout, otherInfoLayout;
    private LinearLayout refundAmountLayout;
    private NoScrollListView orderListView, deliverListView, userListView, otherListView;
    private SimpleDraweeView goodsImage;
    private NoScrollGridView imageGrid, goodsGrid;
    private TextView goodsTitleTv;
    private CustomPopWindow reasonPopWindow;
    private ListView reasonListView;
    private ApplyRefundReasonAdapter reasonAdapter;

    private LoadingView loadingView;
    /**
     * orderInfo is the server's detailed view of the order and stays null until loadOrderInfo
     * succeeds. order is the parcelled WOrder from the launch intent, and its deposit, mobiles and
     * ids are read directly.
     */
    private WOrderInfo orderInfo;
    private WOrder order;
    private String userType;//userType "buyer"买家,seller卖家
    /**
     * Starts as the "id_order" extra, or -1 if that extra is absent, and is replaced by order.oid
     * whenever an order was passed.
     */
    private int orderId;

    /**
     * Null until the reason request succeeds; while null, taps on the reason field do nothing.
     */
    private List<ApplyRefundReasonInfo.DataBean> reasonList;

    /**
     * Opens the default mode for the user type, because no "applyType" extra is set.
     */
    public static void start(Context context, WOrder order, String userType) {
        Intent starter = new Intent(context, ApplyRefundActivity.class);
        starter.putExtra("order_item_info", order);
        starter.putExtra("_user_type", userType);
        context.startActivity(starter);
    }

    /**
     * dtypeApply is read back as "applyType". For buyers, "buyer_change_order" and
     * "buyerCancelApply" select the amend and cancel modes, but only when order.isRefund is 1.
     */
    public static void startWithApplyType(Context context, WOrder order, String userType, String dtypeApply) {
        Intent starter = new Intent(context, ApplyRefundActivity.class);
        starter.putExtra("applyType", dtypeApply);
        starter.putExtra("order_item_info", order);
        starter.putExtra("_user_type", userType);
        context.startActivity(starter);
    }

    @Override
    protected void setContentView() {

    }

    @Override
    protected void findViews() {

    }

    /**
     * The layout is set here instead of in the setContentView hook above, which is left empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
    }

    /**
     * Binds views first, because the mode setup below calls enableView and disableView on those
     * fields and sets their labels. It needs userType and order from initData.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        bindViews();
        // For a buyer, each mode returns early once its labels are set; any other case falls
        // through to the plain apply-refund labels.
        if (userType.equals("buyer")) {
            if (order.isRefund == 1) {
                // The amend mode makes the reason, amount and note editable. The cancel mode locks
                // them, so that they only show the pre-filled application.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("applyType"))) {
                    if (getIntent().getStringExtra("applyType").equals("buyer_change_order")) {
                        setTitle(getResources().getString(R.string.apply_refund_change));// 买家修改申请
                        enableView(selectCategoryTv);
                        enableView(refundAmountEt);
                        enableView(noteEt);
                        connectSellerTv.setText(getResources().getString(R.string.connect_seller));
                        quitTv.setText(getResources().getString(R.string.apply_refund_quit_change));
                        cancelTv.setText(getResources().getString(R.string.apply_refund_commit_change));
                        return;
                    } else if (getIntent().getStringExtra("applyType").equals("buyerCancelApply")) {
                        setTitle(getResources().getString(R.string.apply_refund_change));// 买家修改申请
                        disableView(selectCategoryTv);
                        disableView(refundAmountEt);
                        disableView(noteEt);
                        connectSellerTv.setText(getResources().getString(R.string.connect_seller));
                        quitTv.setText(getResources().getString(R.string.apply_refund_change));// 修改申请
                        cancelTv.setText(getResources().getString(R.string.apply_refund_cancel));
                        return;
                    }
                }
            }
            // 买家默认进去的是申请退款
            setTitle(getResources().getString(R.string.apply_refund));
            connectSellerTv.setText(getResources().getString(R.string.connect_seller));
            quitTv.setText(getResources().getString(R.string.apply_refund_quit_apply));
            cancelTv.setText(getResources().getString(R.string.apply_refund_commit_apply));
        } else { // 卖家默认进去的是取消订单
            setTitle(getResources().getString(R.string.cancel_order));
            // The seller sees the refund amount row but cannot edit it; the value is the deposit
            // that loadOrderInfo fills in.
            refundAmountLayout.setVisibility(View.VISIBLE);
            disableView(refundAmountEt);
            connectSellerTv.setText(getResources().getString(R.string.connect_buyer));
            quitTv.setText(getResources().getString(R.string.apply_refund_quit));
            cancelTv.setText(getResources().getString(R.string.cancel_order));
            // 能看到卖家退款金额，不能编辑
        }
    }

    @Override
    protected void initViews() {
        // This adapter is replaced by a new one each time showReasonPopup runs.
        reasonAdapter = new ApplyRefundReasonAdapter(mContext);
        getIntent().getStringExtra("_user_type");
    }

    /**
     * Clearing the pressed state as well as disabling stops a field from staying drawn as pressed
     * after it is locked.
     */
    private void disableView(View view) {
        view.setClickable(false);
        view.setPressed(false);
        view.setEnabled(false);
    }

    private void enableView(View view) {
        view.setClickable(true);
        view.setPressed(false);
        view.setEnabled(true);
    }

    @Override
    protected void initData() {
        orderId = getIntent().getIntExtra("id_order", -1);
        // When the parcel is present, its oid overrides any "id_order" extra, so the -1 default
        // remains only when neither is given.
        order = getIntent().getParcelableExtra("order_item_info");
        if (order != null) {
            orderId = order.oid;
        }
        userType = getIntent().getStringExtra("_user_type");
        // Loading is asynchronous; the views are filled and the amount pre-filled in its callback.
        loadOrderInfo();
    }

    /**
     * Reads userType, so it must run after initData. It also registers this activity as the click
     * listener for the detail row, the contact button, both action buttons and the two reason
     * views.
     */
    public void bindViews() {
        orderStatusTv = (TextView) findViewById(R.id.order_status);
        goodsImage = (SimpleDraweeView) findViewById(R.id.goods_iv);
        goodsTitleTv = (TextView) findViewById(R.id.goods_tv);
        goodsGrid = (NoScrollGridView) findViewById(R.id.goods_gv);
        detailItemLayout = (RelativeLayout) findViewById(R.id.detail_item);
        orderListView = (NoScrollListView) findViewById(R.id.order_lv);
        buyerInfoTv = (TextView) findViewById(R.id.buyer_info_tv);
        buyerInfoTv.setText(getResources().getString(R.string.apply_refund_get_goods_info));
        deliverListView = (NoScrollListView) findViewById(R.id.deliver_lv);
        imageGrid = (NoScrollGridView) findViewById(R.id.img_gv);
        imageTipTv = (TextView) findViewById(R.id.img_tip_tv);
        userInfoTv = (TextView) findViewById(R.id.user_tv);
        userInfoTv.setText(getResources().getString(R.string.apply_refund_seller_info));
        userListView = (NoScrollListView) findViewById(R.id.user_lv);
        userInfoLayout = (RelativeLayout) findViewById(R.id.rl_user_info);
        otherListView = (NoScrollListView) findViewById(R.id.other_lv);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        categoryTv = (TextView) findViewById(R.id.category_tv);
        refundAmountTv = (TextView) findViewById(R.id.apply_refund_amount_tv);
        refundAmountEt = (EditText) findViewById(R.id.apply_refund_amount_et);
        otherInfoLayout = (RelativeLayout) findViewById(R.id.rl_other_info);
        // The other-info section is always hidden here, even though bindOrderInfo still fills its
        // list.
        otherInfoLayout.setVisibility(View.GONE);
        connectSellerTv = (TextView) findViewById(R.id.connect_seller);
        noteEt = (EditText) findViewById(R.id.apply_refund_note_et);
        refundAmountLayout = (LinearLayout) findViewById(R.id.ll_refund_amount);
        selectCategoryTv = (TextView) findViewById(R.id.select_category_tv);
        quitTv = (TextView) findViewById(R.id.tv_quit);
        cancelTv = (TextView) findViewById(R.id.tv_cancel);
        detailItemLayout.setOnClickListener(this);
        connectSellerTv.setOnClickListener(this);
        quitTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        categoryTv.setOnClickListener(this);
        selectCategoryTv.setOnClickListener(this);
        if (userType.equals("buyer")) {
            selectCategoryTv.setHint(getResources().getString(R.string.apply_refund_choose_refund_reason));
            // Html.fromHtml is used because these label strings carry markup.
            categoryTv.setText(Html.fromHtml(getResources().getString(R.string.apply_refund_reason)));
            refundAmountTv.setText(Html.fromHtml(getResources().getString(R.string.apply_refund_amount)));
        } else {
            categoryTv.setText(Html.fromHtml(getResources().getString(R.string.apply_refund_cancel_reason)));
            refundAmountTv.setText(Html.fromHtml(getResources().getString(R.string.apply_refund_amount_seller)));
            selectCategoryTv.setHint(getResources().getString(R.string.apply_refund_choose_cancel_reason));
        }

        // Keeps the amount field within the deposit and at most two decimal places. Each setText
        // inside this watcher runs the watcher again, and that pass stops because the new text
        // already meets both limits.
        refundAmountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text starting with "." is skipped so that Double.parseDouble is never given a
                // bare leading dot.
                if (!TextUtils.isEmpty(refundAmountEt.getText().toString().trim()) && !".".equals(refundAmountEt.getText().toString().trim().substring(0, 1))) {
                    // The deposit is converted with formatCentsAsYuan before the comparison. If it
                    // converts to 50, typing 60 makes the value greater, and the field is reset to
                    // the converted deposit.
                    if (Double.parseDouble(refundAmountEt.getText().toString().trim()) > Double.parseDouble(MoneyUtils.formatCentsAsYuan(order.deposit))) {
                        refundAmountEt.setText(MoneyUtils.formatCentsAsYuan(order.deposit));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // After the clamp above has set new text, the editable passed in is the one typed
                // before it; the checks below read the text the field now holds.
                editable = refundAmountEt.getText();
                if (!TextUtils.isEmpty(refundAmountEt.getText().toString().trim())) {
                    if (!".".equals(refundAmountEt.getText().toString().trim().substring(0, 1))) {
                        if (refundAmountEt.getText().toString().trim().contains(".")) {
                            int posDot = editable.toString().indexOf('.');
                            // Keeps the dot and two digits after it. For "12.345" the dot is at 2,
                            // so postTotal is 5; the length 6 is greater than that, so the text is
                            // cut to "12.34".
                            int postTotal = posDot + 3;
                            if (editable.length() > postTotal) {
                                toast("您只能输入两位小数的金额");
                                CharSequence s = editable.subSequence(0, postTotal);
                                refundAmountEt.setText(s);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Each action needs its own data: the detail row needs orderInfo, which is loaded
     * asynchronously, and the contact button reads mobiles from the parcelled order.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_item: // 订单
                // orderInfo is null until loadOrderInfo succeeds.
                SourceDetailActivity.startByOrderId(mContext, orderInfo.oid);
                break;
            case R.id.tv_cancel: // 提交退货申请
                // For a buyer amendment only the amount is checked here, not the reason. In the
                // cancel-application mode with isRefund other than 0, the existing application is
                // cancelled without checks. Otherwise a new application is submitted, which needs
                // a reason and an amount that does not start with a dot.
                if (userType.equals("buyer")) {
                    String strApply = getIntent().getStringExtra("applyType");
                    if (!TextUtils.isEmpty(strApply)) {
                        if (strApply.equals("buyer_change_order")) {
                            if (TextUtils.isEmpty(refundAmountEt.getText().toString())) {
                                toast("请输入退款金额");
                                return;
                            }
                            if (".".equals(refundAmountEt.getText().toString().trim().substring(0, 1))) {
                                toast(getResources().getString(R.string.apply_refund_wrong_input_amount));
                                return;
                            }
                            // pendingAction is always set before the dialog opens, and onSure
                            // reads it to choose the request.
                            pendingAction = "buyer_change_order";
                            showConfirmDialog("您将修改退款申请", order); // 修改申请
                            return;
                        }
                    }
                    if (order.isRefund == 0 || !"buyerCancelApply".equals(strApply)) {
                        // This is set before validation. If a check fails the dialog never opens,
                        // so the stored value is never acted on.
                        pendingAction = "buyer_apply_refund_commit"; // 提交
                        if (TextUtils.isEmpty(selectCategoryTv.getText().toString().trim())) {
                            toast(getResources().getString(R.string.apply_refund_choose_refund_reason));
                            return;
                        }
                        if (TextUtils.isEmpty(refundAmountEt.getText().toString().trim())) {
                            toast("请输入退款金额");
                            return;
                        }
                        if (".".equals(refundAmountEt.getText().toString().trim().substring(0, 1))) {
                            toast(getResources().getString(R.string.apply_refund_wrong_input_amount));
                            return;
                        }
                        showConfirmDialog("您将对此订单申请退款", order);
                    } else {
                        // No field checks are made here, because the cancel request sends only the
                        // after-sale id.
                        pendingAction = "buyer_cancel_apply_refund_commit";
                        showConfirmDialog("您确定要对当前的订单进行取消退款操作吗？", order);
                    }
                } else {
                    // The seller path checks only the reason, since the amount field is locked to
                    // the deposit.
                    pendingAction = "seller_cancel_order";
                    if (TextUtils.isEmpty(selectCategoryTv.getText().toString())) {
                        toast(getResources().getString(R.string.apply_refund_choose_cancel_reason));
                        return;
                    }
                    showConfirmDialog("您将取消此订单并退款给买家", order);
                }
                break;
            case R.id.connect_seller:// 联系卖家
                // Each side calls the other party: the buyer calls the seller's mobile, and the
                // seller calls the buyer's.
                if (userType.equals("buyer")) {
                    PhoneUtils.callPhone(mContext, order.sellerMobile);
                } else {
                    //取消订单联系买家
                    PhoneUtils.callPhone(mContext, order.buyerMobile);
                }
                break;
            case R.id.tv_quit: // 退出
                // Only the buyer leaves the screen this way; for a seller the quit button does
                // nothing.
                if (userType.equals("buyer")) {
                    finish();
                }
                break;
            case R.id.select_category_tv:
                // Taps are ignored until loadRefundReasons has stored a list.
                if (reasonList != null) {
                    showReasonPopup();
                }
                break;
        }
    }

    // 退款申请提交
    private void commitRefundApply(final WOrder orderInfo) {
        // The amount is turned from the typed yuan into cents by yuanToCents and sent as a string.
        // The parameter is the WOrder given by the dialog, and it hides the WOrderInfo field of
        // the same name.
        String dAmount = MoneyUtils.yuanToCents(refundAmountEt.getText().toString().trim()) + "";
        String explaination = noteEt.getText().toString().trim();
        String reason = selectCategoryTv.getText().toString().trim();
        ShipmentApi.applyRefund(
                mContext,
                reason,
                dAmount,
                explaination,
                orderInfo.oid,
                new ApiClient.Callback() {
                    @Override
                    public void onFail(String msg) {
                        toast(msg);
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        // Only a body of "true", in any case, counts as success. On success the
                        // seller's mobile is passed to the success screen, and any other body
                        // shows the generic failure toast.
                        if (result.equalsIgnoreCase("true")) {
                            ApplyRefundCommitSuccessActivity.startWithSellerMobile(mContext, orderInfo.sellerMobile);
                            EventBus.getDefault().post(new AfterSalesEvent("申请成功"));
                            finish();
                        } else {
                            toast(mContext.getString(R.string.order_dialog_failure));
                        }
                    }
                });
    }

    // 退款申请修改
    private void changeRefundApply() {
        // Amends the existing after-sale order, found by order.asoId, with the current amount in
        // cents, reason and note.
        AfterSaleApi.applyAfterSaleRefund(mContext, order.asoId, MoneyUtils.yuanToCents(refundAmountEt.getText().toString().trim()) + "",
                selectCategoryTv.getText().toString().trim(), noteEt.getText().toString().trim(), new ApiClient.Callback() {
                    @Override
                    public void onFail(String msg) {
                        toast(msg);
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        // Any successful callback counts as a completed change, whatever the body
                        // holds.
                        toast("修改成功");
                        EventBus.getDefault().post(new AfterSalesEvent("修改申请成功"));
                        finish();
                    }
                });
    }

    // 取消退款申请
    private void cancelRefundApply() {
        // Sent with the order's after-sale id. Any successful response is treated as a completed
        // cancellation and announced through AfterSalesEvent.
        AfterSaleApi.cancelAfterSale(mContext, order.asoId, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                toast(msg);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                EventBus.getDefault().post(new AfterSalesEvent("取消申请退款成功"));
                toast("取消成功");
                finish();
            }
        });
    }

    // 加载订单信息
    public void loadOrderInfo() {
        // userType is sent with the request and also decides which reason set bindOrderInfo loads
        // next.
        ShipmentApi.assignOrderUser(mContext, orderId, userType, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                toast(msg);
                // On failure the loading view shows its network error state, and the form stays
                // without data.
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // A null result from Gson also leads to the error state below.
                orderInfo = GsonProvider.getGson().fromJson(result, WOrderInfo.class);
                if (orderInfo != null) {
                    bindOrderInfo(orderInfo);
                    checkOfflinePayType();
                    // An amendment or a cancellation pre-fills the amount (converted from fen), the
                    // reason and the note from the existing after-sale order. Every other case
                    // starts from the full deposit. Setting the amount runs the watcher, so it is
                    // still capped at the deposit.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("applyType"))) {
                        if (getIntent().getStringExtra("applyType").equals("buyer_change_order")
                                || getIntent().getStringExtra("applyType").equals("buyerCancelApply")) {
                            refundAmountEt.setText(MoneyUtils.fenToYuan(orderInfo.afterSaleOrder.amount + ""));
                            selectCategoryTv.setText(orderInfo.afterSaleOrder.reason);
                            noteEt.setText(orderInfo.afterSaleOrder.note);
                        } else {
                            refundAmountEt.setText(MoneyUtils.formatCentsAsYuan(order.deposit));
                        }
                    } else {
                        refundAmountEt.setText(MoneyUtils.formatCentsAsYuan(order.deposit));
                    }
                } else {
                    loadingView.netErr();
                }
            }
        });
    }

    // 检查是否是线下交易
    private void checkOfflinePayType() {
        // The loading view is hidden only when this second request succeeds; if it fails, the
        // error state is shown even though the order is already bound.
        WalletApi.fetchOrderDetail(this, orderId, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString gives an empty string when "thumb" is missing, and Gson returns
                    // null for empty input, so the null check below also covers that case.
                    List<String> thumb = GsonProvider.getGson().fromJson(jsonObject.optString("thumb"), new TypeToken<List<String>>() {
                    }.getType());
                    if (thumb != null) {
                        if (thumb.size() > 0) {
                            // A non-empty thumb list is the only thing that marks the order as
                            // offline; otherwise payType keeps the server's value.
                            orderInfo.payType = "offline";
                        }
                    }
                }
                loadingView.hide();
            }
        });
    }

    /**
     * Fills the goods, amount, delivery, other and seller sections from the server's parallel key
     * and value lists. It then starts the reason request, so reasons are fetched only after the
     * order has loaded.
     */
    private void bindOrderInfo(WOrderInfo orderInfo) {
        FrescoUtil.setImageUrl(goodsImage, orderInfo.imageUrl);
        goodsTitleTv.setText(orderInfo.wgoodsTitle);
        goodsGrid.setAdapter(new NoScrollListAdapter(mContext,
                orderInfo.wgoodsSpecInfoKey, orderInfo.wgoodsSpecInfoValue, 0));
        NoScrollListAdapter ada;
        ada = new NoScrollListAdapter(mContext, orderInfo.amountInfoKey, orderInfo.amountInfoValue);
        // Passes the index of the last amount row, computed as the list size minus one, with
        // display mode 3.
        ada.setDisplayMode(3,
                orderInfo.amountInfoKey.size() - 1);
        orderListView.setAdapter(ada);

        deliverListView.setAdapter(new NoScrollListAdapter(mContext, orderInfo.expressInfoKey, orderInfo.expressInfoValue, 2));
        // 其他信息
        otherListView.setAdapter(new NoScrollListAdapter(mContext, orderInfo.otherInfoKey, orderInfo.otherInfoValue, 2));
        orderStatusTv.setText(orderInfo.buyerOrderStatusName);

        // The seller section is shown only when both lists are present; otherwise both its
        // container and its list are hidden.
        if (orderInfo.sellerInfoKey != null && orderInfo.sellerInfoValue != null) {
            userInfoLayout.setVisibility(View.VISIBLE);
            userListView.setVisibility(View.VISIBLE);
            userListView.setAdapter(new NoScrollListAdapter(mContext, orderInfo.sellerInfoKey, orderInfo.sellerInfoValue, 2));
        } else {
            userInfoLayout.setVisibility(View.GONE);
            userListView.setVisibility(View.GONE);
        }

        List<String> expressImage = orderInfo.expressImageArray;
        // The image tip and grid are shown only for a non-empty list; a null or empty list leaves
        // them as the layout sets them.
        if (expressImage != null) {
            if (expressImage.size() > 0) {
                imageTipTv.setVisibility(View.VISIBLE);
                imageGrid.setAdapter(new EditImageListAdapter2(mContext, orderInfo.expressImageArray));
            }
        }

        loadRefundReasons();
    }

    // 加载申请原因
    private String reasonType;

    /**
     * The buyer gets the deposit-refund reasons and the seller gets the seller-cancel reasons. The
     * request is asynchronous, and reasonList is assigned only in the success callback.
     */
    private List<ApplyRefundReasonInfo.DataBean> loadRefundReasons() {
        if (userType.equals("buyer")) {
            reasonType = "DEPOSIT_REFUND";
        } else {
            reasonType = "SELLER_CANCEL";
        }
        // A failed request is ignored, so reasonList stays unset and the reason field stays inert.
        AfterSaleApi.loadAfterSaleReasons(mContext, reasonType, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                reasonList = GsonProvider.getGson().fromJson(result, new TypeToken<List<ApplyRefundReasonInfo.DataBean>>() {
                }.getType());
            }
        });
        return reasonList;
    }

    /**
     * 卖家取消订单
     */
    private void cancelOrderBySeller() {
        // The seller's cancellation sends the chosen reason and the note, with the fixed role
        // "seller".
        String strCancelReason = selectCategoryTv.getText().toString().trim();
        String explaination = noteEt.getText().toString().trim();
        ShipmentApi.submitOrderReview(mContext, order.oid, "seller", strCancelReason, explaination, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                toast(msg);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                toast("取消成功");
                EventBus.getDefault().post(new AfterSalesEvent("取消订单成功"));
                finish();
            }
        });
    }

    /**
     * Builds a fresh list view and adapter on each call and shows them as a dropdown anchored
     * under the reason field.
     */
    private void showReasonPopup() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int widthA = selectCategoryTv.getWidth();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_listview, null);
        // The popup is at least as wide as the reason field it drops from.
        view.setMinimumWidth(widthA);
        reasonListView = (ListView) view.findViewById(R.id.refund_reason_lv);
        reasonAdapter = new ApplyRefundReasonAdapter(mContext);
        reasonListView.setAdapter(reasonAdapter);
        reasonAdapter.setItems(reasonList);
        reasonPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                .setView(view)
                .create().showAsDropDown(selectCategoryTv);
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen reason's text is written into the field, and the submit checks and
                // the requests read that text later.
                selectCategoryTv.setText(reasonList.get(position).getReasonContent());
                reasonPopWindow.dissmiss();
            }
        });
    }

    /**
     * Holds one of four action keys, set by onClick just before a confirm dialog opens and read
     * when the user confirms.
     */
    private String pendingAction;


    // 显示操作确认对话框
    private void showConfirmDialog(String message, WOrder orderInfo) {
        // The WOrder argument is not used by the listener, which acts on pendingAction and the
        // order field.
        DialogUtils.showTipDialog(mContext, null,
                message,
                mContext.getString(R.string.order_dialog_confirm),
                mContext.getString(R.string.order_dialog_cancel),
                new DialogUtils.DialogActionListener() {

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        // Each known action starts its request; an unrecognised value only closes
                        // the dialog.
                        if ("buyer_change_order".equals(pendingAction)) { // 修改申请
                            changeRefundApply();
                        } else if ("buyer_apply_refund_commit".equals(pendingAction)) { // 提交
                            commitRefundApply(order);
                        } else if ("buyer_cancel_apply_refund_commit".equals(pendingAction)) { // 取消申请
                            cancelRefundApply();
                        } else if ("seller_cancel_order".equals(pendingAction)) { // 取消订单 卖家
                            cancelOrderBySeller();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
