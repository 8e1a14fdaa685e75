/*
 * Shows a short toast for an Activity by forwarding to ToastUtils.show.
 */
package net.symemex.android.utils;

import android.app.Activity;

/**
 * 提示工具
 */
public class ToastUtil {

	public static void show(Activity activity, String msg) {
		ToastUtils.show(activity, msg);
	}
}
