/*
 * Covers the buy page's tabs and its link to the history, and the history screen listing a paid
 * order from the server with a buy-again action. The second test puts an order straight into
 * StubState for a stored user before the history screen loads, then lays out the list so rows
 * exist and clicks the row with a_single_again.
 */
package net.symemex.android.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.symemex.android.R;
import net.symemex.android.TestHost;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.server.StubState;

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
public class RechargeHistoryTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestHost.setUp();
    }


    @Test
    public void buyPageShowsItsTabsAndOpensTheHistory() {
        Activity page = Robolectric.buildActivity(BuyPageActivity.class).setup().get();
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tablayoutss);
        assertEquals(2, tabs.getTabCount());
        // The second tab's label comes from the buy_type array entry at index 1.
        assertEquals(page.getResources().getStringArray(R.array.buy_type)[1], tabs.getTabAt(1).getText().toString());
        page.findViewById(R.id.recharges_history).performClick();
        assertEquals(RechargeHistoryActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyShowsTheServersPaidOrdersAndBuysAgain() {
        StubState state = TestHost.server().state();
        StubState.User user = state.newUser("13900000077", null);
        new SharedPrefs(app).putString("pref_symemex_user_id", user.userId);
        // A paid order for the stored user; its subject and totalFee are what the row shows.
        StubState.Order order = new StubState.Order();
        order.orderId = "o77";
        order.userId = user.userId;
        order.subject = "90天VIP";
        order.body = "";
        order.productId = 2;
        order.productNum = 1;
        order.vipDays = 90;
        order.totalFee = 25.0;
        order.created = System.currentTimeMillis();
        order.paid = true;
        state.orders.add(order);

        Activity history = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        TestHost.run(2000);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recharge_history_recycle);
        // Exact measure specs give the list a real size, so its rows are created and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = null;
        // Keeps the last laid-out row that has a buy-again button; if none has one, row stays null
        // and the next line throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            View again = list.getChildAt(i).findViewById(R.id.a_single_again);
            if (again != null) {
                row = list.getChildAt(i);
            }
        }
        assertEquals("90天VIP会员", ((TextView) row.findViewById(R.id.order_type)).getText().toString());
        // totalFee 25.0 is shown with its decimal and a "元" suffix.
        assertEquals("25.0元", ((TextView) row.findViewById(R.id.order_price)).getText().toString());
        row.findViewById(R.id.a_single_again).performClick();
        // Buy-again opens BuyActivity.
        Intent again = shadowOf(history).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), again.getComponent().getClassName());
    }
}
