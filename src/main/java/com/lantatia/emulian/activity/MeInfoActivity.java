/*
 * Shows the current user's verification states for real name, company and a third kind shown on
 * the bank row. Taps on the rows open the matching verification screen, a permission web page or
 * the help center. The status list is fetched from the server and mapped by type onto each row's
 * text, title colour and icon. It is loaded again on every resume, which also sets RESULT_OK for
 * the caller.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.auth.UserAuthActivity;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

public class MeInfoActivity extends BaseActivity {
    private RelativeLayout nameAuthLayout;
    private RelativeLayout companyAuthLayout;
    private RelativeLayout bankAuthLayout;
    private RelativeLayout attestationLayout;
    private TextView titleText;
    private TextView trueNameTitle;
    private TextView trueNameText;
    private TextView companyTitle;
    private TextView companyText;
    private TextView bankTitle;
    private TextView bankText;
    private TextView completeText;
    
    private ImageView trueNameIcon;

    private ImageView companyIcon;

    private ImageView bankIcon;

    /**
     * Null until the first successful load. The bank-row tap reads it to decide between company
     * and account verification.
     */
    private List<BaseAuthInfo> authList;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MeInfoActivity.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MeInfoActivity.class), requestCode);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_me_info);
    }

    @Override
    protected void findViews() {
        nameAuthLayout = (RelativeLayout) findViewById(R.id.name_auth_layout);
        trueNameText = (TextView) findViewById(R.id.truename_auth_tv);
        trueNameIcon = (ImageView) findViewById(R.id.true_name_iv);
        companyAuthLayout = (RelativeLayout) findViewById(R.id.company_auth_layout);
        companyText = (TextView) findViewById(R.id.company_auth_tv);
        companyIcon = (ImageView) findViewById(R.id.vcompany_iv);
        bankAuthLayout = (RelativeLayout) findViewById(R.id.bank_auth_layout);
        bankText = (TextView) findViewById(R.id.vbank_auth_tv);
        bankIcon = (ImageView) findViewById(R.id.vbank_iv);
        attestationLayout = (RelativeLayout) findViewById(R.id.attestation_layout);
        trueNameTitle = (TextView) findViewById(R.id.true_name_title_tv);
        companyTitle = (TextView) findViewById(R.id.vcompany_title_tv);
        bankTitle = (TextView) findViewById(R.id.vbank_title_iv);
        titleText = (TextView) findViewById(R.id.tv_title);
        completeText = (TextView) findViewById(R.id.tv_complete);
    }

    @Override
    protected void initData() {
        loadAuthInfo();
    }

    @Override
    protected void initViews() {
        nameAuthLayout.setOnClickListener(this);
        companyAuthLayout.setOnClickListener(this);
        bankAuthLayout.setOnClickListener(this);
        attestationLayout.setOnClickListener(this);
        completeText.setOnClickListener(this);
        completeText.setText(R.string.auth_help);
        titleText.setText("认证信息");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.name_auth_layout:
                UserAuthActivity.start(this, "truename");
                break;
            case R.id.company_auth_layout:
                UserAuthActivity.start(this, "company");
                break;
            case R.id.bank_auth_layout:
                // A failed company verification redirects the user to company verification with a
                // long toast, instead of opening account verification.
                if (BaseAuthInfo.isAuthFAILED("company", authList)) {
                    toast(getString(R.string.auth_cor_for_comp_tips), Toast.LENGTH_LONG);
                    UserAuthActivity.start(mContext, "company");
                } else {
                    UserAuthActivity.start(mContext, "corAccount");
                }
                break;
            case R.id.attestation_layout:
                BaseWebViewActivity.startWithUrl(this, AppConfig.AUTHEN_PERMISSION_URL);
                break;
            case R.id.tv_complete:
                HelpCenterActivity.start(mContext);
                break;
        }
    }

    private void loadAuthInfo() {
        // When offline it only toasts, so the rows keep whatever state they showed before.
        if (!NetworkUtils.isNetworkConnected(mContext, false)) {
            toast(mContext.getString(R.string.net_err));
            return;
        }
        waitingSomething(getString(R.string.loading));
        AuthApi.getCurrentValidateList(mContext, new ApiClient.Callback() {
            @Override
            public void onFail(String errTip) {
                stopWaiting();
                toast(errTip);
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                authList = GsonProvider.getGson().fromJson(json, new TypeToken<List<BaseAuthInfo>>() {
                }.getType());
                // The rows are refreshed before the waiting indicator is dismissed.
                refreshAuthStatus();
                stopWaiting();
            }
        });
    }

    private void refreshAuthStatus() {
        if (authList == null) return;

        for (BaseAuthInfo item : authList) {
            // Any type other than truename or company falls to the bank row. If the list holds
            // several such items, the last one decides what that row shows.
            switch (item.type) {
                case "truename":
                    updateAuthItem(trueNameText, trueNameTitle, trueNameIcon, item);
                    break;
                case "company":
                    updateAuthItem(companyText, companyTitle, companyIcon, item);
                    break;
                default:
                    updateAuthItem(bankText, bankTitle, bankIcon, item);
                    break;
            }
        }
    }

    private void updateAuthItem(TextView textView, TextView textTitle, ImageView imageView, BaseAuthInfo item) {
        // The default case is written first but still only catches statuses that match none of the
        // three constants; those show as not verified. Only the approved state changes the text
        // colour.
        switch (item.status) {
            default:
                textView.setText(getString(R.string.auth_none));
                textTitle.setTextColor(getResources().getColor(R.color.content_color));
                setAuthIcon(imageView, false);
                break;
            case BaseAuthInfo.STATUS_VERIFYING:
                textView.setText(getString(R.string.auth_doing));
                textTitle.setTextColor(getResources().getColor(R.color.content_color));
                setAuthIcon(imageView, false);
                break;
            case BaseAuthInfo.STATUS_APPROVED:
                textView.setText(getString(R.string.auth_done));
                textTitle.setTextColor(getResources().getColor(R.color.title_color));
                textView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.blue));
                setAuthIcon(imageView, true);
                break;
            case BaseAuthInfo.STATUS_FAILED:
                textView.setText(getString(R.string.auth_fail));
                textTitle.setTextColor(getResources().getColor(R.color.content_color));
                setAuthIcon(imageView, false);
                break;
        }
    }

    private void setAuthIcon(ImageView imageView, boolean isAuth) {
        // The icon set is chosen by comparing the view's tag, expected to be a String, against the
        // truename and company string resources. Anything else gets the bank icons.
        String uaType = (String) imageView.getTag();
        if (uaType.equals(getString(R.string.auth_truename))) {
            imageView.setImageResource(isAuth ? R.drawable.icon_set_truename_true : R.drawable.icon_set_truename_false);
        } else if (uaType.equals(getString(R.string.auth_company))) {
            imageView.setImageResource(isAuth ? R.drawable.icon_set_company_true : R.drawable.icon_set_company_false);
        } else {
            imageView.setImageResource(isAuth ? R.drawable.icon_set_vbank_true : R.drawable.icon_set_vbank_false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting RESULT_OK on every resume means a caller that started this screen for a result
        // always receives OK.
        setResult(RESULT_OK);
        // Reloading on resume shows the new status after the user returns from a verification
        // screen.
        loadAuthInfo();
    }
}
