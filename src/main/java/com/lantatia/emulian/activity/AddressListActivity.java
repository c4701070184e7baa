/*
 * Lists the current user's shipping addresses in one of two modes taken from the TYPE_KEY extra.
 * In pick mode, tapping a row returns that address as the result; in manage mode, tapping opens
 * NewAddressActivity. A single addresses list is shared with AddressAdapter, so every load, delete
 * or reorder mutates it in place and then calls notifyDataSetChanged. Editing passes the address
 * through ObjectCache under the key "address", and any RESULT_OK coming back triggers a full
 * reload. The area list is fetched once at start and stored in AppCache.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.AddressAdapter;
import com.lantatia.emulian.api.AddressApi;
import com.lantatia.emulian.bean.Address;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ObjectCache;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.LoadingView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 收货地址列表页面
 */
public class AddressListActivity extends BaseActivity implements AddressAdapter.AddressActionListener {
    /**
     * Intent extra carrying the mode. When it is absent, initData falls back to
     * MANAGE_ADDRESS_TYPE, which is also used as the request code for NewAddressActivity.
     */
    public static String TYPE_KEY = "key_type";
    public static int PICK_ADDRESS_TYPE = 1001;
    public static int MANAGE_ADDRESS_TYPE = 1002;

    private ListView listView;
    private LoadingView loadingView;

    private int type;

    /**
     * The same instance is handed to the adapter, so it must be cleared and refilled, never
     * reassigned.
     */
    private List<Address> addresses;
    private AddressAdapter adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_address_list);
    }

    @Override
    protected void findViews() {
        listView = (ListView) findViewById(R.id.listView);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        findViewById(R.id.new_btn).setOnClickListener(this);
    }

    /**
     * 加载地区列表
     */
    private void loadAreas() {
        // A failure is silently ignored; on success the parsed areas only go into AppCache.
        AddressApi.loadAreas(mContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                List<AreaInfo> infos = GsonProvider.getGson().fromJson(json, new TypeToken<List<AreaInfo>>() {
                }.getType());

                AppCache.setReceiveAddressAreas(infos);
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * 加载当前用户收货地址列表
     */
    private void loadAddressList() {
        // The full-screen spinner appears only when nothing is shown yet, so reloads after an edit
        // keep the current rows visible.
        if (addresses.size() == 0) {
            loadingView.loading();
        }

        // Page 1 with a page size of Integer.MAX_VALUE asks for every address in a single request.
        AddressApi.loadAddressList(mContext, MainApplication.getCurrentUser().username, 1, Integer.MAX_VALUE,
                new ApiClient.Callback() {
                    @Override
                    public void onFail(String error) {
                        toast(error);
                        // The network-error view replaces the list only if there is nothing to
                        // show; otherwise the old rows stay and only the toast appears.
                        if (addresses.size() == 0) {
                            loadingView.netErr();
                        }
                    }

                    @Override
                    public void onSuccess(String json) throws JSONException {
                        List<Address> addressList = new Gson().fromJson(json, new TypeToken<List<Address>>() {
                        }.getType());
                        // Refilling in place keeps the adapter's list reference valid.
                        addresses.clear();
                        addresses.addAll(addressList);
                        // The first entry becomes the adapter's selected address; onSetDefault
                        // moves the new default to index 0 to keep this consistent.
                        if (addresses.size() > 0) {
                            adapter.setSelectedAddress(addresses.get(0));
                        }
                        adapter.notifyDataSetChanged();

                        if (addresses.size() == 0) {
                            loadingView.noData(EmptyState.EMPTY);
                        } else {
                            loadingView.hide();
                        }
                    }
                });
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra(TYPE_KEY, type);
        context.startActivity(intent);
    }

    public static void startForResult(Activity context, int type, int requestCode) {
        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra(TYPE_KEY, type);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDelete(final Address address) {
        // The address is deleted only after the user confirms; cancel just closes the dialog.
        DialogUtils.showTipDialog(this, "地址管理", "删除地址？", "删除", "取消", new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSure(Dialog dialog) {
                deleteAddress(address);
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除地址
     */
    private void deleteAddress(final Address address) {
        waitingSomethingCancelable("正在删除地址...");
        AddressApi.deleteAddress(mContext, address.itemid, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                stopWaiting();
                toast(error);
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                stopWaiting();

                // Success is signalled by a body of exactly "true". Any other body leaves the list
                // unchanged and shows a failure toast.
                if (json.equals("true")) {
                    // Removal relies on Address equality with the object the adapter row passed
                    // in.
                    addresses.remove(address);
                    adapter.notifyDataSetChanged();
                } else {
                    toast("删除地址失败");
                }
            }
        });
    }

    @Override
    public void onSetDefault(final Address address) {
        // No waiting dialog is shown for this request. On success the address moves to the front,
        // becomes selected, is returned as RESULT_OK under Address.TAG, and the activity finishes
        // in either mode.
        AddressApi.setDefaultAddress(mContext, address.itemid, address.username, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                addresses.remove(address);
                addresses.add(0, address);
                adapter.setSelectedAddress(address);
                adapter.notifyDataSetChanged();
                toast("设置成功");

                Intent intent = new Intent();
                intent.putExtra(Address.TAG, address);
                setResult(RESULT_OK, intent);

                finish();
            }
        });
    }

    @Override
    public void onEdit(Address address) {
        Intent intent = new Intent(mContext, NewAddressActivity.class);
        // The address travels through ObjectCache under "address" rather than as an intent extra;
        // NewAddressActivity must read it from there.
        ObjectCache.getInstance().put("address", address);
        startActivityForResult(intent, MANAGE_ADDRESS_TYPE);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra(TYPE_KEY, MANAGE_ADDRESS_TYPE);

        // The list and adapter must exist before loadAddressList, which reads addresses.size() and
        // uses adapter in its callbacks.
        addresses = new ArrayList<>();
        adapter = new AddressAdapter(mContext, addresses);
        listView.setAdapter(adapter);

        adapter.setListener(this);

        loadAddressList();
        loadAreas();
    }

    @Override
    protected void initViews() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so position indexes addresses directly.
                if (type == PICK_ADDRESS_TYPE) {
                    Intent intent = new Intent();
                    intent.putExtra(Address.TAG, addresses.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, NewAddressActivity.class);
                    ObjectCache.getInstance().put("address", addresses.get(position));
                    startActivityForResult(intent, MANAGE_ADDRESS_TYPE);
                }
            }
        });

        // Retry reruns only the address request, not the area load.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAddressList();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads, whatever the request code, so both the new and edit flows refresh
        // the list.
        if (resultCode == RESULT_OK) {
            loadAddressList();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.new_btn:
                // Opens the editor without putting anything into ObjectCache.
                startActivityForResult(new Intent(mContext, NewAddressActivity.class), MANAGE_ADDRESS_TYPE);
                break;
        }
    }
}
