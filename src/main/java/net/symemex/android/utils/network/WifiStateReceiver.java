/*
 * The constructor registers for network-state and Wi-Fi-state broadcasts, and onReceive turns each
 * one into a single listener call. unregister releases the registration and clears the context and
 * listener, so later broadcasts and later unregister calls do nothing.
 */
package net.symemex.android.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * WIFI状态监听: registers itself on creation and passes Wi-Fi switch and connection changes to
 * its listener until unregister().
 */
public class WifiStateReceiver extends BroadcastReceiver {

	public interface WifiStateListener {
		void onConnectedWifi(WifiInfo wifiInfo);

		void resetConnectionState();

		void markWifiDisabled();

		void markWifiEnabled();
	}

	private Context context;
	private WifiStateListener listener;

	public WifiStateReceiver(Context context, WifiStateListener listener) {
		this.context = context;
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Registration happens here, so every instance needs a matching unregister, or the context
		// keeps delivering broadcasts to it.
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// After unregister the listener is null, so a broadcast already on its way is dropped
		// here.
		if (listener == null) {
			return;
		}
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info == null) {
				return;
			}
			// Only CONNECTED and DISCONNECTED are acted on; states such as CONNECTING fall through
			// with no call.
			if (info.getState() == NetworkInfo.State.CONNECTED) {
				WifiManager wifiManager = (WifiManager) context.getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE);
				listener.onConnectedWifi(wifiManager.getConnectionInfo());
			} else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
				listener.resetConnectionState();
			}
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// A missing extra defaults to WIFI_STATE_UNKNOWN, which matches neither branch, and
			// ENABLING or DISABLING are also ignored.
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			if (state == WifiManager.WIFI_STATE_DISABLED) {
				listener.markWifiDisabled();
			} else if (state == WifiManager.WIFI_STATE_ENABLED) {
				listener.markWifiEnabled();
			}
		}
	}

	public void unregister() {
		// The null check makes a second unregister a no-op, so unregisterReceiver is never called
		// twice for the same receiver.
		if (context != null) {
			context.unregisterReceiver(this);
			context = null;
			listener = null;
		}
	}
}
