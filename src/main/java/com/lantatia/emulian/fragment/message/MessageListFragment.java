/*
 * Lists user messages through the shared pull-to-refresh list base, supplying the URL, request
 * parameters, JSON item type and adapter it needs. Tapping a message fetches its full record. On
 * success the row is marked read, a MessageReadEvent is posted on the default EventBus, and either
 * a source-detail screen or the message detail screen opens. On failure the detail screen opens
 * with the list's copy of the message instead.
 */
package com.lantatia.emulian.fragment.message;

import android.view.View;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BOSourceDetailActivity;
import com.lantatia.emulian.activity.UserMsgDetailActivity;
import com.lantatia.emulian.adapter.MessageAdapter;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.MessageInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.MessageReadEvent;
import com.lantatia.emulian.fragment.PullListFragment;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.GsonProvider;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class MessageListFragment extends PullListFragment<MessageInfo> {

    @Override
    protected void onItemClick(View view, final int position) {
        // Captured before the request so the failure path can still open the detail screen with
        // the summary from the list.
        final MessageInfo info = items.get(position);
        showProgress(getString(R.string.working));
        MessageApi.getMessage(context, info.itemid, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                // Marks the row by position once the response arrives; the read flag changes only
                // in the list's local item object.
                items.get(position).isread = 1;
                adapter.notifyDataSetChanged();
                dismissProgress();
                MessageInfo successInfo = GsonProvider.getGson().fromJson(json, new TypeToken<MessageInfo>() {
                }.getType());
                if (successInfo != null) {
                    // A typeid of 6 opens BOSourceDetailActivity with the form id, the form
                    // collection and the constant 1006, and any other type opens
                    // UserMsgDetailActivity with the fetched record.
                    if (successInfo.typeid == 6) {
                        BOSourceDetailActivity.start(context, successInfo.form_id, successInfo.form_collection, 1006);
                    } else {
                        UserMsgDetailActivity.launch(context, successInfo);
                    }
                }

                // Posted even when the response parses to null, so subscribers hear of the read
                // either way; the failure path posts nothing.
                EventBus.getDefault().post(new MessageReadEvent());
            }

            @Override
            public void onFail(String errMsg) {
                dismissProgress();
                UserMsgDetailActivity.launch(context, info);
            }
        });
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        // Sends a fixed mid value, plus the current user's username as to; getCurrentUser must
        // return a user here or this line throws.
        params.put("mid", "1");
        params.put("to", MainApplication.getCurrentUser().username);
        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<MessageInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstMessageService;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MessageAdapter(getActivity(), items);
    }

    @Override
    protected void initListView() {
        // The base setup runs first, and setting the divider height afterwards lets the zero value
        // win over anything the base applies.
        super.initListView();
        listView.setDividerHeight(0);
    }
}
