/*
 * Hosts NoticeListFragment on its own in a screen titled 公告. start() launches it, findViews keeps
 * the container, and initViews adds the list fragment to that container only when the slot is
 * empty.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.fragment.message.NoticeListFragment;

/**
 * 公告：单独打开的公告列表（与消息中心的通知页同一列表）
 */
public class NoticeActivity extends BaseActivity {
    private FrameLayout container;

    /**
     * Takes no extras, so the list shown is the same no matter who opens it.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, NoticeActivity.class));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_notice);
    }

    @Override
    protected void findViews() {
        // Only the container's id is used later, as the slot for the fragment.
        container = (FrameLayout) findViewById(R.id.fragment_container);
    }

    @Override
    protected void initViews() {
        setTitle("公告");
        // On recreation the fragment manager restores the list itself.
        if (getSupportFragmentManager().findFragmentById(container.getId()) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), new NoticeListFragment())
                    .commit();
        }
    }

    /**
     * Left empty: the activity itself loads no data.
     */
    @Override
    protected void initData() {
    }
}
