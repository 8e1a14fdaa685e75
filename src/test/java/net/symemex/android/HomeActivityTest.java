/*
 * Drives HomeActivity under Robolectric with a paused main looper against the stub server from
 * TestHost, and lets posted work and replies go through by calling TestHost.run with an amount of
 * app time. Each test calls TestHost.setUp first, then seeds prefs or system shadows before
 * building the activity, because the activity reads them while it is set up. One test signs in a
 * new user and checks the notice roll and the news rows. The other two turn Wi-Fi on by broadcast
 * and tap the Wi-Fi button, once with coarse location denied and once with it granted and one open
 * network in the scan results.
 */
package net.symemex.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.views.RollAdverView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowScanResult;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeActivityTest {

    @Test
    public void olderHomePageShowsTheSiteNoticesAndTheTopNews() {
        Application app = TestHost.setUp();
        // The new user's id goes under the signed-in user key before the activity is built, so its
        // first requests already go out as this user.
        new SharedPrefs(app).putString("pref_symemex_user_id", TestHost.server().state().newUser("13500135000", null).userId);
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Gives the notice and news requests 1500 ms of app time to come back and fill the roll
        // and the list.
        TestHost.run(1500);

        RollAdverView roll = (RollAdverView) activity.findViewById(R.id.roll_adver_view);
        assertEquals(View.VISIBLE, roll.getVisibility());
        ListView news = (ListView) activity.findViewById(R.id.news_list);
        assertEquals(2, news.getAdapter().getCount());
        // Position 1 is the second of the two news rows; a fresh view is inflated from the adapter
        // rather than read from the ListView's children.
        View row = news.getAdapter().getView(1, null, news);
        assertEquals("如何提高网速", ((TextView) row.findViewById(R.id.news_briefly_content)).getText().toString());
        assertEquals("云连", ((TextView) row.findViewById(R.id.news_soure)).getText().toString());
        // The expected date is 1500000100000 ms formatted as yyyy-MM-dd in the JVM's default zone,
        // so it follows the zone the test runs in, the same way the row's own formatting would.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1500000100000L)),
                ((TextView) row.findViewById(R.id.news_issue_time)).getText().toString());
        // the window shows, as on a device (the host's window stays gone), and the roll flips to the next notice
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // 3000 ms after the window turns visible is enough for the roll to move from the first
        // notice to the second.
        TestHost.run(3000);
        assertEquals("新用户福利", ((TextView) roll.getCurrentView()).getText().toString());
    }

    @Test
    public void scanningForWifiAsksForTheLocationPermissionFirst() {
        Application app = TestHost.setUp();
        // Coarse location is denied so that the tap below has to ask for it rather than scan.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The activity learns that Wi-Fi is on only from this broadcast; the 500 ms run lets the
        // receiver handle it before the button is tapped.
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        TestHost.run(500);
        activity.findViewById(R.id.wifi_status_btn).performClick();
        // The request must hold exactly the coarse location permission and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void scanningForWifiJoinsTheOpenNetworkFound() {
        Application app = TestHost.setUp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A single scan result whose capabilities are just "[ESS]", with no WEP or WPA flags, so
        // it is an open network at -45 dBm on 2437 MHz.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Cafe", "02:00:00:00:00:20", "[ESS]", -45, 2437)));
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        TestHost.run(500);
        activity.findViewById(R.id.wifi_status_btn).performClick();
        TestHost.run(500);
        assertEquals(1, wifi.getConfiguredNetworks().size());
        // Joining must add exactly one configured network, and that same networkId must be the
        // last one enabled.
        assertEquals(wifi.getConfiguredNetworks().get(0).networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
    }
}
