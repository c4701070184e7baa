/*
 * Shows the company fields of the current user held by MainApplication and lets each one be
 * edited. Name, registration year, business and introduction open ModifyInfoActivity with the
 * current value and a request code. On RESULT_OK the matching TextView is reloaded from
 * MainApplication.getCurrentUser(). Company type and business mode are picked from a list dialog,
 * shown at once, and sent through updateCompanyInfo. On success, updateCompanyInfo replaces the
 * stored current user with the server's reply.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.constant.BusinessType;
import com.lantatia.emulian.constant.CompanyType;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DialogUtils;

import com.google.gson.Gson;

import org.json.JSONException;

/**
 * 企业介绍界面
 */
public class CompanyIntroductionActivity extends BaseActivity {

    /**
     * Each request code maps one ModifyInfoActivity launch in onClick back to its TextView in
     * onActivityResult.
     */
    private static final int REQUEST_COMPANY_NAME = 3001;
    private static final int REQUEST_BUSINESS = 3002;
    private static final int REQUEST_INTRODUCTION = 3003;
    private static final int REQUEST_REG_YEAR = 3004;

    private TextView companyNameText;
    private TextView companyTypeText;
    private TextView regYearText;
    private TextView businessText;
    private TextView modeText;
    private TextView introductionText;

    /**
     * Sends one key/value pair with the current user's userid and regid; the reply is parsed as a
     * full User that replaces the stored current user.
     */
    private void updateCompanyInfo(String key, String value) {
        AuthApi.updateAuthParam(mContext, MainApplication.getCurrentUser().userid, MainApplication.getCurrentUser().regid,
                key, value, new ApiClient.Callback() {
                    @Override
                    public void onFail(String errmsg) {
                        stopWaiting();
                        toast(errmsg);
                    }

                    @Override
                    public void onSuccess(String data) throws JSONException {
                        stopWaiting();
                        User user = new Gson().fromJson(data, User.class);
                        // The parsed User takes the existing mb_token, so the replaced current
                        // user keeps the token held before the update.
                        user.mb_token = MainApplication.getCurrentUser().mb_token;
                        MainApplication.setCurrentUser(user);
                    }
                });
    }

    /**
     * Opened with plain startActivity, so no result goes back to the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CompanyIntroductionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_company_introduction);
    }

    @Override
    protected void findViews() {
        companyNameText = (TextView) findViewById(R.id.company_name_tv);
        companyTypeText = (TextView) findViewById(R.id.company_type_tv);
        regYearText = (TextView) findViewById(R.id.company_reg_year_tv);
        businessText = (TextView) findViewById(R.id.company_business_tv);
        modeText = (TextView) findViewById(R.id.company_mode_tv);
        introductionText = (TextView) findViewById(R.id.company_introduction_tv);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Every field is filled from the stored current user; the type and mode fields hold the
        // label text chosen in the dialogs in onClick.
        User user = MainApplication.getCurrentUser();
        companyNameText.setText(user.company);
        companyTypeText.setText(user.type);
        businessText.setText(user.business);
        regYearText.setText(user.regyear);
        modeText.setText(user.mode);
        introductionText.setText(user.introduce);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK refreshes a field; the new value is read from the current user rather
            // than from the returned intent.
            switch (requestCode) {
                case REQUEST_COMPANY_NAME:
                    companyNameText.setText(MainApplication.getCurrentUser().company);
                    break;
                case REQUEST_BUSINESS:
                    businessText.setText(MainApplication.getCurrentUser().business);
                    break;
                case REQUEST_INTRODUCTION:
                    introductionText.setText(MainApplication.getCurrentUser().introduce);
                    break;
                case REQUEST_REG_YEAR:
                    regYearText.setText(MainApplication.getCurrentUser().regyear);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The four text fields open ModifyInfoActivity with a numeric code, the current value and
        // their request code, while type and mode use local dialogs instead.
        switch (v.getId()) {
            case R.id.company_name:
                ModifyInfoActivity.launch(this, 108, MainApplication.getCurrentUser().company, REQUEST_COMPANY_NAME);
                break;
            case R.id.company_type: {
                // 调出企业类型对话框
                final String[] types = new String[]{
                        BusinessType.labelOf(0),
                        BusinessType.labelOf(1),
                        BusinessType.labelOf(2)
                };

                // The dialog lists BusinessType labels 0 to 2; which indexes that array, so the
                // label text itself is shown and sent under key "type".
                DialogUtils.showItemsDialog(CompanyIntroductionActivity.this, types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        companyTypeText.setText(types[which]);
                        updateCompanyInfo("type", types[which]);
                    }
                });
            }
            break;
            case R.id.company_reg_year:
                ModifyInfoActivity.launch(this, 111, MainApplication.getCurrentUser().regyear, REQUEST_REG_YEAR);
                break;
            case R.id.company_business:
                ModifyInfoActivity.launch(this, 109, MainApplication.getCurrentUser().business, REQUEST_BUSINESS);
                break;
            case R.id.company_mode: {
                // 调出经营模式对话框
                final String[] modes = new String[]{
                        CompanyType.labelOf(0),
                        CompanyType.labelOf(1),
                        CompanyType.labelOf(2),
                        CompanyType.labelOf(3)
                };

                // The dialog lists CompanyType labels 0 to 3; the chosen label text is shown and
                // sent under key "mode".
                DialogUtils.showItemsDialog(CompanyIntroductionActivity.this, modes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        modeText.setText(modes[which]);
                        updateCompanyInfo("mode", modes[which]);
                    }
                });
            }
            break;
            case R.id.company_introduction:
                ModifyInfoActivity.launch(this, 110, MainApplication.getCurrentUser().introduce, REQUEST_INTRODUCTION);
                break;
        }
    }
}
