/*
 * Finds the toolbar, sliding tab layout and view pager by id and writes them into
 * NewsLayoutFragment's fields; no click listeners are set. unbind nulls those fields and throws if
 * the bindings were already cleared.
 */
package net.symemex.android.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.symemex.android.R;
import net.symemex.android.views.CustomViewPager;

/**
 * 漫画布局ViewBinder
 */
public class NewsLayoutFragment_ViewBinding<T extends NewsLayoutFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewsLayoutFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.news_layout_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.news_tab_layout, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.news_page_frame_content, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mSlidingTabLayout = null;
    target.mViewPager = null;

    this.target = null;
  }
}
