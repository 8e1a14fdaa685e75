/*
 * Resolves the five views of an OrderAdapter.Holder by id, casting each to its declared type, and
 * clears them on unbind. The refBtn field receives the RoundButton with id a_single_again. unbind
 * nulls all five fields and then the target, so a second call throws IllegalStateException.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.RoundButton;

public class OrderAdapter$Holder_ViewBinding<T extends OrderAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes the lookup fail here, while the holder is being
    // constructed.
    target.orderTime = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'orderTime'", TextView.class);
    target.orderType = Utils.findRequiredViewAsType(source, R.id.order_type, "field 'orderType'", TextView.class);
    target.consumers = Utils.findRequiredViewAsType(source, R.id.order_buy_name, "field 'consumers'", TextView.class);
    target.orderPrice = Utils.findRequiredViewAsType(source, R.id.order_price, "field 'orderPrice'", TextView.class);
    target.refBtn = Utils.findRequiredViewAsType(source, R.id.a_single_again, "field 'refBtn'", RoundButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.orderTime = null;
    target.orderType = null;
    target.consumers = null;
    target.orderPrice = null;
    target.refBtn = null;

    this.target = null;
  }
}
