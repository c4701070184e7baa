/*
 * A GridView that measures itself tall enough for all of its rows and can be set to refuse touches
 * entirely. onMeasure replaces the parent's height limit, and dispatchTouchEvent checks clickAble
 * before any touch handling runs.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不滚动的 GridView：高度按全部内容展开，用于嵌在 ScrollView 或列表条目中。
 * setClickAble(false) 后不处理触摸，点击交给外层（例如列表条目）。
 */
public class NoScrollGridView extends GridView {

    private boolean clickAble = true;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its size in the low 30 bits, so Integer.MAX_VALUE >> 2 is a size
        // that fits; AT_MOST with that size lets the grid grow to its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!clickAble) {
            // Returning false leaves the event unconsumed so the parent handles it, and after a
            // refused down the rest of that gesture is not sent here.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
