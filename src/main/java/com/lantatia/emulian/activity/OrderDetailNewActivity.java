/*
 * Shows one order's details to either its buyer or its seller, and lets the seller confirm, cancel
 * and reprice it. The order id and role come from the launch intent. loadOrderDetail fetches the
 * order, and bindOrderInfo then passes it to the header, buyer, seller, other-info and button
 * sections, after which loadGoods fetches the goods list with a second request. The role ("buyer",
 * or anything else for the seller) and the per-role status chosen in bindOrderInfo decide what is
 * shown and enabled. Price, total, confirm and cancel requests each show a waiting indicator and
 * post a NewOrderEvent on success.
 */
package com.lantatia.emulian.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.OrderGoodsAdapter2;
import com.lantatia.emulian.adapter.OrderKeyValueAdapter;
import com.lantatia.emulian.api.OrderApi;
import com.lantatia.emulian.bean.NewOrderGoodsInfo;
import com.lantatia.emulian.bean.WNewOrderInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.NewOrderEvent;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.ScrollUtils;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.MyScrollView;
import com.lantatia.emulian.view.NoScrollListView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 描述：新的订单详情页面
 */
public class OrderDetailNewActivity extends BaseActivity {
    private TextView cancelOrderButton;
    // 订单id
    private int orderId;
    private LoadingView loadingView;
    private MyScrollView contentScrollView;
    private LinearLayout headerLayout;
    private ImageView statusClockIcon;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView buyerNameText;
    private TextView buyerMobileText;
    private TextView buyerAddressText;
    private TextView dealTypeText;
    private LinearLayout sellerInfoLayout;
    private NoScrollListView sellerInfoList;
    private TextView goodsTotalNumText;
    private TextView goodsAmountText;
    private View modificationLine;
    private FrameLayout showModifyAmountLayout;
    private TextView modificationAmountText;
    private TextView remarkText;
    private LinearLayout modifyAmountLayout;
    private TextView modifiedAmountText;
    private TextView beforeModifyAmountText;
    private NoScrollListView otherInfoList;
    private NoScrollListView goodsInfoList;
    private TextView bottomGoodsNumText;
    private TextView bottomTotalAmountText;
    private TextView confirmOrderButton;
    private ImageView callBuyerButton;
    /**
     * Checkbox of the last price toggle sent to the server; changeGoodsPrice flips it back when
     * that request fails, so the box matches the price that was not changed.
     */
    private CheckBox currentCheckBox;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    // 买家：buyer
    private String userType;
    /**
     * Set by loadOrderDetail from the server response; bindOrderInfo reads the status fields from
     * this field rather than from its parameter.
     */
    private WNewOrderInfo orderInfo;
    // 订单状态
    private int orderStatus;
    /**
     * True only when userType equals "buyer"; any other value, including null, gets the seller
     * view.
     */
    private boolean isBuyer;
    /**
     * Created in bindGoodsInfo for every status; changeGoodsPrice calls notifyDataSetChanged on it
     * after a successful price change.
     */
    private OrderGoodsAdapter2 goodsAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_detail_new);
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        contentScrollView = (MyScrollView) findViewById(R.id.content_view);
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        statusClockIcon = (ImageView) findViewById(R.id.order_header_status_clock_iv);
        statusText = (TextView) findViewById(R.id.order_header_status_tv);
        statusIcon = (ImageView) findViewById(R.id.order_header_status_iv);
        buyerNameText = (TextView) findViewById(R.id.order_buyer_name_tv);
        buyerMobileText = (TextView) findViewById(R.id.order_buyer_mobile_tv);
        callBuyerButton = (ImageView) findViewById(R.id.order_call_to_buyer_btn);
        buyerAddressText = (TextView) findViewById(R.id.order_buyer_adress_tv);
        dealTypeText = (TextView) findViewById(R.id.order_dealtype_tv);
        sellerInfoLayout = (LinearLayout) findViewById(R.id.order_seller_info_layout);
        sellerInfoList = (NoScrollListView) findViewById(R.id.order_seller_info_lv);
        goodsTotalNumText = (TextView) findViewById(R.id.order_detail_goods_total_num_tv);
        goodsAmountText = (TextView) findViewById(R.id.order_detail_goods_amount_tv);

        modificationLine = findViewById(R.id.modification_line_view);
        showModifyAmountLayout = (FrameLayout) findViewById(R.id.order_show_modify_amount_layout);
        modificationAmountText = (TextView) findViewById(R.id.order_modification_amount_tv);
        remarkText = (TextView) findViewById(R.id.order_detail_remark_tv);
        modifyAmountLayout = (LinearLayout) findViewById(R.id.order_modify_amount_layout);
        modifiedAmountText = (TextView) findViewById(R.id.order_modification_et);
        beforeModifyAmountText = (TextView) findViewById(R.id.before_modify_amount_tv);
        otherInfoList = (NoScrollListView) findViewById(R.id.order_other_info_lv);
        goodsInfoList = (NoScrollListView) findViewById(R.id.order_goods_info_lv);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bottomGoodsNumText = (TextView) findViewById(R.id.order_goods_detail_bottom_num_tv);
        bottomTotalAmountText = (TextView) findViewById(R.id.order_goods_bottom_total_amount_tv);
        cancelOrderButton = (TextView) findViewById(R.id.cancel_order_btn);
        confirmOrderButton = (TextView) findViewById(R.id.confirm_order_btn);
    }

    @Override
    protected void initData() {
        // Both extras are written by start; a missing order id becomes -1 and is still sent with
        // the request.
        orderId = getIntent().getIntExtra("key_oid", -1);
        userType = getIntent().getStringExtra("_user_type");
        loadOrderDetail();
    }

    @Override
    protected void initViews() {
        // Retry restarts from the order detail request, which loads the goods again once it
        // succeeds.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderDetail();
            }
        });

        contentScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // px转dp
                int scrollY2 = ScrollUtils.pxToDp(mContext, scrollY);
                // dp2px
                int scrollY3 = ScrollUtils.dpToPx(mContext, scrollY2);
                // headerLayout的测量高度
                int headerHeight = headerLayout.getMeasuredHeight();
                // The px offset is rounded through dp and back before the comparison. While less
                // than the header's measured height is scrolled away, the bar stays transparent
                // over the header; otherwise it turns white. For example, with a 600 px header,
                // 300 px keeps the transparent style and 650 px switches to white.
                setStatusBarStyle(scrollY3 < headerHeight);
            }
        });

        // Starts in the over-header style because the page opens scrolled to the top.
        setStatusBarStyle(true);
    }

    /**
     * true gives a translucent status bar, a transparent app bar, a white back arrow and title,
     * and no toolbar shadow. false turns status bar light mode on and gives a white bar, a dark
     * arrow and title, and a visible shadow.
     */
    private void setStatusBarStyle(boolean lightMode) {
        if (lightMode) {
            StatusBarUtils.setStatusBarLightModeAuto(false, this);
            StatusBarUtils.setStatusBarTranslucent(this);
            mBarLayout.setBackgroundColor(getResources().getColor(R.color.none));
            mToolbar.setNavigationIcon(R.drawable.icon_arrow_back_new);
            mToolbar.setTitleTextAppearance(mContext, R.style.toolbar_text_white_style);
            toolbarShadow.setVisibility(View.GONE);
        } else {
            StatusBarUtils.setStatusBarLightModeAuto(true, this);
            mBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
            mToolbar.setNavigationIcon(R.drawable.icon_arrow_back);
            mToolbar.setTitleTextAppearance(mContext, R.style.toolbar_text_black_style);
            toolbarShadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The status is read from the orderInfo field, so that field must already be set. The goods
     * request runs last because bindGoodsInfo needs the isBuyer and orderStatus values set here.
     */
    private void bindOrderInfo(WNewOrderInfo orderInfo) {
        isBuyer = "buyer".equals(userType);
        orderStatus = isBuyer ? this.orderInfo.buyerOrderStatus : this.orderInfo.sellerOrderStatus;
        // 更改顶部状态信息
        updateHeaderStatus();
        // 绑定买家信息
        bindBuyerInfo(orderInfo);
        // 绑定其它信息
        bindOtherInfo(orderInfo);
        // 设置底部按钮
        bindButtons(orderInfo);
        // 加载货物信息
        loadGoods(orderInfo);
    }

    /**
     * 其它信息
     *
     * @param orderInfo
     */
    private void bindOtherInfo(WNewOrderInfo orderInfo) {
        otherInfoList.setDividerHeight(0);
        // Keys and values come as two parallel lists from the order; a divider height of 0 removes
        // the separators between rows.
        otherInfoList.setAdapter(new OrderKeyValueAdapter(mContext,
                orderInfo.otherInfoKey, orderInfo.otherInfoValue, "other_type"));
    }

    /**
     * 商品信息
     *
     * @param orderInfo
     */
    private void loadGoods(final WNewOrderInfo orderInfo) {
        // Shows the loading view again after loadOrderDetail hid it, so the page stays in loading
        // until the goods arrive.
        loadingView.loading();
        // Calls OrderApi.closeOrder with the order id and parses its response as a list of
        // NewOrderGoodsInfo. An empty or missing list is shown as a network error with retry, just
        // like a failed request.
        OrderApi.closeOrder(mContext, orderId, new ApiClient.Callback() {

            @Override
            public void onSuccess(String data) throws JSONException {
                List<NewOrderGoodsInfo> goodsInfos = GsonProvider.getGson().fromJson(data, new TypeToken<List<NewOrderGoodsInfo>>() {
                }.getType());
                if (ListUtils.isNotEmpty(goodsInfos)) {
                    bindGoodsInfo(orderInfo, goodsInfos);
                    loadingView.hide();
                } else {
                    loadingView.netErr();
                }
            }

            @Override
            public void onFail(String reTip) {
                toast(reTip);
                loadingView.netErr();
            }
        });
    }

    /**
     * 底部按钮
     *
     * @param orderInfo
     */
    private void bindButtons(final WNewOrderInfo orderInfo) {
        // A buyer's main button calls the seller and a seller's confirms the order. The seller's
        // confirm button and the cancel button are enabled only at status 0; the buyer's button
        // keeps its enabled state.
        if (isBuyer) {
            confirmOrderButton.setText(R.string.order_to_call_seller);
        } else {

            confirmOrderButton.setText(R.string.order_to_confirm);
            confirmOrderButton.setEnabled(orderStatus == 0);
        }
        cancelOrderButton.setEnabled(orderStatus == 0);
        confirmOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBuyer) {
                    // Dials the third seller value, so sellerInfoValue must hold at least three
                    // entries or get throws IndexOutOfBoundsException.
                    PhoneUtils.callPhone(mContext, orderInfo.sellerInfoValue.get(2));
                } else {
                    // The prompt is filled from the bottom quantity and total texts, so it shows
                    // whatever the last price change wrote there.
                    DialogUtils.showTipDialog(mContext, "提示",
                            String.format(getString(R.string.order_confirm_tip), bottomGoodsNumText.getText().toString(),
                                    bottomTotalAmountText.getText().toString()),
                            "确定", "取消", new DialogUtils.DialogActionListener() {
                                @Override
                                public void onSure(Dialog dialog) {
                                    // The dialog closes as soon as the request starts; the outcome
                                    // arrives later in confirmOrder's callback.
                                    confirmOrder();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
        cancelOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either role can cancel; cancelOrder sends the order id together with userType.
                DialogUtils.showTipDialog(mContext, "提示",
                        getString(R.string.order_dialog_cancel_tip),
                        "确定", "取消", new DialogUtils.DialogActionListener() {
                            @Override
                            public void onSure(Dialog dialog) {
                                cancelOrder();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * 显示商品信息
     *
     * @param orderInfo
     * @param goodsInfos
     */
    private void bindGoodsInfo(final WNewOrderInfo orderInfo, List<NewOrderGoodsInfo> goodsInfos) {
        // Amounts arrive in cents. ordersAmount is shown as the goods amount, and totalAmount is
        // the payable total shown in the bottom bar.
        goodsAmountText.setText("\u00a5" + MoneyUtils.formatCurrencyFromCents(orderInfo.ordersAmount));
        goodsTotalNumText.setText(orderInfo.requireQuantity);// 商品总数量
        bottomTotalAmountText.setText(MoneyUtils.formatCurrencyFromCents(orderInfo.totalAmount));
        bottomGoodsNumText.setText(orderInfo.requireQuantity);// 商品总数量

        remarkText.setText(orderInfo.remark);

        // Status 0 gives buyers read-only goods and gives sellers an editable total plus per-goods
        // price controls. Statuses 5, 6 and 7 may show a changed total. Any other status is
        // read-only.
        switch (orderStatus) {
            case 0:
                if (isBuyer) {
                    goodsAdapter = new OrderGoodsAdapter2(mContext, goodsInfos, false);
                } else {
                    modifyAmountLayout.setVisibility(View.VISIBLE);
                    // The editable field holds the current total in yuan, and the line below it
                    // shows the original goods amount for comparison.
                    modifiedAmountText.setText(MoneyUtils.centsToYuan(orderInfo.totalAmount));
                    beforeModifyAmountText.setText(
                            "\u00a5" + MoneyUtils.formatCurrencyFromCents(orderInfo.ordersAmount));
                    modifiedAmountText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passing -1 and null goods with isTotalPrice true sends the dialog
                            // result to changeTotalPrice instead of a goods update.
                            showChangeMoneyDialog(modifiedAmountText.getText().toString().trim(), -1, null, true, "修改货品金额");

                        }
                    });
                    goodsAdapter = new OrderGoodsAdapter2(mContext, goodsInfos, true);
                    goodsAdapter.setListener(new OrderGoodsAdapter2.OnGoodsChangeListener() {
                        @Override
                        public void onPriceUnchecked(CheckBox checkBox, NewOrderGoodsInfo goods) {
                            currentCheckBox = checkBox;
                            // Unchecking sends the goods' original order price with reset true, so
                            // the confirmed price kept on the goods is left unchanged.
                            changeGoodsPrice(orderId, goods.id_worder_wgoods, goods.wgoods_orders_price, true, goods);
                        }

                        @Override
                        public void onPriceChecked(CheckBox checkBox, String price, NewOrderGoodsInfo goods) {
                            currentCheckBox = checkBox;
                            // The adapter's price string is parsed with Long.valueOf, which
                            // accepts only a whole number and throws NumberFormatException for
                            // text such as "12.5".
                            changeGoodsPrice(orderId, goods.id_worder_wgoods, Long.valueOf(price), false, goods);
                        }

                        @Override
                        public void onPriceClick(String price, final NewOrderGoodsInfo goods) {
                            // Opens the dialog in goods mode, where OK sends the entered amount
                            // through changeGoodsPrice for this goods id.
                            showChangeMoneyDialog(price, goods.id_worder_wgoods, goods, false, "修改货品价格");
                        }
                    });
                }
                break;
            case 5:
            case 6:
            case 7:
                // Shown only when a nonzero original amount differs from the total. For example,
                // ordersAmount 10000 and totalAmount 9500 show 9500 cents as the modified amount;
                // equal values or a zero original leave the section hidden.
                if (orderInfo.ordersAmount != 0L && orderInfo.ordersAmount != orderInfo.totalAmount) {
                    modificationLine.setVisibility(View.VISIBLE);
                    showModifyAmountLayout.setVisibility(View.VISIBLE);
                    modificationAmountText.setText("\u00a5" + MoneyUtils.formatCurrencyFromCents(orderInfo.totalAmount));
                    bottomTotalAmountText.setText(MoneyUtils.formatCurrencyFromCents(orderInfo.totalAmount));
                }
                goodsAdapter = new OrderGoodsAdapter2(mContext, goodsInfos, false);
                break;
            default:
                goodsAdapter = new OrderGoodsAdapter2(mContext, goodsInfos, false);
                break;
        }
        goodsInfoList.setAdapter(goodsAdapter);
        goodsInfoList.setDividerHeight(0);
    }

    /**
     * Sends one goods price in cents. On success the response is read as the new order total in
     * cents: both total fields are updated and a NewOrderEvent is posted. An empty response or a
     * failure shows a toast and flips currentCheckBox back, undoing the toggle the user just made.
     */
    private void changeGoodsPrice(int oid, int wgid, long price, final boolean reset, final NewOrderGoodsInfo goodsInfo) {
        waitingSomething(getString(R.string.working));
        OrderApi.updateGoodsPrice(mContext, oid, wgid, price, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                stopWaiting();
                if (!TextUtils.isEmpty(data)) {
                    toast("单价修改成功！");
                    modifiedAmountText.setText(MoneyUtils.fenToYuan(data));
                    bottomTotalAmountText.setText(
                            MoneyUtils.formatCurrencyFromCents(new BigDecimal(data).longValue()));
                    EventBus.getDefault().post(new NewOrderEvent());
                    if (goodsInfo != null) {
                        // A reset keeps the confirmed price; otherwise the price just sent becomes
                        // the confirmed price. Status becomes 0 only when resetting goods whose
                        // status is 1, and becomes 1 in every other case, so a reset on status 0
                        // gives 1.
                        goodsInfo.wgoods_confirmed_price = reset ? goodsInfo.wgoods_confirmed_price : price;
                        goodsInfo.status_woder_wgoods = reset && goodsInfo.status_woder_wgoods == 1 ? 0 : 1;
                    }
                    goodsAdapter.notifyDataSetChanged();
                } else {
                    toast("单价修改失败请重试！");
                    if (currentCheckBox != null) {
                        currentCheckBox.setChecked(!currentCheckBox.isChecked());
                    }
                }
            }

            @Override
            public void onFail(String reTip) {
                stopWaiting();
                toast("单价修改失败请重试！");
                if (currentCheckBox != null) {
                    currentCheckBox.setChecked(!currentCheckBox.isChecked());
                }
            }
        });
    }

    // 更新总价
    private void changeTotalPrice(int oid, long price) {
        // Sends the new order total in cents and parses the response as a Long total in cents. A
        // null result counts as failure and leaves the shown amounts unchanged.
        waitingSomething(getString(R.string.working));
        OrderApi.updateOrderAmount(mContext, oid, price, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                Long price = GsonProvider.getGson().fromJson(data, Long.class);
                stopWaiting();
                if (price != null) {
                    toast("总价修改成功！");
                    modifiedAmountText.setText(MoneyUtils.centsToYuan(price));
                    bottomTotalAmountText.setText(MoneyUtils.formatCurrencyFromCents(new BigDecimal(price).longValue()));
                    EventBus.getDefault().post(new NewOrderEvent());
                } else {
                    toast("总价修改失败请重试！");
                }
            }

            @Override
            public void onFail(String reTip) {
                stopWaiting();
                toast("总价修改失败请重试！");
            }
        });
    }

    /**
     * Fetches the order through OrderApi.setOrderUserType with the order id and role, stores it in
     * orderInfo and binds it. A null parse result or a failed request leaves the loading view in
     * its error state with retry.
     */
    public void loadOrderDetail() {
        loadingView.loading();
        OrderApi.setOrderUserType(mContext, orderId, userType, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                orderInfo = GsonProvider.getGson().fromJson(data, WNewOrderInfo.class);
                if (orderInfo != null) {
                    loadingView.hide();
                    bindOrderInfo(orderInfo);
                } else {
                    loadingView.netErr();
                }
            }

            @Override
            public void onFail(String reTip) {
                toast(reTip);
                loadingView.netErr();
            }
        });
    }

    /**
     * Reached only from the seller's confirm button. A true response posts NewOrderEvent and
     * closes the screen; false keeps the screen open with a toast.
     */
    private void confirmOrder() {
        waitingSomething(getString(R.string.working));
        OrderApi.confirmOrder(mContext, orderId, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                stopWaiting();
                Boolean result = GsonProvider.getGson().fromJson(data, Boolean.class);
                if (result) {
                    toast("订单确认成功！");
                    EventBus.getDefault().post(new NewOrderEvent());
                    finish();
                } else {
                    toast("订单确认失败，请稍后重试！");
                }
            }

            @Override
            public void onFail(String reTip) {
                stopWaiting();
                toast(reTip);
            }
        });
    }

    private void cancelOrder() {
        waitingSomething(getString(R.string.working));
        // Cancels through OrderApi.submitOrderRole with the order id and role; the Boolean
        // response is handled as in confirmOrder.
        OrderApi.submitOrderRole(mContext, orderId, userType, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                stopWaiting();
                Boolean result = GsonProvider.getGson().fromJson(data, Boolean.class);
                if (result) {
                    toast("订单取消成功！");
                    EventBus.getDefault().post(new NewOrderEvent());
                    finish();
                } else {
                    toast("订单取消失败，请稍后重试！");
                }
            }

            @Override
            public void onFail(String reTip) {
                stopWaiting();
                toast(reTip);
            }
        });
    }

    /**
     * Without buyerInfo the buyer texts keep their layout values and the call-buyer button gets no
     * click listener.
     */
    private void bindBuyerInfo(WNewOrderInfo orderInfo) {
        if (orderInfo.buyerInfo != null) {
            buyerNameText.setText(orderInfo.buyerInfo.contactName);
            buyerMobileText.setText(orderInfo.buyerInfo.mobile);
            buyerAddressText.setText(orderInfo.buyerInfo.address);
            callBuyerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.callPhone(mContext, orderInfo.buyerInfo.mobile);
                }
            });
        }
        dealTypeText.setText(orderInfo.dealType);

        List<String> sellerInfoKey = orderInfo.sellerInfoKey;
        if (ListUtils.isNotEmpty(sellerInfoKey)) {
            // A four-entry key list loses its fourth key, and it is removed from orderInfo's own
            // list before that list goes to the adapter.
            if (sellerInfoKey.size() == 4) {
                sellerInfoKey.remove(3);
            }
            sellerInfoList.setDividerHeight(0);
            sellerInfoList.setAdapter(new OrderKeyValueAdapter(
                    mContext, sellerInfoKey, orderInfo.sellerInfoValue, "seller_type"));
        }
        // Seller details are shown only to a buyer, and the call-buyer button only to a seller.
        sellerInfoLayout.setVisibility("buyer".equals(userType) ?
                View.VISIBLE : View.GONE);
        callBuyerButton.setVisibility("buyer".equals(userType) ?
                View.GONE : View.VISIBLE);
    }

    /**
     * Statuses other than 0, 5, 6 and 7 leave the header icons and text as the layout set them.
     */
    private void updateHeaderStatus() {
        switch (orderStatus) {
            case 0:
                statusClockIcon.setImageResource(R.drawable.icon_order_detail_header_wait_confirm_clock);
                statusIcon.setImageResource(R.drawable.icon_order_detail_header_wait_confirm);
                statusText.setText(R.string.order_wait_confirm_display);
                break;
            case 5:
                statusClockIcon.setImageResource(R.drawable.icon_order_detail_header_confirm_clock);
                statusIcon.setImageResource(R.drawable.icon_order_detail_header_confirm);
                statusText.setText(R.string.order_confirm_display);
                break;
            case 6:
            case 7://订单取消
                statusClockIcon.setImageResource(R.drawable.icon_order_detail_header_cancel_clock);
                statusIcon.setImageResource(R.drawable.icon_order_detail_header_cancel);
                statusText.setText(R.string.order_cancel_display);
            break;
        }
    }

    /**
     * Builds one amount editor for both the order total and a single goods price; isTotalPrice
     * picks the upper limit and which request OK sends. Invalid input keeps the dialog open. A
     * valid amount is converted with MoneyUtils.yuanToCents, and the dialog is dismissed while the
     * request runs.
     */
    private void showChangeMoneyDialog(String value, final int inputGoodsId, final NewOrderGoodsInfo goods, final boolean isTotalPrice, String title) {

        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_order_change_money, null);

        final Dialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text field, which
        // would stop this custom EditText from getting the soft keyboard, so the flag is cleared
        // after show.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Setting the content after show replaces the alert's default content with the inflated
        // view.
        dialog.setContentView(dialogView);

        final EditText text = (EditText) dialogView.findViewById(R.id.count_content);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel_tv);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok_tv);
        TextView titleTV = (TextView) dialogView.findViewById(R.id.mgs_title);

        titleTV.setText(title);

        text.setText(value);
        text.setSelection(TextUtils.isEmpty(value)? 0 : value.length());//将光标移至文字末尾
        // Limits input to two decimals, with a cap of 99999999.99 for the total or 99999.99 for a
        // goods price.
        DecimalInputFilter decimalInputFilter = new DecimalInputFilter(isTotalPrice? 99999999.99 : 99999.99, 2);
        text.setFilters(new InputFilter[]{decimalInputFilter});// 使用自定义
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = text.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    toast("请输入要修改的金额！");
                } else {
                    // Only amounts above zero go through; anything else shows a toast and the
                    // dialog stays open.
                    if (MoneyUtils.compareAmounts(value, "0") <= 0) {
                        toast("请输入大于0的金额！");
                    } else {
                        if (isTotalPrice) {
                            changeTotalPrice(orderId, MoneyUtils.yuanToCents(value));
                        } else {
                            changeGoodsPrice(orderId, inputGoodsId, MoneyUtils.yuanToCents(value), false, goods);
                        }
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showSoftKeyboard(text);
            }
        });
    }

    /**
     * The field is made focusable and focused first, because showSoftInput acts on the focused
     * view.
     */
    private void showSoftKeyboard(EditText textView) {
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.requestFocus();
        InputMethodManager imm = (InputMethodManager) textView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textView, 0);
    }

    /**
     * Launch helper; these extra keys must match the ones initData reads.
     */
    public static void start(Context context, int oid, String userType) {
        Intent intent = new Intent(context, OrderDetailNewActivity.class);
        intent.putExtra("key_oid", oid);
        intent.putExtra("_user_type", userType);
        context.startActivity(intent);
    }

}
