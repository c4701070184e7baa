package com.lantatia.emulian.activity.message;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.AllMessageUnreadCountInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.MessageReadEvent;
import com.lantatia.emulian.fragment.message.CustomerServiceFragment;
import com.lantatia.emulian.fragment.message.LeaveMessageFragment;
import com.lantatia.emulian.fragment.message.MessageListFragment;
import com.lantatia.emulian.fragment.message.NoticeListFragment;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.StringUtils;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心：通知、消息、留言、客服四个标签页。前三个标签的标题带未读数，
 * 列表里有消息被读后（MessageReadEvent）重新获取。
 */
public class MessageCenterActivity extends BaseActivity {
    private static final int TAB_NOTICE = 0;
    private static final int TAB_MESSAGE = 1;
    private static final int TAB_LEAVE_MESSAGE = 2;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles;
    /** Titles as shown, with unread counts; the adapter reads these when tabs are rebuilt. */
    private String[] shownTitles;
    private Fragment[] fragments;
    private MessagePagerAdapter pagerAdapter;

    /**
     * Every tab reads the current user, so a logged-out start goes to the login screen instead.
     */
    public static void start(Context context) {
        if (!MainApplication.isLoggedIn()) {
            LoginActivity.start(context);
            return;
        }
        context.startActivity(new Intent(context, MessageCenterActivity.class));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_message_center);
    }

    @Override
    protected void findViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initViews() {
        setTitle("消息中心");
        titles = new String[]{"通知", "消息", "留言", "客服"};
        shownTitles = titles.clone();
        fragments = new Fragment[titles.length];
        pagerAdapter = new MessagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // All tabs stay alive so switching back does not reload them.
        viewPager.setOffscreenPageLimit(titles.length - 1);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {
        // BaseActivity.onDestroy unregisters.
        EventBus.getDefault().register(this);
        loadUnreadCounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRead(MessageReadEvent event) {
        loadUnreadCounts();
    }

    private void loadUnreadCounts() {
        MessageApi.getMessageCountList(mContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) {
                AllMessageUnreadCountInfo info = GsonProvider.getGson().fromJson(result, AllMessageUnreadCountInfo.class);
                if (info == null || isFinishing()) {
                    return;
                }
                setTabCount(TAB_NOTICE, info.notice);
                setTabCount(TAB_MESSAGE, info.message);
                setTabCount(TAB_LEAVE_MESSAGE, info.new_message);
            }

            @Override
            public void onFail(String errorInfo) {
                // The tabs keep their plain titles.
            }
        });
    }

    /**
     * Shows "标题(n)" for a positive count, the plain title otherwise. Counts arrive as strings.
     */
    private void setTabCount(int position, String count) {
        int n = StringUtils.toInt(count, 0);
        shownTitles[position] = n > 0 ? titles[position] + "(" + (n > 99 ? "99+" : String.valueOf(n)) + ")" : titles[position];
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.setText(shownTitles[position]);
        }
    }

    private class MessagePagerAdapter extends FragmentPagerAdapter {

        MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments[position] == null) {
                switch (position) {
                    case TAB_NOTICE:
                        fragments[position] = new NoticeListFragment();
                        break;
                    case TAB_MESSAGE:
                        fragments[position] = new MessageListFragment();
                        break;
                    case TAB_LEAVE_MESSAGE:
                        fragments[position] = new LeaveMessageFragment();
                        break;
                    default:
                        fragments[position] = new CustomerServiceFragment();
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return shownTitles[position];
        }
    }
}
