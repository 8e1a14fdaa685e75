/*
 * Tests FirstMainFragment inside a started HomePageActivity. The tests cover the server's banners
 * and rolling notices, the game list's download and row taps, the shortcut buttons and server
 * menu, and pull-to-refresh. Tests that add entries to the stub server's catalogues remove them
 * again in finally, so later tests see only the seeded entries. Every opened screen is read
 * through HomeHost.next as the class name plus the "type" extra.
 */
package net.symemex.android.fragment.home;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.views.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static net.symemex.android.fragment.home.HomeHost.next;
import static net.symemex.android.fragment.home.HomeHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FirstMainFragmentTest {

    /**
     * Looks the fragment up again on every call instead of keeping a view, so the current view
     * tree is always read.
     */
    private static View tab(FragmentActivity home) {
        return HomeHost.find(home, FirstMainFragment.class).getView();
    }

    /**
     * Builds one entry in the shape the "uiBanners" catalogue serves. For example, banner(5,
     * "p9001") gives the image URL <base>/img/ui5.png, type 5, openMode 1 and postId "p9001".
     */
    private static JsonObject banner(int type, String postId) {
        JsonObject b = new JsonObject();
        b.addProperty("img", TestHost.server().baseUrl() + "/img/ui" + type + ".png");
        b.addProperty("type", type);
        b.addProperty("openMode", 1);
        b.addProperty("postId", postId);
        return b;
    }

    @Test
    public void serversBannersAndNoticesShowAndOpen() {
        // besides the seed's "buy" banner and web page: the activity list, the community, a post
        JsonArray served = TestHost.server().state().catalogue("uiBanners");
        // Three added entries plus the seed's two give the five pages asserted below.
        JsonObject[] added = {banner(2, ""), banner(3, ""), banner(5, "p9001")};
        for (JsonObject b : added) {
            served.add(b);
        }
        try {
            FragmentActivity home = HomeHost.start(false);
            Banner banner = tab(home).findViewById(R.id.main_symemex_banners);
            ViewPager pages = (ViewPager) banner.getChildAt(0);
            assertEquals(5, pages.getAdapter().getCount());
            // After 5.5 seconds of looper time, auto play is expected to have moved exactly one
            // page, from item 0 to item 1.
            TestHost.run(5500);
            assertEquals(1, pages.getCurrentItem());
            // Auto play is stopped so the pager stays where the loop below puts it.
            banner.stopAutoPlay();
            // The expected screen for each page index; the post banner opens PostDeatailActivity
            // with type 2.
            String[] opens = {"BuyActivity", "BindPhoneActivity 6", "ActivityList", "CommunityActivity", "PostDeatailActivity 2"};
            for (int k = 0; k < opens.length; k++) {
                // Jumps without animation, so after a short run the page sits exactly at the
                // scroll position.
                pages.setCurrentItem(k, false);
                TestHost.run(100);
                for (int i = 0; i < pages.getChildCount(); i++) {
                    // ViewPager children are not in adapter order, so the page on screen is found
                    // as the child whose left edge equals the pager's scroll offset.
                    if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                        pages.getChildAt(i).performClick();
                    }
                }
                assertEquals(opens[k], next(home));
            }
            // the rolling notices are the server's; a tap shows the notice
            View notice = text(tab(home).findViewById(R.id.roll_notice_view), "系统维护");
            notice.performClick();
            TestHost.run(100);
            // The notice tap opens a PopupWindow rather than an activity; Robolectric's
            // application shadow returns the latest one.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertNotNull(text(popup.getContentView(), "今晚22点系统维护"));
        } finally {
            for (JsonObject b : added) {
                served.remove(b);
            }
        }
    }

    @Test
    public void gameDownloadShowsProgressAndRowsOpenTheGamePages() {
        FragmentActivity home = HomeHost.start(false);
        RecyclerView games = tab(home).findViewById(R.id.home_game_recycler_list);
        View first = games.getChildAt(0);
        assertNotNull(text(first, "方块消除"));
        // Fails if the row is cut off by the list's height, since the download button would then
        // not be on screen.
        assertTrue("the whole row shows, download button included", first.getBottom() <= games.getHeight());
        // Records the server's download count for the file before the tap, with 0 when it was
        // never served, so the check after the tap only needs an increase.
        int served = TestHost.server().state().downloads.getOrDefault("/files/game1.apk", 0);
        first.findViewById(R.id.home_game_down_status).performClick();
        TestHost.run(3000);
        assertTrue(TestHost.server().state().downloads.get("/files/game1.apk") > served);
        // After the download, the row's button is expected to read "安装".
        assertNotNull(text(first, "安装"));
        first.performClick();
        assertEquals("BindPhoneActivity 12", next(home));
        // The "更多" text under the tab opens the full game list as BindPhoneActivity with type 13.
        text(tab(home), "更多").performClick();
        assertEquals("BindPhoneActivity 13", next(home));
    }

    @Test
    @Config(qualifiers = "h1200dp") // the banner, notices and games above them: a tall screen shows them all
    public void shortcutsAndServerMenuOpenTheirScreens() {
        FragmentActivity home = HomeHost.start(false);
        View tab = tab(home);
        // Pairs each shortcut view id with the screen its tap must open.
        Object[][] rows = {
                {R.id.home_vip_btn_item, "BuyActivity"},
                {R.id.home_activity_btn_item, "ActivityList"},
                {R.id.home_news_btn_item, "BindPhoneActivity 9"},
                {R.id.home_community_btn_item, "CommunityActivity"},
                {R.id.home_video_btn_item, "VideoPlayerActivity"},
                {R.id.home_jokes_btn_item, "ChangePhoneActivity"},
        };
        for (Object[] row : rows) {
            tab.findViewById((Integer) row[0]).performClick();
            assertEquals(row[1], next(home));
        }
        // the server's menu follows the six shortcuts (and the list's refresh row)
        RecyclerView menu = tab.findViewById(R.id.home_menu_recycler_layout);
        // findViewHolderForLayoutPosition returns null for a row that is not laid out, so position
        // 7 must be on screen, which the tall screen ensures.
        menu.findViewHolderForLayoutPosition(7).itemView.performClick();
        assertEquals("BindPhoneActivity 6", next(home));
    }

    @Test
    public void pullToRefreshReloadsTheNotices() {
        FragmentActivity home = HomeHost.start(false);
        View list = tab(home).findViewById(R.id.first_main_fragment_xr);
        // A new notice with a fresh msgId, added to the server's catalogue before the pull so that
        // the refresh has something new to load.
        JsonObject added = new JsonObject();
        added.addProperty("msgId", "n9");
        added.addProperty("type", 1);
        added.addProperty("subject", "公告");
        added.addProperty("title", "新的公告");
        added.addProperty("content", "刚刚发布");
        TestHost.server().state().catalogue("notices").add(added);
        try {
            // Every event shares the timestamp t; only the y coordinate changes.
            long t = SystemClock.uptimeMillis();
            // Presses at y=10, moves in 50-pixel steps from 50 to 450 (nine moves), and releases
            // at 450, which amounts to a 440-pixel downward drag that starts the list's refresh.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
            for (int y = 50; y <= 450; y += 50) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
            TestHost.run(1500);
            ViewGroup roll = tab(home).findViewById(R.id.roll_notice_view);
            // The refreshed notice view is expected to end with the new notice, so its last child
            // is read.
            assertEquals("新的公告", ((TextView) roll.getChildAt(roll.getChildCount() - 1)).getText().toString());
        } finally {
            // Takes the added notice out again so the other tests see only the seeded notices.
            TestHost.server().state().catalogue("notices").remove(added);
        }
    }
}
