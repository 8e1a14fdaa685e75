/*
 * Shared helpers for the home tab tests. start seeds SharedPrefs with a logged-in stub-server
 * user, launches HomePageActivity and taps the home tab. find walks the fragment managers, next
 * reads the started intents, and text searches a view tree. Tests call start first; the other
 * helpers work on the activity and views it returns.
 */
package net.symemex.android.fragment.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.symemex.android.HomePageActivity;
import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.utils.SharedPrefs;

import org.robolectric.Robolectric;


import static org.robolectric.Shadows.shadowOf;

/** The host's part for the home tab's tests: a fresh app with a logged-in user, the home page started. */
public final class HomeHost {

    private HomeHost() {
    }

    /** Logs in (first run done, tutorial seen unless tutorial is true) and starts the home page. */
    public static FragmentActivity start(boolean tutorial) {
        Application app = TestHost.setUp();
        SharedPrefs prefs = new SharedPrefs(app);
        // These prefs mark the first run as done and the tutorial according to the flag, and log
        // in the seeded user with phone 13800000001 under client "c1".
        prefs.putString("is_first_time", "1");
        prefs.putBoolean("new_promt", tutorial);
        prefs.putString("pref_symemex_user_id", TestHost.server().state().usersByPhone.get("13800000001").userId);
        prefs.putString("pref_symemex_client_id", "c1");
        prefs.putLong("pref_symemex_login_time", System.currentTimeMillis());
        // 7 * 24 * 3600 = 604800, a week if counted in seconds, starting from the login time
        // stored just above.
        prefs.putLong("pref_symemex_expires", 7 * 24 * 3600);
        FragmentActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TestHost.run(300);
        // the user taps the home tab
        ((ViewGroup) home.findViewById(R.id.bottom_bar_home)).getChildAt(0).performClick();
        TestHost.run(1500);
        return home;
    }

    /**
     * Searches the activity's fragments and one level of their child fragments in manager order,
     * returning the first instance of type. Deeper nesting is not searched, and a miss fails the
     * test with the class name.
     */
    static <T extends Fragment> T find(FragmentActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) {
                    return type.cast(c);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The class and "type" extra of the next activity started, e.g. "BindPhoneActivity 6". */
    static String next(Activity home) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // activity is reported once.
        Intent next = shadowOf(home).getNextStartedActivity();
        // For BindPhoneActivity with type 6, the short class name keeps its package part; the
        // greedy ".*\\." strips everything up to the last dot, and " 6" is appended. Without a
        // "type" extra the result is just "BuyActivity".
        return next == null ? null : next.getComponent().getShortClassName().replaceFirst(".*\\.", "")
                + (next.hasExtra("type") ? " " + next.getIntExtra("type", 0) : "");
    }

    /** The first visible view under root whose text contains text, or null. */
    static TextView text(View root, String text) {
        // A view that is not VISIBLE is skipped together with its whole subtree; the views above
        // root are not checked.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches by substring, so "系统维护" also finds "今晚22点系统维护", and the depth-first order
        // returns the first match in child order.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
