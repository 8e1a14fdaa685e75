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

    private void insert(String name) {
        FileDownloaderTable record = new FileDownloaderTable();
        record.setUrl(TestHost.server().baseUrl() + "/files/" + name + ".apk");
        record.setPath(new File(app.getExternalFilesDir(null), name + ".apk").getPath());
        record.setGameName(name);
        app.getContentResolver().insert(SymemexContentProvider.DOWNLOADER_URI, record.toContentValues());
    }

    @Test
    public void runsThreeDownloadsAtATimeAndStartsTheNextWhenOneEnds() {
        for (String name : new String[]{"a", "b", "c", "d"}) {
            insert(name);
        }
        DownloadManager manager = DownloadManager.getInstance();
        manager.init(app); // as the app starts, with four records on disk
        TestHost.run(500);
        for (int id = 1; id <= 4; id++) {
            manager.start(id);
        }
        assertNotNull(manager.getTask(taskId(manager.getRecord(3))));
        assertNull(manager.getTask(taskId(manager.getRecord(4))));

        TestHost.run(3000);
        FileDownloaderTable fourth = manager.getRecord(4);
        assertNotNull(manager.getTask(taskId(fourth)));
        assertTrue(new File(fourth.getPath()).length() > 0);
    }

    private static int taskId(FileDownloaderTable record) {
        return FileDownloadUtils.generateId(record.getUrl(), record.getPath());
    }
}
