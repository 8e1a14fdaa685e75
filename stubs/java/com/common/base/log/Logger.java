/*
 * Stand-in for the vendor logger com.common.base.log (not served by any registry): writes to
 * android.util.Log.
 */
package com.common.base.log;

import android.util.Log;

public class Logger {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
