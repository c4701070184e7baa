/*
 * Lists leave-message entries in a pull-to-refresh recycler view; the base class loads pages using
 * the URL, request parameters, element type and adapter supplied here. Tapping a row records its
 * position and opens the second-level leave-message screen for that entry. While the fragment
 * exists it is registered on the default EventBus, so a MessageReadEvent with the matching read
 * type asks MessageApi for the unread count of the entry at the last recorded position.
 */
package com.lantatia.emulian.fragment.message;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.activity.message.LeaveMsgSecondActivity;
import com.lantatia.emulian.adapter.LeaveMessageAdapter;
import com.lantatia.emulian.bean.LeaveMessageInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.event.MessageReadEvent;
import com.lantatia.emulian.fragment.BasePullToRefreshRecyclerViewFragment;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 留言
 * 
 */
public class LeaveMsgFragment extends BasePullToRefreshRecyclerViewFragment<LeaveMessageInfo> {
	LeaveMessageInfo selectedInfo;
	/**
	 * Index of the last tapped row, set in onItemClicked and read by onMessageRefresh to pick the
	 * entry whose unread count is requested.
	 */
	int position;

	@Override
	protected Type getDataType() {
		return new LeaveMsgTypeToken(this).getType();
	}

	@Override
	protected String getUrl() {
		return ApiUrls.LEAVE_MESSAGE_LIST_URL;
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		return new LeaveMessageAdapter(context, dataList, this);
	}

	/**
	 * Runs on the main thread and reacts only when readType equals the leave-message string; other
	 * read types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageRefresh(MessageReadEvent event) {
		if ("leave_message_read_type".equals(event.readType)) {
			MessageApi.getMessageUnreadCount(context, dataList.get(position)._id, new MessageReadCallback(this));
		}
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("v", "3.7");
		params.put("userId", AppCache.getUser().userid);
		// Each request asks for 12 entries per page.
		params.put("pageSize", 12);
		return params;
	}

	@Override
	protected void onItemClicked(View view, int position) {
		this.position = position;
		selectedInfo = dataList.get(position);

		LeaveMsgSecondActivity.start(context, selectedInfo._id, selectedInfo.username);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with unregister in onDestroy so EventBus drops its reference
		// to this fragment when it is destroyed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
