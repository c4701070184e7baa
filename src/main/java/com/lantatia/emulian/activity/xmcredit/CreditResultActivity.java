/*
 * Shows the outcome of a credit application in one of five states, each with its own icon, text,
 * tips block and button label. The state comes either from the intent, where startWithStatus maps
 * a boolean to success or retry, or from the account record through resolveStatus. renderStatus
 * draws the current value of status. onClick reads the same field: retry resubmits the record, and
 * every other state closes the screen. findViews must run before initData because renderStatus
 * writes to those views.
 */
package com.lantatia.emulian.activity.xmcredit;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.XmCreditApi;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.LoadingView;

import org.json.JSONException;

/**
 * 金融授信提交结果界面
 */

public class CreditResultActivity extends BaseActivity {

    /**
     * Absent when started through start, so initData sees -1 and derives the state from the
     * record.
     */
    private static final String keyStatus = "key_status";
    private static final String keyCreditInfo = "key_credit_info";
    private CreAccountInfo accountInfo;

    public static void start(Context context, CreAccountInfo accountInfo) {
        Intent intent = new Intent(context, CreditResultActivity.class);
        intent.putExtra(keyCreditInfo, accountInfo);
        context.startActivity(intent);
    }

    public static void startWithStatus(Context context, CreAccountInfo accountInfo, boolean status) {
        Intent intent = new Intent(context, CreditResultActivity.class);
        // true stores STATUS_SUCCESS (0) and false stores STATUS_RETRY (1).
        intent.putExtra(keyStatus, status ? STATUS_SUCCESS : STATUS_RETRY);
        intent.putExtra(keyCreditInfo, accountInfo);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_credit_result);
    }

    @Override
    protected void findViews() {
        loadingView = findViewById(R.id.loading_view);
        statusImage = findViewById(R.id.result_iv);
        resultText = findViewById(R.id.result_tv);
        actionButton = findViewById(R.id.result_btn);
        tipText = findViewById(R.id.tip_tv);
        titleText = findViewById(R.id.tip_title_tv);
    }

    @Override
    protected void initData() {
        accountInfo = getIntent().getParcelableExtra(keyCreditInfo);
        // -1 means no status was passed; startWithStatus only ever passes 0 or 1.
        status = getIntent().getIntExtra(keyStatus, -1);
        if (status != -1) {
            renderStatus();
        } else {
            resolveStatus();
        }
    }

    @Override
    protected void initViews() {
        actionButton.setOnClickListener(this);
    }

    /**
     * Codes held in status; renderStatus and onClick both switch on these values.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_RETRY = 1;
    public static final int STATUS_CHECKING = 2;
    public static final int STATUS_REJECTED = 3;
    public static final int STATUS_REFUSED = 4;

    private int status;
    private LoadingView loadingView;
    private ImageView statusImage;
    private TextView resultText, actionButton, tipText, titleText;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.result_btn) {
            // Only RETRY does more than close the screen. If status matches none of the cases, for
            // example -1 left by resolveStatus, the tap does nothing.
            switch (status) {
                case STATUS_CHECKING:
                    finish();
                    break;
                case STATUS_SUCCESS:
                    finish();
                    break;
                case STATUS_RETRY:
                    submitRetry();
                    break;
                case STATUS_REFUSED:
                    finish();
                    break;
                case STATUS_REJECTED:
                    finish();
                    break;
            }
        }
    }

    /**
     * Resubmits the same account info. On success the waiting dialog is closed and, when the body
     * parses to account info, the screen switches to STATUS_SUCCESS.
     */
    private void submitRetry() {
        // Shows a waiting dialog that both callbacks close before doing anything else.
        waitingSomething(getString(R.string.working));
        XmCreditApi.submitCreditInfo(mContext, accountInfo, new ApiClient.Callback() {
            @Override
            public void onSuccess(String res) throws JSONException {
                stopWaiting();
                // As in CreditApplyActivity, only a body that parses to account info counts as a
                // submitted application.
                if (GsonProvider.getGson().fromJson(res, CreAccountInfo.class) != null) {
                    status = STATUS_SUCCESS;
                    renderStatus();
                }
            }

            @Override
            public void onFail(String err) {
                stopWaiting();
                // The error is only shown as a toast; status stays RETRY, so the button resubmits
                // on the next tap.
                toast(err);
            }
        });
    }

    private void resolveStatus() {
        // isChecking == 1 wins over infoCheckStatus and gives CHECKING. Otherwise 0 gives REFUSED
        // and 3 gives REJECTED, while any other value leaves status at -1 and renderStatus changes
        // nothing. Example: isChecking 0 with infoCheckStatus 3 gives REJECTED.
        if (accountInfo.isChecking == 1) {
            status = STATUS_CHECKING;
        } else {
            if (accountInfo.infoCheckStatus == 0) {
                status = STATUS_REFUSED;
            } else if (accountInfo.infoCheckStatus == 3) {
                status = STATUS_REJECTED;
            }
        }
        renderStatus();
    }

    private void showServicePhone() {
        // The service number is inserted into the credit_result_tips format string.
        String refundTips = getString(R.string.credit_result_tips, "400-000-0000");
        // The span covers the last 13 characters, from length minus 13 to length. The number has
        // 12 characters, so the resource text must end with it for the span to cover the number
        // plus one character before it. For a 30-character text, that is characters 17 through 29.
        SpannableString origin = new SpannableString(refundTips);
        // 末尾的电话号码可点击拨打
        origin.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PhoneUtils.dial(CreditResultActivity.this, "400-000-0000");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The clickable number is drawn in orange without an underline.
                ds.setColor(ContextCompat.getColor(mContext, R.color.orange_text_color));
                ds.setUnderlineText(false);
            }
        }, origin.length() - 12 - 1, origin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipText.setText(origin);
        // Highlight color 0 is fully transparent, so tapping the number shows no background flash.
        tipText.setHighlightColor(0);
        // LinkMovementMethod is what passes taps on the TextView to the ClickableSpan.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void renderStatus() {
        switch (status) {
            case STATUS_SUCCESS:
                // SUCCESS and RETRY hide the tips block; the other three states show it.
                findViewById(R.id.tips_layout).setVisibility(View.GONE);
                resultText.setText(R.string.credit_result_suc);
                actionButton.setText(R.string.credit_result_finish);
                statusImage.setImageResource(R.drawable.icon_pay_succeed);
                break;
            case STATUS_RETRY:
                findViewById(R.id.tips_layout).setVisibility(View.GONE);
                resultText.setText(R.string.credit_result_error);
                actionButton.setText(R.string.credit_result_retry);
                statusImage.setImageResource(R.drawable.icon_pay_failed);
                break;
            case STATUS_CHECKING:
                findViewById(R.id.tips_layout).setVisibility(View.VISIBLE);
                resultText.setText(R.string.credit_result_checking);
                actionButton.setText(R.string.credit_result_back);
                // Only CHECKING fills the tips with the dialable service number.
                showServicePhone();
                statusImage.setImageResource(R.drawable.icon_waiting_auth_result);
                break;
            case STATUS_REJECTED:
                findViewById(R.id.tips_layout).setVisibility(View.VISIBLE);
                resultText.setText(R.string.credit_result_failure);
                actionButton.setText(R.string.credit_result_back);

                titleText.setText(R.string.credit_result_error_title);
                titleText.setTextColor(ContextCompat.getColor(mContext, R.color.second_title_color));

                // The rejReason line is included, followed by a newline, only when it is
                // non-empty, and xmRejReason always follows. For example, "A" and "B" give "A\nB",
                // while an empty rejReason gives just "B".
                tipText.setText((!TextUtils.isEmpty(accountInfo.rejReason) ? (accountInfo.rejReason + "\n") : "") + accountInfo.xmRejReason);
                statusImage.setImageResource(R.drawable.icon_pay_abnormal);
                break;
            case STATUS_REFUSED:
                findViewById(R.id.tips_layout).setVisibility(View.VISIBLE);
                resultText.setText(R.string.credit_result_failure);
                actionButton.setText(R.string.credit_result_back);

                titleText.setText(R.string.credit_result_error_title);
                titleText.setTextColor(ContextCompat.getColor(mContext, R.color.second_title_color));

                // REFUSED shows a fixed message from resources instead of reasons from the record.
                tipText.setText(R.string.credit_result_error_refuse);
                statusImage.setImageResource(R.drawable.icon_pay_abnormal);
                break;
        }
    }

}
