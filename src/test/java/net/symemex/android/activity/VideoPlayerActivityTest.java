/*
 * Exercises the video list and the player against the stub server's "videos" catalogue. The first
 * test adds ten copies of the first video so a second page exists, checks paging and opening the
 * player, then trims the catalogue back in a finally block so later tests see the original
 * entries. It also checks that the first page is cached in the content provider and shown before
 * the server answers. The other tests reload the list after a memory trim and play or pause the
 * player as Wi-Fi connects or drops, using the network helper.
 */
package net.symemex.android.activity;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.symemex.net.video.SymemexMediaController;
import com.symemex.net.video.SymemexVideoView;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.entity.VideoList;
import net.symemex.android.utils.db.SymemexContentProvider;
import net.symemex.android.views.recyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoPlayerActivityTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Joins the text of every TextView in the tree, depth-first, each followed by "|", so
     * neighbouring views such as title, play count and length can be matched as one string.
     */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    @Test
    public void videoListLoadsPageByPageIsCachedAndOpensThePlayer() {
        // The catalogue is the server's live array, so the copies added here are what the app
        // receives.
        JsonArray videos = TestHost.server().state().catalogue("videos");
        for (int i = 0; i < 10; i++) {
            JsonObject v = videos.get(0).getAsJsonObject().deepCopy();
            v.addProperty("title", "更多视频" + i);
            videos.add(v);
        }
        try {
            ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class).setup();
            TestHost.run(1500);
            RecyclerView list = c.get().findViewById(R.id.xrecy_video_list);
            assertTrue(texts(list).contains("科普短片|120次播放|00:05|旅行记录"));
            // Ten videos plus two more adapter items on the first page; after scrolling to the end
            // the count grows to twelve videos plus the same two.
            assertEquals(10 + 2, list.getAdapter().getItemCount());
            list.smoothScrollToPosition(11);
            TestHost.run(1500);
            assertEquals(12 + 2, list.getAdapter().getItemCount());
            list.scrollToPosition(0);
            TestHost.run(200);
            // The row at layout position 2 is the video titled as in the assertion below; tapping
            // it opens VideoListActivity with that video as a serializable extra.
            list.findViewHolderForLayoutPosition(2).itemView.performClick();
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("旅行记录", ((VideoList) next.getSerializableExtra("video")).getTitle());
            c.pause().stop().destroy();
        } finally {
            // Trims back to the first two entries, which the catalogue is expected to hold before
            // this test.
            while (videos.size() > 2) {
                videos.remove(2);
            }
        }
        // TestHost.setUp is run again and its application is used to read the cached videos; ten
        // rows must be there.
        Cursor cursor = TestHost.setUp().getContentResolver().query(SymemexContentProvider.VIDEO_URI, null, null, null, null);
        assertEquals(10, cursor.getCount());
        cursor.close();
        // the next visit shows the cached page before the server answers
        RecyclerView list = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get().findViewById(R.id.xrecy_video_list);
        assertTrue(texts(list).contains("科普短片|120次播放|00:05|旅行记录"));
    }

    @Test
    public void aListReleasedInTheBackgroundLoadsAgainOnReturn() {
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class).setup();
        TestHost.run(1500);
        c.pause().stop();
        // A full memory trim while the activity is stopped releases the list; after restart and
        // resume, a refresh must fill it again.
        c.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        c.restart().resume();
        TestHost.run(1500);
        XRecyclerView list = c.get().findViewById(R.id.xrecy_video_list);
        list.refresh();
        TestHost.run(1500);
        assertTrue(texts(list).contains("科普短片|120次播放|00:05|旅行记录"));
    }

    private static void network(Activity activity, NetworkInfo.DetailedState state) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // The network counts as connected only when the detailed state is CONNECTED; the
        // connectivity broadcast and 100 ms run let the player react.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestHost.run(100);
    }

    @Test
    public void playerPlaysOnWifiAndPausesWhenWifiIsLost() {
        VideoList video = new VideoList();
        video.setVideoId("v1");
        video.setTitle("科普短片");
        video.setPlayUrl(TestHost.server().baseUrl() + "/files/video1.mp4");
        Intent intent = new Intent(TestHost.setUp(), VideoListActivity.class).putExtra("video", video);
        Activity player = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        SymemexVideoView view = player.findViewById(R.id.videoView);
        SymemexMediaController controller = player.findViewById(R.id.media_controller);
        assertTrue(texts(controller).startsWith("科普短片|"));
        // The video path must be the server base URL followed by the file path given to the
        // player.
        assertEquals("/files/video1.mp4", shadowOf(view).getVideoPath().substring(TestHost.server().baseUrl().length()));
        network(player, NetworkInfo.DetailedState.CONNECTED);
        assertTrue(view.isPlaying());
        network(player, NetworkInfo.DetailedState.DISCONNECTED);
        assertFalse(view.isPlaying());
        assertTrue(texts(controller).contains("网络断开连接"));
        // The first child of the controller's third child is the play button; while Wi-Fi is down
        // it is disabled next to the disconnect message.
        ImageButton play = (ImageButton) ((ViewGroup) controller.getChildAt(2)).getChildAt(0);
        assertFalse(play.isEnabled());
    }
}
