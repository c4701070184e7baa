/*
 * Lists GoodsInfo items in a pull-to-refresh list. The integer under KEY_TYPE picks both the
 * endpoint and the request parameters. That value is read in onCreateView before the superclass
 * builds the view, and until then type is 0, which selects the default goods list. Tapping a row
 * opens SourceDetailActivity with that item's catId and wgoodsId.
 */
package com.lantatia.emulian.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.adapter.GoodsListAdapter;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.net.RequestParams;

import java.lang.reflect.Type;

public class ProductListFragment extends BasePullToRefreshListViewFragment<GoodsInfo> {
    /**
     * Expected to hold one of the TYPE_* ints; if it is absent, getInt yields 0 and every switch
     * takes its default path.
     */
    public static String KEY_TYPE = "key_type";

    public static final String KEY_SOURCE = "key_source";
    public static final String KEYWORD = "keyword";
    public static final String KEY_CAT_ID = "key_cat_id"; // 分类商品列表的分类id

    public static final int TYPE_SEARCH = 1001;
    public static final int TYPE_INFO = 1002;
    public static final int TYPE_PRODUCT = 1003;

    private int type; // 查询类型

    public static ProductListFragment newInstance(Bundle bundle) {
        ProductListFragment fragment = new ProductListFragment();
        // Arguments are attached only when a bundle is given; the getArguments() calls below rely
        // on them being present.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.SEARCH;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        if (type == TYPE_SEARCH) { // 搜索
            params.put("info_type", getArguments().getString(KEY_SOURCE));
            params.put("keyword", getArguments().getString(KEYWORD));
            params.put("v", "3.4");
        } else if (type == TYPE_PRODUCT) {
            params.put("type", "product");
            params.put("userid", MainApplication.isLoggedIn() ? MainApplication.getCurrentUser().userid + "" : "");
        } else if (getArguments().containsKey(KEY_CAT_ID)) { // 分类商品
            params.put("catid", getArguments().getInt(KEY_CAT_ID));
        }

        return params;
    }

    @Override
    protected Type getDataType() {
        return new GoodsListTypeToken(this).getType();
    }

    @Override
    protected String getUrl() {
        switch (type) {
            case TYPE_SEARCH:
                return ApiUrls.SEARCH;
            case TYPE_INFO:
                return ApiUrls.INFO_LIST;
            case TYPE_PRODUCT:
                return ApiUrls.FOCUS_LIST;
            default:
                return ApiUrls.GOODS_LIST;
        }
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new GoodsListAdapter(context, dataList);
    }

    @Override
    protected void setupListView() {
        super.setupListView();
        // A transparent divider with a fixed pixel height leaves gaps that show the gray list
        // background between rows.
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.market_source_divider_height));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt(KEY_TYPE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onItemClick(View view, int position) {
        SourceDetailActivity.start(context, dataList.get(position).catId, dataList.get(position).wgoodsId);
    }
}
