/*
 * Assigns the icon and title views of a WifiManageMenuAdapter.Holder row by id, throwing if either
 * is missing or has the wrong type, and nulls both on unbind per ButterKnife's Unbinder contract.
 * unbind works once; a repeat call throws IllegalStateException because the target is already
 * cleared.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;

public class WifiManageMenuAdapter$Holder_ViewBinding<T extends WifiManageMenuAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public WifiManageMenuAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.wifi_manage_menu_img, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.wifi_manage_menu_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.title = null;

    this.target = null;
  }
}
