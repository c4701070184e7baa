/*
 * Turns a two-child horizontal row into a swipe-to-reveal item. The first child is the content and
 * the second is an action view to its right, and ViewDragHelper slides both together until the
 * content has moved left by the action view's measured width. Touch events go through
 * onInterceptTouchEvent and onTouchEvent to the helper, whose callback clamps positions, keeps the
 * two children in step and picks open or closed on release. settleToOpen is the shared open state
 * written by release, open() and close(), and computeScroll drives each settle animation frame by
 * frame.
 */
package com.lantatia.emulian.view.dragview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class DragLayout extends LinearLayout{
    private ViewDragHelper viewDragHelper;
    private View contentView;
    private View actionView;
    /**
     * Starts false, so tryCaptureView rejects every drag until setDragEnable(true) is called.
     */
    private boolean dragEnable;

    private boolean settleToOpen;
    /**
     * Horizontal travel in pixels, equal to the action view's measured width and refreshed on
     * every measure.
     */
    private int dragDistance;
    /**
     * Content view's left edge after the latest move: 0 when closed, -dragDistance when fully
     * open.
     */
    private int draggedX;
    /**
     * Fling speed in pixels per second past which the release direction alone decides open or
     * closed.
     */
    private final double AUTO_OPEN_SPEED_LIMIT = 800.0;
    /**
     * Touch-down coordinates are not updated on move, so direction checks compare total
     * displacement since the press.
     */
    private float mLastMotionX;
    private float mLastMotionY;


    private OnDragViewOpenListener openListener;


    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewDragHelper = ViewDragHelper.create(this, new DragHelperCallback());
    }

    public void close() {
        // Slides only when currently open. smoothSlideViewTo returns true while motion is still
        // needed, and the invalidate makes computeScroll continue it.
        if (isOpen() && viewDragHelper.smoothSlideViewTo(contentView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        settleToOpen = false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame advances the settle, and re-invalidating keeps frames coming until the helper
        // reports it is done.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * settleToOpen is updated on release and by open() and close().
     */
    public boolean isOpen() {
        return this.settleToOpen;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFinishInflate() {
        // Children are read once after inflation, so the layout needs at least two children and
        // ignores any added later.
        this.contentView = getChildAt(0);
        this.actionView = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Fires the listener on every touch-down, before the helper decides whether to take the
        // gesture.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            if(openListener!=null){
                openListener.onOpen(this);
            }
        }
        return viewDragHelper.shouldInterceptTouchEvent(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Requires the second child: an action view 200 px wide gives a 200 px swipe.
        this.dragDistance = this.actionView.getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("TAGevent", event.getAction()+"");
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mLastMotionX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                float x = event.getX();

                // Example: a move of 30 px across and 10 px down since the press counts as
                // horizontal, while 10 across and 30 down closes the item instead.
                if(Math.abs(x-mLastMotionX)-Math.abs(y-mLastMotionY)>0){
                    //水平滑动，不让父布局拦截事件
                    requestDisallowInterceptTouchEvent(true);
                }
                else {
                    close();
                }
                break;
        }
        // Every event still reaches the helper, and returning true keeps the rest of the gesture
        // coming to this view.
        viewDragHelper.processTouchEvent(event);
        return true;
    }

    public void open() {
        // dragDistance comes from measurement, so before the first measure this slides to 0.
        if (!isOpen() && viewDragHelper.smoothSlideViewTo(contentView, -dragDistance, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        settleToOpen = true;
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    public void setOpenListener(OnDragViewOpenListener l){
        openListener = l;
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Content view: with no padding and a 200 px action view, left is held in [-200, 0].
            // Action view: with a 1000 px content view, its left is held in [800, 1000].
            int leftBound;
            if (child == contentView) {
                leftBound = -getPaddingLeft() - dragDistance;
                return Math.min(Math.max(leftBound, left), 0);
            } else {
                leftBound = getPaddingLeft() + contentView.getMeasuredWidth() - dragDistance;
                int rightBound = getPaddingLeft() + contentView.getMeasuredWidth() + getPaddingRight();
                return Math.min(Math.max(left, leftBound), rightBound);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat horizontal motion past touch slop as a drag,
            // even over clickable children.
            return dragDistance;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (changedView == contentView) {
                // Whichever child was dragged, the other is shifted by the same dx so the pair
                // stays joined.
                actionView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }
            draggedX = contentView.getLeft();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // A fast rightward fling closes, a fast leftward fling opens, and otherwise position
            // decides. With dragDistance 200 the cut is -100: released at -120 it opens, at -80 it
            // closes.
            settleToOpen = false;
            if (xvel > AUTO_OPEN_SPEED_LIMIT) {
                settleToOpen = false;
            } else if (xvel < -AUTO_OPEN_SPEED_LIMIT) {
                settleToOpen = true;
            } else if (draggedX <= -dragDistance / 2) {
                settleToOpen = true;
            } else if (draggedX > -dragDistance / 2) {
                settleToOpen = false;
            }
            int finalLeft = settleToOpen ? -dragDistance : 0;
            // Always settles the content view, even when the action view was dragged, because
            // onViewPositionChanged carries the other child along.
            viewDragHelper.smoothSlideViewTo(contentView, finalLeft, 0);
            ViewCompat.postInvalidateOnAnimation(DragLayout.this);
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only pointer id 0, the first finger, can start a drag.
            return (child == contentView || child == actionView) && pointerId == 0 && dragEnable;
        }
    }
}
