/*
 * Binds body, mViewPager and mRoundButton from the fragment's root view and routes clicks on
 * btn_go to TutorialFragment.onClick. The button view is kept in goButtonView so that unbind can
 * detach the click listener as well as clear the fields. The fragment calls unbind from onDestroy.
 */
package net.symemex.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import net.symemex.android.R;
import net.symemex.android.views.RoundButton;

public class TutorialFragment_ViewBinding<T extends TutorialFragment> implements Unbinder {
  protected T target;

  private View goButtonView;

  @UiThread
  public TutorialFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.body = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tutorial_back, "field 'body'", RelativeLayout.class);
    target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'mViewPager'", ViewPager.class);
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_go, "field 'mRoundButton' and method 'onClick'");
    target.mRoundButton = butterknife.internal.Utils.castView(view, R.id.btn_go, "field 'mRoundButton'", RoundButton.class);
    goButtonView = view;
    // ButterKnife's debouncing listener filters out rapid repeat clicks, so a quick double tap
    // runs onClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.body = null;
    target.mViewPager = null;
    target.mRoundButton = null;

    // Removing the listener drops the anonymous listener's reference to target.
    goButtonView.setOnClickListener(null);
    goButtonView = null;

    this.target = null;
  }
}
