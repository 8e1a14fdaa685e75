/*
 * Reduces a scan to one entry per network name and classifies a result's security from its
 * capabilities string.
 */
package net.symemex.android.utils;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WIFI扫描结果过滤
 */
public class ScanResultFilter {

	/**
	 * Adds to out one result per SSID, the strongest, skipping hidden networks, and returns out.
	 */
	public static List<ScanResult> filter(List<ScanResult> in, List<ScanResult> out) {
		Map<String, ScanResult> best = new HashMap<String, ScanResult>();
		if (in != null) {
			for (ScanResult r : in) {
				// Results with an empty SSID are hidden networks and never reach out.
				if (TextUtils.isEmpty(r.SSID)) {
					continue;
				}
				ScanResult old = best.get(r.SSID);
				// The strict > keeps the first result seen when two levels are equal; e.g. levels
				// -60 and then -50 for one SSID keep the -50 result.
				if (old == null || r.level > old.level) {
					best.put(r.SSID, r);
				}
			}
		}
		// HashMap values come out in no set order, so callers sort afterwards, for example with
		// ScanResultComparator.
		out.addAll(best.values());
		return out;
	}

	/**
	 * 0 open, 1 WEP, 2 WPA/WPA2-PSK, 3 802.1x EAP.
	 */
	public static int getSecurityType(ScanResult result) {
		String cap = result.capabilities == null ? "" : result.capabilities;
		// WEP is tested first, then PSK, then EAP, so a string containing several of them gets the
		// first match; e.g. "[WPA2-PSK-CCMP][ESS]" gives 2.
		if (cap.contains("WEP")) {
			return 1;
		} else if (cap.contains("PSK")) {
			return 2;
		} else if (cap.contains("EAP")) {
			return 3;
		}
		return 0;
	}
}
