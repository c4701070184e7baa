/*
 * Lists the companies the current user follows by supplying request parameters, the JSON item
 * type, the endpoint and a CompanyAdapter to the inherited PullListFragment paging.
 */
package com.lantatia.emulian.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.CompanyAdapter;
import com.lantatia.emulian.bean.CompanyInfo;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CompanyListFragment extends PullListFragment<CompanyInfo> {
    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();

        // mid 4 with type company selects followed companies on the same focus endpoint that
        // SPInfoListFragment uses with mid 5 or 6.
        params.put("mid", 4);
        params.put("userid", MainApplication.getCurrentUser().userid);
        params.put("type", "company");

        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<CompanyInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstFocusService;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new CompanyAdapter(activityContext, items);
    }

    @Override
    protected void initListView() {
        super.initListView();
        // Items are separated by 8dp transparent gaps that let the gray list background show
        // through instead of divider lines.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(DeviceInfo.dpToPx(getActivity(), 8));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }
}
