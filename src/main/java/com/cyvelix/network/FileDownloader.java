/*
 * Starts a DownloadTask that saves downloadUrl to cacheFile under the cache directory and reports
 * the result through callback.
 */
package com.cyvelix.network;

import android.content.Context;

import com.cyvelix.listener.ResultCallback;

public class FileDownloader {

	public static void download(Context context, String downloadUrl,
			String cacheFile, ResultCallback callback) {
		new DownloadTask(context, callback).execute(downloadUrl, cacheFile);
	}

}
