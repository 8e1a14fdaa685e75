/*
 * Runs HelpCenterTypeChildActivity for forum f2 against the stub server. The first test checks the
 * forum's single post and that tapping it opens the details page with its id and title. The second
 * adds 100 posts to the forum, waits for the first page of 100, and drives the list's scroll
 * listener to its end to get the next page.
 */
package com.valvavia.cyvelix;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterTypeChildActivityTest extends HelpDeskTestBase {

    @Test
    public void listsTheForumsPostsAndOpensOne() throws Exception {
        // The id picks the forum whose posts are listed; the title rides along for the page.
        Intent intent = new Intent().putExtra("id", "f2").putExtra("title", "账号问题");
        HelpCenterTypeChildActivity activity = Robolectric.buildActivity(HelpCenterTypeChildActivity.class, intent).setup().get();
        final ListView list = (ListView) view(activity, "kf5_help_center_listview");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(Arrays.asList("收不到验证码怎么办"), rows(list));

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpCenterTypeDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hp2", next.getStringExtra("id"));
        // The details page gets the post title as well as its id.
        assertEquals("收不到验证码怎么办", next.getStringExtra("title"));
    }

    @Test
    public void scrollingToTheEndOfAFullPageShowsTheNextOne() throws Exception {
        // Forum f2 already holds one post, so these 100 make 101: a full first page of 100 and one
        // post left over.
        for (int i = 0; i < 100; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("id", "more" + i);
            post.addProperty("forum_id", "f2");
            post.addProperty("title", "问题" + i);
            server.state().catalogue("helpPosts").add(post);
        }
        Intent intent = new Intent().putExtra("id", "f2").putExtra("title", "账号问题");
        HelpCenterTypeChildActivity activity = Robolectric.buildActivity(HelpCenterTypeChildActivity.class, intent).setup().get();
        final ListView list = (ListView) view(activity, "kf5_help_center_listview");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 100;
            }
        });

        // The list as it reports itself once its last row is shown, then the scroll comes to rest.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible 90 plus 10 visible equals the total of 100, with no footer counted, which
        // marks the last row as shown; the load is expected only when the scroll then goes idle.
        scroll.onScroll(list, 90, 10, 100);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The second page holds just the last added post, and the list shows it alone
                // instead of adding it to the first page.
                return rows(list).equals(Arrays.asList("问题99"));
            }
        });
    }
}
