/*
 * Stand-in for the Blueware (OneAPM) agent instrumentation (not served by any registry): passes
 * each call straight on to the plain Android/library call it wraps.
 */
package com.blueware.agent.android.instrumentation;

import com.google.gson.Gson;

public class GsonInstrumentation {

    public static <T> T fromJson(Gson gson, String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
