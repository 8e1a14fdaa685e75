/*
 * Connects SplashActivity's annotated fields to views found under a source view and routes clicks
 * on the two splash images to its onClick. The constructor looks up each required view by id,
 * casts it to the declared type and assigns it into the target. unbind undoes all of this and can
 * succeed only once.
 */
package net.symemex.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.CountdownView;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on this view.
   */
  private View siteImageView;

  private View siteInsetsView;

  @UiThread
  public SplashActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.site_image, "field 'mImageView' and method 'onClick'");
    target.mImageView = Utils.castView(view, R.id.site_image, "field 'mImageView'", ImageView.class);
    siteImageView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, then forwards the
    // view to SplashActivity.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.site_image_insets, "field 'siteInsets' and method 'onClick'");
    target.siteInsets = Utils.castView(view, R.id.site_image_insets, "field 'siteInsets'", ImageView.class);
    siteInsetsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views take no clicks, so they are only looked up and cast.
    target.defaultImage = Utils.findRequiredViewAsType(source, R.id.default_image, "field 'defaultImage'", ImageView.class);
    target.mCountdownView = Utils.findRequiredViewAsType(source, R.id.countdown_count, "field 'mCountdownView'", CountdownView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.siteInsets = null;
    target.defaultImage = null;
    target.mCountdownView = null;

    // Listeners are removed so the views stop referencing the activity through the anonymous
    // listener classes.
    siteImageView.setOnClickListener(null);
    siteImageView = null;
    siteInsetsView.setOnClickListener(null);
    siteInsetsView = null;

    this.target = null;
  }
}
