/*
 * Adds nothing to ListViewCompat; both constructors forward unchanged.
 */
package net.symemex.android.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The message list's ListViewCompat of SlideLayout rows.
 */
public class ListViewCompats extends ListViewCompat {

    public ListViewCompats(Context context) {
        super(context);
    }

    public ListViewCompats(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
