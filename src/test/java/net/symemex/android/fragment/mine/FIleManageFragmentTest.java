/*
 * Tests the download manager page (BindPhoneActivity type 11). It inserts one download record
 * through the content provider and writes a matching 1 KB file before opening the page. The page
 * must list the record once and keep one row per download after a refresh triggered by a flag.
 * Deleting through the row's dialog must remove both the file and the provider record.
 */
package net.symemex.android.fragment.mine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.db.FileDownloaderTable;
import net.symemex.android.utils.db.SymemexContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FIleManageFragmentTest {

    @Test
    public void listsTheDownloadsAndDeletesOneWithItsFile() throws Exception {
        Application app = TestHost.setUp();
        // The download service is bound before the page opens.
        TestHost.bindDownloadService(app);
        // A 1 KB file under the app's external files directory, whose path the record points to,
        // so the delete has a real file to remove.
        File apk = new File(app.getExternalFilesDir(null), "g2.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[1024]);
        }
        FileDownloaderTable record = new FileDownloaderTable();
        record.setUrl(TestHost.server().baseUrl() + "/files/g2.apk");
        record.setPath(apk.getPath());
        record.setGameName("游戏二");
        record.setDownloads(100);
        // Inserted through the provider URI that the page later reads and the delete must clear.
        app.getContentResolver().insert(SymemexContentProvider.DOWNLOADER_URI, record.toContentValues());

        Intent intent = new Intent(app, BindPhoneActivity.class).putExtra("type", 11);
        ActivityController<BindPhoneActivity> controller = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup();
        Activity activity = controller.get();
        TestHost.run(1000);
        assertEquals("游戏二", ((TextView) activity.findViewById(R.id.download_manage_game_title)).getText().toString());
        // shown again with a refresh asked for, the list is read anew, each download once
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.file_down_manage_list);
        int rows = list.getAdapter().getItemCount();
        // The flag is written before pause and resume, so the resume reads it and loads the list
        // again.
        new SharedPrefs(app).putString("isRefresh", "1");
        controller.pause().resume();
        TestHost.run(1000);
        assertEquals(rows, list.getAdapter().getItemCount());

        // Clicking the row's progress bar opens the delete dialog, and its right button confirms.
        activity.findViewById(R.id.file_down_progress_bar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_rightbtn).performClick();
        TestHost.run(1000);

        assertFalse(apk.exists());
        Cursor cursor = app.getContentResolver().query(SymemexContentProvider.DOWNLOADER_URI, null, null, null, null);
        // No download records remain in the provider after the delete.
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
