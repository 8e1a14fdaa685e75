/*
 * Binds the seven views of a MineMsgAdapter.Holder from its row layout and releases them. The
 * constructor resolves each id to a view of the stated type and writes it into the matching holder
 * field. The lookup fails if the view is missing or of another type. unbind clears every field and
 * then the target.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;
import net.symemex.android.views.CircleImageView;

public class MineMsgAdapter$Holder_ViewBinding<T extends MineMsgAdapter.Holder> implements Unbinder {
  protected T target;

  @UiThread
  public MineMsgAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.msgType = Utils.findRequiredViewAsType(source, R.id.mine_msg_type, "field 'msgType'", TextView.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.mine_msg_user_icon, "field 'userIcon'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.mine_msg_user_name, "field 'userName'", TextView.class);
    target.pushTime = Utils.findRequiredViewAsType(source, R.id.mine_msg_user_time, "field 'pushTime'", TextView.class);
    target.commentContent = Utils.findRequiredViewAsType(source, R.id.mine_msg_comment_content, "field 'commentContent'", TextView.class);
    target.palyMoney = Utils.findRequiredViewAsType(source, R.id.mine_msg_play_money, "field 'palyMoney'", TextView.class);
    target.contentDescribe = Utils.findRequiredViewAsType(source, R.id.mine_msg_content_describe, "field 'contentDescribe'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call lands here and throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.msgType = null;
    target.userIcon = null;
    target.userName = null;
    target.pushTime = null;
    target.commentContent = null;
    target.palyMoney = null;
    target.contentDescribe = null;

    this.target = null;
  }
}
