/*
 * Forwards the queue's response callbacks to a RequestListener, passing through the same request
 * code and response. onData and onComplete skip the call when the listener is null. onStart and
 * onCancel call it directly, so they need a non-null listener.
 */
package net.symemex.android.request;

import com.symemex.net.http.rest.HttpResponse;
import com.symemex.net.http.rest.OnResponseListener;
import com.symemex.net.http.rest.Request;

public class ListenerAdapter<T> implements OnResponseListener<T> {
    private Request<?> request;
    private RequestListener<T> callback;

    public ListenerAdapter(Request<?> request, RequestListener<T> listener, boolean update) {
        this.request = request;
        this.callback = listener;
    }

    @Override
    public void onStart(int requestCode) {
        callback.onStart(requestCode);
    }

    @Override
    public void onCancel(int requestCode) {
        callback.onCancel(requestCode);
    }

    @Override
    public void onData(int requestCode, HttpResponse<T> response) {
        if (callback != null) {
            callback.onData(requestCode, response);
        }
    }

    @Override
    public void onComplete(int requestCode, HttpResponse<T> response) {
        if (callback != null) {
            callback.onComplete(requestCode, response);
        }
    }
}
