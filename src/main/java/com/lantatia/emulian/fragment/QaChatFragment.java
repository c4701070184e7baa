/*
 * Lists QAInfo entries for the logged-in user from QA_CHAT_LIST. Tapping an entry opens
 * ChatActivity with that entry's chatid and sender.
 */
package com.lantatia.emulian.fragment;

import android.view.View;
import android.widget.BaseAdapter;

import com.lantatia.emulian.activity.ChatActivity;
import com.lantatia.emulian.adapter.QaAdapter;
import com.lantatia.emulian.bean.QAInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;

import java.lang.reflect.Type;

public class QaChatFragment extends BasePullToRefreshListViewFragment<QAInfo> {

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("mid", "2");
        // Calls getCurrentUser without a login check, so this list assumes a user is logged in.
        params.put("username", MainApplication.getCurrentUser().username);

        return params;
    }

    @Override
    protected Type getDataType() {
        return new QaListTypeToken(this).getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.QA_CHAT_LIST;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new QaAdapter(getActivity(), dataList);
    }

    @Override
    protected void onItemClick(View view, int position) {
        // The item is read through the adapter at the tapped position, not from dataList directly.
        QAInfo item = ((QaAdapter) listAdapter).getItem(position);
        ChatActivity.start(context, item.chatid, item.fromuser);
    }
}
