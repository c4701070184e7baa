/*
 * Extends ListView so that one scroll callback, set on the base class at construction, passes each
 * scroll event first to a single replaceable listener and then to any number of added listeners,
 * in the order they were added. On every scroll it also shows or hides an optional shadow view,
 * depending on whether the list can still scroll upward. setOnScrollListener is overridden to fill
 * only the replaceable slot, so callers never displace the forwarding callback.
 */
package com.lantatia.emulian.view.scrolllayout.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollLayout 里的列表：可以添加多个滚动监听，并可关联一个顶部阴影 View——
 * 列表离开顶部时显示阴影，回到顶部时隐藏。
 */
public class ContentListView extends ListView {

    /**
     * Created by the first addOnScrollListener call; until then it stays null and the forwarding
     * loops skip it.
     */
    private List<OnScrollListener> scrollListeners;
    private OnScrollListener primaryListener;
    private View topShadowView;

    public ContentListView(Context context) {
        super(context);
        init();
    }

    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Calls super directly because the override below only stores into primaryListener; this
        // anonymous callback is the one the base ListView holds.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (primaryListener != null) {
                    primaryListener.onScrollStateChanged(view, scrollState);
                }
                if (scrollListeners != null) {
                    // Iterates over a copy so a listener that calls addOnScrollListener from
                    // inside its callback does not cause a ConcurrentModificationException.
                    for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                        listener.onScrollStateChanged(view, scrollState);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The shadow is updated before any listener runs, so listeners already see it
                // matching the current position.
                updateTopShadow();
                if (primaryListener != null) {
                    primaryListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (scrollListeners != null) {
                    for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                        listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            }
        });
    }

    /**
     * Replaces the listener given here before; listeners added with addOnScrollListener stay.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        primaryListener = l;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        // Null is ignored, and a listener already present (by equals) is not added again, so it is
        // not called twice per event.
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    /**
     * The view shown while the list is scrolled away from its top.
     */
    public void setTopShadowView(View shadowView) {
        this.topShadowView = shadowView;
        // Applies the current position at once instead of waiting for the next scroll; with null
        // the update does nothing.
        updateTopShadow();
    }

    public void hideTopShadow() {
        if (topShadowView != null) {
            topShadowView.setVisibility(GONE);
        }
    }

    /**
     * Hides the shadow view and stops updating it.
     */
    public void removeShadow() {
        hideTopShadow();
        topShadowView = null;
    }

    private void updateTopShadow() {
        if (topShadowView == null) {
            return;
        }
        // canScrollVertically(-1) is true while there is content above the visible area, so the
        // shadow is visible then and GONE once the list is back at its top.
        topShadowView.setVisibility(canScrollVertically(-1) ? VISIBLE : GONE);
    }
}
