/*
 * Checks the update screen end to end: it starts the update activity with a download URL on the
 * test server and an app name, lets the paused looper run, then reads the screen text, the
 * progress bar and the intent handed to the package installer.
 */
package net.symemex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;

import net.symemex.android.R;
import net.symemex.android.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UpdateActivityTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void downloadsTheApkWithProgressAndHandsItToTheInstaller() {
        // Storage is set to mounted before the activity is built, so the activity sees a mounted
        // state from its first lifecycle call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(TestHost.setUp(), UpdateActivity.class)
                .putExtra("url", TestHost.server().baseUrl() + "/files/app-update.apk").putExtra("appName", "云连WiFi");
        Activity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        // Gives the app 1500 ms of run time, enough for the download to finish and the progress
        // callbacks to reach the views.
        TestHost.run(1500);
        // texts joins every TextView's text with a trailing "|", so this expects exactly two text
        // views: the download title and the percentage.
        assertEquals("正在下载云连WiFi|100%|", VideoPlayerActivityTest.texts(update.getWindow().getDecorView()));
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.download_pb)).getProgress());
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data path is the downloaded file; a non-zero length shows the bytes
        // were written to disk.
        File apk = new File(install.getData().getPath());
        assertTrue(apk.length() > 0);
        assertTrue(update.isFinishing());
    }
}
