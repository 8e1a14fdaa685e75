/*
 * Binds BuyFragment's five @BindView fields to views in the inflated layout and sends clicks on
 * the contact button and the phone field to BuyFragment.onClick through debouncing listeners. The
 * constructor does all lookups at once; unbind reverses them by nulling the fields and listeners,
 * and can run only once.
 */
package net.symemex.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;

import net.symemex.android.R;
import net.symemex.android.views.banner.Banner;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class BuyFragment_ViewBinding<T extends BuyFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after the target's field is nulled.
   */
  private View contactBtnView;

  private View userPhoneView;

  @UiThread
  public BuyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, when the id is absent from the layout or the
    // view has another type.
    target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.buy_vip_toolbar, "field 'mToolbar'", Toolbar.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.contact_btn, "field 'contactBtn' and method 'onClick'");
    target.contactBtn = butterknife.internal.Utils.castView(view, R.id.contact_btn, "field 'contactBtn'", ImageButton.class);
    contactBtnView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.xRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.goods_list_recycle, "field 'xRecyclerView'", XRecyclerView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.user_phone_order, "field 'userPhone' and method 'onClick'");
    target.userPhone = butterknife.internal.Utils.castView(view, R.id.user_phone_order, "field 'userPhone'", EditText.class);
    userPhoneView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBanner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.buy_symemex_banners, "field 'mBanner'", Banner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.contactBtn = null;
    target.xRecyclerView = null;
    target.userPhone = null;
    target.mBanner = null;

    // Clearing the listeners removes the views' references to the fragment.
    contactBtnView.setOnClickListener(null);
    contactBtnView = null;
    userPhoneView.setOnClickListener(null);
    userPhoneView = null;

    this.target = null;
  }
}
