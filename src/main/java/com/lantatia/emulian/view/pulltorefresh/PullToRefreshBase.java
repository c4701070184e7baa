/*
 * Implements a vertical pull-to-refresh container: a header row sits above the top edge through a
 * negative margin, followed by a weighted FrameLayout that wraps the view a subclass builds in
 * createRefreshableView. onInterceptTouchEvent takes over a downward drag only once the wrapped
 * view cannot scroll further up and the finger has passed the touch slop. onTouchEvent then
 * scrolls the whole container to minus half the finger travel, so the header slides into view. An
 * ACTION_UP at a pull of at least the header height sets refreshing, shows the progress bar and
 * calls the refresh listener; otherwise, and after onRefreshComplete, smoothScrollTo animates the
 * scroll back. The fields initialY, beingDragged and refreshing carry the gesture and refresh
 * state between these methods.
 */
package com.lantatia.emulian.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新容器：竖直排列的头部（藏在顶部之外）和可刷新的 View。
 * 可刷新的 View 在顶部时向下拉，整个容器随手指滚动露出头部；拉过头部高度后松手即进入刷新并回调
 * OnRefreshListener，调用 onRefreshComplete() 后收起。容器滚动时（scrollY 为负的下拉距离）回调
 * OnPullScrollChangeListener。
 *
 * @param <T> 可刷新的 View 类型
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 手指移动距离与下拉距离之比 */
    private static final float FRICTION = 2.0f;
    /**
     * Header height in dp; the constructor turns it into px, and that px value is also the pull
     * needed to trigger a refresh.
     */
    private static final int HEADER_HEIGHT_DP = 60;
    /**
     * Length in ms of every animated scroll started by smoothScrollTo.
     */
    private static final int SCROLL_DURATION = 250;

    public enum Mode {
        /** 禁用下拉刷新 */
        DISABLED,
        /** 从顶部下拉刷新 */
        PULL_FROM_START
    }

    /**
     * Called synchronously inside startRefreshing, after refreshing is set and the header shows
     * its refreshing state.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 下拉时容器的滚动变化，t 为 scrollY（下拉时为负）
     */
    public interface OnPullScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private LinearLayout headerLayout;
    private ProgressBar headerProgress;
    private TextView headerText;
    /**
     * Header height in px and the refresh threshold; with density 3 it is (int) (60 * 3 + 0.5) =
     * 180.
     */
    private int headerHeight;
    /**
     * False while the constructor adds the header and wrapper; addView uses it to tell those
     * internal children from later ones.
     */
    private boolean built;

    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    /**
     * Defaults to false, so during a refresh both touch methods return true and swallow every
     * event.
     */
    private boolean scrollingWhileRefreshingEnabled;
    /**
     * Chooses where startRefreshing scrolls: to -headerHeight when true, so the header stays
     * visible, or to 0 when false.
     */
    private boolean keepHeaderLayout = true;

    private OnRefreshListener<T> onRefreshListener;
    private OnPullScrollChangeListener onPullScrollChangeListener;

    private final int touchSlop;
    /**
     * Anchor for the pull; set on ACTION_DOWN and moved again when dragging starts, so the slop
     * distance is not counted in the pull.
     */
    private float initialY;
    private boolean beingDragged;
    /**
     * The running scroll animation, or null; smoothScrollTo and each drag step cancel it first, so
     * at most one runs.
     */
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Rounds dp to px; with density 2 this gives 120.
        headerHeight = (int) (HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        // The progress bar is a square a third of the header high, with half of that as a gap
        // before the text.
        int barSize = headerHeight / 3;
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(barSize, barSize);
        barParams.rightMargin = barSize / 2;
        headerLayout.addView(headerProgress, barParams);
        headerText = new TextView(context);
        headerText.setTextColor(Color.GRAY);
        headerText.setTextSize(14);
        headerLayout.addView(headerText);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        // Sits just above the top edge and shows only while the container is scrolled down.
        headerParams.topMargin = -headerHeight;
        addView(headerLayout, headerParams);
        // Starts in the idle state: progress bar hidden and the pull hint shown.
        updateHeader(false);

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the wrapper all remaining height; the header's negative top
        // margin cancels its own height, so the wrapper starts at the top edge.
        addView(refreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // From here on addView routes children into the refreshable view.
        built = true;
    }

    /**
     * Children added after construction (e.g. the ones written inside this view in a layout file)
     * go into the refreshable view, which must then be a ViewGroup.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only the constructor's own header and wrapper reach LinearLayout directly.
        if (!built) {
            super.addView(child, index, params);
        } else if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    /**
     * 创建可刷新的 View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 包着可刷新 View 的 FrameLayout，子类可在其中叠加 View
     */
    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public void setOnPullScrollChangeListener(OnPullScrollChangeListener listener) {
        this.onPullScrollChangeListener = listener;
    }

    /**
     * 刷新时是否仍允许滚动可刷新的 View
     */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        this.scrollingWhileRefreshingEnabled = enabled;
    }

    /**
     * 刷新期间是否保持头部显示；为 false 时松手开始刷新即收起头部
     */
    public void setKeepHeaderLayout(boolean keep) {
        this.keepHeaderLayout = keep;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 刷新结束，收起头部
     */
    public void onRefreshComplete() {
        // Resets the header only while a refresh runs, but scrolls back even when idle, so a call
        // at any time hides a partly shown header.
        if (refreshing) {
            refreshing = false;
            updateHeader(false);
        }
        // While a finger is dragging, its release decides where the container settles.
        if (!beingDragged) {
            smoothScrollTo(0);
        }
    }

    /**
     * 可刷新 View 已在顶部（可以开始下拉）
     */
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false when the content cannot move further up, meaning it is
        // at its top.
        return !refreshableView.canScrollVertically(-1);
    }

    /**
     * 可刷新 View 已滚动到底部
     */
    public boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh with scrolling disabled, intercepting takes every event from the child
        // and onTouchEvent then consumes it.
        if (refreshing && !scrollingWhileRefreshingEnabled) {
            return true;
        }
        // When disabled, or refreshing with scrolling enabled, touches pass to the child
        // untouched.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop starts a drag, and only while the child is
                // at its top; upward moves are left to the child.
                if (!beingDragged && isReadyForPullStart()) {
                    float dy = event.getY() - initialY;
                    if (dy > touchSlop) {
                        // Re-anchors at the slop point so the pull starts from zero instead of
                        // jumping by the slop.
                        initialY = event.getY();
                        beingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Returning true from the move that starts the drag sends the rest of the gesture to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing && !scrollingWhileRefreshingEnabled) {
            return true;
        }
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event; the gesture is claimed only while the
                // content is at its top.
                if (isReadyForPullStart()) {
                    initialY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && isReadyForPullStart() && event.getY() - initialY > touchSlop) {
                    // Reached here without interception (the child did not take the touch).
                    initialY = event.getY();
                    beingDragged = true;
                }
                if (beingDragged) {
                    // Finger travel is halved by FRICTION and clamped at zero; e.g. 300 px below
                    // the anchor gives a pull of 150 and scrollY -150, while moving back above the
                    // anchor keeps scrollY at 0.
                    int pull = Math.max(0, Math.round((event.getY() - initialY) / FRICTION));
                    // Cancels a running settle animation so it and the finger do not fight over
                    // scrollY.
                    stopScrollAnimation();
                    scrollTo(0, -pull);
                    // The hint turns to release-to-refresh once the pull reaches the header
                    // height.
                    headerText.setText(pull >= headerHeight ? "松开立即刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // ACTION_CANCEL never refreshes, even past the threshold; it only scrolls
                    // back.
                    if (-getScrollY() >= headerHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefreshing();
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void startRefreshing() {
        refreshing = true;
        updateHeader(true);
        // Scrolls to show exactly the header, or hides it at once when keepHeaderLayout is false.
        smoothScrollTo(keepHeaderLayout ? -headerHeight : 0);
        if (onRefreshListener != null) {
            // refreshing is already true here, so a listener that calls onRefreshComplete straight
            // away ends the refresh and scrolls back to 0.
            onRefreshListener.onRefresh(this);
        }
    }

    private void updateHeader(boolean isRefreshing) {
        headerProgress.setVisibility(isRefreshing ? VISIBLE : GONE);
        headerText.setText(isRefreshing ? "正在刷新..." : "下拉刷新");
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires on every drag step and animation frame as well; t is the negative pull distance.
        if (onPullScrollChangeListener != null) {
            onPullScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    private void smoothScrollTo(int y) {
        stopScrollAnimation();
        // Nothing to animate when already there, although any earlier animation has still been
        // cancelled.
        if (getScrollY() == y) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through scrollTo and so reaches onScrollChanged and its
                // listener.
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    private void stopScrollAnimation() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the animation so it does not keep scrolling a detached view.
        stopScrollAnimation();
        super.onDetachedFromWindow();
    }
}
