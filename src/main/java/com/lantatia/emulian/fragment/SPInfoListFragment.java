/*
 * Lists supply or purchase listings using the shared PullListFragment paging, either as keyword
 * search results or as the user's followed items. The trade type and entry mode come from the
 * arguments in onCreateView. They then drive the request parameters, the endpoint, the adapter and
 * the detail screen opened on click.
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
import com.lantatia.emulian.constant.EntryMode;
import com.lantatia.emulian.constant.TradeType;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SPInfoListFragment extends PullListFragment<SPInfo> {
    public final static String KEY_KEYWORD = "keyword";

    public static String KEY_LOCATION = "key_location";
    public static String KEY_TYPE = "key_type";

    private TradeType type; //供应或者采购
    private EntryMode mode; //搜索或者关注

    /**
     * The bundle is expected to hold KEY_TYPE and KEY_LOCATION; search mode also reads the keyword
     * stored under "keyword".
     */
    public static SPInfoListFragment newInstance(Bundle bundle) {
        SPInfoListFragment fragment = new SPInfoListFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before delegating to the inherited onCreateView, so type and mode are set before
        // any inherited setup runs.
        mode = (EntryMode)getArguments().getSerializable(KEY_LOCATION);
        type = (TradeType)getArguments().getSerializable(KEY_TYPE);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onItemClick(View view, int position) {
        SPDetailActivity.start(activityContext, items.get(position), type);
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();

        // mid 5 selects supply and 6 purchase; any type other than SUPPLY is treated as purchase.
        if (type == TradeType.SUPPLY)
            params.put("mid", 5);
        else
            params.put("mid", 6);

        // Search sends info_type, the keyword and area ids of 0, while focus sends type sell or
        // buy; both add the user id. Any other mode sends only mid.
        if (mode == EntryMode.SEARCH) {
            if (type == TradeType.SUPPLY)
                params.put("info_type", "supply");
            else
                params.put("info_type", "purchase");

            params.put("keyword", this.getArguments().getString("keyword"));
            params.put("userid", MainApplication.getCurrentUser().userid);

            params.put("areaid", 0);
            params.put("query_areaid", 0);
        } else if (mode == EntryMode.FOCUS) {
            if (type == TradeType.SUPPLY)
                params.put("type", "sell");
            else
                params.put("type", "buy");

            params.put("userid", MainApplication.getCurrentUser().userid);
        }

        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<SPInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        String url = "";
        // The endpoint follows the mode; a mode other than SEARCH or FOCUS leaves the url empty.
        switch (mode) {
            case SEARCH:
                url = ApiEndpoints.lstSearchService;
                break;
            case FOCUS:
                url = ApiEndpoints.lstFocusService;
                break;
        }

        return url;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new SupplyPurchaseAdapter(activityContext, items, type, mode);
    }

    @Override
    protected void initListView() {
        super.initListView();
        // Removes dividers so the rows sit directly on the gray list background.
        listView.setDividerHeight(0);
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }
}
