/*
 * Stand-in for the Blueware (OneAPM) agent instrumentation (not served by any registry): passes
 * each call straight on to the plain Android/library call it wraps.
 */
package com.blueware.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
