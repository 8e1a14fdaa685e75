/*
 * Connects the views of one ordinary-layout row to the fields of a CommunityItemAdapter.Holder,
 * and later disconnects them. The constructor fills each field by looking up its resource id under
 * the row's root view with Utils.findRequiredViewAsType. That call throws when the view is missing
 * or is of another class, and the quoted string names the field in the error message. unbind sets
 * the same fields back to null and then drops the target, so each binding can be unbound once.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.RoundButton;
import net.symemex.android.views.communityui.FeedGridView;

public class CommunityItemAdapter$Holder_ViewBinding<T extends CommunityItemAdapter.Holder> implements Unbinder {
  /**
   * The holder being bound. It is null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Runs from ButterKnife.bind inside the Holder constructor, so every lookup must succeed before
   * the holder can be used. The fields set here must match the ones cleared in unbind.
   */
  @UiThread public CommunityItemAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.iDanmakuView = Utils.findRequiredViewAsType(source, R.id.community_item_danmu, "field 'iDanmakuView'",master.flame.danmaku.a.f.class);
    target.mFeedGridView = Utils.findRequiredViewAsType(source, R.id.community_feed__photo, "field 'mFeedGridView'", FeedGridView.class);
    target.menuBtn = Utils.findRequiredViewAsType(source, R.id.community_item_menu, "field 'menuBtn'",TextView.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.release_post_user_icon, "field 'userIcon'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.release_post_user_name, "field 'userName'", TextView.class);
    target.postType = Utils.findRequiredViewAsType(source, R.id.release_post_type, "field 'postType'", RoundButton.class);
    target.postContent = Utils.findRequiredViewAsType(source, R.id.release_post_content, "field 'postContent'", TextView.class);
    target.sendTime = Utils.findRequiredViewAsType(source, R.id.release_post_send_time, "field 'sendTime'", TextView.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.release_post_like_count, "field 'likeCount'", TextView.class);
    target.downCount = Utils.findRequiredViewAsType(source, R.id.release_post_down_count, "field 'downCount'", TextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.release_post_comment_count, "field 'commentCount'", TextView.class);
    target.palyCount = Utils.findRequiredViewAsType(source, R.id.release_post_paly_count, "field 'palyCount'", TextView.class);
    target.symemexCode = Utils.findRequiredViewAsType(source, R.id.release_post_symemex_code, "field 'symemexCode'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.community_layout_item, "field 'body'", LinearLayout.class);
    target.shieldIcon = Utils.findRequiredViewAsType(source, R.id.mine_post_shield, "field 'shieldIcon'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of doing nothing, so callers must track whether they
    // have already unbound.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.iDanmakuView = null;
    target.mFeedGridView = null;
    target.menuBtn =null;
    target.userIcon = null;
    target.userName = null;
    target.postType = null;
    target.postContent = null;
    target.sendTime = null;
    target.likeCount = null;
    target.downCount = null;
    target.commentCount = null;
    target.palyCount = null;
    target.symemexCode = null;
    target.body = null;
    target.shieldIcon = null;

    // Cleared last, so the binding no longer keeps the holder reachable and the check above
    // catches any later call.
    this.target = null;
  }
}
