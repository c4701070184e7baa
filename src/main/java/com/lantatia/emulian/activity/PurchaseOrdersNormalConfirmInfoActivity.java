/*
 * Confirmation screen for a single purchase order: it shows the seller and goods, picks a delivery
 * address, delivery type and pay type, then creates the order and hands off to the cashier. launch
 * passes quantity, category, goods id, the checked list and the cart id as extras, which initViews
 * reads back. Then initData loads the quick-order info, the delivery types and the address list.
 * The quick-order info fills the goods panel and builds the pay type list, which in turn loads
 * deposits. Pressing confirm validates the address and deposit, opens the trading agreement
 * dialog, and on its OK result submitOrder creates the order and opens CashierActivity.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.BusinessTypeCallback;
import com.lantatia.emulian.activity.account.CashierActivity;
import com.lantatia.emulian.adapter.GoodsSpecForPurchaseOrderAdapter;
import com.lantatia.emulian.adapter.PayTypeAdapter;
import com.lantatia.emulian.adapter.BusinessTypeAdapter;
import com.lantatia.emulian.api.AddressApi;
import com.lantatia.emulian.api.OrderApi2;
import com.lantatia.emulian.bean.Address;
import com.lantatia.emulian.bean.DepositInfo;
import com.lantatia.emulian.bean.PurchaseOrderBusinessType;
import com.lantatia.emulian.bean.PurchaseOrderFastInfo;
import com.lantatia.emulian.bean.PurchaseOrderParentInfo;
import com.lantatia.emulian.bean.SourceShipperInfo;
import com.lantatia.emulian.bean.WOrderConfirm;
import com.lantatia.emulian.bean.WPayTypeInfo;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.event.AfterSalesEvent;
import com.lantatia.emulian.event.PurchaseOrderEvent;
import com.lantatia.emulian.utils.DecimalUtil;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.spec.SpecInfoView;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides clicks, this activity receives the delivery type selection from BusinessTypeAdapter and
 * deposit edits from PayTypeAdapter. It keeps the chosen values in fields that submitOrder reads.
 */
public class PurchaseOrdersNormalConfirmInfoActivity extends BaseActivity implements View.OnClickListener, BusinessTypeCallback, PayTypeAdapter.OnPayTypeChangeListener {
    // 地址
    private LinearLayout addressLayout;
    /**
     * Stays null until loadAddress or the address picker supplies one; the confirm button refuses
     * to continue while it is null.
     */
    private Address address;
    private View tipView;
    private View addressInfoLayout;
    private TextView addressText;
    private TextView nameText;
    private TextView phoneText;
    // 商品信息
    private TextView userInfoText;
    private TextView selectedGoodsText;
    private LinearLayout selectedGoodsLayout;
    private TextView supplierText;
    private LinearLayout supplierLayout;
    private TextView totalPriceText;
    private LinearLayout totalPriceLayout;
    LinearLayout deliveryTypeLayout;
    private TextView deliveryTypeText;
    private ImageView deliveryTypeIcon;

    // 订单确认布局
    private LinearLayout itemLayout;
    private TextView goodsNameText;
    private SpecInfoView specInfoView;
    private TextView priceText;
    private TextView priceUnitText;
    private TextView childCountText;
    private SimpleDraweeView goodsIcon;
    private FrameLayout iconLayout;
    private RelativeLayout fastInfoLayout;
    private TextView purchaseCountText;
    private TextView purchaseAmountText;
    private EditText childEdit;
    LinearLayout childLayout;

    // 支付布局
    private ListView payTypeList;

    // 底部按钮
    private TextView backButton;
    private TextView confirmButton;
    LinearLayout confirmLayout;
    LinearLayout goodsInfoLayout;
    List<PurchaseOrderParentInfo> checkedList;


    private LoadingView loadingView;
    private PayTypeAdapter payTypeAdapter;

