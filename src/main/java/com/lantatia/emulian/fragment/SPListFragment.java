/*
 * Lists supply or purchase entries in a pull-to-refresh list. The EntryMode and TradeType read
 * from the arguments in onCreateView decide the request parameters, endpoint and adapter. Any
 * TradeType other than SUPPLY, null included, is treated as purchase. Tapping an item passes the
 * whole SPInfo and the trade type to SPDetailActivity.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.SPDetailActivity;
import com.lantatia.emulian.adapter.SupplyPurchaseAdapter;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.constant.EntryMode;
import com.lantatia.emulian.constant.TradeType;
import com.lantatia.emulian.net.RequestParams;

import java.lang.reflect.Type;

/**
 * SPListFragment
 * 买卖行情列表
 */
public class SPListFragment extends BasePullToRefreshListViewFragment<SPInfo> {
    /**
     * KEY_LOCATION holds an EntryMode and KEY_TYPE holds a TradeType, both stored as
     * serializables.
     */
    public static String KEY_LOCATION = "key_location"; // 查询类型
    public static String KEY_TYPE = "key_type"; // 买卖行情类型

    public static final String KEYWORD = "keyword";

    private EntryMode mode; // 搜索来源
    private TradeType tradeType;  // 买卖

    public static SPListFragment newInstance(Bundle bundle) {
        SPListFragment fragment = new SPListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // mid is 5 for supply and 6 otherwise, so a missing trade type requests purchases.
        if (tradeType == TradeType.SUPPLY) {
            params.put("mid", 5);  // 供应
        } else {
            params.put("mid", 6);  // 采购
        }

        // Search sends info_type, keyword and user id with both area ids set to 0. Focus sends
        // type "sell" or "buy" with the user id. Any other mode sends mid only.
        if (mode == EntryMode.SEARCH) { // 搜索
            if (tradeType == TradeType.SUPPLY) {
                params.put("info_type", "supply");
            } else {
                params.put("info_type", "purchase");
            }

            params.put("keyword", getArguments().getString(KEYWORD));
            // Reads the current user without a login check, so search and focus modes require a
            // logged-in user.
            params.put("userid", MainApplication.getCurrentUser().userid);
            params.put("areaid", 0);
            params.put("query_areaid", 0);
        } else if (mode == EntryMode.FOCUS) {
            if (tradeType == TradeType.SUPPLY) {
                params.put("type", "sell");
            } else {
                params.put("type", "buy");
            }

            params.put("userid", MainApplication.getCurrentUser().userid);
        }

        return params;
    }

    @Override
    protected Type getDataType() {
        return new SPListTypeToken(this).getType();
    }

    @Override
    protected String getUrl() {
        // Only SEARCH and FOCUS map to an endpoint; any other mode returns an empty URL.
        switch (mode) {
            case SEARCH:
                return ApiUrls.SEARCH;
            case FOCUS:
                return ApiUrls.FOCUS_LIST;
            default:
                return "";
        }
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter also gets the trade type and mode, so rows can differ by supply/purchase and
        // entry source.
        return new SupplyPurchaseAdapter(context, dataList,tradeType,mode);
    }

    @Override
    protected void setupListView() {
        super.setupListView();
        // A zero divider height removes the lines between rows against the gray background.
        listView.setDividerHeight(0);
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both casts expect the arguments to have been stored with putSerializable; if a key is
        // missing, the field becomes null.
        mode = (EntryMode) getArguments().getSerializable(KEY_LOCATION);
        tradeType = (TradeType) getArguments().getSerializable(KEY_TYPE);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onItemClick(View view, int position) {
        SPDetailActivity.start(context, dataList.get(position), tradeType);
    }
}
