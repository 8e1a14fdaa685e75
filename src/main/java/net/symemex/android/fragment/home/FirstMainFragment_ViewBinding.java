/*
 * Binds and unbinds the fragment's two annotated views. The constructor looks up the recycler list
 * and the placeholder stub in the given root view by id and type, and unbind nulls both fields and
 * then its own target.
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

public class FirstMainFragment_ViewBinding<T extends FirstMainFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FirstMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.first_main_fragment_xr, "field 'xRecyclerView'", XRecyclerView.class);
    target.mViewStub = Utils.findRequiredViewAsType(source, R.id.home_placeholder, "field 'mViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xRecyclerView = null;
    target.mViewStub = null;

    this.target = null;
  }
}
