/*
 * Shows a read-only preview of a BaseAuthInfo passed in the launch intent and submits it when the
 * user confirms. start parcels the info into the intent, initData reads it back, and showAuthInfo
 * picks a renderer by authInfo.type. Each renderer fills infoList from two parallel lists of
 * labels and values and sets the image title, then showImages lists authInfo.images. The commit
 * button calls submitAuth. On a response with a non-empty "type" it opens AuthResultActivity,
 * posts AuthResultEvent so the input screen closes, and finishes. initData relies on findViews
 * having already assigned the list and title views.
 */
package com.lantatia.emulian.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.adapter.EditImageListAdapter2;
import com.lantatia.emulian.adapter.InfoListAdapter;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.bean.AuthCompInfo;
import com.lantatia.emulian.bean.AuthCorInfo;
import com.lantatia.emulian.bean.AuthTNInfo;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.constant.AccountType;
import com.lantatia.emulian.constant.CertificateType;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.AuthResultEvent;
import com.lantatia.emulian.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证信息的预览确认
 */
public class AuthConfirmActivity extends BaseActivity {
    /**
     * Intent extra key written by start and read by initData; both sides must use this same key.
     */
    private static String authInfoKey = "key_auth_info";

    private ListView infoList;
    private ListView imageList;
    private TextView imageTitle;

    /**
     * Set once in initData; its runtime subclass must match its type string, because each show
     * method casts it to a concrete class.
     */
    private BaseAuthInfo authInfo;

