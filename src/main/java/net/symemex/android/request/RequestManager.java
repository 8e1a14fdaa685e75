/*
 * Holds one process-wide request queue, created on the first getInstance call. It adds requests
 * under a caller-chosen request code and wraps each listener in a ListenerAdapter.
 */
package net.symemex.android.request;

import android.content.Context;

import com.symemex.net.http.HttpClient;
import com.symemex.net.http.rest.Request;
import com.symemex.net.http.rest.RequestQueue;

public class RequestManager {
    private static RequestManager instance;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    private RequestQueue httpClient = null;

    private RequestManager() {
        httpClient = HttpClient.newRequestQueue();
    }

    /**
     * The request code given here is the one reported back to the listener; cache becomes the
     * adapter's third argument.
     */
    public <T> void send(Context context, int requestCode, Request<T> request, RequestListener<T> listener, boolean cache, boolean update) {
        httpClient.add(requestCode, request, new ListenerAdapter<T>(request, listener, cache));
    }
}
