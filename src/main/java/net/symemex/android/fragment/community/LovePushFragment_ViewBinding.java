/*
 * Connects a LovePushFragment to its inflated layout. The constructor finds five required views by
 * ID and stores them in the fragment's fields. It also attaches debouncing listeners to the
 * publish and image-picking buttons, and these call the fragment's onClick. The two buttons are
 * kept so that unbind can drop their listeners before clearing the fragment fields and the target.
 */
package net.symemex.android.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.communityui.PostGridView;

public class LovePushFragment_ViewBinding<T extends LovePushFragment> implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws instead of running again.
   */
  protected T target;

  private View publishButton;

  private View selectImageButton;

  @UiThread
  public LovePushFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the ID is absent or the view is not of the given type, and the quoted
    // text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.love_post_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.love_post_content_edit, "field 'mEditText'", TextInputEditText.class);
    target.editCount = Utils.findRequiredViewAsType(source, R.id.love_post_content_length, "field 'editCount'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.love_post_img_array, "field 'mGridView'", PostGridView.class);
    target.friendPhone = Utils.findRequiredViewAsType(source, R.id.love_friend_phone, "field 'friendPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.love_publish_btn, "method 'onClick'");
    publishButton = view;
    // Debouncing drops a repeat tap that arrives before the previous one is handled, so a quick
    // double tap calls publish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.love_select_post_img_btn, "method 'onClick'");
    selectImageButton = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mEditText = null;
    target.editCount = null;
    target.mGridView = null;
    target.friendPhone = null;

    // Removing the listeners releases the anonymous classes, which capture the target fragment.
    publishButton.setOnClickListener(null);
    publishButton = null;
    selectImageButton.setOnClickListener(null);
    selectImageButton = null;

    this.target = null;
  }
}
