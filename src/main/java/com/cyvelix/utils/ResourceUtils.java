/*
 * Keeps one application Context in a static field and turns resource names into ids with
 * getIdentifier in that context's package. init must run before any lookup, or the null context
 * makes every call throw. getLayoutIdentifier, getViewId and getIdentifier are only other names
 * for the lookups below them.
 */
package com.cyvelix.utils;

import android.content.Context;

/**
 * Looks the help desk's resources (kf5_*) up by name in the package of the context given to init,
 * so they live in the host app. Every lookup gives 0 when no resource has that name.
 */
public class ResourceUtils {

    private static Context context;

    public static void init(Context ctx) {
        // Only the application context is stored, so the static field does not keep an activity
        // alive after it ends.
        context = ctx.getApplicationContext();
    }

    public static void setContext(Context ctx) {
        init(ctx);
    }

    private static int lookup(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return lookup(name, "layout");
    }

    public static int getLayoutIdentifier(String name) {
        return getLayoutId(name);
    }

    public static int getId(String name) {
        return lookup(name, "id");
    }

    public static int getViewId(String name) {
        return getId(name);
    }

    public static int getIdentifier(String name) {
        return getId(name);
    }

    public static int getDrawableId(String name) {
        return lookup(name, "drawable");
    }

    public static int getStringId(String name) {
        return lookup(name, "string");
    }

    public static int getStyleId(String name) {
        return lookup(name, "style");
    }

    /** The string's text, or null when there is none under that name. */
    public static String getString(String name) {
        int id = getStringId(name);
        // The 0 check comes first because getString with an unknown id would throw instead of
        // returning null.
        return id == 0 ? null : context.getString(id);
    }
}
