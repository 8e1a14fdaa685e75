/*
 * Robolectric tests of FeedBackDetailsActivity against the stub server. One opens ticket 1001,
 * checks the thread, attaches an album picture, sends a reply, and then checks both the list and
 * the ticket the server stored. The other pads the ticket past one page and drives the list's
 * scroll listener by hand to load the next page.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;

import net.symemex.server.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackDetailsActivityTest extends HelpDeskTestBase {

    @Test
    public void showsTheThreadAndSendsAReplyWithOneImage() throws Exception {
        FeedBackDetailsActivity activity = Robolectric.buildActivity(FeedBackDetailsActivity.class,
                new Intent().putExtra("id", "1001")).setup().get();
        final ListView list = (ListView) view(activity, "kf5_activity_feed_back_details_listview");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).size() == 2;
            }
        });
        // Each row reads as author, time and text joined by "|"; the second row is the agent's
        // answer.
        assertTrue(rows(list).get(1).startsWith("客服小云|2024-01-01 11:00:00|您好,我们正在处理"));

        // A picture from the album: the image bar, the add button, then "相册" in the sheet.
        File picture = new File(app.getCacheDir(), "photo.png");
        // The picture is fetched from the stub server at the size in the query and written to the
        // cache dir, so the pick result can point at a real file URI.
        InputStream in = new URL(server.baseUrl() + "/img/photo.png?w=64&h=64").openStream();
        FileOutputStream out = new FileOutputStream(picture);
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        out.close();
        view(activity, "kf5_activity_feed_back_choice_img").performClick();
        view(activity, "kf5_activity_feed_back_select_img").performClick();
        AlertDialog sheet = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the sheet is the album entry; it must start a GET_CONTENT pick, whose result
        // is then fed back as if the user chose the cached file.
        sheet.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // One picked picture must give exactly one thumbnail in the image container.
        assertEquals(1, ((LinearLayout) view(activity, "kf5_image_container_layout")).getChildCount());

        ((EditText) view(activity, "kf5_activity_feed_back_content")).setText("截图在这里");
        view(activity, "kf5_activity_feed_back_submit").performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).size() == 3 && rows(list).get(2).endsWith("截图在这里");
            }
        });

        assertTrue("a reply without name or email has no author", rows(list).get(2).startsWith("|"));

        List<JsonObject> comments = null;
        // The server's stored ticket is checked too: its last comment is the reply, and it must
        // hold the text and the one attachment.
        for (StubState.Ticket t : server.state().tickets) {
            if (t.id.equals("1001")) {
                comments = t.comments;
            }
        }
        JsonObject reply = comments.get(comments.size() - 1);
        assertEquals("截图在这里", reply.get("content").getAsString());
        assertEquals(1, reply.getAsJsonArray("attachments").size());
    }

    @Test
    public void scrollingToTheEndOfAFullPageLoadsTheNextOne() throws Exception {
        // Ticket 1001 starts with two comments, as the first test shows; 99 copies of the first
        // make 101, one more than the 100-row first page. The loop condition ends at once for any
        // other ticket.
        for (StubState.Ticket t : server.state().tickets) {
            for (int i = 0; t.id.equals("1001") && i < 99; i++) {
                JsonObject comment = t.comments.get(0).deepCopy();
                comment.addProperty("content", "补充" + i);
                t.comments.add(comment);
            }
        }
        FeedBackDetailsActivity activity = Robolectric.buildActivity(FeedBackDetailsActivity.class,
                new Intent().putExtra("id", "1001")).setup().get();
        final ListView list = (ListView) view(activity, "kf5_activity_feed_back_details_listview");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).size() == 100;
            }
        });

        // The list with its footer as it reports itself at its end, then the scroll comes to rest.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible 91 plus 10 visible equals the total of 101 (100 rows and the footer),
        // which is how the list reports reaching its end; the next load is expected only once the
        // scroll goes idle.
        scroll.onScroll(list, 91, 10, 101);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The second page adds the one remaining comment, so 100 + 1 = 101.
                return rows(list).size() == 101;
            }
        });
    }
}
