/*
 * Connects LocalLoginActivity's annotated fields and click handler to its inflated views. The
 * constructor looks each id up in source, assigns the target's fields and puts a debouncing
 * listener on four buttons, all of which call target.onClick. Optional lookups leave a field null
 * when the id is absent; required ones throw. unbind reverses everything and may run only once.
 */
package net.symemex.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;

public class LocalLoginActivity_ViewBinding<T extends LocalLoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listeners it set.
   */
  private View obtainCodesView;

  private View cannotCodeView;

  private View localLoginView;

  private View voiceView;

  @UiThread
  public LocalLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.editPhone = Utils.findOptionalViewAsType(source, R.id.input_phone_local, "field 'editPhone'", EditText.class);
    target.intputCodes = Utils.findOptionalViewAsType(source, R.id.input_codes_edtext, "field 'intputCodes'", EditText.class);
    // Looked up as a required view because a click method is attached to it, even though the field
    // itself is @Nullable; the same view is then cast to Button for the field.
    view = Utils.findRequiredView(source, R.id.obtain_codes_btn, "method 'onClick'");
    target.obtainCodes = Utils.castView(view, R.id.obtain_codes_btn, "field 'obtainCodes'", Button.class);
    obtainCodesView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap does not fire the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    target.inputInviteCode = Utils.findRequiredViewAsType(source, R.id.local_login_invite_code, "field 'inputInviteCode'", EditText.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.is_show_invite_code_layout, "field 'mLinearLayout'", LinearLayout.class);
    target.loginHead = Utils.findOptionalViewAsType(source, R.id.login_head, "field 'loginHead'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.local_login_btn, "method 'onClick'");
    localLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cannot_code, "method 'onClick'");
    cannotCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_btn, "method 'onClick'");
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editPhone = null;
    target.intputCodes = null;
    target.obtainCodes = null;
    target.inputInviteCode = null;
    target.mLinearLayout = null;
    target.loginHead = null;

    // Listeners are cleared so the views no longer reach back into the activity after unbinding.
    obtainCodesView.setOnClickListener(null);
    obtainCodesView = null;
    localLoginView.setOnClickListener(null);
    localLoginView = null;
    cannotCodeView.setOnClickListener(null);
    cannotCodeView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;

    this.target = null;
  }
}
