/*
 * Wraps a styled Dialog that shows an animated loading image with a message. Everything is built
 * in the constructor, including starting the frame animation, so show() only makes the dialog
 * visible. setMessage returns the same object so it can be chained before show(). dismiss() hides
 * the dialog and stops the animation.
 */
package com.cyvelix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelix.utils.ResourceUtils;

/**
 * 提示信息弹出框
 */
public class LoadingDialog {

    Context context;

    Dialog dialog;

    TextView messageText;

    View view;

    AnimationDrawable animation;

    ImageView loadingImage;

    public LoadingDialog(Context context) {
        this.context = context;
        ResourceUtils.init(context);
        this.view = LayoutInflater.from(this.context)
                .inflate(ResourceUtils.getLayoutId("kf5_chat_progress_bar_style"), null);
        this.messageText = ((TextView) this.view.findViewById(ResourceUtils.getViewId("kf5_progress_dialog_text")));
        this.dialog = new Dialog(this.context, ResourceUtils.getStyleId("kf5messagebox_style"));
        this.dialog.setContentView(this.view);
        // Touches outside the dialog do not close it; dismiss() must be called.
        this.dialog.setCanceledOnTouchOutside(false);
        this.loadingImage = ((ImageView) this.view.findViewById(ResourceUtils.getViewId("kf5_image_view")));
        this.loadingImage.setImageResource(ResourceUtils.getDrawableId("kf5_loading_anim_drawable"));
        // The cast needs the drawable resource to be a frame animation; any other drawable type
        // throws ClassCastException here.
        this.animation = (AnimationDrawable) this.loadingImage.getDrawable();
        // The animation starts before the dialog is shown and is not restarted by show(), so
        // showing again after dismiss() shows a stopped image.
        this.animation.start();
    }

    public LoadingDialog setMessage(String message) {
        this.messageText.setText(message);
        return this;
    }

    public void show() {
        this.dialog.show();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void dismiss() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (this.animation != null) {
            this.animation.stop();
        }
    }
}
