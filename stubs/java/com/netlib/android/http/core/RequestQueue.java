/*
 * Stand-in for com.netlib.android.http.core (a renamed Volley, not served by any registry): the
 * served Volley request queue under the name its caller uses.
 */
package com.netlib.android.http.core;

import com.android.volley.Cache;
import com.android.volley.Network;

public class RequestQueue extends com.android.volley.RequestQueue {

    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }
}
