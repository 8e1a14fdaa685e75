/*
 * Checks that PingDetectionActivity's start button pings the platform host and shows the output
 * while still running.
 */
package net.symemex.android.activity;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import net.symemex.android.R;
import net.symemex.android.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PingDetectionActivityTest {

    @Test
    public void startPingsThePlatformHostAndShowsTheOutput() {
        TestHost.setUp();
        Activity activity = Robolectric.buildActivity(PingDetectionActivity.class).setup().get();
        Button start = (Button) activity.findViewById(R.id.is_start_ping);

        start.performClick();
        // After 2.5 seconds the check is still running, so the button still reads "停止检查", and some
        // output is already shown.
        TestHost.run(2500);

        assertEquals("停止检查", start.getText().toString());
        // the platform host is read through the address setting: the stand-in server's loopback host
        assertTrue(((TextView) activity.findViewById(R.id.show_ping_content)).getText().toString().contains("127.0.0.1"));
    }
}
