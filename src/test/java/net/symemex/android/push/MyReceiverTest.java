/*
 * Robolectric tests of MyReceiver and the push paths. Before each test a new stub-server user is
 * created and marked as logged in through shared preferences. The open helper sends the push
 * library's notification-opened broadcast with a JSON extra, runs the main looper and returns
 * whatever activity it started. The tests cover binding the registration id, mapping the payload's
 * view names and URLs to screens, and refreshing the mine tab's unread badge after a message push.
 */
package net.symemex.android.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;



import net.symemex.android.HomePageActivity;
import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.ActivityList;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.BuyActivity;
import net.symemex.android.fragment.mine.FirstMineFragment;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.server.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyReceiverTest {

    private Application app;
    private StubState.User user;

    @Before
    public void setUp() {
        app = TestHost.setUp();
        // The phone number ends in up to four digits taken from nanoTime, so repeated runs usually
        // create different users.
        user = TestHost.server().state().newUser("1390021" + System.nanoTime() % 10000, null);
        SharedPrefs prefs = new SharedPrefs(app);
        // These preferences mark the first run and its prompt as done and store the user id and
        // login time, so the home screen starts as that user.
        prefs.putString("is_first_time", "1");
        prefs.putBoolean("new_promt", false);
        prefs.putString("pref_symemex_user_id", user.userId);
        prefs.putLong("pref_symemex_login_time", System.currentTimeMillis());
        // 7 * 24 * 3600 = 604800, a week counted in seconds.
        prefs.putLong("pref_symemex_expires", 7 * 24 * 3600);
    }

    /** The push service's broadcast for a tapped notification; returns the screen it starts. */
    private Intent open(String extra) {
        // The broadcast is limited to the app's package and category. Idling the main looper runs
        // the receiver before the next started activity is read. That value is null when nothing
        // starts, which is what open("") expects.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private String view(String view) {
        // Builds a msgType 1 payload. The view is inserted without escaping, so it must not
        // contain quotes or backslashes.
        return "{\"msgType\":1,\"data\":{\"view\":\"" + view + "\"}}";
    }

    @Test
    public void registrationIdIsBoundOnTheServer() {
        Robolectric.buildActivity(HomePageActivity.class).setup();
        TestHost.run(2000);
        // After home's setup and its requests, the user's pushId on the stub server should equal
        // the push library's registration id.
        assertEquals(JPushInterface.getRegistrationID(app), user.pushId);
    }

    @Test
    public void openedNotificationOpensItsScreen() {
        assertEquals(BuyActivity.class.getName(), open(view("buy")).getComponent().getClassName());
        assertEquals(ActivityList.class.getName(), open(view("activity")).getComponent().getClassName());
        assertEquals(HomePageActivity.class.getName(), open(view("home")).getComponent().getClassName());
        // The community-message view shares BindPhoneActivity with other screens and is told apart
        // by type 8.
        Intent community = open(view("community-message"));
        assertEquals(BindPhoneActivity.class.getName(), community.getComponent().getClassName());
        assertEquals(8, community.getIntExtra("type", 0));
        assertNull(open(""));

        String url = TestHost.server().baseUrl() + "/user/help/";
        // A msgType 2 payload carries a URL and a title and is opened in NotificationActivity.
        // That screen is built here from the returned intent.
        Intent web = open("{\"msgType\":2,\"data\":{\"url\":\"" + url + "\",\"title\":\"活动通知\"}}");
        Activity page = Robolectric.buildActivity(NotificationActivity.class, web).setup().get();
        TestHost.run(1000);
        WebView webView = (WebView) page.findViewById(R.id.notification_web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "page");
        // The page reports its own title, "page", but the pushed title is what stays shown.
        assertEquals("活动通知", ((TextView) page.findViewById(R.id.push_title)).getText().toString());
    }

    @Test
    public void openedMessageShowsTheMessagesAndRefreshesTheUnreadCount() {
        AppCompatActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TestHost.run(2000);
        View badge = mine(home).getView().findViewById(R.id.mine_notice_prompt);
        // The badge text has to be numeric so it can be compared after the push.
        String before = ((TextView) badge).getText().toString();
        StubState.Msg msg = new StubState.Msg();
        msg.messageId = "m-push";
        msg.userId = user.userId;
        msg.content = "新消息";
        // The message is added after home has loaded, so the badge can only rise if opening the
        // push triggers a refresh.
        TestHost.server().state().messages.add(msg);

        Intent messages = open(view("message"));
        TestHost.run(1000);
        assertEquals(BindPhoneActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(7, messages.getIntExtra("type", 0));
        Activity page = Robolectric.buildActivity(BindPhoneActivity.class, messages).setup().get();
        TestHost.run(1000);
        // the messages screen lists the welcome message and the pushed one
        assertEquals(2, ((ListView) page.findViewById(R.id.binding_device_infos)).getAdapter().getCount());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Worked case: a badge of 1 before the push must read 2 afterwards.
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), ((TextView) badge).getText().toString());
    }

    /**
     * Returns the first FirstMineFragment in the manager, or fails the test if the tab was never
     * added.
     */
    private static Fragment mine(AppCompatActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstMineFragment) {
                return f;
            }
        }
        throw new AssertionError("no mine tab");
    }
}
