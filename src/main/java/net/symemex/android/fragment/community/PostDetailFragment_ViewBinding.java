/*
 * Connects PostDetailFragment to its layout for Butter Knife: the constructor finds each required
 * view in source, assigns it to the fragment's field and routes clicks on six views to the
 * fragment's onClick. unbind reverses this by nulling the fields and removing those listeners. The
 * fragment calls ButterKnife.bind in onCreateView and unbind in onDestroy, so the two must pair
 * one to one.
 */
package net.symemex.android.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class PostDetailFragment_ViewBinding<T extends PostDetailFragment> implements Unbinder {

  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  protected T target;

  /**
   * The clickable views are kept so unbind can detach their listeners; menuView and sendView have
   * no matching field on the fragment.
   */
  private View likeView;

  private View playView;

  private View downView;

  private View commentView;

  private View menuView;

  private View sendView;

  /**
   * The quoted strings name the field or method in the failure raised when a required view is
   * absent from source.
   */
  @UiThread public PostDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.xRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.post_detail_recycler, "field 'xRecyclerView'",
            XRecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.community__post_detail_toolbars, "field "
        + "'mToolbar'", Toolbar.class);
    // Each clickable view is found once, cast to its field type, remembered for unbind, and then
    // given its listener.
    View tempView;
    tempView = Utils.findRequiredView(source, R.id.post_detail_like_btn,
        "field 'likeBtn' and method 'onClick'");
    target.likeBtn = Utils.castView(tempView, R.id.post_detail_like_btn, "field 'likeBtn'",
        TextView.class);
    likeView = tempView;
    // DebouncingOnClickListener drops a further click that arrives before the first has been
    // handled, so a quick double tap sends one request.
    tempView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    tempView = Utils.findRequiredView(source, R.id.post_detail_play_btn,
        "field 'paltBtn' and method 'onClick'");
    target.paltBtn = Utils.castView(tempView, R.id.post_detail_play_btn, "field 'paltBtn'",
        TextView.class);
    playView = tempView;
    tempView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.commentBoby =
        Utils.findRequiredViewAsType(source, R.id.post_detail_comment_layout, "field 'commentBoby'",
            LinearLayout.class);
    target.pushIcon =
        Utils.findRequiredViewAsType(source, R.id.post_detail_push_user_icon, "field 'pushIcon'",
            CircleImageView.class);
    target.mEditText =
        Utils.findRequiredViewAsType(source, R.id.post_detail_push_content, "field 'mEditText'",
            TextInputEditText.class);
    tempView = Utils.findRequiredView(source, R.id.post_detail_down_btn,
        "field 'downBtn' and method 'onClick'");
    target.downBtn = Utils.castView(tempView, R.id.post_detail_down_btn, "field 'downBtn'",
        TextView.class);
    downView = tempView;
    tempView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    tempView = Utils.findRequiredView(source, R.id.post_detail_comment_btn,
        "field 'commentBtn' and method 'onClick'");
    target.commentBtn = Utils.castView(tempView, R.id.post_detail_comment_btn, "field 'commentBtn'",
        TextView.class);
    commentView = tempView;
    tempView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The menu and send buttons are looked up only to attach the listener; the fragment keeps no
    // field for them.
    tempView = Utils.findRequiredView(source, R.id.community__post_detail_menu, "method 'onClick'");
    menuView = tempView;
    tempView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    tempView = Utils.findRequiredView(source, R.id.post_detail_push_send_btn, "method 'onClick'");
    sendView = tempView;
    tempView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * A second call throws because target is already null. Fields are nulled and listeners removed
   * so neither side keeps the other's views.
   */
  @CallSuper @Override public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.xRecyclerView = null;
    target.mToolbar = null;
    target.likeBtn = null;
    target.paltBtn = null;
    target.commentBoby = null;
    target.pushIcon = null;
    target.mEditText = null;
    target.downBtn = null;
    target.commentBtn = null;

    likeView.setOnClickListener(null);
    likeView = null;
    playView.setOnClickListener(null);
    playView = null;
    downView.setOnClickListener(null);
    downView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    menuView.setOnClickListener(null);
    menuView = null;
    sendView.setOnClickListener(null);
    sendView = null;

    this.target = null;
  }
}
