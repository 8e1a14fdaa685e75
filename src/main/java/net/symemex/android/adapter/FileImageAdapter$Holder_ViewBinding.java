/*
 * Binds the single image view of a FileImageAdapter.Holder by id; the lookup throws if the view is
 * missing or not an ImageView, and unbind() nulls it and throws if called a second time.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import net.symemex.android.R;

public class FileImageAdapter$Holder_ViewBinding<T extends FileImageAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public FileImageAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.mImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.file_image_gallery, "field 'mImageView'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;

    this.target = null;
  }
}
