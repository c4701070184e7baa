/*
 * Chat screen between the current user and toUser within chatId. initData loads the full history
 * once and starts a polling loop: pollHandler handles MSG_POLL every POLL_INTERVAL by calling
 * pollNewMessages, which cancels any still-running poll by its tag and appends what the server
 * returns. sendMessage posts the typed text and, on a "true" reply, appends a local ChatInfo so
 * the message appears without waiting for a poll. History, polling and sending all mutate the same
 * messages list that backs the adapter, then notify it. isActive is shared by initData, the
 * handler, the poll callback and onDestroy to stop the loop and drop late responses.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.ChatAdapter;
import com.lantatia.emulian.api.ChatApi;
import com.lantatia.emulian.bean.ChatInfo;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.http.HttpManager;
import com.lantatia.emulian.utils.GsonProvider;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 聊天页
 */
public class ChatActivity extends BaseActivity {
    private static String KEY_CHAT_ID = "key_chat_id";
    private static String KEY_TO_USER = "key_to_user";

    /**
     * Per instance, so destroying one ChatActivity stops polling only for that instance.
     */
    private boolean isActive = false;
    /**
     * Delay in milliseconds (3 × 1000 = 3000) between the end of one poll dispatch and the next.
     */
    private static int POLL_INTERVAL = 3 * 1000;
    private static final int MSG_POLL = 101;
    /**
     * Request tag that lets each poll cancel the previous one, so at most one poll request is in
     * flight.
     */
    private static String NEW_MSG_TAG = "get_new_msg_tag";

    private String chatId;
    private String toUser;
    private List<ChatInfo> messages;
    private ChatAdapter adapter;

    private ListView listView;
    private EditText editText;
    private TextView sendBtn;
    private ProgressBar sendProgress;

    public static void start(Context sourceContext, final String chatId, String toUser) {
        Intent intent = new Intent(sourceContext, ChatActivity.class);
        intent.putExtra(KEY_CHAT_ID, chatId);
        intent.putExtra(KEY_TO_USER, toUser);
        sourceContext.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void findViews() {
        listView = (ListView) findViewById(R.id.listView);
        editText = (EditText) findViewById(R.id.edit_text);
        sendBtn = (TextView) findViewById(R.id.send_btn);
        sendProgress = (ProgressBar) findViewById(R.id.send_pb);
    }

    @Override
    protected void initData() {
        chatId = getIntent().getStringExtra(KEY_CHAT_ID);
        toUser = getIntent().getStringExtra(KEY_TO_USER);
        // Must be set before the first MSG_POLL is sent, or the handler would return without
        // polling or rescheduling.
        isActive = true;
        setTitle(toUser);
        loadHistory();
        // The first poll runs right away; every later one is rescheduled by the handler itself.
        pollHandler.sendEmptyMessage(MSG_POLL);
    }

    @Override
    protected void initViews() {
        messages = new ArrayList<>();
        adapter = new ChatAdapter(this, messages);
        listView.setAdapter(adapter);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only text keeps the send button disabled.
                if (s.toString().trim().length() > 0) {
                    sendBtn.setEnabled(true);
                } else {
                    sendBtn.setEnabled(false);
                }
            }
        });
        sendProgress.setVisibility(View.GONE);
        sendBtn.setEnabled(false);
        sendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_btn) {
            String content = editText.getText().toString().trim();
            if (content.equals("")) {
                // Guards the click even though the watcher already disables the button for blank
                // text.
                toast("不能发送空内容");
            } else {
                sendMessage(content);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the queued poll message, and clearing isActive makes any poll response still in
        // flight return without touching the list.
        pollHandler.removeMessages(MSG_POLL);
        isActive = false;
    }

    private void loadHistory() {
        ChatApi.requestChatList(this, chatId, MainApplication.getCurrentUser().username, toUser, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                toast("获取消息历史失败");
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                List<ChatInfo> lst = GsonProvider.getGson().fromJson(response, new TypeToken<List<ChatInfo>>() {
                }.getType());
                // Replaces the list only when the server returns messages; an empty history leaves
                // existing entries as they are.
                if (lst.size() > 0) {
                    messages.clear();
                    messages.addAll(lst);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void pollNewMessages() {
        // Cancels the previous poll before issuing a new one, so a slow response cannot pile up
        // behind newer requests.
        HttpManager.getInstance().cancelTag(NEW_MSG_TAG);
        ChatApi.requestChatNew(this, chatId, MainApplication.getCurrentUser().username, toUser, NEW_MSG_TAG, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // Responses that arrive after onDestroy are ignored, so a destroyed screen's list
                // is not modified.
                if (!isActive)
                    return;

                List<ChatInfo> lst = GsonProvider.getGson().fromJson(response, new TypeToken<List<ChatInfo>>() {
                }.getType());
                if (lst.size() > 0) {
                    // New messages are appended to the end in the order the server returned them.
                    messages.addAll(lst);
                    ChatActivity.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void sendMessage(final String content) {
        // Swaps the button for a progress bar; both callbacks restore it, so the button reappears
        // whether or not the send succeeds.
        sendProgress.setVisibility(View.VISIBLE);
        sendBtn.setVisibility(View.INVISIBLE);
        ChatApi.sendChatWord(this, chatId, MainApplication.getCurrentUser().username, toUser, content, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                toast(msg);
                sendProgress.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                sendProgress.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);
                if (response.equalsIgnoreCase("true")) {
                    editText.setText("");
                    // Local echo stamped with the current time in seconds (milliseconds / 1000)
                    // and selfmsg 1, added only after the server confirms with "true".
                    ChatInfo info = new ChatInfo();
                    info.selfmsg = 1;
                    info.time = System.currentTimeMillis() / 1000;
                    info.word = content;
                    messages.add(info);
                    adapter.notifyDataSetChanged();
                } else {
                    toast("发送失败");
                }
            }
        });
    }

    /**
     * On MSG_POLL it stops for good once isActive is false. Otherwise it polls, removes any queued
     * MSG_POLL and schedules exactly one more after POLL_INTERVAL, so duplicate sends cannot start
     * parallel loops.
     */
    private Handler pollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_POLL) {
                if (!isActive)
                    return true;
                pollNewMessages();
                pollHandler.removeMessages(MSG_POLL);
                pollHandler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL);
            }
            return false;
        }
    });
}
