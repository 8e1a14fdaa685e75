/*
 * Base for the app's screens. On creation it stores the context, builds prefs and appManager, and
 * gets the three service singletons either at once or after the phone-state permission is handled.
 * The services may be assigned from onCreate, from onRequestPermissionsResult or from the override
 * a(int, List). Subclasses must not assume they are set on API 23 or later when the permission was
 * not yet granted. Lifecycle hooks report resume and pause to MobclickAgent, and release runs
 * before destruction.
 */
package net.symemex.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import b.a.a.c;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import me.yokeyword.fragmentation.c_2;

import net.symemex.android.request.ApiService;
import net.symemex.android.service.AppApiService;
import net.symemex.android.service.PortalService;
import net.symemex.android.utils.AppManager;
import net.symemex.android.utils.SharedPrefs;

public class BaseActivity extends c_2 implements c.a_2 {
    protected Context context;
    protected ApiService accountService;
    protected SharedPrefs prefs;
    protected AppApiService deviceService;
    protected PortalService messageService;
    protected AppManager appManager;
    /**
     * Result of checkSelfPermission taken in onCreate, only on API 23 or later; otherwise it keeps
     * its default 0, which equals PERMISSION_GRANTED.
     */
    private int permissionState;

    @Override
    protected me.yokeyword.fragmentation.a.c d() {
        // Below API 21 a new a_2 instance is returned instead of the superclass result.
        return Build.VERSION.SDK_INT >= 21 ? super.d() : new me.yokeyword.fragmentation.a.a_2();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // Runtime permission checks exist only from API 23; older versions grant at install time,
        // so the else branch creates the services directly.
        if (Build.VERSION.SDK_INT >= 23) {
            this.permissionState = ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_PHONE_STATE);
            if (this.permissionState == PackageManager.PERMISSION_GRANTED) {
                deviceService = AppApiService.getInstance(context);
                accountService = ApiService.getInstance(context);
                messageService = PortalService.getInstance(context);
            } else {
                // Request code 1 is the value onRequestPermissionsResult tests for.
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        } else {
            deviceService = AppApiService.getInstance(context);
            accountService = ApiService.getInstance(context);
            messageService = PortalService.getInstance(context);
        }

        prefs = new SharedPrefs(context);
        appManager = AppManager.getInstance(context);
    }

    /** Loads fragment as the root fragment of the container (the library's a(int, d)). */
    public void addFragment(int containerId, me.yokeyword.fragmentation.d fragment) {
        a(containerId, fragment);
    }

    /** Runs when the activity is destroyed: subclasses let go of what they hold. */
    public void release() {
    }

    @Override
    protected void onDestroy() {
        // release runs before super.onDestroy, so subclasses still have a live activity while they
        // let go of what they hold.
        release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 从权限回调
        if (requestCode == 1 && permissionState == PackageManager.PERMISSION_GRANTED) {
            // Runs only for request code 1 when the state stored in onCreate equals
            // PERMISSION_GRANTED; grantResults is not consulted here.
            deviceService = AppApiService.getInstance(context);
            accountService = ApiService.getInstance(context);
            messageService = PortalService.getInstance(context);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same results also go to c.a together with this, which implements c.a_2.
        c.a(requestCode, permissions, grantResults, this);
    }

    @Override
    public void a(int requestCode, List<String> perms) {
        // Assigns all three services with no condition on requestCode or perms, replacing any
        // earlier instances.
        deviceService = AppApiService.getInstance(context);
        accountService = ApiService.getInstance(context);
        messageService = PortalService.getInstance(context);
    }

    @Override
    public void b(int requestCode, List<String> perms) {
    }
}
