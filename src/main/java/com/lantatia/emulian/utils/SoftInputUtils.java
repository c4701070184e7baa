/*
 * Shows, hides or toggles the soft keyboard through the InputMethodManager taken from a view's
 * context. Showing first makes the view focusable, then sends the request 200 ms later from a
 * Timer thread.
 */
package com.lantatia.emulian.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * 用来控制软键盘的打开和关闭
 * </p>
 */
public class SoftInputUtils {

	/**
	 * 隐藏软键盘
	 * 
	 * @param view 任意可以检测到软键盘状态的view
	 */
	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Flag 0 hides the keyboard however it was shown; a view with no window has a null
			// token, and the request does nothing.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 显示软键盘
	 * 
	 * @param view 任意可以获取焦点的输入控件，如EditText
	 */
	public static void showSoftInput(final View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		final InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			// Each call starts its own Timer thread, and the cancel inside run ends it after the
			// single task.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					inputMethodManager.showSoftInput(view, 0);
					timer.cancel();
				}
			}, 200);
		}
	}

	/**
	 * 切换软键盘状态
	 * 
	 * @param view 任意可以检测到软键盘状态的view
	 */
	public static void toggleSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The view only supplies the context; the keyboard toggles whichever view has focus.
			imm.toggleSoftInput(0, 0);
		}
	}
}
