/*
 * Setup helpers for the account screen tests. logIn resets the host, creates a new stub user and
 * writes the login prefs, and click performs a tap and then idles the main looper.
 */
package net.symemex.android.fragment.mine;

import android.app.Application;


import net.symemex.android.TestHost;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.server.StubState;




/** The host's part for the account screens' tests: a fresh app with a logged-in user of the server. */
public final class MineHost {

    private MineHost() {
    }

    public static StubState.User logIn() {
        Application app = TestHost.setUp();
        StubState.User u;
        synchronized (TestHost.server().state()) {
            // The phone is "139" plus an eight-digit part from 10000000 + nanoTime % 90000000; for
            // example, a remainder of 1234567 gives "13911234567". The state object's lock is held
            // while creating the user, the same lock MineScreensTest takes when adding orders.
            u = TestHost.server().state().newUser("139" + (10000000 + System.nanoTime() % 90000000L), null);
        }
        // These prefs mark the first run and tutorial as done and store the user id and login
        // time, without a client id.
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
        // Runs the work already due on the paused main looper, so dialogs and intents from the tap
        // exist when the next line reads them.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
