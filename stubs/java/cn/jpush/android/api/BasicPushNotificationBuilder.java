/*
 * Stand-in for the JPush SDK cn.jpush.android.api (not served by any registry): the look of push
 * notifications (icon, Notification flags and defaults).
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
