/*
 * Runs NetSpeedActivity's download and upload test against the stub server and checks the result
 * popup, the share screenshot and a second run. setUp makes an active, connected Wi-Fi network
 * visible before the activity is built. A background thread feeds Robolectric's transmitted byte
 * count from the upload bytes that the server has received, so the app's upload figure reflects
 * real loopback traffic. The counter's rate is scaled tenfold for the second run to prove that the
 * popup shows that run's own figures.
 */
package net.symemex.android.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.server.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NetSpeedActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestHost.setUp();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void measuresDownloadAndUploadAgainstTheServerAndShowsTheResult() {
        final StubState state = TestHost.server().state();
        final int served = state.downloads.size();
        final long uploaded = state.uploadTestBytes;
        // A one-element array so the anonymous thread can read a rate that the test changes later.
        final int[] rate = {1};
        // the device's byte counters follow the loopback traffic the server sees
        Thread counters = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    synchronized (state) {
                        // Sets the transmitted bytes to 1,000,000 plus rate times the bytes
                        // uploaded since the test began; for example, 8,000,000 bytes uploaded at
                        // rate 10 gives 81,000,000. It reads under the state lock, the same
                        // monitor the assertions use.
                        ShadowTrafficStats.setTotalTxBytes((int) (1000000 + rate[0] * (state.uploadTestBytes - uploaded)));
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt that arrives during the sleep ends the thread here, since
                        // the sleep clears the interrupted flag the loop checks.
                        return;
                    }
                }
            }
        });
        counters.start();
        Activity speed = Robolectric.buildActivity(NetSpeedActivity.class,
                new Intent(app, NetSpeedActivity.class).putExtra("ssid", "SymemexWiFi")).setup().get();
        assertEquals("SymemexWiFi", ((TextView) speed.findViewById(R.id.speed_show_ssid)).getText().toString());
        speed.findViewById(R.id.start_speed_net).performClick();
        // 23000 ms of app time covers the whole test: five downloads and at least five uploads of
        // 8,000,000 bytes each.
        TestHost.run(23000);
        synchronized (state) {
            assertEquals(5, (int) state.downloads.get("/download/app-release.apk"));
            assertTrue(state.uploadTestBytes - uploaded >= 5 * 8000000L);
        }
        PopupWindow result = shadowOf(app).getLatestPopupWindow();
        assertTrue(result.isShowing());
        View popup = result.getContentView();
        // The download result shows "1"; the upload figure is the number left after the fixed
        // prefix is removed, and it must be positive.
        assertEquals("1", ((TextView) popup.findViewById(R.id.download_result)).getText().toString());
        String upload = ((TextView) popup.findViewById(R.id.upload_result)).getText().toString();
        assertTrue(upload, Integer.parseInt(upload.replace("你当上传带宽为", "")) > 0);
        // share: a screenshot of the result goes to the share sheet
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        popup.findViewById(R.id.speed_test_share).performClick();
        Intent share = shadowOf(speed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a file path, and the file must hold the screenshot's bytes.
        assertTrue(new File(shot.getPath()).length() > 0);
        // closed with its button, the result shows the next test's own figures
        popup.findViewById(R.id.to_test_btn).performClick();
        // The popup is closed first; from now on each uploaded byte counts ten times, so the
        // second run's upload figure must be larger than the first.
        rate[0] = 10;
        speed.findViewById(R.id.start_speed_net).performClick();
        TestHost.run(23000);
        // Stops the counter thread once the second run is done.
        counters.interrupt();
        String again = ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.upload_result)).getText().toString();
        assertTrue(again, Integer.parseInt(again.replace("你当上传带宽为", "")) > Integer.parseInt(upload.replace("你当上传带宽为", "")));
    }
}
