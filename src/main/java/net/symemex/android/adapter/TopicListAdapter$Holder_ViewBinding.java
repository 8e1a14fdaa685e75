/*
 * Assigns the single title view of a TopicListAdapter.Holder from its row by id, throwing if the
 * view is missing or has the wrong type, and nulls it on unbind. A second unbind throws
 * IllegalStateException because the target has already been cleared.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;

public class TopicListAdapter$Holder_ViewBinding<T extends TopicListAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public TopicListAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.topic_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;

    this.target = null;
  }
}
