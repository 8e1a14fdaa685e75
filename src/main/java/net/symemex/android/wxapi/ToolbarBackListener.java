/*
 * A click listener that finishes the activity it was given, so any view it is set on closes that
 * page.
 */
package net.symemex.android.wxapi;

import android.app.Activity;
import android.view.View;

/**
 * The toolbar's back arrow: closes the activity.
 */
public class ToolbarBackListener implements View.OnClickListener {

    private final Activity activity;

    public ToolbarBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
