/*
 * Answers connectivity questions and switches Wi-Fi through the ConnectivityManager and
 * WifiManager fetched once in the constructor. BaseApiService calls isNetworkAvailable before each
 * request.
 */
package net.symemex.android.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkHelper {

	private static String wifiLockTag = "wifilock_key";

	private Context context;

	private ConnectivityManager connectivityManager;

	private WifiManager wifiManager;

	private AtomicBoolean lockAcquired = new AtomicBoolean(false);

	private WifiManager.WifiLock wifiLock = null;

	private Thread lockThread = null;

	public NetworkHelper(Context context) {
		this.context = context;
		this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isNetworkAvailable() {
		// True only when background data is allowed and some network is active; if either check
		// fails, the device counts as offline.
		return connectivityManager.getBackgroundDataSetting() && connectivityManager.getActiveNetworkInfo() != null;
	}

	public boolean setWifiState(boolean state) {
		boolean isConnected = isWifiConnected();
		// When the connected state already equals the request, no call is made and false is
		// returned; otherwise the result is WifiManager's return value.
		if (isConnected == state) {
			return false;
		}

		return this.wifiManager.setWifiEnabled(state);
	}

	public boolean isWifiConnected() {
		boolean wifi = false;

		// Wi-Fi counts as connected when it is the active network, or failing that, when the Wi-Fi
		// NetworkInfo itself reports connected.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			wifi = true;
		} else {
			NetworkInfo infoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (infoWifi != null && infoWifi.isConnected()) {
				wifi = true;
			} else {
				wifi = false;
			}
		}

		return wifi;
	}

}
