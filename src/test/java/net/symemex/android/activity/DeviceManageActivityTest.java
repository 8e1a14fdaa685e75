/*
 * Checks DeviceManageActivity against terminals placed straight into the stub server's state,
 * including an unbind the server refuses and one it accepts. A second test opens BindPhoneActivity
 * with no user signed in and checks that its loading dialog closes after the server refuses.
 */
package net.symemex.android.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.server.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceManageActivityTest {

    /**
     * Adds one terminal of the given user to the server's list; the id is also used as the model,
     * and the client type and bind date are fixed.
     */
    private static void bind(StubState state, StubState.User user, String id) {
        StubState.Terminal terminal = new StubState.Terminal();
        terminal.terminal_id = id;
        terminal.userId = user.userId;
        terminal.client_type = 1;
        terminal.brand = "Brand";
        terminal.model = id;
        terminal.bind_at = "2026-12-01";
        state.terminals.add(terminal);
    }

    @Test
    public void listsTheBoundDevicesAndUnbindsOne() {
        Application app = TestHost.setUp();
        StubState state = TestHost.server().state();
        StubState.User user = state.newUser("13900139000", null);
        bind(state, user, "t1");
        bind(state, user, "t2");
        new SharedPrefs(app).putString("pref_symemex_user_id", user.userId);

        Activity activity = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
        TestHost.run(1000);
        ListView list = (ListView) activity.findViewById(R.id.binding_device_infos);
        assertEquals(2, list.getAdapter().getCount());
        // With two bound devices the two-device view shows; after one unbind the one-device view
        // shows instead.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bind_two_device).getVisibility());

        // The row view is inflated once and tapped twice, so both taps unbind the first device.
        View row = list.getAdapter().getView(0, null, list);
        // a refused unbind (the server no longer knows the device) keeps it listed
        StubState.Terminal gone = state.terminals.remove(0);
        row.findViewById(R.id.holders).performClick();
        TestHost.run(1000);
        assertEquals(2, list.getAdapter().getCount());
        state.terminals.add(0, gone);
        row.findViewById(R.id.holders).performClick();
        TestHost.run(1000);

        assertEquals(1, state.terminals.size());
        assertEquals("t2", state.terminals.get(0).terminal_id);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bind_one_device).getVisibility());
    }

    @Test
    public void theDevicePageEndsItsLoadingDialogWhenTheListIsRefused() {
        Application app = TestHost.setUp(); // no one is signed in: the server refuses the list
        // Type 5 is passed as an extra to BindPhoneActivity; since no one is signed in, the list
        // request is refused and the latest dialog must no longer be showing.
        Robolectric.buildActivity(BindPhoneActivity.class, new Intent(app, BindPhoneActivity.class).putExtra("type", 5)).setup();
        TestHost.run(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
