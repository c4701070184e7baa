/*
 * Shows one message passed in by launch. Its title becomes the screen title, its content is shown
 * as text, and a call button dials the message's phone number. launch stores the MessageInfo as a
 * Serializable extra, and initData reads it back and hides the button when the phone is empty.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.MessageInfo;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserMsgDetailActivity extends BaseActivity {
    private static final String EXTRA_INFO = "key_info";
    private TextView messageView;
    private TextView callButton;

    private MessageInfo info;

    // 提取文本中所有 11 位数字串
    private static List<String> extractPhoneNumbers(String str) {
        // Matches are found left to right without overlap, so a run of 13 digits yields only its
        // first 11, and a run of 22 digits yields two numbers.
        List<String> list = new ArrayList<String>();
        Pattern p = Pattern.compile("(\\d{11})");
        Matcher m = p.matcher(str);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }

    public static void launch(Context context, MessageInfo info) {
        Intent intent = new Intent(context, UserMsgDetailActivity.class);
        intent.putExtra(EXTRA_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected void findViews() {
        messageView = findViewById(R.id.user_msg_tv);
        callButton = findViewById(R.id.call_btn);
        // The listener reads info at click time, so it sees the message that initData assigns
        // later.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.call(UserMsgDetailActivity.this.mContext,info.phone);
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_msg_detail);
    }

    @Override
    protected void initData() {
        // Needs findViews to have run first, since the call button's visibility is set here.
        info = (MessageInfo) getIntent().getSerializableExtra(EXTRA_INFO);
        setTitle(info.title);
        String msg = info.content;
        callButton.setVisibility(StringUtils.isEmpty(info.phone) ? View.GONE : View.VISIBLE);
        messageView.setText(msg);
    }

    @Override
    protected void initViews() {

    }
}
