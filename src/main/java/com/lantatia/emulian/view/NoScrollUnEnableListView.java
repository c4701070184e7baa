/*
 * A ListView that never scrolls or takes touches: it grows to the height of all its rows, and
 * returning false from dispatchTouchEvent leaves every gesture to the views around it.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 不滚动也不响应触摸的 ListView：高度按全部条目展开，触摸全部交给外层，
 * 所以放在列表条目里时点击落在外层条目上。
 */
public class NoScrollUnEnableListView extends ListView {

    public NoScrollUnEnableListView(Context context) {
        super(context);
    }

    public NoScrollUnEnableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollUnEnableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size must fit in the 30 bits below MeasureSpec's two mode bits, hence the shift by
        // 2; AT_MOST with this bound makes ListView measure and lay out every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
