/*
 * Formats epoch milliseconds with a pattern in the default locale, using a fresh SimpleDateFormat
 * on each call because that class is not thread-safe.
 */
package net.symemex.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateFormatter {

	public static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}
}
