/*
 * Shows the order history by placing an OrderFragment in order_frame, added only on a fresh start
 * so a restored activity keeps its recreated fragment.
 */
package net.symemex.android.activity;

import android.os.Bundle;

import net.symemex.android.R;
import net.symemex.android.fragment.mine.OrderFragment;

public class RechargeHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);
        if(savedInstanceState == null){
            addFragment(R.id.order_frame, OrderFragment.newInstance());
        }
    }
}
