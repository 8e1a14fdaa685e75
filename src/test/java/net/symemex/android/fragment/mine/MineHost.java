package net.symemex.android.fragment.mine;

import android.app.Application;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;

import net.symemex.android.TestHost;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.server.StubState;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for the account screens' tests: a fresh app with a logged-in user of the server. */
public final class MineHost {

    private MineHost() {
    }

    public static StubState.User logIn() {
        Application app = TestHost.setUp();
        // singletons built on an earlier test's application would read its prefs
        for (String name : new String[] {"net.symemex.android.request.ApiBase", "net.symemex.android.request.ApiService", "net.symemex.android.service.AppApiService",
                "net.symemex.android.service.PortalService", "net.symemex.android.utils.AppManager"}) {
            try {
                Class<?> c = Class.forName(name);
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && (f.getType() == c || f.getType() == SharedPrefs.class)) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try { // a click of an earlier test may have left ButterKnife's one-click-at-a-time latch closed
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the home tab binds the download service: the host hands over its binder
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        StubState.User u;
        synchronized (TestHost.server().state()) {
            u = TestHost.server().state().newUser("139" + (10000000 + System.nanoTime() % 90000000L), null);
        }
        SharedPrefs prefs = new SharedPrefs(app);
        prefs.putString("is_first_time", "1");
        prefs.putBoolean("new_promt", false);
        prefs.putString("pref_symemex_user_id", u.userId);
        prefs.putLong("pref_symemex_login_time", System.currentTimeMillis());
        prefs.putLong("pref_symemex_expires", 7 * 24 * 3600);
        return u;
    }

    /** A user's tap: the click, then what it posted to the main looper. */
    public static void click(android.view.View view) {
        view.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
