/*
 * Binds the six TextView fields of a ParticipationAdapter row holder to the views with matching
 * ids inside an inflated row, and clears them again on unbind. The constructor looks each view up
 * by id and casts it to TextView; ButterKnife fails with an error naming the field when a required
 * id is missing. unbind() nulls every field and then the stored target, so calling it a second
 * time throws instead of silently doing nothing.
 */
package net.symemex.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.symemex.android.R;

public class ParticipationAdapter$Holder_ViewBinding<T extends ParticipationAdapter.Holder> implements Unbinder {
    /**
     * Holder whose fields this binding fills; null once unbind() has run, which is what the guard
     * in unbind() checks.
     */
    protected T target;

    @UiThread
    public ParticipationAdapter$Holder_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field name is only used in the error message when the id is missing from the
        // row layout.
        target.participationType = Utils.findRequiredViewAsType(source, R.id.participation_type, "field 'participationType'", TextView.class);
        target.objectName = Utils.findRequiredViewAsType(source, R.id.participation_object_name, "field 'objectName'", TextView.class);
        target.palyMoney = Utils.findRequiredViewAsType(source, R.id.participation_play_money, "field 'palyMoney'", TextView.class);
        target.contentDescribe = Utils.findRequiredViewAsType(source, R.id.participation_content_describe, "field 'contentDescribe'", TextView.class);
        target.participationTime = Utils.findRequiredViewAsType(source, R.id.participation_time, "field 'participationTime'", TextView.class);
        target.commentContent = Utils.findRequiredViewAsType(source, R.id.participation_comment_content, "field 'commentContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind() already ran on this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.participationType = null;
        target.objectName = null;
        target.palyMoney = null;
        target.contentDescribe = null;
        target.participationTime = null;
        target.commentContent = null;

        this.target = null;
    }
}
