/*
 * Binds HomeFileDownAdapter.FileHolder's icon, name and progress-button fields to the matching
 * views of a row, and clears them again. The constructor assigns all three fields, and unbind()
 * nulls them and drops the target, so unbind() can succeed only once per binding.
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
import net.symemex.android.views.ProgressButton;

/**
 * 一句话描述：FileHolder的视图绑定
 */

public class HomeFileDownAdapter$FileHolder_ViewBinding<T extends HomeFileDownAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomeFileDownAdapter$FileHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the row has no view with that id or the view has another type, so the
    // row layout must contain all three ids.
    target.icon = Utils.findRequiredViewAsType(source, R.id.home_game_icon, "field 'icon'", ImageView.class);
    target.gameName = Utils.findRequiredViewAsType(source, R.id.home_game_name, "field 'gameName'", TextView.class);
    target.startBtn = Utils.findRequiredViewAsType(source, R.id.home_game_down_status, "field 'startBtn'", ProgressButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) {
      // Reached on a second unbind(), since the first one nulls target.
      throw new IllegalStateException ( "Bindings already cleared." );
    }

    target.icon = null;
    target.gameName = null;
    target.startBtn = null;

    this.target = null;
  }
}
