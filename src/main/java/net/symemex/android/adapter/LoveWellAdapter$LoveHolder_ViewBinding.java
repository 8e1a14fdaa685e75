/*
 * Connects a LoveHolder's fields to the views of one inflated row and later disconnects them. The
 * constructor looks up fifteen views in source by resource id and stores each in the matching
 * holder field. unbind then sets those same fields to null and forgets the holder. The holder is
 * kept in target between the two calls, and unbind may run only once for each binding.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import master.flame.danmaku.ui.widget.DanmakuView;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.RoundButton;
import net.symemex.android.views.communityui.FeedGridView;

public class LoveWellAdapter$LoveHolder_ViewBinding<T extends LoveWellAdapter.LoveHolder> implements Unbinder {
  /**
   * The holder whose fields are filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  protected T target;

  @UiThread
  public LoveWellAdapter$LoveHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or if the view is not of the given
    // class. The quoted text names the field in the error message. So a layout that lacks any of
    // these ids fails as soon as the holder is bound, not at first use of the field.
    target.mFeedLoveGridView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_well_feed_photo, "field 'mFeedLoveGridView'", FeedGridView.class);
    target.mDanmakuView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_well_item_danmu, "field 'mDanmakuView'", DanmakuView.class);
    target.acceptBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_well_accept_btn, "field 'acceptBtn'", RoundButton.class);
    target.refuseBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_well_refuse_btn, "field 'refuseBtn'", RoundButton.class);
    target.userIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_well_post_user_icon, "field 'userIcon'", CircleImageView.class);
    target.userName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_well_post_user_name, "field 'userName'", TextView.class);
    target.symemexCode = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_well_post_user_symemex_code, "field 'symemexCode'", TextView.class);
    target.menuBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_well_post_menu, "field 'menuBtn'", TextView.class);
    target.postContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_well_post_content, "field 'postContent'", TextView.class);
    target.pushTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_well_post_push_time, "field 'pushTime'", TextView.class);
    target.praiseBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_well_post_praise_btn, "field 'praiseBtn'", TextView.class);
    target.stepBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_well_post_step_btn, "field 'stepBtn'", TextView.class);
    target.commentBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_well_post_comment_btn, "field 'commentBtn'", TextView.class);
    target.playBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_well_post_play_btn, "field 'playBtn'", TextView.class);
    target.resultIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.love_result_icon, "field 'resultIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field into a local so the null check and the clearing below work on one
    // reference.
    T target = this.target;
    // A second call finds target already null and fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every view field drops the holder's references to the layout views, so the holder
    // no longer keeps them reachable.
    target.mFeedLoveGridView = null;
    target.mDanmakuView = null;
    target.acceptBtn = null;
    target.refuseBtn = null;
    target.userIcon = null;
    target.userName = null;
    target.symemexCode = null;
    target.menuBtn = null;
    target.postContent = null;
    target.pushTime = null;
    target.praiseBtn = null;
    target.stepBtn = null;
    target.commentBtn = null;
    target.playBtn = null;
    target.resultIcon = null;

    // Done last, so the guard above only trips on a call made after this one has completed.
    this.target = null;
  }
}
