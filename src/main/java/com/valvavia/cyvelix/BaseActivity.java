/*
 * Sets up the shared activity reference and a lazily created loading dialog that subclasses reuse
 * around their network calls. The dialog is also closed on destroy.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cyvelix.view.LoadingDialog;

/**
 * Base of the help desk's screens: the screen as {@code activity}, and one loading dialog that
 * showDialog opens with a text and closeDialog closes.
 */
public class BaseActivity extends FragmentActivity {

    protected Activity activity;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses pass this field to ResourceUtils, request calls and intents, so it must be
        // set before their own onCreate code runs.
        activity = this;
    }

    public void showDialog(String text) {
        // The dialog is created on first use and reused after that. Repeated calls only change its
        // text, so at most one loading dialog exists per screen.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setMessage(text);
        // Skipping show when the dialog is already open lets a second call simply update the
        // message.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
        // The null check in closeDialog covers screens that never showed it.
        closeDialog();
        super.onDestroy();
    }
}
