/*
 * Shows a two-option popup menu that drops down from an anchor view and reports which option was
 * tapped. The constructor does all setup: it inflates the layout by resource name, wires both text
 * views to this class's click handler and configures the PopupWindow. After that, show() and
 * dismiss() only toggle visibility. A tap on either option calls the listener with 1 or 2 and then
 * closes the menu.
 */
package com.cyvelix.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvelix.utils.ResourceUtils;

/**
 * 弹出的对话框
 */
public class ChatPopMenu implements View.OnClickListener {
    // 外部的view
    private View anchor;

    // 内容view
    private View contentView;

    // popupwindow
    private PopupWindow popupWindow;

    // 选项1
    private TextView firstOption;

    // 选项二
    private TextView secondOption;

    private OnOptionClickListener listener;


    public ChatPopMenu(Context context, View anchor, OnOptionClickListener listener) {
        this.anchor = anchor;
        this.listener = listener;
        ResourceUtils.init(context);
        this.popupWindow = new PopupWindow();
        ResourceUtils.init(context);
        // Layout and view ids are looked up by name at runtime, so renaming these resources fails
        // only here, when the menu is built.
        this.contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("kf5_chat_popwindow"), null, false);
        this.firstOption = ((TextView) this.contentView.findViewById(ResourceUtils.getViewId("kf5_textview1")));
        this.secondOption = ((TextView) this.contentView.findViewById(ResourceUtils.getViewId("kf5_textview2")));
        this.firstOption.setOnClickListener(this);
        this.secondOption.setOnClickListener(this);
        // The width is a fixed 400 pixels, not dp, so show() bases its horizontal offset on this
        // value.
        this.popupWindow.setWidth(400);
        this.popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with outside-touchable and focusable, lets a tap outside
        // the popup or Back close it.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        this.popupWindow.setAnimationStyle(ResourceUtils.getStyleId("kf5popwindow_anim_style"));
        this.popupWindow.setContentView(this.contentView);
    }

    /**
     * 显示
     */
    public void show() {
        if (!this.popupWindow.isShowing()) {
            // The x offset is -(popupWidth - anchorWidth + 5): with width 400 and a 100 px anchor
            // it is -305, so the popup's right edge lands 5 px inside the anchor's right edge, and
            // it sits 5 px below the anchor.
            this.popupWindow.showAsDropDown(this.anchor, -(this.popupWindow.getWidth() - this.anchor.getWidth()+5), 5);
        }
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; taps from any other view call no listener but still close
        // the menu.
        if (v == this.firstOption) {
            if (this.listener != null) {
                this.listener.clickIndex(1);
            }
        } else if (v == this.secondOption) {
            if (this.listener != null) {
                this.listener.clickIndex(2);
            }
        }
        // Runs for every click, even with no listener, so one tap always closes the menu.
        dismiss();
    }

    /**
     * 选项1监听者
     */
    public interface OnOptionClickListener {
        void clickIndex(int index);
    }
}
