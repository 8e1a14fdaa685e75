/*
 * Fills the three annotated view fields of a PhoneStatusActivity by looking up their ids in a
 * source view, and clears them again on unbind. The target is held from construction until unbind
 * nulls it, so a second unbind fails.
 */
package net.symemex.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;

public class PhoneStatusActivity_ViewBinding<T extends PhoneStatusActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PhoneStatusActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // quoted field name is used in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.net_status_detection_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.net_status_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_net_status_page, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Once target has been cleared, a repeated unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    this.target = null;
  }
}
