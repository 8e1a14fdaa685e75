/*
 * A ScrollView that passes each change of its vertical scroll position to an optional listener, so
 * other code can follow the scroll without subclassing. The horizontal and old values that Android
 * supplies are dropped.
 */
package net.symemex.android.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The content of a PullToRefreshLayout; tells its listener the vertical scroll position whenever
 * it changes.
 */
public class PullableScrollView extends ScrollView {

    private OnScrollListener listener;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent class handles the change first; the listener is told only afterwards, and is
        // simply skipped when none is set.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(t);
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int scrollY);
    }
}
