/*
 * Caches the default display's pixel width and height in a lazily created singleton. The first
 * getInstance call measures the display with that call's context. Later calls return the same
 * object and ignore their context, so the sizes are never refreshed, for example after a rotation.
 */
package net.symemex.android.views.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 *@description dialog工具
 */

public class ScreenMetrics {

    private WindowManager windowManager;
    private DisplayMetrics metrics;
    private int screenHeight;
    private int screenWidth;
    private String tag = null;
    private static ScreenMetrics instance = null;

    private ScreenMetrics(Context context) {
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        String density = String.valueOf(metrics.density);
    }

    /**
     * Double-checked creation: the outer check skips locking once an instance exists, and the
     * inner check keeps two threads that both saw null from each creating one.
     */
    public static ScreenMetrics getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenMetrics.class) {
                if (instance == null) {
                    instance = new ScreenMetrics(context);
                }
            }
        }
        return instance;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getTag() {
        return tag;
    }

}
