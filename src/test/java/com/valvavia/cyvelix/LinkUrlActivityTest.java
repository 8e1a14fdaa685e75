/*
 * Opens LinkUrlActivity on one StubServer page and checks it through Robolectric's ShadowWebView.
 * The web view client keeps a second link inside the same web view and starts no other activity.
 * The back key first returns to the earlier page and only then finishes the activity.
 */
package com.valvavia.cyvelix;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkUrlActivityTest extends HelpDeskTestBase {

    @Test
    public void keepsLinksInsideAndBackWalksTheHistory() {
        String first = server.baseUrl() + "/page/news1", second = server.baseUrl() + "/page/news2";
        LinkUrlActivity activity = Robolectric.buildActivity(LinkUrlActivity.class, new Intent().putExtra("url", first)).setup().get();
        WebView webView = (WebView) view(activity, "kf5_webview");
        ShadowWebView page = shadowOf(webView);
        assertEquals(first, page.getLastLoadedUrl());
        page.pushEntryToHistory(first); // the web engine records each page it shows

        // A link in the page loads in this web view, not in another app.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, second));
        assertEquals(second, page.getLastLoadedUrl());
        // Without these pushes the shadow's history would stay empty, so the first back press
        // would have no page to return to.
        page.pushEntryToHistory(second);
        // getNextStartedActivity is null when no Intent was launched, which shows the link was not
        // handed to another app.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        // Back goes to the first page, then closes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(first, webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
