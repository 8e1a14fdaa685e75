/*
 * Callback for a list view's scroll position, visible range and total item count.
 */
package com.cyvelix.listener;

import android.widget.AbsListView;

public interface ListScrollListener {
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                  int totalItemCount);
}
