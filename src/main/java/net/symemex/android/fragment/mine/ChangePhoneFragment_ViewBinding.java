/*
 * Binds ChangePhoneFragment's six view fields to views in the inflated layout by id. It wires the
 * confirm and get-code buttons to the fragment's onClick(View), which switches on the clicked
 * view's id. Each click passes through a DebouncingOnClickListener. unbind nulls all the fields,
 * removes both listeners and clears target, so a second call throws IllegalStateException.
 */
package net.symemex.android.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;

public class ChangePhoneFragment_ViewBinding<T extends ChangePhoneFragment> implements Unbinder {
  protected T target;

  private View obtainAuthCodeView;

  private View confirmPhoneView;

  @UiThread
  public ChangePhoneFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.change_phone_toolbar, "field 'toolbar'", Toolbar.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.chang_phone_edit, "field 'editPhone'", EditText.class);
    target.securityCodeEd = Utils.findRequiredViewAsType(source, R.id.change_phone_securityCode, "field 'securityCodeEd'", EditText.class);
    target.phoneStatus = Utils.findRequiredViewAsType(source, R.id.current_phone_status, "field 'phoneStatus'", TextView.class);
    // This view is both the confirmPhone field and a click source, so it is looked up once and
    // cast to Button. The same reference is kept so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.confirm_phone_btn, "field 'confirmPhone' and method 'onClick'");
    target.confirmPhone = Utils.castView(view, R.id.confirm_phone_btn, "field 'confirmPhone'", Button.class);
    confirmPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Same pattern for the get-code button. Both listeners call the one onClick and pass the view,
    // so the id switch can tell them apart.
    view = Utils.findRequiredView(source, R.id.obtain_auth_code_change, "field 'obtainAuthCode' and method 'onClick'");
    target.obtainAuthCode = Utils.castView(view, R.id.obtain_auth_code_change, "field 'obtainAuthCode'", Button.class);
    obtainAuthCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this rejects a repeated release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.editPhone = null;
    target.securityCodeEd = null;
    target.phoneStatus = null;
    target.confirmPhone = null;
    target.obtainAuthCode = null;

    confirmPhoneView.setOnClickListener(null);
    confirmPhoneView = null;
    obtainAuthCodeView.setOnClickListener(null);
    obtainAuthCodeView = null;

    this.target = null;
  }
}
