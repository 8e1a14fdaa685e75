/*
 * Null-tolerant readers for org.json objects: each getter checks for a null object and a missing
 * key before reading, and returns a fixed default instead of throwing. The defaults are null for
 * strings, objects and arrays, -100 for ints, 0 for longs and false for booleans. ModelParser
 * extends this class and reads every field through it.
 */
package com.cyvelix.model.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static String getString(JSONObject jsonObject, String key) {
        String string = null;
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                string = jsonObject.getString(key);
            } catch (JSONException e) {
                // Reached only when the key exists but cannot be read as requested; the trace is
                // logged and null is returned.
                e.printStackTrace();
            }
        }
        return string;
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        JSONObject resultJson = null;
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                resultJson = jsonObject.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultJson;
    }

    public static JSONArray getJsonArray(JSONObject object, String key) {
        JSONArray jsonArray = null;
        if (object != null && object.has(key)) {
            try {
                jsonArray = object.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Returns -100 when the key is missing or the value is not a number.
     */
    public static Integer getInt(JSONObject object, String key) {
        int value = -100;
        if (object != null && object.has(key)) {
            try {
                // The value is read as text and then parsed, so "42" gives 42, while "4.2" throws
                // NumberFormatException, which is swallowed without a trace and leaves -100.
                value = Integer.parseInt(object.getString(key));
            } catch (NumberFormatException e) {

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns 0 when the key is missing or the value is not a number.
     */
    public static Long getLong(JSONObject object, String key) {
        long value = 0;
        if (object != null && object.has(key)) {
            try {
                // Follows the same text-then-parse path as getInt; text that is not a whole
                // number, or is outside the long range, leaves 0.
                value = Long.parseLong(object.getString(key));
            } catch (NumberFormatException e) {

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return value;
    }

    public static Boolean getBoolean(JSONObject object, String key) {
        boolean result = false;
        if (object != null && object.has(key)) {
            try {
                // parseBoolean is true only for "true" in any letter case; "1" or "yes" give
                // false, the same as a missing key.
                result = Boolean.parseBoolean(object.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
