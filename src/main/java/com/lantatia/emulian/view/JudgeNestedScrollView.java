/*
 * Decides, for each touch gesture, whether this NestedScrollView takes over the drag. The down
 * position is recorded, and each later move is compared with it before the inherited interception
 * runs. A drag that is mostly horizontal and past the touch slop, or any drag while needScroll is
 * false, is left to the children.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView 的外层滚动控制：
 * <ul>
 * <li>横向滑动（例如里面的 ViewPager、横向列表）不拦截，交给子 View；</li>
 * <li>setNeedScroll(false) 后不再拦截纵向滑动，让里面的列表自己滚动，true 时恢复。</li>
 * </ul>
 */
public class JudgeNestedScrollView extends NestedScrollView {

    private boolean needScroll = true;
    private final int touchSlop;
    private float downX;
    private float downY;

    public JudgeNestedScrollView(Context context) {
        this(context, null);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The system touch slop in pixels; a horizontal move must go beyond it before the gesture
        // is handed to the children.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Always let the super class see the down event so its state stays consistent.
                super.onInterceptTouchEvent(ev);
                // Never intercepts on down, so the children always receive the start of a gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the down point, not from the previous move.
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dx > touchSlop && dx > dy) {
                    return false;
                }
                if (!needScroll) {
                    return false;
                }
                return super.onInterceptTouchEvent(ev);
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
}
