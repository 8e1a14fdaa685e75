/*
 * Tests PostDeatailActivity in its two entry modes. With type 1 the intent carries a Post entity;
 * with type 2 it carries only a postId and the page fetches the post. Each test seeds StubState
 * with a post and comments, opens the page, then checks votes, comments, replies, the report
 * hand-off and the paid reveal of hidden content. Checks are made both in the list and in server
 * state. The activity and list live in fields, so send() and lastComment() work on whatever open()
 * built last.
 */
package net.symemex.android.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.PostDeatailActivity;
import net.symemex.android.activity.ReportActivity;
import net.symemex.android.entity.Post;
import net.symemex.server.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w400dp-h2400dp")
public class PostDetailFragmentTest {

    private Activity activity;
    private RecyclerView list;

    /**
     * Appends count comments, each increasing commentCount before using it as the floor. For 12
     * comments the floors run 1 to 12 and commentCount ends at 12. All come from the post's author
     * with one fixed nickname, which the reply test later expects back as replyUserNickName.
     */
    private StubState.Post postWithComments(String content, int count) {
        StubState.Post p = Community.post(1, content);
        StubState s = TestHost.server().state();
        for (int i = 1; i <= count; i++) {
            StubState.Comment c = new StubState.Comment();
            c.id = s.id("cm");
            c.postId = p.id;
            c.userId = p.userId;
            c.userNickName = "小布";
            c.content = "评论" + i;
            c.floor = ++p.commentCount;
            s.comments.add(c);
        }
        return p;
    }

    /**
     * Opens the page and waits until the list holds more than the 3 fixed rows: refresh header,
     * post and footer. A further 500 ms lets follow-up work settle.
     */
    private void open(Intent intent) {
        activity = Robolectric.buildActivity(PostDeatailActivity.class, intent).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.post_detail_recycler);
        Community.until(() -> list.getAdapter().getItemCount() > 3);
        TestHost.run(500);
    }

    /**
     * Types the text and lets a short pause pass before sending. It then allows a second for the
     * request and the list refresh.
     */
    private void send(String text) {
        ((EditText) activity.findViewById(R.id.post_detail_push_content)).setText(text);
        TestHost.run(100);
        activity.findViewById(R.id.post_detail_push_send_btn).performClick();
        TestHost.run(1000);
    }

    /**
     * The server appends comments, so the last entry is the one sent most recently.
     */
    private StubState.Comment lastComment() {
        return TestHost.server().state().comments.get(TestHost.server().state().comments.size() - 1);
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void passedPostShowsItsCommentsPageByPage() {
        Community.signIn("13911110021");
        StubState.Post p = postWithComments("带来的帖", 12);
        // Only id, type, content and an empty image list are filled in; every other field of the
        // entity keeps its default.
        Post post = new Post();
        post.setPostId(p.id);
        post.setType(1);
        post.setContent(p.content);
        post.setImgs(new ArrayList<String>());
        open(new Intent(RuntimeEnvironment.getApplication(), PostDeatailActivity.class).putExtra("type", 1).putExtra("post", post));
        assertNotNull(Community.find(list, "带来的帖"));
        // refresh header, post, 10 comments, footer; the end of the list loads the next page
        assertEquals(13, list.getAdapter().getItemCount());
        // Twelve comments fill a page of 10 plus 2, so scrolling to the end raises the count from
        // 13 to 15.
        assertEquals(15, Community.scrollToEnd(list));
        // a new comment reloads the first page; the end of the list then loads the second again
        activity.findViewById(R.id.post_detail_comment_btn).performClick();
        send("新评论");
        Community.scrollToEnd(list);
        assertTrue(Community.until(() -> list.getAdapter().getItemCount() == 16));
    }

    @Test
    public void postByIdIsVotedCommentedRepliedAndReported() {
        StubState.User me = Community.signIn("13911110022");
        StubState.Post p = postWithComments("服务器帖", 2);
        open(new Intent(RuntimeEnvironment.getApplication(), PostDeatailActivity.class).putExtra("type", 2).putExtra("postId", p.id));
        assertNotNull(Community.find(list, "服务器帖"));

        activity.findViewById(R.id.post_detail_like_btn).performClick();
        TestHost.run(1000);
        assertEquals(1, p.up);
        assertEquals("1", ((TextView) activity.findViewById(R.id.post_detail_like_btn)).getText().toString());
        Community.row(list, "评论1").findViewById(R.id.post_detail_comment_down).performClick();
        TestHost.run(1000);
        // postWithComments appended two comments, so the second-from-last entry is the one
        // numbered 1.
        StubState.Comment first = TestHost.server().state().comments.get(TestHost.server().state().comments.size() - 2);
        assertEquals(1, first.down);
        assertEquals("1", ((TextView) Community.row(list, "评论1").findViewById(R.id.post_detail_comment_down)).getText().toString());

        activity.findViewById(R.id.post_detail_comment_btn).performClick();
        send("楼主好");
        assertEquals("楼主好", lastComment().content);
        assertNotNull(Community.row(list, "楼主好"));

        // Clicking a comment row opens a dialog whose reply button aims the next send at that
        // comment. The stored reply must record floor 2 and both nicknames.
        Community.row(list, "评论2").performClick();
        TestHost.run(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rely_btn).performClick();
        send("回复你");
        assertEquals(2, lastComment().replyFloor);
        assertEquals(me.nickname, lastComment().userNickName);
        assertEquals("小布", lastComment().replyUserNickName);

        activity.findViewById(R.id.community__post_detail_menu).performClick();
        TestHost.run(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.report_determine).performClick();
        Intent report = Community.started(activity);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report page gets the post id as a string extra.
        assertEquals(p.id, report.getStringExtra("postId"));
    }

    @Test
    public void rewardingASecretPostShowsItsHiddenPart() {
        StubState.User me = Community.signIn("13911110023");
        // A type 4 post with hidden text and a 20-coin price; before paying, that text must not
        // appear anywhere in the list.
        StubState.Post p = Community.post(4, "打赏看秘密");
        p.hideContent = "藏起来的话";
        p.rewardCoins = 20;
        open(new Intent(RuntimeEnvironment.getApplication(), PostDeatailActivity.class).putExtra("type", 2).putExtra("postId", p.id));
        assertTrue(Community.find(list, "藏起来的话") == null);
        activity.findViewById(R.id.post_detail_secret_is_show_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.play_dialog_confirm_btn).performClick();
        TestHost.run(1000);
        // Paying the 20-coin price leaves 80, and the hidden text then appears in the list.
        assertEquals(80, me.coins);
        assertNotNull(Community.find(list, "藏起来的话"));
    }
}
