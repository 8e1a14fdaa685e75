/*
 * Streams the HTTP body into storage in 8 KB chunks on whatever thread runs it, and reaches the UI
 * only through the activity's send methods. DONE is sent only after the streams are closed and the
 * connection is dropped. An IOException at any step sends FAILED instead.
 */
package net.symemex.android.activity;

import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.symemex.android.utils.AppUtils;

/**
 * Downloads an UpdateActivity's APK (its url) to the file its installApk opens, reporting the
 * progress in percent and the end to the activity's DownloadHandler. Stops when interrupted.
 */
class DownloadRunnable implements Runnable {

    private final UpdateActivity activity;

    DownloadRunnable(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // External storage is used when the SD card is mounted, otherwise the app's private files
        // directory.
        File file = AppUtils.isSdCardMounted()
                ? new File(Environment.getExternalStorageDirectory(), activity.fileName)
                : new File(activity.getFilesDir(), activity.fileName);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(activity.url).openConnection();
            // getContentLength returns -1 when the server sends no length, which keeps progress at
            // 0 for the whole download.
            long total = connection.getContentLength();
            long done = 0;
            int shown = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        // Checked after each read and before the write; returning here sends
                        // neither DONE nor FAILED.
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // Computed in long so done * 100 cannot overflow; for example 1,000,000 of
                    // 2,000,000 bytes gives 50.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // A message goes out only when the whole percent changes, so at most 101 are
                    // sent however small the chunks are.
                    if (progress != shown) {
                        shown = progress;
                        Bundle bundle = new Bundle();
                        bundle.putInt("progress", progress);
                        activity.sendMessageWithData(DownloadHandler.PROGRESS, bundle);
                    }
                }
            } finally {
                connection.disconnect();
            }
            activity.sendMessage(DownloadHandler.DONE);
        } catch (IOException e) {
            activity.sendMessage(DownloadHandler.FAILED);
        }
    }
}
