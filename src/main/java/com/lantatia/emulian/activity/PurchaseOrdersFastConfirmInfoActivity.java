/*
 * Shows a confirmation screen for placing a fast purchase order on a single goods item and submits
 * it. The launching screen passes quantity, category, goods id, shipper and direct-badge data as
 * intent extras, which initViews reads into fields. initData then starts three independent
 * requests: goods detail, deal types and the user's address list. Each fills its part of the
 * screen when its callback returns. Deal type and address can be changed through a bottom popup
 * and an address picker. Confirm posts the order only once an address is held, then broadcasts a
 * PurchaseOrderEvent and closes.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.BusinessTypeCallback;
import com.lantatia.emulian.adapter.BusinessTypeAdapter;
import com.lantatia.emulian.adapter.GoodsSpecForPurchaseOrderAdapter;
import com.lantatia.emulian.api.AddressApi;
import com.lantatia.emulian.api.OrderApi2;
import com.lantatia.emulian.bean.Address;
import com.lantatia.emulian.bean.PurchaseOrderBusinessType;
import com.lantatia.emulian.bean.PurchaseOrderFastInfo;
import com.lantatia.emulian.bean.PurchaseOrderParentInfo;
import com.lantatia.emulian.bean.SourceShipperInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.PurchaseOrderEvent;
import com.lantatia.emulian.utils.DecimalUtil;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.spec.SpecInfoView;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for confirming a fast purchase order; it handles its own clicks and receives deal-type
 * picks from BusinessTypeAdapter through BusinessTypeCallback.
 */
public class PurchaseOrdersFastConfirmInfoActivity extends BaseActivity implements View.OnClickListener, BusinessTypeCallback {

    private LoadingView loadingView;

    //header的View
    private View headerView;

    /**
     * Hint shown while no address is held; showAddress hides it and reveals addrLayout in its
     * place.
     */
    private View tipView; // 提示无收货地址
    private View addrLayout;
    private TextView addrTv; //地址
    private TextView nameTv; //姓名
    private TextView telephoneTv; //电话
    //供货商
    private SimpleDraweeView portraitIv; //头像
    private TextView userInfoTv; //公司名称
    //商品信息
    private TextView goodsNameTv; //商品名称
    private SpecInfoView specInfoView; //规格型号
    private TextView priceTv; //价格
    private TextView priceUnitTv;//价格单位
    private TextView childCountTv; //数量
    private TextView purchaseCountTv; //采购数量
    private TextView purchaseAmountTv; //采购金额
    private EditText remarkEt; //采购备注信息
    TextView remarkCountTv; //备注字数统计

    private TextView purchaseOrderCountTv; //采购订单数量
    private TextView purchaseOrderSupplierTv; //采购订单供应商
    private TextView purchaseOrderAmountTv; //采购订单总金额
    /**
     * Seller of the goods, taken from the goods-detail response (fastInfo.userId) and sent as
     * sellerId on submit; it stays 0 until loadFastInfo succeeds.
     */
    private int sellerId;

    //------------------------------------
    private LinearLayout addressLayout;
    LinearLayout goodsInfoLl;
    private LinearLayout itemLayout;
    private TextView selectedGoodsTv, supplierTv, totalPriceTv;
    private LinearLayout selectedGoodsLl, supplierLl, totalPriceLl;
    private TextView backBtn, confirmBtn;
    LinearLayout confirmBtnLl;

    private TextView businessTypeTv;
    private LinearLayout businessTypeLl;
    private ImageView businessTypeIv;
    /**
     * Deal types parsed by loadBusinessTypes; this stays null until that request succeeds, and it
     * is the list the popup adapter is built from.
     */
    List<PurchaseOrderBusinessType> businessTypes; //保存交易类型
    /**
     * Deal type actually sent with the order; only the popup's confirm button overwrites it, so it
     * keeps this default when the user never confirms a choice.
     */
    String dealType = "OFFLINE_DEAL"; // 交易类型
    /**
     * Pending label and key recorded by onBusinessTypes while the popup is open; they are copied
     * to businessTypeTv and dealType only on confirm.
     */
    String businessTypeName = "线下交易"; // 交易类型名称
    String businessTypeKey = "OFFLINE_DEAL"; // 交易类型key
    /**
     * Description text inside the popup; it is assigned each time showBusinessTypePopup inflates
     * the popup layout.
     */
    TextView typeRemarkTv; //交易方式下的预制

