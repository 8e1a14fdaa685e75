/*
 * Robolectric test of NotificationActivity's title choice. The helper builds a msgType 2 payload
 * and starts the activity with it in the activity_web_url extra. It checks that the page's URL was
 * loaded, then fires the web view's title callback and returns the title shown.
 */
package net.symemex.android.push;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import net.symemex.android.R;
import net.symemex.android.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NotificationActivityTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * The title is left out of the payload when null. The page always reports the same title, so
     * the returned text shows whether the pushed title or the page's title won.
     */
    private String open(String url, String title) {
        String push = "{\"msgType\":2,\"data\":{\"url\":\"" + url + "\""
                + (title == null ? "" : ",\"title\":\"" + title + "\"") + "}}";
        Intent intent = new Intent(TestHost.setUp(), NotificationActivity.class).putExtra("activity_web_url", push);
        Activity page = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        TestHost.run(1000);
        WebView web = page.findViewById(R.id.notification_web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "WiFi安全小知识");
        return ((TextView) page.findViewById(R.id.push_title)).getText().toString();
    }

    @Test
    public void pushedPageOpensWithItsTitle() {
        String url = TestHost.server().baseUrl() + "/page/news1";
        // A real pushed title is kept over the page's own title.
        assertEquals("系统通知", open(url, "系统通知"));
        // a "default" title gives way to the page's own
        assertEquals("WiFi安全小知识", open(url, "default"));
        // and so does a push without a title
        assertEquals("WiFi安全小知识", open(url, null));
    }
}
