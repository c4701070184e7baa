/*
 * A ViewPager whose two touch entry points run the stock ViewPager handling unchanged, except that
 * an IllegalArgumentException ends the event with false instead of crashing.
 */
package com.lantatia.emulian.widget.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 放大查看图片用的 ViewPager：双指缩放时 ViewPager 自己处理多点触摸可能抛出
 * IllegalArgumentException (pointerIndex out of range)，这里吞掉，让手势交给页面里的图片。
 */
public class MultiTouchViewPager extends ViewPager {

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False means the pager does not intercept, so the event goes on to the child page.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False reports the event as not handled by the pager.
            return false;
        }
    }
}
