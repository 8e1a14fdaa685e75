/*
 * Assigns the fragment's four bound view fields from an inflated view and routes the send button's
 * clicks to the fragment's onClick; unbind reverses both.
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

public class CommunityHomeFragment_ViewBinding<T extends CommunityHomeFragment> implements Unbinder {
  protected T target;

  private View commentSendButton;

  @UiThread
  public CommunityHomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or has another type, naming the quoted
    // field in the message.
    target.xRecycler = Utils.findRequiredViewAsType(source, R.id.community_home_content_show, "field 'xRecycler'", XRecyclerView.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.comment_layout, "field 'commentLayout'", LinearLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.comment_edit_content, "field 'mEditText'", TextInputEditText.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.comment_user_icon, "field 'userIcon'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.comment_send_btn, "method 'onClick'");
    commentSendButton = view;
    // Clicks pass through DebouncingOnClickListener, so rapid repeat taps are dropped before they
    // reach onClick.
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
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xRecycler = null;
    target.commentLayout = null;
    target.mEditText = null;
    target.userIcon = null;

    // Removing the listener cuts the button's click path back to the fragment.
    commentSendButton.setOnClickListener(null);
    commentSendButton = null;

    this.target = null;
  }
}
