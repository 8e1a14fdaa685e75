/*
 * Shared setup for the symemex tests and StartApp. server lazily starts one StubServer for the
 * whole JVM. setUp clears static state left by earlier tests, points the API preference at that
 * server, grants permissions, turns background data on and registers the download service's binder
 * for bindService. Tests call setUp first, build their activity, then call run so server replies
 * and timers complete on the paused main looper. bindDownloadService does the same binding for the
 * main-process service when a test asks for it.
 */
package net.symemex.android;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import net.symemex.android.request.ApiBase;
import net.symemex.android.request.ApiService;
import net.symemex.android.service.AppApiService;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.service.PortalService;
import net.symemex.android.utils.AppManager;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.UrlUtils;
import net.symemex.server.StubServer;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start runner: one stand-in server for the JVM (the app keeps
 * some addresses in static fields), the address setting pointed at it, the permissions a user
 * grants, and the binder of the download service the app binds.
 */
public final class TestHost {

    private static StubServer server;

    private TestHost() {
    }

    /**
     * Synchronized, so concurrent callers start only one server. A failed start is rethrown
     * unchecked and leaves server null, so the next call tries again.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            server = new StubServer();
            try {
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Points the app at the server and grants what a user accepts; returns the application. */
    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Must run before any screen is built, since the cleared statics are then rebuilt on first
        // use against this test's application.
        forgetEarlierApplications();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(UrlUtils.PREF_API_BASE_URL, server().baseUrl()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS);
        // a device with background data on, as phones are by default
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setBackgroundDataSetting(true);
        // the home tab binds the download service: the host hands over its binder, for that service alone
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The binder comes from a service built and created here and is registered only for this
        // exact Intent's component, so other bindService calls are unaffected.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        return app;
    }

    /** Binds FileDownloader's download service as the host would, in the app's process. */
    public static void bindDownloadService(Application app) {
        Intent bind = new Intent(app, FileDownloadService.SharedMainProcessService.class);
        // Unlike setUp's binding, this service is built without the bind Intent, and onBind
        // receives an empty Intent.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(new Intent()));
    }

    /**
     * The app's singletons and ApiBase's shared prefs outlive a test: built on an earlier test's
     * application, they would read its prefs. A click of an earlier test may also have left
     * ButterKnife's one-click-at-a-time latch closed.
     */
    private static void forgetEarlierApplications() {
        try {
            // Sets the static enabled field back to true by reflection; a missing field fails
            // setup with IllegalStateException.
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> type : new Class<?>[]{ApiBase.class, ApiService.class, BaseApiService.class, AppApiService.class, PortalService.class, AppManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Clears only static fields whose type is the class itself, as a singleton
                // instance is, or SharedPrefs; other statics keep their values.
                if (Modifier.isStatic(field.getModifiers()) && (field.getType() == type || field.getType() == SharedPrefs.class)) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Lets background work and the clock run: requests answered, delays and countdowns passed. */
    public static void run(long millis) {
        // Counts from 0 to millis inclusive in 100 ms steps, so run(300) makes four rounds, 400 ms
        // on each clock. Each round sleeps real time for worker threads, then advances the looper
        // 100 ms.
        for (long t = 0; t <= millis; t += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping, so the looper still advances.
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }
}
