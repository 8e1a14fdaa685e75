/*
 * Feeds two scan results to ShadowWifiManager with the weaker first, then starts MainActivity. It
 * broadcasts SCAN_RESULTS_AVAILABLE_ACTION and runs 300 ms of looper time. The list must then hold
 * both networks with the stronger one at position 0.
 */
package net.symemex.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {

    /**
     * Fills ScanResult's public fields directly. [ESS] carries no WEP or WPA flag, so each network
     * is an open one.
     */
    private static ScanResult network(String ssid, String bssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        result.capabilities = "[ESS]";
        return result;
    }

    @Test
    public void listsTheScannedNetworksStrongestFirst() {
        Application app = TestHost.setUp();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ShadowWifiManager shadowWifi = shadowOf(wifi);
        // Levels are in dBm, so -40 is stronger than -90; listing the weak network first shows the
        // screen sorts by strength rather than keeping scan order.
        shadowWifi.setScanResults(Arrays.asList(network("weak", "00:00:00:00:00:01", -90), network("strong", "00:00:00:00:00:02", -40)));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The activity is set up before the broadcast, so its receiver is registered when the
        // Intent goes out.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        TestHost.run(300);

        ListView list = (ListView) activity.findViewById(R.id.list_show_info);
        assertEquals(2, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ssid_name_wifi);
        assertEquals("strong", first.getText().toString());
    }
}
