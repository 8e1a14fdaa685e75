/*
 * Tests the game detail page. It opens the detail page for a game whose apk is on the stub server,
 * presses its download button, and checks that the finished file is handed to the package
 * installer. setUp binds the download service for each test, because the page's download goes
 * through it.
 */
package net.symemex.android.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.utils.db.FileDownloaderTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FileDownDetailsFragmentTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestHost.setUp();
        // Runs after setUp, so the binding uses the application created for this test.
        TestHost.bindDownloadService(app);
    }

    @Test
    public void downloadsTheGameAndAsksToInstallIt() {
        FileDownloaderTable game = new FileDownloaderTable();
        game.setGameId("g1");
        game.setGameName("游戏");
        game.setPackName("net.symemex.game");
        game.setUrl(TestHost.server().baseUrl() + "/files/g1.apk");
        game.setGameContent("简介");
        game.setActivityContent("");
        game.setImageUrls(new ArrayList<>(Arrays.asList(TestHost.server().baseUrl() + "/img/1.png")));
        // Type 12 with a "model" extra selects the game detail page, the same intent the game list
        // starts in FragmentPagesTest.
        Intent intent = new Intent(app, BindPhoneActivity.class).putExtra("type", 12).putExtra("model", game);
        Activity activity = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        TestHost.run(500);

        activity.findViewById(R.id.file_down_manage_details_btn).performClick();
        // Gives the download three seconds of run time to complete before the install intent is
        // read.
        TestHost.run(3000);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install data points at the downloaded apk, which must not be empty.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
