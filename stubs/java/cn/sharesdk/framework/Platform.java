/*
 * Stand-in for ShareSDK cn.sharesdk (not served by any registry): a sign-in platform (QQ, WeChat).
 * showUser answers onCancel, as a user who backs out would, unless a test's own call to setUser
 * gave the platform a signed-in user: then it answers onComplete with that user.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb user;

    Platform(String name) {
        this.name = name;
    }

    /** For tests: the user this platform signs in from now on (null: cancelled again). */
    public void setUser(PlatformDb user) {
        this.user = user;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether the platform's own app may be used to sign in; the stand-in has none. */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * account is ignored and nothing is fetched here: the answer comes from setUser alone.
     * ShareSDK's own showUser requests that account's profile from the platform.
     */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (user == null) {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                    return;
                }
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("platform", name);
                res.put("userId", user.getUserId());
                res.put("userName", user.getUserName());
                res.put("userIcon", user.getUserIcon());
                res.put("userGender", user.getUserGender());
                listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }

    public PlatformDb getDb() {
        return user != null ? user : new PlatformDb(null, null, null, null, null);
    }
}
