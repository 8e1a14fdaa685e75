/*
 * Shows a fixed-size popup in the middle of the window while a voice message is recorded. It holds
 * a level image and a hint text that the caller updates during recording. show() resets the hint
 * to the swipe-up-to-cancel text before showing, and showReleaseHint() switches it to the release
 * text. The ListView is only used as the anchor whose window hosts the popup.
 */
package com.cyvelix.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvelix.utils.DisplayUtils;
import com.cyvelix.utils.ResourceUtils;

/**
 * 录制语音的Popup
 */
public class VoiceRecordPopup {

    private Context context;

    private View contentView;

    private PopupWindow popupWindow;

    private ListView listView;

    //录音的显示图标
    private ImageView voiceImage;

    //提示文字的显示View
    private TextView hintText;

    public VoiceRecordPopup(Context context, ListView listView) {
        this.listView = listView;
        this.context = context;
        ResourceUtils.init(context);
        this.contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("kf5_voice_record_layout"), null);
        this.voiceImage = ((ImageView) this.contentView.findViewById(ResourceUtils.getViewId("kf5_voice_record_img")));
        this.hintText = ((TextView) this.contentView.findViewById(ResourceUtils.getViewId("kf5_voice_record_hint_textview")));
        // The size is 180 by 190 dp, converted to pixels with the given context.
        this.popupWindow = new PopupWindow(this.contentView, DisplayUtils.dpToPx(context, 180.0F), DisplayUtils.dpToPx(context, 190.0F));
    }

    public void show() {
        if (!this.popupWindow.isShowing()) {
            // Resetting the hint here means a release hint left from an earlier recording never
            // shows at the start of a new one.
            showScrollHint();
            // Gravity.CENTER with zero offsets centres the popup in the window that holds the
            // list, whatever the list's own position.
            this.popupWindow.showAtLocation(this.listView, Gravity.CENTER,
                    0, 0);
        }
    }

    /**
     * Takes a drawable resource id and replaces the icon straight away, even while the popup is
     * hidden.
     */
    public void setVoiceImage(int resID) {
        this.voiceImage.setImageResource(resID);
    }

    public void showScrollHint() {
        this.hintText.setText(this.context.getString(ResourceUtils.getStringId("kf5_scroll_to_up_and_cancel")));
    }

    public void showReleaseHint() {
        this.hintText.setText(this.context.getString(ResourceUtils.getStringId("kf5_release_and_cancel")));
    }

    /**
     * The isShowing check makes repeated calls harmless.
     */
    public void dismiss() {
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }
}
