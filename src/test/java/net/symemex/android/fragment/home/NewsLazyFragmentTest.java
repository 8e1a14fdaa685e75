/*
 * Checks the web pages for news and comics. The news page must show four tabs, each holding a
 * WebView on the server's cartoon page. The comics page (BindPhoneActivity type 9) loads that page
 * and stores its URL under a preference key. It also attaches the symemex bridge only while on the
 * comic site and destroys its WebView when the page is destroyed. On a later visit it loads the
 * stored URL at once.
 */
package net.symemex.android.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.activity.NewsDetailActivity;
import net.symemex.android.activity.VideoPlayerActivityTest;
import net.symemex.android.utils.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsLazyFragmentTest {

    /**
     * Built from the test server's base URL in setUp, so each test compares against the running
     * server.
     */
    private String comics;

    @Before
    public void setUp() {
        TestHost.setUp();
        comics = TestHost.server().baseUrl() + "/page/cartoon";
    }

    /**
     * Depth-first walk that collects every WebView under view into found, in child order.
     */
    private static void webViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void newsDetailShowsTabsOfComicPages() {
        Activity news = Robolectric.buildActivity(NewsDetailActivity.class).setup().get();
        TestHost.run(1500);
        // The texts helper must read exactly these four tab labels from the tab layout.
        assertEquals("头条|社会|娱乐|体育|", VideoPlayerActivityTest.texts(news.findViewById(R.id.news_tab_layout)));
        List<WebView> pages = new ArrayList<>();
        webViews(news.getWindow().getDecorView(), pages);
        // One WebView per tab, and each has loaded the cartoon page.
        assertEquals(4, pages.size());
        for (WebView page : pages) {
            assertEquals(comics, shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void comicsPageOpensTheStoredUrlWithTheBridge() {
        Intent intent = new Intent(TestHost.setUp(), BindPhoneActivity.class).putExtra("type", 9);
        ActivityController<BindPhoneActivity> page = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup();
        Activity comic = page.get();
        TestHost.run(1500);
        WebView web = comic.findViewById(R.id.cartoon_web_view);
        assertEquals(comics, shadowOf(web).getLastLoadedUrl());
        // The loaded URL is also saved under the key conic_url, which the later visit relies on.
        assertEquals(comics, new SharedPrefs(comic).getString("conic_url"));
        assertNotNull(shadowOf(web).getJavascriptInterface("symemex"));
        // a link to another site loads without the bridge, one back on the comic site with it
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.test/page");
        assertNull(shadowOf(web).getJavascriptInterface("symemex"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, comics + "/2");
        // Back on the comic site the bridge is attached again.
        assertNotNull(shadowOf(web).getJavascriptInterface("symemex"));
        // leaving the page destroys its web view
        page.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
        // the next visit opens the stored page before the server answers
        web = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get().findViewById(R.id.cartoon_web_view);
        assertEquals(comics, shadowOf(web).getLastLoadedUrl());
    }
}
