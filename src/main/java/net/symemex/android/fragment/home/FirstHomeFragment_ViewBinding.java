/*
 * Fills FirstHomeFragment's two annotated view fields by resource id when constructed, and sets
 * both back to null on unbind. Lookups are required, so a missing or wrongly typed view fails at
 * bind time.
 */
package net.symemex.android.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class FirstHomeFragment_ViewBinding<T extends FirstHomeFragment> implements Unbinder {
  /**
   * Cleared by unbind, which marks the binding as released.
   */
  protected T target;

  @UiThread
  public FirstHomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.homeView = Utils.findRequiredViewAsType(source, R.id.home_recycler_view, "field 'homeView'", XRecyclerView.class);
    target.mViewStub = Utils.findRequiredViewAsType(source, R.id.home_view_placeholder, "field 'mViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding may be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.homeView = null;
    target.mViewStub = null;

    this.target = null;
  }
}
