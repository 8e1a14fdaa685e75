/*
 * Finds UserMsgFragment's toolbar, error layout and message list as required views and stores them
 * in the fragment's fields. unbind clears them and throws if it runs twice. Row clicks are wired
 * in the fragment, not here.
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
import net.symemex.android.views.ListViewCompats;

public class UserMsgFragment_ViewBinding<T extends UserMsgFragment> implements Unbinder {
  protected T target;

  @UiThread
  public UserMsgFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mine_message_center_toolbar, "field 'mToolbar'", Toolbar.class);
    target.errorBody = Utils.findRequiredViewAsType(source, R.id.user_msg_net_error, "field 'errorBody'", LinearLayout.class);
    // The list must be a ListViewCompats, or the lookup fails at bind time.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.binding_device_infos, "field 'mListView'", ListViewCompats.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared. UserMsgFragment calls unbind once in
    // onDestroy and then drops its Unbinder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.errorBody = null;
    target.mListView = null;

    this.target = null;
  }
}
