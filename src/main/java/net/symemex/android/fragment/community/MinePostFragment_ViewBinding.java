/*
 * Fills the four view fields of a MinePostFragment from its inflated layout and clears them again.
 * The constructor looks up each view by id and casts it to the field's type. If a view is missing
 * or has another type, it fails with the quoted field name. unbind nulls the fields and then its
 * own target, so a second call throws IllegalStateException.
 */
package net.symemex.android.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class MinePostFragment_ViewBinding<T extends MinePostFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MinePostFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.mine_post_list, "field 'mXRecyclerView'", XRecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mine_post_list__toolbar, "field 'mToolbar'", Toolbar.class);
    target.errorBody = Utils.findRequiredViewAsType(source, R.id.mine_post_net_error, "field 'errorBody'", LinearLayout.class);
    target.notCount = Utils.findRequiredViewAsType(source, R.id.mine_post_not_count, "field 'notCount'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mXRecyclerView = null;
    target.mToolbar = null;
    target.errorBody = null;
    target.notCount = null;

    this.target = null;
  }
}
