/*
 * Exercises the Wi-Fi management page inside HomePageActivity by setting shadowed WifiManager and
 * ConnectivityManager state and sending system broadcasts, then checking the page's text, lists,
 * dialogs and started activities. setUp gives every test the same three scan results and a bound
 * download service. connectTo sets the current connection. Tests choose when the page hears of a
 * scan by sending SCAN_RESULTS_AVAILABLE_ACTION themselves. Portal calls go to the test server,
 * whose portalOpen flag is set and read directly.
 */
package net.symemex.android.fragment.wifimanager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;

import net.symemex.android.HomePageActivity;
import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.service.AppApiService;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.service.PortalService;
import net.symemex.android.activity.NetSpeedActivity;
import net.symemex.android.activity.PhoneStatusActivity;
import net.symemex.android.entity.WifiInfo;
import net.symemex.android.scancode.CaptureActivity;
import net.symemex.android.utils.db.FileDownloaderTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FirstWifiManagePageTest {

    private Application app;
    private WifiManager wifi;

    @Before
    public void setUp() {
        app = TestHost.setUp();
        // the app's service singletons belong to a process: each test's application is a new one
        ReflectionHelpers.setStaticField(PortalService.class, "instance", null);
        ReflectionHelpers.setStaticField(AppApiService.class, "instance", null);
        ReflectionHelpers.setStaticField(BaseApiService.class, "prefs", null);
        // the host binds the download service the game grid asks for
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        // Any bindService call for that component now receives the binder from the service's
        // onBind, without starting a separate process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app,
                FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // There are three results: a secured network at -55 and two BSSIDs of one open SSID at -80
        // and -45. The page is expected to pick -45 as the best open network, since -45 is
        // stronger than -80, and to skip the secured one even though it is stronger.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "02:00:00:00:00:10", "[WPA2-PSK-CCMP][ESS]", -55, 2412),
                ShadowScanResult.newInstance("Cafe", "02:00:00:00:00:20", "[ESS]", -80, 2437),
                ShadowScanResult.newInstance("Cafe", "02:00:00:00:00:21", "[ESS]", -45, 2462)));
    }

    private void connectTo(String ssid, int rssi) {
        // Builds the connection the page reads, with the given SSID and rssi and a fixed BSSID, so
        // tests can vary the signal strength.
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("02:00:00:00:00:02");
        shadowOf(info).setRssi(rssi);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Background data is on and the active network is a CONNECTED Wi-Fi network, so the device
        // appears online over Wi-Fi.
        shadowOf(cm).setBackgroundDataSetting(true);
        shadowOf(cm).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNetworkListsTheBestOpenOneAndAuthorizesOnThePortal() {
        // The portal starts closed. The button's first label asks the user to go online, and
        // pressing it must flip portalOpen on the server.
        TestHost.server().state().portalOpen = false;
        connectTo("SymemexWiFi", -60);
        Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TestHost.run(1500);
        assertEquals("SymemexWiFi", text(home, R.id.wifi_manage_show_ssid));
        assertEquals("点击上网", text(home, R.id.wifi_manage_status_btn));
        // At an rssi of -60, the signal icon is expected to be wifi_qd5.
        assertEquals(R.drawable.wifi_qd5, shadowOf(((ImageView) home.findViewById(R.id.wifi_manage_intensity))
                .getDrawable()).getCreatedFromResId());

        // the system reports the scan: the strongest open network is listed beside the current one
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        TestHost.run(300);
        ListView list = (ListView) home.findViewById(R.id.first_wifi_manage_list);
        // There are two rows: the current network first, then the strongest open scan result. That
        // is the -45 BSSID ending in :21, not the -80 one.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("02:00:00:00:00:21", ((WifiInfo) list.getAdapter().getItem(1)).getbSsid());
        // Tapping the current network only shows a toast that it is already connected.
        list.performItemClick(null, 0, 0);
        assertEquals("已连接", ShadowToast.getTextOfLatestToast());
        // another network: the dialog leads to the system's Wi-Fi settings
        list.performItemClick(null, 1, 1);
        // The dialog's right button confirms, and the page starts the system Wi-Fi settings
        // action.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_rightbtn).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // Pressing the status button authorises on the portal. Afterwards the server flag is set,
        // the button shows success, the SSID is unchanged and a toast reports the session length
        // in minutes.
        home.findViewById(R.id.wifi_manage_status_btn).performClick();
        TestHost.run(1500);
        assertTrue(TestHost.server().state().portalOpen);
        assertEquals("您已成功连接", text(home, R.id.wifi_manage_status_btn));
        assertEquals("SymemexWiFi", text(home, R.id.wifi_manage_show_ssid));
        assertEquals("本次可上网120分钟", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileTheNetworkCheckRunsIsSafe() {
        connectTo("SymemexWiFi", -60);
        synchronized (TestHost.server().state()) { // the portal answers once the page is gone
            // The whole lifecycle runs while the lock is held, so any portal reply can only land
            // after destroy. The test passes if handling that late reply throws nothing.
            Robolectric.buildActivity(HomePageActivity.class).setup().pause().stop().destroy();
        }
        TestHost.run(1500);
    }

    @Test
    public void withWifiOffTheButtonTurnsItOnThenJoinsTheBestOpenNetwork() {
        // Wi-Fi starts off, so the button's first press has to switch it on.
        wifi.setWifiEnabled(false);
        Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TestHost.run(500);
        home.findViewById(R.id.wifi_manage_status_btn).performClick();
        assertTrue(wifi.isWifiEnabled());
        // The test delivers the enabled-state broadcast itself so the page learns that Wi-Fi is
        // back on.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        TestHost.run(300);
        home.findViewById(R.id.wifi_manage_status_btn).performClick();
        TestHost.run(300);
        // The second press starts joining, and the label shows the connecting state until a scan
        // arrives.
        assertEquals("正在连接", text(home, R.id.wifi_manage_status_btn));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        TestHost.run(300);
        // After the scan, the page has added a configuration for the open SSID and enabled that
        // network id. The SSID is wrapped in quotes, as WifiConfiguration stores SSIDs.
        WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Cafe\"", joined.SSID);
        assertEquals(joined.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
    }

    /**
     * Describes the next started activity. For an explicit intent it returns the class name. For
     * an implicit one, such as the dial request, it returns the action, a space, then the data.
     * Each call takes that intent off the queue.
     */
    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next.getComponent() == null ? next.getAction() + " " + next.getData() : next.getComponent().getClassName();
    }

    @Test
    public void helpDialogMenuAndGames() {
        connectTo("SymemexWiFi", -80);
        Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TestHost.run(1500);
        // The help dialog opens from the description link and closes from its own shut-down view.
        home.findViewById(R.id.conn_wifi_description).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.conn_description_shut_down).performClick();
        assertFalse(help.isShowing());

        RecyclerView menu = (RecyclerView) home.findViewById(R.id.wifi_manage_menu_btn);
        // Menu positions 1 to 4 lead to: the speed test, which receives the current SSID; the
        // phone status page; a dial request after confirming; and the code scanner.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent speed = shadowOf(home).getNextStartedActivity();
        assertEquals(NetSpeedActivity.class.getName(), speed.getComponent().getClassName());
        assertEquals("SymemexWiFi", speed.getStringExtra("ssid"));
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(PhoneStatusActivity.class.getName(), started(home));
        menu.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The dial request only starts after the confirm button in the dialog that the third entry
        // opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.affirm_auth_codes).performClick();
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", started(home));
        // the scanner opens once the user grants the camera
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        menu.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The page asks for the camera because it is denied. The test then grants it and replays
        // the result with 0, PackageManager.PERMISSION_GRANTED, so the page goes on to the
        // scanner.
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {0});
        assertEquals(CaptureActivity.class.getName(), started(home));

        assertEquals(View.VISIBLE, home.findViewById(R.id.game_header_layout).getVisibility());
        RecyclerView games = (RecyclerView) home.findViewById(R.id.home_game_recycler_list);
        assertEquals(2, games.getAdapter().getItemCount());
        View row = games.getChildAt(0);
        // The first game row must fit inside the list's height so its download button is not cut
        // off.
        assertTrue("the whole row shows, download button included", row.getBottom() <= games.getHeight());
        // Opening a game starts an activity with type 12 and that game's record. The more-games
        // link then uses type 13 and passes the whole list of two.
        games.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(12, game.getIntExtra("type", 0));
        assertEquals("g1", ((FileDownloaderTable) game.getSerializableExtra("model")).getGameId());
        TestHost.run(0); // the debounced clicks take one at a time
        home.findViewById(R.id.more_game_text).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(13, more.getIntExtra("type", 0));
        assertEquals(2, ((java.util.List<?>) more.getSerializableExtra("modeList")).size());
    }
}
