/*
 * Robolectric tests of the home screen's mine tab, run against a stub-server user who is logged in
 * before each test. A test first edits that user's record, then builds HomePageActivity and lets
 * the app's requests run. It then finds the tab's FirstMineFragment among the support fragments
 * and checks the profile and unread badge it shows, or the screen each of its buttons starts.
 */
package net.symemex.android.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import net.symemex.android.HomePageActivity;
import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.AboutActivity;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.BuyActivity;
import net.symemex.android.activity.InvitationActivity;
import net.symemex.android.activity.RechargeHistoryActivity;
import net.symemex.android.activity.SettingActivity;
import net.symemex.android.activity.UserInfoActivity;
import net.symemex.server.StubState;

import org.junit.Before;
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
public class MineTabTest {

    /**
     * The stub server's record of the logged-in user. It is edited before the home activity is
     * built, so the tab's first load sees the changes.
     */
    private StubState.User user;

    @Before
    public void setUp() {
        user = MineHost.logIn();
    }

    /**
     * Returns the first FirstMineFragment the manager holds. If the tab was never added it fails
     * the test with an AssertionError instead of returning null.
     */
    private static Fragment mineTab(FragmentActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstMineFragment) {
                return f;
            }
        }
        throw new AssertionError("no mine tab");
    }

    /**
     * The cast is unchecked, so id must name a TextView under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabShowsTheServersProfileAndUnreadBadge() {
        user.nickname = "小明";
        user.vipFlag = 1;
        user.expiredAt = 1893456000000L; // 2030-01-01
        FragmentActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TestHost.run(1500);
        View mine = mineTab(home).getView();
        assertEquals("小明", text(mine, R.id.mine_user_name));
        assertEquals(user.symemexNo, text(mine, R.id.mine_symemex_id));
        // Only a prefix of the formatted expiry is pinned, so the rest of the day and any trailing
        // text may vary.
        assertTrue(text(mine, R.id.mine_vip_time).startsWith("2030.01.0"));
        // the seed's welcome messages are unread
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_notice_prompt).getVisibility());
        // The badge text has to parse as an integer; a blank badge would throw
        // NumberFormatException.
        assertTrue(Integer.parseInt(text(mine, R.id.mine_notice_prompt)) > 0);
    }

    @Test
    public void mineTabButtonsOpenTheirScreens() {
        FragmentActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TestHost.run(500);
        View mine = mineTab(home).getView();
        // Each row is the view id to click, the activity that should start, and the expected int
        // "type" extra. A value of -1 means no extra, because getIntExtra falls back to -1.
        // Several buttons share BindPhoneActivity and differ only by type, e.g. the message center
        // expects 7.
        Object[][] rows = {
                {R.id.mine_sett_btn, SettingActivity.class, -1},
                {R.id.about_btn_mine, AboutActivity.class, -1},
                {R.id.mine_invite, InvitationActivity.class, -1},
                {R.id.mine_help_center, BindPhoneActivity.class, 6},
                {R.id.mine_order_history, RechargeHistoryActivity.class, -1},
                {R.id.mine_pay_btn, BuyActivity.class, -1},
                {R.id.mine__hone_user_icon, UserInfoActivity.class, -1},
                {R.id.message_center_mine, BindPhoneActivity.class, 7},
                {R.id.mine_coupon, BindPhoneActivity.class, 10},
                {R.id.mine_file_down_manage, BindPhoneActivity.class, 11},
        };
        for (Object[] row : rows) {
            mine.findViewById((Integer) row[0]).performClick();
            TestHost.run(100);
            // Each click's intent is popped here, so each row checks only its own click. A click
            // that starts nothing leaves next null and fails the test.
            Intent next = shadowOf((Activity) home).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertEquals(row[2], next.getIntExtra("type", -1));
        }
    }
}