    public PopupWindow popupWindow;
    BusinessTypeAdapter businessTypeAdapter;

    //--------------------------------------------
    Context context;

    List<PurchaseOrderParentInfo> parentInfos;

    private Address address;

    SourceShipperInfo shipperInfo;
    PurchaseOrderFastInfo fastInfo;
    /**
     * Requested quantity from the intent; as a double it can be fractional, and it is used for
     * every displayed count and amount and for requireQuantity.
     */
    double count;
    int catId;
    int wgoodsId;
    private boolean isDirect;
    private String directIcon;
    private SimpleDraweeView directIv;

    private FrameLayout iconLayout;
    private SimpleDraweeView iconIv;
    private RelativeLayout fastInfoRl;
    private LinearLayout itemContainerLl;

    /**
     * Request code for the address picker; it must match the 1 passed to
     * AddressListActivity.startForResult so onActivityResult recognises the reply.
     */
    public final static int REQUEST_ADDRESS = 1;
    public final static int RESULT_BUSINESS = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Launches this screen; the extra keys written here must match the ones initViews reads, and
     * shipperInfo is read back with getParcelableExtra, so it travels as a Parcelable.
     */
    public static void start(Context context, double count, int catId, int wgoodsId, SourceShipperInfo shipperInfo, boolean isDirect, String icon) {
        Intent intent = new Intent(context, PurchaseOrdersFastConfirmInfoActivity.class);
        intent.putExtra("count", count);
        intent.putExtra("catId", catId);
        intent.putExtra("shipperInfo", shipperInfo);
        intent.putExtra("wgoodsId", wgoodsId);
        intent.putExtra("isDirect", isDirect);
        intent.putExtra("directIcon", icon);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_purchase_orders_fast_confirm_info);
        // Keeps the activity as the context the API callbacks, adapters and dialogs use, and the
        // one the dialog callbacks cast back to Activity to finish.
        context = this;
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);

        tipView = findViewById(R.id.tip_tv);
        addrLayout = findViewById(R.id.addr_layout);
        addrTv = (TextView) findViewById(R.id.addr_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        telephoneTv = (TextView) findViewById(R.id.telephone_tv);

        businessTypeTv = (TextView) findViewById(R.id.business_type_tv);
        businessTypeLl = (LinearLayout) findViewById(R.id.business_type_ll);
        businessTypeIv = (ImageView) findViewById(R.id.business_type_iv);

        selectedGoodsTv = (TextView) findViewById(R.id.purchase_order_selected_goods);
        selectedGoodsLl = (LinearLayout) findViewById(R.id.purchase_order_selected_goods_ll);
        supplierTv = (TextView) findViewById(R.id.purchase_order_supplier);
        supplierLl = (LinearLayout) findViewById(R.id.purchase_order_supplier_ll);
        totalPriceTv = (TextView) findViewById(R.id.purchase_order_total_price);
        totalPriceLl = (LinearLayout) findViewById(R.id.purchase_order_total_price_ll);

        backBtn = (TextView) findViewById(R.id.back_btn);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        confirmBtnLl = (LinearLayout) findViewById(R.id.confirm_btn_ll);
        goodsInfoLl = (LinearLayout) findViewById(R.id.goods_info_ll);
        // Back, deal-type and confirm clicks all go to onClick, which dispatches on the view id.
        backBtn.setOnClickListener(this);
        businessTypeLl.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }


    @Override
    public void onBusinessTypes(int index, List<PurchaseOrderBusinessType> businessTypes) {
        businessTypeName = businessTypes.get(index).config_name;
        businessTypeKey = businessTypes.get(index).config_key;
        if (!TextUtils.isEmpty(businessTypes.get(index).config_disc)) { // 有预制字段
            typeRemarkTv.setText(businessTypes.get(index).config_disc);
        }
    }

    @Override
    protected void initData() {
        // The three requests run without depending on each other. catId and wgoodsId must already
        // be read from the intent, or the detail request goes out with 0.
        loadFastInfo();
        loadBusinessTypes();
        loadAddress();
    }

    /**
     * 加载采购单快速确认相关信息
     */
    private void loadFastInfo() {
        // Fetches goods detail for the category and goods id, then fills the header, goods card
        // and summary rows; on failure only a toast is shown and the goods area keeps its earlier
        // visibility.
        OrderApi2.getFastInfo(context, catId, wgoodsId, new ApiClient.Callback() {

            @Override
            public void onSuccess(String content) throws JSONException {
                // Goods info and the confirm bar are made visible only once detail data has
                // arrived.
                goodsInfoLl.setVisibility(View.VISIBLE);
                confirmBtnLl.setVisibility(View.VISIBLE);
                fastInfo = GsonProvider.getGson().fromJson(content, PurchaseOrderFastInfo.class);
                sellerId = fastInfo.userId; //返回的是供应商
                // The supplier header comes from the intent's shipper, not from the response; it
                // prefers the company name and falls back to trueName when company is empty.
                if (shipperInfo != null) {
                    FrescoUtil.setImageUrl(portraitIv, shipperInfo.thumb);
                    if (!TextUtils.isEmpty(shipperInfo.company)) {
                        userInfoTv.setText(shipperInfo.company);
                    } else {
                        userInfoTv.setText(shipperInfo.trueName);
                    }
                }
                FrescoUtil.setImageUrl(iconIv, fastInfo.thumb);
                goodsNameTv.setText(fastInfo.wgoodsTitle);
                GoodsSpecForPurchaseOrderAdapter adapter = new GoodsSpecForPurchaseOrderAdapter(context);
                specInfoView.setAdapter(adapter);
                adapter.setData(fastInfo.meta_specificationGrp_name, fastInfo.meta_specificationGrp_value);
                // Price arrives in fen and is shown in yuan followed by "元/", with the unit in the
                // next view, so 1990 reads as 19.90元/ plus the unit.
                priceTv.setText(MoneyUtils.fenToYuan(String.valueOf(fastInfo.price)) + "元/");
                priceUnitTv.setText(fastInfo.pUnit);
                DecimalUtil.setFormattedText(count, purchaseCountTv);
                // Amount is quantity times fen price divided by 100, in two decimals; count 2.5 at
                // price 1990 gives 2.5 * 1990 / 100 = 49.75.
                purchaseAmountTv.setText(DecimalUtil.formatTwoDecimal(count * fastInfo.price / 100.0));
                DecimalUtil.setFormattedText(count, childCountTv);
                DecimalUtil.setFormattedText(count, selectedGoodsTv);
                // A fast order always covers a single supplier, so the supplier count is fixed at
                // 1.
                supplierTv.setText("1");
                totalPriceTv.setText(DecimalUtil.formatTwoDecimal(count * fastInfo.price / 100.0));
                // The direct badge is loaded with Glide and shown only when the launch said direct
                // and supplied a non-empty icon URL.
                if (isDirect && !TextUtils.isEmpty(directIcon)) {
                    Glide.with(context).load(directIcon).into(directIv);
                    directIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String message) {
                toast(message);
            }
        });
    }


    private void loadAddress() {
        // Requests page 1 with Integer.MAX_VALUE as page size so the whole address list comes back
        // at once. The first entry becomes the default address; with an empty list or a failed
        // request, address stays null and the hint remains.
        AddressApi.loadAddressList(this, MainApplication.getCurrentUser().username, 1, Integer.MAX_VALUE, new ApiClient.Callback() {
            @Override
            public void onSuccess(String content) throws JSONException {
                Gson gson = new Gson();
                List<Address> addrList = gson.fromJson(content, new TypeToken<List<Address>>() {
                }.getType());
                if (addrList.size() >= 1) {
                    address = addrList.get(0); // 取第一个收货地址
                    if (address != null) {
                        showAddress();
                    }
                }
            }

            @Override
            public void onFail(String message) {

            }
        });

    }

    /**
     * 加载快速采购单交易类型
     */
    private void loadBusinessTypes() {
        // Fetches the deal types available for fast orders and rebuilds businessTypes from the
        // JSON array.
        OrderApi2.listDealTypes(context, new ApiClient.Callback() {
            @Override
            public void onSuccess(String content) throws JSONException {
                businessTypes = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    PurchaseOrderBusinessType businessType = new PurchaseOrderBusinessType();
                    JSONObject o = (JSONObject) jsonArray.get(i);
                    // getString throws JSONException when a key is absent, which ends the loop and
                    // leaves businessTypes holding only the entries parsed so far.
                    businessType.config_key = o.getString("config_key");
                    businessType.config_name = o.getString("config_name");
                    businessType.config_disc = o.getString("config_disc");
                    businessType.config_icon = o.getString("config_icon");
                    businessTypes.add(businessType);
                }
            }

            @Override
            public void onFail(String message) {
                toast(message);
            }
        });
    }


    @Override
    protected void initViews() {
        // Intent extras are read first because the load methods and submitOrder use these fields;
        // any missing numeric extra falls back to 0 and isDirect to false.
        count = getIntent().getDoubleExtra("count", 0);
        catId = getIntent().getIntExtra("catId", 0);
        wgoodsId = getIntent().getIntExtra("wgoodsId", 0);
        shipperInfo = getIntent().getParcelableExtra("shipperInfo");
        isDirect = getIntent().getBooleanExtra("isDirect", false);
        directIcon = getIntent().getStringExtra("directIcon");
        addressLayout = (LinearLayout) findViewById(R.id.address_layout);
        tipView = findViewById(R.id.tip_tv);
        addrLayout = findViewById(R.id.addr_layout);
        addrTv = (TextView) findViewById(R.id.addr_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        telephoneTv = (TextView) findViewById(R.id.telephone_tv);
        // Starts in the no-address state; showAddress switches it over once an address is known.
        tipView.setVisibility(View.VISIBLE);
        addrLayout.setVisibility(View.GONE);
        addressLayout.setOnClickListener(this);
        directIv = findViewById(R.id.direct_iv);
        directIv.setOnClickListener(this);
        portraitIv = findViewById(R.id.iv_portrait);
        userInfoTv = findViewById(R.id.user_info_tv);
        goodsNameTv = findViewById(R.id.goods_name_tv);
        specInfoView = findViewById(R.id.spec_info_view);
        priceTv = findViewById(R.id.price_tv);
        priceUnitTv = findViewById(R.id.price_unit_tv);
        childCountTv = findViewById(R.id.child_count_tv);
        iconIv = findViewById(R.id.icon_iv);
        iconLayout = findViewById(R.id.icon_layout);
        fastInfoRl = findViewById(R.id.fast_info_rl);
        purchaseCountTv = findViewById(R.id.purchase_count_tv);
        purchaseAmountTv = findViewById(R.id.purchase_amount_tv);
        remarkEt = findViewById(R.id.child_et);
        remarkCountTv = findViewById(R.id.child_tv);
        itemLayout = (LinearLayout) findViewById(R.id.item_layout);

        selectedGoodsTv = (TextView) findViewById(R.id.purchase_order_selected_goods);
        selectedGoodsLl = (LinearLayout) findViewById(R.id.purchase_order_selected_goods_ll);
        supplierTv = (TextView) findViewById(R.id.purchase_order_supplier);
        supplierLl = (LinearLayout) findViewById(R.id.purchase_order_supplier_ll);
        totalPriceTv = (TextView) findViewById(R.id.purchase_order_total_price);
        totalPriceLl = (LinearLayout) findViewById(R.id.purchase_order_total_price_ll);

        // Updates the counter under the remark box on every edit as current length over 300; for
        // example 42 characters read "42/300".
        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int currentLen = remarkEt.getText().toString().length();
                remarkCountTv.setText(currentLen + "/" + 300);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the address picker is handled; the picked Address is read
        // under Address.TAG and replaces any default from loadAddress.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADDRESS) { // 地址选择
                if (data != null) {
                    address = data.getParcelableExtra(Address.TAG);
                    showAddress();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: //返回
                finish();
                break;
            case R.id.address_layout:
                // Opens the address list in pick mode; the choice returns through onActivityResult
                // with request code 1.
                AddressListActivity.startForResult(this, AddressListActivity.PICK_ADDRESS_TYPE, 1);
                break;
            case R.id.business_type_ll: //交易方式
                showBusinessTypePopup();
                break;
            case R.id.confirm_btn: //点击应该校验地址是否添加
                // submitOrder reads address.itemid, so it is reached only after this non-null
                // check; otherwise the user is asked to choose an address.
                if (hasAddress()) {
                    submitOrder();
                } else {
                    toast("请选择收货地址");
                }
                break;
        }
    }

    private boolean hasAddress() {
        return address != null;
    }

    private void showBusinessTypePopup() {
        // The display width is taken so the popup content spans the whole screen width.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int width = metrics.widthPixels; // 窗口宽度
        // Dims the activity while the popup is open; the dismiss listener below restores full
        // opacity however the popup closes, including an outside touch.
        setWindowAlpha(0.7f);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_purchase_order_business_type, null);
        //获取控件
        GridView gridView = (GridView) contentView.findViewById(R.id.business_type_Gv);
        TextView textView = contentView.findViewById(R.id.business_type_tv);
        textView.setText("交易方式");
        typeRemarkTv = (TextView) contentView.findViewById(R.id.type_remark_tv);
        // The description starts with the offline-deal text and changes only when a picked type
        // has its own description.
        typeRemarkTv.setText("线下交易需要供货商确定具体的货品金额");
        businessTypeAdapter = new BusinessTypeAdapter(context, businessTypes);
        businessTypeAdapter.setOnTypeSelectListener(this);
        gridView.setAdapter(businessTypeAdapter);
        contentView.setMinimumWidth(width);// 设置默认窗口的宽度
        View sureBtn = contentView.findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm commits the pending name and key; the dismiss then triggers the alpha
                // reset.
                businessTypeTv.setText(businessTypeName); //选中的类型名称
                dealType = businessTypeKey; //KEY
                popupWindow.dismiss();
            }
        });
        View cancelBtn = contentView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWindowAlpha(1.0f);
                popupWindow.dismiss();
            }
        });

        // The popup is focusable and closes on an outside touch; it is anchored to the bottom
        // centre of the window with the slide animation style.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView); //将View装配到PopupWindow中
        popupWindow.setFocusable(true); //设置此参数获得焦点
        popupWindow.setOutsideTouchable(true); //外部是否可以触摸
        popupWindow.setAnimationStyle(R.style.PopDialogAnim);
        popupWindow.showAtLocation(businessTypeLl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

    }

    /**
     * Changes the whole activity window's alpha through its layout params; 1.0 is fully opaque.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    private static JSONArray buildCartJson(List<PurchaseOrderParentInfo> parentInfos) {
        JSONObject obj = new JSONObject();
        JSONArray arr = new JSONArray();
        String cartIds = "";
        int cnt = 0;
        int i = 0;
        int arr_i = 0;
        double totalAmount = 0;
        double totalQuantity = 0;
        try {
            for (; i < parentInfos.size(); i++) {
                PurchaseOrderParentInfo parent = parentInfos.get(i);
                if (parent.itemType == 1) {
                    obj = new JSONObject();
                    totalAmount = 0;
                    totalQuantity = 0;
                    obj.put("sellerId", parent.id_seller);
                    cartIds = "";
                    cnt = 1;
                } else if (parent.itemType == 2) {
                    cnt++;
                    cartIds += parent.id_cart_wgoods + ",";
                    totalAmount += parent.wgoodsPrice * parent.wgoodsQuantity;
                    totalQuantity += parent.wgoodsQuantity;
                    if (!TextUtils.isEmpty(parent.remark)){
                        obj.put("remark", parent.remark);
                    }
                    if (cnt == ListUtils.nextParentIndex(parentInfos, 0)) {
                        cartIds = cartIds.substring(0, cartIds.length() - 1);
                        obj.put("cartWGoodsIdLst", cartIds);
                        obj.put("wgoodsTotalAmount", totalAmount);
                        obj.put("wgoodsTotalQuantity", totalQuantity);
                        arr.put(arr_i, obj);
                        arr_i++;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arr;
    }

    /**
     * 提交快速采购单
     */
    private void submitOrder() {
        // The loading view stays up until either callback hides it.
        loadingView.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            // Every field is sent as a string; quantity uses String.valueOf(double), so a count of
            // 2 is sent as "2.0".
            obj.put("v", "3.4");
            obj.put("userId", String.valueOf(AppCache.getUserInfo().userid));
            obj.put("mbtoken", MainApplication.getCurrentUser().mb_token);
            obj.put("ordersLocation", "WGOODS_DETAIL"); //下单位置
            obj.put("wgoodsId", String.valueOf(wgoodsId));
            obj.put("catId", String.valueOf(catId));
            obj.put("sellerId", String.valueOf(sellerId));
            obj.put("requireQuantity", String.valueOf(count));
            obj.put("dealType", dealType); // 交易方式
            // Shipping type and order location are fixed for this flow, and the order is tagged
            // FAST.
            obj.put("shippingType", "SELLER_STOCKUP"); //发货方式
            obj.put("addrId", String.valueOf(address.itemid));
            obj.put("orderType", "FAST"); //快速采购单
            // The remark is trimmed before sending, so whitespace-only input is sent as an empty
            // string.
            obj.put("remark", remarkEt.getText().toString().trim()); //订单备注信息
            // Posts the order to the fast-add endpoint under the REST base URL; the success and
            // failure callbacks both hide the loading view first.
            ApiClient.postJson(this, obj, ApiEndpoints.restsBaseUrl + "/na/p/fastadd/worder.service", new ApiClient.Callback() {

                @Override
                public void onSuccess(String content) throws JSONException {
                    loadingView.setVisibility(View.GONE);
                    // In the result dialog, the onCancel callback opens the order list before
                    // closing this screen, while onSure only closes it.
                    DialogUtils.showTipDialog(context, "提示", "订单已提交成功", "确定", "查看订单", new DialogUtils.DialogActionListener() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            OrderListNewActivity.start(context);
                            dialog.dismiss();
                            ((Activity) context).finish();
                        }

                        @Override
                        public void onSure(Dialog dialog) {
                            dialog.dismiss();
                            ((Activity) context).finish();
                        }
                    });
                    // Lets other screens subscribed on EventBus react to the new order; the event
                    // carries an empty string.
                    EventBus.getDefault().post(new PurchaseOrderEvent(""));
                }

                @Override
                public void onFail(String message) {
                    loadingView.setVisibility(View.GONE);
                    toast(message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the address card from the held address, swaps the hint for the card and enables
     * confirm; callers must have set a non-null address first.
     */
    protected void showAddress() {
        addrTv.setText(address.address);
        nameTv.setText(address.truename);
        telephoneTv.setText(address.getPhone());
        tipView.setVisibility(View.GONE);
        addrLayout.setVisibility(View.VISIBLE);

        confirmBtn.setEnabled(hasAddress());
    }


}
