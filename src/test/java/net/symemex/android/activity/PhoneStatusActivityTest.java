/*
 * Drives PhoneStatusActivity's two pages: the ping check and the topic list. setUp clears the
 * app's static service singletons and their prefs so each test builds them against its own new
 * application, and it fakes Wi-Fi with background data on. The ping test picks the second target,
 * runs the check to completion, and checks the text result lines, the overall rating, and that
 * exactly one report reached the server. It then switches to the topic page and expects the
 * server's topics to load.
 */
package net.symemex.android.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.service.AppApiService;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.service.PortalService;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhoneStatusActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestHost.setUp();
        // the app's service singletons belong to a process: each test's application is a new one
        ReflectionHelpers.setStaticField(PortalService.class, "instance", null);
        ReflectionHelpers.setStaticField(AppApiService.class, "instance", null);
        // The stored prefs reference is static as well, so it is cleared with the singletons.
        ReflectionHelpers.setStaticField(BaseApiService.class, "prefs", null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Background data on and Wi-Fi connected, so requests are sent and the check has a
        // network.
        shadowOf(cm).setBackgroundDataSetting(true);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Reads a TextView's text by id; the view must be a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pingTabPingsBothHostsRatesAndReportsAndTheTopicTabFollows() throws Exception {
        Activity status = Robolectric.buildActivity(PhoneStatusActivity.class).setup().get();
        ViewPager pager = (ViewPager) status.findViewById(R.id.view_net_status_page);
        assertEquals(2, pager.getAdapter().getCount());
        // the second target is picked in the spinner
        status.findViewById(R.id.ping_spinner).performClick();
        // Item 1 is the second target in the spinner's popup.
        shadowOf(app).getLatestListPopupWindow().performItemClick(1);
        // A baseline, so only this run's report is counted.
        int reports = TestHost.server().state().pingReports.size();
        status.findViewById(R.id.is_start_ping).performClick();
        // The button shows the stop label while the check runs and goes back to "检查网络" when it
        // ends.
        assertEquals("停止检查", text(status, R.id.is_start_ping));
        TestHost.run(22000);
        assertTrue(text(status, R.id.show_ping_content).contains("127.0.0.1"));
        // Pinging the loopback host gives 0% loss and 0ms average on both lines, which rates as
        // "良好".
        assertEquals("示例平台诊断结果:\t丢包率:0%\t 平均延迟率:0ms", text(status, R.id.net_platform));
        assertEquals("互联网平台诊断结果:\t丢包率:0%\t 平均延迟率:0ms", text(status, R.id.net_internet));
        assertEquals("良好", text(status, R.id.net_state));
        assertEquals("检查网络", text(status, R.id.is_start_ping));
        List<JsonObject> sent = TestHost.server().state().pingReports;
        assertEquals(reports + 1, sent.size());
        // The report's "internet" field is a string holding a JSON array with more than 10
        // entries.
        assertTrue(new JSONArray(sent.get(reports).get("internet").getAsString()).length() > 10);

        // Switching to page 1 starts the topic page's load.
        pager.setCurrentItem(1);
        TestHost.run(500);
        // the topic tab lists the server's topics (past its refresh header and footer rows)
        RecyclerView topics = (RecyclerView) status.findViewById(R.id.topic_list_recycler);
        assertTrue(topics.getAdapter().getItemCount() > 2);
    }
}
