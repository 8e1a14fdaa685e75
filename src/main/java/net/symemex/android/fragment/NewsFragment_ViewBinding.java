/*
 * Fills the fragment's xRecyclerView from the inflated root view and clears it on unbind;
 * NewsFragment creates it through ButterKnife.bind in onCreateView and calls unbind in onDestroy.
 */
package net.symemex.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import net.symemex.android.R;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class NewsFragment_ViewBinding<T extends NewsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.xRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.news_recycler_view, "field 'xRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xRecyclerView = null;

    this.target = null;
  }
}
