/*
 * Covers three screens: InvitePage saving a nickname and an invitation code, MainActivity
 * switching pages from its tab strip, and MenuItemActivity loading its entry's URL. withText
 * searches the view tree for a view by its visible label, which is how the "我的" tab is found and
 * clicked.
 */
package net.symemex.android.activity;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import net.symemex.android.HomePageActivity;
import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.entity.MenuItme;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.server.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OlderScreensTest {

    @Test
    public void invitePageSavesTheNicknameAndCodeThenOpensTheHomePage() {
        Application app = TestHost.setUp();
        // The inviter exists only so that a real invitation code is on the server.
        StubState.User inviter = TestHost.server().state().newUser("13600136000", null);
        StubState.User user = TestHost.server().state().newUser("13600136001", null);
        // The screen acts as the invited user, whose record is checked afterwards.
        new SharedPrefs(app).putString("pref_symemex_user_id", user.userId);
        Activity activity = Robolectric.buildActivity(InvitePage.class).setup().get();

        ((EditText) activity.findViewById(R.id.nick_name_invite)).setText("小明");
        ((EditText) activity.findViewById(R.id.invite_code)).setText(inviter.invitationCode);
        activity.findViewById(R.id.submit_msg).performClick();
        TestHost.run(1000);

        // The nickname lands on the server's user record, not just in the form.
        assertEquals("小明", user.nickname);
        assertEquals(HomePageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first, parent before children, returns the first TextView whose whole text equals
     * text, or null if none; StartChainTest.shows matches on contains instead.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tabbedMainPageSwitchesPagesWithItsTabs() {
        TestHost.setUp();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = withText(activity.findViewById(R.id.tab), "我的");

        mine.performClick();
        TestHost.run(200);

        // The "我的" tab moves the pager to page 1, the second one.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.main_page_viewpager)).getCurrentItem());
    }

    @Test
    public void menuItemPageOpensTheEntrysWebPage() {
        TestHost.setUp();
        // The entry reaches the screen as the "menu" extra, and its URL points at the test server.
        MenuItme menu = new MenuItme();
        menu.setName("充值");
        menu.setUrl(TestHost.server().baseUrl() + "/page/vip");
        Activity activity = Robolectric.buildActivity(MenuItemActivity.class,
                new android.content.Intent().putExtra("menu", menu)).setup().get();
        TestHost.run(300);

        WebView web = (WebView) activity.findViewById(R.id.help_center_web_view);
        // The screen loads exactly the entry's URL.
        assertEquals(menu.getUrl(), shadowOf(web).getLastLoadedUrl());
    }
}
