/*
 * Drives the settings screen with Robolectric against the test server's shared state. Each test
 * logs a user in, opens SettingActivity, clicks through its views, then checks both the rendered
 * text and what the server recorded. Clicks go through MineHost.click. Because the looper is
 * paused, posted work waits until TestHost.run lets it through. The view helpers read the activity
 * that openSettings stores in the setting field, so openSettings must run before they are used.
 */
package net.symemex.android.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.symemex.android.HomePageActivity;
import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.LocalLoginActivity;
import net.symemex.android.activity.LoginActivity;
import net.symemex.android.activity.SettingActivity;
import net.symemex.android.activity.UpdateActivity;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.server.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingTest {

    /**
     * The logged-in user from the server state. The unbind test expects the server's change to its
     * remainUnbindTimes to show on this very object.
     */
    private StubState.User user;
    private Activity setting;

    @Before
    public void setUp() {
        user = MineHost.logIn();
        // Stores the user's phone number under the "phoneNnmber" key, in the prefs of the
        // application that TestHost.setUp returns.
        new SharedPrefs(TestHost.setUp()).putString("phoneNnmber", user.phoneNumber);
    }

    private Activity openSettings() {
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Lets the screen's startup work, queued on the paused looper, run before any view is
        // read.
        TestHost.run(800);
        return setting;
    }

    private String text(int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first from view, visiting children in index order, for the first TextView
     * whose text equals text exactly. Buttons count, since Button extends TextView. Returns null
     * when no view in the tree matches. The update dialog's confirm button is reached this way, by
     * its label.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void unbindingADeviceLowersTheRemainingCountAndTheSettingsCount() {
        // The server reads its state under this same lock, so both terminals go in as one change
        // before the screen asks for them.
        synchronized (TestHost.server().state()) {
            for (String id : new String[] {"c-a", "c-b"}) {
                StubState.Terminal t = new StubState.Terminal();
                t.terminal_id = id;
                t.userId = user.userId;
                t.client_type = 1;
                t.bind_at = "2026-12-01 10:00";
                TestHost.server().state().terminals.add(t);
            }
        }
        openSettings();
        assertEquals(setting.getString(R.string.bound), text(R.id.mine_is_binding_phone));
        // With two terminals for the user, the settings row reports two bound devices.
        assertEquals("已绑定2台设备", text(R.id.mine_current_device));
        MineHost.click(setting.findViewById(R.id.mine_setting_device));
        TestHost.run(300);
        // Before any unbind, the device page shows three unbinds left for the month.
        assertEquals("本月您还可解绑设备3", text(R.id.unbind_number));
        ListView list = (ListView) setting.findViewById(R.id.binding_device_infos);
        // Clicking the holders view in the first row unbinds that terminal. The next checks show
        // the count fall from 3 to 2 on the user object and on screen, and the user's terminals on
        // the server fall from 2 to 1.
        MineHost.click(list.getAdapter().getView(0, null, list).findViewById(R.id.holders));
        TestHost.run(800);
        assertEquals(2, user.remainUnbindTimes);
        assertEquals(1, TestHost.server().state().terminals.stream().filter(t -> t.userId.equals(user.userId)).count());
        assertEquals("本月您还可解绑设备2", text(R.id.unbind_number));
        // Going back must refresh the settings row, which then reports one device.
        setting.onBackPressed();
        TestHost.run(800);
        assertEquals("已绑定1台设备", text(R.id.mine_current_device));
    }

    @Test
    public void checkForUpdatesDownloadsTheNewApk() {
        // Raising the served versionCode from 16 to 17 makes the check find a newer build. The
        // finally block puts 16 back, so the shared seed is unchanged for later tests even if a
        // click throws.
        TestHost.server().state().seed.getAsJsonObject("version").addProperty("versionCode", 17);
        try {
            openSettings();
            MineHost.click(setting.findViewById(R.id.mine_check_update));
            TestHost.run(800);
            MineHost.click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新"));
        } finally {
            TestHost.server().state().seed.getAsJsonObject("version").addProperty("versionCode", 16);
        }
        // Confirming starts UpdateActivity. Its intent is replayed into a real UpdateActivity so
        // that the download actually runs.
        Intent update = shadowOf(setting).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        Activity download = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        TestHost.run(2000);
        // After the download the bar stands at 100, and the next started activity carries the APK
        // MIME type, the install request.
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.download_pb)).getProgress());
        Intent install = shadowOf(download).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void logOutClosesHomeAndOpensLogin() {
        // Home and login pages are built first so the test can check which open activities logout
        // finishes.
        Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // the password login page, left open under its own name while the SMS login shows
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.local_login_btn).performClick();
        TestHost.run(300);
        openSettings();
        MineHost.click(setting.findViewById(R.id.mine_exit_login));
        MineHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.login_outs));
        TestHost.run(800);
        // Logout must start LocalLoginActivity, finish home and settings, leave the earlier login
        // page open, and make the stored user id read back empty.
        assertEquals(LocalLoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(login.isFinishing());
        assertTrue(setting.isFinishing());
        assertEquals("", new SharedPrefs(setting).getString("pref_symemex_user_id"));
    }
}
