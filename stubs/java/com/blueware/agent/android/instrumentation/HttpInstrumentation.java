/*
 * Stand-in for the Blueware (OneAPM) agent instrumentation (not served by any registry): passes
 * each call straight on to the plain Android/library call it wraps.
 */
package com.blueware.agent.android.instrumentation;

import java.net.URLConnection;

public class HttpInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
