/*
 * Connects a VideoPlayerActivity to its layout. The constructor looks up the toolbar and list
 * views by id in the source view and assigns them to the activity's fields, failing if either is
 * missing or of the wrong type. unbind clears those fields and the target, so a second call
 * throws.
 */
package net.symemex.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class VideoPlayerActivity_ViewBinding<T extends VideoPlayerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VideoPlayerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.ted_toolbar, "field 'toolbar'", Toolbar.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xrecy_video_list, "field 'xRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.xRecyclerView = null;

    this.target = null;
  }
}
