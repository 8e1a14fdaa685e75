/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): callbacks of
 * a queued request on the main thread, each with the number given to RequestQueue.add.
 */
package com.symemex.net.http.rest;

public interface OnResponseListener<T> {

    /** Before the request is sent. */
    void onStart(int what);

    /** When a request is dropped unsent (this stand-in drops none). */
    void onCancel(int what);

    /** When the request succeeded. */
    void onData(int what, HttpResponse<T> response);

    /** Last, after success or failure. */
    void onComplete(int what, HttpResponse<T> response);
}
