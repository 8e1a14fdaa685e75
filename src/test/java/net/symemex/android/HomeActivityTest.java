package net.symemex.android;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import net.symemex.android.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeActivityTest {

    @Test
    public void olderHomePageShowsTheSiteNotices() {
        Application app = TestHost.setUp();
        new SharedPrefs(app).putString("pref_symemex_user_id", TestHost.server().state().newUser("13500135000", null).userId);
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestHost.run(1500);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.roll_adver_view).getVisibility());
    }
}
