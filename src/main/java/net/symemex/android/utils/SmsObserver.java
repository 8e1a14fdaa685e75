/*
 * Observes SMS changes, reads the body of the newest inbox message on each change and takes its
 * first run of 4 to 6 digits. The Handler passed to the constructor both receives the onChange
 * callbacks and gets the code. release unregisters the observer and clears the context, so any
 * callback still queued does nothing.
 */
package net.symemex.android.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码监听: when an SMS arrives, sends what 1 with the code (4 to 6 digits) of the newest
 * inbox message to the handler. The caller registers it on content://sms.
 */
public class SmsObserver extends ContentObserver {

	/**
	 * The lookarounds reject digits that belong to longer numbers; e.g. "code 123456, ref 99"
	 * yields 123456, while a lone 12345678 yields nothing.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
	private Context context;
	private Handler handler;

	public SmsObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Returns early when the observer has been released.
		if (context == null) {
			return;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[]{"body"}, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				// String.valueOf turns a null body into "null", which matches nothing.
				Matcher m = CODE.matcher(String.valueOf(cursor.getString(0)));
				if (m.find()) {
					handler.obtainMessage(1, m.group(1)).sendToTarget();
				}
			}
		} catch (Exception e) {
			LogUtils.logError("sms read: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void release() {
		if (context != null) {
			context.getContentResolver().unregisterContentObserver(this);
			context = null;
		}
	}
}
