/*
 * Checks the jokes web page that ChangePhoneActivity shows, which loads only after a network
 * check. Against the test server it loads a URL and hides the error view. Its WebViewClient
 * intercepts an ad request, and it exposes a JavaScript bridge named symemex that a link to
 * another site removes. With the API base URL pointed at an unreachable address, the error view
 * shows and nothing loads.
 */
package net.symemex.android.fragment.home;

import android.app.Activity;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.ChangePhoneActivity;
import net.symemex.android.utils.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FunTimeFragmentTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * A minimal WebResourceRequest built from a URL: only getUrl carries data, and the other
     * methods return fixed values for a plain GET.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void jokesPageLoadsAfterTheNetworkCheckWithAdsBlocked() {
        Activity jokes = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        // 1.5 s covers the network check and the page load that follows it.
        TestHost.run(1500);
        WebView web = jokes.findViewById(R.id.fun_time_web_view);
        assertNotNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, jokes.findViewById(R.id.joke_net_error_show).getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A non-null response means the client answered the request itself (the ad host); null
        // lets the WebView fetch it normally.
        assertNotNull(client.shouldInterceptRequest(web, request("http://ads.example/banner.js")));
        assertNull(client.shouldInterceptRequest(web, request("http://cdn.example/page.js")));
        assertNotNull(shadowOf(web).getJavascriptInterface("symemex"));
        // a link to another site loads without the bridge
        client.shouldOverrideUrlLoading(web, "http://elsewhere.test/page");
        assertNull(shadowOf(web).getJavascriptInterface("symemex"));
    }

    @Test
    public void jokesPageShowsTheErrorViewWithoutNetwork() {
        // The preference is written before the activity is built, so the network check goes to an
        // address that does not answer.
        PreferenceManager.getDefaultSharedPreferences(TestHost.setUp()).edit()
                .putString(UrlUtils.PREF_API_BASE_URL, "http://127.0.0.1:9").commit();
        Activity jokes = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        TestHost.run(1500);
        assertEquals(View.VISIBLE, jokes.findViewById(R.id.joke_net_error_show).getVisibility());
        // No URL was ever loaded, since the failed check stops the page from loading.
        assertNull(shadowOf((WebView) jokes.findViewById(R.id.fun_time_web_view)).getLastLoadedUrl());
    }
}
