package com.lantatia.emulian.activity.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.LeaveMessageAdapter2;
import com.lantatia.emulian.bean.LeaveMessageSecondInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.MessageReadEvent;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.LoadingView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二级留言：和某一位用户之间的留言，按商机分组，每组一行（最新一条、未读数）。
 * 点"查看详情"打开该组的对话；对话读过后（MessageReadEvent 留言类型）重新加载未读数。
 */
public class LeaveMsgSecondActivity extends BaseActivity {
    private static final String EXTRA_MESSAGE_USER_ID = "key_message_user_id";
    private static final String EXTRA_USER_NAME = "key_user_name";

    private RecyclerView recyclerView;
    private LoadingView loadingView;

    private int messageUserId;
    private final List<LeaveMessageSecondInfo> messages = new ArrayList<>();
    private LeaveMessageAdapter2 adapter;

    /**
     * @param messageUserId the other user of the conversations (LeaveMessageInfo._id)
     * @param userName      shown as the title
     */
    public static void start(Context context, int messageUserId, String userName) {
        Intent intent = new Intent(context, LeaveMsgSecondActivity.class);
        intent.putExtra(EXTRA_MESSAGE_USER_ID, messageUserId);
        intent.putExtra(EXTRA_USER_NAME, userName);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_leave_msg_second);
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    @Override
    protected void initViews() {
        messageUserId = getIntent().getIntExtra(EXTRA_MESSAGE_USER_ID, 0);
        String userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        setTitle(StringUtils.isEmpty(userName) ? "留言" : userName);

        adapter = new LeaveMessageAdapter2(this, messages);
        adapter.setListener(new LeaveMessageAdapter2.OnMessageClickListener() {
            @Override
            public void onMessageClick(int pos) {
                if (pos >= 0 && pos < messages.size()) {
                    LeaveMsgDetailActivity.start(mContext, messages.get(pos));
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMessages(true);
            }
        });
    }

    @Override
    protected void initData() {
        // BaseActivity.onDestroy unregisters.
        EventBus.getDefault().register(this);
        loadMessages(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRefresh(MessageReadEvent event) {
        if (MessageReadEvent.LEAVE_MESSAGE_READ_TYPE.equals(event.readType)) {
            // Quiet reload: the rows stay on screen while the unread counts are refetched.
            loadMessages(false);
        }
    }

    private void loadMessages(final boolean showLoading) {
        if (showLoading) {
            loadingView.loading();
        }
        RequestParams params = new RequestParams();
        params.put("v", "3.7");
        params.put("userId", AppCache.getUserInfo().userid);
        params.put("messageUserId", messageUserId);
        ApiClient.getApi(mContext, ApiEndpoints.lstInfoMessageDetailService, params, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) {
                List<LeaveMessageSecondInfo> list = GsonProvider.getGson().fromJson(result,
                        new TypeToken<List<LeaveMessageSecondInfo>>() {
                        }.getType());
                messages.clear();
                if (list != null) {
                    messages.addAll(list);
                }
                adapter.notifyDataSetChanged();
                if (messages.isEmpty()) {
                    loadingView.noData();
                } else {
                    loadingView.hide();
                }
            }

            @Override
            public void onFail(String errorInfo) {
                if (messages.isEmpty()) {
                    loadingView.netErr();
                } else {
                    toast(errorInfo);
                }
            }
        });
    }
}
