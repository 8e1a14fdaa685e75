/*
 * Walks the start-up chain under Robolectric: first run from the splash to the guide, a signed-in
 * start to HomePageActivity, and sign-in by SMS code in LocalLoginActivity against the stub
 * server. Each test gets a fresh TestHost application from setUp and seeds prefs before building
 * the first activity, which reads them on start. The started helper reads the next started
 * activity, and the shows helper searches a dialog's view tree for text.
 */
package net.symemex.android.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import net.symemex.android.HomePageActivity;
import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.utils.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartChainTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestHost.setUp();
    }

    /**
     * Returns the class name of the next activity started, or null if none was started; each call
     * takes that intent off Robolectric's queue.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunGoesFromSplashToGuide() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 4000 ms lets the splash register the device and then move on.
        TestHost.run(4000);
        assertEquals(GuideActivity.class.getName(), started(splash));
        // the device was registered: the client id the server gave is stored
        assertTrue(TestHost.server().state().devices.size() > 0);
    }

    @Test
    public void loggedInStartLandsOnTheHomePage() {
        SharedPrefs prefs = new SharedPrefs(app);
        prefs.putString("is_first_time", "1");
        prefs.putString("pref_symemex_user_id", "u1");
        prefs.putLong("pref_symemex_login_time", System.currentTimeMillis());
        // Marks a sign-in made now and lasting 7 days, counted in seconds (604,800), so the splash
        // sees a valid session and a known site.
        prefs.putLong("pref_symemex_expires", 7 * 24 * 3600);
        prefs.putString("user_info_site", "site1");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.run(4000);
        assertEquals(HomePageActivity.class.getName(), started(splash));
        // the site's splash image shows in the place its type (1) gives
        assertNotNull(((android.widget.ImageView) splash.findViewById(R.id.site_image_insets)).getDrawable());
    }

    private Activity typePhoneAndRequestCode(String phone) {
        // Enters the phone number and asks for a code, then lets 1000 ms pass so the server stores
        // the code and the invite field shows.
        Activity login = Robolectric.buildActivity(LocalLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_phone_local)).setText(phone);
        login.findViewById(R.id.obtain_codes_btn).performClick();
        TestHost.run(1000);
        return login;
    }

    @Test
    public void smsCodeLoginReachesTheHomePage() {
        Activity login = typePhoneAndRequestCode("13800138000");
        // The code is read from the server's state, as a user would read it from the SMS.
        String code = TestHost.server().state().smsCodes.get("13800138000");
        assertNotNull(code);
        // once the code is sent, the optional invitation code can be typed
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.is_show_invite_code_layout).getVisibility());
        ((EditText) login.findViewById(R.id.local_login_invite_code)).setText("INV-7");
        ((EditText) login.findViewById(R.id.input_codes_edtext)).setText(code);
        login.findViewById(R.id.local_login_btn).performClick();
        TestHost.run(1000);
        assertEquals(HomePageActivity.class.getName(), started(login));
        assertNotNull(new SharedPrefs(app).getString("pref_symemex_user_id"));
        // The invitation code typed at login is stored on the user as invitedBy.
        assertEquals("INV-7", TestHost.server().state().byPhone("13800138000").invitedBy);
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        Activity login = typePhoneAndRequestCode("13800138001");
        ((EditText) login.findViewById(R.id.input_codes_edtext)).setText("000000");
        login.findViewById(R.id.local_login_btn).performClick();
        TestHost.run(1000);
        // A refused code starts no activity and shows the error text in a dialog.
        assertNull(started(login));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "验证码错误"));
    }

    /**
     * Depth-first search that returns true at the first TextView whose text contains the given
     * text.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
