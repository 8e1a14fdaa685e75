/*
 * Tests pages hosted by BindPhoneActivity, chosen by the "type" extra: the web page (6) and the
 * game list (13). It also tests the recommend pages under the old home screen's news tabs. Each
 * test builds the activity with its intent, runs the looper a little, then reads views or the next
 * started intent.
 */
package net.symemex.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import net.symemex.android.HomeActivity;
import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.VideoPlayerActivityTest;
import net.symemex.android.utils.db.FileDownloaderTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FragmentPagesTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void webPageShowsItsTitleAndPage() {
        String url = TestHost.server().baseUrl() + "/page/vip";
        // Type 6 opens the web page; "_url" is what it loads and "title" what the toolbar shows.
        Intent intent = new Intent(TestHost.setUp(), BindPhoneActivity.class).putExtra("type", 6)
                .putExtra("_url", url).putExtra("title", "VIP特惠");
        Activity page = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        TestHost.run(300);
        assertEquals("VIP特惠", ((Toolbar) page.findViewById(R.id.help_center_toolbar)).getTitle());
        // The WebView shadow records the last URL loaded, which must be exactly the URL passed in.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.help_center_web_view)).getLastLoadedUrl());
    }

    @Test
    public void gameListShowsTheGamesAndOpensOne() {
        ArrayList<FileDownloaderTable> games = new ArrayList<>();
        for (String name : new String[]{"方块消除", "极速赛车"}) {
            FileDownloaderTable game = new FileDownloaderTable();
            game.setGameName(name);
            game.setUrl(TestHost.server().baseUrl() + "/files/game.apk");
            games.add(game);
        }
        // Type 13 shows the games given in "modeList" as a grid.
        Intent intent = new Intent(TestHost.setUp(), BindPhoneActivity.class).putExtra("type", 13).putExtra("modeList", games);
        Activity list = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        TestHost.run(300);
        RecyclerView grid = list.findViewById(R.id.mode_list_recycler);
        // Each game row shows its name and a 下载 label, in list order.
        assertEquals("方块消除|下载|极速赛车|下载|", VideoPlayerActivityTest.texts(grid));
        // Clicking the second row opens the detail page (type 12) with that game as its "model"
        // extra.
        grid.findViewHolderForLayoutPosition(1).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(12, next.getIntExtra("type", 0));
        assertEquals("极速赛车", ((FileDownloaderTable) next.getSerializableExtra("model")).getGameName());
    }

    @Test
    public void oldHomeShowsRecommendPagesUnderTheNewsTabs() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestHost.run(500);
        ViewPager pager = home.findViewById(R.id.news_view_page);
        // The tab layout shows four tabs, in this order.
        assertEquals("头条|社会|娱乐|体育|", VideoPlayerActivityTest.texts(home.findViewById(R.id.news_nev_tablayout)));
        // Moves to the fourth tab. The run that follows lets the pager attach that page's
        // fragment.
        pager.setCurrentItem(3);
        TestHost.run(500);
        // Looks up the fragment for page 3 through the adapter and checks that its view is on
        // screen.
        assertTrue(((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView().isShown());
        assertTrue(VideoPlayerActivityTest.texts(pager).contains("推荐"));
    }
}
