package com.lantatia.emulian.activity.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.LeaveMessageDetailAdapter;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.LeaveMessageDetailInfo;
import com.lantatia.emulian.bean.LeaveMessageSecondInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.MessageReadEvent;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 留言对话：某条商机下与对方的全部留言，底部可回复。打开即视为已读，
 * 加载成功后发 MessageReadEvent(留言类型)，让上级列表刷新未读数。
 */
public class LeaveMsgDetailActivity extends BaseActivity {
    private static final String EXTRA_INFO = "key_leave_message";

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private EditText editText;
    private TextView sendButton;

    private LeaveMessageSecondInfo info;
    private LeaveMessageDetailInfo detail;
    private final List<LeaveMessageDetailInfo.ConversationMessage> messages = new ArrayList<>();
    private LeaveMessageDetailAdapter adapter;

    public static void start(Context context, LeaveMessageSecondInfo info) {
        Intent intent = new Intent(context, LeaveMsgDetailActivity.class);
        intent.putExtra(EXTRA_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_leave_msg_detail);
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        editText = (EditText) findViewById(R.id.edit_text);
        sendButton = (TextView) findViewById(R.id.send_btn);
    }

    @Override
    protected void initViews() {
        info = (LeaveMessageSecondInfo) getIntent().getSerializableExtra(EXTRA_INFO);
        setTitle("留言详情");
        adapter = new LeaveMessageDetailAdapter(this, messages, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        sendButton.setOnClickListener(this);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
    }

    @Override
    protected void initData() {
        if (info == null) {
            finish();
            return;
        }
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_btn) {
            String content = editText.getText().toString().trim();
            if (content.length() == 0) {
                toast("请输入留言内容");
                return;
            }
            sendMessage(content);
        }
    }

    private void loadDetail() {
        if (messages.isEmpty()) {
            loadingView.loading();
        }
        MessageApi.getMessageDetail(mContext, info.form_collection, info.form_id, info.from_user, info.to_user,
                new ApiClient.Callback() {
                    @Override
                    public void onSuccess(String result) {
                        detail = GsonProvider.getGson().fromJson(result, LeaveMessageDetailInfo.class);
                        messages.clear();
                        if (detail != null && detail.message != null) {
                            messages.addAll(detail.message);
                        }
                        adapter.notifyDataSetChanged();
                        if (messages.isEmpty()) {
                            loadingView.noData();
                        } else {
                            loadingView.hide();
                            recyclerView.scrollToPosition(messages.size() - 1);
                        }
                        // The server marks the conversation read when it is fetched.
                        EventBus.getDefault().post(new MessageReadEvent(MessageReadEvent.LEAVE_MESSAGE_READ_TYPE));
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

    /**
     * The reply goes to the other side of the loaded conversation, so it needs the detail first.
     */
    private void sendMessage(String content) {
        if (detail == null) {
            toast("留言加载中，请稍后");
            return;
        }
        int userId = AppCache.getUserInfo().userid;
        int toUser = detail.from_user == userId ? detail.to_user : detail.from_user;
        sendButton.setEnabled(false);
        waitingSomething(getString(R.string.working));
        InfoApi.sendChatMessage(mContext, content, userId, toUser, detail.form_id, detail.form_collection, userId,
                new ApiClient.Callback() {
                    @Override
                    public void onSuccess(String result) {
                        stopWaiting();
                        sendButton.setEnabled(true);
                        editText.setText("");
                        loadDetail();
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        stopWaiting();
                        sendButton.setEnabled(true);
                        toast(errorInfo);
                    }
                });
    }
}
