/*
 * Wires the five views of a TedVideoAdapter.Holder row by id, then clears them on unbind,
 * following ButterKnife's Unbinder contract. The constructor assigns each field from the source
 * view and throws if a required id is missing or has the wrong type. unbind nulls the fields and
 * the target, so it works once; a second call throws IllegalStateException.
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

public class TedVideoAdapter$Holder_ViewBinding<T extends TedVideoAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public TedVideoAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.video_player_img, "field 'imageView'", ImageView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.player_btn, "field 'btn'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'title'", TextView.class);
    target.cont = Utils.findRequiredViewAsType(source, R.id.video_cont, "field 'cont'", TextView.class);
    // The view with id video_time is stored in the field named button.
    target.button = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'button'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.btn = null;
    target.title = null;
    target.cont = null;
    target.button = null;

    // Clearing the target is what makes a repeated unbind hit the check above.
    this.target = null;
  }
}
