/*
 * Connects a MenuAdapterRecy.Holder to its icon, title and IndicatorView by looking each one up by
 * id in the row view. unbind nulls all three fields and then the target. A second unbind throws
 * IllegalStateException because the target is already cleared, so each binding can be released
 * only once.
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
import net.symemex.android.views.indicatorview.IndicatorView;

public class MenuAdapterRecy$Holder_ViewBinding<T extends MenuAdapterRecy.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public MenuAdapterRecy$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.menu_item_img, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.menu_item_title, "field 'title'", TextView.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.menu_item_state, "field 'indicatorView'", IndicatorView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.title = null;
    target.indicatorView = null;

    this.target = null;
  }
}
