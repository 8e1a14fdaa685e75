/*
 * Collects small helpers: toasts, connectivity checks, login and update timing read from
 * SharedPrefs, push and site bookkeeping, speed-sample filtering, APK install and MD5 hashing. The
 * time checks compare stored millisecond timestamps with the clock through elapsedSince. Network
 * work runs on a new thread and reports back only through the caller's Handler.
 */
package net.symemex.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import net.symemex.android.service.AppApiService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示与常用检查
 */
public class ToastUtils {

	public static void show(Context context, String msg) {
		// Every toast variant ends in Toast.makeText, which must run on a thread with a Looper,
		// normally the main thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		show(context, msg);
	}

	public static void showShort(Context context, String msg) {
		show(context, msg);
	}

	public static void showMessage(Context context, String msg) {
		show(context, msg);
	}

	public static void showLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showLongToast(Context context, String msg) {
		showLong(context, msg);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Checks only that the active network is connected; it does not test whether the internet
		// can actually be reached.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Also requires the active network to be Wi-Fi, so a connected mobile network gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager gives null, which both checks treat as not connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** A user id is stored and the login (expires, in minutes) has not run out. */
	public static boolean isLogin(Context context) {
		SharedPrefs prefs = new SharedPrefs(context);
		// Elapsed milliseconds become whole minutes; e.g. a login 90 minutes ago with expires 120
		// gives 90 < 120, so the user is still logged in. A missing login time reads as 0, which
		// makes the elapsed time huge, and a missing expires reads as 0, so either one makes the
		// check fail.
		long minutes = elapsedSince(prefs.getLong("pref_symemex_login_time")) / (1000 * 60);
		return !TextUtils.isEmpty(prefs.getString("pref_symemex_user_id", null))
				&& minutes < prefs.getLong("pref_symemex_expires");
	}

	/** The last update check (UpdateCheckRequest) is a day old or more. */
	public static boolean isUpdateCheckDue(Context context) {
		// A missing timestamp reads as 0, so the first check is always due; exactly 86 400 000 ms
		// also counts as due.
		return elapsedSince(new SharedPrefs(context).getLong("pref_last_update_check_timestamp"))
				>= 24L * 60 * 60 * 1000;
	}

	public static long elapsedSince(long time) {
		// Negative when the stored time is later than the clock.
		return System.currentTimeMillis() - time;
	}

	/**
	 * Asks the portal probe for the hotspot's login data on a worker thread; when it answers
	 * code 0, sends what 20 with the answer for the authorisation.
	 */
	public static void requestAuthInfo(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Goes through HttpUtils, so the fixed address is resolved to the configured
					// server. A null answer (error status) and text that EntityJsonParser.isJson
					// rejects send nothing.
					String text = HttpUtils.fetchText("http://203.0.113.10/ncsi.txt", handler, "GET");
					if (text != null && EntityJsonParser.isJson(text)) {
						JSONObject info = new JSONObject(text);
						// getInt throws JSONException when "code" is missing or not a number; any
						// code other than 0 sends nothing.
						if (info.getInt("code") == 0) {
							handler.obtainMessage(20, info).sendToTarget();
						}
					}
				} catch (IOException e) {
					// Failures are only printed, and the handler receives no message for them.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Binds the push registration id to the logged-in user once per user; the answer (2501 on
	 * success) goes to the handler, which then records the user as synced.
	 */
	public static void syncUserId(Context context, Handler handler) {
		SharedPrefs prefs = new SharedPrefs(context);
		String userId = prefs.getString("pref_symemex_user_id", "");
		String id = JPushInterface.getRegistrationID(context);
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(userId)
				&& !userId.equals(prefs.getString("user_ids_info", ""))) {
			AppApiService.getInstance(context).registerPush(id, handler);
		}
	}

	/** Keeps the user's site id; "none" means the user has no site. */
	public static void saveSiteId(Context context, String siteId) {
		SharedPrefs prefs = new SharedPrefs(context);
		// Both null and "none" remove the key, so later reads get their default.
		if (siteId == null || "none".equals(siteId)) {
			prefs.remove("user_info_site");
		} else {
			prefs.putString("user_info_site", siteId);
		}
	}

	/** Keeps the VIP flag the portal reported. */
	public static void handleVipFlag(Context context, int vipFlag, SharedPrefs prefs) {
		prefs.putInt("vipFlag", vipFlag);
	}

	/** Keeps and shows the online time (minutes) the authorisation granted. */
	public static void showDuration(Context context, int duration, SharedPrefs prefs) {
		prefs.putInt("duration", duration);
		// Shown as a short toast; e.g. 30 gives "本次可上网30分钟".
		show(context, "本次可上网" + duration + "分钟");
	}

	/** The strongest result of a list sorted by ScanResultComparator, or null. */
	public static ScanResult selectScanResult(List<ScanResult> results) {
		// Only the first element is taken, so the list must already be sorted.
		return results == null || results.isEmpty() ? null : results.get(0);
	}

	/** The speed samples without the idle ones (0 KB/s), which would drag the average down. */
	public static List<Double> filterSamples(List<Double> samples) {
		List<Double> list = new ArrayList<Double>();
		for (Double d : samples) {
			// Null, zero and negative samples are dropped; e.g. [0, 120.5, null, 80] gives [120.5,
			// 80].
			if (d != null && d > 0) {
				list.add(d);
			}
		}
		return list;
	}

	public static void scrollToBottom(final View scrollView, final View inner) {
		// Posting delays the height reads to a later turn of the main loop, after layout work that
		// is already queued.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				int offset = inner.getMeasuredHeight() - scrollView.getHeight();
				// Clamped at 0 so short content never gets a negative offset; e.g. inner 1500 and
				// view 800 scroll to 700.
				scrollView.scrollTo(0, Math.max(0, offset));
			}
		});
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an Activity start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static String buildUrl(String path) {
		return UrlUtils.apiUrl(path);
	}

	public static String buildApiUrl(String path) {
		return UrlUtils.apiUrl(path);
	}

	/** MD5 of the text's UTF-8 bytes as lower-case hex (passwords, the session token digest). */
	public static String digest(String text) throws NoSuchAlgorithmException {
		StringBuilder hex = new StringBuilder();
		// Each byte is masked to 0..255 and written as two hex digits, so the 16-byte MD5 always
		// becomes 32 characters.
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.Charset.forName("UTF-8")))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** The password as sent at login: the same digest as at sign-up, so the two match. */
	public static String encrypt(String password) throws NoSuchAlgorithmException {
		return digest(password);
	}
}
