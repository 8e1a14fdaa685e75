/*
 * Resolves the nine view fields of a comment row holder from its inflated row view by id, and
 * clears them on unbind. A missing or mistyped view makes Utils.findRequiredViewAsType throw, and
 * the quoted text names the field in the error. Once unbind has nulled the fields and the target,
 * any further unbind throws.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;

public class PostDetailAdapter$Holder_ViewBinding<T extends PostDetailAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public PostDetailAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.userIcon = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_user_icon, "field 'userIcon'", CircleImageView.class);
    target.usrerName = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_user_name, "field 'usrerName'", TextView.class);
    target.floor = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_floor, "field 'floor'", TextView.class);
    target.pushTime = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_push_time, "field 'pushTime'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_content, "field 'content'", TextView.class);
    target.like = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_like, "field 'like'", TextView.class);
    target.down = Utils.findRequiredViewAsType(source, R.id.post_detail_comment_down, "field 'down'", TextView.class);
    // notComment and showComment are the two alternative row bodies. The adapter switches between
    // them depending on whether comments are visible and on the post type.
    target.notComment = Utils.findRequiredViewAsType(source, R.id.not_comment_view, "field 'notComment'", LinearLayout.class);
    target.showComment = Utils.findRequiredViewAsType(source, R.id.post_detail_show_comment, "field 'showComment'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice. The target is cleared only at the end, after all fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userIcon = null;
    target.usrerName = null;
    target.floor = null;
    target.pushTime = null;
    target.content = null;
    target.like = null;
    target.down = null;
    target.notComment = null;
    target.showComment = null;

    this.target = null;
  }
}
