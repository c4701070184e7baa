/*
 * Shows one purchase request (求购), loaded in one of two ways: by business-form id through InfoApi
 * when the form id extra is present, or else by category and purchase id through PurchaseApi. Both
 * paths show progress and failure on the LoadingView, whose retry reruns initData with the same
 * intent extras. The single bottom button has two roles. In form mode it calls the buyer's phone.
 * In category mode it leads through login and verification to supplying. Which mode the click
 * handler follows depends on which of phone and purchaseInfo the successful load filled in.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.api.PurchaseApi;
import com.lantatia.emulian.bean.BODetailInfo;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.spec.SpecInfoView;

import org.json.JSONException;

/**
 * 求购详情（旧版）：按品种和求购编号加载求购，或按商情表单编号加载商情求购
 */
public class PurchaseDetailActivity extends BaseActivity {
    /**
     * Intent extra keys. The two start overloads write disjoint sets, and initData tells them
     * apart by whether the form id is null.
     */
    private static final String EXTRA_CAT_ID = "catId";
    private static final String EXTRA_PURCHASE_ID = "wpurchaseId";
    private static final String EXTRA_FORM_ID = "formId";

    private LoadingView loadingView;
    private TextView nameTv, priceTv, contentTv;
    private SpecInfoView specInfoView;
    private Button supplyBtn;

    /**
     * Set only by the category/purchase-id load. onClick treats null as form mode, so this field
     * decides what the button does.
     */
    private PurchaseInfo purchaseInfo;
    /**
     * Buyer phone from the form detail. It is filled only in form mode, and the button is hidden
     * while it is null.
     */
    private String phone;

    /**
     * Category route: opens without a form id, so initData takes the PurchaseApi branch.
     */
    public static void start(Context context, int catId, int purchaseId) {
        Intent intent = new Intent(context, PurchaseDetailActivity.class);
        intent.putExtra(EXTRA_CAT_ID, catId);
        intent.putExtra(EXTRA_PURCHASE_ID, purchaseId);
        context.startActivity(intent);
    }

    /**
     * 商情列表中的求购，position 为列表中的位置，详情页不需要
     */
    public static void start(Context context, String formId, int position) {
        // Only the form id is stored, so the category and purchase ids read as 0. Their absence
        // does not matter because the form branch never reads them.
        Intent intent = new Intent(context, PurchaseDetailActivity.class);
        intent.putExtra(EXTRA_FORM_ID, formId);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_purchase_detail);
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        nameTv = (TextView) findViewById(R.id.purchase_name_tv);
        priceTv = (TextView) findViewById(R.id.purchase_price_tv);
        specInfoView = (SpecInfoView) findViewById(R.id.spec_info_view);
        contentTv = (TextView) findViewById(R.id.purchase_content_tv);
        supplyBtn = (Button) findViewById(R.id.supply_btn);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("求购详情");
        // The button stays hidden until a load succeeds and decides its label and visibility. A
        // failed or null parse therefore leaves nothing to click.
        supplyBtn.setVisibility(View.GONE);
        supplyBtn.setOnClickListener(this);
        loadingView.setRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry reruns the whole initData, re-reading the intent and choosing the same
                // branch again.
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        loadingView.loading();
        String formId = getIntent().getStringExtra(EXTRA_FORM_ID);
        if (formId != null) {
            InfoApi.getFormDetail(this, formId, "", new ApiClient.Callback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    BODetailInfo info = GsonProvider.getGson().fromJson(result, BODetailInfo.class);
                    // A null parse result is treated like a network failure, so the retry view is
                    // shown instead of empty fields.
                    if (info == null) {
                        loadingView.netErr();
                        return;
                    }
                    loadingView.hide();
                    nameTv.setText(info.title);
                    contentTv.setText(info.content);
                    phone = info.phone;
                    supplyBtn.setText("联系买家");
                    // With no phone in the form detail, the button stays hidden. This is why
                    // onClick can pass phone on without a check of its own.
                    supplyBtn.setVisibility(phone != null ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFail(String errorInfo) {
                    loadingView.netErr();
                }
            });
        } else {
            PurchaseApi.loadPurchaseByCategoryAndId(this, getIntent().getIntExtra(EXTRA_CAT_ID, 0),
                    getIntent().getIntExtra(EXTRA_PURCHASE_ID, 0), new ApiClient.Callback() {
                        @Override
                        public void onSuccess(String result) throws JSONException {
                            purchaseInfo = GsonProvider.getGson().fromJson(result, PurchaseInfo.class);
                            if (purchaseInfo == null) {
                                loadingView.netErr();
                                return;
                            }
                            loadingView.hide();
                            nameTv.setText(purchaseInfo.wprchaseName);
                            priceTv.setText(purchaseInfo.purposePrice);
                            specInfoView.setData(purchaseInfo.wpurchaseInfoKey, purchaseInfo.wpurchaseInfoValue);
                            contentTv.setText(purchaseInfo.content);
                            // 自己的求购和已完成的求购不显示供货
                            boolean own = MainApplication.isLoggedIn() && MainApplication.getCurrentUser().userid == purchaseInfo.userId;
                            supplyBtn.setText("我要供货");
                            // Hidden when either condition holds. For example, another user's
                            // completed request gets GONE, and another user's open request gets
                            // VISIBLE.
                            supplyBtn.setVisibility(own || purchaseInfo.status == PurchaseInfo.STATUS_COMPLETED ? View.GONE : View.VISIBLE);
                        }

                        @Override
                        public void onFail(String errorInfo) {
                            loadingView.netErr();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.supply_btn) {
            return;
        }
        // purchaseInfo is null here only in form mode, because in category mode the button stays
        // hidden unless it was set.
        if (purchaseInfo == null) {
            PhoneUtils.callPhone(this, phone);
        } else if (!MainApplication.isLoggedIn()) {
            LoginActivity.start(this);
        } else if (!"1".equals(MainApplication.getCurrentUser().vtruename) && !"1".equals(MainApplication.getCurrentUser().vcompany)) {
            toast("您需要进行实名认证或者公司认证后才可以继续操作");
        } else {
            // The loaded purchase is handed to the supply editor so the new supply is tied to this
            // request.
            MySupplyNewActivity.startWithPurchase(this, purchaseInfo);
        }
    }
}
