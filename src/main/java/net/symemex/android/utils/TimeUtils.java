/*
 * Compares a millisecond timestamp with the current clock, and reads the app's own version name
 * from the PackageManager.
 */
package net.symemex.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 时间与版本工具
 */
public class TimeUtils {

	/** True when the given expiry time (ms) has passed. */
	public static boolean isExpired(long expiredAt) {
		// A time equal to now does not count as expired yet; 0 is always expired.
		return expiredAt < System.currentTimeMillis();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Gives an empty string instead of throwing if the package lookup fails.
			return "";
		}
	}
}
