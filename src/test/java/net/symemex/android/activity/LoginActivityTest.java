/*
 * Exercises LoginActivity's password login against the test server and its QQ sign-in. The first
 * test gives the server's user a password in the form ToastUtils.digest produces while the field
 * is given the plain text. On success the app stores the user id in SharedPrefs and starts
 * HomeActivity. The second test expects QQ sign-in to end in the cancel_authorization toast with
 * no screen started.
 */
package net.symemex.android.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import net.symemex.android.HomeActivity;
import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.ToastUtils;
import net.symemex.server.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginActivityTest {

    @Test
    public void passwordLoginOpensTheOlderHomePage() throws Exception {
        Application app = TestHost.setUp();
        StubState.User user = TestHost.server().state().newUser("13700137000", null);
        // The server keeps the digest, never the plain "secret1" typed below.
        user.password = ToastUtils.digest("secret1");
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.login_phones)).setText("13700137000");
        ((EditText) activity.findViewById(R.id.login_passwd_edit)).setText("secret1");
        activity.findViewById(R.id.login_btn).performClick();
        // Gives the login request and its reply time to finish before the started screen is read.
        TestHost.run(1000);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The stored id is the server user's, which proves the reply was used.
        assertEquals(user.userId, new SharedPrefs(app).getString("pref_symemex_user_id"));
    }

    @Test
    public void qqSignInIsCancelledByTheSignInService() {
        TestHost.setUp();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.findViewById(R.id.login_qq).performClick();
        // A short run is enough because the sign-in service cancels without a server round trip.
        TestHost.run(300);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.cancel_authorization), ShadowToast.getTextOfLatestToast());
    }
}
