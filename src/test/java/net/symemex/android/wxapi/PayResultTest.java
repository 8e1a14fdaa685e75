/*
 * Robolectric tests of paying from the comic page and of the result pages the pay apps return to.
 * A purchase calls the page's symemex JavaScript interface, picks a method on the pay sheet that
 * opens, confirms, and reads the newest order from the test server's StubState. The WeChat and QQ
 * result pages are built from intents shaped as those apps hand them back. The tests check which
 * views show and which pay flag is stored in SharedPrefs. setUp signs in, on a fresh application,
 * as the server's user with a fixed phone number.
 */
package net.symemex.android.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.BindPhoneActivity;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.pay.PayJsBridge;
import net.symemex.server.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay sheet from the pages without a pay callback, and the pages the pay apps return to. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayResultTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestHost.setUp();
        // Only background data is switched on here; no active network is set.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
        // Acts as the user the server's state already holds under that phone number.
        new SharedPrefs(app).putString("pref_symemex_user_id", TestHost.server().state().byPhone("13800000001").userId);
    }


    /** Buys on the comic page's pay sheet, with the method at that row (or the one the sheet shows). */
    private StubState.Order buyOnComicPage(Activity comic, int method) {
        WebView web = (WebView) comic.findViewById(R.id.cartoon_web_view);
        ((PayJsBridge) shadowOf(web).getJavascriptInterface("symemex"))
                .callPay(2, "{\"goodName\":\"90天VIP\",\"goodPrice\":\"25\",\"goodMsg\":\"\",\"goodNumber\":2}");
        // Time for the sheet to show before it is taken as the app's latest popup window.
        TestHost.run(200);
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        // A row index clicks that payment method; -1 leaves the sheet's default choice, which the
        // first test shows is alipay.
        if (method >= 0) {
            ((android.widget.ListView) sheet.getContentView().findViewById(R.id.pay_types_list)).performItemClick(null, method, 0);
        }
        sheet.getContentView().findViewById(R.id.confirm_pay_btns).performClick();
        // Time for the order request to reach the server.
        TestHost.run(1500);
        java.util.List<StubState.Order> orders = TestHost.server().state().orders;
        // The last order in the server's list is taken to be the one just made.
        return orders.get(orders.size() - 1);
    }

    private Activity comicPage() {
        // BindPhoneActivity started with type 9 is the page that holds cartoon_web_view.
        Activity comic = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent(app, BindPhoneActivity.class).putExtra("type", 9)).setup().get();
        // Lets the page load before its web view is used.
        TestHost.run(500);
        return comic;
    }

    @Test
    public void comicPageBuysWithQqWalletWhichIsNotInstalled() {
        Activity comic = comicPage();
        // Row 2 is QQ Wallet: the order is recorded with channel qpay but stays unpaid, and a
        // dialog is left showing since QQ is not installed.
        StubState.Order order = buyOnComicPage(comic, 2);
        assertEquals(2, order.productId);
        assertEquals(2, order.productNum);
        assertEquals("qpay", order.paymentChannel);
        assertFalse(order.paid);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the next sheet shows the first method selected, and pays with it
        assertEquals("alipay", buyOnComicPage(comic, -1).paymentChannel);
    }

    @Test
    public void qqWalletHandsBackATestSetPayment() {
        // Installing a package named com.tencent.mobileqq makes QQ present to the package manager.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        // setPaid(true) on com.tencent.b.a.a.a_2 lasts for this purchase only; the finally block
        // sets it back even when the purchase fails.
        com.tencent.b.a.a.a_2.setPaid(true);
        try {
            buyOnComicPage(comicPage(), 2);
        } finally {
            com.tencent.b.a.a.a_2.setPaid(false);
        }
        // The intent started after paying must resolve to QQPayCallbackActivity, and the page
        // built from it shows success and stores qq_pay_result as true.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(QQPayCallbackActivity.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        Activity page = Robolectric.buildActivity(QQPayCallbackActivity.class, back).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.qqpay_succeed).getVisibility());
        assertTrue(new SharedPrefs(app).getBoolean("qq_pay_result", false));
    }

    @Test
    public void weChatResultPageShowsWhatWeChatHandsIt() {
        // 0 is the WeChat SDK's success code; -2 below is its user-cancel code.
        Activity page = weChatAnswers(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.wxpay_succeed).getVisibility());
        assertTrue(new SharedPrefs(app).getBoolean("pay_result", false));
        page = weChatAnswers(-2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.wxpay_cancel).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.wxpay_succeed).getVisibility());
        // Read with default true, so passing means pay_result was written false, not merely left
        // unset.
        assertFalse(new SharedPrefs(app).getBoolean("pay_result", true));
    }

    private Activity weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response goes into the bundle as the SDK sends it, and MMessageActV2.send starts the
        // activity named by targetPkgName and targetClassName.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(app, args);
        // as WeChat hands it over: with WeChat's token
        Intent handed = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXPayEntryActivity.class, handed).setup().get();
    }

    @Test
    public void qqResultPageShowsAnUnpaidOrder() {
        // Built with no intent at all, the QQ result page shows the failure view and hides the
        // success one.
        Activity page = Robolectric.buildActivity(QQPayCallbackActivity.class).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.qq_pay_failure).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.qqpay_succeed).getVisibility());
    }
}
