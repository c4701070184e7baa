package com.lantatia.emulian.fragment.message;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.activity.message.LeaveMsgSecondActivity;
import com.lantatia.emulian.adapter.LeaveMessageAdapter;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.LeaveMessageInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.event.MessageReadEvent;
import com.lantatia.emulian.fragment.PullRecyclerFragment;
import com.lantatia.emulian.net.RequestParams;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Leave-message threads, one row per thread. When a leave-message MessageReadEvent arrives, only
 * the unread count of the last tapped row is refetched and redrawn.
 */
public class LeaveMessageFragment extends PullRecyclerFragment<LeaveMessageInfo> {

    private int selectedPosition;
    private LeaveMessageInfo selectedInfo;

    @Override
    protected void onItemSelected(View view, int position) {
        // The tapped row is kept so onMessageRefresh can update this same item and position after
        // the detail screen reports it as read.
        selectedPosition = position;
        selectedInfo = items.get(position);
        LeaveMsgSecondActivity.start(context, selectedInfo._id, selectedInfo.username);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, not only while visible, so a read event
        // posted while the detail activity covers this screen still arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRefresh(MessageReadEvent event) {
        // Other screens post MessageReadEvent too; only this read type triggers a count fetch
        // here.
        if ("leave_message_read_type".equals(event.readType)) {
            MessageApi.getMessageUnreadCount(context, items.get(selectedPosition)._id, new ApiClient.Callback() {
                @Override
                public void onSuccess(String json) throws JSONException {
                    // The body must be a bare decimal integer, or Integer.valueOf throws
                    // NumberFormatException. If the request fails, the row keeps its old count.
                    selectedInfo.total_unread = Integer.valueOf(json);
                    wrapper.notifyItemChanged(selectedPosition);
                }

                @Override
                public void onFail(String errMsg) {

                }
            });
        }
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        params.put("v", "3.7");
        params.putValue("userId", AppCache.getUserInfo().userid);
        params.putValue("pageSize", 12);
        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<LeaveMessageInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstInfoMessageService;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new LeaveMessageAdapter(context, items, this);
    }
}
