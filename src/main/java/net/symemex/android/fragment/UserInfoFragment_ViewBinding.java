/*
 * Connects UserInfoFragment's view fields and its onClick method to the inflated layout. The
 * constructor looks up each id in source, stores the cast view in the target's field and, for nine
 * clickable ids, attaches a listener that passes the clicked view to target.onClick. It keeps its
 * own reference to each clickable view so that unbind can detach those listeners after nulling the
 * target's twelve fields. unbind may run only once; a second call finds target null and throws.
 */
package net.symemex.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.LimitEditText;

public class UserInfoFragment_ViewBinding<T extends UserInfoFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared marker.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on this view; the View fields below follow the
   * same pattern.
   */
  private View userNameView;

  private View updateBtnView;

  private View userIconView;

  private View symemexCurrencyView;

  private View userSexView;

  private View userBirthdayView;

  private View userPhoneNumberView;

  private View maturityTimeView;

  /**
   * The confirm button has no field in the fragment, only the onClick binding, so this is the only
   * reference to it.
   */
  private View confirmEditView;

  /**
   * Must run on the UI thread. A lookup throws IllegalStateException, naming the field or method,
   * when an id is missing from source, and castView throws when the view has another type.
   */
  @UiThread
  public UserInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.user_info_toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.user_info_nick_name, "field 'userName' and method 'onClick'");
    target.userName = Utils.castView(view, R.id.user_info_nick_name, "field 'userName'", TextView.class);
    userNameView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it after
    // the current one, then calls doClick. Every listener forwards to the one onClick, which tells
    // views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_update_btn, "field 'updateBtn' and method 'onClick'");
    target.updateBtn = Utils.castView(view, R.id.user_info_update_btn, "field 'updateBtn'", TextView.class);
    updateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_user_icons, "field 'userIcon' and method 'onClick'");
    target.userIcon = Utils.castView(view, R.id.user_info_user_icons, "field 'userIcon'", CircleImageView.class);
    userIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // symemexCode, and later editBody and editName, get no listener, so no View field is kept for
    // them.
    target.symemexCode = Utils.findRequiredViewAsType(source, R.id.user_info_symemex_code_no, "field 'symemexCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_info_symemex_currency, "field 'symemexCurrency' and method 'onClick'");
    target.symemexCurrency = Utils.castView(view, R.id.user_info_symemex_currency, "field 'symemexCurrency'", TextView.class);
    symemexCurrencyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_sex, "field 'userSex' and method 'onClick'");
    target.userSex = Utils.castView(view, R.id.user_info_sex, "field 'userSex'", TextView.class);
    userSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_birthday, "field 'userBirthday' and method 'onClick'");
    target.userBirthday = Utils.castView(view, R.id.user_info_birthday, "field 'userBirthday'", TextView.class);
    userBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_phone_number, "field 'userPhoneNumber' and method 'onClick'");
    target.userPhoneNumber = Utils.castView(view, R.id.user_info_phone_number, "field 'userPhoneNumber'", TextView.class);
    userPhoneNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_vip_maturity_time, "field 'maturityTime' and method 'onClick'");
    target.maturityTime = Utils.castView(view, R.id.user_info_vip_maturity_time, "field 'maturityTime'", TextView.class);
    maturityTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.editBody = Utils.findRequiredViewAsType(source, R.id.user_info_nick_name_edit_body, "field 'editBody'", LinearLayout.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.user_info_nick_name_edit, "field 'editName'", LimitEditText.class);
    // Only the listener is bound for this id; the view is not cast because no fragment field
    // receives it.
    view = Utils.findRequiredView(source, R.id.confirm_edit_user_name, "method 'onClick'");
    confirmEditView = view;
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
    // This check is what makes a second unbind fail instead of running on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the fragment's references so its view fields no longer point into the discarded
    // layout.
    target.mToolbar = null;
    target.userName = null;
    target.updateBtn = null;
    target.userIcon = null;
    target.symemexCode = null;
    target.symemexCurrency = null;
    target.userSex = null;
    target.userBirthday = null;
    target.userPhoneNumber = null;
    target.maturityTime = null;
    target.editBody = null;
    target.editName = null;

    // Removing each listener drops the anonymous class that holds target, so the views stop
    // referring to the fragment.
    userNameView.setOnClickListener(null);
    userNameView = null;
    updateBtnView.setOnClickListener(null);
    updateBtnView = null;
    userIconView.setOnClickListener(null);
    userIconView = null;
    symemexCurrencyView.setOnClickListener(null);
    symemexCurrencyView = null;
    userSexView.setOnClickListener(null);
    userSexView = null;
    userBirthdayView.setOnClickListener(null);
    userBirthdayView = null;
    userPhoneNumberView.setOnClickListener(null);
    userPhoneNumberView = null;
    maturityTimeView.setOnClickListener(null);
    maturityTimeView = null;
    confirmEditView.setOnClickListener(null);
    confirmEditView = null;

    // Cleared last, after all fields and listeners; from here on the null check above rejects
    // further calls.
    this.target = null;
  }
}
