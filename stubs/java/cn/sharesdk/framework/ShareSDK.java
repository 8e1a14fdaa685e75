/*
 * Stand-in for ShareSDK cn.sharesdk (not served by any registry): a plain stand-in that lets the
 * code run. It keeps one Platform per name; no share or sign-in service is reached.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(android.content.Context context) {
    }

    public static void stopSDK(android.content.Context context) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