    // 支付配置，以此为依据进行展示差别
    PurchaseOrderFastInfo fastInfo;
    private WOrderConfirm orderConfirm;
    List<DepositInfo> depositList;
    SourceShipperInfo sourceShipperInfo;
    private boolean isSubmitting;
    /**
     * Purchase quantity read from the intent (default 0); it multiplies the per-unit price in
     * every displayed amount and is sent as a string when the order is created.
     */
    double count;
    /**
     * Deposit sent with the order; it is set from the first loaded deposit, from adapter edits via
     * onEarnestChanged, and may still be null before either happens.
     */
    private String depositAmount;
    int wgoodsId;
    int catId;
    private TextView titleText;
    private TextView subtitleText;
    private SimpleDraweeView sellerPortrait;
    private String imageUrl;
    private SimpleDraweeView directImage;
    /**
     * Taken from the first checked-list entry in fillGoodsInfo and sent as the seller in
     * createWorder.
     */
    private int sellerId;
    private int cartGoodsId;
    private TextView extraText;
    private RelativeLayout extraLayout;
    private TextView hintText;
    private LinearLayout bottomLayout;
    private View headerView;

    //配送方式
    public PopupWindow popupWindow;
    List<PurchaseOrderBusinessType> businessTypes;
    BusinessTypeAdapter businessTypeAdapter;
    // 选择地址
    public static final int REQUEST_ADDRESS = 1;

    // 提交
    public static final int REQUEST_PAY = 2;
    //配送方式接口
    String orderType = "SELLER_STOCKUP";
    /**
     * Pending delivery type label and key: onBusinessTypes updates them on each grid tap, but they
     * only reach deliveryTypeText and orderType when the popup's confirm button is pressed.
     */
    String businessTypeName = "货主装车";
    TextView typeRemarkText;
    String businessTypeKey = "SELLER_STOCKUP";
    Context context;


    /**
     * Requests the user's address list in one page (page 1, size Integer.MAX_VALUE) and uses the
     * first entry as the default address. An empty list leaves address null, so the tip view stays
     * visible; failures are ignored silently.
     */
    private void loadAddress() {
        ApiClient.Callback callback = new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                List<Address> list = new Gson().fromJson(result, new TypeToken<List<Address>>() {
                }.getType());
                // Guarding the size first avoids an IndexOutOfBoundsException when the user has no
                // saved address.
                if (list.size() >= 1) {
                    address = list.get(0);
                    if (address != null) {
                        showAddress();
                    }
                }
            }

