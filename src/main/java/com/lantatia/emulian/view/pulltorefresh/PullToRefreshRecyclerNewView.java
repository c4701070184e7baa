/*
 * Builds a pull-to-refresh RecyclerView with a linear layout manager and a LoadingView stacked
 * over the list inside the base wrapper FrameLayout. setLoadingSate maps each LoadingState either
 * to the full-page LoadingView or to one LoadingFooter reused for load-more. The footer is
 * appended only when the adapter passed to setAdapter is a HeaderAndFooterRecyclerViewAdapter; for
 * other adapters only the footer's state changes and it never appears in the list.
 */
package com.lantatia.emulian.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.RecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.lantatia.emulian.view.RecyclerView.LoadingFooter;

/**
 * 下拉刷新的 RecyclerView（默认 LinearLayoutManager），列表上叠一个 LoadingView。
 * setLoadingSate：LOADING/ERROR/EMPTY/HIDE 控制 LoadingView；MORE/NO_MORE 控制列表尾部
 * （Adapter 为 HeaderAndFooterWrapper 等带尾部的包装时）显示“正在加载”或“没有更多了”。
 */
public class PullToRefreshRecyclerNewView extends PullToRefreshBase<RecyclerView> {

    public enum LoadingState {
        /** 整页加载中 */
        LOADING,
        /** 加载出错 */
        ERROR,
        /** 没有数据 */
        EMPTY,
        /** 隐藏整页状态 */
        HIDE,
        /** 还有更多，滚到底部会加载 */
        MORE,
        /** 没有更多了 */
        NO_MORE
    }

    private LoadingView loadingView;
    /**
     * A single footer instance reused across calls, so addFooterView sees the same view each time.
     */
    private LoadingFooter loadMoreFooter;
    /**
     * Non-null only when setAdapter received a HeaderAndFooterRecyclerViewAdapter; an adapter set
     * directly on the RecyclerView leaves it unchanged.
     */
    private HeaderAndFooterRecyclerViewAdapter footerAdapter;

    public PullToRefreshRecyclerNewView(Context context) {
        super(context);
        // init runs after the base constructor, which has already built the RecyclerView and the
        // wrapper it adds to.
        init(context);
    }

    public PullToRefreshRecyclerNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        loadingView = new LoadingView(context);
        // Added to the wrapper after the RecyclerView, so it draws on top of the list.
        getRefreshableViewWrapper().addView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Stays hidden until a whole-page state is set.
        loadingView.hide();
        loadMoreFooter = new LoadingFooter(context);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return recyclerView;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        footerAdapter = adapter instanceof HeaderAndFooterRecyclerViewAdapter
                ? (HeaderAndFooterRecyclerViewAdapter) adapter : null;
        getRefreshableView().setAdapter(adapter);
    }

    public void setLoadingSate(LoadingState state) {
        switch (state) {
            case LOADING:
                // Whole-page states reset the footer to Normal; HIDE leaves the footer as it is,
                // and MORE and NO_MORE leave the LoadingView as it is.
                loadMoreFooter.setState(LoadingFooter.State.Normal);
                loadingView.loading();
                break;
            case ERROR:
                loadMoreFooter.setState(LoadingFooter.State.Normal);
                loadingView.netErr();
                break;
            case EMPTY:
                loadMoreFooter.setState(LoadingFooter.State.Normal);
                loadingView.noData();
                break;
            case HIDE:
                loadingView.hide();
                break;
            case MORE:
                showLoadMoreFooter(LoadingFooter.State.Loading);
                break;
            case NO_MORE:
                showLoadMoreFooter(LoadingFooter.State.TheEnd);
                break;
        }
    }

    private void showLoadMoreFooter(LoadingFooter.State state) {
        loadMoreFooter.setState(state);
        // Without a footer-capable adapter only the footer's own state changes.
        if (footerAdapter != null) {
            // Adds it back if the caller cleared the footers; does nothing while it is there.
            footerAdapter.addFooterView(loadMoreFooter);
        }
    }
}
