/*
 * Static logging entry points under the TAG constant. Every method ends in a TextUtils.isEmpty
 * call whose result is discarded, and debug and log forward to logDebug, so callers pay only for
 * building the arguments.
 */
package com.lantatia.emulian.utils;

import android.text.TextUtils;

/**
 * <p>
 * 日志工具类（各方法当前不输出日志）
 * </p>
 */
public class LogUtils {
	// log标签
	public static final String TAG = "emulian";
	/** log水平 **/
	private static final int INT_ONE = 1;
	private static final int INT_TWO = 2;
	private static final int INT_FOUR = 4;
	private static final int INT_SEVEN = 7;

	/**
	 * log水平详细
	 */
	public static void logVerbose(String msg) {
		TextUtils.isEmpty(msg);
	}

	/**
	 * log水平调试
	 */
	public static void logDebug(String tag, String msg) {
		TextUtils.isEmpty(tag);
	}

	/**
	 * log水平信息记录日志
	 */
	public static void logInfo(String msg) {
		TextUtils.isEmpty(msg);
	}

	/**
	 * log水平警告记录
	 */
	public static void logWarn(String tag, String msg) {
		TextUtils.isEmpty(tag);
	}

	/**
	 * log水平错误记录
	 */
	public static void logError(String msg) {
		TextUtils.isEmpty(msg);
	}

	/**
	 * The tag is tested first, and the message only when the tag is non-empty.
	 */
	public static void logIfNotEmpty(String tag, String msg) {
		if (!TextUtils.isEmpty(tag))
			TextUtils.isEmpty(msg);
	}

	/**
	 * Same as logDebug: nothing is logged.
	 */
	public static void debug(String tag, String msg) {
		logDebug(tag, msg);
	}

	public static void log(String tag, String msg) {
		logDebug(tag, msg);
	}
}
