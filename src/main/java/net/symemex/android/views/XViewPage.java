/*
 * A ViewPager subclass with no added behaviour; both constructors forward unchanged.
 */
package net.symemex.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's news pager.
 */
public class XViewPage extends ViewPager {

    public XViewPage(Context context) {
        super(context);
    }

    public XViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
