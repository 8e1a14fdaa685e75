/*
 * Checks that DownloadManager runs at most three downloads at once against the test server.
 * Records are written through the content provider and loaded by DownloadRecordLoader, then
 * started. Tasks are looked up by the FileDownloader id derived from each record's url and path.
 */
package net.symemex.android.utils.monitor;

import android.app.Application;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import net.symemex.android.TestHost;
import net.symemex.android.utils.db.FileDownloaderTable;
import net.symemex.android.utils.db.SymemexContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DownloadManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestHost.setUp();
        TestHost.bindDownloadService(app);
    }

    /** Puts a download record on disk; returns its id. */
    private int insert(String name) {
        FileDownloaderTable record = new FileDownloaderTable();
        record.setUrl(TestHost.server().baseUrl() + "/files/" + name + ".apk");
        record.setPath(new File(app.getExternalFilesDir(null), name + ".apk").getPath());
        record.setGameName(name);
        // The provider's insert URI ends in the new row id, which is parsed here.
        return Integer.parseInt(app.getContentResolver().insert(SymemexContentProvider.DOWNLOADER_URI, record.toContentValues()).getLastPathSegment());
    }

    @Test
    public void runsThreeDownloadsAtATimeAndStartsTheNextWhenOneEnds() {
        int[] ids = new int[4];
        for (int i = 0; i < 4; i++) {
            ids[i] = insert("q" + i);
        }
        DownloadManager manager = DownloadManager.getInstance();
        new DownloadRecordLoader(app, manager).refresh(); // the records on disk, as the app loads them at start
        TestHost.run(500);
        manager.start(ids[0]); // started again below, it takes no second place
        for (int id : ids) {
            manager.start(id);
        }
        // With three slots, the third record has a task and the fourth waits. This also shows that
        // starting the first record twice used only one slot.
        assertNotNull(manager.getTask(taskId(manager.getRecord(ids[2]))));
        assertNull(manager.getTask(taskId(manager.getRecord(ids[3]))));

        // Once one download ends, the fourth record gets a slot and writes a non-empty file.
        TestHost.run(3000);
        FileDownloaderTable fourth = manager.getRecord(ids[3]);
        assertNotNull(manager.getTask(taskId(fourth)));
        assertTrue(new File(fourth.getPath()).length() > 0);
    }

    private static int taskId(FileDownloaderTable record) {
        // This is the id FileDownloader derives from a url and path, so getTask finds the
        // manager's task for the record.
        return FileDownloadUtils.generateId(record.getUrl(), record.getPath());
    }
}
