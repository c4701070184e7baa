/*
 * Lists notices through the pull-to-refresh list base, with its own URL, parameters, item type and
 * adapter. Tapping a notice asks the server to mark it read. Whether that request succeeds or
 * fails, a MessageReadEvent is posted and the notice's link opens in a web view. Only success
 * flips the row to read locally.
 */
package com.lantatia.emulian.fragment.message;

import android.view.View;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.adapter.NoticeAdapter;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.NoticeInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.event.MessageReadEvent;
import com.lantatia.emulian.fragment.PullListFragment;
import com.lantatia.emulian.net.RequestParams;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class NoticeListFragment extends PullListFragment<NoticeInfo> {

    @Override
    protected void onItemClick(View view, int position) {
        final NoticeInfo info = items.get(position);
        showProgress(getString(R.string.working));
        MessageApi.readNotice(context, info.itemid, new ApiClient.Callback() {

            @Override
            public void onFail(String errMsg) {
                dismissProgress();
                EventBus.getDefault().post(new MessageReadEvent());
                //即使出错了也跳转到H5页面
                BaseWebViewActivity.startWithUrl(context, info.linkurl);
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                // info is the same object the list holds, so setting its flag and notifying the
                // adapter redraws that row as read.
                info.isread = 1;
                adapter.notifyDataSetChanged();
                // On both paths the progress dialog is dismissed before the web view starts.
                dismissProgress();
                EventBus.getDefault().post(new MessageReadEvent());
                BaseWebViewActivity.startWithUrl(context, info.linkurl);
            }
        });
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        // Fixed mid and v values sent with the list request.
        params.put("mid", "3");
        params.put("v", "3.7");
        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<NoticeInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstNoticeService;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new NoticeAdapter(getActivity(), items);
    }
}
