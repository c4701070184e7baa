/*
 * Shows the result page after a buyer submits a refund request or a seller agrees to one, choosing
 * the title and tip from the type extra. startWithType packs the seller's mobile and the type into
 * the intent. initData reads them to pick the texts and hides the contact button when there is no
 * number. The three buttons call the seller, jump to the after-sales list, or go to the home tab;
 * the last two also close this page.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.utils.PhoneUtils;

/**
 * 退款申请提交成功（买家）/ 同意退款成功（卖家）
 */
public class ApplyRefundCommitSuccessActivity extends BaseActivity {
    /**
     * Extra keys that startWithType writes and initData reads.
     */
    private static final String KEY_SELLER_MOBILE = "key_seller_mobile";
    private static final String KEY_TYPE = "key_success_type";
    /**
     * 卖家同意退款
     */
    public static final String TYPE_SELLER_AGREE_REFUND = "seller_agree_refund";

    private ImageView resultImage;
    private TextView resultText;
    private TextView resultTipsText;
    private TextView connectSellerText;
    private TextView afterSalesText;
    private TextView backHomeText;

    private String sellerMobile;
    private String type;

    /**
     * 买家提交退款申请后，可直接联系卖家
     */
    public static void startWithSellerMobile(Context context, String sellerMobile) {
        // A null type selects the buyer wording in initData.
        startWithType(context, sellerMobile, null);
    }

    public static void startWithType(Context context, String sellerMobile, String type) {
        Intent intent = new Intent(context, ApplyRefundCommitSuccessActivity.class);
        intent.putExtra(KEY_SELLER_MOBILE, sellerMobile);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_apply_refund_commit_success);
    }

    @Override
    protected void findViews() {
        resultImage = (ImageView) findViewById(R.id.result_iv);
        resultText = (TextView) findViewById(R.id.result_tv);
        resultTipsText = (TextView) findViewById(R.id.result_tips_tv);
        connectSellerText = (TextView) findViewById(R.id.connect_seller);
        afterSalesText = (TextView) findViewById(R.id.after_sales_tv);
        backHomeText = (TextView) findViewById(R.id.back_home_tv);
    }

    @Override
    protected void initViews() {
        connectSellerText.setOnClickListener(this);
        afterSalesText.setOnClickListener(this);
        backHomeText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        sellerMobile = getIntent().getStringExtra(KEY_SELLER_MOBILE);
        type = getIntent().getStringExtra(KEY_TYPE);
        // The same success icon is used for both types.
        resultImage.setImageResource(R.drawable.icon_pay_succeed);
        // Any other type, including null, falls to the buyer text.
        if (TYPE_SELLER_AGREE_REFUND.equals(type)) {
            resultText.setText("已同意退款");
            resultTipsText.setText("退款将退回买家账户，可在售后列表查看进度");
        } else {
            resultText.setText("退款申请已提交");
            resultTipsText.setText("请等待卖家处理，也可以联系卖家尽快处理");
        }
        // 没有号码时不显示联系卖家
        connectSellerText.setVisibility(TextUtils.isEmpty(sellerMobile) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.connect_seller:
                // Reachable only when the button is visible, which requires a non-empty mobile.
                PhoneUtils.callPhone(mContext, sellerMobile);
                break;
            case R.id.after_sales_tv:
                AfterSalesListActivity.start(mContext);
                // finish removes this result page once the user has moved on, so back does not
                // return to it.
                finish();
                break;
            case R.id.back_home_tv:
                // Opens MainActivity on tab 0.
                MainActivity.startMainActivityWithTab(mContext, 0);
                finish();
                break;
            default:
                break;
        }
    }
}
