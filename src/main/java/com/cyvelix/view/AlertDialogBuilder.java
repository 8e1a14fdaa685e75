/*
 * Wraps AlertDialog.Builder with chained setters. Every button goes through forward, which
 * replaces the platform callback with one that passes this wrapper, so a listener can call
 * dismiss. The three listener interfaces have the same shape. The add, left and right methods only
 * forward: left and add-negative use the negative button, while right and add-positive use the
 * positive one.
 */
package com.cyvelix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with a title, a message and up to two buttons. A button with no listener only
 * closes the dialog; a listener gets this builder and closes it itself.
 */
public class AlertDialogBuilder {

    public interface OnDialogClickListener {
        void onClick(AlertDialogBuilder dialog);
    }

    public interface OnButtonClickListener extends OnDialogClickListener {
    }

    public interface ButtonClickListener extends OnDialogClickListener {
    }

    private final AlertDialog.Builder builder;
    /**
     * null until show, then the dialog of the most recent show.
     */
    private AlertDialog dialog;

    public AlertDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /**
     * A null listener gives a callback that does nothing beyond the platform's own handling of the
     * tap.
     */
    private DialogInterface.OnClickListener forward(final OnDialogClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    // Passes the wrapper itself, not the platform DialogInterface.
                    listener.onClick(AlertDialogBuilder.this);
                }
            }
        };
    }

    public AlertDialogBuilder setPositiveButton(String text, OnDialogClickListener listener) {
        // Calling it again replaces the earlier positive button's text and listener.
        builder.setPositiveButton(text, forward(listener));
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, OnDialogClickListener listener) {
        builder.setNegativeButton(text, forward(listener));
        return this;
    }

    public AlertDialogBuilder addPositiveButton(String text, OnButtonClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public AlertDialogBuilder addNegativeButton(String text, OnButtonClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public AlertDialogBuilder setLeftButton(String text, ButtonClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public AlertDialogBuilder setRightButton(String text, ButtonClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public AlertDialogBuilder show() {
        // Each call creates and shows a new dialog from the builder's current settings.
        dialog = builder.show();
        return this;
    }

    public void dismiss() {
        // The guard makes dismiss a no-op before show and after the dialog has closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
