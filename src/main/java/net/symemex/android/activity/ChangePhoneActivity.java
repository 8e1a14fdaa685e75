/*
 * Shows the activity_fun_time layout and, only on first creation, passes a new FunTimeFragment to
 * a for the R.id.activity_fun_time container, so recreation does not add another.
 */
package net.symemex.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import net.symemex.android.R;
import net.symemex.android.fragment.home.FunTimeFragment;

public class ChangePhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun_time);

        if (savedInstanceState == null) {
            a(R.id.activity_fun_time, FunTimeFragment.newInstance());
        }
    }
}
