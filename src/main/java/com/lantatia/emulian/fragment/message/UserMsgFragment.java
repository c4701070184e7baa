/*
 * Shows user messages in a pull-to-refresh list loaded by the base class. The request carries mid
 * "1" and the current user's name as "to". Dividers are removed after the base list setup. Tapping
 * a message shows a blocking progress indicator and fetches it by itemid, handing the position and
 * the entry to UserMsgClickCallback.
 */
package com.lantatia.emulian.fragment.message;

import android.view.View;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.adapter.MessageAdapter;
import com.lantatia.emulian.bean.MessageInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.fragment.BasePullToRefreshListViewFragment;

import java.lang.reflect.Type;

/**
 * 用户消息
 * 
 */
public class UserMsgFragment extends BasePullToRefreshListViewFragment<MessageInfo> {

	@Override
	protected Type getDataType() {
		return new UserMsgTypeToken(this).getType();
	}

	@Override
	protected String getUrl() {
		return ApiUrls.USER_MESSAGE_LIST_URL;
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new MessageAdapter(getActivity(), dataList);
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("mid", "1");
		params.put("to", MainApplication.getCurrentUser().username);
		return params;
	}

	@Override
	protected void setupListView() {
		// The base setup runs first, so the zero divider height set next overrides whatever
		// divider it configured.
		super.setupListView();
		listView.setDividerHeight(0);
	}

	@Override
	protected void onItemClick(View view, int position) {
		final MessageInfo info = dataList.get(position);
		showBlockingProgress(getString(R.string.working));
		MessageApi.getMessage(context, info.itemid, new UserMsgClickCallback(this, position, info));
	}
}
