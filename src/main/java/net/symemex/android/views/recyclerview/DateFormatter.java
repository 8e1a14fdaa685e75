/*
 * Formats a past date relative to now in whole minutes, hours or days, and falls back to
 * yyyy-MM-dd after 30 days.
 */
package net.symemex.android.views.recyclerview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示: how long ago a date was, as the lists and the refresh header show it.
 */
public class DateFormatter {

	/**
	 * One value shared by all callers in the process.
	 */
	private static Date lastUpdate;

	/** Records when the list was last refreshed. */
	public static void setLastUpdate(Date date) {
		lastUpdate = date;
	}

	public static String format(Date date) {
		// Integer division rounds down: 90 minutes gives 1小时前 and 3000 minutes gives 2天前. A future
		// date gives a negative count, and so 刚刚.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		// Older dates use the device locale, with a new formatter on each call.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}
}
