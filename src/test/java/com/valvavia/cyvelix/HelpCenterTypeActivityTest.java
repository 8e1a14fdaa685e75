/*
 * Runs HelpCenterTypeActivity against the stub server. It waits for the two forums and checks that
 * tapping the second opens HelpCenterTypeChildActivity with id f2. It then opens the search bar,
 * types a query and presses enter, and checks that the list is replaced by the one matching post,
 * which opens HelpCenterTypeDetailsActivity with its id.
 */
package com.valvavia.cyvelix;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterTypeActivityTest extends HelpDeskTestBase {

    @Test
    public void listsTheForumsAndFindsPostsByTheTypedText() throws Exception {
        final HelpCenterTypeActivity activity = Robolectric.buildActivity(HelpCenterTypeActivity.class, new Intent()).setup().get();
        final ListView list = (ListView) view(activity, "kf5_help_center_listview");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // rows returns the shown texts in list order, so this also checks the order of the forums.
        assertEquals(Arrays.asList("连接问题", "账号问题"), rows(list));

        // A forum opens its posts.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpCenterTypeChildActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("f2", next.getStringExtra("id"));

        // The search bar: tap it, type, press enter.
        view(activity, "kf5_serch_reminder_layout").performClick();
        EditText search = (EditText) view(activity, "kf5_search_content_edittext");
        search.setText("WiFi");
        // Only the enter key-down event is sent; it alone has to start the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for a count of 1 also waits for the two forums to be replaced by the
                // search result.
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals(Arrays.asList("连不上WiFi怎么办"), rows(list));
        list.performItemClick(null, 0, 0);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpCenterTypeDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hp1", next.getStringExtra("id"));
    }
}
