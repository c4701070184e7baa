/*
 * Runs the order confirmation screen for a single source listing. It reads the listing, category
 * id, purchase id and an optional fixed quantity from the intent, shows the goods, and
 * asynchronously loads the first saved address, the deposit options and the usable coupons.
 * Quantity edits, pay-type and deposit changes and coupon choices all share one pattern: re-check
 * the selected coupon, then recompute the total. Submitting first opens the trading agreement
 * dialog. Only when that returns OK is the order created; the coupon is then marked used and the
 * cashier opened for a deposit (wPayType 0) or a full (wPayType 1) payment.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.account.CashierActivity;
import com.lantatia.emulian.adapter.CouponAdapter;
import com.lantatia.emulian.adapter.PayTypeAdapter;
import com.lantatia.emulian.api.AddressApi;
import com.lantatia.emulian.api.OrderApi2;
import com.lantatia.emulian.bean.Address;
import com.lantatia.emulian.bean.CouponInfo;
import com.lantatia.emulian.bean.DepositInfo;
import com.lantatia.emulian.bean.MetaSourceInfo;
import com.lantatia.emulian.bean.SourceImage;
import com.lantatia.emulian.bean.WOrderConfirm;
import com.lantatia.emulian.bean.WPayTypeInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.AfterSalesEvent;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ImageUrlBuilder;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.PriceUnitUtil;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetRecyclerView;
import com.lantatia.emulian.view.spec.SpecInfoView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmActivity extends BaseActivity implements PayTypeAdapter.OnPayTypeChangeListener {
    /**
     * REQUEST_ADDRESS returns a picked Address from the address list. REQUEST_SUBMIT comes back
     * from the agreement dialog and triggers submitOrder when the result is OK.
     */
    public static final int REQUEST_ADDRESS = 1, REQUEST_SUBMIT = 2;
    private View tipView, addressLayout;
    private TextView addressText, nameText, phoneText, sourceNameText, priceText, unitText, totalText;
    private SpecInfoView specInfoView;
    private SimpleDraweeView iconImage;
    private EditText quantityEdit;
    private Button submitButton;
    private ListView payTypeList;
    private PayTypeAdapter payTypeAdapter;
    private ViewGroup couponLayout;
    private TextView couponSelectText;
    private ImageView couponCloseImage;
    /**
     * Stays null until loadCoupons succeeds. It holds only the coupons that pass
     * CouponInfo.getAvailableCouponList for this listing and category.
     */
    private List<CouponInfo> coupons;
    /**
     * Null means no coupon is applied. validateCoupon drops it whenever the current quantity, pay
     * type or deposit no longer qualifies for it.
     */
    private CouponInfo selectedCoupon;

    /**
     * Both default to -1 when the extra is absent. startWithQuantity never sets the purchase id,
     * so that path always submits -1.
     */
    private int catId, purchaseId;
    private MetaSourceInfo sourceInfo;
    private Address address;
    private WOrderConfirm orderConfirm;
    /**
     * Amount string passed through MoneyUtils.fenToYuan before display. It comes from the first
     * deposit entry or the listing's own depositAmount, and is replaced by onEarnestChanged.
     */
    private String depositAmount;

    private static final String KEY_CAT_ID = "key_cat_id";
    private static final String KEY_PURCHASE_ID = "key_w_purchase_id";
    private static final String KEY_SOURCE_INFO = "key_source_info";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_confirm);
    }

    @Override
    protected void findViews() {
        tipView = findViewById(R.id.tip_tv);
        addressLayout = findViewById(R.id.addr_layout);
        addressText = findViewById(R.id.addr_tv);
        nameText = findViewById(R.id.name_tv);
        phoneText = findViewById(R.id.telephone_tv);

        sourceNameText = findViewById(R.id.source_name_tv);
        specInfoView = findViewById(R.id.spec_info_view);
        priceText = findViewById(R.id.price_tv);
        iconImage = findViewById(R.id.icon_iv);
        quantityEdit = findViewById(R.id.quantity_et);
        unitText = findViewById(R.id.unit_tv);

        payTypeList = findViewById(R.id.pay_type_lv);

        couponLayout = findViewById(R.id.coupon_layout);
        couponSelectText = findViewById(R.id.coupon_select_tv);
        couponCloseImage = findViewById(R.id.coupon_close_iv);

        totalText = findViewById(R.id.total_tv);
        submitButton = findViewById(R.id.submit_btn);
    }

    @Override
    protected void initViews() {
        couponLayout.setOnClickListener(this);
        couponCloseImage.setOnClickListener(this);
        findViewById(R.id.address_layout).setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The tip stays visible and the address block hidden until showAddress runs with a loaded
        // or picked address.
        tipView.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.GONE);

        // The filter is built with an upper bound of 999999.9999 and 4 as its arguments.
        quantityEdit.setFilters(new InputFilter[]{new DecimalInputFilter(999999.9999, 4)});
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                submitButton.setEnabled(isFormValid());
                validateCoupon();
                updateTotal();
            }
        });
    }

    @Override
    protected void initData() {
        catId = getIntent().getIntExtra(KEY_CAT_ID, -1);
        purchaseId = getIntent().getIntExtra(KEY_PURCHASE_ID, -1);
        sourceInfo = getIntent().getParcelableExtra(KEY_SOURCE_INFO);

        // This must run before the loads, because applyDeposits and the later callbacks all use
        // payTypeAdapter, which is created here.
        setupPayTypeList();
        showSourceInfo();
        loadAddress();
        loadDeposits();
        loadCoupons();

        // The literal matches KEY_QUANTITY. setText fires the text watcher, so the total is
        // computed before the field is locked.
        String quantity = getIntent().getStringExtra("key_quantity");
        if (!TextUtils.isEmpty(quantity)) {
            quantityEdit.setText(quantity);
            quantityEdit.setEnabled(false);
        }
    }

    private void setupPayTypeList() {
        // applyDeposits(null) seeds the adapter with a one-entry fallback deposit from the listing
        // until the server list arrives.
        payTypeAdapter = new PayTypeAdapter(mContext, sourceInfo.allowWPayType);
        payTypeAdapter.setListener(this);
        applyDeposits(null);
        payTypeList.setAdapter(payTypeAdapter);
        payTypeList.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.divider_color)));
        payTypeList.setDividerHeight(1);
    }

    /**
     * 加载地址
     */
    private void loadAddress() {

        int admin = 1;
        // Integer.MAX_VALUE as page size asks for all addresses in one page.
        int pagesize = Integer.MAX_VALUE;
        AddressApi.loadAddressList(this, MainApplication.getCurrentUser().username, admin, pagesize, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                List<Address> data = new Gson().fromJson(result, new TypeToken<List<Address>>() {
                }.getType());
                // Only the first address is used. An empty list leaves address null, so the tip
                // stays visible and submit stays disabled.
                if (data.size() >= 1) {
                    address = data.get(0);
                    if (address != null) {
                        showAddress();
                    }
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    private void loadDeposits() {
        OrderApi2.depositList(this, catId, sourceInfo.wgoodsId, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                List<DepositInfo> list = GsonProvider.getGson().fromJson(result, new TypeToken<List<DepositInfo>>() {
                }.getType());
                // The server list replaces the fallback that setupPayTypeList installed.
                applyDeposits(list);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * 判断表单是否可以完成有效
     */
    private boolean isFormValid() {
        // The emptiness check comes before parseDouble, so empty text returns false instead of
        // throwing. A quantity of "0" fails the second test.
        return address != null && quantityEdit.getText().toString().trim().length() > 0
                && Double.parseDouble(quantityEdit.getText().toString().trim()) > 0
                && payTypeAdapter.getSelectedPayType() != null;
    }

    /**
     * The first entry's amount becomes depositAmount. With a null or empty list, a single
     * DepositInfo built from sourceInfo.depositAmount is used, so the adapter always gets at least
     * one deposit.
     */
    protected void applyDeposits(List<DepositInfo> list) {
        if (list != null && list.size() > 0) {
            depositAmount = list.get(0).depositeAmount;
        } else {
            depositAmount = String.valueOf(sourceInfo.depositAmount);
            DepositInfo info = new DepositInfo();
            info.depositeAmount = depositAmount;
            list = new ArrayList<>();
            list.add(info);
        }
        payTypeAdapter.setDepositList(list);
    }

    private void loadCoupons() {
        OrderApi2.listCoupons(this, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                List<CouponInfo> list = GsonProvider.getGson().fromJson(result, new TypeToken<List<CouponInfo>>() {
                }.getType());
                // couponLayout is made visible only here, and only when at least one coupon
                // survives the filter.
                coupons = CouponInfo.getAvailableCouponList(list, sourceInfo, catId);
                if (coupons != null && !coupons.isEmpty()) {
                    couponLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Does not recompute the total; callers that need it call updateTotal themselves.
     */
    private void clearCoupon() {
        couponCloseImage.setVisibility(View.GONE);
        selectedCoupon = null;
        couponSelectText.setText(null);
    }

    private void showCouponDialog() {
        BottomSheetRecyclerView sheet = new BottomSheetRecyclerView(mContext);
        CouponAdapter adapter = new CouponAdapter(mContext, coupons, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedCoupon = coupons.get(position);
                couponCloseImage.setVisibility(View.VISIBLE);
                couponSelectText.setText("已选" + MoneyUtils.fenToYuan(selectedCoupon.amount) + "元");

                updateTotal();
                sheet.dismiss();
            }
        });
        // The coupon list is filtered against the same two figures validateCoupon uses: quantity ×
        // priceVal, and the deposit (0 under full payment). This needs a selected pay type, which
        // onClick checks before calling.
        adapter.setFilter(MoneyUtils.multiplyAmountsPlain(quantityEdit.getText().toString().trim(), sourceInfo.priceVal),
                payTypeAdapter.getSelectedPayType().wPayType == 1 ? "0" : depositAmount);
        sheet.setAdapter(adapter);
        sheet.setTitle("选择优惠券");
        sheet.show();
    }

    /**
     * 展示源信息
     */
    protected void showSourceInfo() {
        sourceNameText.setText(sourceInfo.pcatname + " " + sourceInfo.catname);
        priceText.setText(sourceInfo.price);

        List<SourceImage> imgs = sourceInfo.images;
        // An empty URL is passed on when the listing has no images.
        String imgUrl = "";
        if (imgs != null && imgs.size() > 0) {
            imgUrl = sourceInfo.images.get(0).fileurl;
        }
        FrescoUtil.setImageUrl(iconImage, ImageUrlBuilder.sizedThumbnail(imgUrl, 360, 240));
        specInfoView.setKey(1);
        specInfoView.setData(sourceInfo.meta_worderGrp_name, sourceInfo.meta_worderGrp_value);
        // The listing's own unit wins. Otherwise the unit name is derived from the category id.
        unitText.setText(!TextUtils.isEmpty(sourceInfo.pUnit) ? sourceInfo.pUnit : PriceUnitUtil.getCubicUnitName(mContext, catId));
    }

    /**
     * Deposit payment shows only the deposit. Full payment shows priceVal × quantity minus the
     * coupon; e.g. priceVal "1000", quantity "2" and coupon "500" give 2000 − 500 = 1500 before
     * fenToYuan. An empty quantity sets the total text to null.
     */
    public void updateTotal() {
        String total;
        // With no pay type selected, the previous total text is left unchanged.
        if (payTypeAdapter.getSelectedPayType() == null) {
            return;
        }
        if (payTypeAdapter.getSelectedPayType().wPayType == 0) {
            total = String.format(getString(R.string.real_paid_), MoneyUtils.fenToYuan(depositAmount));
            totalText.setText(total);
        } else {
            String quantity = quantityEdit.getText().toString().trim();
            String coupon = selectedCoupon == null ? "0" : selectedCoupon.amount;
            total = TextUtils.isEmpty(quantity) ? null :
                    String.format(mContext.getString(R.string.real_paid_),
                            MoneyUtils.fenToYuan(MoneyUtils.subtractAmounts(MoneyUtils.multiplyAmountsPlain(sourceInfo.priceVal, quantity), coupon)));
            totalText.setText(total);
        }
    }

    protected void showAddress() {
        addressText.setText(address.address);
        nameText.setText(address.truename);
        phoneText.setText(address.getPhone());

        tipView.setVisibility(View.GONE);
        addressLayout.setVisibility(View.VISIBLE);

        // The address is part of form validity, so the button is re-evaluated each time one is
        // shown.
        submitButton.setEnabled(isFormValid());
    }

    @Override
    public void onPayTypeSelected() {
        validateCoupon();
        updateTotal();
    }

    @Override
    public void onEarnestChanged(String amount) {
        // Only a changed amount triggers work. depositAmount is non-null here because
        // setupPayTypeList already ran applyDeposits.
        if (!depositAmount.equals(amount)) {
            depositAmount = amount;
            validateCoupon();
            updateTotal();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so closing the agreement dialog without accepting submits
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADDRESS:
                    if (data != null) {
                        address = data.getParcelableExtra(Address.TAG);
                        showAddress();
                    }
                    break;
                case REQUEST_SUBMIT:
                    submitOrder();
                    break;
            }
        }
    }

    /**
     * The coupon is cleared when quantity × priceVal is below deposit + coupon amount, or below
     * the coupon's limitedAmount. The deposit counts as 0 under full payment. E.g. 3 × 100 = 300
     * against deposit 200 + coupon 150 = 350 drops it.
     */
    private void validateCoupon() {
        if (selectedCoupon == null) {
            return;
        }
        if (quantityEdit.getText().toString().trim().isEmpty()) {
            clearCoupon();
            return;
        }
        String total = MoneyUtils.multiplyAmountsPlain(quantityEdit.getText().toString().trim(), sourceInfo.priceVal);
        if (MoneyUtils.compareAmounts(total, MoneyUtils.addAmounts(payTypeAdapter.getSelectedPayType().wPayType == 1 ? "0" : depositAmount, selectedCoupon.amount)) == -1 ||
                MoneyUtils.compareAmounts(total, selectedCoupon.limitedAmount) == -1) {
            clearCoupon();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_layout:
                AddressListActivity.startForResult(this, AddressListActivity.PICK_ADDRESS_TYPE, REQUEST_ADDRESS);
                break;
            case R.id.coupon_layout:
                // These checks mirror isFormValid, so the dialog never opens with an empty
                // quantity, a non-positive quantity or no pay type.
                if (quantityEdit.getText().toString().trim().length() < 1) {
                    toast("请填写求购数量");
                    return;
                }
                if (!(Double.parseDouble(quantityEdit.getText().toString().trim()) > 0)) {
                    toast("求购数量必须大于0");
                    return;
                }
                if (payTypeAdapter.getSelectedPayType() == null) {
                    toast("请选择付款方式");
                    return;
                }
                showCouponDialog();
                break;
            case R.id.coupon_close_iv:
                clearCoupon();
                // Removing the coupon changes the full-payment total, so it is recomputed right
                // away.
                updateTotal();
                break;
            case R.id.submit_btn:
                // 如果是定金订单，判断定金不能大于订单总额
                if (payTypeAdapter.getSelectedPayType().wPayType == 0
                        && MoneyUtils.compareAmounts(depositAmount,
                        MoneyUtils.multiplyAmountsPlain(quantityEdit.getText().toString().trim(), sourceInfo.priceVal)) == 1) {
                    toast("订金金额不能超出订单总额");
                    return;
                }
                // No order is sent here. Submission happens in onActivityResult once the dialog
                // returns RESULT_OK for REQUEST_SUBMIT. The zero transitions suppress the switch
                // animation.
                TradingAgreementDialog.startForResult(OrderConfirmActivity.this, REQUEST_SUBMIT);
                overridePendingTransition(0, 0);
                break;
        }
    }

    protected void submitOrder() {
        // The waiting indicator is stopped in both callbacks.
        waitingSomething("正在提交订单...");
        // Captured so the callback branches on the pay type chosen at submit time.
        final WPayTypeInfo info = payTypeAdapter.getSelectedPayType();
        // The total is sent as fenToYuan(priceVal × quantity), while depositAmount is sent as
        // stored.
        OrderApi2.createWorder(this, sourceInfo.wgoodsId, catId, MainApplication.getCurrentUser().userid,
                sourceInfo.userId, String.valueOf(address.itemid), quantityEdit.getText().toString().trim(),
                purchaseId, depositAmount, MoneyUtils.fenToYuan(MoneyUtils.multiplyAmountsPlain(sourceInfo.priceVal,
                        quantityEdit.getText().toString().trim())), info.wPayType, "", "", selectedCoupon,
                new ApiClient.Callback() {
                    @Override
                    public void onSuccess(String result) throws JSONException {
                        stopWaiting();
                        EventBus.getDefault().post(new AfterSalesEvent("订单提交成功"));

                        orderConfirm = GsonProvider.getGson().fromJson(result, WOrderConfirm.class);

                        // A null parse result shows an error toast and keeps the screen open for
                        // another try.
                        if (orderConfirm != null) {
                            getNotificationInfo(false);
                            // 订单提交成功后使用所选优惠券
                            markCouponUsed(orderConfirm.oid);
                            if (info.wPayType == 0) {
                                //定金支付
                                CashierActivity.startForDeposit(OrderConfirmActivity.this, orderConfirm.catId, orderConfirm.wgoodsId,
                                        orderConfirm.oid, orderConfirm.depositAmount, orderConfirm.addTime, info.allowPtype,
                                        orderConfirm.wgoodsOrderSeqId);

                            } else if (info.wPayType == 1) {
                                //全款支付
                                CashierActivity.startForFull(OrderConfirmActivity.this, orderConfirm.catId, orderConfirm.wgoodsId,
                                        orderConfirm.oid, orderConfirm.amount, orderConfirm.addTime, info.allowPtype,
                                        orderConfirm.wgoodsOrderSeqId);
                            }
                            // The screen closes after the cashier is launched. For a pay type
                            // other than 0 or 1 it closes without opening one.
                            finish();
                        } else {
                            toast("提交失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        stopWaiting();
                        toast(error);
                    }
                });
    }

    /**
     * Both outcomes are ignored, and nothing here does anything without a selected coupon.
     */
    private void markCouponUsed(int oid) {
        if (selectedCoupon == null) {
            return;
        }
        OrderApi2.updateCoupon(mContext, selectedCoupon.couponId, oid, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {

            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * No quantity extra is set, so the quantity field stays editable.
     */
    public static void start(Context context, MetaSourceInfo sourceInfo, int catId, int purchaseId) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra(KEY_SOURCE_INFO, sourceInfo);
        intent.putExtra(KEY_CAT_ID, catId);
        intent.putExtra(KEY_PURCHASE_ID, purchaseId);
        context.startActivity(intent);
    }

    private static final String KEY_QUANTITY = "key_quantity";

    /**
     * No purchase id is set here, so it reads as -1. The preset quantity locks the field in
     * initData.
     */
    public static void startWithQuantity(Context context, MetaSourceInfo sourceInfo,
                                         int catId, String quantity) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra(KEY_SOURCE_INFO, sourceInfo);
        intent.putExtra(KEY_CAT_ID, catId);
        intent.putExtra(KEY_QUANTITY, quantity);
        context.startActivity(intent);
    }
}
