/*
 * Connects a NotLoveHolder's fields to the fourteen views of one inflated row, using the same
 * lookup-then-clear cycle as the love row binding. The constructor stores each view found in
 * source in its holder field. unbind nulls all of those fields and then drops the holder, so a
 * second unbind on the same binding throws.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.RoundButton;
import net.symemex.android.views.communityui.FeedGridView;

public class LoveWellAdapter$NotLoveHolder_ViewBinding<T extends LoveWellAdapter.NotLoveHolder> implements Unbinder {
  /**
   * Holds the bound holder until unbind clears it. While it is non-null, the holder's view fields
   * point into the inflated row.
   */
  protected T target;

  @UiThread
  public LoveWellAdapter$NotLoveHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another class throws right away. The quoted field name goes into
    // the error message, so a layout mismatch shows up when the row is created.
    target.iDanmakuView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.community_item_danmu, "field 'iDanmakuView'", master.flame.danmaku.a.f.class);
    target.mFeedGridView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.community_feed__photo, "field 'mFeedGridView'", FeedGridView.class);
    target.menuBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.community_item_menu, "field 'menuBtn'", TextView.class);
    target.userIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.release_post_user_icon, "field 'userIcon'", CircleImageView.class);
    target.userName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.release_post_user_name, "field 'userName'", TextView.class);
    target.postType = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.release_post_type, "field 'postType'", RoundButton.class);
    target.postContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.release_post_content, "field 'postContent'", TextView.class);
    target.sendTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.release_post_send_time, "field 'sendTime'", TextView.class);
    target.likeCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.release_post_like_count, "field 'likeCount'", TextView.class);
    target.downCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.release_post_down_count, "field 'downCount'", TextView.class);
    target.commentCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.release_post_comment_count, "field 'commentCount'", TextView.class);
    target.palyCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.release_post_paly_count, "field 'palyCount'", TextView.class);
    target.symemexCode = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.release_post_symemex_code, "field 'symemexCode'", TextView.class);
    // body is the row's outer layout. It is looked up like the rest, so that id must also exist in
    // the inflated item.
    target.body = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.community_layout_item, "field 'body'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Uses a local copy so the check and the clearing below act on the same holder.
    T target = this.target;
    // Calling unbind twice lands here, because target was nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field is set back to null, so the holder stops referencing the row's views after
    // unbinding.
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

    // Cleared after the fields so that only a later call trips the guard above.
    this.target = null;
  }
}
