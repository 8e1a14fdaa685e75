/*
 * Connects LoveWallFirstFragment's four view fields and its send-button click to the inflated
 * layout, and unbind() reverses all of it.
 */
package net.symemex.android.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class LoveWallFirstFragment_ViewBinding<T extends LoveWallFirstFragment> implements Unbinder {
  protected T target;

  private View clickView;

  /**
   * Each lookup fails if the id is missing or the view has the wrong type, and the quoted field
   * name goes into that error. The click goes through DebouncingOnClickListener to the fragment's
   * onClick.
   */
  @UiThread
  public LoveWallFirstFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.love_well_recycler, "field 'mXRecyclerView'", XRecyclerView.class);
    target.editBody = Utils.findRequiredViewAsType(source, R.id.comment_love_well_layouts, "field 'editBody'", LinearLayout.class);
    target.commentUserIcon = Utils.findRequiredViewAsType(source, R.id.comment_love_well_user_icon, "field 'commentUserIcon'", CircleImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.comment_love_well_edit_content, "field 'mEditText'", TextInputEditText.class);
    clickView = Utils.findRequiredView(source, R.id.comment_love_well_send_btn, "method 'onClick'");
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * A second call throws because target is already null; the listener is removed so the button no
   * longer calls the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mXRecyclerView = null;
    target.editBody = null;
    target.commentUserIcon = null;
    target.mEditText = null;

    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
