/*
 * Shows the activity_buy layout and, only on first creation, passes a new BuyFragment to a for the
 * R.id.buy_fragment container; a recreated activity skips this.
 */
package net.symemex.android.activity;

import android.os.Bundle;

import net.symemex.android.R;
import net.symemex.android.fragment.BuyFragment;

/**
 * Window for buying.
 *
 */
public class BuyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        if (savedInstanceState == null) {
            a(R.id.buy_fragment, BuyFragment.newInstance());
        }
    }
}
