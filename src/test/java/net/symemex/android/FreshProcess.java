package net.symemex.android;

import net.symemex.android.request.ApiBase;
import net.symemex.android.request.ApiService;
import net.symemex.android.service.AppApiService;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.service.PortalService;
import net.symemex.android.utils.AppManager;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Test host: each test has its own Application, as a new process would, but the JVM keeps the
 * app's process-wide services (and their Context and prefs) from the test that made them first.
 * reset() forgets them, so they are made again for this test's Application. It also runs what is
 * posted to the main looper, which holds ButterKnife's click debounce (a static flag) until then.
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    public static void reset() {
        ShadowLooper.idleMainLooper();
        clear(ApiService.class, "instance");
        clear(AppApiService.class, "instance");
        clear(PortalService.class, "instance");
        clear(BaseApiService.class, "prefs");
        clear(ApiBase.class, "prefs");
        clear(AppManager.class, "instance");
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
