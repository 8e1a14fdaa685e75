/*
 * Shows the settings screen by placing a new SettingFragment into the setting_page_layout
 * container.
 */
package net.symemex.android.activity;

import android.os.Bundle;

import net.symemex.android.R;
import net.symemex.android.fragment.mine.SettingFragment;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Only on first creation; after recreation the restored fragment is reused, so adding
        // again would stack a duplicate.
        if(savedInstanceState == null) {
            SettingFragment settingFragment = SettingFragment.newInstance();
            addFragment(R.id.setting_page_layout,settingFragment);
        }
    }
}
