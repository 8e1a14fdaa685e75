/*
 * Connects BindPhoneFragment to its inflated views. The constructor looks up the toolbar and the
 * phone text view by id and assigns them to the fragment's fields, then routes clicks on
 * update_user_phone to the fragment's onClick through a debouncing listener. unbind undoes this by
 * nulling those fields and the listener. A second unbind throws IllegalStateException because
 * target is cleared at the end.
 */
package net.symemex.android.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;

public class BindPhoneFragment_ViewBinding<T extends BindPhoneFragment> implements Unbinder {
  protected T target;

  private View updatePhoneView;

  @UiThread
  public BindPhoneFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.binds_toolbar, "field 'toolbar'", Toolbar.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.user_bind_phone_text, "field 'textView'", TextView.class);
    // This view is only a click source and not a field, so it is kept here so that unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.update_user_phone, "method 'onClick'");
    updatePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.textView = null;

    updatePhoneView.setOnClickListener(null);
    updatePhoneView = null;

    this.target = null;
  }
}
