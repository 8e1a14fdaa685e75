/*
 * Binds the toolbar and recycler fields of TopicListFragment from the inflated layout and clears
 * them again in unbind. No click handlers are bound. A second unbind throws because target is
 * already null.
 */
package net.symemex.android.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class TopicListFragment_ViewBinding<T extends TopicListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TopicListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails with the quoted field name when the id is missing or has another view type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.topic_list__toolbar, "field 'mToolbar'", Toolbar.class);
    target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_list_recycler, "field 'mXRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mXRecyclerView = null;

    this.target = null;
  }
}
