/*
 * Checks the love wall tab: only type-2 confession posts addressed to the signed-in user's phone
 * are listed, and each can be accepted, refused, liked and commented on. The test seeds two such
 * confessions and one ordinary post, then switches to the second tab of the community navigation.
 * It asserts the server's counters and the toasts or dialogs that appear.
 */
package net.symemex.android.fragment.community;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.CommunityActivity;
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

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w400dp-h2400dp")
public class LoveWallFirstFragmentTest {

    @Test
    public void confessionsAreAnsweredLikedAndCommented() {
        StubState.User me = Community.signIn("13911110011");
        StubState.Post accept = Community.post(2, "我喜欢你A");
        // Setting targetNo to the user's phone number addresses the confession to them; the
        // refused one gets the same target.
        accept.targetNo = me.phoneNumber;
        StubState.Post refuse = Community.post(2, "我喜欢你B");
        refuse.targetNo = me.phoneNumber;
        Community.post(1, "不是表白");
        Activity activity = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        TestHost.run(1000);
        ((ViewGroup) activity.findViewById(R.id.tab_nav_layout_community)).getChildAt(1).performClick();
        TestHost.run(1500);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.love_well_recycler);
        assertNotNull(Community.row(list, "我喜欢你B"));
        // Community.row gives null when no row shows the text, so the ordinary type-1 post must
        // not appear.
        assertTrue(Community.row(list, "不是表白") == null);

        Community.row(list, "我喜欢你A").findViewById(R.id.love_well_accept_btn).performClick();
        TestHost.run(1000);
        // Accepting stores 2 in the post's sayed field, shows the acceptance toast and reveals the
        // result icon on the row.
        assertEquals(2, accept.sayed);
        assertEquals("你已接受表白", ShadowToast.getTextOfLatestToast());
        assertTrue(Community.row(list, "我喜欢你A").findViewById(R.id.love_result_icon).isShown());
        Community.row(list, "我喜欢你B").findViewById(R.id.love_well_refuse_btn).performClick();
        TestHost.run(1000);
        // Refusing stores 3 instead and shows a dialog containing the refusal text.
        assertEquals(3, refuse.sayed);
        assertNotNull(Community.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拒绝"));

        Community.row(list, "我喜欢你B").findViewById(R.id.love_well_post_praise_btn).performClick();
        TestHost.run(1000);
        assertEquals(1, refuse.up);
        Community.row(list, "我喜欢你B").findViewById(R.id.love_well_post_comment_btn).performClick();
        TestHost.run(500);
        // Commenting on the love wall goes through a dialog, unlike the feed's activity-level
        // comment bar, so the input is looked up in the dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.comment_love_well_edit_content)).setText("祝福");
        sheet.findViewById(R.id.comment_love_well_send_btn).performClick();
        TestHost.run(1000);
        assertEquals(1, refuse.commentCount);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }
}
