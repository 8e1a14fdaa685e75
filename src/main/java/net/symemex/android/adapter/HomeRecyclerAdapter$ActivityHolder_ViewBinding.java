/*
 * Links the three views of an activity row to a HomeRecyclerAdapter.ActivityHolder and later
 * releases them. ButterKnife.bind in the holder's constructor creates it on the UI thread, and
 * unbind may run once per instance.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import net.symemex.android.R;

public class HomeRecyclerAdapter$ActivityHolder_ViewBinding<T extends HomeRecyclerAdapter.ActivityHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomeRecyclerAdapter$ActivityHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds the ID under source and casts it; a missing ID makes ButterKnife throw,
    // naming the quoted field.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.activity_item_img, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.activity_item_title, "field 'title'", TextView.class);
    target.activityTime = Utils.findRequiredViewAsType(source, R.id.activity_time, "field 'activityTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.title = null;
    target.activityTime = null;

    this.target = null;
  }
}
