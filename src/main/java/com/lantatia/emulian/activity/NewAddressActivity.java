package com.lantatia.emulian.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AddressApi;
import com.lantatia.emulian.bean.Address;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ObjectCache;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.CityDialog;

import org.json.JSONException;

/**
 * 新增/编辑收货地址. The address to edit comes through ObjectCache under "address" (put by
 * AddressListActivity); without it a new address is added. RESULT_OK makes the list reload.
 */
public class NewAddressActivity extends BaseActivity {

    private EditText nameEt;
    private EditText mobileEt;
    private TextView areaTv;
    private EditText addressEt;
    private CheckBox defaultCb;

    private CityDialog cityDialog;
    /** null when adding a new address. */
    private Address editAddress;
    private int areaId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_address);
    }

    @Override
    protected void findViews() {
        nameEt = findViewById(R.id.name_et);
        mobileEt = findViewById(R.id.mobile_et);
        areaTv = findViewById(R.id.area_tv);
        addressEt = findViewById(R.id.detail_address_et);
        defaultCb = findViewById(R.id.checkbox);
        areaTv.setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Taken out of the cache at once, so a later "new address" does not open this one again.
        editAddress = (Address) ObjectCache.getInstance().get("address");
        ObjectCache.getInstance().remove("address");
        if (editAddress != null) {
            setTitle("编辑收货地址");
            areaId = editAddress.areaid;
            nameEt.setText(editAddress.truename);
            mobileEt.setText(editAddress.getPhone());
            areaTv.setText(editAddress.areaname);
            addressEt.setText(editAddress.address);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.area_tv:
                showAreaDialog();
                break;
            case R.id.commit_btn:
                save();
                break;
        }
    }

    /**
     * 选择所在地区 (province, then city)
     */
    private void showAreaDialog() {
        if (cityDialog == null) {
            cityDialog = new CityDialog(mContext);
            cityDialog.setOnSelectCityListener(new CityDialog.OnSelectCityListener() {
                @Override
                public void selectCity(String name, int cityId) {
                    areaId = cityId;
                    areaTv.setText(name);
                }
            });
        }
        cityDialog.show();
    }

    private void save() {
        String name = nameEt.getText().toString().trim();
        String mobile = mobileEt.getText().toString().trim();
        String detail = addressEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast("请输入收货人姓名");
            return;
        }
        if (!StringUtils.isMobile(mobile)) {
            toast("请输入正确的手机号码");
            return;
        }
        if (areaId <= 0) {
            toast("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            toast("请输入详细地址");
            return;
        }

        final Address address = editAddress != null ? editAddress : new Address();
        address.username = MainApplication.getCurrentUser().username;
        address.truename = name;
        address.mobile = mobile;
        address.areaid = areaId;
        address.areaname = areaTv.getText().toString();
        address.address = detail;

        waitingSomethingCancelable("正在保存地址...");
        ApiClient.Callback callback = new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                stopWaiting();
                toast(error);
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                // An update keeps its id; an add answers with the new address id.
                int id = address.itemid;
                if (id <= 0 && json != null && json.trim().matches("\\d+")) {
                    id = Integer.parseInt(json.trim());
                }
                if (defaultCb != null && defaultCb.isChecked() && id > 0) {
                    setDefault(id, address.username);
                } else {
                    stopWaiting();
                    onSaved();
                }
            }
        };
        if (editAddress != null) {
            AddressApi.updateAddress(mContext, address, callback);
        } else {
            AddressApi.saveAddress(mContext, address, callback);
        }
    }

    /**
     * 设为默认地址
     */
    private void setDefault(int addrId, String username) {
        AddressApi.setDefaultAddress(mContext, addrId, username, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                // The address itself is saved; only the default flag failed.
                stopWaiting();
                toast(error);
                onSaved();
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                stopWaiting();
                onSaved();
            }
        });
    }

    private void onSaved() {
        toast("保存成功");
        setResult(RESULT_OK);
        finish();
    }
}
