/*
 * Extends LoopViewPager so that user swiping can be switched off with setNoScroll. setCurrentItem
 * and scrollTo simply pass through, so code can still change pages.
 */
package com.lantatia.emulian.view.lvp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollLoopViewPager extends LoopViewPager {

	private boolean noScroll = false;

	public NoScrollLoopViewPager(Context context) {
		super(context);
	}

	public NoScrollLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves the touch unconsumed, so dragging never turns the page while the
		// flag is set.
		if (noScroll) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Also refusing interception lets child views keep receiving the gesture.
		if (noScroll) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);// 否则执行父类触发事件
		}
	}
}
