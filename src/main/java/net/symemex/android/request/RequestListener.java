/*
 * Callbacks for one queued request, identified by the request code given when it was sent.
 */
package net.symemex.android.request;

import com.symemex.net.http.rest.HttpResponse;

public interface RequestListener<T> {
    public void onStart(int requestCode);

    public void onData(int requestCode, HttpResponse<T> response);

    public void onCancel(int requestCode);

    public void onComplete(int requestCode, HttpResponse<T> response);
}
