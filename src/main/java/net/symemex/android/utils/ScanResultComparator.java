/*
 * Compares the level fields in descending order, so a sort puts the strongest network first; e.g.
 * -40 sorts before -70.
 */
package net.symemex.android.utils;

import android.net.wifi.ScanResult;

import java.util.Comparator;

/**
 * Orders scan results from the strongest signal to the weakest.
 */
public class ScanResultComparator implements Comparator<ScanResult> {

	@Override
	public int compare(ScanResult a, ScanResult b) {
		return b.level < a.level ? -1 : (b.level == a.level ? 0 : 1);
	}
}
