/*
 * Builds the request parameters for address-book operations and passes each set to
 * ApiClient.request with a fixed ApiEndpoints constant. The methods return nothing, so the caller
 * gets the result only through the supplied callback. Every method except loadAreas adds the same
 * "mid" value of "16" before its own fields. saveAddress and updateAddress send the same field set
 * from an Address bean; they differ only in the endpoint and in the extra "aid" that updateAddress
 * takes from address.itemid. No state is kept between calls.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.bean.Address;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;

/**
 * 地址相关接口
 */
public class AddressApi {

    /**
     * 添加地址
     */
    public static void saveAddress(Context context, Address address, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putString("mid", "16");
        // The Address fields are read directly, so a null address throws NullPointerException
        // before any request is built.
        params.putString("username", address.username);
        params.putInt("areaid", address.areaid);
        params.putString("truename", address.truename);
        params.putString("address", address.address);
        params.putString("postcode", address.postcode);
        params.putString("telephone", address.telephone);
        params.putString("mobile", address.mobile);
        ApiClient.request(context, ApiEndpoints.ADDRESS_ADD, params, handler);
    }

    /**
     * 删除地址
     *
     * @param aid     地址的id
     */
    public static void deleteAddress(Context context, int aid, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putString("mid", "16");
        // The record is identified by the key "aid", the same key loadAddressDetail and
        // updateAddress use.
        params.putInt("aid", aid);
        ApiClient.request(context, ApiEndpoints.ADDRESS_DELETE, params, handler);
    }

    /**
     * 加载地址列表
     */
    public static void loadAddressList(Context context, String username, int page, int pageSize, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putString("mid", "16");
        params.putString("username", username);
        // page and pageSize go out unchecked, and the key is lowercase "pagesize" rather than the
        // parameter's spelling.
        params.putInt("page", page);
        params.putInt("pagesize", pageSize);
        ApiClient.request(context, ApiEndpoints.ADDRESS_LIST, params, handler);
    }

    /**
     * 加载区域
     */
    public static void loadAreas(Context context, ApiClient.Callback handler) {
        // No "mid" and no user fields are sent, so the area list does not depend on any caller
        // input.
        RequestParams params = new RequestParams();
        ApiClient.request(context, ApiEndpoints.AREA_LIST, params, handler);
    }

    /**
     * 按id加载某个地址的信息
     */
    public static void loadAddressDetail(Context context, int addrId, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putString("mid", "16");
        params.putInt("aid", addrId);
        ApiClient.request(context, ApiEndpoints.ADDRESS_DETAIL, params, handler);
    }

    /**
     * 设置默认收货地址
     */
    public static void setDefaultAddress(Context context, int addrId, String username, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        // Only this method sends the address id under "addrId" rather than "aid", and it also adds
        // a "v" value of "3.0".
        params.putInt("addrId", addrId);
        params.putString("username", username);
        params.putString("v", "3.0");
        params.putString("mid", "16");
        ApiClient.request(context, ApiEndpoints.ADDRESS_SET_DEFAULT, params, handler);
    }

    /**
     * 更新地址信息
     */
    public static void updateAddress(Context context, Address address, ApiClient.Callback handler) {
        RequestParams params = new RequestParams();
        params.putString("mid", "16");
        // updateAddress targets the existing record by sending address.itemid as "aid";
        // saveAddress omits this key.
        params.putInt("aid", address.itemid);
        params.putString("username", address.username);
        params.putInt("areaid", address.areaid);
        params.putString("truename", address.truename);
        params.putString("address", address.address);
        params.putString("postcode", address.postcode);
        params.putString("telephone", address.telephone);
        params.putString("mobile", address.mobile);
        ApiClient.request(context, ApiEndpoints.ADDRESS_UPDATE, params, handler);
    }
}
