/*
 * Looks up the three price-row views of a product holder by id and writes them into its fields. It
 * throws with the quoted field name if a view is missing or has the wrong class. unbind nulls the
 * fields and the target, and a second unbind throws.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;

public class ProductAdapter$Holder_ViewBinding<T extends ProductAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public ProductAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.goodsType = Utils.findRequiredViewAsType(source, R.id.goods_type_data_day, "field 'goodsType'", TextView.class);
    target.goodsPrice = Utils.findRequiredViewAsType(source, R.id.goods_price, "field 'goodsPrice'", TextView.class);
    target.listPrice = Utils.findRequiredViewAsType(source, R.id.goods_list_price, "field 'listPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks a binding that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goodsType = null;
    target.goodsPrice = null;
    target.listPrice = null;

    this.target = null;
  }
}
