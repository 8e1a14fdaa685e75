/*
 * Shows the activity_community layout and, only on first creation, passes a new CommunityFragment
 * to a for the R.id.activity_community container, so recreation does not add another.
 */
package net.symemex.android.activity;

import android.os.Bundle;

import net.symemex.android.R;
import net.symemex.android.fragment.community.CommunityFragment;

/**
 * Community sreen
 *
 */
public class CommunityActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        if (null == savedInstanceState) {
            a(R.id.activity_community, CommunityFragment.newInstance());
        }
    }
}
