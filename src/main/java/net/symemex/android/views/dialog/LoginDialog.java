/*
 * Shows a fixed login layout in a cancelable, centred dialog whose height follows its content and
 * whose width is 30% of the cached screen width.
 */
package net.symemex.android.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.symemex.android.R;

/**
 *@description Dialog
 */

public class LoginDialog extends Dialog {

    public LoginDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        this.setContentView(View.inflate(getContext(), R.layout.loging_layout, null));
        Window dialogWindow = this.getWindow();
        this.setCancelable(true);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        ScreenMetrics screemMetrics = ScreenMetrics.getInstance(context);
        // The product is truncated, so a 1080 px wide screen gives 324 px.
        params.width = (int) (screemMetrics.getScreenWidth() * 0.3);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);
    }
}
