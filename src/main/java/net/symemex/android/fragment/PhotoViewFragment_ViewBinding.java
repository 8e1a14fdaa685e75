/*
 * Looks up the pager and the counter TextView in the fragment's root view, stores them in its
 * fields, and clears both on unbind; PhotoViewFragment binds it in onCreateView and unbinds it in
 * onDestroy.
 */
package net.symemex.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import net.symemex.android.R;

public class PhotoViewFragment_ViewBinding<T extends PhotoViewFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PhotoViewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.show_photo_pager, "field 'mViewPager'", ViewPager.class);
    target.mTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.show_photo_hint, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the first call nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTextView = null;

    this.target = null;
  }
}
