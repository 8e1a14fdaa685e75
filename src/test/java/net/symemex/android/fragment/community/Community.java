package net.symemex.android.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.symemex.android.TestHost;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.views.recyclerview.XRecyclerView;
import net.symemex.server.StubState;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the community tests: a signed-in user, posts on the server, finding views. */
public final class Community {

    private Community() {
    }

    /** A new user of the server, signed in on the app. */
    static StubState.User signIn(String phone) {
        TestHost.setUp();
        // State a test before left in statics: ButterKnife's click debounce (re-armed by a post to
        // that test's looper) and the API singleton and prefs holding that test's application and user.
        set("butterknife.internal.DebouncingOnClickListener", "enabled", true);
        set("net.symemex.android.request.ApiService", "instance", null);
        set("net.symemex.android.request.ApiBase", "prefs", null);
        StubState.User u = TestHost.server().state().newUser(phone, null);
        new SharedPrefs(RuntimeEnvironment.getApplication()).putString("pref_symemex_user_id", u.userId);
        return u;
    }

    private static void set(String type, String field, Object value) {
        try {
            java.lang.reflect.Field f = Class.forName(type).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A post of the seed user on the server, newest first. */
    static StubState.Post post(int type, String content) {
        StubState s = TestHost.server().state();
        StubState.Post p = new StubState.Post();
        p.id = s.id("p");
        p.userId = s.byPhone("13800000001").userId;
        p.type = type;
        p.content = content;
        p.publishTime = System.currentTimeMillis();
        s.posts.add(0, p);
        return p;
    }

    /** Lets the app run until the condition holds (at most 6 s). */
    static boolean until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            TestHost.run(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * The end of the list loads the next page; a refresh starts over, so the next scroll to the end
     * loads that same page again.
     */
    public static void loadsTheNextPageAgainAfterARefresh(XRecyclerView list) {
        int firstPage = list.getAdapter().getItemCount();
        assertTrue(scrollToEnd(list) > firstPage);
        list.scrollToPosition(0);
        list.refresh();
        TestHost.run(1000);
        assertEquals(firstPage, list.getAdapter().getItemCount());
        assertTrue(scrollToEnd(list) > firstPage);
    }

    /** Scrolls to the end of the list, as a user does until the next page shows. */
    static int scrollToEnd(RecyclerView list) {
        int before = list.getAdapter().getItemCount();
        for (int i = 0; i < 8 && list.getAdapter().getItemCount() == before; i++) {
            list.smoothScrollToPosition(before - 1);
            TestHost.run(1000);
        }
        return list.getAdapter().getItemCount();
    }

    /** The list row whose text contains text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
