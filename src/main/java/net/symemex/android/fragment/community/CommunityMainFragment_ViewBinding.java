/*
 * Connects a CommunityMainFragment to its inflated layout. The constructor looks up each required
 * view by ID, stores it in the matching fragment field, and wires four views to forward clicks to
 * the fragment's onClick. Those four click sources are also kept here, so that unbind can detach
 * their listeners and then null every field it set. The constructor must run before the fragment
 * touches its bound fields, and unbind may run only once.
 */
package net.symemex.android.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.indicatorview.IndicatorView;

public class CommunityMainFragment_ViewBinding<T extends CommunityMainFragment> implements Unbinder {
  /**
   * Fragment whose fields this binding fills; it is null after unbind, which is how a second
   * unbind is detected.
   */
  protected T target;

  /**
   * The four click sources are kept only so that unbind can remove their listeners.
   */
  private View userImgView;

  private View minePostButton;

  private View participationButton;

  private View mineMessageButton;

  @UiThread
  public CommunityMainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is missing from source or the view has another type;
    // the quoted text names the field in that error.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.fuzzy_img, "field 'mImageView'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.community_main_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.mine_community_page, "field 'mLinearLayout'", LinearLayout.class);
    // The avatar is both a bound field and a click source, so it is found once, cast, stored and
    // then given a listener.
    view = Utils.findRequiredView(source, R.id.community_img_user, "field 'mUserImg' and method 'onClick'");
    target.mUserImg = Utils.castView(view, R.id.community_img_user, "field 'mUserImg'", CircleImageView.class);
    userImgView = view;
    // Debouncing listeners drop a repeat tap that arrives before the main thread has handled the
    // previous one, so one quick double tap opens a screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.comment_mine_user_name, "field 'userName'", TextView.class);
    target.symemexCoins = Utils.findRequiredViewAsType(source, R.id.community_mine_symemex_coins, "field 'symemexCoins'", TextView.class);
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.community_mine_notice_prompt, "field 'mIndicatorView'", IndicatorView.class);
    view = Utils.findRequiredView(source, R.id.comment_main_mine_post_btn, "method 'onClick'");
    minePostButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.community_participation_btn, "method 'onClick'");
    participationButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.community_mine_msg_btn, "method 'onClick'");
    mineMessageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of reaching the null references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.mToolbar = null;
    target.mLinearLayout = null;
    target.mUserImg = null;
    target.userName = null;
    target.symemexCoins = null;
    target.mIndicatorView = null;

    // Removing the listeners releases the anonymous classes, which capture the target fragment.
    userImgView.setOnClickListener(null);
    userImgView = null;
    minePostButton.setOnClickListener(null);
    minePostButton = null;
    participationButton.setOnClickListener(null);
    participationButton = null;
    mineMessageButton.setOnClickListener(null);
    mineMessageButton = null;

    this.target = null;
  }
}
