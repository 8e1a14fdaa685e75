/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): runs the
 * requests added to it one after another on a worker thread and calls back on the main thread.
 */
package com.symemex.net.http.rest;

import android.os.Handler;
import android.os.Looper;

import com.symemex.net.http.HttpClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final HttpResponse<T> response = HttpClient.execute(request);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) {
                            listener.onData(what, response);
                        }
                        listener.onComplete(what, response);
                    }
                });
            }
        });
    }
}
