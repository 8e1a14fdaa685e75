/*
 * Binds the eleven fields of the love header holder to views in the supplied header view, and
 * releases them on unbind. Several fields come in pairs for the same kind of data: showContent and
 * hideContent, mFeedGridView and hideFeed, and the showBody and hideBody containers. The adapter
 * shows one container or the other according to post.isRewarded(). Any id missing from the view,
 * or mapped to another class, makes the constructor throw with the quoted field name.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.RoundButton;
import net.symemex.android.views.communityui.FeedGridView;

public class PostDetailAdapter$LoveHolder_ViewBinding<T extends PostDetailAdapter.LoveHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PostDetailAdapter$LoveHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.postType = Utils.findRequiredViewAsType(source, R.id.post_detail_secret_type, "field 'postType'", RoundButton.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.post_detail_secret_user_icon, "field 'userIcon'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.post_detail_secret_user_name, "field 'userName'", TextView.class);
    target.pukksCode = Utils.findRequiredViewAsType(source, R.id.post_detail_secret_symemex_code, "field 'pukksCode'", TextView.class);
    target.showContent = Utils.findRequiredViewAsType(source, R.id.post_detail_secret_show_content, "field 'showContent'", TextView.class);
    target.hideContent = Utils.findRequiredViewAsType(source, R.id.post_detail_secret_hide_content, "field 'hideContent'", TextView.class);
    // This field-to-id pairing decides which container the adapter's reward check makes visible,
    // so it must stay in step with the layout.
    target.showBody = Utils.findRequiredViewAsType(source, R.id.post_detail_hide_body, "field 'showBody'", LinearLayout.class);
    target.hideBody = Utils.findRequiredViewAsType(source, R.id.post_detail_secret_is_show_btn, "field 'hideBody'", FrameLayout.class);
    target.pushTime = Utils.findRequiredViewAsType(source, R.id.post_detail_secret_push_time, "field 'pushTime'", TextView.class);
    target.mFeedGridView = Utils.findRequiredViewAsType(source, R.id.post_detail_secret_feed_photo, "field 'mFeedGridView'", FeedGridView.class);
    target.hideFeed = Utils.findRequiredViewAsType(source, R.id.post_detail_hide_secret_feed_photo, "field 'hideFeed'", FeedGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws if the binding is already released, because target is nulled at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.postType = null;
    target.userIcon = null;
    target.userName = null;
    target.pukksCode = null;
    target.showContent = null;
    target.hideContent = null;
    target.showBody = null;
    target.hideBody = null;
    target.pushTime = null;
    target.mFeedGridView = null;
    target.hideFeed = null;

    // Nulling the target drops the holder reference so the binding no longer keeps it reachable.
    this.target = null;
  }
}
