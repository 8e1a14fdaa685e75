/*
 * Connects the eight view fields of a coupon row holder to the child views of one row layout, and
 * disconnects them again. The constructor keeps the target and looks up each field's view by id
 * inside the source view, cast to the field's type. unbind nulls every field and then the stored
 * target, so the pair must run in order and unbind works once per binding.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import net.symemex.android.R;
import net.symemex.android.views.RoundButton;

public class CouponAdapterRecy$Holder_ViewBinding<T extends CouponAdapterRecy.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public CouponAdapterRecy$Holder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here, with the quoted
    // field name in the error message.
    target.backIocn = Utils.findRequiredViewAsType(source, R.id.coupon_item_bj, "field 'backIocn'", RelativeLayout.class);
    target.couponName = Utils.findRequiredViewAsType(source, R.id.coupon_item_name, "field 'couponName'", TextView.class);
    target.couponDes = Utils.findRequiredViewAsType(source, R.id.coupon_item_des, "field 'couponDes'", TextView.class);
    target.deadline = Utils.findRequiredViewAsType(source, R.id.coupon_item_deadline, "field 'deadline'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.coupon_item_delete, "field 'deleteBtn'", ImageView.class);
    target.mRoundButton = Utils.findRequiredViewAsType(source, R.id.coupon_item_use_btn, "field 'mRoundButton'", RoundButton.class);
    target.mUseRoundButton = Utils.findRequiredViewAsType(source, R.id.coupon_item_not_use_btn, "field 'mUseRoundButton'", RoundButton.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.time_coupon_bj, "field 'mLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backIocn = null;
    target.couponName = null;
    target.couponDes = null;
    target.deadline = null;
    target.deleteBtn = null;
    target.mRoundButton = null;
    target.mUseRoundButton = null;
    target.mLayout = null;

    this.target = null;
  }
}
