/*
 * Page transformer for the banner pager. Its DEFAULT instance leaves every page unchanged, so
 * pages move only by the pager's own sideways scroll.
 */
package net.symemex.android.views.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * How banner pages move while they change. DEFAULT is the plain sideways slide.
 */
public class BannerTransformer implements ViewPager.PageTransformer {

    public static final BannerTransformer DEFAULT = new BannerTransformer();

    @Override
    public void transformPage(View page, float position) {
    }
}
