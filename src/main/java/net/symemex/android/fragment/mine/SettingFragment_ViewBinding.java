/*
 * Binds SettingFragment's four view fields and its four clickable rows to a root view, and undoes
 * all of it in unbind. The constructor looks up every id as a required view, so a missing view or
 * a wrong type fails at bind time. Each row's listener forwards to target.onClick, which switches
 * on the view id. The row views are kept in fields only so that unbind can detach their listeners.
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

public class SettingFragment_ViewBinding<T extends SettingFragment> implements Unbinder {
  protected T target;

  private View viewBundlingPhone;

  private View viewSettingDevice;

  private View viewCheckUpdate;

  private View viewExitLogin;

  /**
   * Views are written straight into the target's package-visible fields, so those fields in
   * SettingFragment must not be private.
   */
  @UiThread
  public SettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.mine_setting_toolbar, "field 'toolbar'", Toolbar.class);
    target.bindPhone = Utils.findRequiredViewAsType(source, R.id.mine_is_binding_phone, "field 'bindPhone'", TextView.class);
    target.bindDevice = Utils.findRequiredViewAsType(source, R.id.mine_current_device, "field 'bindDevice'", TextView.class);
    target.isUpdate = Utils.findRequiredViewAsType(source, R.id.mine_current_version, "field 'isUpdate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mine_bundling_phone, "method 'onClick'");
    viewBundlingPhone = view;
    // The debouncing listener suppresses rapid repeated clicks before calling the fragment's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_setting_device, "method 'onClick'");
    viewSettingDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_check_update, "method 'onClick'");
    viewCheckUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_exit_login, "method 'onClick'");
    viewExitLogin = view;
    // The logout row is wired like the other three. The fragment tells them apart only by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is nulled at the end of the first. SettingFragment
    // calls unbind once, in onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.bindPhone = null;
    target.bindDevice = null;
    target.isUpdate = null;

    // Listeners are cleared before the references are dropped, so the rows stop holding the
    // fragment through the anonymous listeners.
    viewBundlingPhone.setOnClickListener(null);
    viewBundlingPhone = null;
    viewSettingDevice.setOnClickListener(null);
    viewSettingDevice = null;
    viewCheckUpdate.setOnClickListener(null);
    viewCheckUpdate = null;
    viewExitLogin.setOnClickListener(null);
    viewExitLogin = null;

    this.target = null;
  }
}
