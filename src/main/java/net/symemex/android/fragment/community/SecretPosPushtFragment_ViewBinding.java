/*
 * Connects the fragment's annotated fields to views in the inflated layout, and routes the five
 * clickable views to the fragment's single onClick. The constructor performs every lookup at bind
 * time. unbind reverses each assignment and listener, and a second unbind call throws.
 */
package net.symemex.android.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.communityui.PostGridView;

public class SecretPosPushtFragment_ViewBinding<T extends SecretPosPushtFragment> implements Unbinder {
  /**
   * Becomes null after unbind; the null is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Clickable views are kept so unbind can remove their listeners.
   */
  private View publishButton;

  private View subtractButton;

  private View addButton;

  private View showSelectIcon;

  private View hideSelectIcon;

  @UiThread
  public SecretPosPushtFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, and the
    // message names the field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.secret_post_toolbar, "field 'mToolbar'", Toolbar.class);
    target.showText = Utils.findRequiredViewAsType(source, R.id.secret_post_content_edit_show, "field 'showText'", TextInputEditText.class);
    target.hideText = Utils.findRequiredViewAsType(source, R.id.secret_post_content_edit_hide, "field 'hideText'", TextInputEditText.class);
    target.playNum = Utils.findRequiredViewAsType(source, R.id.secret_integral_setting, "field 'playNum'", TextView.class);
    target.hideCount = Utils.findRequiredViewAsType(source, R.id.text_hide_count_limit, "field 'hideCount'", TextView.class);
    target.showCount = Utils.findRequiredViewAsType(source, R.id.text_show_count_limit, "field 'showCount'", TextView.class);
    target.showZipIcon = Utils.findRequiredViewAsType(source, R.id.secret_zip_show_icon, "field 'showZipIcon'", PostGridView.class);
    target.hideZipIcon = Utils.findRequiredViewAsType(source, R.id.secret_zip_hide_icon, "field 'hideZipIcon'", PostGridView.class);
    view = Utils.findRequiredView(source, R.id.secret_publish_btn, "method 'onClick'");
    publishButton = view;
    // ButterKnife's debouncing listener drops a click that arrives while another bound click is
    // still being dispatched, so rapid taps do not publish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.secret_integral_subtract, "method 'onClick'");
    subtractButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.secret_integral_add, "method 'onClick'");
    addButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.secret_show_select_icon, "method 'onClick'");
    showSelectIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.secret_hide_select_icon, "method 'onClick'");
    hideSelectIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local and checks it first, so a cleared binding fails before any
    // field is touched.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.showText = null;
    target.hideText = null;
    target.playNum = null;
    target.hideCount = null;
    target.showCount = null;
    target.showZipIcon = null;
    target.hideZipIcon = null;

    // Detaching listeners stops the views from calling into a fragment whose fields are now null.
    publishButton.setOnClickListener(null);
    publishButton = null;
    subtractButton.setOnClickListener(null);
    subtractButton = null;
    addButton.setOnClickListener(null);
    addButton = null;
    showSelectIcon.setOnClickListener(null);
    showSelectIcon = null;
    hideSelectIcon.setOnClickListener(null);
    hideSelectIcon = null;

    this.target = null;
  }
}
