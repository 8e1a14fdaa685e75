/*
 * Looks up UseCouponFragment's toolbar, recycler and empty-state layout as required views and
 * writes them into the fragment's fields. unbind nulls them again and throws on a second call. No
 * click handlers are bound here.
 */
package net.symemex.android.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class UseCouponFragment_ViewBinding<T extends UseCouponFragment> implements Unbinder {
  protected T target;

  @UiThread
  public UseCouponFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.use_coupon_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.use_coupon_recycler, "field 'mXRecyclerView'", XRecyclerView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.not_use_coupon_body, "field 'mLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After unbind the fragment's view fields are null, which showCoupons checks before touching
    // them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mXRecyclerView = null;
    target.mLayout = null;

    this.target = null;
  }
}
