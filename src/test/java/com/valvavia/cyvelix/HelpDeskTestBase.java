/*
 * Gives each help-desk screen test a fresh StubServer, stores its base URL under pref_api_base_url
 * in the Robolectric application's default preferences, and runs HelpDeskSetup.init on a plain
 * activity before the test body. Subclasses then build their activities. They call waitFor to pump
 * the main looper while server replies arrive from other threads, and they read screens back as
 * strings through view, rows and texts. stopServer destroys ImageLoader's singleton and stops the
 * server after every test, so neither carries into the next one.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.symemex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the help desk's screens: the stand-in server on a loopback port, the app's
 * address setting pointing at it, and the help desk set up as the home page does it.
 */
public abstract class HelpDeskTestBase {

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        // commit() writes the preference synchronously, so HelpDeskSetup and every activity built
        // afterwards already read the server's URL.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_api_base_url", server.baseUrl()).commit();
        com.cyvelix.feedback.HelpDeskSetup.init(Robolectric.setupActivity(Activity.class));
    }

    @After
    public void stopServer() {
        // ImageLoader is a process-wide singleton, so it is destroyed here to keep its state from
        // reaching the next test.
        ImageLoader.getInstance().destroy();
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers come from the server's threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 500 times with 20 ms sleeps, about 10 s of wall time plus looper work,
        // then fails. The condition is checked after each idle, so results posted to the main
        // looper are visible.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getId(id));
    }

    /** The texts of a list's rows, as its adapter shows them (footer rows left out). */
    protected static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Adapter positions include header and footer views, so with one header and one footer, an
        // adapter count of 5 yields positions 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            texts.add(android.text.TextUtils.join("|", texts(adapter.getView(i, null, list))));
        }
        return texts;
    }

    /** The texts of the shown text views under a view, in order. */
    protected static List<String> texts(View view) {
        List<String> list = new ArrayList<String>();
        // Hidden or gone views and everything beneath them are skipped, which is how rows leaves
        // out invisible parts of a row.
        if (view.getVisibility() != View.VISIBLE) {
            return list;
        }
        if (view instanceof TextView) {
            list.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }
}
