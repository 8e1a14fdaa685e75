/*
 * setNoticeTitles replaces the children with one single-line TextView per title. The constructor
 * fixes the interval and the roll animations ViewFlipper uses when it flips. Each title's click
 * listener reads the current listener when it is tapped.
 */
package net.symemex.android.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 滚动公告: shows one notice title at a time; each rolls up out of view as the next rolls in every
 * 3 seconds while flipping. A tap reports the index of the notice shown.
 */
public class RollAdverView extends ViewFlipper {

    private OnNoticeClickListener listener;

    public RollAdverView(Context context) {
        this(context, null);
    }

    public RollAdverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Milliseconds between flips; ViewFlipper only flips while flipping has been started.
        setFlipInterval(3000);
        // The incoming title moves from one view height below into place, and the outgoing one
        // moves up one height.
        setInAnimation(roll(1f, 0f));
        setOutAnimation(roll(0f, -1f));
    }

    private static Animation roll(float fromY, float toY) {
        // RELATIVE_TO_SELF makes the distances fractions of the child's own size; x stays at 0.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // 500ms, so each roll takes half of the 3000ms interval.
        animation.setDuration(500);
        return animation;
    }

    public void setNoticeTitles(List<String> titles) {
        // Old titles are removed first; an empty list leaves no children.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // The index is copied into a final local, so each title reports its own place in the
            // list.
            final int position = i;
            final TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setSingleLine();
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setting it after setNoticeTitles
                    // still works.
                    if (listener != null) {
                        listener.onNoticeClick(position, title);
                    }
                }
            });
            // Each title fills the flipper, so only one is visible at a time.
            addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnItemClickListener(OnNoticeClickListener listener) {
        this.listener = listener;
    }

    public interface OnNoticeClickListener {
        void onNoticeClick(int position, TextView textView);
    }
}
