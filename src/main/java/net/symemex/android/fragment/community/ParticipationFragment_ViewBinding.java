/*
 * Fills the four view fields of a ParticipationFragment from its inflated layout and clears them
 * again. The constructor looks up each view by id and casts it to the field's type. If a view is
 * missing or has another type, it fails with the quoted field name. The netCount field is bound to
 * the community_participation_not_count id. unbind nulls the fields and then the target, so a
 * second call throws IllegalStateException.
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

public class ParticipationFragment_ViewBinding<T extends ParticipationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ParticipationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.participation_toolbars, "field 'mToolbar'", Toolbar.class);
    target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.participation_recycler, "field 'mXRecyclerView'", XRecyclerView.class);
    target.errorBody = Utils.findRequiredViewAsType(source, R.id.participation_net_error, "field 'errorBody'", LinearLayout.class);
    target.netCount = Utils.findRequiredViewAsType(source, R.id.community_participation_not_count, "field 'netCount'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mXRecyclerView = null;
    target.errorBody = null;
    target.netCount = null;

    this.target = null;
  }
}
