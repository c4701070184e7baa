/*
 * Shows the logged-in user's avatar, name and company and gates a recharge form: the amount field,
 * the optional phone field and the agreement checkbox each call updateSubmitState on change, which
 * enables the submit button only when all its rules pass. initViews must run after findViews
 * because it uses the bound views, and it leaves the screen at once when no user is logged in. A
 * result of RESULT_OK for REQUEST_RECHARGE closes the screen.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DecimalInputFilter;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * @Description 账户充值
 */

public class RechargeActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult; only a result carrying this code together with
     * RESULT_OK finishes the activity.
     */
    private static final int REQUEST_RECHARGE = 101;
    private SimpleDraweeView iconImage;
    private TextView nameText;
    private TextView companyText;
    private TextView balanceText;
    private EditText amountEdit;
    private EditText phoneEdit;
    private CheckBox agreeCheckBox;
    private Button submitButton;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_recharge);
    }

    @Override
    protected void findViews() {
        iconImage       = findViewById(R.id.icon_iv);
        nameText        = findViewById(R.id.name_tv);
        companyText     = findViewById(R.id.company_tv);
        balanceText     = findViewById(R.id.balance_tv);
        amountEdit      = findViewById(R.id.recharge_amount_et);
        phoneEdit       = findViewById(R.id.phone_et);
        agreeCheckBox   = findViewById(R.id.agree_cb);
        submitButton    = findViewById(R.id.submit_btn);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // Checked before the current user is read, so the user fields below are never touched when
        // logged out; the return skips the rest of the setup after redirecting to login.
        if (!MainApplication.isLoggedIn()) {
            LoginActivity.start(this);
            finish();
            return;
        }

        User user = MainApplication.getCurrentUser();
        FrescoUtil.setImageUrl(iconImage, user.thumb);
        // With a real name present the name line uses the user_name_str format with nickname and
        // real name; otherwise it shows the nickname alone.
        if (!TextUtils.isEmpty(user.truename)) {
            nameText.setText(getString(R.string.user_name_str, user.nickname, user.truename));
        }else {
            nameText.setText(user.nickname);
        }
        companyText.setText(user.company);
        // The amount field gets a DecimalInputFilter, and its watcher re-runs the submit check
        // after every edit.
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSubmitState();
            }
        });

        // Unchecking happens after the listener is attached, and the button is disabled explicitly
        // because setChecked(false) on an already unchecked box does not fire the listener.
        agreeCheckBox.setChecked(false);
        submitButton.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_RECHARGE) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void updateSubmitState() {
        // Amount must be non-empty and parse above zero; the emptiness test runs first so
        // Double.valueOf never sees an empty string. The phone may stay empty, but if filled it
        // must pass StringUtils.isValidPhone, and the agreement must be checked. Example: amount
        // 50, phone empty, box checked enables the button; amount 0, or a phone of 123 that fails
        // the check, falls through to disable it.
        if (!amountEdit.getText().toString().trim().equals("")
                && Double.valueOf(amountEdit.getText().toString().trim()) > 0) {
            if ((phoneEdit.getText().toString().trim().equals("") ||
                    !phoneEdit.getText().toString().trim().equals("")
                            && StringUtils.isValidPhone(phoneEdit.getText().toString().trim())) && agreeCheckBox.isChecked()) {
                submitButton.setEnabled(true);
                return;
            }
        }
        submitButton.setEnabled(false);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }
}
