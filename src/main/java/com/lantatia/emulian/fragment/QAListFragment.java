/*
 * Lists chat Q&A entries for the logged-in user from the chat service, using PullListFragment
 * paging. A tap opens the chat for that entry.
 */
package com.lantatia.emulian.fragment;

import android.view.View;
import android.widget.BaseAdapter;

import com.lantatia.emulian.activity.ChatActivity;
import com.lantatia.emulian.adapter.QaAdapter;
import com.lantatia.emulian.bean.QAInfo;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class QAListFragment extends PullListFragment<QAInfo> {

    @Override
    protected void onItemClick(View view, int position) {
        // The position is the row id from the base class, read back through the QaAdapter cast of
        // the shared adapter.
        QAInfo info = ((QaAdapter) adapter).getItem(position);
        ChatActivity.start(activityContext, info.chatid, info.fromuser);
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        params.put("mid", "2");
        // The current user must be logged in. Unlike GoodsListFragment, this does not check
        // isLoggedIn before reading getCurrentUser().
        params.put("username", MainApplication.getCurrentUser().username);
        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<QAInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstChatService;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new QaAdapter(getActivity(), items);
    }
}
