/*
 * Lets the user confirm a cart checkout grouped by seller, choose a delivery address and a deal
 * type, and submit the order. The checked rows and cart ids arrive through the start intent and
 * are shown through PurchaseOrderConfirmAdapter. initData then fires three independent requests:
 * deal types, the address list and the cart preorder. The screen starts in a no-address state. It
 * switches to the address view once the first listed address loads or the user picks one.
 * Submitting flattens the rows into one JSON entry per seller with buildOrderItems and posts them,
 * then posts a PurchaseOrderEvent.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.BusinessTypeCallback;
import com.lantatia.emulian.adapter.BusinessTypeAdapter;
import com.lantatia.emulian.adapter.PurchaseOrderConfirmAdapter;
import com.lantatia.emulian.api.AddressApi;
import com.lantatia.emulian.api.OrderApi2;
import com.lantatia.emulian.bean.Address;
import com.lantatia.emulian.bean.PurchaseOrderBusinessType;
import com.lantatia.emulian.bean.PurchaseOrderParentInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.PurchaseOrderEvent;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.view.LoadingView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseOrdersConfirmInfoActivity extends BaseActivity implements View.OnClickListener,BusinessTypeCallback {

    public static final int REQUEST_ADDRESS  = 1;
    public static final int REQUEST_BUSINESS_TYPE = 2;

    Context context;

    private LinearLayout addressSelectLayout;
    private View tipView,addressLayout;
    private TextView addressText,nameText,phoneText,backButton;
    private TextView confirmButton;
    private TextView selectedGoodsText,supplierText, totalPriceText;
    TextView typeRemarkText;
    private LinearLayout selectedGoodsLayout,supplierLayout, totalPriceLayout;
    private TextView businessTypeText;
    private LinearLayout businessTypeLayout;
    private ImageView businessTypeIcon;
    RecyclerView recyclerView;
    private LoadingView loadingView;

    private View placeholderView;
    private TextView placeholderText1, placeholderText2, placeholderText3, placeholderText4;
    private LinearLayout placeholderLayout1;
    private RelativeLayout placeholderRelativeLayout;
    /**
     * Flat list mixing seller header rows (itemType 1) and goods rows (itemType 2), each header
     * followed by its goods; buildOrderItems relies on that order.
     */
    List<PurchaseOrderParentInfo> parentInfos;
    /**
     * Stays null until the deal-type request succeeds; each success replaces it with a new list
     * that the popup adapter reads.
     */
    List<PurchaseOrderBusinessType> businessTypes;

    PurchaseOrderConfirmAdapter goodsAdapter;
    BusinessTypeAdapter  businessTypeAdapter;

    /**
     * Null until a default address loads or one is picked; submitOrder reads address.itemid, so
     * the confirm click checks it first.
     */
    private Address address;

    String cartGoodsIds;
    String userName,userPhone,addressText2;

    /**
     * Kept as a field so the popup's own button listeners can dismiss it.
     */
    public PopupWindow popupWindow;

    /**
     * dealType is the committed value sent with the order. businessTypeName and businessTypeKey
     * hold the grid selection, which is copied into dealType only when the popup's confirm button
     * is pressed.
     */
    String dealType = "OFFLINE_DEAL";
    String businessTypeName = "线下交易";
    String businessTypeKey = "OFFLINE_DEAL";

    private boolean hasAddress() {
        return address != null;
    }


    /**
     * Fetches the available deal types and parses each array element's four string fields into a
     * PurchaseOrderBusinessType. A failure only shows a toast and leaves businessTypes as it was.
     */
    private void loadBusinessTypes(){
        OrderApi2.listDealTypes(context, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
            }

            @Override
            public void onSuccess(String result) throws org.json.JSONException {
                businessTypes = new ArrayList<PurchaseOrderBusinessType>();

                JSONArray array = new JSONArray(result);
                for (int i = 0 ; i < array.length(); ++i) {
                    PurchaseOrderBusinessType businessType =  new PurchaseOrderBusinessType();
                    JSONObject object = (JSONObject) array.get(i);
                    businessType.config_key = object.getString("config_key");
                    businessType.config_name = object.getString("config_name");
                    businessType.config_disc = object.getString("config_disc");
                    businessType.config_icon = object.getString("config_icon");

                    businessTypes.add(businessType);
                }
            }
        });
    }

    private void loadCartInfo() {
        OrderApi2.preorderCartWgoods(context, cartGoodsIds, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
            }

            @Override
            public void onSuccess(String result) throws org.json.JSONException {
            }
        });

    }

    /**
     * Shows the loading view, builds the order body from parentInfos and the committed dealType,
     * and posts it as JSON; the precondition that address is non-null is enforced by onClick.
     */
    private void submitOrder() {

        loadingView.setVisibility(View.VISIBLE);

        // One JSON entry per seller group; see buildOrderItems for how the rows are folded.
        JSONArray orderArray = buildOrderItems(parentInfos);
        JSONObject params = new JSONObject();
        try {
            params.put("v", "3.4");
            params.put("userId", String.valueOf(AppCache.getUserInfo().userid));
            params.put("mbtoken", MainApplication.getCurrentUser().mb_token);
            params.put("addrId", String.valueOf(address.itemid));
            params.put("orderType", "FAST");
            params.put("dealType", dealType);
            params.put("shippingType", "SELLER_STOCKUP");
            params.put("ordersLocation", "CART");
            params.put("preOrdersWGooodInfo", orderArray);

            String base_url = ApiEndpoints.restsBaseUrl;
            String url = base_url + "/na/p/fastadd/worder.service";
            // Both outcomes hide the loading view again; failure only toasts the error and keeps
            // the screen open for another attempt.
            ApiClient.postJson(PurchaseOrdersConfirmInfoActivity.this, params, url, new ApiClient.Callback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    loadingView.setVisibility(View.GONE);


                    // Both dialog buttons finish this activity; the second button opens the order
                    // list first.
                    DialogUtils.showTipDialog(context, "提示", "订单已提交成功",
                            "确定", "查看订单", new DialogUtils.DialogActionListener() {
                                @Override
                                public void onSure(Dialog dialog) {
                                    dialog.dismiss();
                                    ((Activity)context).finish();
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                    OrderListNewActivity.start(context);
                                    dialog.dismiss();
                                    ((Activity)context).finish();
                                }
                            });

                    // Posted with an empty payload so any EventBus subscriber for
                    // PurchaseOrderEvent can react to a new order.
                    EventBus.getDefault().post(new PurchaseOrderEvent(""));

                }

                @Override
                public void onFail(String error) {
                    loadingView.setVisibility(View.GONE);
                    toast(error);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * @Description 设置添加屏幕的背景透明度
     */
    private void setWindowAlpha(float bgAlpha) {

        // The alpha applies to the whole activity window, so 0.7 dims the screen behind the popup;
        // the popup's dismiss listener puts it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.alpha = bgAlpha;

        getWindow().setAttributes(lp);
    }

    /**
     * Builds a new bottom popup each time it opens, with a grid of businessTypes whose selection
     * callback comes back to onBusinessTypes on this activity.
     */
    private void showBusinessTypePopup() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;

        final View contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_purchase_order_business_type, null);
        setWindowAlpha(0.7f);//背景透明度设置

        final GridView gridView = (GridView) contentView.findViewById(R.id.business_type_Gv);
        TextView textView = (TextView) contentView.findViewById(R.id.business_type_tv);
        textView.setText("交易方式");

        // Stored in a field because onBusinessTypes replaces this text with the selected type's
        // description while the popup is open.
        typeRemarkText = (TextView) contentView.findViewById(R.id.type_remark_tv);
        typeRemarkText.setText("线下交易需要供货商确定具体的货品金额");

        // A fresh adapter over the current businessTypes, so a list reloaded since the last
        // opening is shown.
        businessTypeAdapter = new BusinessTypeAdapter(context, businessTypes);
        businessTypeAdapter.setOnTypeSelectListener(this);
        gridView.setAdapter(businessTypeAdapter);

        // With WRAP_CONTENT popup sizes, the minimum width makes the popup span the full screen
        // width.
        contentView.setMinimumWidth(screenWidth);
        View sureBtn = contentView.findViewById(R.id.sure_btn);
        View cancelBtn = contentView.findViewById(R.id.cancel_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Commits the pending selection; closing the popup any other way leaves dealType
                // and the label unchanged.
                businessTypeText.setText(businessTypeName);
                dealType = businessTypeKey;
                popupWindow.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setWindowAlpha(1f);
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow ( contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopDialogAnim);
        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Registered after showing, and runs on every dismissal, including confirm, cancel and
        // outside touches, so the dim is always removed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

    }

    /**
     * Launches the screen with the cart ids and the checked rows; the rows list must be
     * Serializable because it is put into the intent as such.
     */
    public static void start(Context context, String cartGoodsIds, List<PurchaseOrderParentInfo> parentInfos, String userName, String userPhone, String addressText) {
        Intent intent = new Intent(context, PurchaseOrdersConfirmInfoActivity.class);
        intent.putExtra("cartWGoodsIdLst", cartGoodsIds);
        intent.putExtra("checkedList",(Serializable) parentInfos);
        intent.putExtra("userName",userName);
        intent.putExtra("userPhone",userPhone);
        intent.putExtra("address",addressText);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    /**
     * context is assigned here and used later by findViews and by every request callback, so this
     * must run before them.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_purchase_orders_confirm_info);
        context = this;
    }

    @Override
    protected void findViews() {
        loadingView = findViewById(R.id.loading_view);
        tipView = findViewById(R.id.tip_tv);
        addressLayout = findViewById(R.id.addr_layout);
        addressText = (TextView) findViewById(R.id.addr_tv);
        nameText = (TextView) findViewById(R.id.name_tv);
        phoneText = (TextView) findViewById(R.id.telephone_tv);
        businessTypeText = (TextView) findViewById(R.id.business_type_tv);
        businessTypeLayout = (LinearLayout) findViewById(R.id.business_type_ll);
        businessTypeIcon = (ImageView) findViewById(R.id.business_type_iv);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // The override always allows vertical scrolling and passes measuring straight to the
        // default implementation.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        selectedGoodsText = (TextView) findViewById(R.id.purchase_order_selected_goods);
        selectedGoodsLayout = (LinearLayout) findViewById(R.id.purchase_order_selected_goods_ll);
        supplierText = (TextView) findViewById(R.id.purchase_order_supplier);
        supplierLayout = (LinearLayout) findViewById(R.id.purchase_order_supplier_ll);
        totalPriceText = (TextView) findViewById(R.id.purchase_order_total_price);
        totalPriceLayout = (LinearLayout) findViewById(R.id.purchase_order_total_price_ll);

        backButton = (TextView) findViewById(R.id.back_btn);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);

        backButton.setOnClickListener(this);
        businessTypeLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Every start shows the address tip and wires the address row's click; refreshAddressView
        // swaps to the filled view later.
        showNoAddressState();
    }

    /**
     * Records the tapped type as pending and shows its description when it has one; an empty
     * description keeps the previous remark text.
     */
    @Override
    public void onBusinessTypes(int position,List<PurchaseOrderBusinessType> businessTypeList) {
        businessTypeName = businessTypeList.get(position).config_name;
        businessTypeKey = businessTypeList.get(position).config_key;

        if(!TextUtils.isEmpty(businessTypeList.get(position).config_disc)) {
            typeRemarkText.setText(businessTypeList.get(position).config_disc);
        }
    }


    /**
     * Needs parentInfos and cartGoodsIds, which initViews reads from the intent, so initViews must
     * have run first. The three requests are independent and may complete in any order.
     */
    @Override
    protected void initData() {
        goodsAdapter = new PurchaseOrderConfirmAdapter(this, parentInfos);
        recyclerView.setAdapter(goodsAdapter);
        goodsAdapter.notifyDataSetChanged();

        loadBusinessTypes();
        loadDefaultAddress();
        loadCartInfo();
    }

    /**
     * Reads the checked rows and cart ids from the start intent and fills the three summary lines
     * from those rows through ListUtils.
     */
    @Override
    protected void initViews() {
        parentInfos = (List<PurchaseOrderParentInfo>) getIntent().getSerializableExtra("checkedList");
        cartGoodsIds = getIntent().getStringExtra("cartWGoodsIdLst");

        selectedGoodsText.setText(ListUtils.getSelectedGoodsText(parentInfos));
        supplierText.setText(ListUtils.getSupplierText(parentInfos));
        totalPriceText.setText(ListUtils.getTotalPriceText(parentInfos));

    }

    /**
     * Requests the user's address list and takes its first entry as the default. An empty list or
     * a failure leaves the no-address state and the tip shown.
     */
    private void loadDefaultAddress() {
        AddressApi.loadAddressList(this, MainApplication.getCurrentUser().username, 1, Integer.MAX_VALUE, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws org.json.JSONException {
                List<Address> list = new Gson().fromJson(result, new TypeToken<List<Address>>() {
                }.getType());

                // The first entry is used regardless of its other fields; a null element is
                // skipped and leaves the view unchanged.
                if (list.size() >= 1) {
                    address = list.get(0);

                    if (address != null) {
                        refreshAddressView();
                    }
                }
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /** 按卖家把选中的购物车商品汇总成下单参数 */
    private static JSONArray buildOrderItems(List<PurchaseOrderParentInfo> parentInfos) {
        // Walks the rows in order, keeping one open JSON object per seller. Header rows start a
        // new group and goods rows accumulate into it. A group is written out when its count
        // reaches ListUtils.getGroupItemCount for that header's itemId.
        JSONArray orderArray = new JSONArray();
        JSONObject json = new JSONObject();
        int arrayListIndex = 0, itemCount = 0,parent_id = 0;
        String goodsIds = "";
        double goodsTotalPrice = 0.0, wgoodsQuantity = 0.0;

        try {
            arrayListIndex = 0;
            for (int i = 0; i < parentInfos.size(); i++) {
                PurchaseOrderParentInfo orderInfo = parentInfos.get(i);

                // A header starts a new object with its seller id and resets every accumulator;
                // itemCount starts at 1 so the header is counted in the group size.
                if (orderInfo.itemType == 1) {
                    parent_id = orderInfo.itemId;
                    json = new JSONObject();
                    json.put("sellerId", orderInfo.id_seller);

                    itemCount = 1;
                    goodsIds = "";
                    goodsTotalPrice = 0.0;
                    wgoodsQuantity = 0.0;
                } else if (orderInfo.itemType == 2) {
                    // Example: a header followed by goods with ids 11 and 12 reaches itemCount 3
                    // on the second goods. Prices 2.5 × 4 and 1.0 × 2 give a total amount of 12.0
                    // and a total quantity of 6.0.
                    itemCount += 1;
                    goodsIds += String.valueOf(orderInfo.id_cart_wgoods) + ",";
                    goodsTotalPrice += orderInfo.wgoodsPrice * orderInfo.wgoodsQuantity;
                    wgoodsQuantity += orderInfo.wgoodsQuantity;

                    // Each non-empty remark overwrites the previous one, so the group keeps the
                    // last non-empty remark among its goods.
                    if(!TextUtils.isEmpty(orderInfo.remark)) {
                        json.put("remark",orderInfo.remark);
                    }

                    if (itemCount == ListUtils.getGroupItemCount(parentInfos, parent_id))
                    {
                        // Removes the trailing comma, turning "11,12," into "11,12".
                        goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
                        json.put("cartWGoodsIdLst", goodsIds);
                        json.put("wgoodsTotalAmount", goodsTotalPrice);
                        json.put("wgoodsTotalQuantity", wgoodsQuantity);

                        // Groups are stored at consecutive indexes in the same order as their
                        // headers appear in parentInfos.
                        orderArray.put(arrayListIndex, json);
                        arrayListIndex += 1;
                    }
                }
            }
        } catch (JSONException e) {
            // On a JSON error the array already holds every group completed before the error and
            // is still returned.
            e.printStackTrace();
        }
        return orderArray;
    }


    /**
     * Fills the address, name and phone from the current address and shows the address block
     * instead of the tip; the caller must ensure address is non-null.
     */
    protected void refreshAddressView() {
        addressText.setText(address.address);
        nameText.setText(address.truename);
        phoneText.setText(address.getPhone());

        tipView.setVisibility(View.GONE);
        addressLayout.setVisibility(View.VISIBLE);

        confirmButton.setEnabled(hasAddress());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a picked address is handled; a cancelled pick or missing data keeps the current
        // address.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADDRESS:
                    if(data != null) {
                        address = data.getParcelableExtra(Address.TAG);
                        refreshAddressView();
                    }
                    break;
            }
        }
    }

    /**
     * Looks the address views up again and resets to the tip view. The address row's click
     * listener is registered only here, so this must run before the user can pick an address.
     */
    public void showNoAddressState(){
        addressSelectLayout    = (LinearLayout) findViewById(R.id.address_layout);
        tipView       = findViewById(R.id.tip_tv);
        addressLayout = findViewById(R.id.addr_layout);
        addressText   = (TextView) findViewById(R.id.addr_tv);
        nameText      = (TextView) findViewById(R.id.name_tv);
        phoneText     = (TextView) findViewById(R.id.telephone_tv);

        tipView.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.GONE);

        addressSelectLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes each click by view id: the address row starts the picker for REQUEST_ADDRESS, the
        // deal-type row opens the popup, and confirm submits only when an address is set.
        switch (v.getId()) {
            case R.id.address_layout:
                AddressListActivity.startForResult(this, AddressListActivity.PICK_ADDRESS_TYPE, REQUEST_ADDRESS);
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.business_type_ll:
                showBusinessTypePopup();
                break;
            case R.id.confirm_btn:
                if(address != null) {
                    submitOrder();
                }
               else {
                    toast("请选择收货地址");
                }
                break;
        }
    }
}
