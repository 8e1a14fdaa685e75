/*
 * Drives the community home feed in CommunityActivity against the test server under Robolectric,
 * with the main looper paused. Each test seeds StubState first: a signed-in user, posts and
 * comments. It then opens the activity, so the first feed request already sees that data. Next it
 * clicks inside rows and checks both the row text and the StubState objects it seeded, which hold
 * the counts the server changed. The three tests cover paging and banners; likes, downs, comments
 * and rewards, including their refusals; and scrolling, reporting and returning from the post
 * detail.
 */
package net.symemex.android.fragment.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.CommunityActivity;
import net.symemex.android.activity.PostDeatailActivity;
import net.symemex.android.activity.ReportActivity;
import net.symemex.android.views.recyclerview.XRecyclerView;
import net.symemex.server.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w400dp-h2400dp")
public class CommunityHomeFragmentTest {

    /**
     * Set by open() and read by click() and the tests, so open() must run before either is used.
     */
    private Activity activity;
    private RecyclerView list;

    /**
     * Builds and resumes the activity, then waits until the adapter holds more than 3 items.
     * Header, banner and footer are always there (13 = 3 + 10 posts), so a fourth item means at
     * least one post has arrived. A further 500 ms lets follow-up work settle.
     */
    private void open() {
        activity = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.community_home_content_show);
        Community.until(() -> list.getAdapter().getItemCount() > 3);
        TestHost.run(500);
    }

    /**
     * Clicks the child view with this id inside the row showing rowText, then gives the resulting
     * request a second to answer, since the looper is paused.
     */
    private void click(String rowText, int id) {
        Community.row(list, rowText).findViewById(id).performClick();
        TestHost.run(1000);
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void feedLoadsPageByPageAndTheBannerOpensItsTopic() {
        // Signing in before open() makes the feed request run as this user.
        Community.signIn("13911110001");
        // Twelve posts are two more than a page of 10, so a second page exists for the footer to
        // fetch.
        for (int i = 0; i < 12; i++) {
            Community.post(1, "分页帖" + i);
        }
        open();

        // The banner container's first child is the ViewPager; the server serves two banners here.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.community_symemex_banners)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent next = Community.started(activity);
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The first banner starts BindPhoneActivity with type 4 in its extras.
        assertEquals(4, next.getIntExtra("type", 0));
        // a banner of type 2 opens the posting dialog
        pager.getChildAt(1).performClick();
        TestHost.run(500);
        // The regular-post button in the posting dialog starts the posting page with type 1, the
        // same type PostingTest uses to open the regular form.
        ShadowDialog.getLatestDialog().findViewById(R.id.regular_post_btn).performClick();
        assertEquals(1, Community.started(activity).getIntExtra("type", 0));

        // refresh header, banner, the 10 posts of page 1, footer
        assertEquals(13, list.getAdapter().getItemCount());
        // Scrolls to load page 2, refreshes, and checks that the end of the list loads the next
        // page again.
        Community.loadsTheNextPageAgainAfterARefresh((XRecyclerView) list);
    }

    @Test
    public void likeDownCommentAndReward() {
        // Three separate posts, so each action hits its own row and every counter starts at 0.
        StubState.User me = Community.signIn("13911110002");
        StubState.Post liked = Community.post(1, "点赞帖");
        StubState.Post downed = Community.post(1, "点踩帖");
        StubState.Post twice = Community.post(1, "已赞帖");
        open();

        click("点赞帖", R.id.release_post_like_count);
        // The server-side Post is asserted directly, and the row text must already show the new
        // count without a reload.
        assertEquals(1, liked.up);
        assertEquals("1", ((TextView) Community.row(list, "点赞帖").findViewById(R.id.release_post_like_count)).getText().toString());
        click("点踩帖", R.id.release_post_down_count);
        assertEquals(1, downed.down);
        // liked elsewhere meanwhile: the server refuses a second like with its message
        twice.upUsers.add(me.userId);
        click("已赞帖", R.id.release_post_like_count);
        // The refusal arrives as a dialog, not a toast, so its text is searched in the latest
        // dialog's decor view.
        assertNotNull(Community.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不能重复"));

        // The comment button opens the activity's comment bar; the sent text is expected as the
        // last entry of the server's comments list.
        click("点赞帖", R.id.release_post_comment_count);
        ((EditText) activity.findViewById(R.id.comment_edit_content)).setText("说得好");
        activity.findViewById(R.id.comment_send_btn).performClick();
        TestHost.run(1000);
        assertEquals("说得好", TestHost.server().state().comments.get(TestHost.server().state().comments.size() - 1).content);
        assertEquals(1, liked.commentCount);

        // Confirming the reward dialog spends coins; the balance must drop to 90 and a success
        // toast appear.
        click("点赞帖", R.id.release_post_paly_count);
        Dialog reward = ShadowDialog.getLatestDialog();
        reward.findViewById(R.id.play_dialog_confirm_btn).performClick();
        TestHost.run(1000);
        assertEquals(90, me.coins);
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        // With the balance set straight to 5 on the server user, the next reward must be refused,
        // the balance stays at 5 and the shortage toast shows.
        me.coins = 5;
        click("点赞帖", R.id.release_post_paly_count);
        ShadowDialog.getLatestDialog().findViewById(R.id.play_dialog_confirm_btn).performClick();
        TestHost.run(1000);
        assertEquals(5, me.coins);
        assertEquals("布咖币不够了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportOpenDetailAndDanmaku() {
        Community.signIn("13911110003");
        StubState.Post p = Community.post(1, "举报帖");
        // The image URL points at the test server's base URL.
        p.imgs.add(new StubState.Img(false, TestHost.server().baseUrl() + "/img/p.png"));
        // A comment added straight into server state, so the post has text to play as danmaku.
        StubState.Comment c = new StubState.Comment();
        c.id = "cm-" + p.id;
        c.postId = p.id;
        c.userId = p.userId;
        c.content = "弹幕评论";
        TestHost.server().state().comments.add(c);
        open();
        // a scroll closes the open comment bar, and once it stops with the post in full view the
        // post's comments play as danmaku
        click("举报帖", R.id.release_post_comment_count);
        assertTrue(activity.findViewById(R.id.comment_layout).isShown());
        // Only 2 pixels, so the post is still in full view when the scroll stops.
        list.smoothScrollBy(0, 2);
        TestHost.run(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.comment_layout).getVisibility());
        assertTrue(((master.flame.danmaku.a.f) Community.row(list, "举报帖").findViewById(R.id.community_item_danmu)).a());

        click("举报帖", R.id.community_item_menu);
        ShadowDialog.getLatestDialog().findViewById(R.id.report_determine).performClick();
        Intent report = Community.started(activity);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // Robolectric records started activities instead of launching them, so the report page is
        // built separately from the captured intent.
        Activity reportActivity = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        ListView reasons = (ListView) reportActivity.findViewById(R.id.report_content_list);
        // Picks the reason at position 1; performItemClick takes the child view, its position and
        // an id.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        reportActivity.findViewById(R.id.report_btn).performClick();
        TestHost.run(1000);
        // Reports are kept as JSON objects; the newest one must carry this post's id.
        assertEquals(p.id, TestHost.server().state().tipoffs.get(TestHost.server().state().tipoffs.size() - 1).get("postId").getAsString());
        assertTrue(reportActivity.isFinishing());

        Community.row(list, "举报帖").performClick();
        Intent detail = Community.started(activity);
        assertEquals(PostDeatailActivity.class.getName(), detail.getComponent().getClassName());
        // the system parcels the intent: the post goes with its comments
        android.os.Parcel parcel = android.os.Parcel.obtain();
        detail.writeToParcel(parcel, 0);
        parcel.recycle();
        // The like count is changed on the server before RESULT_OK is delivered. The row can only
        // show 7 if the returned result made the feed fetch the post again.
        p.up = 7;
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, null);
        TestHost.run(1000);
        assertEquals("7", ((TextView) Community.row(list, "举报帖").findViewById(R.id.release_post_like_count)).getText().toString());
    }
}
