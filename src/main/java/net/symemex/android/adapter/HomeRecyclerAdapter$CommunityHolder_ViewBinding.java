/*
 * Links the fifteen views of a community post row to a HomeRecyclerAdapter.CommunityHolder and
 * later releases them. The views are the author icon and name, post type, content, counters, photo
 * grid, danmaku view, menu, shield icon and body. The constructor is reached through
 * ButterKnife.bind in the holder's constructor and fills every field before the adapter binds
 * data. unbind nulls them all and works only once.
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

import master.flame.danmaku.controller.IDanmakuView;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.RoundButton;
import net.symemex.android.views.communityui.FeedGridView;

public class HomeRecyclerAdapter$CommunityHolder_ViewBinding<T extends HomeRecyclerAdapter.CommunityHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomeRecyclerAdapter$CommunityHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up each ID under source and casts it. A layout missing any of
    // these views fails when the holder is created, not at bind time. IDanmakuView is an
    // interface, so the view at this ID must implement it.
    target.iDanmakuView = Utils.findRequiredViewAsType(source, R.id.community_item_danmu, "field 'iDanmakuView'", IDanmakuView.class);
    target.mFeedGridView = Utils.findRequiredViewAsType(source, R.id.community_feed__photo, "field 'mFeedGridView'", FeedGridView.class);
    target.menuBtn = Utils.findRequiredViewAsType(source, R.id.community_item_menu, "field 'menuBtn'", TextView.class);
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

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call becomes an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the holder no longer references the row's views, and its fields are unusable
    // until a new binding is made.
    target.iDanmakuView = null;
    target.mFeedGridView = null;
    target.menuBtn = null;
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

    // target is cleared last so that the guard above catches any later call.
    this.target = null;
  }
}
