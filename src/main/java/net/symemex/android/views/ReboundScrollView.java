/*
 * Lets a touch drag pull the content past either end by a fixed 60dp; ScrollView's own overscroll
 * handling brings it back.
 */
package net.symemex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 回弹ScrollView: may be dragged up to 60dp past either end and springs back on release.
 */
public class ReboundScrollView extends ScrollView {

    public ReboundScrollView(Context context) {
        this(context, null);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ALWAYS allows overscroll even when the content is shorter than the view.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only touch drags get the 60dp limit, so at density 3 that is 180px. Flings keep the
        // limit ScrollView passes in.
        int rebound = isTouchEvent ? (int) (60 * getResources().getDisplayMetrics().density) : maxOverScrollY;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, rebound, isTouchEvent);
    }
}
