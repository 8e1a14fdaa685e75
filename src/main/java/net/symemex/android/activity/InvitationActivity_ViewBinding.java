/*
 * Binding code for InvitationActivity. The constructor finds the toolbar, the code text and the
 * share button in source, assigns the first two to the activity's fields, and forwards share
 * clicks, debounced, to the activity's onClick. unbind undoes this and may be called only once.
 */
package net.symemex.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;

public class InvitationActivity_ViewBinding<T extends InvitationActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View shareButton;

  @UiThread
  public InvitationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in its message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.invitation_toolbar, "field 'mToolbar'", Toolbar.class);
    target.invitationCode = Utils.findRequiredViewAsType(source, R.id.invitation_show_user, "field 'invitationCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.invitation_share, "method 'onClick'");
    shareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.invitationCode = null;

    shareButton.setOnClickListener(null);
    shareButton = null;

    this.target = null;
  }
}
