/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): callbacks
 * of a download, each with the download's id.
 */
package com.symemex.net.http;

public interface DownloadListener {

    void onStart(int what);

    void onProgress(int what, int progress);

    void onError(int what, Exception exception);

    void onCancel(int what);

    void onFinish(int what);
}
