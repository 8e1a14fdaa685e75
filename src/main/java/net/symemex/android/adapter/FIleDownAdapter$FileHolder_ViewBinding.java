/*
 * ButterKnife Unbinder for a FIleDownAdapter row: the constructor finds each of the six row views
 * by id, casts it to the type its holder field expects and assigns it, and unbind() sets those
 * fields back to null.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import net.symemex.android.R;
import net.symemex.android.views.DownloadProgressButton;

public class FIleDownAdapter$FileHolder_ViewBinding<T extends FIleDownAdapter.FileHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FIleDownAdapter$FileHolder_ViewBinding(T target, View source) {
    // Each lookup throws if the id is missing from the inflated layout or the view has another
    // type, so the row layout must provide all six views.
    this.target = target;

    target.mBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.file_down_progress_bar, "field 'mBar'", Button.class);
    target.downSpeed = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.file_down_speed, "field 'downSpeed'", TextView.class);
    target.downComplete = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.file_down_complete, "field 'downComplete'", TextView.class);
    target.gameName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.download_manage_game_title, "field 'gameName'", TextView.class);
    target.icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.download_manage_game_icon, "field 'icon'", ImageView.class);
    target.startBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.file_down_start, "field 'startBtn'", DownloadProgressButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target is dropped at the end, so a second unbind() throws here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBar = null;
    target.downSpeed = null;
    target.downComplete = null;
    target.gameName = null;
    target.icon = null;
    target.startBtn = null;

    this.target = null;
  }
}
