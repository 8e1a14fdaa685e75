/*
 * Binds the views of FirstWifiManagePage's layout to its fields in the ButterKnife style and wires
 * its click handler. The constructor looks up each required view by id, casts it and assigns it,
 * and it gives three views debounced listeners that forward to target.onClick. unbind reverses all
 * of this: it nulls the fields, detaches the listeners and marks the binding cleared.
 */
package net.symemex.android.fragment.wifimanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.recyclerview.XRecyclerView;

/**
 * Generic over T so the same binder works for subclasses of the fragment.
 */
public class FirstWifiManagePage_ViewBinding<T extends FirstWifiManagePage> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View wifiStatusView;

  private View connDescriptionView;

  private View moreGameView;

  @UiThread
  public FirstWifiManagePage_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted description is used in that error message.
    target.noneConn = Utils.findRequiredViewAsType(source, R.id.none_connection_wifi, "field 'noneConn'", LinearLayout.class);
    target.wifiLevel = Utils.findRequiredViewAsType(source, R.id.wifi_manage_intensity, "field 'wifiLevel'", ImageView.class);
    target.wifiAnimation = Utils.findRequiredViewAsType(source, R.id.wifi_manage_animation_rota_clockwise, "field 'wifiAnimation'", ImageView.class);
    target.showSsid = Utils.findRequiredViewAsType(source, R.id.wifi_manage_show_ssid, "field 'showSsid'", Button.class);
    View view;
    // One lookup serves both the field and the click target, so find and cast are done as separate
    // steps.
    view = Utils.findRequiredView(source, R.id.wifi_manage_status_btn, "field 'wifiStatus' and method 'onClick'");
    target.wifiStatus = Utils.castView(view, R.id.wifi_manage_status_btn, "field 'wifiStatus'", Button.class);
    wifiStatusView = view;
    // A debouncing listener ignores repeated taps until the earlier click has been handled, so
    // rapid taps do not start several scans.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.wifiList = Utils.findRequiredViewAsType(source, R.id.first_wifi_manage_list, "field 'wifiList'", ListView.class);
    target.menuView = Utils.findRequiredViewAsType(source, R.id.wifi_manage_menu_btn, "field 'menuView'", XRecyclerView.class);
    target.symemexNumber = Utils.findRequiredViewAsType(source, R.id.wifi_puk_num, "field 'symemexNumber'", TextView.class);
    target.mGameList = Utils.findRequiredViewAsType(source, R.id.home_game_recycler_list, "field 'mGameList'", RecyclerView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.game_header_layout, "field 'mLayout'", LinearLayout.class);
    // This view and the "more games" text below are used only for clicks, so they get no field.
    view = Utils.findRequiredView(source, R.id.conn_wifi_description, "method 'onClick'");
    connDescriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_game_text, "method 'onClick'");
    moreGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noneConn = null;
    target.wifiLevel = null;
    target.wifiAnimation = null;
    target.showSsid = null;
    target.wifiStatus = null;
    target.wifiList = null;
    target.menuView = null;
    target.symemexNumber = null;
    target.mGameList = null;
    target.mLayout = null;

    // Clearing the listeners removes the views' references to the fragment through the anonymous
    // listeners.
    wifiStatusView.setOnClickListener(null);
    wifiStatusView = null;
    connDescriptionView.setOnClickListener(null);
    connDescriptionView = null;
    moreGameView.setOnClickListener(null);
    moreGameView = null;

    this.target = null;
  }
}
