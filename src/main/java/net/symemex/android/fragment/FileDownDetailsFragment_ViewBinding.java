/*
 * Connects FileDownDetailsFragment's annotated fields to views in the inflated layout and routes
 * clicks on the action button and the share view to its onClick. unbind undoes all of this. The
 * constructor stores the two clickable views so that unbind can detach their listeners.
 */
package net.symemex.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.DownloadProgressButton;
import net.symemex.android.views.ListViews;

public class FileDownDetailsFragment_ViewBinding<T extends FileDownDetailsFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View manageBtnView;

  private View shareView;

  @UiThread
  public FileDownDetailsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing or a view has another type, so the layout
    // must contain all of these views.
    target.title = Utils.findRequiredViewAsType(source, R.id.file_down_manage_details_title, "field 'title'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.file_down_manage_details_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.file_down_manage_details_viewpage, "field 'mViewPager'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.file_down_manage_details_btn, "field 'manageBtn' and method 'onClick'");
    target.manageBtn = Utils.castView(view, R.id.file_down_manage_details_btn, "field 'manageBtn'", DownloadProgressButton.class);
    manageBtnView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a fast double
    // tap triggers one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.gameIcon = Utils.findRequiredViewAsType(source, R.id.details_game_icon, "field 'gameIcon'", ImageView.class);
    target.gameTitele = Utils.findRequiredViewAsType(source, R.id.content_title_game, "field 'gameTitele'", TextView.class);
    target.activityContent = Utils.findRequiredViewAsType(source, R.id.game_activity_ad, "field 'activityContent'", TextView.class);
    target.gameContent = Utils.findRequiredViewAsType(source, R.id.game_content, "field 'gameContent'", TextView.class);
    target.mListViews = Utils.findRequiredViewAsType(source, R.id.placeholder_list, "field 'mListViews'", ListViews.class);
    // This view gets only a click handler and no field, so no type check is made for it.
    view = Utils.findRequiredView(source, R.id.file_down_manage_details_, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the fragment's null checks on manageBtn detect that its views are
    // gone.
    target.title = null;
    target.mToolbar = null;
    target.mViewPager = null;
    target.manageBtn = null;
    target.gameIcon = null;
    target.gameTitele = null;
    target.activityContent = null;
    target.gameContent = null;
    target.mListViews = null;

    manageBtnView.setOnClickListener(null);
    manageBtnView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    this.target = null;
  }
}
