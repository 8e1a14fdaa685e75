/*
 * Binds six view fields and two click targets of TopicDetailFragment from the inflated layout, and
 * undoes all of it in unbind. The constructor assigns directly into the fragment's package-visible
 * fields. Both clickable views route to the same target.onClick, which tells them apart by view
 * id. unbind nulls the fields, detaches the listeners and clears target, so a second call throws.
 */
package net.symemex.android.fragment.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class TopicDetailFragment_ViewBinding<T extends TopicDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener from the send button.
   */
  private View sendButton;

  /**
   * Kept only so that unbind can remove the click listener from the edit button.
   */
  private View editButton;

  @UiThread
  public TopicDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name when the id is missing or has
    // another view type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.topic_detail_toolbars, "field 'mToolbar'", Toolbar.class);
    target.topicTirle = Utils.findRequiredViewAsType(source, R.id.topic_detail_title, "field 'topicTirle'", TextView.class);
    target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_detail_recycler_list, "field 'mXRecyclerView'", XRecyclerView.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.topic_detail_comment_layout, "field 'commentLayout'", LinearLayout.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.topic_detail_comment_user_icon, "field 'userIcon'", CircleImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.topic_detail_comment_edit_content, "field 'mEditText'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.topic_detail_comment_send_btn, "method 'onClick'");
    sendButton = view;
    // DebouncingOnClickListener drops further clicks that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.topic_detail_edit, "method 'onClick'");
    editButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.topicTirle = null;
    target.mXRecyclerView = null;
    target.commentLayout = null;
    target.userIcon = null;
    target.mEditText = null;

    sendButton.setOnClickListener(null);
    sendButton = null;
    editButton.setOnClickListener(null);
    editButton = null;

    this.target = null;
  }
}
