/*
 * Binds CouponFragment's toolbar, recycler and empty-state layout fields to views in the inflated
 * layout by id. It routes clicks on failure_coupon to the fragment's no-argument onClick through a
 * debouncing listener. unbind nulls those fields, detaches the listener and clears target, so a
 * second call throws IllegalStateException.
 */
package net.symemex.android.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class CouponFragment_ViewBinding<T extends CouponFragment> implements Unbinder {
  protected T target;

  private View failureCouponView;

  @UiThread
  public CouponFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.coupon_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.coupon_recycler, "field 'mXRecyclerView'", XRecyclerView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.not_coupon_body, "field 'mLayout'", LinearLayout.class);
    // This view is only a click source and not a field, so it is kept here so that unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.failure_coupon, "method 'onClick'");
    failureCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this rejects a repeated release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mXRecyclerView = null;
    target.mLayout = null;

    failureCouponView.setOnClickListener(null);
    failureCouponView = null;

    this.target = null;
  }
}
