/*
 * Shows one purchase request, loaded by category and purchase id, and offers calling the buyer or
 * supplying goods against it. The ids are read from the intent once in initViews, and loadPurchase
 * reuses them both for the first load and for every LoadingView retry. A successful load stores
 * purchaseInfo, and bindPurchase sets the texts and the two buttons from it. The click handlers
 * then rely on purchaseInfo and on the button states chosen there. Supplying requires login and
 * then real-name or company verification, checked in that order.
 */
package com.lantatia.emulian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.auth.UserAuthActivity;
import com.lantatia.emulian.api.PurchaseApi;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.spec.SpecInfoView;

import org.json.JSONException;

/**
 * 求购详情：品名、规格、期望价、备注和买家，可联系买家或我要供货
 */
public class PurchaseDetailNewActivity extends BaseActivity {
    private static final String EXTRA_CAT_ID = "catId";
    private static final String EXTRA_PURCHASE_ID = "wpurchaseId";

    private LoadingView loadingView;
    private TextView nameTv, priceTv, contentTv, buyerTv;
    private SpecInfoView specInfoView;
    private Button callBtn, supplyBtn;

    /**
     * Read once from the intent so loadPurchase and its retries reuse them. Each defaults to 0
     * when the extra is absent.
     */
    private int catId;
    private int purchaseId;
    /**
     * Filled only by a successful load. The buttons that read it are wired up earlier, but the
     * supply button is set up by bindPurchase only after this field is set.
     */
    private PurchaseInfo purchaseInfo;

    public static void start(Context context, int catId, int purchaseId) {
        context.startActivity(buildIntent(context, catId, purchaseId));
    }

    /**
     * 从我的收藏打开；收藏列表只对有效的求购调用，详情页与普通打开相同
     */
    public static void startFromMyCollect(Context context, int catId, int purchaseId, boolean fromCollect) {
        // Builds exactly the same intent as start. The fromCollect flag is not put into it.
        context.startActivity(buildIntent(context, catId, purchaseId));
    }

    /**
     * 从H5页面打开，context 可能不是 Activity
     */
    public static void startNewTask(Context context, Integer catId, Integer purchaseId) {
        Intent intent = buildIntent(context, catId, purchaseId);
        // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK on
        // Android, so the flag is always added here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shared by all three entry points, so every opening carries the same two extras.
     */
    private static Intent buildIntent(Context context, int catId, int purchaseId) {
        Intent intent = new Intent(context, PurchaseDetailNewActivity.class);
        intent.putExtra(EXTRA_CAT_ID, catId);
        intent.putExtra(EXTRA_PURCHASE_ID, purchaseId);
        return intent;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_purchase_detail_new);
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        nameTv = (TextView) findViewById(R.id.purchase_name_tv);
        priceTv = (TextView) findViewById(R.id.purchase_price_tv);
        specInfoView = (SpecInfoView) findViewById(R.id.spec_info_view);
        contentTv = (TextView) findViewById(R.id.purchase_content_tv);
        buyerTv = (TextView) findViewById(R.id.buyer_tv);
        callBtn = (Button) findViewById(R.id.call_btn);
        supplyBtn = (Button) findViewById(R.id.supply_btn);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("求购详情");
        // Must be set before loadPurchase first runs, since the request reads these fields rather
        // than the intent.
        catId = getIntent().getIntExtra(EXTRA_CAT_ID, 0);
        purchaseId = getIntent().getIntExtra(EXTRA_PURCHASE_ID, 0);
        specInfoView.setKey(3);
        specInfoView.setIsShowNewView(true);
        callBtn.setOnClickListener(this);
        supplyBtn.setOnClickListener(this);
        loadingView.setRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry repeats only the request. The views and listeners set up above stay as
                // they are.
                loadPurchase();
            }
        });
    }

    @Override
    protected void initData() {
        loadPurchase();
    }

    private void loadPurchase() {
        loadingView.loading();
        PurchaseApi.loadPurchaseByCategoryAndId(this, catId, purchaseId, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                purchaseInfo = GsonProvider.getGson().fromJson(result, PurchaseInfo.class);
                // A null parse result is shown as a network error with retry. In that case
                // bindPurchase is never called with null.
                if (purchaseInfo == null) {
                    loadingView.netErr();
                    return;
                }
                loadingView.hide();
                // The loading view is hidden before binding, so the bound content is what becomes
                // visible.
                bindPurchase();
            }

            @Override
            public void onFail(String errorInfo) {
                loadingView.netErr();
            }
        });
    }

    private void bindPurchase() {
        nameTv.setText(purchaseInfo.wprchaseName);
        priceTv.setText(purchaseInfo.purposePrice);
        specInfoView.setData(purchaseInfo.wpurchaseInfoKey, purchaseInfo.wpurchaseInfoValue);
        contentTv.setText(purchaseInfo.content);
        buyerTv.setText(purchaseInfo.userInfoValue);
        // 自己的求购不能供货；已完成的求购不能再供货
        boolean own = MainApplication.isLoggedIn() && MainApplication.getCurrentUser().userid == purchaseInfo.userId;
        // Own purchase means logged in and the current user's userid equals userId. A logged-out
        // viewer always sees the button.
        supplyBtn.setVisibility(own ? View.GONE : View.VISIBLE);
        // A completed request keeps the button visible but disabled. For example, status
        // STATUS_COMPLETED on another user's request leaves it shown and untappable.
        supplyBtn.setEnabled(purchaseInfo.status != PurchaseInfo.STATUS_COMPLETED);
        // Shown only when both buyerInfo and its mobile are non-null. onClick depends on this
        // because it reads buyerInfo.mobile without checking.
        callBtn.setVisibility(purchaseInfo.buyerInfo != null && purchaseInfo.buyerInfo.mobile != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_btn:
                // Safe to dereference only because the button is visible just when the buyer
                // mobile exists.
                PhoneUtils.callPhone(this, purchaseInfo.buyerInfo.mobile);
                break;
            case R.id.supply_btn:
                supply();
                break;
        }
    }

    /**
     * 供货需登录，并完成实名认证或企业认证
     */
    private void supply() {
        if (!MainApplication.isLoggedIn()) {
            // Logged-out users go to login first, and the verification check is not reached.
            LoginActivity.start(this);
        } else if (!"1".equals(MainApplication.getCurrentUser().vtruename) && !"1".equals(MainApplication.getCurrentUser().vcompany)) {
            // Passes when vtruename or vcompany is "1". Otherwise a dialog offers the real-name
            // verification screen.
            DialogUtils.showTipDialog(this, "提示", "您还未进行实名认证，没有获得查看权限", "进行实名认证", "取消", new DialogUtils.DialogActionListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onSure(Dialog dialog) {
                    // Opens verification with "truename". The dialog is dismissed on either
                    // choice.
                    UserAuthActivity.start(mContext, "truename");
                    dialog.dismiss();
                }
            });
        } else {
            // Passes the loaded purchase on so the supply form is tied to this request.
            MySupplyNewActivity.startWithPurchase(this, purchaseInfo);
        }
    }
}
