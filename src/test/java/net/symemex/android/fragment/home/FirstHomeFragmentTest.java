/*
 * Starts the home page through HomeHost, then pushes a FirstHomeFragment into the home tab's
 * FirstMainFragment container and checks its content against the stub server's seed: two banners,
 * a rolling notice, an eight-item menu and a video row. Every tap is checked with HomeHost.next,
 * which takes the next started intent off Robolectric's queue. Taps and checks therefore alternate
 * one for one, and a tap that opens nothing yields null.
 */
package net.symemex.android.fragment.home;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayerStandard;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.views.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static net.symemex.android.fragment.home.HomeHost.next;
import static net.symemex.android.fragment.home.HomeHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FirstHomeFragmentTest {

    @Test
    public void olderHomePageShowsBannersNoticesMenuAndVideos() {
        // false keeps the tutorial from showing over the page.
        FragmentActivity home = HomeHost.start(false);
        // shown in the home tab's container, where the tab pops back to it
        FirstHomeFragment page = new FirstHomeFragment();
        HomeHost.find(home, FirstMainFragment.class).start(page);
        TestHost.run(1500);
        View root = page.getView();
        // The Banner's first child is its ViewPager; the page count comes from the pager's
        // adapter.
        ViewPager pages = (ViewPager) ((Banner) root.findViewById(R.id.main_symemex_banners)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        // Clicks the pager's second child view, which is expected to open BindPhoneActivity with
        // type 6.
        pages.getChildAt(1).performClick();
        assertEquals("BindPhoneActivity 6", next(home));
        assertNotNull(text(root.findViewById(R.id.roll_notice_view), "系统维护"));
        // the eight-item menu
        RecyclerView list = root.findViewById(R.id.home_recycler_view);
        // Keeps the last child of the outer list that is itself a RecyclerView, which holds the
        // menu; if there is none, menu stays null and the size check below fails.
        ViewGroup menu = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof RecyclerView) {
                menu = (ViewGroup) list.getChildAt(i);
            }
        }
        assertEquals(8, menu.getChildCount());
        // Expected screens by menu position; a null entry means that tap starts no activity, which
        // matches next returning null.
        String[] opens = {"BuyActivity", null, "ActivityList", "CommunityActivity", null, "BindPhoneActivity 9",
                "VideoPlayerActivity", "ChangePhoneActivity"};
        for (int i = 0; i < 8; i++) {
            menu.getChildAt(i).performClick();
            assertEquals(opens[i], next(home));
        }
        assertNotNull(text(menu, "轻松一刻"));
        // the video list: a player ready with its title
        list.scrollToPosition(5);
        TestHost.run(100);
        JZVideoPlayerStandard player = null;
        for (int i = 0; i < list.getChildCount() && player == null; i++) {
            player = list.getChildAt(i).findViewById(R.id.home_video_player);
        }
        assertEquals("你真的可以识破孩子的谎言么", player.titleTextView.getText().toString());
    }
}
