/*
 * Lists the companies the current user follows. It reuses the paged ListView base with a
 * CompanyAdapter and a request built from the logged-in user's id.
 */
package com.lantatia.emulian.fragment;

import android.graphics.drawable.ColorDrawable;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.CompanyAdapter;
import com.lantatia.emulian.bean.CompanyInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;

import java.lang.reflect.Type;

/**
 * @description 关注公司
 */
public class FocusCompanyFragment extends BasePullToRefreshListViewFragment<CompanyInfo> {

    @Override
    protected BaseAdapter createAdapter() {
        // dataList already exists when setupListView calls this, so the adapter is built over the
        // base class's list.
        return new CompanyAdapter(context, dataList);
    }

    @Override
    protected String getUrl() {
        return ApiUrls.FOCUS_COMPANY_URL;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("mid", 4);
        // The user id is read each time a request is built, so each load uses whoever is the
        // current user at that moment.
        params.put("userid", MainApplication.getCurrentUser().userid);
        params.put("type", "company");
        return params;
    }

    @Override
    protected Type getDataType() {
        return new FocusCompanyTypeToken(this).getType();
    }

    @Override
    protected void setupListView() {
        // The super call must come first because it creates listView. The base divider is then
        // replaced by a transparent 8dp gap on a gray background.
        super.setupListView();
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(DeviceInfo.dp2px(getActivity() , 8));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }
}
