/*
 * Paged goods list whose endpoint and request parameters depend on a list type stored in the
 * fragment arguments. PullListFragment does the paging, parsing and refresh handling. This class
 * supplies the URL, extra parameters, item type, adapter, divider styling and the click target,
 * which opens a goods detail screen. Arguments must be present before the view is created, because
 * onCreateView reads the type from them.
 */
package com.lantatia.emulian.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.adapter.GoodsInfoAdapter;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 商品列表
 */
public class GoodsListFragment extends PullListFragment<GoodsInfo> {

    /**
     * Holds one of the TYPE_ constants, or 0 when the arguments lack KEY_TYPE. Any value without
     * its own case uses the default endpoint and sends no extra parameters.
     */
    private int listType; // listType 取得哪种类型的列表

    public final static int TYPE_SOURCE = 1001;

    public final static int TYPE_SHOP = 1002;

    public final static int TYPE_PRODUCT = 1003;

    public static String KEY_TYPE = "key_type";

    public final static String KEY_KEYWORD = "keyword";

    public final static String KEY_SOURCE = "key_source";

    /**
     * A null bundle leaves the fragment with no arguments, and onCreateView then calls getInt on
     * null. Callers should always pass a bundle carrying KEY_TYPE.
     */
    public static GoodsListFragment newInstance(Bundle bundle) {
        GoodsListFragment fragment = new GoodsListFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The type is read on each view creation, before any request is built from it.
        listType = getArguments().getInt(KEY_TYPE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onItemClick(View view, int position) {
        // The position comes from the base class as the row id. It picks the item's catId and
        // wgoodsId from the shared items list.
        SourceDetailActivity.startByGoods(activityContext, items.get(position).catId, items.get(position).wgoodsId);
    }

    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.SEARCH;
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        // TYPE_SHOP and unknown types add nothing here. The base class still appends page and
        // pagesize.
        switch (listType) {
            case TYPE_PRODUCT:
                params.put("type", "product");
                // A logged-out user sends an empty userid rather than skipping the key.
                params.put("userid", MainApplication.isLoggedIn() ? MainApplication.getCurrentUser().userid + "" : "");
                break;
            case TYPE_SOURCE:
                // Search lists forward the source type and keyword from the arguments. A missing
                // key yields null values.
                params.put("info_type", getArguments().getString(KEY_SOURCE));
                params.put("keyword", getArguments().getString(KEY_KEYWORD));
                params.put("v", "3.4");
                break;
        }
        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<GoodsInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        // TYPE_SOURCE maps to the search service, TYPE_SHOP to the shop goods service and
        // TYPE_PRODUCT to the focus service. Anything else, including 0, gets the general product
        // list.
        switch (listType) {
            case TYPE_SOURCE:
                return ApiEndpoints.lstSearchService;
            case TYPE_SHOP:
                return ApiEndpoints.whotgWgoodsAltService;
            case TYPE_PRODUCT:
                return ApiEndpoints.lstFocusService;
            default:
                return ApiEndpoints.lstProductService;
        }

    }

    @Override
    protected BaseAdapter createAdapter() {
        return new GoodsInfoAdapter(activityContext, items);
    }

    @Override
    protected void initListView() {
        super.initListView();

        // super runs first so this transparent divider, spaced by a dimension resource, replaces
        // the base 1px colored divider.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.market_source_divider_height));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }
}
