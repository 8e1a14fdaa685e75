/*
 * Covers the personal community pages: the avatar entry from the feed, and the mine page with its
 * posts, participation and messages lists, each of which opens its post. Tests seed the stub
 * server with users, posts and interaction records, then open the mine page either from the avatar
 * or through BindPhoneActivity with type 8. open() taps a section button and returns the list it
 * shows once the host has run. back() presses Back so the next section can be opened from the mine
 * page.
 */
package net.symemex.android.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.CommunityActivity;
import net.symemex.android.activity.PostDeatailActivity;
import net.symemex.android.entity.Post;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.server.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w400dp-h2400dp")
public class CommunityMainFragmentTest {

    private Activity activity;

    /**
     * Builds an interaction in which actor acts on target's post, gives it a fresh server id and
     * the current time, and appends it to the server state before returning it.
     */
    private StubState.Interaction interaction(StubState.User actor, StubState.User target, StubState.Post post, int type) {
        StubState.Interaction i = new StubState.Interaction();
        i.id = TestHost.server().state().id("a");
        i.actorId = actor.userId;
        i.targetUserId = target.userId;
        i.postId = post.id;
        i.type = type;
        i.time = System.currentTimeMillis();
        TestHost.server().state().interactions.add(i);
        return i;
    }

    /**
     * Returns whatever view carries the list id after the host has run, so a missing list yields
     * null.
     */
    private RecyclerView open(int button, int list) {
        activity.findViewById(button).performClick();
        TestHost.run(1500);
        return (RecyclerView) activity.findViewById(list);
    }

    private void back() {
        activity.onBackPressed();
        TestHost.run(500);
    }

    @Test
    public void theAvatarInTheCommunityOpensMyCommunity() {
        Community.signIn("13911110052");
        // The nickname is stored in SharedPrefs before the activity starts, and the mine page must
        // show it.
        new SharedPrefs(RuntimeEnvironment.getApplication()).putString("nickname", "头像用户");
        activity = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        TestHost.run(1000);
        activity.findViewById(R.id.user_img_community).performClick();
        TestHost.run(1000);
        assertEquals("头像用户", ((TextView) activity.findViewById(R.id.comment_mine_user_name)).getText().toString());
        assertFalse(activity.findViewById(R.id.community_mine_notice_prompt).isShown()); // no message push: no red dot
        back();
        // Back from the mine page must bring the community tab navigation into view again.
        assertTrue(activity.findViewById(R.id.tab_nav_layout_community).isShown());
    }

    @Test
    public void myPostsParticipationAndMessagesOpenTheirPosts() {
        StubState.User me = Community.signIn("13911110051");
        // A user the stub server already holds for that phone number acts as the other party.
        StubState.User other = TestHost.server().state().byPhone("13800000001");
        new SharedPrefs(RuntimeEnvironment.getApplication()).putString("nickname", "社区达人");
        StubState.Post mine = Community.post(1, "我的帖子");
        // The post is reassigned to the signed-in user after creation so it is listed under my
        // posts.
        mine.userId = me.userId;
        StubState.Post theirs = Community.post(1, "别人的帖子");
        // The other user acting on my post produces a message entry; my own interaction on their
        // post produces a participation entry.
        interaction(other, me, mine, 2);
        StubState.Interaction joined = interaction(me, other, theirs, 0);
        // reached from a "community-message" push: the red dot shows
        activity = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("type", 8)).setup().get();
        TestHost.run(1500);
        assertEquals("社区达人", ((TextView) activity.findViewById(R.id.comment_mine_user_name)).getText().toString());
        // Opened with type 8, the mine page shows the red dot.
        assertTrue(activity.findViewById(R.id.community_mine_notice_prompt).isShown());

        RecyclerView posts = open(R.id.comment_main_mine_post_btn, R.id.mine_post_list);
        Community.row(posts, "我的帖子").performClick();
        Intent detail = Community.started(activity);
        assertEquals(PostDeatailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole Post as a Serializable extra, and its id must match
        // the tapped post.
        assertEquals(mine.id, ((Post) detail.getSerializableExtra("post")).getPostId());
        back();

        RecyclerView participations = open(R.id.community_participation_btn, R.id.participation_recycler);
        participations.getChildAt(1).performClick();
        TestHost.run(1000);
        // Opening a participation entry must mark that interaction read on the server.
        assertTrue(joined.read);
        back();

        RecyclerView messages = open(R.id.community_mine_msg_btn, R.id.mine_msg_recycler);
        // Opening the messages list hides the red dot.
        assertEquals(View.GONE, activity.findViewById(R.id.community_mine_notice_prompt).getVisibility());
        messages.getChildAt(1).performClick();
        detail = Community.started(activity);
        // A message opens the detail screen with type 2 and only the post id, so the detail screen
        // loads the post itself.
        assertEquals(2, detail.getIntExtra("type", 0));
        assertEquals(mine.id, detail.getStringExtra("postId"));
    }
}
