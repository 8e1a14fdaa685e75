/*
 * Shows a toast from code that holds no Context, by passing the SampleApplicationLike instance to
 * ToastUtils.
 */
package net.symemex.android.util;

import net.symemex.android.SampleApplicationLike;
import net.symemex.android.utils.ToastUtils;

/**
 * 提示工具, for callers that hold no Context: shows the toast through the application context.
 */
public class MessageUtils {

	public static void show(String msg) {
		ToastUtils.show(SampleApplicationLike.getInstance(), msg);
	}
}
