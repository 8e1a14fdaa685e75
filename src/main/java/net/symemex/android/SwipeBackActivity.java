/*
 * Base activity that adds swipe-to-close through SwipeBackHelper. The helper is created and
 * started in onCreate, then given its post-create step in onPostCreate.
 */
package net.symemex.android;

import android.os.Bundle;
import android.view.View;

import net.symemex.android.activity.BaseActivity;
import nat.pukka.android.swipebacklayout.app.SwipeBackHelper;

/**
 * 从左滑动关闭Activity
 */
public class SwipeBackActivity extends BaseActivity {

    private SwipeBackHelper swipeBackHelper;

    @Override
    public View findViewById(int id) {
        // When the activity's own lookup finds nothing, the id is searched through the helper,
        // which exists only after onCreate.
        View view = super.findViewById(id);
        if(view==null&&swipeBackHelper!=null)
            return swipeBackHelper.findViewById(id);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Requires onCreate to have built the helper first.
        swipeBackHelper.onPostCreate();
    }
}
