/*
 * ScrollView that can stop intercepting touches while an item is being dragged. enableDrag sets a
 * flag that makes onInterceptTouchEvent return false for down, move and up events, leaving them to
 * the child view, and disableDrag restores normal scroll interception. Both ignore their index
 * argument.
 */
package com.lantatia.emulian.myhomebutton.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DragForScrollView extends ScrollView {
    private boolean dragEnabled;

    public DragForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DragForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragForScrollView(Context context) {
        super(context);
    }

    public void disableDrag(int index) {
        dragEnabled = false;
    }

    public void enableDrag(int index) {
        dragEnabled = true;
    }

    /**
     * 如果处于拖动状态时，屏蔽该事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("isDrag", ev.getAction() + "");
        // Other actions, such as cancel, still go through the ScrollView's own interception even
        // while dragging is enabled.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragEnabled) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
