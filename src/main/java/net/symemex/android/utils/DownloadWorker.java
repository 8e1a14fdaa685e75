/*
 * Runs one blocking download for the speed test and adds each chunk's byte count to a
 * TransferStats. The thread that measures the rate reads the same object while this one writes it.
 */
package net.symemex.android.utils;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载测速: fetches the test file and counts the bytes in the shared TransferStats.
 */
public class DownloadWorker {

	/**
	 * Fetches through UrlUtils.resolve, so the address setting applies. Blocks until the file is
	 * read, the thread is interrupted or the connection fails. chunkSize is set from the content
	 * length before reading starts.
	 */
	public static void download(String url, TransferStats stats, Handler handler) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(UrlUtils.resolve(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// getContentLength gives -1 when the server sends no length, so readers of chunkSize
			// must allow for a negative value.
			stats.chunkSize = conn.getContentLength();
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			// The interrupt flag is checked before every read, so an interrupt stops the loop
			// after the current chunk, though a blocked read can still wait out the 10 s read
			// timeout.
			while (!Thread.currentThread().isInterrupted() && (n = in.read(buf)) != -1) {
				// The lock makes each += atomic, which volatile alone does not guarantee.
				synchronized (stats) {
					stats.bytesTotal += n;
				}
			}
			in.close();
		} catch (IOException e) {
			LogUtils.logError("download test: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
