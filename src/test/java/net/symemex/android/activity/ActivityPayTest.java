/*
 * Opens an activity detail page from ActivityList against the stub server and drives the
 * JavaScript bridge that the page's WebView registers as "symemex", once to pay and once to
 * download a game. setUp signs in the seed user with phone 13800000001 and turns background data
 * on before any activity is built. tearDown puts the static PayTask result back to "6001", so a
 * "9000" set by one test does not carry over into the next. openDetail goes from the list to the
 * detail page through the intent the list started, and payThroughPage runs the bridge call and the
 * confirm sheet, then returns the JavaScript that was sent back to the page.
 */
package net.symemex.android.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.pay.PayJsBridge;
import net.symemex.server.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ActivityPayTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestHost.setUp();
        // the old request layer sends only while background data is on, as on a phone
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
        // Uses the seed user that the stub server already holds, looked up by phone, rather than a
        // newly created user.
        new SharedPrefs(app).putString("pref_symemex_user_id", TestHost.server().state().byPhone("13800000001").userId);
    }

    @After
    public void tearDown() {
        // PayTask's result status is static, so it has to be reset after every test, including one
        // that fails.
        PayTask.setResultStatus("6001");
    }

    /** The list shows the server's activities; tapping the web one opens its detail page. */
    private Activity openDetail(int index) {
        Activity list = Robolectric.buildActivity(ActivityList.class).setup().get();
        TestHost.run(1000);
        list.findViewById(R.id.refresh_activity_list).performClick();
        // The first run loads the list when the activity starts; the refresh tap asks the server
        // again before the count is checked against its two activities.
        TestHost.run(1000);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.activity_recycler);
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.measure(0, 0);
        // Measuring and laying out the RecyclerView is what creates its child rows; without it
        // getChildAt(index) has no row to click.
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(index).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityDetail.class.getName(), next.getComponent().getClassName());
        // The detail activity is built from the exact intent the list started, so it receives
        // whatever extras the tapped row put there.
        Activity detail = Robolectric.buildActivity(ActivityDetail.class, next).setup().get();
        TestHost.run(500);
        return detail;
    }

    private String payThroughPage(Activity detail) {
        WebView web = (WebView) detail.findViewById(R.id.activity_detail_web_view);
        PayJsBridge bridge = (PayJsBridge) shadowOf(web).getJavascriptInterface("symemex");
        // Product 1 with a goods JSON; the bridge answers by opening a confirm sheet as a popup
        // window rather than paying at once.
        bridge.callPay(1, "{\"goodName\":\"30天VIP\",\"goodPrice\":\"9.9\",\"goodMsg\":\"\",\"goodNumber\":1}");
        TestHost.run(200);
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.confirm_pay_btns).performClick();
        // 1500 ms lets the order request and the payment result come back before the page's last
        // URL is read.
        TestHost.run(1500);
        // The page's answer is the last URL loaded into the WebView, a javascript:callPay(...)
        // call whose code field carries the outcome.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void webActivityPaysThroughTheBridgeAndTellsThePage() {
        Activity detail = openDetail(1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.web_activity).getVisibility());
        String answer = payThroughPage(detail);
        // With the default status "6001" the page gets code 1, while the server still holds the
        // order: product 1, channel alipay, not paid.
        assertTrue(answer, answer.startsWith("javascript:callPay({'code':1"));
        StubState.Order order = TestHost.server().state().orders.get(TestHost.server().state().orders.size() - 1);
        assertEquals(1, order.productId);
        assertEquals("alipay", order.paymentChannel);
        assertFalse(order.paid);

        // With status "9000" the same flow reports code 0 to the page.
        PayTask.setResultStatus("9000");
        answer = payThroughPage(detail);
        assertTrue(answer, answer.startsWith("javascript:callPay({'code':0"));

        detail.findViewById(R.id.activity_detail_share).performClick();
        // Sharing starts a chooser, so the real share intent is the one wrapped in its
        // EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(TestHost.server().baseUrl() + "/invite"));
    }

    @Test
    public void nativeActivityShowsItsTextAndPageDownloadsOpenTheGame() {
        // Row 0 of the list is the native activity, whose title view shows the activity's text.
        Activity detail = openDetail(0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.native_activity).getVisibility());
        assertEquals("签到有礼", ((android.widget.TextView) detail.findViewById(R.id.activity_derail_title)).getText().toString());
        WebView web = (WebView) detail.findViewById(R.id.activity_detail_web_view);
        ((PayJsBridge) shadowOf(web).getJavascriptInterface("symemex")).fileDownload("{\"fileUrl\":\"u\",\"gameId\":\"g1\",\"images\":[],"
                + "\"icon\":\"i\",\"activityContent\":\"\",\"gameContent\":\"\",\"packageName\":\"p\",\"gameName\":\"n\",\"shareUrl\":\"\",\"shareContent\":\"\"}");
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // A download from the page opens BindPhoneActivity with type 12 rather than starting the
        // download itself.
        assertEquals(12, next.getIntExtra("type", 0));
        // the share fields may be left out
        ((PayJsBridge) shadowOf(web).getJavascriptInterface("symemex")).fileDownload("{\"fileUrl\":\"u\",\"gameId\":\"g1\",\"images\":[],"
                + "\"icon\":\"i\",\"activityContent\":\"\",\"gameContent\":\"\",\"packageName\":\"p\",\"gameName\":\"n\"}");
        // The same call without shareUrl and shareContent must still open BindPhoneActivity.
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
