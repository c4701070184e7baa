/*
 * Places an inquiry order against one supply listing. start() passes the SPInfo as a parcelable,
 * and initViews shows its title, price and seller. The address row opens AddressListActivity in
 * pick mode, and onActivityResult stores the Address that comes back. The commit button sends the
 * listing and the address through OrderApi2.addOrder. The address field stays null until a pick
 * returns, and commit refuses to send without it.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.OrderApi2;
import com.lantatia.emulian.bean.Address;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;

import org.json.JSONException;

/**
 * 对一条供应下单（询单）：选择收货地址、填写要求后提交给卖家
 */
public class OrderCommitActivity extends BaseActivity {
    private static final String EXTRA_SP_INFO = "sp_info";
    /**
     * Request code that onActivityResult matches to recognise the address picker's reply.
     */
    private static final int REQUEST_ADDRESS = 1;

    private TextView titleTv, priceTv, sellerTv, addressTv;
    private EditText detailEt;
    private Button commitBtn;

    private SPInfo spInfo;
    /**
     * Null until the picker returns an address; commit checks it before sending.
     */
    private Address address;

    public static void start(Context context, SPInfo spInfo) {
        Intent intent = new Intent(context, OrderCommitActivity.class);
        intent.putExtra(EXTRA_SP_INFO, spInfo);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_commit);
    }

    @Override
    protected void findViews() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        sellerTv = (TextView) findViewById(R.id.seller_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        detailEt = (EditText) findViewById(R.id.detail_et);
        commitBtn = (Button) findViewById(R.id.commit_btn);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("立即询单");
        // This extra is required, because every later line reads spInfo directly.
        spInfo = getIntent().getParcelableExtra(EXTRA_SP_INFO);
        titleTv.setText(spInfo.title);
        // Without a unit only the bare price shows; with price 12 and unit 吨 the text is 12/吨.
        priceTv.setText(spInfo.price + (spInfo.unit == null ? "" : "/" + spInfo.unit));
        // Falls back to the contact's name when no company is set.
        sellerTv.setText(TextUtils.isEmpty(spInfo.company) ? spInfo.truename : spInfo.company);
        addressTv.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_tv:
                AddressListActivity.startForResult(this, AddressListActivity.PICK_ADDRESS_TYPE, REQUEST_ADDRESS);
                break;
            case R.id.commit_btn:
                commit();
                break;
        }
    }

    private void commit() {
        // Login is checked first, so a logged-out user goes to LoginActivity before the address
        // check runs.
        if (!MainApplication.isLoggedIn()) {
            LoginActivity.start(this);
            return;
        }
        if (address == null) {
            toast("请选择收货地址");
            return;
        }
        // Both callbacks close the waiting dialog; only success also closes the page.
        waitingSomething("提交中...");
        // Sends the current user's name, the listing's item id, its contact's name and mobile, the
        // picked address id and the trimmed note.
        OrderApi2.addOrder(this, MainApplication.getCurrentUser().username, -1, spInfo.itemid,
                spInfo.truename, spInfo.mobile, address.itemid, detailEt.getText().toString().trim(),
                new ApiClient.Callback() {
                    @Override
                    public void onSuccess(String result) throws JSONException {
                        stopWaiting();
                        toast("询单已提交");
                        finish();
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        stopWaiting();
                        toast(errorInfo);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, so an address picked earlier stays
        // in place.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
            address = data.getParcelableExtra(Address.TAG);
            // Shows the name and phone on one line and the street address below them.
            addressTv.setText(address.truename + " " + address.getPhone() + "\n" + address.address);
        }
    }
}
