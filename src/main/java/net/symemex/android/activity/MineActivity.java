/*
 * Hosts FirstMineFragment in the activity_publish_page layout container.
 */
package net.symemex.android.activity;

import android.os.Bundle;

import net.symemex.android.R;
import net.symemex.android.fragment.mine.FirstMineFragment;

/**
 * The user's own page ("mine") as a screen of its own.
 */
public class MineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_page);
        // Added only on first creation; after recreation the fragment manager restores it, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            addFragment(R.id.activity_publish_page, FirstMineFragment.newInstance());
        }
    }
}
