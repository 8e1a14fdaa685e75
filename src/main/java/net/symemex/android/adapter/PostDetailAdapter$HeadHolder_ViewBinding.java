/*
 * Connects each view field of the post header holder to its view inside the given source view by
 * resource id, and clears those fields again later. The constructor runs on the UI thread and
 * resolves all eleven views at once. Utils.findRequiredViewAsType throws an exception naming the
 * quoted field when a view is absent or has the wrong class. unbind reverses the work, nulling
 * every field and then the target so the holder no longer keeps the views alive. It can succeed
 * only once.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.RoundButton;
import net.symemex.android.views.communityui.FeedGridView;

public class PostDetailAdapter$HeadHolder_ViewBinding<T extends PostDetailAdapter.HeadHolder> implements Unbinder {
  /**
   * The holder being bound. It becomes null once unbind has run, and that is how a second unbind
   * is detected.
   */
  protected T target;

  @UiThread
  public PostDetailAdapter$HeadHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup writes straight into the holder's package-visible field, so the holder's field
    // names and types must match these ids and classes.
    target.postType = Utils.findRequiredViewAsType(source, R.id.post_detail_post_types, "field 'postType'", RoundButton.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.post_detail_user_name, "field 'userName'", TextView.class);
    target.loveIcon = Utils.findRequiredViewAsType(source, R.id.post_detail_love_icon, "field 'loveIcon'", ImageView.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.post_detail_user_icon, "field 'userIcon'", CircleImageView.class);
    target.symemexCode = Utils.findRequiredViewAsType(source, R.id.post_detail_symemex_code, "field 'symemexCode'", TextView.class);
    target.postContent = Utils.findRequiredViewAsType(source, R.id.post_detail_content, "field 'postContent'", TextView.class);
    target.pushTime = Utils.findRequiredViewAsType(source, R.id.post_detail_push_time, "field 'pushTime'", TextView.class);
    target.mFeedGridView = Utils.findRequiredViewAsType(source, R.id.post_detail_feed__photo, "field 'mFeedGridView'", FeedGridView.class);
    target.detailBody = Utils.findRequiredViewAsType(source, R.id.post_detail_layout, "field 'detailBody'", FrameLayout.class);
    target.acceptBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_love_accept, "field 'acceptBtn'", RoundButton.class);
    target.rejectBtn = Utils.findRequiredViewAsType(source, R.id.post_detail_love_reject, "field 'rejectBtn'", RoundButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.postType = null;
    target.userName = null;
    target.loveIcon = null;
    target.userIcon = null;
    target.symemexCode = null;
    target.postContent = null;
    target.pushTime = null;
    target.mFeedGridView = null;
    target.detailBody = null;
    target.acceptBtn = null;
    target.rejectBtn = null;

    // Clearing the target last, after every field is nulled, is what makes a later call hit the
    // exception above.
    this.target = null;
  }
}
