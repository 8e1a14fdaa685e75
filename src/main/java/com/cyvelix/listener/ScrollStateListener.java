/*
 * Callback told when a list view's scroll state changes.
 */
package com.cyvelix.listener;

import android.widget.AbsListView;

public interface ScrollStateListener {
    void onScrollStateChanged(AbsListView view, int scrollState);
}
