/*
 * Implements a bottom sheet by scrolling this whole FrameLayout: the content's top edge is at
 * -scrollY, and the stops are minOffset from the top (CLOSED), height minus maxOffset (OPENED) and
 * height minus exitOffset (EXIT), each clamped so it is not above the previous one. Every move
 * goes through scrollTo, which derives progress and status and notifies the listener; drags move
 * the panel directly, while moveTo and settle animate it with a Scroller stepped from
 * computeScroll. onInterceptTouchEvent decides whether a touch belongs to the panel, the content
 * inside it or the views behind it, and onTouchEvent drags and then settles the panel. The stops
 * depend on the height, so a position asked for before the first layout waits in pendingStatus
 * until onLayout.
 */
package com.lantatia.emulian.view.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.lantatia.emulian.view.scrolllayout.content.ContentListView;

/**
 * 从底部拉起的面板（内容为第一个子 View），可停在三个位置：
 * <ul>
 * <li>CLOSED：完全展开，内容顶部距本布局顶部 minOffset；</li>
 * <li>OPENED：半展开，露出 maxOffset 的高度；</li>
 * <li>EXIT：收起，只露出 exitOffset 的高度（需 setIsSupportExit(true)）。</li>
 * </ul>
 * 面板上方的空白区域不拦截触摸，下面的 View（例如地图）照常响应。手指拖动面板时跟随移动，松手后按速度或
 * 就近停到上述位置；完全展开后，里面的列表可以自己滚动，列表在顶部时下拉会带动面板。
 * <p>
 * OnScrollChangedListener.onScrollProgressChanged 的进度：CLOSED 为 0，OPENED 为 1，
 * 从 OPENED 到 EXIT 由 0 变到 -1。
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXIT, OPENED, CLOSED, SCROLLING
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        /**
         * @param top the top of the first visible row of the content list, in px
         */
        void onChildScroll(int top);
    }

    /**
     * Duration in ms of the animated moves started by moveTo.
     */
    private static final int SCROLL_DURATION = 300;

    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Four times the system minimum, so only a clear fling overrides the nearest-stop rule in
     * settle.
     */
    private final int minFlingVelocity;
    /**
     * Obtained on the first touch event and recycled on release, or on a down outside the content.
     */
    private VelocityTracker velocityTracker;

    private int minOffset = 0;
    private int maxOffset;
    private int exitOffset;
    /**
     * When false, EXIT maps to the OPENED position and drags stop at OPENED.
     */
    private boolean isSupportExit = false;
    private boolean allowHorizontalScroll = true;
    private boolean unEnableClose = false;

    /**
     * Recomputed by every scrollTo; SCROLLING for any position between stops.
     */
    private Status currentStatus = Status.OPENED;
    /**
     * Last status sent through onScrollFinished, so a resting stop is reported only once; cleared
     * when the panel leaves a stop.
     */
    private Status finishedStatus = null;
    /**
     * The position to take once laid out, set by setTo* before the first layout.
     */
    private Status pendingStatus = Status.OPENED;

    private float downX;
    private float downY;
    private float lastY;
    /**
     * True while the panel follows the finger; it holds back onScrollFinished and the re-snap in
     * onLayout.
     */
    private boolean dragging;
    /**
     * True when the down point is at or below the content's top; touches above it go to the views
     * behind the panel.
     */
    private boolean touchInContent;

    private OnScrollChangedListener onScrollChangedListener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        float density = getResources().getDisplayMetrics().density;
        // Defaults: OPENED shows 300 dp of content and EXIT 60 dp; at density 2 that is 600 and
        // 120 px.
        maxOffset = (int) (300 * density);
        exitOffset = (int) (60 * density);
    }

    // ---------------- settings ----------------

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    /**
     * @param minOffset distance from the top of this layout to the content when CLOSED, in px
     */
    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
        // The new layout lets onLayout move the panel to its current status with the new offset.
        requestLayout();
    }

    /**
     * @param maxOffset height of the content left showing when OPENED, in px
     */
    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
        requestLayout();
    }

    /**
     * @param exitOffset height of the content left showing at EXIT, in px
     */
    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
        requestLayout();
    }

    public void setIsSupportExit(boolean isSupportExit) {
        this.isSupportExit = isSupportExit;
    }

    /**
     * true lets mostly horizontal drags go to the children; false moves the panel by the vertical
     * part of any drag.
     */
    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    /**
     * true keeps the panel from being dragged past OPENED to CLOSED.
     */
    public void setUnEnableClose(boolean unEnableClose) {
        this.unEnableClose = unEnableClose;
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    // ---------------- moving ----------------

    public void setToOpen() {
        moveTo(Status.OPENED, false);
    }

    public void setToClosed() {
        moveTo(Status.CLOSED, false);
    }

    public void setToExit() {
        moveTo(Status.EXIT, false);
    }

    public void scrollToOpen() {
        moveTo(Status.OPENED, true);
    }

    public void scrollToExit() {
        moveTo(Status.EXIT, true);
    }

    private void moveTo(Status status, boolean animate) {
        if (getHeight() == 0) {
            // Offsets depend on the height; apply once laid out.
            pendingStatus = status;
            return;
        }
        // A position applied now replaces one still waiting for layout.
        pendingStatus = null;
        int target = topOf(status);
        // Stops any running animation so it does not carry on past the new target.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        int currentTop = -getScrollY();
        // Jumps straight there when not animating or already there; scrollTo still reports the
        // status.
        if (!animate || currentTop == target) {
            scrollTo(0, -target);
            return;
        }
        // Scrolls by the change in scrollY; e.g. from top 400 to target 100, scrollY goes from
        // -400 to -100, a delta of 300 over 300 ms.
        scroller.startScroll(0, getScrollY(), 0, -target - getScrollY(), SCROLL_DURATION);
        // computeScroll then advances the Scroller on each frame.
        postInvalidateOnAnimation();
    }

    private int closedTop() {
        return minOffset;
    }

    private int openedTop() {
        // Keeps OPENED at or below CLOSED; e.g. height 1000 and maxOffset 600 give 400, but with
        // minOffset 500 it becomes 500.
        return Math.max(closedTop(), getHeight() - maxOffset);
    }

    private int exitTop() {
        // Keeps EXIT at or below OPENED; e.g. height 1000 and exitOffset 120 give 880.
        return Math.max(openedTop(), getHeight() - exitOffset);
    }

    private int topOf(Status status) {
        switch (status) {
            case CLOSED:
                return closedTop();
            case EXIT:
                // Without exit support, an EXIT request lands on OPENED.
                return isSupportExit ? exitTop() : openedTop();
            default:
                return openedTop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A position asked for before layout is applied without animation, cutting off any running
        // one; the initial OPENED is placed this way on the first layout.
        if (pendingStatus != null) {
            Status status = pendingStatus;
            pendingStatus = null;
            scroller.abortAnimation();
            scrollTo(0, -topOf(status));
        } else if (scroller.isFinished() && !dragging && currentStatus != Status.SCROLLING) {
            // Offsets or size may have changed; keep the panel at its status.
            int target = topOf(currentStatus);
            // Scrolls only when the stop moved, so ordinary relayouts do not fire progress
            // callbacks again.
            if (-getScrollY() != target) {
                scrollTo(0, -target);
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Before layout the stops are unknown, so status and callbacks are skipped, though the
        // scroll itself still applies.
        if (getHeight() == 0) {
            return;
        }
        int top = -y;
        int closed = closedTop();
        int opened = openedTop();
        int exit = exitTop();

        float progress;
        // Up to OPENED, progress runs from 0 at CLOSED to 1 at OPENED, e.g. closed 0, opened 400,
        // top 100 gives 0.25; below OPENED it runs toward -1 at EXIT, e.g. opened 400, exit 880,
        // top 640 gives -0.5.
        if (top <= opened) {
            // Equal stops would make the division zero by zero, so a fixed value is used.
            progress = opened == closed ? 1f : (float) (top - closed) / (opened - closed);
        } else {
            progress = exit == opened ? 0f : (float) (opened - top) / (exit - opened);
        }

        Status status;
        // A stop counts only when hit exactly; when stops coincide the earlier check wins, and
        // EXIT is reported only with exit support.
        if (top == closed) {
            status = Status.CLOSED;
        } else if (top == opened) {
            status = Status.OPENED;
        } else if (isSupportExit && top == exit) {
            status = Status.EXIT;
        } else {
            status = Status.SCROLLING;
        }
        currentStatus = status;
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollProgressChanged(progress);
        }
        // Reports each arrival at a stop once, and not while the finger still drags; after
        // release, settle's move reports it when it lands.
        if (status != Status.SCROLLING && status != finishedStatus && !dragging) {
            finishedStatus = status;
            if (onScrollChangedListener != null) {
                onScrollChangedListener.onScrollFinished(status);
            }
        } else if (status == Status.SCROLLING) {
            finishedStatus = null;
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each draw pass; while the Scroller is active it moves the panel and asks for
        // another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    // ---------------- touch ----------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                // The content's top on screen is -scrollY, so a y at or below it lies inside the
                // panel.
                touchInContent = ev.getY() >= -getScrollY();
                if (touchInContent && !scroller.isFinished()) {
                    // Catch the moving panel.
                    scroller.abortAnimation();
                    // Marked as dragging so onTouchEvent moves the panel from the first move
                    // without waiting for the slop.
                    dragging = true;
                    return true;
                }
                // Otherwise the down is not intercepted, so children still receive it.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!touchInContent) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // With horizontal scrolling allowed, a mostly sideways move is left to the
                // children.
                if (allowHorizontalScroll && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                if (Math.abs(dy) <= touchSlop) {
                    return false;
                }
                int top = -getScrollY();
                // At or above the CLOSED top the panel is fully expanded.
                if (top <= closedTop()) {
                    // Fully open: the content scrolls, unless it is at its top and pulled down.
                    if (dy < 0 || childCanScrollUp(this, (int) ev.getX(), (int) ev.getY() + getScrollY())) {
                        return false;
                    }
                }
                dragging = true;
                // Reset so the first drag step in onTouchEvent is measured from here, not from the
                // down point.
                lastY = ev.getY();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = lastY = event.getY();
                touchInContent = event.getY() >= -getScrollY();
                // Returning false for a touch above the panel hands the whole gesture to the views
                // behind.
                if (!touchInContent) {
                    recycleVelocityTracker();
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!touchInContent) {
                    return false;
                }
                // Starts the drag after the slop when the down came straight to this method.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moves by the change since the last event, clamped to the allowed stops; e.g.
                    // top 400, delta +50 and bounds 0 and 880 give 450.
                    int delta = (int) (event.getY() - lastY);
                    lastY = event.getY();
                    // unEnableClose raises the upper limit to OPENED, and isSupportExit lowers the
                    // lower limit to EXIT.
                    int upperBound = unEnableClose ? openedTop() : closedTop();
                    int lowerBound = isSupportExit ? exitTop() : openedTop();
                    int newTop = Math.max(upperBound, Math.min(lowerBound, -getScrollY() + delta));
                    scrollTo(0, -newTop);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                if (wasDragging) {
                    // Units of 1000 give px per second; positive values are downward.
                    velocityTracker.computeCurrentVelocity(1000);
                    settle(velocityTracker.getYVelocity());
                }
                recycleVelocityTracker();
                return touchInContent;
            default:
                // Other actions, such as extra pointers, are consumed without effect.
                return true;
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Moves to the next stop in the fling direction, or to the nearest stop after a slow release.
     */
    private void settle(float velocityY) {
        int top = -getScrollY();
        int closed = closedTop();
        int opened = openedTop();
        int exit = exitTop();
        Status target;
        // An upward fling goes to CLOSED, or to OPENED when it starts below OPENED or closing is
        // disabled.
        if (velocityY < -minFlingVelocity) {
            target = top > opened || unEnableClose ? Status.OPENED : Status.CLOSED;
        } else if (velocityY > minFlingVelocity) {
            // A downward fling goes to EXIT only from OPENED or below with exit supported; from
            // above OPENED it stops at OPENED.
            target = top < opened || !isSupportExit ? Status.OPENED : Status.EXIT;
        } else {
            // A slow release picks the nearest allowed stop, ties keeping the earlier choice
            // (OPENED, then CLOSED, then EXIT); e.g. closed 0, opened 400, exit 880, top 150 gives
            // CLOSED.
            target = Status.OPENED;
            int best = Math.abs(top - opened);
            if (!unEnableClose && Math.abs(top - closed) < best) {
                target = Status.CLOSED;
                best = Math.abs(top - closed);
            }
            if (isSupportExit && Math.abs(top - exit) < best) {
                target = Status.EXIT;
            }
        }
        moveTo(target, true);
    }

    /**
     * Whether a view under the point (in this view's content coordinates) can scroll up.
     */
    private boolean childCanScrollUp(ViewGroup parent, int x, int y) {
        // Checks children from last to first and returns true as soon as any visible child under
        // the point, or a descendant of it, can scroll up.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            if (x < child.getLeft() || x >= child.getRight() || y < child.getTop() || y >= child.getBottom()) {
                continue;
            }
            if (child.canScrollVertically(-1)) {
                return true;
            }
            if (child instanceof ViewGroup && childCanScrollUp((ViewGroup) child,
                    x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY())) {
                return true;
            }
        }
        return false;
    }

    // ---------------- content list ----------------

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once after inflation, so only lists present in the inflated tree are hooked.
        attachContentLists(this);
    }

    /**
     * Reports the scrolling of every ContentListView inside through onChildScroll.
     */
    private void attachContentLists(View view) {
        // Recurses through every ViewGroup and hooks each ContentListView it finds; a list's own
        // children are not searched.
        if (view instanceof ContentListView) {
            ((ContentListView) view).addOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // An empty list has no first row, so nothing is reported.
                    if (onScrollChangedListener != null && view.getChildCount() > 0) {
                        onScrollChangedListener.onChildScroll(view.getChildAt(0).getTop());
                    }
                }
            });
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachContentLists(group.getChildAt(i));
            }
        }
    }
}
