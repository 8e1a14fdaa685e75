/*
 * Reports a click on a child view together with the position of the row it belongs to.
 */
package net.symemex.android.adapter.listener;

import android.view.View;

/**
 * @描述 监听子View点击
 */

public interface ItemClickListener {
    void onItemViewClick(View view,int position);
}
