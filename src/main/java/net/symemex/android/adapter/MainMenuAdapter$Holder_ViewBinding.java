/*
 * Wires a MainMenuAdapter.Holder to the views in its item layout and clears them again on unbind.
 * The constructor looks up the image and title views by id and stores them in the holder's fields.
 * Unbind nulls those fields and the target, so it can run only once.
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

public class MainMenuAdapter$Holder_ViewBinding<T extends MainMenuAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public MainMenuAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.main_menu_item_image, "field 'thumbnail'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.main_menu_item_title, "field 'title'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.thumbnail = null;
    target.title = null;

    this.target = null;
  }
}
