/*
 * Stand-in for the Blueware (OneAPM) agent instrumentation (not served by any registry): passes
 * each call straight on to the plain Android/library call it wraps.
 */
package com.blueware.agent.android.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayInstrumentation {

    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }

    public static String toString(JSONArray array) {
        return array.toString();
    }
}
