/*
 * Single Robolectric test of the message list reached from the mine tab. A second message is added
 * to the stub state for a newly logged-in user, and the tab's message button is expected to start
 * BindPhoneActivity with type 7. That screen is built from the intent, and the test checks that
 * clicking row 1 marks the message read and hides its dot. It then checks that clicking row 0's
 * holders view deletes that message from both the list and the stub state.
 */
package net.symemex.android.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.symemex.android.HomePageActivity;
import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.server.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserMsgTest {

    @Test
    public void messagesFromTheMineTabAreMarkedReadAndDeleted() {
        StubState.User user = MineHost.logIn();
        StubState.Msg second = new StubState.Msg();
        second.messageId = "m-second";
        second.userId = user.userId;
        second.content = "第二条消息";
        second.time = System.currentTimeMillis();
        StubState state = TestHost.server().state();
        // Adds the message while holding the state's monitor, like the other tests that change
        // shared stub lists.
        synchronized (state) {
            state.messages.add(second);
        }
        FragmentActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TestHost.run(1000);
        // If no FirstMineFragment is found nothing is clicked, open is null and the test fails on
        // getIntExtra.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstMineFragment) {
                MineHost.click(f.getView().findViewById(R.id.message_center_mine));
            }
        }
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(7, open.getIntExtra("type", 0));
        Activity page = Robolectric.buildActivity(BindPhoneActivity.class, open).setup().get();
        TestHost.run(300);
        ListView list = (ListView) page.findViewById(R.id.binding_device_infos);
        // Two rows are expected: the user's existing message plus the one added above.
        assertEquals(2, list.getAdapter().getCount());
        // This row view is detached from the list and is passed to performItemClick as it is. The
        // later GONE check therefore shows that the click handler updates the view it receives.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.user_msg_title_content)).getText().toString().contains("第二条消息"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.mine_notice_prompt_item).getVisibility());
        list.performItemClick(row, 1, 1);
        TestHost.run(800);
        assertTrue(second.isRead);
        assertEquals(View.GONE, row.findViewById(R.id.mine_notice_prompt_item).getVisibility());
        MineHost.click(list.getAdapter().getView(0, null, list).findViewById(R.id.holders));
        TestHost.run(800);
        assertEquals(1, list.getAdapter().getCount());
        // Only the user's messages in the stub state are counted. One should remain after the
        // delete.
        assertEquals(1, state.messages.stream().filter(m -> m.userId.equals(user.userId)).count());
    }
}
