/*
 * Tests the coupon pages that BindPhoneActivity shows for type 10, for a user logged in through
 * MineHost who holds seeded coupons. The first test redeems a coupon and checks that the user gets
 * a VIP flag and the coupon leaves the unused list. It then opens the used/expired tab and deletes
 * the used coupon from the server. The second test seeds 15 expired coupons to check paging on
 * that tab.
 */
package net.symemex.android.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.fragment.community.Community;
import net.symemex.android.views.recyclerview.XRecyclerView;
import net.symemex.server.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CouponTest {

    /** The row showing the text: the clickable view around it. */
    private static View row(Activity page, String text) {
        // Finds the view showing the text, then walks up its parents to the first one with a click
        // listener. The result is null if the text is absent or no ancestor is clickable.
        View v = SettingTest.find(page.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Looks up a coupon by owner and name in server state; null once it is gone, which the delete
     * check relies on.
     */
    private static StubState.Coupon coupon(StubState.User user, String name) {
        for (StubState.Coupon c : TestHost.server().state().coupons) {
            if (c.userId.equals(user.userId) && c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void aCouponIsUsedThenDeletedFromTheUsedList() {
        StubState.User user = MineHost.logIn();
        StubState.Coupon week = coupon(user, "7天VIP体验券");
        Activity page = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("type", 10)).setup().get();
        TestHost.run(800);
        View month = row(page, "30天VIP券");
        // The unused 30-day coupon's row shows its action button with this label.
        assertEquals(View.VISIBLE, month.findViewById(R.id.coupon_item_not_use_btn).getVisibility());
        assertEquals("兑换", ((TextView) month.findViewById(R.id.coupon_item_not_use_btn)).getText().toString());
        MineHost.click(row(page, "7天VIP体验券"));
        // In this dialog the right button confirms the redemption.
        MineHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_rightbtn));
        TestHost.run(800);
        assertTrue(week.used);
        assertEquals(1, user.vipFlag);
        // The redeemed coupon no longer appears anywhere on the unused page.
        assertNull(SettingTest.find(page.getWindow().getDecorView(), "7天VIP体验券"));

        MineHost.click(page.findViewById(R.id.failure_coupon));
        TestHost.run(800);
        View expiredPage = null;
        // Takes the view of a UseCouponFragment; if there are several, the last one found wins.
        // Searching only that view keeps rows of other pages out of the checks.
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof UseCouponFragment) {
                expiredPage = f.getView();
            }
        }
        assertNull(SettingTest.find(expiredPage, "30天VIP券")); // only used and expired coupons
        View used = SettingTest.find(expiredPage, "已兑换");
        // Walks up from the status label to the first ancestor holding a delete button, which is
        // the coupon's row.
        while (used.findViewById(R.id.coupon_item_delete) == null) {
            used = (View) used.getParent();
        }
        MineHost.click(used.findViewById(R.id.coupon_item_delete));
        // Here the left button confirms the delete, and the coupon must disappear from server
        // state.
        MineHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_leftbtn));
        TestHost.run(800);
        assertNull(coupon(user, "7天VIP体验券"));
    }

    @Test
    public void theExpiredListLoadsPageByPageAgainAfterARefresh() {
        StubState.User user = MineHost.logIn();
        for (int i = 0; i < 15; i++) {
            StubState.Coupon c = new StubState.Coupon();
            c.id = "old" + i;
            c.userId = user.userId;
            c.name = "过期券" + i;
            // An end time of 1 lies long in the past, so each coupon counts as expired.
            c.endAt = 1;
            TestHost.server().state().coupons.add(c);
        }
        Activity page = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("type", 10)).setup().get();
        TestHost.run(800);
        MineHost.click(page.findViewById(R.id.failure_coupon));
        TestHost.run(800);
        XRecyclerView list = (XRecyclerView) page.findViewById(R.id.use_coupon_recycler);
        // refresh header, the 10 coupons of page 1, footer
        assertEquals(12, list.getAdapter().getItemCount());
        Community.loadsTheNextPageAgainAfterARefresh(list);
    }
}
