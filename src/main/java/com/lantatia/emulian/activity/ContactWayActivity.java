/*
 * Shows the current user's contact name, telephone, fax and address, read from MainApplication.
 * Telephone, fax and address each open ModifyInfoActivity with their current value. On RESULT_OK
 * the matching view is reloaded from the current user. The contact name has no click case here, so
 * this page only displays it. The address row is hidden whenever the address is empty.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;

/**
 * 企联络方式界面
 */
public class ContactWayActivity extends BaseActivity {

    private static final String TAG = "ContactWayActivity";

    /**
     * Each request code ties one ModifyInfoActivity launch in onClick to the view refreshed in
     * onActivityResult.
     */
    private static final int REQUEST_TELEPHONE = 2001;
    private static final int REQUEST_FAX = 2002;
    private static final int REQUEST_ADDRESS = 2003;

    private TextView contactText;
    private TextView telephoneText;
    private TextView faxText;
    private TextView addressText;

    /**
     * TextUtils.isEmpty treats null and "" alike, so either hides the address view; for example
     * editing the address to "" makes it GONE, while telephone and fax just show empty text.
     */
    private void setAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(address);
        } else {
            addressText.setVisibility(View.GONE);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactWayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_contact_way);
    }

    @Override
    protected void findViews() {
        contactText = (TextView) findViewById(R.id.contact_tv);
        telephoneText = (TextView) findViewById(R.id.telephone_tv);
        faxText = (TextView) findViewById(R.id.fax_number_tv);
        addressText = (TextView) findViewById(R.id.company_address_tv);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Values are shown as stored on the current user; only the address goes through setAddress
        // for its empty check.
        User user = MainApplication.getCurrentUser();
        contactText.setText(user.truename);
        telephoneText.setText(user.telephone);
        faxText.setText(user.fax);
        setAddress(user.address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            // The new value is read from the current user rather than from the returned intent;
            // results other than RESULT_OK leave the views unchanged.
            switch (requestCode) {
                case REQUEST_TELEPHONE:
                    telephoneText.setText(MainApplication.getCurrentUser().telephone);
                    break;
                case REQUEST_FAX:
                    faxText.setText(MainApplication.getCurrentUser().fax);
                    break;
                case REQUEST_ADDRESS:
                    setAddress(MainApplication.getCurrentUser().address);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only telephone, fax and address have cases; each passes a numeric code and the current
        // value to ModifyInfoActivity.
        switch (v.getId()) {
            case R.id.telephone:
                ModifyInfoActivity.launch(this, 105, MainApplication.getCurrentUser().telephone, REQUEST_TELEPHONE);
                break;
            case R.id.fax_number:
                ModifyInfoActivity.launch(this, 106, MainApplication.getCurrentUser().fax, REQUEST_FAX);
                break;
            case R.id.company_address:
                ModifyInfoActivity.launch(this, 107, MainApplication.getCurrentUser().address, REQUEST_ADDRESS);
                break;
        }
    }
}
