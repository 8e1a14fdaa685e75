/*
 * Stand-in for com.netlib.android.http.core (a renamed Volley, not served by any registry): builds and
 * starts a queue the way Volley.newRequestQueue does (disk cache in the app's cache folder,
 * HttpURLConnection stack).
 */
package com.netlib.android.http.core.toolbox;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.netlib.android.http.core.RequestQueue;

import java.io.File;

public class RequestQueueFactory {

    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
