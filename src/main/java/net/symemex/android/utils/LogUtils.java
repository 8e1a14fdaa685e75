/*
 * Thin wrappers over android.util.Log under one tag; String.valueOf turns a null message into the
 * text "null" instead of failing.
 */
package net.symemex.android.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

	private static final String TAG = "symemex";

	public static void logDebug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		logDebug(msg);
	}

	public static void log(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void logError(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
