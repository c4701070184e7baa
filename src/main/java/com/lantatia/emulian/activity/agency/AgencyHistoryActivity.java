/*
 * Shows the purchase-agency history under the title "代购记录" through the pull-to-refresh list base
 * class. initData calls the base class after setting the title, and the request parameters, item
 * type, URL and adapter supplied here are all null.
 */
package com.lantatia.emulian.activity.agency;

import android.widget.BaseAdapter;

import com.lantatia.emulian.activity.BasePullToRefreshListViewActivity;
import com.lantatia.emulian.net.RequestParams;

import java.lang.reflect.Type;

/**
 * 代购历史记录
 */
public class AgencyHistoryActivity extends BasePullToRefreshListViewActivity {
    @Override
    protected void initData() {
        setTitle("代购记录");
        super.initData();
    }

    @Override
    protected RequestParams createRequestParams() {
        return null;
    }

    @Override
    protected Type getItemType() {
        return null;
    }

    @Override
    protected String getUrl() {
        return null;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return null;
    }
}
