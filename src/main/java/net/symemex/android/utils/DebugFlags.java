package net.symemex.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import net.symemex.android.SampleApplicationLike;

/**
 * 调试开关: on when the installed app is a debuggable build.
 */
public class DebugFlags {

	public static boolean isEnabled() {
		Context context = SampleApplicationLike.getInstance();
		return context != null
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
