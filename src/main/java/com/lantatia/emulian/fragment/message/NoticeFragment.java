/*
 * Shows notices in a pull-to-refresh list whose loading is done by the base class from the URL,
 * parameters, element type and adapter given here. Tapping a notice shows a blocking progress
 * indicator and sends a read request for its itemid. NoticeClickCallback receives both the
 * fragment and the tapped notice to handle the reply.
 */
package com.lantatia.emulian.fragment.message;

import android.view.View;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.adapter.NoticeAdapter;
import com.lantatia.emulian.bean.NoticeInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.fragment.BasePullToRefreshListViewFragment;

import java.lang.reflect.Type;

/**
 * 通知
 * 
 */
public class NoticeFragment extends BasePullToRefreshListViewFragment<NoticeInfo> {

	@Override
	protected Type getDataType() {
		return new NoticeTypeToken(this).getType();
	}

	@Override
	protected String getUrl() {
		return ApiUrls.NOTICE_LIST_URL;
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new NoticeAdapter(getActivity(), dataList);
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// The request is fixed to mid "3" and v "3.7"; no user field is sent.
		params.put("mid", "3");
		params.put("v", "3.7");
		return params;
	}

	@Override
	protected void onItemClick(View view, int position) {
		final NoticeInfo info = dataList.get(position);
		showBlockingProgress(getString(R.string.working));
		MessageApi.readNotice(context, info.itemid, new NoticeClickCallback(this, info));
	}
}
