/*
 * Robolectric test of MyReceiver's handling of an installed package. It first sets up a downloaded
 * package file, a download record in the content provider, and an AppManager entry that maps the
 * package name to a game id. It then delivers the package-added broadcast directly. It expects the
 * receiver to report an action to the stub server, start FileService, and delete the downloaded
 * file.
 */
package net.symemex.android.push;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import net.symemex.android.TestHost;
import net.symemex.android.service.FileService;
import net.symemex.android.utils.AppManager;
import net.symemex.android.utils.db.FileDownloaderTable;
import net.symemex.android.utils.db.SymemexContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyReceiverInstallTest {

    @Test
    public void installedGameIsReportedItsServiceStartedAndItsPackageDeleted() throws Exception {
        Application app = TestHost.setUp();
        // The file holds 1024 zero bytes; the test only needs it to exist so the receiver has
        // something to delete.
        File apk = new File(app.getExternalFilesDir(null), "g3.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[1024]);
        }
        FileDownloaderTable record = new FileDownloaderTable();
        record.setUrl(TestHost.server().baseUrl() + "/files/g3.apk");
        record.setPath(apk.getPath());
        record.setPackName("net.symemex.game3");
        // The record links the download URL, the local path and the package name. This is how the
        // install can be traced back to its file.
        app.getContentResolver().insert(SymemexContentProvider.DOWNLOADER_URI, record.toContentValues());
        AppManager.getInstance(app).put("net.symemex.game3", "g3");
        // The count of stub-server actions is noted before the broadcast, so the action this
        // install adds is read at that index rather than assuming the list was empty.
        int before = TestHost.server().state().actions.size();

        // the system announces the installed package to the manifest's receiver
        new MyReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:net.symemex.game3"))
                .putExtra(Intent.EXTRA_UID, 10123));
        TestHost.run(1500);

        JsonObject action = TestHost.server().state().actions.get(before);
        // Only the new action's type is checked, and it must be 1.
        assertEquals(1, action.get("type").getAsInt());
        assertEquals(FileService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(apk.exists());
    }
}
