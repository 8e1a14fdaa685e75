/*
 * Drives the posting page that BindPhoneActivity shows for types 1, 2 and 3, from typed input to
 * the post the server stores. Photos come back the way an image picker would answer. Real PNG
 * files are written to the cache directory, and their paths are returned through a captured
 * activity result. Each publishing test waits for the page to finish, then reads the first post in
 * server state. The last test grows the shared topic catalogue and trims it back afterwards.
 */
package net.symemex.android.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.views.recyclerview.XRecyclerView;
import net.symemex.server.StubState;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w400dp-h2400dp")
public class PostingTest {

    /**
     * The controller is kept so a test can drive the page's lifecycle after setup.
     */
    private ActivityController<BindPhoneActivity> page;
    private Activity activity;

    private void open(int type) {
        page = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("type", type)).setup();
        activity = page.get();
        TestHost.run(500);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks, then gives the paused looper 300 ms to run what the click posted.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        TestHost.run(300);
    }

    /** Picks photos the way the image selector answers: the paths of two pictures on the phone. */
    private void pickPhotos(int button, String... names) throws Exception {
        choosePhotos(button, names);
        TestHost.run(1500);
    }

    /**
     * Clicks the picker button and takes the intent it started. It writes one 64x48 RGB PNG per
     * name with the JVM's ImageIO, then returns RESULT_OK with the paths under select_result. It
     * does not wait afterwards, so a caller can act while the page is still handling the pictures.
     */
    private void choosePhotos(int button, String... names) throws Exception {
        click(button);
        Intent picker = Community.started(activity);
        ArrayList<String> paths = new ArrayList<String>();
        for (String name : names) {
            File file = new File(activity.getCacheDir(), name + ".png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
            paths.add(file.getAbsolutePath());
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /**
     * Waits for the page to finish and asserts it did, in case the wait ran out. It then returns
     * the post at index 0 of server state.
     */
    private StubState.Post published() {
        Community.until(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        return TestHost.server().state().posts.get(0);
    }

    @Test
    public void regularPostWithTopicAndPhotos() throws Exception {
        StubState.User me = Community.signIn("13911110031");
        open(1);
        type(R.id.post_content_edit, "新帖内容");
        // Opening the topic picker loads the topics from the server. The chosen topic's name must
        // show on the form, and its id t2 must reach the stored post.
        click(R.id.regular_topic_select);
        TestHost.run(1000);
        RecyclerView topics = (RecyclerView) activity.findViewById(R.id.topic_list_recycler);
        Community.row(topics, "游戏").performClick();
        TestHost.run(500);
        assertEquals("游戏", ((TextView) activity.findViewById(R.id.regular_topic_type)).getText().toString());
        pickPhotos(R.id.select_post_img_btn, "a", "b");
        click(R.id.publish_btn);
        StubState.Post p = published();
        assertEquals(me.userId, p.userId);
        assertEquals("新帖内容", p.content);
        assertEquals("t2", p.topicId);
        assertEquals(2, p.imgs.size());
    }

    @Test
    public void leavingWhileThePhotosAreCompressedIsSafe() throws Exception {
        Community.signIn("13911110035");
        open(1);
        choosePhotos(R.id.select_post_img_btn, "c");
        page.pause().stop().destroy();
        TestHost.run(1500);
    }

    @Test
    public void confessionToAFriendsPhone() {
        Community.signIn("13911110032");
        open(2);
        // Publishing with empty fields must leave the page open.
        click(R.id.love_publish_btn);
        assertTrue(!activity.isFinishing());
        type(R.id.love_post_content_edit, "我喜欢你");
        type(R.id.love_friend_phone, "13911110033");
        click(R.id.love_publish_btn);
        StubState.Post p = published();
        assertEquals(2, p.type);
        assertEquals("13911110033", p.targetNo);
    }

    @Test
    public void secretPostWithHiddenPhotoAndPrice() throws Exception {
        Community.signIn("13911110034");
        // The secret form opens with type 3, yet the stored post has type 4, the type
        // PostDetailFragmentTest uses for posts with hidden content.
        open(3);
        type(R.id.secret_post_content_edit_show, "看得见");
        type(R.id.secret_post_content_edit_hide, "看不见");
        // One tap on the add button gives the 20-coin price asserted below.
        click(R.id.secret_integral_add);
        // A photo picked through the hidden-image button is stored with hide set.
        pickPhotos(R.id.secret_hide_select_icon, "h");
        click(R.id.secret_publish_btn);
        StubState.Post p = published();
        assertEquals(4, p.type);
        assertEquals("看不见", p.hideContent);
        assertEquals(20, p.rewardCoins);
        assertTrue(p.imgs.get(0).hide);
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void topicListLoadsPageByPageAgainAfterARefresh() {
        // The topic catalogue in server state is changed in place, so its seeded size is recorded
        // and the finally block trims the list back to it.
        JsonArray topics = TestHost.server().state().catalogue("topics");
        int seeded = topics.size();
        try {
            // Twenty-five extra topics ensure more than one page of 20 exists.
            for (int i = 0; i < 25; i++) {
                JsonObject topic = new JsonObject();
                topic.addProperty("id", "more" + i);
                topic.addProperty("content", "话题" + i);
                // Each added topic reuses the first seeded topic's image value.
                topic.add("img", topics.get(0).getAsJsonObject().get("img"));
                topics.add(topic);
            }
            Community.signIn("13911110035");
            open(1);
            click(R.id.regular_topic_select);
            TestHost.run(1000);
            XRecyclerView list = (XRecyclerView) activity.findViewById(R.id.topic_list_recycler);
            // refresh header, the 20 topics of page 1, footer
            assertEquals(22, list.getAdapter().getItemCount());
            Community.loadsTheNextPageAgainAfterARefresh(list);
        } finally {
            // Removing at index seeded again and again drops the appended topics until only the
            // seeded ones remain.
            while (topics.size() > seeded) {
                topics.remove(seeded);
            }
        }
    }
}