            @Override
            public void onFail(String error) {
            }
        };
        AddressApi.loadAddressList(this, MainApplication.getCurrentUser().username, 1, Integer.MAX_VALUE, callback);

    }

    /**
     * Loads deposit options for the current category and goods. On success the parsed list is
     * stored and passed to showDeposits; on failure the placeholder entry from setupPayTypeList
     * stays in place.
     */
    private void loadDeposits() {
        ApiClient.Callback callback = new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                depositList = GsonProvider.getGson().fromJson(result, new TypeToken<List<DepositInfo>>() {
                }.getType());
                showDeposits(depositList);
            }

            @Override
            public void onFail(String error) {

            }

        };
        OrderApi2.depositList(this, catId, wgoodsId, callback);
    }


    /**
     * Populates the goods panel from the checked list. The first entry supplies the seller and the
     * second supplies the goods, so the list must hold at least two entries or get(1) throws.
     */
    private void fillGoodsInfo() {
        goodsInfoLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.VISIBLE);
        childLayout.setVisibility(View.GONE);

        PurchaseOrderParentInfo item1 = checkedList.get(0);
        PurchaseOrderParentInfo item2 = checkedList.get(1);
        sellerId = item1.id_seller;
        FrescoUtil.setImageUrl(sellerPortrait, item1.thumb_seller);
        userInfoText.setText(item1.name_seller);

        FrescoUtil.setImageUrl(goodsIcon, item2.wgoodsThumb);
        goodsNameText.setText(item2.wgoodsTitle);
        GoodsSpecForPurchaseOrderAdapter adapter = new GoodsSpecForPurchaseOrderAdapter(context);
        specInfoView.setAdapter(adapter);
        adapter.setData(item2.wgoods_spec_key, item2.wgoods_spec_value);
        // wgoodsPrice is in fen: fenToYuan converts it for the unit price label, and the totals
        // below divide by 100 for the same reason.
        priceText.setText(MoneyUtils.fenToYuan(String.valueOf(item2.wgoodsPrice)) + "元/");
        priceUnitText.setText(item2.wgoodsUnit);
        DecimalUtil.setFormattedText(count, purchaseCountText);
        // Line total in yuan, for example count 2.5 and wgoodsPrice 1200 give 2.5 * 1200 / 100 =
        // 30, formatted to two decimals. The same figure is shown again in totalPriceText.
        purchaseAmountText.setText(DecimalUtil.formatTwoDecimal(count * item2.wgoodsPrice / 100));
        DecimalUtil.setFormattedText(count, childCountText);
        DecimalUtil.setFormattedText(count, selectedGoodsText);
        // The supplier count is fixed at one because this screen always orders from a single
        // seller.
        supplierText.setText("1");
        totalPriceText.setText(DecimalUtil.formatTwoDecimal(count * item2.wgoodsPrice / 100));
        // The extra image is shown only when the goods has an icon URL; otherwise its visibility
        // is left as the layout set it.
        if (!TextUtils.isEmpty(item2.wgoodsIcon)) {
            Glide.with(context).load(item2.wgoodsIcon).into(directImage);
            directImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the pay type adapter from the pay types allowed in fastInfo, so it must run after
     * fastInfo is parsed. Because it runs on every successful loadFastInfo, each reload replaces
     * the adapter and its selection.
     */
    private void setupPayTypeList() { //此处拿到了支持的购买方式
        payTypeAdapter = new PayTypeAdapter(context, fastInfo.allowWPayType);
        payTypeAdapter.setListener(this);
        // Gives the adapter one placeholder deposit entry straight away, built from the current
        // depositAmount, so it never holds an empty list while loadDeposits is still pending.
        showDeposits(null);
        payTypeList.setAdapter(payTypeAdapter);
        payTypeList.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.divider_color)));
        payTypeList.setDividerHeight(1);
        loadDeposits();
    }

    private boolean hasAddress() {
        return address != null; //收货地址非空判断
    }

    /**
     * Fetches the delivery types offered in the popup and rebuilds businessTypes on success. Until
     * that happens the list is null, and a failure only shows a toast.
     */
    private void loadBusinessTypes() {
        ApiClient.Callback callback = new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast(message);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                businessTypes = new ArrayList<>();
                JSONArray jsonArrary = new JSONArray(result);
                for (int i = 0; i < jsonArrary.length(); i++) {
                    PurchaseOrderBusinessType purchaseOrderBusinessType = new PurchaseOrderBusinessType();
                    JSONObject jsonObject = (JSONObject) jsonArrary.get(i);
                    // getString throws JSONException when a key is absent, which aborts the whole
                    // parse and leaves businessTypes holding only the entries read so far.
                    purchaseOrderBusinessType.config_key = jsonObject.getString("config_key");
                    purchaseOrderBusinessType.config_name = jsonObject.getString("config_name");
                    purchaseOrderBusinessType.config_disc = jsonObject.getString("config_disc");
                    purchaseOrderBusinessType.config_icon = jsonObject.getString("config_icon");
                    businessTypes.add(purchaseOrderBusinessType);
                }
            }
        };
        OrderApi2.listDealTypes(context, callback);
    }

    /**
     * Shows the loading view and fetches the quick-order info for catId and wgoodsId. These ids
     * come from initViews, so they are -1 if that has not run. On success it hides the loader,
     * then fills the goods panel and the pay types in that order. It is called from both initData
     * and onResume.
     */
    private void loadFastInfo() { //获取快速订单信息
        loadingView.setVisibility(View.VISIBLE);
        ApiClient.Callback callback = new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                loadingView.setVisibility(View.GONE);
                fastInfo = GsonProvider.getGson().fromJson(result, PurchaseOrderFastInfo.class);
                fillGoodsInfo();
                setupPayTypeList();
            }

            @Override
            public void onFail(String error) {
                toast(error);
                loadingView.setVisibility(View.GONE);
            }

        };

        OrderApi2.getFastInfo(context, catId, wgoodsId, callback);
    }

    /**
     * Dims or restores the whole activity window by changing its layout alpha; 0.7 is used while
     * the popup is open and 1 restores it.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = this.getWindow()
                .getAttributes();
        lp.alpha = alpha;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Shows a bottom popup with a grid of the loaded delivery types. Tapping a grid item only
     * updates the pending name and key through onBusinessTypes. The confirm button commits them to
     * orderType and the label, while cancel leaves orderType unchanged.
     */
    private void showBusinessTypePopup() { //显示配送方式选择弹窗
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int popWidth = outMetrics.widthPixels;
        // The background is dimmed before the popup appears; the dismiss listener below restores
        // it, however the popup is closed.
        setWindowAlpha(0.7f);

        View v = LayoutInflater.from(this).inflate(R.layout.layout_purchase_order_business_type, null);
        GridView typeGv = v.findViewById(R.id.business_type_Gv);
        typeRemarkText = v.findViewById(R.id.type_remark_tv);
        typeRemarkText.setText("需要与卖家确认具体的运输方式");
        businessTypeAdapter = new BusinessTypeAdapter(context, businessTypes);
        businessTypeAdapter.setOnTypeSelectListener(this);
        typeGv.setAdapter(businessTypeAdapter);
        v.setMinimumWidth(popWidth);
        v.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the pending selection; if nothing was tapped, this re-applies the
                // previous or default SELLER_STOCKUP values.
                deliveryTypeText.setText(businessTypeName);
                orderType = businessTypeKey;
                popupWindow.dismiss();
            }
        });

        v.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWindowAlpha(1f);
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(v);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopDialogAnim);

        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dismissal by the confirm button, the cancel button or an outside touch all pass through
        // here, so full opacity is always restored.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });


    }

    /**
     * Starts this screen with the extras that initViews reads back under the same keys. The
     * checked list is cast to Serializable, so the caller's List implementation must be
     * serializable or the cast throws ClassCastException.
     */
    public static void launch(Context context, double count, int catId, int wgoodsId, List<PurchaseOrderParentInfo> checkedList, int cartWGoodsId) {
        Intent intent = new Intent(context, PurchaseOrdersNormalConfirmInfoActivity.class);
        intent.putExtra("count", count);
        intent.putExtra("catId", catId);
        intent.putExtra("wgoodsId", wgoodsId);
        intent.putExtra("checkedList", (Serializable) checkedList);
        intent.putExtra("checkedList", (Serializable) checkedList);
        intent.putExtra("cartWGoodsId", cartWGoodsId);
        context.startActivity(intent);


    }


    /**
     * Creates the order on the server, then opens the cashier for the pay type selected in the
     * adapter. It dereferences address and fastInfo, so it is only reached through the confirm
     * path, after the address check has passed.
     */
    protected void submitOrder() {
        waitingSomething("正在提交订单...");
        // The selection is read before the request, so the switch below uses the pay type chosen
        // at submit time even if the list is rebuilt meanwhile.
        WPayTypeInfo payType = payTypeAdapter.getSelectedPayType();
        ApiClient.Callback callback = new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                stopWaiting();
                toast(error);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                // Both events are posted as soon as the server reports success, before the
                // response body is parsed.
                EventBus.getDefault().post(new AfterSalesEvent("订单提交成功"));
                EventBus.getDefault().post(new PurchaseOrderEvent("订单提交成功"));
                orderConfirm = GsonProvider.getGson().fromJson(result, WOrderConfirm.class);
                if (orderConfirm != null) {
                    getNotificationInfo(false);
                    // Pay type 0 opens the cashier for the deposit amount returned by the server,
                    // and 1 opens it for the full amount. Any other value opens no cashier, but
                    // the screen still finishes.
                    switch (payType.wPayType) {
                        case 0: // 订金支付
                            CashierActivity.startForDeposit(context, catId, wgoodsId, orderConfirm.oid,
                                    orderConfirm.depositAmount, orderConfirm.addTime, payType.allowPtype, orderConfirm.wgoodsOrderSeqId);
                            break;
                        case 1: // 全款支付
                            CashierActivity.startForFull(context, catId, wgoodsId, orderConfirm.oid,
                                    orderConfirm.amount, orderConfirm.addTime, payType.allowPtype, orderConfirm.wgoodsOrderSeqId);
                            break;
                    }
                    finish();
                } else {
                    toast("提交失败，请稍后重试");
                }
            }
        };
        // The order total is fastInfo.price times count, converted from fen to yuan; for example a
        // price of 1200 with count 2 gives 2400 fen, sent as 24 yuan. The -1 and null arguments
        // are passed as fixed values.
        OrderApi2.createWorder(this, wgoodsId, catId, MainApplication.getCurrentUser().userid, sellerId, String.valueOf(address.itemid),
                String.valueOf(count), -1, depositAmount, MoneyUtils.fenToYuan(MoneyUtils.multiplyAmountsPlain(String.valueOf(fastInfo.price), String.valueOf(count))), payType.wPayType, String.valueOf(cartGoodsId), orderType, null, callback);
    }

    /**
     * Gives the pay type adapter a deposit list that always has at least one entry. With a
     * non-empty server list, the first entry's amount becomes depositAmount. With null or an empty
     * list, a single entry is built carrying the current depositAmount instead.
     */
    protected void showDeposits(List<DepositInfo> depositList) {
        if (depositList != null && depositList.size() > 0) {
            depositAmount = depositList.get(0).depositeAmount;
        } else {
            DepositInfo deposit = new DepositInfo();
            deposit.depositeAmount = depositAmount;
            depositList = new ArrayList<>();
            depositList.add(deposit);
        }
        // payTypeAdapter must already exist, so this is only safe after setupPayTypeList has
        // created it.
        payTypeAdapter.setDepositList(depositList);
    }

    /**
     * Shows the chosen address, swaps the tip for the address block and enables the confirm
     * button. It dereferences address, so callers set it to a non-null value first.
     */
    protected void showAddress() { //填充收货地址信息
        addressText.setText(address.address);
        nameText.setText(address.truename);
        phoneText.setText(address.getPhone());
        tipView.setVisibility(View.GONE);
        addressInfoLayout.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(hasAddress());
    }


    /**
     * Adapter callback for an edited deposit; the new value is used by both the confirm check and
     * submitOrder.
     */
    @Override
    public void onEarnestChanged(String amount) {
        if (!TextUtils.equals(depositAmount, amount)) {
            depositAmount = amount;
        }
    }

    /**
     * Binds the address, delivery, summary and bottom-bar views, and sets the confirm label and
     * click listeners.
     */
    @Override
    protected void findViews() {
        tipView = findViewById(R.id.tip_tv);
        addressInfoLayout = findViewById(R.id.addr_layout);
        addressText = findViewById(R.id.addr_tv);
        nameText = findViewById(R.id.name_tv);
        phoneText = findViewById(R.id.telephone_tv);
        deliveryTypeText = findViewById(R.id.delivery_type_tv);
        deliveryTypeIcon = findViewById(R.id.delivery_type_iv);
        deliveryTypeLayout = findViewById(R.id.delivery_type_ll);
        selectedGoodsText = findViewById(R.id.purchase_order_selected_goods);
        selectedGoodsLayout = findViewById(R.id.purchase_order_selected_goods_ll);
        supplierText = findViewById(R.id.purchase_order_supplier);
        supplierLayout = findViewById(R.id.purchase_order_supplier_ll);
        totalPriceText = findViewById(R.id.purchase_order_total_price);
        totalPriceLayout = findViewById(R.id.purchase_order_total_price_ll);

        backButton = findViewById(R.id.back_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setText("去支付");
        confirmLayout = findViewById(R.id.confirm_btn_ll);
        goodsInfoLayout = findViewById(R.id.goods_info_ll);

        payTypeList = findViewById(R.id.pay_type_lv);
        backButton.setOnClickListener(this);

        deliveryTypeIcon.setOnClickListener(this);

        confirmButton.setOnClickListener(this);

    }

    /**
     * Records the tapped delivery type as the pending choice and shows its description in the
     * popup, keeping the previous text when the description is empty. typeRemarkText is bound only
     * while the popup is built.
     */
    @Override
    public void onBusinessTypes(int position, List<PurchaseOrderBusinessType> businessTypeLists) { //配送方式设置
        businessTypeName = businessTypeLists.get(position).config_name;
        businessTypeKey = businessTypeLists.get(position).config_key;
        if (!TextUtils.isEmpty(businessTypeLists.get(position).config_disc)) {
            typeRemarkText.setText(businessTypeLists.get(position).config_disc);
        }
    }

    /**
     * Starts the three independent requests; each callback fills its own part of the screen, so
     * they may finish in any order.
     */
    @Override
    protected void initData() {
        loadFastInfo();
        loadBusinessTypes();
        loadAddress();
    }

    /**
     * Reads the launch extras first, because count, catId, wgoodsId, checkedList and cartGoodsId
     * feed the later requests and displays. It then shows the tip in place of the address block
     * until an address arrives.
     */
    @Override
    protected void initViews() {
        count = getIntent().getDoubleExtra("count", 0);
        catId = getIntent().getIntExtra("catId", -1);
        wgoodsId = getIntent().getIntExtra("wgoodsId", -1);
        checkedList = (List<PurchaseOrderParentInfo>) getIntent().getSerializableExtra("checkedList");
        cartGoodsId = getIntent().getIntExtra("cartWGoodsId", -1);



        loadingView = findViewById(R.id.loading_view);

        addressLayout = findViewById(R.id.address_layout);
        tipView = findViewById(R.id.tip_tv);
        addressInfoLayout = findViewById(R.id.addr_layout);
        addressText = findViewById(R.id.addr_tv);
        nameText = findViewById(R.id.name_tv);
        phoneText = findViewById(R.id.telephone_tv);
        tipView.setVisibility(View.VISIBLE);
        addressInfoLayout.setVisibility(View.GONE);
        addressLayout.setOnClickListener(this);
        directImage = findViewById(R.id.direct_iv);
        directImage.setOnClickListener(this);
        sellerPortrait = findViewById(R.id.iv_portrait);
        userInfoText = findViewById(R.id.user_info_tv);
        goodsNameText = findViewById(R.id.goods_name_tv);
        specInfoView = findViewById(R.id.spec_info_view);
        priceText = findViewById(R.id.price_tv);
        priceUnitText = findViewById(R.id.price_unit_tv);
        childCountText = findViewById(R.id.child_count_tv);
        goodsIcon = findViewById(R.id.icon_iv);
        iconLayout = findViewById(R.id.icon_layout);
        fastInfoLayout = findViewById(R.id.fast_info_rl);
        purchaseCountText = findViewById(R.id.purchase_count_tv);
        purchaseAmountText = findViewById(R.id.purchase_amount_tv);
        childEdit = findViewById(R.id.child_et);
        childLayout = findViewById(R.id.child_et_ll);
        itemLayout = findViewById(R.id.item_layout);

        selectedGoodsText = findViewById(R.id.purchase_order_selected_goods);
        selectedGoodsLayout = findViewById(R.id.purchase_order_selected_goods_ll);
        supplierText = findViewById(R.id.purchase_order_supplier);
        supplierLayout = findViewById(R.id.purchase_order_supplier_ll);
        totalPriceText = findViewById(R.id.purchase_order_total_price);
        totalPriceLayout = findViewById(R.id.purchase_order_total_price_ll);
    }

    /**
     * Only RESULT_OK results are handled. An address pick replaces the current address, and an
     * accepted agreement dialog triggers submitOrder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADDRESS:
                    if (data != null) {
                        address = data.getParcelableExtra(Address.TAG);
                        showAddress();
                    }
                    break;
                // The agreement dialog is opened only after the confirm checks pass, so reaching
                // here means an address exists.
                case REQUEST_PAY:
                    submitOrder();
                    break;
            }
        }
    }


    /**
     * Routes the back, address, confirm and delivery type taps.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.address_layout:
                AddressListActivity.startForResult(this, AddressListActivity.PICK_ADDRESS_TYPE, REQUEST_ADDRESS);
                break;
            case R.id.confirm_btn:
                // An order cannot be created without a delivery address, since submitOrder sends
                // its item id.
                if(address==null){
                    toast("请选择收货地址");
                    return;
                }
                //支付方式是定金
                if ((payTypeAdapter.getSelectedPayType().wPayType == 0) && (MoneyUtils.compareAmounts(depositAmount, String.valueOf(count * checkedList.get(1).wgoodsPrice)) == 1)) { //定金支付金额不能超过挂牌总价;
                    toast("订金金额不能超出订单总额");
                    return;
                }
                // The order is not created here; submitOrder runs only when the agreement dialog
                // returns RESULT_OK for REQUEST_PAY.
                TradingAgreementDialog.startForResult(this, REQUEST_PAY);
                overridePendingTransition(0, 0);
                break;
            case R.id.delivery_type_iv:
            case R.id.delivery_type_ll:  //选择物流方式
                showBusinessTypePopup();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);


    }

    /**
     * Reloads the quick-order info each time the screen resumes, which refreshes the goods panel
     * and rebuilds the pay type list and deposits.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFastInfo();
    }

    /**
     * Also stores the activity as the context field, which the adapters, Glide and API calls use
     * later.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_purchase_orders_normal_confirm_info);
        context = this;
    }

    @Override
    public void onPayTypeSelected() {

    }
}
