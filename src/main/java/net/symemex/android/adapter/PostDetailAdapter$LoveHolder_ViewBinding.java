package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.RoundButton;
import net.symemex.android.views.communityui.FeedGridView;

public class PostDetailAdapter$LoveHolder_ViewBinding<T extends PostDetailAdapter.LoveHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PostDetailAdapter$LoveHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.postType = b_2.b(source, R.id.post_detail_secret_type, "field 'postType'", RoundButton.class);
    target.userIcon = b_2.b(source, R.id.post_detail_secret_user_icon, "field 'userIcon'", CircleImageView.class);
    target.userName = b_2.b(source, R.id.post_detail_secret_user_name, "field 'userName'", TextView.class);
    target.pukksCode = b_2.b(source, R.id.post_detail_secret_symemex_code, "field 'pukksCode'", TextView.class);
    target.showContent = b_2.b(source, R.id.post_detail_secret_show_content, "field 'showContent'", TextView.class);
    target.hideContent = b_2.b(source, R.id.post_detail_secret_hide_content, "field 'hideContent'", TextView.class);
    target.showBody = b_2.b(source, R.id.post_detail_hide_body, "field 'showBody'", LinearLayout.class);
    target.hideBody = b_2.b(source, R.id.post_detail_secret_is_show_btn, "field 'hideBody'", FrameLayout.class);
    target.pushTime = b_2.b(source, R.id.post_detail_secret_push_time, "field 'pushTime'", TextView.class);
    target.mFeedGridView = b_2.b(source, R.id.post_detail_secret_feed_photo, "field 'mFeedGridView'", FeedGridView.class);
    target.hideFeed = b_2.b(source, R.id.post_detail_hide_secret_feed_photo, "field 'hideFeed'", FeedGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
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

    this.target = null;
  }
}
