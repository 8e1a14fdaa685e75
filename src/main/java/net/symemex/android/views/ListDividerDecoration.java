/*
 * Forwards the context and orientation to DividerItemDecoration, which does all the drawing. The
 * orientation must be its HORIZONTAL or VERTICAL constant.
 */
package net.symemex.android.views;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 列表分隔线: the theme's list divider between the rows of a RecyclerView, for the given
 * LinearLayoutManager orientation.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