    /**
     * Both callbacks stop the waiting indicator. A request only counts as accepted when the JSON
     * reply carries a non-empty "type"; a reply without it is treated like a network failure.
     */
    private void submitAuth() {
        waitingSomething(getString(R.string.working));
        AuthApi.submitAuthInfo(this, authInfo, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();
                JSONObject obj = new JSONObject(result);
                String type = obj.optString("type");
                // For example, {"type":"company"} opens the result screen for "company", while {}
                // or an empty type shows the failure toast and keeps this screen open so the user
                // can submit again.
                if (!TextUtils.isEmpty(type)) {
                    AuthResultActivity.start(AuthConfirmActivity.this, type);
                    EventBus.getDefault().post(new AuthResultEvent());//发送认证提交成功的消息，用于结束认证界面
                    // Finishing after starting the result screen means Back from there does not
                    // return to this preview.
                    finish();
                } else {
                    toast("提交失败！");
                }
            }

            @Override
            public void onFail(String errMsg) {
                stopWaiting();
                toast("提交失败！");
            }
        });
    }

    /**
     * 显示认证信息
     */
    private void showAuthInfo() {
        // Only "corAccount" keeps info_tips visible. A type matching no case shows no info rows,
        // but its images are still listed.
        switch (authInfo.type) {
            case "corAccount":
                showCorAccountInfo();
                break;
            case "company":
                findViewById(R.id.info_tips).setVisibility(View.GONE);
                showCompanyInfo();
                break;
            case "truename":
                findViewById(R.id.info_tips).setVisibility(View.GONE);
                showTrueNameInfo();
                break;
        }
        showImages();
    }

    /**
     * 显示单位认证信息
     */
    private void showCompanyInfo() {
        // The cast holds only when a "company" type string was paired with an AuthCompInfo; any
        // other pairing throws ClassCastException.
        AuthCompInfo info = (AuthCompInfo) authInfo;
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        names.add(getString(R.string.auth_company_name) + ":");
        names.add(getString(R.string.auth_comp_is_unify));
        values.add(info.company);
        // Values are appended in row order: the company name, then the yes/no answer for the unify
        // row, then the code for the third row. isUnify 0 gives "是" with unifiedCreditCode under
        // the social-code label; any other value gives "否" with registerCode under the
        // business-licence label.
        if (info.isUnify == 0) {
            names.add(getString(R.string.auth_comp_social_code) + ":");
            values.add("是");
            values.add(info.unifiedCreditCode);
        } else {
            names.add(getString(R.string.auth_comp_business_license) + ":");
            values.add("否");
            values.add(info.registerCode);
        }
        infoList.setAdapter(new InfoListAdapter(this, names, values));
        imageTitle.setText(getString(R.string.auth_img) + ":");
    }

    /**
     * 显示对公认证信息
     */
    private void showCorAccountInfo() {
        // The local variable shadows the field, so the field is reached through this.authInfo.
        AuthCorInfo authInfo = (AuthCorInfo) this.authInfo;
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        names.add(getString(R.string.auth_cor_account_type) + ":");
        names.add(getString(R.string.auth_cor_account_name) + ":");
        names.add(getString(R.string.auth_cor_bank) + ":");
        names.add(getString(R.string.auth_cor_bank_card) + ":");
        names.add(getString(R.string.auth_cor_deposit_bank) + ":");
        names.add(getString(R.string.auth_cor_mobile) + ":");
        // The six values line up one-for-one with the six labels above. labelOf turns the stored
        // account-type code into its display text.
        values.add(AccountType.labelOf(authInfo.cAccountType));
        values.add(authInfo.cAccount);
        values.add(authInfo.cAccBankName);
        values.add(authInfo.cAccountNum);
        values.add(authInfo.cAccBankBranch);
        values.add(authInfo.cAccMobile);

        infoList.setAdapter(new InfoListAdapter(this, names, values));
        // Corporate accounts title the image list with the account-opening certificate label
        // instead of the generic image label.
        imageTitle.setText(getString(R.string.auth_cor_cert_opening) + ":");
    }

    /**
     * 显示认证图片
     */
    private void showImages() {
        // Runs for every type after its info rows are set, listing whatever images the info
        // carries.
        EditImageListAdapter2 adapter = new EditImageListAdapter2(this, authInfo.images);
        imageList.setAdapter(adapter);
    }

    /**
     * 显示实名认证信息
     */
    private void showTrueNameInfo() {
        AuthTNInfo tnInfo = (AuthTNInfo) authInfo;
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();

        names.add(getString(R.string.auth_true_name) + ":");
        names.add(getString(R.string.auth_tn_cert_type) + ":");
        names.add(getString(R.string.auth_tn_cert_number) + ":");

        values.add(tnInfo.truename);
        // CertificateType.labelOf maps the stored certificate code to its display label.
        values.add(CertificateType.labelOf(tnInfo.certificateType));
        values.add(tnInfo.certificateNum);

        infoList.setAdapter(new InfoListAdapter(this, names, values));
        imageTitle.setText(getString(R.string.auth_img) + ":");
    }

    /**
     * The info goes in as a Parcelable extra so that initData can rebuild it with
     * getParcelableExtra.
     */
    public static void start(Context context, BaseAuthInfo authInfo) {
        Intent intent = new Intent(context, AuthConfirmActivity.class);
        intent.putExtra(authInfoKey, authInfo);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_auth_confirm);
    }

    @Override
    protected void findViews() {
        infoList = (ListView) findViewById(R.id.info_lv);
        imageList = (ListView) findViewById(R.id.img_lv);
        imageTitle = (TextView) findViewById(R.id.img_title);

        TextView authTip = (TextView) findViewById(R.id.auth_tip_tv);
        // The same literal feeds both the displayed text and the dial action, so the two cannot
        // drift apart.
        final String phoneString = "400-555-0100";
        // The span runs from phoneString.length() + 1 characters before the end to the end. It
        // assumes the formatted tip ends with the number plus exactly one character: with this
        // 12-character number, the last 13 characters become clickable.
        SpannableString sp = new SpannableString(getString(R.string.auth_tips, phoneString));
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PhoneUtils.call(AuthConfirmActivity.this, phoneString);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the orange text colour with no underline instead of the
                // default link style.
                ds.setColor(ContextCompat.getColor(mContext, R.color.orange_text_color));
                ds.setUnderlineText(false);
            }
        }, sp.length() - phoneString.length() - 1, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        authTip.setText(sp);
        // A highlight colour of 0 (transparent) removes the background flash on tap.
        authTip.setHighlightColor(0);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
        authTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.commit_tv).setOnClickListener(this);
        // All three views route to this activity's onClick, which dispatches by view id.
        findViewById(R.id.protocol_rb).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Requires that the activity was opened through start; otherwise the extra is absent and
        // showAuthInfo has no info to switch on.
        authInfo = (BaseAuthInfo) getIntent().getParcelableExtra(authInfoKey);
        showAuthInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.commit_tv:
                submitAuth();
                break;
            case R.id.protocol_rb:
                BaseWebViewActivity.startWithUrl(this, AppConfig.AUTHENTICATE_PROTOCOL_URL);
                break;
        }
    }
}
