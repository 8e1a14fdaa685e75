/*
 * Application delegate loaded through Tinker. When the base context attaches it installs MultiDex
 * and then Tinker support. onCreate stores the application as a static context and initializes
 * Bugly, JPush, Umeng analytics, ShareSDK, HttpClient and DownloadManager. A static map from names
 * to activities lets other code finish an activity by name.
 */
package net.symemex.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.symemex.net.http.HttpClient;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import net.symemex.android.utils.monitor.DownloadManager;

public class SampleApplicationLike extends DefaultApplicationLike {

    public final static String TAG = "Tinker.SampleApplicationLike";
    public static int widthPixels = 720;
    public static int heightPixels = 1080;
    /**
     * Null until onCreate runs, so getInstance returns null before that.
     */
    private static Context _instance;
    private Stack<Activity> activityStack;

    public SampleApplicationLike(Application application, int tinkerFlags,
                                 boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Keyed by name: adding a second activity under the same name replaces the first.
     */
    private static Map<String, Activity> finishActivity = new HashMap<String, Activity>();

    public static void addDestoryActivity(String name, Activity activity) {
        finishActivity.put(name, activity);
    }

    public static void destoryActivity(String name) {
        Set<String> keySet = finishActivity.keySet();
        for (String key : keySet) {
            // Finishes only the entry whose key equals name; an unknown name does nothing.
            if (key.equals(name)) finishActivity.get(key).finish();
        }
    }

    /**
     * 获取当前上下文
     */
    public static Context getInstance() {
        return _instance;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed first, so classes in secondary dex files are loadable before
        // Tinker is set up.
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, since the SDK initializations below receive it.
        _instance = getApplication();
        Bugly.init(getApplication(), "", true);
        JPushInterface.init(_instance);
        // Turns off automatic activity duration tracking, so pages are reported by hand, as
        // MainActivity does with onPageStart and onPageEnd.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(_instance, MobclickAgent.EScenarioType.E_UM_NORMAL);
        ShareSDK.initSDK(_instance);
        HttpClient.init(_instance);
        // A policy built from a new builder is set right away and replaces the current VM policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
        DownloadManager.getInstance().init(getApplication());
    }

    @TargetApi(14)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onLowMemory() {
        // Frees Glide's in-memory image cache before passing the event on.
        Glide.get(_instance).clearMemory();
        super.onLowMemory();
    }
}
