/*
 * Adds a load-more footer to a pull-to-refresh ListView. The footer row is added once in the
 * constructor, and afterwards only its content is shown or hidden. This class takes the list's
 * scroll listener, which starts a load when the last row comes into view, and the caller ends the
 * load with setLoadFinish. Three flags drive the footer: footerShown says more pages exist,
 * loadingMore blocks repeat requests while one runs, and loadError switches to a tap-to-retry
 * message and stops automatic loads until a tap or a later finish clears it.
 */
package com.lantatia.emulian.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带“加载更多”底部的下拉刷新 ListView 基类（PullToRefreshListView 等共用）。
 * 显示底部（showFooter）时，列表滚到最后会回调 OnMoreListener，加载结束后调用 setLoadFinish。
 * 加载失败时底部显示“点击重试”，点击后再次加载；hideFooter 表示没有更多。
 *
 * @param <T> ListView 类型
 */
public abstract class PullToRefreshAdapterViewBase<T extends ListView> extends PullToRefreshBase<T> {

    /**
     * 加载更多的结果：SU 成功，ERR 失败
     */
    public enum LoadStatus {
        SU, ERR
    }

    public interface OnMoreListener {
        void onMoreListener();
    }

    private LinearLayout footerContent;
    private ProgressBar footerProgress;
    private TextView footerText;

    private OnMoreListener onMoreListener;
    private AbsListView.OnScrollListener onScrollListener;
    private boolean footerShown;
    private boolean loadingMore;
    private boolean loadError;

    public PullToRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;

        // The content goes GONE to hide the footer, and the wrap_content container then has no
        // height, so the footer row stays in the list without showing.
        FrameLayout footer = new FrameLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        footerContent.setPadding(0, padding, 0, padding);
        footerProgress = new ProgressBar(context);
        int barSize = (int) (20 * density);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(barSize, barSize);
        barParams.rightMargin = (int) (8 * density);
        footerContent.addView(footerProgress, barParams);
        footerText = new TextView(context);
        footerText.setTextColor(Color.GRAY);
        // The size is in scaled pixels, the default unit of TextView.setTextSize.
        footerText.setTextSize(14);
        footerContent.addView(footerText);
        footer.addView(footerContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the error state retries on tap.
                if (loadError) {
                    startLoadMore();
                }
            }
        });
        footerContent.setVisibility(GONE);
        // Added as not selectable, so tapping the row does not fire the list's item click; only
        // footerContent's own listener reacts.
        getRefreshableView().addFooterView(footer, null, false);

        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // True once the last row, the footer included, is on screen: first 8 plus 5
                // visible reaches a total of 13.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onLastItemVisible();
                }
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * 列表自身的滚动监听由本类占用，外部监听经此转发
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Needed because the constructor takes the ListView's own scroll listener; a listener set
        // directly on the ListView would replace it and stop load-more.
        this.onScrollListener = listener;
    }

    public void setOnLoadMoreListener(OnMoreListener listener) {
        this.onMoreListener = listener;
    }

    /**
     * 显示“加载更多”底部（还有下一页）
     */
    public void showFooter() {
        footerShown = true;
        updateFooter();
    }

    /**
     * 隐藏底部（没有更多）
     */
    public void hideFooter() {
        footerShown = false;
        updateFooter();
    }

    /**
     * 一次加载（刷新或加载更多）结束
     */
    public void setLoadFinish(LoadStatus status) {
        loadingMore = false;
        // Finishing a refresh also comes through here, so a success clears an earlier error and
        // the footer returns to its loading look.
        loadError = status == LoadStatus.ERR;
        updateFooter();
    }

    private void onLastItemVisible() {
        // No auto-load after a failure (tap to retry), during a refresh, or before any row exists.
        if (!footerShown || loadingMore || loadError || isRefreshing() || onMoreListener == null) {
            return;
        }
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        // The adapter's count includes header and footer rows, so they are subtracted: one footer
        // and no data gives 0, and no load starts.
        if (adapter == null
                || adapter.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() <= 0) {
            return;
        }
        startLoadMore();
    }

    private void startLoadMore() {
        // With no listener, a retry tap leaves the error footer as it is.
        if (onMoreListener == null) {
            return;
        }
        // The flags are set before the listener runs, so a listener that calls setLoadFinish at
        // once does not have its result overwritten.
        loadingMore = true;
        loadError = false;
        updateFooter();
        onMoreListener.onMoreListener();
    }

    private void updateFooter() {
        // With footerShown false, the content is gone whatever the other flags say; those flags
        // are kept for when the footer is shown again.
        if (!footerShown) {
            footerContent.setVisibility(GONE);
            return;
        }
        footerContent.setVisibility(VISIBLE);
        if (loadError) {
            footerProgress.setVisibility(GONE);
            footerText.setText("加载失败，点击重试");
        } else {
            footerProgress.setVisibility(VISIBLE);
            footerText.setText("正在加载...");
        }
    }
}
