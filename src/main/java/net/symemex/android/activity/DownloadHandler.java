/*
 * Runs on the main thread to update the page's views from a download running elsewhere. It holds
 * the page only weakly and ignores every message once the page is gone or finishing.
 */
package net.symemex.android.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Shows the update download of an UpdateActivity (see DownloadRunnable): the progress, then the
 * installer once the file is complete, or closes the page when the download failed.
 */
class DownloadHandler extends Handler {

    static final int PROGRESS = 1;
    static final int DONE = 2;
    static final int FAILED = 3;

    private final WeakReference<UpdateActivity> activity;

    DownloadHandler(UpdateActivity activity) {
        // Tied to the main looper, so messages sent from the download thread are handled on the UI
        // thread, whichever thread built this handler.
        super(Looper.getMainLooper());
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        UpdateActivity page = activity.get();
        if (page == null || page.isFinishing()) {
            return;
        }
        if (msg.what == PROGRESS) {
            int progress = msg.getData().getInt("progress");
            page.progressBar.setProgress(progress);
            page.rateText.setText(progress + "%");
        } else if (msg.what == DONE) {
            page.installApk();
            page.finish();
        } else {
            Toast.makeText(page, "下载失败", Toast.LENGTH_SHORT).show();
            page.finish();
        }
    }
}
