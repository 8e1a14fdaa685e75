/*
 * Manages the device's saved Wi-Fi networks through WifiManager. It adds open or secured
 * configurations and enables them, removes one network or all of them, and saves the list.
 */
package net.symemex.android.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * WIFI配置管理: the device's saved Wi-Fi networks.
 */
public class DeviceStore {

	private final WifiManager wifiManager;

	public DeviceStore(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Saves an open network (bound to bssid when one is given) and returns its network id, -1 on
	 * failure.
	 */
	public int addNetwork(String ssid, String... bssid) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects the SSID in double quotes, so quote wraps the name. Only the
		// first bssid argument is used.
		config.SSID = quote(ssid);
		if (bssid.length > 0 && bssid[0] != null) {
			config.BSSID = bssid[0];
		}
		// KeyMgmt.NONE with no keys makes the network open.
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return wifiManager.addNetwork(config);
	}

	public void removeNetwork(int networkId) {
		wifiManager.disableNetwork(networkId);
		wifiManager.removeNetwork(networkId);
	}

	public void connectOpen(String ssid) {
		// If addNetwork fails, -1 goes to enableNetwork and nothing is joined. The true flag
		// disables the other networks while connecting.
		wifiManager.enableNetwork(addNetwork(ssid), true);
	}

	/**
	 * Joins a WEP or WPA network with the given password.
	 */
	public void connectSecured(ScanResult result, String password) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = quote(result.SSID);
		// Security type 1 is set up with a WEP key at slot 0 and shared authentication. Every
		// other type gets the password as a pre-shared key.
		if (ScanResultFilter.getSecurityType(result) == 1) {
			config.wepKeys[0] = quote(password);
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.preSharedKey = quote(password);
		}
		wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
	}

	public String getMacAddress() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null ? "" : info.getMacAddress();
	}

	/** Forgets every saved network. */
	public void clear() {
		// getConfiguredNetworks can return null, for example when Wi-Fi is off, and then nothing
		// is removed.
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration c : configs) {
				removeNetwork(c.networkId);
			}
		}
	}

	public void save() {
		wifiManager.saveConfiguration();
	}

	/** Forgets the saved networks and saves that state, so the next connect starts afresh. */
	public void reset() {
		clear();
		save();
	}

	private static String quote(String s) {
		return "\"" + s + "\"";
	}
}
