/*
 * TextView styled in its constructor as a badge: a red oval GradientDrawable background with
 * centred white 10sp text. Any text set shows as the count, and reset clears it.
 */
package net.symemex.android.views.indicatorview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 未读提示: a red round badge with an optional white count in it.
 */
public class IndicatorView extends TextView {

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable dot = new GradientDrawable();
        // The oval follows the view's bounds, so it is a circle only when width equals height.
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        setBackgroundDrawable(dot);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
    }

    /** Clears the count, leaving a plain dot. */
    public void reset() {
        setText("");
    }
}
