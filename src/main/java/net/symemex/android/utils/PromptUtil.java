/*
 * Shows a short toast by forwarding to ToastUtils.show.
 */
package net.symemex.android.utils;

import android.content.Context;

/**
 * 提示工具
 */
public class PromptUtil {

	public static void show(Context context, String msg) {
		ToastUtils.show(context, msg);
	}
}
