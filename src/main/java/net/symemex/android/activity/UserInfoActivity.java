/*
 * Shows the user-info screen by placing a new UserInfoFragment into the activity_user_info
 * container.
 */
package net.symemex.android.activity;

import android.os.Bundle;

import net.symemex.android.R;
import net.symemex.android.fragment.UserInfoFragment;

public class UserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Only on first creation; after recreation the restored fragment is reused, so adding
        // again would stack a duplicate.
        if(savedInstanceState == null) {
            UserInfoFragment userInfoFragment = UserInfoFragment.newInstance();
            addFragment(R.id.activity_user_info,userInfoFragment);
        }
    }
}
