/*
 * Stand-in for PagerBottomTabStrip's PagerBottomTabLayout (me.majiajie.pagerbottomtabstrip, not
 * served by any registry): a horizontal bar that a() (builder) fills with tabs.
 */
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PagerBottomTabLayout extends LinearLayout {

    public PagerBottomTabLayout(Context context) {
        super(context);
    }

    public PagerBottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** builder */
    public b_2 a() {
        return new b_2(this);
    }
}
