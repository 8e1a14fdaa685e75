/*
 * Attaches a NewsAdapter.Holder to its thumbnail, title, source and publish-time views by id, and
 * detaches them on unbind. Each lookup casts to the declared view type and fails if the id is
 * missing. unbind nulls the four fields and the target, and a second call throws
 * IllegalStateException.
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

public class NewsAdapter$Holder_ViewBinding<T extends NewsAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public NewsAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.news_thumbnail, "field 'thumbnail'", ImageView.class);
    // The title field is bound to the news_briefly_content view, not to a view with title in its
    // id.
    target.title = Utils.findRequiredViewAsType(source, R.id.news_briefly_content, "field 'title'", TextView.class);
    target.source = Utils.findRequiredViewAsType(source, R.id.news_soure, "field 'source'", TextView.class);
    target.pubTime = Utils.findRequiredViewAsType(source, R.id.news_issue_time, "field 'pubTime'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.thumbnail = null;
    target.title = null;
    target.source = null;
    target.pubTime = null;

    this.target = null;
  }
}
