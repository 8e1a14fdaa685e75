/*
 * Drives a topic page from start to finish. It signs in a user, seeds one post tagged with topic
 * "t3" and one untagged post, and opens BindPhoneActivity with type 4 and a CommunityBanner
 * describing the topic. After TestHost.run it checks that the title and the feed come from that
 * banner. It then opens the editor from the topic page, publishes, and reads the stub server's
 * state to confirm that the stored post carries the topic. Each step depends on the one before:
 * publishing needs the editor, and the editor needs the loaded topic page.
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
import net.symemex.android.entity.CommunityBanner;
import net.symemex.server.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w400dp-h2400dp")
public class TopicDetailFragmentTest {

    @Test
    public void topicFeedAndPostingInTheTopic() {
        Community.signIn("13911110041");
        // Only the first post gets the topic, set directly on the object that Community.post
        // returns; the second stays untagged so the feed's filtering can be seen.
        Community.post(1, "话题帖").topicId = "t3";
        Community.post(1, "无话题帖");
        CommunityBanner banner = new CommunityBanner();
        banner.setTopicId("t3");
        banner.setTitle("生活");
        banner.setImg(TestHost.server().baseUrl() + "/img/topic3.png");
        // The topicId extra is empty while the banner carries "t3", so the assertions below expect
        // both the title and the filtering to follow the banner.
        Activity activity = Robolectric.buildActivity(BindPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtra("type", 4).putExtra("topicId", "").putExtra("banner", banner)).setup().get();
        TestHost.run(1500);
        assertEquals("生活", ((TextView) activity.findViewById(R.id.topic_detail_title)).getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.topic_detail_recycler_list);
        assertNotNull(Community.row(list, "话题帖"));
        // The untagged post must be absent, proving that the list is filtered by topic rather than
        // showing every post.
        assertNull(Community.row(list, "无话题帖"));

        activity.findViewById(R.id.topic_detail_edit).performClick();
        TestHost.run(500);
        // The editor opened from the topic page comes with the topic already chosen, shown by its
        // title "生活".
        assertEquals("生活", ((TextView) activity.findViewById(R.id.regular_topic_type)).getText().toString());
        ((EditText) activity.findViewById(R.id.post_content_edit)).setText("生活小事");
        activity.findViewById(R.id.publish_btn).performClick();
        // Publishing finishes the activity once the server answers; Community.until waits for that
        // instead of a fixed run time.
        Community.until(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        // Reads index 0 of the server's posts, so the newly published post is expected at the
        // front of that list.
        StubState.Post p = TestHost.server().state().posts.get(0);
        assertEquals("生活小事", p.content);
        assertEquals("t3", p.topicId);
    }
}
