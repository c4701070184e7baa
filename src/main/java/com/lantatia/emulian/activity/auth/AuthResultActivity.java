/*
 * Shows what comes next after a submission, based on the auth type passed in the intent.
 * loadAuthInfos fetches the user's current auth records, and refreshState then either labels the
 * commit button with the next step or hides the buttons and shows "back home". For "corAccount",
 * refreshState checks pay settings instead; checkPayPassword stores the error code that onClick
 * later reads to choose a destination. onClick applies the same ordering rules as refreshState
 * when opening the next screen, and any click finishes this activity.
 */
package com.lantatia.emulian.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.account.BindCardActivity;
import com.lantatia.emulian.activity.account.PayPasswordActivity;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.callback.ApiCallback;
import com.lantatia.emulian.constant.ResponseCodes;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.LoadingView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

/**
 * 认证结果显示
 */
public class AuthResultActivity extends BaseActivity {
    /**
     * Intent extra key shared by start and initData.
     */
    private static String typeKey = "key_type";

    private LoadingView loadingView;
    private TextView commitView;

    /**
     * Stays null until loadAuthInfos succeeds. The "company" branch of onClick passes it to
     * isAuthApproved.
     */
    private List<BaseAuthInfo> authInfos;
    private String authType;
    /**
     * Remains 0 unless checkPayPassword receives one of the two recognised codes. It is only
     * consulted for the "corAccount" type.
     */
    private int errorCode;

    /**
     * Shows the loading state and parses the reply as a JSON array of auth records. On failure it
     * shows the network-error state, whose retry listener calls this method again.
     */
    private void loadAuthInfos() {
        loadingView.loading();
        AuthApi.getCurrentValidateList(mContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // The anonymous TypeToken subclass keeps the List<BaseAuthInfo> element type,
                // which erasure would otherwise lose.
                authInfos = GsonProvider.getGson().fromJson(result, new TypeToken<List<BaseAuthInfo>>() {
                }.getType());
                refreshState();
            }

            @Override
            public void onFail(String errMsg) {
                loadingView.netErr();
            }
        });
    }

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, AuthResultActivity.class);
        intent.putExtra(typeKey, type);
        context.startActivity(intent);
    }

    private void refreshState() {
        // Next steps form chains: "truename" leads to "company", and "company" leads to
        // "corAccount" and then "truename". For example, with type "company", corAccount approved
        // and truename not approved, the button reads auth_truename.
        switch (authType) {
            case "truename":
                loadingView.hide();
                // Once company is also approved after a truename submission, nothing is left to
                // do, so the buttons give way to the back-home link.
                if (BaseAuthInfo.isAuthApproved("company", authInfos)) {
                    findViewById(R.id.button_layout).setVisibility(View.GONE);
                    findViewById(R.id.back_home_tv).setVisibility(View.VISIBLE);
                } else {
                    commitView.setText(getString(R.string.auth_company));
                }
                break;
            case "corAccount":
                // The loading view stays up here; checkPayPassword hides it once pay settings
                // answer.
                checkPayPassword();
                break;
            case "company":
                loadingView.hide();
                if (BaseAuthInfo.isAuthApproved("corAccount", authInfos)) {
                    if (!BaseAuthInfo.isAuthApproved("truename", authInfos)) {
                        commitView.setText(getString(R.string.auth_truename));
                    } else {
                        findViewById(R.id.button_layout).setVisibility(View.GONE);
                        findViewById(R.id.back_home_tv).setVisibility(View.VISIBLE);
                    }
                } else {
                    commitView.setText(getString(R.string.auth_vbank));
                }
                break;
        }
    }

    /**
     * 检查支付密码是否设置
     */
    private void checkPayPassword() {
        // Success means the bank card and pay password are both in place, so only the back-home
        // link remains.
        WalletApi.fetchPaySettings(mContext, MainApplication.getCurrentUser().userid, new ApiCallback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                findViewById(R.id.button_layout).setVisibility(View.GONE);
                findViewById(R.id.back_home_tv).setVisibility(View.VISIBLE);
                loadingView.hide();
            }

            @Override
            public void onError(int errno, String errorMessage) {
                // Both recognised codes show the same button text; the stored errorCode is what
                // makes onClick choose bind-card or set-password.
                if (errno == ResponseCodes.CODE_NO_BANK_CARD) {//未绑定银行卡
                    errorCode = errno;
                    commitView.setText(getString(R.string.auth_cor_confirm_set_pwd));
                    loadingView.hide();
                } else if (errno == ResponseCodes.CODE_NO_PAY_PASSWORD) {//未设置支付密码
                    errorCode = errno;
                    commitView.setText(getString(R.string.auth_cor_confirm_set_pwd));
                    loadingView.hide();
                } else {
                    // Any other error shows the network-error state. Retry then reloads the
                    // records and runs this check again.
                    loadingView.netErr();
                }
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_auth_result);
    }

    @Override
    protected void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        commitView = (TextView) findViewById(R.id.commit_tv);

        TextView authTip = (TextView) findViewById(R.id.auth_tip_tv);
        final String phoneString = "400-555-0100";
        SpannableString sp = new SpannableString(getString(R.string.auth_tips, phoneString));
        // Same clickable-number span as the preview screen; it assumes the tip text ends with the
        // number followed by one character.
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PhoneUtils.call(AuthResultActivity.this, phoneString);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.orange_text_color));
                ds.setUnderlineText(false);
            }
        }, sp.length() - phoneString.length() - 1, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        authTip.setText(sp);
        authTip.setHighlightColor(0);
        authTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back_tv).setOnClickListener(this);
        // The commit view and back-home view share onClick; both end in finish.
        commitView.setOnClickListener(this);
        findViewById(R.id.back_home_tv).setOnClickListener(this);
        // Retry restarts from the record list rather than from the pay-settings check.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAuthInfos();
            }
        });
    }

    @Override
    protected void initData() {
        authType = getIntent().getStringExtra(typeKey);
        loadAuthInfos();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the commit view opens another screen. Back and back-home fall straight through to
        // finish.
        if (view.getId() == R.id.commit_tv) {
            switch (authType) {
                case "truename":
                    UserAuthActivity.start(AuthResultActivity.this, "company");
                    break;
                case "corAccount":
                    // If errorCode is still 0, commit opens nothing and only closes this screen.
                    if (errorCode == ResponseCodes.CODE_NO_BANK_CARD) {
                        toast("请先绑定银行卡，再设置支付密码", Toast.LENGTH_LONG);
                        //跳转绑卡页面
                        BindCardActivity.start(mContext);
                    } else if (errorCode == ResponseCodes.CODE_NO_PAY_PASSWORD) {
                        //跳转设置支付密码页面
                        PayPasswordActivity.start(mContext);
                    }
                    break;
                case "company":
                    // Checked in the same order as refreshState, so the destination matches the
                    // button label the user saw.
                    if (!BaseAuthInfo.isAuthApproved("corAccount", authInfos)) {
                        UserAuthActivity.start(AuthResultActivity.this, "corAccount");
                    } else if (!BaseAuthInfo.isAuthApproved("truename", authInfos)) {
                        UserAuthActivity.start(AuthResultActivity.this, "truename");
                    }
                    break;
            }
        }
        // Runs after every click, including commit, so the next screen replaces this one.
        finish();
    }
}
