/*
 * When the layout gives no background, the view builds a stroked GradientDrawable frame. It keeps
 * the frame's colour tied to the text colour and its corner radius tied to the height.
 */
package net.symemex.android.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆角按钮: a text label in a fully rounded frame drawn in the text colour. A background set in
 * the layout replaces the frame.
 */
public class RoundButton extends TextView {

    private GradientDrawable frame;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // With a layout background, frame stays null and every later frame update is skipped.
        if (getBackground() == null) {
            frame = new GradientDrawable();
            frame.setStroke(stroke(), getCurrentTextColor());
            setBackgroundDrawable(frame);
        }
    }

    private int stroke() {
        // About 1dp, truncated, and never below 1px; density 1.5 gives 1 and 3 gives 3.
        return Math.max(1, (int) getResources().getDisplayMetrics().density);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (frame != null) {
            frame.setStroke(stroke(), color);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (frame != null) {
            // A radius of half the height makes both ends full semicircles.
            frame.setCornerRadius(h / 2f);
        }
    }
}
