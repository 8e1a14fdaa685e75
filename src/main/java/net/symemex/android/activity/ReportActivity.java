/*
 * Shows the report screen by placing a new ReportFragment into the activity_report container.
 */
package net.symemex.android.activity;

import android.os.Bundle;

import net.symemex.android.R;
import net.symemex.android.fragment.community.ReportFragment;

public class ReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding again would stack a duplicate.
        if(savedInstanceState == null) {
            ReportFragment reportFragment = ReportFragment.newInstance();
            addFragment(R.id.activity_report,reportFragment);
        }
    }
}
