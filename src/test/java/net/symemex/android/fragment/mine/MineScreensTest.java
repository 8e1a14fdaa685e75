/*
 * Covers three account screens for a user created by MineHost.logIn before each test. The
 * invitation screen shows and shares the invite code. The about screen shows the version and the
 * agreement and dials the service number. The recharge history lists a paid order added to the
 * stub server. Dialogs and started intents are read through Robolectric shadows right after each
 * MineHost.click.
 */
package net.symemex.android.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.activity.AboutActivity;
import net.symemex.android.activity.InvitationActivity;
import net.symemex.android.activity.RechargeHistoryActivity;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.server.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MineScreensTest {

    /**
     * A fresh server user for each test, set in setUp.
     */
    private StubState.User user;

    @Before
    public void setUp() {
        user = MineHost.logIn();
    }

    @Test
    public void invitationShowsTheCodeAndSharesIt() {
        SharedPrefs prefs = new SharedPrefs(TestHost.setUp());
        // The invite code and nickname go into prefs before the screen is built, and the screen is
        // expected to show that code.
        prefs.putString("invitationCode", user.invitationCode);
        prefs.putString("nickname", user.nickname);
        Activity invite = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        assertEquals(user.invitationCode, ((TextView) invite.findViewById(R.id.invitation_show_user)).getText().toString());
        MineHost.click(invite.findViewById(R.id.invitation_share));
        // the share sheet: the QR entry, then the system share
        ShadowAlertDialog sheet = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        sheet.clickOnItem(1);
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        // The chooser intent wraps the actual send intent in EXTRA_INTENT, whose text must include
        // the nickname.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(user.nickname));
    }

    @Test
    public void aboutShowsVersionAgreementAndDialsService() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.6", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
        MineHost.click(about.findViewById(R.id.show_agreement));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().length() > 0);
        MineHost.click(about.findViewById(R.id.customer_service_phone));
        // Confirming the phone dialog starts an ACTION_DIAL intent rather than placing the call.
        MineHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.affirm_auth_codes));
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void ordersShowThePaidOrders() {
        // A paid order for this user, added to the server's list under the state's lock; the
        // screen is expected to show "30天VIP会员" and the fee as "9.9元".
        StubState.Order order = new StubState.Order();
        order.orderId = "o-paid";
        order.userId = user.userId;
        order.subject = "30天VIP";
        order.body = "30天不限时上网";
        order.vipDays = 30;
        order.productNum = 1;
        order.totalFee = 9.9;
        order.created = System.currentTimeMillis();
        order.paid = true;
        synchronized (TestHost.server().state()) {
            TestHost.server().state().orders.add(order);
        }
        Activity orders = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        TestHost.run(800);
        assertNotNull(SettingTest.find(orders.getWindow().getDecorView(), "30天VIP会员"));
        assertNotNull(SettingTest.find(orders.getWindow().getDecorView(), "9.9元"));
    }
}
