/*
 * Wraps an AlertDialog with two fixed choices and passes the tapped choice to one listener. The
 * listener can be set after construction because the click handler reads the field only when a
 * choice is tapped.
 */
package com.cyvelix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks the customer to rate the agent: level 0 satisfied, 1 not satisfied.
 */
public class RatingDialog {

    public interface RatingClickListener {
        void onRatingClick(RatingDialog dialog, int level);
    }

    private final AlertDialog dialog;
    private RatingClickListener listener;

    public RatingDialog(Context context) {
        dialog = new AlertDialog.Builder(context).setTitle("请评价本次服务")
                .setItems(new String[]{"满意", "不满意"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onRatingClick(RatingDialog.this, which);
                        }
                    }
                }).create();
    }

    public void setOnRatingClickListener(RatingClickListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
