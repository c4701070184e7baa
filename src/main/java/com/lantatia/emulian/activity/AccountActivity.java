/*
 * Shows the current user's ledger entries as a list under a header fragment, built on the base
 * pull-to-refresh list activity, which calls the hooks here for the URL, request parameters, Gson
 * item type and adapter. Pull-to-refresh and loading are both switched off, so the only reload
 * started here is loadData(true) when a WithdrawSucEvent arrives through EventBus. While the
 * header row is the first visible row, the toolbar and status bar are transparent with white
 * icons; otherwise they are white with dark text and a shadow. An empty result is passed on to the
 * header fragment.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.TransactionAdapter;
import com.lantatia.emulian.bean.LedgerInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.WithdrawSucEvent;
import com.lantatia.emulian.fragment.AccountHeaderFragment;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.StatusBarUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.google.gson.reflect.TypeToken;

/**
 * 账户页面
 */
public class AccountActivity extends BasePullToRefreshListViewActivity<LedgerInfo> {
    /**
     * Looked up in initViews; onEmptyList dereferences it, so it must be set before the list can
     * report an empty result.
     */
    private AccountHeaderFragment headerFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_account);
        // Registration makes onBindCardSuc receive WithdrawSucEvent posts.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onEmptyList() {
        headerFragment.setNoTransactions(true);
    }

    @Override
    protected void initData() {
        super.initData();
        // Every scroll callback and state change recomputes the bar style. Because the header view
        // occupies list position 0, the bar is transparent exactly while the header is the first
        // visible row. For example, once the header scrolls off, the first visible position
        // becomes 1 and the bar turns white.
        pullToRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                boolean zeroPosition = false;
                // All three scroll states take the same action; any other state leaves the bar as
                // it is.
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        zeroPosition = listView.getFirstVisiblePosition() == 0;
                        applyBarStyle(zeroPosition);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        zeroPosition = listView.getFirstVisiblePosition() == 0;
                        applyBarStyle(zeroPosition);
                        break;
                    case SCROLL_STATE_IDLE:
                        zeroPosition = listView.getFirstVisiblePosition() == 0;
                        applyBarStyle(zeroPosition);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                applyBarStyle(listView.getFirstVisiblePosition() == 0);
            }
        });
    }

    /**
     * true gives light status-bar text, a translucent status bar, a clear bar background, white
     * back icon and title, and no shadow. false restores dark text, a white background, the dark
     * back icon and title, and the shadow, but it does not call anything to undo the translucent
     * status bar.
     */
    private void applyBarStyle(boolean isTransparent){
        if(isTransparent){
            StatusBarUtils.setDarkStatusBarText(false,this);
            StatusBarUtils.setTranslucentStatusBar(AccountActivity.this);
            mBarLayout.setBackgroundColor(getResources().getColor(R.color.none));
            mToolbar.setNavigationIcon(R.drawable.icon_arrow_back_new);
            mToolbar.setTitleTextAppearance(mContext, R.style.toolbar_text_white_style);
            toolbarShadow.setVisibility(View.GONE);
        }else{
            StatusBarUtils.setDarkStatusBarText(true, AccountActivity.this);
            mBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
            mToolbar.setNavigationIcon(R.drawable.icon_arrow_back);
            mToolbar.setTitleTextAppearance(mContext, R.style.toolbar_text_black_style);
            toolbarShadow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isLoadingEnabled() {
        // Returning false makes the base class skip its loading behaviour for this list.
        return false;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    /**
     * Runs on the main thread because loadData(true) ends up touching the list views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindCardSuc(WithdrawSucEvent event) {
        loadData(true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("我的账户");

        View headerView = getLayoutInflater().inflate(R.layout.layout_account_header, null);
        headerFragment = (AccountHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_account_header);
        // Added as non-selectable, so taps on the header are not delivered as item clicks.
        listView.addHeaderView(headerView, null, false);
        listView.setDividerHeight(0);

        // The list opens at its top, so the bar starts in the transparent style.
        applyBarStyle(true);
    }

    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.TRANSACTION_LIST;
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        // Requires a logged-in user, because getCurrentUser() is dereferenced directly.
        params.put("userId", MainApplication.getCurrentUser().userid);
        return params;
    }

    @Override
    protected Type getItemType() {
        // The anonymous TypeToken subclass keeps the generic List<LedgerInfo> type so Gson can
        // parse the response array.
        return new TypeToken<List<LedgerInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstLedgerService;
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter gets the base class's items list itself, so the base class's changes to that
        // list reach the adapter.
        return new TransactionAdapter(mContext, items);
    }
}
